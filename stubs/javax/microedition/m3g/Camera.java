// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class Camera extends Node {
    private float fovy = 60f, aspect = 1f, near = 0.1f, far = 1000f;

    /**
     * No range checks, unlike M3G.
     */
    public void setPerspective(float fovy, float aspect, float near, float far) {
        this.fovy = fovy;
        this.aspect = aspect;
        this.near = near;
        this.far = far;
    }
}
