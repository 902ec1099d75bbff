/*
 * Static helpers: two text checks that test a whole trimmed string against the platform's URL and
 * e-mail patterns, a mail-app launcher, and two image downloads. Both downloads open their stream
 * through openUrl, share its timeouts and close the stream themselves once decoding ends, whether
 * it succeeds or throws.
 */
package com.ice.kolbimas.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Patterns;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils
{
	/**
	 * Milliseconds, used by openUrl for both the connect and the read timeout, so each phase fails
	 * with an IOException after about five seconds.
	 */
	private static final int TIME_OUT = 5000;

	/**
	 * True when the whole trimmed text is a web address, such as "www.example.com/x" or
	 * "http://example.com".
	 */
	public static boolean isUrl(String pText)
	{
		return pText != null && Patterns.WEB_URL.matcher(pText.trim()).matches();
	}

	/**
	 * True when the whole trimmed text is an e-mail address.
	 */
	public static boolean isEmail(String pText)
	{
		return pText != null && Patterns.EMAIL_ADDRESS.matcher(pText.trim()).matches();
	}

	/**
	 * Opens the mail app with the address and the subject filled in; pBody may be null.
	 */
	public static void sendEmail(Activity pActivity, String pTo, String pSubject, String pBody)
	{
		// ACTION_SENDTO with a mailto: URI lets only mail apps answer; with none installed,
		// startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + pTo));
		intent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
		if (pBody != null)
			intent.putExtra(Intent.EXTRA_TEXT, pBody);
		pActivity.startActivity(intent);
	}

	/**
	 * Downloads and decodes an image; throws when it can't be downloaded or decoded.
	 */
	public static Bitmap createBitmapFromUrl(String pUrl, String pName) throws IOException
	{
		InputStream stream = openUrl(pUrl);
		try {
			// decodeStream returns null rather than throwing for data that isn't an image, so null
			// is the only decode failure to check.
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			if (bitmap == null)
				throw new IOException("The image " + pName + " can't be decoded: " + pUrl);
			return bitmap;
		} finally {
			stream.close();
		}
	}

	/**
	 * Downloads the image of an ad; null when it can't be decoded.
	 */
	public static Drawable createDrawableFromUrlAd(String pUrl, String pName) throws IOException
	{
		InputStream stream = openUrl(pUrl);
		try {
			return Drawable.createFromStream(stream, pName);
		} finally {
			stream.close();
		}
	}

	/**
	 * The caller owns the returned stream and must close it; an HTTP error status makes
	 * getInputStream throw an IOException.
	 */
	private static InputStream openUrl(String pUrl) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(pUrl).openConnection();
		connection.setConnectTimeout(TIME_OUT);
		connection.setReadTimeout(TIME_OUT);
		return connection.getInputStream();
	}
}
