/*
 * Action bar tab listener that creates its tab's fragment on the first selection, with optional
 * arguments, and adds it to the activity's content under the tab's tag; after that it only
 * detaches and attaches the fragment. The constructor looks the tag up first, so a fragment
 * restored with the activity is reused rather than duplicated. When a player listener is given,
 * the fragment is treated as a YouTube player provider and is initialized each time it is created
 * or found again.
 */
package com.ice.kolbimas.ui.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.google.android.youtube.player.YouTubePlayer;
import com.ice.kolbimas.R;

/**
 * Shows a fragment while its action bar tab is selected. The fragment is created the first time,
 * kept under the tab's tag and attached or detached afterwards, so it keeps its state.
 * @param <T> The fragment of the tab.
 */
public class KolbimasTabListener<T extends Fragment> implements ActionBar.TabListener {

    private final FragmentActivity _activity;
    private final String _tag;
    private final Class<T> _class;
    private final Bundle _args;
    private final YouTubePlayer.OnInitializedListener _playerListener;
    /**
     * Null until the first selection, unless a fragment was found under the tag at construction.
     */
    private Fragment _fragment;

    public KolbimasTabListener(FragmentActivity pActivity, String pTag, Class<T> pClass) {
        this(pActivity, pTag, pClass, null, null);
    }

    public KolbimasTabListener(FragmentActivity pActivity, String pTag, Class<T> pClass, Bundle pArgs) {
        this(pActivity, pTag, pClass, pArgs, null);
    }

    /**
     * For a player fragment: once created or restored it is initialized with pPlayerListener.
     */
    public KolbimasTabListener(FragmentActivity pActivity, String pTag, Class<T> pClass,
                               YouTubePlayer.OnInitializedListener pPlayerListener) {
        this(pActivity, pTag, pClass, null, pPlayerListener);
    }

    private KolbimasTabListener(FragmentActivity pActivity, String pTag, Class<T> pClass, Bundle pArgs,
                                YouTubePlayer.OnInitializedListener pPlayerListener) {
        _activity = pActivity;
        _tag = pTag;
        _class = pClass;
        _args = pArgs;
        _playerListener = pPlayerListener;

        // A fragment restored with the activity is hidden until its tab is selected again
        _fragment = _activity.getSupportFragmentManager().findFragmentByTag(_tag);
        if (_fragment != null && !_fragment.isDetached()) {
            // Committed here because no tab transaction is open while the listener is being built.
            _activity.getSupportFragmentManager().beginTransaction().detach(_fragment).commit();
        }
        // A restored player is initialized again, since each new screen has to initialize its own
        if (_fragment != null) {
            initializePlayer();
        }
    }

    private void initializePlayer() {
        // The fragment must implement YouTubePlayer.Provider whenever a listener is given, or the
        // cast fails.
        if (_playerListener != null) {
            ((YouTubePlayer.Provider) _fragment).initialize(
                    _activity.getString(R.string.youtube_developer_key), _playerListener);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (_fragment == null) {
            // Arguments may be null when the tab was built without them.
            _fragment = Fragment.instantiate(_activity, _class.getName(), _args);
            initializePlayer();
            // Added under the tag, so a later constructor call after the activity is recreated
            // finds this fragment.
            ft.add(android.R.id.content, _fragment, _tag);
        } else {
            // The action bar commits ft after this callback, so these methods only queue the
            // change.
            ft.attach(_fragment);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (_fragment != null) {
            ft.detach(_fragment);
        }
    }

    /**
     * Reselecting a tab leaves its fragment as it is.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
