/*
 * Shows one theater's showtimes for a single date, split across two side-by-side lists, and lets
 * the user pick another date from the options menu. onCreate reads the theater from the arguments
 * and restores the date and any showtimes already loaded. onCreateView wires the row click
 * handlers, then either renders the cached showtimes or starts BackgroundShowtimesLoader. The
 * loader fills the shared _showTimes field off the main thread, then calls showShowtimes or
 * showError. Picking a different date replaces _selectedDate and reloads, and tapping a row opens
 * MovieActivity with that showtime's id.
 */
package com.ice.kolbimas.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.MovieShowtime;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.TheatersImplementor;
import com.ice.kolbimas.ui.activities.MovieActivity;
import com.ice.kolbimas.ui.activities.ShowtimesActivity;
import com.ice.kolbimas.ui.adapter.ShowtimeAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ShowtimesFragment extends KolbimasSherlockFragment {

    private static final String SELECTED_DATE = "Date";
    private static final String SELECTED_SHOWTIMES = "Showtimes";
    public static final String SELECTED_THEATER = "Theater";
    private ProgressBar _progressBar = null;
    /**
     * Static, so it is shared by every instance and outlives the fragment. Since onCreate only
     * sets today when it is still null, a fresh fragment keeps the last date picked.
     */
    private static Calendar _selectedDate;
    private View _view;
    /**
     * Formats the date sent to the showtimes query as day, month and four-digit year joined by
     * dashes.
     */
    private DateFormat _dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * Built in onCreate from a string resource and used for the action bar title; getString needs
     * the fragment to be attached.
     */
    private DateFormat _dateTitleFormat;
    private MovieTheater _selectedTheater;
    /**
     * Null means not loaded yet, or the last load failed. It is kept across recreation through
     * instance state, so a rotation does not fetch again.
     */
    private MovieShowtime[] _showTimes = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Load the selected theater object from the parameters bundle.
        _selectedTheater = (MovieTheater) getArguments().getSerializable(SELECTED_THEATER);

        // Retrieve the current and selected date.
        if (savedInstanceState != null) {
            _selectedDate = (Calendar) savedInstanceState.getSerializable(SELECTED_DATE);
            _showTimes = (MovieShowtime[]) savedInstanceState.getSerializable(SELECTED_SHOWTIMES);
        } else {
            if (_selectedDate == null)
                _selectedDate = Calendar.getInstance();
        }

        // Create a formatter to display the date title.
        _dateTitleFormat = new SimpleDateFormat(getString(R.string.showtimes_date_format), Locale.getDefault());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys are written only when the value exists; in onCreate a missing key reads back as
        // null, and a null _showTimes makes onCreateView start a fresh load.
        if (_selectedDate != null)
            outState.putSerializable(SELECTED_DATE, _selectedDate);
        if (_showTimes != null)
            outState.putSerializable(SELECTED_SHOWTIMES, _showTimes );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because showShowtimes and the loader look up views long after
        // onCreateView has returned.
        _view = inflater.inflate(R.layout.fragment_showtimes, container, false);
        _progressBar = (ProgressBar) _view.findViewById(R.id.progressBar);

        // Set the title for the activity.
        ((ShowtimesActivity) getActivity()).getSupportActionBar().setTitle(
                _dateTitleFormat.format(_selectedDate.getTime()));

        // Display the showtimes for the specified date, only if we havent
        // loaded the showtimes for the selected date.
        final ListView listViewA = (ListView) _view.findViewById(R.id.lv_showtimes_a);
        final ListView listViewB = (ListView) _view.findViewById(R.id.lv_showtimes_b);

        // Each listener reads from its own list's adapter, because positions count from the start
        // of the half shown in that list, not from _showTimes.
        listViewA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MovieShowtime item = (MovieShowtime) listViewA.getAdapter().getItem(position);
                int selectedShowtime = item.getShowtimeId();
                getActivity().startActivity(new Intent(getActivity(), MovieActivity.class).putExtra(Constants.TAG_SELECTED_SHOWTIME, selectedShowtime));
            }
        });

        listViewB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MovieShowtime item = (MovieShowtime) listViewB.getAdapter().getItem(position);
                int selectedShowtime = item.getShowtimeId();
                getActivity().startActivity(new Intent(getActivity(), MovieActivity.class).putExtra(Constants.TAG_SELECTED_SHOWTIME, selectedShowtime));
            }
        });

        // Restored showtimes render at once; otherwise the async load fills them in.
        if (_showTimes != null)
            showShowtimes();
        else
            new BackgroundShowtimesLoader().execute();

        return _view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_showtimes, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The picked date comes back through onDate. When the fragment is detached there is no
            // fragment manager, so the item is reported as not handled.
            case R.id.menu_item_calendar:
                if (getActivity() != null) {
                    DatePickerFragment newFragment = new DatePickerFragment();
                    newFragment.setCallBack(onDate);
                    newFragment.show(getActivity().getSupportFragmentManager(), "date picker");
                } else
                    handled = false;

                break;
            default:
                handled = false;
        }
        return handled;
    }

    DatePickerDialog.OnDateSetListener onDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Set the selected date.
            Calendar newDate = Calendar.getInstance();
            // Calendar.getInstance() starts at the current moment, so only year, month and day are
            // replaced; monthOfYear is zero-based, as Calendar.MONTH expects, and the leftover
            // time of day is never formatted.
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, monthOfYear);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Show the showtimes for the selected date only if we havent
            // already loaded them previously (for the selected date).
            if(_selectedDate == null || (_selectedDate.get(Calendar.DAY_OF_YEAR) != newDate.get(Calendar.DAY_OF_YEAR))
                    || (_selectedDate.get(Calendar.YEAR) != newDate.get(Calendar.YEAR))) {
                // Both day-of-year and year are compared, because day 60 of two different years is
                // a different date; picking the date already shown leaves everything as is.
                _selectedDate = newDate;
                new BackgroundShowtimesLoader().execute();
            }
        }
    };

    /**
     * Redraws the title and both lists from _showTimes; it does nothing when detached, since the
     * loader can finish after the activity is gone.
     */
    private void showShowtimes() {
        if(getActivity() != null) {
            // Set the title for the activity.
            ((ShowtimesActivity) getActivity()).getSupportActionBar().setTitle(
                    _dateTitleFormat.format(_selectedDate.getTime()));
            hideError();

            final ListView listViewA = (ListView) _view.findViewById(R.id.lv_showtimes_a);
            final ListView listViewB = (ListView) _view.findViewById(R.id.lv_showtimes_b);

            if (_showTimes != null && _showTimes.length > 0) {
                List<MovieShowtime> showtimesA = new ArrayList<MovieShowtime>();
                List<MovieShowtime> showtimesB = new ArrayList<MovieShowtime>();

                // Loop is 1-based, hence the i-1 index. The first round(n/2) items go to list A
                // and the rest to B: for n = 5, Math.round(2.5) = 3, so A gets items 0–2 and B
                // gets 3–4; for n = 4, each gets two.
                for (int i = 1; i <= _showTimes.length; i++) {
                    if (i <= Math.round(_showTimes.length / 2.0))
                        showtimesA.add(_showTimes[i-1]);
                    else
                        showtimesB.add(_showTimes[i-1]);
                }

                ShowtimeAdapter adapterA = new ShowtimeAdapter(getActivity(), R.layout.list_item_showtime, showtimesA.toArray(new MovieShowtime[showtimesA.size()]));
                ShowtimeAdapter adapterB = new ShowtimeAdapter(getActivity(), R.layout.list_item_showtime, showtimesB.toArray(new MovieShowtime[showtimesB.size()]));

                listViewA.setAdapter(adapterA);
                listViewB.setAdapter(adapterB);

                // The loader's onPreExecute hid main_content; it is shown again only when there
                // are rows to list.
                _view.findViewById(R.id.main_content).setVisibility(View.VISIBLE);
            } else {
                // A successful load with zero showtimes lands here and shows a fixed message
                // instead of two empty lists.
                showError("No hay funciones para la fecha seleccionada");
            }
        }
    }

    /**
     * The generic parameters go unused: execute() is called with no arguments, and the task reads
     * and writes the fragment's fields directly.
     */
    private class BackgroundShowtimesLoader extends AsyncTask<Calendar, Integer, Void> {
        private String _errorMessage;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the load, showing the spinner and hiding the lists
            // until results arrive.
            _progressBar.setVisibility(View.VISIBLE);
            _view.findViewById(R.id.main_content).setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Calendar... pArgs) {
            // Retrieve showtimes for the selected theater and date.
            try {
                // Runs on a worker thread and writes the shared _showTimes field that
                // onPostExecute reads back on the UI thread.
                _showTimes = TheatersImplementor.getInstance().getShowtimes(_selectedTheater.getTheaterId(), _dateFormat.format(_selectedDate.getTime()))
                        .toArray(new MovieShowtime[0]);
            } catch (KolbimasException ex) {
                // On failure the user-facing message is kept, and _showTimes is set to null so
                // onPostExecute takes the error branch.
                _errorMessage = ex.getUserMessage();
                _showTimes = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Null here means the load failed, since a successful empty result is still a
            // zero-length array.
            if (_showTimes != null) {
                showShowtimes();
            } else {
                showError(_errorMessage);
            }

            _progressBar.setVisibility(View.GONE);
        }
    }
}
