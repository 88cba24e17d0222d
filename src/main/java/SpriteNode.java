/*
 * Renders a batch of square textured quads that all share one M3G mesh. positions holds three ints
 * per quad and colors one colour per quad. update draws the mesh once per quad, translated to that
 * point after it is passed through transform and scaled by baseScale or the quad's entry in
 * scales, with no rotation. accept must run before update each frame: it rebuilds transform from
 * the camera's inverse world transform combined with this node's world transform, then queues the
 * node on its layer. Copies get their own position, colour and scale arrays but share mesh and
 * appearance.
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

public final class SpriteNode extends Model3D {

	private static Transform tmpTransform = new Transform();
	private static Vec3 tmpVector = new Vec3();

	private Appearance appearance;
	private int quadCount;
	private Mesh mesh;

	public int[] positions;
	public int[] colors;
	private int[] scales;
	private float baseScale;

	public SpriteNode(String name, int textureWidth,
            int u0, int v0, int u1, int v1,
            int size, int quadCount, byte blend) {
		super(name);
		appearance = new Appearance();

		// Blend 0 keeps the default compositing. Values 1 and 3 use alpha blending and 2 uses
		// additive alpha, while any other nonzero value gets a mode with default blending.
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

			// Depth writes are off so overlapping blended quads do not cut each other out, while
			// depth testing still hides them behind solid geometry.
			mode.setDepthWriteEnable(false);
			mode.setDepthTestEnable(true);
			appearance.setCompositingMode(mode);
		}

		PolygonMode mode;
		(mode = new PolygonMode()).setCulling(PolygonMode.CULL_BACK);
		mode.setShading(PolygonMode.SHADE_FLAT);
		mode.setPerspectiveCorrectionEnable(false);
		appearance.setPolygonMode(mode);

		this.quadCount = quadCount;
		positions = new int[3 * quadCount];
		this.colors = new int[quadCount];

		// Colour −1 is opaque white, so under the modulate blending set in setTexture the texture
		// shows unchanged.
		for (int k = 0; k < this.colors.length; k++) {
			this.colors[k] = -1;
		}

		VertexBuffer buffer = new VertexBuffer();
		VertexArray positionArray = new VertexArray(4, 3, 1);
		VertexArray texCoordArray = new VertexArray(4, 2, 2);

		// A unit square from −1 to 1, so a scale of half the sprite size makes a quad exactly size
		// units wide.
		positionArray.set(0, 4, new byte[]{
			-1, 1, 0,
			1, 1, 0,
			1, -1, 0,
			-1, -1, 0
		});
		texCoordArray.set(0, 4, new short[]{
			(short) u0, (short) v0,
			(short) u1, (short) v0,
			(short) u1, (short) v1,
			(short) u0, (short) v1
		});

		buffer.setPositions(positionArray, 1.0F, new float[]{0.0F, 0.0F, 0.0F});
		// Both u and v are divided by textureWidth, turning the texel coordinates passed in into 0
		// to 1 texture space.
		buffer.setTexCoords(0, texCoordArray, 1.0F / textureWidth, new float[]{0.0F, 0.0F});

		// Two strips of three indices, so two separate triangles covering the square.
		int[] stripIndices = {0, 2, 1, 3, 2, 0};
		int[] stripLengths = {3, 3};
		TriangleStripArray strip = new TriangleStripArray(stripIndices, stripLengths);

		mesh = new Mesh(buffer, strip, appearance);
		// With size 16, both radius and baseScale become 8 and the quad spans −8 to 8.
		radius = size >> 1;
		baseScale = size >> 1;
		scales = null;
	}

	public SpriteNode(SpriteNode other) {
		super(other.name);
		quadCount = other.quadCount;
		positions = new int[3 * quadCount];
		colors = new int[quadCount];
		System.arraycopy(other.colors, 0, colors, 0, colors.length);
		System.arraycopy(other.positions, 0, positions, 0, positions.length);
		// The mesh and its appearance are shared with the source, so setTexture on one changes
		// both.
		mesh = other.mesh;
		appearance = other.appearance;
		radius = other.radius;
		baseScale = other.baseScale;
		visible = other.visible;
		layer = other.layer;

		if (other.scales != null) {
			scales = new int[quadCount];
			System.arraycopy(other.scales, 0, scales, 0, scales.length);
		}
	}

	public final GraphNode copy() {
		return new SpriteNode(this);
	}

	public final void release() {
		appearance = null;
		mesh = null;
		positions = null;
		colors = null;
		scales = null;
	}

	public final void accept(CameraNode camera, RenderQueue layers) {
		transform = camera.worldTransform.inverseInto(transform);
		transform.combineWith(worldTransform);
		layers.addToLayer(layer, this);
	}

	public final void update() {
		int offset = 0;

		int quad = 0;
		while (quad < quadCount) {
			tmpVector.set(positions[offset], positions[offset + 1], positions[offset + 2]);
			tmpVector = transform.transformPointInPlace(tmpVector);
			tmpTransform.setIdentity();
			tmpTransform.postTranslate(tmpVector.x, tmpVector.y, tmpVector.z);

			if (scales != null) {
				// Entries hold the full size and are halved here, so an entry of 16 scales the
				// unit square to 16 wide.
				tmpTransform.postScale(scales[quad] >> 1, scales[quad] >> 1, scales[quad] >> 1);
			} else {
				tmpTransform.postScale(baseScale, baseScale, baseScale);
			}

			mesh.getVertexBuffer().setDefaultColor(colors[quad]);
			M3GRenderer.graphics3D.render(mesh, tmpTransform);
			quad++;
			offset += 3;
		}
	}

	public final void setTexture(Texture textureSet) {
		Texture2D texture;
		(texture = new Texture2D(((TextureSet) textureSet).textures[0].getImage())).setBlending(Texture2D.FUNC_MODULATE);
		texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
		texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		appearance.setTexture(0, texture);
	}

	public final int[] getScales() {
		// Created on first request and filled with the full size (twice baseScale), which update
		// halves. After this, update uses per-quad values, and callers edit the returned array
		// directly.
		if (scales == null) {
			scales = new int[quadCount];

			for (int index = 0; index < scales.length; index++) {
				scales[index] = (int) baseScale << 1;
			}
		}

		return scales;
	}

}
