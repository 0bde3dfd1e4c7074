/*
 * Stand-in for the push library's UAirship: takeOff keeps the application and its options.
 * It registers nowhere.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {
	private static Application application;
	private static AirshipConfigOptions options;

	public static void takeOff(Application app, AirshipConfigOptions airshipConfigOptions) {
		application = app;
		options = airshipConfigOptions;
	}
}
