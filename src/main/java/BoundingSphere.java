/**
 * Bounding sphere of a scene node in world space: centre and radius.
 */
public final class BoundingSphere {
    public Vec3 center = new Vec3();
    public int radius;

    public final void setSphere(int x, int y, int z, int radius) {
        center.set(x, y, z);
        this.radius = radius;
    }

    /**
     * Grows this sphere to the smallest sphere that encloses both it and other.
     */
    public final void include(BoundingSphere other) {
        long dx = (long) other.center.x - center.x;
        long dy = (long) other.center.y - center.y;
        long dz = (long) other.center.z - center.z;
        // The deltas are widened to long so their squares cannot overflow int before the square
        // root.
        int d = FixedMath.isqrt(dx * dx + dy * dy + dz * dz);
        // This sphere already encloses other, so it stays unchanged.
        if (d + other.radius <= radius) {
            return;
        }
        // other encloses this sphere, so this one becomes a copy of it.
        if (d + radius <= other.radius) {
            setSphere(other.center.x, other.center.y, other.center.z, other.radius);
            return;
        }
        // d > 0 here; the centre moves toward the other centre by the growth of the radius
        int r = (d + radius + other.radius) >> 1;
        int shift = r - radius;
        // For example, radius 10 and other radius 4 at distance 20 give r 17, and the centre moves
        // 7 toward other.
        center.x += (int) (dx * shift / d);
        center.y += (int) (dy * shift / d);
        center.z += (int) (dz * shift / d);
        radius = r;
    }
}
