import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArrowScroller {
  private TableWidget scroller;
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
    if (((ItemRow)scroller.getSelected()).item.level > 0) {
      GameState.addScore(((ItemRow)scroller.getSelected()).item.cost);
      scroller.adjustLeft();
      GameState.getWorld().adjustCount(-1);
    }
  }

  public final void moveRight() {
    // Raising is capped at the level the selected item had when the scroller was set, and each
    // step charges its cost.
    if (((ItemRow)scroller.getSelected()).item.level < maxValue) {
      GameState.addScore(-((ItemRow)scroller.getSelected()).item.cost);
      scroller.adjustRight();
      GameState.getWorld().adjustCount(1);
    }
  }

  /**
   * Refunds the cost of every collected item, then clears them.
   */
  public final void applyTotalWidth() {
    int total = 0;
    for (int i = 0; i < scroller.collectItems().length; i++) {
      total += scroller.collectItems()[i].getCost();
    }
    GameState.addScore(total);
    scroller.clearTabOne();
  }

  public final void setScroller(TableWidget scroller) {
    this.scroller = scroller;
    // maxValue is only updated for a non-empty selection; otherwise the previous cap stays.
    if (!((ItemRow)scroller.getSelected()).empty) maxValue = ((ItemRow)scroller.getSelected()).item.level;
  }

  public final void drawArrows() {
    Graphics g = Globals.graphics;
    // Anchor 10 is RIGHT|VCENTER, so the left arrow ends at the cursor. Anchor 6 is LEFT|VCENTER,
    // so the right arrow starts at the column's right edge.
    g.drawImage(arrowLeft, scroller.cursorX, scroller.cursorY, 10);
    g.drawImage(arrowRight, scroller.cursorX + scroller.columnWidths[scroller.selectedColumn] + 1 - 3, scroller.cursorY, 6);
  }
}
