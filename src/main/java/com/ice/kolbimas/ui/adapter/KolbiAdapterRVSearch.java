package com.ice.kolbimas.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.Office;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter that implements a filter to search among the items.
 * @param <T> Generic items.
 */
public class KolbiAdapterRVSearch<T> extends RecyclerView.Adapter<KolbiAdapterRVSearch.ViewHolder> {
    /**
     * _items holds the full data set and filterList holds the shown subset. Every adapter position
     * refers to filterList.
     */
    private List<T> _items;
    private List<T> filterList;
    private Activity context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mText;

        private ViewHolder(View view) {
            super(view);
            mText = (TextView) view.findViewById(R.id.item_text);
        }
    }

    public KolbiAdapterRVSearch(List<T> pItems, Activity context) {
        this._items = pItems;
        this.filterList = new ArrayList<T>();
        // Start with every item visible, so an adapter that is never filtered shows the whole
        // list.
        this.filterList.addAll(this._items);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_kolbimas, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mText.setText(this.filterList.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return (this.filterList != null) ? this.filterList.size() : 0;
    }

    public T getItem(int position) {
        return this.filterList.get(position);
    }

    /**
     * Filters a copy of the items on a new thread using a case-insensitive substring match on the
     * name, then refills filterList and refreshes on the UI thread, so the list the UI reads only
     * changes there. Items must be Office instances, or the cast throws ClassCastException.
     */
    public void filter(final String text) {
        final List<T> items = new ArrayList<T>(_items);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<T> filtered = new ArrayList<T>();

                // If there is no search value, add all original values
                if(TextUtils.isEmpty(text))
                    filtered.addAll(items);

                else {
                    for (T item : items) {
                        // For example, text "cen" matches a name "Centro".
                        if (((Office) item).getName().toLowerCase().contains(text.toLowerCase())) {
                            filtered.add(item);
                        }
                    }
                }

                // filterList is refilled and notifyDataSetChanged runs on the UI thread, so both
                // are posted through the activity.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clear the filter list
                        filterList.clear();
                        filterList.addAll(filtered);
                        notifyDataSetChanged();  // data set changed
                    }
                });

            }
        });
        thread.start();
    }
}
