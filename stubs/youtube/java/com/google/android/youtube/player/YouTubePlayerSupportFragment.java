/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: the player
 * fragment. Initializing it always succeeds, and its view shows the id of the cued video in place
 * of the video.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private String _videoId;
    private TextView _videoView;

    private final YouTubePlayer _player = new YouTubePlayer() {
        @Override
        public void cueVideo(String videoId) {
            _videoId = videoId;
            if (_videoView != null) {
                _videoView.setText(videoId);
            }
        }
    };

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Succeeds at once, ignoring the developer key, and always passes wasRestored false,
        // unlike the real fragment, which can report failure.
        listener.onInitializationSuccess(this, _player, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _videoView = new TextView(getActivity());
        _videoView.setText(_videoId);
        return _videoView;
    }

}
