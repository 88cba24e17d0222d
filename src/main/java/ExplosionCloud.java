/*
 * Animates a cloud of count sprites held in one sprite model. Each sprite gets a random offset
 * around the origin and its own countdown timer. update is called with the elapsed time each tick
 * and moves every sprite through a delay, a growth and a fade phase based on its timer. reset
 * re-randomizes offsets, timers and colors so the same model can be replayed. dispose releases the
 * model, after which reset and update must not be called because shape is null.
 */
import java.util.Random;

public final class ExplosionCloud
{
    public Model3D shape;
    private int[] timers;
    private int lifetime;
    private int spread;
    private int delayRange;

    /**
     * spread must be at least 2 and delayRange at least 1, or Random.nextInt throws; lifetime must
     * be non-zero because update divides by it.
     */
    public ExplosionCloud(final int count, final Texture texture, final int textureWidth, final int u0, final int v0, final int u1, final int v1, final int spread, final int lifetime, final int delayRange) {
        this.spread = spread;
        this.lifetime = lifetime;
        this.delayRange = delayRange;
        this.timers = new int[count];
        this.shape = Model3D.createSprite("AEExplosion", textureWidth, u0, v0, u1, v1, spread, count, (byte)2);
        this.shape.setTexture(texture);
        final SpriteNode spriteNode = (SpriteNode)this.shape;
        final int[] positions = spriteNode.positions;
        final int[] scales = spriteNode.getScales();
        final Random random = new Random();
        for (int i = 0; i < count; ++i) {
            // Offsets fall in [-spread/4, spread/4); with spread 400, nextInt(200) - 100 gives
            // -100 to 99 on each axis.
            positions[3 * i] = random.nextInt(spread >> 1) - (spread >> 2);
            positions[3 * i + 1] = random.nextInt(spread >> 1) - (spread >> 2);
            positions[3 * i + 2] = random.nextInt(spread >> 1) - (spread >> 2);
            scales[i] = 0;
            // Timers start within delayRange/2 of lifetime: lifetime 1000 and delayRange 400 give
            // 800 to 1199, so sprites above lifetime wait before growing while those below it
            // start growing at once.
            this.timers[i] = random.nextInt(delayRange) - (delayRange >> 1) + this.lifetime;
        }
    }

    public final void dispose() {
        if (this.shape != null) {
            this.shape.release();
        }
        this.shape = null;
    }

    public final void reset() {
        final SpriteNode spriteNode = (SpriteNode)this.shape;
        final int[] positions = spriteNode.positions;
        final int[] scales = spriteNode.getScales();
        final int[] colors = spriteNode.colors;
        final Random random = new Random();
        for (int i = 0; i < scales.length; ++i) {
            positions[3 * i] = random.nextInt(this.spread >> 1) - (this.spread >> 2);
            positions[3 * i + 1] = random.nextInt(this.spread >> 1) - (this.spread >> 2);
            positions[3 * i + 2] = random.nextInt(this.spread >> 1) - (this.spread >> 2);
            scales[i] = 0;
            // Restores full opacity, since the fade step lowers each sprite's alpha toward zero.
            colors[i] = -1;
            this.timers[i] = random.nextInt(this.delayRange) - (this.delayRange >> 1) + this.lifetime;
        }
    }

    public final void update(final int elapsed) {
        final int[] scales = ((SpriteNode)this.shape).getScales();
        final int[] colors = ((SpriteNode)this.shape).colors;
        // Growth per tick is sized so a sprite grows by about spread over lifetime: elapsed 50,
        // spread 400 and lifetime 1000 give 20. If elapsed * spread is below lifetime, integer
        // division makes this 0.
        final int growth = elapsed * this.spread / this.lifetime;
        for (int i = 0; i < scales.length; ++i) {
            // Sprites grow only while the timer is between 0 and lifetime, fade after that, and
            // are hidden during their start delay (timer at or above lifetime) and once the timer
            // falls below -1024.
            if (this.timers[i] > 0 && this.timers[i] < this.lifetime) {
                scales[i] += growth;
            }
            else if (this.timers[i] <= 0 && this.timers[i] > -1024) {
                // fade out by lowering the alpha channel
                int alpha;
                // Alpha falls by elapsed/4 per tick and is clamped at 0, so 255 drops to 243 with
                // elapsed 50.
                if ((alpha = (colors[i] >> 24 & 0xFF) - (elapsed >> 2)) < 0) {
                    alpha = 0;
                }
                colors[i] = 0xFFFFFF | alpha << 24;
            }
            else {
                scales[i] = 0;
            }
            // The timer is decremented after the branch, so each tick's phase is chosen from the
            // value left by the previous tick.
            this.timers[i] -= elapsed;
        }
    }
}
