// Stand-in for PanoramaGL's PLILoader: what a panorama view is told to load.
package com.tortelio.loaders;

public interface PLILoader {
}
