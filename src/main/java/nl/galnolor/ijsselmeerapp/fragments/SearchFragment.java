/*
 * Drives a search tab that offers four ways to find locations from the application's loaded
 * Response: nearby, by subcategory, by name and by region. Picking an entry in the root list
 * replaces the llSearchTabContainer view with a nested list fragment and adds that step to the
 * back stack, so back navigation walks down through category, subcategory and distance lists. GPS
 * and network updates, registered in getAllLocations, feed makeUseOfNewLocation. That method
 * recomputes the distance of each location in the Response's subcategories and stores a sorted
 * distance list in the application. While a progress dialog is showing, it also opens the nearby
 * or region list. The progress dialog and selectedSearchIndex are the state shared between the
 * click handlers and that location callback.
 */
package nl.galnolor.ijsselmeerapp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import nl.galnolor.ijsselmeerapp.adapters.CategoryAdapter;
import nl.galnolor.ijsselmeerapp.adapters.DistanceLocationAdapter;
import nl.galnolor.ijsselmeerapp.adapters.SearchNameAdapter;
import nl.galnolor.ijsselmeerapp.adapters.SubCategoryAdapter;
import nl.galnolor.ijsselmeerapp.ijsselmeer.DetailActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.IJsselmeerApplication;
import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Hoofdcategorieen;
import nl.galnolor.ijsselmeerapp.models.Locaties;
import nl.galnolor.ijsselmeerapp.models.Regio;
import nl.galnolor.ijsselmeerapp.models.Response;
import nl.galnolor.ijsselmeerapp.models.Subcategorieen;

import org.codehaus.jackson.map.ObjectMapper;

public class SearchFragment extends ListFragment {

	/**
	 * Labels of the root list, filled in onActivityCreated; their order must match the case
	 * numbers in onListItemClick and the 0 and 3 checks in makeUseOfNewLocation. The array is
	 * static, so every instance shares and refills the same one.
	 */
	private static String[] ZOEKEN;

	private ListView lv;

	/**
	 * Shown while a location is awaited; makeUseOfNewLocation only navigates when this dialog
	 * exists and is showing, and dismissing it there keeps later fixes from opening the list
	 * again.
	 */
	public ProgressDialog progressDialog;
	private FrameLayout parentView;
	/**
	 * Root view kept across onCreateView calls, so the same list view is handed back when the
	 * fragment's view is recreated.
	 */
	private View v;
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Position last clicked in the root list; makeUseOfNewLocation reads it to choose between the
	 * nearby list (0) and the region list (3).
	 */
	private int selectedSearchIndex = 0;

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		ZOEKEN = new String[4];
		ZOEKEN[0] = getString(R.string.zoek_in_de_buurt);
		ZOEKEN[1] = getString(R.string.zoek_op_categorie);
		ZOEKEN[2] = getString(R.string.zoek_op_naam);
		ZOEKEN[3] = getString(R.string.zoek_op_regio);

		lv = getListView();
		lv.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.search_row, ZOEKEN));
		// Starts location updates as soon as the list is ready, so a fix and a distance list may
		// already exist by the time a nearby or region search is picked.
		getAllLocations();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.GONE);
		// A view returned earlier is still attached to its old container, and Android will not add
		// a view that already has a parent, so it is detached before being returned again.
		if (v != null) {
			parentView = (FrameLayout) v.getParent();
			parentView.removeView(v);
		} else {
			// Inflated without attaching to the container; the fragment manager adds the returned
			// view itself.
			v = inflater.inflate(R.layout.search, container, false);
			parentView = (FrameLayout) v.getParent();
			lv = (ListView) v.findViewById(android.R.id.list);
		}
		return v;
	}

	/**
	 * Pops one back-stack step and returns true when there is one; returns false when the stack is
	 * empty.
	 */
	public boolean popFragmentFromStack() {
		if (getFragmentManager().getBackStackEntryCount() >= 1) {
			getFragmentManager().popBackStack();
			// popBackStack only queues the pop, so the count still shows the old size here: a
			// count of 1 means this pop empties the stack, and the root list gets the home icon
			// back.
			if (getFragmentManager().getBackStackEntryCount() == 1) {
				((GalnolorActivity) getActivity()).getActionBarHelper()
						.setNewHomeIcon(R.drawable.ic_home);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Clears the whole back stack in one step and restores the home icon; does nothing when the
	 * stack is already empty.
	 */
	public void popToRootFragment() {
		if (getFragmentManager().getBackStackEntryCount() != 0) {
			// Popping by the first entry's id with POP_BACK_STACK_INCLUSIVE removes that entry and
			// every entry above it, leaving only the root search list.
			int rootFragment = getFragmentManager().getBackStackEntryAt(0)
					.getId();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			getFragmentManager().popBackStack(rootFragment,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ft.commit();
			// Runs the queued pop now rather than on the next pass of the event loop, so the stack
			// is already empty when this method returns.
			getFragmentManager().executePendingTransactions();
			((GalnolorActivity) getActivity()).getActionBarHelper()
					.setNewHomeIcon(R.drawable.ic_home);
		}

	}

	@Override
	public void onDestroy() {
		// Stops the updates registered in getAllLocations before dropping the manager, so the
		// listener stops calling makeUseOfNewLocation for this fragment.
		locationManager.removeUpdates(locationListener);
		locationManager = null;
		super.onDestroy();
	}

	/**
	 * Lijst van hoofdcategorieen.
	 */
	public class CategoryListFragment extends ListFragment {
		private ListView lv;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((GalnolorActivity) getActivity()).getActionBarHelper()
					.setNewHomeIcon(R.drawable.up_icon);

			lv = getListView();
			// Rows come from the same Hoofdcategorieen list that onListItemClick indexes by
			// position, so a row position maps straight to its category.
			lv.setAdapter(new CategoryAdapter(getActivity(),
					R.layout.row_category, ((IJsselmeerApplication) getActivity().getApplication())
							.getResponse().getHoofdcategorieen()));
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.nearby, container, false);
			lv = (ListView) v.findViewById(android.R.id.list);

			return v;
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// SubCategoryListFragment sorts the given list in place, so the chosen category's
			// subcategory list inside the shared Response ends up ordered by title.
			SubCategoryListFragment fragment = new SubCategoryListFragment(((IJsselmeerApplication) getActivity()
					.getApplication()).getResponse().getHoofdcategorieen()
					.get(position).getSubcategorieen());
			fragmentTransaction.replace(R.id.llSearchTabContainer, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}

	}

	/**
	 * Zoeken op naam
	 */
	public static class SearchNameListFragment extends ListFragment {

		private ListView lv;
		private EditText etSearch;
		private List<Locaties> locaties;
		SearchNameAdapter adapter;

		/**
		 * Public no-argument constructor the framework uses when it recreates a fragment; an
		 * instance made this way has no locations.
		 */
		public SearchNameListFragment() {
			super();

		}

		public SearchNameListFragment(List<Locaties> locaties) {
			super();
			// Sorts the caller's list in place by getNaam with String.compareTo, which is
			// case-sensitive: "Urk" comes before "aalsmeer" because 'U' (85) is below 'a' (97).
			Collections.sort(locaties, new Comparator<Locaties>() {

				@Override
				public int compare(Locaties lhs, Locaties rhs) {
					return lhs.getNaam().compareTo(rhs.getNaam());
				}
			});
			this.locaties = locaties;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((GalnolorActivity) getActivity()).getActionBarHelper()
					.setNewHomeIcon(R.drawable.up_icon);

			lv = getListView();
			// The adapter is created here, after onCreateView, and the TextWatcher added there
			// reaches it through this field once the user types.
			adapter = new SearchNameAdapter(getActivity(), R.layout.row_category,
					locaties);
			lv.setAdapter(adapter);

		}

		@Override
		public void onPause() {
			super.onPause();
			((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.VISIBLE);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.GONE);
			View v = inflater.inflate(R.layout.searchfragment,
					container, false);
			etSearch = (EditText) v.findViewById(R.id.searchbar);
			etSearch.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the search key is consumed: it hides the keyboard and leaves filtering
					// to the TextWatcher; other actions return false so the default handling runs.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
								0);
						return true;
					}
					return false;
				}
			});
			etSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each change refilters with the whole current text; Filter.filter works
					// asynchronously and the list updates when the results are published.
					adapter.getFilter().filter(s);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			lv = (ListView) v.findViewById(android.R.id.list);

			return v;
		}

		@Override
		public void onDestroy() {
			((IJsselmeerApplication) getActivity().getApplication())
					.setAllLocations(adapter.returnOriginalList());
			super.onDestroy();
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			Intent i = new Intent();

			i.setClass(getActivity(), DetailActivity.class);
			((IJsselmeerApplication) getActivity().getApplication())
					.setDetailList(locaties);
			i.putExtra("position", position);
			startActivity(i);
		}
	}

	/**
	 * Zoeken op regio
	 */
	public static class SearchRegionListFragment extends ListFragment {

		private ListView lv;
		ArrayAdapter<String> adapter;

		public SearchRegionListFragment() {
			super();
		}

		/**
		 * Collects the given locations into Regio objects held in a map: a location whose
		 * getRegio() key is already present is appended to that Regio's list, otherwise a new
		 * Regio with a one-element list is stored under its getNaam(). Locations with a null
		 * region are left out.
		 */
		public SearchRegionListFragment(List<Locaties> list) {
			HashMap<String, Regio> regionList = new HashMap<String, Regio>();
			for (Locaties locaties : list) {
				if (locaties.getRegio() != null) {
					if (regionList.containsKey(locaties.getRegio())) {
						regionList.get(locaties.getRegio()).getLocaties()
								.add(locaties);

					} else {
						Regio r = new Regio(locaties.getRegio());
						List<Locaties> newLocation = new ArrayList<Locaties>();
						newLocation.add(locaties);
						r.setLocaties(newLocation);
						regionList.put(r.getNaam(), r);
					}
				}
			}
			this.regio = regionList;
		}

		private HashMap<String, Regio> regio;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((GalnolorActivity) getActivity()).getActionBarHelper()
					.setNewHomeIcon(R.drawable.up_icon);

			lv = getListView();
			// Region names are taken from the map keys and sorted in natural, case-sensitive
			// String order for the list.
			regionNames = regio.keySet().toArray(new String[0]);
			Arrays.sort(regionNames);
			adapter = new ArrayAdapter<String>(getActivity(),
					R.layout.search_row, regionNames);
			lv.setAdapter(adapter);

		}

		@Override
		public void onPause() {
			super.onPause();
			((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.VISIBLE);
		}

		private EditText etSearch;
		private String[] regionNames;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.GONE);
			View v = inflater.inflate(R.layout.searchfragment,
					container, false);
			etSearch = (EditText) v.findViewById(R.id.searchbar);
			etSearch.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
								0);
						return true;
					}
					return false;
				}
			});
			etSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					adapter.getFilter().filter(s);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			lv = (ListView) v.findViewById(android.R.id.list);

			return v;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// Hides the keyboard opened for the filter field before leaving this list.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// adapter.getItem is used instead of regionNames[position] because, while a filter is
			// active, position counts the filtered rows, and getItem returns the name shown in
			// that row.
			SubCategoryListFragment fragment = new SubCategoryListFragment(
					regio.get(adapter.getItem(position)).getSubcategorieens());
			fragmentTransaction.replace(R.id.llSearchTabContainer, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Lijst van subcategorieen, gesorteerd op titel.
	 */
	public static class SubCategoryListFragment extends ListFragment {
		private ListView lv;
		private List<Subcategorieen> categorieen;

		public SubCategoryListFragment() {
			super();
		}

		public SubCategoryListFragment(List<Subcategorieen> subcats) {
			super();

			// Sorts the caller's list in place by title, so the order also changes in whatever
			// list was passed in, such as a category's list in the shared Response.
			Collections.sort(subcats, new Comparator<Subcategorieen>() {
				@Override
				public int compare(Subcategorieen lhs, Subcategorieen rhs) {
					return lhs.getTitel().compareTo(rhs.getTitel());
				}
			});
			this.categorieen = subcats;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			lv = getListView();
			lv.setAdapter(new SubCategoryAdapter(getActivity(),
					R.layout.row_category, categorieen));
			((GalnolorActivity) getActivity()).getActionBarHelper()
					.setNewHomeIcon(R.drawable.up_icon);
		}

		@Override
		public void onPause() {
			super.onPause();
			((GalnolorActivity) getActivity()).getActionBarHelper()
					.setNewHomeIcon(R.drawable.ic_home);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.VISIBLE);
			View v = inflater.inflate(R.layout.nearby, container, false);
			lv = (ListView) v.findViewById(android.R.id.list);
			return v;
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// Distances here come from the last known fix of the best enabled fine-accuracy
			// provider, not from a fresh update.
			List<Locaties> tmpLocationList = categorieen.get(position)
					.getLocaties();
			LocationManager lm = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria crit = new Criteria();
			crit.setAccuracy(Criteria.ACCURACY_FINE);
			String provider = lm.getBestProvider(crit, true);
			Location loc = null;
			// With no enabled provider, or no stored fix, loc stays null and the distances already
			// held by the locations, for instance from makeUseOfNewLocation, are kept.
			if (provider != null) {
				loc = lm.getLastKnownLocation(provider);
			}

			for (Locaties locaties : tmpLocationList) {
				Location destination = new Location(provider);
				destination.setLatitude(locaties.getLatitude());
				destination.setLongitude(locaties.getLongitude());
				if (loc != null) {
					// distanceTo gives metres as a float; the cast truncates, so 1234.9 m is
					// stored as 1234.
					locaties.setAfstand((int) (loc.distanceTo(destination)));
				}
			}
			// Sorts by the natural ordering of Locaties, in place, so the subcategory's own list
			// keeps this order afterwards.
			Collections.sort(tmpLocationList);
			NearbyLocationFragment fragment = new NearbyLocationFragment(
					tmpLocationList);
			fragmentTransaction.replace(R.id.llSearchTabContainer, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	public static class NearbyLocationFragment extends ListFragment {

		private ListView lv;
		private List<Locaties> locaties;
		private DistanceLocationAdapter adapter;

		public NearbyLocationFragment() {
		}

		public NearbyLocationFragment(List<Locaties> locaties) {
			super();
			this.locaties = locaties;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			lv = getListView();
			adapter = new DistanceLocationAdapter(getActivity(),
					R.layout.row_nearby_distance, locaties);
			lv.setAdapter(adapter);
			((GalnolorActivity) getActivity()).getActionBarHelper()
					.setNewHomeIcon(R.drawable.up_icon);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.VISIBLE);
			View v = inflater.inflate(R.layout.nearby, container, false);
			lv = (ListView) v.findViewById(android.R.id.list);
			return v;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Redraws the rows on return, so afstand values that makeUseOfNewLocation changed on
			// these same Locaties objects show; the order is not sorted again.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			Intent i = new Intent();
			((IJsselmeerApplication) getActivity().getApplication())
					.setDetailList(locaties);
			i.setClass(getActivity(), DetailActivity.class);
			i.putExtra("position", position);
			startActivity(i);
		}
	}

	public void getAllLocations() {
		// Refreshing locationManager here also serves onListItemClick and TrackLocationFragment,
		// which read it to check whether a provider is on.
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		// The tab's fragment runs this each time it is attached again; the listener of the run
		// before is replaced, not joined by another.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				makeUseOfNewLocation(location);
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		if (locationListener != null) {
			// GPS fixes are requested at least 100 ms apart and network fixes with no minimum;
			// with a minimum distance of 0 every fix reaches makeUseOfNewLocation and recomputes
			// all distances.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					100, 0, locationListener);
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
	}

	private void makeUseOfNewLocation(Location location) {
		// Skipped when the fragment is detached or no Response has been loaded yet; that fix is
		// then dropped and the next one is used.
		if (getActivity() != null
				&& ((IJsselmeerApplication) getActivity().getApplication())
						.getResponse() != null) {
			locationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);

			Criteria crit = new Criteria();
			crit.setAccuracy(Criteria.ACCURACY_FINE);

			// The provider name only labels the destination Location objects; distanceTo works
			// from their coordinates.
			String provider = locationManager.getBestProvider(crit, true);
			List<Hoofdcategorieen> list = ((IJsselmeerApplication) getActivity()
					.getApplication()).getResponse().getHoofdcategorieen();
			// Locations are gathered in a HashSet, so an entry equal to one already added, by
			// Locaties' equals and hashCode, is stored once.
			HashSet<Locaties> distanceList = new HashSet<Locaties>();
			for (Hoofdcategorieen l : list) {
				for (Subcategorieen s : l.getSubcategorieen()) {
					for (Locaties locaties : s.getLocaties()) {
						// Icon and category are written onto the location itself; a location
						// listed in several subcategories keeps the values of the last one
						// visited.
						locaties.setMarkerIcon(s.getIcon());
						locaties.setCategorie(s.getTitel());
						Location destination = new Location(provider);
						destination.setLatitude(locaties.getLatitude());
						destination.setLongitude(locaties.getLongitude());
						// Distance in metres, truncated to an int as in SubCategoryListFragment.
						locaties.setAfstand((int) (location.distanceTo(destination)));
						distanceList.add(locaties);
					}
				}
			}
			List<Locaties> tmpLocationList = new ArrayList<Locaties>(
					distanceList);
			// Sorted by the natural ordering of Locaties and stored as the application's distance
			// list, which the lists opened below read back.
			Collections.sort(tmpLocationList);
			((IJsselmeerApplication) getActivity().getApplication())
					.setDistanceList(tmpLocationList);
			// Navigation happens only while the dialog from a nearby or region request is showing;
			// dismissing it first means later fixes only refresh the distance list.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// Index 0 opens the distance-sorted nearby list; index 3 builds the region list
				// from the distance list, so its locations carry the new distances.
				if (selectedSearchIndex == 0) {
					NearbyLocationFragment fragmentNearby = new NearbyLocationFragment(
							((IJsselmeerApplication) getActivity()
									.getApplication()).getDistanceList());
					fragmentTransaction.replace(R.id.llSearchTabContainer,
							fragmentNearby);
				} else if (selectedSearchIndex == 3) {
					SearchRegionListFragment fragmentRegion = new SearchRegionListFragment(
							((IJsselmeerApplication) getActivity()
									.getApplication()).getDistanceList());
					fragmentTransaction.replace(R.id.llSearchTabContainer,
							fragmentRegion);
				}

				fragmentTransaction.addToBackStack(null);
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fragmentTransaction.commit();
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Stored first so that a fix arriving later, in makeUseOfNewLocation, knows which list to
		// open.
		selectedSearchIndex = position;
		// The response is loaded lazily from the "jsondata" preference. If nothing is stored, the
		// default "failure" is not valid JSON, so readValue throws, the response is set to null
		// and there is nothing to search.
		if (((IJsselmeerApplication) getActivity().getApplication())
				.getResponse() == null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			Response response = null;
			try {
				response = new ObjectMapper()
						.readValue(preferences.getString("jsondata", "failure"),
								Response.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			((IJsselmeerApplication) getActivity().getApplication())
					.setResponse(response);
			if (response == null) {
				Toast.makeText(getActivity(), getString(R.string.locatie_niet_opgeslagen),
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		switch (position) {
		case 0:
			// ZOEK IN DE BUURT
			TrackLocationFragment fragmentTrack = new TrackLocationFragment();
			fragmentTransaction.replace(R.id.llSearchTabContainer,
					fragmentTrack);
			fragmentTransaction.addToBackStack(null);

			fragmentTransaction.commit();
			break;
		case 1:
			// ZOEK OP CATEGORIE
			List<Subcategorieen> tmpSubcats = new ArrayList<Subcategorieen>();
			for (int i = 0; i < ((IJsselmeerApplication) getActivity()
					.getApplication()).getResponse().getHoofdcategorieen()
					.size(); i++) {
				for (Subcategorieen s : ((IJsselmeerApplication) getActivity()
						.getApplication()).getResponse()
						.getHoofdcategorieen().get(i).getSubcategorieen()) {
					tmpSubcats.add(s);
				}
			}

			SubCategoryListFragment fragment = new SubCategoryListFragment(
					tmpSubcats);
			fragmentTransaction.replace(R.id.llSearchTabContainer, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case 2:
			// ZOEK OP NAAM
			SearchNameListFragment fragmentSearchName = new SearchNameListFragment(
					((IJsselmeerApplication) getActivity().getApplication())
							.getAllLocations());
			fragmentTransaction.replace(R.id.llSearchTabContainer,
					fragmentSearchName);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		case 3:
			// With a provider on, the region search waits for a location: the dialog is shown and
			// a stored last fix is used at once, otherwise the listener from getAllLocations
			// delivers one later. The break inside this block means the region list below is built
			// here only when both providers are off, and then from the application's full location
			// list without waiting for a fix.
			if (locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					|| locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("Bepalen van locatie");
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				locationManager = (LocationManager) getActivity()
						.getSystemService(Context.LOCATION_SERVICE);
				Criteria crit = new Criteria();
				crit.setAccuracy(Criteria.ACCURACY_FINE);
				String provider = locationManager.getBestProvider(crit, true);
				// A stored last fix lets makeUseOfNewLocation dismiss the dialog and open the
				// region list straight away.
				if (locationManager.getLastKnownLocation(provider) != null) {
					makeUseOfNewLocation(locationManager
							.getLastKnownLocation(provider));
				}
				break;
			}

			// ZOEK OP REGIO
			SearchRegionListFragment fragmentSearchRegion = new SearchRegionListFragment(
					((IJsselmeerApplication) getActivity().getApplication())
							.getAllLocations());
			fragmentTransaction.replace(R.id.llSearchTabContainer,
					fragmentSearchRegion);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}

	}

	/**
	 * Inner class that uses the outer fragment's locationManager, progressDialog and
	 * makeUseOfNewLocation; it is opened for root position 0, so selectedSearchIndex is 0 when a
	 * fix arrives and the nearby list is opened.
	 */
	public class TrackLocationFragment extends Fragment implements
			OnClickListener {

		private Button btnTrackLocation;
		private ImageButton btnImgTrackLocation;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((GalnolorActivity) getActivity()).getActionBarHelper()
					.setNewHomeIcon(R.drawable.up_icon);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.GONE);
			View v = inflater.inflate(R.layout.track_location, container, false);
			btnTrackLocation = (Button) v.findViewById(R.id.btnTrackLocation);
			btnImgTrackLocation = (ImageButton) v
					.findViewById(R.id.imgBtnTrackLocation);
			btnImgTrackLocation.setOnClickListener(this);
			btnTrackLocation.setOnClickListener(this);
			return v;
		}

		@Override
		public void onClick(View v) {
			// Either provider being on is enough to start waiting for a location.
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				// Showing the dialog marks a nearby request as pending; the next fix, from the
				// stored last location just below or from the listener, dismisses it and opens
				// NearbyLocationFragment.
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getString(R.string.bepaal_mijn_locatie));
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				locationManager = (LocationManager) getActivity()
						.getSystemService(Context.LOCATION_SERVICE);
				Criteria crit = new Criteria();
				crit.setAccuracy(Criteria.ACCURACY_FINE);
				String provider = locationManager.getBestProvider(crit, true);
				if (locationManager.getLastKnownLocation(provider) != null) {
					makeUseOfNewLocation(locationManager
							.getLastKnownLocation(provider));
				}

			} else {
				// With both providers off, the user is offered a shortcut to the system location
				// settings instead of a search.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getString(R.string.geen_locatie_sevice))
						.setPositiveButton(getString(R.string.aanzetten),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// open de locatie-instellingen
										Intent i = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivity(i);
									}
								})
						.setNegativeButton(getString(R.string.annuleer),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				AlertDialog alertDialog = builder.create();
				alertDialog.setTitle(getString(R.string.let_op));
				alertDialog.show();
			}
		}
	}
}
