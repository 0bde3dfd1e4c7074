/*
 * Shows the sort layout in a title-less dialog that fills the width, wraps its content height and
 * is shifted vertically by a given offset.
 */
package nl.galnolor.ijsselmeerapp.utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import nl.galnolor.ijsselmeerapp.ijsselmeer.R;

public class SortDialog extends Dialog {

	private int yLocation;
	
	
	public SortDialog(Context context, int yLocation) {
		super(context);
		this.yLocation = yLocation;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sort_dialog);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    params.width = WindowManager.LayoutParams.FILL_PARENT;
	    // The offset is doubled and negated: yLocation 60 gives params.y = -120.
	    params.y = -(yLocation *2);
		
		this.getWindow().setAttributes(params);
	}

}
