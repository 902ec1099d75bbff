/*
 * Base for player screens that acts as its own YouTubePlayer.OnInitializedListener. A recoverable
 * failure opens the player library's dialog under a request code; on return, onActivityResult
 * initializes the subclass's provider again with this listener.
 */
package com.ice.kolbimas.ui.activities;

import android.content.Intent;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.ice.kolbimas.R;

/**
 * A screen with a YouTube player that recovers from a failed initialization: the player's own
 * dialog when the user can fix it, else the error on the screen.
 */
public abstract class YouTubeFailureRecoveryActivity extends KolbiAdActivity implements
		YouTubePlayer.OnInitializedListener {

	/**
	 * Request code that ties the recovery dialog to onActivityResult.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			showError(errorReason.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code retries, even a cancelled dialog, and a new failure comes back to
		// onInitializationFailure.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Back from the recovery dialog: try again
			getYouTubePlayerProvider().initialize(getString(R.string.youtube_developer_key), this);
		}
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
