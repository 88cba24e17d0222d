/**
 * ShipTracker draws every live projectile of a projectile system with a copy of a model.
 */
public class ShipTracker extends Model3D implements TickListener {

	public Weapon world; // particle system to track
	public Model3D parent; // model drawn at each projectile position
	public static Vec3 scratch;

	/**
	 * Creates a new ship tracker linked to a projectile system and a model.
	 */
	 public ShipTracker(Weapon world, Model3D parent, int pointIntensity) {
		this.world = world;
		// scratch is static, so every new tracker replaces the one all trackers share.
		scratch = new Vec3();

		if (parent == null) {
			this.parent = null;
		}
		else {
			try {
				// Each tracker draws its own copy. If copying fails, parent stays null and update
				// draws nothing.
				this.parent = (Model3D)parent.copy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 }

	 public void release() {
		world.dispose();
 		world = null;

		if (parent != null) parent.release();
		parent = null;
	 }

	 public void update() {
		world.drawHitEffect();

		if (world.active && parent != null) {
			int destroyed = 0;

			// 50000 marks a projectile slot that is no longer in use
			for (int i = 0; i < world.positions.length; i++)
				if (world.positions[i].x != 50000) {
					parent.setPosition(world.positions[i]);
					scratch.set(world.velocities[i]);
					scratch.normalize();
					parent.localTransform.buildBasisFrom(scratch);	
					Game.layerManager.attachNode(parent); // add to the list of weapons to render
				}
				else destroyed++;

			// Once every slot is unused, the system is deactivated and drawing stops.
			if (destroyed >= world.remainingLife.length)
				world.active = false;
		}
	 }

	 public void onTick(long elapsed) {
		world.update(elapsed); // update the world
	 }

	 public final GraphNode copy() { return null; }
	 public final void setTexture(Texture texture) { }

}
