// Stand-in for the YouTube Android Player API's YouTubePlayer: a player that records the video it is given (nothing plays).
package com.google.android.youtube.player;

public final class YouTubePlayer {

    private String videoId;

    YouTubePlayer() {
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
