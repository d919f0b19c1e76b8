/*
 * Holds a 3x3 float matrix as nine public row-column fields and changes it in place: setting,
 * transposing, scaling, multiplying, and inverting through the determinant and adjugate. All
 * instances share the static scratch matrix, which multiply overwrites on each call.
 */
package unnamed;

public class Matrix3 {

    /**
     * multiply copies its left operand here, so it can overwrite this matrix while still reading
     * the old values.
     */
    public static final Matrix3 scratch;

    public float
        m00 = 0, m01 = 0, m02 = 0,
        m10 = 0, m11 = 0, m12 = 0,
        m20 = 0, m21 = 0, m22 = 0;

    static {
        new Vector3(0.0F, 1.0F, 0.0F);
        new Vector3();
        new Vector3();
        new Vector3();
        scratch = new Matrix3();
    }

    public Matrix3() {}

    /**
     * Returns the determinant of the 2x2 matrix [[m00, m01], [m10, m11]]; for example, cofactor(1,
     * 2, 3, 4) = 1*4 - 2*3 = -2.
     */
    public final float cofactor(float m00, float m01, float m10, float m11) {
        return m00 * m11 - m01 * m10;
    }

    public void adjugate() {
        // All nine values are copied first, because each assignment below overwrites a field that
        // later entries still read.
        final float m00 = this.m00, m01 = this.m01, m02 = this.m02,
                    m10 = this.m10, m11 = this.m11, m12 = this.m12,
                    m20 = this.m20, m21 = this.m21, m22 = this.m22;

        // Each entry is the cofactor of the transposed position, with the sign set by the order of
        // the arguments; for diag(2, 3, 4) the result is diag(12, 8, 6).
        this.m00 = cofactor(m11, m12, m21, m22);
        this.m01 = cofactor(m02, m01, m22, m21);
        this.m02 = cofactor(m01, m02, m11, m12);

        this.m10 = cofactor(m12, m10, m22, m20);
        this.m11 = cofactor(m00, m02, m20, m22);
        this.m12 = cofactor(m02, m00, m12, m10);

        this.m20 = cofactor(m10, m11, m20, m21);
        this.m21 = cofactor(m01, m00, m21, m20);
        this.m22 = cofactor(m00, m01, m10, m11);
    }

    public float determinant() {
        // Uses cofactor expansion along the first row; diag(2, 3, 4) gives 24.
        return  m00 * m11 * m22 - m00 * m12 * m21
              - m01 * m10 * m22 + m01 * m12 * m20
              + m10 * m02 * m21 - m02 * m11 * m20;
    }

    public void copyTo(float[] val) {
        if (val == null || val.length != 9) {
            throw new IllegalArgumentException("get() array must be non-NULL and size of 9");
        }
        // The array is filled in row-major order, index = 3 * row + column.
        val[0] = m00; val[1] = m01; val[2] = m02;
        val[3] = m10; val[4] = m11; val[5] = m12;
        val[6] = m20; val[7] = m21; val[8] = m22;
    }

    public void invert() {
        // The determinant must be taken before adjugate overwrites the fields. For diag(2, 3, 4)
        // the determinant is 24 and the adjugate is diag(12, 8, 6), which scales to diag(0.5,
        // 0.333, 0.25). A zero determinant gives 1/0 = Infinity in float, so the entries become
        // infinite or NaN and no exception is thrown.
        float scalar = determinant();
        adjugate();
        scale(1 / scalar);
    }

    public void scale(float scalar) {
        m00 *= scalar; m01 *= scalar; m02 *= scalar;
        m10 *= scalar; m11 *= scalar; m12 *= scalar;
        m20 *= scalar; m21 *= scalar; m22 *= scalar;
    }

    public void multiply(Matrix3 other) {
        if (other == null) {
            throw new NullPointerException();
        }
        // The result is this × other, with this matrix on the left. If other is this matrix, it is
        // redirected to the scratch copy, because this matrix's fields change while the result is
        // written.
        scratch.setFrom(this);
        if (other == this) other = scratch;
        m00 = scratch.m00 * other.m00 + scratch.m01 * other.m10 + scratch.m02 * other.m20;
        m01 = scratch.m00 * other.m01 + scratch.m01 * other.m11 + scratch.m02 * other.m21;
        m02 = scratch.m00 * other.m02 + scratch.m01 * other.m12 + scratch.m02 * other.m22;

        m10 = scratch.m10 * other.m00 + other.m10 * scratch.m11 + scratch.m12 * other.m20;
        m11 = scratch.m10 * other.m01 + scratch.m11 * other.m11 + scratch.m12 * other.m21;
        m12 = scratch.m10 * other.m02 + scratch.m11 * other.m12 + scratch.m12 * other.m22;

        m20 = scratch.m20 * other.m00 + other.m10 * scratch.m21 + other.m20 * scratch.m22;
        m21 = other.m01 * scratch.m20 + scratch.m21 * other.m11 + other.m21 * scratch.m22;
        m22 = scratch.m20 * other.m02 + scratch.m21 * other.m12 + scratch.m22 * other.m22;
    }

    public void setValues(float
        m00, float m01, float m02,
        float m10, float m11, float m12,
        float m20, float m21, float m22
    ) {
        this.m00 = m00; this.m01 = m01; this.m02 = m02;
        this.m10 = m10; this.m11 = m11; this.m12 = m12;
        this.m20 = m20; this.m21 = m21; this.m22 = m22;
    }

    public void setFrom(Matrix3 other) {
        if (other == null) {
            throw new NullPointerException();
        }
        setValues(
            other.m00, other.m01, other.m02,
            other.m10, other.m11, other.m12,
            other.m20, other.m21, other.m22
       );
    }

    public void setIdentity() {
        setValues(
            1, 0, 0,
            0, 1, 0,
            0, 0, 1
        );
    }

    public void transpose() {
        final float m00 = this.m00, m01 = this.m01, m02 = this.m02,
                    m10 = this.m10, m11 = this.m11, m12 = this.m12,
                    m20 = this.m20, m21 = this.m21, m22 = this.m22;

        // Swaps each off-diagonal pair using the saved copies; the diagonal keeps its values.
        this.m10 = m01; this.m01 = m10;
        this.m12 = m21; this.m21 = m12;
        this.m20 = m02; this.m02 = m20;

        this.m00 = m00;
        this.m11 = m11;
        this.m22 = m22;
    }

    public String toString() {
      return "[ (" + m00 + "," + m01 + "," + m02+ ")"
            + " (" + m10 + "," + m11 + "," + m12 + ")"
            + " (" + m20 + "," + m21 + "," + m22 + ") ]";
    }
}
