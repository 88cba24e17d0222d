/**
 * Runs a space object's death sequence. When its unit's hit points fall to zero or below outside
 * states 3 and 4, update deactivates the unit, tells the mission, moves to state 3 and places the
 * explosion at the object's world position. addToScene then stops drawing the model and advances
 * the explosion with the time update last stored. hitTest reports no hit for any point.
 */
public final class Asteroid extends SpaceObject {
   private long elapsedTime;

   public Asteroid(int type, boolean hostile, Unit unit, Model3D modelData, int posX, int posY, int posZ) {
      super(type, hostile, unit, modelData, posX, posY, posZ);
      // The unit shares the model's local pose, as in the other unit classes.
      unit.pose = modelData.localTransform;
   }

   public final void tick() {
      super.tick();
      super.state = 0;
      this.setVisible(true);
   }

   public final void update(long time) {
      this.elapsedTime = time;
      // state 3: destroyed, explosion playing; state 4: finished
      if(unit.hp <= 0 && super.state != 3 && super.state != 4) {
         unit.active = false;
         mission.onEnemyDestroyed();
         super.state = 3;
         if(explosions != null) {
            // The velocity field serves as a scratch vector to receive the world position.
            velocity = this.model.getWorldPosition(velocity);
            explosions.translate(velocity.x, velocity.y, velocity.z);
         }
      }

      switch(super.state) {
      case 3:
         if(explosions != null) {
            if(explosions.isFinished()) {
               super.state = 4;
            }
            break;
         }

         // With no explosion there is nothing to wait for, so state 3 passes straight to 4.
         super.state = 4;
      default:
      }

   }

   public final void addToScene() {
      if(super.state != 4 && super.state != 3) {
         super.addToScene();
      }

      if(super.state == 3 && explosions != null) {
         explosions.update(this.elapsedTime);
      }

   }

   public final boolean hitTest(int x, int y, int z) {
      return false;
   }
}
