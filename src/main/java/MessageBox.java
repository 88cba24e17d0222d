/**
 * A framed dialog that wraps a main text, and optionally a second text, to the box width less 10
 * pixels of padding. It sizes its height to fit and centres itself vertically on screen. It draws
 * an OK label under the text and a pulsing border around the frame. setText or setTextWithExtra
 * must run before draw, because draw reads the wrapped lines they store.
 */
public final class MessageBox {
   private int posX;
   private int posY;
   private int width;
   private int height;
   private String[] lines;
   private String[] extraLines;
   private int textOffset;

   public MessageBox(int posX, int posY, int width) {
      this.posX = posX;
      this.posY = posY;
      this.width = width;
      // Height and the posY given here are provisional; setText replaces both.
      this.height = Game.screenHeight / 2;
   }

   public final void setText(String text) {
      this.extraLines = null;
      this.lines = Game.textRenderer.wrapText(text, this.width - 10);
      // textOffset is the y of the OK label inside the box. Example with 3 lines and a 12-pixel
      // font: textOffset 41, height 3*12 + 10 + 12 = 58, and posY = screenHeight / 2 - 29.
      this.textOffset = this.lines.length * Game.textRenderer.getFontHeight() + 5;
      this.height = this.lines.length * Game.textRenderer.getFontHeight() + 10 + Game.textRenderer.getFontHeight();
      // center vertically on screen
      this.posY = Game.screenHeight / 2 - this.height / 2;
   }

   public final void setTextWithExtra(String text, String extra) {
      this.setText(text);
      this.extraLines = Game.textRenderer.wrapText(extra, this.width - 10);
      // The extra block's height is added to both the box height and the OK label's offset, so OK
      // moves below it.
      int extraHeight = this.extraLines.length * Game.textRenderer.getFontHeight();
      this.height += extraHeight;
      this.textOffset += extraHeight;
      // center the taller box vertically on screen again
      this.posY = Game.screenHeight / 2 - this.height / 2;
   }

   public final void draw() {
      Hud.drawFramedBox(this.posX, this.posY, this.width, this.height);
      Game.textRenderer.drawLines(Game.graphics, this.lines, this.posX + 5, this.posY + 5, 0);
      if(this.extraLines != null) {
         // The extra block is right-aligned by the width of its first line, and its bottom edge
         // sits at the OK label's row.
         Game.textRenderer.drawLines(Game.graphics, this.extraLines, this.posX + this.width - Game.textRenderer.measureRawText(this.extraLines[0]), this.posY + this.textOffset - Game.textRenderer.getTextBlockHeight(this.extraLines), 0);
      }

      Game.textRenderer.drawText(Game.graphics, this.posX + this.width / 2 - Game.textRenderer.measureText("OK") / 2, this.posY + this.textOffset, "OK", 1);
      Hud.drawPulseBorder(this.posX, this.posY, this.width, this.height);
   }
}
