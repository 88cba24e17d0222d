// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
    public static final int TRANSLATION = 275;

    private final KeyframeSequence sequence;

    /**
     * Unlike M3G, property is neither kept nor checked.
     */
    public AnimationTrack(KeyframeSequence sequence, int property) {
        if (sequence == null) throw new NullPointerException();
        this.sequence = sequence;
    }

    public KeyframeSequence getKeyframeSequence() { return sequence; }
}
