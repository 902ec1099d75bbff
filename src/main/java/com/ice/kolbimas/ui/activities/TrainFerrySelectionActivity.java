/*
 * Lists the train or ferry services for the type given in the intent in a spinner, and shows the
 * stops of the chosen service in a list. Tapping a stop opens TrainFerryActivity with that stop
 * and the type. BackgroundServicesLoader runs once from onCreate and fills the spinner. The
 * spinner's selection callback then starts a BackgroundStopsLoader for the chosen service, which
 * refills _stops, the list shared with the adapter. Both loaders show the progress bar while
 * working and report failures through showError with the exception's user message.
 */
package com.ice.kolbimas.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.TrainFerryServices;
import com.ice.kolbimas.entities.TrainFerryStop;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.TrainFerryImplementor;
import com.ice.kolbimas.ui.adapter.KolbiAdapterRV;
import com.ice.kolbimas.ui.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/*
 * Train / Ferry services selection activity
 */
public class TrainFerrySelectionActivity extends KolbimasActionBarActivity {

	private Spinner _spinner;
	private KolbiAdapterRV<TrainFerryStop> _adapter;
	private List<TrainFerryStop> _stops;
	private List<TrainFerryServices> _services;
	private ProgressBar _progressBar;
	/**
	 * The type picks the title, is the key for the services query and is passed on to the stop
	 * screen.
	 */
	private int _type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_ferry);

		// Get type
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras the type stays 0, which then selects the ferry title.
			_type = extras.getInt(Constants.TAG_SELECTED_TRAIN_FERRY);
		}

		_progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Type 2 is train, anything else is ferry
		getSupportActionBar().setTitle(
				_type == TrainFerryImplementor.TRAINS ? R.string.trains_title
						: R.string.ferry_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		_spinner = (Spinner) findViewById(R.id.spinner_train_ferry);
		_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> pParent, View pView,
					int pPos, long pId) {
				// The position indexes _services, the same list handed to the spinner adapter, so
				// spinner rows and services line up.
				new BackgroundStopsLoader(
						_services.get(pPos)).execute();

			}

			@Override
			public void onNothingSelected(AdapterView<?> pParent) {
			}
		});

		RecyclerView stopsList = (RecyclerView) findViewById(R.id.lv_stops_list);
		stopsList.addOnItemTouchListener(new RecyclerItemClickListener(this.getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The position matches _stops because the adapter was built over this same list.
				final TrainFerryStop selectedStop = _stops.get(position);
				Intent newActivity = new Intent(view.getContext(), TrainFerryActivity.class).putExtra(Constants.TAG_TRAIN_FERRY_STOP, selectedStop).putExtra(Constants.TAG_SELECTED_TRAIN_FERRY, _type);
				startActivity(newActivity);
			}
		}));

		// Created once and only refilled afterwards, so the adapter built on it stays valid for
		// every load.
		_stops = new ArrayList<TrainFerryStop>();
		_adapter = new KolbiAdapterRV<TrainFerryStop>(_stops);
		stopsList.setAdapter(_adapter);
		stopsList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));

		// Services are loaded only here; choosing a service later reloads stops, not services.
		new BackgroundServicesLoader().execute();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private class BackgroundStopsLoader extends
	AsyncTask<Object, Object, Object> {

		private TrainFerryServices _selectedService;
		private List<TrainFerryStop> _loadedStops;
		private String _errorMessage;
		/**
		 * Starts false and is set only in the catch block, so a service with no stops still counts
		 * as a success.
		 */
		private boolean _failed;

		public BackgroundStopsLoader(TrainFerryServices pSelectedService) {
			_selectedService = pSelectedService;
		}

		@Override
		protected void onPreExecute() {
			// Redraws the list from its current contents before the new stops arrive.
			_adapter.notifyDataSetChanged();
			_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {

			try {
				// The list shared with the adapter is only changed on the UI thread, in
				// onPostExecute, so the list never changes under a layout pass.
				_loadedStops = TrainFerryImplementor.getInstance().getStops(
						_selectedService.getServiceId());
			} catch (KolbimasException ex) {
				// A failure is tracked with a flag instead of a null check.
				_failed = true;
				_errorMessage = ex.getUserMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// Keep the list shared with the adapter so later loads still work. After a failure
			// the list stays cleared and the error text is shown.
			_stops.clear();
			if (!_failed) {
				_stops.addAll(_loadedStops);
			}
			_adapter.notifyDataSetChanged();
			if (_failed) {
				showError(_errorMessage);
			}

			_progressBar.setVisibility(View.GONE);
		}
	}

	private class BackgroundServicesLoader extends
	AsyncTask<Object, Object, Object> {

		private String _errorMessage;

		@Override
		protected void onPreExecute() {
			_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {

			try {
				_services = TrainFerryImplementor.getInstance().getServices(
						_type);
			} catch (KolbimasException ex) {
				// A null list marks failure, and the spinner then gets no adapter, so no stops
				// load is ever started.
				_services = null;
				_errorMessage = ex.getUserMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (_services != null) {
				ArrayAdapter<TrainFerryServices> spinnerArrayAdapter = new ArrayAdapter<TrainFerryServices>(
						TrainFerrySelectionActivity.this,
						R.layout.view_spinner_item, _services);
				// When the spinner gets a non-empty adapter it selects its first item, which fires
				// the listener and starts the first stops load.
				_spinner.setAdapter(spinnerArrayAdapter);
				// The closed spinner uses the app's item layout, while the open list uses the
				// platform drop-down layout.
				spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerArrayAdapter.notifyDataSetChanged();
			} else {
				showError(_errorMessage);
			}

			_progressBar.setVisibility(View.GONE);
		}
	}
}
