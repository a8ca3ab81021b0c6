// Stand-in for the YouTube Android Player API's YouTubePlayer: a player that records the video it is given (nothing plays).
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public final class YouTubePlayer {

    private String videoId;

    YouTubePlayer() {
    }

    /** A new player, handed to the listener on the main thread, as initialize() of a provider does. */
    static YouTubePlayer handOver(final Provider provider, final OnInitializedListener listener) {
        final YouTubePlayer player = new YouTubePlayer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, player, false);
            }
        });
        return player;
    }

    public void cueVideo(String videoId) {
        this.videoId = videoId;
    }

    public void loadVideo(String videoId) {
        this.videoId = videoId;
    }

    public void play() {
    }

    public void setPlayerStyle(PlayerStyle style) {
    }

    /** For a test: the video last cued or loaded. */
    public String getVideoId() {
        return videoId;
    }

    public interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public enum PlayerStyle {
        DEFAULT
    }
}
