/**
 * A translucent panel backdrop: an ARGB colour over a screen rectangle.
 */
public final class ColorBackdrop extends Backdrop {
    public int color;
    public int x, y, width, height;

    public ColorBackdrop(int color, int x, int y, int width, int height, int screenWidth, int screenHeight) {
        this.color = color;
        // x, y, width and height are kept in pixels as given; nothing is clamped to the screen.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
