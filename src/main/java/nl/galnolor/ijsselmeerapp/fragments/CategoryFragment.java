/*
 * Shows a copy of the application's favorite locations in a list. The user can re-sort it through
 * a sort dialog, open a detail screen for a row, or delete entries after a long press.
 * onCreateView inflates the layout and wires the sort button, and onActivityCreated copies the
 * favorites into a local list and binds the adapter to it. The sort options reorder that same list
 * in place and then notify the adapter. showDetails hands the list to the application before
 * starting DetailActivity, and a cancelled result rebuilds the list from the application's
 * favorites.
 */
package nl.galnolor.ijsselmeerapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import nl.galnolor.ijsselmeerapp.adapters.LocationAdapter;
import nl.galnolor.ijsselmeerapp.ijsselmeer.DetailActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.IJsselmeerApplication;
import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Locaties;
import nl.galnolor.ijsselmeerapp.utilities.SortDialog;

public class CategoryFragment extends ListFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener {

	/**
	 * Local list built from the application's favorites and shared with the adapter, so the sorts
	 * reorder this list and not the application's collection.
	 */
	private List<Locaties> favorites;
	private ListView lv;
	private LocationAdapter locationAdapter;
	private Button btnSort;
	/**
	 * Kept in a field because the dialog's option buttons route their clicks back through onClick,
	 * which must dismiss this instance.
	 */
	private SortDialog sort;
	/**
	 * Position last opened through showDetails, saved under "curChoice" and restored in
	 * onActivityCreated.
	 */
	int mCurCheckPosition = 0;

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		((GalnolorActivity) getActivity()).getActionBarHelper()
				.setNewHomeIcon(R.drawable.ic_home);

		lv = getListView();

		// When the application has no favorites object, favorites stays null and the adapter is
		// built over null.
		favorites = null;
		if (((IJsselmeerApplication) getActivity().getApplication())
				.getFavorites() != null) {
			favorites = new ArrayList<Locaties>(
					((IJsselmeerApplication) getActivity().getApplication())
							.getFavorites().getFavoriteLocations());
		}

		// The adapter holds this same list object, so in-place sorts and removals only need
		// notifyDataSetChanged, not a new adapter.
		locationAdapter = new LocationAdapter(getActivity(), R.layout.row_favo,
				favorites);
		lv.setAdapter(locationAdapter);
		lv.setOnItemLongClickListener(this);

		if (savedState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedState.getInt("curChoice", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.favo, container, false);
		btnSort = (Button) v.findViewById(R.id.btnSort);
		btnSort.setOnClickListener(this);
		lv = ((ListView) v.findViewById(android.R.id.list));

		return v;
	}

	@Override
	public void onClick(View v) {
		// One handler serves the sort button and the four buttons inside the dialog. The dialog
		// buttons get this listener only in the btnSort case, which also sets sort, so the other
		// cases run only after that case.
		switch (v.getId()) {
		case R.id.btnSort:
			// Passes the sort button's bottom edge, in pixels relative to its parent, to the
			// dialog.
			sort = new SortDialog(getActivity(), btnSort.getBottom());
			sort.show();
			final Button btnCat = (Button) sort.findViewById(R.id.btnSortCat);
			final Button btnReg = (Button) sort.findViewById(R.id.btnSortReg);
			final Button btnNaam = (Button) sort
					.findViewById(R.id.btnSortNaam);
			final Button btnSortSluiten = (Button) sort
					.findViewById(R.id.btnSortSluiten);
			btnCat.setOnClickListener(this);
			btnReg.setOnClickListener(this);
			btnNaam.setOnClickListener(this);
			btnSortSluiten.setOnClickListener(this);
			break;
		case R.id.btnSortCat:
			// Category strings are compared with String.compareTo, which is case-sensitive, so
			// uppercase letters sort before lowercase ones.
			Collections.sort(favorites, new Comparator<Locaties>() {
				@Override
				public int compare(Locaties loc1, Locaties loc2) {
					return loc1.getCategorie().compareTo(loc2.getCategorie());
				}
			});
			locationAdapter.notifyDataSetChanged();
			sort.dismiss();
			break;
		case R.id.btnSortReg:

			Collections.sort(favorites, new Comparator<Locaties>() {
				@Override
				public int compare(Locaties loc1, Locaties loc2) {
					// A null region is treated as an empty string, so such locations sort first;
					// for example null, "Zuid" and "Noord" give null, "Noord", "Zuid".
					String reg1 = "";
					if (loc1.getRegio() == null) {
						reg1 = "";
					} else {
						reg1 = loc1.getRegio();
					}
					String reg2 = "";
					if (loc2.getRegio() == null) {
						reg2 = "";
					} else {
						reg2 = loc2.getRegio();
					}
					return reg1.compareTo(reg2);
				}
			});

			locationAdapter.notifyDataSetChanged();
			sort.dismiss();
			break;
		case R.id.btnSortNaam:
			Collections.sort(favorites, new Comparator<Locaties>() {
				@Override
				public int compare(Locaties loc1, Locaties loc2) {
					// Orders by title using case-sensitive String order.
					return loc1.getTitel().compareTo(loc2.getTitel());
				}
			});
			locationAdapter.notifyDataSetChanged();
			sort.dismiss();
			break;
		case R.id.btnSortSluiten:
			sort.dismiss();
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onActivityCreated.
		outState.putInt("curChoice", mCurCheckPosition);
	}

	@Override
	public void onListItemClick(ListView l, View v, int pos, long id) {
		showDetails(pos);
	}

	/**
	 * Helper function to show the details of a selected item by starting a
	 * new activity in which it is displayed.
	 */
	void showDetails(int index) {
		mCurCheckPosition = index;

		// The application receives the currently sorted list, so the "position" extra indexes the
		// same order the user sees; after sorting by name, row 0 is the first title.
		Intent i = new Intent();
		i.setClass(getActivity(), DetailActivity.class);
		((IJsselmeerApplication) getActivity().getApplication())
				.setDetailList(favorites);
		i.putExtra("position", index);
		// Request code 0; whatever result comes back is handled in onActivityResult.
		startActivityForResult(i, 0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED includes leaving with Back. The list is rebuilt from the application's
		// favorites as a fresh copy, so any sort order chosen here is lost.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			favorites = new ArrayList<Locaties>(((IJsselmeerApplication) getActivity()
					.getApplication())
					.getFavorites().getFavoriteLocations());
			locationAdapter = new LocationAdapter(getActivity(),
					R.layout.row_favo, favorites);
			// A new adapter is required because favorites now refers to a new list object that the
			// old adapter does not hold.
			lv.setAdapter(locationAdapter);
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> av, View v, final int position,
			long id) {
		// A long press offers three choices: remove this entry, cancel, or empty the whole list.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setMessage("Uit favorieten verwijderen?")
				.setPositiveButton("Verwijderen",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((IJsselmeerApplication) getActivity()
										.getApplication()).getFavorites()
										.getFavoriteLocations()
										.remove(favorites.get(position));
								// The application's collection is searched by the object read with
								// favorites.get(position), so that read must happen before the row
								// is removed from the local list.
								favorites.remove(position);
								locationAdapter.notifyDataSetChanged();

								dialog.dismiss();
							}
						})
				.setNegativeButton("Annuleren",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNeutralButton("Lijst legen",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The local list is cleared and the application's favorites are
								// replaced with a new empty HashSet, which empties both views of
								// the data.
								favorites.clear();
								((IJsselmeerApplication) getActivity()
										.getApplication()).getFavorites()
										.setFavoriteLocations(
												new HashSet<Locaties>());

								locationAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long press, so onListItemClick is not also triggered.
		return true;
	}

}
