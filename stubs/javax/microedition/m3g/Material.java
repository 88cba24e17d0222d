// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class Material extends Object3D {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    private int ambient = 0x00333333, diffuse = 0xFFCCCCCC, emissive, specular;

    /** target may be several of the constants OR-ed together. */
    public void setColor(int target, int argb) {
        // A target with none of these bits is ignored here, while M3G throws.
        if ((target & AMBIENT) != 0) ambient = argb;
        if ((target & DIFFUSE) != 0) diffuse = argb;
        if ((target & EMISSIVE) != 0) emissive = argb;
        if ((target & SPECULAR) != 0) specular = argb;
    }

    public int getColor(int target) {
        switch (target) {
            case AMBIENT: return ambient;
            case DIFFUSE: return diffuse;
            case EMISSIVE: return emissive;
            case SPECULAR: return specular;
            default: throw new IllegalArgumentException("target " + target);
        }
    }
}
