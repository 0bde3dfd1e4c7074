package nl.galnolor.ijsselmeerapp.models;

import java.io.Serializable;

/**
 * One location of the feed. The feed's id is its identity, so the same place listed under two
 * subcategories counts once in a set. The natural order is by distance, nearest first.
 */
public class Locaties implements Serializable, Comparable<Locaties> {
	private int id;
	private String naam;
	private String titel;
	private String adres;
	private String plaats;
	private String regio;
	private String afbeelding;
	private double latitude;
	private double longitude;
	// Set by the app, not by the feed.
	private int afstand;
	private String categorie;
	private String markerIcon;
	private Subcategorieen subcategorieen;

	public void setId(int id) {
		this.id = id;
	}

	public String getNaam() {
		return naam;
	}

	public void setNaam(String naam) {
		this.naam = naam;
	}

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public String getAdres() {
		return adres;
	}

	public void setAdres(String adres) {
		this.adres = adres;
	}

	public String getPlaats() {
		return plaats;
	}

	public void setPlaats(String plaats) {
		this.plaats = plaats;
	}

	public String getRegio() {
		return regio;
	}

	public void setRegio(String regio) {
		this.regio = regio;
	}

	public String getAfbeelding() {
		return afbeelding;
	}

	public void setAfbeelding(String afbeelding) {
		this.afbeelding = afbeelding;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the distance in metres
	 */
	public int getAfstand() {
		return afstand;
	}

	public void setAfstand(int afstand) {
		this.afstand = afstand;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public String getMarkerIcon() {
		return markerIcon;
	}

	public void setMarkerIcon(String markerIcon) {
		this.markerIcon = markerIcon;
	}

	/**
	 * @return the subcategory this location was last listed under
	 */
	public Subcategorieen getSubcategorieen() {
		return subcategorieen;
	}

	public void setSubcategorieen(Subcategorieen subcategorieen) {
		this.subcategorieen = subcategorieen;
	}

	@Override
	public int compareTo(Locaties another) {
		return afstand < another.afstand ? -1 : (afstand == another.afstand ? 0 : 1);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Locaties && ((Locaties) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
