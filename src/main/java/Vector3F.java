/**
 * Mutable float 3D vector: set overwrites all three components and returns this for chaining.
 */
public final class Vector3F {
	public float x = 0.0F;
	public float y;

	public float z = 0.0F;

	public Vector3F() {
		this.z = this.y = this.x = 0.0F;
	}

	public final Vector3F set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public final String toString() {
		return "x: " + this.x + "   y: " + this.y + "   z: " + this.z;
	}
}
