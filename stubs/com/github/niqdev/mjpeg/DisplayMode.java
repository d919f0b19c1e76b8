// Stand-in for mjpeg-view's DisplayMode: how frames fill the view.
package com.github.niqdev.mjpeg;

public enum DisplayMode {
    STANDARD, BEST_FIT, FULLSCREEN
}
