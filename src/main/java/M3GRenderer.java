import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;

public final class M3GRenderer extends Renderer3D {

    /**
     * The instance is static, so every renderer shares one Graphics3D and one Background.
     */
    public static Graphics3D graphics3D;

    private static Background background;

    public M3GRenderer() {
        graphics3D = Graphics3D.getInstance();

        // the background isn't changing...allocate only once!
        if (background == null) {
            background = new Background();
            // Only depth is cleared each frame, so whatever 2D drawing is already on the target
            // stays under the 3D scene.
            background.setColorClearEnable(false);
            background.setDepthClearEnable(true);
        }
    }

    /**
     * Binds the 3D target for the frame. The target is released in releaseTarget, which must follow
     * every bindTarget.
     */
    public void bindTarget(Graphics graphics) {
        try {
            graphics3D.bindTarget(graphics);
        } catch (Exception e) {
            // A failed bind is released at once and the exception dropped, so the frame continues
            // without a bound target.
            graphics3D.releaseTarget();
        }
    }

    public void clearDepth() {
        try {
            // Errors from clearing are ignored; the frame then draws over the old depth.
            graphics3D.clear(background);
        } catch (Exception e) {
        }
    }

    public void releaseTarget(Graphics graphics) {
        graphics3D.releaseTarget();
    }
}
