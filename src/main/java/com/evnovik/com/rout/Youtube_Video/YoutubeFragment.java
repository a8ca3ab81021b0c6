/*
 * Shows a YouTube player inside a fragment. onCreateView inflates the layout, creates a
 * YouTubePlayerSupportFragment, adds it to the youtube_layout container through the child fragment
 * manager, and starts initialization with Config.DEVELOPER_KEY. Initialization finishes later
 * through the listener. On success a fresh player loads and plays the code held in
 * HVK_Routo.videoCode. On failure the result is shown in a toast and logged.
 */
package com.evnovik.com.rout.Youtube_Video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.evnovik.com.rout.HVK_Routo;
import com.evnovik.com.rout.R;

public class YoutubeFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.yout_tube_api, container, false);

    // Fragment for youtubeSupportPlayer
    YouTubePlayerSupportFragment youtubeFragment = YouTubePlayerSupportFragment.newInstance();


    // add for FragmentMAnager
    getChildFragmentManager().beginTransaction().add(R.id.youtube_layout, youtubeFragment).commit();

    // Initializing youtubeFragment
    youtubeFragment.initialize(Config.DEVELOPER_KEY, new YouTubePlayer.OnInitializedListener() {

      // Override Method OnInitializationSuccess
      @Override
      public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Only a fresh player, not one restored from earlier state, loads and
        // starts the video, so a restored one keeps its position.
        if (!wasRestored) {
          youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
          // The code is read only when initialization completes, so the player gets whatever
          // HVK_Routo.videoCode holds at that moment.
          youTubePlayer.loadVideo(HVK_Routo.videoCode);
          youTubePlayer.play();
        }
      }

      @Override
      public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // The result's toString text is both shown to the user and written to the debug log.
        String errorMessage = youTubeInitializationResult.toString();
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        Log.d("errorMessage:", errorMessage);

      }
    });

    return rootView;
  }
}
