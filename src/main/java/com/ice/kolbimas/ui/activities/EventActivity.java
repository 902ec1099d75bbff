package com.ice.kolbimas.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Event;
import com.ice.kolbimas.entities.Location;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.EventsImplementor;
import com.ice.kolbimas.ui.fragments.EventInformationFragment;
import com.ice.kolbimas.ui.fragments.LocationFragment;
import com.ice.kolbimas.ui.fragments.PhotosFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

/**
 * Activity that shows all the information regarding an Event
 */
public class EventActivity extends KolbimasActionBarFragmentActivity
{
    /**
     * Key for the tab that is selected
     */
    private static final String TAB = "tab";
    /**
     * Bundle key for the loaded Event. It is saved so that a recreated activity can show the event
     * without another request.
     */
    private static final String EVENT = "event";
    private static final String TAG_INFO = "info";
    private static final String TAG_PHOTOS = "photos";
    private static final String TAG_LOCATION = "location";
    /**
     * The id of the event to load
     */
    private int _selectedEvent;
    /**
     * Progress bar to show the process of loading the event
     */
    private ProgressBar _progressBar;
    /**
     * Event loaded
     */
    private Event _event = null;
    /**
     * Selected tab in the Action Bar
     */
    private int _tab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_navigation_with_error);
        //Restore the UI to a previous state (if it was available)
        if (savedInstanceState != null)
        {
            // -1 means there is no tab to restore; it is also the value used when the key is
            // missing.
            _tab = savedInstanceState.getInt(TAB, -1);
            _event = (Event) savedInstanceState.getSerializable(EVENT);
        }
        //Get the information coming with the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Stays 0 if the intent carries no extras or no "selectedEvent" value.
            _selectedEvent = extras.getInt(Constants.TAG_SELECTED_EVENT);
        }
        _progressBar = (ProgressBar) findViewById(R.id.progressBar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Create the tabs if we have the information, if not, load for the service
        if (_event == null)
        {
            // There is no saved event, either because this is the first start or because the last
            // load did not succeed, so it is fetched in the background.
            new BackgroundEventLoader().execute();
        }
        else
        {
            showEvent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // _event may be null here if loading failed or has not finished yet; the next onCreate
        // then loads it again.
        outState.putSerializable(EVENT, _event);
        //Put the selected tab inside the bundle so it can be restored
        outState.putInt(TAB, getSupportActionBar().getSelectedNavigationIndex());
    }

    private void showEvent()
    {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        getSupportActionBar().setTitle(_event.getName());
        //Setup the Event Info tab
        ActionBar.Tab eventInfo = getSupportActionBar().newTab();
        eventInfo.setText(R.string.tab_event_info);
        eventInfo.setTag(TAG_INFO);
        Bundle infoArgs = new Bundle();
        infoArgs.putSerializable(EVENT, _event);
        eventInfo.setTabListener(new KolbimasTabListener<>(this, TAG_INFO,
                EventInformationFragment.class, infoArgs));
        getSupportActionBar().addTab(eventInfo);
        //Setup the Photo Tab, only if there are photos available
        if (_event.getImagesUrl() != null && _event.getImagesUrl().size() > 0)
        {
            // The photo tab is optional, so tab positions shift: without photos the location tab
            // is at index 1 instead of 2.
            ActionBar.Tab photos = getSupportActionBar().newTab();
            photos.setText(R.string.tab_event_photo);
            photos.setTag(TAG_PHOTOS);
            Bundle photoArgs = new Bundle();
            photoArgs.putStringArray(PhotosFragment.IMG_URLS,
                    _event.getImagesUrl().toArray(new String[_event.getImagesUrl().size()]));
            photos.setTabListener(new KolbimasTabListener<>(this, TAG_PHOTOS,
                    PhotosFragment.class, photoArgs));
            getSupportActionBar().addTab(photos);
        }
        //Setup the location tab
        ActionBar.Tab location = getSupportActionBar().newTab();
        location.setText(R.string.tab_event_location);
        location.setTag(TAG_LOCATION);
        Bundle locationArgs = new Bundle();
        // getLocation() must not be null. The list is copied into an array so it can be stored
        // with putSerializable.
        locationArgs.putSerializable(LocationFragment.LOCATIONS,
                _event.getLocation().toArray(new Location[_event.getLocation().size()]));
        location.setTabListener(new KolbimasTabListener<>
                (this, TAG_LOCATION, LocationFragment.class , locationArgs));
        getSupportActionBar().addTab(location);
        //If there was a previous tab selected, select it again
        if (_tab != -1)
        {
            // The saved index only points at the right tab because the restored event rebuilds the
            // same set of tabs. It must run after all the tabs have been added.
            getSupportActionBar().setSelectedNavigationItem(_tab);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Home finishes this activity instead of navigating to a parent.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads an event at a background
     */
    private class BackgroundEventLoader extends AsyncTask<Void,Integer,Void>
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
                // Runs off the UI thread; onPostExecute reads _event on the UI thread after this
                // returns.
                _event = EventsImplementor.getInstance()
                        .getEvent(_selectedEvent);
            }
            catch (KolbimasException ex)
            {
                _errorMessage = ex.getUserMessage();
                // Cleared so that onPostExecute takes the error branch.
                _event = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if (_event != null)
            {
                showWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        showEvent();
                    }
                });
            }
            else
            {
                showError(_errorMessage);
            }
            _progressBar.setVisibility(View.GONE);
        }
    }
}
