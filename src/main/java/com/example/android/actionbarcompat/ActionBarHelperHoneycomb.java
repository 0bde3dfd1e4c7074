package com.example.android.actionbarcompat;

import android.app.Activity;

/**
 * The base of the helpers that use the native action bar of Android 3.0 and above, which the
 * activity's theme holds.
 */
public abstract class ActionBarHelperHoneycomb extends ActionBarHelper {
   protected ActionBarHelperHoneycomb(Activity activity) {
      super(activity);
   }
}
