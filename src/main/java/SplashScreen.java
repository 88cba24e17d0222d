import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameScreen {
	private Image studioLogo;
	private Image abyssLogo;
	private boolean active;
	private long startTime;
	private int phase;
	private int menuIndex;
	private int lineHeight;

	public final void start() {
		try {
			if (Globals.screenWidth <= 128) {
				this.studioLogo = GfxUtils.loadScaledImageToScreen("/data/interface/fishlabs_logo.png", Globals.screenWidth, Globals.screenHeight);
				this.abyssLogo = GfxUtils.loadScaledImageToScreen("/data/interface/abyss_logo.png", Globals.screenWidth, Globals.screenHeight);
			} else {
				this.studioLogo = GfxUtils.loadImage("/data/interface/fishlabs_logo.png");
				this.abyssLogo = GfxUtils.loadImage("/data/interface/abyss_logo.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.startTime = System.currentTimeMillis();
		this.phase = 0;
		this.active = true;
		this.menuIndex = 0;
		if (Globals.screenWidth < 240) {
			this.lineHeight = GfxUtils.scaleY(16, Globals.screenHeight);
		} else {
			this.lineHeight = 16;
		}
	}

	public final void stop() {
		this.studioLogo = null;
		this.abyssLogo = null;
		this.active = false;
	}

	public final boolean isDone() {
		return this.active;
	}

	public final void setLevel(int keys) {
		if (this.phase == 0) {
			if ((keys & 2) != 0 && this.menuIndex == 1) {
				this.menuIndex--;
			}
			if ((keys & 64) != 0 && this.menuIndex == 0) {
				this.menuIndex++;
			}

			if ((keys & 256) != 0) {
				Globals.musicEnabled = this.menuIndex == 0;
				Globals.sound.play(0);
				this.startTime = System.currentTimeMillis();
				this.phase = 1;
			}

			Globals.graphics.setColor(-16777216);
			Globals.graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);

			Globals.font.drawText(Globals.graphics, 10, Globals.screenHeight >> 1,
				Globals.localizer.getString(7) + " " + Globals.localizer.getString(19), 1);
			Globals.font.drawText(Globals.graphics, 10, (Globals.screenHeight >> 1) + Globals.font.getLineHeight() + 2,
				Globals.localizer.getString(7) + " " + Globals.localizer.getString(20), 1);

			if (this.menuIndex == 0) {
				DrawUtils.drawPulseBorder(5, (Globals.screenHeight >> 1) - 2,
					Globals.font.getTextWidth(Globals.localizer.getString(7) + " " + Globals.localizer.getString(19)) + 5, this.lineHeight + 1);
			} else {
				DrawUtils.drawPulseBorder(5, (Globals.screenHeight >> 1) - 2 + Globals.font.getLineHeight() + 2,
					Globals.font.getTextWidth(Globals.localizer.getString(7) + " " + Globals.localizer.getString(20)) + 5, this.lineHeight + 1);
			}
		} else {
			Globals.graphics.setColor(-1);
			Globals.graphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);

			if (System.currentTimeMillis() - this.startTime < 3000L) {
				Globals.graphics.drawImage(this.studioLogo, Globals.screenWidth / 2, Globals.screenHeight / 2, 3);
			} else if (System.currentTimeMillis() - this.startTime < 6000L) {
				Globals.graphics.drawImage(this.abyssLogo, Globals.screenWidth / 2, Globals.screenHeight / 2, 3);
			} else {
				Globals.screenManager.show(Globals.screens[0]);
			}
		}
	}
}
