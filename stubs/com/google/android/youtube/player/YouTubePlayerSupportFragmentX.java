/* Stand-in for the YouTube Android Player API, which no registry here serves: the player shows a
 * plain placeholder and keeps the id it was asked to load. See the README. */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private TextView screen;
    private Player player;

    public static YouTubePlayerSupportFragmentX newInstance() {
        return new YouTubePlayerSupportFragmentX();
    }

    /** Answers at once with a new player: a restored one is never handed out. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player != null) player.release();
        player = new Player();
        listener.onInitializationSuccess(this, player, false);
    }

    /** The id of the video playing now, or null. */
    public String getPlayingVideoId() {
        return player == null ? null : player.videoId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        showId();
        return screen;
    }

    private void showId() {
        if (screen != null) screen.setText(getPlayingVideoId() == null ? "" : "\u25B6 " + getPlayingVideoId());
    }

    private class Player implements YouTubePlayer {
        String videoId;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;

        @Override
        public void loadVideo(String id) {
            if (player != this) throw new IllegalStateException("This YouTubePlayer has been released");
            videoId = id;
            showId();
            if (stateListener != null) {
                // Loading, loaded and started fire at once inside loadVideo, with no buffering or
                // ad events, unlike the real player, which reports these later as the video
                // actually loads and plays.
                stateListener.onLoading();
                stateListener.onLoaded(id);
                stateListener.onVideoStarted();
            }
            if (playbackListener != null) playbackListener.onPlaying();
        }

        /**
         * Style and fullscreen requests are ignored in this stub, while the real player changes
         * its controls or goes fullscreen.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void release() {
            if (player == this) {
                player = null;
                showId();
            }
        }
    }
}
