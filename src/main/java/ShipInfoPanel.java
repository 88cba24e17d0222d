/*
 * Builds and draws the screen that weighs a ship being bought against the one currently owned.
 * load must run before draw: it reads the target hull and the current hull's figures, works out
 * amountDue, prepares the title, wraps the info text and loads the ship image. draw then lays out
 * a header box, the wrapped text and five equal rows: the new price, three deductions shown with a
 * minus sign, and the total.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Trade-in breakdown: the new ship's price minus the old hull's price and the value of its items
 * and its cargo gives the amount due.
 */
public final class ShipInfoPanel {
    /**
     * The hull being bought; its id also picks the image and the header label.
     */
    private Hull ship;
    private Image shipImage;
    private int top;
    private String[] infoLines;
    private int hullValue;
    /**
     * itemsValue and cargoValue are snapshots taken in load, while draw reads the current hull's
     * label and price live.
     */
    private int itemsValue;
    private int cargoValue;
    public int amountDue;
    private int lineHeight;
    private String title;

    public ShipInfoPanel(int top) {
        this.top = top;
    }

    public final void load(TradeRow target) {
        ship = target.hull;
        hullValue = GameState.getHull().price;
        itemsValue = GameState.getHull().itemsValue();
        cargoValue = GameState.getHull().extrasValue();
        // The amount due may be negative when the old ship is worth more, for example 100 - (60 +
        // 30 + 20) = -10.
        amountDue = ship.price - (hullValue + itemsValue + cargoValue);

        // Capitalize only the first letter of the title
        title = Game.localizer.getString(104);
        // Needs at least one character, since substring(0, 1) throws on an empty string; for
        // example "SHIP EQUIPMENT" becomes "Ship equipment".
        title = title.toLowerCase();
        String firstChar = title.substring(0, 1).toUpperCase();
        title = title.substring(1, title.length());
        title = firstChar.concat(title);

        // Row height is 16 scaled to the screen height; every box and row in draw uses it.
        lineHeight = ImageUtil.scaleY(16, Game.screenHeight);
        infoLines = Game.textRenderer.wrapText(Game.localizer.getString(77), Game.screenWidth - 15);

        // If the image fails to load, the stack trace is printed and shipImage keeps its previous
        // value, which is null on the first load.
        try {
            shipImage = ImageUtil.loadScaledToScreen("/data/interface/equipment/ship_" + target.hull.id + ".png", Game.screenWidth, Game.screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void draw() {
        Game.graphics.setColor(-11908534);
        Hud.drawFramedBox(5, 5, Game.screenWidth - 10, lineHeight);
        Game.graphics.drawImage(shipImage, 5, 5 + lineHeight / 2, Graphics.VCENTER | Graphics.LEFT);

        // Ship type indexes shipTextIds, which has 10 entries, so types 0 to 9 are valid.
        String label = Game.localizer.getString(Localizer.shipTextIds[ship.id][0]);
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth / 2 - Game.textRenderer.measureText(label) / 2, 5, label, 1);

        Game.textRenderer.drawLines(Game.graphics, infoLines, 5, 10 + lineHeight, 0);
        int linesH = Game.textRenderer.getTextBlockHeight(infoLines);

        // Row k sits at 10 + linesH + (lineHeight + 2) * k for k from 1 to 5; with lineHeight 16
        // and linesH 48 the rows start at 76, 94, 112, 130 and 148.
        Hud.drawFramedBox(5, 10 + linesH + (lineHeight + 2) * 1, Game.screenWidth - 10, lineHeight);
        Hud.drawFramedBox(5, 10 + linesH + (lineHeight + 2) * 2, Game.screenWidth - 10, lineHeight);
        Hud.drawFramedBox(5, 10 + linesH + (lineHeight + 2) * 3, Game.screenWidth - 10, lineHeight);
        Hud.drawFramedBox(5, 10 + linesH + (lineHeight + 2) * 4, Game.screenWidth - 10, lineHeight);
        Hud.drawFramedBox(5, 10 + linesH + (lineHeight + 2) * 5, Game.screenWidth - 10, lineHeight);

        Game.textRenderer.drawText(Game.graphics, 7, 10 + linesH + (lineHeight + 2) * 1, Game.localizer.getString(78), 0);
        // Each amount is right-aligned by subtracting its measured width from screenWidth - 5.
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5 - Game.textRenderer.measureText(new StringBuffer().append("").append(ship.price).toString()), 10 + linesH + (lineHeight + 2) * 1, new StringBuffer().append("").append(ship.price).toString(), 0);

        Game.textRenderer.drawText(Game.graphics, 7, 10 + linesH + (lineHeight + 2) * 2, new StringBuffer().append("  ").append(Game.localizer.getString(Localizer.shipTextIds[GameState.getHull().id][0])).toString(), 0);
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5 - Game.textRenderer.measureText(new StringBuffer().append("-").append(GameState.getHull().price).toString()), 10 + linesH + (lineHeight + 2) * 2, new StringBuffer().append("-").append(GameState.getHull().price).toString(), 0);

        Game.textRenderer.drawText(Game.graphics, 7, 10 + linesH + (lineHeight + 2) * 3, new StringBuffer().append("  ").append(title).toString(), 0);
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5 - Game.textRenderer.measureText(new StringBuffer().append("-").append(itemsValue).toString()), 10 + linesH + (lineHeight + 2) * 3, new StringBuffer().append("-").append(itemsValue).toString(), 0);

        Game.textRenderer.drawText(Game.graphics, 7, 10 + linesH + (lineHeight + 2) * 4, new StringBuffer().append("  ").append(Game.localizer.getString(119)).toString(), 0);
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5 - Game.textRenderer.measureText(new StringBuffer().append("-").append(cargoValue).toString()), 10 + linesH + (lineHeight + 2) * 4, new StringBuffer().append("-").append(cargoValue).toString(), 0);

        Game.textRenderer.drawText(Game.graphics, 7, 10 + linesH + (lineHeight + 2) * 5, Game.localizer.getString(80), 1);
        // The total uses style 1 like the header; a negative amountDue prints with its own minus
        // sign.
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5 - Game.textRenderer.measureText(new StringBuffer().append("").append(amountDue).toString()), 10 + linesH + (lineHeight + 2) * 5, new StringBuffer().append("").append(amountDue).toString(), 1);

        // Centres label 81 on a point scaleX(24) from the right edge at top + 2, apart from the
        // rows above.
        Game.textRenderer.drawText(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.textRenderer.measureText(Game.localizer.getString(81)) / 2, top + 2, Game.localizer.getString(81), 1);
    }
}
