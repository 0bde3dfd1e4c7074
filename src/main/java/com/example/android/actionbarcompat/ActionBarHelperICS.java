package com.example.android.actionbarcompat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import nl.galnolor.ijsselmeerapp.ijsselmeer.R;

/**
 * A class that implements action-bar-related operations when running on Android
 * 4.0 (ICS) and above.
 *
 * This class implements functionality that is only available in android >= 4.0 
 *
 */
public class ActionBarHelperICS extends ActionBarHelperHoneycomb {
   protected ActionBarHelperICS(Activity activity) {
      super(activity);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   protected Context getActionBarThemedContext() {
      // Uses the action bar's themed context, which only exists from API 14, so views built with
      // it match the action bar theme.
      return mActivity.getActionBar().getThemedContext();
   }

   /*
    * Sets the action bar icon which is clickable for navigating up
    * If the icon is not the up icon : nothing is changed
    * @param iconId - id of the icon to be set
    */
   @Override
   public void setHomeIcon(int iconId) {
      // Only ever switches up navigation on; calling it with another id leaves an earlier up state
      // in place.
      if (R.drawable.up_icon == iconId)
         mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
   }
   
   /*
    * Sets the action bar icon which is clickable for navigating up
    * If the icon is not the up icon : display the regular icon
    * @param iconId - id of the icon to be set
    */
   @Override
   public void setNewHomeIcon(int iconId) {
      // Any id other than up_icon switches up navigation off, so this also resets an earlier
      // setHomeIcon call.
      if (R.drawable.up_icon == iconId)
         mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
      else
         mActivity.getActionBar().setDisplayHomeAsUpEnabled(false);
   }
}
