/**
 * Texture is what a model is drawn with, loaded from image paths.
 */
public abstract class Texture {

	/**
	 * Creates a new texture.
	 */
	 public static final Texture create(String[] path) {
		// Every texture made here is a TextureSet built from the given path.
		return new TextureSet(path);
	 }

	/**
	 * Releases what this texture holds (TextureSet drops its textures).
	 */
	 public abstract void dispose();

}
