/**
 * Layered draw queue in which each RenderList layer has a flag saying whether to clear depth after
 * it is drawn. Layer 0 exists from construction with clearing on, and addLayer appends one layer,
 * whose index is the previous layer count. setCamera must come before attachNode: it applies the
 * camera transform and walks parents to find the graph root. attachNode refreshes world transforms
 * of the node and the root, then calls the node's accept with the camera and this queue, printing
 * any exception. renderLayers goes through layers in index order: it updates each one, clears
 * depth through the owner if flagged, and empties the layer for the next frame.
 */
public final class RenderQueue {
	private RenderList[] layers = new RenderList[1];
	private boolean[] clearDepthAfter;
	public CameraNode camera = null;
	private GraphNode rootNode;
	private Renderer3D owner;

	public RenderQueue(Renderer3D owner) {
		this.layers[0] = new RenderList();
		this.clearDepthAfter = new boolean[1];
		this.clearDepthAfter[0] = true;
		this.owner = owner;
	}

	public final void setCamera(CameraNode camera) {
		this.camera = camera;
		this.camera.applyTransform();
		this.rootNode = this.camera;

		while (this.rootNode.parent != null) {
			this.rootNode = this.rootNode.parent;
		}

	}

	public final void attachNode(GraphNode node) {
		try {
			if (node != null && this.layers != null && this.camera != null) {
				node.updateWorld(false);
				if (this.rootNode != null) {
					this.rootNode.updateWorld(false);
				} else {
					this.camera.updateWorld(false);
				}

				node.accept(this.camera, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void renderLayers() {
		for (int i = 0; i < this.layers.length; ++i) {
			this.layers[i].updateAll();
			if (this.clearDepthAfter[i]) {
				this.owner.clearDepth();
			}

			this.layers[i].clear();
		}

	}

	public final void addLayer(boolean clearDepth) {
		RenderList[] grownLayers = new RenderList[this.layers.length + 1];
		System.arraycopy(this.layers, 0, grownLayers, 0, this.layers.length);
		grownLayers[this.layers.length] = new RenderList();
		this.layers = grownLayers;
		boolean[] grownClearDepth = new boolean[this.clearDepthAfter.length + 1];
		System.arraycopy(this.clearDepthAfter, 0, grownClearDepth, 0, this.clearDepthAfter.length);
		grownClearDepth[this.clearDepthAfter.length] = clearDepth;
		this.clearDepthAfter = grownClearDepth;
	}

	public final void addDepthClearedLayer() {
		this.addLayer(true);
	}

	public final void addToLayer(int layer, Model3D model) {
		this.layers[layer].add(model);
	}
}
