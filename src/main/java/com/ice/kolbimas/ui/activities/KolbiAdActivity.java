package com.ice.kolbimas.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.common.Utils;
import com.ice.kolbimas.entities.KolbiAd;

/**
 * Base activity that fetches an ad on a worker thread, slides it into the img_ad view for
 * getAdDuration() milliseconds and then slides it out. Tapping the ad opens its redirect URL.
 */
@SuppressLint("HandlerLeak")
public abstract class KolbiAdActivity extends KolbimasActionBarFragmentActivity {

	/** Height of the view in DP */
	private static final int HEIGHT_DPI = 44;

	/** How long the show and hide ad animations will last */
	private static final int HIDE_SHOW_DURATION = 500;

	private boolean _isShowingAd = false;
	private ImageView _imgAd;
	
	private KolbiAd _ad;

	/**
	 * A class that extends from this class MUST call this method on it's
	 * onCreate method
	 */
	protected void setUpAdActivity() throws Exception {
		// If the activity doesn't have our ImageView, throw an exception
		try {
			// Without that view findViewById returns null and setting the listener throws, which
			// is rethrown below with an explanation.
			_imgAd = (ImageView) findViewById(R.id.img_ad);

			_imgAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAdUrl();
				}
			});
		} catch (Exception ex) {
			throw new Exception(
					"This KolbiAdActivity's layout MUST have an ImageView called 'img_ad' where the ad will be displayed",
					ex);
		}
	}
	// Fetches and shows an ad unless one is already on screen; pParams are handed unchanged to
	// getKolbiAd.
	protected void showAd(final Object... pParams)
	{
		// Only logs; the fetch still goes ahead.
		if(_imgAd == null)
			Log.e(Constants.LOG_TAG, "-setUpAdActivity- must be called in the onCreate method");
		
		// Set as the fetch starts, so a second call while it runs fetches nothing; cleared when no
		// ad comes or when the hide timer fires.
		if (!_isShowingAd) {
			_isShowingAd = true;
			// Created on the calling thread, so handleMessage, and therefore showAdView, runs on
			// that thread's looper.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A null object, meaning no ad or a failed fetch, leaves the ad view
					// untouched and lets the next start fetch again.
					if (msg.obj instanceof Drawable)
						showAdView((Drawable) msg.obj);
					else
						_isShowingAd = false;
				}
			};

			// Create a new thread to do the processing
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					try {
						// getKolbiAd runs on this worker thread, so subclasses may make network
						// calls in it.
						_ad = getKolbiAd(pParams);
						if (_ad != null)
							msg.obj = Utils.createDrawableFromUrlAd(_ad.getImageUrl(), "ad");
						else
							msg.obj = null;

					} catch (Exception e1) {
						msg.obj = null;
					}

					handler.sendMessage(msg);

				}
			};

			thread.start();
		}
	}

	/**
	 * Simple animation to show the ad
	 */
	private void showAdAnimation() {
		_imgAd.setVisibility(View.VISIBLE);
		// Small hack to move the ad
		// the same amount as it's height
		int totalPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DPI, getResources()
						.getDisplayMetrics());

		TranslateAnimation slide = new TranslateAnimation(0, 0, totalPixels, 0);
		slide.setDuration(KolbiAdActivity.HIDE_SHOW_DURATION);
		// Keeps the view at the animation's end position once it finishes.
		slide.setFillAfter(true);

		_imgAd.startAnimation(slide);
	}

	/**
	 * Simple animation to hide the ad
	 */
	private void hideAdAnimation() {
		int totalPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, HEIGHT_DPI, getResources()
						.getDisplayMetrics());

		TranslateAnimation slide = new TranslateAnimation(0, 0, 0, totalPixels);
		slide.setDuration(KolbiAdActivity.HIDE_SHOW_DURATION);
		slide.setFillAfter(true);

		_imgAd.startAnimation(slide);

		// Cleared so taps after hiding open nothing.
		_imgAd.setVisibility(View.GONE);
		_ad = null;
	}

	/**
	 * Opens the URL of the AD
	 */
	private void openAdUrl() {
		if (_ad != null) {
			String adUrl = _ad.getRedirectUrl();

			// Check if the url is has http:// or https://
			if (!adUrl.startsWith("https://") && !adUrl.startsWith("http://")) {
				adUrl = "http://" + adUrl;
			}

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(adUrl));
			startActivity(browserIntent);
		}
	}

	public void showAdView(Drawable pResult) {
		_isShowingAd = true;

		_imgAd.setImageDrawable(pResult);
		_imgAd.setVisibility(View.VISIBLE);

		this.showAdAnimation();

		// After getAdDuration() milliseconds the ad slides out and a new one may be shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				_isShowingAd = false;
				hideAdAnimation();
			}
		}, this.getAdDuration());
	}

	/**
	 * Child classes should return a {@link KolbiAd} depending of parent's
	 * parameters
	 * 
	 * @param pParams
	 *            optional parameters
	 * @return the {@link KolbiAd}
	 */
	protected abstract KolbiAd getKolbiAd(final Object... pParams);
	
	/**
	 * The time in miliseconds that the ad will be shown
	 * @return the ad duration
	 */
	protected abstract int getAdDuration();

}
