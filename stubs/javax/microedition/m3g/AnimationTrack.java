// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
    public static final int TRANSLATION = 275;

    private final KeyframeSequence sequence;
    private final int property;

    public AnimationTrack(KeyframeSequence sequence, int property) {
        if (sequence == null) throw new NullPointerException();
        this.sequence = sequence;
        this.property = property;
    }

    public KeyframeSequence getKeyframeSequence() { return sequence; }
}
