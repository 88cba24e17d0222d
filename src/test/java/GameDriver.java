import java.lang.reflect.Field;

/**
 * Runs the game on MicroEmulator's headless phone the way GOFMIDlet's loop does, one frame per
 * step (GameView.runFrame, then commitKeys), so that tests go through the program's own start-up
 * and screens.
 */
public final class GameDriver {
    /**
     * Headless.main sets up the emulated phone, once per JVM, shared by every test class.
     */
    private static boolean phoneStarted;

    public final GOFMIDlet midlet;
    public final GameView view;

    /** Gives lcdui, RMS and media to the test JVM; MicroEmulator's record stores stay in memory. */
    public static void startPhone() {
        if (!phoneStarted) {
            phoneStarted = true;
            // A resizable device at 240 x 320 pixels.
            org.microemu.app.Headless.main(new String[] {"--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320"});
            // On the phone, MicroEmulator's MIDlet loader serves the game's resources to
            // java.lang.Class; in the test JVM the game's own class loader does.
            ImageUtil.classRef = GameDriver.class;
            DataLoader.loaderClass = GameDriver.class;
        }
    }

    public GameDriver() throws Exception {
        startPhone();
        midlet = new GOFMIDlet();
        Field canvas = GOFMIDlet.class.getDeclaredField("canvas");
        canvas.setAccessible(true);
        view = (GameView) canvas.get(midlet);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            view.runFrame();
            // Keys are committed after each frame, in the same order as the game loop.
            view.commitKeys();
        }
    }

    /** Presses and releases a key (a phone key code, e.g. -5 fire, -6/-7 soft keys, '1'..'9'). */
    public void press(int keyCode) {
        view.keyPressed(keyCode);
        // The key is held for exactly one frame, then released and run for one more.
        frames(1);
        view.keyReleased(keyCode);
        frames(1);
    }

    public Behavior current() {
        // Null before the game has created its screen manager.
        return Game.screenManager == null ? null : Game.screenManager.currentScreen;
    }

    /** Runs frames until the given screen is current and loaded, or the time is up. */
    public boolean runUntil(Behavior screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frames(1);
            // Current is not enough: the screen must also have finished loading.
            if (current() == screen && screen.isRunning()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    /** Starts the game and answers the splash screen's music question, then waits for the title menu. */
    public static GameDriver toTitleMenu(boolean music) throws Exception {
        GameDriver game = new GameDriver();
        // Three frames bring up the splash screen before any key.
        game.frames(3);
        if (!music) {
            // Down moves to the no-music answer before fire confirms.
            game.press(-2);
        }
        game.press(-5);
        if (!game.runUntil(Game.screens[0], 15000)) {
            throw new AssertionError("the title menu did not show");
        }
        return game;
    }
}
