/*
 * Loads image and byte resources from the classpath, undoing a byte swap applied to the stored
 * resources, and rescales images by nearest-neighbour sampling. loadImage and loadBytes share the
 * same read-and-swap steps and differ only in whether the bytes are turned into an Image. Both
 * lazily cache a Class object in classRef to open resources. scaleImage scales to an explicit
 * size, while scaleToScreen, scaleX and scaleY scale relative to a 176x220 layout. Both image
 * paths feed resamplePixels and fall back to the input image when anything throws.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ImageUtil
{
    public static Class classRef;

    /**
     * If loadImage returns null, scaleImage's first getWidth call throws inside its try, and the
     * null is returned.
     */
    public static final Image loadScaledImage(String str, int scaledWidth, int scaledHeight) {
        return scaleImage(loadImage(str), scaledWidth, scaledHeight);
    }

    public static final Image scaleImage(final Image image, int newWidth, int newHeight) {
        Image result = image;
        try {
            // Factors come from the requested size, so a 100x50 image asked for at 50x25 gives 0.5
            // and 0.5; the parameters are then reused to hold the source size.
            final float factorX = newWidth / (float)image.getWidth();
            final float factorY = newHeight / (float)image.getHeight();
            newWidth = image.getWidth();
            newHeight = image.getHeight();
            final int[] pixels = new int[newWidth * newHeight];
            // Output size is the source size times the factor, truncated to int, so float rounding
            // can leave it one pixel short of the requested size.
            final int[] scaled = new int[(int)(newWidth * factorX) * (int)(newHeight * factorY)];
            image.getRGB(pixels, 0, newWidth, 0, 0, newWidth, newHeight);
            result = Image.createRGBImage(resamplePixels(pixels, scaled, newWidth, (int)(newWidth * factorX)), (int)(newWidth * factorX), (int)(newHeight * factorY), true);
            System.gc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static final int scaleX(final int value, final int screenWidth) {
        // Maps a coordinate from the 176-wide layout to screenWidth, so 88 on a 240-wide screen
        // gives 120.
        return (int)(screenWidth / 176.0f * value);
    }

    public static final int scaleY(final int value, final int screenHeight) {
        // Same mapping vertically, against a 220-high layout.
        return (int)(screenHeight / 220.0f * value);
    }

    // scales an image laid out for a 176x220 screen to the given screen size
    public static final Image scaleToScreen(final Image image, int newWidth, int newHeight) {
        Image result = image;
        try {
            // The factors relate the screen to the 176x220 layout, not to the image, so an 88-wide
            // image on a 352-wide screen becomes 176 wide.
            final float factorX = newWidth / 176.0f;
            final float factorY = newHeight / 220.0f;
            newWidth = image.getWidth();
            newHeight = image.getHeight();
            final int[] pixels = new int[newWidth * newHeight];
            final int[] scaled = new int[(int)(newWidth * factorX) * (int)(newHeight * factorY)];
            image.getRGB(pixels, 0, newWidth, 0, 0, newWidth, newHeight);
            result = Image.createRGBImage(resamplePixels(pixels, scaled, newWidth, (int)(newWidth * factorX)), (int)(newWidth * factorX), (int)(newHeight * factorY), true);
            System.gc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static final Image loadScaledToScreen(final String s, final int screenWidth, final int screenHeight) {
        Image image = null;
        try {
            image = loadImage(s);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // A failed load passes null on, which scaleToScreen's catch turns into a null result.
        return scaleToScreen(image, screenWidth, screenHeight);
    }

    // nearest-neighbour resampling; opaque white becomes transparent white
    private static int[] resamplePixels(final int[] source, final int[] target, final int sourceWidth, final int targetWidth) {
        // Source and target heights are derived from the array lengths, so each array must be a
        // whole multiple of its width.
        final int sourceHeight = source.length / sourceWidth;
        final int targetHeight = target.length / targetWidth;
        for (int i = 0; i < targetWidth; ++i) {
            for (int j = 0; j < targetHeight; ++j) {
                // Maps target column i onto the source so the first and last columns line up. With
                // sourceWidth 4 and targetWidth 7, i=1 gives 0.5, which rounds down to 0, and i=3
                // gives 1.5, which rounds down to 1, because only fractions above 0.5 round up.
                float pos = (float)i * (sourceWidth - 1) / (targetWidth - 1);
                int sourceX;
                if (pos - Math.floor(pos) > 0.5) {
                    sourceX = (int)Math.ceil(pos);
                }
                else {
                    sourceX = (int)Math.floor(pos);
                }
                pos = (float)j * (sourceHeight - 1) / (targetHeight - 1);
                int sourceY;
                if (pos - Math.floor(pos) > 0.5) {
                    sourceY = (int)Math.ceil(pos);
                }
                else {
                    sourceY = (int)Math.floor(pos);
                }
                // Opaque white (-1) is written with alpha zero, so it becomes transparent in the
                // image built by createRGBImage with alpha processing on.
                if (source[sourceX + sourceY * sourceWidth] == -1) {
                    target[i + j * targetWidth] = 16777215;
                }
                else {
                    target[i + j * targetWidth] = source[sourceX + sourceY * sourceWidth];
                }
            }
        }
        return target;
    }

    public static final Image loadImage(String s) {
        Image image = null;
        try {
            Class classRef;
            // Caches the Class object for java.lang.Class, so the classForName lookup runs only
            // once; resources are opened through it.
            if ((classRef = ImageUtil.classRef) == null) {
                classRef = (ImageUtil.classRef = classForName("java.lang.Class"));
            }
            final DataInputStream dataInputStream = new DataInputStream(classRef.getResourceAsStream(s));
            // The buffer is sized from available(), and the loop keeps reading into the remaining
            // space until the buffer is full.
            final byte[] data = new byte[dataInputStream.available()];
            int remaining;
            for (int i = remaining = 0; i < data.length; i += dataInputStream.read(data, i, remaining)) {
                remaining = data.length - i;
            }
            dataInputStream.close();
            final int length = data.length;
            // resources are stored with their first bytes swapped with the last ones
            int swapCount;
            // The swap count grows with resource size: 150 bytes give 50 + 150 % 20 = 60, and 1000
            // bytes give 100 + 1000 % 50 = 100.
            if (length < 100) {
                swapCount = 10 + length % 10;
            }
            else if (length < 200) {
                swapCount = 50 + length % 20;
            }
            else if (length < 300) {
                swapCount = 80 + length % 20;
            }
            else {
                swapCount = 100 + length % 50;
            }
            // Each pass exchanges byte j with its mirror from the end, so the first swapCount
            // bytes take the place of the last ones in reverse order, and the last ones take the
            // place of the first.
            for (int j = 0; j < swapCount; ++j) {
                final byte b = data[j];
                data[j] = data[length - j - 1];
                data[length - j - 1] = b;
            }
            image = Image.createImage(data, 0, data.length);
            System.gc();
        }
        catch (Exception ex) {
            // Any exception, such as a missing resource or bytes that Image.createImage rejects,
            // lands here; it prints the resource name and leaves image null.
            System.out.println(new StringBuffer().append("Image ").append(s).append(" ist nicht verschl\u00fcsselt!").toString());
        }
        return image;
    }

    public static final byte[] loadBytes(String s) {
        byte[] data = null;
        try {
            Class classRef;
            if ((classRef = ImageUtil.classRef) == null) {
                classRef = (ImageUtil.classRef = classForName("java.lang.Class"));
            }
            final DataInputStream dataInputStream = new DataInputStream(classRef.getResourceAsStream(s));
            data = new byte[dataInputStream.available()];
            int remaining;
            for (int i = remaining = 0; i < data.length; i += dataInputStream.read(data, i, remaining)) {
                remaining = data.length - i;
            }
            dataInputStream.close();
            final int length = data.length;
            // resources are stored with their first bytes swapped with the last ones
            int swapCount;
            // Same swap count rule as loadImage.
            if (length < 100) {
                swapCount = 10 + length % 10;
            }
            else if (length < 200) {
                swapCount = 50 + length % 20;
            }
            else if (length < 300) {
                swapCount = 80 + length % 20;
            }
            else {
                swapCount = 100 + length % 50;
            }
            for (int j = 0; j < swapCount; ++j) {
                final byte b = data[j];
                data[j] = data[length - j - 1];
                data[length - j - 1] = b;
            }
            return data;
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("Image ").append(s).append(" ist nicht verschl\u00fcsselt!").toString());
            // data is null when the failure came before the buffer was allocated.
            return data;
        }
    }

    public static final Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            // Turns the checked exception into an Error, so callers need no catch.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
