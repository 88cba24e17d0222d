import javax.microedition.lcdui.Image;

/**
 * Keeps a crosshair position in front of a FixedPose along its z-axis
 * and draws the crosshair image at the projected screen position.
 */
public final class Crosshair {

	private Model3D weapon;
	private Image crosshairImage;
	private int[] aimValues;
	private Vec3 screenPosition;

	public Crosshair() {
		this.screenPosition = new Vec3();
		this.weapon = Model3D.createSprite("crosshair", 32,
				0, 0, 32, 32, 1500, 1, (byte) 2);
		try {
			this.crosshairImage = ImageUtil.loadImage("/data/interface/crosshair.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the crosshair position based on the ship's current aim.
	 * Offsets 5 units along the ship's z-axis.
	 */
	public final void updateAim(FixedPose mob) {
		this.aimValues = ((SpriteNode) this.weapon).positions;
		this.aimValues[0] = mob.getPositionX()
				+ 5 * mob.getAxisZx();
		this.aimValues[1] = mob.getPositionY()
				+ 5 * mob.getAxisZy();
		this.aimValues[2] = mob.getPositionZ()
				+ 5 * mob.getAxisZz();
		screenPosition.set(this.aimValues[0],
				this.aimValues[1], this.aimValues[2]);
	}

	public final void release() {
		this.weapon.release();
		this.weapon = null;
		this.aimValues = null;
		this.crosshairImage = null;
	}

	/**
	 * Projects the crosshair position to screen coordinates
	 * and renders the crosshair image centered at that point.
	 */
	public final void draw(CameraNode camera) {
		camera.toScreen(screenPosition);
		Game.graphics.drawImage(this.crosshairImage,
				screenPosition.x, screenPosition.y, 3);
	}
}
