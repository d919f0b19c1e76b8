// Stand-in for PanoramaGL's PLIView: the panorama view that loaders and listeners are told about.
package com.tortelio;

import com.tortelio.loaders.PLILoader;

public interface PLIView {

    PLICamera getCamera();

    PLILoader getLoader();
}
