/*
 * Shows a list of top events whose request parameters come from a static string that must be set
 * before the fragment builds its view. onCreateView passes that string to EventsImplementor to get
 * the events, binds them to a RecyclerView through KolbiAdapterRV, and opens EventActivity with
 * the tapped event's id. The string is shared by every instance and is cleared in onDestroy, so it
 * must be set again before the next fragment is shown; while it is null, only the empty message
 * appears.
 */
package com.ice.kolbimas.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Fragment that lists the top events in a RecyclerView
 */
public class EventsTopFragment extends KolbimasFragment {

    private KolbiAdapterRV<Event> _adapter;
    private List<Event> topEvents;
    /**
     * Shared by all instances; null means no request has been set, and the empty-state text is
     * shown instead of a list.
     */
    private static String _topActivitiesInfo = null;

    public EventsTopFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_top_events, container, false);

        RecyclerView eventsList = (RecyclerView) rootView.findViewById(R.id.lv_top_events_list);

        eventsList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // On select event, launch event activity
                Event selectedEvent = topEvents.get(position);
                // The position indexes topEvents, the same list given to the adapter, so a tapped
                // row maps to its event; only the event id travels in the extra.
                startActivity(new Intent(view.getContext(), EventActivity.class).putExtra(Constants.TAG_SELECTED_EVENT,
                        selectedEvent.getEventId()));
            }
        }));

        TextView tv = (TextView) rootView.findViewById(R.id.tv_no_top_events);
        // Hidden by default and made visible only when there is nothing to list.
        tv.setVisibility(View.GONE);

        if (_topActivitiesInfo != null) {
            // If there are top events
            try {
                // On a KolbimasException no adapter or layout manager is set, and the user only
                // sees the message from showError.
                topEvents = EventsImplementor.getInstance().getEvents(_topActivitiesInfo);
                _adapter = new KolbiAdapterRV<Event>(topEvents);
                eventsList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
                eventsList.setAdapter(_adapter);
                _adapter.notifyDataSetChanged();

                // An empty result still gets an adapter, but the empty text is shown as well.
                if (topEvents.size() == 0) {
                    // If no top events
                    tv.setVisibility(View.VISIBLE);
                }

            } catch (KolbimasException ex) {
                showError(ex.getUserMessage());
            }
        } else {
            // If no top events
            tv.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clearing the static value means a later instance shows the empty message unless the
        // value is set again first.
        setTopActivitiesInfo(null);
        super.onDestroy();
    }

    /**
     * Gets the top activities info (request parameters)
     *
     * @return The top activities info
     */
    public static String getTopActivitiesInfo() {
        return _topActivitiesInfo;
    }

    /**
     * Sets the top activities info (request parameters)
     *
     * @param pTopActivitiesInfo The top activities info
     */
    public static void setTopActivitiesInfo(String pTopActivitiesInfo) {
        EventsTopFragment._topActivitiesInfo = pTopActivitiesInfo;
    }
}
