/*
 * Startup screen with two phases. Phase 0 is a two-entry music choice: confirming it sets
 * Game.musicEnabled, starts track 0 and moves to phase 1. Phase 1 shows two logos for three
 * seconds each, then switches to Game.screens[0]. loadStep must run first to load the images and
 * reset the state. Each update call both reads keys and redraws.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Behavior {
	private Image studioLogo;
	private Image abyssLogo;
	private boolean active;
	private long startTime;
	private int phase;
	private int menuIndex;
	private int lineHeight;

	public final void loadStep() {
		try {
			// Screens 128 pixels wide or less get logos scaled to the screen, and larger screens
			// use native size. If loading fails, only the trace is printed.
			if (Game.screenWidth <= 128) {
				this.studioLogo = ImageUtil.loadScaledToScreen("/data/interface/fishlabs_logo.png", Game.screenWidth, Game.screenHeight);
				this.abyssLogo = ImageUtil.loadScaledToScreen("/data/interface/abyss_logo.png", Game.screenWidth, Game.screenHeight);
			} else {
				this.studioLogo = ImageUtil.loadImage("/data/interface/fishlabs_logo.png");
				this.abyssLogo = ImageUtil.loadImage("/data/interface/abyss_logo.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.startTime = System.currentTimeMillis();
		this.phase = 0;
		this.active = true;
		this.menuIndex = 0;
		// Below 240 pixels wide the line height scales with screen height; otherwise it is fixed
		// at 16. It sets the height of the highlight border.
		if (Game.screenWidth < 240) {
			this.lineHeight = ImageUtil.scaleY(16, Game.screenHeight);
		} else {
			this.lineHeight = 16;
		}
	}

	public final void stop() {
		this.studioLogo = null;
		this.abyssLogo = null;
		this.active = false;
	}

	public final boolean isRunning() {
		return this.active;
	}

	public final void update(int keys) {
		if (this.phase == 0) {
			// In the keys bitmask, 2 moves up, 64 moves down and 256 confirms. Checking the
			// current index keeps menuIndex within 0..1.
			if ((keys & 2) != 0 && this.menuIndex == 1) {
				this.menuIndex--;
			}
			if ((keys & 64) != 0 && this.menuIndex == 0) {
				this.menuIndex++;
			}

			if ((keys & 256) != 0) {
				// Entry 0 enables music and entry 1 disables it; play(0) is called either way.
				// Resetting startTime makes logo timing count from the moment of choice.
				Game.musicEnabled = this.menuIndex == 0;
				Game.music.play(0);
				this.startTime = System.currentTimeMillis();
				this.phase = 1;
			}

			Game.graphics.setColor(-16777216);
			Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

			Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight >> 1,
				Game.localizer.getString(7) + " " + Game.localizer.getString(19), 1);
			Game.textRenderer.drawText(Game.graphics, 10, (Game.screenHeight >> 1) + Game.textRenderer.getFontHeight() + 2,
				Game.localizer.getString(7) + " " + Game.localizer.getString(20), 1);

			if (this.menuIndex == 0) {
				Hud.drawPulseBorder(5, (Game.screenHeight >> 1) - 2,
					Game.textRenderer.measureText(Game.localizer.getString(7) + " " + Game.localizer.getString(19)) + 5, this.lineHeight + 1);
			} else {
				// The second entry's border is offset by font height + 2, matching the text
				// spacing.
				Hud.drawPulseBorder(5, (Game.screenHeight >> 1) - 2 + Game.textRenderer.getFontHeight() + 2,
					Game.textRenderer.measureText(Game.localizer.getString(7) + " " + Game.localizer.getString(20)) + 5, this.lineHeight + 1);
			}
		} else {
			Game.graphics.setColor(-1);
			Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

			// Example: at 4500 ms elapsed the abyss logo shows. From 6000 ms on, each call
			// switches the screen.
			if (System.currentTimeMillis() - this.startTime < 3000L) {
				Game.graphics.drawImage(this.studioLogo, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else if (System.currentTimeMillis() - this.startTime < 6000L) {
				Game.graphics.drawImage(this.abyssLogo, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				Game.screenManager.setScreen(Game.screens[0]);
			}
		}
	}
}
