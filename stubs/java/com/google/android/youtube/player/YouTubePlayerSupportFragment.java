// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a support Fragment whose initialize() hands a recording YouTubePlayer over on the main thread.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer.handOver(this, listener);
    }
}
