/*
 * Draws shared HUD pieces onto Game.graphics: framed and bordered boxes, a pulsing border, and the
 * bottom bar with the score. The bar image and layout offsets are static state; the static
 * initializer measures text and scales offsets from the screen size, so Game.textRenderer and the
 * screen size must be set before Hud is first used, and loadBar must succeed before drawBottomBar
 * or getBarHeight.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {
   /**
    * Fill color for drawFramedBox; setHighlight and resetHighlight swap it between two values.
    */
   private static int boxColor = -13948117;
   private static final int[] PULSE_COLORS = new int[]{-11776, -3101952, -5928958, -9676544, -13818624, -9676544, -5928958, -3101952, -11776};
   /**
    * Shared by every drawPulseBorder call, so several pulsing boxes in one frame advance it
    * several steps.
    */
   private static int pulseIndex = 0;
   private static Image barImage;
   private static int currencyX;
   private static int textOffsetY;
   /**
    * Cached at load time; drawBottomBar uses this value while getBarHeight asks the image.
    */
   private static int barHeight;

   static {
      Game.textRenderer.measureText("Кр");
      currencyX = ImageUtil.scaleX(60, Game.screenWidth);
      textOffsetY = ImageUtil.scaleY(17, Game.screenHeight);
   }

   private Hud() {
   }

   public static final void releaseBar() {
      barImage = null;
   }

   public static final void loadBar() {
      try {
         barImage = ImageUtil.loadScaledToScreen("/data/interface/bar.png", Game.screenWidth, Game.screenHeight);
         // If loading throws, the error is printed and barImage stays as before, possibly null.
         barHeight = barImage.getHeight();
      } catch (Exception e) {
         e.printStackTrace();
      }

      pulseIndex = 0;
   }

   public static final int getBarHeight() {
      return barImage.getHeight();
   }

   public static final void setHighlight() {
      boxColor = -11908534;
   }

   public static final void resetHighlight() {
      boxColor = -13948117;
   }

   public static final void drawFramedBox(int x, int y, int width, int height) {
      Game.graphics.setColor(boxColor);
      // drawRect spans width+1 pixels, so the three layers nest: for x 0 and width 10, outer 0–10,
      // inner 1–9, fill 2–8.
      Game.graphics.fillRect(x + 2, y + 2, width - 3, height - 3);
      Game.graphics.setColor(-15198184);
      Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
      Game.graphics.setColor(-11908534);
      Game.graphics.drawRect(x, y, width, height);
   }

   public static final void drawBorder(int x, int y, int width, int height) {
      Game.graphics.setColor(-15198184);
      Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
      Game.graphics.setColor(-11908534);
      Game.graphics.drawRect(x, y, width, height);
   }

   public static final void drawRedBorder(int x, int y, int width, int height) {
      Game.graphics.setColor(-11776);
      Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
   }

   public static final void drawPulseBorder(int x, int y, int width, int height) {
      Game.graphics.setColor(PULSE_COLORS[pulseIndex]);
      Game.graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
      // Cycles through all nine colors and wraps to 0.
      ++pulseIndex;
      if (pulseIndex >= PULSE_COLORS.length) {
         pulseIndex = 0;
      }

   }

   public static final void drawBottomBar() {
      // The briefing screen at campaign step 0 gets a plain bar with centered string 544 instead
      // of the image and score.
      if (Game.screenManager.currentScreen == Game.screens[6] && GameState.getCampaignStep() == 0) {
         Game.graphics.setColor(-9280937);
         Game.graphics.fillRect(0, Game.screenHeight - barHeight + 1, Game.screenWidth, barHeight);
         Game.graphics.setColor(-5729919);
         Game.graphics.drawLine(0, Game.screenHeight - barHeight, Game.screenWidth, Game.screenHeight - barHeight);
         Game.textRenderer.drawText(Game.graphics, Game.screenWidth / 2 - Game.textRenderer.measureText(Game.localizer.getString(544)) / 2, Game.screenHeight - barHeight + 2, Game.localizer.getString(544), 1);
      } else {
         // The anchor places the image's bottom-right corner at the screen's bottom-right corner.
         Game.graphics.drawImage(barImage, Game.screenWidth, Game.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
         Game.textRenderer.drawText(Game.graphics, currencyX, Game.screenHeight - textOffsetY, "Кр", 0);
         // Centered by subtracting half the text width from mid-screen, e.g. 240 wide with text 40
         // gives x 100.
         Game.textRenderer.drawText(Game.graphics, Game.screenWidth / 2 - Game.textRenderer.measureText("" + GameState.getScoreText()) / 2, Game.screenHeight - textOffsetY, "" + GameState.getScoreText(), 1);
      }

      // The left label 101 is left out on the briefing and station screens.
      if (Game.screenManager.currentScreen != Game.screens[6] && Game.screenManager.currentScreen != Game.screens[1]) {
         Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight - barHeight + 2, Game.localizer.getString(101), 1);
      }

   }
}
