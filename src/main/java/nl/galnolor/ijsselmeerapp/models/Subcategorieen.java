package nl.galnolor.ijsselmeerapp.models;

import java.io.Serializable;
import java.util.List;

public class Subcategorieen implements Serializable, Comparable<Subcategorieen> {
    private int aantalLocaties;
    private String icon;
    private int id;
    private String titel;
    private List<Locaties> locaties;
    
    /**
     * @return the aantalLocaties
     */
    public int getAantalLocaties() {
        // Returns the size of the locaties list, not the stored aantalLocaties field. It throws
        // NullPointerException while locaties is null.
        return locaties.size();
    }
    
    /**
     * @param aantalLocaties
     *            the aantalLocaties to set
     */
    public void setAantalLocaties(int aantalLocaties) {
        this.aantalLocaties = aantalLocaties;
    }
    
    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }
    
    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    /**
     * @return the id
     */
    public int getId() {
        return id;
    }
    
    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * @return the titel
     */
    public String getTitel() {
        return titel;
    }
    
    /**
     * @param titel
     *            the titel to set
     */
    public void setTitel(String titel) {
        this.titel = titel;
    }
    
    /**
     * @return the locaties
     */
    public List<Locaties> getLocaties() {
        return locaties;
    }
    
    /**
     * @param locaties
     *            the locaties to set
     */
    public void setLocaties(List<Locaties> locaties) {
        // Each location is pointed back at this subcategory, and Regio relies on that link. A null
        // list throws here.
        for (Locaties l : locaties) {
            l.setSubcategorieen(this);
        }
        this.locaties = locaties;
    }
    
    @Override
    public int hashCode() {
        // titel must be set before this object is put in a hash-based collection.
        return this.titel.hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        return o instanceof Subcategorieen && this.getTitel().equals(((Subcategorieen) o).getTitel());
    }
    
    @Override
    public int compareTo(Subcategorieen another) {
        // Every pair compares equal, so a stable sort such as Collections.sort keeps the existing
        // order.
        return 0;
    }
    
}
