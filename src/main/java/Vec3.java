/**
 * Holds an integer 3D vector in 12-bit fixed point, where 4096 stands for 1.0, because dot, cross,
 * scale and normalizeInto shift each product right by 12. Some methods change this vector in
 * place. Others write into a caller-supplied result and return it, so callers can reuse vectors.
 */
public final class Vec3 {

    public int x, y, z;

    public Vec3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3() {
        this.z = this.y = this.x = 0;
    }

    public final void set(Vec3 v2) {
        x = v2.x;
        y = v2.y;
        z = v2.z;
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final int dot(Vec3 v2) {
        // Each product is shifted before summing, so (4096, 0, 0)·(2048, 0, 0) gives 2048, which
        // is 0.5.
        return ((x * v2.x) >> 12) + ((y * v2.y) >> 12) + ((z * v2.z) >> 12);
    }

    // result must be provided
    public final Vec3 cross(Vec3 v2, Vec3 result) {
        result.x = ((y * v2.z) >> 12) - ((z * v2.y) >> 12);
        result.y = ((z * v2.x) >> 12) - ((x * v2.z) >> 12);
        result.z = ((x * v2.y) >> 12) - ((y * v2.x) >> 12);
        return result;
    }

    public final void add(Vec3 v2) {
        x += v2.x;
        y += v2.y;
        z += v2.z;
    }

    public final Vec3 difference(Vec3 v, Vec3 result) {
        result.x = x - v.x;
        result.y = y - v.y;
        result.z = z - v.z;
        return result;
    }

    public final void subtract(Vec3 v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    public final void scale(int v) {
        x = (int) (((long) v * x) >> 12);
        y = (int) (((long) v * y) >> 12);
        z = (int) (((long) v * z) >> 12);
    }

    public final Vec3 normalizeInto(Vec3 result) {
        // The squares are formed in long before shifting back to 12-bit scale. Each component is
        // then multiplied by the value FixedMath.invSqrt returns for that sum.
        int inverseLength = FixedMath.invSqrt((int) (((long) x * x) >> 12) + (int) (((long) y * y) >> 12) + (int) (((long) z * z) >> 12));
        result.x = (x * inverseLength) >> 12;
        result.y = (y * inverseLength) >> 12;
        result.z = (z * inverseLength) >> 12;
        return result;
    }

    public final void normalize() {
        normalizeInto(this);
    }

    public final String toString() {
        return "AEVector3D | " + x + ",\t" + y + ",\t" + z;
    }
}
