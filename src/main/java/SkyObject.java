/**
 * Positioned sprite placed in one of eight spawn slots, each slot three numbers x, y, z taken from
 * spawnPositions.
 */
public final class SkyObject {
	private static int spriteSize = 256;
	public static final int[] widthTableA = {96, 160, 159, 223, 200, 200};
	public static final int[] widthTableB = {0, 160, 95, 255, 360, 360};
	public static final int[] widthTableC = {0, 96, 95, 159, 160, 270};
	public static final int[] widthTableD = {96, 96, 127, 127, 110, 110};
	public static final int[] widthTableE = {0, 0, 95, 57, 200, 300};
	public static final int[] widthTableF = {96, 224, 159, 255, 100, 200};
	public static final int[] widthTableG = {224, 192, 255, 223, 50, 50};
	public static final int[] widthTableH = {211, 225, 255, 255, 100, 130};
	public static final int[] widthTableI = {160, 0, 255, 57, 100, 180};
	public static final int[] widthTableJ = {160, 58, 255, 122, 125, 200};
	public static final int[] widthTableK = {160, 122, 255, 189, 125, 200};
	public static final int[] widthTableL = {160, 190, 212, 255, 125, 100};
	public static final int[] widthTableM = {96, 0, 159, 81, 125, 100};
	public static final int[] widthTableN = {0, 59, 42, 98, 80, 80};
	public static final int[] widthTableO = {42, 59, 76, 97, 70, 70};
	public static final int[] widthTableP = {128, 96, 159, 127, 90, 90};
	public static final int[] widthTableQ = {96, 128, 127, 159, 90, 90};
	public static final int[] widthTableR = {128, 128, 159, 159, 90, 90};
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

	public SkyObject(int[] info, int kind, boolean wide) {
		if (slotUsed == null) {
			// 24 numbers / 3 = 8 slots, shared by all instances until resetSlots().
			slotUsed = new boolean[spawnPositions.length / 3];
			for (int index = 0; index < slotUsed.length; index++) {
				slotUsed[index] = false;
			}
		}
		int slot = 0;
		if (kind == 0) {
			int attempts = 0;
			// Random slot, trying up to 100 times to find a free one; after that a used slot is
			// taken anyway.
			do {
				slot = Game.random.nextInt(spawnPositions.length / 3);
				attempts++;
			} while (slotUsed[slot] && attempts < 100);
		} else if (kind == 1) {
			// Kinds 1 and 2 always use slots 0 and 1, even when taken; any other kind also gets
			// slot 0.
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
		// A wide object is 1.5 times info[5], otherwise half; 200 gives 300 or 100. The model gets
		// half of this again.
		sizes[0] = wide ? info[5] * 3 / 2 : info[5] / 2;
		sizes[1] = wide ? info[4] * 3 / 2 : info[4] / 2;
		bounds[0] = info[0];
		bounds[1] = info[1];
		bounds[2] = info[2];
		bounds[3] = info[3];
		// The model name includes the slot, so objects sharing a slot share a name.
		sprite = Model3D.createSprite(new StringBuffer().append("spaceObject").append(slot).toString(), spriteSize, bounds[0], bounds[1], bounds[2], bounds[3], sizes[0] / 2, 1, (byte) 0);
		sprite.setTexture(ResourceManager.getTexture(1));
		sprite.setPosition(px, py, pz);
		((Model3D)sprite).layer = 1;
	}

	public SkyObject(int[] info) {
		this(info, 0, false);
	}

	/**
	 * Frees all slots.
	 */
	public static final void resetSlots() {
		slotUsed = new boolean[spawnPositions.length / 3];
		for (int index = 0; index < slotUsed.length; index++) {
			slotUsed[index] = false;
		}
	}

	public final void updatePosition() {
		scratch = Game.layerManager.camera.getWorldPosition(scratch);
		// Spawn offset is added to the projected scratch point each frame.
		sprite.setPosition(scratch.x + offset[0], scratch.y + offset[1], scratch.z + offset[2]);
		Game.layerManager.attachNode(sprite);
	}
}
