/*
 * Base activity that tracks whether its state has been saved, so that tab-adding work can be held
 * back until the next onStart, and that reveals an error text in the layout.
 */
package com.ice.kolbimas.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ice.kolbimas.R;

/**
 * Base of the app's screens: an action bar, and an error text (tv_error) in the layouts of the
 * screens that load something.
 */
public abstract class KolbimasActionBarActivity extends AppCompatActivity
{
	/**
	 * True from onSaveInstanceState until the next onStart; fragment commits in that window throw
	 * IllegalStateException.
	 */
	private boolean _stateSaved;
	/**
	 * Only one pending runnable is kept, so a second deferred call replaces the first.
	 */
	private Runnable _showOnStart;

	@Override
	protected void onStart()
	{
		super.onStart();
		_stateSaved = false;
		// What loaded while the screen was stopped shows now.
		if (_showOnStart != null)
		{
			Runnable show = _showOnStart;
			// Cleared before running, so a runnable that calls showWhenStarted again is not wiped
			// out afterwards.
			_showOnStart = null;
			show.run();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		_stateSaved = true;
	}

	/**
	 * Runs pShow, which adds tabs, at once. Tabs can't be added once the screen is destroyed, or
	 * stopped with its state saved; pShow then runs when the screen starts again, and a rotated
	 * screen loads again.
	 */
	protected void showWhenStarted(Runnable pShow)
	{
		if (_stateSaved || getSupportFragmentManager().isDestroyed())
			_showOnStart = pShow;
		else
			pShow.run();
	}

	/**
	 * Shows pMessage in the screen's error text instead of its content.
	 */
	public void showError(String pMessage)
	{
		// The current layout must contain tv_error, or this throws a NullPointerException.
		TextView tvError = (TextView) findViewById(R.id.tv_error);
		tvError.setText(pMessage);
		tvError.setVisibility(View.VISIBLE);
	}
}
