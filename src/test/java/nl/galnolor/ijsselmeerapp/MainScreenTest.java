/*
 * Starts the app through AppDriver in each test and drives GalnolorActivity: the refresh action
 * online, offline and with the feed server stopped, the tab buttons and the banner that follows
 * them, the info menu and its link screens, and the search tab's back and up steps. Network state
 * is switched with setOnline, and waits poll idle until a toast appears.
 */
package nl.galnolor.ijsselmeerapp;

import static nl.galnolor.ijsselmeerapp.AppDriver.app;
import static nl.galnolor.ijsselmeerapp.AppDriver.clickItem;
import static nl.galnolor.ijsselmeerapp.AppDriver.idle;
import static nl.galnolor.ijsselmeerapp.AppDriver.searchScreen;
import static nl.galnolor.ijsselmeerapp.AppDriver.setFeedServerUp;
import static nl.galnolor.ijsselmeerapp.AppDriver.setOnline;
import static nl.galnolor.ijsselmeerapp.AppDriver.startApp;
import static nl.galnolor.ijsselmeerapp.AppDriver.tab;
import static nl.galnolor.ijsselmeerapp.AppDriver.updateText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.concurrent.TimeUnit;

import nl.galnolor.ijsselmeerapp.fragments.CategoryFragment;
import nl.galnolor.ijsselmeerapp.fragments.HomeFragment;
import nl.galnolor.ijsselmeerapp.fragments.SearchFragment;
import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.InfoActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Response;
import nl.galnolor.ijsselmeerapp.module.SixpackInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen: home tab, banner, menu and the search tab's back steps. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void refreshDownloadsTheFeedAgain() {
		// The app starts offline and goes online only afterwards, so the download checked below
		// can come only from the refresh click.
		setOnline(false);
		GalnolorActivity main = startApp();
		assertEquals("Update", updateText(main));
		setOnline(true);

		main.findViewById(R.id.actionbar_compat_item_refresh).performClick();
		// The progress view shows as soon as the click returns, before the background download
		// ends.
		assertEquals(View.VISIBLE, main.findViewById(R.id.actionbar_compat_item_refresh_progress).getVisibility());
		// Each idle sleeps 50 ms and then runs the main looper, so 200 rounds wait about 10
		// seconds for the toast that ends the refresh; on timeout the next assertion fails.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}

		assertEquals(main.getString(R.string.nieuwe_data), ShadowToast.getTextOfLatestToast());
		assertEquals("Up-to-date", updateText(main));
		assertEquals(View.GONE, main.findViewById(R.id.actionbar_compat_item_refresh_progress).getVisibility());
		assertTrue(app().getAllLocations().size() == 6);
	}

	@Test
	public void refreshThatFailsKeepsTheDataAndItsStatus() {
		setOnline(false);
		GalnolorActivity main = startApp();
		// Kept to check by identity that a failed refresh leaves the loaded response in place.
		Response loaded = app().getResponse();
		setOnline(true);
		setFeedServerUp(false);
		// The finally restarts the feed server even when the wait throws, as AppDriver starts it
		// otherwise only in its static initializer and later tests need it.
		try {
			main.findViewById(R.id.actionbar_compat_item_refresh).performClick();
			for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
				idle();
			}
		} finally {
			setFeedServerUp(true);
		}

		assertEquals(main.getString(R.string.locatie_niet_opgeslagen), ShadowToast.getTextOfLatestToast());
		assertEquals("Update", updateText(main));
		assertSame(loaded, app().getResponse());
		assertEquals(View.GONE, main.findViewById(R.id.actionbar_compat_item_refresh_progress).getVisibility());
	}

	@Test
	public void refreshOfflineShowsTheAlert() {
		setOnline(false);
		GalnolorActivity main = startApp();

		main.findViewById(R.id.actionbar_compat_item_refresh).performClick();

		assertEquals(main.getString(R.string.geen_internet),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void homeButtonsSwitchTabsAndTheBannerFollows() {
		GalnolorActivity main = startApp();
		View banner = main.findViewById(R.id.ads);
		assertTrue(tab(main) instanceof HomeFragment);
		// The banner is hidden on the home tab and shown on the others, following setTab's order
		// of attach, then detach.
		assertEquals(View.GONE, banner.getVisibility());

		main.findViewById(R.id.btnZoek).performClick();
		assertTrue(tab(main) instanceof SearchFragment);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// The home tab goes back first because its buttons are found in the view tree, which holds
		// only the shown tab's views once the others are detached.
		main.setTab(0);
		main.findViewById(R.id.btnFavo).performClick();
		assertTrue(tab(main) instanceof CategoryFragment);
		assertEquals(View.VISIBLE, banner.getVisibility());

		main.setTab(0);
		assertEquals(View.GONE, banner.getVisibility());
		main.findViewById(R.id.btnHomeHyperlink).performClick();
		assertTrue(tab(main) instanceof SearchFragment);
		// searchScreen idles first, so the fragment opened inside the search tab is in place.
		assertTrue(searchScreen(main) instanceof SearchFragment.TrackLocationFragment);
	}

	@Test
	public void localBannersRotateWithoutNetwork() {
		GalnolorActivity main = startApp();
		main.setTab(2);
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.ads);
		ViewFlipper flipper = (ViewFlipper) banner.getChildAt(1);

		setOnline(false);
		// After setOnline(false) the connectivity broadcast tells the app the network is gone;
		// idle lets its receiver run.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();

		assertEquals(View.INVISIBLE, banner.getChildAt(0).getVisibility());
		assertTrue(flipper.isFlipping());
		int shown = flipper.getDisplayedChild();
		// Robolectric's window never reports itself visible, as a device's does.
		main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Advances the main looper's clock 11 seconds, long enough for the flipper to move to
		// another child.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertNotEquals(shown, flipper.getDisplayedChild());
	}

	@Test
	public void menuInfoOpensTheInfoScreens() {
		GalnolorActivity main = startApp();

		// Follows menu, InfoActivity, then btnOverOntwikkelaar to SixpackInfoActivity; each link
		// button must start ACTION_VIEW for the host at the same index in hosts.
		shadowOf(main).clickMenuItem(R.id.menu_info);
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

		Activity infoScreen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		infoScreen.findViewById(R.id.btnOverOntwikkelaar).performClick();
		Intent sixpack = shadowOf(infoScreen).getNextStartedActivity();
		assertEquals(SixpackInfoActivity.class.getName(), sixpack.getComponent().getClassName());

		Activity sixpackScreen = Robolectric.buildActivity(SixpackInfoActivity.class, sixpack).setup().get();
		int[] links = { R.id.btnWeb, R.id.btnFacebook, R.id.btnTwitter, R.id.btnLinkedin };
		String[] hosts = { "www.kestrelstudio.example", "www.facebook.com", "twitter.com", "www.linkedin.com" };
		for (int i = 0; i < links.length; i++) {
			sixpackScreen.findViewById(links[i]).performClick();
			Intent link = shadowOf(sixpackScreen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(hosts[i], link.getData().getHost());
		}
		// Mail goes through a chooser whose EXTRA_INTENT is an ACTION_SEND, and btnClosure
		// finishes the screen.
		sixpackScreen.findViewById(R.id.btnMail).performClick();
		Intent mail = shadowOf(sixpackScreen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		sixpackScreen.findViewById(R.id.btnClosure).performClick();
		assertTrue(sixpackScreen.isFinishing());
	}

	@Test
	public void backUpAndTheSearchTabStepBackInsideIt() {
		GalnolorActivity main = startApp();
		main.setTab(1);
		SearchFragment search = (SearchFragment) tab(main);

		// Row 1 opens the subcategory list, and its row 0 the nearby list; back pops one screen,
		// up pops the next, and at the root the container holds no fragment while the activity
		// stays open.
		clickItem(search.getListView(), 1);
		ListView subcategories = ((SearchFragment.SubCategoryListFragment) searchScreen(main)).getListView();
		clickItem(subcategories, 0);
		assertTrue(searchScreen(main) instanceof SearchFragment.NearbyLocationFragment);

		main.onBackPressed();
		assertTrue(searchScreen(main) instanceof SearchFragment.SubCategoryListFragment);
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertNull(searchScreen(main));
		assertTrue(!main.isFinishing());

		// Row 2 opens the name search; choosing the shown search tab again returns it to its root
		// list.
		clickItem(search.getListView(), 2);
		assertTrue(searchScreen(main) instanceof SearchFragment.SearchNameListFragment);
		main.setTab(1);
		assertNull(searchScreen(main));
	}

	@Test
	public void recreatingTheMainScreenBuildsItsTabsAnew() {
		GalnolorActivity main = startApp();
		main.setTab(1);
		clickItem(((SearchFragment) tab(main)).getListView(), 0);

		// GalnolorActivity passes null to super.onCreate, so no saved fragments come back: the
		// home tab shows and the content holds one view, not the old search tab beside it.
		AppDriver.mainScreen.recreate();
		main = AppDriver.mainScreen.get();
		assertTrue(tab(main) instanceof HomeFragment);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.realtabcontent)).getChildCount());
	}
}
