/*
 * Displays one Event passed in the fragment arguments: its name as a title, and each of its
 * Information entries as an inflated row appended to a LinearLayout. onCreate reads the event, and
 * onCreateView, which runs after it, builds the rows. Each row takes a horizontal or alternate
 * layout from the entry's orientation and applies bold or italic styles to its title and detail. A
 * detail that is a URL opens in a viewer when tapped, and one that is an email address starts an
 * email whose subject is the event name.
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
import com.ice.kolbimas.common.Utils;
import com.ice.kolbimas.entities.Event;
import com.ice.kolbimas.entities.Information;

import java.util.List;

public class EventInformationFragment extends KolbimasFragment {

    public static final String EVENT = "event";
    private Event _event;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must hold the event under EVENT; without an arguments bundle this call
        // throws NullPointerException.
        this._event = (Event) getArguments().getSerializable(EVENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_info, container, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_event_name);
        tvTitle.setText(_event.getName());
        List<Information> information = _event.getInformation();
        LinearLayout informationView = (LinearLayout) view.findViewById(R.id.ll_event_information);

        // A null information list throws here; an empty list leaves only the title shown.
        for (Information info : information) {
            View infoView =
                inflater.inflate(info.getOrientation() == Information.ORIENTATION_HORIZONTAL ? R.layout.list_item_kolbi_info
                    : R.layout.list_item_kolbi_info_alt, informationView, false);
            TextView tvInfoTitle = (TextView) infoView.findViewById(R.id.tv_title);
            TextView tvDetail = (TextView) infoView.findViewById(R.id.tv_detail);
            tvInfoTitle.setText(info.getTitle());
            tvDetail.setText(info.getDetail());

            if (info.getTitleStyle() == Information.STYLE_BOLD) {
                tvInfoTitle.setTypeface(null, Typeface.BOLD);
            }
            // The checks are separate, but setTypeface replaces the style, so a view ends with at
            // most one of bold or italic.
            if (info.getTitleStyle() == Information.STYLE_ITALIC) {
                tvInfoTitle.setTypeface(null, Typeface.ITALIC);
            }

            if (info.getDetailStyle() == Information.STYLE_BOLD) {
                tvDetail.setTypeface(null, Typeface.BOLD);
            }
            if (info.getDetailStyle() == Information.STYLE_ITALIC) {
                tvDetail.setTypeface(null, Typeface.ITALIC);
            }

            if (Utils.isUrl(info.getDetail())) {
                // The trimmed text is kept in the tag, so the click handler reads its target from
                // the clicked view rather than from the loop variable.
                tvDetail.setTag(info.getDetail().trim());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String url = pView.getTag().toString();
                        if (url.startsWith("www."))
                            url = "http://" + url;
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }

            // A detail that passes both checks ends with this listener, since a view keeps only
            // the last click listener set on it.
            if (Utils.isEmail(info.getDetail())) {
                tvDetail.setTag(info.getDetail().trim());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        Utils.sendEmail(getActivity(), pView.getTag().toString(),
                            _event.getName(), null);
                    }
                });
            }

            informationView.addView(infoView);
        }

        return view;
    }
}
