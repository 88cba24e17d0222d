/**
 * Draws every projectile of a weapon through one sprite node that holds one instance per slot.
 * Each update copies every slot's x, y and z into a flat buffer, which becomes the sprite's
 * positions, and then queues the sprite. onTick advances the weapon. Once enough slots report a z
 * of 50000, the weapon is switched off and update queues nothing more.
 */
public final class PlasmaBolt extends Model3D implements TickListener {
   /**
    * Each frame holds five values, passed in order to createSprite after the texture width of 256.
    */
   public static final int[] WEAPON23_FRAME = new int[]{224, 192, 255, 223, 250};
   public static final int[] WEAPON24_FRAME = new int[]{144, 240, 159, 255, 200};
   public static final int[] WEAPON22_FRAME = new int[]{0, 0, 255, 255, 400};
   public static final int[] WEAPON25_FRAME;
   private Weapon weapon;
   private Model3D sprite;
   private int[] positionBuffer;

   static {
      WEAPON25_FRAME = new int[]{224, 192, 252, 219, 200};
   }

   public PlasmaBolt(Weapon weapon, Texture texture, int[] frame) {
      // Three ints per slot, allocated once and reused by every update.
      this.positionBuffer = new int[weapon.positions.length * 3];
      this.weapon = weapon;
      this.sprite = Model3D.createSprite("spriteGun", 256, frame[0], frame[1], frame[2], frame[3], frame[4], weapon.positions.length, (byte)2);
      // Reference comparison: only the shared WEAPON22_FRAME array gets the solid colour list.
      if (frame == WEAPON22_FRAME) {
         int[] colors = new int[weapon.positions.length];

         for(int i = 0; i < colors.length; ++i) {
            // Every slot gets the same colour value.
            colors[i] = -16711936;
         }

         ((SpriteNode)this.sprite).colors = colors;
      }

      this.sprite.setTexture(texture);
      this.sprite.layer = 2;
   }

   /**
    * Afterwards weapon and sprite are null, so update and onTick must not be called again.
    */
   public final void release() {
      this.weapon.dispose();
      this.weapon = null;
      this.sprite.release();
      this.sprite = null;
      this.positionBuffer = null;
   }

   public final void update() {
      this.weapon.drawHitEffect();
      if (this.weapon.active) {
         int index = 0;
         int finished = 0;

         for(int i = 0; i < this.weapon.positions.length; ++i) {
            this.positionBuffer[index++] = this.weapon.positions[i].x;
            this.positionBuffer[index++] = this.weapon.positions[i].y;
            this.positionBuffer[index++] = this.weapon.positions[i].z;
            // a z of 50000 marks a projectile that is gone
            if (this.positionBuffer[index - 1] == 50000) {
               ++finished;
            }
         }

         // With 6 entries in remainingLife, the weapon goes inactive once 6 slots are finished.
         if (finished >= this.weapon.remainingLife.length) {
            this.weapon.active = false;
         }

         ((SpriteNode)this.sprite).positions = this.positionBuffer;
         Game.renderQueue.attachNode(this.sprite);
      }
   }

   public final GraphNode copy() {
      return null;
   }

   public final void onTick(long delta) {
      this.weapon.update(delta);
   }

   public final void setTexture(Texture texture) {
   }
}
