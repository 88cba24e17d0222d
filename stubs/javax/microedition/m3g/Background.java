// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class Background extends Object3D {
    private boolean colorClear = true, depthClear = true;

    public void setColorClearEnable(boolean enable) { colorClear = enable; }

    public void setDepthClearEnable(boolean enable) { depthClear = enable; }
}
