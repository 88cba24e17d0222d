// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

/**
 * Keeps the arrays, scales and copied biases without M3G's checks on component counts and on all
 * arrays sharing one vertex count.
 */
public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private float positionScale = 1f;
    private float[] positionBias;
    private final VertexArray[] texCoords = new VertexArray[2];
    private final float[] texCoordScale = new float[2];
    private final float[][] texCoordBias = new float[2][];
    private int defaultColor = 0xFFFFFFFF;

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.positionScale = scale;
        this.positionBias = bias == null ? null : (float[]) bias.clone();
    }

    public void setTexCoords(int unit, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[unit] = texCoords;
        this.texCoordScale[unit] = scale;
        this.texCoordBias[unit] = bias == null ? null : (float[]) bias.clone();
    }

    public void setDefaultColor(int argb) { defaultColor = argb; }
}
