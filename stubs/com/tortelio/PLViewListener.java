// Stand-in for PanoramaGL's PLViewListener: told when a panorama starts and ends loading and
// when a transition starts and ends; every method does nothing unless overridden.
package com.tortelio;

import com.tortelio.hotspots.PLIHotspot;
import com.tortelio.ios.structs.CGPoint;
import com.tortelio.loaders.PLILoader;
import com.tortelio.structs.PLPosition;
import com.tortelio.transitions.PLITransition;

public abstract class PLViewListener {

    public void onDidBeginLoader(PLIView view, PLILoader loader) {
    }

    public void onDidCompleteLoader(PLIView view, PLILoader loader) {
    }

    public void onDidErrorLoader(PLIView view, PLILoader loader, String error) {
    }

    public void onDidBeginTransition(PLIView view, PLITransition transition) {
    }

    public void onDidEndTransition(PLIView view, PLITransition transition) {
    }

    public void onDidStopTransition(PLIView view, PLITransition transition, int progressPercentage) {
    }

    public void onDidClickHotspot(PLIView view, PLIHotspot hotspot, CGPoint screenPoint, PLPosition scene3DPoint) {
    }
}
