// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerView: an
// empty view whose initialize always succeeds, on the main looper, handing over its one player.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private YouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (player == null) {
                player = new YouTubePlayer();
            }
            listener.onInitializationSuccess(this, player, false);
        });
    }

    /** Stand-in only: the player handed to the initialisation listener, once initialised. */
    public YouTubePlayer getPlayer() {
        return player;
    }
}
