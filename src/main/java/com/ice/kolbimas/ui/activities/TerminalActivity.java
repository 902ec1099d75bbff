/*
 * Shows one terminal as action bar tabs: information, photos when the terminal has image URLs, and
 * its location. onCreate restores the terminal and the selected tab index from saved state, reads
 * the terminal id from the intent, and either builds the tabs at once or starts
 * BackgroundTerminalLoader. The loader fetches the terminal off the UI thread; on success it
 * passes showTerminal to showWhenStarted, and on failure it shows the exception's user message.
 * onSaveInstanceState stores the terminal and the tab index, so a recreated activity skips the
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
import com.ice.kolbimas.entities.Terminal;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.TerminalsImplementor;
import com.ice.kolbimas.ui.fragments.LocationFragment;
import com.ice.kolbimas.ui.fragments.PhotosFragment;
import com.ice.kolbimas.ui.fragments.TerminalInformationFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

public class TerminalActivity extends KolbimasActionBarFragmentActivity
{
	private static final String TAB = "tab";
	private static final String TAG_PHOTOS = "photos";
	/**
	 * Bundle key for the serialized terminal in saved state.
	 */
	private static final String TERMINAL = "ter"; 
	private static final String TAG_LOCATION = "location";
	private static final String TAG_INFO = "info";

	private Terminal _terminal;

	/**
	 * _tab is -1 when there is no tab index to restore; _selectedTerminal stays 0 if the intent
	 * carries no extras.
	 */
	private int _selectedTerminal, _tab = -1;
	private ProgressBar _progressBar;	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_navigation_with_error);

		if(savedInstanceState != null)
		{
			_tab = savedInstanceState.getInt(TAB,-1);
			// A restored terminal makes onCreate build the tabs directly instead of fetching.
			_terminal = (Terminal) savedInstanceState.getSerializable(TERMINAL);
		}

		// The title stays blank until showTerminal sets it to the terminal's name.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			_selectedTerminal = extras.getInt(Constants.TAG_SELECTED_TERMINAL);
		}

		_progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Only a missing terminal triggers the fetch; a restored one is shown as saved, without
		// refreshing from the server.
		if(_terminal == null)
		{
			new BackgroundTerminalLoader().execute();
		}
		else
		{
			showTerminal();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// Null is stored when the terminal has not loaded yet, so a recreated activity fetches it
		// again.
		savedInstanceState.putSerializable(TERMINAL, _terminal);
		// Stores the tab position, which showTerminal reuses after rebuilding the tabs.
		savedInstanceState.putInt(TAB, getSupportActionBar().getSelectedNavigationIndex());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Displays the corresponding necessary fragments with the information.
	 */
	private void showTerminal()
	{
		// The title is set before tabs mode is switched on.
		getSupportActionBar().setTitle(_terminal.getTerminalName());

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText(R.string.tab_terminal_info);
		tab.setTag(TAG_INFO);
		Bundle args = new Bundle();
		// The terminal travels to its fragment under the key that TerminalInformationFragment
		// defines.
		args.putSerializable(TerminalInformationFragment.TERMINAL, _terminal);
		tab.setTabListener(new KolbimasTabListener<TerminalInformationFragment>(this, TAG_INFO, TerminalInformationFragment.class, args));
		getSupportActionBar().addTab(tab);

		// The photos tab is added only for a non-null, non-empty URL list; without it the location
		// tab moves from position 2 to position 1.
		if(_terminal.getImagesUrls() != null && _terminal.getImagesUrls().size() > 0)
		{
			tab = getSupportActionBar().newTab();
			tab.setText(R.string.tab_terminal_photo);
			tab.setTag(TAG_PHOTOS);
			args = new Bundle();
			// The URL list is copied into a String array of exactly its size for the bundle.
			args.putStringArray(PhotosFragment.IMG_URLS, _terminal.getImagesUrls().toArray(new String[_terminal.getImagesUrls().size()]));
			tab.setTabListener(new KolbimasTabListener<PhotosFragment>(this, TAG_PHOTOS, PhotosFragment.class, args));
			getSupportActionBar().addTab(tab);
		}

		tab = getSupportActionBar().newTab();
		tab.setText(R.string.tab_terminal_location);
		tab.setTag(TAG_LOCATION);
		args = new Bundle();
		// The terminal's locations go to LocationFragment as a Location array sized to the list.
		args.putSerializable(LocationFragment.LOCATIONS, _terminal.getLocation().toArray(new Location[_terminal.getLocation().size()]));
		tab.setTabListener(new KolbimasTabListener<LocationFragment>(this, TAG_LOCATION, LocationFragment.class, args));
		getSupportActionBar().addTab(tab);

		// Reselection runs after every tab is added, so the restored position already exists.
		if(_tab != -1)
			getSupportActionBar().setSelectedNavigationItem(_tab);
	}

	/**
	 * Background operation that fetches the terminal information from the server.
	 */
	private class BackgroundTerminalLoader extends AsyncTask<Void,Integer,Void>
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
				_terminal = TerminalsImplementor.getInstance().getTerminal(_selectedTerminal);
			}
			catch( KolbimasException e )
			{
				_errorMessage = e.getUserMessage();
				// A null terminal tells onPostExecute to show the error instead of the tabs.
				_terminal = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if(_terminal!=null)
			{
				// Building the tabs is handed to showWhenStarted as a Runnable rather than run
				// directly here.
				showWhenStarted(new Runnable() {
					@Override
					public void run() {
						showTerminal();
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
