// Stand-in for the phone's M3G (JSR-184) renderer: only what this game calls; it draws nothing.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int ALPHA = 96;
    public static final int LUMINANCE = 97;
    public static final int LUMINANCE_ALPHA = 98;
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private final int format, width, height;

    /** image must be a javax.microedition.lcdui.Image; only its size is kept. */
    public Image2D(int format, Object image) {
        if (image == null) throw new NullPointerException();
        if (!(image instanceof Image)) throw new IllegalArgumentException("not an Image");
        this.format = checkFormat(format);
        this.width = ((Image) image).getWidth();
        this.height = ((Image) image).getHeight();
    }

    /** An empty (mutable) image of the given size. */
    public Image2D(int format, int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("size");
        this.format = checkFormat(format);
        this.width = width;
        this.height = height;
    }

    private static int checkFormat(int format) {
        if (format < ALPHA || format > RGBA) throw new IllegalArgumentException("format " + format);
        return format;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
