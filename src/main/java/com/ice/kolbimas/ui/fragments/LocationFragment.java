/*
 * Fragment that reads an array of locations from its arguments in onCreate and builds a scrolling
 * list in code, with a title, a subtitle and a maps button for each location. The button sends an
 * ACTION_VIEW intent with the geo: URI that getMapsUri builds.
 */
package com.ice.kolbimas.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Location;

import java.util.Locale;

/**
 * Lists the places handed under "locsArray", each with a control that opens it in the maps app.
 */
public class LocationFragment extends KolbimasFragment
{
	public static final String LOCATIONS = "locsArray";

	private Location[] _locations;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The arguments must hold a Location array under this key; without arguments this line
		// throws.
		_locations = (Location[]) getArguments().getSerializable(LOCATIONS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A ScrollView holds only one child, so all rows go into a single vertical LinearLayout.
		ScrollView view = new ScrollView(getActivity());
		LinearLayout locationsView = new LinearLayout(getActivity());
		locationsView.setOrientation(LinearLayout.VERTICAL);
		view.addView(locationsView);

		// Final so that each click listener keeps its own location.
		for (final Location location : _locations)
		{
			TextView tvTitle = new TextView(getActivity());
			tvTitle.setText(location.getTitle());
			// In scaled pixels, the unit setTextSize uses by default.
			tvTitle.setTextSize(18);
			locationsView.addView(tvTitle);

			TextView tvSubtitle = new TextView(getActivity());
			tvSubtitle.setText(location.getSubTitle());
			locationsView.addView(tvSubtitle);

			Button btnOpenMaps = new Button(getActivity());
			btnOpenMaps.setText(Constants.OPEN_MAPS_TEXT);
			btnOpenMaps.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View pView) {
					startActivity(new Intent(Intent.ACTION_VIEW, getMapsUri(location)));
				}
			});
			locationsView.addView(btnOpenMaps);
		}
		return view;
	}

	/**
	 * geo:latitude,longitude?q=latitude,longitude(title)
	 */
	private Uri getMapsUri(Location pLocation)
	{
		// Locale.US keeps the decimal point a dot, since a decimal comma would split the pair; %f
		// prints six decimals, so 9.93 and -84.08 become "9.930000,-84.080000".
		String coordinates = String.format(Locale.US, "%f,%f", pLocation.getLatitude(), pLocation.getLongitude());
		// A null title adds no label.
		String title = pLocation.getTitle() == null ? "" : "(" + pLocation.getTitle() + ")";
		// The query is percent-encoded, so the comma and any spaces in a title become escapes such
		// as %2C and %20.
		return Uri.parse("geo:" + coordinates + "?q=" + Uri.encode(coordinates + title));
	}
}
