/*
 * Stand-in for the push library's AirshipConfigOptions: the options the app hands to takeOff.
 * It reads no configuration and connects nowhere.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
