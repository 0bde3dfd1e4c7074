/*
 * Shows one entry of the application's detail list, picked by the intent's "position" extra, so
 * callers set that list before starting the screen; each click on the add button stores the
 * favorites.
 */
package nl.galnolor.ijsselmeerapp.ijsselmeer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import nl.galnolor.ijsselmeerapp.models.Locaties;

/**
 * Shows one location of the application's detail list, at the extra "position", and adds it to
 * the favorites.
 */
public class DetailActivity extends Activity implements View.OnClickListener {
	private Locaties location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_info);
		// A missing extra reads as 0, the first entry; an index past the list's end makes get
		// throw.
		location = ((IJsselmeerApplication) getApplication()).getDetailList().get(
				getIntent().getIntExtra("position", 0));
		((TextView) findViewById(R.id.txtName)).setText(location.getNaam());
		((TextView) findViewById(R.id.txtAddress)).setText(location.getAdres());
		((TextView) findViewById(R.id.txtCity)).setText(location.getPlaats());
		findViewById(R.id.btnAddFavo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		IJsselmeerApplication app = (IJsselmeerApplication) getApplication();
		// The result of add picks the toast, and the favorites are stored even when nothing was
		// added.
		boolean added = app.getFavorites().getFavoriteLocations().add(location);
		Toast.makeText(this, added ? R.string.favoritSucces : R.string.favoritFailure,
				Toast.LENGTH_SHORT).show();
		app.storeFavorites();
	}
}
