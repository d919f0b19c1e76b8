// Stand-in for PanoramaGL's PLIHotspot: a clickable spot in a panorama.
package com.tortelio.hotspots;

public interface PLIHotspot {
}
