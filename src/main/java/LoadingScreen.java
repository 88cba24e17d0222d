/*
 * Shows an animated loading screen on its own thread. start sets running and launches a thread.
 * Its run loop redraws the title image, a localized caption and a three-cell progress bar every
 * 500 ms and flushes the canvas, until stop clears running or Game.exiting becomes true. frame
 * advances on every draw and cycles through 0, 1 and 2 to choose the filled cell.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class LoadingScreen implements Runnable {

	public volatile boolean running = false;
	public GameCanvas canvas;
	private Thread thread;
	public int frame = 0;
	private Image splash = ImageUtil.loadScaledToScreen("/data/interface/title.png", Game.screenWidth, Game.screenHeight);

	public final void run() {
		// running is volatile, so a stop from another thread ends the loop at its next check.
		while (running && !Game.exiting) {
			drawFrame();

			// With no canvas set, frames are still drawn into Game.graphics but never pushed to
			// the screen.
			if (canvas != null) canvas.flushGraphics();

			try {
				Thread.sleep(500L);
			} catch (Exception ex) {
				// An interrupted sleep ends the loop as if stop had been called.
				running = false;
			}
		}
	}

	public final void drawFrame() {
		Game.graphics.setColor(0);
		Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		Game.graphics.drawImage(splash, Game.screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);

		Game.textRenderer.drawText(Game.graphics, Game.screenWidth / 2 - Game.textRenderer.measureText(Game.localizer.getString(541)) / 2
		       , Game.screenHeight / 2 - Game.textRenderer.getFontHeight() / 2 - 10, Game.localizer.getString(541), 1);
		Game.graphics.setColor(0xFF2B2B2B);
		Game.graphics.fillRect(Game.screenWidth / 2 - 30, Game.screenHeight / 2 - 4, 60, 9);
		Game.graphics.setColor(0xFFEC7A);

		for (int i = 0; i < 3; i++) {
			Game.graphics.drawRect(Game.screenWidth / 2 - 30 + 1 + 19 * i, Game.screenHeight / 2 - 3, 19, 6);
		}

		// The bar is 60 wide starting at centre − 30, and the cells are 19 apart. Frame 1, for
		// example, fills a 16-wide strip from centre − 8.
		Game.graphics.fillRect(Game.screenWidth / 2 - 30 + 3 + 19 * frame, Game.screenHeight / 2 - 1, 16, 3);
		frame++;

		if (frame > 2) {
			frame = 0;
		}

	}

	public final void stop() {
		running = false;
	}

	public final void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}
}
