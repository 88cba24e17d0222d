import javax.microedition.lcdui.Graphics;

public abstract class Renderer3D {
   public abstract void update();

   public abstract void paint(Graphics g);

   public abstract void paintOverlay(Graphics g);

   public static final Renderer3D createDefault() {
      return new M3GRenderer();
   }
}
