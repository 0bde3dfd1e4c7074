package nl.galnolor.ijsselmeerapp.models;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Favorites.java<br/>
 * <br/>
 * Purpose: Serializable object to save and use as the favorite object by ImageButtonAdapter and BookmarkFragment.
 */
public class Favorites implements Serializable {
	/**
	 * A set keeps each location once by Locaties equality. The setter replaces the whole set
	 * rather than merging.
	 */
	private HashSet<Locaties> favoriteLocations = new HashSet<Locaties>();

	/**
	 * @return the favoriteLocations
	 */
	public HashSet<Locaties> getFavoriteLocations() {
		return favoriteLocations;
	}

	/**
	 * @param favoriteLocations the favoriteLocations to set
	 */
	public void setFavoriteLocations(HashSet<Locaties> favoriteLocations) {
		this.favoriteLocations = favoriteLocations;
	}
}
