/**
 * KeyEvent is an action that can be performed.
 */
public abstract class KeyEvent {

	/**
	 * Creates a new event.
	 */
	 public static final KeyEvent create(String[] path) {
		// Every event made here is a TextureSet built from the given path.
		return new TextureSet(path);
	 }

	/**
	 * Releases what this event holds (TextureSet drops its textures).
	 */
	 public abstract void dispose();

}
