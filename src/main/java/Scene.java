import javax.microedition.lcdui.Graphics;

public abstract class Scene {
   public abstract void update();

   public abstract void paint(Graphics g);

   public abstract void paintOverlay(Graphics g);

   public static final Scene createDefault() {
      return new Renderer2();
   }
}
