/*
 * Feeds an ArrayAdapter-backed list with items whose thumbnails come from stored data rather than
 * URLs. getView reuses convertView when it is given, or else inflates list_item_with_thumbnail,
 * and then sets the item's name. It then either passes the item's id and thumbnail data to the
 * DatabaseImagesHandler instance or shows the bundled signal drawable.
 */
package com.ice.kolbimas.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.IKolbiItemWithThumbnailFromBD;
import com.ice.kolbimas.ui.utils.DatabaseImagesHandler;

public class ItemWithThumbnailBDAdapter extends ArrayAdapter<IKolbiItemWithThumbnailFromBD> {

    public ItemWithThumbnailBDAdapter(Context pContext, int pResourceId, IKolbiItemWithThumbnailFromBD[] pItems) {
        super(pContext, pResourceId, pItems);
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the list's layout parameters are not applied to the
            // row's root.
            view = inflater.inflate(R.layout.list_item_with_thumbnail, null);
        }

        IKolbiItemWithThumbnailFromBD item = getItem(position);

        if (item != null) {
            TextView text = (TextView) view.findViewById(R.id.item_text);
            // The image is only updated when item_text is found; a layout without it leaves the
            // whole row as it was.
            if (text != null) {
                text.setText(item.getName());

                ImageView iconView = (ImageView) view.findViewById(R.id.img_icon);
                // Emptied before the new load starts, so a recycled row does not keep showing its
                // previous item's image while this one loads.
                iconView.setImageBitmap(null);
                if(item.getThumbnailBD() != null)
                    DatabaseImagesHandler.getInstance().loadImage(item.getId(), item.getThumbnailBD(), iconView);
                else{
                    // A database image still loading for the row's previous item is ignored.
                    iconView.setTag(null);
                    Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.signal);
                    iconView.setImageBitmap(icon);
                }
            }
        }

        return view;
    }

}
