/**
 * Axis-aligned cube hit test: setPosition stores the center as position plus offset, and
 * containsPoint requires each axis to lie strictly within halfSize of that center, so points on a
 * face count as outside.
 */
public final class CubeHitbox extends Body {
	private int halfSize;
	public int centerX;
	public int centerY;
	public int centerZ;

	public CubeHitbox(int x, int y, int z, int offsetX, int offsetY, int offsetZ, int halfSize) {
		super(x, y, z, offsetX, offsetY, offsetZ);
		this.halfSize = halfSize;
	}

	public final boolean containsPoint(int x, int y, int z) {
		return x - this.centerX < this.halfSize && x - this.centerX > -this.halfSize && y - this.centerY < this.halfSize && y - this.centerY > -this.halfSize && z - this.centerZ < this.halfSize && z - this.centerZ > -this.halfSize;
	}

	public final void setPosition(int x, int y, int z) {
		super.setPosition(x, y, z);
		this.centerX = x + this.offsetX;
		this.centerY = y + this.offsetY;
		this.centerZ = z + this.offsetZ;
	}
}
