/*
 * Fragment base that keeps the last error message in a field and writes it into tv_error whenever
 * a view exists, both at once and each time the view is created again.
 */
package com.ice.kolbimas.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ice.kolbimas.R;

/**
 * Base of the fragments that load something: their layouts hold an error text (tv_error).
 */
public class KolbimasFragment extends Fragment
{
	/**
	 * A message given before the view exists, shown once it is created.
	 */
	private String _errorMessage;

	public void showError(String pMessage)
	{
		_errorMessage = pMessage;
		// Without a view, the message waits for onViewCreated.
		if (getView() != null)
			setErrorText(getView());
	}

	public void hideError()
	{
		// Cleared as well, so a recreated view doesn't bring the error back.
		_errorMessage = null;
		if (getView() != null)
			getView().findViewById(R.id.tv_error).setVisibility(View.GONE);
	}

	@Override
	public void onViewCreated(View pView, Bundle savedInstanceState)
	{
		super.onViewCreated(pView, savedInstanceState);
		// Restores the message after the view is rebuilt, e.g. when a detached tab fragment is
		// attached again.
		if (_errorMessage != null)
			setErrorText(pView);
	}

	private void setErrorText(View pView)
	{
		TextView tvError = (TextView) pView.findViewById(R.id.tv_error);
		tvError.setText(_errorMessage);
		tvError.setVisibility(View.VISIBLE);
	}
}
