/*
 * Stand-in for the push library's PushManager: it keeps the notification builder and the
 * receiver class it is given, and makes a local push id when push is enabled. It registers
 * nowhere and receives no pushes.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;

import java.util.UUID;

public class PushManager {
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static final PushManager SHARED = new PushManager();
	private final PushPreferences preferences = new PushPreferences();
	private CustomPushNotificationBuilder notificationBuilder;
	private Class<? extends BroadcastReceiver> intentReceiver;

	public static PushManager shared() {
		return SHARED;
	}

	public static void enablePush() {
		if (SHARED.preferences.getPushId() == null) {
			SHARED.preferences.setPushId(UUID.randomUUID().toString());
		}
	}

	public void setNotificationBuilder(CustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}

	public CustomPushNotificationBuilder getNotificationBuilder() {
		return notificationBuilder;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		intentReceiver = receiver;
	}

	public Class<? extends BroadcastReceiver> getIntentReceiver() {
		return intentReceiver;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
