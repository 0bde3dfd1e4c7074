package nl.galnolor.ijsselmeerapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Hoofdcategorieen;

/*
 * A custom adapter to fill the listview with main-categories
 * The custom viewHolder class is used to reference to the elements in the XML, for better performance.
 * (No need to find a referece every time a listitem is created)
 * 
 */

public class CategoryAdapter extends ArrayAdapter<Hoofdcategorieen> {
	private List<Hoofdcategorieen> items;
	private Context context;
	private int resourceId;


	/**
	 * Rows are always inflated from R.layout.row_category; textViewResourceId only reaches the
	 * superclass.
	 */
	public CategoryAdapter(Activity context, int textViewResourceId, List<Hoofdcategorieen> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}

	/**
	 * Counts from the list passed in, so a null list shows as empty instead of failing.
	 */
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Reuse the view
		if (rowView == null) {
			// Get layout inflater
			rowView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_category, parent, false);

			// Create new viewholder
			ViewHolder viewHolder = new ViewHolder();

			// Assign reference to textview in xml
			viewHolder.txtAmount = (TextView) rowView.findViewById(R.id.txtSubCatAmount);
			viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txtCategegoryTitle);

			// The holder travels with the row view, so a recycled row skips the findViewById
			// lookups.
			rowView.setTag(viewHolder);
		}

		// get concerning viewholder
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// Get the hoofdcategorie for current position
		Hoofdcategorieen cat = items.get(position);
		// Fill (text)view with content of the hoofdcategorie
		holder.txtTitle.setText(cat.getTitel());
		// The location count is shown in brackets, e.g. 12 becomes "(12)".
		holder.txtAmount.setText("(" + cat.getAantalLocaties() + ")" );

		return rowView;
	}

	private static class ViewHolder {
		TextView txtTitle;
		TextView txtAmount;
	}
	
}
