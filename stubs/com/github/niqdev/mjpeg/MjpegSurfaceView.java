// Stand-in for mjpeg-view's MjpegSurfaceView: keeps the stream it is told to show, its display
// mode and FPS flag, and whether it is playing; it draws no frames.
package com.github.niqdev.mjpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MjpegSurfaceView extends SurfaceView {

    private MjpegInputStream source;
    private DisplayMode displayMode = DisplayMode.STANDARD;
    private boolean showFps;

    public MjpegSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(MjpegInputStream source) {
        this.source = source;
    }

    public MjpegInputStream getSource() {
        return source;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void showFps(boolean showFps) {
        this.showFps = showFps;
    }

    public boolean isStreaming() {
        return source != null;
    }

    public void stopPlayback() {
        source = null;
    }

    public void freeCameraMemory() {
        source = null;
    }
}
