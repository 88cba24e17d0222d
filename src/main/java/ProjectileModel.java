/**
 * ProjectileModel draws every live projectile of a projectile system with a copy of a model.
 */
public class ProjectileModel extends Model3D implements TickListener {

	public Weapon weapon; // particle system to track
	public Model3D model; // model drawn at each projectile position
	public static Vec3 scratch;

	/**
	 * Creates a new projectile model linked to a projectile system and a model.
	 */
	 public ProjectileModel(Weapon weapon, Model3D model, int color) {
		this.weapon = weapon;
		// scratch is static, so every new projectile model replaces the one all of them share.
		scratch = new Vec3();

		if (model == null) {
			this.model = null;
		}
		else {
			try {
				// Each projectile model draws its own copy. If copying fails, model stays null and update
				// draws nothing.
				this.model = (Model3D)model.copy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 }

	 public void release() {
		weapon.dispose();
 		weapon = null;

		if (model != null) model.release();
		model = null;
	 }

	 public void update() {
		weapon.drawHitEffect();

		if (weapon.active && model != null) {
			int destroyed = 0;

			// 50000 marks a projectile slot that is no longer in use
			for (int i = 0; i < weapon.positions.length; i++)
				if (weapon.positions[i].x != 50000) {
					model.setPosition(weapon.positions[i]);
					scratch.set(weapon.velocities[i]);
					// The normalized velocity orients the model along its direction of travel.
					scratch.normalize();
					model.localTransform.buildBasisFrom(scratch);	
					// The one model is reused, attached once per live projectile with that
					// projectile's position.
					Game.renderQueue.attachNode(model); // add to the list of weapons to render
				}
				else destroyed++;

			// Once every slot is unused, the system is deactivated and drawing stops.
			if (destroyed >= weapon.remainingLife.length)
				weapon.active = false;
		}
	 }

	 public void onTick(long elapsed) {
		weapon.update(elapsed); // update the weapon
	 }

	 /**
	  * Returns null, so this node cannot be duplicated through copy.
	  */
	 public final GraphNode copy() { return null; }
	 public final void setTexture(Texture texture) { }

}
