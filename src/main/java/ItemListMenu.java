/**
 * A panel that contains selectable list items.
 * List items show a contract's type and its reward.
 */
public final class ItemListMenu extends ListPanel {

    public ItemListMenu(int x, int y, int width, int height, String[] pageLabels) {
        super(x, y, width, height, pageLabels);
        backgroundColor = 0xFF333333;
        selectionColor = 0xFF726257;
        borderColor = 0xFF4A4A4A;
    }

    public final int getFontHeight() {
        return 18;
    }

    /**
     * Sets the list of items contained in the given tab of this list.
     */
    public final void setRows(int tab, Object[] items) {
        super.setRows(tab, items);
    }

    public final void paintRows() {
        // One row beyond visibleRowsMinusOne is drawn to cover a partially visible last row; drawing stops
        // at the first null item.
        for (int i = firstRow;
                i < rows[tabIndex].length
                && rows[tabIndex][i] != null
                && i < firstRow + visibleRowsMinusOne + 1; ++i) {

            // redraw background in case it had been highlighted
            Hud.resetHighlight();
            // The cursor row is only shown when subMode is 0.
            if (subMode == 0 && i == rowIndex) {
                Hud.setHighlight();
            }
            Hud.drawFramedBox(x, y + (i - firstRow) * rowHeight + 1, width - 4, rowHeight - 2);

            paintRow(rows[tabIndex][i], i);
        }
    }

    /**
     * No-op; all rows are drawn every frame.
     */
    public final void paintBackground() {
    }

    public final void paintRow(Object item, int itemIndex) {
        String value;

        Contract contract = (Contract) item;
        // Items of kind 6 show their value as a count, prefixed with "x ".
        if (contract.kind == 6) {
            value = "x " + contract.reward;
        } else {
            value = "" + contract.reward;
        }

        Game.textRenderer.drawText(Game.graphics, x + 5,
                y + (itemIndex - firstRow) * rowHeight + 2,
                contract.speaker == 31 ? "???" : Game.localizer.getString(Localizer.missionTypeIds[contract.kind]), 0);
        // The value is right-aligned, inset by the 4-pixel frame and a 5-pixel margin.
        Game.textRenderer.drawText(Game.graphics, x + width - 4 - 5 - Game.textRenderer.measureText(value),
                y + (itemIndex - firstRow) * rowHeight + 2,
                value, 1);
    }

    public final int[] measure(Object item) {
        return new int[]{getFontHeight()};
    }
}
