import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List panel with three tabs: 0 shows the hull and its slots, 1 the hold's extras, 2 the station's
 * hulls and items. Images are cached by item id, hull id and slot index.
 */
public final class TradeTable extends ListPanel {
	
	/**
	 * Cells are filled when a row first needs them and stay null until then. Tab 1 reloads its
	 * item images on every load.
	 */
	public Image[] itemImages;
	public Image[] emptySlotImages;
	public Image[] shipImages;
	
	public int cursorX;
	public int cursorY;
	
	/**
	 * Design widths of each tab's right-hand column, and on tab 1 also of its left column; the
	 * constructor scales them once.
	 */
	public int[] columnWidths = new int[] { 50, 30, 50 };

	private static final String SHIP_PREFIX = "/data/interface/equipment/ship_";
	private static final String ITEM_PREFIX = "/data/interface/equipment/item_";
	/**
	 * An empty slot image is this prefix plus the slot index plus ".png"; the constructor preloads
	 * indices 0 to 5.
	 */
	private static final String ITEM_EMPTY_PREFIX = "/data/interface/equipment/item_leer_sorte";
	
	public TradeTable(int left, int top, int panelWidth, int panelHeight, String[] tabLabels) {
		super(left, top, panelWidth, panelHeight, tabLabels);
		super.backgroundColor = 0xFF333333;
		selectionColor = 0xFF726257;
		borderColor = 0xFF4A4A4A;

		// There is a single measured column, matching the one-element array returned by
		// getCellSizes.
		maxSizes = new int[1];
		// The design widths are scaled to the screen here, once per panel.
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = ImageUtil.scaleX(columnWidths[i], Game.screenWidth);
		}

		// If a load fails, the exception is only printed, and any arrays not yet created stay
		// null.
		try {

			itemImages = new Image[Catalog.getItems().length];
			// Six cells, so empty slot indices must stay within 0 to 5.
			emptySlotImages = new Image[6];
			for (int i = 0; i < emptySlotImages.length; i++) {
				emptySlotImages[i] = ImageUtil.loadScaledToScreen(ITEM_EMPTY_PREFIX + i + ".png", Game.screenWidth,
						Game.screenHeight);
			}
			shipImages = new Image[Catalog.getHulls().length];

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the cached images but keeps empty caches, so a rebuilt tab loads the images of its
	 * rows again.
	 */
	public final void releaseImages() {
		itemImages = new Image[Catalog.getItems().length];
		emptySlotImages = new Image[6];
		shipImages = new Image[Catalog.getHulls().length];
	}

	public final void loadTab(int index, Hull hull) {
		// For tab 1 each extra gets a row, followed by one trailing TradeRow(true) row marked empty.
		// collectItems stops before that last row, so it must stay in the last position.
		if (index > rows.length - 1) {
			System.out.println("ERROR: Tab " + index + " not available!");
			return;
		}
		TradeRow[] entries = null;
		if (index == 1) {

			// With no extras array, entries stays null and the tab is stored empty.
			if (hull.extras != null) {
				// One row per extra plus the trailing empty row; for example, 3 extras give 4
				// rows.
				entries = new TradeRow[hull.extras.length + 1];
				for (int i = 0; i < entries.length - 1; i++) {
					entries[i] = new TradeRow(hull.extras[i]);

					itemImages[entries[i].getId()] = ImageUtil.loadScaledToScreen(ITEM_PREFIX + entries[i].getId() + ".png", Game.screenWidth, Game.screenHeight);

				}
				entries[entries.length - 1] = new TradeRow(true);
			}
			// A list holding only the trailing empty row means there are no extras, so the tab is
			// stored as null and its count becomes 0.
			if (entries != null && entries.length > 0) {
				if (entries.length == 1) {
					entries = null;
				} else {
					// Pulls the selection back inside the new list when it shrank. For example,
					// rowIndex 7 with 5 entries becomes 4.
					if (rowIndex >= entries.length) {
						rowIndex = entries.length - 1;
					}
				}
			}
		} else {
			
			ItemData[] installed = hull.items;
			boolean[] enabledSlots = hull.slotEnabled;
			int slotsUsed = 0;
			for (int i = 0; i < enabledSlots.length - 1; i++) {
				if (enabledSlots[i]) {
					slotsUsed++;
				}
			}
			// Three header rows plus the hull row give 4, and each enabled slot before the last
			// adds one row. The last slot is always written after header 105, enabled or not, so
			// it adds the fifth fixed row.
			entries = new TradeRow[5 + slotsUsed];

			int j = 0;
			// The hull row must be at index 1, because the image lookup below reads entries[1].
			entries[j++] = new TradeRow(Game.localizer.getString(103));

			entries[j++] = new TradeRow(hull);
			// An image is loaded only when its cache cell is still null. Rebuilding a tab
			// therefore reuses images until releaseImages drops them.
			if (shipImages[entries[1].getId()] == null) {
				shipImages[entries[1].getId()] = ImageUtil.loadScaledToScreen(
						SHIP_PREFIX + entries[1].getId() + ".png", Game.screenWidth, Game.screenHeight);
			}

			entries[j++] = new TradeRow(Game.localizer.getString(104));

			// Stops before the last slot, which is placed on its own under header 105.
			for (int i = 0; i < enabledSlots.length - 1; i++) {
				if (enabledSlots[i]) {
					if (installed[i] != null) {
						entries[j++] = new TradeRow(installed[i]);

						if (itemImages[entries[j - 1].getId()] == null) {
							itemImages[entries[j - 1].getId()] = ImageUtil.loadScaledToScreen(ITEM_PREFIX + entries[j - 1].getId() + ".png", Game.screenWidth, Game.screenHeight);

						}
					} else {
						// An enabled slot with nothing installed gets a placeholder row that
						// carries the slot index.
						entries[j++] = new TradeRow(i);

						if (emptySlotImages[entries[j - 1].index] == null) {
							emptySlotImages[entries[j - 1].index] = ImageUtil.loadScaledToScreen(ITEM_EMPTY_PREFIX + entries[j - 1].index + ".png", Game.screenWidth, Game.screenHeight);

						}
					}
				}
			}
			entries[j++] = new TradeRow(Game.localizer.getString(105));

			if (installed[installed.length - 1] != null) {
				entries[j++] = new TradeRow(installed[installed.length - 1]);

				if (itemImages[entries[j - 1].getId()] == null) {
					itemImages[entries[j - 1].getId()] = ImageUtil.loadScaledToScreen(ITEM_PREFIX + entries[j - 1].getId() + ".png", Game.screenWidth, Game.screenHeight);

				}
			} else {
				// j is not advanced here, since nothing is written after this row.
				entries[j] = new TradeRow(installed.length - 1);
				if (emptySlotImages[entries[j].index] == null) {
					emptySlotImages[entries[j].index] = ImageUtil.loadScaledToScreen(ITEM_EMPTY_PREFIX + entries[j].index + ".png", Game.screenWidth, Game.screenHeight);
				}
			}
			
		}
		// A tab with no entries is stored as null, with a count of 0.
		rows[index] = entries;
		if (rows[index] == null) {
			super.rowCounts[index] = 0;
		} else if (rows[index].length == 0) {
			rows[index] = null;
			super.rowCounts[index] = 0;
		} else {
			super.rowCounts[index] = rows[index].length;
		}
		// layout() measures only the tab on display, so loading a hidden tab still re-measures the
		// visible one.
		layout();
	}

	public final void loadTabEntries(int index, ItemData[] offeredItems, Hull[] offeredHulls) {
		if (index > rows.length - 1) {
			System.out.println("ERROR: Tab " + index + " not available!");
			return;
		}

		
		boolean hasShips = false;
		boolean hasEquipment = false;
		boolean hasDockables = false;
		// A null array counts as zero entries, and the matching header is then left out.
		int shipCount = offeredHulls == null ? 0 : offeredHulls.length;
		if (shipCount > 0) {
			hasShips = true;
		}
		int itemCount = offeredItems == null ? 0 : offeredItems.length;

		// An item that is neither a weapon nor a shield still counts toward the array size but
		// gets no row. The null cells left at the end are cut off by layout().
		for (int i = 0; i < itemCount; i++) {
			if (offeredItems[i].isWeapon()) {
				hasEquipment = true;
				break;
			}
		}
		for (int i = 0; i < itemCount; i++) {
			if (offeredItems[i].isShield()) {
				hasDockables = true;
				break;
			}
		}
		// Each listed hull or item gets one row, plus one header row for every group that is
		// present. With 2 hulls, 3 items and at least one weapon and one shield, that is 3 +
		// 2 + 3 = 8. When the count is 0, entries stays null and no rows are written.
		int overallEntriesCount = itemCount + shipCount + (hasShips ? 1 : 0) + (hasEquipment ? 1 : 0)
				+ (hasDockables ? 1 : 0);

		TradeRow[] entries = null;
		if (overallEntriesCount > 0) {
			entries = new TradeRow[overallEntriesCount];
		}

		int j = 0;
		if (hasShips) {
			entries[j++] = new TradeRow(Game.localizer.getString(106));

		}
		for (int i = 0; i < shipCount; i++) {
			entries[j++] = new TradeRow(offeredHulls[i]);
			if (shipImages[entries[j - 1].getId()] == null) {
				shipImages[entries[j - 1].getId()] = ImageUtil.loadScaledToScreen(SHIP_PREFIX + entries[j - 1].getId() + ".png", Game.screenWidth, Game.screenHeight);
			}
		}

		if (hasEquipment) {
			entries[j++] = new TradeRow(Game.localizer.getString(104));

		}
		for (int i = 0; i < itemCount; i++) {
			if (offeredItems[i].isWeapon()) {
				entries[j++] = new TradeRow(offeredItems[i]);
				if (itemImages[entries[j - 1].getId()] == null) {
					itemImages[entries[j - 1].getId()] = ImageUtil.loadScaledToScreen(ITEM_PREFIX + entries[j - 1].getId() + ".png", Game.screenWidth, Game.screenHeight);
				}
			}
		}

		if (hasDockables) {
			entries[j++] = new TradeRow(Game.localizer.getString(107));

		}
		for (int i = 0; i < itemCount; i++) {
			if (offeredItems[i].isShield()) {
				entries[j++] = new TradeRow(offeredItems[i]);
				if (itemImages[entries[j - 1].getId()] == null) {
					itemImages[entries[j - 1].getId()] = ImageUtil.loadScaledToScreen(ITEM_PREFIX + entries[j - 1].getId() + ".png", Game.screenWidth, Game.screenHeight);
				}
			}
		}
		// The selection is clamped to the new list; for example, rowIndex 7 with 5 rows becomes 4.
		if (entries != null && entries.length > 0) {
			if (rowIndex >= entries.length) {
				rowIndex = entries.length - 1;

			}

		} else {
			// An emptied column has no row to stand on; Up and Down then stay at row 0.
			rowIndex = 0;
		}
		rows[index] = entries;
		if (rows[index] == null) {
			super.rowCounts[index] = 0;
		} else {
			super.rowCounts[index] = rows[index].length;
		}
		layout();
	}

	/**
	 * Resets the scroll state, then rebuilds the column widths from every row of the selected tab.
	 * It then works out how many rows fit and where the scroll thumb sits.
	 */
	public final void layout() {
		scrollBarHeight = 0;
		for (int i = 0; i < maxSizes.length; i++) {
			maxSizes[i] = 0;
		}
		if (rows[tabIndex] != null) {

			// Calculate max-sizes:
			for (int i = 0; i < rows[tabIndex].length; i++) {
				// The first null row ends the list, so the tab count is cut to the rows before it.
				if (rows[tabIndex][i] == null) {
					visibleRowsMinusOne = i - 1;
					super.rowCounts[tabIndex] = i;
					break;
				}
				int[] sizes = measure(rows[tabIndex][i]);
				for (int c = 0; c < maxSizes.length; c++) {
					if (sizes[c] > maxSizes[c]) {
						maxSizes[c] = sizes[c];
					}
				}
			}

			// ...and visible rows and scrollBarHeight:
			if (tabIndex == 0 || tabIndex == 2) {
				rowCounts[tabIndex] = visibleRowsMinusOne = rows[tabIndex].length;

			}
			for (int i = 0; i < rowCounts[tabIndex]; i++) {
				// The first row whose bottom edge passes the view ends the visible range.
				// scrollBarHeight scales the free height by the fraction of rows that fit. For example,
				// a free height of 100 with 5 of 10 rows fitting gives 50.
				if ((contentY + (i + 1) * rowHeight) > y + height) {
					visibleRowsMinusOne = i - 1;
					scrollBarHeight = (int) ((height - contentY + y) * ((float) i / (float) rowCounts[tabIndex]));
					break;
				}
			}
		}
		// The thumb sits at the same fraction of the free height as firstRow is of the row count.
		// For example, row 3 of 12 with a free height of 120 gives 30. This runs even when the tab
		// has no entries.
		scrollBarOffset = (int) ((height - contentY + y) * ((float) firstRow / (float) rowCounts[tabIndex]));
	}

	/**
	 * Moves up only when a selectable row exists above the selection. When the selection lands on a row
	 * that is not selectable, the method calls itself again so header rows are stepped over.
	 */
	public final void moveUp() {
		boolean hit = false;
		int directHit = rowIndex;
		for (int i = rowIndex; i > 0; i--) {
			if (((TradeRow) rows[tabIndex][i - 1]).selectable) {
				hit = true;
				break;
			}
			directHit--;
		}
		if (hit) {
			super.moveUp();
		}
		// The recursion ends at row 0 or as soon as the selection rests on a selectable row.
		if (directHit > 0) {
			if (!((TradeRow) rows[tabIndex][rowIndex]).selectable) {
				moveUp();
			}
		}
		// On tabs 0 and 2 the view snaps back from row 1 to row 0, so the heading above the first
		// item stays on screen.
		if (tabIndex == 0 || tabIndex == 2) {
			if (firstRow == 1) {
				firstRow = 0;
			}
		}
		layout();
	}

	/**
	 * Mirrors scrollUp: it moves down only toward a selectable row and repeats while it sits on one
	 * that is not selectable.
	 */
	public final void moveDown() {
		boolean hit = false;
		int directHit = rowIndex;
		// The scan is bounded by rowCounts, so an empty tab reads no rows and only runs layout().
		for (int i = rowIndex; i < rowCounts[tabIndex] - 1; i++) {
			if (((TradeRow) rows[tabIndex][i + 1]).selectable) {
				hit = true;
				break;
			}
			directHit++;
		}
		if (hit) {
			super.moveDown();
		}
		if (directHit < rowCounts[tabIndex] - 1) {
			if (!((TradeRow) rows[tabIndex][rowIndex]).selectable) {
				moveDown();
			}
		}
		layout();
	}

	public final void previousTab() {
		if (tabIndex > 0) {
			tabIndex--;
			// Every tab change opens the new tab at its top.
			rowIndex = 0;
			firstRow = 0;
			// Row 0 of tabs 0 and 2 is a header, so the selection is moved down onto the first
			// selectable row.
			if (tabIndex == 0 || tabIndex == 2) {
				moveDown();
			}
		}
		layout();
	}

	public final void nextTab() {
		// At the last tab nothing changes except the call to layout().
		if (tabIndex < super.tabLabels.length - 1) {
			tabIndex++;
			rowIndex = 0;
			firstRow = 0;
			if (tabIndex == 0 || tabIndex == 2) {
				moveDown();
			}
		}
		layout();
	}

	/**
	 * Changes the amount only while subMode is 0, which is the same state in which paintRows
	 * highlights the selected row.
	 */
	public final void decreaseAmount() {
		if (subMode == 0) {
			ItemData target = ((TradeRow) getSelectedItem()).item;
			target.addQuantity(-1);
		}
	}

	public final void increaseAmount() {
		if (subMode == 0) {
			ItemData target = ((TradeRow) getSelectedItem()).item;
			target.addQuantity(1);
		}
	}

	/**
	 * An empty tab reports false, because there is no row to read.
	 */
	public final boolean isSelectedValid() {
		if (rowCounts[tabIndex] == 0) {
			return false;
		}
		return ((TradeRow) rows[tabIndex][rowIndex]).selectable;
	}

	public final void paint() {
		super.paint();

		Hud.resetHighlight();
		// Draw equipment values:
		Hud.drawFramedBox(x + 5, y + height + 2, width - 5, Game.textRenderer.getFontHeight());
		// Tab 1 shows the hull weight against its cargo space. Tabs 0 and 2 show the equippable
		// count against the slot count.
		if (tabIndex == 1) {
			Game.textRenderer.drawText(Game.graphics, x + 10, y + height + 2, Game.localizer.getString(97) + ": ",
					0);
			// Each part is placed after the summed text widths of the parts before it, so the
			// label, the value, " / " and the maximum read as one line.
			Game.textRenderer.drawText(Game.graphics,
					x + 10 + Game.textRenderer.measureText(Game.localizer.getString(97) + ": "), y + height + 2,
					"" + GameState.getHull().weight, 1);
			Game.textRenderer.drawText(Game.graphics, x + 10 + Game.textRenderer.measureText(Game.localizer.getString(97) + ": ")
					+ Game.textRenderer.measureText("" + GameState.getHull().weight), y + height + 2, " / ",
					0);
			Game.textRenderer.drawText(Game.graphics, x + 10 + Game.textRenderer.measureText(Game.localizer.getString(97) + ": ")
					+ Game.textRenderer.measureText("" + GameState.getHull().weight) + Game.textRenderer.measureText(" / "),
					y + height + 2, "" + GameState.getHull().cargoSpace, 1);
		} else {
			Game.textRenderer.drawText(Game.graphics, x + 10, y + height + 2, Game.localizer.getString(95) + ": ",
					0);
			Game.textRenderer.drawText(Game.graphics,
					x + 10 + Game.textRenderer.measureText(Game.localizer.getString(95) + ": "), y + height + 2,
					"" + GameState.getHull().countEquippable(), 1);
			Game.textRenderer.drawText(Game.graphics, x + 10 + Game.textRenderer.measureText(Game.localizer.getString(95) + ": ")
					+ Game.textRenderer.measureText("" + GameState.getHull().countEquippable()), y + height + 2,
					" / ", 0);
			Game.textRenderer.drawText(Game.graphics, x + 10 + Game.textRenderer.measureText(Game.localizer.getString(95) + ": ")
					+ Game.textRenderer.measureText("" + GameState.getHull().countEquippable())
					+ Game.textRenderer.measureText(" / "), y + height + 2, "" + GameState.getHull().getSlotCount(),
					1);
		}
		// The hint text appears only for a selected row that is selectable and not the empty trailing
		// row.
		if (super.rowCounts[tabIndex] > 0) {
			if (!((TradeRow) rows[tabIndex][rowIndex]).isHeading() && !((TradeRow) rows[tabIndex][rowIndex]).empty) {
				Game.textRenderer.drawText(Game.graphics,
						Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth)
								- Game.textRenderer.measureText(Game.localizer.getString(496)) / 2,
						Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(496), 1);
			}
		}
	}
	
	public final void onShow() {
	}

	public final void onHide() {
	}

	/**
	 * Leaves an empty array rather than null, so collectItems can still read rows[1].length.
	 */
	public final void clearCargo() {
		rows[1] = new TradeRow[0];
		super.rowCounts[1] = 0;
		rowIndex = 0;
	}

	/**
	 * Makes two passes: the first counts the rows so the result array has exact size, and the
	 * second fills it. Both passes skip the trailing empty row, and only items with a quantity
	 * above 0 are returned. A tab 1 stored as null, for a hold without extras, gives none.
	 */
	public final ItemData[] collectItems() {
		if (rows[1] == null) {
			return new ItemData[0];
		}
		int j = 0;
		// The bound length - 1 skips the trailing empty row added by loadTab(1). The empty array
		// from clearCargo gives no items.
		for (int i = 0; i < rows[1].length - 1; i++) {
			if (((TradeRow) rows[1][i]).item.quantity > 0) {
				j++;
			}
		}
		ItemData[] items = new ItemData[j];
		int m = 0;
		for (int i = 0; i < rows[1].length - 1; i++) {
			if (((TradeRow) rows[1][i]).item.quantity > 0) {
				items[m++] = ((TradeRow) rows[1][i]).item;
			}
		}
		return items;
	}

	public final void paintRows() {
		if (rows[tabIndex] == null) {
			return;
		}
		// Drawing starts at firstRow and, as in layout(), the first null cell ends it.
		for (int i = firstRow; i < rows[tabIndex].length; i++) {
			if (rows[tabIndex][i] == null) {
				break;
			} else {

				// Rows are drawn from firstRow through firstRow + visibleRowsMinusOne. Drawing stops at
				// the first row past that range.
				if (i < firstRow + visibleRowsMinusOne + 1) {

					if (subMode == 0 && i == rowIndex) {
						Game.graphics.setColor(selectionColor);

						Hud.setHighlight();
						// Records the cursor point at the vertical middle of the selected row.
						cursorX = tabX - 1 + 5;
						cursorY = contentY + (i - firstRow) * rowHeight + getFontHeight() / 2 + 1;


					} else {
						Game.graphics.setColor(borderColor);

						Hud.resetHighlight();
					}
					int realWidth = width;
					TradeRow target = ((TradeRow) rows[tabIndex][i]);

					// Tabs 0 and 2 draw rows that are not selectable as one wide box. Other rows get
					// three boxes: the image cell, sized from maxSizes[0], then the name, then the
					// right column.
					switch (tabIndex) {
					case 0:
					case 2:
						if (target.isHeading()) {
							Hud.drawFramedBox(x + 5, contentY + (i - firstRow) * rowHeight + 2,
									realWidth - 5 - 4 - 2, rowHeight - 2);
						} else {
							// The image box is maxSizes[0] + 3 wide, and the name box starts 7
							// pixels past it.
							Hud.drawFramedBox(x + 5, contentY + (i - firstRow) * rowHeight + 2, maxSizes[0] + 3,
									rowHeight - 2);
							Hud.drawFramedBox(x + maxSizes[0] + 10,
									contentY + (i - firstRow) * rowHeight + 2,
									realWidth - (maxSizes[0] + 10) - columnWidths[tabIndex] - 4, rowHeight - 2);

							Hud.drawFramedBox(x + realWidth - columnWidths[tabIndex] - 2,
									contentY + (i - firstRow) * rowHeight + 2, columnWidths[tabIndex] - 4,
									rowHeight - 2);
						}

						break;
					case 1:
						if (target.empty) {
							// Empty rows on tab 1 get only the middle box.
							Hud.drawFramedBox(x + columnWidths[tabIndex] + 15,
									contentY + (i - firstRow) * rowHeight + 2,
									realWidth - 2 * columnWidths[tabIndex] - 19, rowHeight - 2);
						} else {
							// With width 200 and a scaled column width of 30, the boxes are 25
							// wide at x + 10, 121 wide at x + 45, and 26 wide at x + 168.
							Hud.drawFramedBox(x + 10, contentY + (i - firstRow) * rowHeight + 2,
									columnWidths[tabIndex] - 5, rowHeight - 2);
							Hud.drawFramedBox(x + columnWidths[tabIndex] + 15,
									contentY + (i - firstRow) * rowHeight + 2,
									realWidth - 2 * columnWidths[tabIndex] - 19, rowHeight - 2);
							Hud.drawFramedBox(x + realWidth - columnWidths[tabIndex] - 2,
									contentY + (i - firstRow) * rowHeight + 2, columnWidths[tabIndex] - 4,
									rowHeight - 2);
						}
						break;
					}

					paintRow(rows[tabIndex][i], i);

				} else {
					break;
				}
			}
		}
	}

	public final void paintRow(Object o, int index) {
		TradeRow target = (TradeRow) o;
		// images are drawn anchored at their left edge, vertically centred
		switch (tabIndex) {
		case 0:
		case 2:
			if (target.isHeading()) {
				Game.textRenderer.drawText(Game.graphics, tabX + 3, contentY + (index - firstRow) * rowHeight + 3,
						target.label, 1);
				return;
			}
			if (target.hasHull()) {
				// The right-hand text is the hull class on tab 0 and the hull price on tab 2.
				String text = tabIndex == 0
						? Game.localizer.getString(Localizer.shipClassIds[target.hull.hullClass])
						: "" + target.hull.price;
				Game.graphics.drawImage(shipImages[target.hull.id], tabX + 2,
						contentY + (index - firstRow) * rowHeight + getFontHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
				Game.textRenderer.drawText(Game.graphics, tabX + maxSizes[0] + 10,
						contentY + (index - firstRow) * rowHeight + 3,
						Game.localizer.getString(Localizer.shipTextIds[target.hull.id][0]), 0);
				Game.textRenderer.drawText(Game.graphics, x + width - 4 - Game.textRenderer.measureText(text),
						contentY + (index - firstRow) * rowHeight + 3, text, 1);
				return;
			}
			if (target.hasItem()) {
				// The right-hand text is the slot name on tab 0 and the item price on tab 2.
				String text = tabIndex == 0
						? Game.localizer.getString(Localizer.slotNameIds[target.item.type])
						: "" + target.item.price;
				Game.graphics.drawImage(itemImages[target.item.id], tabX + 2,
						contentY + (index - firstRow) * rowHeight + getFontHeight() / 2 + 2, Graphics.LEFT | Graphics.VCENTER);
				Game.textRenderer.drawText(Game.graphics, tabX + maxSizes[0] + 10,
						contentY + (index - firstRow) * rowHeight + 3,
						Game.localizer.getString(Localizer.itemTextIds[target.item.id][0]), 0);
				Game.textRenderer.drawText(Game.graphics, x + width - 4 - Game.textRenderer.measureText(text),
						contentY + (index - firstRow) * rowHeight + 3, text, 1);
				return;
			}
			// Empty slot rows show label 108 and the name of the slot they stand for.
			if (target.hasIndex()) {
				Game.graphics.drawImage(emptySlotImages[target.index], tabX + 2,
						contentY + (index - firstRow) * rowHeight + getFontHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
				Game.textRenderer.drawText(Game.graphics, tabX + maxSizes[0] + 10,
						contentY + (index - firstRow) * rowHeight + 3, Game.localizer.getString(108), 0);
				Game.textRenderer.drawText(Game.graphics,
						x + width - 4
								- Game.textRenderer.measureText(Game.localizer.getString(Localizer.slotNameIds[target.index])),
						contentY + (index - firstRow) * rowHeight + 3,
						Game.localizer.getString(Localizer.slotNameIds[target.index]), 1);
				return;
			}
			break;
		case 1:
			if (target.empty) {
				// Centres the text inside the middle box drawn by drawRows for empty rows. That
				// box starts at columnWidths[1] + 15 and is width - 2 * columnWidths[1] - 19
				// wide.
				Game.textRenderer.drawText(Game.graphics,
						x + width - columnWidths[tabIndex] - 2
								- (width - 2 * columnWidths[tabIndex] - 19) / 2
								- Game.textRenderer.measureText(Game.localizer.getString(555)) / 2,
						contentY + (index - firstRow) * rowHeight + 3, Game.localizer.getString(555), 1);
				return;
			}
			Game.textRenderer.drawText(Game.graphics, tabX + 7 + 2, contentY + (index - firstRow) * rowHeight + 3,
					target.item.quantity + "t", 1);
			// The name is placed after the item image's width, so the image for this id must
			// already be loaded; loadTab(1) loads it on every call.
			Game.graphics.drawImage(itemImages[target.item.id], x + columnWidths[tabIndex] + 16,
					contentY + (index - firstRow) * rowHeight + getFontHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
			Game.textRenderer.drawText(Game.graphics,
					x + columnWidths[tabIndex] + 16 + itemImages[target.item.id].getWidth() + 2,
					contentY + (index - firstRow) * rowHeight + 3,
					Game.localizer.getString(Localizer.itemTextIds[target.item.id][0]), 0);
			Game.textRenderer.drawText(Game.graphics, x + width - 4 - Game.textRenderer.measureText("" + target.item.price),
					contentY + (index - firstRow) * rowHeight + 3, "" + target.item.price, 1);
			break;
		}
	}

	public final void paintTabs() {
		Game.graphics.setColor(borderColor);
		Hud.resetHighlight();
		Hud.drawFramedBox(tabX, y, width - 5, tabHeight + 2);

		int offset = 0;
		for (int i = 0; i < super.tabLabels.length; i++) {
			if (i == tabIndex) {
				Game.graphics.setColor(selectionColor);
				// The selected tab's cell is filled 2 pixels inside its edges.
				Game.graphics.fillRect(x + offset + 5 + 2, y + 1 + 2, labelWidths[i] + 5 - 4, tabHeight - 4);
			}
			Game.textRenderer.drawText(Game.graphics, tabX + offset + 5, y + 3, super.tabLabels[i], 0);
			// Each label cell is the label's width plus 5.
			offset += labelWidths[i] + 5;
		}
	}

	/**
	 * Every row reports the same image cell width, 36 design units scaled to the screen width.
	 */
	public final int[] measure(Object o) {
		int[] data = new int[1];
		data[0] = ImageUtil.scaleX(36, Game.screenWidth);
		return data;
	}

	/**
	 * Rows are 20 design units tall, scaled to the screen height.
	 */
	public final int getFontHeight() {
		return ImageUtil.scaleY(20, Game.screenHeight);
	}

	public final int getTabBarHeight() {
		return Game.textRenderer.getFontHeight() + 4;
	}
}
