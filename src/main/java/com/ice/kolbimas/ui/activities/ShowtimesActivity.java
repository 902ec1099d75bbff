/*
 * Shows one movie theater as two action bar tabs, showtimes and location, with no server call. The
 * theater arrives serialized in the intent extras under SELECTED_THEATER and is passed on to each
 * tab's fragment. The selected tab index is saved in onSaveInstanceState and reselected after
 * onCreate rebuilds the tabs.
 */
package com.ice.kolbimas.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.Location;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.ui.fragments.LocationFragment;
import com.ice.kolbimas.ui.fragments.ShowtimesFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

public class ShowtimesActivity extends KolbimasActionBarFragmentActivity
{
	private MovieTheater _selectedTheater;
	
	/**
	 * Public key used both by launching code for the intent extra and here for ShowtimesFragment's
	 * arguments.
	 */
	public static final String SELECTED_THEATER = "Theater";
	/**
	 * Tag string only; it names the showtimes tab and its fragment.
	 */
	private static final String TAG_SHOWTIMES = "shotimes";
	private static final String TAG_LOCATION = "location";
	private static final String TAB = "tab";

	private int _tab = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_tab_navigation_with_error);
		// Requires an intent with extras holding a MovieTheater under SELECTED_THEATER, since
		// getExtras is dereferenced without a check.
		_selectedTheater = (MovieTheater) this.getIntent().getExtras().getSerializable(SELECTED_THEATER);


		if (savedInstanceState!=null)
		{
			// A missing key yields -1, meaning no tab to restore.
			_tab = savedInstanceState.getInt(TAB,-1);
		}

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText(R.string.tab_office_info);
		tab.setTag(TAG_SHOWTIMES);
		Bundle args = new Bundle();
		args.putSerializable(SELECTED_THEATER, _selectedTheater);
		tab.setTabListener(new KolbimasTabListener<ShowtimesFragment>(this, TAG_SHOWTIMES, ShowtimesFragment.class, args));
		getSupportActionBar().addTab(tab);	

		tab = getSupportActionBar().newTab();
		tab.setText(R.string.tab_office_location);
		tab.setTag(TAG_LOCATION);
		Bundle argsLocation = new Bundle();
		// The theater's location list is copied into a Location array sized to that list for
		// LocationFragment.
		argsLocation.putSerializable(LocationFragment.LOCATIONS, _selectedTheater.getLocation().toArray(new Location[_selectedTheater.getLocation().size()]));
		tab.setTabListener(new KolbimasTabListener<LocationFragment>(this, TAG_LOCATION, LocationFragment.class, argsLocation));
		getSupportActionBar().addTab(tab);	

		// Position 0 is showtimes and 1 is location; reselection runs after both tabs exist.
		if(_tab != -1)
			getSupportActionBar().setSelectedNavigationItem(_tab);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Only the tab position is saved, because the theater is read from the intent again on
		// recreation.
		outState.putInt(TAB, getSupportActionBar().getSelectedNavigationIndex());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home) {
			finish();
		} 

		return super.onOptionsItemSelected(item);
	}
}
