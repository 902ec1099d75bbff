package com.ice.kolbimas.ui.activities;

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
	 * Shows pMessage in the screen's error text instead of its content.
	 */
	public void showError(String pMessage)
	{
		TextView tvError = (TextView) findViewById(R.id.tv_error);
		tvError.setText(pMessage);
		tvError.setVisibility(View.VISIBLE);
	}
}
