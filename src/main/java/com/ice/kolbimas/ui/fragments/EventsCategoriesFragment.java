/*
 * Lists the event categories passed in its arguments and opens the events list for the one tapped.
 * onCreate reads the Category array, and onCreateView wraps it in an ItemWithThumbnailAdapter.
 * onCreateView also attaches a touch-based click listener and a LinearLayoutManager to the
 * RecyclerView, then makes the list visible. A tap clears the cached top activities text in
 * EventsTopFragment before starting EventsListActivity with the category's id and name.
 */
package com.ice.kolbimas.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ice.kolbimas.R;
import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.entities.Category;
import com.ice.kolbimas.ui.activities.EventsListActivity;
import com.ice.kolbimas.ui.adapter.ItemWithThumbnailAdapter;
import com.ice.kolbimas.ui.utils.RecyclerItemClickListener;

public class EventsCategoriesFragment extends Fragment {

    public static final String CATEGORIES = "cats";
    private Category[] _categories;
    private ItemWithThumbnailAdapter _adapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _categories = (Category[]) getArguments().getSerializable(CATEGORIES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_categories, container, false);

        // The Category array is handed to an adapter that takes IKolbiItemWithThumbnailFromURL
        // items, so Category must implement that interface for this to compile.
        _adapter = new ItemWithThumbnailAdapter(_categories);

        RecyclerView categoriesList = (RecyclerView) view.findViewById(R.id.lv_categories);
        categoriesList.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Get the selected category
                        Category selectedCategory = _categories[position];
                        // And move to the list to show its results
                        EventsTopFragment.setTopActivitiesInfo(null);
                        // Clearing the cached text first makes the events list load this
                        // category's text info again instead of reusing another category's.
                        startActivity(new Intent(view.getContext(), EventsListActivity.class)
                                .putExtra(Constants.TAG_SELECTED_CATEGORY, selectedCategory.getCategoryId())
                                .putExtra(Constants.TAG_SELECTED_CATEGORY_NAME, selectedCategory.getName()));
                    }
                })
        );

        mLayoutManager = new LinearLayoutManager(getActivity());
        categoriesList.setLayoutManager(mLayoutManager);
        categoriesList.setAdapter(_adapter);
        categoriesList.setVisibility(RecyclerView.VISIBLE);

        return view;
    }

}
