import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The story campaign: the briefing of the current step on screen 6, the story stage it starts,
 * the stage's radio script and objectives, and the step a won stage moves on to.
 */
public class StoryCampaignTest {
    private static GameDriver game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameDriver.toTitleMenu(false);
    }

    @Test
    public void newCampaignBriefsStepZeroFliesItsStageAndTheWinOpensStepOne() throws Exception {
        // From the title: fire on New game, then fire on Campaign reaches the briefing on screen
        // 6.
        Game.screenManager.setScreen(Game.screens[0]);
        assertTrue(game.runUntil(Game.screens[0], 5000));
        game.press(-5);
        game.press(-5);
        assertTrue(game.runUntil(Game.screens[6], 5000));
        assertEquals(0, GameState.getCampaignStep());
        assertEquals("the new run's ship has a gun for its first stage", 1, GameState.getHull().countEquippable());
        // Step 0 has 18 briefing pages: three pages on and back, then 17 more stay on the briefing.
        for (int i = 0; i < 3; i++) {
            game.press(-4);
        }
        for (int i = 0; i < 3; i++) {
            game.press(-3);
        }
        for (int i = 0; i < 17; i++) {
            // Seventeen fires bring page 0 to the last page, 17, so the next fire starts the
            // flight.
            game.press(-5);
        }
        assertSame(Game.screens[6], game.current());
        game.press(-5);
        assertTrue(game.runUntil(Game.screens[4], 20000));
        // Kind 12 is the story contract, as storyStage below builds it.
        assertEquals(12, GameState.getContract().kind);
        assertEquals(0, GameState.getContract().stage);

        Mission stage = (Mission) field(GameplayScene.class, "session").get(Game.screens[4]);
        // Stage 0 is won with its five enemies down, once its radio script has run to the end.
        assertEquals(5, stage.enemies.length);
        for (int i = 0; i < stage.enemies.length; i++) {
            // Hit points are zeroed directly. 600 frames of 200 ms give 120 s of flight for the
            // radio script to end.
            stage.enemies[i].unit.hp = 0;
        }
        flyFast(600);
        assertTrue(game.runUntil(Game.screens[1], 5000));
        assertEquals(1, GameState.getCampaignStep());
        assertTrue(GameState.isCampaignActive());
        // The win autosaves into the fourth slot.
        SaveData saved = RecordStorage.loadSlot(3);
        assertEquals(1, saved.missionsCompleted);
        assertTrue(saved.campaignActive);

        // The hub's hint closes with fire; the campaign key then briefs step 1 (6 pages).
        game.press(-5);
        game.press(-7);
        assertTrue(game.runUntil(Game.screens[6], 5000));
        for (int i = 0; i < 6; i++) {
            game.press(-5);
        }
        assertTrue(game.runUntil(Game.screens[4], 20000));
        assertEquals(1, GameState.getContract().stage);
    }

    @Test
    public void radioLinesAndObjectiveOfStageThreeFireAsScripted() throws Exception {
        Mission stage = buildStage(3);
        Dialogue radio = new Dialogue();
        // Times are in milliseconds since the stage began.
        radio.setLines(stage.events);

        // Line 0 comes at 3 s; line 1 when one of enemies 0-2 wakes; line 2 right after line 1.
        radio.update(2900, stage.player, false);
        assertNull(radio.current);
        radio.update(3100, stage.player, false);
        assertSame(stage.events[0], radio.current);
        showToEnd(radio, stage, 3100);
        radio.update(70000, stage.player, false);
        assertNull(radio.current);
        stage.enemies[1].unit.active = true;
        radio.update(70000, stage.player, false);
        assertSame(stage.events[1], radio.current);
        showToEnd(radio, stage, 70000);
        radio.update(140000, stage.player, false);
        assertSame(stage.events[2], radio.current);
        showToEnd(radio, stage, 140000);

        // Won only with every enemy destroyed and the route flown to its end; line 3 at waypoint 1,
        // and line 5 is bound to the objective.
        for (int i = 0; i < stage.enemies.length; i++) {
            // Counts each destruction without touching the units' hit points.
            stage.onEnemyDestroyed();
        }
        assertFalse(stage.isObjectiveMet(150000));
        // Waypoints must be captured in order; capturing 0 alone triggers no line.
        capture(stage.route, 0);
        radio.update(150000, stage.player, false);
        assertNull(radio.current);
        capture(stage.route, 1);
        radio.update(210000, stage.player, false);
        assertSame(stage.events[3], radio.current);
        showToEnd(radio, stage, 210000);
        capture(stage.route, 2);
        assertFalse(stage.isObjectiveMet(280000));
        radio.update(280000, stage.player, false);
        assertSame(stage.events[4], radio.current);
        showToEnd(radio, stage, 280000);
        radio.update(350000, stage.player, false);
        assertNull(radio.current);
        capture(stage.route, 3);
        assertTrue(stage.isObjectiveMet(350000));
        radio.update(350000, stage.player, false);
        assertSame(stage.events[5], radio.current);
        stage.dispose();
    }

    @Test
    public void stageTwelveIsWonOnceItsLastRadioLineHasBeenShown() throws Exception {
        Mission stage = buildStage(12);
        for (int i = 0; i < stage.enemies.length; i++) {
            stage.onEnemyDestroyed();
        }
        // Every line but the last is marked as sent.
        for (int i = 0; i < stage.events.length - 1; i++) {
            stage.events[i].markSent();
        }
        assertFalse(stage.isObjectiveMet(600000));
        stage.events[stage.events.length - 1].markSent();
        assertTrue(stage.isObjectiveMet(600000));
        stage.dispose();
    }

    @Test
    public void aScriptedShotOfStageSixHoldsTheControlsUntilItsRadioLineIsDone() throws Exception {
        Mission stage = flyStage(6);
        Field held = field(GameplayScene.class, "cutscenePlaying");
        game.frames(2);
        assertFalse(held.getBoolean(Game.screens[4]));

        // Radio line 1 starts the shot: the camera follows an enemy and the keys do nothing.
        stage.events[1].triggered = true;
        game.frames(1);
        assertTrue(held.getBoolean(Game.screens[4]));
        assertTrue(stage.player.paused);
        // The heading is read before the key and compared after, so a turn would change x.
        Vec3 ahead = stage.player.model.localTransform.getAxisZInto(new Vec3());
        game.view.keyPressed(-3);
        game.frames(10);
        game.view.keyReleased(-3);
        assertEquals(ahead.x, stage.player.model.localTransform.getAxisZInto(new Vec3()).x);

        stage.events[1].markSent();
        game.frames(1);
        assertFalse(held.getBoolean(Game.screens[4]));
        assertFalse(stage.player.paused);
        // Returns to the title so no flight is left running for the next test.
        Game.screenManager.setScreen(Game.screens[0]);
        assertTrue(game.runUntil(Game.screens[0], 15000));
    }

    @Test
    public void stageFiveIsFlownUntilEnemyZeroIsHalfDownThenItsShotBringsInTheSecondShip() throws Exception {
        Mission stage = flyStage(5);
        ShotDirector shot = (ShotDirector) field(GameplayScene.class, "shotDirector").get(Game.screens[4]);
        Field step = field(ShotDirector.class, "step");
        Field held = field(GameplayScene.class, "cutscenePlaying");

        // The ship flies free until it comes near enemy 0, which wakes and opens the radio.
        for (int i = 0; i < 400 && !stage.events[1].triggered; i++) {
            flyFast(1);
            assertEquals(0, step.getInt(shot));
            assertFalse(held.getBoolean(Game.screens[4]));
        }
        assertTrue(stage.events[1].triggered);

        // Hits that take enemy 0 below half its hit points start the shot and radio line 4; once
        // that line is done, the second ship stands 20000 behind enemy 0 with its hit points.
        stage.enemies[0].unit.drainEnergy(260);
        for (int i = 0; i < 600 && step.getInt(shot) < 2; i++) {
            flyFast(1);
        }
        assertEquals(2, step.getInt(shot));
        assertTrue(held.getBoolean(Game.screens[4]));
        assertTrue(stage.events[4].completed);
        assertTrue(stage.enemies[1].unit.active);
        assertEquals(stage.enemies[0].unit.hp, stage.enemies[1].unit.hp);
        // The loose 40000 bound only checks the second ship stands near the intended 20000.
        assertTrue(Math.abs(stage.enemies[1].model.getLocalZ() - stage.enemies[0].model.getLocalZ()) < 40000);
        Game.screenManager.setScreen(Game.screens[0]);
        assertTrue(game.runUntil(Game.screens[0], 15000));
    }

    @Test
    public void theMineShotOfCutsceneTwentyOneIsSetUpOnceAtStepEight() throws Exception {
        CutsceneController shot = new CutsceneController(21);
        // Loads steps until the shot is running. This never ends if it never starts.
        while (!shot.isRunning()) {
            shot.loadStep();
        }
        shot.advance(8);
        shot.update(0);
        LookAtConstraint follow = shot.overlay;
        // A second update at the same step must keep the overlay already built, not make a new
        // one.
        shot.update(0);
        assertSame(follow, shot.overlay);
        shot.stop();
    }

    @Test
    public void aWonStageAdvancesTheStepAndTheLastEndsTheCampaign() throws Exception {
        storyStage(4);
        GameState.getContract().reward = 700;
        GameState.completeMission();
        assertEquals(5, GameState.getCampaignStep());
        // Completing the stage leaves the contract and its reward as they were.
        assertEquals(700, GameState.getContract().reward);
        Game.screenManager.setScreen(Game.screens[1]);
        assertTrue(game.runUntil(Game.screens[1], 5000));
        assertTrue(GameState.isCampaignActive());
        game.press(-5);
        game.press(-7);
        assertTrue(game.runUntil(Game.screens[6], 5000));

        // Step 12 is the last stage; winning it gives step 13 and ends the campaign.
        storyStage(12);
        GameState.completeMission();
        assertEquals(13, GameState.getCampaignStep());
        Game.screenManager.setScreen(Game.screens[1]);
        assertTrue(game.runUntil(Game.screens[1], 5000));
        assertFalse(GameState.isCampaignActive());
        SaveData saved = RecordStorage.loadSlot(3);
        assertEquals(13, saved.missionsCompleted);
        assertFalse(saved.campaignActive);
        game.press(-5);
        game.press(-7);
        game.frames(5);
        // With the campaign over, the campaign key no longer opens the briefing.
        assertNotSame(Game.screens[6], game.current());
    }

    /** A new run in campaign mode at the given step, its story stage the accepted contract. */
    private static void storyStage(int step) {
        GameState.resetGame();
        GameState.activateCampaign();
        GameState.setCampaignStep(step);
        // Kind 12 with the step as both locationIndex and stage, all other values zero.
        Contract story = new Contract(12, "", 0, 0, 0, 0, step, 0);
        story.stage = step;
        GameState.setContract(story);
    }

    /** Starts the flight of the given step's story stage and returns its mission. */
    private static Mission flyStage(int step) throws Exception {
        storyStage(step);
        Game.screenManager.setScreen(Game.screens[4]);
        assertTrue(game.runUntil(Game.screens[4], 20000));
        return (Mission) field(GameplayScene.class, "session").get(Game.screens[4]);
    }

    private static Mission buildStage(int step) {
        storyStage(step);
        Mission stage = new Mission();
        // tick() returns true once the mission is built. This never ends if it never does.
        while (!stage.tick()) {
        }
        return stage;
    }

    /** Lets the line being shown run to its end (2 s delay plus its reading time). */
    private static void showToEnd(Dialogue radio, Mission stage, long shownAt) {
        // 60 s is well past the 2 s delay plus any line's reading time.
        radio.update(shownAt + 60000, stage.player, false);
        assertNull(radio.current);
    }

    private static void capture(Path route, int point) {
        Waypoint p = route.getPoint(point);
        route.tryCapture(p.posX, p.posY, p.posZ);
    }

    /** Runs the flight with its clock moved on 200 ms a frame, until it leaves or n frames pass. */
    private static void flyFast(int n) throws Exception {
        Field clock = field(GameplayScene.class, "lastFrameTime");
        for (int i = 0; i < n && game.current() == Game.screens[4]; i++) {
            // Moving the last frame time 200 ms back makes each frame advance the flight by 200
            // ms. The loop stops once the flight screen is left.
            clock.setLong(Game.screens[4], System.currentTimeMillis() - 200);
            game.frames(1);
        }
    }

    private static Field field(Class type, String name) throws Exception {
        // Only fields declared on the given class itself are found, private ones included.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
