// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {
    public static final int LINEAR = 176;

    private int duration;

    /**
     * Ignores its arguments, unlike M3G.
     */
    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
    }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }
}
