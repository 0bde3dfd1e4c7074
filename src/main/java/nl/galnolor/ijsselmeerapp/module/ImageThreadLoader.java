package nl.galnolor.ijsselmeerapp.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by url into a file cache in the app's cache folder, which every loader shares,
 * and shows them in ImageViews off the UI thread. Building one needs no Looper.
 */
public class ImageThreadLoader {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private final File cacheDir;

	public ImageThreadLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * @return the picture from the cache, downloaded and stored first when missing; null when it
	 *         can't be had
	 */
	public Bitmap getBitmap(String url) {
		try {
			File file = new File(cacheDir, URLEncoder.encode(url, "UTF-8"));
			if (!file.exists()) {
				// Each download writes its own part file, so two rows fetching one url don't mix.
				File part = File.createTempFile("img", ".part", cacheDir);
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
				part.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows the placeholder (0: none) and loads the picture in the background. It is set on the UI
	 * thread only while the ImageView's tag is still this url, as recycled rows get another one.
	 */
	public void displayImage(final String url, final Activity activity, final ImageView imageView,
			int placeholder) {
		if (placeholder != 0) {
			imageView.setImageResource(placeholder);
		}
		EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
