// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayer: plays
// nothing; keeps the video it is told to cue and tells the state listener it loaded.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

/**
 * A class here, while the real YouTubePlayer is an interface.
 */
public class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public enum ErrorReason {
        EMBEDDING_DISABLED,
        BLOCKED_FOR_APP,
        NOT_PLAYABLE,
        NETWORK_ERROR,
        UNAUTHORIZED_OVERLAY,
        PLAYER_VIEW_TOO_SMALL,
        PLAYER_VIEW_NOT_VISIBLE,
        EMPTY_PLAYLIST,
        AUTOPLAY_DISABLED,
        USER_DECLINED_RESTRICTED_CONTENT,
        USER_DECLINED_HIGH_BANDWIDTH,
        UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR,
        UNKNOWN
    }

    private String videoId;
    private PlaybackEventListener playbackEventListener;
    private PlayerStateChangeListener playerStateChangeListener;

    YouTubePlayer() {
    }

    /**
     * No load can fail in this stub, so onError never comes.
     */
    public void cueVideo(final String videoId) {
        this.videoId = videoId;
        final PlayerStateChangeListener listener = playerStateChangeListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onLoading();
                listener.onLoaded(videoId);
            });
        }
    }

    /**
     * Kept but never called: nothing plays, so no playback event ever arrives, unlike with the
     * real player.
     */
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }

    /** Stand-in only: the video last cued. */
    public String getVideoId() {
        return videoId;
    }
}
