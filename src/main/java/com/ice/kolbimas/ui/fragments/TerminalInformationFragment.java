/*
 * Builds a terminal's detail screen from a Terminal passed in the arguments: its name, a list of
 * information entries and a list of services. Each information entry uses a horizontal or
 * alternate layout and gets bold or italic text from its style fields. Details recognised as a URL
 * or an email address become tappable, opening a viewer or an email composer. Each service row
 * opens ServiceActivity with that service's id. All views are built once in onCreateView, with no
 * background loading.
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
import com.ice.kolbimas.entities.Service;
import com.ice.kolbimas.entities.Terminal;
import com.ice.kolbimas.ui.activities.ServiceActivity;

import java.util.List;

public class TerminalInformationFragment extends KolbimasFragment {
    public static final String TERMINAL = "terminal";
    /**
     * Set from the arguments in onCreate; read in onCreateView and again later by the email click
     * handler.
     */
    private Terminal _terminal;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _terminal = (Terminal) getArguments().getSerializable(TERMINAL);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terminal_info, container, false);

        TextView tvTerminalTitle = (TextView) view.findViewById(R.id.tv_terminal_title);
        tvTerminalTitle.setText(_terminal.getTerminalName());

        List<Information> information = _terminal.getInformation();

        LinearLayout informationView = (LinearLayout) view.findViewById(R.id.ll_terminal_info);
        for (Information info : information) {
            // Create info view according to information orientation
            View infoView = inflater.inflate(info.getOrientation() == Information.ORIENTATION_HORIZONTAL
                    ? R.layout.list_item_kolbi_info
                    : R.layout.list_item_kolbi_info_alt, informationView, false);

            TextView tvTitle = (TextView) infoView.findViewById(R.id.tv_title);
            TextView tvDetail = (TextView) infoView.findViewById(R.id.tv_detail);

            tvTitle.setText(info.getTitle());
            tvDetail.setText(info.getDetail());

            // Change text style
            if (info.getTitleStyle() == Information.STYLE_BOLD) {
                // A null typeface keeps the view's current family and applies only the style; any
                // style value other than bold or italic leaves the default text.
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

            // The tag holds the trimmed detail, and the click handler reads it back from the view,
            // so the listener needs no reference to info.
            if(Utils.isUrl(info.getDetail())) {
                tvDetail.setTag(info.getDetail().trim());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String url = pView.getTag().toString();
                        if(url.startsWith("www.")){
                            url = "http://" + url;
                        }
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
            }

            // Checked separately from the URL test. If both match, this listener replaces the
            // earlier one, because a view holds only one click listener.
            if(Utils.isEmail(info.getDetail())) {
                tvDetail.setTag(info.getDetail().trim());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        // Passes the trimmed address and the terminal name to Utils.sendEmail,
                        // with the activity as context.
                        Utils.sendEmail(getActivity(), pView.getTag().toString(), _terminal.getTerminalName(), null);
                    }
                });
            }

            // Add views to layout
            informationView.addView(infoView);
        }

        List<Service> services = _terminal.getServices();

        LinearLayout servicesView = (LinearLayout) view.findViewById(R.id.ll_services);

        for (Service service : services) {
            // Create info view.
            TextView tvServiceName = (TextView) inflater
                    .inflate(R.layout.list_item_kolbimas, servicesView, false);
            tvServiceName.setText(service.getServiceName());

            tvServiceName.setClickable(true);
            // The service id rides on the view's tag, so the click handler recovers the id of
            // whichever row was tapped.
            tvServiceName.setTag(service.getServiceId());
            tvServiceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    // Get the service id for the selected item.
                    int serviceId = (Integer) pView.getTag();
                    startActivity(new Intent(pView.getContext(), ServiceActivity.class).putExtra(Constants.TAG_SELECTED_SERVICE, serviceId));

                }
            });

            // Add service view to layout.
            servicesView.addView(tvServiceName);
        }

        // Asks for a redraw after the service rows were added.
        servicesView.invalidate();
        return view;
    }

}
