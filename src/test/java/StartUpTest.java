import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The program's own start-up path reaches the title menu through the splash. */
public class StartUpTest {

    @Test
    public void startsThroughTheSplashToTheTitleMenu() throws Exception {
        // The no-argument constructor runs the program's own start-up, unlike toTitleMenu.
        GameDriver game = new GameDriver();
        game.frames(3);
        // screens[5] is the splash; -5 (fire) moves on from it.
        assertSame(Game.screens[5], game.current());
        game.press(-5);
        assertTrue(game.runUntil(Game.screens[0], 15000));
    }
}
