/**
 * Drives a smoothed follow camera: each step, the anchor node is moved a fixed fraction toward a
 * point fixed in the target's local space and turned to face a second target-local point. Both
 * points come from the offsets set through setTargetOffset and setAnchorOffset and are mapped
 * through the target's world transform. While locked, the smoothing is skipped and a
 * LookAtConstraint between target and anchor orients the anchor instead. Call lock only after the
 * target and anchor are set, and call step once per frame.
 */
public final class CameraPath
  implements Stepper
{
  public GraphNode target;
  public GraphNode root;
  public GraphNode anchor;
  public Vec3 up;
  public Vec3 desiredPos;
  public Vec3 smoothedPos;
  public Vec3 right;
  public Vec3 offset;
  public boolean enabled;
  /**
   * Point in the target's local space that the anchor looks at. Both offsets are created here and
   * never reassigned, so the setters below cannot leave them null.
   */
  private Vec3 targetOffset = new Vec3();
  private Vec3 anchorOffset = new Vec3();
  private LookAtConstraint tether;
  private boolean locked = false;

  public CameraPath(GraphNode target, GraphNode anchor)
  {
    this(target, anchor, null);
  }

  public CameraPath(GraphNode target, GraphNode anchor, Vec3 offset)
  {
    this.target = target;
    this.anchor = anchor;
    this.enabled = true;
    this.offset = offset;

    if (offset != null)
    {
      this.offset.normalize();
    }
    if (this.up == null) {
      this.up = new Vec3();
    }
    if (this.desiredPos == null) {
      this.desiredPos = new Vec3();
    }
    if (this.smoothedPos == null) {
      this.smoothedPos = new Vec3();
    }
    if (this.right == null) {
      this.right = new Vec3();
    }
    // With either node missing, the tether and root stay null. setTarget or setAnchor creates the
    // tether later, once the first non-null node arrives.
    if ((target == null) || (anchor == null)) {
      return;
    }
    this.tether = new LookAtConstraint(target, anchor);

    // root becomes the topmost ancestor of the target. It is cleared to null when the anchor's
    // topmost ancestor is that same node, meaning both sit in one tree.
    this.root = target;
    while (this.root.parent != null)
    {
      this.root = this.root.parent;
    }
    GraphNode last = anchor;
    while (last.parent != null)
    {
      last = last.parent;
    }
    if (last == this.root)
    {
      this.root = null;
    }
  }

  public final void setTarget(GraphNode target)
  {
    this.target = target;

    if ((this.tether == null) && (target != null))
    {
      this.tether = new LookAtConstraint(target, this.anchor);
    }
    if (this.tether != null)
    {
      this.tether.subject = target;
    }
  }

  public final void setAnchor(GraphNode anchor)
  {
    this.anchor = anchor;

    if ((this.tether == null) && (anchor != null))
    {
      this.tether = new LookAtConstraint(this.target, anchor);
    }
    if (this.tether != null)
    {
      this.tether.viewer = anchor;
    }
  }

  public final void lock()
  {
    this.locked = true;

    // The anchor jumps straight to the offset point with no smoothing, and smoothedPos is synced
    // so that a later unlock resumes from there.
    this.smoothedPos = this.target.worldTransform.transformPoint(this.anchorOffset, this.smoothedPos);
    this.anchor.setPosition(this.smoothedPos);
  }

  public final void unlock()
  {
    this.locked = false;
  }

  public final void step()
  {
    if (!this.enabled) {
      return;
    }
    if (this.locked)
    {
      // Locked steps need a tether, so a path that never got both nodes cannot be locked and
      // stepped.
      this.tether.step();
      return;
    }

    if (this.target == null) {
      return;
    }
    this.up = this.target.getLocalAxisY();
    this.up.normalize();

    // desiredPos is used here as scratch space for the world-space camera spot; it is overwritten
    // again below.
    this.desiredPos = this.target.worldTransform.transformPoint(this.anchorOffset, this.desiredPos);

    // move the smoothed position 1/64 of the way towards the desired one
    this.smoothedPos.x -= (this.smoothedPos.x - this.desiredPos.x >> 6);
    this.smoothedPos.y -= (this.smoothedPos.y - this.desiredPos.y >> 6);
    this.smoothedPos.z -= (this.smoothedPos.z - this.desiredPos.z >> 6);

    this.desiredPos = this.target.worldTransform.transformPoint(this.targetOffset, this.desiredPos);

    this.desiredPos.x -= this.smoothedPos.x;
    this.desiredPos.y -= this.smoothedPos.y;
    this.desiredPos.z -= this.smoothedPos.z;

    // The negation makes the vector point from the look-at point back to the camera; it becomes
    // the frame's third axis.
    this.desiredPos.x = -this.desiredPos.x;
    this.desiredPos.y = -this.desiredPos.y;
    this.desiredPos.z = -this.desiredPos.z;

    this.desiredPos.normalize();

    // right = up × dir, then up = dir × right, which makes up perpendicular to both while keeping
    // it near the target's local Y axis.
    this.right = this.up.cross(this.desiredPos, this.right);
    this.up = this.desiredPos.cross(this.right, this.up);
    this.right.normalize();

    this.anchor.setFrame(this.right, this.up, this.desiredPos);

    this.anchor.setPosition(this.smoothedPos);
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public final void setEnabled(boolean enable)
  {
    this.enabled = enable;
    // A path built with a null target or anchor has no tether yet.
    if (this.tether != null) {
      this.tether.enabled = enable;
    }
  }

  public final void setTargetOffset(Vec3 point)
  {
    this.targetOffset.set(point);
  }

  public final void setAnchorOffset(Vec3 point)
  {
    this.anchorOffset.set(point);
  }
}
