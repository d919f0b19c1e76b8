// Stand-in for PanoramaGL's PLView: an activity holding a panorama view. It keeps the loader and
// transition it is told to show and a camera's zoom level, and reports a load as begun and
// completed to its listener; it renders no panorama: a plain dark placeholder stands in its place.
package com.tortelio;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.tortelio.loaders.PLILoader;
import com.tortelio.transitions.PLITransition;

public class PLView extends Activity implements PLIView {

    private final Camera camera = new Camera();
    private PLILoader loader;
    private PLITransition transition;
    private PLViewListener listener;

    /** Zoom steps of 0.1 between 0 and 1. */
    private static class Camera implements PLICamera {
        float zoomFactor;

        @Override
        public void zoomIn(boolean animated) {
            zoomFactor = Math.min(1f, zoomFactor + 0.1f);
        }

        @Override
        public void zoomOut(boolean animated) {
            zoomFactor = Math.max(0f, zoomFactor - 0.1f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View panorama = new View(this);
        panorama.setBackgroundColor(Color.DKGRAY);
        setContentView(onContentViewCreated(panorama));
    }

    /**
     * Given the panorama view, returns the content view; subclasses may wrap it.
     */
    public View onContentViewCreated(View contentView) {
        return contentView;
    }

    public void load(PLILoader loader, boolean cleanPanorama, PLITransition transition) {
        this.loader = loader;
        this.transition = transition;
        if (listener != null) {
            listener.onDidBeginLoader(this, loader);
            listener.onDidCompleteLoader(this, loader);
        }
    }

    public void setListener(PLViewListener listener) {
        this.listener = listener;
    }

    @Override
    public PLICamera getCamera() {
        return camera;
    }

    @Override
    public PLILoader getLoader() {
        return loader;
    }

    public PLITransition getTransition() {
        return transition;
    }
}
