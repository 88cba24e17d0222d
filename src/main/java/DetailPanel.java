/*
 * Builds and draws a detail view for a TradeRow that holds either an item or a hull. load must run
 * before draw or scrolling, because it creates the wrapped description text, the scrollable
 * ListMenu sized to fit it and the icon. draw then paints a title box, the text view and framed
 * stat rows, which are stacked upward from panelHeight. Last, it draws a hint label just below the
 * panel.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DetailPanel {
	/**
	 * Bottom edge in pixels: stat rows are laid out upward from it, and the hint text sits at
	 * panelHeight + 2.
	 */
	private int panelHeight;

	private TradeRow row;
	private Image icon;
	private boolean inShop;
	private int lineHeight;

	private ListMenu textView;

	private String[] lines;

	public DetailPanel(int height) {
		this.panelHeight = height;
	}

	public final void load(TradeRow row, boolean inShop) {
		this.row = row;
		this.inShop = inShop;
		lineHeight = ImageUtil.scaleY(16, Game.screenHeight);

		if (row.hasItem()) {
			lines = Game.textRenderer.wrapText(Game.localizer
					.getString(Localizer.itemTextIds[row.getId()][1]),
					Game.screenWidth - 15);
		} else if (row.hasHull()) {
			// For a hull, the description gets a heading (string 95) and one indented line for
			// each enabled slot. The loop stops at length - 1, so the last slot index is never
			// listed.
			String str = "\n\n" + Game.localizer.getString(95) + ":";
			for (int i = 0; i < row.hull.slotEnabled.length - 1; i++) {
				if (row.hull.slotEnabled[i]) {
					str += "\n    "
							+ Game.localizer.getString(Localizer.slotNameIds[i]);
				}
			}
			lines = Game.textRenderer.wrapText(Game.localizer.getString(Localizer.shipTextIds[row
					.getId()][1])
					+ str, Game.screenWidth - 15);
		}

		// Items show 3 framed rows and hulls 4, each plus a price row. The text view reserves
		// (statRows + 2) lines and (statRows + 3) two-pixel gaps. Example: an item with lineHeight
		// 16 and panelHeight 300 gives a height of 300 - 5 - 80 - 12 = 203, starting at y = 23,
		// just under the title box.
		int statRows = row.hasItem() ? 3 : 4;
		textView = new ListMenu(5, 5 + lineHeight + 2, Game.screenWidth - 10,
				panelHeight - 5 - (statRows + 2) * lineHeight
						- (statRows + 3) * 2, null);
		textView.setRows(0, lines);

		// Hulls load ship_<id>.png and everything else loads item_<id>.png. If loading fails, the
		// trace is printed and icon keeps its previous value.
		try {
			if (row.hasHull()) {
				icon = ImageUtil.loadScaledToScreen("/data/interface/equipment/ship_"
						+ row.getId() + ".png", Game.screenWidth, Game.screenHeight);
			} else {
				icon = ImageUtil
						.loadScaledToScreen("/data/interface/equipment/item_"
								+ row.getId() + ".png", Game.screenWidth,
								Game.screenHeight);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void scrollUp() {
		textView.moveUp();
	}

	public final void scrollDown() {
		textView.moveDown();
	}

	public final void draw() {
		Game.graphics.setColor(-11908534);

		int cx = 5;
		int cy = 5;
		Hud.drawFramedBox(cx, cy, Game.screenWidth - 10, lineHeight);

		// The icon is left-aligned and vertically centered on the middle of the title box.
		Game.graphics.drawImage(icon, cx, cy + lineHeight / 2, Graphics.LEFT | Graphics.VCENTER);

		String str = "";
		if (row.hasItem()) {
			str = Game.localizer.getString(Localizer.itemTextIds[row.getId()][0]);
		} else if (row.hasHull()) {
			str = Game.localizer.getString(Localizer.shipTextIds[row.getId()][0]);
		}
		// Centers the title: x is half the screen width minus half the text width.
		Game.textRenderer.drawText(Game.graphics, Game.screenWidth / 2
				- Game.textRenderer.measureText(str) / 2, cy, str, 1);

		textView.paint();

		// These three rows are always drawn. The row k lines above the bottom sits at panelHeight
		// - k*lineHeight - 2*k, leaving a two-pixel gap between rows. Example: k = 4, lineHeight
		// 16 and panelHeight 300 give y = 228.
		Hud.drawFramedBox(cx, panelHeight - 4 * lineHeight - 2 * 4, Game.screenWidth - 10,
				lineHeight);
		Hud.drawFramedBox(cx, panelHeight - 3 * lineHeight - 2 * 3, Game.screenWidth - 10,
				lineHeight);
		Hud.drawFramedBox(cx, panelHeight - 2 * lineHeight - 2 * 2, Game.screenWidth - 10,
				lineHeight);

		if (row.hasItem()) {
			// Weapons and other items use different labels (91/92 against 93/94), but both show
			// power and delay values.
			if (row.item.isWeapon()) {
				Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - 4 * lineHeight
						- 2 * 4, Game.localizer.getString(91), 0);
				Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - 3 * lineHeight
						- 2 * 3, Game.localizer.getString(92), 0);
			} else {
				Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - 4 * lineHeight
						- 2 * 4, Game.localizer.getString(93), 0);
				Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - 3 * lineHeight
						- 2 * 3, Game.localizer.getString(94), 0);
			}

			// Items add a fourth framed row at the very bottom for the price.
			Hud.drawFramedBox(cx, panelHeight - lineHeight - 2, Game.screenWidth - 10,
					lineHeight);

			// Values are right-aligned: x = screenWidth - 5 - text width, so they end 5 pixels
			// from the right edge.
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText("" + row.item.power), panelHeight - 4
					* lineHeight - 2 * 4, "" + row.item.power, 1);
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText("" + row.item.delay + "ms"),
					panelHeight - 3 * lineHeight - 2 * 3, "" + row.item.delay
							+ "ms", 1);

			Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight
					- 2 * lineHeight - 2 * 2, Game.localizer.getString(417), 0);
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText(Game.localizer
							.getString(Localizer.slotNameIds[row.item.type])),
					panelHeight - 2 * lineHeight - 2 * 2, Game.localizer
							.getString(Localizer.slotNameIds[row.item.type]), 1);

			Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - lineHeight
					- 2, Game.localizer.getString(78), 0);
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText("" + row.getPrice()),
					panelHeight - lineHeight - 2, "" + row.getPrice(), 1);
		} else if (row.hasHull()) {
			// Hulls add a fifth row on top for the hull class and a bottom row for the price,
			// which fills the space load reserved for statRows = 4.
			Hud.drawFramedBox(cx, panelHeight - 5 * lineHeight - 2 * 5, Game.screenWidth - 10,
					lineHeight);
			Hud.drawFramedBox(cx, panelHeight - lineHeight - 2, Game.screenWidth - 10,
					lineHeight);

			Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - 5 * lineHeight
					- 2 * 5, Game.localizer.getString(417), 0);
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText("" + Game.localizer.getString(Localizer.shipClassIds[row.hull.hullClass])), panelHeight
					- 5 * lineHeight - 2 * 5, Game.localizer
					.getString(Localizer.shipClassIds[row.hull.hullClass]), 1);

			Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - 4 * lineHeight
					- 2 * 4, Game.localizer.getString(95), 0);
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText("" + row.hull.getSlotCount()),
					panelHeight - 4 * lineHeight - 2 * 4, "" + row.hull.getSlotCount(), 1);

			Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - 3 * lineHeight
					- 2 * 3, Game.localizer.getString(96), 0);
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText("" + row.hull.energy), panelHeight
					- 3 * lineHeight - 2 * 3, "" + row.hull.energy, 1);

			Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight
					- 2 * lineHeight - 2 * 2, Game.localizer.getString(97), 0);
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText("" + row.hull.cargoSpace + "t"),
					panelHeight - 2 * lineHeight - 2 * 2, ""
							+ row.hull.cargoSpace + "t", 1);

			Game.textRenderer.drawText(Game.graphics, cx + 5, panelHeight - lineHeight
					- 2, Game.localizer.getString(78), 0);
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText("" + row.getPrice()), panelHeight
					- lineHeight - 2, "" + row.getPrice(), 1);
		}

		// Items show hint 81 in the shop and 98 elsewhere. Hulls show hint 495 only in the shop,
		// centered on screenWidth - scaleX(24).
		if (row.hasItem()) {
			Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5
					- Game.textRenderer.measureText((inShop ? Game.localizer.getString(81) : Game.localizer
							.getString(98))), panelHeight + 2,
					(inShop ? Game.localizer.getString(81) : Game.localizer.getString(98)),
					1);
		} else if (row.hasHull() && inShop) {
			Game.textRenderer
					.drawText(Game.graphics, Game.screenWidth
							- ImageUtil.scaleX(24, Game.screenWidth)
							- Game.textRenderer
									.measureText(Game.localizer.getString(495))
							/ 2, panelHeight + 2, Game.localizer.getString(495),
							1);
		}
	}
}
