package nl.galnolor.ijsselmeerapp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Locaties;

/*
 * A custom adapter to fill the listview with locations row_category
 * The custom viewHolder class is used to reference to the elements in the XML, for better performance.
 * (No need to find a referece every time a listitem is created)
 * 
 * To search the itemlist the getFilter() method is overwritten
 * This allows the use of the standard .getFilter() function
 * 
 */

public class SearchNameAdapter extends ArrayAdapter<Locaties> {
	private final Activity context;
	private List<Locaties> locationItems;
	private ArrayList<Locaties> originalItems = new ArrayList<Locaties>(); // Originele lijst wordt opgeslagen maar nooit gemanipuleerd
	private final Object mLock = new Object();


	public SearchNameAdapter(Activity context, int textViewResourceId, List<Locaties> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.locationItems = items;
		// The superclass holds the same list object as locationItems, and clear() in
		// publishResults empties it. This separate copy is what every filter pass searches.
		cloneItems(locationItems);

	}
	
	/**
	 * Returns the field itself, not a copy, so changes made by callers affect later filtering.
	 */
	public List<Locaties> returnOriginalList(){
		return originalItems;
	}

	public int getCount() {
		// Uses the same lock as the filter, so a count is never read while the filter swaps the
		// list.
		synchronized (mLock) {
			return locationItems == null ? 0 : locationItems.size();
		}
	}

	public Locaties getItem(int position) {
		synchronized (mLock) {
			return locationItems.get(position);
		}
	}

	/**
	 * Appends to originalItems, so a second call adds duplicates; null input adds nothing.
	 */
	protected void cloneItems(List<Locaties> items) {
		if(items != null){
			Iterator<Locaties> iterator = items.iterator();
			while (iterator.hasNext()) {
				Locaties item = iterator.next();
				originalItems.add(item);
			}
		}
	}

	public Filter getFilter() {
		Filter filter = new Filter() {
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {

				 synchronized (mLock) {
					 // For an empty prefix this is originalItems itself, which is a different list
					 // from the adapter list being cleared below.
					 ArrayList<Locaties> resultItems = (ArrayList<Locaties>) results.values;

					notifyDataSetChanged();
					clear();
					// adding each item back to the adapter
					Iterator<Locaties> iterator = resultItems.iterator();
					while (iterator.hasNext()) {
						Locaties item = iterator.next();
						add(item);
					}

				}
			}

			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {
						results.values = originalItems;
						results.count = originalItems.size();
					}
				} else {
					synchronized (mLock) {
						// Both the prefix and the titles are lowercased, so matching ignores case.
						String prefixString = prefix.toString().toLowerCase();


						// originele lijst wordt gekloond, zodat er geen wijzigingen op worden gemaakt
						ArrayList<Locaties> filteredItems = new ArrayList<Locaties>();
						ArrayList<Locaties> localItems = new ArrayList<Locaties>();
						localItems.addAll(originalItems);

						final int count = localItems.size();

						for (int i = 0; i < count; i++) {
							Locaties locationItem = localItems.get(i);

							// Als text begint met de input
							String locationItemText = locationItem.getTitel().toString().toLowerCase();

							// A title matches if it, or any space-separated word in it, starts
							// with the prefix, e.g. "ha" matches "Harbour" and "Old harbour" but
							// not "Shale".
							if (locationItemText.startsWith(prefixString)) {
								filteredItems.add(locationItem);
							} else {
								// Of als text een woord bevat die begint

								final String[] words = locationItemText.split(" ");
								final int wordCount = words.length;
								for (int k = 0; k < wordCount; k++) {
									if (words[k].startsWith(prefixString)) {
										filteredItems.add(locationItem);
										// Stops after the first matching word, so a title is added
										// at most once.
										break;
									}
								}
							}
						}
						// Gefilterde lijst wordt gereturned
						results.values = filteredItems;
						results.count = filteredItems.size();

					}
				}
				return results;


			}
		};
		return filter;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = context.getLayoutInflater().inflate(R.layout.row_category, parent, false);
			ImageView imgArrow = (ImageView) rowView.findViewById(R.id.imgArrow);
			// INVISIBLE keeps the arrow's space in the row_category layout; it is only set at
			// inflation.
			imgArrow.setVisibility(View.INVISIBLE);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txtCategegoryTitle);
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// Fill the row with the title of the location
		Locaties l = locationItems.get(position);
		holder.txtTitle.setText(l.getTitel());
		return rowView;
	}


	private static class ViewHolder {
		TextView txtTitle;
	}
}
