/**
 * Runs one mission as a frame-driven scene. loadStep is called until the mission reports it has
 * loaded, then setupLevel builds the player, camera rig, HUD and radio. After that, update draws
 * one frame per call and keyPressed handles single presses. Each frame advances the timers, tests
 * the objective and failure limits, renders the world and then the HUD, and applies held-key
 * steering. The shared flags objectiveMet, gameOver, paused and cutscenePlaying decide which input
 * counts, and finishLevel ends through stop(), after which update and keyPressed do nothing.
 */
public final class GameplayScene extends Behavior {
  private int cameraMode, fov;
  private long frameTime, lastFrameTime, frameDelta, idleTime, playTime, stageTime;
  private boolean running, autoSteer, paused, cutscenePlaying, objectiveMet, gameOver, storyStage, lootShown;
  private int timeLimit;
  private String statusMessage = "";
  private PlayerShip player;
  private CameraNode viewport;
  private ControlledGroup scene;
  private CameraPath cameraRig;
  private LookAtConstraint closingCamera;
  private Mission session;
  private ShotDirector shotDirector;
  private BracketRenderer hud;
  private Dialogue radio;
  private EquipmentPanel lootPanel;
  private GameMenu pauseMenu;

  /**
   * Releases each part before dropping its reference, then clears the camera rig's sources so it
   * no longer points at the freed player. Sets running to false, so later input calls do nothing.
   */
  public final void stop() {
    if (player != null) player.release();
    player = null;
    viewport = null;
    if (session != null) session.dispose();
    session = null;
    if (hud != null) hud.reset();
    hud = null;
    if (radio != null) radio.clear();
    radio = null;
    HudRenderer.unloadImages();
    if (lootPanel != null) lootPanel.releaseItems();
    lootPanel = null;
    if (pauseMenu != null) pauseMenu.release();
    // cameraRig is used without a null check, so stop expects setupLevel to have run at least
    // once.
    cameraRig.setAnchor(null);
    cameraRig.setTarget(null);
    scene = null;
    viewport = null;
    pauseMenu = null;
    shotDirector = null;
    running = false;
    System.gc();
  }

  /**
   * The menu and mission are created only on the first loadStep; a restart reuses the existing
   * session.
   */
  public final void loadStep() {
    try {
      if (session == null) {
        pauseMenu = new GameMenu();
        session = new Mission();
      }
      // A false tick leaves running false and skips setup, so callers keep calling loadStep until
      // tick reports true.
      if (!session.tick()) return;
      setupLevel();
      lootPanel = new EquipmentPanel();
      HudRenderer.loadImages();
      timeLimit = session.timeLimit;
    } catch (Exception e) {
      // A failed setup returns the same way, so running stays false and loadStep is called again.
      e.printStackTrace();
      return;
    }
    System.gc();
    frameTime = System.currentTimeMillis();
    lastFrameTime = System.currentTimeMillis();
    playTime = 0L;
    stageTime = 0L;
    running = true;
  }

  /**
   * update also calls this after session.restart() on a game-over restart, so it resets the
   * per-attempt flags, timers and camera objects; running is left as it is.
   */
  private void setupLevel() {
    player = session.player;
    radio = new Dialogue();
    radio.setLines(session.events);
    viewport = CameraNode.create(Game.screenWidth, Game.screenHeight, 0x1F4, 0x64, 0x7C18);
    scene = new ControlledGroup("cameraScene");
    scene.addChild(viewport);
    Game.renderQueue.setCamera(viewport);
    cameraRig = new CameraPath(player.model, viewport);
    // Both rig offsets are relative to the player model; checkLimits replaces them with fixed
    // values and locks the rig on game over.
    cameraRig.setTargetOffset(new Vec3(0, 0x28A, 0));
    cameraRig.setAnchorOffset(new Vec3(0, 0x352, -0x9C4));
    closingCamera = new LookAtConstraint(player.model, viewport);
    closingCamera.enabled = false;
    scene.addController(closingCamera);
    scene.addController(cameraRig);
    hud = new BracketRenderer(session);
    timeLimit = session.timeLimit;
    // Mode 12 marks a story stage, which gets its own shot director that scripts camera
    // cutscenes.
    storyStage = GameState.getContract().kind == 0xC;
    if (storyStage) shotDirector = new ShotDirector(session);
    autoSteer = false;
    objectiveMet = false;
    gameOver = false;
    cameraMode = 0;
    lootShown = false;
    paused = false;
    cutscenePlaying = false;
    playTime = 0L;
    stageTime = 0L;
    frameTime = System.currentTimeMillis();
    lastFrameTime = System.currentTimeMillis();
  }

  public final boolean isRunning() { return running; }

  // keys is a bit mask of the held keys
  public final void update(int keys) {
    if (!running) return;
    frameTime = System.currentTimeMillis();
    frameDelta = frameTime - lastFrameTime;
    lastFrameTime = frameTime;
    // idleTime grows even while paused and is reset only when a game-over key is accepted, so
    // those keys must wait more than 150 ms between actions.
    idleTime += frameDelta;
    if (!paused) {
      playTime += frameDelta;
      stageTime += frameDelta;
      GameState.addElapsedTicks(frameDelta);
    }
    // While paused, no world update or HUD runs: the frozen scene is drawn, the menu is painted
    // over it, and the frame ends.
    if (paused) {
      if (!running) return;
      session.drawPaused(frameDelta);
      player.render(objectiveMet, false);
      Game.renderer.bindTarget(Game.graphics);
      Game.renderQueue.renderLayers();
      Game.renderer.releaseTarget(Game.graphics);
      pauseMenu.paint();
      return;
    }
    if (player.boosting) {
      // The view widens with the boost: a fade fraction of 0.25 gives 500 + 100 = 600.
      fov = 0x1F4 + (int)(player.getFadeFraction() * 400.0F);
      viewport.setFov(fov);
    }
    // A true result means finishLevel already ran stop(), so player and session are null and the
    // frame must end here.
    if (!gameOver && checkObjective()) return;
    // Once gameOver is set, checkLimits stops running, so the status message and locked camera it
    // set stay for the rest of the attempt.
    if (!objectiveMet && !gameOver) checkLimits();
    if (gameOver) {
      // On game over, key 0x2000 restarts the mission in place and 0x4000 returns to the first
      // screen. Without either key, the player is paused once stageTime, which was reset to 0 when
      // the game ended, passes 25000 ms.
      if ((keys & 0x2000) != 0 && idleTime > 150L) {
        idleTime = 0L;
        session.restart();
        setupLevel();
        return;
      } else if ((keys & 0x4000) != 0 && idleTime > 150L) {
        idleTime = 0L;
        Game.screenManager.setScreen(Game.screens[0]);
        Game.music.play(0);
        return;
      } else if (stageTime > 0x61A8L) player.paused = true;
    }
    // While the story-stage cutscene plays, steering and firing are blocked below.
    if (storyStage) cutscenePlaying = shotDirector.advance((int)frameDelta, cameraRig);
    updateWorld();
    renderHud();
    if (!objectiveMet && !gameOver && !cutscenePlaying) {
      if (Game.autoModeEnabled && autoSteer) player.fireWeapon(frameDelta);
      if ((keys & 4) != 0) player.turnLeft(frameDelta);
      if ((keys & 0x20) != 0) player.turnRight(frameDelta);
      if ((keys & 2) != 0) {
        if (Game.invertY) player.pitchUp(frameDelta);
        else player.pitchDown(frameDelta);
      }
      if ((keys & 0x40) != 0) {
        if (Game.invertY) player.pitchDown(frameDelta);
        else player.pitchUp(frameDelta);
      }
      // Key 0x200 fires only when auto mode is off, because keyPressed uses it to toggle autoSteer
      // in auto mode.
      if ((keys & 0x100) != 0 || (!Game.autoModeEnabled && (keys & 0x200) != 0)) player.fireWeapon(frameDelta);
    }
  }

  // keys is the code of a single pressed key
  public final void keyPressed(int keys) {
    if (!running) return;
    if (paused) {
      // Keys 0x100 and 0x2000 go to onSelect and 0x4000 goes to onBack; the menu closes only when
      // that handler returns true, and every other key ends at the return below.
      if ((keys == 0x100 || keys == 0x2000) && pauseMenu.onSelect()) {
        paused = false;
        if (player != null) player.resume();
        return;
      }
      if (keys == 4) pauseMenu.moveLeft();
      if (keys == 0x20) pauseMenu.toggleOption();
      if (keys == 2) pauseMenu.moveUp();
      if (keys == 0x40) pauseMenu.moveDown();
      if (keys == 0x4000 && pauseMenu.onBack()) {
        paused = false;
        if (player != null) player.resume();
        return;
      }
      return;
    }
    // Outside the won and game-over states, 0x4000 or 0x2000 opens the pause menu instead of
    // acting in game.
    if (!objectiveMet && !gameOver && (keys == 0x4000 || keys == 0x2000)) {
      pauseMenu.openPauseMenu();
      paused = true;
      return;
    }
    if (!objectiveMet && !gameOver && !cutscenePlaying) {
      if (Game.autoModeEnabled && keys == 0x200) autoSteer = !autoSteer;
      if (keys == 0x1000) {
        // Each camera key toggles its own mode: a second press of the same key returns to
        // aimCamera and mode 0, while another camera key switches directly, e.g. 0x1000 then 0x800
        // gives mode 3.
        if (cameraMode != 2) {
          ShotDirector.panRight(cameraRig);
          cameraMode = 2;
        } else {
          ShotDirector.aimCamera(cameraRig, session);
          cameraMode = 0;
        }
      }
      if (keys == 0x20000) {
        if (cameraMode != 1) {
          ShotDirector.frontShot(cameraRig);
          cameraMode = 1;
        } else {
          ShotDirector.aimCamera(cameraRig, session);
          cameraMode = 0;
        }
      }
      if (keys == 0x800) {
        if (cameraMode != 3) {
          ShotDirector.panLeft(cameraRig);
          cameraMode = 3;
        } else {
          ShotDirector.aimCamera(cameraRig, session);
          cameraMode = 0;
        }
      }
      if (keys == 0x10000 && !gameOver && !objectiveMet && !player.boosting) player.beginBoost();
      if (keys == 0x8000) player.nextWeapon();
    }
  }

  private void finishLevel() {
    // Both counts are read before stop() disposes the session and nulls the field.
    int remainingAllies = session.remainingAllies;
    int minesLeft = session.getMinesLeft();
    session.reportKills();
    stop();
    // The location index is taken before completeMission() changes the current contract.
    int levelIndex = GameState.getContract().locationIndex;
    GameState.completeMission();
    if (GameState.getContract().isFinal) { GameState.resetGame(); Game.screenManager.setScreen(Game.screens[0]); Game.music.play(0); return; }
    // In a campaign, the planet comes from the coordinates row of the level index. Outside one, a
    // kind 6 contract multiplies its reward by the mines left, so 3 mines triple it and 0 zeroes
    // it.
    if (GameState.isCampaignActive()) {
      GameState.setPlanet(MapData.getPlanet(0, LevelTable.coordinates[levelIndex][0], LevelTable.coordinates[levelIndex][1]));
      // At location 8, the reward scales with remaining allies minus one, so one remaining ally
      // gives a reward of 0.
      if (levelIndex == 8) GameState.getContract().reward *= remainingAllies - 1;
    } else if (GameState.getContract().kind == 6) GameState.getContract().reward *= minesLeft;
    Game.screenManager.setScreen(Game.screens[1]);
  }

  private void updateWorld() {
    try {
      session.tickShots(frameDelta);
      session.updateWorld(frameDelta);
      player.update(frameDelta);
      player.render(objectiveMet, !cutscenePlaying);
      Game.renderer.bindTarget(Game.graphics);
      scene.update(true);
      Game.renderQueue.renderLayers();
      Game.renderer.releaseTarget(Game.graphics);
    } catch (Exception e) {
      Game.renderer.releaseTarget(Game.graphics);
      e.printStackTrace();
    }
  }

  private void renderHud() {
    if (!objectiveMet && !cutscenePlaying) {
      // Game over replaces the HUD with centred text; centring subtracts half the measured width,
      // so on a 176-pixel screen a 60-pixel text starts at 58.
      if (gameOver) {
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth / 2 - Game.textRenderer.measureText(statusMessage) / 2, Game.screenHeight / 2, statusMessage, 0);
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth / 2 - Game.textRenderer.measureText(Game.localizer.getString(0x193)) / 2, Game.screenHeight / 2 + Game.screenHeight / 3, Game.localizer.getString(0x193), 0);
        Game.textRenderer.drawText(Game.graphics, 2, Game.screenHeight - Game.textRenderer.getFontHeight() - 2, Game.localizer.getString(0x56), 1);
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 2 - Game.textRenderer.measureText(Game.localizer.getString(0x55)), Game.screenHeight - Game.textRenderer.getFontHeight() - 2, Game.localizer.getString(0x55), 1);
      } else {
        player.renderOverlay(objectiveMet, !cutscenePlaying, viewport);
        hud.draw(player.unit, viewport);
        // The HUD gets the remaining time in milliseconds: a 60000 limit after 45000 ms of play
        // gives 15000.
        HudRenderer.drawHud(frameDelta, timeLimit - playTime, player, Game.autoModeEnabled && autoSteer);
      }
    }
    // The radio keeps running after the objective is met, which lets radio.finished become true
    // for the closing sequence in checkObjective.
    if (!gameOver) radio.update(playTime, player, objectiveMet);
    if (lootShown) lootPanel.paint();
  }

  private void checkLimits() {
    if (player.getHitPoints() <= 0) { gameOver = true; statusMessage = Game.localizer.getString(0x191); }
    if (session.isFailConditionMet((int)frameDelta)) { gameOver = true; statusMessage = session.failCondition.message; }
    // Only here is stageTime reset during play, so checkObjective tests the objective about every
    // 3000 ms of unpaused time; a timeLimit of 0 or less skips the time check.
    if (stageTime > 0xBB8L) {
      stageTime = 0L;
      if (timeLimit > 0 && playTime > timeLimit && !objectiveMet && !session.objective.isComplete()) { gameOver = true; statusMessage = Game.localizer.getString(0x196); }
    }
    if (gameOver) {
      // Resetting stageTime here starts the 25000 ms countdown that update uses to pause the
      // player.
      stageTime = 0L;
      cameraRig.setTargetOffset(new Vec3(0, 0, 0));
      cameraRig.setAnchorOffset(new Vec3(0x3E8, 0x3E8, 0xFA0));
      cameraRig.lock();
      Game.music.play(0);
    }
  }

  private boolean checkObjective() {
    if (stageTime > 0xBB8L) {
      if (objectiveMet) {
        // Showing the loot panel jumps stageTime to 22000, so finishLevel follows once it passes
        // 25000, about 3000 ms of unpaused time after the radio finished.
        if (radio.finished && !lootShown) { lootShown = true; stageTime = 0x55F0L; }
        if (stageTime > 0x61A8L && radio.finished) { finishLevel(); return true; }
      } else {
        objectiveMet = session.isObjectiveMet((int)playTime);
        if (objectiveMet) {
          // The free camera is disabled and the constraint camera takes over for the closing
          // sequence.
          cameraRig.setEnabled(false);
          closingCamera.enabled = true;
          // The camera is moved to the point 1000, 1000, -8000 taken in its own frame, and the
          // constraint camera works from there.
          Vec3 target = new Vec3(0x3E8, 0x3E8, -0x1F40);
          Vec3 origin = new Vec3();
          Vec3 result = Game.renderQueue.camera.worldTransform.transformPoint(target, origin);
          Game.renderQueue.camera.setPosition(result);
          closingCamera.setUpVector(player.model.getLocalAxisY(), 2);
          player.unit.active = false;
          Game.music.play(3);
        }
      }
    }
    return false;
  }

  public final void pause() {
    if (!paused && pauseMenu != null) { pauseMenu.openPauseMenu(); paused = true; }
  }
}
