// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public abstract class Object3D {
    private int userID;

    public int getUserID() { return userID; }

    public void setUserID(int userID) { this.userID = userID; }

    /** No object carries animation tracks in this stand-in. */
    public int getAnimationTrackCount() { return 0; }

    public AnimationTrack getAnimationTrack(int index) {
        throw new IndexOutOfBoundsException("no animation tracks");
    }

    /** Nothing is animated; returns 0 ("valid forever"). */
    public int animate(int time) { return 0; }
}
