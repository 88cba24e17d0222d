/**
 * Drone on a large ship that tracks the nearest active neighbour within 15000 on each axis. It turns its
 * model toward that neighbour and fires when aligned.
 */
public final class Drone extends SpaceObject {
    /**
     * Fixed world position of the drone; every range check and the aim offset are measured from
     * it, not from the model.
     */
    private Vec3 mountPosition = new Vec3();
    /**
     * Last chosen target's position; it keeps its old value on frames where the unit has no
     * neighbour array, and tick zeroes it.
     */
    private Vec3 targetPosition = new Vec3();
    private Vec3 delta = new Vec3();
    private Vec3 axis;
    /**
     * Scratch pose handed to getInverseTransform when the aim is turned into the model's own
     * frame.
     */
    private FixedPose orientation;
    private Unit target;
    /**
     * When true, the scan skips in-range neighbours and falls through to neighbour 0; it is
     * rerolled with even odds.
     */
    private boolean wandering;
    /**
     * Only read and reset inside the neighbour scan, so the wander roll happens at most once per
     * frame, and only when a neighbour is in range after more than 5000 has built up.
     */
    private int timer;
    private long elapsed;

    public Drone(int id, boolean hostile, Unit unit, Model3D model, int x, int y, int z, Vec3 axis) {
        super(id, hostile, unit, model, x, y, z);
        // Defaults to 4096 on z, then is overwritten with the given axis; 4096 acts as a unit
        // length.
        this.axis = new Vec3(0, 0, 4096);
        orientation = new FixedPose();
        unit.pose = model.localTransform;
        mountPosition.set(x, y, z);
        this.axis.set(axis);

        // Turn the model to face along the given axis
        if (this.axis.z == -4096) {
            model.addAngles(2048, 0, 0);
        }
        if (this.axis.x == 4096) {
            model.addAngles(0, 1024, 0);
        }
        if (this.axis.x == -4096) {
            model.addAngles(0, -1024, 0);
        }
        if (this.axis.y == 4096) {
            model.addAngles(-1024, 0, 0);
        }
        if (this.axis.y == -4096) {
            model.addAngles(1024, 0, 0);
        }
    }

    public final void dispose() {
        super.dispose();
        mountPosition = null;
        targetPosition = null;
        delta = null;
        axis = null;
        target = null;
    }

    /**
     * Resets for reuse: state 5 keeps the drone dormant until a hostile target is close enough,
     * and target and aim start empty.
     */
    public final void tick() {
        super.tick();
        targetPosition.set(0, 0, 0);
        delta.set(0, 0, 0);
        target = null;
        super.state = 5;
    }

    public final void update(long _elapsed) {
        elapsed = _elapsed;
        timer += _elapsed;
        unit.pose = model.localTransform;

        // States 3 and 4 skip the scan, the aim offset and the death check; the switch below still
        // runs for them.
        if (super.state != 4 && super.state != 3) {
            Unit[] neighbors;
            unit.tick(_elapsed);

            if ((neighbors = unit.neighbours) != null) {
                int neighborIndex = 0;
                target = null;

                // Picks the first active neighbour inside the 15000 box unless wandering; if none
                // qualifies, neighborIndex stays 0 and neighbour 0 becomes the target whether or
                // not it is active or in range.
                for (int i = 0; i < neighbors.length; i++) {
                    if (neighbors[i].active) {
                        // position is a shared scratch vector, reused for each neighbour and then
                        // for the chosen target.
                        position = neighbors[i].getPosition(position);
                        if (mountPosition.x - position.x < 15000 && mountPosition.x - position.x > -15000
                                && mountPosition.y - position.y < 15000 && mountPosition.y - position.y > -15000
                                && mountPosition.z - position.z < 15000 && mountPosition.z - position.z > -15000) {

                            if (timer > 5000) {
                                wandering = Game.random.nextInt(2) == 0;
                                timer = 0;
                            }

                            if (!wandering) {
                                neighborIndex = i;
                                break;
                            }
                        }
                    }
                }
                target = unit.getNeighbour(neighborIndex);
                position = target.getPosition(position);
                targetPosition.x = position.x;
                targetPosition.y = position.y;
                targetPosition.z = position.z;
            }

            // Computed every frame, so the state 5 wake test and the state 1 aim both use this
            // frame's offset.
            delta.x = targetPosition.x - mountPosition.x;
            delta.y = targetPosition.y - mountPosition.y;
            delta.z = targetPosition.z - mountPosition.z;

            // Runs once, because state 3 then excludes this block; the explosion is moved to the
            // model's world position, with velocity used as scratch.
            if (unit.hp <= 0 && super.state != 3 && super.state != 4) {
                unit.active = false;
                if (hostile) {
                    mission.onEnemyDestroyed();
                } else {
                    mission.onAllyDestroyed();
                }
                super.state = 3;
                if (explosions != null) {
                    velocity = model.getWorldPosition(velocity);
                    explosions.translate(velocity.x, velocity.y, velocity.z);
                }
            }
        }

        switch (super.state) {
            // Waits for the explosion to finish before state 4; with no explosion the drone
            // reaches state 4 at once.
            case 3:
                if (explosions != null) {
                    if (explosions.isFinished()) {
                        super.state = 4;
                    }
                } else {
                    super.state = 4;
                }
                break;
            case 5:
                // Waking needs the hostile flag and a target within 50000 on every axis.
                if (hostile && delta.x < 50000 && delta.x > -50000 && delta.y < 50000 && delta.y > -50000 && delta.z < 50000 && delta.z > -50000) {
                    super.state = 1;
                    unit.active = true;
                }
                break;
            // State 0 goes straight to tracking, with no wake test.
            case 0:
                super.state = 1;
                break;
            case 1:
                // Delta ends up normalised; the model only turns when its facing makes a dot
                // product above 0.25 with the mount axis, after dividing out the 4096 scale.
                delta.normalize();
                position.x = delta.x;
                position.y = delta.y;
                position.z = delta.z;
                position.normalize();

                if (position.dot(axis) / 4096.0F > 0.25F) {
                    model.localTransform.buildBasisFrom(delta);
                }

                // Turns the aim into the model's frame; after the y and z sign flips, x and y both
                // inside 300 is the alignment test below.
                velocity = model.getInverseTransform(orientation).inverseRotateInto(delta, velocity);
                velocity.y = -velocity.y;
                velocity.z = -velocity.z;
                delta.set(velocity);

                // Fires slot 0 only when aligned, the target is still inside the 15000 box around
                // the mount and it is active; the target may be the neighbour 0 fallback.
                if (delta.x < 300 && delta.x > -300 && delta.y < 300 && delta.y > -300 && targetPosition.x - mountPosition.x < 15000 && targetPosition.x - mountPosition.x > -15000 && targetPosition.y - mountPosition.y < 15000 && targetPosition.y - mountPosition.y > -15000 && targetPosition.z - mountPosition.z < 15000 && targetPosition.z - mountPosition.z > -15000 && target.active) {
                    unit.fireSlot(0, _elapsed, false);
                }
                break;
        }
    }

    /**
     * Only states 3 and 4 hide the model; in state 3 the explosion advances by the last elapsed
     * value stored in update.
     */
    public final void addToScene() {
        if (super.state != 4 && super.state != 3) {
            super.addToScene();
        }
        if (super.state == 3 && explosions != null) {
            explosions.update(elapsed);
        }
    }

    /**
     * Always misses, so nothing hits the drone through this test.
     */
    public final boolean hitTest(int x, int y, int z) {
        return false;
    }
}
