// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

/**
 * Stores the components as bytes or shorts chosen by component size, with M3G's argument and state
 * checks except its upper limit of 65535 vertices, which this stub does not enforce.
 */
public class VertexArray extends Object3D {
    private final int numVertices, numComponents;
    private final byte[] bytes;
    private final short[] shorts;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        if (numVertices < 1 || numComponents < 2 || numComponents > 4
                || componentSize < 1 || componentSize > 2) {
            throw new IllegalArgumentException();
        }
        this.numVertices = numVertices;
        this.numComponents = numComponents;
        this.bytes = componentSize == 1 ? new byte[numVertices * numComponents] : null;
        this.shorts = componentSize == 2 ? new short[numVertices * numComponents] : null;
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        if (shorts == null) throw new IllegalStateException("component size is 1");
        checkRange(firstVertex, numVertices, values.length);
        System.arraycopy(values, 0, shorts, firstVertex * numComponents, numVertices * numComponents);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        if (bytes == null) throw new IllegalStateException("component size is 2");
        checkRange(firstVertex, numVertices, values.length);
        System.arraycopy(values, 0, bytes, firstVertex * numComponents, numVertices * numComponents);
    }

    private void checkRange(int first, int count, int length) {
        if (count < 0) throw new IllegalArgumentException();
        if (length < count * numComponents) throw new IllegalArgumentException("values too short");
        if (first < 0 || first + count > numVertices) throw new IndexOutOfBoundsException();
    }
}
