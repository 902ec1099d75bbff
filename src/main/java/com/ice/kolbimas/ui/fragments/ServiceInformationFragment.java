/*
 * Shows a service passed in the arguments under SERVICE: its name, one row per Information entry
 * and one clickable row per schedule. For Information rows, the orientation code picks the row
 * layout, the style codes set bold or italic, and details that Utils recognizes as a URL or an
 * email open a browser or a mail composer. Tapping a schedule opens ScheduleActivity with the
 * schedule id, the service id and a service type extra.
 */
package com.ice.kolbimas.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.common.Utils;
import com.ice.kolbimas.entities.Information;
import com.ice.kolbimas.entities.Schedule;
import com.ice.kolbimas.entities.Service;
import com.ice.kolbimas.ui.activities.ScheduleActivity;

import java.util.List;

public class ServiceInformationFragment extends KolbimasFragment {

    public static final String SERVICE = "service";
    /**
     * Read from the arguments in onCreate; onCreateView depends on it being set.
     */
    private Service _service;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        _service = (Service) getArguments().getSerializable(SERVICE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The service is also written to the saved state, but onCreate reads it back from the
        // arguments, not from this bundle.
        outState.putSerializable(SERVICE, _service);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_info, container, false);

        // Adds the service title
        TextView tvServiceTitle = (TextView) view.findViewById(R.id.tv_service_title);
        tvServiceTitle.setText(_service.getServiceName());

        // Add all extra service information
        List<Information> information = _service.getInformation();
        LinearLayout informationView = (LinearLayout) view.findViewById(R.id.ll_service_info);

        for (Information info : information) {

            // Picks the row layout according to the info orientation
            View infoView = inflater.inflate(info.getOrientation() == Information.ORIENTATION_HORIZONTAL ? R.layout.list_item_kolbi_info : R.layout.list_item_kolbi_info_alt, informationView, false);

            TextView tvTitle = (TextView) infoView.findViewById(R.id.tv_title);
            TextView tvDetail = (TextView) infoView.findViewById(R.id.tv_detail);

            tvTitle.setText(info.getTitle());
            tvDetail.setText(info.getDetail());

            // First type bold, second type italics
            if (info.getTitleStyle() == Information.STYLE_BOLD)
                tvTitle.setTypeface(null, Typeface.BOLD);
            // Only the two style codes change the typeface; any other value keeps the layout's
            // default.
            if (info.getTitleStyle() == Information.STYLE_ITALIC)
                tvTitle.setTypeface(null, Typeface.ITALIC);

            // First type bold, second type italics
            if (info.getDetailStyle() == Information.STYLE_BOLD)
                tvDetail.setTypeface(null, Typeface.BOLD);
            if (info.getDetailStyle() == Information.STYLE_ITALIC)
                tvDetail.setTypeface(null, Typeface.ITALIC);

            // If it is url, then add event listener for opening browser
            if (Utils.isUrl(info.getDetail())) {
                // Tagging the view with the trimmed text lets the listener read the address from
                // the clicked view instead of from loop state.
                tvDetail.setTag(info.getDetail().trim());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String url = pView.getTag().toString();
                        if(url.startsWith("www.")){
                            url = "http://"+url;
                        }
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }

            // if it is email, then add event listener for opening mail
            if (Utils.isEmail(info.getDetail())) {
                // When both checks match, this listener replaces the URL listener set above.
                tvDetail.setTag(info.getDetail().trim());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        Utils.sendEmail(getActivity(), pView.getTag().toString(), _service.getServiceName(), null);
                    }
                });
            }

            // Rows are inflated with the parent only for layout parameters and attached here, one
            // per entry in list order.
            informationView.addView(infoView);
        }

        // Add all schedules
        List<Schedule> schedules = _service.getSchedules();
        LinearLayout schedulesView = (LinearLayout) view.findViewById(R.id.ll_schedules);

        for (Schedule schedule : schedules) {
            View scheduleView = inflater.inflate(R.layout.list_item_kolbimas, schedulesView, false);

            TextView tvScheduleName = (TextView) scheduleView.findViewById(R.id.item_text);
            tvScheduleName.setText(schedule.getScheduleName());

            tvScheduleName.setClickable(true);
            // The id is boxed into the tag and unboxed in the listener, so each row carries its
            // own schedule id.
            tvScheduleName.setTag(Integer.valueOf(schedule.getScheduleId()));
            tvScheduleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {

                    int scheduleId = (Integer) pView.getTag();

                    // The service type extra is always passed as 1 here, next to the schedule id
                    // from the tag and the service id from _service.
                    startActivity(new Intent(pView.getContext(), ScheduleActivity.class).putExtra(Constants.TAG_SELECTED_SCHEDULE,
                            scheduleId).putExtra(Constants.TAG_SELECTED_SERVICE, _service.getServiceId()).putExtra(Constants.TAG_SELECTED_SERVICE_TYPE, 1));
                }
            });

            schedulesView.addView(scheduleView);
        }

        schedulesView.invalidate();

        return view;
    }
}
