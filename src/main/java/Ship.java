public final class Ship
		extends SpaceObject {

	private Trail tint;
	private Vec3 position2;
	private Vec3 targetPosition;
	private boolean aggressive;
	private Vec3 aimPosition;
	public int fireChance;
	public int aimThreshold;
	private Vec3 delta;
	private FixedPose orientation;
	private int targetIndex;
	private int idleTimer;
	private int stateTimer;
	private int stateDuration;
	private int flashTimer;
	private Unit target;
	private boolean hasAimTarget;
	private long elapsed;
	private boolean cameraLocked;
	public Body[] turrets;
	public boolean targetLocked;

	public Ship(
			int unitId,
			final boolean hostile,
			final Unit point, final Model3D anchor,
			final int rotation,
			final int extent,
			final int size) {
		super(unitId, hostile, point, anchor, rotation, extent, size);

		this.aimThreshold = 500;
		this.fireChance = 25;
		this.position2 = new Vec3();
		this.targetPosition = new Vec3();
		this.aimPosition = new Vec3();
		this.delta = new Vec3();
		this.orientation = new FixedPose();
		this.aggressive = false;

		switch (unitId) {
		case 20:
		case 6:
		case 19:
		case 5:
		case 17:
			break;

		default: {
			boolean red = hostile;
			if (
					unitId == 10 &&
					GameState.getSelectedIndex() == 5) {
				red = false;
			}

			// Red if hostile, else green, except unit 10 while selection 5 is active, which always
			// gets green.
			tint = new Trail(
					red ?
							0xFFFF0000 :
							0xFF00FF00);
			// Only ships with a trail that are created hostile can switch to evasive flight.
			if (hostile) {
				aggressive = true;
			}
		}
		break;
		}

		this.targetPosition.set(rotation, extent, size);

		this.cameraLocked = false;
	}

	public final void dispose() {
		super.dispose();

		if (tint != null) {
			tint.dispose();
		}

		target = null;
		tint = null;
		turrets = null;
		position2 = null;
		targetPosition = null;
		aimPosition = null;
		delta = null;
	}

	public final void tick() {
		super.tick();

		// Resets the ship to its current place; state 5 survives so a returning ship keeps
		// returning.
		this.targetPosition.set(x, y, z);
		this.position2.set(targetPosition);
		
		this.cameraLocked = false;
		this.targetLocked = false;
		this.targetIndex = 0;
		this.target = null;
		this.hasAimTarget = false;
		this.idleTimer = 0;
		this.stateTimer = 0;
		this.stateDuration = 0;
		this.flashTimer = 0;
		this.elapsed = 0;
		if (state != 5) {
			state = 0;
		}

		this.position.set(0, 0, 0);
		this.aimPosition.set(0, 0, 0);
		this.delta.set(0, 0, 0);
	}

	public final void setTint(
			final int argb) {
		// Only green, red and yellow create a trail; other values keep the current one.
		if (
				argb == 0xFF00FF00 ||
				argb == 0xFFFF0000 ||
				argb == 0xFFFFFF00) {
			clearTint();
			tint = new Trail(argb);
		}
	}

	public final void setPosition(
			final int x,
			final int y,
			final int z) {
		this.x = x;
		this.y = y;
		this.z = z;

		model.translateLocal(x, y, z);
		// Moving the ship also moves the trail's start point, so no segment is drawn across the
		// jump.
		targetPosition.set(x, y, z);
	}

	public final void lockCamera() {
		cameraLocked = true;
	}

	public final void clearTint() {
		if (tint != null) {
			tint.dispose();
		}
		tint = null;
	}

	/**
	 * Runs once per frame. State 4 means finished, so nothing moves, steers or fires; state 3
	 * keeps running only so the explosion can be waited on.
	 */
	public final void update(
			final long elapsed) {
		if (state == 4) {
			return;
		}

		stateTimer += elapsed;
		idleTimer += elapsed;
		this.elapsed = elapsed;
		position2 = model.getLocalAxis(position2);

		if (tint != null) {
			flashTimer += elapsed;
			// extend the trail every 150 ms
			if (flashTimer > 150) {
				tint.setSegment(position2, targetPosition);
				targetPosition.set(position2);

				flashTimer = 0;
			}
		}

		unit.pose = model.localTransform;

		if (
				state != 4 &&
				state != 3) {
			unit.tick(elapsed);

			Unit[] sites;
			if (
					(sites = unit.neighbours) != null &&
					tint != null) {
				// keep the current target only while it stays active
				if (this.targetLocked == false) {
					targetIndex = -1;
				} else {
					if (targetIndex >= 0) {
						if (sites[targetIndex].active == false) {
							targetLocked = false;
						}
					}
				}
				target = null;

				// pick a new target every 5 seconds
				if (idleTimer > 5000) {
					idleTimer = 0;
					boolean specialChance = false;
					if (Game.random.nextInt(100) < 30) {
						specialChance = true;
					}
					if (specialChance && sites.length > 1) {
						this.targetLocked = false;

						// up to five random picks of an active unit in range
						for (int r = 0; r < 5; r ++) {
							if (!this.targetLocked) {
								targetIndex =
										Game.random.nextInt(sites.length);

								if (sites[targetIndex].active) {
									position = sites[targetIndex].getPosition(position);

									// Range is a box of 50000 on each axis, not a distance, so
									// diagonal units count as in range a bit further out.
									if (
											(position2.x - position.x) < 50000 &&
											(position2.x - position.x) > -50000 &&
											(position2.y - position.y) < 50000 &&
											(position2.y - position.y) > -50000 &&
											(position2.z - position.z) < 50000 &&
											(position2.z - position.z) > -50000) {
										this.targetLocked = true;
									}
								}
							}
						}

						// All five picks missed, so fall back to the first unit.
						if (this.targetLocked == false) {
							targetIndex = 0;
						}
					} else {
						targetIndex = 0;
					}

					// drop the target if it is inactive or out of range
					if (sites[targetIndex].active) {
						position = sites[targetIndex].getPosition(position);

						if (
								(position2.x - position.x) < 50000 &&
								(position2.x - position.x) > -50000 &&
								(position2.y - position.y) < 50000 &&
								(position2.y - position.y) > -50000 &&
								(position2.z - position.z) < 50000 &&
								(position2.z - position.z) > -50000) {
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
					if (targetLocked == false) {
						nextTarget:
							for (int r = 0; r < sites.length; r++) {
								if (sites[r].active) {
									position = sites[r].getPosition(position);

									if (
											(position2.x - position.x) < 50000 &&
											(position2.x - position.x) > -50000 &&
											(position2.y - position.y) < 50000 &&
											(position2.y - position.y) > -50000 &&
											(position2.z - position.z) < 50000 &&
											(position2.z - position.z) > -50000) {
										targetIndex = r;

										break nextTarget;
									}
								}
							}
					}
				}

				hasAimTarget = false;

				// no unit in range: aim at the tracker's point if there is one
				if (targetIndex == -1 && route != null) {
					if (route.current() != null && unit.active) {
						route.tryCapture(
								unit.pose.getPositionX(),
								unit.pose.getPositionY(),
								unit.pose.getPositionZ());
						if (route.current() != null) {
							aimPosition.x = route.current().x;
							aimPosition.y = route.current().y;
							aimPosition.z = route.current().z;
							hasAimTarget = true;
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
						hasAimTarget = true;
					}
				} else {
					// No units and no tracker: state 5 sends the ship back to the battle's effect
					// point.
					state = 5;
				}
			}
		}

		delta.x = (aimPosition.x - position2.x);
		delta.y = (aimPosition.y - position2.y);
		delta.z = (aimPosition.z - position2.z);

		// head back to the battle's effect point and activate once close enough
		if (!hostile &&
				state == 5) {
			position = mission.player.unit.getPosition(position);
			delta.x = position.x - position2.x;
			delta.y = position.y - position2.y;
			delta.z = position.z - position2.z;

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

		if (turrets != null) {
			for (int r = 0; r < turrets.length; r++) {
				turrets[r].setPosition(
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
						position2.x,
						position2.y,
						position2.z);
			}
		}

		switch (state) {
			// The first frame only moves to state 1; the ship does not move on that frame.
			case 0: {
				state = 1;
			}
			return;

			case 1: {
				if (target != null) {
					if (typeId == 18) {
						if (delta.x < 8000 &&
								delta.x > -8000 &&
								delta.y < 8000 &&
								delta.y > -8000 &&
								delta.z < 8000 &&
								delta.z > -8000) {
							velocity.set(delta);
							velocity.normalize();

							velocity = model.getTransformRef(orientation).inverseRotateInto(
									delta, velocity);
							velocity.y = -velocity.y;
							velocity.z = -velocity.z;

							if (
									velocity.x < 100 &&
									velocity.x > -100 &&
									velocity.y < 100 &&
									velocity.y > -100) {
								model.scaleLocal(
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
							model.scaleLocal(0, (int) (elapsed / turnDivisor), (int) (elapsed / turnDivisor));
						}
					}
				}

				// randomly switch to evasive flight
				if (aggressive) {
					if (stateTimer > 5000) {
						// Only ships created hostile roll every 5 seconds; a fireChance of 25 gives
						// a 25% chance of 5 to 8 seconds of evasive flight.
						if (Game.random.nextInt(100) < fireChance) {
							state = 2;
							stateDuration = Game.random.nextInt(3000) + 5000;
						}

						stateTimer = 0;
					}
				}

				// Normalizing before the rotation keeps the aim test and the 100 dead zone
				// independent of distance.
				delta.normalize();

				// direction to the aim point in the ship's own frame
				velocity.set(delta);
				delta = model.getTransformRef(orientation).inverseRotateInto(velocity, delta);
				delta.y = -delta.y;

				// fire
				if (
						hasAimTarget == false &&
						target != null &&
						delta.x < aimThreshold &&
						delta.x > -aimThreshold &&
						delta.y < aimThreshold &&
						delta.y > -aimThreshold &&
						(aimPosition.x - position2.x) < 30000 &&
						(aimPosition.x - position2.x) > -30000 &&
						(aimPosition.y - position2.y) < 30000 &&
						(aimPosition.y - position2.y) > -30000 &&
						(aimPosition.z - position2.z) < 30000 &&
						(aimPosition.z - position2.z) > -30000 &&
						target.active) {
					unit.fireSlot(0, elapsed, false);
				}

				// Steer the Ship
				int dy = 0;
				int y1 = 0;
				int y = (int) (elapsed / turnDivisor);

				if (delta.x > 100) {
					y1 = y;
				} else if (delta.x < -100) {
					y1 = -y;
				}
				if (delta.y > 100) {
					dy = y;
				} else if (delta.y < -100) {
					dy = -y;
				}

				// A locked camera stops steering but not forward movement.
				if (cameraLocked == false) {
					model.scaleLocal(
							dy,
							y1,
							y1 / 2);
				}

				model.setScaleLevel((int) (elapsed * this.speedFactor));
			}
			return;

			case 2: {
				// stateTimer was already advanced at the top of update, so here it moves by twice
				// elapsed per frame.
				stateTimer += elapsed;
				if (stateTimer > stateDuration) {
					state = 1;
					stateTimer = 0;
				}

				// Evasive flight spins and moves at a fixed rate of elapsed / 3 and elapsed * 3,
				// ignoring turnDivisor and speedFactor.
				model.scaleLocal(0, 0, (int) (elapsed / 3));
				model.setScaleLevel((int) (elapsed * 3));

				if (target != null &&
						delta.x < 4000 &&
						delta.x > -4000 &&
						delta.y < 4000 &&
						delta.y > -4000 &&
						delta.z < 4000 &&
						delta.z > -4000) {
					model.scaleLocal(0, (int) elapsed / 3, (int) elapsed / 3);
					return;
				}
			}
			break;

			// wait for the explosion to finish
			case 3: {
				// With no explosion there is nothing to wait for, so the ship ends at once.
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

			if (tint != null) {
				tint.addToScene();
			}
		}

		// While exploding, the body is still drawn when the explosion has more than one part.
		if (
				(state == 3 &&
				explosions.explosions.length >1)) {
			super.addToScene();
		}

		if (state == 3) {
			if (explosions != null) {
				explosions.update(elapsed);
			}
		}
	}

	/**
	 * Only turrets can be hit; the hull itself never registers, and nothing is hit once the ship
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

		if (turrets != null) {
			for (int index = 0; index < turrets.length; index++) {
				if (turrets[index].containsPoint(x, y, z)) {
					return true;
				}
			}
		}

		return false;
	}
}
