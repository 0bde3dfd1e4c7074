package nl.galnolor.ijsselmeerapp;

import android.view.ViewGroup;
import android.widget.TextView;

import nl.galnolor.ijsselmeerapp.ijsselmeer.GalnolorActivity;
import nl.galnolor.ijsselmeerapp.ijsselmeer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, as the launcher does (SplashActivity first),
 * with the feed server stand-in running, and prints what the main screen shows. Not a test: run
 * it with mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		GalnolorActivity main = AppDriver.startApp();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabsLayout);
		StringBuilder shown = new StringBuilder("Main screen tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown.append(i == 0 ? " " : " | ").append(((TextView) tabs.getChildAt(i)).getText());
		}
		System.out.println(shown);
		System.out.println("Home tab: " + AppDriver.updateText(main) + ", "
				+ AppDriver.app().getAllLocations().size() + " locations loaded");
	}
}
