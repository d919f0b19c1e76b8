// Stand-in for PanoramaGL's PLTransitionBlend: a cross-fade lasting the given seconds.
package com.tortelio.transitions;

public class PLTransitionBlend implements PLITransition {

    public final float duration;

    public PLTransitionBlend(float duration) {
        this.duration = duration;
    }
}
