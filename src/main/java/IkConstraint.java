public final class IkConstraint implements Stepper {
	public GraphNode first;
	public GraphNode root;
	public GraphNode target;
	public boolean enabled;
	public Vec3 offset;
	public int mode;
	public static Vec3 tmpMatrixA;
	public static Vec3 tmpMatrixB;
	public static Vec3 tmpMatrixC;

	public IkConstraint(GraphNode first, GraphNode target) {
		this(first, target, null, 0);
	}

	public IkConstraint(GraphNode first, GraphNode target, Vec3 offset, int mode) {
		this.first = first;
		this.target = target;
		this.mode = mode;
		this.enabled = true;
		this.offset = offset;
		if (tmpMatrixA == null) {
			tmpMatrixA = new Vec3();
		}

		if (tmpMatrixB == null) {
			tmpMatrixB = new Vec3();
		}

		if (tmpMatrixC == null) {
			tmpMatrixC = new Vec3();
		}

		if (offset != null) {
			this.offset.normalize();
		}

		for (this.root = first; ((GraphNode) this.root).parent != null; this.root = ((GraphNode) this.root).parent) {
		}

		GraphNode targetRoot;
		for (targetRoot = target; targetRoot.parent != null; targetRoot = targetRoot.parent) {
		}

		// The root is only hidden when both nodes belong to different trees.
		if (targetRoot == this.root) {
			this.root = null;
		}

	}

	public final void setOffset(Vec3 offset, int mode) {
		this.offset = offset;
		this.mode = mode;
		if (offset != null) {
			this.offset.normalize();
		}

	}

	public final void step() {
		if (this.enabled) {
			if (this.root != null) {
				this.root.setVisible(false);
			}

			tmpMatrixA = this.first.getWorldAxis(tmpMatrixA);
			tmpMatrixA = this.target.parent.worldTransform.inverseTransformPoint(tmpMatrixA);
			tmpMatrixB = this.target.getLocalAxis(tmpMatrixB);
			tmpMatrixB.subtract(tmpMatrixA);
			tmpMatrixB.normalize();
			if (this.offset != null) {
				tmpMatrixC.set(this.offset);
			} else {
				tmpMatrixC.set(0, 4096, 0);
			}

			tmpMatrixA = tmpMatrixC.cross(tmpMatrixB, tmpMatrixA);
			tmpMatrixA.normalize();
			switch (this.mode) {
			case 0:
			case 2:
				tmpMatrixC = tmpMatrixB.cross(tmpMatrixA, tmpMatrixC);
				break;
			case 1:
				tmpMatrixB = tmpMatrixA.cross(tmpMatrixC, tmpMatrixB);
			}

			this.target.setFrame(tmpMatrixA, tmpMatrixC, tmpMatrixB);
		}
	}

	public final boolean isFinished() {
		return this.enabled;
	}
}
