/*
 * Shows an office passed in the arguments under OFFICE: its name, one row per Information entry,
 * and an image fetched in the background. Each row's layout and its title and detail typefaces
 * come from the entry's orientation and style codes, and details that Utils recognizes as a URL or
 * an email become clickable and open a browser or a mail composer. The downloaded image is wrapped
 * in BitmapSerializable so onSaveInstanceState can keep it, and onCreate restores it so a
 * recreated fragment reuses it instead of downloading again. ImageLoader reads _view, so it is
 * started only from onCreateView after _view is set.
 */
package com.ice.kolbimas.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Utils;
import com.ice.kolbimas.entities.Information;
import com.ice.kolbimas.entities.Office;
import com.ice.kolbimas.ui.utils.BitmapSerializable;

import java.util.List;

public class OfficeInfoFragment extends Fragment {

    public static final String OFFICE = "office";
    private static final String IMAGE = "img";
    private Office _office;
    /**
     * Null until ImageLoader succeeds or state is restored; a failed download also leaves it null,
     * which hides the image.
     */
    private BitmapSerializable _bitmap;
    /**
     * Kept so ImageLoader.onPostExecute can find the image view once the download ends.
     */
    private View _view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _office = (Office) getArguments().getSerializable(OFFICE);
        // Only a recreated fragment has a saved bundle; on first creation _bitmap stays null, so
        // onCreateView starts a download.
        if (savedInstanceState != null && savedInstanceState.containsKey(IMAGE)) {
            _bitmap = (BitmapSerializable) savedInstanceState.getSerializable(IMAGE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved even when null, in which case onCreate restores null and the image is fetched
        // again.
        outState.putSerializable(IMAGE, _bitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.fragment_office_info, container, false);

        // Adds the office title
        TextView tvOfficeTitle = (TextView) _view.findViewById(R.id.tv_office_title);
        tvOfficeTitle.setText(_office.getName());

        // Add all extra office information
        List<Information> information = _office.getInformation();
        LinearLayout informationView = (LinearLayout) _view.findViewById(R.id.ll_office_info);

        for (Information info : information) {

            // Picks the row layout according to the info orientation
            View infoView = inflater.inflate(info.getOrientation() == Information.ORIENTATION_HORIZONTAL ? R.layout.list_item_kolbi_info : R.layout.list_item_kolbi_info_alt, informationView, false);

            TextView tvTitle = (TextView) infoView.findViewById(R.id.tv_title);
            TextView tvDetail = (TextView) infoView.findViewById(R.id.tv_detail);

            tvTitle.setText(info.getTitle());
            tvDetail.setText(info.getDetail());

            // First type bold, second type italics
            if (info.getTitleStyle() == Information.STYLE_BOLD)
                tvTitle.setTypeface(null, Typeface.BOLD);
            // Only the two style codes change the typeface; any other value keeps the layout's
            // default.
            if (info.getTitleStyle() == Information.STYLE_ITALIC)
                tvTitle.setTypeface(null, Typeface.ITALIC);

            // First type bold, second type italics
            if (info.getDetailStyle() == Information.STYLE_BOLD)
                tvDetail.setTypeface(null, Typeface.BOLD);
            if (info.getDetailStyle() == Information.STYLE_ITALIC)
                tvDetail.setTypeface(null, Typeface.ITALIC);

            // If it is url, then add event listener for opening browser
            if (Utils.isUrl(info.getDetail())) {
                // The trimmed detail is stored as the view's tag, so the listener reads its target
                // from the clicked view rather than from the loop variable.
                tvDetail.setTag(info.getDetail().trim());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String url = pView.getTag().toString();
                        if(url.startsWith("www.")){
                            url = "http://"+url;
                        }
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }

            // if it is email, then add event listener for opening mail
            if (Utils.isEmail(info.getDetail())) {
                // If a detail passes both checks, this listener replaces the URL listener, since a
                // view holds a single click listener.
                tvDetail.setTag(info.getDetail().trim());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        Utils.sendEmail(getActivity(), pView.getTag().toString(), _office.getName(), null);
                    }
                });
            }

            informationView.addView(infoView);
        }

        // Loads the Bitmap after rotation
        if (_bitmap == null) {
            //Downloads the images in background thread
            if (_office.getImageUrl() == null || _office.getImageUrl().equals(""))
                _view.findViewById(R.id.img_office).setVisibility(View.GONE);
            else {
                // Reached only when there is a non-empty URL and no restored bitmap; an empty or
                // null URL hides the image view instead.
                new ImageLoader().execute();
            }
        } else {
            ImageView imgOffice = (ImageView) _view.findViewById(R.id.img_office);
            imgOffice.setImageBitmap(_bitmap.getBitmap());
        }

        return _view;
    }

    /**
     * Sets the info of the office that will be shown on this fragment
     *
     * @param pOffice Office to be shown
     */
    public void setOffice(Office pOffice) {
        // Replaces the office read from the arguments; it only affects views built by a later
        // onCreateView.
        this._office = pOffice;
    }

    private class ImageLoader extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... arg0) {

            try { // Tries to create the bitmap
                // Any exception, such as a bad URL or a network error, leaves _bitmap null so
                // onPostExecute hides the view.
                _bitmap = new BitmapSerializable(Utils.createBitmapFromUrl(_office.getImageUrl(), "imgOffice"));
            } catch (Exception e) { // If it fails, set it to null and continue
                _bitmap = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object pRes) {
            ImageView imgOffice = (ImageView) _view.findViewById(R.id.img_office);
            if (_bitmap != null)
                imgOffice.setImageBitmap(_bitmap.getBitmap());
            else
                imgOffice.setVisibility(View.GONE);
        }
    }
}
