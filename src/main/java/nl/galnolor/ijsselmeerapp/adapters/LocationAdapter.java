package nl.galnolor.ijsselmeerapp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.galnolor.ijsselmeerapp.ijsselmeer.R;
import nl.galnolor.ijsselmeerapp.models.Locaties;
import nl.galnolor.ijsselmeerapp.module.ImageThreadLoader;

/*
 * A custom adapter to fill the listview with Locaties row_favo
 * 
 * The custom viewHolder class is used to reference to the elements in the XML, for better performance.
 * (No need to find a referece every time a listitem is created)
 * 
 * To enhance loading times, images are loaded in another thread
 * First the image url is set as tag of the imageview
 * Meanwhile another thread is loading the image.
 */

public class LocationAdapter extends ArrayAdapter<Locaties>{
	private final Activity context;
	private ImageThreadLoader loader;
	private List<Locaties> items;


	public LocationAdapter(Activity context, int textViewResourceId, List<Locaties> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		// One loader per adapter, shared by every row it binds.
		loader = new ImageThreadLoader(context);
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Reuse the view
		if (rowView == null) {
			// Get layout inflater
			rowView = context.getLayoutInflater().inflate(R.layout.row_favo, parent, false);

			// Create new viewholder
			ViewHolder viewHolder = new ViewHolder();
			// Assign reference to textviews in xml (select the title to enable its marquee effect)
			viewHolder.txtSubject = (TextView) rowView.findViewById(R.id.txt_subject);
			viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txt_title);
			viewHolder.txtAddress = (TextView) rowView.findViewById(R.id.txt_address);
			viewHolder.imgIcon= (ImageView) rowView.findViewById(R.id.img_icon);
			// Set once at inflation; recycled rows keep the selected state, so the marquee keeps
			// running.
			viewHolder.txtTitle.setSelected(true); 


			rowView.setTag(viewHolder);
		}
		// get concerning viewholder
		ViewHolder holder = (ViewHolder) rowView.getTag();

		// Get the location for current position
		Locaties l = items.get(position);

		// Fill (text)view with content of the location
		String imageurl =context.getString(R.string.baseurl) +l.getAfbeelding();
		// The tag is set on every bind, including the placeholder case, so a recycled view never
		// keeps the URL of its previous row.
		holder.imgIcon.setTag(imageurl);
		// An empty file name shows home_pic instead of requesting the bare base URL.
		// getAfbeelding() must not return null, or this call throws.
		if(l.getAfbeelding().equals(""))
			holder.imgIcon.setImageResource(R.drawable.home_pic);
		else
			loader.displayImage(imageurl, context, holder.imgIcon, 0);

		holder.txtSubject.setText(l.getCategorie());
		holder.txtTitle.setText(l.getTitel() );
		holder.txtAddress.setText(l.getAdres() +", " + l.getPlaats());
		return rowView;
	}

	private static class ViewHolder {
		TextView txtTitle, txtSubject, txtAddress;
		ImageView imgIcon;
	}
}
