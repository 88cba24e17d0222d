/**
 * Flies one ship in the scene as a small state machine driven by update: 0 settles into 1 (chase,
 * fire and steer), 1 may roll into 2 (evasive spin), a ship at zero hit points goes to 3
 * (explosion) and then to 4 (finished and inert), and 5 returns to the player or rejoins. Each
 * update works out an aim point: an active neighbour unit within 50000 on each axis, the route's
 * current point, or a fallback neighbour. It then turns the model toward that point, fires, moves
 * forward and keeps the trail and hitboxes on the unit's pose. tick resets all targeting and
 * timers, and addToScene draws the ship and advances its explosion.
 */
public final class Ship
		extends SpaceObject {

	/**
	 * Stays null for the five trailless type ids and after removeTrail or dispose; a ship without
	 * a trail never targets neighbour units and only follows its route.
	 */
	private Trail trail;
	private Vec3 ownPosition;
	/**
	 * World point where the next trail segment starts; it is moved forward each time a segment is
	 * laid.
	 */
	private Vec3 lastTrailPoint;
	private boolean canEvade;
	/**
	 * World point the ship steers toward; tick resets it to the origin.
	 */
	private Vec3 aimPosition;
	/**
	 * Percent chance, out of 100, of switching to evasive flight at each 5000-tick roll in state
	 * 1.
	 */
	public int evadeChance;
	/**
	 * Bound on the x and y components of the normalized aim direction after it is rotated into the
	 * ship's frame; firing needs both inside it.
	 */
	public int aimThreshold;
	/**
	 * Scratch vector: in state 1 it first holds the world offset to the aim point, then the
	 * rotated unit direction.
	 */
	private Vec3 delta;
	private FixedPose orientation;
	/**
	 * Index into the unit's neighbours, or -1 when no unit in range was found.
	 */
	private int targetIndex;
	private int retargetTimer;
	private int stateTimer;
	private int stateDuration;
	private int trailTimer;
	private Unit target;
	/**
	 * Set while steering at a route point; it blocks firing.
	 */
	private boolean aimingAtRoute;
	private long elapsed;
	private boolean headingLocked;
	/**
	 * The only shapes hitTest checks; every entry is moved to the unit's position on each update.
	 */
	public Body[] hitboxes;
	public boolean targetLocked;

	public Ship(
			int typeId,
			final boolean hostile,
			final Unit unit, final Model3D model,
			final int x,
			final int y,
			final int z) {
		super(typeId, hostile, unit, model, x, y, z);

		this.aimThreshold = 500;
		this.evadeChance = 25;
		this.ownPosition = new Vec3();
		this.lastTrailPoint = new Vec3();
		this.aimPosition = new Vec3();
		this.delta = new Vec3();
		this.orientation = new FixedPose();
		this.canEvade = false;

		// The five listed type ids keep a null trail and canEvade false.
		switch (typeId) {
		case 20:
		case 6:
		case 19:
		case 5:
		case 17:
			break;

		default: {
			boolean red = hostile;
			if (
					typeId == 10 &&
					GameState.getCampaignStep() == 5) {
				red = false;
			}

			// Red if hostile, else green, except unit 10 while selection 5 is active, which always
			// gets green.
			trail = new Trail(
					red ?
							0xFFFF0000 :
							0xFF00FF00);
			// Only ships with a trail that are created hostile can switch to evasive flight.
			if (hostile) {
				canEvade = true;
			}
		}
		break;
		}

		// Seeds the trail so that its first segment starts at the spawn point.
		this.lastTrailPoint.set(x, y, z);

		this.headingLocked = false;
	}

	/**
	 * Nulls the scratch vectors, so tick, update and setPosition must not run after this.
	 */
	public final void dispose() {
		super.dispose();

		if (trail != null) {
			trail.dispose();
		}

		target = null;
		trail = null;
		hitboxes = null;
		ownPosition = null;
		lastTrailPoint = null;
		aimPosition = null;
		delta = null;
	}

	/**
	 * The next update moves state 0 to 1, while state 5 is kept so a returning ship stays on its
	 * way.
	 */
	public final void tick() {
		super.tick();

		this.lastTrailPoint.set(x, y, z);
		this.ownPosition.set(lastTrailPoint);
		
		this.headingLocked = false;
		this.targetLocked = false;
		this.targetIndex = 0;
		this.target = null;
		this.aimingAtRoute = false;
		this.retargetTimer = 0;
		this.stateTimer = 0;
		this.stateDuration = 0;
		this.trailTimer = 0;
		this.elapsed = 0;
		if (state != 5) {
			state = 0;
		}

		this.position.set(0, 0, 0);
		this.aimPosition.set(0, 0, 0);
		this.delta.set(0, 0, 0);
	}

	/**
	 * Any other colour is ignored and the current trail is left unchanged; a trailless ship given
	 * one of these three colours gains a trail, and with it neighbour targeting.
	 */
	public final void setTrailColor(
			final int argb) {
		if (
				argb == 0xFF00FF00 ||
				argb == 0xFFFF0000 ||
				argb == 0xFFFFFF00) {
			removeTrail();
			trail = new Trail(argb);
		}
	}

	public final void setPosition(
			final int x,
			final int y,
			final int z) {
		this.x = x;
		this.y = y;
		this.z = z;

		model.setPosition(x, y, z);
		// Moving the trail anchor too keeps the next segment from stretching back to the old spot.
		lastTrailPoint.set(x, y, z);
	}

	public final void lockHeading() {
		headingLocked = true;
	}

	public final void removeTrail() {
		if (trail != null) {
			trail.dispose();
		}
		trail = null;
	}

	public final void update(
			final long elapsed) {
		// A finished ship ignores every call.
		if (state == 4) {
			return;
		}

		stateTimer += elapsed;
		retargetTimer += elapsed;
		this.elapsed = elapsed;
		ownPosition = model.getLocalPosition(ownPosition);

		if (trail != null) {
			trailTimer += elapsed;
			// extend the trail every 150 ms
			if (trailTimer > 150) {
				trail.setSegment(ownPosition, lastTrailPoint);
				lastTrailPoint.set(ownPosition);

				trailTimer = 0;
			}
		}

		// The unit shares the model's transform, so the hitboxes and route capture below read the
		// model's current pose.
		unit.pose = model.localTransform;

		if (
				state != 4 &&
				state != 3) {
			unit.tick(elapsed);

			Unit[] neighbours;
			if (
					(neighbours = unit.neighbours) != null &&
					trail != null) {
				// keep the current target only while it stays active
				if (this.targetLocked == false) {
					// Without a lock the target is chosen afresh on each call; with a lock the
					// index is kept until that neighbour goes inactive.
					targetIndex = -1;
				} else {
					if (targetIndex >= 0) {
						if (neighbours[targetIndex].active == false) {
							targetLocked = false;
						}
					}
				}
				target = null;

				// pick a new target every 5 seconds
				if (retargetTimer > 5000) {
					retargetTimer = 0;
					boolean specialChance = false;
					if (Game.random.nextInt(100) < 30) {
						specialChance = true;
					}
					if (specialChance && neighbours.length > 1) {
						this.targetLocked = false;

						// up to five random picks of an active unit in range
						for (int r = 0; r < 5; r ++) {
							if (!this.targetLocked) {
								targetIndex =
										Game.random.nextInt(neighbours.length);

								if (neighbours[targetIndex].active) {
									position = neighbours[targetIndex].getPosition(position);

									if (
											(ownPosition.x - position.x) < 50000 &&
											(ownPosition.x - position.x) > -50000 &&
											(ownPosition.y - position.y) < 50000 &&
											(ownPosition.y - position.y) > -50000 &&
											(ownPosition.z - position.z) < 50000 &&
											(ownPosition.z - position.z) > -50000) {
										this.targetLocked = true;
									}
								}
							}
						}

						if (this.targetLocked == false) {
							targetIndex = 0;
						}
					} else {
						targetIndex = 0;
					}

					// drop the target if it is inactive or out of range
					if (neighbours[targetIndex].active) {
						position = neighbours[targetIndex].getPosition(position);

						if (
								(ownPosition.x - position.x) < 50000 &&
								(ownPosition.x - position.x) > -50000 &&
								(ownPosition.y - position.y) < 50000 &&
								(ownPosition.y - position.y) > -50000 &&
								(ownPosition.z - position.z) < 50000 &&
								(ownPosition.z - position.z) > -50000) {
							targetIndex = targetIndex;
						} else {
							targetIndex = -1;
						}
					} else {
						targetIndex = -1;
					}
				}
				// otherwise take the first active unit in range
				else {
					// Outside a retarget roll, an unlocked ship takes the lowest index that is
					// active and within 50000 on each axis.
					if (targetLocked == false) {
						nextTarget:
							for (int r = 0; r < neighbours.length; r++) {
								if (neighbours[r].active) {
									position = neighbours[r].getPosition(position);

									if (
											(ownPosition.x - position.x) < 50000 &&
											(ownPosition.x - position.x) > -50000 &&
											(ownPosition.y - position.y) < 50000 &&
											(ownPosition.y - position.y) > -50000 &&
											(ownPosition.z - position.z) < 50000 &&
											(ownPosition.z - position.z) > -50000) {
										targetIndex = r;

										break nextTarget;
									}
								}
							}
					}
				}

				aimingAtRoute = false;

				// no unit in range: aim at the route's point if there is one
				if (targetIndex == -1 && route != null) {
					// Route exhausted or unit inactive: the ship falls back to neighbour 0,
					// whether or not it is active or in range.
					if (route.current() != null && unit.active) {
						route.tryCapture(
								unit.pose.getPositionX(),
								unit.pose.getPositionY(),
								unit.pose.getPositionZ());
						if (route.current() != null) {
							aimPosition.x = route.current().x;
							aimPosition.y = route.current().y;
							aimPosition.z = route.current().z;
							aimingAtRoute = true;
						}
					} else {
						targetIndex = 0;
						target = unit.getNeighbour(targetIndex);

						position = target.getPosition(
								position);
						aimPosition.x = position.x;
						aimPosition.y = position.y;
						aimPosition.z = position.z;
					}
				}
				else {
					// Reached with -1 only when there is no route, so such a ship still chases
					// neighbour 0; the 30000 range and target.active checks below stop it firing.
					if (targetIndex < 0) {
						targetIndex = 0;
					}

					target = unit.getNeighbour(targetIndex);
					position = target.getPosition(
							position);
					aimPosition.x = position.x;
					aimPosition.y = position.y;
					aimPosition.z = position.z;
				}
			}
			else {
				if (route != null) {
					route.tryCapture(
							unit.pose.getPositionX(),
							unit.pose.getPositionY(),
							unit.pose.getPositionZ());
					if (route.current() != null) {
						aimPosition.x = route.current().x;
						aimPosition.y = route.current().y;
						aimPosition.z = route.current().z;
						aimingAtRoute = true;
					}
				} else {
					// No units and no route: state 5 sends the ship back to the player.
					state = 5;
				}
			}
		}

		delta.x = (aimPosition.x - ownPosition.x);
		delta.y = (aimPosition.y - ownPosition.y);
		delta.z = (aimPosition.z - ownPosition.z);

		// head back to the player and activate once close enough
		if (!hostile &&
				state == 5) {
			position = mission.player.unit.getPosition(position);
			delta.x = position.x - ownPosition.x;
			delta.y = position.y - ownPosition.y;
			delta.z = position.z - ownPosition.z;

			if (delta.x < 10000 &&
					delta.x > -10000 &&
					delta.y < 10000 &&
					delta.y > -10000 &&
					delta.z < 10000 &&
					delta.z > -10000) {
				state = 1;
				unit.active = true;
			}
		}

		if (hitboxes != null) {
			for (int r = 0; r < hitboxes.length; r++) {
				hitboxes[r].setPosition(
						unit.pose.getPositionX(),
						unit.pose.getPositionY(),
						unit.pose.getPositionZ());
			}
		}

		// destroyed
		if (unit.hp <= 0 &&
				state != 3 &&
				state != 4) {
			unit.active = false;

			if (hostile) {
				mission.onEnemyDestroyed();
			} else {
				mission.onAllyDestroyed();
			}

			state = 3;

			if (explosions != null) {
				explosions.translate(
						ownPosition.x,
						ownPosition.y,
						ownPosition.z);
			}
		}

		switch (state) {
			case 0: {
				state = 1;
			}
			return;

			case 1: {
				if (target != null) {
					// Type 18 rolls only when within 8000 and nearly head-on after rotating into
					// its frame; other types roll whenever within 4000.
					if (typeId == 18) {
						if (delta.x < 8000 &&
								delta.x > -8000 &&
								delta.y < 8000 &&
								delta.y > -8000 &&
								delta.z < 8000 &&
								delta.z > -8000) {
							velocity.set(delta);
							velocity.normalize();

							velocity = model.getInverseTransform(orientation).inverseRotateInto(
									delta, velocity);
							velocity.y = -velocity.y;
							velocity.z = -velocity.z;

							if (
									velocity.x < 100 &&
									velocity.x > -100 &&
									velocity.y < 100 &&
									velocity.y > -100) {
								model.addAngles(
										0,
										(int) (elapsed / turnDivisor),
										(int) (elapsed / turnDivisor));
							}
						}
					}
					else {
						if (delta.x < 4000 &&
								delta.x > -4000 &&
								delta.y < 4000 &&
								delta.y > -4000 &&
								delta.z < 4000 &&
								delta.z > -4000) {
							model.addAngles(0, (int) (elapsed / turnDivisor), (int) (elapsed / turnDivisor));
						}
					}
				}

				// randomly switch to evasive flight
				if (canEvade) {
					if (stateTimer > 5000) {
						// Only ships created hostile roll every 5 seconds; an evadeChance of 25 gives
						// a 25% chance of 5 to 8 seconds of evasive flight.
						if (Game.random.nextInt(100) < evadeChance) {
							state = 2;
							stateDuration = Game.random.nextInt(3000) + 5000;
						}

						stateTimer = 0;
					}
				}

				// The offset is normalized before rotation, so aimThreshold bounds the direction,
				// not the distance.
				delta.normalize();

				// direction to the aim point in the ship's own frame
				velocity.set(delta);
				delta = model.getInverseTransform(orientation).inverseRotateInto(velocity, delta);
				delta.y = -delta.y;

				// fire
				if (
						aimingAtRoute == false &&
						target != null &&
						delta.x < aimThreshold &&
						delta.x > -aimThreshold &&
						delta.y < aimThreshold &&
						delta.y > -aimThreshold &&
						(aimPosition.x - ownPosition.x) < 30000 &&
						(aimPosition.x - ownPosition.x) > -30000 &&
						(aimPosition.y - ownPosition.y) < 30000 &&
						(aimPosition.y - ownPosition.y) > -30000 &&
						(aimPosition.z - ownPosition.z) < 30000 &&
						(aimPosition.z - ownPosition.z) > -30000 &&
						target.active) {
					unit.fireSlot(0, elapsed, false);
				}

				// Steer the Ship
				int dy = 0;
				int dx = 0;
				// Turn step per call; for example elapsed 40 with turnDivisor 4 gives 10, so
				// delta.x 300 yaws by 10 and rolls by 5, while components within 100 of zero give
				// no turn.
				int y = (int) (elapsed / turnDivisor);

				if (delta.x > 100) {
					dx = y;
				} else if (delta.x < -100) {
					dx = -y;
				}
				if (delta.y > 100) {
					dy = y;
				} else if (delta.y < -100) {
					dy = -y;
				}

				// A locked heading stops steering but not forward movement.
				if (headingLocked == false) {
					model.addAngles(
							dy,
							dx,
							dx / 2);
				}

				model.moveAlongAxis((int) (elapsed * this.speedFactor));
			}
			return;

			case 2: {
				// stateTimer is also advanced at the top of update, so it grows by twice elapsed
				// per call here; a stateDuration of 5000 ends after about 2500 elapsed.
				stateTimer += elapsed;
				if (stateTimer > stateDuration) {
					state = 1;
					stateTimer = 0;
				}

				// Evasive flight spins and moves at a fixed rate of elapsed / 3 and elapsed * 3,
				// ignoring turnDivisor and speedFactor.
				model.addAngles(0, 0, (int) (elapsed / 3));
				model.moveAlongAxis((int) (elapsed * 3));

				if (target != null &&
						delta.x < 4000 &&
						delta.x > -4000 &&
						delta.y < 4000 &&
						delta.y > -4000 &&
						delta.z < 4000 &&
						delta.z > -4000) {
					// Here delta is still the world offset, because this state does not rotate it.
					model.addAngles(0, (int) elapsed / 3, (int) elapsed / 3);
					return;
				}
			}
			break;

			// wait for the explosion to finish
			case 3: {
				// Without explosions the ship goes straight to state 4.
				if (explosions != null) {
					if (explosions.isFinished()) {
						state = 4;
						return;
					}
					break;
				}
				state = 4;
			}
			break;

			case 5: {
				// Hostile ships in state 5 rejoin once within 50000 on each axis of their aim
				// point.
				if (hostile &&
						delta.x < 50000 &&
						delta.x > -50000 &&
						delta.y < 50000 &&
						delta.y > -50000 &&
						delta.z < 50000 &&
						delta.z > -50000) {
					state = 1;
					unit.active = true;
					return;
				}
			}
			break;

			default:
				break;
		}
	}

	public final void addToScene() {
		if (
				state != 4 &&
				state != 3) {
			super.addToScene();

			if (trail != null) {
				trail.addToScene();
			}
		}

		// While exploding, the hull is drawn only when there is more than one explosion.
		if (
				(state == 3 &&
				explosions.explosions.length >1)) {
			super.addToScene();
		}

		if (state == 3) {
			if (explosions != null) {
				// The explosion advances by the elapsed value stored by the last update, so it
				// moves only while addToScene keeps being called.
				explosions.update(elapsed);
			}
		}
	}

	/**
	 * Only hitboxes can be hit; the hull itself never registers, and nothing is hit once the ship
	 * is exploding or finished.
	 */
	public final boolean hitTest(
			final int x,
			final int y,
			final int z) {
		if (
				(state == 4 ||
				state == 3)) {
			return false;
		}

		if (hitboxes != null) {
			for (int index = 0; index < hitboxes.length; index++) {
				if (hitboxes[index].containsPoint(x, y, z)) {
					return true;
				}
			}
		}

		return false;
	}
}
