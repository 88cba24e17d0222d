import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The program's own start-up path reaches the title menu with the options kept in RMS. */
public class StartUpTest {

    @Test
    public void startsThroughTheSplashToTheTitleMenuWithStoredOptions() throws Exception {
        GameDriver.startPhone();
        Game.musicEnabled = true;
        Game.vibrationEnabled = false;
        Game.invertY = true;
        Game.autoModeEnabled = true;
        RecordStorage.saveOptions();
        Game.vibrationEnabled = true;
        Game.invertY = false;
        Game.autoModeEnabled = false;

        GameDriver game = new GameDriver();
        game.frames(3);
        assertSame(Game.screens[5], game.current());
        game.press(-5);
        assertTrue(game.runUntil(Game.screens[0], 15000));

        assertTrue(Game.musicEnabled);
        assertFalse(Game.vibrationEnabled);
        assertTrue(Game.invertY);
        assertTrue(Game.autoModeEnabled);
    }
}
