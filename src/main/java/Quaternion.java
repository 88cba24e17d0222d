/**
 * Rotation quaternion in 4.12 fixed point (4096 is 1.0), filled by FixedPose.toQuat and read by
 * FixedPose.setFromQuat.
 */
public final class Quaternion {
    /**
     * Public and mutable; nothing here normalizes the components.
     */
    public int x, y, z, w;

    public Quaternion() {
    }
}
