import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BracketRenderer {

	private Image enemyIn;
	private Image enemyOut;
	private Image friendIn;
	private Image friendOut;
	private Image waypointIn;
	private Image waypointOut;
	private Image enemyOutFlipped;
	private Image friendOutFlipped;
	private Image waypointOutFlipped;
	private Image enemyFar;
	private Image friendFar;

	public int screenX;
	public int screenY;

	public int centerX;
	public int centerY;

	public boolean onScreen;
	public boolean atSideEdge;

	public SpaceObject[] hostiles;
	public SpaceObject[] friends;
	public Path waypoint;
	public Mission mission;

	private FixedPose projection = new FixedPose();
	private Vec3 screenPos = new Vec3();
	private Vec3 worldPos = new Vec3();
	private Vec3 tmpA = new Vec3();
	private Vec3 tmpB = new Vec3();
	private Vector3F halfPos = new Vector3F();
	private boolean calm = true;
	private boolean alerted = false;

	// Constructor

	public BracketRenderer(Mission mission) {
		// Start in mode 1 to match calm = true.
		Game.music.play(1);

		this.mission = mission;
		centerX = Game.screenWidth / 2;
		centerY = Game.screenHeight / 2;

		try {
			enemyIn = ImageUtil.loadImage("/data/interface/bracket_enemy_in.png");
			enemyOut = ImageUtil.loadImage("/data/interface/bracket_enemy_out.png");
			friendIn = ImageUtil.loadImage("/data/interface/bracket_friend_in.png");
			friendOut = ImageUtil.loadImage("/data/interface/bracket_friend_out.png");
			waypointIn = ImageUtil.loadImage("/data/interface/bracket_waypoint_in.png");
			waypointOut = ImageUtil.loadImage("/data/interface/bracket_waypoint_out.png");

			enemyOutFlipped = Image.createImage(enemyOut, 0, 0, enemyOut.getWidth(), enemyOut.getHeight(), Sprite.TRANS_MIRROR_ROT90);
			friendOutFlipped  = Image.createImage(friendOut, 0, 0, friendOut.getWidth(), friendOut.getHeight(), Sprite.TRANS_MIRROR_ROT90);
			waypointOutFlipped = Image.createImage(waypointOut, 0, 0, waypointOut.getWidth(), waypointOut.getHeight(), Sprite.TRANS_MIRROR_ROT90);

			enemyFar = ImageUtil.loadImage("/data/interface/bracket_enemy_far.png");
			friendFar = ImageUtil.loadImage("/data/interface/bracket_friend_far.png");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Releases the renderer

	public final void reset() {
		// Drops the references to the mission, its units and the temporary vectors.
		hostiles = null;
		friends = null;
		waypoint = null;
		mission = null;

		tmpA = null;
		tmpB = null;

		screenPos = null;
	}

	public final void projectToScreen(CameraNode cam, SpaceObject target) {
		worldPos = target.getPosition(worldPos);
		screenPos = cam.getInverseTransform(projection).transformPoint(worldPos, screenPos);
		screenPos.y = -screenPos.y;
		screenPos.z = -screenPos.z;

		// toScreen writes into worldPos, which holds screen coordinates from here on.
		cam.toScreen(worldPos);
		screenX = worldPos.x;
		screenY = worldPos.y;

		// These are slopes of the line from the screen center to the point, taken before clamping.
		// They are float divisions, so a point level with the center gives an infinite slope, not
		// an exception.
		float slopeX = (float)(screenX > Game.screenWidth ? centerY - screenY : centerY - screenY) / (float)(screenX > Game.screenWidth ? screenX - centerX : centerX - screenX);
		float slopeY = (float)(screenX > Game.screenWidth ? centerX - screenX : centerX - screenX) / (float)(screenY > Game.screenHeight ? screenY - centerY : centerY - screenY);

		// Check if the object is behind the camera

		if (screenPos.z < 0) {
			// A point behind the camera is moved just past the opposite edge. For example, screenX
			// left of center becomes width + 1, so it never counts as on screen.
			screenX = (screenX < centerX ? Game.screenWidth + 1 : -1);
			screenY = (screenY < centerY ? Game.screenHeight + 1 : -1);
		}

		onScreen = (screenX <= Game.screenWidth && screenX >= 0 && screenY <= Game.screenHeight && screenY >= 0) ? true : false;

		// On the left and right edges atSideEdge is set true, which picks the unrotated out image. The
		// top and bottom edges set it false and pick the rotated one.
		if (screenX > Game.screenWidth) {
			screenX = Game.screenWidth - 0 - 1;
			screenY = centerY - (int)(slopeX * (screenX - centerX));
			atSideEdge = true;
		}
		else if (screenX < 0) {
			screenX = 0;
			screenY = centerY + (int)(slopeX * (screenX - centerX));
			atSideEdge = true;
		}
		// The vertical clamp runs last, so in a corner it overrides x and the flag.
		if (screenY > Game.screenHeight) {
			screenY = Game.screenHeight - 0 - 1;
			screenX = centerX - (int)(slopeY * (screenY - centerY));
			atSideEdge = false;
			return;
		}
		else if (screenY < 0) {
			screenY = 0;
			screenX = centerX + (int)(slopeY * (screenY - centerY));
			atSideEdge = false;
			return;
		}
	}

	// Draws the enemy, friend and waypoint brackets

	public final void draw(Unit player, CameraNode camera) {
		// These are re-read from the mission every frame.
		hostiles = mission.enemies;
		friends = mission.allies;
		waypoint = mission.route;

		// Draw hostiles

		boolean hostileNearby = false;

		if (hostiles != null)
			for (int i = 0; i < hostiles.length; i++) {
				if (!hostiles[i].unit.active) continue;

				projectToScreen(camera, hostiles[i]);
				// Any visible hostile counts, whether or not it is on screen.
				hostileNearby = true;

				if (onScreen) {
					// Draw an enemy bracket

					Game.graphics.setColor(0xFFFF0000);


					tmpA = player.getPosition(tmpA);
					tmpB = hostiles[i].unit.getPosition(tmpB);

					// A unit within 32000 on every axis counts as near. Beyond that, the far
					// bracket is drawn with no health bar.
					if (tmpA.x - tmpB.x <= 32000 && tmpA.x - tmpB.x >= -32000) {
						if (tmpA.y - tmpB.y <= 32000 && tmpA.y - tmpB.y >= -32000) {
							if (tmpA.z - tmpB.z <= 32000 && tmpA.z - tmpB.z >= -32000) {
								// Hostiles in state 7 or 9 get the far bracket even when near.
								if (hostiles[i].state != 7 && hostiles[i].state != 9) {
									// Draw the bracket normally

									Game.graphics.drawImage(enemyIn, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
									// The health bar is at most 13 px wide; for example, hpPercent
									// 50 gives 6 px after truncation.
									Game.graphics.fillRect(screenX - 6, screenY + 6 + 1, (int)(((float)hostiles[i].unit.hpPercent / 100F) * 13F), 2);
								}
								else {
									// Draw the far bracket, without health bar

									Game.graphics.drawImage(enemyFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
								}
							}
							else {
								// Too far away: draw the far bracket, without health bar

								Game.graphics.drawImage(enemyFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
							}
						}
						else {
							// Too far away: draw the far bracket, without health bar

							Game.graphics.drawImage(enemyFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
					else {
						// Too far away: draw the far bracket, without health bar

						Game.graphics.drawImage(enemyFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
				else
					// Draw an enemy bracket outside the bounds
					if (atSideEdge)
						Game.graphics.drawImage(enemyOut, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
					else
						Game.graphics.drawImage(enemyOutFlipped, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
			}

		// The sound mode changes only when this switches over. calm and alerted keep it from being
		// set every frame.
		if (hostileNearby && calm && !alerted) {
			alerted = true;
			calm = false;
			Game.music.play(2);
		}
		else if (!hostileNearby && !calm && alerted) {
			calm = true;
			alerted = false;
			Game.music.play(1);
		}

		// Draw friendlies

		if (friends != null)
			for (int i = 0; i < friends.length; i++) {
				if (!friends[i].unit.active) continue;

				projectToScreen(camera, friends[i]);

				if (onScreen) {
					// Draw an friend bracket

					Game.graphics.setColor(0xFF00FF00);

					tmpA = player.getPosition(tmpA);
					tmpB = friends[i].unit.getPosition(tmpB);

					if (tmpA.x - tmpB.x <= 32000 && tmpA.x - tmpB.x >= -32000) {
						if (tmpA.y - tmpB.y <= 32000 && tmpA.y - tmpB.y >= -32000) {
							if (tmpA.z - tmpB.z <= 32000 && tmpA.z - tmpB.z >= -32000) {
								// Draw the friend bracket with health bar

								Game.graphics.drawImage(friendIn, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
								Game.graphics.fillRect(screenX - 6, screenY + 6 + 2, (int)(((float)friends[i].unit.hpPercent / 100F) * 13F), 2);
							}
							else
								// Too far away: draw the far bracket, without health bar

								Game.graphics.drawImage(friendFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
						}
						else
							// Too far away: draw the far bracket, without health bar

							Game.graphics.drawImage(friendFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
					}
					else
						// Too far away: draw the far bracket, without health bar

						Game.graphics.drawImage(friendFar, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
				}
				else
					// Draw an friend bracket outside the bounds
					if (atSideEdge)
						Game.graphics.drawImage(friendOut, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
					else
						Game.graphics.drawImage(friendOutFlipped, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
			}


		// Draw the waypoint, if any

		if (waypoint != null && waypoint.current() != null) {
			projectToScreen(camera, waypoint.current());

			// Calculate distance to the waypoint

			tmpA = player.getPosition(tmpA);

			// Coordinates are halved before the differences are squared.
			halfPos.x = tmpA.x >> 1;
			halfPos.y = tmpA.y >> 1;
			halfPos.z = tmpA.z >> 1;

			int targetX = waypoint.current().posX >> 1;
			int targetY = waypoint.current().posY >> 1;
			int targetZ = waypoint.current().posZ >> 1;

			// The square root is cast to int before the multiply by 64, so meters is always a multiple
			// of 64.
			int meters = (int)MapData.sqrt((((halfPos.x - targetX) * (halfPos.x - targetX)) + ((halfPos.y - targetY) * (halfPos.y - targetY)) + ((halfPos.z - targetZ) * (halfPos.z - targetZ))) / 4096F) * 64;

			String distance = meters + "m";
			// For example, 2560 gives "2.5km", and 3040 gives "3.0km" because a remainder under
			// 100 shows as "0".
			if (meters >= 1000) {
				int remainder = meters % 1000;
				String km = (remainder >= 100 ? ("" + remainder) : "0").substring(0, 1);

				distance = (meters / 1000) + "." + km + "km";
			}

			if (onScreen) {
				// Draw the waypoint with a label marker

				Game.graphics.drawImage(waypointIn, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
				Game.textRenderer.drawText(Game.graphics, screenX - 6, screenY + 6, distance, 0);
			}
			else
				// Draw a waypoint bracket outside the bounds of the screen
				if (atSideEdge)
					Game.graphics.drawImage(waypointOut, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
				else
					Game.graphics.drawImage(waypointOutFlipped, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
