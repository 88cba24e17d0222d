// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private Material material;
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;
    /**
     * Two units here; M3G's count is device-dependent.
     */
    private final Texture2D[] textures = new Texture2D[2];

    public Material getMaterial() { return material; }

    public void setMaterial(Material material) { this.material = material; }

    public void setCompositingMode(CompositingMode mode) { this.compositingMode = mode; }

    public void setPolygonMode(PolygonMode mode) { this.polygonMode = mode; }

    public Texture2D getTexture(int unit) { return textures[unit]; }

    public void setTexture(int unit, Texture2D texture) { textures[unit] = texture; }
}
