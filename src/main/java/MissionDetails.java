import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MissionDetails {
	/** Position and size */
	private int x;
	private int y;
	private int width;
	private int height;

	private String[] nameLines;
	private Image shipIcon;
	private Contract shipData;

	private int lineHeight;

	/** Set for entries of type 31, whose details are shown as "???". */
	private boolean isUnknown;

	/** Text box below the picture */
	private ListMenu listPanel;

	public MissionDetails(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Row height is 16 scaled to the screen height.
		this.lineHeight = ImageUtil.scaleY(16, Game.screenHeight);
	}

	/** Set ship */
	public final void setShip(final Contract data) {
		this.shipData = data;
		this.isUnknown = (shipData.speaker == 31);
		if (this.isUnknown) {
			// Unknown entries show a fixed text; the others look it up by type.
			this.nameLines = Game.textRenderer.wrapText(Game.localizer.getString(501), this.width);
		} else {
			this.nameLines = Game.textRenderer.wrapText(Game.localizer.getString(Localizer.mineIds[shipData.kind]), this.width);
		}
		// A portrait that fails to load leaves a blank 1x1 image, so the panel layout below still
		// has a size to work from.
		try {
			this.shipIcon = ImageUtil.scaleToScreen(Catalog.getCharImage(data.speaker), Game.screenWidth,
					Game.screenHeight);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if (this.shipIcon == null) {
			this.shipIcon = Image.createImage(1, 1);
		}

		// The panel sits under two title rows (4 px of gaps) and the portrait, with 2 px more
		// space, and is three rows tall.
		this.listPanel = new ListMenu(this.x, this.y + 2 * this.lineHeight + 4 + this.shipIcon.getHeight() + 2,
				this.width, 3 * this.lineHeight, null);
		this.listPanel.setRows(0, this.nameLines);
	}

	/** Moves the down box up. */
	public final void showPanel() {
		this.listPanel.moveUp();
	}

	/** Moves the down box down. */
	public final void hidePanel() {
		this.listPanel.moveDown();
	}

	/** Paint MissionDetails. */
	public final void paint() {
		final Graphics g = Game.graphics;

		// title
		g.setColor(-11908534);
		Hud.drawFramedBox(this.x, this.y, Game.screenWidth - 9, this.lineHeight);
		// Centered by subtracting half the string width from the middle of the box.
		Game.textRenderer.drawText(g, this.x + this.width / 2 - Game.textRenderer.measureText((this.isUnknown ? "???"
				: Game.localizer.getString(Localizer.droneIds[this.shipData.kind])))
				/ 2, this.y, this.isUnknown ? "???"
						: Game.localizer.getString(Localizer.droneIds[this.shipData.kind]), 1);

		g.fillRect(this.x, this.y + this.lineHeight + 2, Game.screenWidth - 8, this.lineHeight);
		Game.textRenderer.drawText(g, this.x + this.width / 2 - Game.textRenderer.measureText(Game.localizer.getString(71)) / 2,
				this.y + this.lineHeight + 2, Game.localizer.getString(71), 0);

		// ship picture
		g.drawImage(this.shipIcon, this.x + this.width, this.y + 2 * this.lineHeight + 4, Graphics.RIGHT | Graphics.TOP);
		Hud.drawBorder(this.x + this.width - this.shipIcon.getWidth() - 2, this.y + 2 * this.lineHeight + 4,
				this.shipIcon.getWidth() + 2, this.shipIcon.getHeight());

		// The text box fills the width left of the portrait, minus 10 px.
		Hud.drawFramedBox(this.x, this.y + 2 * this.lineHeight + 4, this.x + this.width - this.shipIcon.getWidth() - 10,
				this.shipIcon.getHeight());

		// The lines are right-aligned 5 px to the left of the portrait.
		Game.textRenderer.drawText(g,
				this.x + this.width - this.shipIcon.getWidth() - Game.textRenderer.measureText(this.shipData.title) - 5,
				this.y + 2 * this.lineHeight + 4, this.shipData.title, 1);

		Game.textRenderer.drawText(g,
				this.x + this.width - this.shipIcon.getWidth()
						- Game.textRenderer.measureText((this.isUnknown ? "???"
								: Game.localizer.getString(Localizer.weaponIds[this.shipData.faction]))) - 5,
				this.y + 3 * this.lineHeight + 6,
				(this.isUnknown ? "???" : Game.localizer.getString(Localizer.weaponIds[this.shipData.faction])), 1);

		Game.textRenderer.drawText(g,
				this.x + this.width - this.shipIcon.getWidth()
						- Game.textRenderer.measureText(Game.localizer.getString(this.shipData.infoTextId)) - 5,
				this.y + 4 * this.lineHeight + 8, Game.localizer.getString(this.shipData.infoTextId), 1);

		// draw list
		this.listPanel.paint();
		// The level row sits under the three-row panel and 6 px of gaps; the amount row follows
		// one row plus 2 px lower.
		g.fillRect(this.x, this.y + 2 * this.lineHeight + 4 + this.shipIcon.getHeight() + 3 * this.lineHeight + 6,
				Game.screenWidth - 10, this.lineHeight);
		Game.textRenderer.drawText(g, this.x + 5,
				this.y + 2 * this.lineHeight + 4 + this.shipIcon.getHeight() + 3 * this.lineHeight + 6,
				Game.localizer.getString(74), 0);
		Game.textRenderer.drawText(
				g,
				this.x + this.width - 5 - Game.textRenderer.measureText((this.isUnknown ? "???" : ("" + this.shipData.cost))),
				this.y + 2 * this.lineHeight + 4 + this.shipIcon.getHeight() + 3 * this.lineHeight + 6,
				(this.isUnknown ? "???" : ("" + this.shipData.cost)), 1);

		g.fillRect(this.x, this.y + 2 * this.lineHeight + 4 + this.shipIcon.getHeight() + 4 * this.lineHeight + 8,
				Game.screenWidth - 10, this.lineHeight);
		// Type 6 shows the amount with an "x " prefix.
		final String temp = this.shipData.kind == 6 ? "x " + this.shipData.reward : "" + this.shipData.reward;
		Game.textRenderer.drawText(g, this.x + 5,
				this.y + 2 * this.lineHeight + 4 + this.shipIcon.getHeight() + 4 * this.lineHeight + 8,
				Game.localizer.getString(75), 0);
		Game.textRenderer.drawText(g, this.x + this.width - 5 - Game.textRenderer.measureText(temp),
				this.y + 2 * this.lineHeight + 4 + this.shipIcon.getHeight() + 4 * this.lineHeight + 8, temp,
				1);

		// Uses height as the baseline, so the label sits just below the area.
		Game.textRenderer.drawText(g, Game.screenWidth - 5 - Game.textRenderer.measureText(Game.localizer.getString(76)),
				this.height + 2, Game.localizer.getString(76), 1);
	}
}
