package nl.galnolor.ijsselmeerapp.models;

import java.util.List;

/**
 * A main category of the feed, holding its subcategories.
 */
public class Hoofdcategorieen {
	private String titel;
	private List<Subcategorieen> subcategorieen;

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public List<Subcategorieen> getSubcategorieen() {
		return subcategorieen;
	}

	public void setSubcategorieen(List<Subcategorieen> subcategorieen) {
		this.subcategorieen = subcategorieen;
	}

	/**
	 * @return the number of locations over all subcategories
	 */
	public int getAantalLocaties() {
		int aantal = 0;
		for (Subcategorieen s : subcategorieen) {
			aantal += s.getAantalLocaties();
		}
		return aantal;
	}
}
