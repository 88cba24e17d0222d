public abstract class SpriteFactory {

    /**
     * Always returns a Sprite2.
     */
    public static final SpriteFactory create(int sx, int sy, int sw, int sh, int ox, int oy, int count) {
        return new Sprite2(sx, sy, sw, sh, ox, oy, count);
    }
}
