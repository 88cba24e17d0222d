/**
 * A panel that contains selectable list items.
 * List items show a key name and a value.
 */
public final class ItemListMenu extends ListPanel {

    public ItemListMenu(int x, int y, int width, int height, String[] pageLabels) {
        super(x, y, width, height, pageLabels);
        backgroundColor = 0xFF333333;
        highlightColor = 0xFF726257;
        borderColor = 0xFF4A4A4A;
    }

    public final int getRowHeight() {
        return 18;
    }

    /**
     * Sets the list of items contained in this list, and the index of the
     * item to be rendered as selected.
     */
    public final void setItems(int selectedIndex, Object[] items_) {
        super.setItems(selectedIndex, items_);
    }

    public final void drawRows() {
        // One row beyond visibleRows is drawn to cover a partially visible last row; drawing stops
        // at the first null item.
        for (int i = scrollOffset;
                i < items[pageIndex].length
                && items[pageIndex][i] != null
                && i < scrollOffset + visibleRows + 1; ++i) {

            // redraw background in case it had been highlighted
            Hud.resetHighlight();
            // The cursor row is only shown when focusMode is 0.
            if (focusMode == 0 && i == cursorIndex) {
                Hud.setHighlight();
            }
            Hud.drawFramedBox(x, y + (i - scrollOffset) * rowHeight + 1, width - 4, rowHeight - 2);

            drawItem(items[pageIndex][i], i);
        }
    }

    /**
     * No-op; all rows are drawn every frame.
     */
    public final void clearSelection() {
    }

    public final void drawItem(Object item, int itemIndex) {
        String value;

        Achievement key = (Achievement) item;
        // Items of kind 6 show their value as a count, prefixed with "x ".
        if (key.kind == 6) {
            value = "x " + key.value;
        } else {
            value = "" + key.value;
        }

        Game.textRenderer.drawText(Game.graphics, x + 5,
                y + (itemIndex - scrollOffset) * rowHeight + 2,
                key.code == 31 ? "???" : Game.localizer.getString(Localizer.droneIds[key.kind]), 0);
        // The value is right-aligned, inset by the 4-pixel frame and a 5-pixel margin.
        Game.textRenderer.drawText(Game.graphics, x + width - 4 - 5 - Game.textRenderer.measureText(value),
                y + (itemIndex - scrollOffset) * rowHeight + 2,
                value, 1);
    }

    public final int[] getItemHeights(Object item) {
        return new int[]{getRowHeight()};
    }
}
