// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

/**
 * Keeps the vertex buffer, one submesh and its appearance as given, and this stub never draws
 * them.
 */
public class Mesh extends Node {
    private final VertexBuffer vertices;
    private final IndexBuffer[] submeshes;
    private final Appearance[] appearances;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        if (vertices == null || submesh == null) throw new NullPointerException();
        this.vertices = vertices;
        this.submeshes = new IndexBuffer[] { submesh };
        this.appearances = new Appearance[] { appearance };
    }

    public VertexBuffer getVertexBuffer() { return vertices; }

    public int getSubmeshCount() { return submeshes.length; }

    public Appearance getAppearance(int index) { return appearances[index]; }

    public void setAppearance(int index, Appearance appearance) { appearances[index] = appearance; }
}
