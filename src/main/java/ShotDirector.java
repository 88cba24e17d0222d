public final class ShotDirector {
	private Mission director;
	private int stage;
	private boolean finished;
	private static Vec3 scratch = new Vec3();

	public ShotDirector(Mission mission) {
		director = mission;
		stage = 0;
		finished = false;
		return;
	}

	/**
	 * Steps the scripted camera sequence of the current mission.
	 * Returns true while a scripted shot holds the camera.
	 */
	public final boolean advance(int time, CameraPath path) {
		// The mission's difficulty value picks which script runs. Values with no case leave stage
		// untouched, and the call just returns the current finished flag.
		switch(director.difficulty) {
		case 5:			
			// Each call moves stage forward by at most one step, and only once that step's event
			// or sprite condition holds. Until then the same case is checked again on every call.
			switch(stage) {
			case 0:
				if(director.enemies[0].sprite.hp <
						director.enemies[0].sprite.maxHp / 2) {
					stage++;
					finished = true;
					path.setTarget(director.enemies[0].model);
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(1000, 850, 3000));
					director.enemies[0].setSprites(null);
					director.enemies[0].explode();
				}
				break;
			case 1:
				if(director.events[4].completed) {
					stage++;
					// The static scratch vector is reused rather than a new one being made per
					// call, so its contents are valid only until the next getPosition call.
					scratch = director.enemies[0].model.getWorldAxis(scratch);
					// Places the second enemy 20000 units behind the first on z, so the camera
					// that follows it starts well away from the first enemy's position.
					director.enemies[1].model.translateLocal(scratch.x, scratch.y, scratch.z - 20000);
					director.enemies[1].sprite.copyStateFrom(director.enemies[0].sprite);
					director.enemies[1].setVisible(true);
					path.setTarget(director.enemies[1].model);
					path.addTargetOffset(new Vec3(0, 0, 5000));
					path.addAnchorOffset(new Vec3(1000, 1000, -3000));
				}
				break;
			case 2:
				if(director.enemies[0].isDone()) {
					stage++;
					path.setTarget(director.enemies[1].model);
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(2000, 800, 200));
					path.lock();
				}
				break;
			case 3:
				if(director.events[7].completed) {
					stage++;
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(1000, 1000, 4000));
					path.setTarget(director.player.scene);
					director.enemies[1].sprite.setHp(0);
				}
				break;
			}
			break;
		case 6:			
			switch(stage) {
			case 0:
				if(director.events[1].triggered) {
					stage++;
					// follow the first active enemy
					for(int index = 0; index < 3; index++) {
						if(director.enemies[index].sprite.active) {
							path.setTarget(director.enemies[index].model);
							break;
						}
					}
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(1000, 800, -2000));
					// Marks the shot as held and locks the scene until event 1 completes in the
					// next stage.
					finished = true;
					director.player.paused = true;
				}
				break;
			case 1:
				if(director.events[1].completed) {
					stage++;
					aimCamera(path, director);
					// Releases the camera and unlocks the scene together, so neither is left set
					// after aimCamera takes over.
					finished = false;
					director.player.paused = false;
				}
				break;
			}
			break;
		case 8:			
			switch(stage) {
			case 0:
				if(director.events[0].triggered) {
					stage++;
					for(int index = 0; index < 3; index++) {
						if(director.enemies[index].sprite.active) {
							path.setTarget(director.enemies[index].model);
							break;
						}
					}
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(1000, 800, -2000));
					finished = true;
					director.player.paused = true;
				}
				break;
			case 1:
				if(director.events[0].completed) {
					stage++;
					aimCamera(path, director);
					finished = false;
					director.player.paused = false;
				}
				break;
			case 2:
				if(director.events[3].triggered) {
					stage++;
					finished = true;
					// This scans every secondary enemy and follows the first active one. An empty
					// array leaves the previous follow target in place.
					for(int index = 0; index < director.secondaryEnemies.length;
							index++) {
						if(director.secondaryEnemies[index].sprite.active) {
							path.setTarget(director.secondaryEnemies[index].model);
							break;
						}
					}
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(3000, 800, 10000));
					path.lock();
				}
				break;
			case 3:
				if(director.events[4].completed) {
					stage++;
					aimCamera(path, director);
					finished = false;
				}
				break;
			}
			break;
		case 11:
			switch(stage) {
			case 0:
				// Runs on every call while waiting for event 0, so the board stays cleared and
				// spawnZone stays null until the shot begins.
				director.player.clearOverlay();
				director.spawnZone = null;
				if(director.events[0].triggered) {
					stage++;
					finished = true;
					path.setTarget(director.player.scene);
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(2000, 1000, 4000));
					path.lock();
				}
				break;
			case 1:
				if(director.events[1].triggered) {
					stage++;
					director.player.paused = true;
					path.setTarget(director.secondaryEnemies[0].model);
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(-4000, -1000, 1000));
					path.unlock();
				}
				break;
			case 2:
				if(director.events[1].completed) {
					stage++;
					director.player.paused = false;
					finished = false;
					aimCamera(path, director);
					// Works on a copy so that finishPoint(0) does not change secondaryZone itself.
					// The same copy is shared by scene.route and spawnZone.
					Path route = director.secondaryZone.copy();
					route.finishPoint(0);
					director.player.overlay = route;
					director.spawnZone = route;
				}
				break;
			case 3:
				if(director.events[4].triggered) {
					stage++;
					// Starts at 1 so that secondary enemy 0 keeps its controller. It is the one
					// followed in the next stages.
					for(int index = 1; index < director.secondaryEnemies.length;
							index++) {
						director.secondaryEnemies[index].setController(null);
					}
				}
				break;
			case 4:
				if(director.events[6].triggered) {
					stage++;
					finished = true;
					director.enemies[25].setSprites(null);
					path.setTarget(director.secondaryEnemies[0].model);
					path.addTargetOffset(new Vec3(0, 0, 5000));
					path.addAnchorOffset(new Vec3(1000, 1000, -3000));
				}
				break;
			case 5:
				if(director.events[6].completed) {
					stage++;
					path.lock();
					director.secondaryEnemies[0].sprite.setHp(1);
				}
				break;
			case 6:
				if(director.events[7].completed) {
					stage++;
					// Enemy 25 takes over the sprite state of secondary enemy 0 before the camera
					// switches to it, so the handover keeps the same hit points.
					director.enemies[25].sprite.copyStateFrom(
						director.secondaryEnemies[0].sprite);
					path.setTarget(director.enemies[25].model);
					path.addTargetOffset(new Vec3(0, 0, 5000));
					path.addAnchorOffset(new Vec3(1000, 1500, -3000));
					path.unlock();
				}
				break;
			case 7:
				if(director.events[9].triggered) {
					stage++;
					path.lock();
				}
				break;
			case 8:
				if(director.events[11].completed) {
					stage++;
					path.setTarget(director.player.scene);
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(1000, 1000, 4000));
					path.unlock();
				} else if(director.events[11].triggered) {
					((AnimatedModel)director.enemies[25].model).setState(time);
				}
				break;
			case 9:
				// Final stage: it never advances, and it sets enemy 25's hit points to 0 on every
				// call from here on.
				director.enemies[25].sprite.setHp(0);
				break;
			}
			break;
		case 12:
			switch(stage) {
			case 0:
				// Kept null on every call until event 1 fires, then replaced by the route copy.
				director.spawnZone = null;
				if(director.events[1].triggered) {
					Path route = director.secondaryZone.copy();
					director.player.overlay = route;
					director.spawnZone = route;
					stage++;
					// Enemy 6 is moved to the first point of the original zone, not to the copy.
					Waypoint point = director.secondaryZone.getPoint(0);
					director.enemies[6].model.translateLocal(point.posX,
						point.posY, point.posZ);
				}
				break;
			case 1:
				if(director.events[4].triggered) {
					stage++;
					finished = true;
					path.setTarget(director.enemies[6].model);
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(-3000, 2000, 2000));
					for(int index = 0; index < director.secondaryEnemies.length;
							index++) {
						director.secondaryEnemies[index].explode();
					}
				}
				break;
			case 2:
				if(director.events[5].triggered) {
					stage++;
					path.setTarget(director.player.scene);
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(3000, 2000, 3000));
				}
				break;
			case 3:
				if(director.events[5].completed) {
					// Clears finished before aimCamera, so this call already reports the shot as
					// released.
					finished = false;
					aimCamera(path, director);
					stage++;
				}
				break;
			case 4:
				if(director.events[7].triggered) {
					stage++;
					finished = true;
					path.setTarget(director.player.scene);
					path.addTargetOffset(new Vec3(0, 0, 0));
					path.addAnchorOffset(new Vec3(2000, -1000, 10000));
				}
				break;
			case 5:
				if(director.events[7].completed) {
					stage++;
					path.lock();
				}
				break;
			case 6:
				if(director.events[9].triggered) {
					stage++;
					path.addAnchorOffset(new Vec3(-400, 300, 6000));
				}
				break;
			case 7:
				if(director.events[10].triggered) {
					stage++;
					path.addAnchorOffset(new Vec3(1000, -1000, 1000));
					path.unlock();
				}
				break;
			}
			break;
		}
		return finished;
	}

	/** Puts the camera back behind the scene's focus model. */
	public static final void aimCamera(CameraPath path, Mission mission) {
		path.setTarget(mission.player.scene);
		path.addTargetOffset(new Vec3(0, 650, 0));
		path.addAnchorOffset(new Vec3(0, 850, -2500));
		path.unlock();
		return;
	}

	/**
	 * This changes only the offsets and keeps the current follow target, and it does not call
	 * start() or snap().
	 */
	public static final void frontShot(CameraPath path) {
		path.addTargetOffset(new Vec3(0, 300, 0));
		path.addAnchorOffset(new Vec3(0, 300, 3000));
		return;
	}

	public static final void panRight(CameraPath path) {
		path.addTargetOffset(new Vec3(0, 500, 0));
		path.addAnchorOffset(new Vec3(3000, 500, 0));
		return;
	}

	public static final void panLeft(CameraPath path) {
		path.addTargetOffset(new Vec3(0, 500, 0));
		path.addAnchorOffset(new Vec3(-3000, 500, 0));
		return;
	}
}
