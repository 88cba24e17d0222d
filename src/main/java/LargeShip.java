/**
 * Large ship with several hit volumes that all follow its model pose. When moving it slides along
 * its model axis. Once its hit points run out, it reports its loss to the mission a single time
 * and plays its explosions. State 3 marks the exploding ship and state 4 the finished one, which
 * is neither drawn nor hit. In state 5 the ship waits until an active neighbour comes within 50000
 * of its start position on every axis, then goes to state 1.
 */
public final class LargeShip extends SpaceObject
{
  public Body[] hitboxes;
  private long elapsedTime;
  public boolean moving;
  private Vec3 startPosition;
  private Vec3 lastPosition;
  private Vec3 targetPosition;
  private Vec3 delta;
  private Unit target;
  /**
   * Four entries, the same count as baseDirections; wingOffsets has six entries, matching
   * wingDirections.
   */
  public static final int[][] baseOffsets = { { 0, 1700, 6061 }, { 0, 1995, -6212 }, { 805, 1779, 927 }, { -805, 1779, 927 } };
  public static final int[][] wingOffsets = { { -680, -78, 3602 }, { 680, -78, 3602 }, { -3119, 1157, -1937 }, { 3119, 1157, -1937 }, { -2127, -1364, -812 }, { 2127, -1364, -812 } };
  /**
   * Axis-aligned unit directions in 4.12, where 4096 is 1.0.
   */
  public static final Vec3[] baseDirections = { new Vec3(0, 0, 4096), new Vec3(0, 0, -4096), new Vec3(4096, 0, 0), new Vec3(-4096, 0, 0) };

  public static final Vec3[] wingDirections = { new Vec3(0, 0, 4096), new Vec3(0, 0, 4096), new Vec3(0, 4096, 0), new Vec3(0, 4096, 0), new Vec3(0, -4096, 0), new Vec3(0, -4096, 0) };

  public LargeShip(int id, boolean hostile, Unit unit, Model3D model, int x, int y, int z)
  {
    super(id, hostile, unit, model, x, y, z);

    this.startPosition = new Vec3();
    this.lastPosition = new Vec3();
    this.targetPosition = new Vec3();
    this.delta = new Vec3();

    // The unit shares the model's transform object, so its pose reads the model position directly.
    this.unit.pose = model.localTransform;

    this.startPosition.set(x, y, z);

    this.moving = false;
  }

  /**
   * After dispose, the vectors are null, so setPosition, tick and update must not run again.
   */
  public final void dispose()
  {
    super.dispose();
    this.hitboxes = null;
    this.target = null;
    this.startPosition = null;
    this.lastPosition = null;
    this.targetPosition = null;
    this.delta = null;
  }

  /**
   * Restarts from the current position and clears target, hit point and delta. State 5 survives,
   * so a waiting ship keeps waiting.
   */
  public final void tick()
  {
    super.tick();
    // Re-syncs the model, pose, hitboxes, start and last position to the current coordinates.
    setPosition(this.x, this.y, this.z);

    this.target = null;
    this.lastPosition.set(this.x, this.y, this.z);
    this.startPosition.set(this.lastPosition);
    this.target = null;

    this.elapsedTime = 0L;

    if (this.state != 5) {
      this.state = 0;
    }
    // position is a scratch vector that update reuses for neighbour lookups.
    this.position.set(0, 0, 0);
    this.targetPosition.set(0, 0, 0);
    this.delta.set(0, 0, 0);
  }

  public final void setPosition(int x, int y, int z)
  {
    super.x = x;
    super.y = y;
    super.z = z;
    this.model.setPosition(x, y, z);
    this.unit.pose = this.model.localTransform;

    this.startPosition.set(x, y, z);

    this.lastPosition.set(x, y, z);

    // Every hitbox gets the same pose position, and each one adds its own offset inside
    // containsPoint.
    if (this.hitboxes != null)
      for (int i = 0; i < this.hitboxes.length; i++)
        this.hitboxes[i].setPosition(this.unit.pose.getPositionX(), this.unit.pose.getPositionY(), this.unit.pose.getPositionZ());
  }

  public final void update(long elapsed)
  {
    // Kept so that addToScene can advance the explosions by the same step.
    this.elapsedTime = elapsed;
    this.unit.tick(elapsed);

    // Movement stops once the ship is exploding or finished, and the hitboxes move with it.
    if ((this.moving) && (this.state != 3) && (this.state != 4))
    {
      this.model.moveAlongAxis((int)elapsed);
      this.unit.pose = this.model.localTransform;

      if (this.hitboxes != null) {
        for (int i = 0; i < this.hitboxes.length; i++) {
          this.hitboxes[i].setPosition(this.unit.pose.getPositionX(), this.unit.pose.getPositionY(), this.unit.pose.getPositionZ());
        }
      }

    }

    // The state check makes the callbacks fire only once. Hostile ships report onEnemyDestroyed,
    // others onAllyDestroyed.
    if ((this.unit.hp <= 0) && (this.state != 3) && (this.state != 4))
    {
      this.unit.active = false;
      if (this.hostile)
        this.mission.onEnemyDestroyed();
      else {
        this.mission.onAllyDestroyed();
      }
      this.state = 3;

      if (this.explosions != null) {
        // velocity is reused as a scratch vector holding the model position, where the explosions
        // are then centred.
        this.velocity = this.model.getLocalPosition(this.velocity);
        this.explosions.translate(this.velocity.x, this.velocity.y, this.velocity.z);
      }

    }

    switch (this.state) {
    // Goes to state 4 when the explosions end, or at once if there are none.
    case 3:
      if (this.explosions != null) {
        if (this.explosions.isFinished())
          this.state = 4;
      }
      else {
        this.state = 4;
      }
      break;
    case 5:
      if ((this.state != 4) && (this.state != 3))
      {
        Unit[] neighbours = this.unit.neighbours;
        if (neighbours != null) {
          this.target = null;
          // pick the first active neighbour within 50000 units on every axis
          for (int i = 0; i < neighbours.length; i++) {
            if (neighbours[i].active)
            {
              this.position = neighbours[i].getPosition(this.position);
              if (this.startPosition.x - this.position.x < 50000) {
                if (this.startPosition.x - this.position.x <= -50000) {
                  continue;
                }
                if (this.startPosition.y - this.position.y < 50000) {
                  if (this.startPosition.y - this.position.y <= -50000) {
                    continue;
                  }
                  if (this.startPosition.z - this.position.z < 50000) {
                    if (this.startPosition.z - this.position.z <= -50000) {
                      continue;
                    }

                    // The target comes from getNeighbour(i), and its position becomes
                    // targetPosition for the range check below.
                    this.target = this.unit.getNeighbour(i);
                    this.position = this.target.getPosition(this.position);
                    this.targetPosition.x = this.position.x;
                    this.targetPosition.y = this.position.y;
                    this.targetPosition.z = this.position.z;
                    break;
                  }
                }
              }
            }
          }
        }
      }

      // If no neighbour matched, there is no target and the ship keeps waiting.
      this.delta.x = (this.targetPosition.x - this.startPosition.x);
      this.delta.y = (this.targetPosition.y - this.startPosition.y);
      this.delta.z = (this.targetPosition.z - this.startPosition.z);
      // For example, a neighbour at x 40000 from the start gives a delta of 40000, which is inside
      // the bound, so the ship moves on to state 1.
      if ((this.target == null) || (this.delta.x >= 50000) || (this.delta.x <= -50000) || (this.delta.y >= 50000) || (this.delta.y <= -50000) || (this.delta.z >= 50000) || (this.delta.z <= -50000))
        break;
      this.state = 1;
      // A waiting ship's unit becomes active only when it leaves state 5 here.
      this.unit.active = true;
    }
  }

  public final void addToScene()
  {
    // Finished ships are not drawn, and their explosions no longer advance.
    if (this.state == 4) {
      return;
    }
    super.addToScene();

    if ((this.state == 3) && (this.explosions != null))
    {
      // Explosions advance only when the ship is added to the scene, using the step stored by the
      // last update.
      this.explosions.update(this.elapsedTime);
    }
  }

  public final boolean hitTest(int x, int y, int z)
  {
    // A finished ship is never hit, but an exploding one in state 3 still is.
    if (this.state == 4) {
      return false;
    }
    // hitboxes must be assigned before any hit test outside state 4; any single box containing the
    // point counts as a hit.
    for (int i = 0; i < this.hitboxes.length; i++) {
      if (this.hitboxes[i].containsPoint(x, y, z)) {
        return true;
      }
    }

    return false;
  }
}
