// Stand-in for the AR overlay's 3-vector (mixare's MixVector).
package unnamed;

public class Vector3 {

    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void copyTo(float[] values) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public void copyFrom(float[] values) {
        x = values[0];
        y = values[1];
        z = values[2];
    }
}
