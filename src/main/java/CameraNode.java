/**
 * Perspective camera. updateWorld keeps the world-space frustum planes and their distances for
 * isVisible. toScreen projects through the world transform and the focal values.
 */
public abstract class CameraNode extends SceneNode {

    // view frustum planes
    public Vec3[] frustumPlanes = new Vec3[6];

    // frustum planes transformed to world space
    public Vec3[] worldPlanes = new Vec3[6];

    // dot products of the frustum planes (axis, eye)
    public int[] planeDistances;

    /** focal distances for x and y */
    public int focalX, focalY;

    /** camera position, updated when the world transform is recomputed */
    public static Vec3 eye = new Vec3();

    /**
     * axisZ and axisZFar are shared static scratch vectors. After updateWorld, axisZ holds the
     * near-plane point, not the axis. eye is static too, so it holds the position of whichever
     * camera updated last.
     */
    public static Vec3 axisZ = new Vec3();
    public static Vec3 axisZFar = new Vec3();

    /** distance to the near clip plane */
    public int near;

    /** distance to the far clip plane */
    public int far;

    /** screen dimensions in pixels */
    public int w, h;

    /**
     * Both factories return a CameraView, so callers depend only on the CameraNode type.
     */
    public static final CameraNode create(int width, int height, int fovy, int zNear, int zFar) {
        return new CameraView(width, height, fovy, zNear, zFar);
    }

    public static final CameraNode create(int width, int height) {
        return new CameraView(width, height);
    }

    public abstract void applyTransform();

    public CameraNode(int width, int height) {
        // Defaults are a fovy of 1024, a near plane at 10 and a far plane at 8192.
        this(width, height, 1024, 10, 8192, "<Camera>");
    }

    public CameraNode(int width, int height, int fovy,
            int znear, int zfar, String name_) {
        super(name_);
        int i;

        // allocate mem for n = 6 frustum planes
        for (i = worldPlanes.length - 1; i >= 0; --i) {
            // World planes are allocated once and refilled on every transform update, so
            // updateWorld creates no new objects.
            worldPlanes[i] = new Vec3();
        }
        planeDistances = new int[6];

        // Plane normals are fixed point with 4096 as 1.0; near and far point in opposite
        // directions along the local Z axis.
        frustumPlanes[0] = new Vec3(0, 0, -4096); // near
        frustumPlanes[1] = new Vec3(0, 0, 4096); // far

        // The four side normals are filled in by setProjection, which must run before the first
        // updateWorld.
        frustumPlanes[2] = new Vec3(); // 4 clip planes
        frustumPlanes[3] = new Vec3();
        frustumPlanes[4] = new Vec3();
        frustumPlanes[5] = new Vec3();

        w = width;
        h = height;

        // Runs after w and h are assigned because focalY is derived from the screen aspect ratio.
        setProjection(fovy, znear, zfar);
    }

    /**
     * Rebuilds only this node's world transform and frustum when the transform is dirty or force
     * is set; children are not visited.
     */
    public final void updateWorld(boolean force) {
        if (transformDirty || force) {
            if (parent != null) {
                // The parent's world transform must already be current, so parents have to update
                // before their children.
                worldTransform = parent.worldTransform.combineInto(
                        localTransform, worldTransform);
            } else {
                worldTransform.copyFrom(localTransform);
            }

            // Only the rotation is applied to the normals; the translation is carried by
            // planeDistances.
            worldPlanes = worldTransform.rotateAll(frustumPlanes, worldPlanes);

            // eye and axisZ must come from the new transform before the plane distances are
            // derived from them.
            eye = worldTransform.getPositionInto(eye);
            axisZ = worldTransform.getAxisZInto(axisZ);

            // frustum plane distances
            axisZFar.set(axisZ);
            // FIXME speedup: precalculate to avoid scaling
            axisZ.scale(-near);
            // The near and far points are taken along the negative local Z axis from the eye, at
            // distances near and far.
            axisZFar.scale(-far);
            axisZ.add(eye);
            axisZFar.add(eye);

            // Each distance is a normal dotted with a point on its plane. The near and far planes
            // use points on the view axis, and the side planes all pass through the eye.
            planeDistances[0] = axisZ.dot(worldPlanes[0]);
            planeDistances[1] = axisZFar.dot(worldPlanes[1]);
            planeDistances[2] = eye.dot(worldPlanes[2]);
            planeDistances[3] = eye.dot(worldPlanes[3]);
            planeDistances[4] = eye.dot(worldPlanes[4]);
            planeDistances[5] = eye.dot(worldPlanes[5]);

            // Clearing both flags keeps the frustum from being rebuilt until the transform changes
            // again or force is passed.
            transformDirty = false;
            boundsDirty = false;
        }
    }

    /**
     * Sets up the perspective projection.
     *
     * @param fovy field of view angle, between the opposite side frustum planes
     * @param znear distance to the near clip plane
     * @param zfar distance to the far clip plane
     */
    public void setProjection(int fovy, int znear, int zfar) {
        // near and far are only read by updateWorld. setProjection sets no dirty flag, so new
        // values take effect at the next updateWorld with force or a dirty transform.
        near = znear;
        far = zfar;

        // The vertical half-angle is half of fovy; the horizontal one's tangent is w/h times its
        // tangent, as in the projection.
        int sinA = FixedMath.sin(fovy >> 1);
        int cosA = FixedMath.cos(fovy >> 1);
        int sideA = FixedMath.atan2(sinA * w, cosA * h);

        // clip plane normals
        frustumPlanes[2].set(FixedMath.cos(sideA), 0, -FixedMath.sin(sideA));      // L=LEFT
        frustumPlanes[3].set(-FixedMath.cos(sideA), 0, -FixedMath.sin(sideA));     // R=RIGHT
        frustumPlanes[4].set(0, -cosA, -sinA); // U=UP
        frustumPlanes[5].set(0, cosA, -sinA); // D=DOWN

        // precalc focal lengths
        focalX = (sinA << 12) / cosA;
        // Scaled by the w/h ratio. For w 176 and h 208, (176 << 12) / 208 = 3465, so focalY = 2365
        // * 3465 >> 12 = 2000.
        focalY = (focalX * ((w << 12) / h)) >> 12;
    }

    /**
     * Sets the field of view.
     *
     * <p>
     * Equivalent with <code>setProjection(fovy, near, far)</code> with the
     * current near and far planes.
     * </p>
     *
     * @param fovy field of view angle
     */
    public final void setFov(int fovy) {
        setProjection(fovy, near, far);
    }

    /**
     * Transforms the given point from world space to the screen, and
     * reports whether it should be visible or not.
     *
     * <p>
     * The screen coordinate is stored in the passed Vec3. The Z coordinate
     * contains the depth, while the X and Y are the pixel coordinates
     * on the screen.
     * </p>
     *
     * @param result the point to be transformed. The result is stored here.
     * @return true If the point is not beyond the near parameter of the projection and lies within the screen
     */
    public final boolean toScreen(Vec3 result) {

        /* transform into camera space */
        result = worldTransform.inverseTransformPoint(result);

        /* check near plane: the camera looks down -Z, so points in front have z below -near */
        if (result.z > -near) {
            return false;
        }

        /* project onto perspective plane (x' = fx.x / z) */
        int divX = (focalY * result.z) >> 12;
        int divY = (focalX * result.z) >> 12;

        // A zero divisor would make the integer divisions below throw, so such points count as not
        // visible.
        if (divX == 0 || divY == 0) {
            return false;
        }

        /* convert to pixel coordinates */
        result.x = -((((result.x << 11) / divX) * w) >> 12) + (w >> 1);
        result.y = ((((result.y << 11) / divY) * h) >> 12) + (h >> 1);

        /* check if inside screen */
        if (result.x >= 0 && result.y >= 0 && result.x < w && result.y < h) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing for cameras.
     */
    public final void accept(CameraNode camera, RenderQueue layers) {
    }

    /**
     * Checks if the given bounding sphere is visible and should be drawn by this camera.
     * It is not visible if it lies completely outside one of the frustum planes.
     */
    public final boolean isVisible(BoundingSphere sphere) {
        // A sphere is rejected as soon as its centre lies more than its radius on the outer side
        // of any one plane.
        for (int i = 5; i >= 0; --i) {
            // The loop order only changes how soon a rejection returns, not the result.
            if ((sphere.center.dot(worldPlanes[i]) - planeDistances[i])
                    < -sphere.radius) {
                return false;
            }
        }

        return true;
    }
}
