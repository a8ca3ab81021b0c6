// Stand-in for the YouTube Android Player API's YouTubePlayerView: a view whose initialize() hands a recording YouTubePlayer over on the main thread.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private YouTubePlayer player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = YouTubePlayer.handOver(this, listener);
    }

    /** For a test: the player handed over by initialize(), or null before it. */
    public YouTubePlayer getPlayer() {
        return player;
    }
}
