public final class ListMenu extends ListPanel
{
    public int highlightColor;

    public ListMenu(final int left, final int top, final int panelWidth, final int panelHeight, final String[] entries) {
        super(left, top, panelWidth, panelHeight, entries);
        this.highlightColor = ListPanel.defaultColor;
        // Selection and frame share one colour, the ARGB value -10263709.
        this.selectionColor = -10263709;
        this.frameColor = -10263709;
    }

    public final void moveDown() {
        if (this.selectionEnabled) {
            super.moveDown();
            return;
        }
        // Without selection, moving scrolls the view; with focus outside the list, it moves focus
        // back only if the page has a first item.
        if (this.focusArea == 0) {
            // Reads one past selectedIndex, which throws at the array end when selectedIndex is
            // the page's last slot.
            if (this.items[this.page][this.selectedIndex + 1] != null) {
                ++this.firstVisible;
                this.selectedIndex = this.firstVisible + this.visibleRows;
            }
        }
        else if (this.items[this.page][0] != null) {
            this.focusArea = 0;
        }
        this.refresh();
    }

    public final void moveUp() {
        if (this.selectionEnabled) {
            super.moveUp();
            return;
        }
        if (this.focusArea == 0 && this.firstVisible > 0) {
            --this.firstVisible;
            this.selectedIndex = this.firstVisible + this.visibleRows;
        }
        this.refresh();
    }

    public final void drawItems() {
        // Draws at most visibleRows+1 rows and stops at the first null entry.
        for (int i = this.firstVisible; i < this.items[this.page].length && this.items[this.page][i] != null && i < this.firstVisible + this.visibleRows + 1; ++i) {
            Game.graphics.setColor(this.selectionColor);
            if (this.focusArea == 0 && i == this.selectedIndex && this.selectionEnabled) {
                if (this.skinned) {
                    Hud.drawPulseBorder(this.x, this.listTop + (i - this.firstVisible) * this.rowHeight - 2, Game.font.stringWidth((String)this.items[this.page][i]) + 5, Game.font.getHeight() + 2);
                }
                else {
                    Game.graphics.fillRect(this.x + 1, this.listTop + (i - this.firstVisible) * this.rowHeight + 1, this.width - 4, this.rowHeight + 1);
                }
            }
            this.drawItem(this.items[this.page][i], i);
        }
    }

    public final void drawScrollBar() {
        if (this.thumbHeight > 0) {
            Game.graphics.setColor(this.highlightColor);
            Game.graphics.drawRect(this.x + this.width - 4 - 1, this.listTop + 2, 4, this.bottom - this.listTop + this.margin - 2);
            if (this.skinned) {
                Hud.drawRedBorder(this.x + this.width - 4 - 1, this.listTop + 2 + this.thumbOffset, 4, this.thumbHeight - 2);
            }
            else {
                Hud.drawPulseBorder(this.x + this.width - 4 - 1, this.listTop + 2 + this.thumbOffset, 4, this.thumbHeight - 2);
            }
            Game.graphics.setColor(this.highlightColor);
        }
    }

    public final void drawItem(final Object item, final int index) {
        Game.font.drawString(Game.graphics, this.textX, this.listTop + (index - this.firstVisible) * this.rowHeight, item.toString(), this.textAnchor);
    }
}
