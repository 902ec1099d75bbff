/*
 * Shows a train or ferry stop's name and information entries, then lists its schedules as tappable
 * rows. The stop and type come from the arguments, while the schedules survive recreation through
 * instance state, so a recreated fragment renders them directly instead of reloading.
 * BackgroundSchedulesLoader fills _schedules off the main thread and, if the fragment is still
 * attached, calls showSchedules or showError. Tapping a schedule opens ScheduleActivity with the
 * schedule id, the stop id and the type.
 */
package com.ice.kolbimas.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Information;
import com.ice.kolbimas.entities.Schedule;
import com.ice.kolbimas.entities.TrainFerryStop;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.TrainFerryImplementor;
import com.ice.kolbimas.ui.activities.ScheduleActivity;

import java.util.List;

public class TrainFerryInfoFragment extends KolbimasFragment {

    public static final String STOP = "stop";
    public static final String TYPE = "type";
    private static final String TAG_SCHEDULES = "schedules";
    private TrainFerryStop _stop;
    /**
     * Never read here except to pass it unchanged to ScheduleActivity; getInt yields 0 when the
     * key is absent.
     */
    private int _type;
    /**
     * Null until loaded, and null again after a failed load.
     */
    private Schedule[] _schedules;
    private View _view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _stop = (TrainFerryStop) getArguments().getSerializable(STOP);
        _type = getArguments().getInt(TYPE);

        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(TAG_SCHEDULES)) {
                // Bundle.get returns Object, so the saved array is cast back to Schedule[].
                _schedules = (Schedule[]) savedInstanceState.get(TAG_SCHEDULES);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null; onCreate then restores null, and onCreateView starts a new load.
        outState.putSerializable(TAG_SCHEDULES, _schedules);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_train_ferry_info, container, false);

        TextView tvStopTitle = (TextView) _view.findViewById(R.id.tv_stop_title);
        tvStopTitle.setText(_stop.getStopName());

        List<Information> information = _stop.getInformation();

        LinearLayout informationView = (LinearLayout) _view.findViewById(R.id.ll_stop_info);

        // A stop without information entries simply shows none.
        if(information != null) {
            for (Information info : information) {
                // Create info view according to information orientation.
                View infoView = inflater.inflate(info.getOrientation() == Information.ORIENTATION_HORIZONTAL
                        ? R.layout.list_item_kolbi_info
                        : R.layout.list_item_kolbi_info_alt, informationView, false);

                TextView tvTitle = (TextView) infoView.findViewById(R.id.tv_title);
                TextView tvDetail = (TextView) infoView.findViewById(R.id.tv_detail);

                tvTitle.setText(info.getTitle());
                tvDetail.setText(info.getDetail());

                // Change text style.
                if (info.getTitleStyle() == Information.STYLE_BOLD) {
                    tvTitle.setTypeface(null, Typeface.BOLD);
                }

                if (info.getTitleStyle() == Information.STYLE_ITALIC) {
                    tvTitle.setTypeface(null, Typeface.ITALIC);
                }

                if (info.getDetailStyle() == Information.STYLE_BOLD) {
                    tvDetail.setTypeface(null, Typeface.BOLD);
                }

                if (info.getDetailStyle() == Information.STYLE_ITALIC) {
                    tvDetail.setTypeface(null, Typeface.ITALIC);
                }

                // Add views to layout.
                informationView.addView(infoView);
            }
        }

        // Restored schedules render at once; otherwise they are loaded in the background and
        // rendered when the load completes.
        if(_schedules == null)
            new BackgroundSchedulesLoader().execute();
        else
            showSchedules();

        return _view;
    }

    private void showSchedules() {
        // The inflater comes from the activity because this runs outside onCreateView, so the
        // fragment must be attached. The loader checks this first, and the cached path runs during
        // onCreateView.
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout schedulesView = (LinearLayout) _view.findViewById(R.id.ll_schedules);

        for (Schedule schedule : _schedules) {
            // Create schedule view.
            View scheduleView = inflater.inflate(R.layout.list_item_kolbimas, schedulesView, false);
            // Unlike the terminal's service rows, the row here is a container, and the text view
            // is looked up inside it.
            TextView tvScheduleName = (TextView) scheduleView.findViewById(R.id.item_text);
            tvScheduleName.setText(schedule.getScheduleName());

            tvScheduleName.setClickable(true);
            tvScheduleName.setTag(schedule.getScheduleId());
            tvScheduleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    // Get the schedule id for the selected item.
                    int scheduleId = (Integer) pView.getTag();
                    // The stop id travels under TAG_SELECTED_SERVICE, next to the schedule id and
                    // the type.
                    startActivity(new Intent(pView.getContext(), ScheduleActivity.class)
                            .putExtra(Constants.TAG_SELECTED_SCHEDULE, scheduleId)
                            .putExtra(Constants.TAG_SELECTED_SERVICE, _stop.getStopId())
                            .putExtra(Constants.TAG_SELECTED_SERVICE_TYPE, _type));
                }
            });

            // Add schedule view to layout.
            schedulesView.addView(scheduleView);
        }

        // Asks for a redraw after the schedule rows were added.
        schedulesView.invalidate();
    }

    private class BackgroundSchedulesLoader extends AsyncTask<Object, Object, Object> {
        private String _errorMessage;
        @Override
        protected Object doInBackground(Object... args) {
            // Load schedules for the current stop.
            try {
                // Runs on a worker thread and writes _schedules, which onPostExecute reads back on
                // the UI thread.
                _schedules = TrainFerryImplementor.getInstance().getStopSchedules(_stop.getStopId()).toArray(new Schedule[0]);
            } catch (KolbimasException ex) {
                _schedules = null;
                _errorMessage = ex.getUserMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object res) {
            // The load may finish after the fragment is detached; in that case neither the rows
            // nor the error are shown.
            if (getActivity() != null) {
                if (_schedules != null) {
                    showSchedules();
                } else {
                    showError(_errorMessage);
                }
            }
        }
    }

}
