/*
 * Checks the push set-up the application has done by the time a test runs: the shared PushManager
 * holds IntentReceiver and a builder using notification_layout, and a push id exists and was
 * logged. It then expects a received push to start nothing and an opened notification to start
 * SplashActivity.
 */
package nl.galnolor.ijsselmeerapp;

import static nl.galnolor.ijsselmeerapp.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.urbanairship.push.PushManager;

import nl.galnolor.ijsselmeerapp.ijsselmeer.IntentReceiver;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.ijsselmeer.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Push notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void theAppRegistersForPushAndAnOpenedNotificationStartsIt() {
		assertEquals(IntentReceiver.class, PushManager.shared().getIntentReceiver());
		assertEquals(R.layout.notification_layout, PushManager.shared().getNotificationBuilder().layout);
		String pushId = PushManager.shared().getPreferences().getPushId();
		assertNotNull(pushId);
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CREATING APID ")) {
			// The |= keeps logged true once any item under that exact tag, trailing space
			// included, ends with the id.
			logged |= item.msg.endsWith("App APID: " + pushId);
		}
		assertTrue(logged);

		app().sendBroadcast(new Intent("com.urbanairship.push.PUSH_RECEIVED"));
		AppDriver.idle();
		// Robolectric returns null when no activity was started.
		assertNull(shadowOf(app()).getNextStartedActivity());

		app().sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
		AppDriver.idle();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		// An activity started from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, so that bit
		// must be set.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
