package com.example.android.actionbarcompat;

import android.app.Activity;

/**
 * An extension of {@link ActionBarHelper} that provides Android 3.0-specific functionality for
 * Honeycomb tablets. It builds on the native action bar, which the activity's theme holds.
 */
public abstract class ActionBarHelperHoneycomb extends ActionBarHelper {
   protected ActionBarHelperHoneycomb(Activity activity) {
      super(activity);
   }
}
