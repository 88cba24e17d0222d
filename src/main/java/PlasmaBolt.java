/**
 * Copies positions from a projectile system into a sprite buffer each frame, three values per
 * projectile.
 */
public final class PlasmaBolt extends Model3D implements TickListener {
   public static final int[] MAX_HEALTH = new int[]{224, 192, 255, 223, 250};
   public static final int[] MAX_ENERGY = new int[]{144, 240, 159, 255, 200};
   public static final int[] DEFAULT_MAX = new int[]{0, 0, 255, 255, 400};
   public static final int[] MIN_STATE;
   private Weapon owner;
   private Model3D sprite;
   private int[] positionBuffer;

   static {
      int[] spare = new int[]{176, 160, 191, 175, 1000};
      MIN_STATE = new int[]{224, 192, 252, 219, 200};
   }

   public PlasmaBolt(Weapon owner, Texture material, int[] frame) {
      this.positionBuffer = new int[owner.positions.length * 3];
      this.owner = owner;
      this.sprite = Model3D.createSprite("spriteGun", 256, frame[0], frame[1], frame[2], frame[3], frame[4], owner.positions.length, (byte)2);
      // Reference comparison: only the shared DEFAULT_MAX array gets the solid colour list.
      if (frame == DEFAULT_MAX) {
         int[] colors = new int[owner.positions.length];

         for(int i = 0; i < colors.length; ++i) {
            colors[i] = -16711936;
         }

         ((SpriteNode)this.sprite).colors = colors;
      }

      this.sprite.setTexture(material);
      this.sprite.layer = 2;
   }

   public final void release() {
      this.owner.dispose();
      this.owner = null;
      this.sprite.release();
      this.sprite = null;
      this.positionBuffer = null;
   }

   public final void update() {
      this.owner.drawHitEffect();
      if (this.owner.active) {
         int index = 0;
         int finished = 0;

         for(int i = 0; i < this.owner.positions.length; ++i) {
            this.positionBuffer[index++] = this.owner.positions[i].x;
            this.positionBuffer[index++] = this.owner.positions[i].y;
            this.positionBuffer[index++] = this.owner.positions[i].z;
            // a z of 50000 marks a projectile that is gone
            if (this.positionBuffer[index - 1] == 50000) {
               ++finished;
            }
         }

         // The system turns inactive once the number of projectiles at the marker z reaches the
         // count of life entries.
         if (finished >= this.owner.remainingLife.length) {
            this.owner.active = false;
         }

         ((SpriteNode)this.sprite).positions = this.positionBuffer;
         Game.layerManager.attachNode(this.sprite);
      }
   }

   /**
    * Returns null, so this display cannot be duplicated through copy.
    */
   public final GraphNode copy() {
      return null;
   }

   public final void onTick(long time) {
      this.owner.update(time);
   }

   public final void setTexture(Texture texture) {
   }
}
