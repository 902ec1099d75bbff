/*
 * RecyclerView adapter that inflates one row layout per holder and caches its text view in the
 * ViewHolder; each bind writes the toString() of the item at that position.
 */
package com.ice.kolbimas.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ice.kolbimas.R;

import java.util.List;

/**
 * Recycler adapter showing each item's toString() in a list_item_kolbimas row. The list is held as
 * given, so a list changed in place shows its changes after notifyDataSetChanged.
 * @param <T> Generic items.
 */
public class KolbiAdapterRV<T> extends RecyclerView.Adapter<KolbiAdapterRV.ViewHolder> {

    private List<T> _items;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mText;

        private ViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding a recycled row needs no search.
            mText = (TextView) view.findViewById(R.id.item_text);
        }
    }

    public KolbiAdapterRV(List<T> pItems) {
        this._items = pItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_kolbimas, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Items must not be null, since toString() is called on each one; an empty list simply
        // gives no rows.
        holder.mText.setText(this._items.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return this._items.size();
    }
}
