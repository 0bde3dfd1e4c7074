/*
 * Drives the search tab (tab 1) of a freshly started GalnolorActivity, whose list offers the
 * searches nearby, by category, by name and by region at positions 0 to 3. Each test picks one
 * with chooseSearch, feeds or withholds a GPS position through the shadow LocationManager, then
 * reads the screen that search shows through screenList and rows. The shadow is taken before the
 * app starts, so providers switched off and locations simulated here reach the listeners the app
 * registers.
 */
package nl.galnolor.ijsselmeerapp;

import static nl.galnolor.ijsselmeerapp.AppDriver.app;
import static nl.galnolor.ijsselmeerapp.AppDriver.clickItem;
import static nl.galnolor.ijsselmeerapp.AppDriver.idle;
import static nl.galnolor.ijsselmeerapp.AppDriver.rowText;
import static nl.galnolor.ijsselmeerapp.AppDriver.searchScreen;
import static nl.galnolor.ijsselmeerapp.AppDriver.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nl.galnolor.ijsselmeerapp.fragments.SearchFragment;
import nl.galnolor.ijsselmeerapp.ijsselmeer.DetailActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The search tab: nearby, by category, by name and by region. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private GalnolorActivity main;
	/**
	 * Shadow of the same LocationManager the app gets from its context; tests use it to disable
	 * providers, push locations and count listeners.
	 */
	private ShadowLocationManager locations;

	@Before
	public void openSearchTab() {
		locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		main = startApp();
		main.setTab(1);
	}

	private void chooseSearch(int position) {
		// tab(main) is the fragment of the current tab, which is the search menu after setTab(1).
		SearchFragment search = (SearchFragment) AppDriver.tab(main);
		clickItem(search.getListView(), position);
	}

	/** A fix in Enkhuizen, next to the Compagnieshaven. */
	private void giveFix() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.7060);
		fix.setLongitude(5.2900);
		// A current timestamp gives the location a realistic age; simulateLocation then hands it
		// to the registered listeners and idle lets the app act on it.
		fix.setTime(System.currentTimeMillis());
		locations.simulateLocation(fix);
		idle();
	}

	private ListView screenList() {
		// The cast fails with ClassCastException if the shown search screen is not a list; rows
		// relies on it.
		return ((ListFragment) searchScreen(main)).getListView();
	}

	/**
	 * Text of view id in every row, in adapter order; an empty adapter gives an empty list.
	 */
	private List<String> rows(int id) {
		ListView list = screenList();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(rowText(list, i, id));
		}
		return rows;
	}

	@Test
	public void nearbyListsAllLocationsByDistanceAndOpensOne() {
		chooseSearch(0);
		main.findViewById(R.id.btnTrackLocation).performClick();
		giveFix();

		assertTrue(searchScreen(main) instanceof SearchFragment.NearbyLocationFragment);
		List<String> names = rows(R.id.txtLocationName);
		assertEquals(6, names.size());
		assertEquals(Arrays.asList("Compagnieshaven", "Zuiderzeemuseum"), names.subList(0, 2));
		List<String> distances = rows(R.id.txtLocationDistance);
		// The first distance must be whole metres, such as "120 m".
		assertTrue(distances.get(0).matches("\\d+ m"));
		int previous = 0;
		for (String d : distances) {
			// Every distance must be in the same "N m" form, or parseInt throws; starting from 0,
			// each value must be at least the one before, so the list is sorted nearest first.
			int metres = Integer.parseInt(d.replace(" m", ""));
			assertTrue(metres >= previous);
			previous = metres;
		}

		clickItem(screenList(), 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The position extra indexes app().getDetailList(); a missing extra gives -1 and the get
		// throws.
		assertEquals("Zuiderzeemuseum", app().getDetailList().get(detail.getIntExtra("position", -1)).getTitel());
	}

	@Test
	public void nearbyWithoutProviderOffersTheLocationSettings() {
		// Both providers off leaves the app no way to get a location, which is what makes it show
		// the settings dialog.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		chooseSearch(0);
		main.findViewById(R.id.imgBtnTrackLocation).performClick();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.geen_locatie_sevice), shadowOf(alert).getMessage().toString());
		// The positive button must open the system location settings screen.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void byCategoryListsSubcategoriesAndTheirLocations() {
		giveFix();
		chooseSearch(1);

		assertEquals(Arrays.asList("Sehenswürdigkeiten", "Strände", "Yachthäfen"), rows(R.id.txtCategegoryTitle));
		// Each count is the number of locations in that subcategory; the four harbours listed
		// after clicking Yachthäfen match its "(4)".
		assertEquals(Arrays.asList("(2)", "(1)", "(4)"), rows(R.id.txtSubCatAmount));
		// getView builds row 1 afresh; its icon's tag must be icon_url followed by the
		// subcategory's icon file name.
		assertEquals(main.getString(R.string.icon_url) + "strand.png",
				screenList().getAdapter().getView(1, null, screenList()).findViewById(R.id.imgIcon).getTag());

		clickItem(screenList(), 2);
		assertTrue(searchScreen(main) instanceof SearchFragment.NearbyLocationFragment);
		assertEquals(Arrays.asList("Compagnieshaven", "Bataviahaven", "Hafen Hindeloopen", "Yachthafen Lemmer"),
				rows(R.id.txtLocationName));
	}

	@Test
	public void byNameListsAllAndFiltersOnWordStarts() {
		chooseSearch(2);
		assertEquals(Arrays.asList("Bataviahaven", "Compagnieshaven", "Hafen Hindeloopen", "Strand Makkum",
				"Yachthafen Lemmer", "Zuiderzeemuseum"), rows(R.id.txtCategegoryTitle));

		((EditText) main.findViewById(R.id.searchbar)).setText("le");
		// Filtering does not finish at once: idle repeats until the count leaves 6, capped at 100
		// rounds so the test cannot hang; if it never changes the next assertion fails.
		for (int i = 0; i < 100 && screenList().getAdapter().getCount() == 6; i++) {
			idle();
		}
		assertEquals(Arrays.asList("Yachthafen Lemmer"), rows(R.id.txtCategegoryTitle));

		main.onBackPressed();
		idle();
		// Going back after filtering must leave all 6 locations in the app's shared list, so the
		// filter works on a copy of what the adapter shows.
		assertEquals(6, app().getAllLocations().size());
	}

	@Test
	public void byRegionAfterAFixListsRegionsThenSubcategoriesThenLocations() {
		chooseSearch(3);
		giveFix();

		ListView regions = screenList();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < regions.getAdapter().getCount(); i++) {
			// Region rows are plain items of the adapter, compared here by equality with the
			// region names.
			names.add(regions.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList("Flevoland", "Friesland", "Noord-Holland"), names);
		((EditText) main.findViewById(R.id.searchbar)).setText("fr");
		// Same capped wait as in the name search: "fr" must narrow the 3 regions to Friesland.
		for (int i = 0; i < 100 && regions.getAdapter().getCount() == 3; i++) {
			idle();
		}
		assertEquals(1, regions.getAdapter().getCount());

		clickItem(regions, 0);
		assertEquals(Arrays.asList("Strände", "Yachthäfen"), rows(R.id.txtCategegoryTitle));
		clickItem(screenList(), 1);
		assertEquals(Arrays.asList("Hafen Hindeloopen", "Yachthafen Lemmer"), rows(R.id.txtLocationName));
	}

	@Test
	public void comingBackToTheSearchTabKeepsOneLocationListener() {
		main.setTab(0);
		main.setTab(1);

		// Leaving the tab and coming back must not register a second location listener.
		assertEquals(1, locations.getLocationUpdateListeners().size());
	}

	@Test
	public void byRegionJoinsSubcategoriesOfTheSameTitle() {
		// %3$d is the location id and %4$s fills both naam and titel; every location is placed in
		// Friesland.
		String location = "{\"id\": %3$d, \"naam\": \"%4$s\", \"titel\": \"%4$s\", \"regio\": \"Friesland\", "
				+ "\"afbeelding\": \"\", \"latitude\": 52.9, \"longitude\": 5.4}";
		// %1$s is the main category title and %2$d the subcategory id; each main category gets one
		// subcategory titled "Havens".
		String main = "{\"titel\": \"%1$s\", \"subcategorieen\": [{\"id\": %2$d, \"titel\": \"Havens\", "
				+ "\"icon\": \"jachthaven.png\", \"locaties\": [" + location + "]}]}";
		// Two main categories, Water and Land, each with their own "Havens" subcategory (ids 1 and
		// 2), holding Lemmer (201) and Stavoren (202); true, as in StartTest's data-of-today case,
		// keeps the app on this cache.
		AppDriver.cache("{\"hoofdcategorieen\": [" + String.format(main, "Water", 1, 201, "Lemmer")
				+ ", " + String.format(main, "Land", 2, 202, "Stavoren") + "]}", true);
		// The field is qualified because the local String main hides it; restarting makes the app
		// load the feed cached above.
		this.main = startApp();
		this.main.setTab(1);
		// With GPS off the region list shows without waiting for a location, as the last test
		// checks.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		chooseSearch(3);

		clickItem(screenList(), 0);
		assertEquals(Arrays.asList("Havens"), rows(R.id.txtCategegoryTitle));
		clickItem(screenList(), 0);
		// Both "Havens" subcategories must be joined into one row listing both locations; sets are
		// compared because their order is not asserted.
		assertEquals(new HashSet<String>(Arrays.asList("Lemmer", "Stavoren")),
				new HashSet<String>(rows(R.id.txtLocationName)));
	}

	@Test
	public void byRegionWithoutProviderListsRegionsAtOnce() {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		chooseSearch(3);

		assertTrue(searchScreen(main) instanceof SearchFragment.SearchRegionListFragment);
		assertEquals(3, screenList().getAdapter().getCount());
	}
}
