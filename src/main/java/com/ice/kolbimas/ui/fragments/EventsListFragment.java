/*
 * Shows the events of one category filtered by province, and reloads them whenever a province is
 * picked in a spinner. onCreate reads the category id, and onCreateView sets up the spinner and
 * the list's click handler. Each selection starts a BackgroundEventsLoader that fetches events off
 * the UI thread. If EventsTopFragment holds no cached top text, the loader fetches that text along
 * with an events payload; otherwise it asks for the events directly. A success puts a new adapter
 * and layout manager on the list and shows a message for an empty result, while a failure shows
 * the error.
 */
package com.ice.kolbimas.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Event;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.EventsImplementor;
import com.ice.kolbimas.ui.activities.EventActivity;
import com.ice.kolbimas.ui.adapter.KolbiAdapterRV;
import com.ice.kolbimas.ui.utils.RecyclerItemClickListener;

import java.util.List;

public class EventsListFragment extends KolbimasFragment {

    public static final String EVENT_CATEGORY = "cat";
    private List<Event> _results;
    private int _selectedCategory;
    private ProgressBar _progressBar = null;
    private KolbiAdapterRV<Event> _adapter;
    private View _view;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onAttach(Activity pActivity) {
        super.onAttach(pActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 when the key is absent, and that 0 is then used as the category.
        _selectedCategory = getArguments().getInt(EVENT_CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_events_list, container, false);

        _progressBar = (ProgressBar) _view.findViewById(R.id.progressBar);

        // Create the filters spinner
        Spinner province = (Spinner) _view.findViewById(R.id.spinner_provinces);
        // Provinces come from a string array resource, in the order their spinner positions map to
        // province numbers.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.view_spinner_item,getResources().getStringArray(R.array.array_provinces));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        province.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> pParent, View pView, int pPos, long pId) {
                // Positions start at 0, so the first province is sent as 1. A spinner reports a
                // selection on its first layout, so this also starts the first load.
                new BackgroundEventsLoader(pPos + 1).execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> pParent) { }
        });

        // A successful load replaces _results on the UI thread together with the adapter, so a
        // click reads the list that is shown.
        RecyclerView eventsList = (RecyclerView) _view.findViewById(R.id.lv_events_list);
        eventsList.addOnItemTouchListener(
            new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Get the selected event
                    Event selectedEvent = _results.get(position);

                    // And move to the view to present the event details
                    startActivity(new Intent(view.getContext(), EventActivity.class)
                        .putExtra(Constants.TAG_SELECTED_EVENT, selectedEvent.getEventId()));
                }
            })
        );

        return _view;
    }

    /**
     * Loads events for the chosen category and province off the UI thread. On KolbimasException,
     * the loaded list becomes null, _results keeps the shown list, and the user message is kept
     * for onPostExecute.
     */
    private class BackgroundEventsLoader extends AsyncTask<Void, Integer, Void> {
        /**
         * The result of this run; it is null after a failure, and onPostExecute checks it to
         * choose between showing the list and showing the error.
         */
        private List<Event> _events;
        private String _errorMessage;
        /**
         * The 1-based province number taken from the spinner.
         */
        private int _selectedProvince;

        public BackgroundEventsLoader(int pSelectedProvince) {
            _selectedProvince = pSelectedProvince;
        }

        @Override
        protected void onPreExecute() {
            TextView tvInfo = (TextView) _view.findViewById(R.id.tv_no_events);
            // Hidden before every load, so a previous empty result's message does not stay over a
            // new list.
            tvInfo.setVisibility(View.GONE);

            _progressBar.setVisibility(View.VISIBLE);
            // Starts from the shown list, which a null response keeps.
            _events = _results;
        }

        @Override
        protected Void doInBackground(Void... pArgs) {
            try {
                // Check if the main event information is already loaded
                if (EventsTopFragment.getTopActivitiesInfo() == null) {
                    // If the information was not loaded yet, do it now
                    String[] events = EventsImplementor.getInstance().getEventsTextInfo(
                            _selectedCategory, _selectedProvince);
                    // A null response leaves the list as the previous load set it.
                    if (events != null) {
                        // Store the information
                        EventsTopFragment.setTopActivitiesInfo(events[1]);

                        // events[1] was cached above as the top text and events[0] builds the
                        // list, so the response needs at least two elements.
                        _events = EventsImplementor.getInstance().getEvents(events[0]);
                    }
                } else {
                    // With the top text already cached, the events are fetched by category and
                    // province.
                    _events = EventsImplementor.getInstance().getEvents(_selectedCategory, _selectedProvince);
                }
            } catch (KolbimasException ex) {
                _events = null;
                _errorMessage = ex.getUserMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            if (_events != null) {
                _results = _events;
                // Each success builds a new adapter over this list rather than updating the old
                // one.
                _adapter = new KolbiAdapterRV<>(_results);

                RecyclerView eventsList = (RecyclerView) _view.findViewById(R.id.lv_events_list);

                mLayoutManager = new LinearLayoutManager(getActivity());
                eventsList.setLayoutManager(mLayoutManager);
                eventsList.setAdapter(_adapter);
                _adapter.notifyDataSetChanged();

                // Only an empty list shows the message; onPreExecute hid it, so a non-empty result
                // leaves it hidden.
                if (_results.size() == 0) {
                    TextView tvInfo = (TextView) _view.findViewById(R.id.tv_no_events);
                    tvInfo.setVisibility(View.VISIBLE);
                }
            } else {
                // The adapter is untouched here, so the list shown before the load stays on screen
                // under the error.
                showError(_errorMessage);
            }

            // Hidden on both paths, matching onPreExecute, which showed it.
            _progressBar.setVisibility(View.GONE);
        }

    }
}
