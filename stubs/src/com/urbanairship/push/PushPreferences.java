/*
 * Stand-in for the push library's PushPreferences: it holds the push id that the stand-in
 * PushManager made.
 */
package com.urbanairship.push;

public class PushPreferences {
	private String pushId;

	public String getPushId() {
		return pushId;
	}

	void setPushId(String pushId) {
		this.pushId = pushId;
	}
}
