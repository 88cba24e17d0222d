import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ArrowScroller {
  private TradeTable table;
  private Image arrowLeft, arrowRight;
  private int maxAmount;

  public ArrowScroller() {
    try {
      arrowLeft = ImageUtil.loadImage("/data/interface/arrow.png");
      // right arrow is the left one rotated by 180 degrees
      arrowRight = Image.createImage(arrowLeft, 0, 0, arrowLeft.getWidth(), arrowLeft.getHeight(), Sprite.TRANS_ROT180);
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Lowering an item's level refunds its cost to the score, and it stops at level 0.
   */
  public final void moveLeft() {
    if (((TradeRow)table.getSelectedItem()).item.quantity > 0) {
      GameState.addScore(((TradeRow)table.getSelectedItem()).item.price);
      table.decreaseAmount();
      GameState.getHull().addWeight(-1);
    }
  }

  public final void moveRight() {
    // Raising is capped at the level the selected item had when the table was set, and each
    // step charges its cost.
    if (((TradeRow)table.getSelectedItem()).item.quantity < maxAmount) {
      GameState.addScore(-((TradeRow)table.getSelectedItem()).item.price);
      table.increaseAmount();
      GameState.getHull().addWeight(1);
    }
  }

  /**
   * Refunds the cost of every collected item, then clears them.
   */
  public final void sellAll() {
    int total = 0;
    for (int i = 0; i < table.collectItems().length; i++) {
      total += table.collectItems()[i].getValue();
    }
    GameState.addScore(total);
    table.clearCargo();
  }

  public final void setTable(TradeTable table) {
    this.table = table;
    // maxAmount is only updated for a non-empty selection; otherwise the previous cap stays.
    if (!((TradeRow)table.getSelectedItem()).empty) maxAmount = ((TradeRow)table.getSelectedItem()).item.quantity;
  }

  public final void drawArrows() {
    Graphics g = Game.graphics;
    // The left arrow is anchored at its right edge, so it ends at the cursor; the right arrow at its
    // left edge, so it starts at the column's right edge.
    g.drawImage(arrowLeft, table.cursorX, table.cursorY, Graphics.RIGHT | Graphics.VCENTER);
    g.drawImage(arrowRight, table.cursorX + table.columnWidths[table.tabIndex] + 1 - 3, table.cursorY, Graphics.LEFT | Graphics.VCENTER);
  }
}
