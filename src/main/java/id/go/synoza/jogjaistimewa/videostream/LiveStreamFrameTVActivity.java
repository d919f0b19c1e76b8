package id.go.synoza.jogjaistimewa.videostream;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import id.go.synoza.jogjaistimewa.R;

import java.io.IOException;

import unnamed.AppUtils;

/**
 * Full-screen player for live TV and adaptive streams: the address in the "url" extra is played by
 * the platform's MediaPlayer on a SurfaceView, with the screen kept on. A stream that cannot be
 * played shows the failure dialog, which leaves the screen when closed.
 */
public class LiveStreamFrameTVActivity extends Activity implements SurfaceHolder.Callback {

    public SurfaceView surfaceView;
    public ProgressBar progressBar;
    public MediaPlayer player;
    public Dialog dialog;

    public String url = "";
    public int streamType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_stream_frame_tv);
        surfaceView = findViewById(R.id.surface_view);
        progressBar = findViewById(R.id.loading);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url", "");
            streamType = extras.getInt("type");
        }

        player = new MediaPlayer();
        player.setOnPreparedListener(mediaPlayer -> {
            progressBar.setVisibility(View.GONE);
            mediaPlayer.start();
        });
        player.setOnErrorListener((mediaPlayer, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            showErrorDialog();
            return true;
        });
        surfaceView.getHolder().addCallback(this);
        try {
            AppUtils.log("LiveStreamFrameTV", "url : " + url);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            progressBar.setVisibility(View.GONE);
            showErrorDialog();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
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
    public void onDestroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        player.release();
        super.onDestroy();
    }
}
