/**
 * An invisible marker that only reports a fixed position; its unit stays hidden unless
 * setVisible is called.
 */
public final class Waypoint extends SpaceObject {
   public int posX;
   public int posY;
   public int posZ;
   public boolean visible;

   public Waypoint(int posX, int posY, int posZ) {
      super(0, false, new Unit(2000.0F, 0, 0), null, posX, posY, posZ);
      // The unit starts inactive. setVisible switches unit.active, which is kept apart from the
      // visible flag that show sets.
      this.unit.active = false;
      this.posX = posX;
      this.posY = posY;
      this.posZ = posZ;
      this.visible = false;
   }

   /**
    * Writes the fixed point into the caller's vector and returns that same vector, so one Vec3 can
    * be reused.
    */
   public final Vec3 fillPosition(Vec3 target) {
      target.x = this.posX;
      target.y = this.posY;
      target.z = this.posZ;
      return target;
   }

   /** A waypoint has no model, so its position is its fixed point (BracketRenderer's waypoint). */
   public final Vec3 getPosition(Vec3 target) {
      return fillPosition(target);
   }

   public final void setVisible(boolean visible) {
      this.unit.active = visible;
   }

   public final void show() {
      this.visible = true;
   }

   /**
    * Each tick hides the waypoint again, so show must be called every frame to keep the flag set.
    */
   public final void tick() {
      this.visible = false;
      // This also clears unit.active, so setVisible(true) lasts only until the next tick.
      this.unit.active = false;
   }

   public final void update(long time) {
   }

   public final void addToScene() {
   }

   /**
    * Never reports a hit, so collisions ignore waypoints.
    */
   public final boolean hitTest(int x, int y, int z) {
      return false;
   }
}
