public final class ShotDirector {
	private Mission mission;
	private int step;
	private boolean shotHeld;
	private static Vec3 scratch = new Vec3();

	public ShotDirector(Mission mission) {
		this.mission = mission;
		step = 0;
		shotHeld = false;
	}

	/**
	 * Steps the scripted camera sequence of the current mission.
	 * Returns true while a scripted shot holds the camera.
	 */
	public final boolean advance(int time, CameraPath path) {
		// The mission's story stage picks which script runs. Values with no case leave step
		// untouched, and the call just returns the current shotHeld flag.
		switch(mission.stage) {
		case 5:			
			// Each call moves step forward by at most one step, and only once that step's event
			// or unit condition holds. Until then the same case is checked again on every call.
			switch(step) {
			case 0:
				if(mission.enemies[0].unit.hp <
						mission.enemies[0].unit.maxHp / 2) {
					step++;
					shotHeld = true;
					path.setTarget(mission.enemies[0].model);
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(1000, 850, 3000));
					mission.enemies[0].setNeighbours(null);
					mission.enemies[0].makeDormant();
				}
				break;
			case 1:
				if(mission.events[4].completed) {
					step++;
					// The static scratch vector is reused rather than a new one being made per
					// call, so its contents are valid only until the next getPosition call.
					scratch = mission.enemies[0].model.getWorldPosition(scratch);
					// Places the second enemy 20000 units behind the first on z, so the camera
					// that follows it starts well away from the first enemy's position.
					mission.enemies[1].model.setPosition(scratch.x, scratch.y, scratch.z - 20000);
					mission.enemies[1].unit.copyStateFrom(mission.enemies[0].unit);
					mission.enemies[1].setVisible(true);
					path.setTarget(mission.enemies[1].model);
					path.setTargetOffset(new Vec3(0, 0, 5000));
					path.setAnchorOffset(new Vec3(1000, 1000, -3000));
				}
				break;
			case 2:
				if(mission.enemies[0].isDone()) {
					step++;
					path.setTarget(mission.enemies[1].model);
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(2000, 800, 200));
					path.lock();
				}
				break;
			case 3:
				if(mission.events[7].completed) {
					step++;
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(1000, 1000, 4000));
					path.setTarget(mission.player.model);
					mission.enemies[1].unit.setHp(0);
				}
				break;
			}
			break;
		case 6:			
			switch(step) {
			case 0:
				if(mission.events[1].triggered) {
					step++;
					// follow the first active enemy
					for(int index = 0; index < 3; index++) {
						if(mission.enemies[index].unit.active) {
							path.setTarget(mission.enemies[index].model);
							break;
						}
					}
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(1000, 800, -2000));
					// Marks the shot as held and locks the scene until event 1 completes in the
					// next step.
					shotHeld = true;
					mission.player.paused = true;
				}
				break;
			case 1:
				if(mission.events[1].completed) {
					step++;
					aimCamera(path, mission);
					// Releases the camera and unlocks the scene together, so neither is left set
					// after aimCamera takes over.
					shotHeld = false;
					mission.player.paused = false;
				}
				break;
			}
			break;
		case 8:			
			switch(step) {
			case 0:
				if(mission.events[0].triggered) {
					step++;
					for(int index = 0; index < 3; index++) {
						if(mission.enemies[index].unit.active) {
							path.setTarget(mission.enemies[index].model);
							break;
						}
					}
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(1000, 800, -2000));
					shotHeld = true;
					mission.player.paused = true;
				}
				break;
			case 1:
				if(mission.events[0].completed) {
					step++;
					aimCamera(path, mission);
					shotHeld = false;
					mission.player.paused = false;
				}
				break;
			case 2:
				if(mission.events[3].triggered) {
					step++;
					shotHeld = true;
					// This scans every ally and follows the first active one. An empty
					// array leaves the previous follow target in place.
					for(int index = 0; index < mission.allies.length;
							index++) {
						if(mission.allies[index].unit.active) {
							path.setTarget(mission.allies[index].model);
							break;
						}
					}
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(3000, 800, 10000));
					path.lock();
				}
				break;
			case 3:
				if(mission.events[4].completed) {
					step++;
					aimCamera(path, mission);
					shotHeld = false;
				}
				break;
			}
			break;
		case 11:
			switch(step) {
			case 0:
				// Runs on every call while waiting for event 0, so the board stays cleared and
				// route stays null until the shot begins.
				mission.player.clearRoute();
				mission.route = null;
				if(mission.events[0].triggered) {
					step++;
					shotHeld = true;
					path.setTarget(mission.player.model);
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(2000, 1000, 4000));
					path.lock();
				}
				break;
			case 1:
				if(mission.events[1].triggered) {
					step++;
					mission.player.paused = true;
					path.setTarget(mission.allies[0].model);
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(-4000, -1000, 1000));
					path.unlock();
				}
				break;
			case 2:
				if(mission.events[1].completed) {
					step++;
					mission.player.paused = false;
					shotHeld = false;
					aimCamera(path, mission);
					// Works on a copy so that finishPoint(0) does not change secondaryRoute itself.
					// The same copy is shared by player.route and route.
					Path route = mission.secondaryRoute.copy();
					route.finishPoint(0);
					mission.player.route = route;
					mission.route = route;
				}
				break;
			case 3:
				if(mission.events[4].triggered) {
					step++;
					// Starts at 1 so that ally 0 keeps its controller. It is the one
					// followed in the next stages.
					for(int index = 1; index < mission.allies.length;
							index++) {
						mission.allies[index].setRoute(null);
					}
				}
				break;
			case 4:
				if(mission.events[6].triggered) {
					step++;
					shotHeld = true;
					mission.enemies[25].setNeighbours(null);
					path.setTarget(mission.allies[0].model);
					path.setTargetOffset(new Vec3(0, 0, 5000));
					path.setAnchorOffset(new Vec3(1000, 1000, -3000));
				}
				break;
			case 5:
				if(mission.events[6].completed) {
					step++;
					path.lock();
					mission.allies[0].unit.setHp(1);
				}
				break;
			case 6:
				if(mission.events[7].completed) {
					step++;
					// Enemy 25 takes over the unit state of ally 0 before the camera
					// switches to it, so the handover keeps the same hit points.
					mission.enemies[25].unit.copyStateFrom(
						mission.allies[0].unit);
					path.setTarget(mission.enemies[25].model);
					path.setTargetOffset(new Vec3(0, 0, 5000));
					path.setAnchorOffset(new Vec3(1000, 1500, -3000));
					path.unlock();
				}
				break;
			case 7:
				if(mission.events[9].triggered) {
					step++;
					path.lock();
				}
				break;
			case 8:
				if(mission.events[11].completed) {
					step++;
					path.setTarget(mission.player.model);
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(1000, 1000, 4000));
					path.unlock();
				} else if(mission.events[11].triggered) {
					((AnimatedModel)mission.enemies[25].model).advanceAnimation(time);
				}
				break;
			case 9:
				// Final step: it never advances, and it sets enemy 25's hit points to 0 on every
				// call from here on.
				mission.enemies[25].unit.setHp(0);
				break;
			}
			break;
		case 12:
			switch(step) {
			case 0:
				// Kept null on every call until event 1 fires, then replaced by the route copy.
				mission.route = null;
				if(mission.events[1].triggered) {
					Path route = mission.secondaryRoute.copy();
					mission.player.route = route;
					mission.route = route;
					step++;
					// Enemy 6 is moved to the first point of the original route, not to the copy.
					Waypoint point = mission.secondaryRoute.getPoint(0);
					mission.enemies[6].model.setPosition(point.posX,
						point.posY, point.posZ);
				}
				break;
			case 1:
				if(mission.events[4].triggered) {
					step++;
					shotHeld = true;
					path.setTarget(mission.enemies[6].model);
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(-3000, 2000, 2000));
					for(int index = 0; index < mission.allies.length;
							index++) {
						mission.allies[index].makeDormant();
					}
				}
				break;
			case 2:
				if(mission.events[5].triggered) {
					step++;
					path.setTarget(mission.player.model);
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(3000, 2000, 3000));
				}
				break;
			case 3:
				if(mission.events[5].completed) {
					// Clears shotHeld before aimCamera, so this call already reports the shot as
					// released.
					shotHeld = false;
					aimCamera(path, mission);
					step++;
				}
				break;
			case 4:
				if(mission.events[7].triggered) {
					step++;
					shotHeld = true;
					path.setTarget(mission.player.model);
					path.setTargetOffset(new Vec3(0, 0, 0));
					path.setAnchorOffset(new Vec3(2000, -1000, 10000));
				}
				break;
			case 5:
				if(mission.events[7].completed) {
					step++;
					path.lock();
				}
				break;
			case 6:
				if(mission.events[9].triggered) {
					step++;
					path.setAnchorOffset(new Vec3(-400, 300, 6000));
				}
				break;
			case 7:
				if(mission.events[10].triggered) {
					step++;
					path.setAnchorOffset(new Vec3(1000, -1000, 1000));
					path.unlock();
				}
				break;
			}
			break;
		}
		return shotHeld;
	}

	/** Puts the camera back behind the scene's focus model. */
	public static final void aimCamera(CameraPath path, Mission mission) {
		path.setTarget(mission.player.model);
		path.setTargetOffset(new Vec3(0, 650, 0));
		path.setAnchorOffset(new Vec3(0, 850, -2500));
		path.unlock();
	}

	/**
	 * This changes only the offsets and keeps the current follow target, and it does not call
	 * start() or snap().
	 */
	public static final void frontShot(CameraPath path) {
		path.setTargetOffset(new Vec3(0, 300, 0));
		path.setAnchorOffset(new Vec3(0, 300, 3000));
	}

	public static final void panRight(CameraPath path) {
		path.setTargetOffset(new Vec3(0, 500, 0));
		path.setAnchorOffset(new Vec3(3000, 500, 0));
	}

	public static final void panLeft(CameraPath path) {
		path.setTargetOffset(new Vec3(0, 500, 0));
		path.setAnchorOffset(new Vec3(-3000, 500, 0));
	}
}
