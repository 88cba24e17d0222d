public final class CubeHitbox extends Body {
	private int range;
	public int posX;
	public int posY;
	public int posZ;

	public CubeHitbox(int x, int y, int z, int offsetX, int offsetY, int offsetZ, int range) {
		super(x, y, z, offsetX, offsetY, offsetZ);
		this.range = range;
	}

	public final boolean containsPoint(int x, int y, int z) {
		return x - this.posX < this.range && x - this.posX > -this.range && y - this.posY < this.range && y - this.posY > -this.range && z - this.posZ < this.range && z - this.posZ > -this.range;
	}

	public final void setPosition(int x, int y, int z) {
		super.setPosition(x, y, z);
		this.posX = x + this.offsetX;
		this.posY = y + this.offsetY;
		this.posZ = z + this.offsetZ;
	}
}
