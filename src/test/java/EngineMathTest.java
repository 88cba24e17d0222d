/*
 * Checks the fixed-point math and pose code against known values: FixedMath sine, cosine, inverse
 * trigonometry and roots, FixedPose's quaternion round trip, combining, inverting and basis
 * building, CameraNode projection and culling, and switching off a CameraPath built without nodes.
 * Exact values are asserted where the math lands on table points, and assertNear with a small
 * tolerance where rounding intervenes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The 4.12 fixed-point and pose rules the 3D engine rests on (4096 = 1.0, 4096 per turn). */
public class EngineMathTest {

    /**
     * Passes when expected and actual differ by at most tolerance, inclusive, and reports both
     * values when they do not.
     */
    private static void assertNear(String what, int expected, int actual, int tolerance) {
        assertTrue(what + ": expected " + expected + " but was " + actual, Math.abs(expected - actual) <= tolerance);
    }

    @Test
    public void sinAndCosCoverEveryQuadrant() {
        assertEquals(0, FixedMath.sin(0));
        // A quarter turn is 1024, so sine peaks at 4096, which is 1.0.
        assertEquals(4096, FixedMath.sin(1024));
        assertNear("sin half turn", 0, FixedMath.sin(2048), 1);
        assertEquals(-4096, FixedMath.sin(3072));
        // Negative angles wrap: -1024 gives the same value as 3072.
        assertEquals(-4096, FixedMath.sin(-1024));
        // 4096 / 12 truncates to 341, just under 30 degrees, so the 2048 expected for 0.5 is given
        // a small tolerance.
        assertNear("sin 30 degrees", 2048, FixedMath.sin(4096 / 12), 4);
        assertEquals(4096, FixedMath.cos(0));
        assertEquals(-4096, FixedMath.cos(2048));
        // Cosine repeats every 4096, one full turn.
        assertEquals(FixedMath.cos(100), FixedMath.cos(100 + 4096));
    }

    @Test
    public void inverseTrigonometryReturnsTurnFractions() {
        assertEquals(1024, FixedMath.asin(4096));
        assertEquals(-1024, FixedMath.asin(-4096));
        assertNear("asin 0.5", 4096 / 12, FixedMath.asin(2048), 2);
        // atan2 takes y then x and returns 0 at the undefined origin.
        assertEquals(0, FixedMath.atan2(0, 0));
        assertEquals(0, FixedMath.atan2(0, 100));
        assertEquals(1024, FixedMath.atan2(100, 0));
        assertEquals(512, FixedMath.atan2(100, 100));
        // y 100 with x -100 lies in the second quadrant, half a turn minus an eighth: 2048 - 512 =
        // 1536.
        assertEquals(2048 - 512, FixedMath.atan2(100, -100));
        assertEquals(-512, FixedMath.atan2(-100, 100));
        assertEquals(-(2048 - 512), FixedMath.atan2(-100, -100));
    }

    @Test
    public void squareRootsInFixedPointAndPlainIntegers() {
        // sqrt works in 4.12, so 16384 (4.0) gives 8192 (2.0), while isqrt below works on plain
        // integers.
        assertEquals(8192, FixedMath.sqrt(16384));
        assertEquals(4096, FixedMath.sqrt(4096));
        assertEquals(5, FixedMath.isqrt(25));
        // isqrt rounds down, so 35 gives 5, and a negative input gives 0.
        assertEquals(5, FixedMath.isqrt(35));
        assertEquals(0, FixedMath.isqrt(-4));
        assertEquals(4096, FixedMath.invSqrt(4096));
        // invSqrt of 4.0 is 0.5, that is 2048.
        assertEquals(2048, FixedMath.invSqrt(16384));
    }

    @Test
    public void poseSurvivesTheQuaternionRoundTrip() {
        FixedPose pose = new FixedPose();
        pose.setAngles(300, 700, -200);
        Quaternion quat = pose.toQuat(new Quaternion());
        FixedPose rebuilt = new FixedPose();
        rebuilt.setFromQuat(quat);
        Vec3[] axes = {new Vec3(4096, 0, 0), new Vec3(0, 4096, 0), new Vec3(0, 0, 4096)};
        for (int i = 0; i < 3; i++) {
            Vec3 a = pose.rotateInto(axes[i], new Vec3());
            Vec3 b = rebuilt.rotateInto(axes[i], new Vec3());
            // A tolerance of 24 is about 0.6 percent of the unit length 4096, room for rounding in
            // both conversions.
            assertNear("axis " + i + " x", a.x, b.x, 24);
            assertNear("axis " + i + " y", a.y, b.y, 24);
            assertNear("axis " + i + " z", a.z, b.z, 24);
        }
        Quaternion identity = new FixedPose().toQuat(new Quaternion());
        assertEquals(0, identity.x);
        assertEquals(0, identity.y);
        assertEquals(0, identity.z);
        // The identity pose maps to the unit quaternion, w = 4096.
        assertEquals(4096, identity.w);
    }

    @Test
    public void combiningPosesAppliesTheChildInTheParentFrame() {
        FixedPose parent = new FixedPose();
        parent.setAngles(0, 1024, 0); // a quarter turn about Y
        parent.setPositionComponents(1000, 0, 0);
        FixedPose child = new FixedPose();
        child.setPositionComponents(0, 0, 500);

        FixedPose combined = parent.combineInto(child, new FixedPose());
        Vec3 origin = combined.transformPoint(new Vec3(), new Vec3());
        // The combined pose's origin must be where the parent puts the child's offset.
        Vec3 expected = parent.transformPoint(new Vec3(0, 0, 500), new Vec3());
        assertNear("x", expected.x, origin.x, 2);
        assertNear("y", expected.y, origin.y, 2);
        assertNear("z", expected.z, origin.z, 2);
        // The quarter turn moves the 500 offset onto the X axis, so whichever sign it takes, |x| +
        // |z| is 1000 + 500 = 1500.
        assertNear("moved off the parent's X", 1500, Math.abs(origin.x) + Math.abs(origin.z), 4);

        // combineWith changes the parent in place and must agree with combineInto.
        parent.combineWith(child);
        assertEquals(combined.getPositionX(), parent.getPositionX());
        assertEquals(combined.getPositionZ(), parent.getPositionZ());

        FixedPose inverse = combined.inverseInto(new FixedPose());
        Vec3 back = inverse.transformPoint(origin, new Vec3());
        // The inverse takes the combined origin back to within 4 units of zero.
        assertNear("back to origin", 0, Math.abs(back.x) + Math.abs(back.y) + Math.abs(back.z), 4);
    }

    @Test
    public void aBasisBuiltFromADirectionIsKeptWhenTheAnglesChange() {
        FixedPose pose = new FixedPose();
        pose.buildBasisFrom(new Vec3(4096, 0, 0));
        // Adding zero angles must keep the basis built from the direction, so forward (Z) still
        // points along X.
        pose.addAngles(0, 0, 0);
        Vec3 forward = pose.rotateInto(new Vec3(0, 0, 4096), new Vec3());
        assertNear("x", 4096, forward.x, 8);
        assertNear("z", 0, forward.z, 8);
    }

    @Test
    public void theCameraShowsWhatLiesOnItsScreenOnly() {
        // the flight's camera, on a screen wider than it is tall
        CameraNode camera = CameraNode.create(320, 240, 500, 100, 31768);
        camera.updateWorld(true);
        // toScreen returns false for a point the camera does not show.
        assertFalse("just behind the eye", camera.toScreen(new Vec3(0, 0, 50)));

        Vec3 nearTheRightEdge = new Vec3(5000, 0, -10000);
        // toScreen writes screen coordinates into its argument, which is why x is read back
        // afterwards; 240 to 320 is the right quarter of a 320-wide screen.
        assertTrue(camera.toScreen(nearTheRightEdge));
        assertTrue("x " + nearTheRightEdge.x, nearTheRightEdge.x > 240 && nearTheRightEdge.x < 320);
        BoundingSphere sphere = new BoundingSphere();
        sphere.setSphere(5000, 0, -10000, 1);
        assertTrue("and not culled", camera.isVisible(sphere));
    }

    @Test
    public void aCutscenesCameraPathWithoutTargetCanBeSwitchedOff() {
        // as a cutscene builds it before its stage picks the nodes
        CameraPath path = new CameraPath(null, null);
        // The path is built with null nodes and only its enabled flag is checked.
        path.setEnabled(false);
        assertFalse(path.enabled);
    }
}
