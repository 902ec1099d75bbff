/*
 * Runs an event search in a background task, lists the matches, and opens the event screen for a
 * tapped row. The result array is the shared state: the task fills it, showList builds the adapter
 * over it, and the click handler indexes it. It is also saved in the instance state and read back,
 * so a recreated screen skips the search. Submitting text in the action bar search box starts a
 * fresh search that replaces the shown results.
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
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Event;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.EventsImplementor;
import com.ice.kolbimas.ui.adapter.KolbiAdapterRV;
import com.ice.kolbimas.ui.utils.RecyclerItemClickListener;

import java.util.Arrays;

/**
 * Searches events by a query and shows the results in a list.
 */
public class EventsSearchResultsActivity extends
		KolbimasActionBarFragmentActivity {

	/**
	 * Intent extra key for the text searched on first creation.
	 */
	public static final String QUERY = "query";

	private static final String EVENTS = "events";

	private KolbiAdapterRV<Event> _adapter;
	private Event[] _results;
	private ProgressBar _progress = null;
	private RecyclerView resultsList;
	private TextView tvNoResults;

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.title_events_search);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Create our layout
		setContentView(R.layout.activity_events_results);

		tvNoResults = (TextView) findViewById(R.id.tv_search_event_no_results);

		// A saved null array still passes containsKey, which leaves _results null and so triggers
		// a new search below.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(EVENTS))
				_results = (Event[]) savedInstanceState.getSerializable(EVENTS);
		}

		_progress = (ProgressBar) findViewById(R.id.progressBar);
		resultsList = (RecyclerView) findViewById(R.id.lv_results);
		resultsList
				.addOnItemTouchListener(new RecyclerItemClickListener(
						getApplicationContext(),
						new RecyclerItemClickListener.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int position) {
								// Get the item that was clicked
								Event selectedEvent = _results[position];

								Intent eventActivity = new Intent(view
										.getContext(), EventActivity.class);
								// pass the event's id
								eventActivity.putExtra(Constants.TAG_SELECTED_EVENT,
										selectedEvent.getEventId());

								startActivity(eventActivity);
							}
						}));

		// A search runs only when nothing was restored; for example, after a rotation with 5 saved
		// events the list is rebuilt without a new search.
		if (_results == null) {
			String query = getIntent().getStringExtra(QUERY);
			new BackgroundEventsSearcher().execute(query);
		} else
			showList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EVENTS, _results);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem searchItem = menu.add("Search");
		searchItem.setIcon(android.R.drawable.ic_menu_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// The compat factory may return null where no search view exists, and the menu item then
		// stays a plain search icon.
		View searchView = SearchViewCompat.newSearchView(this);
		if (searchView != null) {
			SearchViewCompat.setOnQueryTextListener(searchView,
					new SearchViewCompat.OnQueryTextListenerCompat() {
						@Override
						public boolean onQueryTextChange(String pNewText) {
							return true;
						}

						@Override
						public boolean onQueryTextSubmit(String pQuery) {
							new BackgroundEventsSearcher().execute(pQuery);
							return true;
						}
					});

			searchItem.setActionView(searchView);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the list
	 */
	private void showList() {
		// A new adapter is built on each call, so results from a later search fully replace the
		// earlier ones.
		_adapter = new KolbiAdapterRV<Event>(Arrays.asList(_results));
		resultsList.setAdapter(_adapter);
		resultsList.setLayoutManager(new LinearLayoutManager(
				getApplicationContext()));
		resultsList.setVisibility(View.VISIBLE);
		_adapter.notifyDataSetChanged();

		// An empty array, as with zero matches, still shows the empty list and also reveals the
		// no-results text.
		if (_results.length == 0)
			tvNoResults.setVisibility(View.VISIBLE);
		else
			tvNoResults.setVisibility(View.GONE);
	}

	private class BackgroundEventsSearcher extends
			AsyncTask<String, Object, Object> {

		private String _errorMessage;

		protected void onPreExecute() {
			// The list is hidden rather than removed while the search runs; if the search fails it
			// stays hidden and showError handles the message.
			resultsList.setVisibility(View.INVISIBLE);
			_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				_results = EventsImplementor.getInstance()
						.searchEvents(params[0]).toArray(new Event[0]);
			} catch (KolbimasException ex) {
				// Null marks a failure for onPostExecute, which then shows the stored user message
				// instead of the list.
				_results = null;
				_errorMessage = ex.getUserMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (_results != null)
				showList();
			else
				showError(_errorMessage);

			_progress.setVisibility(View.GONE);

		}

	}
}
