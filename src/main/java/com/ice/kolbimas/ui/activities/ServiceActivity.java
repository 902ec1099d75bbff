/*
 * Shows one service as action bar tabs: information, photos when the service has image URLs, and
 * its stops. onCreate restores the service and the selected tab index from saved state, reads the
 * service id from the intent, and then either builds the tabs at once or starts
 * BackgroundServiceLoader. The loader fetches the service off the UI thread; on success it passes
 * showService to showWhenStarted, and on failure it shows the exception's user message.
 * onSaveInstanceState stores the service and the tab index, so a recreated activity skips the
 * fetch and reselects the same tab.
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
import com.ice.kolbimas.entities.Service;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.TerminalsImplementor;
import com.ice.kolbimas.ui.fragments.LocationFragment;
import com.ice.kolbimas.ui.fragments.PhotosFragment;
import com.ice.kolbimas.ui.fragments.ServiceInformationFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

public class ServiceActivity extends KolbimasActionBarFragmentActivity
{
	private static final String SERVICE = "service"; 
	private static final String TAG_PHOTOS = "photos";
	private static final String TAG_INFO = "info";
	private static final String TAG_LOCATION = "location";
	private static final String TAB = "tab";

	private Service _service;

	/**
	 * _tab is -1 when there is no tab index to restore; _selectedService stays 0 if the intent
	 * carries no extras.
	 */
	private int _selectedService, _tab = -1;
	private ProgressBar _progressBar;	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_navigation_with_error);
		
		if(savedInstanceState != null)
		{
			// A missing key yields -1, the same as having no saved tab.
			_tab = savedInstanceState.getInt(TAB,-1);
			_service = (Service) savedInstanceState.getSerializable(SERVICE);
		}

		// The title stays blank until showService sets it to the loaded service's name.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			_selectedService = extras.getInt(Constants.TAG_SELECTED_SERVICE);
		}

		_progressBar = (ProgressBar) findViewById(R.id.progressBar);

		if(_service == null)
		{
			new BackgroundServiceLoader().execute();
		}
		else
		{
			showService();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// If the service has not loaded yet, null is stored, so a recreated activity starts the
		// fetch again.
		outState.putSerializable(SERVICE, _service);
		// Stores the tab position, not its tag, so it is reused as a position by showService.
		outState.putInt(TAB, getSupportActionBar().getSelectedNavigationIndex());
	}

	/**
	 * Displays the corresponding necessary fragments with the information.
	 */
	private void showService()
	{
		// Tab positions depend on the photos tab: with image URLs the stops tab is at position 2,
		// without them at position 1.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setTitle(_service.getServiceName());

		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText(R.string.tab_service_info);
		tab.setTag(TAG_INFO);
		Bundle args = new Bundle();
		args.putSerializable(SERVICE, _service);
		// Each tab gets a KolbimasTabListener holding the fragment class, a tag matching the tab's
		// tag, and that fragment's arguments.
		tab.setTabListener(new KolbimasTabListener<ServiceInformationFragment>(this, TAG_INFO, ServiceInformationFragment.class, args));
		getSupportActionBar().addTab(tab);	

		if(_service.getImagesUrls() != null && _service.getImagesUrls().size() > 0)
		{
			tab = getSupportActionBar().newTab();
			tab.setText(R.string.tab_service_photo);
			tab.setTag(TAG_PHOTOS);
			args = new Bundle();
			// The URL list is copied into a String array of exactly its size for the bundle.
			args.putStringArray(PhotosFragment.IMG_URLS, _service.getImagesUrls().toArray(new String[_service.getImagesUrls().size()]));
			tab.setTabListener(new KolbimasTabListener<PhotosFragment>(this, TAG_PHOTOS, PhotosFragment.class, args));
			getSupportActionBar().addTab(tab);	
		}

		tab = getSupportActionBar().newTab();
		tab.setText(R.string.tab_service_stops);
		tab.setTag(TAG_LOCATION);
		args = new Bundle();
		// The stops are passed to LocationFragment as a Location array sized to the list.
		args.putSerializable(LocationFragment.LOCATIONS, _service.getStops().toArray(new Location[_service.getStops().size()]));
		tab.setTabListener(new KolbimasTabListener<LocationFragment>(this, TAG_LOCATION, LocationFragment.class, args));
		getSupportActionBar().addTab(tab);	
		
		// Reselection happens only after every tab has been added, so the restored position
		// already exists.
		if(_tab != -1)
			getSupportActionBar().setSelectedNavigationItem(_tab);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Background operation that fetches the service information from the server.
	 */
	private class BackgroundServiceLoader extends AsyncTask<Void,Integer,Void>
	{
		private String _errorMessage;
		@Override
		protected void onPreExecute()
		{
			_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... pArgs)
		{	
			try
			{	
				_service = TerminalsImplementor.getInstance().getService(_selectedService);
			}
			catch (KolbimasException e)
			{
				// A null service tells onPostExecute to show the error instead of the tabs.
				_service = null;
				_errorMessage = e.getUserMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if(_service!=null)
			{
				// Building the tabs is handed to showWhenStarted as a Runnable rather than run
				// directly here.
				showWhenStarted(new Runnable() {
					@Override
					public void run() {
						showService();
					}
				});
			}
			else
			{
				showError(_errorMessage);
			}

			// The progress bar is hidden in both outcomes.
			_progressBar.setVisibility(View.GONE);
		}
	}
}
