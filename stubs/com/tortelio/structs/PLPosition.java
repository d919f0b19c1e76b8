// Stand-in for PanoramaGL's PLPosition: a point in the panorama's 3D scene.
package com.tortelio.structs;

public class PLPosition {

    public float x;
    public float y;
    public float z;
}
