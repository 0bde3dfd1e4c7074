package nl.galnolor.ijsselmeerapp.ijsselmeer;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import nl.galnolor.ijsselmeerapp.models.Favorites;
import nl.galnolor.ijsselmeerapp.models.Locaties;
import nl.galnolor.ijsselmeerapp.models.Response;

/**
 * Application object that holds the shared location lists and the user's
 * favorites, and sets up the push notifications.
 * 
 */
public class IJsselmeerApplication extends Application {

	public static final String JSONDATA = "jsondata";
	/**
	 * Holds whatever was last set; null until setResponse is called.
	 */
	private Response mResponse;
	/**
	 * Starts false; a null given to the setter is returned as null.
	 */
	private Boolean isUptodate = false;
	private List<Locaties> distanceList;
	private List<Locaties> allLocations;
	private List<Locaties> detailList;
	private Favorites favorites;

	/**
	 * Favorites are read before push setup, so getFavorites is non-null from here on unless
	 * setFavorites is given null.
	 */
	@Override
	public void onCreate() {
		// load the stored favorites
		readFavorites();

		// configures the push notifications service
		AirshipConfigOptions options = AirshipConfigOptions
				.loadDefaultOptions(this);
		// takeOff has to run before any PushManager call below.
		UAirship.takeOff(this, options);
		PushManager.enablePush();

		// Customize the notification builder.
		CustomPushNotificationBuilder nb = new CustomPushNotificationBuilder();
		// The layout ids below must name views inside notification_layout.
		nb.statusBarIconDrawableId = R.drawable.ic_home;
		nb.layout = R.layout.notification_layout;
		nb.layoutIconDrawableId = R.drawable.ic_home;
		nb.layoutIconId = R.id.icon;
		nb.layoutSubjectId = R.id.subject;
		nb.layoutMessageId = R.id.message;
		PushManager.shared().setNotificationBuilder(nb);

		// set the IntentReceiver for the services
		PushManager.shared().setIntentReceiver(IntentReceiver.class);

		// shows the pushservice id in a log message
		PushPreferences prefs = PushManager.shared().getPreferences();
		Log.e("CREATING APID ",
				"My Application onCreate - App APID: " + prefs.getPushId());
	};

	public Response getResponse() {
		return mResponse;
	}

	public void setResponse(Response response) {
		mResponse = response;
	}

	/**
	 * Checks if there is an active network
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True whenever the system reports an active network; its connection state is not checked.
		return activeNetworkInfo != null;
	}

	/**
	 * Returns the Location list that holds the calculated distances.
	 * 
	 * @return
	 */
	public List<Locaties> getDistanceList() {
		// Returns the shared list itself, not a copy; changes made by callers are seen everywhere.
		return distanceList;
	}

	/**
	 * sets the Location list in which all the distances are already calculated.
	 * 
	 * @param distanceList
	 */
	public void setDistanceList(List<Locaties> distanceList) {
		this.distanceList = distanceList;
	}

	/**
	 * return the complete list of Locations
	 * 
	 * @return
	 */
	public List<Locaties> getAllLocations() {
		return allLocations;
	}

	/**
	 * Sets the complete list of Locations
	 * 
	 * @param allLocations
	 */
	public void setAllLocations(List<Locaties> allLocations) {
		this.allLocations = allLocations;
	}

	/**
	 * Returns a favorites object which host favorite objects from the user
	 * 
	 * @return
	 */
	public Favorites getFavorites() {
		return favorites;
	}

	/**
	 * sets the Favorites object.
	 * 
	 * @param favorites
	 */
	public void setFavorites(Favorites favorites) {
		this.favorites = favorites;
	}

	/**
	 * Stores the favorites in a private file
	 */
	public void storeFavorites() {
		// Same file name as readFavorites; MODE_PRIVATE replaces any earlier content. The file is
		// closed also when writing fails.
		try (FileOutputStream fos = this.openFileOutput("GalnolorFavorites",
				Context.MODE_PRIVATE)) {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(favorites);
			os.close();

		} catch (Exception e) {
			// Failures are only printed; callers cannot tell whether the favorites were saved.
			e.printStackTrace();

		}
	}

	/**
	 * Reads the favorites from the private file, or starts with empty
	 * favorites if none could be read
	 */
	public void readFavorites() {
		Favorites fav = null;
		try (FileInputStream fis = this.openFileInput("GalnolorFavorites")) {
			ObjectInputStream is = new ObjectInputStream(fis);
			// The stored object must still deserialize as the current Favorites class, or the read
			// fails and empty favorites are used.
			fav = (Favorites) is.readObject();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		// A missing file or any read error leaves fav null, so favorites is never null after this
		// method.
		if (fav == null) {
			favorites = new Favorites();
		} else {
			favorites = fav;
		}
	}

	/**
	 * return the list used for showing the detailed info of a location
	 * 
	 * @return
	 */
	public List<Locaties> getDetailList() {
		return detailList;
	}

	/**
	 * Sets the detail list
	 * 
	 * @param detailList
	 */
	public void setDetailList(List<Locaties> detailList) {
		this.detailList = detailList;
	}

	public Boolean getIsUptodate() {
		return isUptodate;
	}

	public void setIsUptodate(Boolean isUptodate) {
		this.isUptodate = isUptodate;
	}

}
