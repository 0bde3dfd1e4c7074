package nl.galnolor.ijsselmeerapp.models;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the JSON feed as text, from the feed server or from a bundled raw resource.
 */
public class ReadGalnolorJSON {

	/**
	 * @return the body of a GET on the url, or null when it can't be read
	 */
	public String readFeed(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				return readText(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the raw resource as text, or null when it can't be read
	 */
	public static String readRawTextFile(Context context, int resId) {
		try {
			return readText(context.getResources().openRawResource(resId));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
