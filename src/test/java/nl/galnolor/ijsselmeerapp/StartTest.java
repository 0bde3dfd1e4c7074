/*
 * Checks how SplashActivity obtains the feed in each state: online or offline, with nothing
 * cached, a cache of today or a stale cache, the feed server up or down, and a Dutch or German
 * locale. Each test sets that state through AppDriver's setOnline, setFeedServerUp and cache,
 * starts the app, then reads the home tab's update text ("Up-to-date" or "Update"), the titles in
 * app().getAllLocations() and the default SharedPreferences keys jsondata and myLastUpdateDate.
 * Tests that take the server down restore it in finally.
 */
package nl.galnolor.ijsselmeerapp;

import static nl.galnolor.ijsselmeerapp.AppDriver.app;
import static nl.galnolor.ijsselmeerapp.AppDriver.cache;
import static nl.galnolor.ijsselmeerapp.AppDriver.clickItem;
import static nl.galnolor.ijsselmeerapp.AppDriver.idle;
import static nl.galnolor.ijsselmeerapp.AppDriver.searchScreen;
import static nl.galnolor.ijsselmeerapp.AppDriver.setFeedServerUp;
import static nl.galnolor.ijsselmeerapp.AppDriver.setOnline;
import static nl.galnolor.ijsselmeerapp.AppDriver.startApp;
import static nl.galnolor.ijsselmeerapp.AppDriver.updateText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import nl.galnolor.ijsselmeerapp.fragments.SearchFragment;
import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.ijsselmeer.SplashActivity;
import nl.galnolor.ijsselmeerapp.models.Locaties;
import nl.galnolor.ijsselmeerapp.models.ReadGalnolorJSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The splash screen's ways of loading the feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Titles in the order getAllLocations holds them; tests only check the count and membership.
	 */
	private static List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (Locaties l : app().getAllLocations()) {
			titles.add(l.getTitel());
		}
		return titles;
	}

	@Test
	public void onlineWithNothingCachedDownloadsTheFeedAndItsPictures() {
		GalnolorActivity main = startApp();

		assertEquals("Up-to-date", updateText(main));
		// The German feed of the server holds its main category as a single object.
		assertTrue(titles().contains("Hafen Hindeloopen"));
		// The server's feed holds 6 locations, against 5 in the bundled raw feed used by the other
		// tests, so the count shows which one was loaded.
		assertEquals(6, titles().size());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		assertTrue(prefs.getString("jsondata", "").contains("Hafen Hindeloopen"));
		// The stored update date must equal AppDriver.today() in the same text form.
		assertEquals(AppDriver.today(), prefs.getString("myLastUpdateDate", ""));
		// three subcategory icons and three location pictures
		assertEquals(6, app().getCacheDir().list().length);
	}

	@Test
	@Config(qualifiers = "nl")
	public void onlineDutchLocaleLoadsTheDutchFeed() {
		GalnolorActivity main = startApp();

		assertEquals("Up-to-date", updateText(main));
		assertTrue(titles().contains("Haven van Hindeloopen"));
	}

	@Test
	public void onlineWithDataOfTodayUsesTheCache() {
		// The raw bundled feed is cached as current (true), so an online start must not download.
		cache(ReadGalnolorJSON.readRawTextFile(app(), R.raw.nauparjson_de), true);

		GalnolorActivity main = startApp();

		assertEquals("Up-to-date", updateText(main));
		// 5 titles, the bundled feed's count, show the cache was used instead of the server's 6.
		assertEquals(5, titles().size());
		assertTrue(titles().contains("Yachthafen Lemmer"));
		// An empty cache folder shows no icon or picture was fetched either.
		assertEquals(0, app().getCacheDir().list().length);
	}

	@Test
	public void splashStartsTheMainScreenOnceAndNotAfterBack() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Pausing and resuming is a second chance for the splash to start the main screen; only
		// one start may result.
		splash.pause().resume();
		// Takes the first start out of the list, so any later start must be a duplicate.
		AppDriver.waitForStartedActivity(splash.get());
		Activity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Back is pressed on a second splash before it has started anything, and it must then
		// start nothing.
		left.onBackPressed();

		// 60 rounds give a delayed start time to appear.
		for (int i = 0; i < 60; i++) {
			idle();
		}
		// The list of started activities is the app's: a second start by either splash shows here.
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void onlineWithTheFeedServerDownUsesTheStaleCache() {
		// false caches the same feed as out of date, so the app tries the server first.
		cache(ReadGalnolorJSON.readRawTextFile(app(), R.raw.nauparjson_de), false);
		setFeedServerUp(false);
		try {
			GalnolorActivity main = startApp();

			// "Update" shows the download failed, yet the 5 cached locations are in use.
			assertEquals("Update", updateText(main));
			assertEquals(5, titles().size());
		} finally {
			setFeedServerUp(true);
		}
	}

	@Test
	public void onlineWithNothingCachedAndTheFeedServerDownOpensTheMainScreenWithNothingToSearch() {
		setFeedServerUp(false);
		// Declared before the try so it can be used once finally has restored the server.
		GalnolorActivity main;
		try {
			main = startApp();
		} finally {
			setFeedServerUp(true);
		}
		assertEquals("Update", updateText(main));

		main.setTab(1);
		// Position 1 of the search menu is the search by category.
		clickItem(((SearchFragment) AppDriver.tab(main)).getListView(), 1);
		// With no locations stored, choosing a search must show this toast and open no search
		// screen.
		assertEquals(main.getString(R.string.locatie_niet_opgeslagen), ShadowToast.getTextOfLatestToast());
		assertNull(searchScreen(main));
	}

	@Test
	public void offlineWithCacheUsesTheCache() throws Exception {
		setOnline(false);
		// Caches the server's German feed file as out of date; offline, the app can use only this
		// cache.
		cache(new String(Files.readAllBytes(Paths.get("stubs/feed/feed_de.json")), StandardCharsets.UTF_8), false);

		GalnolorActivity main = startApp();

		assertEquals("Update", updateText(main));
		assertTrue(titles().contains("Hafen Hindeloopen"));
	}

	@Test
	public void offlineWithNothingCachedReadsTheBundledFeedTwice() {
		setOnline(false);

		startApp();
		assertTrue(titles().contains("Yachthafen Lemmer"));
		// The bundled feed read offline must also be stored under jsondata for later starts.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getString("jsondata", "")
				.contains("Yachthafen Lemmer"));

		// A second offline start reads the feed that the first one cached.
		app().setAllLocations(null);
		// With the in-memory list cleared, any locations after this start must come from reading
		// again.
		GalnolorActivity main = startApp();
		assertEquals("Update", updateText(main));
		// 5 is the bundled feed's count, and the text "Update" shows nothing was downloaded.
		assertEquals(5, titles().size());
	}

	@Test
	@Config(qualifiers = "nl")
	public void offlineDutchLocaleReadsTheDutchBundledFeed() {
		setOnline(false);

		startApp();

		// The nl qualifier must make the app read the Dutch bundled feed, where the Lemmer harbour
		// is named in Dutch.
		assertTrue(titles().contains("Jachthaven Lemmer"));
	}
}
