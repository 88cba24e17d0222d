/**
 * A ProjectileModel whose live projectile also leaves a coloured trail. The boolean argument is not
 * read.
 */
public final class TorpedoModel extends ProjectileModel {

	public Trail trail; // trail.width is the ribbon's half width
	private Vec3 last = new Vec3(); // where the trail's newest segment ended
	private boolean flying;

	public TorpedoModel(Weapon weapon, Model3D model, int color, boolean unused) {
		super(weapon, model, color);
		trail = new Trail(color);
	}

	public final void release() {
		super.release();
		trail.dispose();
		trail = null;
	}

	/**
	 * Draws the torpedo, then adds a segment from the last point to the first live projectile. A
	 * newly launched projectile first collapses the trail onto itself.
	 */
	public final void update() {
		super.update();

		for (int i = 0; i < weapon.positions.length; i++) {
			// A position whose x is 50000 is treated as a projectile slot that is not live.
			if (weapon.positions[i].x != 50000) {
				if (!flying) {
					trail.setAllPoints(weapon.positions[i]);
					last.set(weapon.positions[i]);
					flying = true;
				}
				// The trail segment runs from the previous point to the current position, and the
				// current position is then stored for the next frame.
				trail.setSegment(weapon.positions[i], last);
				last.set(weapon.positions[i]);
				trail.addToScene();
				// Only the first live projectile feeds the trail.
				return;
			}
		}
		// With no live projectile, flying is reset so the next launch collapses the trail onto it
		// again.
		flying = false;
	}
}
