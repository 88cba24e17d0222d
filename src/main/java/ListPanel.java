/**
 * Draws a tabbed, scrollable list and tracks its selection and scroll position. Each tab owns 50
 * row slots, and the first null slot ends that tab. From this, layout derives the row count, how
 * many rows fit below contentY, the column widths from measure, and the scroll bar size and
 * offset. The navigation methods change rowIndex, firstRow or tabIndex and then call layout. paint
 * draws the background, tabs, visible rows, scroll bar and border in that order, and paintRow and
 * measure can be overridden for richer rows.
 */
public class ListPanel {

    public int backgroundColor = 0xff333333;
    public int borderColor = 0xff4a4a4a;
    public int selectionColor = 0xff726257;
    public int x, y, width, height;
    public String tabLabels[];
    public Object rows[][];
    public int rowCounts[];
    public int labelWidths[];
    public int scrollBarHeight, scrollBarOffset;
    public boolean hasTabs;
    public int tabIndex;
    public int rowIndex, firstRow, visibleRowsMinusOne;
    public int tabX, contentY, rowHeight, tabHeight;
    public int maxSizes[];
    public int subMode;
    public boolean drawBackground, drawBorder, drawSelection, pulseHighlight;
    public int alignment;

    /**
     * A null tabLabels array gives a single unnamed tab, no tab bar, and content starting at y.
     */
    public ListPanel(int x, int y, int width, int height, String tabLabels[]) {

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        hasTabs = true;

        if (tabLabels == null) {
            tabLabels = new String[]{""};
            hasTabs = false;
        }

        this.tabLabels = tabLabels;

        labelWidths = new int[tabLabels.length];
        for (int i = 0; i < labelWidths.length; i++) {
            labelWidths[i] = Game.textRenderer.measureText(tabLabels[i]);
        }

        // Every tab gets 50 slots, so setRows can fill no more than that.
        rows = new Object[tabLabels.length][50];
        rowCounts = new int[tabLabels.length];
        for (int i = 0; i < rowCounts.length; i++) {
            rowCounts[i] = 50;
        }

        subMode = 0;
        rowIndex = 0;
        tabIndex = 0;
        firstRow = 0;
        maxSizes = new int[1];

        // determine row height
        rowHeight = getFontHeight();

        // determine tabbar height
        tabHeight = getTabBarHeight();

        // determine tab locations
        tabX = x + 5;

        if(hasTabs) {
            contentY = y + tabHeight + 5; 
        } else {
            contentY = y;
        }

        // Lays out each tab once so that rowCounts is set for all of them. With no rows yet, each
        // count becomes 0.
        for (int i = 0; i < tabLabels.length; i++) {
            tabIndex = i;
            layout();
        }

        tabIndex = 0;

        alignment = 0;

        drawBackground = true;
        drawBorder = true;
        drawSelection = true;
    }

    public int getFontHeight() {
        return Game.textRenderer.getFontHeight();
    }

    public int getTabBarHeight() {
        return Game.textRenderer.getFontHeight();
    }

    public void setRows(int tab, Object rows[]) {
        // Rows are copied into the existing slots. Slots past rows.length keep their earlier
        // contents, so a shorter list only ends where a null follows it. layout then recomputes
        // the selected tab, which may not be tab.
        if (tab > this.rows.length - 1) {
            System.out.println("ERROR: Tab " + tab + " not available!");
            return;
        }
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                this.rows[tab][i] = rows[i];
            }
        }
        layout();
    }


    public final Object getSelectedItem() {
        // A negative rowIndex is reset to 0, and this call returns null.
        if(rowIndex < 0) {
            rowIndex = 0;
            return null;
        } 
        if(rows[tabIndex] == null) {
            return null;
        }

        return rows[tabIndex][rowIndex];
    }

    public void layout() {

        // determine how tall the scrollbar should be
        // the scrollbar height is proportional to the share of rows that are visible
        scrollBarHeight = 0;

        // determine column sizes
        for (int i = 0; i < maxSizes.length; i++) {
            maxSizes[i] = 0;
        }
        // A tab without a null counts, and shows, all of its rows.
        rowCounts[tabIndex] = rows[tabIndex].length;
        // If no null is found, every slot counts and visibleRowsMinusOne starts at the last index.
        // The second loop lowers it when the rows overflow the panel.
        visibleRowsMinusOne = rowCounts[tabIndex] - 1;
        for (int i = 0; i < rows[tabIndex].length; i++) {
            if (rows[tabIndex][i] == null) {
                visibleRowsMinusOne = i - 1;
                rowCounts[tabIndex] = i;
                break;
            }
            int sizes[] = measure(rows[tabIndex][i]);
            for (int j = 0; j < maxSizes.length; j++) {
                if (sizes[j] > maxSizes[j]) {
                    maxSizes[j] = sizes[j];
                }
            }
        }

        for (int i = 0; i < rowCounts[tabIndex]; i++) {
            // Finds the first row whose bottom passes the panel bottom. With y 0, height 100,
            // contentY 20, rowHeight 10 and 20 rows, row 8 overflows. Rows 0 to 7 show, and the
            // bar is 80 × 8 / 20 = 32 tall.
            if (contentY + (i + 1) * rowHeight > y + height) {
                visibleRowsMinusOne = i - 1;
                scrollBarHeight = (int) ((float) (height - contentY + y) * ((float) i / (float) rowCounts[tabIndex]));
                break;
            }
        }

        // where top of scrollbar is
        scrollBarOffset = (int) ((float) (height - contentY + y) * ((float) firstRow / (float) rowCounts[tabIndex]));
    }

    public void moveUp() {
        // Scrolls up one row when the selection moves above the first visible row. A subMode other
        // than 0 blocks the move.
        if (subMode == 0 && rowIndex > 0) {
            rowIndex--;
            if (rowIndex < firstRow) {
                firstRow--;
            }
        }
        layout();
    }

    public void moveDown() {
        if (subMode == 0) {
            // Stops at the last slot or before a null slot, and scrolls when the selection passes
            // the last visible row. In a subMode other than 0, it instead returns to subMode 0
            // once the tab has a first row.
            if (rowIndex == rows[tabIndex].length - 1) {
                return;
            }
            if (rows[tabIndex][rowIndex + 1] != null) {
                rowIndex++;
                if (rowIndex > firstRow + visibleRowsMinusOne) {
                    firstRow++;
                }
            }
        } else {
            if (rows[tabIndex][0] != null) {
                subMode = 0;
            }
        }
        layout();
    }

    public void previousTab() {
        if (tabIndex > 0) {
            tabIndex--;
            rowIndex = 0;
            firstRow = 0;
        }
        layout();
    }

    public void nextTab() {
        if (tabIndex < tabLabels.length - 1) {
            tabIndex++;
            rowIndex = 0;
            firstRow = 0;
            // Entering tab 2 with subMode 0 moves the selection to its second row, if that row
            // exists.
            if(tabIndex == 0 || tabIndex == 2) {
                moveDown();
            }
        }
        layout();
    }

    public void paint() {
        paintBackground();
        paintTabs();
        paintRows();
        paintScrollBar();
        paintBorder();
    }

    public void paintRows() {
        for (int i = firstRow; i < rows[tabIndex].length; i++) {
            if (rows[tabIndex][i] == null) {
                break;
            }
            // Only the visibleRowsMinusOne + 1 rows starting at firstRow are drawn. The highlight
            // is drawn before paintRow, so the text stays on top.
            if (i >= firstRow + (visibleRowsMinusOne + 1)) {
                break;
            }
            Game.graphics.setColor(selectionColor);
            if (subMode == 0) {
                if (i == rowIndex && drawSelection) {
                    if (pulseHighlight) {
                        Hud.drawPulseBorder(x + 1, contentY + (i - firstRow) * rowHeight + 1, width - 4, rowHeight + 1);
                    } else {
                        Game.graphics.fillRect(x + 1, contentY + (i - firstRow) * rowHeight + 1, width - 4, rowHeight + 1);
                    }
                }
            }
            paintRow(rows[tabIndex][i], i);
        }
    }

    public void paintTabs() {

        if (hasTabs) {
            int xOff = 0;
            for (int i = 0; i < tabLabels.length; i++) {
                if (i == tabIndex) {
                    Game.graphics.setColor(selectionColor);
                    // Tabs sit left to right, each labelWidths[i] + 5 pixels wide, and the
                    // selected tab gets a filled box behind its label.
                    Game.graphics.fillRect(x + xOff + 1, y + 1, labelWidths[i] + 5 + 1, tabHeight + 5 - 1);
                }
                Game.textRenderer.drawText(Game.graphics, tabX + xOff, y + 1, tabLabels[i], 0);

                xOff += labelWidths[i] + 5;
            }
        }
    }

    public void paintScrollBar() {
        // Drawn only when layout found rows that do not fit. It draws an outlined track and a
        // filled thumb offset by scrollBarOffset.
        if (scrollBarHeight > 0) {
            Game.graphics.setColor(borderColor);
            Game.graphics.drawRect(x + width - 4 - 1, contentY + 2, 4, height - contentY + y - 2);
            Game.graphics.fillRect(x + width - 4 - 1, contentY + 2 + scrollBarOffset, 4, scrollBarHeight - 2);
        }
    }

    public void paintBackground() {
        if (drawBackground) {
            Game.graphics.setColor(backgroundColor);
            Game.graphics.fillRect(x, y, width, height);
        }
    }

    public void paintBorder() {
        if (drawBorder) {
            Game.graphics.setColor(borderColor);
            Game.graphics.drawRect(x, y, width, height);
            // Without tabs, contentY equals y, so this separator falls on the top edge.
            Game.graphics.drawLine(x, contentY, x + width, contentY);
        }
    }

    public void paintRow(Object row, int rowIndex) {

        Game.textRenderer.drawText(Game.graphics, tabX, contentY + (rowIndex - firstRow) * rowHeight, row.toString(), alignment);
    }

    public int[] measure(Object row) {
        // The default is a single column of width 0. An override must return at least
        // maxSizes.length entries, because layout reads that many.
        return new int[1];
    }

    // switches the row text alignment between 0 and 1
    public final void toggleAlignment() {
        alignment = 1 - alignment;
    }
}
