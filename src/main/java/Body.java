/** Hit volume placed at a position plus a fixed offset; BoxHitbox and CubeHitbox give the shape. */
public abstract class Body {
    public int posX;
    public int posY;
    public int posZ;
    public int offsetX;
    public int offsetY;
    public int offsetZ;

    public Body(int x, int y, int z, int offsetX, int offsetY, int offsetZ) {
        // Offsets are set before setPosition because overrides such as CubeHitbox's read them to
        // compute the centre during construction.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        setPosition(x, y, z);
    }

    public void setPosition(int x, int y, int z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public abstract boolean containsPoint(int x, int y, int z);
}
