/*
 * Wraps an M3G scene loaded from a .m3g resource as a Model3D. Loading keeps the first Group as
 * root. accept stores the camera's inverse world transform and queues the model on its layer, and
 * update later renders root with that transform through M3GRenderer.graphics3D. setTexture walks
 * the group tree to swap textures, and copies share the same root.
 */
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

public final class M3GModel extends Model3D {
	private Node root;
	/**
	 * One CompositingMode for all instances, with depth test and depth write off, created by the
	 * first file-loading constructor and set on every submesh by setTexture.
	 */
	private static CompositingMode compositingMode;
	private static Transform renderTransform = new Transform();
	private static float[] matrixBuffer = new float[16];

	public M3GModel(final String name, String fileName) {
		super(name);
		this.loadModel(fileName);
		this.radius = 0;
		if (compositingMode == null) {
			compositingMode = new CompositingMode();
			compositingMode.setDepthTestEnable(false);
			compositingMode.setDepthWriteEnable(false);
		}
	}

	public M3GModel(final M3GModel original) {
		super("" + original.name + "Copy");
		this.radius = 0;
		this.root = original.root;
		this.layer = original.layer;
		this.visible = original.visible;
	}

	private void loadModel(final String fileName) {
		try {
			final byte[] data = ImageUtil.loadBytes(fileName + ".m3g");
			// Only the first Group in the loaded objects is kept. If there is none, root stays
			// null, and any exception while loading also leaves it null.
			final Object3D[] objects = Loader.load(data, 0);
			for (int i = 0; i < objects.length; ++i) {
				if (objects[i] instanceof Group) {
					this.root = (Node) objects[i];
					return;
				}
			}
		} catch (Exception ex) {
			this.root = null;
		}
	}

	public final void update() {
		this.transform.toFloats(matrixBuffer);
		// In the row-major 4x4 layout that Transform.set reads, entries 3, 7 and 11 hold the
		// translation, so zeroing them leaves only the rotation and scale part.
		matrixBuffer[3] = (matrixBuffer[7] = (matrixBuffer[11] = 0.0F));
		renderTransform.set(matrixBuffer);
		M3GRenderer.graphics3D.render(this.root, renderTransform);
	}

	public final void accept(final CameraNode camera, final RenderQueue queue) {
		if (this.visible) {
			this.transform = camera.worldTransform.inverseInto(this.transform);
			queue.addToLayer(this.layer, this);
		}
	}

	public final GraphNode copy() {
		return new M3GModel(this);
	}

	public final void setTexture(final Texture texture) {
		applyTexturesToGroup((Group) this.root, ((TextureSet) texture).textures);
	}

	private void applyTexturesToGroup(final Group group, final Texture2D[] textures) {
		for (int i = 0; i < group.getChildCount(); ++i) {
			final Node child;
			if ((child = group.getChild(i)) instanceof Mesh) {
				final int userID = ((Mesh) child).getUserID();
				for (int j = 0; j < ((Mesh) child).getSubmeshCount(); ++j) {
					final Appearance appearance;
					(appearance = ((Mesh) child).getAppearance(j)).setMaterial(null);
					appearance.setCompositingMode(compositingMode);
					if (appearance.getTexture(0) != null) {
						if (textures != null) {
							// A mesh's user ID selects its texture, and an ID past the array end
							// falls back to textures[0]. A null array clears the texture, and
							// submeshes that had no texture stay untextured.
							if (userID < textures.length) {
								appearance.setTexture(0, textures[userID]);
							} else {
								appearance.setTexture(0, textures[0]);
							}
						} else {
							appearance.setTexture(0, null);
						}
					}
				}
			} else if (child instanceof Group) {
				this.applyTexturesToGroup((Group) child, textures);
			}
		}
	}

	public final void release() {
		this.root = null;
	}
}
