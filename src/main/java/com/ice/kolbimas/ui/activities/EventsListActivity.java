/*
 * Builds a tabbed screen for one event category named in the launching intent: the title comes
 * from the category name extra, and the category id is forwarded only to the all-events tab. Each
 * tab gets a KolbimasTabListener that ties it to a fragment class and a tag, while the top-events
 * tab is given no arguments.
 */
package com.ice.kolbimas.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.ui.fragments.EventsListFragment;
import com.ice.kolbimas.ui.fragments.EventsTopFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

/**
 * Shows the events of a category in two tabs: all events and top events.
 */
public class EventsListActivity extends KolbimasActionBarFragmentActivity {

	/**
	 * Each tag is set on its tab and also passed to that tab's listener, so the two tags must stay
	 * distinct.
	 */
	private static final String TAG_LIST = "list";
	private static final String TAG_TOPS = "tops";

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create the layout
		setContentView(R.layout.activity_tab_navigation);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// getExtras() is used without a null check, so the launching intent must carry extras or
		// creation throws.
		getSupportActionBar().setTitle(
				getIntent().getExtras().getString(Constants.TAG_SELECTED_CATEGORY_NAME));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Events tab
		ActionBar.Tab eventsTab = getSupportActionBar().newTab();
		eventsTab.setText(R.string.tab_events);
		eventsTab.setTag(TAG_LIST);
		Bundle eventsBundle = new Bundle();
		eventsBundle.putInt(EventsListFragment.EVENT_CATEGORY, getIntent().getExtras().getInt(
				Constants.TAG_SELECTED_CATEGORY));
		eventsTab.setTabListener(new KolbimasTabListener<EventsListFragment>(this,
				TAG_LIST, EventsListFragment.class, eventsBundle));
		getSupportActionBar().addTab(eventsTab);

		// Top Events tab
		ActionBar.Tab topsTab = getSupportActionBar().newTab();
		topsTab.setText(R.string.tab_top_events);
		topsTab.setTag(TAG_TOPS);
		topsTab.setTabListener(new KolbimasTabListener<EventsTopFragment>(this,
				TAG_TOPS, EventsTopFragment.class));
		getSupportActionBar().addTab(topsTab);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home case is the last one, so after finish() control still reaches the super call,
		// whose result is returned.
		case android.R.id.home:
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

}
