import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArrowScroller {
  private TradeTable scroller;
  private Image arrowLeft, arrowRight;
  private int maxValue;

  public ArrowScroller() {
    try {
      arrowLeft = ImageUtil.loadImage("/data/interface/arrow.png");
      // right arrow is the left one rotated by 180 degrees
      arrowRight = Image.createImage(arrowLeft, 0, 0, arrowLeft.getWidth(), arrowLeft.getHeight(), 3);
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Lowering an item's level refunds its cost to the score, and it stops at level 0.
   */
  public final void moveLeft() {
    if (((TradeRow)scroller.getSelectedItem()).item.quantity > 0) {
      GameState.addScore(((TradeRow)scroller.getSelectedItem()).item.price);
      scroller.adjustLeft();
      GameState.getWorld().addWeight(-1);
    }
  }

  public final void moveRight() {
    // Raising is capped at the level the selected item had when the scroller was set, and each
    // step charges its cost.
    if (((TradeRow)scroller.getSelectedItem()).item.quantity < maxValue) {
      GameState.addScore(-((TradeRow)scroller.getSelectedItem()).item.price);
      scroller.adjustRight();
      GameState.getWorld().addWeight(1);
    }
  }

  /**
   * Refunds the cost of every collected item, then clears them.
   */
  public final void applyTotalWidth() {
    int total = 0;
    for (int i = 0; i < scroller.collectItems().length; i++) {
      total += scroller.collectItems()[i].getValue();
    }
    GameState.addScore(total);
    scroller.clearTabOne();
  }

  public final void setScroller(TradeTable scroller) {
    this.scroller = scroller;
    // maxValue is only updated for a non-empty selection; otherwise the previous cap stays.
    if (!((TradeRow)scroller.getSelectedItem()).empty) maxValue = ((TradeRow)scroller.getSelectedItem()).item.quantity;
  }

  public final void drawArrows() {
    Graphics g = Game.graphics;
    // Anchor 10 is RIGHT|VCENTER, so the left arrow ends at the cursor. Anchor 6 is LEFT|VCENTER,
    // so the right arrow starts at the column's right edge.
    g.drawImage(arrowLeft, scroller.cursorX, scroller.cursorY, 10);
    g.drawImage(arrowRight, scroller.cursorX + scroller.columnWidths[scroller.tabIndex] + 1 - 3, scroller.cursorY, 6);
  }
}
