/** Node that drives an animated effect. */
public final class Explosion extends Model3D {
	public boolean looping;
	public boolean active;

	private ExplosionCloud effect;

	public Explosion(final KeyEvent material, final int scaleX, final int scaleY, final int x, final int y,
			final int z, final int rotX, final int rotY, final int rotZ) {
		// The z argument is passed first to the effect; a value above 1 also turns on looping
		// below.
		this.effect = new ExplosionCloud(z, material, 256, scaleX, scaleY, x, y, rotZ, rotX, rotY);
		((Model3D) effect.shape).layer = 2;
		this.active = true;
		this.looping = z > 1;
	}

	public final void translateLocal(int a, int b, int c) {
		effect.shape.translateLocal(a, b, c);
	}

	/** Set effect origin */
	public final void setEffectPosition(final Vec3 org, final Vec3 rot) {
		// Only the origin is used; rot is ignored.
		this.restartAt(org.x, org.y, org.z);
	}

	public final void restartAt(final int x, final int y, final int z) {
		effect.shape.translateLocal(x, y, z);
		effect.reset();
		// Here active means idle: update returns at once while it is true, so restarting sets it
		// to false so the effect runs.
		this.active = false;
	}

	public final void stopEffect() {
		this.effect.reset();
		this.active = false;
	}

	public final void update(final long deltaTime) {
		if (this.active) {
			return;
		}

		// The frame time is cast to int, so very large deltas are cut short.
		this.effect.update((int) deltaTime);
	}

	public final void update() {
		if (this.active) {
			return;
		}
		final LayerManager service = Game.layerManager;
		service.attachNode(this.effect.shape);
	}

	public final GraphNode copy() {
		// Effects are not copied.
		return null;
	}

	public final void setMaterial2(final KeyEvent material) {
	}

	public final void release() {
		this.effect.dispose();
	}
}
