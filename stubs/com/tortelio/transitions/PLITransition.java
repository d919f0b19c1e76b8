// Stand-in for PanoramaGL's PLITransition: how a panorama view passes to a new panorama.
package com.tortelio.transitions;

public interface PLITransition {
}
