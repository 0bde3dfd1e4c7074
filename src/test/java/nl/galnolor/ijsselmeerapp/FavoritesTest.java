/*
 * Drives the detail screen and the favorites tab under Robolectric after startApp has loaded the
 * feed, finding locations by title among the application's loaded locations. Favorites are added
 * to the application's collection directly or through DetailActivity, then read back from the list
 * rows, the stored copy or a new application start, while dialogs are answered through
 * Robolectric's shadows.
 */
package nl.galnolor.ijsselmeerapp;

import static nl.galnolor.ijsselmeerapp.AppDriver.app;
import static nl.galnolor.ijsselmeerapp.AppDriver.clickItem;
import static nl.galnolor.ijsselmeerapp.AppDriver.idle;
import static nl.galnolor.ijsselmeerapp.AppDriver.rowText;
import static nl.galnolor.ijsselmeerapp.AppDriver.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.galnolor.ijsselmeerapp.fragments.CategoryFragment;
import nl.galnolor.ijsselmeerapp.ijsselmeer.DetailActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Favorites;
import nl.galnolor.ijsselmeerapp.models.Locaties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail screen and the favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/**
	 * DetailActivity reads the detail list in onCreate, so the list is set before the activity is
	 * built; position indexes into it.
	 */
	private static Activity openDetail(List<Locaties> list, int position) {
		app().setDetailList(list);
		return Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("position", position)).setup().get();
	}

	/**
	 * Scans every loaded location; a title the feed lacks fails the test with that title as its
	 * message.
	 */
	private static Locaties location(String titel) {
		for (Locaties l : app().getAllLocations()) {
			if (l.getTitel().equals(titel)) {
				return l;
			}
		}
		throw new AssertionError(titel);
	}

	/**
	 * rowText builds each row afresh from the adapter, so the titles follow the adapter's current
	 * order.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(rowText(list, i, R.id.txt_title));
		}
		return titles;
	}

	@Test
	public void detailShowsTheLocationAndAddsItOnce() {
		startApp();
		Activity detail = openDetail(Arrays.asList(location("Strand Makkum")), 0);

		assertEquals("Strand Makkum", ((TextView) detail.findViewById(R.id.txtName)).getText().toString());
		assertEquals("Suderseewei 1", ((TextView) detail.findViewById(R.id.txtAddress)).getText().toString());
		assertEquals("Makkum", ((TextView) detail.findViewById(R.id.txtCity)).getText().toString());
		detail.findViewById(R.id.btnAddFavo).performClick();
		assertEquals(detail.getString(R.string.favoritSucces), ShadowToast.getTextOfLatestToast());
		// Same location again: add returns false, so the failure toast shows and the favorites
		// keep one entry.
		detail.findViewById(R.id.btnAddFavo).performClick();
		assertEquals(detail.getString(R.string.favoritFailure), ShadowToast.getTextOfLatestToast());

		// The stored favorites are what a new start of the application reads.
		app().setFavorites(null);
		app().readFavorites();
		assertEquals(1, app().getFavorites().getFavoriteLocations().size());
	}

	@Test
	public void favoritesTabListsSortsOpensAndRemoves() {
		GalnolorActivity main = startApp();
		for (String titel : new String[] { "Strand Makkum", "Bataviahaven", "Zuiderzeemuseum" }) {
			app().getFavorites().getFavoriteLocations().add(location(titel));
		}
		main.setTab(2);
		CategoryFragment favorites = (CategoryFragment) AppDriver.tab(main);
		ListView list = favorites.getListView();
		assertEquals(3, list.getAdapter().getCount());

		int[] sorts = { R.id.btnSortNaam, R.id.btnSortCat, R.id.btnSortReg };
		// orders[i] is the row order expected after sorts[i]; for example the second button puts
		// Zuiderzeemuseum first and Bataviahaven last, and the third gives the same order as the
		// first.
		String[][] orders = { { "Bataviahaven", "Strand Makkum", "Zuiderzeemuseum" },
				{ "Zuiderzeemuseum", "Strand Makkum", "Bataviahaven" },
				{ "Bataviahaven", "Strand Makkum", "Zuiderzeemuseum" } };
		for (int i = 0; i < sorts.length; i++) {
			main.findViewById(R.id.btnSort).performClick();
			Dialog sort = ShadowDialog.getLatestDialog();
			sort.findViewById(sorts[i]).performClick();
			assertFalse(sort.isShowing());
			assertEquals(Arrays.asList(orders[i]), titles(list));
		}
		assertEquals("Sehenswürdigkeiten", rowText(list, 2, R.id.txt_subject));
		assertEquals("Wierdijk 12, Enkhuizen", rowText(list, 2, R.id.txt_address));
		main.findViewById(R.id.btnSort).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSortSluiten).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// After the region sort, row 1 is Strand Makkum; the click starts DetailActivity with a
		// position into the detail list the click has set.
		clickItem(list, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("Strand Makkum", app().getDetailList().get(detail.getIntExtra("position", -1)).getTitel());

		int[] choices = { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL };
		// Counts after each long-click on row 0: the negative button keeps all 3, the positive
		// removes that row, here Bataviahaven, leaving 2, and the neutral empties the list;
		// adapter and stored collection must agree each time.
		int[] left = { 3, 2, 0 };
		for (int i = 0; i < choices.length; i++) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(choices[i]).performClick();
			idle();
			assertEquals(left[i], list.getAdapter().getCount());
			assertEquals(left[i], app().getFavorites().getFavoriteLocations().size());
			if (i == 1) {
				assertEquals(Arrays.asList("Strand Makkum", "Zuiderzeemuseum"), titles(list));
			}
		}
	}

	@Test
	public void aPictureLoadsOnlyIntoARowStillShowingIt() {
		GalnolorActivity main = startApp();
		app().getFavorites().getFavoriteLocations().add(location("Strand Makkum"));
		main.setTab(2);
		ListView list = ((CategoryFragment) AppDriver.tab(main))
				.getListView();

		// Two views for row 0 each start a load of the same url; retagging the second mimics a row
		// recycled for another picture, so displayImage must leave it without a bitmap.
		ImageView shown = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img_icon);
		ImageView recycled = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img_icon);
		recycled.setTag("another row's picture");
		// At least 20 rounds of idle, and up to 200 while no picture has arrived, let the loader's
		// threads post back through runOnUiThread.
		for (int i = 0; i < 20 || (i < 200 && shown.getDrawable() == null); i++) {
			idle();
		}

		assertTrue(shown.getDrawable() instanceof BitmapDrawable);
		assertNull(recycled.getDrawable());
	}

	@Test
	public void favoritesOutliveARestart() {
		startApp();
		app().getFavorites().getFavoriteLocations().add(location("Bataviahaven"));

		// Leaving the main screen stores the favorites.
		AppDriver.mainScreen.pause();
		// With an empty set in place, the check passes only if the application's onCreate loads
		// the stored favorites back.
		app().setFavorites(new Favorites());
		app().onCreate();

		assertEquals("Bataviahaven", app().getFavorites().getFavoriteLocations().iterator().next().getTitel());
	}
}
