import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The splash's music question, the title menu (GameMenu in TitleScreen), the four
 * options saved on leaving them, help, credits and the exit confirmation.
 */
public class TitleMenuTest {

    /** A user's round of the title menu: options toggled and saved, credits and help, exit declined then confirmed. */
    @Test
    public void titleMenuOptionsCreditsHelpAndExit() throws Exception {
        GameDriver.startPhone();
        // Starts with no saved options record; setOptions below changes only the values in memory.
        deleteOptions();
        setOptions(true, true, true, false);
        GameDriver game = GameDriver.toTitleMenu(false);
        // Music was on in memory, yet it is off at the menu: the splash answer set it.
        assertFalse(Game.musicEnabled);
        // Row 2 (save) is skipped before any play time, so two downs reach options.
        game.press(-2);
        game.press(-2);
        // From row 0 the first down reaches row 1; the second passes over row 2 and lands on row
        // 3.
        assertEquals(3, menu("cursor"));
        game.press(-7);
        assertEquals(3, menu("state"));
        game.press(-5);
        // Fire toggles the row under the cursor, so each of the four options flips once: off, on,
        // on, off becomes on, off, off, on.
        for (int row = 1; row < 4; row++) {
            game.press(-2);
            game.press(-5);
        }
        assertOptions(true, false, false, true);
        game.press(-6);
        assertEquals(0, menu("state"));
        assertEquals(3, menu("cursor"));
        // The values in memory are scrambled and then reloaded, so passing shows that leaving
        // options saved them.
        setOptions(false, true, true, false);
        RecordStorage.loadOptions();
        assertOptions(true, false, false, true);

        // Row 4 opens state 6 and row 5 state 7; the left soft key returns from either and keeps
        // the cursor on that row.
        game.press(-2);
        game.press(-5);
        assertEquals(6, menu("state"));
        game.press(-6);
        assertEquals(0, menu("state"));
        assertEquals(4, menu("cursor"));
        game.press(-2);
        game.press(-5);
        assertEquals(7, menu("state"));
        // This down press stays inside state 7, since the cursor is still 5 after leaving.
        game.press(-2);
        game.press(-6);
        assertEquals(0, menu("state"));
        assertEquals(5, menu("cursor"));

        // Exit asks; the open question holds the cursor and ignores back. Left = yes, right = no.
        game.press(-2);
        game.press(-5);
        assertEquals(1, menu("dialogShown"));
        // Up and the left soft key are both ignored while the question is open, so the cursor
        // stays on the exit row, 6.
        game.press(-1);
        game.press(-6);
        assertEquals(6, menu("cursor"));
        // Right comes last, so fire answers no: the question closes and the midlet keeps running.
        game.press(-3);
        game.press(-4);
        game.press(-5);
        assertEquals(0, menu("dialogShown"));
        assertEquals(0, menu("state"));
        assertFalse(game.midlet.stopped);
        // Fire on the exit row asks again; left then fire confirms and stops the midlet.
        game.press(-5);
        game.press(-3);
        game.press(-5);
        assertTrue(game.midlet.stopped);
    }

    /** The splash answer sets music whatever was stored, and only "yes" starts the menu track. */
    @Test
    public void splashAnswerSetsMusicAndOnlyYesStartsTheMenuTrack() throws Exception {
        GameDriver.startPhone();
        // Music on is saved first, so music ending off below comes from the answer alone.
        setOptions(true, true, false, false);
        RecordStorage.saveOptions();
        GameDriver game = new GameDriver();
        game.frames(3);
        // Two downs then fire answer no: music ends off and no player is made.
        game.press(-2);
        game.press(-2);
        game.press(-5);
        assertFalse(Game.musicEnabled);
        assertNull(Game.music.player);

        // A new driver runs the splash again; down, up, up, then fire answers yes.
        game = new GameDriver();
        game.frames(3);
        game.press(-2);
        game.press(-1);
        game.press(-1);
        game.press(-5);
        assertTrue(Game.musicEnabled);
        assertEquals(0, Game.currentTrack);
        assertEquals(Player.STARTED, Game.music.player.getState());
    }

    /** Help whose text fills all fifty rows of its list scrolls down to the last line and stops there. */
    @Test
    public void helpFillingEveryRowScrollsToItsLastLine() throws Exception {
        GameDriver game = GameDriver.toTitleMenu(false);
        Field f = Localizer.class.getDeclaredField("strings");
        f.setAccessible(true);
        String[] strings = (String[]) f.get(null);
        String saved = strings[27];
        String help = "line";
        // One line plus 49 more makes 50, exactly rows 0 to 49 of the list.
        for (int i = 1; i < 50; i++) {
            help += "\nline";
        }
        strings[27] = help;
        // The strings array is shared by every test, so the old help text goes back whatever
        // fails.
        try {
            // the title menu is made anew, with this help text
            Game.screenManager.setScreen(Game.screens[0]);
            assertTrue(game.runUntil(Game.screens[0], 15000));
            // From row 0, four downs pass over row 2 and stop on row 5, which opens state 7.
            for (int i = 0; i < 4; i++) {
                game.press(-2);
            }
            game.press(-5);
            assertEquals(7, menu("state"));
            Field field = GameMenu.class.getDeclaredField("helpText");
            field.setAccessible(true);
            Field gameField = TitleScreen.class.getDeclaredField("menu");
            gameField.setAccessible(true);
            ListMenu text = (ListMenu) field.get(gameField.get(Game.screens[0]));
            assertTrue(text.rows[0][49] != null);
            // This is one press more than the 49 needed, to show the list stops at its last row.
            for (int i = 0; i < 50; i++) {
                game.press(-2);
            }
            assertEquals(49, text.rowIndex);
            assertTrue("the last line is shown", text.firstRow <= 49 && 49 <= text.firstRow + text.visibleRowsMinusOne);
            assertEquals(7, menu("state"));
        } finally {
            strings[27] = saved;
        }
    }

    /** The title's backdrop: its planet turns each frame, and ships crossing it start beside a point of their lane. */
    @Test
    public void theTitleBackdropTurnsItsPlanetAndItsShipsCrossOnTheirLanes() throws Exception {
        GameDriver game = GameDriver.toTitleMenu(false);
        Field sprite = Mission.class.getDeclaredField("skybox");
        sprite.setAccessible(true);
        GraphNode planet = (GraphNode) sprite.get(titleBackdrop());
        int turn = planet.getAngles().z;
        game.frames(3);
        assertTrue(planet.getAngles().z != turn);

        // Back at the title (now in a run), each ship crossing on a lane stands within a third of
        // the close cluster's 3200 of one of the lane's points.
        int crossers = 0;
        // The title is rebuilt up to 20 times, since one build may put no ship on a crossing lane.
        for (int tries = 0; tries < 20 && crossers == 0; tries++) {
            Game.screenManager.setScreen(Game.screens[0]);
            assertTrue(game.runUntil(Game.screens[0], 15000));
            SpaceObject[] ships = titleBackdrop().allies;
            for (int i = 0; i < ships.length; i++) {
                Path lane = ships[i].route;
                // patrols (x 1000) and the player's own ship (x 0) fly no crossing lane
                if (lane == null || Math.abs(lane.getPoint(0).posX) < 7000) {
                    continue;
                }
                crossers++;
                int near = Integer.MAX_VALUE;
                for (int p = 0; p < lane.size(); p++) {
                    // The distance to a point is the larger of the x and z gaps; a ship 900 off in
                    // x and 300 in z is 900 away. The nearest point counts.
                    near = Math.min(near, Math.max(Math.abs(ships[i].x - lane.getPoint(p).posX), Math.abs(ships[i].z - lane.getPoint(p).posZ)));
                }
                assertTrue("a crosser " + near + " from its lane", near <= 1100);
            }
        }
        assertTrue(crossers > 0);
    }

    private static Mission titleBackdrop() throws Exception {
        Field loader = TitleScreen.class.getDeclaredField("backdrop");
        loader.setAccessible(true);
        return ((CutsceneController) loader.get(Game.screens[0])).mission;
    }

    private static void setOptions(boolean music, boolean vibration, boolean invertY, boolean autoMode) {
        Game.musicEnabled = music;
        Game.vibrationEnabled = vibration;
        Game.invertY = invertY;
        Game.autoModeEnabled = autoMode;
    }

    private static void assertOptions(boolean music, boolean vibration, boolean invertY, boolean autoMode) {
        assertEquals(music, Game.musicEnabled);
        assertEquals(vibration, Game.vibrationEnabled);
        assertEquals(invertY, Game.invertY);
        assertEquals(autoMode, Game.autoModeEnabled);
    }

    /**
     * MIDP throws when the store does not exist; that is ignored, so the test starts without the
     * store either way.
     */
    private static void deleteOptions() {
        try {
            RecordStore.deleteRecordStore("GOF_Options");
        } catch (Exception e) {
        }
    }

    /** A field of the title menu's GameMenu (booleans as 0/1). */
    private static int menu(String name) throws Exception {
        Field game = TitleScreen.class.getDeclaredField("menu");
        game.setAccessible(true);
        Object menu = game.get(Game.screens[0]);
        Field field = GameMenu.class.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(menu);
        // Boolean fields come back as 1 or 0; a field that is neither boolean nor int throws
        // ClassCastException.
        return value instanceof Boolean ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Integer) value).intValue();
    }
}
