// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

/** A 4x4 matrix, row-major: element (row r, column c) is m[r * 4 + c]. */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) m[i] = (i % 5 == 0) ? 1f : 0f;
    }

    public void set(float[] matrix) {
        if (matrix.length < 16) throw new IllegalArgumentException();
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void set(Transform other) {
        // Null gives identity here; M3G throws NullPointerException.
        if (other == null) setIdentity();
        else System.arraycopy(other.m, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        if (matrix.length < 16) throw new IllegalArgumentException();
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    /** this = this * T(x, y, z) */
    public void postTranslate(float x, float y, float z) {
        for (int r = 0; r < 4; r++) {
            int i = r * 4;
            m[i + 3] += m[i] * x + m[i + 1] * y + m[i + 2] * z;
        }
    }

    /** this = this * S(x, y, z) */
    public void postScale(float x, float y, float z) {
        for (int r = 0; r < 4; r++) {
            int i = r * 4;
            m[i] *= x;
            m[i + 1] *= y;
            m[i + 2] *= z;
        }
    }
}
