/**
 * A ShipTracker whose live projectile also leaves a coloured trail. The boolean argument is not
 * read.
 */
public final class TorpedoSprite extends ShipTracker {

	public Trail trail; // trail.width is the ribbon's half width
	private Vec3 last = new Vec3(); // where the trail's newest segment ended
	private boolean flying;

	public TorpedoSprite(Weapon world, Model3D parent, int color, boolean unused) {
		super(world, parent, color);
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

		for (int i = 0; i < world.positions.length; i++) {
			if (world.positions[i].x != 50000) {
				if (!flying) {
					trail.setAllPoints(world.positions[i]);
					last.set(world.positions[i]);
					flying = true;
				}
				trail.setSegment(world.positions[i], last);
				last.set(world.positions[i]);
				trail.addToScene();
				return;
			}
		}
		flying = false;
	}
}
