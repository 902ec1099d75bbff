/*
 * Shows the times of one schedule of one service. onCreate reads the schedule id, service id and
 * service type from the intent extras, leaving all three at 0 when there are no extras, and starts
 * BackgroundScheduleLoader. The loader fetches the times off the UI thread; on success it binds
 * them to the RecyclerView through a new ScheduleTimesAdapter, and on failure it shows the
 * exception's user message.
 */
package com.ice.kolbimas.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.ScheduleTimes;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.TerminalsImplementor;
import com.ice.kolbimas.implementor.TrainFerryImplementor;
import com.ice.kolbimas.ui.adapter.ScheduleTimesAdapter;

import java.util.List;

public class ScheduleActivity extends KolbimasActionBarActivity
{
	/**
	 * Set once from the launching intent and read by the loader on its background thread.
	 */
	private int _type, _scheduleId, _serviceId;
	private ProgressBar _progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		getSupportActionBar().setTitle(R.string.schedules_info_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		_progressBar = (ProgressBar) findViewById(R.id.progressBar);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			_scheduleId = extras.getInt(Constants.TAG_SELECTED_SCHEDULE);
			_serviceId = extras.getInt(Constants.TAG_SELECTED_SERVICE);
			_type = extras.getInt(Constants.TAG_SELECTED_SERVICE_TYPE);
		}

		new BackgroundScheduleLoader().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Background operation that fetches the schedules from the server
	 */
	private class BackgroundScheduleLoader extends AsyncTask<Object, Object, Object>
	{
		private List<ScheduleTimes> _times;
		private String _errorMessage;

		@Override
		protected void onPreExecute()
		{
			_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... pArgs)
		{
			try
			{	
				// A ferry type is sent as the trains type, so ferries and trains are fetched with
				// the same value; the field itself is overwritten, so later reads of _type also
				// see the trains value.
				if (_type == TrainFerryImplementor.FERRY)
					_type = TrainFerryImplementor.TRAINS;

				_times = TerminalsImplementor.getInstance().getScheduleTimes(_serviceId, _scheduleId, _type);
			}
			catch (KolbimasException e)
			{
				// Null times tell onPostExecute to show the error instead of a list.
				_times = null;
				_errorMessage = e.getUserMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object pRes)
		{
			// Hidden first, so the progress bar goes away whether the list or the error is shown.
			_progressBar.setVisibility(View.GONE);
			
			if (_times != null)
			{
				// A new adapter is built on each successful load and wraps the fetched list.
				ScheduleTimesAdapter adapter = new ScheduleTimesAdapter(_times);
				RecyclerView schedulesList = (RecyclerView) findViewById(R.id.lv_schedules);
				schedulesList.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// The RecyclerView lays out no rows until it has a layout manager, so rows appear
				// once this line has run.
				schedulesList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
			}
			else
			{
				showError(_errorMessage);
			}
		}
	}
}
