/*
 * Plays an MJPEG stream full screen from the "url" extra, adding a stored session value when the
 * extra "type" is 4. startStream opens the stream through the native MJPEG backend with fixed
 * credentials and keeps the Rx subscription. onDestroy unsubscribes it and frees the player.
 * onPause stops a running stream and flags it so onResume can reopen it once the network is
 * available. A stream failure shows a dialog whose dismissal leaves the screen.
 */
package id.go.synoza.jogjaistimewa.videostream;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.github.niqdev.mjpeg.MjpegSurfaceView;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import unnamed.AppUtils;
import com.github.niqdev.mjpeg.DisplayMode;
import com.github.niqdev.mjpeg.Mjpeg;
import com.github.niqdev.mjpeg.MjpegInputStream;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class MjpegStreamActivity extends Activity {

    public MjpegSurfaceView player;
    public Dialog dialog;

    public int streamType;
    public String url = "";

    public Bundle extras = new Bundle();

    /**
     * Set by onPause only when it stopped a live stream, and cleared by onResume before it
     * restarts.
     */
    public boolean paused = false;

    /**
     * Kept so onDestroy can cancel an open or pending stream.
     */
    private Subscription subscription;

    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mjpeg_stream);
        player = findViewById(R.id.player_surface);
        progressBar = findViewById(R.id.loading);

        // Without extras the url stays empty and streamType 0.
        extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            streamType = extras.getInt("type");
            // For type 4 the "msess" pref is appended as a query parameter, so "cam?x=1" becomes
            // "cam?x=1&session=" followed by that value; the url is expected to already contain a
            // "?".
            if (streamType == 4) {
                url = url + "&session=" + AppUtils.getStringFromPrefs(getApplicationContext(), "msess");
            }
        }

        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            startStream();
        } else {
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.no_connection));
        }

    }

    /**
     * Shows the stream failure dialog; dismissing it leaves the screen.
     */
    public final void showErrorDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside also dismisses it, which leads back through onBackPressed.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_stream_failed);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
        dialog.show();
    }

    public final void startStream() {
        Mjpeg builder = Mjpeg.newInstance(Mjpeg.Type.NATIVE);
        builder.credential(CoreNative.stringBlueIrisUsername(), CoreNative.stringBlueIrisPassword());
        // The spinner is hidden from the doOnTerminate callback, and a failure opens the error dialog
        // instead of a frame.
        subscription = builder.open(url).doOnTerminate(new Action0() {
            @Override
            public void call() {
                progressBar.setVisibility(View.GONE);
            }
        }).subscribe(new Action1<MjpegInputStream>() {
            @Override
            public void call(MjpegInputStream mjpegInputStream) {
                // Each emitted input stream replaces the surface view's source and switches it to
                // full-screen with an FPS overlay.
                player.setSource(mjpegInputStream);
                player.setDisplayMode(DisplayMode.FULLSCREEN);
                player.showFps(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showErrorDialog();
            }
        });
    }


    @Override
    public void onDestroy() {
        if (dialog != null) {
            // The listener is removed first so dismissing during teardown does not call
            // onBackPressed on a screen already being destroyed.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (player != null) {
            // Releases the frame memory held by the surface view.
            player.freeCameraMemory();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set only when the player reports isStreaming() true, so onResume restarts only streams
        // that this pause actually stopped.
        if (player != null && player.isStreaming()) {
            player.stopPlayback();
            paused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null && paused) {
            paused = false;
            // A stream paused without network is not retried later, because paused is already
            // cleared.
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                startStream();
            } else {
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.no_connection));
            }
        }
    }
}
