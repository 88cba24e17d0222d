import javax.microedition.lcdui.Image;

public final class EquipmentPanel2 {
	private int panelHeight;

	private Equipment item;
	private Image icon;
	private boolean showDetail;
	private int lineHeight;

	private TextBox textView;

	private String[] lines;

	public EquipmentPanel2(int height) {
		this.panelHeight = height;
	}

	public final void load(Equipment item, boolean isActive) {
		this.item = item;
		this.showDetail = isActive;
		lineHeight = GfxUtils.scaleY(16, Globals.screenHeight);

		if (item.hasItem()) {
			lines = Globals.font.wrapText(Globals.localizer
					.getString(TextTables.framePairs[item.getX()][1]),
					Globals.screenWidth - 15);
		} else if (item.hasUnit()) {
			String str = "\n\n" + Globals.localizer.getString(95) + ":";
			for (int i = 0; i < item.unit.speed.length - 1; i++) {
				if (item.unit.speed[i]) {
					str += "\n    "
							+ Globals.localizer.getString(TextTables.smallIds[i]);
				}
			}
			lines = Globals.font.wrapText(Globals.localizer.getString(TextTables.labelPairs[item
					.getX()][1])
					+ str, Globals.screenWidth - 15);
		}

		int smallHeight = item.hasItem() ? 3 : 4;
		textView = new TextBox(5, 5 + lineHeight + 2, Globals.screenWidth - 10,
				panelHeight - 5 - (smallHeight + 2) * lineHeight
						- (smallHeight + 3) * 2, null);
		textView.setText(0, lines);

		try {
			if (item.hasUnit()) {
				icon = GfxUtils.loadScaledImageToScreen("/data/interface/equipment/ship_"
						+ item.getX() + ".png", Globals.screenWidth, Globals.screenHeight);
			} else {
				icon = GfxUtils
						.loadScaledImageToScreen("/data/interface/equipment/item_"
								+ item.getX() + ".png", Globals.screenWidth,
								Globals.screenHeight);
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
		Globals.graphics.setColor(-11908534);

		int cx = 5;
		int cy = 5;
		DrawUtils.drawFramedBox(cx, cy, Globals.screenWidth - 10, lineHeight);

		Globals.graphics.drawImage(icon, cx, cy + lineHeight / 2, 6);

		String str = "";
		if (item.hasItem()) {
			str = Globals.localizer.getString(TextTables.framePairs[item.getX()][0]);
		} else if (item.hasUnit()) {
			str = Globals.localizer.getString(TextTables.labelPairs[item.getX()][0]);
		}
		Globals.font.drawText(Globals.graphics, Globals.screenWidth / 2
				- Globals.font.getTextWidth(str) / 2, cy, str, 1);

		textView.draw();

		DrawUtils.drawFramedBox(cx, panelHeight - 4 * lineHeight - 2 * 4, Globals.screenWidth - 10,
				lineHeight);
		DrawUtils.drawFramedBox(cx, panelHeight - 3 * lineHeight - 2 * 3, Globals.screenWidth - 10,
				lineHeight);
		DrawUtils.drawFramedBox(cx, panelHeight - 2 * lineHeight - 2 * 2, Globals.screenWidth - 10,
				lineHeight);

		if (item.hasItem()) {
			if (item.item.isActive()) {
				Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - 4 * lineHeight
						- 2 * 4, Globals.localizer.getString(91), 0);
				Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - 3 * lineHeight
						- 2 * 3, Globals.localizer.getString(92), 0);
			} else {
				Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - 4 * lineHeight
						- 2 * 4, Globals.localizer.getString(93), 0);
				Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - 3 * lineHeight
						- 2 * 3, Globals.localizer.getString(94), 0);
			}

			DrawUtils.drawFramedBox(cx, panelHeight - lineHeight - 2, Globals.screenWidth - 10,
					lineHeight);

			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth("" + item.item.amount), panelHeight - 4
					* lineHeight - 2 * 4, "" + item.item.amount, 1);
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth("" + item.item.durationMs + "ms"),
					panelHeight - 3 * lineHeight - 2 * 3, "" + item.item.durationMs
							+ "ms", 1);

			Globals.font.drawText(Globals.graphics, cx + 5, panelHeight
					- 2 * lineHeight - 2 * 2, Globals.localizer.getString(417), 0);
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth(Globals.localizer
							.getString(TextTables.smallIds[item.item.type])),
					panelHeight - 2 * lineHeight - 2 * 2, Globals.localizer
							.getString(TextTables.smallIds[item.item.type]), 1);

			Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - lineHeight
					- 2, Globals.localizer.getString(78), 0);
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth("" + item.getLevel()),
					panelHeight - lineHeight - 2, "" + item.getLevel(), 1);
		} else if (item.hasUnit()) {
			DrawUtils.drawFramedBox(cx, panelHeight - 5 * lineHeight - 2 * 5, Globals.screenWidth - 10,
					lineHeight);
			DrawUtils.drawFramedBox(cx, panelHeight - lineHeight - 2, Globals.screenWidth - 10,
					lineHeight);

			Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - 5 * lineHeight
					- 2 * 5, Globals.localizer.getString(417), 0);
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth("" + Globals.localizer.getString(TextTables.tinyIds[item.unit.allies])), panelHeight
					- 5 * lineHeight - 2 * 5, Globals.localizer
					.getString(TextTables.tinyIds[item.unit.allies]), 1);

			Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - 4 * lineHeight
					- 2 * 4, Globals.localizer.getString(95), 0);
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth("" + item.unit.getDefense()),
					panelHeight - 4 * lineHeight - 2 * 4, "" + item.unit.getDefense(), 1);

			Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - 3 * lineHeight
					- 2 * 3, Globals.localizer.getString(96), 0);
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth("" + item.unit.energy), panelHeight
					- 3 * lineHeight - 2 * 3, "" + item.unit.energy, 1);

			Globals.font.drawText(Globals.graphics, cx + 5, panelHeight
					- 2 * lineHeight - 2 * 2, Globals.localizer.getString(97), 0);
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth("" + item.unit.energyPercent + "t"),
					panelHeight - 2 * lineHeight - 2 * 2, ""
							+ item.unit.energyPercent + "t", 1);

			Globals.font.drawText(Globals.graphics, cx + 5, panelHeight - lineHeight
					- 2, Globals.localizer.getString(78), 0);
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth("" + item.getLevel()), panelHeight
					- lineHeight - 2, "" + item.getLevel(), 1);
		}

		if (item.hasItem()) {
			Globals.font.drawText(Globals.graphics, Globals.screenWidth - 5
					- Globals.font.getTextWidth((showDetail ? Globals.localizer.getString(81) : Globals.localizer
							.getString(98))), panelHeight + 2,
					(showDetail ? Globals.localizer.getString(81) : Globals.localizer.getString(98)),
					1);
		} else if (item.hasUnit() && showDetail) {
			Globals.font
					.drawText(Globals.graphics, Globals.screenWidth
							- GfxUtils.scaleX(24, Globals.screenWidth)
							- Globals.font
									.getTextWidth(Globals.localizer.getString(495))
							/ 2, panelHeight + 2, Globals.localizer.getString(495),
							1);
		}
	}
}
