/*
 * Gallery adapter that hands out square ImageViews, one for each slot of the given array, and uses
 * positions as item ids.
 */
package com.ice.kolbimas.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery adapter over an array of bitmaps; a null slot shows an empty image. The array is held
 * as given, so bitmaps filled in later show after notifyDataSetChanged.
 */
@SuppressWarnings("deprecation")
public class ImageGalleryAdapter extends BaseAdapter {

    /**
     * Pixels per side of each image view.
     */
    private static final int THUMBNAIL_SIZE = 150;

    private Context _context;
    private Bitmap[] _images;

    public ImageGalleryAdapter(Context pContext, Bitmap[] pImages) {
        _context = pContext;
        _images = pImages;
    }

    @Override
    public int getCount() {
        return _images.length;
    }

    @Override
    public Bitmap getItem(int position) {
        return _images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is an ImageView; otherwise it builds a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(_context);
        // Size and scale type are set on every call, so each view ends up 150 by 150 and
        // center-cropped; e.g. a 300 by 200 bitmap is scaled to 225 by 150 and its middle 150
        // columns are kept.
        imageView.setLayoutParams(new Gallery.LayoutParams(THUMBNAIL_SIZE, THUMBNAIL_SIZE));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null slot clears the view, so a recycled view shows no stale image.
        imageView.setImageBitmap(_images[position]);
        return imageView;
    }
}
