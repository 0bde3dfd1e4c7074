package nl.galnolor.ijsselmeerapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.text.SimpleDateFormat;
import java.util.Date;

import feedserver.FeedServer;
import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.IJsselmeerApplication;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.ijsselmeer.SplashActivity;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does, against the feed server stand-in, and drives its screens.
 */
public final class AppDriver {
	private static NetworkInfo onlineInfo;
	/** The main screen that startApp built last. */
	public static ActivityController<GalnolorActivity> mainScreen;
	private static HttpServer feedServer;

	static {
		try {
			feedServer = FeedServer.start(new File("stubs/feed"));
		} catch (BindException alreadyRunning) {
			// started by an earlier test class
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the feed server stand-in, or starts it again. */
	public static void setFeedServerUp(boolean up) {
		if (!up) {
			feedServer.stop(0);
			return;
		}
		try {
			feedServer = FeedServer.start(new File("stubs/feed"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static IJsselmeerApplication app() {
		return (IJsselmeerApplication) RuntimeEnvironment.getApplication();
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (onlineInfo == null) {
			onlineInfo = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(online ? onlineInfo : null);
	}

	public static void cache(String feed, boolean today) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("jsondata", feed)
				.putString("myLastUpdateDate", today ? today() : "2012-11-20").commit();
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Starts SplashActivity and builds the activity it opens, once it has opened it. */
	public static GalnolorActivity startApp() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = waitForStartedActivity(splash);
		mainScreen = Robolectric.buildActivity(GalnolorActivity.class, next).setup();
		return mainScreen.get();
	}

	public static Intent waitForStartedActivity(Activity activity) {
		long end = System.currentTimeMillis() + 30000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("no activity started", next);
		return next;
	}

	/** Runs the main looper a while, so that background work can post back to it. */
	public static void idle() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String updateText(Activity main) {
		return ((TextView) main.findViewById(R.id.txtUpdateText)).getText().toString();
	}

	/** The fragment of the tab that is shown. */
	public static Fragment tab(GalnolorActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	public static Fragment searchScreen(GalnolorActivity main) {
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.llSearchTabContainer);
	}

	public static void clickItem(ListView list, int position) {
		list.performItemClick(null, position, position);
		idle();
	}

	/** The text of a row's TextView with the given id. */
	public static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText()
				.toString();
	}
}
