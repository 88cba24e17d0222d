import javax.microedition.lcdui.Image;

public final class EquipmentPanel3 extends ListPanel {
	
	public Image[] itemImages;
	public Image[] emptySlotImages;
	public Image[] shipImages;
	
	public int cursorX;
	public int cursorY;
	
	public int[] columnWidths = new int[] { 50, 30, 50 };

	private static final String SHIP_PREFIX = "/data/interface/equipment/ship_";
	private static final String ITEM_PREFIX = "/data/interface/equipment/item_";
	private static final String ITEM_EMPTY_PREFIX = "/data/interface/equipment/item_leer_sorte";
	
	public EquipmentPanel3(int l, int t, int w, int h, String[] names) {
		super(l, t, w, h, names);
		super.backColor = 0xFF333333;
		highlightColor = 0xFF726257;
		normalColor = 0xFF4A4A4A;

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

			itemImages = new Image[Catalog.getShips().length];
			emptySlotImages = new Image[6];
			for (int i = 0; i < emptySlotImages.length; i++) {
				emptySlotImages[i] = ImageUtil.loadScaledImageToScreen(ITEM_EMPTY_PREFIX + i + ".png", Game.screenWidth,
						Game.screenHeight);
			}
			shipImages = new Image[Catalog.getWeapons().length];

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void releaseImages() {
		itemImages = null;
		emptySlotImages = null;
		shipImages = null;
	}

	public final void loadTab(int index, Fleet fleet) {
		// For tab 1 each extra gets a row, followed by one trailing Target(true) row marked empty.
		// collectItems stops before that last row, so it must stay in the last position.
		if (index > tabEntries.length - 1) {
			System.out.println("ERROR: Tab " + index + " not available!");
			return;
		}
		Target[] entries = null;
		if (index == 1) {

			if (fleet.extras != null) {
				entries = new Target[fleet.extras.length + 1];
				for (int i = 0; i < entries.length - 1; i++) {
					entries[i] = new Target(fleet.extras[i]);

					itemImages[entries[i].getX()] = ImageUtil.loadScaledImageToScreen(ITEM_PREFIX + entries[i].getX() + ".png", Game.screenWidth, Game.screenHeight);

				}
				entries[entries.length - 1] = new Target(true);
			}
			// A list holding only the trailing empty row means there are no extras, so the tab is
			// stored as null and its count becomes 0.
			if (entries != null && entries.length > 0) {
				if (entries.length == 1) {
					entries = null;
				} else {
					// Pulls the selection back inside the new list when it shrank. For example,
					// selectedRow 7 with 5 entries becomes 4.
					if (selectedRow >= entries.length) {
						selectedRow = entries.length - 1;
					}
				}
			}
		} else {
			
			ShipData[] ships = fleet.items;
			boolean[] enabledSlots = fleet.enabled;
			int slotsUsed = 0;
			for (int i = 0; i < enabledSlots.length; i++) {
				if (enabledSlots[i]) {
					slotsUsed++;
				}
			}
			// Three header rows plus the fleet row give 4, and each enabled slot adds one row. The
			// last slot is always written after header 105, so when it is not enabled the array
			// can end in a null. updateLayout and drawRows treat the first null as the end of the
			// list.
			entries = new Target[4 + slotsUsed];

			int j = 0;
			entries[j++] = new Target(Game.localizer.getString(103));

			entries[j++] = new Target(fleet);
			// An image is loaded only when its cache cell is still null. Rebuilding a tab
			// therefore reuses images until releaseImages drops them.
			if (shipImages[entries[1].getX()] == null) {
				shipImages[entries[1].getX()] = ImageUtil.loadScaledImageToScreen(
						SHIP_PREFIX + entries[1].getX() + ".png", Game.screenWidth, Game.screenHeight);
			}

			entries[j++] = new Target(Game.localizer.getString(104));

			// Stops before the last slot, which is placed on its own under header 105.
			for (int i = 0; i < enabledSlots.length - 1; i++) {
				if (enabledSlots[i]) {
					if (ships[i] != null) {
						entries[j++] = new Target(ships[i]);

						if (itemImages[entries[j - 1].getX()] == null) {
							itemImages[entries[j - 1].getX()] = ImageUtil.loadScaledImageToScreen(ITEM_PREFIX + entries[j - 1].getX() + ".png", Game.screenWidth, Game.screenHeight);

						}
					} else {
						entries[j++] = new Target(i);

						if (emptySlotImages[entries[j - 1].getX()] == null) {
							emptySlotImages[entries[j - 1].getX()] = ImageUtil.loadScaledImageToScreen(ITEM_EMPTY_PREFIX + entries[j - 1].getX() + ".png", Game.screenWidth, Game.screenHeight);

						}
					}
				}
			}
			entries[j++] = new Target(Game.localizer.getString(105));

			if (ships[ships.length - 1] != null) {
				entries[j++] = new Target(ships[ships.length - 1]);

				if (itemImages[entries[j - 1].getX()] == null) {
					itemImages[entries[j - 1].getX()] = ImageUtil.loadScaledImageToScreen(ITEM_PREFIX + entries[j - 1].getX() + ".png", Game.screenWidth, Game.screenHeight);

				}
			} else {
				// j is not advanced here, since nothing is written after this row.
				entries[j] = new Target(ships.length - 1);
				
			}
			
		}
		tabEntries[index] = entries;
		if (tabEntries[index] == null) {
			super.counts[index] = 0;
		} else if (tabEntries[index].length == 0) {
			tabEntries[index] = null;
			super.counts[index] = 0;
		} else {
			super.counts[index] = tabEntries[index].length;
		}
		updateLayout();
	}

	public final void loadTabEntries(int index, ShipData[] ships, Fleet[] fleets) {
		if (index > tabEntries.length - 1) {
			System.out.println("ERROR: Tab " + index + " not available!");
			return;
		}

		
		boolean hasBrigs = false;
		boolean hasInlineShips = false;
		boolean hasNpcs = false;
		// A null array counts as zero entries, and the matching header is then left out.
		int brigCount = fleets == null ? 0 : fleets.length;
		if (brigCount > 0) {
			hasBrigs = true;
		}
		int npcCount = ships == null ? 0 : ships.length;

		for (int i = 0; i < npcCount; i++) {
			if (ships[i].isActive()) {
				hasInlineShips = true;
				break;
			}
		}
		for (int i = 0; i < npcCount; i++) {
			if (ships[i].isDocked()) {
				hasNpcs = true;
				break;
			}
		}
		// Each listed fleet or ship gets one row, plus one header row for every group that is
		// present. With 2 fleets, 3 ships and at least one ship active and one docked, that is 3 +
		// 2 + 3 = 8. When the count is 0, entries stays null and no rows are written.
		int overallEntriesCount = npcCount + brigCount + (hasBrigs ? 1 : 0) + (hasInlineShips ? 1 : 0)
				+ (hasNpcs ? 1 : 0);

		Target[] entries = null;
		if (overallEntriesCount > 0) {
			entries = new Target[overallEntriesCount];
		}

		int j = 0;
		if (hasBrigs) {
			entries[j++] = new Target(Game.localizer.getString(106));

		}
		for (int i = 0; i < brigCount; i++) {
			entries[j++] = new Target(fleets[i]);
			if (shipImages[entries[j - 1].getX()] == null) {
				shipImages[entries[j - 1].getX()] = ImageUtil.loadScaledImageToScreen(SHIP_PREFIX + entries[j - 1].getX() + ".png", Game.screenWidth, Game.screenHeight);
			}
		}

		if (hasInlineShips) {
			entries[j++] = new Target(Game.localizer.getString(104));

		}
		for (int i = 0; i < npcCount; i++) {
			if (ships[i].isActive()) {
				entries[j++] = new Target(ships[i]);
				if (itemImages[entries[j - 1].getX()] == null) {
					itemImages[entries[j - 1].getX()] = ImageUtil.loadScaledImageToScreen(ITEM_PREFIX + entries[j - 1].getX() + ".png", Game.screenWidth, Game.screenHeight);
				}
			}
		}

		if (hasNpcs) {
			entries[j++] = new Target(Game.localizer.getString(107));

		}
		for (int i = 0; i < npcCount; i++) {
			if (ships[i].isDocked()) {
				entries[j++] = new Target(ships[i]);
				if (itemImages[entries[j - 1].getX()] == null) {
					itemImages[entries[j - 1].getX()] = ImageUtil.loadScaledImageToScreen(ITEM_PREFIX + entries[j - 1].getX() + ".png", Game.screenWidth, Game.screenHeight);
				}
			}
		}
		if (entries != null && entries.length > 0) {
			if (selectedRow >= entries.length) {
				selectedRow = entries.length - 1;

			}

		}
		tabEntries[index] = entries;
		if (tabEntries[index] == null) {
			super.counts[index] = 0;
		} else {
			super.counts[index] = tabEntries[index].length;
		}
		updateLayout();
	}

	/**
	 * Resets the scroll state, then rebuilds the column widths from every row of the selected tab.
	 * It then works out how many rows fit and where the scroll thumb sits.
	 */
	public final void updateLayout() {
		viewOffset = 0;
		for (int i = 0; i < maxSizes.length; i++) {
			maxSizes[i] = 0;
		}
		if (tabEntries[selectedTab] != null) {

			// Calculate max-sizes:
			for (int i = 0; i < tabEntries[selectedTab].length; i++) {
				// The first null row ends the list, so the tab count is cut to the rows before it.
				if (tabEntries[selectedTab][i] == null) {
					visibleCount = i - 1;
					super.counts[selectedTab] = i;
					break;
				}
				int[] sizes = getCellSizes(tabEntries[selectedTab][i]);
				for (int c = 0; c < maxSizes.length; c++) {
					if (sizes[c] > maxSizes[c]) {
						maxSizes[c] = sizes[c];
					}
				}
			}

			// ...and visible rows and viewOffset:
			if (selectedTab == 0 || selectedTab == 2) {
				counts[selectedTab] = visibleCount = tabEntries[selectedTab].length;

			}
			for (int i = 0; i < counts[selectedTab]; i++) {
				// The first row whose bottom edge passes the view ends the visible range.
				// viewOffset scales the free height by the fraction of rows that fit. For example,
				// a free height of 100 with 5 of 10 rows fitting gives 50.
				if ((contentY + (i + 1) * rowHeight) > top + viewHeight) {
					visibleCount = i - 1;
					viewOffset = (int) ((viewHeight - contentY + top) * ((float) i / (float) counts[selectedTab]));
					break;
				}
			}
		}
		// The thumb sits at the same fraction of the free height as scrollRow is of the row count.
		// For example, row 3 of 12 with a free height of 120 gives 30. This runs even when the tab
		// has no entries.
		thumbY = (int) ((viewHeight - contentY + top) * ((float) scrollRow / (float) counts[selectedTab]));
	}

	/**
	 * Moves up only when a valid row exists above the selection. When the selection lands on a row
	 * that is not valid, the method calls itself again so header rows are stepped over.
	 */
	public final void scrollUp() {
		boolean hit = false;
		int directHit = selectedRow;
		for (int i = selectedRow; i > 0; i--) {
			if (((Target) tabEntries[selectedTab][i - 1]).valid) {
				hit = true;
				break;
			}
			directHit--;
		}
		if (hit) {
			super.scrollUp();
		}
		if (directHit > 0) {
			if (!((Target) tabEntries[selectedTab][selectedRow]).valid) {
				scrollUp();
			}
		}
		// On tabs 0 and 2 the view snaps back from row 1 to row 0, so the heading above the first
		// item stays on screen.
		if (selectedTab == 0 || selectedTab == 2) {
			if (scrollRow == 1) {
				scrollRow = 0;
			}
		}
		updateLayout();
	}

	/**
	 * Mirrors scrollUp: it moves down only toward a valid row and repeats while it sits on one
	 * that is not valid.
	 */
	public final void scrollDown() {
		boolean hit = false;
		int directHit = selectedRow;
		for (int i = selectedRow; i < counts[selectedTab] - 1; i++) {
			if (((Target) tabEntries[selectedTab][i + 1]).valid) {
				hit = true;
				break;
			}
			directHit++;
		}
		if (hit) {
			super.scrollDown();
		}
		if (directHit < counts[selectedTab] - 1) {
			if (!((Target) tabEntries[selectedTab][selectedRow]).valid) {
				scrollDown();
			}
		}
		updateLayout();
	}

	public final void prevTab() {
		if (selectedTab > 0) {
			selectedTab--;
			selectedRow = 0;
			scrollRow = 0;
			// Row 0 of tabs 0 and 2 is a header, so the selection is moved down onto the first
			// selectable row.
			if (selectedTab == 0 || selectedTab == 2) {
				scrollDown();
			}
		}
		updateLayout();
	}

	public final void nextTab() {
		if (selectedTab < super.tabNames.length - 1) {
			selectedTab++;
			selectedRow = 0;
			scrollRow = 0;
			if (selectedTab == 0 || selectedTab == 2) {
				scrollDown();
			}
		}
		updateLayout();
	}

	/**
	 * Changes the amount only while state is 0, which is the same state in which drawRows
	 * highlights the selected row.
	 */
	public final void adjustLeft() {
		if (state == 0) {
			ShipData target = ((Target) getSelected()).item;
			target.addDistance(-1);
		}
	}

	public final void adjustRight() {
		if (state == 0) {
			ShipData target = ((Target) getSelected()).item;
			target.addDistance(1);
		}
	}

	/**
	 * An empty tab reports false, because there is no row to read.
	 */
	public final boolean isSelectedLocked() {
		if (counts[selectedTab] == 0) {
			return false;
		}
		return ((Target) tabEntries[selectedTab][selectedRow]).valid;
	}

	public final void paint() {
		super.paint();

		Hud.resetHighlight();
		// Draw equipment values:
		Hud.drawFramedBox(left + 5, top + viewHeight + 2, viewWidth - 5, Game.textRenderer.height());
		if (selectedTab == 1) {
			Game.textRenderer.draw(Game.graphics, left + 10, top + viewHeight + 2, Game.localizer.getString(97) + ": ",
					0);
			// Each part is placed after the summed text widths of the parts before it, so the
			// label, the value, " / " and the maximum read as one line.
			Game.textRenderer.draw(Game.graphics,
					left + 10 + Game.textRenderer.width(Game.localizer.getString(97) + ": "), top + viewHeight + 2,
					"" + GameState.getWorld().usedCargo, 1);
			Game.textRenderer.draw(Game.graphics, left + 10 + Game.textRenderer.width(Game.localizer.getString(97) + ": ")
					+ Game.textRenderer.width("" + GameState.getWorld().usedCargo), top + viewHeight + 2, " / ",
					0);
			Game.textRenderer.draw(Game.graphics, left + 10 + Game.textRenderer.width(Game.localizer.getString(97) + ": ")
					+ Game.textRenderer.width("" + GameState.getWorld().usedCargo) + Game.textRenderer.width(" / "),
					top + viewHeight + 2, "" + GameState.getWorld().cargoCapacity, 1);
		} else {
			Game.textRenderer.draw(Game.graphics, left + 10, top + viewHeight + 2, Game.localizer.getString(95) + ": ",
					0);
			Game.textRenderer.draw(Game.graphics,
					left + 10 + Game.textRenderer.width(Game.localizer.getString(95) + ": "), top + viewHeight + 2,
					"" + GameState.getWorld().countEquippable(), 1);
			Game.textRenderer.draw(Game.graphics, left + 10 + Game.textRenderer.width(Game.localizer.getString(95) + ": ")
					+ Game.textRenderer.width("" + GameState.getWorld().countEquippable()), top + viewHeight + 2,
					" / ", 0);
			Game.textRenderer.draw(Game.graphics, left + 10 + Game.textRenderer.width(Game.localizer.getString(95) + ": ")
					+ Game.textRenderer.width("" + GameState.getWorld().countEquippable())
					+ Game.textRenderer.width(" / "), top + viewHeight + 2, "" + GameState.getWorld().getSlotCount(),
					1);
		}
		// The hint text appears only for a selected row that is valid and not the empty trailing
		// row.
		if (super.counts[selectedTab] > 0) {
			if (!((Target) tabEntries[selectedTab][selectedRow]).isNotValid() && !((Target) tabEntries[selectedTab][selectedRow]).empty) {
				Game.textRenderer.draw(Game.graphics,
						Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth)
								- Game.textRenderer.width(Game.localizer.getString(496)) / 2,
						Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(496), 1);
			}
		}
	}
	
	public final void onShow() {
	}

	public final void onHide() {
	}

	/**
	 * Leaves an empty array rather than null, so collectItems can still read tabEntries[1].length.
	 */
	public final void clearTabOne() {
		tabEntries[1] = new Target[0];
		super.counts[1] = 0;
		selectedRow = 0;
	}

	/**
	 * Makes two passes: the first counts the rows so the result array has exact size, and the
	 * second fills it. Both passes skip the trailing empty row, and only items with a distance
	 * above 0 are returned.
	 */
	public final ShipData[] collectItems() {
		int j = 0;
		for (int i = 0; i < tabEntries[1].length - 1; i++) {
			if (((Target) tabEntries[1][i]).item.distance > 0) {
				j++;
			}
		}
		ShipData[] items = new ShipData[j];
		int m = 0;
		for (int i = 0; i < tabEntries[1].length - 1; i++) {
			if (((Target) tabEntries[1][i]).item.distance > 0) {
				items[m++] = ((Target) tabEntries[1][i]).item;
			}
		}
		return items;
	}

	public final void drawRows() {
		if (tabEntries[selectedTab] == null) {
			return;
		}
		for (int i = scrollRow; i < tabEntries[selectedTab].length; i++) {
			if (tabEntries[selectedTab][i] == null) {
				break;
			} else {

				// Rows are drawn from scrollRow through scrollRow + visibleCount. Drawing stops at
				// the first row past that range.
				if (i < scrollRow + visibleCount + 1) {

					if (state == 0 && i == selectedRow) {
						Game.graphics.setColor(highlightColor);

						Hud.setHighlight();
						// Records the cursor point at the vertical middle of the selected row.
						cursorX = contentX - 1 + 5;
						cursorY = contentY + (i - scrollRow) * rowHeight + getRowHeight() / 2 + 1;


					} else {
						Game.graphics.setColor(normalColor);

						Hud.resetHighlight();
					}
					int realWidth = viewWidth;
					Target target = ((Target) tabEntries[selectedTab][i]);

					// Tabs 0 and 2 draw rows that are not valid as one wide box. Other rows get
					// three boxes: the image cell, sized from maxSizes[0], then the name, then the
					// right column.
					switch (selectedTab) {
					case 0:
					case 2:
						if (target.isNotValid()) {
							Hud.drawFramedBox(left + 5, contentY + (i - scrollRow) * rowHeight + 2,
									realWidth - 5 - 4 - 2, rowHeight - 2);
						} else {
							Hud.drawFramedBox(left + 5, contentY + (i - scrollRow) * rowHeight + 2, maxSizes[0] + 3,
									rowHeight - 2);
							Hud.drawFramedBox(left + maxSizes[0] + 10,
									contentY + (i - scrollRow) * rowHeight + 2,
									realWidth - (maxSizes[0] + 10) - columnWidths[selectedTab] - 4, rowHeight - 2);

							Hud.drawFramedBox(left + realWidth - columnWidths[selectedTab] - 2,
									contentY + (i - scrollRow) * rowHeight + 2, columnWidths[selectedTab] - 4,
									rowHeight - 2);
						}

						break;
					case 1:
						if (target.empty) {
							Hud.drawFramedBox(left + columnWidths[selectedTab] + 15,
									contentY + (i - scrollRow) * rowHeight + 2,
									realWidth - 2 * columnWidths[selectedTab] - 19, rowHeight - 2);
						} else {
							Hud.drawFramedBox(left + 10, contentY + (i - scrollRow) * rowHeight + 2,
									columnWidths[selectedTab] - 5, rowHeight - 2);
							Hud.drawFramedBox(left + columnWidths[selectedTab] + 15,
									contentY + (i - scrollRow) * rowHeight + 2,
									realWidth - 2 * columnWidths[selectedTab] - 19, rowHeight - 2);
							Hud.drawFramedBox(left + realWidth - columnWidths[selectedTab] - 2,
									contentY + (i - scrollRow) * rowHeight + 2, columnWidths[selectedTab] - 4,
									rowHeight - 2);
						}
						break;
					}

					drawRow(tabEntries[selectedTab][i], i);

				} else {
					break;
				}
			}
		}
	}

	public final void drawRow(Object o, int index) {
		Target target = (Target) o;
		// images are drawn with anchor 6: left edge, vertically centred
		switch (selectedTab) {
		case 0:
		case 2:
			if (target.isNotValid()) {
				Game.textRenderer.draw(Game.graphics, contentX + 3, contentY + (index - scrollRow) * rowHeight + 3,
						target.label, 1);
				return;
			}
			if (target.isFleet()) {
				String text = selectedTab == 0
						? Game.localizer.getString(DataTables.fleetClassKeys[target.fleet.shipClass])
						: "" + target.fleet.price;
				Game.graphics.drawImage(shipImages[target.fleet.type], contentX + 2,
						contentY + (index - scrollRow) * rowHeight + getRowHeight() / 2, 6);
				Game.textRenderer.draw(Game.graphics, contentX + maxSizes[0] + 10,
						contentY + (index - scrollRow) * rowHeight + 3,
						Game.localizer.getString(DataTables.shipNameKeys[target.fleet.type][0]), 0);
				Game.textRenderer.draw(Game.graphics, left + viewWidth - 4 - Game.textRenderer.width(text),
						contentY + (index - scrollRow) * rowHeight + 3, text, 1);
				return;
			}
			if (target.isItem()) {
				String text = selectedTab == 0
						? Game.localizer.getString(DataTables.slotNameKeys[target.item.slot])
						: "" + target.item.price;
				Game.graphics.drawImage(itemImages[target.item.type], contentX + 2,
						contentY + (index - scrollRow) * rowHeight + getRowHeight() / 2 + 2, 6);
				Game.textRenderer.draw(Game.graphics, contentX + maxSizes[0] + 10,
						contentY + (index - scrollRow) * rowHeight + 3,
						Game.localizer.getString(DataTables.itemNameKeys[target.item.type][0]), 0);
				Game.textRenderer.draw(Game.graphics, left + viewWidth - 4 - Game.textRenderer.width(text),
						contentY + (index - scrollRow) * rowHeight + 3, text, 1);
				return;
			}
			if (target.isEmptySlot()) {
				Game.graphics.drawImage(emptySlotImages[target.slotIndex], contentX + 2,
						contentY + (index - scrollRow) * rowHeight + getRowHeight() / 2, 6);
				Game.textRenderer.draw(Game.graphics, contentX + maxSizes[0] + 10,
						contentY + (index - scrollRow) * rowHeight + 3, Game.localizer.getString(108), 0);
				Game.textRenderer.draw(Game.graphics,
						left + viewWidth - 4
								- Game.textRenderer.width(Game.localizer.getString(DataTables.slotNameKeys[target.slotIndex])),
						contentY + (index - scrollRow) * rowHeight + 3,
						Game.localizer.getString(DataTables.slotNameKeys[target.slotIndex]), 1);
				return;
			}
			break;
		case 1:
			if (target.empty) {
				// Centres the text inside the middle box drawn by drawRows for empty rows. That
				// box starts at columnWidths[1] + 15 and is viewWidth - 2 * columnWidths[1] - 19
				// wide.
				Game.textRenderer.draw(Game.graphics,
						left + viewWidth - columnWidths[selectedTab] - 2
								- (viewWidth - 2 * columnWidths[selectedTab] - 19) / 2
								- Game.textRenderer.width(Game.localizer.getString(555)) / 2,
						contentY + (index - scrollRow) * rowHeight + 3, Game.localizer.getString(555), 1);
				return;
			}
			Game.textRenderer.draw(Game.graphics, contentX + 7 + 2, contentY + (index - scrollRow) * rowHeight + 3,
					target.item.distance + "t", 1);
			Game.graphics.drawImage(itemImages[target.item.type], left + columnWidths[selectedTab] + 16,
					contentY + (index - scrollRow) * rowHeight + getRowHeight() / 2, 6);
			Game.textRenderer.draw(Game.graphics,
					left + columnWidths[selectedTab] + 16 + itemImages[target.item.type].getWidth() + 2,
					contentY + (index - scrollRow) * rowHeight + 3,
					Game.localizer.getString(DataTables.itemNameKeys[target.item.type][0]), 0);
			Game.textRenderer.draw(Game.graphics, left + viewWidth - 4 - Game.textRenderer.width("" + target.item.price),
					contentY + (index - scrollRow) * rowHeight + 3, "" + target.item.price, 1);
			break;
		}
	}

	public final void drawTabs() {
		Game.graphics.setColor(normalColor);
		Hud.resetHighlight();
		Hud.drawFramedBox(contentX, top, viewWidth - 5, tabHeight + 2);

		int offset = 0;
		for (int i = 0; i < super.tabNames.length; i++) {
			if (i == selectedTab) {
				Game.graphics.setColor(highlightColor);
				Game.graphics.fillRect(left + offset + 5 + 2, top + 1 + 2, tabWidths[i] + 5 - 4, tabHeight - 4);
			}
			Game.textRenderer.draw(Game.graphics, contentX + offset + 5, top + 3, super.tabNames[i], 0);
			offset += tabWidths[i] + 5;
		}
	}

	/**
	 * Every row reports the same image cell width, 36 design units scaled to the screen width.
	 */
	public final int[] getCellSizes(Object o) {
		int[] data = new int[1];
		data[0] = ImageUtil.scaleX(36, Game.screenWidth);
		return data;
	}

	/**
	 * Rows are 20 design units tall, scaled to the screen height.
	 */
	public final int getRowHeight() {
		return ImageUtil.scaleY(20, Game.screenHeight);
	}

	public final int getHeaderHeight() {
		return Game.textRenderer.height() + 4;
	}
}
