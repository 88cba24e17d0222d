/**
 * Scrolling text list built on ListPanel. While drawSelection is set, up and down movement is
 * handed to the parent; otherwise moveDown and moveUp scroll the view by one row and keep rowIndex
 * on the last visible row. paintRows draws the visible rows of the current tab, with a highlight
 * behind the selected one. paintScrollBar draws the track and the thumb, and paintRow draws one
 * row's text.
 */
public final class ListMenu extends ListPanel
{
    public int highlightColor;

    public ListMenu(final int left, final int top, final int panelWidth, final int panelHeight, final String[] entries) {
        super(left, top, panelWidth, panelHeight, entries);
        // highlightColor keeps ListPanel's border color before it is overwritten, so this line
        // must stay ahead of the next two.
        this.highlightColor = this.borderColor;
        this.selectionColor = -10263709;
        this.borderColor = -10263709;
    }

    public final void moveDown() {
        if (this.drawSelection) {
            super.moveDown();
            return;
        }
        if (this.subMode == 0) {
            // Scrolls while a row follows rowIndex; a page filled to its last slot ends there.
            if (this.rowIndex + 1 < this.rows[this.tabIndex].length && this.rows[this.tabIndex][this.rowIndex + 1] != null) {
                ++this.firstRow;
                // With visibleRowsMinusOne 4 and firstRow moved to 3, rowIndex becomes 7, the
                // bottom visible row.
                this.rowIndex = this.firstRow + this.visibleRowsMinusOne;
            }
        }
        else if (this.rows[this.tabIndex][0] != null) {
            // From a non-zero subMode, down returns to the row list, but only when the tab has a
            // first row.
            this.subMode = 0;
        }
        // layout runs after every move, even when nothing scrolled.
        this.layout();
    }

    public final void moveUp() {
        if (this.drawSelection) {
            super.moveUp();
            return;
        }
        // Stops at the top, so firstRow never goes below 0.
        if (this.subMode == 0 && this.firstRow > 0) {
            --this.firstRow;
            this.rowIndex = this.firstRow + this.visibleRowsMinusOne;
        }
        this.layout();
    }

    public final void paintRows() {
        // Draws from firstRow until the tab's array ends, a null row is reached, or
        // visibleRowsMinusOne + 1 rows are drawn; firstRow 3 with visibleRowsMinusOne 4 covers
        // rows 3 to 7.
        for (int i = this.firstRow; i < this.rows[this.tabIndex].length && this.rows[this.tabIndex][i] != null && i < this.firstRow + this.visibleRowsMinusOne + 1; ++i) {
            Game.graphics.setColor(this.selectionColor);
            if (this.subMode == 0 && i == this.rowIndex && this.drawSelection) {
                if (this.pulseHighlight) {
                    Hud.drawPulseBorder(this.x, this.contentY + (i - this.firstRow) * this.rowHeight - 2, Game.textRenderer.measureText((String)this.rows[this.tabIndex][i]) + 5, Game.textRenderer.getFontHeight() + 2);
                }
                else {
                    Game.graphics.fillRect(this.x + 1, this.contentY + (i - this.firstRow) * this.rowHeight + 1, this.width - 4, this.rowHeight + 1);
                }
            }
            this.paintRow(this.rows[this.tabIndex][i], i);
        }
    }

    public final void paintScrollBar() {
        // No bar is drawn when scrollBarHeight is 0 or less.
        if (this.scrollBarHeight > 0) {
            Game.graphics.setColor(this.highlightColor);
            Game.graphics.drawRect(this.x + this.width - 4 - 1, this.contentY + 2, 4, this.height - this.contentY + this.y - 2);
            if (this.pulseHighlight) {
                Hud.drawRedBorder(this.x + this.width - 4 - 1, this.contentY + 2 + this.scrollBarOffset, 4, this.scrollBarHeight - 2);
            }
            else {
                Hud.drawPulseBorder(this.x + this.width - 4 - 1, this.contentY + 2 + this.scrollBarOffset, 4, this.scrollBarHeight - 2);
            }
            Game.graphics.setColor(this.highlightColor);
        }
    }

    public final void paintRow(final Object item, final int index) {
        // Rows are placed by their offset from firstRow, so row firstRow sits at contentY.
        Game.textRenderer.drawText(Game.graphics, this.tabX, this.contentY + (index - this.firstRow) * this.rowHeight, item.toString(), this.alignment);
    }
}
