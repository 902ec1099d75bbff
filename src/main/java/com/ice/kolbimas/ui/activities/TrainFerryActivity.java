/*
 * Shows one train or ferry stop, taken from the intent extras, as action-bar tabs: an info tab, a
 * photos tab only when the stop has image URLs, and a location tab. Each tab gets a
 * KolbimasTabListener built from a tag, a fragment class and an argument bundle filled from the
 * stop. The info fragment also receives the type passed in from the selection screen.
 */
package com.ice.kolbimas.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Location;
import com.ice.kolbimas.entities.TrainFerryStop;
import com.ice.kolbimas.ui.fragments.LocationFragment;
import com.ice.kolbimas.ui.fragments.PhotosFragment;
import com.ice.kolbimas.ui.fragments.TrainFerryInfoFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

/*
 * Train / ferry information activity
 */
public class TrainFerryActivity extends KolbimasActionBarFragmentActivity {

	private TrainFerryStop _selectedStop;
	private int _type;

	/**
	 * These tags label each tab and are handed to its listener together with the fragment class.
	 */
	private static final String TAG_INFO = "info";
	private static final String TAG_PHOTOS = "photos";
	private static final String TAG_LOCATION = "location";

	public static FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_navigation_with_error);

		// Assigned on every creation, so the newest instance's fragment manager replaces any
		// earlier one in this static field.
		TrainFerryActivity.fragmentManager = getSupportFragmentManager();

		// Get parameters
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			_selectedStop = (TrainFerryStop) extras
					.getSerializable(Constants.TAG_TRAIN_FERRY_STOP);
			// The type is not used here except to pass it unchanged to the info fragment.
			_type = extras.getInt(Constants.TAG_SELECTED_TRAIN_FERRY);
		}

		getSupportActionBar().setTitle(_selectedStop.getStopName());

		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// TAB Info
		ActionBar.Tab infoTab = getSupportActionBar().newTab();
		infoTab.setText(R.string.tab_stop_info);
		infoTab.setTag(TAG_INFO);
		final Bundle infoArgs = new Bundle();
		// The whole stop object goes into the bundle because it is Serializable, along with the
		// type.
		infoArgs.putInt(TrainFerryInfoFragment.TYPE, _type);
		infoArgs.putSerializable(TrainFerryInfoFragment.STOP, _selectedStop);
		infoTab.setTabListener(new KolbimasTabListener<TrainFerryInfoFragment>(this,
				TAG_INFO, TrainFerryInfoFragment.class, infoArgs));
		getSupportActionBar().addTab(infoTab);

		// TAB Photos (if available)
		if (_selectedStop.getImagesUrls() != null
				&& _selectedStop.getImagesUrls().size() > 0) {
			// A stop whose image list is null or empty gets no photos tab, so the location tab
			// then comes second instead of third.
			ActionBar.Tab photosTab = getSupportActionBar().newTab();
			photosTab.setText(R.string.tab_terminal_photo);
			photosTab.setTag(TAG_PHOTOS);
			final Bundle photosArgs = new Bundle();
			// The URL list is copied into a String array of the same size because the bundle takes
			// arrays, not lists.
			photosArgs.putStringArray(
					PhotosFragment.IMG_URLS,
					_selectedStop.getImagesUrls().toArray(
							new String[_selectedStop.getImagesUrls().size()]));
			photosTab.setTabListener(new KolbimasTabListener<PhotosFragment>(this,
					TAG_PHOTOS, PhotosFragment.class, photosArgs));
			getSupportActionBar().addTab(photosTab);
		}

		// Location / Map
		ActionBar.Tab locationTab = getSupportActionBar().newTab();
		locationTab.setText(R.string.tab_stop_location);
		locationTab.setTag(TAG_LOCATION);
		final Bundle locationArgs = new Bundle();
		// The locations are turned into a Location array, which putSerializable accepts because
		// arrays of Serializable objects are Serializable.
		locationArgs.putSerializable(LocationFragment.LOCATIONS,
				_selectedStop.getLocations().toArray(
						new Location[_selectedStop.getLocations().size()]));
		locationTab.setTabListener(new KolbimasTabListener<LocationFragment>(this,
				TAG_LOCATION, LocationFragment.class, locationArgs));
		getSupportActionBar().addTab(locationTab);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
