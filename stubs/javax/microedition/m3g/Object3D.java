// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public abstract class Object3D {
    private int userID;
    private AnimationTrack[] tracks = new AnimationTrack[0];

    public int getUserID() { return userID; }

    public void setUserID(int userID) { this.userID = userID; }

    public void addAnimationTrack(AnimationTrack track) {
        // Null and repeated tracks are accepted here; M3G throws.
        AnimationTrack[] grown = new AnimationTrack[tracks.length + 1];
        System.arraycopy(tracks, 0, grown, 0, tracks.length);
        grown[tracks.length] = track;
        tracks = grown;
    }

    public int getAnimationTrackCount() { return tracks.length; }

    public AnimationTrack getAnimationTrack(int index) { return tracks[index]; }

    /** Nothing is animated; returns 0 ("valid forever"). */
    public int animate(int time) { return 0; }
}
