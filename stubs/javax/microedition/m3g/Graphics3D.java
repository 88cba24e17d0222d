// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws no 3D.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** Keeps the bound target and camera; draws no 3D. */
public class Graphics3D {
    private static Graphics3D instance;

    private Object target;
    private long bindTime;
    private Camera camera;
    private final Transform cameraTransform = new Transform();

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) instance = new Graphics3D();
        return instance;
    }

    public void bindTarget(Object target) {
        if (target == null) throw new NullPointerException();
        // Binding again silently replaces the target here, while M3G throws IllegalStateException
        // if a target is already bound.
        this.target = target;
        bindTime = System.currentTimeMillis();
    }

    /** Takes the frame time of the phone it stands in for: returns 30 ms after bindTarget at the earliest. */
    public void releaseTarget() {
        target = null;
        long wait = bindTime + 30 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Fills the bound target with black, standing in for the skybox this stand-in does not draw. */
    public void clear(Background background) {
        if (target instanceof Graphics) {
            Graphics g = (Graphics) target;
            g.setColor(0);
            g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        }
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform.set(transform);
    }

    public void render(Node node, Transform transform) {
    }
}
