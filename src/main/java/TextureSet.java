/*
 * Loads one M3G Texture2D per base path with ".png" appended, each using replace blending and
 * repeat wrapping on both axes. A null path array leaves textures null, and any failed load also
 * ends with textures null. dispose drops each entry and then the array.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Texture2D;

public final class TextureSet extends Texture {
	public Texture2D[] textures;

	public TextureSet(String[] paths) {
		if (paths != null) {
			this.textures = new Texture2D[paths.length];

			for (int i = 0; i < paths.length; ++i) {
				try {
					Image image = ImageUtil.loadImage(paths[i] + ".png");
					// The RGBA format keeps the image's alpha channel in the texture.
					Image2D image2D = new Image2D(Image2D.RGBA, image);
					this.textures[i] = new Texture2D(image2D);
					this.textures[i].setBlending(Texture2D.FUNC_REPLACE);
					this.textures[i].setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
				} catch (Exception e) {
					this.textures = null;
				}
			}

		}
	}

	public final void dispose() {
		if (this.textures != null) {
			for (int i = 0; i < this.textures.length; ++i) {
				this.textures[i] = null;
			}

			this.textures = null;
		}
	}
}
