/**
 * Turns the viewer so its third axis points from the subject toward the viewer, with the second
 * axis kept near an up direction. Each step refreshes the subject tree's world transforms when it
 * differs from the viewer's tree, then builds the axes with cross products in the viewer's parent
 * space, so viewer.parent must not be null. The static scratch vectors are shared by every
 * instance.
 */
public final class LookAtConstraint implements Stepper {
	public GraphNode subject;
	public GraphNode root;
	public GraphNode viewer;
	public boolean enabled;
	public Vec3 upVector;
	public int mode;
	public static Vec3 scratchA;
	public static Vec3 scratchB;
	public static Vec3 scratchC;

	public LookAtConstraint(GraphNode subject, GraphNode viewer) {
		this(subject, viewer, null, 0);
	}

	public LookAtConstraint(GraphNode subject, GraphNode viewer, Vec3 upVector, int mode) {
		this.subject = subject;
		this.viewer = viewer;
		this.mode = mode;
		this.enabled = true;
		this.upVector = upVector;
		if (scratchA == null) {
			scratchA = new Vec3();
		}

		if (scratchB == null) {
			scratchB = new Vec3();
		}

		if (scratchC == null) {
			scratchC = new Vec3();
		}

		if (upVector != null) {
			this.upVector.normalize();
		}

		for (this.root = subject; this.root.parent != null; this.root = this.root.parent) {
		}

		GraphNode viewerRoot;
		for (viewerRoot = viewer; viewerRoot.parent != null; viewerRoot = viewerRoot.parent) {
		}

		// The root is only hidden when both nodes belong to different trees.
		if (viewerRoot == this.root) {
			this.root = null;
		}

	}

	public final void setUpVector(Vec3 upVector, int mode) {
		this.upVector = upVector;
		this.mode = mode;
		if (upVector != null) {
			this.upVector.normalize();
		}

	}

	public final void step() {
		if (this.enabled) {
			if (this.root != null) {
				this.root.updateWorld(false);
			}

			scratchA = this.subject.getWorldPosition(scratchA);
			scratchA = this.viewer.parent.worldTransform.inverseTransformPoint(scratchA);
			scratchB = this.viewer.getLocalPosition(scratchB);
			scratchB.subtract(scratchA);
			scratchB.normalize();
			if (this.upVector != null) {
				scratchC.set(this.upVector);
			} else {
				// Without an up vector, up is the positive Y axis.
				scratchC.set(0, 4096, 0);
			}

			scratchA = scratchC.cross(scratchB, scratchA);
			scratchA.normalize();
			// Modes 0 and 2 rebuild up and keep the direction exact. Mode 1 rebuilds the direction
			// and keeps up exact. Any other mode adjusts neither.
			switch (this.mode) {
			case 0:
			case 2:
				scratchC = scratchB.cross(scratchA, scratchC);
				break;
			case 1:
				scratchB = scratchA.cross(scratchC, scratchB);
			}

			this.viewer.setFrame(scratchA, scratchC, scratchB);
		}
	}

	public final boolean isEnabled() {
		return this.enabled;
	}
}
