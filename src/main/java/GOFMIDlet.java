/*
 * Runs the game loop on one thread under the MIDlet lifecycle. startApp shows the canvas and
 * starts the thread, and run loops until stopped is set. In RUNNING each pass runs a frame and
 * commits keys, and in PAUSE each pass only renders. RESUME and PRE_PAUSE each switch state to
 * RUNNING or PAUSE on the next pass.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GOFMIDlet extends MIDlet implements Runnable {
	private GameView canvas;
	private Display display;
	private boolean started = false;
	private boolean destroyed = false;
	private Thread gameThread;

	// Simple state machine constants
	public int state;
	public static final int RUNNING = 1;
	public static final int RESUME = 2;
	public static final int PAUSE = 3;
	public static final int PRE_PAUSE = 4;

	public boolean stopped = false;

	public GOFMIDlet() {
		this.display = Display.getDisplay(this);
		this.canvas = new GameView(this);
		this.gameThread = new Thread(this);
		this.state = RUNNING;
	}

	public Display getDisplay() {
		return this.display;
	}

	public void startApp() {
		this.display.setCurrent(this.canvas);
		this.canvas.setFullScreenMode(true);
		// startApp can be called again after pauseApp, but a Thread can be started only once, so
		// started guards it.
		if (!this.started) {
			this.gameThread.start();
			this.started = true;
		}
	}

	public void pauseApp() {
		pause();
	}

	public void destroyApp(boolean unconditional) {
		this.stopped = true;
		this.destroyed = true;
		this.canvas.shutdown();
		notifyDestroyed();
	}

	public void run() {
		try {
			while (!this.stopped) {
				switch (this.state) {
				case RUNNING:
					// Retries the current track while a restart is pending, unless the app is
					// being destroyed or no track was chosen.
					if (Game.musicRestartPending && !this.destroyed && Game.currentTrack != -1) {
						Game.music.play(Game.currentTrack);
					}

					this.canvas.runFrame();
					this.canvas.commitKeys();
					break;

				case RESUME:
					this.state = RUNNING;
					break;

				case PAUSE:
					this.canvas.render();
					this.canvas.commitKeys();
					break;

				case PRE_PAUSE:
					this.state = PAUSE;
					break;
				}

				// Sleeps 2 ms between passes. Any exception, an interrupt included, leaves the
				// loop and ends the thread silently.
				Thread.sleep(2L);
			}
		} catch (Exception e) {
		}
	}

	public void quit() {
		this.destroyApp(false);
	}

	public void resume() {
		this.state = RUNNING;
		this.canvas.onResume();
	}

	public void pause() {
		this.state = PAUSE;
		this.canvas.onPause();
		this.canvas.render();
	}
}
