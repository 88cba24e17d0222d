/**
 * Proximity mine: it idles in state 5 at full health. When an active neighbour comes within 3000
 * on each axis it engages, switches model and detonates about 2 seconds later.
 */
public final class Mine extends SpaceObject {
    /**
     * Fixed placement point; the range tests, the death explosion and the detonation explosion all
     * use it.
     */
    private Vec3 startPosition = new Vec3();
    /**
     * Offset from the mine to the neighbour last examined; in state 1 only the locked neighbour
     * refreshes it, so the damage test uses the latest such value.
     */
    private Vector3F aimVector = new Vector3F();
    /**
     * tick puts this model back and engage swaps in armedModel, so the model drawn shows whether
     * the mine is engaged.
     */
    private Model3D idleModel;
    private Model3D armedModel;
    private long elapsed;
    /**
     * Counts elapsed time in states 1 and 3; engage does not reset it, so the 2000 fuse relies on
     * it being zero while idle, as the constructor and tick leave it.
     */
    private long stateTimer;
    private Unit target;
    // The neighbour that engaged the mine; it stays the target until the mine goes off.
    private int neighborIndex;
    public Explosion deathExplosion;

    /**
     * Only the idle model goes to the base constructor, so the armed copy is moved to (x, y, z)
     * here.
     */
    public Mine(int id, boolean hostile, Unit unit, Model3D armedBase, Model3D idleModel, int x, int y, int z) {
        super(id, hostile, unit, idleModel, x, y, z);

        this.idleModel = idleModel;
        // A private copy so translating it leaves the shared model unchanged.
        armedModel = (Model3D) armedBase.copy();
        armedModel.setPosition(x, y, z);
        unit.pose = model.localTransform;
        startPosition.set(x, y, z);

        super.state = 5;
    }

    public final void dispose() {
        super.dispose();
        startPosition = null;
        aimVector = null;
        target = null;
        deathExplosion = null;
        armedModel = null;
    }

    /**
     * Restores the idle model and clears timers and target for reuse.
     */
    public final void tick() {
        super.tick();
        model = idleModel;
        super.state = 5;

        elapsed = 0;
        stateTimer = 0;
        target = null;
        stateTimer = 0;
        aimVector.set(0.0F, 0.0F, 0.0F);
    }

    /**
     * Only changes state and model; update sets the neighbour lock right after calling this.
     */
    public final void engage() {
        super.state = 1;
        model = armedModel;
    }

    public final void update(long _elapsed) {
        // State 4 is final: nothing runs until tick resets the mine.
        if (super.state == 4) {
            return;
        }

        elapsed = _elapsed;
        unit.pose = model.localTransform;

        // State 999 is excluded too, so a mine that has gone off neither scans nor can be
        // destroyed.
        if (super.state != 4 && super.state != 3 && super.state != 999) {
            unit.tick(_elapsed);
            Unit[] neighbors;

            if ((neighbors = unit.neighbours) != null) {
                // While engaged the lock is kept; otherwise each scan starts again from neighbour
                // 0.
                if (super.state != 1) {
                    neighborIndex = 0;
                }
                target = null;

                for (int i = 0; i < neighbors.length; i++) {
                    // When engaged only the locked neighbour is examined, which refreshes
                    // aimVector for the damage test and skips the engage test.
                    if (neighbors[i].active && (super.state != 1 || i == neighborIndex)) {
                        position = neighbors[i].getPosition(position);
                        aimVector.x = startPosition.x - position.x;
                        aimVector.y = startPosition.y - position.y;
                        aimVector.z = startPosition.z - position.z;

                        // For example, an offset of (2500, -100, 0) engages the mine, refills its
                        // hp and locks index i; 3000 on any axis does not, as the bounds are
                        // strict.
                        if (super.state != 1 && aimVector.x < 3000.0F && aimVector.x > -3000.0F && aimVector.y < 3000.0F && aimVector.y > -3000.0F && aimVector.z < 3000.0F && aimVector.z > -3000.0F) {
                            engage();
                            unit.setHp(unit.maxHp);
                            neighborIndex = i;
                            break;
                        }
                    }
                }
                target = unit.getNeighbour(neighborIndex);
            }

            // Excluding state 5, where hp is refilled every frame anyway, leaves an idle mine
            // undestroyable here; only an engaged mine can die.
            if (unit.hp <= 0 && super.state != 5 && super.state != 3 && super.state != 4) {
                unit.active = false;
                // A destroyed mine always reports an enemy destroyed, with no hostile check.
                mission.onEnemyDestroyed();
                super.state = 3;
                stateTimer = 0;
                if (deathExplosion != null) {
                    deathExplosion.restartAt(startPosition.x, startPosition.y, startPosition.z);
                }
            }
        }

        switch (super.state) {
            // State 999 follows detonation: it waits for the shared explosion, then ends in state
            // 4 with hp at 0.
            case 999:
                if (explosions != null) {
                    if (explosions.isFinished()) {
                        super.state = 4;
                        unit.setHp(0);
                    }
                } else {
                    super.state = 4;
                    unit.setHp(0);
                }
                break;
            case 0:
                super.state = 5;
                break;
            case 3:
                // The death explosion plays until more than 2000 of elapsed time has built up,
                // then the mine reaches state 4.
                if (deathExplosion != null) {
                    deathExplosion.update(_elapsed);
                }
                stateTimer += _elapsed;
                if (stateTimer > 2000) {
                    super.state = 4;
                    unit.setHp(0);
                }
                break;
            case 1:
                // Detonate a while after engaging
                stateTimer += _elapsed;
                if (stateTimer > 2000) {
                    // Damage needs the target within 3000 on each axis;
                    // target must be non-null.
                    if (aimVector.x < 3000.0F && aimVector.x > -3000.0F && aimVector.y < 3000.0F && aimVector.y > -3000.0F && aimVector.z < 3000.0F && aimVector.z > -3000.0F) {
                        target.drainEnergy(25);
                    }
                    super.state = 999;
                    if (explosions != null) {
                        explosions.translate(startPosition.x, startPosition.y, startPosition.z);
                    }
                    unit.active = false;
                    // Going off reports onEnemyEscaped, not onEnemyDestroyed, and the mine goes
                    // inactive whether or not damage was dealt.
                    mission.onEnemyEscaped();
                }
                break;
            case 5:
                unit.setHp(unit.maxHp);
                break;
        }
    }

    public final void addToScene() {
        if (super.state == 4) {
            return;
        }
        // States 5, 0, 1 and 999 draw the model; state 3 shows only the death explosion through
        // its no-argument update, while update advances it by elapsed time.
        if (super.state == 5) {
            Game.renderQueue.attachNode(model);
        } else if (super.state != 3 && super.state != 4) {
            Game.renderQueue.attachNode(model);
        }
        if (super.state == 3 && deathExplosion != null) {
            deathExplosion.update();
        }
        if (super.state == 999 && explosions != null) {
            explosions.update(elapsed);
        }
    }

    public final boolean hitTest(int x, int y, int z) {
        return false;
    }
}
