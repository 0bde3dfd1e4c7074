package nl.galnolor.ijsselmeerapp.ijsselmeer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.actionbarcompat.ActionBarHelper;

import nl.galnolor.ijsselmeerapp.fragments.CategoryFragment;
import nl.galnolor.ijsselmeerapp.fragments.HomeFragment;
import nl.galnolor.ijsselmeerapp.fragments.SearchFragment;

/**
 * The main screen: the tabs home, search and favorites above their content, and the banner below.
 * The tab fragments keep their instances; a tab that is left is detached, not removed.
 */
public class GalnolorActivity extends FragmentActivity {
	private static final int TAB_SEARCH = 1;

	private ActionBarHelper mActionBarHelper;
	private final Fragment[] tabFragments = { new HomeFragment(), new SearchFragment(),
			new CategoryFragment() };
	private ViewGroup tabsLayout;
	private View banner;
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are built anew below, and the search tab's screens hold their lists only in
		// fields, so the fragments of a saved state are not made again.
		super.onCreate(null);
		mActionBarHelper = ActionBarHelper.createInstance(this);
		setContentView(R.layout.main);
		mActionBarHelper.onCreate(savedInstanceState);
		banner = findViewById(R.id.ads);
		tabsLayout = (ViewGroup) findViewById(R.id.tabsLayout);
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			final int tab = i;
			tabsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setTab(tab);
				}
			});
		}
		setTab(0);
	}

	/**
	 * Selects a tab and applies the change at once. Choosing the search tab again returns it to
	 * its list.
	 */
	public void setTab(int tab) {
		if (tab == currentTab) {
			if (tab == TAB_SEARCH) {
				((SearchFragment) tabFragments[TAB_SEARCH]).popToRootFragment();
			}
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		// The new tab is put up before the old one is detached, so that the home tab's onPause,
		// which shows the banner, comes after the views of the other tabs are created.
		FragmentTransaction ft = fm.beginTransaction();
		if (tabFragments[tab].isDetached()) {
			ft.attach(tabFragments[tab]);
		} else {
			ft.add(R.id.realtabcontent, tabFragments[tab]);
		}
		ft.commit();
		fm.executePendingTransactions();
		if (currentTab >= 0) {
			fm.beginTransaction().detach(tabFragments[currentTab]).commit();
			fm.executePendingTransactions();
		}
		currentTab = tab;
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			tabsLayout.getChildAt(i).setSelected(i == tab);
		}
	}

	/**
	 * @return the activity whose fragment manager holds the tab fragments
	 */
	public FragmentActivity getActiveFragment() {
		return this;
	}

	public void setAdwhirlVisibility(int visibility) {
		banner.setVisibility(visibility);
	}

	public ActionBarHelper getActionBarHelper() {
		return mActionBarHelper;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up steps back one screen inside the search tab.
			if (currentTab == TAB_SEARCH) {
				((SearchFragment) tabFragments[TAB_SEARCH]).popFragmentFromStack();
			}
			return true;
		case R.id.menu_info:
			startActivity(new Intent(this, InfoActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back steps back one screen inside the search tab, and leaves the app elsewhere.
		if (currentTab != TAB_SEARCH
				|| !((SearchFragment) tabFragments[TAB_SEARCH]).popFragmentFromStack()) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		((IJsselmeerApplication) getApplication()).storeFavorites();
	}
}
