import javax.microedition.lcdui.Image;

/**
 * Keeps a crosshair position in front of a FixedPose along its z-axis
 * and draws the crosshair image at the projected screen position.
 */
public final class Crosshair {

	private Model3D marker;
	private Image crosshairImage;
	private int[] aimValues;
	private Vec3 screenPosition;

	public Crosshair() {
		this.screenPosition = new Vec3();
		this.marker = Model3D.createSprite("crosshair", 32,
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
	public final void updateAim(FixedPose pose) {
		// aimValues aliases the sprite's positions array, so these writes change the marker's
		// stored position directly. The cast requires createSprite to return a SpriteNode.
		this.aimValues = ((SpriteNode) this.marker).positions;
		this.aimValues[0] = pose.getPositionX()
				+ 5 * pose.getAxisZx();
		this.aimValues[1] = pose.getPositionY()
				+ 5 * pose.getAxisZy();
		this.aimValues[2] = pose.getPositionZ()
				+ 5 * pose.getAxisZz();
		screenPosition.set(this.aimValues[0],
				this.aimValues[1], this.aimValues[2]);
	}

	/**
	 * Afterwards the marker and image are null, so updateAim and draw must not be called again.
	 */
	public final void release() {
		this.marker.release();
		this.marker = null;
		this.aimValues = null;
		this.crosshairImage = null;
	}

	/**
	 * Projects the crosshair position to screen coordinates
	 * and renders the crosshair image centered at that point.
	 */
	public final void draw(CameraNode camera) {
		// The return value is ignored, so the image is drawn even when the point is off screen or
		// behind the camera. Anchor 3 is HCENTER | VCENTER in MIDP Graphics.
		camera.toScreen(screenPosition);
		Game.graphics.drawImage(this.crosshairImage,
				screenPosition.x, screenPosition.y, 3);
	}
}
