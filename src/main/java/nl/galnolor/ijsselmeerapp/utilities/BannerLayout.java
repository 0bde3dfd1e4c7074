/*
 * Builds a banner strip that stacks an AdWhirl ad view and a ViewFlipper of local banner images,
 * and switches between them as connectivity changes. A broadcast receiver registered in
 * createBanner asks the application whether the network is available. When it is not, the ads are
 * hidden and the flipper cycles the local images. When ads are added while online, a hierarchy
 * listener hides and stops the flipper. The flag isViewFlipperVisible is shared by the receiver
 * and that listener. The receiver is unregistered when the view leaves its window.
 */
package nl.galnolor.ijsselmeerapp.utilities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;

import nl.galnolor.ijsselmeerapp.ijsselmeer.IJsselmeerApplication;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;

public class BannerLayout extends RelativeLayout implements AdWhirlInterface,
		OnClickListener {

	private Context mContext;
	private AdWhirlLayout mAdWhirl;
	private ViewFlipper flipper;
	private BroadcastReceiver networkStateReceiver;
	/**
	 * Minimum ad image size in pixels: 48 dp for the height and the full display width, both set
	 * in createBanner.
	 */
	private int scaledHeight;
	private int scaledWidth;

	private boolean isViewFlipperVisible = false;

	/**
	 * Each holder pairs a drawable shown in the flipper with a poster drawable kept as that
	 * image's tag. All four posters here are the same splash drawable.
	 */
	private BannerImageHolder[] bannerHolder = {
			new BannerImageHolder(R.drawable.banner1, R.drawable.splash),
			new BannerImageHolder(R.drawable.banner2, R.drawable.splash),
			new BannerImageHolder(R.drawable.banner3, R.drawable.splash),
			new BannerImageHolder(R.drawable.banner4, R.drawable.splash) };
	private static final int FLIPPER_INTERVAL = 10000;

	public BannerLayout(Context context) {
		super(context);
		mContext = context;
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createBanner();
	}

	public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		createBanner();
	}

	private void createBanner() {
		// The context is cast to Activity, so this view must be inflated by an Activity or the
		// cast throws.
		mAdWhirl = new AdWhirlLayout((Activity) mContext,
				mContext.getString(R.string.adwhirl_key));

		// Init AdWhirl adlistener
		mAdWhirl.setAdWhirlInterface(this);

		float density = getResources().getDisplayMetrics().density;

		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		@SuppressWarnings("deprecation")
		int displayWidth = display.getWidth();

		// Set standard AdWhirl height, width
		// Changes are made below
		scaledHeight = ((int) (48 * density + 0.5f));
		scaledWidth = displayWidth;

		mAdWhirl.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

			public void onChildViewRemoved(View parent, View child) {
			}

			public void onChildViewAdded(View parent, View child) {
				if (child instanceof RelativeLayout) {
					RelativeLayout banner = (RelativeLayout) child;
					banner.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));

					if (banner.getChildAt(0) instanceof ImageView) {
						ImageView im = (ImageView) banner.getChildAt(0);
						im.setMinimumHeight(scaledHeight);
						im.setMinimumWidth(scaledWidth);
						im.setScaleType(ScaleType.FIT_XY);
					}
				}

				// While online the flag is false, so each new ad child hides and stops the
				// flipper. Offline the flag is true and the local banners keep running.
				if (!isViewFlipperVisible) {
					flipper.setVisibility(View.INVISIBLE);
					flipper.stopFlipping();
				}
			}
		});

		addView(mAdWhirl);

		// The flipper is added after the ad layout, so as the later child of this RelativeLayout
		// it is drawn over it.
		flipper = new ViewFlipper(mContext);
		flipper
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
		initViewFlipper();
		// The interval is in milliseconds, so each local banner stays for ten seconds.
		flipper.setFlipInterval(FLIPPER_INTERVAL);
		addView(flipper);

		networkStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.w("Network Listener", "Network Type Changed");
				// This runs on every connectivity change. With no network it shows the cycling
				// local banners. Otherwise it shows the ads again and clears the flag, so the next
				// ad added hides the flipper.
				if (!((IJsselmeerApplication) ((Activity) mContext)
						.getApplication()).isNetworkAvailable()) {
					mAdWhirl.setVisibility(View.INVISIBLE);
					isViewFlipperVisible = true;
					flipper.setVisibility(View.VISIBLE);
					flipper.startFlipping();
				} else {
					mAdWhirl.setVisibility(View.VISIBLE);
					isViewFlipperVisible = false;
				}
			}
		};

		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);

		// The receiver is bound to the hosting context, so it has to be unregistered in
		// onDetachedFromWindow to avoid leaking it.
		mContext.registerReceiver(networkStateReceiver, filter);
	}

	@Override
	public void adWhirlGeneric() {

	}

	private void initViewFlipper() {

		for (BannerImageHolder holder : bannerHolder) {

			ImageView iv = new ImageView(mContext);
			iv.setImageDrawable(getResources().getDrawable(
					holder.getBannerImage()));
			iv.setTag(holder.getBannerPoster());
			// Each image uses the scaled size computed in createBanner, so initViewFlipper must
			// run after those fields are set.
			iv.setLayoutParams(new LayoutParams(scaledWidth, scaledHeight));
			iv.setScaleType(ScaleType.FIT_XY);
			flipper.addView(iv);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(networkStateReceiver);
	}

	public class BannerImageHolder {

		private int BANNER_IMAGE, BANNER_POSTER;

		public BannerImageHolder(int image, int poster) {
			BANNER_IMAGE = image;
			BANNER_POSTER = poster;
		}

		public int getBannerImage() {
			return BANNER_IMAGE;
		}

		public int getBannerPoster() {
			return BANNER_POSTER;
		}

	}
}
