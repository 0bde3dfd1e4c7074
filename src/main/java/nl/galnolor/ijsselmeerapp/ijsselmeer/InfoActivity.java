package nl.galnolor.ijsselmeerapp.ijsselmeer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import nl.galnolor.ijsselmeerapp.module.SixpackInfoActivity;

/**
 * This Activity is started for showing dialog information about the application
 * the user can use this dialog to jump to the info screen about the developers
 * (SixpackInfoActivity)
 * 
 */
public class InfoActivity extends Activity implements View.OnClickListener {
	private ImageButton btnClosure;
	private Button btnDevelopers;
	private TextView txtInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// removes the window title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must follow requestWindowFeature; requesting a window feature after content is set
		// throws.
		setContentView(R.layout.info_app);

		btnClosure = (ImageButton) findViewById(R.id.btnCloseInfo);
		btnClosure.setOnClickListener(this);

		btnDevelopers = (Button) findViewById(R.id.btnOverOntwikkelaar);
		btnDevelopers.setOnClickListener(this);

		// makes sure the hyperlinks can be clicked
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtInfo.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	public void onClick(View v) {
		// Only the two buttons registered in onCreate use this listener.
		switch (v.getId()) {
		case R.id.btnCloseInfo:
			// Closes this dialog and returns to the screen that opened it.
			finish();
			break;
		case R.id.btnOverOntwikkelaar:
			// launches the Sixpack info screen
			Intent intent = new Intent(this, SixpackInfoActivity.class);
			// This activity stays on the back stack, so closing the developer screen returns here.
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
