package nl.galnolor.ijsselmeerapp.models;

/**
 * Shape of a feed that holds one Hoofdcategorieen object instead of an array.
 */
public class ResponseObject {
	private Hoofdcategorieen hoofdcategorieen;

	/**
	 * @return the hoofdcategorieen
	 */
	public Hoofdcategorieen getHoofdcategorieen() {
		return hoofdcategorieen;
	}

	/**
	 * @param hoofdcategorieen
	 *            the hoofdcategorieen to set
	 */
	public void setHoofdcategorieen(Hoofdcategorieen hoofdcategorieen) {
		this.hoofdcategorieen = hoofdcategorieen;
	}
}
