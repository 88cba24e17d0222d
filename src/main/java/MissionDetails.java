/*
 * Draws the detail panel for one Contract: a title bar, a subtitle bar, the speaker's portrait
 * with title, faction and info text to its left, a scrolling description list, and then cost and
 * reward rows. setContract must run before paint, because paint reads contract, portrait and
 * descriptionBox. The rows are stacked from y in multiples of lineHeight plus 2-pixel gaps, and
 * scrollUp and scrollDown only forward to the list.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MissionDetails {
	/** Position and size */
	private int x;
	private int y;
	private int width;
	private int height;

	private String[] descriptionLines;
	private Image portrait;
	private Contract contract;

	private int lineHeight;

	/** Set for entries of type 31, whose details are shown as "???". */
	private boolean isUnknown;

	/** Text box below the picture */
	private ListMenu descriptionBox;

	public MissionDetails(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Scales a 16-pixel row to the current screen height.
		this.lineHeight = ImageUtil.scaleY(16, Game.screenHeight);
	}

	/** Set contract */
	public final void setContract(final Contract data) {
		this.contract = data;
		this.isUnknown = (contract.speaker == 31);
		if (this.isUnknown) {
			// For the unknown case, the description becomes string 501 instead of the mission-kind
			// text.
			this.descriptionLines = Game.textRenderer.wrapText(Game.localizer.getString(501), this.width);
		} else {
			this.descriptionLines = Game.textRenderer.wrapText(Game.localizer.getString(Localizer.missionTextIds[contract.kind]), this.width);
		}
		// A portrait that fails to load leaves a blank 1x1 image, so the panel layout below still
		// has a size to work from.
		try {
			this.portrait = ImageUtil.scaleToScreen(Catalog.getCharImage(data.speaker), Game.screenWidth,
					Game.screenHeight);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if (this.portrait == null) {
			this.portrait = Image.createImage(1, 1);
		}

		// The list starts below the two header rows (2 * lineHeight + 4), the portrait and a
		// 2-pixel gap, and is three rows high. With lineHeight 16 and a 64-pixel portrait, it
		// starts at y + 102 and is 48 high.
		this.descriptionBox = new ListMenu(this.x, this.y + 2 * this.lineHeight + 4 + this.portrait.getHeight() + 2,
				this.width, 3 * this.lineHeight, null);
		this.descriptionBox.setRows(0, this.descriptionLines);
	}

	/** Moves the down box up. */
	public final void scrollUp() {
		this.descriptionBox.moveUp();
	}

	/** Moves the down box down. */
	public final void scrollDown() {
		this.descriptionBox.moveDown();
	}

	/** Paint MissionDetails. */
	public final void paint() {
		final Graphics g = Game.graphics;

		// title
		g.setColor(-11908534);
		Hud.drawFramedBox(this.x, this.y, Game.screenWidth - 9, this.lineHeight);
		// Centres the text by starting at the panel's midpoint minus half the text width.
		Game.textRenderer.drawText(g, this.x + this.width / 2 - Game.textRenderer.measureText((this.isUnknown ? "???"
				: Game.localizer.getString(Localizer.missionTypeIds[this.contract.kind])))
				/ 2, this.y, this.isUnknown ? "???"
						: Game.localizer.getString(Localizer.missionTypeIds[this.contract.kind]), 1);

		g.fillRect(this.x, this.y + this.lineHeight + 2, Game.screenWidth - 8, this.lineHeight);
		Game.textRenderer.drawText(g, this.x + this.width / 2 - Game.textRenderer.measureText(Game.localizer.getString(71)) / 2,
				this.y + this.lineHeight + 2, Game.localizer.getString(71), 0);

		// portrait
		g.drawImage(this.portrait, this.x + this.width, this.y + 2 * this.lineHeight + 4, Graphics.RIGHT | Graphics.TOP);
		Hud.drawBorder(this.x + this.width - this.portrait.getWidth() - 2, this.y + 2 * this.lineHeight + 4,
				this.portrait.getWidth() + 2, this.portrait.getHeight());

		Hud.drawFramedBox(this.x, this.y + 2 * this.lineHeight + 4, this.x + this.width - this.portrait.getWidth() - 10,
				this.portrait.getHeight());

		// The title, faction and info texts are right-aligned 5 pixels left of the portrait, at y
		// + 2 * lineHeight + 4, y + 3 * lineHeight + 6 and y + 4 * lineHeight + 8.
		Game.textRenderer.drawText(g,
				this.x + this.width - this.portrait.getWidth() - Game.textRenderer.measureText(this.contract.title) - 5,
				this.y + 2 * this.lineHeight + 4, this.contract.title, 1);

		Game.textRenderer.drawText(g,
				this.x + this.width - this.portrait.getWidth()
						- Game.textRenderer.measureText((this.isUnknown ? "???"
								: Game.localizer.getString(Localizer.raceIds[this.contract.faction]))) - 5,
				this.y + 3 * this.lineHeight + 6,
				(this.isUnknown ? "???" : Game.localizer.getString(Localizer.raceIds[this.contract.faction])), 1);

		Game.textRenderer.drawText(g,
				this.x + this.width - this.portrait.getWidth()
						- Game.textRenderer.measureText(Game.localizer.getString(this.contract.infoTextId)) - 5,
				this.y + 4 * this.lineHeight + 8, Game.localizer.getString(this.contract.infoTextId), 1);

		// draw list
		this.descriptionBox.paint();
		// The cost row sits 4 pixels below the list's bottom edge. With lineHeight 16 and a
		// 64-pixel portrait, the list ends at y + 150 and the row starts at y + 154.
		g.fillRect(this.x, this.y + 2 * this.lineHeight + 4 + this.portrait.getHeight() + 3 * this.lineHeight + 6,
				Game.screenWidth - 10, this.lineHeight);
		Game.textRenderer.drawText(g, this.x + 5,
				this.y + 2 * this.lineHeight + 4 + this.portrait.getHeight() + 3 * this.lineHeight + 6,
				Game.localizer.getString(74), 0);
		Game.textRenderer.drawText(
				g,
				this.x + this.width - 5 - Game.textRenderer.measureText((this.isUnknown ? "???" : ("" + this.contract.cost))),
				this.y + 2 * this.lineHeight + 4 + this.portrait.getHeight() + 3 * this.lineHeight + 6,
				(this.isUnknown ? "???" : ("" + this.contract.cost)), 1);

		g.fillRect(this.x, this.y + 2 * this.lineHeight + 4 + this.portrait.getHeight() + 4 * this.lineHeight + 8,
				Game.screenWidth - 10, this.lineHeight);
		// Kind 6 shows the reward as a count, so a reward of 3 reads "x 3"; other kinds show the
		// plain number. The reward is shown even in the unknown case.
		final String rewardText = this.contract.kind == 6 ? "x " + this.contract.reward : "" + this.contract.reward;
		Game.textRenderer.drawText(g, this.x + 5,
				this.y + 2 * this.lineHeight + 4 + this.portrait.getHeight() + 4 * this.lineHeight + 8,
				Game.localizer.getString(75), 0);
		Game.textRenderer.drawText(g, this.x + this.width - 5 - Game.textRenderer.measureText(rewardText),
				this.y + 2 * this.lineHeight + 4 + this.portrait.getHeight() + 4 * this.lineHeight + 8, rewardText,
				1);

		// Its vertical position comes from height + 2 alone, not from y, and the text is
		// right-aligned 5 pixels from the screen edge.
		Game.textRenderer.drawText(g, Game.screenWidth - 5 - Game.textRenderer.measureText(Game.localizer.getString(76)),
				this.height + 2, Game.localizer.getString(76), 1);
	}
}
