// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int MODULATE = 66;
    public static final int MODULATE_X2 = 67;
    public static final int REPLACE = 68;

    private int blending = REPLACE;
    private boolean depthTest = true, depthWrite = true;

    /**
     * Any int accepted; M3G rejects unknown modes.
     */
    public void setBlending(int mode) { blending = mode; }

    public void setDepthTestEnable(boolean enable) { depthTest = enable; }

    public void setDepthWriteEnable(boolean enable) { depthWrite = enable; }
}
