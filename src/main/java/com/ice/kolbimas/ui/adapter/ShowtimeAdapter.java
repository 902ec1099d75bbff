/*
 * Renders MovieShowtime items in an ArrayAdapter-backed list, each row showing a movie title, its
 * schedule as a subtitle and a poster image. getView reuses convertView or inflates
 * list_item_showtime, and fills both text views. It then gives the poster URL to the
 * KolbimasImagesDownloader instance, which loads it into the row's image view.
 */
package com.ice.kolbimas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.MovieShowtime;
import com.ice.kolbimas.ui.utils.KolbimasImagesDownloader;

public class ShowtimeAdapter extends ArrayAdapter<MovieShowtime> {

    public ShowtimeAdapter(Context pContext, int pResourceId, MovieShowtime[] pItems) {
        super(pContext, pResourceId, pItems);
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is passed, so the root's layout parameters from list_item_showtime are
            // dropped.
            view = inflater.inflate(R.layout.list_item_showtime, null);
        }

        MovieShowtime item = getItem(position);

        if (item != null) {
            TextView text = (TextView) view.findViewById(R.id.item_text);
            TextView subText = (TextView) view.findViewById(R.id.item_subtitle);
            // Both text views must be found before anything, the image included, is updated;
            // otherwise the row is returned unchanged.
            if(text != null && subText != null) {
                subText.setText(item.getSchedule());
                text.setText(item.getMovieTitle());

                // A null or empty image URL skips the download and empties the icon view, as a
                // reused row may still hold another movie's poster or wait for its download.
                ImageView iconView = (ImageView) view.findViewById(R.id.img_icon);
                if(item.getImgUrl() != null && !item.getImgUrl().equals("")) {
                    KolbimasImagesDownloader.getInstance().loadImage(item.getImgUrl(), iconView);
                } else {
                    iconView.setImageDrawable(null);
                    iconView.setTag(null);
                }
            }
        }

        return view;
    }

}
