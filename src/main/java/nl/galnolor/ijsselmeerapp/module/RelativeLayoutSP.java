/*
 * Passes each size this layout is given to the one listener set on it, right after the layout
 * records that size.
 */
package nl.galnolor.ijsselmeerapp.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size to a listener once it is known.
 */
public class RelativeLayoutSP extends RelativeLayout {

	public interface OnSizeHasFinishedListener {
		void onSizeHasFinished(int width, int height);
	}

	private OnSizeHasFinishedListener listener;

	public RelativeLayoutSP(Context context) {
		super(context);
	}

	public RelativeLayoutSP(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutSP(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeHasFinishedListener(OnSizeHasFinishedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This runs at every size change, not only the first; a listener set after layout hears
		// nothing until the size changes again, and with none set the change goes unreported.
		if (listener != null) {
			listener.onSizeHasFinished(w, h);
		}
	}
}
