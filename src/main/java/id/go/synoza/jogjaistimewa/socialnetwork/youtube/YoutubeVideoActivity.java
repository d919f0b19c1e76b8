/*
 * Plays one YouTube video chosen on the playlist screen and shows its title, channel and
 * description from the launching intent's extras. onCreate starts player initialization with the
 * API key string resource. On success the player gets two listeners and the video is cued. On a
 * recoverable failure an error dialog is shown, and its result, under request code 1, triggers
 * another initialization. Both listener classes have empty callbacks.
 */
package id.go.synoza.jogjaistimewa.socialnetwork.youtube;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import id.go.synoza.jogjaistimewa.R;

public class YoutubeVideoActivity
        extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public YouTubePlayerView playerView;
    public PlayerStateListener stateListener;
    public PlaybackListener playbackListener;
    public TextView titleView, channelTitleView, descriptionView;
    /**
     * Replaced in onCreate by the intent's extras, which can be null.
     */
    public Bundle extras = new Bundle();

    public String channelTitle, videoId, videoTitle, videoDescription;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);
        playerView = findViewById(R.id.player_view);
        // Initialization finishes asynchronously through onInitializationSuccess or
        // onInitializationFailure on this activity.
        playerView.initialize(getResources().getString(R.string.youtube_api_key), this);
        stateListener = new PlayerStateListener();
        playbackListener = new PlaybackListener();

        titleView = (TextView)findViewById(R.id.title);
        channelTitleView = (TextView)findViewById(R.id.channel_title);
        descriptionView = (TextView)findViewById(R.id.description);

        extras = getIntent().getExtras();

        // Without extras the fields stay null and the three text views show nothing.
        if(extras != null){
            extras.getString("chid");
            channelTitle = extras.getString("chtl");
            extras.getString("playid");
            videoId = extras.getString("vid");
            videoTitle = extras.getString("vitl");
            videoDescription = extras.getString("vides");
            extras.getString("vpub");
            extras.getString("vthum");
        }

        titleView.setText(videoTitle);
        channelTitleView.setText(channelTitle);
        descriptionView.setText(videoDescription);
    }

    /**
     * Returns the player view as the provider, so onActivityResult can initialize it again.
     */
    public YouTubePlayer.Provider getPlayerProvider()
    {
        return playerView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // retry initialization after the user resolved the error dialog
        if (requestCode == 1) {
            // resultCode is not checked, so a retry happens whenever a result arrives with request
            // code 1.
            getPlayerProvider().initialize(getResources().getString(R.string.youtube_api_key), this);
        }
    }

    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorResult)
    {
        // Recoverable errors get the YouTube API's dialog, tagged with request code 1 to match
        // onActivityResult; other errors are shown as a long toast of the result's name.
        if (errorResult.isUserRecoverableError())
            errorResult.getErrorDialog(this, 1).show();
        else {
            String errorMessage = errorResult.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    public void onInitializationSuccess(YouTubePlayer.Provider paramProvider, YouTubePlayer player, boolean wasRestored)
    {
        player.setPlayerStateChangeListener(this.stateListener);
        player.setPlaybackEventListener(this.playbackListener);
        // A restored player keeps its previous video and position, so cueing again is skipped;
        // cueVideo prepares the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(videoId);
        }
    }

    /**
     * Every playback callback is empty; the instance is registered only so the player has a
     * listener to call.
     */
    public final class PlaybackListener
            implements YouTubePlayer.PlaybackEventListener
    {
        public void onBuffering(boolean isBuffering)
        {
        }

        public void onPaused()
        {
        }

        public void onPlaying()
        {
        }

        public void onSeekTo(int endPositionMillis)
        {
        }

        public void onStopped()
        {
        }

        public PlaybackListener()
        {
        }
    }

    /**
     * All state callbacks, onError included, are empty, so player errors after initialization are
     * not shown to the user.
     */
    public final class PlayerStateListener
            implements YouTubePlayer.PlayerStateChangeListener
    {
        public void onAdStarted()
        {
        }

        public void onError(YouTubePlayer.ErrorReason errorReason)
        {
        }

        public void onLoaded(String videoId)
        {
        }

        public void onLoading()
        {
        }

        public void onVideoEnded()
        {
        }

        public void onVideoStarted()
        {
        }

        public PlayerStateListener()
        {
        }
    }
}
