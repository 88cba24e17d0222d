// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private final Transform transform = new Transform();

    public void getTransform(Transform out) {
        out.set(transform);
    }

    /** Stores a copy; null means identity. */
    public void setTransform(Transform t) {
        if (t == null) transform.setIdentity();
        else transform.set(t);
    }
}
