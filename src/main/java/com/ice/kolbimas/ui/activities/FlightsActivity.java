/*
 * Screen whose whole content is a WebView built in code; it loads the flights page named by a
 * string resource and shows an up arrow that closes the screen.
 */
package com.ice.kolbimas.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ice.kolbimas.R;

/**
 * Shows the page of the flights of the airport.
 */
public class FlightsActivity extends KolbimasActionBarActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.title_flights);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		WebView webView = new WebView(this);
		// The page opens inside the screen, not in the browser
		webView.setWebViewClient(new WebViewClient());
		// JavaScript is off by default in a WebView, so the page's scripts run only with this
		// setting.
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getString(R.string.flights_url));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow finishes this screen, returning to the one below it; the item still goes on
		// to super.
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}
}
