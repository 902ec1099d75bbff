/*
 * Shows a list of ScheduleTimes as RecyclerView rows, each with a departure line and an arrival
 * line prefixed by localized titles. onCreateViewHolder inflates list_item_schedule and also reads
 * both titles from the parent's context into fields. onBindViewHolder only runs for a holder that
 * already exists, so it can rely on those titles when prefixing each time. The list is held by
 * reference and its size is read on every count.
 */
package com.ice.kolbimas.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.ScheduleTimes;

import java.util.List;

public class ScheduleTimesAdapter extends RecyclerView.Adapter<ScheduleTimesAdapter.ViewHolder> {

    private List<ScheduleTimes> _items;
    /**
     * Set in onCreateViewHolder rather than the constructor, because the adapter gets a Context
     * only through the parent view; they stay null until the first holder is created.
     */
    private String _departureTitle, _arrivalTitle;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextDeparture;
        public TextView mTextArrival;

        private ViewHolder(View view) {
            super(view);
            mTextDeparture = (TextView) view.findViewById(R.id.tv_departure);
            mTextArrival = (TextView) view.findViewById(R.id.tv_arrival);
        }
    }

    public ScheduleTimesAdapter(List<ScheduleTimes> myDataset) {
        this._items = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_schedule, parent, false);

        ViewHolder vh = new ViewHolder(view);

        // Read again on every holder creation, each time overwriting the previous values.
        this._departureTitle = parent.getContext().getString(R.string.departure_title);
        this._arrivalTitle = parent.getContext().getString(R.string.arrival_title);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String departure = this._items.get(position).getDeparture();
        String arrival = this._items.get(position).getArrival();

        // A null, empty or "0" value counts as no time, and that text view is emptied, since a
        // recycled row still holds another row's time. For example, departure "0" with arrival
        // "14:30" shows only the arrival text.
        if(departure != null && !departure.equals("") && !departure.equals("0"))
            holder.mTextDeparture.setText(this._departureTitle + " " + departure);
        else
            holder.mTextDeparture.setText("");

        // Checked apart from the departure, so each line is shown or emptied on its own.
        if(arrival != null && !arrival.equals("") && !arrival.equals("0"))
            holder.mTextArrival.setText(this._arrivalTitle + " " + arrival);
        else
            holder.mTextArrival.setText("");

    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so items added to the passed list appear after a notify
        // call; a null list throws NullPointerException.
        return this._items.size();
    }

}
