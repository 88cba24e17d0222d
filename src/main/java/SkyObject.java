/**
 * Places a backdrop sprite at a fixed offset from the camera, so it keeps that offset wherever the
 * camera moves. The offset comes from one of eight slots in spawnPositions. The static slotUsed
 * array, shared by every instance, records which slots are taken until resetSlots clears it. Each
 * frame array holds four texture rectangle values followed by two size values.
 */
public final class SkyObject {
	private static int textureWidth = 256;
	public static final int[] frameA = {96, 160, 159, 223, 200, 200};
	public static final int[] frameB = {0, 160, 95, 255, 360, 360};
	public static final int[] frameC = {0, 96, 95, 159, 160, 270};
	public static final int[] frameD = {96, 96, 127, 127, 110, 110};
	public static final int[] frameE = {0, 0, 95, 57, 200, 300};
	public static final int[] frameF = {96, 224, 159, 255, 100, 200};
	public static final int[] frameG = {224, 192, 255, 223, 50, 50};
	public static final int[] frameH = {211, 225, 255, 255, 100, 130};
	public static final int[] frameI = {160, 0, 255, 57, 100, 180};
	public static final int[] frameJ = {160, 58, 255, 122, 125, 200};
	public static final int[] frameK = {160, 122, 255, 189, 125, 200};
	public static final int[] frameL = {160, 190, 212, 255, 125, 100};
	public static final int[] frameM = {96, 0, 159, 81, 125, 100};
	public static final int[] frameN = {0, 59, 42, 98, 80, 80};
	public static final int[] frameO = {42, 59, 76, 97, 70, 70};
	public static final int[] frameP = {128, 96, 159, 127, 90, 90};
	public static final int[] frameQ = {96, 128, 127, 159, 90, 90};
	public static final int[] frameR = {128, 128, 159, 159, 90, 90};
	/**
	 * Slot n uses entries 3n to 3n + 2, so slot 2 sits at 500, 30, 0.
	 */
	private static final int[] spawnPositions = {0, 40, 500, -50, 0, -500, 500, 30, 0, -500, 270, -40, 160, 500, 240, -250, -500, 20, 300, -150, 400, -280, 250, -300};
	private Model3D sprite;
	private static Vec3 scratch = new Vec3();
	public static boolean[] slotUsed;
	private int[] offset;
	private int[] bounds;
	private int[] sizes;

	public final void release() {
		offset = null;
		bounds = null;
		sizes = null;
		sprite.release();
		sprite = null;
	}

	public SkyObject(int[] frame, int kind, boolean wide) {
		if (slotUsed == null) {
			slotUsed = new boolean[spawnPositions.length / 3];
			for (int index = 0; index < slotUsed.length; index++) {
				slotUsed[index] = false;
			}
		}
		int slot = 0;
		// Kind 0 draws random slots until it finds a free one. After 100 tries it gives up and
		// keeps the last slot drawn, even if that slot is taken.
		if (kind == 0) {
			int attempts = 0;
			do {
				slot = Game.random.nextInt(spawnPositions.length / 3);
				attempts++;
			} while (slotUsed[slot] && attempts < 100);
		} else if (kind == 1) {
			slot = 0;
		} else if (kind == 2) {
			slot = 1;
		}
		slotUsed[slot] = true;
		int px = spawnPositions[slot * 3];
		int py = spawnPositions[slot * 3 + 1];
		int pz = spawnPositions[slot * 3 + 2];
		offset = new int[3];
		bounds = new int[4];
		sizes = new int[2];
		offset[0] = px;
		offset[1] = py;
		offset[2] = pz;
		// A wide object is 1.5 times frame[5], otherwise half; 200 gives 300 or 100. The model gets
		// half of this again.
		sizes[0] = wide ? frame[5] * 3 / 2 : frame[5] / 2;
		sizes[1] = wide ? frame[4] * 3 / 2 : frame[4] / 2;
		bounds[0] = frame[0];
		bounds[1] = frame[1];
		bounds[2] = frame[2];
		bounds[3] = frame[3];
		// The sprite name carries the slot, for example spaceObject3. The size is sizes[0] / 2, so
		// frameB when not wide gives 180 and then 90.
		sprite = Model3D.createSprite(new StringBuffer().append("spaceObject").append(slot).toString(), textureWidth, bounds[0], bounds[1], bounds[2], bounds[3], sizes[0] / 2, 1, (byte) 0);
		sprite.setTexture(ResourceManager.getTexture(1));
		sprite.setPosition(px, py, pz);
		sprite.layer = 1;
	}

	public SkyObject(int[] frame) {
		this(frame, 0, false);
	}

	public static final void resetSlots() {
		slotUsed = new boolean[spawnPositions.length / 3];
		for (int index = 0; index < slotUsed.length; index++) {
			slotUsed[index] = false;
		}
	}

	/**
	 * Moves the sprite to the camera's current world position plus the offset and queues it. In a
	 * frame without this call, the sprite is not queued.
	 */
	public final void updatePosition() {
		scratch = Game.renderQueue.camera.getWorldPosition(scratch);
		sprite.setPosition(scratch.x + offset[0], scratch.y + offset[1], scratch.z + offset[2]);
		Game.renderQueue.attachNode(sprite);
	}
}
