/*
 * Binds an array of MovieTheater objects into RecyclerView rows that show each theater's name and
 * an image. onCreateViewHolder inflates list_item_theater and keeps its text and image views in a
 * ViewHolder, so binding does no lookups. onBindViewHolder sets the name and asks the
 * KolbimasImagesDownloader instance to load the image URL into the holder's image view.
 */
package com.ice.kolbimas.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.ui.utils.KolbimasImagesDownloader;

public class TheaterAdapter extends RecyclerView.Adapter<TheaterAdapter.ViewHolder> {

    /**
     * Kept by reference; positions index it directly, the count is its length, and a null array
     * throws on getItemCount.
     */
    private MovieTheater[] _items;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mText;
        public ImageView image;

        private ViewHolder(View view) {
            super(view);
            mText = (TextView) view.findViewById(R.id.item_text);
            image = (ImageView) view.findViewById(R.id.img_icon);
        }
    }

    public TheaterAdapter(MovieTheater[] pItems) {
        this._items = pItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_theater, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mText.setText(this._items[position].getName());
        // No download happens when the URL is null or empty, and the image view is then emptied, as
        // a reused row may still hold another theater's image or wait for its download.
        if(this._items[position].getImageUrl() != null && !this._items[position].getImageUrl().equals(""))
            KolbimasImagesDownloader.getInstance().loadImage(this._items[position].getImageUrl(), holder.image);
        else {
            holder.image.setImageDrawable(null);
            holder.image.setTag(null);
        }
    }

    @Override
    public int getItemCount() {
        return this._items.length;
    }

}
