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

    /** the four options in RecordStorage's option store, in its order */
    public static boolean musicEnabled = true;
    public static boolean vibrationEnabled = true;
    public static boolean invertY = false;
    public static boolean autoModeEnabled = false;

    /** one-shot hints, saved per slot in this order */
    public static boolean introSeen, mapHintShown, firstHintShown, hint0Shown, hint1Shown, hint2Shown;

    /** the one music player */
    public static MusicPlayer music;

    /** track playing, -1 = none */
    public static int currentTrack = -1;

    /** set when the player lost the audio device; the game loop retries play */
    public static boolean musicRestartPending;

    /** .lang index 0..8 (de, gb, es, fr, it, cz, ru, pl, pt) */
    public static int language = 6;

    /** "v " + MIDlet-Version, shown under the title */
    public static String versionText = "";

    /** ends the loading thread */
    public static boolean exiting;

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

    public static RenderQueue renderQueue;

    public static Renderer3D renderer;

    public static boolean initialized = false;

    public static Localizer localizer;

    public static Graphics graphics;

    public static int screenWidth, screenHeight;

    public static TextRenderer textRenderer;

    /** used to randomly determine things in the game */
    public static Random random;

    public static String statusText = "";

    public static ScreenManager screenManager;

    public static Behavior[] screens;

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
