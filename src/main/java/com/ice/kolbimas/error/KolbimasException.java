/*
 * Exception that pairs a developer message and cause, used for logging, with a KolbimasError that
 * supplies the text the user sees.
 */
package com.ice.kolbimas.error;

import android.util.Log;

import com.ice.kolbimas.KolbimasApplication;
import com.ice.kolbimas.common.Constants;

/**
 * The single exception type of the app: every failure carries the KolbimasError whose text is
 * shown to the user.
 */
public class KolbimasException extends Exception
{
	private static final long serialVersionUID = 2519417395486263711L;

	private KolbimasError _error;

	public KolbimasException(KolbimasError pError, String pMessage, Throwable pCause)
	{
		super(pMessage, pCause);
		_error = pError;
	}

	/**
	 * The description of the error, in the user's language, read from the app resources.
	 */
	public String getUserMessage()
	{
		// Reads through the application context, so the message is available where no activity is
		// at hand.
		return _error.getErrorDescription(KolbimasApplication.getContext());
	}

	public void LogError()
	{
		// Logs the developer message and the cause under the app's log tag, not the user text.
		Log.e(Constants.LOG_TAG, getMessage(), getCause());
	}
}
