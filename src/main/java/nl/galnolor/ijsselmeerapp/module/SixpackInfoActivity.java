/*
 * Shows a title-less info screen whose buttons all go to one click handler. Four open web pages
 * through view intents, one builds a pre-addressed e-mail intent shown in an app chooser, and one
 * closes the screen.
 */
package nl.galnolor.ijsselmeerapp.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import nl.galnolor.ijsselmeerapp.ijsselmeer.R;

public class SixpackInfoActivity extends Activity implements OnClickListener{
	
	private Button btnClosure;
	private Button btnFacebook;
	private Button btnTwitter;
	private Button btnLinkedin;
	private ImageButton btnWeb;
	private ImageButton btnMail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title-less window feature has to be requested before setContentView, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_sixpack);
		
		// Each cast must match the widget type in the layout, and a missing id leaves a null that
		// fails when its listener is set below.
		btnClosure=(Button)findViewById(R.id.btnClosure);
		btnFacebook=(Button)findViewById(R.id.btnFacebook);
		btnTwitter=(Button)findViewById(R.id.btnTwitter);
		btnLinkedin=(Button)findViewById(R.id.btnLinkedin);
		btnWeb=(ImageButton)findViewById(R.id.btnWeb);
		btnMail=(ImageButton)findViewById(R.id.btnMail);
		
		//SET OnClickListner
		
		btnClosure.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
		btnLinkedin.setOnClickListener(this);
		btnWeb.setOnClickListener(this);
		btnMail.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		
		// This activity listens to all six buttons, so dispatch is by view id and any other id
		// does nothing.
		switch (v.getId())
		{
		case R.id.btnWeb:
			// ACTION_VIEW with an http URI lets whatever browser or app handles the link open it.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.kestrelstudio.example"));
			startActivity(intent);
			break;
		case R.id.btnClosure:
			finish();
			
			break;
		case R.id.btnFacebook:
			
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/Kestrel-Studio/100000000000001"));
			startActivity(intent);
			
			break;
		case R.id.btnTwitter:
			
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/#!/kestrel_studio"));
			startActivity(intent);
			
			break;
		case R.id.btnLinkedin:
			
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.linkedin.com/company/kestrel-studio"));
			startActivity(intent);
			
			break;
		case R.id.btnMail:
			
			Intent sendmailintent = new Intent( android.content.Intent.ACTION_SEND);   
			sendmailintent.setType( "plain/text" );   
			sendmailintent.putExtra( android.content.Intent.EXTRA_EMAIL,  new String[] {"info@kestrelstudio.example"});   
			sendmailintent.putExtra( android.content.Intent.EXTRA_SUBJECT, "mail kestrel" ); 
			sendmailintent.putExtra( android.content.Intent.EXTRA_TEXT,  "" ); 
			// The chooser asks the user which mail app to use, under the given title, instead of
			// going straight to a default handler.
			startActivity( Intent.createChooser(sendmailintent,"Stuur email" ));
			break;
		}
	}

}
