/**
 * Cutscene/camera sequence controller.
 * Sets up the cameras for the given stage type and animates them each frame.
 */
public final class CutsceneController extends Behavior {
	/** Player ship taken from the mission; disabled while the cutscene plays */
	private PlayerShip player;
	
	/** Cameras used by the cutscene */
	private CameraNode cameraNode;
	private CameraNode sceneCamera1;
	private CameraNode sceneCamera2;
	
	/** Backdrop animation used by stage 23 */
	private CurveAnimator backdrop;
	
	/** Whether the cutscene has been set up */
	public boolean ready;
	
	/** Scene data containers */
	private ControlledGroup scene;
	
	/** Camera path for scene 1 */
	public CameraPath sceneView;
	
	/** Camera path for scene 2 (overlay) */
	public LookAtConstraint overlay;
	
	/** Mission data for rendering */
	public Mission mission;
	
	/** Current cutscene type */
	private int stageType;
	
	/** Initial camera positions */
	private static final int[][] cameraOffsets = {
		{0, 850, 1500},
		{1000, -300, 3000},
		{0, 2000, 0}
	};
	
	/** Initial target positions */
	private static final int[][] cameraDeltas = {
		{0, 650, 0},
		{0, 0, 0},
		{0, 0, 0}
	};
	
	/** Per-hull x thresholds for the last movement in stage 23 */
	private static final int[] hullStopX = {
		700, 1000, 700, 1000, 1000, 850, 700, 700, 950, 1150
	};
	
	/** Timing variables */
	private long currentTime;
	private long lastTime;
	private long frameDelta;
	private long elapsedTime;
	
	/** Camera positions and targets for current cutscene */
	private Vec3 cameraPos;
	private Vec3 targetPos;
	private Vec3 tempPos = new Vec3();
	
	/** Current stage step in the cutscene */
	private int stageStep;
	
	/** Passed on to the mission when it is created */
	public boolean skipIntro;
	
	/** Set by setPanelBackdrop, cleared by clearPanelBackdrop */
	private Backdrop panelBackdrop;
	private int stageElapsed;
	private int trackIndex;
	
	/**
	 * Constructor - creates a cutscene controller for the specified stage type.
	 * @param stageType the cutscene stage identifier
	 */
	public CutsceneController(int stageType)
	{
		// The mission itself is created lazily on the first loadStep call, not here.
		this.stageType = stageType;
		this.skipIntro = false;
	}
	
	/**
	 * Stops and cleans up the cutscene controller.
	 */
	public final void stop()
	{
		// Closes the player ship first, then drops every scene reference so the next loadStep
		// rebuilds from scratch.
		if (player != null)
		{
			player.release();
		}
		player = null;
		cameraNode = null;
		sceneCamera1 = null;
		sceneCamera2 = null;
		if (mission != null)
		{
			// Disposes the mission so a following loadStep creates a new Mission for the current
			// stageType.
			mission.dispose();
		}
		mission = null;
		cameraPos = null;
		targetPos = null;
		panelBackdrop = null;
		// Detaches the overlay's endpoints before dropping it so the scene nodes are no longer
		// held by it.
		if (overlay != null)
		{
			overlay.subject = null;
			overlay.viewer = null;
		}
		overlay = null;
		if (sceneView != null)
		{
			sceneView.setTarget(null);
			sceneView.setAnchor(null);
		}
		sceneView = null;
		scene = null;
		skipIntro = false;
		ready = false;
		cameraPos = null;
		targetPos = null;
		tempPos = null;
		// Requests collection right after the references are dropped.
		System.gc();
	}
	
	/**
	 * Sets up a secondary scene (overlay) for the cutscene.
	 * @param target the model to render
	 * @param camera the camera to use
	 */
	private void setupOverlayScene(GraphNode target, GraphNode camera)
	{
		// Each call replaces the current scene group, so the last setup call in loadStep decides
		// which camera group is active.
		overlay = new LookAtConstraint(target, camera);
		scene = new ControlledGroup("cameraScene");
		scene.addChild(camera);
		scene.addController(overlay);
	}
	
	/**
	 * Sets up the main scene for the cutscene.
	 * @param target the model to render
	 * @param camera the camera to use
	 */
	private void setupMainScene(GraphNode target, GraphNode camera)
	{
		// Also assigns the group, so calling setupOverlayScene after this one leaves only the
		// overlay group in scene.
		sceneView = new CameraPath(target, camera);
		scene = new ControlledGroup("cameraScene1");
		scene.addChild(camera);
		scene.addController(sceneView);
		sceneView.setTargetOffset(targetPos);
		sceneView.setAnchorOffset(cameraPos);
	}
	
	/**
	 * Starts the cutscene playback.
	 * Initializes all cutscene elements based on the stage type.
	 */
	public final void loadStep()
	{
		try
		{
			// The mission survives across calls, so loadStep can be retried until its loading
			// finishes.
			if (mission == null)
			{
				mission = new Mission(stageType);
				// skipIntro is only read when the mission is first created.
				mission.ready = skipIntro;
			}
			// Loading not finished yet: ready stays false and the caller must call loadStep again.
			if (!mission.tick())
			{
				return;
			}
			// The player ship is disabled while the cutscene has control.
			player = mission.player;
			if (player != null)
			{
				player.setEnabled(false);
			}
			stageStep = 0;
			trackIndex = 0;
			cameraPos = new Vec3(cameraOffsets[0][0], cameraOffsets[0][1], cameraOffsets[0][2]);
			targetPos = new Vec3(cameraDeltas[0][0], cameraDeltas[0][1], cameraDeltas[0][2]);
			backdrop = new CurveAnimator(Game.screenWidth, Game.screenHeight);
			// All cameras share the same projection parameters and the screen size.
			cameraNode = CameraNode.create(Game.screenWidth, Game.screenHeight, 800, 100, 31768);
			cameraNode.translate(0, 0, 10000);
			cameraNode.addAngles(0, 2048, 0);
			sceneCamera1 = CameraNode.create(Game.screenWidth, Game.screenHeight, 800, 100, 31768);
			sceneView = new CameraPath(null, null);
			sceneCamera2 = CameraNode.create(Game.screenWidth, Game.screenHeight, 800, 100, 31768);
			sceneView.setTargetOffset(targetPos);
			sceneView.setAnchorOffset(cameraPos);
			Game.renderQueue.setCamera(cameraNode);
			// Regular enemies take precedence; allies are used only when the mission
			// has no regular enemies.
			if (mission.enemies != null)
			{
				setupMainScene(mission.enemies[0].model, sceneCamera1);
				setupOverlayScene(mission.enemies[0].model, sceneCamera2);
			}
			else if (mission.allies != null)
			{
				setupMainScene(mission.allies[0].model, sceneCamera1);
				setupOverlayScene(mission.allies[0].model, sceneCamera2);
			}
			// Per-stage camera placement; stages not listed keep the default set up above.
			switch (stageType)
			{
			case 13:
				setupOverlayScene(mission.allies[0].model, sceneCamera2);
				// The overlay camera is placed relative to the enemy's current world position,
				// offset by 3000, 2000, 5000.
				tempPos = mission.allies[0].model.getWorldPosition(tempPos);
				sceneCamera2.setPosition(tempPos.x + 3000, tempPos.y + 2000, tempPos.z + 5000);
				Game.renderQueue.setCamera(sceneCamera2);
				break;
			case 12:
				cameraNode.setAngles(0, 2048, 0);
				break;
			case 7:
				cameraNode.setAngles(0, 1024, 0);
				Game.renderQueue.setCamera(cameraNode);
				break;
			case 16:
				setupOverlayScene(mission.allies[1].model, sceneCamera2);
				sceneCamera2.setPosition(8000, 4000, 50000);
				Game.renderQueue.setCamera(sceneCamera2);
				break;
			case 5:
				cameraNode.setAngles(380, 2048, 0);
				Game.renderQueue.setCamera(cameraNode);
				break;
			case 11:
				cameraNode.translate(0, 0, -16000);
				cameraNode.setAngles(0, 1000, 0);
				break;
			case 18:
				setupOverlayScene(mission.allies[4].model, sceneCamera2);
				sceneCamera2.setPosition(500, 500, 30000);
				Game.renderQueue.setCamera(sceneCamera2);
				break;
			case 19:
				cameraNode.translate(0, 0, -18000);
				break;
			case 20:
				setupOverlayScene(mission.enemies[0].model, sceneCamera2);
				tempPos = mission.enemies[0].model.getWorldPosition(tempPos);
				sceneCamera2.setPosition(tempPos.x + 3000, tempPos.y + 2000, tempPos.z + 5000);
				Game.renderQueue.setCamera(sceneCamera2);
				break;
			case 21:
				cameraNode.translate(0, 0, 0);
				break;
			case 22:
				setupOverlayScene(mission.enemies[4].model, sceneCamera2);
				sceneCamera2.setPosition(0, 0, 0);
				Game.renderQueue.setCamera(sceneCamera2);
				break;
			case 17:
				setupOverlayScene(mission.enemies[0].model, sceneCamera2);
				sceneCamera2.setPosition(4000, 3000, 8000);
				Game.renderQueue.setCamera(sceneCamera2);
				break;
			case 15:
				cameraNode.setPosition(100000, 100000, 100000);
				break;
			case 23:
				Game.renderQueue.setCamera(backdrop.camera);
				break;
			case 3:
			case 4:
				// Without a contract the default camera is used; otherwise the camera
				// follows the last ally.
				if (GameState.getContract() == null)
				{
					Game.renderQueue.setCamera(cameraNode);
				}
				else
				{
					sceneCamera2.setPosition(0, 0, 10000);
					setupOverlayScene(mission.allies[mission.allies.length - 1].model, sceneCamera2);
					Game.renderQueue.setCamera(sceneCamera2);
				}
				break;
			case 9:
			case 10:
				Game.renderQueue.setCamera(cameraNode);
				break;
			}
		}
		catch (Exception ex)
		{
			// A failed setup returns with ready still false, so the caller starts it again.
			ex.printStackTrace();
			return;
		}
		System.gc();
		// Resets the clock so the first update frame measures its delta from here, not from
		// before loading.
		this.currentTime = System.currentTimeMillis();
		this.lastTime = System.currentTimeMillis();
		ready = true;
	}
	
	/**
	 * Returns whether the cutscene is loaded and ready to play.
	 * @return true if ready
	 */
	public final boolean isRunning()
	{
		return ready;
	}
	
	/**
	 * Advances the cutscene by the given number of steps.
	 * @param step the number of steps to advance; stage 5 also uses it as track index
	 */
	public final void advance(int step)
	{
		// Steps accumulate; stage-specific actions trigger on exact totals, so a jump past a
		// trigger value skips it.
		stageStep += step;
		switch (stageType)
		{
		case 15:
			if (stageStep == 8)
			{
				setupOverlayScene((mission.enemies[0]).model, sceneCamera2);
				tempPos = mission.enemies[0].model.getWorldPosition(tempPos);
				sceneCamera2.setPosition(tempPos.x + 3000, tempPos.y + 2000, tempPos.z + 3000);
				Game.renderQueue.setCamera(sceneCamera2);
			}
			break;
		case 5:
			// Stage 5 uses the raw step as the track, not the total; step 2 places the camera at z
			// = 2 * 50000 - 1000 = 99000.
			trackIndex = step;
			cameraNode.setPosition(0, 700, trackIndex * 50000 - 1000);
			Game.renderQueue.setCamera(cameraNode);
			break;
		case 7:
			switch (stageStep)
			{
			case 2:
				cameraNode.setPosition(0, 0, -10000);
				cameraNode.setAngles(0, 2048, 0);
				break;
			case 6:
				cameraNode.setAngles(0, 2048, 0);
				Game.renderQueue.setCamera(cameraNode);
				break;
			case 9:
				// Switches this controller to stage 23 and reloads, looping loadStep until the new
				// mission has loaded.
				stageType = 23;
				stop();
				while (!ready)
				{
					loadStep();
				}
				break;
			case 3:
				setupOverlayScene(mission.allies[0].model, sceneCamera2);
				tempPos = mission.allies[0].getPosition(tempPos);
				sceneCamera2.setPosition(tempPos.x - 3000, tempPos.y + 2000, tempPos.z + 15000);
				Game.renderQueue.setCamera(sceneCamera2);
				break;
			}
			break;
		case 3:
		case 4:
		case 9:
		case 10:
			break;
		}
	}
	
	/**
	 * Sets the panel backdrop and updates the cutscene.
	 * @param level passed on to update
	 * @param panelBackdrop the Backdrop of the panel shown over the cutscene
	 */
	public final void setPanelBackdrop(int level, Backdrop panelBackdrop)
	{
		this.panelBackdrop = panelBackdrop;
		// Each backdrop change also advances and renders one frame.
		this.update(level);
	}
	
	/**
	 * Clears the panel backdrop and updates the cutscene.
	 */
	public final void clearPanelBackdrop()
	{
		this.panelBackdrop = null;
		this.update(0);
	}
	
	/**
	 * Advances the cutscene animation by one frame and renders it.
	 * @param keys not used
	 */
	public final void update(int keys)
	{
		// No frame is advanced or drawn until loadStep has completed.
		if (!ready)
		{
			return;
		}
		this.currentTime = System.currentTimeMillis();
		// Delta is wall-clock time since the previous frame, so motion speed does not depend on
		// frame rate.
		this.frameDelta = this.currentTime - this.lastTime;
		this.lastTime = this.currentTime;
		this.elapsedTime += this.frameDelta;
		this.stageElapsed += (int)this.frameDelta;
		
		switch (stageType)
		{
		case 3:
		case 4:
			if (mission.allies != null && mission.allies[mission.allies.length - 1].getPosition(tempPos).z > 30000)
			{
				mission.allies[mission.allies.length - 1].model.visible = false;
			}
			break;
		case 23:
			Game.renderQueue.setCamera(backdrop.camera);
			// Stage 23 runs four phases on the last ally, each advancing once its
			// threshold is crossed.
			backdrop.applyKeyframe(0, this.currentTime);
			if (!backdrop.playing)
			{
				backdrop.stop();
			}
			GraphNode target = mission.allies[mission.allies.length - 1].model;
			if (stageStep == 0)
			{
				// Moves by delta / 5 units per frame; a 40 ms frame moves 8 units.
				target.translate(0, 0, -((int)this.frameDelta / 5));
				if (target.getLocalZ() < 500)
				{
					stageStep++;
				}
				break;
			}
			if (stageStep == 1)
			{
				target.addAngles(0, ((int)this.frameDelta / 5), 0);
				if (target.getAngles().y > 1024)
				{
					stageStep++;
				}
				break;
			}
			if (stageStep == 2)
			{
				target.translate(-((int)this.frameDelta / 10), 0, 0);
				// The threshold is picked by the hull index (Hull.type), so it must be within 0..9.
				if (target.getLocalX() < hullStopX[GameState.getHull().type])
				{
					stageStep = 3;
				}
				break;
			}
			if (stageStep == 3)
			{
				target.addAngles(0, -((int)this.frameDelta / 5), 0);
				if (target.getAngles().y <= 0)
				{
					stageStep++;
				}
				break;
			}
			break;
		case 7:
			switch (stageStep)
			{
			case 0:
			case 1:
				cameraNode.addAngles(0, (int)this.frameDelta / 10, 0);
				this.renderFrame();
				// Returns after rendering so the shared renderFrame at the end is not run twice
				// for this frame.
				return;
			}
			break;
		case 11:
			cameraNode.addAngles(0, (int)this.frameDelta / 10, 0);
			break;
		case 21:
			if (stageStep < 8)
			{
				cameraNode.addAngles(0, (int)this.frameDelta / 10, 0);
			}
			else if (stageStep == 8)
			{
				setupOverlayScene((mission.enemies[0]).model, sceneCamera2);
				tempPos = mission.enemies[0].getPosition(tempPos);
				sceneCamera2.setPosition(tempPos.x + 700, tempPos.y + 1000, tempPos.z + 700);
				Game.renderQueue.setCamera(sceneCamera2);
				((Mine)mission.enemies[0]).engage();
				// Moves past step 8, so the shot is set up on one frame only.
				stageStep++;
			}
			break;
		case 5:
			// trackIndex set by advance selects which ally is scaled.
			mission.allies[trackIndex].model.addAngles(0, (int)frameDelta, 0);
			break;
		}
		this.renderFrame();
	}
	
	/**
	 * Renders a single frame of the cutscene.
	 */
	private void renderFrame()
	{
		try
		{
			mission.tickShots(this.frameDelta);
			mission.updateWorld(this.frameDelta);
			if (scene != null)
			{
				scene.update(true);
			}
			// Clears the screen to black before the 3D scene is drawn on top.
			Game.graphics.setColor(0);
			Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			Game.renderer.bindTarget(Game.graphics);
			Game.renderer.clearDepth();
			Game.renderQueue.renderLayers();
			Game.renderer.releaseTarget(Game.graphics);
		}
		catch (Exception ex)
		{
			// Releases the target on failure too, so the graphics object is never left bound to
			// the renderer.
			Game.renderer.releaseTarget(Game.graphics);
			ex.printStackTrace();
		}
	}
}
