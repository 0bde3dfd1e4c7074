/*
 * Groups locations under a region name and regroups them by subcategory. Equality and hashing go
 * by name, and getSubcategorieens builds one new Subcategorieen per distinct title, holding only
 * this region's locations for that title.
 */
package nl.galnolor.ijsselmeerapp.models;

import java.util.ArrayList;
import java.util.List;

public class Regio implements Comparable<String> {

	private List<Locaties> locaties;

	public List<Locaties> getLocaties() {
		return locaties;
	}

	public void setLocaties(List<Locaties> locaties) {
		this.locaties = locaties;
	}

	private String naam;

	public Regio(String naam) {
		this.naam = naam;
	}

	public String getNaam() {
		return naam;
	}

	public void setNaam(String naam) {
		this.naam = naam;
	}

	@Override
	public boolean equals(Object o) {
		super.equals(o);
		return ((Regio) o).getNaam().equals(this.getNaam());
	}

	@Override
	public int hashCode() {
		return naam.hashCode();
	}

	/**
	 * Orders against a bare name string, not another Regio, using String's lexicographic order.
	 */
	public int compareTo(String another) {
		return getNaam().compareTo(another);
	}

	public List<Subcategorieen> getSubcategorieens() {
		List<Subcategorieen> tmpList = new ArrayList<Subcategorieen>();
		for (Locaties loc : locaties) {
			// contains uses Subcategorieen.equals, so subcategories that share a title count once,
			// and the first one seen supplies the title and icon.
			if (!tmpList.contains(loc.getSubcategorieen())) {
				tmpList.add(loc.getSubcategorieen());
			}
		}
		List<Subcategorieen> finalList = new ArrayList<Subcategorieen>();
		for (Subcategorieen subcategorieen : tmpList) {
			Subcategorieen tmpSc = new Subcategorieen();
			tmpSc.setTitel(subcategorieen.getTitel());
			tmpSc.setIcon(subcategorieen.getIcon());
			// setLocaties also points each matched location back at this copy, replacing its
			// previous subcategory.
			tmpSc.setLocaties(getLocationsForSubcategory(subcategorieen));
			finalList.add(tmpSc);
		}
		return finalList;
	}

	public List<Locaties> getLocationsForSubcategory(Subcategorieen cat) {
		List<Locaties> tmpList = new ArrayList<Locaties>();
		for (Locaties loc : getLocaties()) {
			// Compares by equals, so that subcategories of the same title are one.
			if (cat.equals(loc.getSubcategorieen())) {
				tmpList.add(loc);
			}
		}
		return tmpList;
	}
}
