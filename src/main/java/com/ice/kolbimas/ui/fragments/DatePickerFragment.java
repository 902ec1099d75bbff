/*
 * Dialog fragment that builds a DatePickerDialog set to today's date and passes the stored
 * listener to it.
 */
package com.ice.kolbimas.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog that opens on today's date and hands the picked date to its call back.
 */
public class DatePickerFragment extends DialogFragment
{
	private DatePickerDialog.OnDateSetListener _callBack;

	/**
	 * Must be called before the dialog is created, since onCreateDialog reads the field at that
	 * moment.
	 */
	public void setCallBack(DatePickerDialog.OnDateSetListener pCallBack)
	{
		_callBack = pCallBack;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so December is passed as 11.
		return new DatePickerDialog(getActivity(), _callBack, today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}
}
