/** Scene graph node. */
public abstract class GraphNode {
	/** Parent group */
	public GroupNode parent = null;

	/** Child or Sibling */
	public GraphNode sibling;

	/** Node name */
	public String name;

	/** Visibility */
	public boolean visible;

	/** Local and World space coordinates */
	public FixedPose localTransform;
	public FixedPose worldTransform;

	/** Bounding sphere */
	public BoundingSphere bounds;

	/** Set when the local transform has changed */
	public boolean transformDirty;

	/** Set when the bounds need an update */
	public boolean boundsDirty;

	/** Create a new named node. */
	public GraphNode(final String name) {
		this.name = name;
		this.visible = true;
		this.localTransform = new FixedPose();
		this.worldTransform = new FixedPose();
		this.bounds = new BoundingSphere();
		// A new node starts dirty in both respects, because its world transform and bounds have
		// not been computed yet.
		this.transformDirty = true;
		this.boundsDirty = true;
	}

	/** Create a new node with the default name. */
	public GraphNode() {
		// Nodes built without a name all get the same placeholder name.
		this("<GraphNode>");
	}

	/** Accept visitor. */
	public abstract void accept(final CameraNode camera, final RenderQueue queue);

	public abstract void updateWorld(final boolean force);

	/** Flag bounding box update. */
	public final void markDirty() {
		// Dirty flags go up the parent chain to the root, so every group above this node redoes
		// its bounds.
		this.boundsDirty = true;

		// The root has no parent, so the walk stops there.
		if (this.parent != null) {
			// Only boundsDirty goes up the chain. Parents keep their transformDirty, since moving
			// a child leaves their own pose unchanged. The recursion is as deep as the tree.
			this.parent.markDirty();
		}
	}

	public final String toString() {
		// The root call starts with no indentation at depth 0.
		return this.toStringIndented("", 0);
	}

	/**
	 * Return a string describing this node, indented by the given prefix.
	 */
	public abstract String toStringIndented(final String indentation, final int depth);

	/** Translate in local space coordinates. */
	public final void translate(final int x, final int y, final int z) {
		// The setters in this class change only localTransform. Nothing here writes worldTransform
		// after construction, so the world getters keep returning old values until it is
		// recomputed.
		this.localTransform.translate(x, y, z);
		// Every local change sets transformDirty and then calls markDirty; new setters must do
		// both or the world transform and bounds go stale.
		this.transformDirty = true;
		this.markDirty();
	}

	/** Translate to local space coordinates. */
	public void setPosition(final int x, final int y, final int z) {
		// Unlike the other setters, this one is not final. An override must still set
		// transformDirty and call markDirty.
		this.localTransform.setPositionComponents(x, y, z);
		this.transformDirty = true;
		this.markDirty();
	}

	/** Set the local position from the given vector. */
	public final void setPosition(final Vec3 position) {
		this.localTransform.setPosition(position);
		this.transformDirty = true;
		this.markDirty();
	}

	/** Move along the local axis. */
	public final void moveAlongAxis(final int distance) {
		this.localTransform.moveAlongAxis(distance);
		this.transformDirty = true;
		this.markDirty();
	}

	// ------------------------------
	// Queries
	// ------------------------------

	/** @return local position of the node relative to this node's parent. */
	public final Vec3 getLocalPosition(final Vec3 result) {
		// Fills the caller's vector, so no object is allocated per query.
		return this.localTransform.getPositionInto(result);
	}

	/** @return world position. */
	public final Vec3 getWorldPosition(final Vec3 result) {
		return this.worldTransform.getPositionInto(result);
	}

	/** @return world position. */
	public final Vec3 getWorldPosition() {
		return this.worldTransform.getPosition();
	}

	/** @return local x. */
	public final int getLocalX() {
		return this.localTransform.getPositionX();
	}

	/** @return world x. */
	public final int getWorldX() {
		return this.worldTransform.getPositionX();
	}

	/** @return local y. */
	public final int getLocalY() {
		return this.localTransform.getPositionY();
	}

	/** @return world y. */
	public final int getWorldY() {
		return this.worldTransform.getPositionY();
	}

	/** @return local z. */
	public final int getLocalZ() {
		return this.localTransform.getPositionZ();
	}

	/** @return world z. */
	public final int getWorldZ() {
		return this.worldTransform.getPositionZ();
	}

	/** @return Y axis of the local transform. */
	public final Vec3 getLocalAxisY() {
		return this.localTransform.getAxisY();
	}

	// ------------------------------
	// Rotation
	// ------------------------------

	/** Set the Euler angle order on both the local and the world transform. */
	public final void setEulerOrder(short order) {
		// The order is set on both transforms and the node is not marked dirty, since the position
		// does not change.
		this.localTransform.setEulerOrder(order);
		this.worldTransform.setEulerOrder(order);
	}

	/** Add to the local angles. */
	public final void addAngles(final int a, final int b, final int c) {
		// Adds to the current angles; setAngles below replaces them, and both change only the
		// local transform.
		this.localTransform.addAngles(a, b, c);
		this.transformDirty = true;
		this.markDirty();
	}

	/** Set the local angles. */
	public final void setAngles(final int a, final int b, final int c) {
		this.localTransform.setAngles(a, b, c);
		this.transformDirty = true;
		this.markDirty();
	}

	/** @return local euler angles. */
	public final Vec3 getAngles() {
		// This reads the local transform only, so a parent's rotation is not included.
		return this.localTransform.getAngles();
	}

	// ------------------------------
	// Transformation
	// ------------------------------

	/** Set rotation quaternion. */
	public final void setRotation(Quaternion rotation) {
		this.localTransform.setFromQuat(rotation);
		this.transformDirty = true;
		this.markDirty();
	}

	/** Set local transform. */
	public final void setLocalTransform(final FixedPose transform) {
		this.localTransform.copyFrom(transform);
		this.transformDirty = true;
		this.markDirty();
	}

	/** @return inverse local transform. */
	public final FixedPose getInverseTransform(final FixedPose transform) {
		// Writes the inverse of the local transform into the caller's object and returns it.
		return this.localTransform.inverseInto(transform);
	}

	/** Set Frame. */
	public final void setFrame(final Vec3 axisX, final Vec3 axisY, final Vec3 axisZ) {
		this.localTransform.setBasis(axisX, axisY, axisZ);
		this.transformDirty = true;
		this.markDirty();
	}
}
