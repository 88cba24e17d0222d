/*
 * Builds one M3G mesh that draws quadCount textured quads, each made of four vertices and two
 * single-triangle strips, with positions stored as shorts and texture coordinates as bytes. The
 * constructor sets blending, culling and shading in the Appearance and allocates buffers sized for
 * every quad. setTexture binds an image and records its width, and updateVertices then fills the
 * vertex data and recomputes the bounding radius. Each frame, accept builds a camera-relative
 * transform and queues the node in its layer, and update later renders the mesh with that
 * transform through M3GRenderer.graphics3D.
 */
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 *
 * A batch of textured quads rendered as a single M3G mesh.
 *
 */
public final class Drawable extends Model3D {

    private static Transform renderTransform = new Transform();

    private static float[] matrix = new float[16];

    private Appearance appearance;

    // mesh details
    private int quadCount;
    private Mesh mesh;
    private VertexBuffer vertexBuffer;
    private VertexArray positions, texCoords;
    private TriangleStripArray strips;
    private short positionData[]; // x,y,z,x,y,..
    private byte texCoordData[]; // u,v,u,v..

    // bias values
    private static float positionBias[] = {0.0f, 0.0f, 0.0f};
    private static float texCoordBias[] = {0.0f, 0.0f};

    private int textureWidth;
    
    /**
     * ARGB colour that each updateVertices call sets as the vertex buffer default colour. Under
     * texture modulate it tints the texture, and opaque white leaves the texture unchanged.
     */
    public int defaultColor = 0xffffffff;

    public Drawable(String name, int quadCount, byte blend) {
        super(name);

        if (this.appearance == null) {
            this.appearance = new Appearance();
            // Blend 0 keeps the default compositing. Values 1 and 3 blend by alpha, 2 adds
            // alpha-weighted colour, and any other non-zero value keeps this mode's default
            // blending. Every blended mode still tests depth but does not write it.
            if (blend != 0) {
                CompositingMode mode = new CompositingMode();
                switch (blend) {
                    case 1:
                    case 3:
                        mode.setBlending(CompositingMode.ALPHA);
                        break;
                    case 2:
                        mode.setBlending(CompositingMode.ALPHA_ADD);
                        break;
                }
                mode.setDepthWriteEnable(false);
                mode.setDepthTestEnable(true);
                appearance.setCompositingMode(mode);
            }
            PolygonMode mode = new PolygonMode();
            mode.setCulling(PolygonMode.CULL_NONE);
            mode.setShading(PolygonMode.SHADE_FLAT);
            mode.setPerspectiveCorrectionEnable(false);
            appearance.setPolygonMode(mode);
        }
        // create the mesh data
        this.quadCount = quadCount;
        // Each quad takes 4 vertices, which means 12 position shorts and 8 texture-coordinate
        // bytes. The VertexArray component sizes of 2 and 1 below match those types.
        positionData = new short[quadCount * 12];
        texCoordData = new byte[quadCount * 8];
        vertexBuffer = new VertexBuffer();
        positions = new VertexArray(4 * quadCount, 3, 2);
        texCoords = new VertexArray(4 * quadCount, 2, 1);
        positions.set(0, 4 * quadCount, positionData);
        texCoords.set(0, 4 * quadCount, texCoordData);
        vertexBuffer.setPositions(positions, 1, positionBias);
        // The texture scale starts at 1/256 until updateVertices replaces it with 1 /
        // textureWidth.
        vertexBuffer.setTexCoords(0, texCoords, 0.00390625f, texCoordBias);

        int vertexIndex[] = new int[6 * quadCount];
        int index = 0;
        // Each quad adds six indices that form two strips of length three, which is two triangles.
        // For the second quad (index 4) the indices are 4, 6, 5 and 7, 6, 4.
        for (int i = 0; i < vertexIndex.length; i += 6) {
            vertexIndex[i + 0] = index + 0; // 0 1 2
            vertexIndex[i + 1] = index + 2;
            vertexIndex[i + 2] = index + 1;
            vertexIndex[i + 3] = index + 3; // 3 2 1
            vertexIndex[i + 4] = index + 2;
            vertexIndex[i + 5] = index + 0;

            index += 4;
        }
        int stripLength[] = new int[quadCount * 2];
        for (int i = 0; i < stripLength.length; i++) {
            stripLength[i] = 3;
        }
        strips = new TriangleStripArray(vertexIndex, stripLength);
        this.mesh = new Mesh(vertexBuffer, strips, appearance);
    }

    public Drawable(Drawable d) {
        // Shares the mesh, buffers and data arrays with d instead of allocating new ones, so
        // updateVertices on either node changes what both of them draw.
        super(d.name + "Copy");
        quadCount = d.quadCount;
        mesh = d.mesh;
        appearance = d.appearance;
        defaultColor = d.defaultColor;
        vertexBuffer = d.vertexBuffer;
        positions = d.positions;
        texCoords = d.texCoords;
        strips = d.strips;
        positionData = d.positionData;
        texCoordData = d.texCoordData;
        textureWidth = d.textureWidth;
        radius = d.radius;
        visible = d.visible;
        layer = d.layer;
    }

    public GraphNode copy() {
        return new Drawable(this);
    }

    /**
     * After this call the node must not be updated or rendered, because update and updateVertices
     * use the cleared references. Copies keep their own references.
     */
    public void release() {
        mesh = null;
        vertexBuffer = null;
        positions = null;
        texCoords = null;
        strips = null;
        positionData = null;
        texCoordData = null;
    }

    /**
     * renderTransform and matrix are static scratch shared by every Drawable, so renders must run
     * one at a time.
     */
    public void update() {
        // Must run while M3GRenderer has a target bound, and after accept has set transform for
        // the current camera.
        transform.toFloats(matrix);
        renderTransform.set(matrix);
        M3GRenderer.graphics3D.render(mesh, renderTransform);
    }

    public void accept(CameraNode camera, RenderQueue queue) {
        // The camera-space transform is the inverse of the camera world transform, written into
        // this node's transform, then combined with the node's world transform.
        transform = camera.worldTransform.inverseInto(transform);
        transform.combineWith(worldTransform);

        // add self to the layer for drawing
        queue.addToLayer(layer, this);
    }

    /**
     * positions must hold at most 12 × quadCount values and texCoords at most 8 × quadCount.
     * Entries past a shorter array keep their previous values. Values are narrowed to short and
     * signed byte, so a texture coordinate above 127 wraps. setTexture must run first, or
     * textureWidth is 0 and the coordinate scale becomes infinite.
     */
    public void updateVertices(int positions[], int texCoords[]) {
        for (int i = 0; i < positions.length; i++) {
            positionData[i] = (short) positions[i];
        }
        // Re-sets all 4 × quadCount vertices, so entries this call did not write are sent again as
        // they were.
        this.positions.set(0, 4 * quadCount, positionData);
        mesh.getVertexBuffer().setPositions(this.positions, 1, positionBias);

        for (int i = 0; i < texCoords.length; i++) {
            texCoordData[i] = (byte) texCoords[i];
        }
        this.texCoords.set(0, 4 * quadCount, texCoordData);
        // One scale serves both u and v, so both are measured in units of texture width. With
        // width 64, a value of 32 maps to 0.5.
        mesh.getVertexBuffer().setTexCoords(0, this.texCoords, 1.0f / textureWidth, texCoordBias);
        mesh.getVertexBuffer().setDefaultColor(defaultColor);

        // maximum distance to any vertex
        radius = 0;
        // positions.length must be a multiple of 3. The loop keeps the largest squared length and
        // takes its root once, so a vertex at (3, 4, 0) gives 25 and radius becomes 5.
        for (int i = 0; i < positions.length; i += 3) {
            int fp = positions[i + 0] * positions[i + 0]
                    + positions[i + 1] * positions[i + 1]
                    + positions[i + 2] * positions[i + 2];
            if (radius < fp) {
                radius = fp;
            }
        }
        radius = FixedMath.isqrt((long) radius);

    }

    public void setTexture(Texture textureSet) {
        // Only the first image of the set is used, and the argument must be a TextureSet.
        Texture2D texture = new Texture2D(((TextureSet)textureSet).textures[0].getImage());
        // Modulate multiplies the texels by the vertex default colour. Texels are sampled nearest,
        // and coordinates are clamped rather than wrapped.
        texture.setBlending(Texture2D.FUNC_MODULATE);
        texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        appearance.setTexture(0, texture);
        textureWidth = texture.getImage().getWidth();
    }
}
