/**
 * Fixed-point maths in 4.12, where 4096 stands for 1.0. Angles are in 1/4096 of a full turn, so
 * 1024 is a quarter turn.
 */
public final class FixedMath {
    /** Sine of 0..1024 (a quarter turn) in 4.12; the other quadrants are mirrored from it. */
    private static final int[] SIN = new int[1025];

    static {
        for (int i = 0; i <= 1024; i++) {
            // Rounding to nearest makes SIN[1024] exactly 4096 and SIN[512] 2896.
            SIN[i] = (int) (Math.sin(i * Math.PI / 2048.0) * 4096.0 + 0.5);
        }
    }

    private FixedMath() {
    }

    public static final int sin(int angle) {
        // The mask also wraps negative angles, so -1 becomes 4095.
        angle &= 4095;
        if (angle <= 1024) {
            return SIN[angle];
        }
        if (angle <= 2048) {
            return SIN[2048 - angle];
        }
        if (angle <= 3072) {
            return -SIN[angle - 2048];
        }
        return -SIN[4096 - angle];
    }

    public static final int cos(int angle) {
        return sin(angle + 1024);
    }

    /**
     * Inverse sine of a 4.12 value; the result lies in -1024..1024 (a quarter turn either way).
     * Values beyond ±4096 give ±1024.
     */
    public static final int asin(int value) {
        int v = abs(value);
        int lo = 0;
        int hi = 1024;
        // largest angle whose sine does not exceed v, so 4096 gives exactly 1024
        while (lo < hi) {
            // Rounding mid up keeps lo moving when hi is lo + 1, so the loop ends.
            int mid = (lo + hi + 1) >> 1;
            if (SIN[mid] <= v) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return value < 0 ? -lo : lo;
    }

    /**
     * Angle of the point (x, y), in -2048..2048 (half a turn either way). atan2(0, 0) is 0.
     */
    public static final int atan2(int y, int x) {
        long ay = abs(y);
        long ax = abs(x);
        int lo = 0;
        int hi = 1024;
        // smallest first-quadrant angle a with sin(a) * ax >= cos(a) * ay
        while (lo < hi) {
            int mid = (lo + hi) >> 1;
            // The products are long, because up to 4096 times a large int coordinate overflows
            // int.
            if (SIN[mid] * ax < SIN[1024 - mid] * ay) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        if (x < 0) {
            lo = 2048 - lo;
        }
        // A y of 0 with a negative x gives 2048.
        return y < 0 ? -lo : lo;
    }

    /** 1 / sqrt(value) in 4.12; 4096 (1.0) gives 4096. A value of 0 or less gives 0. */
    public static final int invSqrt(int value) {
        int root = sqrt(value);
        if (root == 0) {
            return 0;
        }
        // 16777216 is 4096 * 4096. For example, 16384 (4.0) has root 8192, which gives 2048 (0.5).
        return (int) (16777216L / root);
    }

    /** Square root of a 4.12 value, in 4.12: 16384 (4.0) gives 8192 (2.0). */
    public static final int sqrt(long value) {
        return isqrt(value << 12);
    }

    /** Plain integer square root, rounded down: 25 gives 5. A value of 0 or less gives 0. */
    public static final int isqrt(long value) {
        if (value <= 0) {
            return 0;
        }
        // The double root can be one off for large values, and the two loops correct it.
        long root = (long) Math.sqrt((double) value);
        while (root * root > value) {
            root--;
        }
        while ((root + 1) * (root + 1) <= value) {
            root++;
        }
        return (int) root;
    }

    public static final int abs(int value) {
        // Integer.MIN_VALUE has no positive int counterpart and is returned unchanged.
        return value < 0 ? -value : value;
    }
}
