package unnamed;

/**
 * Simple perspective projection of 3D points onto a 2D view.
 */
public class PerspectiveCamera {
    /**
     * Y is flipped so it grows downward on the view; the integer halves of the view size move the
     * origin to its centre.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    public float fov = 0;
    public float focalLength = 0;

    public final static float DEFAULT_FOV_RADIANS = (float) Math.toRadians(45);

    public PerspectiveCamera(int vw, int vh, boolean isLandscape) {
        init(vw, vh, isLandscape);
    }

    public int getHeight() {
        return viewHeight;
    }

    public int getWidth() {
        return viewWidth;
    }

    public static final float point[] = new float[3];
    public static final float projected[] = new float[3];

    // Projects p onto the view, shifted by (u, v), and stores the result in v3
    public void project(Vector3 p, Vector3 v3, float u, float v) {
        p.copyTo(point);

        // Points in front of the camera have negative z, so dividing by -z keeps their sign.
        // focalLength 100, x 2 and z -4 give 50.
        projected[0] = point[0] * focalLength / -point[2];
        projected[1] = point[1] * focalLength / -point[2];
        projected[2] = point[2];


        projected[0] = projected[0] + u + viewWidth / 2;
        projected[1] = -projected[1] + v + viewHeight / 2;

        v3.copyFrom(projected);
    }


    public void init(int vw, int vh, boolean isLandscape) {
//        Initialize the camera
        viewWidth = vw;
        viewHeight = vh;
    }

    // set field of view
    public void setFov(float fov) {
        this.fov = fov;
        // Reads viewWidth, so call after init. Width 800 and fov π/2 give tan(π/4) = 1 and a focal
        // length of 400.
        focalLength = (viewWidth / 2) / (float) Math.tan(fov / 2);
    }

    @Override
    public String toString() {
        return "CAM" + "(" + viewWidth + "," + viewHeight + "," + fov + "," + focalLength + ")";
    }
}
