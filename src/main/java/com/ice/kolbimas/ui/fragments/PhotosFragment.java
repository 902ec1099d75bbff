/*
 * Shows a gallery of images whose URLs come from the arguments under IMG_URLS, with a large detail
 * view of the selected one. _images has one slot per URL, and BackgroundImagesLoader fills those
 * slots on a background thread while the progress bar is visible, then refreshes the adapter and
 * the detail view. The loaded bitmaps and the selected index are saved as Parcelables and restored
 * in onCreate, which sets _imagesLoaded so no new download starts after recreation. The adapter is
 * given the _images array and is told to refresh once the download ends.
 */
package com.ice.kolbimas.ui.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.common.Utils;
import com.ice.kolbimas.ui.adapter.ImageGalleryAdapter;

import java.util.Arrays;

public class PhotosFragment extends KolbimasFragment {

    public static final String IMG_URLS = "urls";
    private static final String INDEX = "index";
    private static final String IMGS = "imgs";
    private String[] _imagesUrls;
    private ImageGalleryAdapter _adapter;
    private Bitmap[] _images;
    private View _view;
    /**
     * Set true by a restore or after the download loop; while it is false, onCreateView starts a
     * new loader.
     */
    private boolean _imagesLoaded = false;
    /**
     * -1 means no gallery tap yet; any other value is applied again to the gallery and the detail
     * view in onCreateView.
     */
    private int _selectedIndex = -1;
    private ProgressBar _progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        _imagesUrls = getArguments().getStringArray(IMG_URLS);

        // Initialize images
        _images = new Bitmap[_imagesUrls.length];
        if (savedInstanceState != null && savedInstanceState.containsKey(IMGS)) {
            // Restore loaded images if available. A parceled state gives them back as a
            // Parcelable[], so they are copied into a Bitmap[].
            Parcelable[] images = savedInstanceState.getParcelableArray(IMGS);
            // The restored array replaces the empty one sized from the URLs, so its length is
            // whatever was saved.
            _images = Arrays.copyOf(images, images.length, Bitmap[].class);
            _selectedIndex = savedInstanceState.getInt(INDEX, -1);
            _imagesLoaded = true;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the loaded images; a Bitmap is Parcelable, not Serializable
        outState.putParcelableArray(IMGS, _images);
        outState.putInt(INDEX, _selectedIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.fragment_photos, container, false);

        _progressBar = (ProgressBar) _view.findViewById(R.id.progressBar);

        // Configure the gallery
        _adapter = new ImageGalleryAdapter(getActivity(), _images);
        Gallery gallery = (Gallery) _view.findViewById(R.id.gallery);
        gallery.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();

        // If there are images loaded, shows the first
        if (_images.length > 0) {
            // Slot 0 may still be null before the download ends; onPostExecute sets the detail
            // image again once loading finishes.
            ImageView detail = (ImageView) _view.findViewById(R.id.img_detail);
            detail.setImageBitmap(_images[0]);

            // With exactly one image the gallery strip is hidden, leaving only the detail view.
            if (_images.length == 1) {
                _view.findViewById(R.id.gallery).setVisibility(View.GONE);
            }
        }


        // Configure the actions when an image is clicked
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Remembered so the choice survives recreation through onSaveInstanceState.
                _selectedIndex = position;
                ImageView detail = (ImageView) _view.findViewById(R.id.img_detail);
                detail.setImageBitmap(_adapter.getItem(position));
            }
        });

        // Starts the background process for loading the images
        if (!_imagesLoaded) {
            // A restored fragment skips this because _imagesLoaded is already true.
            new BackgroundImagesLoader().execute();
        }

        // Changes the image according a previous selection
        if (_selectedIndex != -1) {

            // Reached only with a saved index, which came from a tap on the gallery.
            gallery.setSelection(_selectedIndex);

            ImageView detail = (ImageView) _view.findViewById(R.id.img_detail);
            detail.setImageBitmap(_adapter.getItem(_selectedIndex));

        }
        return _view;
    }

    private class BackgroundImagesLoader extends AsyncTask<Void, Integer, Void> {

        private static final String DEFAULT_BITMAP_TAG = "img";

        /**
         * Shows the progress bar
         */
        @Override
        protected void onPreExecute() {
            _progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Loads the images
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            int totalPhotos;

            if (_imagesUrls != null) {

                totalPhotos = _imagesUrls.length;

                // Download the Bitmaps
                for (int i = 0; i < totalPhotos; i++) {

                    // Download the bitmap
                    try {
                        Log.i(Constants.LOG_TAG, _imagesUrls[i]);
                        // A failed download is swallowed and leaves its slot null, so one bad URL
                        // does not stop the rest; each URL is logged before its attempt.
                        _images[i] = Utils.createBitmapFromUrl(_imagesUrls[i], DEFAULT_BITMAP_TAG);
                    } catch (Exception e) {
                    }

                }

                // Mark images as loaded
                _imagesLoaded = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after every download attempt, so the adapter sees all filled
            // slots at once.
            _adapter.notifyDataSetChanged();

            // If there are images loaded, show the first
            if (_images.length > 0) {
                ImageView detail = (ImageView) _view.findViewById(R.id.img_detail);
                detail.setImageBitmap(_images[0]);

                if (_images.length == 1) {
                    _view.findViewById(R.id.gallery).setVisibility(View.GONE);
                }
            }

            // Hidden last, after the gallery and the detail view are updated.
            _progressBar.setVisibility(View.GONE);

        }
    }
}
