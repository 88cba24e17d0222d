import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Galaxy map and travel: from the hub's star-map column the player zooms quadrant, system and
 * planet, opens the dossier and pays (right soft) to move to that station.
 */
public class GalaxyTravelTest {
    private static GameDriver game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameDriver.toTitleMenu(false);
    }

    @Test
    public void travelsFromTheStarMapToAnotherStationOfTheSystem() throws Exception {
        // Two stations of the same system, quadrant 0 and system 2.
        Planet home = MapData.getPlanet(0, 2, 0);
        Planet target = MapData.getPlanet(0, 2, 1);
        freePlayAt(home, 5000, 0);
        Game.introSeen = false;
        float visitedBefore = GameState.getProgressPercent();

        openMap();
        assertFalse(Game.introSeen);
        game.press(-5); // the one-time hint goes first
        assertTrue(Game.introSeen);
        // A held arrow moves the cursor one pixel per 15 ms, however short the frames are.
        int x = field("cursorX");
        game.view.keyPressed(-4);
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 300) {
            game.frames(1);
            Thread.sleep(2);
        }
        game.view.keyReleased(-4);
        game.frames(2);
        // 300 ms at 15 ms per pixel is 20 pixels, within 3 to allow for frame timing.
        assertEquals(300 / 15, field("cursorX") - x, 3);
        openDossier(target);
        game.press(-7);

        assertTrue(game.runUntil(Game.screens[1], 10000));
        Planet now = GameState.getPlanet();
        assertEquals(target.name, now.name);
        assertEquals(1, now.planetIndex);
        // The fare is allowed to be off by up to 60 credits from the rounding of cursor-chosen
        // points.
        assertEquals(5000 - fare(target, home, 0), GameState.getScore(), 60);
        assertTrue(now.isExplored());
        // There are 4 x 25 x 5 = 500 stations, so one new visit adds 0.2 %.
        assertEquals(visitedBefore + 100.0F / 500.0F, GameState.getProgressPercent(), 0.001F);
        assertNotNull(now.equipment);
        assertNotNull(now.missions);
    }

    @Test
    public void fareCountsDistanceQuadrantPairAndReputationSurcharge() throws Exception {
        Planet home = find(0, -1);
        Planet diagonalRace1 = find(3, 1);
        freePlayAt(home, 100000, 3);
        openMap();
        openDossier(diagonalRace1);
        game.press(-7);
        assertTrue(game.runUntil(Game.screens[1], 10000));
        // Diagonal quadrants add 30000. Race 1 adds 150 per reputation point: 30000 + 3 x 150 =
        // 30450.
        assertEquals(100000 - fare(diagonalRace1, home, 30000 + 3 * 150), GameState.getScore(), 60);
        assertEquals(2, GameState.getReputation()); // a paid surcharge moves reputation toward 0

        Planet adjacentRace0 = find(1, 0);
        freePlayAt(home, 100000, 3);
        openMap();
        openDossier(adjacentRace0);
        game.press(-7);
        assertTrue(game.runUntil(Game.screens[1], 10000));
        // Adjacent quadrants add 15000. A race-0 station adds no surcharge and leaves reputation
        // at 3.
        assertEquals(100000 - fare(adjacentRace0, home, 15000), GameState.getScore(), 60);
        assertEquals(3, GameState.getReputation());
    }

    @Test
    public void refusesTheCurrentStationAndAFareAboveTheCredits() throws Exception {
        Planet home = find(0, -1);
        freePlayAt(home, 1000, 0);
        openMap();
        openDossier(home);
        // The current station is refused: the map stays and no credits are taken.
        game.press(-7);
        game.frames(3);
        assertSame(Game.screens[2], game.current());
        assertEquals(1000, GameState.getScore());

        // Left soft closes the dossier, then zooms out to the quadrants.
        game.press(-6);
        game.press(-6);
        game.press(-6);
        assertEquals(0, field("phase"));
        // The far quadrant's fare is above 1000 credits, so it is refused.
        openDossier(find(3, -1));
        game.press(-7);
        game.frames(3);
        assertSame(Game.screens[2], game.current());
        assertEquals(1000, GameState.getScore());
        assertEquals(home.name, GameState.getPlanet().name);
        assertTrue(flag("hintShown")); // the message box (credits short) is up
        game.press(-5);
        assertFalse(flag("hintShown"));

        // Left soft closes the dossier, zooms out twice and then leaves the map.
        game.press(-6);
        game.press(-6);
        game.press(-6);
        game.press(-6);
        assertTrue(game.runUntil(Game.screens[1], 10000));
    }

    @Test
    public void travelIsFreeOnceEveryStationIsVisited() throws Exception {
        Planet home = find(0, -1);
        // Every one of the 500 stations is marked visited.
        boolean[][][] visited = new boolean[4][25][5];
        for (int q = 0; q < 4; q++) {
            for (int s = 0; s < 25; s++) {
                for (int p = 0; p < 5; p++) {
                    visited[q][s][p] = true;
                }
            }
        }
        freePlayAt(home, 1000, 0);
        MapData.setVisited(visited);
        Game.screenManager.setScreen(Game.screens[1]); // the hub notes 100 % before the trip
        assertTrue(game.runUntil(Game.screens[1], 10000));
        Planet far = find(3, -1);
        openMap();
        openDossier(far);
        game.press(-7);
        assertTrue(game.runUntil(Game.screens[1], 10000));
        assertEquals(far.name, GameState.getPlanet().name);
        // Credits are unchanged: the trip cost nothing.
        assertEquals(1000, GameState.getScore());
    }

    /** A game in free play (campaign over) at the given station, entered at its hub. */
    private static void freePlayAt(Planet home, int credits, int reputation) throws Exception {
        GameState.resetGame();
        GameState.deactivateCampaign();
        GameState.setContract(null);
        GameState.setPlanet(home);
        GameState.updateScore(credits);
        GameState.setReputation(reputation);
        // Skips the one-time map hint. The first test clears this to see the hint.
        Game.introSeen = true;
        Game.screenManager.setScreen(Game.screens[1]);
        assertTrue(game.runUntil(Game.screens[1], 10000));
    }

    /** Hub column 2 (the star map), then fire. */
    private static void openMap() throws Exception {
        game.press(-4);
        game.press(-4);
        game.press(-5);
        assertTrue(game.runUntil(Game.screens[2], 10000));
    }

    /** Steers the cursor over the planet in each zoom phase and presses fire there. */
    private static void openDossier(Planet planet) throws Exception {
        float[] g = galaxyPoint(planet);
        // Phase 1 spans the whole galaxy of 1000 units.
        steer(g[0] / 1000.0F, g[1] / 1000.0F);
        game.press(-5);
        // Phase 2 spans the quadrant's 500 units, offset by quadrant column (q % 2) and row (q /
        // 2).
        steer((g[0] - planet.quadrant % 2 * 500) / 500.0F, (g[1] - planet.quadrant / 2 * 500) / 500.0F);
        game.press(-5);
        // Phase 3 spans the system's 100 units.
        steer(planet.posX / 100.0F, planet.posY / 100.0F);
        game.press(-5);
        assertTrue(flag("planetShown"));
    }

    /** Holds the arrow keys, one frame at a time, until the cursor is at the board fraction. */
    private static void steer(float fx, float fy) throws Exception {
        for (int step = 0; step < 40; step++) {
            // The pixel offset from the cursor to the target fraction of the board.
            int dx = field("boardLeft") + (int) (fx * field("boardWidth")) - field("cursorX");
            int dy = field("boardTop") + (int) (fy * field("boardHeight")) - field("cursorY");
            if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1) {
                return;
            }
            // Both axes move together for the shorter distance.
            int pixels = Math.abs(dx) <= 1 ? Math.abs(dy) : Math.abs(dy) <= 1 ? Math.abs(dx) : Math.min(Math.abs(dx), Math.abs(dy));
            hold(dx, -3, -4, true);
            hold(dy, -1, -2, true);
            game.frames(1);
            // The cursor moves one pixel per 15 ms of frame time.
            Thread.sleep(Math.min(450, 15 * pixels));
            game.frames(1);
            hold(dx, -3, -4, false);
            hold(dy, -1, -2, false);
            game.frames(2);
        }
        throw new AssertionError("cursor not steered");
    }

    private static void hold(int distance, int lessKey, int moreKey, boolean down) {
        // Within 1 pixel, that axis gets no key.
        if (Math.abs(distance) > 1) {
            if (down) {
                game.view.keyPressed(distance < 0 ? lessKey : moreKey);
            } else {
                game.view.keyReleased(distance < 0 ? lessKey : moreKey);
            }
        }
    }

    /**
     * The galaxy is 1000 x 1000 units: 2 x 2 quadrants of 5 x 5 systems, each 100 units across,
     * in which the station sits at (posX, posY).
     */
    private static float[] galaxyPoint(Planet planet) {
        // For example, quadrant 3, system 7 and posX 40 give x = 40 + 2 x 100 + 500 = 740.
        return new float[] {planet.posX + planet.system % 5 * 100 + planet.quadrant % 2 * 500, planet.posY + planet.system / 5 * 100 + planet.quadrant / 2 * 500};
    }

    /** 20 per unit of distance between the stations, plus the quadrant and reputation part. */
    private static int fare(Planet to, Planet from, int extra) {
        float dx = galaxyPoint(to)[0] - galaxyPoint(from)[0];
        float dy = galaxyPoint(to)[1] - galaxyPoint(from)[1];
        // For example, 300 units apart is 6000 credits before the extra.
        return (int) (20.0 * Math.sqrt(dx * dx + dy * dy)) + extra;
    }

    /** The station of the quadrant, held by the race (or any race: -1), nearest the galaxy centre. */
    private static Planet find(int quadrant, int race) {
        Planet best = null;
        float bestDistance = 0;
        for (int s = 0; s < 25; s++) {
            for (int p = 0; p < 5; p++) {
                Planet planet = MapData.getPlanet(quadrant, s, p);
                float[] at = galaxyPoint(planet);
                // Manhattan distance to the centre, at (500, 500).
                float distance = Math.abs(at[0] - 500) + Math.abs(at[1] - 500);
                // On a tie the first station found stays.
                if ((race < 0 || planet.race == race) && (best == null || distance < bestDistance)) {
                    best = planet;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    private static Object value(String name) throws Exception {
        Field f = CellMapScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        // Game.screens[2] is the map screen.
        return f.get(Game.screens[2]);
    }

    private static int field(String name) throws Exception {
        return ((Integer) value(name)).intValue();
    }

    private static boolean flag(String name) throws Exception {
        return ((Boolean) value(name)).booleanValue();
    }
}
