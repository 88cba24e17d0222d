import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * DataLoader loads the static game data from the text resources.
 */
public final class DataLoader {

	/**
	 * Not instantiable; all loaders are static and share the fields below.
	 */
	private DataLoader() { }

	// Helper I/O fetch variables

	private static InputStream stream;
	/**
	 * These fields are shared by every loader, so two loads must not run at once; each loader
	 * clears them in its finally block.
	 */
	private static byte[] bytes;
	private static StringBuffer buffer;

	// For loading the resource

	private static void loadResource(String path) throws Exception {
		// java.lang.Class is looked up once and cached in loaderClass; the paths start with '/' so
		// they resolve from the classpath root, not relative to java.lang.
		stream = (loaderClass == null ? (loaderClass = DataLoader.loadClass("java.lang.Class")) : loaderClass).getResourceAsStream(path);
		// available() and a single read may give less than the whole file, so it is read in
		// chunks until the end.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getResourceAsStream returns null for a missing path. The read then throws, and the
		// calling loader catches it.
		byte[] chunk = new byte[512];
		int n;
		while ((n = stream.read(chunk, 0, chunk.length)) != -1)
			out.write(chunk, 0, n);
		// bytes holds the whole file for the parser and is released in each loader's finally
		// block.
		bytes = out.toByteArray();
		stream.close();
	}

	// For resetting the string buffer

	private static void resetBuffer() {
		// A fresh buffer per field. 30 is only the starting capacity, so longer fields still fit.
		buffer = new StringBuffer(30);
	}

	// Loads and returns stations for the specified system

	public static final Planet[] loadStations(int quadrantIndex, int systemIndex) {
		// Each station call reloads and rescans stations.txt.
		Planet[] station = new Planet[5];

		// A station that fails to load leaves null in its slot; the others still load.
		for (int i = 0; i < 5; i++)
			station[i] = DataLoader.loadStation(quadrantIndex, systemIndex, i);

		return station;
	}

	// Loads quadrant names

	public static final String[] loadQuadrantNames() {
		// Entries stay null if the file holds fewer than four names. On an error the partly filled
		// array is still returned.
		String[] result = new String[4];

		try {

			int index = 0;
			loadResource("/data/txt/quadrants.txt"); // load in the resource
			resetBuffer();

			for (int i = 0; i < bytes.length; i++) {

				// Every stored byte is one above the real character. The line-break and tab checks
				// run after the shift, so those bytes are stored shifted as well.
				char current = (char)(bytes[i] - 1);

				switch (current) {
					case '\r':
					case '\n':
					case '\t': break;

					// Subtract one from each ASCII character - the result is our string

					default:    {
									// Text after the last ';' is never stored. A fifth ';'
									// overflows the array, the exception is caught, and the four
									// names already read are returned.
									if (current == ';') {
										// Parsing segment

										result[index++] = buffer.toString();
										resetBuffer();
									}
									else
										buffer.append(current); // add to buffer
									break;
								}
				}
			}

		}
		catch (Exception e) {
			System.out.println("Error loading quadrant names!");
		}
		finally {
			// The file data is dropped after every load so it is not held between calls.
			if (buffer != null) buffer = null;
			bytes = null;
		}

		return result;
	}

	// Loads all system names for the specified quadrant

	public static final String[] loadSystemNames(int quadrantIndex) {
		// 25 names per quadrant; slots stay null if the file ends early.
		String[] result = new String[25];

		try {

			int index = 0;
			loadResource("/data/txt/systems.txt"); // load in the resource
			resetBuffer();

			// For example, quadrant 2 skips 50 names, and reading starts just after the 50th ';'.
			// For quadrant 0 the skip loop never runs and start stays 0.
			int quadrant = quadrantIndex * 25; // number of names to skip
			int matches = 0;
			int start = 0;

			// First, we'll get to the system names for the desired quadrant

			for (int i = 0; i < bytes.length && matches < quadrant; i++) {

				char current = (char)(bytes[i] - 1);

				if (current == ';' && ++matches >= quadrant)
					start = i + 1;
			}

			for (int i = start; i < bytes.length; i++) {

				char current = (char)(bytes[i] - 1);

				switch (current) {
					case '\r':
					case '\n':
					case '\t': break;

					// Subtract one from each ASCII character - the result is our string

					default:    {
									if (current == ';') {
										// Parsing segment

										result[index++] = buffer.toString();
										resetBuffer();
									}
									else
										buffer.append(current); // add to buffer
									break;
								}
				}

				// Stop after 25 names so the next quadrant's names are not read.
				if (index >= result.length) break;
			}

		}
		catch (Exception e) {
			System.out.println("Error loading systems for quadrant" + quadrantIndex + "!");
		}
		finally {
			if (buffer != null) buffer = null;
			bytes = null;
		}

		return result;
	}

	// Loads the station for the specified system

	public static final Planet loadStation(int quadrantIndex, int systemIndex, int stationIndex) {
		Planet result = null;

		try {

			loadResource("/data/txt/stations.txt"); // load in the resource
			resetBuffer();

			// Variables

			int element = 0;
			String stationName = "";
			int type = 0;
			int imageIndex = 0;
			int population = 0;
			int race = 0;
			int techLevel = 0;
			int posX = 0;
			int posY = 0;
			boolean offersShop = false;
			boolean found = false;
			int recordIndex = 0;
			int matches = 0;

			// Find index

			recordIndex = (quadrantIndex * (25 * 5)) + (systemIndex * 5) + stationIndex;
			int start = 0;

			// As in loadSystemNames, start ends just after the recordIndex-th ';', and for record
			// 0 it stays 0.
			for (int i = 0; i < bytes.length && matches < recordIndex; i++) {

				char current = (char)(bytes[i] - 1);

				if (current == ';' && ++matches >= recordIndex)
					start = i + 1;
			}

			// Loop through the bytes

			for (int i = start; i < bytes.length && !found; i++) {

				char current = (char)(bytes[i] - 1);

				switch (current) {
					case '\r':
					case '\n':
					case '\t': break;

					default:    {
									// A field that does not parse as an integer throws
									// NumberFormatException, which is caught, so the method
									// returns null.
									if (current == ',') {
										// Parsing segment

										switch (element) {
											case 0:	stationName = buffer.toString(); break;
											case 1:	type = Integer.parseInt(buffer.toString()); break;
											case 2:	imageIndex = Integer.parseInt(buffer.toString()); break;
											// Field 3 is the population in thousands, so "7"
											// becomes 7000. The values land in Planet's order
											// (type, imageIndex, population, race, techLevel,
											// posX, posY, offersShop).
											case 3:	population = 1000 * Integer.parseInt(buffer.toString()); break;
											case 4:	race = Integer.parseInt(buffer.toString()); break;
											case 5:	techLevel = Integer.parseInt(buffer.toString()); break;
											case 6:	posX = Integer.parseInt(buffer.toString()); break;
											case 7: posY = Integer.parseInt(buffer.toString()); break;
											default: break;
										}

										resetBuffer();
										element++;
									}
									else if (current == ';') {
										// The ninth field has no trailing comma, so it is read at
										// ';'. It is the shop flag, set only when exactly eight
										// commas came first; otherwise it stays false.
										if (element == 8) offersShop = (Integer.parseInt(buffer.toString()) == 1);
										// Planet also receives the three indices used to find the
										// record.
										result = new Planet(stationName, type, imageIndex, population, race, techLevel, posX, posY, offersShop, quadrantIndex, systemIndex, stationIndex);
										// Only the first record after start is read; a missing ';'
										// or a parse error leaves result null.
										found = true; // we've grabbed the station data, leave the loop
										resetBuffer();
										element = 0;
									}
									else
										buffer.append(current); // add to buffer
									break;
								}
				}
			}

		}
		catch (Exception e) {
			System.out.println("Error loading the station!");
		}
		finally {
			if (buffer != null) buffer = null;
			bytes = null;
		}

		return result;
	}

	// Loads all the equipment

	public static final ItemData[] loadEquipment() {

		try {
			loadResource("/data/txt/items.txt"); // load in the resource
			resetBuffer();

			// Count number of items

			int count = 0;
			// The first pass counts ';' so there is one array slot per record.
			for (int i = 0; i < bytes.length; i++) {

				char current = (char)(bytes[i] - 1);
				if (current == ';') count++;
			}

			// An empty file gives a zero-length array, not null.
			ItemData[] result = new ItemData[count];

			// Initialize loader variables

			int index = 0;
			int field = 0;
			// Eleven fields: ten end with ',' and the last ends with ';'. Extra fields throw, and
			// the method returns null.
			int[] values = new int[11];

			// Read in item info

			for (int i = 0; i < bytes.length; i++) {

				char current = (char)(bytes[i] - 1);

				switch (current) {
					case '\r':
					case '\n':
					case '\t': break;

					default:    {
									if (current == ',') {
										// Parsing segment

										values[field] = Integer.parseInt(buffer.toString());
										field++;
										resetBuffer();
									}
									else if (current == ';') {
										values[field] = Integer.parseInt(buffer.toString());
										// count matched only records ending in ';', so index stays
										// in range and a trailing unterminated record is dropped.
										result[index++] = new ItemData(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], values[9], values[10]);
										resetBuffer();
										field = 0;
									}
									else
										buffer.append(current); // add to buffer
									break;
								}
				}
			}

			// The finally block still clears bytes and buffer before this array is returned.
			return result;
		}
		catch (Exception e) {
			System.out.println("Error loading equipment!");
		}
		finally {
			if (buffer != null) buffer = null;
			bytes = null;
		}

		// Reached only after an exception, because the try block returns on success.
		return null;
	}

	// Loads all of the hull varieties

	public static final Hull[] loadHulls() {

		try {
			loadResource("/data/txt/ships.txt"); // load in the resource
			resetBuffer();

			// Count number of ships

			int count = 0;
			for (int i = 0; i < bytes.length; i++) {

				char current = (char)(bytes[i] - 1);
				if (current == ';') count++;
			}

			Hull[] result = new Hull[count];

			// Initialize loader variables

			int index = 0;
			int field = 0;
			// Twelve fields: seven hull values, then five slot sizes.
			int[] values = new int[12];

			// Read in ship info

			for (int i = 0; i < bytes.length; i++) {

				char current = (char)(bytes[i] - 1);

				switch (current) {
					case '\r':
					case '\n':
					case '\t': break;

					default:    {
									if (current == ',') {
										// Parsing segment

										values[field] = Integer.parseInt(buffer.toString());
										resetBuffer();
										field++;
									}
									else if (current == ';') {
										values[field] = Integer.parseInt(buffer.toString());

										// The last five values go into one array

										int[] slotSizes = new int[] { values[7], values[8], values[9], values[10], values[11] };

										result[index] = new Hull(values[0], values[1], values[2], values[3], values[4], values[5], values[6], slotSizes);
										// type is the record's position in the file, so the order
										// of ships.txt defines the hull type numbers.
										result[index].type = index++;
										resetBuffer();
										field = 0;
									}
									else
										buffer.append(current); // add to buffer
									break;
								}
				}
			}

			return result;
		}
		catch (Exception e) {
			System.out.println("Error loading ships!");
		}
		finally {
			if (buffer != null) buffer = null;
			bytes = null;
		}

		return null;
	}

	// Loads names for the specified race

	public static final String[] loadNames(int race, boolean male) {
		// race indexes Game.raceNames, and the path is built from that name plus "m" or "f".
		String raceName = Game.raceNames[race];
		String genderName = (male ? "m" : "f");
		String path = "/data/txt/names_" + raceName + "_" + genderName + ".txt";

		// Stays null if the resource fails to load. After a later error the array can hold
		// trailing nulls.
		String[] result = null;

		try {

			loadResource(path); // load in the resource
			resetBuffer();

			// Count number of names

			int count = 0;
			for (int i = 0; i < bytes.length; i++) {

				char current = (char)(bytes[i] - 1);
				if (current == ';') count++;
			}

			result = new String[count];

			// Initialize loader variables

			int index = 0;

			for (int i = 0; i < bytes.length; i++) {

				char current = (char)(bytes[i] - 1);

				switch (current) {
					case '\r':
					case '\n':
					case '\t': break;

					default:    {
									if (current == ';') {
										// Parsing segment

										result[index++] = buffer.toString();
										resetBuffer();
									}
									else
										buffer.append(current); // add to buffer
									break;
								}
				}
			}

		}
		catch (Exception e) {
			System.out.println("Error loading names!");
		}
		finally {
			if (buffer != null) buffer = null;
			bytes = null;
		}

		return result;
	}

	/**
	 * Set on first use by loadResource and reused afterwards.
	 */
	public static Class loaderClass;

	/**
	 * Resolves a class by name and turns the checked exception into an Error.
	 */
	public static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// This is an Error, not an Exception, so it passes through the catch blocks of the
			// loaders.
			throw new NoClassDefFoundError(e.getMessage());
		}

	}

}
