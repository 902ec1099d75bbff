/*
 * Routes error logging: custom exceptions log themselves, and any other Exception is written to
 * the Android error log under the shared tag.
 */
package com.ice.kolbimas.error;

import android.util.Log;

import com.ice.kolbimas.common.Constants;

public class KolbimasErrorLogger
{
	private static final String LOG_FORMAT = "Unexpected error: %s";
	
	public static void LogError(KolbimasException pException)
	{
		pException.LogError();
	}
	
	public static void LogError(Exception pException)
	{
		Log.e(Constants.LOG_TAG, String.format(LOG_FORMAT, pException.getMessage()));
	}
}
