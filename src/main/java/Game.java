import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class Game {

    /** for vibration mode */
    public static Display display;

    /**
     * Indexed by race id.
     */
    public static final String[] raceNames = {
        "terran", "vossk", "occular", "multipod", "leonid",
        "grey", "nivelian", "ceti", "cyborg", "outlaw"
    };

    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;
    public static boolean musicEnabled = true;

    public static boolean keysEnabled = true;

    /** show debugging info */
    public static boolean debugMode = false;

    /** last selected item */
    public static int lastSelection = -1;

    /**
     * Frame limit value used by the rest of the game.
     */
    public static int frameLimit = 6;

    public static boolean pressed;

    public static boolean menuOpen, paused, gameOver, dirty, needsRedraw;

    public static LayerManager layerManager;

    public static Scene scene;

    public static boolean initialized = false;

    public static Localizer localizer;

    public static AudioPlayer audio;

    public static Graphics graphics;

    public static int screenWidth, screenHeight;

    public static TextRenderer textRenderer;

    /** used to randomly determine things in the game */
    public static Random random;

    public static String statusText = "";

    public static ScreenManager screenManager;

    public static Behavior[] behaviors;

    /** wrapper that checks user settings */
    public static final void vibrate(int ms) {
        if (vibrationEnabled) {
            display.vibrate(ms);
        }
    }

    public static final void resetFlags() {
        // Clears all per-screen state flags in one step.
        menuOpen = pressed = gameOver = paused = dirty = needsRedraw = false;
    }
}
