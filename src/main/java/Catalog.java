/*
 * Holds the static lookup tables for ship types, race portraits and ship classes, and loads and
 * keeps the equipment and hull arrays. loadItems and loadHulls fill private arrays from
 * DataLoader. getItems, getHulls and getHullById read those arrays, so they give null, or throw in
 * getHullById's case, until the loaders have run and again after unloadAll. registerModels gives
 * ResourceManager its textures and geometry under numeric ids, and the random pickers draw ship
 * type ids from Game.random.
 */
import javax.microedition.lcdui.Image;

public final class Catalog {
	/**
	 * Directory prefixes; registerModels appends bare resource names to them with no extension.
	 */
	private static String modelPath = "/data/3d/";
	private static String texturePath = "/data/textures/";

	/**
	 * These arrays are indexed per ship type; index 2 takes model entry 6, the same as index 6.
	 */
	public static final int[] modelIds = new int[] { 0, 1, 6, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21 };

	/**
	 * Indexed in the same ship-type order as modelIds, with 22 entries in each of the three
	 * arrays; for example type 18 has a radius of 3000 and 450 hit points.
	 */
	public static final int[] hitRadii = new int[] { 1000, 700, 2000, 1500, 1000, 2000, 2000, 1000, 1000, 1000, 1000,
			1000, 1000, 1000, 1000, 1000, 1000, 2000, 3000, 2000, 2000, 1500 };

	/**
	 * Read by the same index as hitRadii, so an added ship type needs an entry in all three arrays
	 * at the same position.
	 */
	public static final int[] hitPoints = new int[] { 80, 70, 500, 60, 80, 250, 500, 4, 25, 1, 80, 80, 80, 80, 80, 80, 80,
			220, 450, 200, 550, 60 };

	/**
	 * Each row lists the portrait ids (char<n>.png) of the race with the same index.
	 */
	public static final int[][] malePortraits = new int[][] { { 11, 22, 5, 7 }, { 4 }, { 3 }, { 9 }, { 26 }, { 10 },
			{ 12 }, { 13 }, { 23 }, { 19 } };

	/**
	 * Rows follow the same race order as malePortraits and match it except at races 0 and 4.
	 */
	public static final int[][] femalePortraits = new int[][] { { 29 }, { 4 }, { 3 }, { 9 }, { 18 }, { 10 }, { 12 },
			{ 13 }, { 23 }, { 19 } };

	/**
	 * getHullById matches an ID here and returns the hulls entry at the same position, so both
	 * arrays must keep the same order.
	 */
	public static final int[] shipClasses = new int[] { 11, 12, 13, 14, 10, 16, 0, 4, 1, 15 };

	/** all available items are here */
	public static int[] availableIndices;

	/**
	 * Null until loadItems runs and again after unloadAll.
	 */
	private static ItemData[] items;
	private static Hull[] hulls;

	private Catalog() {
	}

	/**
	 * Loads the image again on every call; nothing is cached here.
	 */
	public static final Image getCharImage(int num) {
		return ImageUtil.loadImage("/data/interface/char/char" + num + ".png");
	}

	/**
	 * Ids 0 to 9 map to the consecutive localizer strings 407 to 416, that is 407 + id, so id 3
	 * gives string 410. Any other id gives an empty string.
	 */
	public static final String getFactionName(int id) {
		switch (id) {
			case 0: {
				return Game.localizer.getString(407);
			}
			case 1: {
				return Game.localizer.getString(408);
			}
			case 2: {
				return Game.localizer.getString(409);
			}
			case 3: {
				return Game.localizer.getString(410);
			}
			case 4: {
				return Game.localizer.getString(411);
			}
			case 5: {
				return Game.localizer.getString(412);
			}
			case 6: {
				return Game.localizer.getString(413);
			}
			case 7: {
				return Game.localizer.getString(414);
			}
			case 8: {
				return Game.localizer.getString(415);
			}
			case 9: {
				return Game.localizer.getString(416);
			}
		}
		return "";
	}

	/**
	 * Two passes: the first counts the items that are not cargo so the array can be sized
	 * exactly, the second fills in their indices.
	 */
	public static final void loadItems() {
		items = DataLoader.loadEquipment();
		// calculate number of available items
		int counter = 0;
		for (int i = 0; i < items.length; ++i) {
			if (!items[i].isCargo()) {
				counter++;
			}
		}
		// store the indices of available items
		availableIndices = new int[counter];
		// Both passes test the same isCargo condition, so pos ends equal to counter and the array
		// is filled exactly. Example: cargo flags {false, true, false} give counter 2 and
		// availableIndices {0, 2}.
		int pos = 0;
		for (int i = 0; i < items.length; ++i) {
			if (!items[i].isCargo()) {
				availableIndices[pos++] = i;
			}
		}
	}

	public static final ItemData[] getItems() {
		return items;
	}

	public static final void loadHulls() {
		hulls = DataLoader.loadHulls();
	}

	public static final Hull[] getHulls() {
		return hulls;
	}

	/**
	 * Linear search over shipClasses; the match position indexes hulls. For example, id 0 sits at
	 * position 6 and returns hulls[6], while an id not in the table, such as 2, returns null.
	 * loadHulls must have run first.
	 */
	public static final Hull getHullById(int id) {
		for (int i = 0; i < shipClasses.length; ++i) {
			if (id == shipClasses[i]) {
				return hulls[i];
			}
		}
		return null;
	}

	public static final String pickRandomName(final int race, boolean male) {
		// The names are loaded again on each call, and the list must not be empty, because
		// Random.nextInt(0) throws IllegalArgumentException.
		String[] names = DataLoader.loadNames(race, male);
		return names[Game.random.nextInt(names.length)];
	}

	/** Random ship type */
	public static final int pickRandomType() {
		// Each value 0 to 10 has a case, so the 11 types are equally likely and the final return
		// is never reached.
		switch (Game.random.nextInt(11)) {
			case 0:
				return 1;
			case 1:
				return 16;
			case 2:
				return 15;
			case 3:
				return 11;
			case 4:
				return 12;
			case 5:
				return 13;
			case 6:
				return 14;
			case 7:
				return 0;
			case 8:
				return 10;
			case 9:
				return 4;
			case 10:
				return 18;
		}
		return 4;
	}

	/** Random ship type from a smaller set */
	public static final int pickRandomTypeSmall() {
		// Draws from the same types as pickRandomType except 1 and 18, with 9 equally likely
		// results.
		switch (Game.random.nextInt(9)) {
			case 0:
				return 16;
			case 1:
				return 15;
			case 2:
				return 11;
			case 3:
				return 12;
			case 4:
				return 13;
			case 5:
				return 14;
			case 6:
				return 0;
			case 7:
				return 10;
			case 8:
				return 4;
		}
		return 4;
	}

	/**
	 * Create and register all models
	 */
	public static final void registerModels() {
		// load textures
		ResourceManager.addTexture(0, texturePath + "ships");
		ResourceManager.addTexture(1, texturePath + "space");
		ResourceManager.addTexture(2, texturePath + "stars");
		ResourceManager.addTexture(3, texturePath + "spec");

		// Ids 0 to 21 except 2 are all registered below, so every value in modelIds has a
		// geometry. The other ids are outside the ship-type range.
		ResourceManager.addGeometry(7778, modelPath + "asteroid", 1000, 0);
		ResourceManager.addGeometry(20, modelPath + "alien_battleship_02", 20000, 0);
		ResourceManager.addGeometry(6, modelPath + "terran_battleship_01", 20000, 0);
		ResourceManager.addGeometry(17, modelPath + "cargo_01", 20000, 0);
		ResourceManager.addGeometry(18, modelPath + "alien_cruiser_01", 20000, 0);
		ResourceManager.addGeometry(8, modelPath + "drone", 2000, 0);
		ResourceManager.addGeometry(1, modelPath + "alien_fighter_01", 1000, 0);
		ResourceManager.addGeometry(16, modelPath + "doc_01", 1000, 0);
		ResourceManager.addGeometry(15, modelPath + "feknor_01", 1000, 0);
		ResourceManager.addGeometry(11, modelPath + "protagonist_01", 1000, 0);
		ResourceManager.addGeometry(12, modelPath + "protagonist_02", 1000, 0);
		ResourceManager.addGeometry(13, modelPath + "protagonist_03", 1000, 0);
		ResourceManager.addGeometry(14, modelPath + "protagonist_04", 1000, 0);
		ResourceManager.addGeometry(0, modelPath + "terran_fighter_01", 1000, 0);
		ResourceManager.addGeometry(10, modelPath + "vlad_01", 1000, 0);
		ResourceManager.addGeometry(1122, modelPath + "terran_bot", 100000, 0);
		ResourceManager.addGeometry(1111, modelPath + "terran_hangar", 100000, 0);
		ResourceManager.addGeometry(9, modelPath + "schrott", 2000, 0);
		ResourceManager.addGeometry(7, modelPath + "mine", 2000, 0);
		ResourceManager.addGeometry(7777, modelPath + "mine_no_ani", 2000, 0);
		ResourceManager.addGeometry(7111, modelPath + "photon1", 1000, 0);
		ResourceManager.addGeometry(7112, modelPath + "photon2", 1000, 0);
		ResourceManager.addGeometry(7113, modelPath + "photon3", 1000, 0);
		ResourceManager.addGeometry(4, modelPath + "pirate_01", 1000, 0);
		ResourceManager.addSkyGeometry(9991, modelPath + "skybox", 2);
		ResourceManager.addGeometry(19, modelPath + "alien_cargo_01", 20000, 0);
		ResourceManager.addGeometry(5, modelPath + "terran_cargo_01", 13000, 0);
		ResourceManager.addGeometry(21, modelPath + "alien_weapon_01", 2000, 0);
		ResourceManager.addGeometry(3, modelPath + "terran_weapon_01", 2000, 0);
	}

	public static final void unloadAll() {
		// Only hulls and items are cleared; availableIndices keeps its last contents until
		// loadItems runs again.
		hulls = null;
		items = null;
	}
}
