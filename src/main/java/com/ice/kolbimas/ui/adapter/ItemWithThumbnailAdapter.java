/*
 * Binds an array of items, each with a name and a thumbnail URL, into RecyclerView rows built from
 * list_item_with_thumbnail. onCreateViewHolder inflates a row and keeps its text and image views
 * in a ViewHolder, so onBindViewHolder does no view lookups. onBindViewHolder writes the item's
 * name and passes the thumbnail URL to the shared KolbimasImagesDownloader instance, which fills
 * the holder's image view. The array's length sets the item count.
 */
package com.ice.kolbimas.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.IKolbiItemWithThumbnailFromURL;
import com.ice.kolbimas.ui.utils.KolbimasImagesDownloader;

public class ItemWithThumbnailAdapter extends RecyclerView.Adapter<ItemWithThumbnailAdapter.ViewHolder> {

    /**
     * Kept as the reference passed in, and positions index it directly; a null array makes
     * getItemCount throw NullPointerException.
     */
    private IKolbiItemWithThumbnailFromURL[] _items;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mText;
        public ImageView iconView;

        private ViewHolder(View view) {
            super(view);
            mText = (TextView) view.findViewById(R.id.item_text);
            iconView = (ImageView) view.findViewById(R.id.img_icon);
        }
    }

    public ItemWithThumbnailAdapter(IKolbiItemWithThumbnailFromURL[] pItems) {
        this._items = pItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_with_thumbnail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mText.setText(this._items[position].getName());
        // A null or empty URL skips the download and empties the icon, which a reused row may still
        // hold from another item; the cleared tag drops a download still pending for that item.
        if(this._items[position].getThumbnailUrl() != null && !this._items[position].getThumbnailUrl().equals(""))
            KolbimasImagesDownloader.getInstance().loadImage(this._items[position].getThumbnailUrl(), holder.iconView);
        else {
            holder.iconView.setImageDrawable(null);
            holder.iconView.setTag(null);
        }
    }

    @Override
    public int getItemCount() {
        return this._items.length;
    }

}
