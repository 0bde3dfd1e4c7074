/*
 * Home tab that shows the data's update status and lets the user move to the search and favorites
 * tabs or refresh the category feed. onCreateView inflates the view once and returns the cached
 * view on later calls. onActivityCreated sets the status text and builds the refresh button and
 * progress indicator once. A refresh click checks the network and runs doRetrieveData. That task
 * switches the indicator on and off through setRefreshActionItemState, flattens all locations into
 * the application, stores the raw feed and a timestamp in default SharedPreferences, and on
 * success marks the data up to date. The ad area is hidden while this tab is resumed and shown
 * again on pause.
 */
package nl.galnolor.ijsselmeerapp.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import nl.galnolor.ijsselmeerapp.ijsselmeer.IJsselmeerApplication;
import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Hoofdcategorieen;
import nl.galnolor.ijsselmeerapp.models.Locaties;
import nl.galnolor.ijsselmeerapp.models.ReadGalnolorJSON;
import nl.galnolor.ijsselmeerapp.models.Response;
import nl.galnolor.ijsselmeerapp.models.ResponseObject;
import nl.galnolor.ijsselmeerapp.models.Subcategorieen;
import nl.galnolor.ijsselmeerapp.module.RelativeLayoutSP;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class HomeFragment extends Fragment implements View.OnClickListener, RelativeLayoutSP.OnSizeHasFinishedListener {

	/**
	 * Created only once in setupHomebar; the null check in onActivityCreated keeps a second button
	 * from being added.
	 */
	private ImageButton actionButton;
	private LinearLayout llButtonContainer;
	private ProgressBar indicator;
	private RelativeLayoutSP rlHomeImage;
	private TextView txtUpdate;
	private Button btnHomeHyperlink;
	/**
	 * Layout params of the hyperlink button, captured in onCreateView and changed in
	 * onSizeHasFinished.
	 */
	private RelativeLayout.LayoutParams params;
	/**
	 * Root view kept across view recreation, so the inflated hierarchy and the fields that point
	 * into it persist.
	 */
	private View v;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view can have only one parent, so the cached view is removed from its previous parent
		// before being returned. The cast requires that parent to be a FrameLayout.
		if (v != null) {
			FrameLayout parentView = (FrameLayout) v.getParent();
			parentView.removeView(v);
			return v;
		}
		v = inflater.inflate(R.layout.home, container, false);
		txtUpdate = (TextView) v.findViewById(R.id.txtUpdateText);
		llButtonContainer = (LinearLayout) v
				.findViewById(R.id.llButtonContainer);
		rlHomeImage = ((RelativeLayoutSP) v.findViewById(R.id.rlHomeImage));
		rlHomeImage.setOnSizeHasFinishedListener(HomeFragment.this);
		btnHomeHyperlink = (Button) v.findViewById(R.id.btnHomeHyperlink);
		btnHomeHyperlink.setOnClickListener(HomeFragment.this);
		params = (RelativeLayout.LayoutParams) btnHomeHyperlink
				.getLayoutParams();

		Button btnZoek = (Button) v.findViewById(R.id.btnZoek);
		Button btnFavo = (Button) v.findViewById(R.id.btnFavo);

		btnZoek.setOnClickListener(this);
		btnFavo.setOnClickListener(this);
		((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.GONE);
		((GalnolorActivity) getActivity()).getActionBarHelper().setNewHomeIcon(R.drawable.ic_home);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Light gray marks up-to-date data and white marks data that needs an update.
		txtUpdate.setTextColor(((IJsselmeerApplication) getActivity()
				.getApplication()).getIsUptodate() ? Color.LTGRAY : Color.WHITE);
		txtUpdate
				.setText(((IJsselmeerApplication) getActivity()
						.getApplication()).getIsUptodate() ? "Up-to-date"
						: "Update");
		// The fields outlive view recreation, so without this check each call would add another
		// button and indicator to llButtonContainer.
		if (actionButton == null) {
			setupHomebar();
		}
	}

	private void setupHomebar() {
		// actionbar refresh button
		actionButton = new ImageButton(getActivity(), null,
				R.attr.actionbarCompatItemStyle);
		actionButton.setLayoutParams(new ViewGroup.LayoutParams(
				(int) getResources().getDimension(
						R.dimen.actionbar_compat_button_width),
				LinearLayout.LayoutParams.FILL_PARENT));
		// This id routes the button's clicks to the refresh case in onClick.
		actionButton.setId(R.id.actionbar_compat_item_refresh);
		if (((IJsselmeerApplication)getActivity()
				.getApplication()).getIsUptodate())
			actionButton.setImageDrawable(getResources().getDrawable(
					R.drawable.vinkje));
		else
			actionButton.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_action_refresh));
		actionButton.setScaleType(ImageView.ScaleType.CENTER);
		actionButton.setContentDescription("Update");
		actionButton.setOnClickListener(HomeFragment.this);
		llButtonContainer.addView(actionButton);

		// progress indicator shown while refreshing
		indicator = new ProgressBar(getActivity(), null,
				R.attr.actionbarCompatProgressIndicatorStyle);
		final int buttonWidth = getResources().getDimensionPixelSize(
				R.dimen.actionbar_compat_button_width);
		final int buttonHeight = getResources().getDimensionPixelSize(
				R.dimen.actionbar_compat_height);
		// The indicator is a square half the button's width, and the margins center it. For
		// example, buttonWidth 56 and height 48 give size 28, side margins 14 and a top margin of
		// 10.
		final int progressIndicatorWidth = buttonWidth / 2;
		final LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(
				progressIndicatorWidth, progressIndicatorWidth);
		indicatorLayoutParams.setMargins(
				(buttonWidth - progressIndicatorWidth) / 2,
				(buttonHeight - progressIndicatorWidth) / 2,
				(buttonWidth - progressIndicatorWidth) / 2, 0);
		indicator.setLayoutParams(indicatorLayoutParams);
		// Starts hidden; setRefreshActionItemState swaps it with the button during a refresh.
		indicator.setVisibility(View.GONE);
		indicator.setId(R.id.actionbar_compat_item_refresh_progress);
		llButtonContainer.addView(indicator);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llButtonContainer
				.getLayoutParams();
		// Pins the container holding the button and indicator to the right edge of its parent.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llButtonContainer.setLayoutParams(params);
	}

	/**
	 * While refreshing, the button is hidden and the indicator shown. The button's icon is
	 * recomputed from the up-to-date flag on every call, and the null checks let this run before
	 * setupHomebar.
	 */
	public void setRefreshActionItemState(boolean refreshing) {
		if (actionButton != null) {
			actionButton.setVisibility(refreshing ? View.GONE : View.VISIBLE);
			if (((IJsselmeerApplication)getActivity()
					.getApplication()).getIsUptodate())
				actionButton.setImageResource(R.drawable.vinkje);
			else
				actionButton.setImageResource(R.drawable.ic_action_refresh);
		}
		if (indicator != null)
			indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}


	@Override
	public void onResume() {
		super.onResume();
		((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.GONE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPause() {
		((GalnolorActivity) getActivity()).setAdwhirlVisibility(View.VISIBLE);
		super.onPause();
	}

	/**
	 * Background download and parse of the category feed. Failures are signalled by a null
	 * Response, which onPostExecute checks.
	 */
	private class doRetrieveData extends AsyncTask<Void, Void, Response> {
		private Context context;

		public doRetrieveData(Context context) {
			this.context = context;
		}

		@Override
		protected Response doInBackground(Void... params) {
			ReadGalnolorJSON reader = new ReadGalnolorJSON();
			String language;
			// Requests Dutch data for a Dutch locale and German data for any other language.
			if (getResources().getConfiguration().locale.getLanguage()
					.toLowerCase().equalsIgnoreCase("nl")) {
				language = "nl";
			} else {
				language = "de";
			}
			String feed = reader
					.readFeed("http://feed.example:8066/Home/HoofdCategorieen?lang="
							+ language);
			Response response = null;
			try {
				JsonNode rootNode = new ObjectMapper().readValue(feed,
						JsonNode.class);

				List<Hoofdcategorieen> list = new ArrayList<Hoofdcategorieen>();

				// The feed's hoofdcategorieen can be either an array or a single object. A single
				// object is wrapped into a one-element list so both shapes follow the same path below.
				if (rootNode.get("hoofdcategorieen").isArray()) {
					// The feed is parsed twice: first as a tree to check the shape of
					// hoofdcategorieen, then bound to the typed class.
					response = new ObjectMapper().readValue(feed, Response.class);
					list = response.getHoofdcategorieen();
				} else {
					response = new Response();
					Hoofdcategorieen hoofd = new ObjectMapper()
							.readValue(feed, ResponseObject.class)
							.getHoofdcategorieen();
					list.add(hoofd);
				}
				// Ensures the Response always carries a list, whichever shape the feed had.
				response.setHoofdcategorieen(list);

				// Haal ALLE locaties op
				HashSet<Locaties> locationList = new HashSet<Locaties>();
				for (Hoofdcategorieen l : list) {
					for (Subcategorieen s : l.getSubcategorieen()) {
						for (Locaties loc : s.getLocaties()) {
							loc.setCategorie(s.getTitel());
							loc.setMarkerIcon(s.getIcon());
							locationList.add(loc);
						}
					}
				}
				((IJsselmeerApplication) getActivity().getApplication())
						.setAllLocations(new ArrayList<Locaties>(
								locationList));

				// The raw feed text is stored under "jsondata", and commit writes it synchronously
				// on this background thread.
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				editor.putString("jsondata", feed);
				editor.commit();
				// set lastupdate as string

				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(context);
				// Local time is formatted as year-month-day and 24-hour hour:minute:second.
				String currentTimeString = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(new Date());
				pref.edit().putString("myLastUpdateDate", currentTimeString)
						.commit();

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception makes the result null. Steps completed before the exception, such
				// as setAllLocations, stay in effect.
				response = null;
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setRefreshActionItemState(true);
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			// The download or parsing failed: the loaded data and its status stay.
			if (result == null) {
				setRefreshActionItemState(false);
				Toast.makeText(getActivity(), getString(R.string.locatie_niet_opgeslagen),
						Toast.LENGTH_LONG).show();
				return;
			}
			((IJsselmeerApplication) getActivity().getApplication())
					.setIsUptodate(true);
			// The up-to-date flag is set before the button state is refreshed, so the button shows
			// the check icon.
			setRefreshActionItemState(false);
			((IJsselmeerApplication) getActivity().getApplication())
					.setResponse(result);
			// The flag was just set to true, so this shows "Up-to-date" in light gray.
			txtUpdate.setTextColor(((IJsselmeerApplication) getActivity()
					.getApplication()).getIsUptodate() ? Color.LTGRAY
					: Color.WHITE);
			txtUpdate
					.setText(((IJsselmeerApplication) getActivity()
							.getApplication()).getIsUptodate() ? "Up-to-date"
							: "Update");
			Toast.makeText(getActivity(),
					getString(R.string.nieuwe_data),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_compat_item_refresh:
			if (((IJsselmeerApplication) getActivity()
					.getApplication()).isNetworkAvailable()) {
				// Each click creates a new task, since an AsyncTask instance can execute only
				// once.
				new doRetrieveData(getActivity()).execute();
			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getString(R.string.geen_internet))
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											@SuppressWarnings("unused") int which) {
										dialog.dismiss();
									}
								});
				final AlertDialog alertDialog = builder.create();
				alertDialog.setTitle(getString(R.string.let_op));
				alertDialog.show();
			}
			break;
		case R.id.btnHomeHyperlink:
			((GalnolorActivity) getActivity()).setTab(1);
			// After switching to tab 1, the fragment in realtabcontent is cast to SearchFragment,
			// and its row 0 is opened by calling its list click handler directly with a null list
			// and view.
			SearchFragment sf = (SearchFragment) ((GalnolorActivity) getActivity())
					.getActiveFragment().getSupportFragmentManager()
					.findFragmentById(R.id.realtabcontent);
			sf.onListItemClick(null, null, 0, 0);
			break;
		case R.id.btnZoek:
			((GalnolorActivity) getActivity()).setTab(1);
			break;
		case R.id.btnFavo:
			((GalnolorActivity) getActivity()).setTab(2);
			break;
		}
	}

	@Override
	public void onSizeHasFinished(int width, int height) {
		// For a Dutch locale the left margin is 30% of the width, and otherwise 8%; the top margin
		// is 30% of the height in both cases. For example, width 400 and height 200 give (120, 60)
		// for Dutch and (32, 60) otherwise, with the int cast truncating.
		if (getResources().getConfiguration().locale.getLanguage().toLowerCase()
				.equals("nl")) {
			params.setMargins((int) (width * 0.3), (int) (height * 0.3), 0, 0);
		} else {
			params.setMargins((int) (width * 0.08), (int) (height * 0.3), 0, 0);
		}
		btnHomeHyperlink.setLayoutParams(params);
	}
}
