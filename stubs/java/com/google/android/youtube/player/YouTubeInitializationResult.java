// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player failed to start (it never fails here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
