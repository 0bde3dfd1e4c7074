package nl.galnolor.ijsselmeerapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Locaties;

/*
 * A custom adapter to fill the listview with locations
 * 
 * The custom viewHolder class is used to reference to the elements in the XML, for better performance.
 * (No need to find a referece every time a listitem is created)
 * 
 */

public class DistanceLocationAdapter extends ArrayAdapter<Locaties>{
	private List<Locaties> items;
	private Context context;
	private int resourceId;


	/**
	 * The row layout comes from textViewResourceId, so that layout must contain all four TextView
	 * ids looked up in getView.
	 */
	public DistanceLocationAdapter(Activity context, int textViewResourceId, List<Locaties> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.resourceId=textViewResourceId;
	}

	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Reuse the view
		if (rowView == null) {
			// Get layout inflater
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(resourceId, parent, false);

			// Create new viewholder
			ViewHolder viewHolder = new ViewHolder();
			// Assign reference to textviews in xml
			viewHolder.txtCategory = (TextView) rowView.findViewById(R.id.txtLocationCategory);
			viewHolder.txtSubject = (TextView) rowView.findViewById(R.id.txtLocationAddress);
			viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txtLocationName);
			viewHolder.txtDistance = (TextView) rowView.findViewById(R.id.txtLocationDistance);	
			
			// Stored once at inflation; every later bind reads the same holder back from the tag.
			rowView.setTag(viewHolder);
		}
		// get concerning viewholder
		ViewHolder holder = (ViewHolder) rowView.getTag();

		// Get the location for current position
		Locaties l = items.get(position);

		// Fill (text)view with content of the location
		holder.txtCategory.setText(l.getCategorie());
		// Address and town are joined with a comma, e.g. "Street 1, Town".
		holder.txtSubject.setText(l.getAdres() + ", " + l.getPlaats() );
		holder.txtTitle.setText(l.getTitel());
		// The distance is printed as given with a metre suffix, e.g. 350 becomes "350 m".
		holder.txtDistance.setText(l.getAfstand() + " m");
		return rowView;
	}

	private static class ViewHolder {
		TextView txtTitle, txtSubject, txtCategory, txtDistance;
	}
}
