/*
 * Shows event categories and movie theaters as two action bar tabs, along with a search action and
 * an ad. On a fresh start BackgroundCategoriesLoader fetches both lists off the UI thread and,
 * only when both arrive, builds the tabs; on recreation the arrays and the selected tab index come
 * back from the saved bundle and the tabs are built without any network call. The search item is
 * created in onCreateOptionsMenu and hidden while the theaters tab is selected, and a submitted
 * query opens EventsSearchResultsActivity. The ad hooks getKolbiAd and getAdDuration serve the ad
 * base class, set up in onCreate and shown in onStart.
 */
package com.ice.kolbimas.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SearchViewCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.Category;
import com.ice.kolbimas.entities.KolbiAd;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.AdsImplementor;
import com.ice.kolbimas.implementor.EventsImplementor;
import com.ice.kolbimas.implementor.TheatersImplementor;
import com.ice.kolbimas.ui.fragments.EventsCategoriesFragment;
import com.ice.kolbimas.ui.fragments.TheatersFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

/**
 * Activity that shows a list with the different categories of events
 * and a tab with the current Movie theaters that show each movie
 */
public class EventsCategoriesActivity extends KolbiAdActivity
{
    /**
     * Key to preserve the state of the selected tab
     */
    private static final String TAB = "tab";
    /**
     * Bundle keys under which the theaters and categories arrays survive recreation.
     */
    private static final String THEATERS = "theaters";
    private static final String CATEGORIES = "cat";
    private static final String TAG_EVENTS = "info";
    private static final String TAG_MOVIES = "movies";

    /**
     * Stays null until onCreateOptionsMenu runs, and tabs can already exist by then, so the tab
     * listener checks it before use.
     */
    private MenuItem _searchItem;
    /**
     * Progress bar to show the progress of loading the categories
     */
    private ProgressBar _progressBar = null;
    /**
     * List that includes the information of the categories
     */
    private Category [] _categories;
    /**
     * Contains the movie theaters that are playing the current movies
     */
    private MovieTheater []_theaters;
    /**
     * Selected tab in the Action Bar
     */
    private int _tab = -1;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_categories);
        if (savedInstanceState != null)
        {
            // -1 means that no tab index is to be restored.
            _tab = savedInstanceState.getInt(TAB, -1);
            _categories = (Category[]) savedInstanceState.getSerializable(CATEGORIES);
            _theaters = (MovieTheater[]) savedInstanceState.getSerializable(THEATERS);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_events_categories);
        _progressBar = (ProgressBar)findViewById(R.id.progressBar);
        //Load the categories list
        if (_categories == null)
        {
            // Only _categories is checked because the loader sets or clears both arrays together,
            // so a restored non-null _categories comes with its theaters.
            new BackgroundCategoriesLoader().execute();
        }
        else
        {
            showTabs();
        }
        // A failure while setting up the ad is only printed, so the categories screen keeps
        // working without it.
        try {
            setUpAdActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showAd();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The arrays may still be null if loading failed or hasn't finished, and a recreated
        // screen then loads them again.
        outState.putSerializable(CATEGORIES, _categories);
        outState.putSerializable(THEATERS, _theaters);
        //Put the selected tab inside the bundle so it can be restored
        outState.putInt(TAB, getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up closes this screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        _searchItem = menu.add("Search");
        _searchItem.setIcon(android.R.drawable.ic_menu_search);
        _searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // A screen recreated on the theaters tab selects that tab before the menu exists, so the
        // item is hidden here as well.
        ActionBar.Tab selected = getSupportActionBar().getSelectedTab();
        // Restoring the theaters tab in onCreate happens before the menu exists, so its listener
        // can't hide the item and this check covers that case.
        _searchItem.setVisible(selected == null || !TAG_MOVIES.equals(selected.getTag()));
        // The compat helper can return null where no search widget is available, and the item then
        // stays a plain icon with no action view.
        View searchViewAction = SearchViewCompat.newSearchView(this);
        if (searchViewAction != null) {
            SearchViewCompat.setOnQueryTextListener(searchViewAction,new SearchViewCompat.OnQueryTextListenerCompat() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The submitted text travels to the results screen under its QUERY extra;
                    // returning true marks the submit as handled.
                    Intent intent = new Intent(EventsCategoriesActivity.this,EventsSearchResultsActivity.class);
                    intent.putExtra(EventsSearchResultsActivity.QUERY,query);
                    startActivity(intent);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing alone starts nothing; only a submit opens a search.
                    return true;
                }
            });
            _searchItem.setActionView(searchViewAction);
        }

        return true;
    }

    private void showTabs()
    {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        //Categories Tab
        ActionBar.Tab actionBarTab = getSupportActionBar().newTab();
        actionBarTab.setText(R.string.tab_event_categories);
        actionBarTab.setTag(TAG_EVENTS);
        Bundle eventsArgs = new Bundle();
        eventsArgs.putSerializable(EventsCategoriesFragment.CATEGORIES, _categories);
        actionBarTab.setTabListener(new KolbimasTabListener<>(this, TAG_EVENTS,
                EventsCategoriesFragment.class, eventsArgs));
        getSupportActionBar().addTab(actionBarTab);
        //Movie theaters tab
        actionBarTab = getSupportActionBar().newTab();
        actionBarTab.setText(R.string.tab_theaters);
        actionBarTab.setTag(TAG_MOVIES);
        Bundle theatersArgs = new Bundle();
        theatersArgs.putSerializable(TheatersFragment.THEATERS, _theaters);
        // The anonymous listener adds the search toggling to the normal fragment switching:
        // selecting theaters hides search and leaving that tab shows it again.
        actionBarTab.setTabListener(new KolbimasTabListener<TheatersFragment>
                (this, TAG_MOVIES, TheatersFragment.class, theatersArgs){
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                super.onTabSelected(tab, ft);
                if (_searchItem!=null)
                    _searchItem.setVisible(false);
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab,FragmentTransaction ft) {
                super.onTabUnselected(tab, ft);
                if (_searchItem!=null)
                    _searchItem.setVisible(true);

            }
        });
        getSupportActionBar().addTab(actionBarTab);
        //If there was a previous tab selected, select it again
        if (_tab != -1)
        {
            // Selecting the tab again runs its listener, which attaches the matching fragment.
            getSupportActionBar().setSelectedNavigationItem(_tab);
        }
    }

    @Override
    protected KolbiAd getKolbiAd(Object... pParams) {
        // A failed ad request is printed and null is returned rather than an exception being
        // thrown.
        KolbiAd ad = null;
        try {
            ad = AdsImplementor.getInstance().getAd();
        } catch (KolbimasException e) {
            e.printStackTrace();
        }
        return ad;
    }

    @Override
    protected int getAdDuration() {
        // The display time comes from an integer resource rather than from the ad itself.
        return getResources().getInteger(R.integer.ad_home_duration);
    }

    /**
     * Loads the categories at a background
     */
    private class BackgroundCategoriesLoader extends AsyncTask<Void,Integer,Void>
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
                // Categories are fetched first; if that throws, the theaters are never requested
                // and the catch clears both.
                _categories = EventsImplementor.getInstance().getEventsCategories()
                        .toArray(new Category[0]);//To avoid casting to Serializable
                _theaters = TheatersImplementor.getInstance().getMovieTheaters()
                        .toArray(new MovieTheater[0]);
            }
            catch (KolbimasException ex)
            {
                _errorMessage = ex.getUserMessage();
                // Both are cleared so a partly loaded pair never builds tabs and a later
                // recreation reloads from scratch.
                _categories = null;
                _theaters = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Tabs need both arrays, because each tab's fragment receives one of them as its
            // argument.
            if (_categories != null && _theaters != null)
            {
                showWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        showTabs();
                    }
                });
            }
            else
            {
                showError(_errorMessage);
            }
            // The progress bar is hidden on success and on failure alike.
            _progressBar.setVisibility(View.GONE);
        }
    }

}
