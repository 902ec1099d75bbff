/*
 * Lists the movie theaters passed in the arguments in a vertical RecyclerView, and opens
 * ShowtimesActivity for the theater tapped, passing it under ShowtimesFragment.SELECTED_THEATER.
 * The array is read once in onCreate and shared by the adapter and the click handler.
 */
package com.ice.kolbimas.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.ui.activities.ShowtimesActivity;
import com.ice.kolbimas.ui.adapter.TheaterAdapter;
import com.ice.kolbimas.ui.utils.RecyclerItemClickListener;

public class TheatersFragment extends KolbimasFragment {
    private MovieTheater[] _theaters;
    private TheaterAdapter _adapter;
    public static final String THEATERS = "theaters";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the theaters from the parameters bundle.
        _theaters = (MovieTheater[]) getArguments().getSerializable(THEATERS);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theaters, container, false);
        _adapter = new TheaterAdapter(_theaters);

        RecyclerView theatersList = (RecyclerView)view.findViewById(R.id.lv_theaters);

        theatersList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The position indexes _theaters directly, which matches the rows because the
                // adapter was built from the same array.
                startActivity(new Intent(view.getContext(), ShowtimesActivity.class).putExtra(ShowtimesFragment.SELECTED_THEATER, _theaters[position]));
            }
        }));

        theatersList.setAdapter(_adapter);

        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        theatersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        theatersList.setVisibility(View.VISIBLE);

        return view;
    }
}
