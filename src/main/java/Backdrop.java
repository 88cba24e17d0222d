/**
 * Base type for backdrops; the static factory builds a ColorBackdrop from all seven arguments.
 */
public abstract class Backdrop {

    /**
     * Always returns a ColorBackdrop.
     */
    public static final Backdrop create(int color, int x, int y, int width, int height, int screenWidth, int screenHeight) {
        return new ColorBackdrop(color, x, y, width, height, screenWidth, screenHeight);
    }
}
