package id.go.synoza.jogjaistimewa.videostream;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import id.go.synoza.jogjaistimewa.R;

import unnamed.AppUtils;

/**
 * Plays the live stream whose address arrives in the "url" extra ("title" and "type" may come
 * with it) in the platform's VideoView. A stream that cannot be played shows the failure dialog,
 * which leaves the screen when closed.
 */
public class LiveStreamFrameActivity extends Activity {

    public VideoView videoView;
    public ProgressBar progressBar;
    public Dialog dialog;

    public String url = "";
    public int streamType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream_frame);
        videoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.loading);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url", "");
            streamType = extras.getInt("type");
            if (extras.getString("title") != null) {
                setTitle(extras.getString("title"));
            }
        }

        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(mediaPlayer -> {
            progressBar.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            showErrorDialog();
            return true;
        });
        AppUtils.log("LiveStreamFrame", "url : " + url);
        videoView.setVideoURI(Uri.parse(url));
    }

    public final void showErrorDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_stream_failed);
        dialog.setOnDismissListener(d -> onBackPressed());
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        videoView.stopPlayback();
        super.onDestroy();
    }
}
