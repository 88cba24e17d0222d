/**
 * Axis-aligned box hit volume centred on the body position plus its offset. It tests points
 * against half-extents with strict comparisons, so a point lying exactly on a face is outside.
 */
public final class BoxHitbox extends Body {
    private int halfWidth;
    private int halfHeight;
    private int halfDepth;

    public BoxHitbox(int x, int y, int z, int offsetX, int offsetY, int offsetZ, int width, int height, int depth) {
        super(x, y, z, offsetX, offsetY, offsetZ);
        // Halving truncates, so a width of 5 gives 2, and only points from centre-1 to centre+1
        // hit on that axis.
        this.halfWidth = width / 2;
        this.halfHeight = height / 2;
        this.halfDepth = depth / 2;
    }

    public final boolean containsPoint(int x, int y, int z) {
        if (x > this.posX + this.offsetX - this.halfWidth && x < this.posX + this.offsetX + this.halfWidth && y > this.posY + this.offsetY - this.halfHeight && y < this.posY + this.offsetY + this.halfHeight && z > this.posZ + this.offsetZ - this.halfDepth && z < this.posZ + this.offsetZ + this.halfDepth) {
            return true;
        }
        return false;
    }

    public final void setPosition(int x, int y, int z) {
        super.setPosition(x, y, z);
    }
}
