public final class TimedPanel extends SpaceObject {
   private long elapsedTime;

   public TimedPanel(int type, boolean friendly, Unit unit, Model3D modelData, int posX, int posY, int posZ) {
      super(type, friendly, unit, modelData, posX, posY, posZ);
      // Maximum hit points are taken from the model so the sprite starts from the model's value.
      sprite.maxHitPoints = modelData.hitPoints;
   }

   public final void tick() {
      // Each tick resets state to 0 and makes the object visible again after the base update.
      super.tick();
      super.state = 0;
      this.setVisible(true);
   }

   public final void update(long time) {
      this.elapsedTime = time;
      // state 3: destroyed, explosion playing; state 4: finished
      if(sprite.hitPoints <= 0 && super.state != 3 && super.state != 4) {
         sprite.alive = false;
         owner.onUnitDestroyed();
         super.state = 3;
         if(explosions != null) {
            velocity = this.model.toWorld(velocity);
            explosions.start(velocity.x, velocity.y, velocity.z);
         }
      }

      switch(super.state) {
      case 3:
         if(explosions != null) {
            if(explosions.advance()) {
               super.state = 4;
            }
            break;
         }

         // Without an explosion there is nothing to play, so a destroyed object goes straight to
         // the finished state.
         super.state = 4;
      default:
      }

   }

   public final void addToScene() {
      if(super.state != 4 && super.state != 3) {
         super.addToScene();
      }

      if(super.state == 3 && explosions != null) {
         explosions.render(this.elapsedTime);
      }

   }

   /**
    * Always reports no hit, so this object never takes collisions.
    */
   public final boolean hitTest(int x, int y, int z) {
      return false;
   }
}
