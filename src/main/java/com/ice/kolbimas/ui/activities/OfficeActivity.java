/*
 * Loads one office for an office id and a province id taken from the launching intent, and shows
 * it in an info tab and a location tab. A background task fetches the office unless a saved one is
 * restored. The office and the selected tab index go into the instance state, so a recreated
 * screen rebuilds the tabs without a new fetch. The tabs are built in showOffice, which also
 * reselects the saved tab.
 */
package com.ice.kolbimas.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Location;
import com.ice.kolbimas.entities.Office;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.OfficeImplementor;
import com.ice.kolbimas.ui.fragments.LocationFragment;
import com.ice.kolbimas.ui.fragments.OfficeInfoFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

public class OfficeActivity extends KolbimasActionBarFragmentActivity {

	private static final String OFFICE = "office";
	private static final String TAB = "tab";

	private static final String TAG_INFO = "info";
	private static final String TAG_LOCATION = "location";

	private ProgressBar _progressBar;
	/**
	 * Both ids stay 0 when the intent has no extras.
	 */
	private int _selectedOffice, _selectedProvince;
	private Office _office = null;
	private int _tab = -1;

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tab_navigation_with_error);

		if (savedInstanceState != null) {
			_tab = savedInstanceState.getInt(TAB, -1);
			_office = (Office) savedInstanceState.getSerializable(OFFICE);
		}

		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		_progressBar = (ProgressBar) findViewById(R.id.progressBar);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The literal "selectedOffice" key must match the key OfficeLocationSelectionActivity
			// uses when it starts this screen.
			_selectedOffice = extras.getInt("selectedOffice");
			_selectedProvince = extras.getInt(Constants.TAG_SELECTED_OFFICE_PROVINCE);
		}

		// The office is fetched only when nothing was restored; a saved office goes straight to
		// the tabs.
		if (_office == null)
			new BackgroundOfficeLoader().execute();
		else
			showOffice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// -1 is saved when no tab is selected, for example before loading finishes, and showOffice
		// then keeps the default tab.
		outState
				.putInt(TAB, getSupportActionBar().getSelectedNavigationIndex());
		outState.putSerializable(OFFICE, _office);
	}

	private void showOffice() {
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setTitle(_office.getName());

		// INFO
		ActionBar.Tab infoTab = getSupportActionBar().newTab();
		infoTab.setText(R.string.tab_office_info);
		infoTab.setTag(TAG_INFO);

		Bundle args = new Bundle();
		args.putSerializable(OfficeInfoFragment.OFFICE, _office);
		infoTab.setTabListener(new KolbimasTabListener<OfficeInfoFragment>(this,
				TAG_INFO, OfficeInfoFragment.class, args));
		getSupportActionBar().addTab(infoTab);

		// LOCATION
		ActionBar.Tab locationTab = getSupportActionBar().newTab();
		locationTab.setText(R.string.tab_office_location);
		locationTab.setTag(TAG_LOCATION);
		Bundle argsLocation = new Bundle();
		// The location list is passed as a Location array; for example, 2 locations give a
		// 2-element array under LOCATIONS.
		argsLocation.putSerializable(LocationFragment.LOCATIONS, _office.getLocation()
				.toArray(new Location[_office.getLocation().size()]));
		locationTab.setTabListener(new KolbimasTabListener<LocationFragment>(this,
				TAG_LOCATION, LocationFragment.class, argsLocation));
		getSupportActionBar().addTab(locationTab);

		// Restore the tab that was selected before the state was saved
		if (_tab != -1)
			getSupportActionBar().setSelectedNavigationItem(_tab);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private class BackgroundOfficeLoader extends
			AsyncTask<Void, Integer, Void> {

		private String _errorMessage;

		protected void onPreExecute() {
			_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... pArgs) {
			try {
				_office = OfficeImplementor.getInstance().getOffice(
						_selectedOffice, _selectedProvince);
			} catch (KolbimasException ex) {
				// Null tells onPostExecute to show the stored user message instead of the tabs.
				_office = null;
				_errorMessage = ex.getUserMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (_office != null) {
				// The tabs are built through showWhenStarted, and the progress bar is hidden
				// whether or not loading worked.
				showWhenStarted(new Runnable() {
					@Override
					public void run() {
						showOffice();
					}
				});
			} else
				showError(_errorMessage);

			_progressBar.setVisibility(View.GONE);

		}

	}

}
