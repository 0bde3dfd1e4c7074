package nl.galnolor.ijsselmeerapp.models;

import java.util.List;

/**
 * Holds the parsed feed. A single-object feed is wrapped by SplashActivity into a one-element list
 * here.
 */
public class Response {
	private List<Hoofdcategorieen> hoofdcategorieen;

	/**
	 * @return the hoofdcategorieen
	 */
	public List<Hoofdcategorieen> getHoofdcategorieen() {
		return hoofdcategorieen;
	}

	/**
	 * @param hoofdcategorieen
	 *            the hoofdcategorieen to set
	 */
	public void setHoofdcategorieen(List<Hoofdcategorieen> hoofdcategorieen) {
		this.hoofdcategorieen = hoofdcategorieen;
	}
}
