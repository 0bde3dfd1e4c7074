package nl.galnolor.ijsselmeerapp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Subcategorieen;
import nl.galnolor.ijsselmeerapp.module.ImageThreadLoader;

/*
 * A custom adapter to fill the listview with sub-categories row_category
 * The custom viewHolder class is used to reference to the elements in the XML, for better performance.
 * (No need to find a referece every time a listitem is created)
 * 
 * Overrided get count method to indicate all items.
 */

public class SubCategoryAdapter extends ArrayAdapter<Subcategorieen> {

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();	
	}

	private final Activity context;
	private List<Subcategorieen> items;
	private ImageThreadLoader loader;


	public SubCategoryAdapter(Activity context, int textViewResourceId, List<Subcategorieen> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		// One loader per adapter, shared by every row it binds.
		loader = new ImageThreadLoader(context);
	}



	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Shares row_category with CategoryAdapter, and also needs its imgIcon view.
			rowView = context.getLayoutInflater().inflate(R.layout.row_category, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txtAmount = (TextView) rowView.findViewById(R.id.txtSubCatAmount);
			viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txtCategegoryTitle);
			viewHolder.imgIcon= (ImageView) rowView.findViewById(R.id.imgIcon);
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// Fill the row with the icon, title and amount of the sub-category
		Subcategorieen l = items.get(position);
		// There is no empty-name check here, so every row requests icon_url followed by the icon
		// name.
		String imageurl =context.getString(R.string.icon_url) +l.getIcon();
		// The tag is refreshed on every bind, so a recycled row carries the URL of its current
		// sub-category.
		holder.imgIcon.setTag(imageurl);
		loader.displayImage(imageurl, context, holder.imgIcon, R.drawable.marker);

		holder.txtTitle.setText(l.getTitel());
		// The count is shown in brackets, e.g. 4 becomes "(4)".
		holder.txtAmount.setText("(" + l.getAantalLocaties() + ")" );

		return rowView;
	}
	private static class ViewHolder {
		TextView txtTitle, txtAmount;
		ImageView imgIcon;
	}
}
