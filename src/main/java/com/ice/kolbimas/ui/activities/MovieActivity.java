/*
 * Loads one movie for the showtime id in the launching intent and shows it in action bar tabs:
 * info, a YouTube trailer and, when images exist, photos. A background task fetches the movie
 * unless it is restored from saved state, and the selected tab index is saved and reselected on
 * resume. The trailer fragment is found again by its tag to act as the player provider, and a
 * video is cued once initialization succeeds. The class also supplies an ad and its display time
 * to the inherited ad code, which is set up in onCreate and triggered on every start.
 */
package com.ice.kolbimas.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.KolbiAd;
import com.ice.kolbimas.entities.Movie;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.AdsImplementor;
import com.ice.kolbimas.implementor.TheatersImplementor;
import com.ice.kolbimas.ui.fragments.MovieInfoFragment;
import com.ice.kolbimas.ui.fragments.PhotosFragment;
import com.ice.kolbimas.ui.utils.KolbimasTabListener;

public class MovieActivity extends YouTubeFailureRecoveryActivity {

	private static final String MOVIE = "office";
	private static final String TAB = "tab";

	private static final String TAG_INFO = "info";
	private static final String TAG_TRAILER = "trailer";
	private static final String TAG_IMAGES = "images";

	private ProgressBar _progressBar;
	private int _selectedShowtime;
	private Movie _movie = null;
	/**
	 * -1 means there is no saved tab to restore.
	 */
	private int _tab = -1;

	private String _youtubeId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tab_navigation_with_error);

		if (savedInstanceState != null) {
			// Defaults to -1 when the key is absent.
			_tab = savedInstanceState.getInt(TAB, -1);
			_movie = (Movie) savedInstanceState.getSerializable(MOVIE);
		}

		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		_progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Read on every creation, because a recreated screen without a saved movie needs this id
		// to load it again.
		_selectedShowtime = getIntent().getExtras().getInt(Constants.TAG_SELECTED_SHOWTIME);

		if (_movie == null)
			new BackgroundMovieLoader().execute();
		else
			showMovie();

		// A failure while setting up the ad view is only printed, so the screen still works
		// without ads.
		try {
			this.setUpAdActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// An ad is requested each time the activity becomes visible, not only on first creation.
		showAd();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves -1 if no tab is selected, for example while the movie is still loading, and
		// onResume then skips the restore.
		outState
				.putInt(TAB, getSupportActionBar().getSelectedNavigationIndex());
		outState.putSerializable(MOVIE, _movie);
	}

	private void showMovie() {
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getSupportActionBar().setTitle(_movie.getName());

		// INFO
		ActionBar.Tab infoTab = getSupportActionBar().newTab();
		infoTab.setText(R.string.tab_movie_info);
		infoTab.setTag(TAG_INFO);
		Bundle args = new Bundle();
		args.putSerializable(MovieInfoFragment.MOVIE, _movie);
		infoTab.setTabListener(new KolbimasTabListener<MovieInfoFragment>(this,
				TAG_INFO, MovieInfoFragment.class, args));
		getSupportActionBar().addTab(infoTab);

		// TRAILER
		_youtubeId = TheatersImplementor.getInstance().getYoutubeVideoId(
				_movie.getTrailerUrl());
		ActionBar.Tab trailerTab = getSupportActionBar().newTab();
		trailerTab.setText(R.string.tab_movie_trailer);
		trailerTab.setTag(TAG_TRAILER);
		// TAG_TRAILER is used as the tag so that getYouTubePlayerProvider can look up this same
		// fragment.
		trailerTab
				.setTabListener(new KolbimasTabListener<YouTubePlayerSupportFragment>(
						this, TAG_TRAILER, YouTubePlayerSupportFragment.class,
						MovieActivity.this));
		getSupportActionBar().addTab(trailerTab);

		// PHOTOS
		if (_movie.getImagesUrls() != null && _movie.getImagesUrls().size() > 0) {
			ActionBar.Tab photosTab = getSupportActionBar().newTab();
			photosTab.setText(R.string.tab_movie_photos);
			photosTab.setTag(TAG_IMAGES);
			Bundle photosArgs = new Bundle();
			// Convert the photos to an array
			photosArgs.putStringArray(PhotosFragment.IMG_URLS, _movie.getImagesUrls().toArray(
					new String[_movie.getImagesUrls().size()]));
			photosTab.setTabListener(new KolbimasTabListener<PhotosFragment>(this,
					TAG_IMAGES, PhotosFragment.class, photosArgs));
			getSupportActionBar().addTab(photosTab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restore the tab that was selected before the state was saved
		if (_tab != -1
				&& getSupportActionBar().getSelectedNavigationIndex() != _tab)
			getSupportActionBar().setSelectedNavigationItem(_tab);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its own state, so the video is cued only when the player is
		// initialized fresh.
		if (!wasRestored && _youtubeId != null) {
			player.cueVideo(_youtubeId);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerSupportFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_TRAILER);
	}

	private class BackgroundMovieLoader extends
			AsyncTask<Void, Integer, Void> {

		private String _errorMessage;

		protected void onPreExecute() {
			_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... pArgs) {
			try {
				_movie = TheatersImplementor.getInstance().getMovie(
						_selectedShowtime);
			} catch (KolbimasException ex) {
				_movie = null;
				_errorMessage = ex.getUserMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On success the tabs are built through showWhenStarted; on failure the message stored
			// by doInBackground is shown. The progress bar is hidden in both cases.
			if (_movie != null) {
				showWhenStarted(new Runnable() {
					@Override
					public void run() {
						showMovie();
					}
				});
			} else
				showError(_errorMessage);

			_progressBar.setVisibility(View.GONE);

		}

	}

	@Override
	protected KolbiAd getKolbiAd(Object... pParams) {
		KolbiAd ad;
		// A fetch error is printed and turned into null, which means there is no ad to show.
		try {
			ad = AdsImplementor.getInstance().getAd();
		} catch (KolbimasException e) {
			e.printStackTrace();
			ad = null;
		}
		return ad;
	}

	@Override
	protected int getAdDuration() {
		// The display time comes from an integer resource rather than a constant in code.
		return getResources().getInteger(R.integer.ad_home_duration);
	}
}
