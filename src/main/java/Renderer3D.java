/*
 * Abstract renderer that binds to a Graphics target, clears depth and releases it; createDefault
 * returns an M3GRenderer.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Renderer3D {
   public abstract void clearDepth();

   public abstract void bindTarget(Graphics g);

   public abstract void releaseTarget(Graphics g);

   public static final Renderer3D createDefault() {
      return new M3GRenderer();
   }
}
