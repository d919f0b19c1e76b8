// Stand-in for PanoramaGL's CGPoint: a point on the screen.
package com.tortelio.ios.structs;

public class CGPoint {

    public float x;
    public float y;
}
