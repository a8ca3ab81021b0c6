/*
 * Shows a YouTube player for a video id passed in the launching Intent and offers a back button
 * that returns to HVK_Routo. onCreate sets the layout, wires the back listener, reads the
 * video_code extra, and initializes the player view only when that code is non-empty; the video is
 * cued once the player reports success.
 */
package com.evnovik.com.rout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Extends YouTubeBaseActivity because a YouTubePlayerView must be hosted by that activity type.
 */
public class YoutubeActivity extends YouTubeBaseActivity {

    String videoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        final YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish after starting HVK_Routo removes this screen from the back stack.
                startActivity(new Intent(YoutubeActivity.this,HVK_Routo.class));
                finish();
            }
        });

        videoCode = getIntent().getExtras().getString("video_code");

        // A null or empty code skips initialization, so the player view stays blank.
        if (!TextUtils.isEmpty(videoCode)) {
            youTubeView.initialize("YOUR_YOUTUBE_API_KEY",
                    new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                            // cueVideo loads the video without starting playback.
                            youTubePlayer.cueVideo(videoCode);
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                        }
                    });
        }
    }

    private void setupToolbar() {
        getActionBar().setTitle("Video");
    }
}
