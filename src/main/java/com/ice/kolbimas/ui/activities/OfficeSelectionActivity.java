/*
 * Lists offices fetched from the server in a searchable RecyclerView and sends a tapped office to
 * its next screen. onCreate builds the adapter over the shared _results list and starts
 * BackgroundOfficesLoader. On success the loader refills _results and calls showList; on failure
 * it shows the exception's user message. The search action view filters the adapter on every
 * change to the query text. A tapped office with exactly one province opens OfficeActivity, one
 * with several opens OfficeLocationSelectionActivity, and one with no provinces does nothing.
 */
package com.ice.kolbimas.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SearchViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Office;
import com.ice.kolbimas.entities.Province;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.OfficeImplementor;
import com.ice.kolbimas.ui.adapter.KolbiAdapterRVSearch;
import com.ice.kolbimas.ui.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OfficeSelectionActivity extends KolbimasActionBarFragmentActivity
{
	/**
	 * Bundle key under which onSaveInstanceState stores the current results as an array.
	 */
	private static final String OFFICES = "offices";

	private ProgressBar _progress = null;

	private KolbiAdapterRVSearch<Office> _adapter;

	private RecyclerView officeList;
	/**
	 * Backing list of the adapter, filled in place by the loader; the loader sets it to null when
	 * the fetch fails, and onPostExecute uses that to choose the error branch.
	 */
	private List<Office> _results;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.title_offices);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_office_selection);

		_results = new ArrayList<Office>();

		_progress = (ProgressBar) findViewById(R.id.progressBar);

		officeList = (RecyclerView) findViewById(R.id.lv_offices);
		officeList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The position is the one reported by the touch listener and is resolved through
				// the adapter, so it refers to the row as currently filtered.
				Office selectedOffice = _adapter.getItem(position);
				// Offices whose province list is null or empty are ignored, and the tap has no
				// effect.
				if(selectedOffice.getProvinces()!=null && selectedOffice.getProvinces().size()>0){

					// With one province the office id and that province's id are enough for the
					// detail screen; with several, the whole office is passed so the next screen
					// can offer the choice.
					if(selectedOffice.getProvinces().size() == 1){
						startActivity(new Intent(OfficeSelectionActivity.this, OfficeActivity.class)
								.putExtra("selectedOffice", selectedOffice.getOfficeId())
								.putExtra(Constants.TAG_SELECTED_OFFICE_PROVINCE, selectedOffice.getProvinces().get(0).getProvinceId()));
					}else{
						startActivity(new Intent(OfficeSelectionActivity.this, OfficeLocationSelectionActivity.class)
								.putExtra("selectedOffice", selectedOffice));
					}

				}

			}
		}));

		officeList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

		_adapter = new KolbiAdapterRVSearch<Office>(_results, this);
		officeList.setAdapter(_adapter);

		// Loads from the server when no results are held, otherwise shows the held ones directly.
		if (_results == null || _results.size() == 0)
		{
			new BackgroundOfficesLoader().execute();
		}else{
			showList();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Results go into the bundle as an Object array from toArray; a null list is skipped.
		if (_results != null)
			outState.putSerializable(OFFICES, _results.toArray());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem item = menu.add("Search");
		item.setIcon(android.R.drawable.ic_menu_search);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Where the library cannot create a search view, the menu item stays a plain icon with no
		// action view and no filtering.
		View searchView = SearchViewCompat.newSearchView(this);
		if (searchView != null)
		{
			SearchViewCompat.setOnQueryTextListener(searchView,
					new SearchViewCompat.OnQueryTextListenerCompat()
					{
						@Override
						public boolean onQueryTextChange(String newText)
						{
							if (_adapter != null)
							{
								// Each change re-filters with the whole current query text;
								// returning true marks the event as handled.
								_adapter.filter(newText);
							}
							return true;
						}
					});

			item.setActionView(searchView);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The Up button closes this activity rather than navigating to a declared parent.
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the list of offices
	 */
	private void showList()
	{
		officeList.setVisibility(View.VISIBLE);
		// An empty query shows every loaded office; the notify call then redraws the list.
		_adapter.filter("");
		officeList.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Background task that loads offices from server
	 */
	private class BackgroundOfficesLoader extends AsyncTask<Object, Object, Object>
	{
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the UI thread.
		 */
		private List<Office> _offices;
		private String _errorMessage;

		@Override
		protected void onPreExecute()
		{
			_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params)
		{	
			try
			{	
				// The shared list is cleared and refilled in onPostExecute, on the UI thread, rather
				// than replaced, because the adapter holds a reference to it.
				_offices = OfficeImplementor.getInstance().getOffices();
			}	
			catch (KolbimasException ex)
			{
				// A null shared list is how onPostExecute learns that the fetch failed.
				_results = null;
				_errorMessage = ex.getUserMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if (_results != null)
			{
				_results.clear();
				_results.addAll(_offices);
				showList();
			}
			else
			{
				showError(_errorMessage);
			}

			// The progress bar is hidden after both success and failure.
			_progress.setVisibility(View.GONE);
		}
	}
}
