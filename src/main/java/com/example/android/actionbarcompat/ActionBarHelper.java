package com.example.android.actionbarcompat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * An abstract class that handles some common action bar-related functionality in the app. The
 * version-specific subclass is chosen by {@link #createInstance(Activity)}.
 */
public abstract class ActionBarHelper {
   protected Activity mActivity;

   /**
    * Factory method for creating {@link ActionBarHelper} objects for a given activity. The app
    * runs on Android 4.0 (ICS) and above only.
    */
   public static ActionBarHelper createInstance(Activity activity) {
      return new ActionBarHelperICS(activity);
   }

   protected ActionBarHelper(Activity activity) {
      mActivity = activity;
   }

   /**
    * Action bar helper code to be run in {@link Activity#onCreate(android.os.Bundle)}.
    */
   public void onCreate(Bundle savedInstanceState) {
   }

   /**
    * Returns a {@link Context} suitable for inflating layouts for the action bar.
    */
   protected Context getActionBarThemedContext() {
      return mActivity;
   }

   public abstract void setHomeIcon(int iconId);

   public abstract void setNewHomeIcon(int iconId);
}
