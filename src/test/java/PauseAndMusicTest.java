import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Pause and resume (the flight's pause menu and the phone's interruption), the music track that
 * follows the game, and the music and vibration options.
 */
public class PauseAndMusicTest {
    /**
     * Key codes as the driver's press() takes them. LEFT_SOFT opens the flight's pause menu, and
     * FIRE picks the highlighted entry.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;

    @Test
    public void pauseMenuResumesTheSameFlightAndQuitEndsItAtTheTitleMenu() throws Exception {
        GameDriver game = GameDriver.toTitleMenu(true);
        GameplayScene flight = toFlight(game);
        // Kept so the resume can be shown to keep the very same mission object rather than build a
        // new one.
        Object session = field(flight, "session");

        game.press(LEFT_SOFT);
        assertTrue(field(flight, "paused"));
        game.press(FIRE);
        assertFalse(field(flight, "paused"));
        assertSame(flight, game.current());
        assertSame(session, field(flight, "session"));

        // Quit asks first: "no" keeps the flight paused, "yes" ends it at the title menu.
        game.press(LEFT_SOFT);
        // Four steps down from the top entry reach Quit. An entry added above it changes this
        // count.
        for (int i = 0; i < 4; i++) {
            game.press(DOWN);
        }
        game.press(FIRE);
        // FIRE opened the prompt, and RIGHT moves it to "no".
        game.press(RIGHT);
        game.press(FIRE);
        assertSame(flight, game.current());
        assertTrue(field(flight, "paused"));
        // The cursor is still on Quit, so this FIRE opens the prompt again; LEFT then picks "yes".
        game.press(FIRE);
        game.press(LEFT);
        game.press(FIRE);
        // Leaving the flight rebuilds the title menu, which can take a while, hence the 15 s
        // limit.
        assertTrue(game.runUntil(Game.screens[0], 15000));
        assertNull(field(flight, "session"));
        // Track 0 is the one the title menu plays, as the track test below also checks.
        assertEquals(0, Game.currentTrack);
    }

    @Test
    public void phoneInterruptionStopsTheGameUntilFiveIsPressedAndReleasedWithTheMusicMuted() throws Exception {
        GameDriver game = GameDriver.toTitleMenu(true);
        GameplayScene flight = toFlight(game);
        // The player object is held so the resume can be shown to restart this same player, not a
        // new one.
        Player music = Game.music.player;
        assertEquals(Player.STARTED, music.getState());
        // Called directly, as the platform would on an incoming call.
        game.midlet.pauseApp();
        assertEquals(GOFMIDlet.PAUSE, game.midlet.state);
        assertTrue(Game.paused);
        assertTrue(field(flight, "paused"));
        assertNotEquals(Player.STARTED, music.getState());
        // Resuming on key 5 is handled by the MIDlet's own loop. Without this thread the state
        // never leaves PAUSE and waitForState times out.
        Thread loop = startLoop(game);
        try {
            game.view.keyPressed('5');
            // Gives the loop time to see the press; the state must still be PAUSE until the key is
            // released.
            Thread.sleep(300);
            assertEquals("holding 5 does not resume", GOFMIDlet.PAUSE, game.midlet.state);
            game.view.keyReleased('5');
            waitForState(game, GOFMIDlet.RUNNING);
            assertFalse(Game.paused);
            assertSame(flight, game.current());
            assertSame(music, Game.music.player);
            assertEquals(Player.STARTED, music.getState());

            // Hiding the canvas is an interruption too.
            game.view.hideNotify();
            assertEquals(GOFMIDlet.PAUSE, game.midlet.state);
            assertNotEquals(Player.STARTED, music.getState());
            // The frame the loop had under way (about 30 ms) ends before 5 is pressed; a key
            // that it picked up would reach the flight's pause menu.
            Thread.sleep(200);
            game.view.keyPressed('5');
            Thread.sleep(300);
            game.view.keyReleased('5');
            waitForState(game, GOFMIDlet.RUNNING);
            assertEquals(Player.STARTED, music.getState());

            // The player's restart request (device lost, then back) makes the loop play the track
            // again; the flight's pause menu is still open, so the track cannot change meanwhile.
            int track = Game.currentTrack;
            // A lost device followed by its return is what raises the restart request. Both events
            // go to the listener that owns the current player.
            Game.music.playerUpdate(music, "deviceUnavailable", null);
            Game.music.playerUpdate(music, "deviceAvailable", null);
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 s until the loop swaps in a new player.
            while (Game.music.player == music && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertNotSame(music, Game.music.player);
            assertEquals(Player.STARTED, Game.music.player.getState());
            assertEquals(track, Game.currentTrack);
            // The loop clears the flag once it has acted on it, so a second request is not left
            // queued.
            assertFalse(Game.musicRestartPending);

            // A track played while the music is muted closes the muted player it replaces.
            Player muted = Game.music.player;
            Game.music.mute();
            Game.music.play(track);
            assertEquals(Player.CLOSED, muted.getState());
        } finally {
            // Setting stopped ends the loop's run(). join is bounded so a hung loop cannot block
            // the suite. Doing this in finally keeps the thread from running into the next test
            // after a failed assertion.
            game.midlet.stopped = true;
            loop.join(5000);
        }
    }

    @Test
    public void theTrackFollowsMenusFlightBattleAndSuccess() throws Exception {
        GameDriver game = GameDriver.toTitleMenu(true);
        assertEquals(0, Game.currentTrack);
        GameplayScene flight = toFlight(game);
        // 1 is the in-flight track, 2 the battle track and 3 the success track.
        assertEquals(1, Game.currentTrack);
        Mission session = field(flight, "session");
        BracketRenderer hud = field(flight, "hud");
        PlayerShip level = field(flight, "player");
        CameraNode viewport = field(flight, "viewport");

        // Any active hostile counts as "in view"; when none is left the in-game track returns.
        // (The brackets are drawn straight away here, since ships near the player wake up in
        // the mission's own update.)
        setHostilesActive(session, false);
        hud.draw(level.unit, viewport);
        assertEquals(1, Game.currentTrack);
        // A single active hostile is enough to switch the track.
        session.enemies[0].unit.active = true;
        hud.draw(level.unit, viewport);
        assertEquals(2, Game.currentTrack);
        setHostilesActive(session, false);
        hud.draw(level.unit, viewport);
        assertEquals(1, Game.currentTrack);

        // The goal is met: the checks run once 3 s of flight have passed.
        session.objective = new Objective(3, 0, session);
        long end = System.currentTimeMillis() + 8000;
        // Frames are driven by hand with real sleeps, because the objective check reads the wall
        // clock. The loop gives up after 8 s.
        while (Game.currentTrack != 3 && System.currentTimeMillis() < end) {
            game.frames(1);
            Thread.sleep(20);
        }
        assertEquals(3, Game.currentTrack);
        assertEquals(Player.STARTED, Game.music.player.getState());
    }

    @Test
    public void musicAndVibrationPlayOnlyWhileTheirOptionsAreOn() throws Exception {
        // An array, because the anonymous handler can only write to an effectively final local
        // through its element.
        final int[] vibrations = new int[1];
        final Device device = DeviceFactory.getDevice();
        // The proxy counts vibrate calls and forwards every call to the real device. The real
        // device is put back in finally so later tests see it.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("vibrate")) {
                            vibrations[0]++;
                        }
                        return method.invoke(device, args);
                    }
                }));
        try {
            // Game state is static and shared between tests; -1 clears any track an earlier test
            // left behind.
            Game.currentTrack = -1;
            // false starts with music off, which the assertion below relies on.
            GameDriver game = GameDriver.toTitleMenu(false);
            Game.vibrationEnabled = false;
            GameplayScene flight = toFlight(game);
            assertNull("no track plays with music off", Game.music.player);
            PlayerShip level = field(flight, "player");

            // A hit. The two frames let the flight react to it.
            level.unit.drainEnergy(10);
            game.frames(2);
            assertEquals("no vibration on a hit with vibration off", 0, vibrations[0]);

            // Pause menu, options: music on plays the flight's own track, vibration on buzzes once.
            game.press(LEFT_SOFT);
            int track = Game.currentTrack;
            // Either track is possible, depending on whether a hostile is already in view.
            assertTrue(track == 1 || track == 2);
            // Down to Options, FIRE opens them, and FIRE on the first entry toggles music.
            game.press(DOWN);
            game.press(FIRE);
            game.press(FIRE);
            assertTrue(Game.musicEnabled);
            assertEquals(track, Game.currentTrack);
            Player music = Game.music.player;
            assertNotNull(music);
            assertEquals(Player.STARTED, music.getState());
            // The next entry toggles vibration, and turning it on buzzes once.
            game.press(DOWN);
            game.press(FIRE);
            assertTrue(Game.vibrationEnabled);
            assertEquals(1, vibrations[0]);

            // Back from the options, up to the resume entry, and FIRE.
            game.press(LEFT_SOFT);
            game.press(UP);
            game.press(FIRE);
            assertFalse(field(flight, "paused"));
            // Compared with the count so far, since the hit may vibrate more than once.
            int before = vibrations[0];
            level.unit.drainEnergy(10);
            game.frames(2);
            assertTrue("a hit vibrates", vibrations[0] > before);

            // Music off again stops the track, and a restart request then plays nothing.
            game.press(LEFT_SOFT);
            game.press(DOWN);
            game.press(FIRE);
            game.press(FIRE);
            assertFalse(Game.musicEnabled);
            assertNotEquals(Player.STARTED, music.getState());
            // The request is raised by hand, and the loop runs 300 ms. With music off it must
            // neither replace nor start the player.
            Game.musicRestartPending = true;
            Thread loop = startLoop(game);
            Thread.sleep(300);
            game.midlet.stopped = true;
            loop.join(5000);
            assertSame(music, Game.music.player);
            assertNotEquals(Player.STARTED, music.getState());
        } finally {
            DeviceFactory.setDevice(device);
            // Cleared here so a failed assertion cannot leave the request pending for later tests.
            Game.musicRestartPending = false;
        }
    }

    /** From the title menu: new game, single mission, the first level; returns the running flight. */
    private static GameplayScene toFlight(GameDriver game) throws Exception {
        // Resets the run's clock so the flight's time checks start from zero, whatever the
        // previous test left.
        GameState.setElapsedTicks(0L);
        game.press(FIRE);
        game.press(DOWN);
        game.press(FIRE);
        game.press(FIRE);
        // screens[4] is the flight. Loading it can be slow, hence 30 s.
        assertTrue("the flight did not start", game.runUntil(Game.screens[4], 30000));
        return (GameplayScene) Game.screens[4];
    }

    /** Lets the MIDlet's own loop thread run the frames from now on. */
    private static Thread startLoop(GameDriver game) throws Exception {
        // The MIDlet itself is the Runnable whose run() is the game loop.
        Thread loop = new Thread(game.midlet);
        loop.start();
        return loop;
    }

    private static void waitForState(GameDriver game, int state) throws InterruptedException {
        // Polls every 10 ms for up to 5 s. The final assertion reports the state actually reached.
        long end = System.currentTimeMillis() + 5000;
        while (game.midlet.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(state, game.midlet.state);
    }

    private static void setHostilesActive(Mission session, boolean active) {
        // An enemies array of null counts as no hostiles.
        for (int i = 0; session.enemies != null && i < session.enemies.length; i++) {
            session.enemies[i].unit.active = active;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
