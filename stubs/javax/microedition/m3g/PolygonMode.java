// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int CULL_BACK = 160;
    public static final int CULL_FRONT = 161;
    public static final int CULL_NONE = 162;
    public static final int SHADE_FLAT = 164;
    public static final int SHADE_SMOOTH = 165;

    private int culling = CULL_BACK, shading = SHADE_SMOOTH;
    private boolean perspectiveCorrection;

    /**
     * Unknown modes are stored here; M3G throws.
     */
    public void setCulling(int mode) { culling = mode; }

    public void setShading(int mode) { shading = mode; }

    public void setPerspectiveCorrectionEnable(boolean enable) { perspectiveCorrection = enable; }
}
