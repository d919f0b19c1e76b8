// Stand-in for PanoramaGL's PLICamera: the camera looking at the panorama, zoomed in steps.
package com.tortelio;

public interface PLICamera {

    void zoomIn(boolean animated);

    void zoomOut(boolean animated);
}
