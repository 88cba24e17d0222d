/**
 * Holds a 4.12 fixed-point transform (4096 stands for 1.0): a per-axis scale, a 3x3 rotation
 * stored column by column so that element (row r, column c) is rotation[r + 3*c], and a
 * translation, plus cached Euler angles for one of six orders. Transforms are composed with
 * combineWith, combineNormalized or combineInto and inverted with inverseInto. They are applied to
 * Vec3 points by the transform and rotate methods, and exported as quaternions, float matrices or
 * text. The angles and the matrix are kept in step through the dirty flag: setAngles writes the
 * matrix from the angles, while combining, quaternion, basis and inverse writes set dirty, and
 * getAnglesInto, addAngles and setEulerOrder re-extract the angles before using them. Products are
 * shifted right by 12 after each multiply to stay in 4.12; several methods widen to long for a
 * larger range.
 */
public final class FixedPose {
    /**
     * Per-axis scale in 4.12, with 4096 meaning unit scale; it is public, and the cached angles do
     * not depend on it.
     */
    public int[] scale;
    /**
     * 3x3 rotation in 4.12, stored by columns: rotation[0..2] is the X axis, [3..5] the Y axis and
     * [6..8] the Z axis, which is how rotateInto and getAxisZInto read it.
     */
    private int[] rotation;
    /**
     * Translation, added after rotation and scale in transformPoint, in the same units as the
     * points it moves rather than in 4.12.
     */
    private int[] position;
    /**
     * Selects which of the six matrix formulas in setAngles and extraction formulas in
     * recomputeAngles is used; a value outside 0 to 5 matches no case, so both switches then do
     * nothing.
     */
    private short eulerOrder;
    /**
     * Cached angles in the units taken by FixedMath.sin and cos; they match rotation only while
     * dirty is false.
     */
    private int angleX;
    private int angleY;
    private int angleZ;
    /**
     * Set when rotation was written from anything but the cached angles, so the angles must be
     * re-extracted before they are read or incremented.
     */
    private boolean dirty;
    /**
     * Work vector that buildBasisFrom reuses on every call instead of allocating a new Vec3.
     */
    private Vec3 scratch  = new Vec3();

    /**
     * Allocates the arrays, sets the identity through reset and then picks order 4 as the default;
     * reset never touches eulerOrder, so the order must be set here.
     */
    public FixedPose() {
        scale = new int[3];
        rotation = new int[9];
        position = new int[3];
        reset();
        eulerOrder = 4;
    }

    /**
     * Restores unit scale, identity rotation, zero translation and zero angles; the Euler order is
     * kept.
     */
    public final void reset() {
        /*
         * Unit scale
         */
        scale[2] = scale[1] = scale[0] = 4096;

        /*
         * Identity rotation
         */
        rotation[0] = 4096;
        rotation[1] = 0;
        rotation[2] = 0;
        rotation[3] = 0;
        rotation[4] = 4096;
        rotation[5] = 0;
        rotation[6] = 0;
        rotation[7] = 0;
        rotation[8] = 4096;

        /*
         * 3X1 Translation
         */
        position[2] = position[1] = position[0] = 0;

        // The angles are set directly to zero alongside the identity matrix, so dirty can be
        // cleared without re-extracting them.
        angleZ = angleY = angleX = 0;

        dirty = false;
    }

    /**
     * Copies scale, rotation, translation, angles and the dirty flag; eulerOrder is not copied, so
     * the target keeps its own order and reads the copied angle cache under that order.
     */
    public final void copyFrom(FixedPose source) {
        System.arraycopy(source.scale, 0, scale, 0, scale.length);
        System.arraycopy(source.rotation, 0, rotation, 0, rotation.length);
        System.arraycopy(source.position, 0, position, 0, position.length);
        this.angleX = source.angleX;
        this.angleY = source.angleY;
        this.angleZ = source.angleZ;
        dirty = source.dirty;
    }

    /**
     * Composes in place so that other is applied first: the translation gains this rotation and
     * scale applied to other's translation, the scales multiply per axis, and rotation becomes
     * this rotation times other's rotation.
     */
    public final void combineWith(FixedPose other) {
        // Copies of the old matrix are needed because rotation is overwritten element by element
        // below while later elements still need the old values; rotation[3], for example, reads r0
        // after rotation[0] has already changed.
        int r0 = rotation[0];
        int r3 = rotation[3];
        int r6 = rotation[6];
        int r1 = rotation[1];
        int r4 = rotation[4];
        int r7 = rotation[7];
        int r2 = rotation[2];
        int r5 = rotation[5];
        int r8 = rotation[8];

        // The translation is updated first, while scale and rotation still hold the old values.
        // Every product is int, so a translation component above 524288 (2^31 / 4096) times a
        // rotation entry of 4096 overflows; combineNormalized widens these products to long.
        position[0] += scale[0] * ((rotation[0] * other.position[0] >> 12) + (rotation[3] * other.position[1] >> 12) + (rotation[6] * other.position[2] >> 12)) >> 12;
        position[1] += scale[1] * ((rotation[1] * other.position[0] >> 12) + (rotation[4] * other.position[1] >> 12) + (rotation[7] * other.position[2] >> 12)) >> 12;
        position[2] += scale[2] * ((rotation[2] * other.position[0] >> 12) + (rotation[5] * other.position[1] >> 12) + (rotation[8] * other.position[2] >> 12)) >> 12;
        // Per-axis scale product: 8192 (2.0) times 2048 (0.5) gives 16777216 >> 12 = 4096.
        scale[0] = (scale[0] * other.scale[0]) >> 12;
        scale[1] = (scale[1] * other.scale[1]) >> 12;
        scale[2] = (scale[2] * other.scale[2]) >> 12;
        // Column c of the new rotation is the old rotation applied to column c of other's
        // rotation; with the old rotation at identity, each of other's columns is copied
        // unchanged.
        rotation[0] = (r0 * other.rotation[0] >> 12) + (r3 * other.rotation[1] >> 12) + (r6 * other.rotation[2] >> 12);
        rotation[1] = (r1 * other.rotation[0] >> 12) + (r4 * other.rotation[1] >> 12) + (r7 * other.rotation[2] >> 12);
        rotation[2] = (r2 * other.rotation[0] >> 12) + (r5 * other.rotation[1] >> 12) + (r8 * other.rotation[2] >> 12);
        rotation[3] = (r0 * other.rotation[3] >> 12) + (r3 * other.rotation[4] >> 12) + (r6 * other.rotation[5] >> 12);
        rotation[4] = (r1 * other.rotation[3] >> 12) + (r4 * other.rotation[4] >> 12) + (r7 * other.rotation[5] >> 12);
        rotation[5] = (r2 * other.rotation[3] >> 12) + (r5 * other.rotation[4] >> 12) + (r8 * other.rotation[5] >> 12);
        rotation[6] = (r0 * other.rotation[6] >> 12) + (r3 * other.rotation[7] >> 12) + (r6 * other.rotation[8] >> 12);
        rotation[7] = (r1 * other.rotation[6] >> 12) + (r4 * other.rotation[7] >> 12) + (r7 * other.rotation[8] >> 12);
        rotation[8] = (r2 * other.rotation[6] >> 12) + (r5 * other.rotation[7] >> 12) + (r8 * other.rotation[8] >> 12);

        // The matrix no longer matches the cached angles.
        dirty = true;
    }

    /**
     * Same composition as combineWith, but with 64-bit intermediate products, followed by a
     * rescale of each rotation column by FixedMath.invSqrt of its squared length.
     */
    public final void combineNormalized(FixedPose other) {
        // Long copies of the old matrix, kept for the same reason as in combineWith and widened so
        // that each product fits in 64 bits.
        long r0 = (long) rotation[0];
        long r3 = (long) rotation[3];
        long r6 = (long) rotation[6];
        long r1 = (long) rotation[1];
        long r4 = (long) rotation[4];
        long r7 = (long) rotation[7];
        long r2 = (long) rotation[2];
        long r5 = (long) rotation[5];
        long r8 = (long) rotation[8];

        // Long products avoid the int overflow that combineWith has for large translations; the
        // compound += narrows the result back to int.
        position[0] += (scale[0] * ((((long) rotation[0] * (long) other.position[0] >> 12) + ((long) rotation[3] * (long) other.position[1] >> 12) + ((long) rotation[6] * (long) other.position[2] >> 12))) >> 12);
        position[1] += (scale[1] * ((((long) rotation[1] * (long) other.position[0] >> 12) + ((long) rotation[4] * (long) other.position[1] >> 12) + ((long) rotation[7] * (long) other.position[2] >> 12))) >> 12);
        position[2] += (scale[2] * ((((long) rotation[2] * (long) other.position[0] >> 12) + ((long) rotation[5] * (long) other.position[1] >> 12) + ((long) rotation[8] * (long) other.position[2] >> 12))) >> 12);
        // The scale product is taken in long before the shift and then cast back to int.
        scale[0] = (int) ((long) scale[0] * other.scale[0] >> 12);
        scale[1] = (int) ((long) scale[1] * other.scale[1] >> 12);
        scale[2] = (int) ((long) scale[2] * other.scale[2] >> 12);
        // Each of the three terms is shifted and cast to int on its own before the sum, so the sum
        // itself is computed in int.
        rotation[0] = (int) (r0 * ((long) other.rotation[0]) >> 12) + (int) (r3 * ((long) other.rotation[1]) >> 12) + (int) (r6 * ((long) other.rotation[2]) >> 12);
        rotation[1] = (int) (r1 * ((long) other.rotation[0]) >> 12) + (int) (r4 * ((long) other.rotation[1]) >> 12) + (int) (r7 * ((long) other.rotation[2]) >> 12);
        rotation[2] = (int) (r2 * ((long) other.rotation[0]) >> 12) + (int) (r5 * ((long) other.rotation[1]) >> 12) + (int) (r8 * ((long) other.rotation[2]) >> 12);
        rotation[3] = (int) (r0 * ((long) other.rotation[3]) >> 12) + (int) (r3 * ((long) other.rotation[4]) >> 12) + (int) (r6 * ((long) other.rotation[5]) >> 12);
        rotation[4] = (int) (r1 * ((long) other.rotation[3]) >> 12) + (int) (r4 * ((long) other.rotation[4]) >> 12) + (int) (r7 * ((long) other.rotation[5]) >> 12);
        rotation[5] = (int) (r2 * ((long) other.rotation[3]) >> 12) + (int) (r5 * ((long) other.rotation[4]) >> 12) + (int) (r8 * ((long) other.rotation[5]) >> 12);
        rotation[6] = (int) (r0 * ((long) other.rotation[6]) >> 12) + (int) (r3 * ((long) other.rotation[7]) >> 12) + (int) (r6 * ((long) other.rotation[8]) >> 12);
        rotation[7] = (int) (r1 * ((long) other.rotation[6]) >> 12) + (int) (r4 * ((long) other.rotation[7]) >> 12) + (int) (r7 * ((long) other.rotation[8]) >> 12);
        rotation[8] = (int) (r2 * ((long) other.rotation[6]) >> 12) + (int) (r5 * ((long) other.rotation[7]) >> 12) + (int) (r8 * ((long) other.rotation[8]) >> 12);

        /* Normalize */
        int xn = FixedMath.invSqrt((int)(((long) rotation[0] * rotation[0] >> 12) + ((long) rotation[1] * rotation[1] >> 12) + ((long) rotation[2] * rotation[2] >> 12)));
        // The X column's squared length, summed in long and shifted to 4.12, goes to
        // FixedMath.invSqrt. Each element is then multiplied by the result in int and shifted back
        // to 4.12.
        rotation[0] *= xn;
        rotation[0] >>= 12;
        rotation[1] *= xn;
        rotation[1] >>= 12;
        rotation[2] *= xn;
        rotation[2] >>= 12;

        // Same rescale for the Y column; each column is handled on its own, and no step makes the
        // columns orthogonal to one another.
        int yn = FixedMath.invSqrt((int)(((long) rotation[3] * rotation[3] >> 12) + ((long) rotation[4] * rotation[4] >> 12) + ((long) rotation[5] * rotation[5] >> 12)));
        rotation[3] *= yn;
        rotation[3] >>= 12;
        rotation[4] *= yn;
        rotation[4] >>= 12;
        rotation[5] *= yn;
        rotation[5] >>= 12;

        // Same rescale for the Z column.
        int zn = FixedMath.invSqrt((int)(((long) rotation[6] * rotation[6] >> 12) + ((long) rotation[7] * rotation[7] >> 12) + ((long) rotation[8] * rotation[8] >> 12)));
        rotation[6] *= zn;
        rotation[6] >>= 12;
        rotation[7] *= zn;
        rotation[7] >>= 12;
        rotation[8] *= zn;
        rotation[8] >>= 12;

        dirty = true;
    }

    /**
     * Writes the composition of this and other into output and returns it, leaving both inputs
     * unchanged; the formulas match combineWith. Output must differ from this and from other,
     * because output's arrays are written element by element while the same arrays are still being
     * read.
     */
    public final FixedPose combineInto(FixedPose other, FixedPose output) {
        // Int arithmetic as in combineWith, so the same overflow limit of about 524288 applies to
        // translation components.
        output.position[0] = position[0] + ((scale[0] * ((rotation[0] * other.position[0] >> 12) + (rotation[3] * other.position[1] >> 12) + (rotation[6] * other.position[2] >> 12))) >> 12);
        output.position[1] = position[1] + ((scale[1] * ((rotation[1] * other.position[0] >> 12) + (rotation[4] * other.position[1] >> 12) + (rotation[7] * other.position[2] >> 12))) >> 12);
        output.position[2] = position[2] + ((scale[2] * ((rotation[2] * other.position[0] >> 12) + (rotation[5] * other.position[1] >> 12) + (rotation[8] * other.position[2] >> 12))) >> 12);
        output.scale[0] = (scale[0] * other.scale[0]) >> 12;
        output.scale[1] = (scale[1] * other.scale[1]) >> 12;
        output.scale[2] = (scale[2] * other.scale[2]) >> 12;
        output.rotation[0] = (rotation[0] * other.rotation[0] >> 12) + (rotation[3] * other.rotation[1] >> 12) + (rotation[6] * other.rotation[2] >> 12);
        output.rotation[1] = (rotation[1] * other.rotation[0] >> 12) + (rotation[4] * other.rotation[1] >> 12) + (rotation[7] * other.rotation[2] >> 12);
        output.rotation[2] = (rotation[2] * other.rotation[0] >> 12) + (rotation[5] * other.rotation[1] >> 12) + (rotation[8] * other.rotation[2] >> 12);
        output.rotation[3] = (rotation[0] * other.rotation[3] >> 12) + (rotation[3] * other.rotation[4] >> 12) + (rotation[6] * other.rotation[5] >> 12);
        output.rotation[4] = (rotation[1] * other.rotation[3] >> 12) + (rotation[4] * other.rotation[4] >> 12) + (rotation[7] * other.rotation[5] >> 12);
        output.rotation[5] = (rotation[2] * other.rotation[3] >> 12) + (rotation[5] * other.rotation[4] >> 12) + (rotation[8] * other.rotation[5] >> 12);
        output.rotation[6] = (rotation[0] * other.rotation[6] >> 12) + (rotation[3] * other.rotation[7] >> 12) + (rotation[6] * other.rotation[8] >> 12);
        output.rotation[7] = (rotation[1] * other.rotation[6] >> 12) + (rotation[4] * other.rotation[7] >> 12) + (rotation[7] * other.rotation[8] >> 12);
        output.rotation[8] = (rotation[2] * other.rotation[6] >> 12) + (rotation[5] * other.rotation[7] >> 12) + (rotation[8] * other.rotation[8] >> 12);
        // Only output's angles are marked stale; its eulerOrder is kept.
        output.dirty = true;

        return output;
    }

    /**
     * Adds the offset straight to the translation with no rotation or scale applied; dirty is left
     * alone because the matrix is not touched.
     */
    public final void translate(int x, int y, int z) {
        position[0] += x;
        position[1] += y;
        position[2] += z;
    }

    public final void setPositionComponents(int x, int y, int z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
    }

    /**
     * Copies the vector's components; the parameter shadows the field, which is why the field is
     * written through this.
     */
    public final void setPosition(Vec3 position) {
        this.position[0] = position.x;
        this.position[1] = position.y;
        this.position[2] = position.z;
    }

    /**
     * Moves along the Z column of the rotation, ignoring scale. With that column at (0, 0, 4096),
     * a distance of 100 adds 100 to z; with (2896, 0, 2896), 289600 >> 12 adds 70 to both x and z.
     */
    public final void moveAlongAxis(int distance) {
        position[0] += (rotation[6] * distance) >> 12;
        position[1] += (rotation[7] * distance) >> 12;
        position[2] += (rotation[8] * distance) >> 12;
    }

    /**
     * Fills the caller's vector so that nothing is allocated; getPosition returns a new vector
     * instead.
     */
    public final Vec3 getPositionInto(Vec3 output) {
        output.x = position[0];
        output.y = position[1];
        output.z = position[2];
        return output;
    }

    public final Vec3 getPosition() {
        return new Vec3(position[0], position[1], position[2]);
    }

    public final int getPositionX() {
        return position[0];
    }

    public final int getPositionY() {
        return position[1];
    }

    public final int getPositionZ() {
        return position[2];
    }

    /**
     * The three getAxisZ getters read the Z column of the rotation, without scale.
     */
    public final int getAxisZx() {
        return rotation[6];
    }

    public final int getAxisZy() {
        return rotation[7];
    }

    public final int getAxisZz() {
        return rotation[8];
    }

    public final Vec3 getAxisZInto(Vec3 output) {
        output.x = rotation[6];
        output.y = rotation[7];
        output.z = rotation[8];
        return output;
    }

    /**
     * Returns the Y column, rotation[3..5], as a new vector.
     */
    public final Vec3 getAxisY() {
        return new Vec3(rotation[3], rotation[4], rotation[5]);
    }

    /**
     * Changes the Euler angle order. The stored angles are rebuilt from the
     * current rotation matrix using the new order.
     */
    public final void setEulerOrder(short eulerOrder ) {
        // Same order: returns without re-extracting, so a pending dirty flag stays set for the
        // next read.
        if (this.eulerOrder == eulerOrder) {
            return;
        }
        this.eulerOrder = eulerOrder;
        // Only the angles are rebuilt; the matrix is left as it is, so the orientation does not
        // change.
        recomputeAngles();
        dirty = false;
    }

    /**
     * Adds the increments to the current angles and rebuilds the matrix from the sums.
     */
    public final void addAngles(int pitch, int head, int roll) {
        // If the matrix was changed directly, the cached angles are stale; refreshing them first
        // makes the increments apply to the present orientation rather than to older angles.
        if (dirty) {
            recomputeAngles();
            dirty = false;
        }
        this.angleX += pitch;
        this.angleY += head;
        this.angleZ += roll;
        // setAngles stores the sums again and clears dirty.
        setAngles(angleX, angleY, angleZ);
    }

    /**
     * Stores the angles and writes the matrix for the current order, leaving scale and translation
     * alone. For an order outside 0 to 5, the angles are stored and dirty is cleared, but the
     * matrix is not changed.
     */
    public final void setAngles(int pitch, int head, int roll) {
        angleX = pitch;
        angleY = head;
        angleZ = roll;
        dirty = false;

        // The sin and cos results are used as 4.12 values, so each product of two of them is
        // shifted right by 12.
        int sa = FixedMath.sin(pitch);
        int sb = FixedMath.sin(head);
        int sg = FixedMath.sin(roll);

        int ca = FixedMath.cos(pitch);
        int cb = FixedMath.cos(head);
        int cg = FixedMath.cos(roll);

        /*
         * Builds the rotation matrix for the current angle order
         */
        switch(eulerOrder) {
            // Products of three factors are shifted after every pair: 4096 * 4096 is 2^24 and fits
            // in an int, but a third factor of 4096 would reach 2^36 and overflow.
            case 0:
                rotation[0] = (cb * cg) >> 12;
                rotation[1] = (((cg * sa) >> 12) * sb >> 12) + ((ca * sg) >> 12);
                rotation[2] = -(((ca * cg) >> 12) * sb >> 12) + ((sa * sg) >> 12);
                rotation[3] = -((cb * sg) >> 12);
                rotation[4] = ((ca * cg) >> 12) - (((sa * sb) >> 12) * sg >> 12);
                rotation[5] = ((cg * sa) >> 12) + (((ca * sb) >> 12) * sg >> 12);
                rotation[6] = sb;
                rotation[7] = -((cb * sa) >> 12);
                rotation[8] = (ca * cb) >> 12;
                break;
            case 1:
                rotation[0] = (cb * cg) >> 12;
                rotation[1] = ((sa * sb) >> 12) + (((ca * cb) >> 12) * sg >> 12);
                rotation[2] = -((ca * sb) >> 12) + (((cb * sa) >> 12) * sg >> 12);
                rotation[3] = -sg;
                rotation[4] = (ca * cg) >> 12;
                rotation[5] = (cg * sa) >> 12;
                rotation[6] = (cg * sb) >> 12;
                rotation[7] = -((cb * sa) >> 12) + (((ca * sb) >> 12) * sg >> 12);
                rotation[8] = ((ca * cb) >> 12) + (((sa * sb) >> 12) * sg >> 12);
                break;
            case 2:
                rotation[0] = ((cb * cg) >> 12) + (((sa * sb) >> 12) * sg >> 12);
                rotation[1] = (ca * sg) >> 12;
                rotation[2] = -((cg * sb) >> 12) + (((cb * sa) >> 12) * sg >> 12);
                rotation[3] = (((cg * sa) >> 12) * sb >> 12) - ((cb * sg) >> 12);
                rotation[4] = (ca * cg) >> 12;
                rotation[5] = (((cb * cg) >> 12) * sa >> 12) + ((sb * sg) >> 12);
                rotation[6] = (ca * sb) >> 12;
                rotation[7] = -sa;
                rotation[8] = (ca * cb) >> 12;
                break;
            case 3:
                rotation[0] = (cb * cg) >> 12;
                rotation[1] = sg;
                rotation[2] = -((cg * sb) >> 12);
                rotation[3] = ((sa * sb) >> 12) - (((ca * cb) >> 12) * sg >> 12);
                rotation[4] = (ca * cg) >> 12;
                rotation[5] = ((cb * sa) >> 12) + (((ca * sb) >> 12) * sg >> 12);
                rotation[6] = ((ca * sb) >> 12) + (((cb * sa) >> 12) * sg >> 12);
                rotation[7] = -((cg * sa) >> 12);
                rotation[8] = ((ca * cb) >> 12) - (((sa * sb) >> 12) * sg >> 12);
                break;
            // Order 4 is the constructor's default; pitch alone lands in rotation[5], which
            // recomputeAngles reads back with asin.
            case 4:
                rotation[0] = ((cb * cg) >> 12) - (((sa * sb) >> 12) * sg >> 12);
                rotation[1] = (((cg * sa) >> 12) * sb >> 12) + ((cb * sg) >> 12);
                rotation[2] = -((ca * sb) >> 12);
                rotation[3] = -((ca * sg) >> 12);
                rotation[4] = (ca * cg) >> 12;
                rotation[5] = sa;
                rotation[6] = ((cg * sb) >> 12) + (((cb * sa) >> 12) * sg >> 12);
                rotation[7] = -(((cb * cg) >> 12) * sa >> 12) + ((sb * sg) >> 12);
                rotation[8] = (ca * cb) >> 12;
                break;
            case 5:
                rotation[0] = (cb * cg) >> 12;
                rotation[1] = (cb * sg) >> 12;
                rotation[2] = -sb;
                rotation[3] = (((cg * sa) >> 12) * sb >> 12) - ((ca * sg) >> 12);
                rotation[4] = ((ca * cg) >> 12) + (((sa * sb) >> 12) * sg >> 12);
                rotation[5] = (cb * sa) >> 12;
                rotation[6] = (((ca * cg) >> 12) * sb >> 12) + ((sa * sg) >> 12);
                rotation[7] = -((cg * sa) >> 12) + (((ca * sb) >> 12) * sg >> 12);
                rotation[8] = (ca * cb) >> 12;
                break;
        }
    }

    /**
     * Returns the angles, first extracting them from the matrix if it changed since they were last
     * set.
     */
    public final Vec3 getAnglesInto(Vec3 output) {
        if (dirty) {
            recomputeAngles();
            dirty = false;
        }
        output.x = angleX;
        output.y = angleY;
        output.z = angleZ;

        return output;
    }

    /**
     * Allocates a new vector on every call.
     */
    public final Vec3 getAngles() {
        return getAnglesInto(new Vec3());
    }

    /*
     * Extracts the angles from the rotation matrix for the current order;
     * at the singular middle angle the last angle is set to 0.
     */
    private void recomputeAngles() {
        // Each case reads the middle angle with asin from the one matrix entry that holds only its
        // sine, possibly negated. It reads the outer two with atan2 from pairs of entries that
        // share a common cosine factor, which cancels. The inner and outer else branches handle
        // the two ends of asin's range.
        switch (eulerOrder) {
            case 0:
                angleY = FixedMath.asin(rotation[6]);
                // At ±1024 (a quarter turn, the end of asin's range) the first and last rotations
                // share one axis (gimbal lock).
                // The last angle is fixed at 0, and the combined rotation is assigned to the first
                // angle, with its sign flipped on the negative side.
                if (angleY < 1024) {
                    if (angleY > -1024) {
                        angleX = FixedMath.atan2(-rotation[7], rotation[8]);
                        angleZ = FixedMath.atan2(-rotation[3], rotation[0]);
                    } else {
                        angleX = -FixedMath.atan2(rotation[1], rotation[4]);
                        angleZ = 0;
                    }
                } else {
                    angleX = FixedMath.atan2(rotation[1], rotation[4]);
                    angleZ = 0;
                }

                break;
            // Order 1: roll comes from -rotation[3], and head is set to 0 at the ends.
            case 1:
                angleZ = FixedMath.asin(-rotation[3]);
                if (angleZ < 1024) {
                    if (angleZ > -1024) {
                        angleX = FixedMath.atan2(rotation[5], rotation[4]);
                        angleY = FixedMath.atan2(rotation[6], rotation[0]);
                    } else {
                        angleX = -FixedMath.atan2(-rotation[2], rotation[8]);
                        angleY = 0;
                    }
                } else {
                    angleX = FixedMath.atan2(-rotation[2], rotation[8]);
                    angleY = 0;
                }

                break;
            // Order 2: pitch comes from -rotation[7], and roll is set to 0 at the ends.
            case 2:
                angleX = FixedMath.asin(-rotation[7]);
                if (angleX < 1024) {
                    if (angleX > -1024) {
                        angleY = FixedMath.atan2(rotation[6], rotation[8]);
                        angleZ = FixedMath.atan2(rotation[1], rotation[4]);
                    } else {
                        angleY = -FixedMath.atan2(-rotation[3], rotation[0]);
                        angleZ = 0;
                    }
                } else {
                    angleY = FixedMath.atan2(-rotation[3], rotation[0]);
                    angleZ = 0;
                }

                break;
            // Order 3: roll comes from rotation[1], and pitch is set to 0 at the ends.
            case 3:
                angleZ = FixedMath.asin(rotation[1]);
                if (angleZ < 1024) {
                    if (angleZ > -1024) {
                        angleY = FixedMath.atan2(-rotation[2], rotation[0]);
                        angleX = FixedMath.atan2(-rotation[7], rotation[4]);
                    } else {
                        angleY = -FixedMath.atan2(rotation[5], rotation[8]);
                        angleX = 0;
                    }
                } else {
                    angleY = FixedMath.atan2(rotation[5], rotation[8]);
                    angleX = 0;
                }

                break;
            // Order 4: pitch comes from rotation[5], and head is set to 0 at the ends.
            case 4:
                angleX = FixedMath.asin(rotation[5]);
                if (angleX < 1024) {
                    if (angleX > -1024) {
                        angleZ = FixedMath.atan2(-rotation[3], rotation[4]);
                        angleY = FixedMath.atan2(-rotation[2], rotation[8]);
                    } else {
                        angleZ = -FixedMath.atan2(rotation[6], rotation[0]);
                        angleY = 0;
                    }
                } else {
                    angleZ = FixedMath.atan2(rotation[6], rotation[0]);
                    angleY = 0;
                }

                break;
            // Order 5: head comes from -rotation[2], and pitch is set to 0 at the ends.
            case 5:
                angleY = FixedMath.asin(-rotation[2]);
                if (angleY < 1024) {
                    if (angleY > -1024) {
                        angleZ = FixedMath.atan2(rotation[1], rotation[0]);
                        angleX = FixedMath.atan2(rotation[5], rotation[8]);
                    } else {
                        angleZ = -FixedMath.atan2(-rotation[3], rotation[6]);
                        angleX = 0;
                    }
                } else {
                    angleZ = FixedMath.atan2(-rotation[3], rotation[6]);
                    angleX = 0;
                }

                break;

        }
    }

    /**
     * Builds the rotation from a unit quaternion in 4.12, with w as the last argument. The scale
     * and translation are not touched. For the identity quaternion (0, 0, 0, 4096), the x-y-z
     * terms are zero.
     */
    public final void setFromQuatComponents(int x, int y, int z, int w) {
        // Example: x = y = 0 and z = w = 2896, so 2*2896*2896 >> 12 = 4095. That gives rotation[0]
        // = 1, rotation[1] = 4095, rotation[3] = -4095, rotation[4] = 1 and rotation[8] = 4096, a
        // quarter turn about Z that maps the X axis onto Y. With components of at most 4096, each
        // 2*a*b product stays near 2^25 and fits in an int.
        rotation[0] = 4096 - (2*y * y >> 12) - (2*z * z >> 12);
        rotation[3] = (2 * x * y >> 12) - (2 * w * z >> 12);
        rotation[6] = (2 * x * z >> 12) + (2 * w * y >> 12);
        rotation[1] = (2 * x * y >> 12) + (2 * w * z >> 12);
        rotation[4] = 4096 - (2 * x * x >> 12) - (2 * z * z >> 12);
        rotation[7] = (2 * y * z >> 12) - (2 * w * x >> 12);
        rotation[2] = (2 * x * z >> 12) - (2 * w * y >> 12);
        rotation[5] = (2 * w * x >> 12) + (2 * y * z >> 12);
        rotation[8] = 4096 - (2 * x * x >> 12) - (2 * y * y >> 12);
        // The angles no longer match the new matrix.
        dirty = true;
    }

    /**
     * Unpacks the quaternion's fields, with w passed last.
     */
    public final void setFromQuat(Quaternion quat) {
        setFromQuatComponents(quat.x, quat.y, quat.z, quat.w);
    }

    /**
     * Cycles an axis index 0 to 1, 1 to 2 and 2 back to 0, for the quaternion extraction.
     */
    private int nextAxis(int i) {
        if (i < 2) {
            return i + 1;
        }

        return 0;
    }

    /*
     * Converts the rotation matrix to a quaternion, using the largest
     * diagonal element when the trace is not positive.
     */
    public final Quaternion toQuat(Quaternion output) {
        // Holds 1 + m00 + m11 + m22 in 4.12; for the identity it is 4 * 4096 = 16384.
        int trace = 4096 + this.rotation[0] + this.rotation[4] + this.rotation[8];
        // Holds the x, y and z parts by axis index in the other branch; it is allocated on every
        // call.
        int[] qi = new int[3];

        if (trace > 0) {
            int s = FixedMath.sqrt((long) trace);
            // w is half of s.
            output.w = s >> 1;

            // 8388608 is 2^23, so when s is a 4.12 value, ss is 0.5 / s in 4.12.
            int ss = 8388608 / s;
            // rotation[5] is row 2, column 1, and rotation[7] is row 1, column 2; the difference
            // of each mirrored off-diagonal pair, times ss, gives x, y and z in turn.
            output.x = ((this.rotation[5] - this.rotation[7]) * ss) >> 12;
            output.y = ((this.rotation[6] - this.rotation[2]) * ss) >> 12;
            output.z = ((this.rotation[1] - this.rotation[3]) * ss) >> 12;
        } else {
            // Picks i as the index of the largest diagonal entry; i * 4 indexes the diagonal at 0,
            // 4 and 8.
            int i = 0;

            if (this.rotation[4] > this.rotation[0]) {
                i = 1;
            }

            if (this.rotation[8] > this.rotation[i * 4]) {
                i = 2;
            }

            // j and k are the other two axes in cyclic order after i; for example, i = 2 gives j =
            // 0 and k = 1.
            int j = nextAxis(i);
            int k = nextAxis(j);
            // The radicand is 1 + m_ii - m_jj - m_kk in 4.12, which is largest for the chosen i.
            int s = FixedMath.sqrt((long) (4096 + this.rotation[i * 4] - this.rotation[j * 4] - this.rotation[k * 4]));

            qi[i] = s >> 1;

            // When s is 0, the division is skipped, so s stays 0 and the other three components
            // come out as 0 instead of dividing by zero.
            if (s != 0) {
                s = 8388608 / s;
            }

            // rotation[a + b * 3] is row a, column b. The sums of mirrored off-diagonal entries
            // give the two remaining vector parts, and the difference of the j, k pair gives w.
            qi[j] = ((this.rotation[i + j * 3] + this.rotation[j + i * 3]) * s) >> 12;
            qi[k] = ((this.rotation[i + k * 3] + this.rotation[k + i * 3]) * s) >> 12;
            output.w = ((this.rotation[k + j * 3] - this.rotation[j + k * 3]) * s) >> 12;

            // qi lets the parts be written by axis index and then copied into the named fields.
            output.x = qi[0];
            output.y = qi[1];
            output.z = qi[2];
        }

        return output;
    }

    /**
     * Writes into output the reciprocal scale, the transposed rotation, and a translation of minus
     * the transposed rotation times position, scaled per axis by the reciprocal scale. Output must
     * be a different object, since the transpose reads entries of this rotation after writing the
     * swapped entries of output.
     */
    public final FixedPose inverseInto(FixedPose output) {
        /*
         * Reciprocal scale
         */
        output.scale[0] = 16777216 / this.scale[0];
        // 16777216 is 4096 * 4096, so each quotient is 1 / scale in 4.12: 8192 (2.0) gives 2048
        // (0.5). A zero scale throws ArithmeticException, and a scale above 2^24 gives 0.
        output.scale[1] = 16777216 / this.scale[1];
        output.scale[2] = 16777216 / this.scale[2];

        // Element (r, c) moves to (c, r); for a matrix with orthonormal columns, this transpose
        // undoes the rotation.
        output.rotation[0] = this.rotation[0];
        output.rotation[3] = this.rotation[1];
        output.rotation[6] = this.rotation[2];
        output.rotation[1] = this.rotation[3];
        output.rotation[4] = this.rotation[4];
        output.rotation[7] = this.rotation[5];
        output.rotation[2] = this.rotation[6];
        output.rotation[5] = this.rotation[7];
        output.rotation[8] = this.rotation[8];

        // itx, ity and itz reuse output.rotation, which already holds the transpose, to rotate the
        // negated translation.
        int itx = -(output.rotation[0] * this.position[0] >> 12) - (output.rotation[3] * this.position[1] >> 12) - (output.rotation[6] * this.position[2] >> 12);
        int ity = -(output.rotation[1] * this.position[0] >> 12) - (output.rotation[4] * this.position[1] >> 12) - (output.rotation[7] * this.position[2] >> 12);
        int itz = -(output.rotation[2] * this.position[0] >> 12) - (output.rotation[5] * this.position[1] >> 12) - (output.rotation[8] * this.position[2] >> 12);

        // The reciprocal scale is applied after the rotation, per output axis.
        output.position[0] = (output.scale[0] * itx) >> 12;
        output.position[1] = (output.scale[1] * ity) >> 12;
        output.position[2] = (output.scale[2] * itz) >> 12;

        // Only output's angles are marked stale.
        output.dirty = true;

        return output;
    }

    /**
     * The three vectors become the X, Y and Z columns as given, with no normalization and no
     * orthogonality check.
     */
    public final void setBasis(Vec3 x, Vec3 y, Vec3 z) {
        rotation[0] = x.x;
        rotation[3] = y.x;
        rotation[6] = z.x;

        rotation[1] = x.y;
        rotation[4] = y.y;
        rotation[7] = z.y;

        rotation[2] = x.z;
        rotation[5] = y.z;
        rotation[8] = z.z;
        dirty = true;
    }

    /**
     * Fills an array of at least 16 entries row by row as a 4x4 affine matrix. The upper-left 3x3
     * is the rotation with each column times its scale, the last column is the translation, and
     * the bottom row is 0, 0, 0, 1.
     */
    public final void toFloats(float[] matrix) {
        // Scale and rotation are both 4.12, so their int product has 24 fraction bits, and
        // multiplying by 2^-24 turns it into a float; 4096 * 4096 gives 1.0.
        matrix[0] = (scale[0] * rotation[0]) * 0.000000059604645f; // 2^(-24)
        matrix[1] = (scale[1] * rotation[3]) * 0.000000059604645f; // 2^(-24)
        matrix[2] = (scale[2] * rotation[6]) * 0.000000059604645f; // 2^(-24)
        // The translation is copied without any fixed-point conversion, in the same units that
        // transformPoint uses.
        matrix[3] = position[0];
        matrix[4] = (scale[0] * rotation[1]) * 0.000000059604645f;
        matrix[5] = (scale[1] * rotation[4]) * 0.000000059604645f;
        matrix[6] = (scale[2] * rotation[7]) * 0.000000059604645f;
        matrix[7] = position[1];
        matrix[8] = (scale[0] * rotation[2]) * 0.000000059604645f;
        matrix[9] = (scale[1] * rotation[5]) * 0.000000059604645f;
        matrix[10] = (scale[2] * rotation[8]) * 0.000000059604645f;
        matrix[11] = position[2];
        matrix[12] =0f;
        matrix[13] = 0f;
        matrix[14] = 0f;
        matrix[15] = 1f;
    }

    /**
     * Prints the three rows of the scaled matrix, each product shifted back to 4.12, with the
     * translation as a fourth column.
     */
    public final String toString() {
        String text = "";
        text += "|\t"  + ((scale[0] * rotation[0]) >> 12) + ",\t" + ((scale[1] * rotation[3]) >> 12) + ",\t" + ((scale[2] * rotation[6]) >> 12) + ",\t" + position[0] + "\t|\n";
        text += "|\t"  + ((scale[0] * rotation[1]) >> 12) + ",\t" + ((scale[1] * rotation[4]) >> 12) + ",\t" +((scale[2] * rotation[7]) >> 12 ) + ",\t" + position[1] + "\t|\n";
        text += "|\t"  + ((scale[0] * rotation[2]) >> 12) + ",\t" + ((scale[1] * rotation[5]) >> 12) + ",\t" +((scale[2] * rotation[8]) >> 12 ) + ",\t" + position[2] + "\t|\n";
        return text;
    }

    /**
     * Writes rotation times scale times input, plus translation, into output. Scale multiplies
     * each column, so input.x is scaled by scale[0]. For example, identity rotation, scale 8192,
     * input (100, 0, 0) and position (5, 0, 0) give x = (8192 * 100 >> 12) + 5 = 205. All three
     * sums are formed in long before any write, so output may be the same object as input.
     */
    public final Vec3 transformPoint(Vec3 input, Vec3 output) {
        long x = (((long) (scale[0] * rotation[0]) >> 12) * (long) input.x >> 12) +
                (((long) (scale[1] * rotation[3]) >> 12) * (long) input.y >> 12) +
                (((long) (scale[2] * rotation[6]) >> 12) * (long) input.z >> 12) +
                position[0];
        long y = (((long) (scale[0] * rotation[1]) >> 12) * (long) input.x >> 12) +
                (((long) (scale[1] * rotation[4]) >> 12) * (long) input.y >> 12) +
                (((long) (scale[2] * rotation[7]) >> 12) * (long) input.z >> 12) +
                position[1];
        long z = (((long) (scale[0] * rotation[2]) >> 12) * (long) input.x >> 12) +
                (((long) (scale[1] * rotation[5]) >> 12) * (long) input.y >> 12) +
                (((long) (scale[2] * rotation[8]) >> 12) * (long) input.z >> 12) +
                position[2];
        output.x = (int) x;
        output.y = (int) y;
        output.z = (int) z;

        return output;
    }

    /**
     * Applies only the rotation, with no scale or translation, in int arithmetic. Output must not
     * be input, because output.x is written before the y and z rows read input.x.
     */
    public final Vec3 rotateInto(Vec3 input, Vec3 output) {
        output.x = (rotation[0] * input.x >> 12) + (rotation[3] * input.y >> 12) + (rotation[6] * input.z >> 12);
        output.y = (rotation[1] * input.x >> 12) + (rotation[4] * input.y >> 12) + (rotation[7] * input.z >> 12);
        output.z = (rotation[2] * input.x >> 12) + (rotation[5] * input.y >> 12) + (rotation[8] * input.z >> 12);
        return output;
    }

    /**
     * Computes the same rotation times input as rotateInto, but with 64-bit products, and forms
     * all nine terms before writing, so input and output may be the same object.
     */
    public final Vec3 inverseRotateInto(Vec3 input, Vec3 output) {
        long r0 = (long) rotation[0] * (long) input.x >> 12;
        long r1 = (long) rotation[3] * (long) input.y >> 12;
        long r2 = (long) rotation[6] * (long) input.z >> 12;
        long r3 = (long) rotation[1] * (long) input.x >> 12;
        long r4 = (long) rotation[4] * (long) input.y >> 12;
        long r5 = (long) rotation[7] * (long) input.z >> 12;
        long r6 = (long) rotation[2] * (long) input.x >> 12;
        long r7 = (long) rotation[5] * (long) input.y >> 12;
        long r8 = (long) rotation[8] * (long) input.z >> 12;
        output.x = (int)(r0 + r1 + r2);
        output.y = (int)(r3 + r4 + r5);
        output.z = (int)(r6 + r7 + r8);
        return output;
    }

    /**
     * Same result as transformPoint, written back into input, but with int products throughout; a
     * scaled entry of 4096 times a component of 524288 or more overflows.
     */
    public final Vec3 transformPointInPlace(Vec3 input) {
        // The components are saved first because input.x is overwritten before the y and z rows
        // read it.
        int px = input.x;
        int py = input.y;
        int pz = input.z;

        input.x = (((scale[0] * rotation[0]) >> 12) * px >> 12) +
                (((scale[1] * rotation[3]) >> 12) * py >> 12) +
                (((scale[2] * rotation[6]) >> 12) * pz >> 12) +
                position[0];
        input.y = (((scale[0] * rotation[1]) >> 12) * px >> 12) +
                (((scale[1] * rotation[4]) >> 12) * py >> 12) +
                (((scale[2] * rotation[7]) >> 12) * pz >> 12) +
                position[1];
        input.z = (((scale[0] * rotation[2]) >> 12) * px >> 12) +
                (((scale[1] * rotation[5]) >> 12) * py >> 12) +
                (((scale[2] * rotation[8]) >> 12) * pz >> 12) +
                position[2];
        return input;
    }

    /**
     * Rotates input[i] into output[i] for each index of output, counting down. Input needs at
     * least output.length entries, and input[i] and output[i] must be distinct objects, for the
     * same reason as in rotateInto.
     */
    public final Vec3[] rotateAll(Vec3[] input, Vec3[] output) {
        for (int i = output.length - 1; i >= 0; i--) {
            output[i].x = (rotation[0] * input[i].x >> 12) + (rotation[3] * input[i].y >> 12) + (rotation[6] * input[i].z >> 12);
            output[i].y = (rotation[1] * input[i].x >> 12) + (rotation[4] * input[i].y >> 12) + (rotation[7] * input[i].z >> 12);
            output[i].z = (rotation[2] * input[i].x >> 12) + (rotation[5] * input[i].y >> 12) + (rotation[8] * input[i].z >> 12);
        }
        return output;
    }

    /**
     * Maps point in place. Each output row takes one column of the rotation, with each entry
     * weighted by the reciprocal scale for its position in the column, plus the matching
     * inverse-translation term.
     */
    public final Vec3 inverseTransformPoint(Vec3 point) {
        // Reciprocal scales in 4.12, computed as in inverseInto; a zero scale throws
        // ArithmeticException.
        int isx = (16777216 / scale[0]);
        int isy = (16777216 / scale[1]);
        int isz = (16777216 / scale[2]);
        // Minus the transposed rotation times the translation, scaled by the reciprocal for that
        // row, as in inverseInto's translation.
        int itx = (isx * (-(rotation[0] * position[0] >> 12) - (rotation[1] * position[1] >> 12) - (rotation[2] * position[2] >> 12))) >> 12;
        int ity = (isy * (-(rotation[3] * position[0] >> 12) - (rotation[4] * position[1] >> 12) - (rotation[5] * position[2] >> 12))) >> 12;
        int itz = (isz * (-(rotation[6] * position[0] >> 12) - (rotation[7] * position[1] >> 12) - (rotation[8] * position[2] >> 12))) >> 12;
        // Saved before point is overwritten row by row.
        int px = point.x;
        int py = point.y;
        int pz = point.z;

        point.x = (((isx * rotation[0]) >> 12) * px >> 12) +
                (((isy * rotation[1]) >> 12) * py >> 12) +
                (((isz * rotation[2]) >> 12) * pz >> 12) +
                itx;
        point.y = (((isx * rotation[3]) >> 12) * px >> 12) +
                (((isy * rotation[4]) >> 12) * py >> 12) +
                (((isz * rotation[5]) >> 12) * pz >> 12) +
                ity;
        point.z = (((isx * rotation[6]) >> 12) * px >> 12) +
                (((isy * rotation[7]) >> 12) * py >> 12) +
                (((isz * rotation[8]) >> 12) * pz >> 12) +
                itz;

        return point;
    }

    /**
     * Builds an orthonormal basis whose Z column is the normalized input. The scale and
     * translation are left as they are; the cached angles are marked stale.
     */
    public final void buildBasisFrom(Vec3 direction) {
        // Copying into scratch keeps the caller's direction from being normalized.
        scratch.set(direction);
        scratch.normalize();

        // The Z column is the normalized direction.
        rotation[6] = scratch.x;
        rotation[7] = scratch.y;
        rotation[8] = scratch.z;

        // Y is set to (0, 4096, 0) only as a helper for the first cross product.
        rotation[3] = 0;
        rotation[4] = 4096;
        rotation[5] = 0;

        // X = Y cross Z. For example, direction (0, 0, 4096) gives X = (4096, 0, 0). A direction
        // along plus or minus Y makes this cross product the zero vector.
        rotation[0] = (rotation[4] * rotation[8] >> 12) - (rotation[5] * rotation[7] >> 12);
        rotation[1] = (rotation[5] * rotation[6] >> 12) - (rotation[3] * rotation[8] >> 12);
        rotation[2] = (rotation[3] * rotation[7] >> 12) - (rotation[4] * rotation[6] >> 12);

        scratch.x = rotation[0];
        scratch.y = rotation[1];
        scratch.z = rotation[2];

        // The cross product is shorter than 4096 unless Z is perpendicular to Y, so X is
        // normalized before use.
        scratch.normalize();

        rotation[0] = scratch.x;
        rotation[1] = scratch.y;
        rotation[2] = scratch.z;

        // Y = Z cross X, which is perpendicular to both; in the example it is (0, 4096, 0), so the
        // result is the identity.
        rotation[3] = (rotation[7] * rotation[2] >> 12) - (rotation[8] * rotation[1] >> 12);
        rotation[4] = (rotation[8] * rotation[0] >> 12) - (rotation[6] * rotation[2] >> 12);
        rotation[5] = (rotation[6] * rotation[1] >> 12) - (rotation[7] * rotation[0] >> 12);

        scratch.x = rotation[3];
        scratch.y = rotation[4];
        scratch.z = rotation[5];

        // Normalized again to remove the rounding of the shifted products.
        scratch.normalize();
        rotation[3] = scratch.x;
        rotation[4] = scratch.y;
        rotation[5] = scratch.z;
        // The angles no longer match the new matrix.
        dirty = true;
    }
}
