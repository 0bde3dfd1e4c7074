package nl.galnolor.ijsselmeerapp.ijsselmeer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import nl.galnolor.ijsselmeerapp.models.Hoofdcategorieen;
import nl.galnolor.ijsselmeerapp.models.Locaties;
import nl.galnolor.ijsselmeerapp.models.ReadGalnolorJSON;
import nl.galnolor.ijsselmeerapp.models.Response;
import nl.galnolor.ijsselmeerapp.models.ResponseObject;
import nl.galnolor.ijsselmeerapp.models.Subcategorieen;
import nl.galnolor.ijsselmeerapp.module.ImageThreadLoader;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * SplashActivity.java<br/>
 * <br/>
 * Purpose: Builds the splash screen and retrieves + parses the JSON data.
 */
public class SplashActivity extends Activity {

	/**
	 * The time in ms. the splash screens show up.
	 */
	private int mSplashTime = 2000;
	//Flags if the data has been loaded
	private volatile boolean isDataLoaded = false;
	//The outcome of the JSON parsing
	private Response mResponse;
	//this queue holds the pictures being needed for the application.
	private LinkedList<String> mPendingImagesRequests = new LinkedList<String>();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
	}

	// The intent holds the main activity.
	private Intent intent;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The splash thread and the loading start once; a later resume finds them running.
		if (intent != null) {
			return;
		}

		// The intent holds the main activity.
		intent = new Intent(SplashActivity.this, GalnolorActivity.class);

		// Set the splashThread so it waits for the data to be collected and a
		// minimum of splash screen time and then starts the actual application.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					// The loop ends only when the data is loaded and more than mSplashTime ms have
					// passed. With 2000 ms and 100 ms steps, the earliest exit is after 21 sleeps
					// (2100 ms), even if the data is already there.
					while (!(isDataLoaded && waited > mSplashTime)) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// finally also runs after an interruption, so the main activity is started
					// even when the wait is cut short, unless the splash screen was left or the
					// alert below started it already.
					if (!isFinishing()) {
						finish();
						startActivity(intent);
					}
				}
			}
		};
		// The thread starts before any loading begins, so the minimum splash time counts from
		// onResume, not from when the data arrives.
		splashThread.start();

		//Check if the user has internet connection.
		if (((IJsselmeerApplication) getApplication()).isNetworkAvailable()) {
			//Check if it is still needed to update the data to a newer version, only if there is internet connection!
			retrieveMyLastUpdate();
		} else {
			//Check if there isn't already application content in shared preferences.
			if (isSharedPreferences()) {
				//Retrieve the shared preferences if still available.
				retrieveSharedPreferences();
				//No updates available while no internet.
				((IJsselmeerApplication) getApplication()).setIsUptodate(false);
			} else {
				//No shared preferences retrieved yet.
				mResponse = null;
				//Retrieve local file.
				String content = "";
				// Any language other than "nl" falls back to the German file.
				if (getResources().getConfiguration().locale.getLanguage().toLowerCase().equalsIgnoreCase("nl")) {
					//Dutch
					content = ReadGalnolorJSON.readRawTextFile(SplashActivity.this, R.raw.nauparjson_nl);
				} else {
					//German
					content = ReadGalnolorJSON.readRawTextFile(SplashActivity.this, R.raw.nauparjson_de);
				}
				// If parsing fails, mResponse stays null and the dialog below is shown instead of
				// the data path.
				try {
					//Parse the Json data.
					mResponse = new ObjectMapper().readValue(content, Response.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//Check if the Json data was parsed right.
				if (mResponse != null) {
					//Data parsed, set the SharedPreferences for future usage.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = prefs.edit();
					// This is the same "jsondata" key that isSharedPreferences reads, so later
					// offline starts use this copy instead of the bundled file.
					editor.putString("jsondata", content);
					editor.commit();
					//Set the data for application.
					((IJsselmeerApplication) getApplication()).setResponse(mResponse);
					//Build all locations list
					buildAllLocationsList();
					//Flag data as loaded.
					isDataLoaded = true;
				} else {
					//Something went wrong, display message.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.locatie_niet_opgeslagen))
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								// This path starts the main activity itself; isDataLoaded then only
								// ends the splash thread.
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.dismiss();
									startActivity(intent);
									SplashActivity.this.finish();
									isDataLoaded = true;
								}
							});
					AlertDialog alert = builder.create();
					alert.setTitle(getString(R.string.let_op));
					alert.show();
				}
			}
		}
	}

	/**
	 * Builds the list of unique locations that is used for displaying on the map etc.
	 */
	private void buildAllLocationsList() {
		//Set the JsonData...
		((IJsselmeerApplication) getApplication()).setResponse(mResponse);
		//Get the hoofdcategorieen 
		List<Hoofdcategorieen> list = mResponse.getHoofdcategorieen();
		//Initialize the HashSet to prevent equal locations to exist twice.
		HashSet<Locaties> allLocations = new HashSet<Locaties>();
		//Loop and add
		for (Hoofdcategorieen l : list) {
			// When one Locaties instance appears under several subcategories, the icon and title
			// of the last one visited stay on it.
			for (Subcategorieen s : l.getSubcategorieen()) {
				for (Locaties loc : s.getLocaties()) {
					loc.setMarkerIcon(s.getIcon());
					loc.setCategorie(s.getTitel());
					allLocations.add(loc);
				}
			}
		}
		//Set the unique locations list to the application.
		((IJsselmeerApplication) getApplication()).setAllLocations(new ArrayList<Locaties>(allLocations));
	}

	/**
	 * Checks if the current application data on this device is already from today.
	 * @return is it the last update.
	 */
	private boolean isUptoDate() {
		// Only the calendar day counts. Any time on the same yyyy-MM-dd as the stored value is up
		// to date, and a value that fails to parse returns false.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		//Get last update.
		String lastUpdate = prefs.getString("myLastUpdateDate", "2012-11-20");
		//Make SimpleDateFormat for date string with dash.
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
		//Get the current date.
		Date now = new Date(System.currentTimeMillis());
		try {
			//Parse the date.
			Date d = spf.parse(lastUpdate);
			// Parsing and reformatting normalises the stored string into the same form as today's
			// date before comparing.
			String s1 = spf.format(d);
			String snow = spf.format(now);
			//Check if it is still the same date
			return s1.equals(snow);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Starts an async task to retrieve the data locally.
	private void retrieveSharedPreferences() {
		new doRetrieveSharedPreferences().execute();
	}

	// Starts an async task to retrieve the last update and retrieves it.
	private void retrieveMyLastUpdate() {
		new doRetrieveMyLastUpdate().execute();
	}

	// Starts an async task to retrieve the data.
	public void retrieveData() {
		new doRetrieveData(SplashActivity.this).execute();
	}

	/**
	 * Checks if there is any online data stored in local SharedPreferences.
	 * @return isDataStored
	 */
	private boolean isSharedPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Reset first, so an exception while reading leaves no cached data. This method also loads
		// mResponse, which buildAllLocationsList reads afterwards.
		mResponse = null;
		String feed;
		try {
			// Without stored data, the default "failure" is not valid JSON. readValue then throws
			// and the method returns false.
			feed = prefs.getString("jsondata", "failure");

			JsonNode root = new ObjectMapper().readValue(feed, JsonNode.class);
			List<Hoofdcategorieen> listCat = new ArrayList<Hoofdcategorieen>();
			// The feed's hoofdcategorieen is either an array or a single object. Both shapes end as
			// a Response holding a list.
			if (root.get("hoofdcategorieen").isArray()) {
				mResponse = new ObjectMapper().readValue(feed, Response.class);
				listCat = mResponse.getHoofdcategorieen();
			} else {
				mResponse = new Response();
				Hoofdcategorieen hoofd = new ObjectMapper().readValue(feed, ResponseObject.class)
						.getHoofdcategorieen();
				listCat.add(hoofd);
			}
			mResponse.setHoofdcategorieen(listCat);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mResponse != null;
	}

	/**
	 * This AsyncTask loads an image in the background from a given URL.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Void> {

		//First pretend this task is null.
		private DownloadImageTask mDownloadImageTask = null;
		//Create a local ImageThreadLoader.
		ImageThreadLoader imageLoader = new ImageThreadLoader(SplashActivity.this);


		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(String... imageUrl) {

			//Check if the imageUrl is not null..
			if (imageUrl[0] != null) {
				//Load the image.
				imageLoader.getBitmap(imageUrl[0]);
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			// Each finished task takes the next queued URL, so the chains started in
			// doRetrieveData run until the queue is empty. A task that finds it empty marks the
			// data as loaded.
			super.onPostExecute(result);
			// Check if there are still images to be downloaded in the queue.
			if (!mPendingImagesRequests.isEmpty()) {
				//Request a next image to be added to the Threaded image queue.
				mDownloadImageTask = new DownloadImageTask();
				// poll removes the URL from the head of the queue.
				mDownloadImageTask.execute(mPendingImagesRequests.poll());
			} else {
				//All images that could be loaded are loaded. Data is loaded.
				isDataLoaded = true;
			}
		}
	}

	/**
	 * This AsyncTask Retrieves the data from the URL.
	 */
	private class doRetrieveData extends AsyncTask<Void, Void, Response> {


		//The context used for the shared preferences.
		private Context context;

		/**
		 * Constructor with the context as parameter.
		 * @param context
		 */
		public doRetrieveData(Context context) {
			this.context = context;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Response doInBackground(Void... params) {

			//Create a ReadGalnolorJSON to retrieve the JSON data from the URL.
			ReadGalnolorJSON read = new ReadGalnolorJSON();
			//Find the correct locale, Dutch or German.
			String deNed;
			// Same language rule as the offline path; the feed URL ends in "nl" or "de".
			if (getResources().getConfiguration().locale.getLanguage().toLowerCase().equalsIgnoreCase("nl")) {
				//Dutch
				deNed = "nl";
			} else {
				//German
				deNed = "de";
			}
			//Retrieve the data from the correct URL.
			String feed = read.readFeed(getString(R.string.feed_url) + deNed);
			//Initialize Response object;
			Response localResponse = null;

			// If the download or parsing fails, the stored copy is used instead, as offline.
			try {
				//Map the JSON data to a new JSON Tree
				JsonNode root = new ObjectMapper().readValue(feed, JsonNode.class);
				//Initialize the list of Hoofdcategorieen
				List<Hoofdcategorieen> listCat = new ArrayList<Hoofdcategorieen>();
				//Check if the hoofdcategorieen node is a JsonNode Array.
				if (root.get("hoofdcategorieen").isArray()) {
					// more JSON data
					localResponse = new ObjectMapper().readValue(feed, Response.class);
					listCat = localResponse.getHoofdcategorieen();
				} else {
					// Only one category, base is Response, which holds the list so build it manually
					localResponse = new Response();
					Hoofdcategorieen hoofd = new ObjectMapper().readValue(feed, ResponseObject.class)
							.getHoofdcategorieen();
					//Add it to the list.
					listCat.add(hoofd);
				}
				//Put all the hoofdcategorieen in the Response Object.
				localResponse.setHoofdcategorieen(listCat);

				//HashSet to prevent duplicate Locations to be saved.
				HashSet<Locaties> allLocations = new HashSet<Locaties>();

				//Loop all hoofdcategorieen.
				for (Hoofdcategorieen l : listCat) {
					//Loop all categories in Hoofdcategorie
					for (Subcategorieen s : l.getSubcategorieen()) {
						//Add the category icon to the pendingImagesRequests queue
						mPendingImagesRequests.add(getString(R.string.icon_url) + s.getIcon());
						//Loop all locations in subcategory
						for (Locaties loc : s.getLocaties()) {
							// Icon and title are set before the HashSet check, so repeated
							// locations are tagged too. Only the first accepted occurrence queues
							// its picture.
							loc.setCategorie(s.getTitel());
							loc.setMarkerIcon(s.getIcon());
							//Add it to unique locations list.
							if (allLocations.add(loc)) {
								//Check if there is a picture with current location and add it to the mPendingImageRequests queue.
								if (loc.getAfbeelding() != null && !loc.getAfbeelding().equals(""))
									mPendingImagesRequests.add(getString(R.string.baseurl) + loc.getAfbeelding());
							}
						}
					}
				}
				//Load the first 80 images Async to prevent an unresponsive UI.
				for (int j = 0; j < 80; j++) {
					// poll returns null once fewer than 80 URLs are queued, and those tasks skip
					// the download. Every task continues the queue from its onPostExecute.
					new DownloadImageTask().execute(mPendingImagesRequests.poll());
				}
				//All unique locations are moved to the application.
				((IJsselmeerApplication) getApplication()).setAllLocations(new ArrayList<Locaties>(allLocations));

				//Get the default shared prefs.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				//Put the JSON data locally.
				SharedPreferences.Editor editor = prefs.edit();
				// Reached only after parsing succeeded, so a failed download keeps the previous
				// cached copy and date.
				editor.putString("jsondata", feed);
				editor.commit();
				//Set the latest successful update of application's data.
				// Stored in the same yyyy-MM-dd form that isUptoDate compares against.
				String currentDateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
				prefs.edit().putString("myLastUpdateDate", currentDateString).commit();

				//Flag the application data as Uptodate.
				((IJsselmeerApplication) getApplication()).setIsUptodate(true);

			} catch (Exception e) {
				e.printStackTrace();
				// Nothing new was loaded, so no pictures are fetched: the copy that
				// isSharedPreferences read, if any, is used and the splash screen ends.
				((IJsselmeerApplication) getApplication()).setIsUptodate(false);
				localResponse = mResponse;
				if (mResponse != null) {
					buildAllLocationsList();
				}
				isDataLoaded = true;
			}

			return localResponse;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Response result) {
			// Runs on the UI thread; result is the stored copy, or null, when the download or
			// parsing failed.
			super.onPostExecute(result);
			//Set the Response to the application.
			((IJsselmeerApplication) getApplication()).setResponse(result);
		}
	}

	/**
	 * This AsyncTask Retrieves the data from the SharedPreferences.
	 */
	private class doRetrieveSharedPreferences extends AsyncTask<Void, Void, Void> {

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			//Build all locations
			buildAllLocationsList();

			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			// Set only after the background build has finished, so the splash thread also waits
			// for the locations list.
			super.onPostExecute(result);
			//The data is loaded, which is true at this point.
			isDataLoaded = true;

		}

	}

	/**
	 * This AsyncTask checks if the latest update of application's data is today or need to be updated.
	 */
	private class doRetrieveMyLastUpdate extends AsyncTask<Void, Void, Boolean> {

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Boolean doInBackground(Void... arg0) {
			//First check if the data is still uptodate.
			return isUptoDate();
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// isSharedPreferences runs before result is checked. It fills mResponse, which
			// buildAllLocationsList needs.
			super.onPostExecute(result);
			//Settings the result in the application.
			((IJsselmeerApplication) getApplication()).setIsUptodate(result);

			//Check if the the shared preferences contain data and if it is already uptodate.
			if (isSharedPreferences() && result) {

				buildAllLocationsList();
				isDataLoaded = true;

			} else {
				// If not, get the data from the online source.
				// Set Uptodate to true before retrieving; a failed download sets it back to false.
				((IJsselmeerApplication) getApplication()).setIsUptodate(true);
				retrieveData();
			}

		}

	}
}
