/*
 * Stand-in for the push library's CustomPushNotificationBuilder: the icon and layout ids of a
 * notification, as the app sets them.
 */
package com.urbanairship.push;

public class CustomPushNotificationBuilder {
	public int statusBarIconDrawableId;
	public int layout;
	public int layoutIconDrawableId;
	public int layoutIconId;
	public int layoutSubjectId;
	public int layoutMessageId;
}
