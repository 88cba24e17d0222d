public abstract class SpriteFactory {

    /**
     * Always returns a Sprite2.
     */
    public static final SpriteFactory create(int color, int x, int y, int width, int height, int screenWidth, int screenHeight) {
        return new Sprite2(color, x, y, width, height, screenWidth, screenHeight);
    }
}
