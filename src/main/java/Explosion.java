/** Node that drives an animated effect. */
public final class Explosion extends Model3D {
	public boolean looping;
	public boolean idle;

	private ExplosionCloud effect;

	public Explosion(final Texture material, final int u0, final int v0, final int u1, final int v1,
			final int count, final int lifetime, final int delayRange, final int size) {
		// The sprite count is passed first to the effect; a count above 1 also turns on looping
		// below.
		this.effect = new ExplosionCloud(count, material, 256, u0, v0, u1, v1, size, lifetime, delayRange);
		effect.shape.layer = 2;
		this.idle = true;
		this.looping = count > 1;
	}

	public final void setPosition(int a, int b, int c) {
		effect.shape.setPosition(a, b, c);
	}

	/** Set effect origin */
	public final void setEffectPosition(final Vec3 org, final Vec3 rot) {
		// Only the origin is used; rot is ignored.
		this.restartAt(org.x, org.y, org.z);
	}

	public final void restartAt(final int x, final int y, final int z) {
		effect.shape.setPosition(x, y, z);
		effect.reset();
		// update returns at once while idle is true, so restarting sets it to false so the effect
		// runs.
		this.idle = false;
	}

	public final void start() {
		this.effect.reset();
		this.idle = false;
	}

	public final void update(final long deltaTime) {
		if (this.idle) {
			return;
		}

		// The frame time is cast to int, so very large deltas are cut short.
		this.effect.update((int) deltaTime);
	}

	public final void update() {
		if (this.idle) {
			return;
		}
		Game.renderQueue.attachNode(this.effect.shape);
	}

	public final GraphNode copy() {
		// Effects are not copied.
		return null;
	}

	public final void setTexture(final Texture texture) {
	}

	public final void release() {
		this.effect.dispose();
	}
}
