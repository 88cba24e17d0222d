/*
 * Plays contracts end to end in the running game: GameDriver is brought to the title menu once,
 * and each test reaches the flight screen, screens[4], through menu presses or by setting a
 * contract and switching screens. The scene's private state (session, timers, flags, status
 * message) is read and written by reflection, and time advances by real sleeps in fly or by
 * bumping the scene's clocks in passTime. Because game and flight are static and shared, the
 * method run after each test returns to the title menu and resets invertY.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Flying a contract in the flight screen (GameplayScene with its Mission): controls, combat,
 * each kind's win and fail rules, game over with retry and quit, and the reward and loot of a win.
 */
public class FlyContractTest {
    /**
     * Created once for the class; every test drives the same game and the same flight scene.
     */
    private static GameDriver game;
    private static GameplayScene flight;

    @BeforeClass
    public static void toTitleMenu() throws Exception {
        game = GameDriver.toTitleMenu(false);
        flight = (GameplayScene) Game.screens[4];
    }

    @After
    public void backToTheTitleMenu() throws Exception {
        // Lets whatever screen is current finish loading, then goes back to the title menu if a
        // test left the game elsewhere.
        game.runUntil(game.current(), 20000);
        if (game.current() != Game.screens[0]) {
            Game.screenManager.setScreen(Game.screens[0]);
            game.runUntil(Game.screens[0], 15000);
        }
        // One test turns inverted pitch on, so it is switched off for the tests after it.
        Game.invertY = false;
    }

    private static Field field(String name) throws Exception {
        // Opens a private field of GameplayScene so tests can read or set the flight's internals.
        Field f = GameplayScene.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static boolean flag(String name) throws Exception {
        return field(name).getBoolean(flight);
    }

    private static Mission mission() throws Exception {
        return (Mission) field("session").get(flight);
    }

    /** Lets ms of play and stage time pass at once, as one long frame of the flight would. */
    private static void passTime(long ms) throws Exception {
        // Both clocks jump by the same amount, and the single frame after it lets the flight react
        // to the jump.
        field("playTime").setLong(flight, field("playTime").getLong(flight) + ms);
        field("stageTime").setLong(flight, field("stageTime").getLong(flight) + ms);
        game.frames(1);
    }

    /** Real frames about 20 ms apart, so that ships and shots move. */
    private static void fly(int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            // The sleep gives each frame a real delta of about 20 ms, so movement and fire timers
            // advance.
            Thread.sleep(20);
            game.frames(1);
        }
    }

    /** An entry of the title menu's quick-mission list, in a fresh run. */
    private static Contract quick(int kind, int seed) {
        // Seeding the game's random before the reset makes the contract list the same for the same
        // seed.
        Game.random = new Random(seed);
        GameState.resetGame();
        // The list holds one contract per kind, indexed by kind.
        return Economy.createContractPerKind()[kind];
    }

    /** Accepts the contract as the mission board does and waits for the flight to load. */
    private static Mission start(Contract contract) throws Exception {
        GameState.setContract(contract);
        Game.screenManager.setScreen(flight);
        assertTrue("the flight did not load", game.runUntil(flight, 20000));
        // The mission is read from the scene's session field only after loading finished.
        return mission();
    }

    /** Fits a station-bought second gun, item 3, beside the run's own laser (item 0). */
    private static void arm() {
        // The added gun fills slot 1, which the weapon-switch test fires.
        GameState.getHull().addItem(Catalog.getItems()[3].copyWith(1, 1200));
    }

    /** Brings a unit's hull to 0, as enough hits do; the flight sees it on its next frame. */
    private static void destroy(SpaceObject unit) {
        if (unit instanceof Mine) {
            ((Mine) unit).engage();
        }
        unit.unit.setHp(0);
    }

    private static void destroy(SpaceObject[] units, int from, int to) {
        for (int i = from; i < to; i++) {
            destroy(units[i]);
        }
        // One frame after the whole batch, so the flight sees all these units gone together.
        game.frames(1);
    }

    /** Puts the player's ship at a point; the flight's next frame moves on from there. */
    private static void moveTo(int x, int y, int z) throws Exception {
        mission().player.model.setPosition(x, y, z);
        game.frames(1);
    }

    @Test
    public void aQuickMissionFromTheTitleMenuIsLostRetriedAndQuit() throws Exception {
        // Six presses walk the title menu to its quick mission; which contract loaded is checked
        // through its kind below.
        game.press(-5);
        game.press(-2);
        game.press(-5);
        game.press(-2);
        game.press(-2);
        game.press(-5);
        assertTrue(game.runUntil(flight, 20000));
        Contract contract = GameState.getContract();
        assertEquals(2, contract.kind);
        Mission mission = mission();
        assertTrue(mission.enemies.length >= 3);

        moveTo(6000, -3000, 20000);
        // Drains more than the ship holds, so the next frames end the flight.
        mission.player.unit.drainEnergy(10000);
        fly(2);
        assertTrue(flag("gameOver"));
        // The effect field is private, so it is opened to read where the first of the player's
        // explosions was placed.
        Field effect = Explosion.class.getDeclaredField("effect");
        effect.setAccessible(true);
        FixedPose blast = ((ExplosionCloud) effect.get(mission.player.explosions.explosions[0])).shape.localTransform;
        FixedPose ship = mission.player.model.localTransform;
        // A summed axis distance under 500 counts as the ship's own position.
        assertTrue("the ship blows up where it is", Math.abs(blast.getPositionX() - ship.getPositionX()) + Math.abs(blast.getPositionY() - ship.getPositionY()) + Math.abs(blast.getPositionZ() - ship.getPositionZ()) < 500);
        assertEquals(Game.localizer.getString(0x191), field("statusMessage").get(flight));

        Thread.sleep(160);
        // This soft key retries: the same contract and mission stay, and the hull points are
        // restored to the hull's shield value.
        game.press(-7);
        assertSame(flight, game.current());
        assertFalse(flag("gameOver"));
        assertSame(contract, GameState.getContract());
        assertSame(mission, mission());
        assertEquals(GameState.getHull().shield, mission.player.unit.hp);

        mission.player.unit.drainEnergy(10000);
        fly(2);
        Thread.sleep(160);
        // The other soft key quits to the title menu.
        game.press(-6);
        assertSame(Game.screens[0], game.current());
    }

    @Test
    public void theKeysTurnPitchFireSwitchWeaponsBoostAndSwitchCameras() throws Exception {
        Contract contract = quick(2, 7);
        // Automatic mode is off so only the pressed keys steer.
        Game.autoModeEnabled = false;
        Game.invertY = false;
        arm();
        PlayerShip ship = start(contract).player;
        Vec3 ahead = new Vec3();

        game.view.keyPressed(-3);
        fly(15);
        game.view.keyReleased(-3);
        assertTrue("left turns left", ship.model.localTransform.getAxisZInto(ahead).x < -500);
        // Right is held twice as long as left was, so the nose swings back past straight ahead.
        game.view.keyPressed(-4);
        fly(30);
        game.view.keyReleased(-4);
        assertTrue("right turns right", ship.model.localTransform.getAxisZInto(ahead).x > 500);
        // The nose height is sampled before each pitch so the check is relative to it.
        int y = ship.model.localTransform.getAxisZInto(ahead).y;
        game.view.keyPressed(-1);
        fly(10);
        game.view.keyReleased(-1);
        assertTrue("up raises the nose", ship.model.localTransform.getAxisZInto(ahead).y > y + 500);
        Game.invertY = true;
        y = ship.model.localTransform.getAxisZInto(ahead).y;
        game.view.keyPressed(-1);
        fly(10);
        game.view.keyReleased(-1);
        assertTrue("inverted, up lowers the nose", ship.model.localTransform.getAxisZInto(ahead).y < y - 500);

        // Slot 0 holds the run's laser and slot 1 the gun fitted by arm.
        Weapon laser = ship.unit.slots[0][0];
        Weapon second = ship.unit.slots[1][0];
        game.view.keyPressed('5');
        fly(3);
        game.view.keyReleased('5');
        assertTrue("5 fires the selected gun", laser.active);
        assertFalse(second.active);
        game.press('1');
        game.view.keyPressed('7');
        fly(3);
        game.view.keyReleased('7');
        assertTrue("1 selects the next gun, and 7 fires it", second.active);
        // Pressing 1 again from the second gun wraps back to slot 0.
        game.press('1');
        assertEquals("after the last gun comes the first", 0, ship.weaponSlot);

        // The boost is traced through ship.update: 5001 ms ends it, a press 19000 ms later still
        // fails, and one after another 1000 ms succeeds.
        game.press('3');
        assertTrue("3 boosts", ship.boosting);
        ship.update(5001);
        assertFalse("a boost lasts 5 s", ship.boosting);
        game.press('3');
        assertFalse("and then recharges", ship.boosting);
        ship.update(19000);
        game.press('3');
        assertFalse(ship.boosting);
        ship.update(1000);
        game.press('3');
        assertTrue("for 20 s", ship.boosting);

        // Each key is paired with the camera mode expected after it, so the result depends on the
        // mode before: '0' gives 1 from 0 and from 3, but 0 from 1.
        int[] keys = {'#', '#', '0', '*', '0', '0'};
        int[] views = {2, 0, 1, 3, 1, 0};
        for (int i = 0; i < keys.length; i++) {
            game.press(keys[i]);
            assertEquals("camera after key " + (char) keys[i], views[i], field("cameraMode").getInt(flight));
        }

        // During play a soft key pauses instead of retrying.
        game.press(-7);
        assertTrue("a soft key opens the pause menu", flag("paused"));
    }

    @Test
    public void eachContractKindIsWonByItsOwnGoalOnly() throws Exception {
        // Twelve kinds, each from its own seed 40 + kind.
        for (int kind = 0; kind < 12; kind++) {
            Contract contract = quick(kind, 40 + kind);
            // the hardest contract, so every kind has its escorts and extra units
            contract.cost = Economy.maxCost;
            Mission m = start(contract);
            SpaceObject[] units = m.enemies;
            String k = "kind " + kind;
            // No goal is met at time 0 before anything is destroyed.
            assertFalse(k, m.isObjectiveMet(0));
            int goal = 0;
            switch (kind) {
                case 0:
                case 3:
                    // Kinds 0 and 3: every unit but the first goes first, so the win must rest on
                    // units[0] alone.
                    destroy(units, 1, units.length);
                    goal = 1;
                    break;
                case 1:
                case 2:
                    // Kinds 1 and 2: the first unit survives the first pass, and goal spans every
                    // unit so the final pass destroys all.
                    destroy(units, 1, units.length);
                    goal = units.length;
                    break;
                case 4:
                case 5:
                case 8:
                    // the asteroids, the mines or the freighters come first; the units after
                    // them do not count
                    while (goal < units.length && units[goal].getClass() == units[0].getClass()) {
                        goal++;
                    }
                    assertTrue(k, goal < units.length);
                    destroy(units, goal, units.length);
                    break;
                case 6:
                case 7:
                    // Kinds 6 and 7 are won by time alone: one unit before timeLimit fails,
                    // timeLimit itself succeeds.
                    assertFalse(k, m.isObjectiveMet(m.timeLimit - 1));
                    assertTrue(k, m.isObjectiveMet(m.timeLimit));
                    break;
                case 9:
                case 10:
                    // Every point but the last is captured by flying onto it, leaving the route
                    // index one short of the end.
                    for (int p = 0; p < m.route.size() - 1; p++) {
                        moveTo(m.route.getPoint(p).posX, m.route.getPoint(p).posY, m.route.getPoint(p).posZ);
                    }
                    assertEquals(k, m.route.size() - 1, m.route.index);
                    goal = units.length;
                    // Destroying every enemy still does not win a route kind; only reaching the
                    // last point does.
                    destroy(units, 0, units.length);
                    break;
                case 11:
                    // the carrier's drones come first, then the escorts, then the hidden carrier
                    while (units[goal] instanceof Drone) {
                        goal++;
                    }
                    destroy(units, goal, units.length);
                    break;
            }
            if (kind == 6 || kind == 7) {
                continue;
            }
            // After the non-goal pass the objective is still open.
            assertFalse(k, m.isObjectiveMet(0));
            if (kind == 9 || kind == 10) {
                Waypoint last = m.route.last();
                moveTo(last.posX, last.posY, last.posZ);
            } else {
                // Destroys exactly the goal units, which must now win.
                destroy(units, 0, goal);
            }
            assertTrue(k, m.isObjectiveMet(0));
        }
    }

    @Test
    public void aFlightIsLostOnlyWhenTimeRunsOutOrAllFreightersAreLostBeforeTheGoal() throws Exception {
        Mission m = start(quick(4, 3));
        passTime(m.timeLimit + 1);
        // The loss is checked only after a further 3001 ms past the limit.
        passTime(3001);
        assertTrue("the scrap was not cleared in time", flag("gameOver"));
        assertEquals(Game.localizer.getString(0x196), field("statusMessage").get(flight));

        // Kind 6, given the same run-out of time, ends as a win instead.
        m = start(quick(6, 3));
        passTime(m.timeLimit + 1);
        passTime(3001);
        assertFalse("surviving the minefield until the end wins", flag("gameOver"));
        assertTrue(flag("objectiveMet"));

        m = start(quick(7, 3));
        // Four allies lost still leaves one freighter, so the flight goes on; losing the fifth
        // ends it.
        destroy(m.allies, 0, 4);
        fly(2);
        assertFalse("one freighter is still there", flag("gameOver"));
        destroy(m.allies, 4, 5);
        fly(2);
        assertTrue(flag("gameOver"));
        assertEquals(Game.localizer.getString(405), field("statusMessage").get(flight));
    }

    @Test
    public void gunsDamageEnemiesKillsCountOnceAndHitsDrainShieldThenHull() throws Exception {
        // A new run's own laser, 3 damage per barrel, is its only gun.
        Mission m = start(quick(2, 11));
        PlayerShip ship = m.player;
        SpaceObject enemy = m.enemies[0];
        int hp = enemy.unit.hp;
        // awake and straight ahead
        enemy.state = 1;
        enemy.unit.active = true;
        // The enemy is placed 2500 units ahead of the player along Z.
        FixedPose pose = ship.model.localTransform;
        ((Ship) enemy).setPosition(pose.getPositionX(), pose.getPositionY(), pose.getPositionZ() + 2500);
        // Fire is held for 10 frames.
        game.view.keyPressed(-5);
        fly(10);
        game.view.keyReleased(-5);
        assertTrue("the laser hit", enemy.unit.hp < hp);
        assertEquals("3 per barrel hit", 0, (hp - enemy.unit.hp) % 3);

        int remaining = m.remainingEnemies;
        destroy(enemy);
        fly(3);
        // The flight runs three frames with the enemy at 0 hp, yet the count falls by exactly one.
        assertEquals("a kill is counted once", remaining - 1, m.remainingEnemies);

        int shield = ship.unit.energy;
        int hull = ship.unit.hp;
        Ship shooter = (Ship) m.enemies[1];
        shooter.setPosition(pose.getPositionX() - 4000, pose.getPositionY(), pose.getPositionZ());
        // The enemy's gun is fired straight at the player's unit with delta 20, and up to 400
        // frames run until the shield changes.
        shooter.unit.slots[0][0].fireAt(shooter.unit.pose, 20, ship.unit, false);
        for (int i = 0; i < 400 && ship.unit.energy == shield; i++) {
            game.frames(1);
        }
        assertTrue("an enemy shot drains the shield", ship.unit.energy < shield);
        assertEquals("and not yet the hull", hull, ship.unit.hp);
        // Drains 5 more than the shield holds, so exactly 5 reaches the hull.
        ship.unit.drainEnergy(ship.unit.energy + 5);
        assertEquals("what the shield cannot take goes to the hull", hull - 5, ship.unit.hp);

        m = start(quick(8, 5));
        LargeShip freighter = (LargeShip) m.enemies[0];
        int points = m.player.unit.getTotalPoints();
        // Moving the ship onto the freighter's position is the ram.
        moveTo(freighter.x, freighter.y, freighter.z);
        assertTrue("ramming a freighter drains the ship", m.player.unit.getTotalPoints() < points);

        m = start(quick(5, 3));
        // a freighter beside a mine far from the player, listed after the player as linkScene
        // lists the secondary units
        SpaceObject far = m.enemies[1];
        Unit cargo = new Unit(800.0f, 100, 0);
        cargo.pose.setPositionComponents(far.x, far.y, far.z + 1500);
        // The mine's neighbour list is replaced by the player and the cargo unit, and frames run
        // until the mine reaches state 4 or 200 frames pass.
        far.setNeighbours(new Unit[] {m.player.unit, cargo});
        for (int i = 0; i < 200 && far.state != 4; i++) {
            fly(1);
        }
        assertEquals("the mine went off on the freighter that set it off", 75, cargo.getTotalPoints());
        SpaceObject mine = m.enemies[0];
        remaining = m.remainingEnemies;
        points = m.player.unit.getTotalPoints();
        int kills = GameState.getKills();
        // Places the ship 1500 units in front of a mine along Z and lets 150 frames pass.
        moveTo(mine.x, mine.y, mine.z - 1500);
        fly(150);
        assertTrue("a mine went off beside the ship", m.remainingEnemies < remaining);
        assertTrue("and drained it", m.player.unit.getTotalPoints() < points);
        m.reportKills();
        assertEquals("a mine that blows itself up is no kill", kills, GameState.getKills());
    }

    @Test
    public void aShipsExplosionsReportFinishedOnceDisposed() throws Exception {
        // a fighter's, as the mission builds it
        ExplosionSet explosions = new ExplosionSet(1, 0);
        // The set is updated, disposed, then updated again, and must report finished afterwards.
        explosions.update(100);
        explosions.dispose();
        explosions.update(3000);
        assertTrue(explosions.isFinished());
    }

    @Test
    public void anAwakeEnemyTurnsToThePlayerAndItsShotsHitIt() throws Exception {
        Mission m = start(quick(2, 11));
        PlayerShip ship = m.player;
        FixedPose pose = ship.model.localTransform;
        Ship enemy = (Ship) m.enemies[0];
        enemy.state = 1;
        enemy.unit.active = true;
        // to the player's side
        enemy.setPosition(pose.getPositionX() - 6000, pose.getPositionY(), pose.getPositionZ());
        int shield = ship.unit.energy;
        int hull = ship.unit.hp;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && ship.unit.energy == shield && ship.unit.hp == hull) {
            game.frames(1);
        }
        assertTrue("an enemy shot reached the ship", ship.unit.energy < shield);
    }

    @Test
    public void aCarriersDronesFaceOutFromTheirMountsAndFireWhenTheyAim() throws Exception {
        Contract contract = quick(11, 3);
        contract.faction = 1;
        Mission m = start(contract);
        Vec3 ahead = new Vec3();
        // Z-axis components beyond ±4000 of the unit 4096 mean the docks face almost straight back
        // and straight out.
        assertTrue("the rear dock faces back", m.enemies[1].model.localTransform.getAxisZInto(ahead).z < -4000);
        assertTrue("the side dock faces out", m.enemies[2].model.localTransform.getAxisZInto(ahead).x > 4000);

        contract = quick(11, 3);
        contract.faction = 0;
        m = start(contract);
        // a drone on a hangar's upper mount, with the player above and ahead of it
        SpaceObject drone = m.enemies[2];
        // The player is put 5000 above and 5000 ahead of the drone.
        moveTo(drone.x, drone.y + 5000, drone.z + 5000);
        fly(10);
        assertTrue("the drone turned to the player and fired", drone.unit.slots[0][0].active);
    }

    @Test
    public void aRetryFliesTheSameContractAgainFromItsStart() throws Exception {
        Contract contract = quick(9, 13);
        Mission m = start(contract);
        // The cargo array is kept to check by identity that the retry gives no second loot.
        ItemData[] cargo = GameState.getHull().extras;
        Field shots = Mission.class.getDeclaredField("playerShots");
        shots.setAccessible(true);
        // Number of gun models before the retry; it must be the same after.
        int guns = ((Model3D[]) shots.get(m)).length;
        Waypoint first = m.route.getPoint(0);
        moveTo(first.posX, first.posY, first.posZ);
        // Capturing the first point advances the route index to 1.
        assertEquals(1, m.route.index);
        destroy(m.enemies, 0, 1);
        passTime(2500);
        // 2500 ms of play trigger the first radio event.
        assertTrue(m.events[0].triggered);
        m.player.unit.drainEnergy(10000);
        fly(2);
        assertTrue(flag("gameOver"));

        Thread.sleep(160);
        game.press(-7);
        assertFalse(flag("gameOver"));
        assertSame(contract, GameState.getContract());
        assertSame(m, mission());
        assertSame("the flight steers the rebuilt ship", m.player, field("player").get(flight));
        assertEquals(GameState.getHull().shield, m.player.unit.hp);
        assertEquals(GameState.getHull().energy, m.player.unit.energy);
        assertEquals("the route starts over", 0, m.route.index);
        assertTrue("destroyed enemies are back", m.enemies[0].unit.hp > 0);
        assertEquals(m.enemies.length, m.remainingEnemies);
        assertFalse("the radio starts over", m.events[0].triggered);
        assertEquals(0L, field("playTime").getLong(flight));
        assertSame("no second loot", cargo, GameState.getHull().extras);
        assertEquals("the ship's guns are drawn once", guns, ((Model3D[]) shots.get(m)).length);
    }

    @Test
    public void aRouteFromCoordinatesEndingInAPartialTripleIsFlownOverItsWholePoints() {
        // Seven values: two full triples and a leftover 300, so capturing both points reaches
        // index 2.
        Path route = new Path(new int[]{0, 0, 1000, 0, 0, 5000, 300});
        route.tryCapture(0, 0, 1000);
        route.tryCapture(0, 0, 5000);
        assertEquals(2, route.index);
    }

    @Test
    public void aCarrierContractRebuiltThroughTickStillLeavesOnlyItsCarrierUncounted() throws Exception {
        GameState.setContract(quick(11, 7));
        // The mission is built directly and ticked until tick returns true, without the flight
        // screen.
        Mission m = new Mission();
        while (!m.tick()) {
        }
        // One unit, the carrier, is left out of the count, and a further tick must not change
        // that.
        assertEquals(m.enemies.length - 1, m.remainingEnemies);
        m.tick();
        assertEquals(m.enemies.length - 1, m.remainingEnemies);
        m.dispose();
    }

    @Test
    public void aWonStationContractReturnsToTheStationWithItsRewardLootAndKills() throws Exception {
        Game.random = new Random(22);
        GameState.resetGame();
        // The campaign is switched off, and the win is expected to end on screens[1].
        GameState.deactivateCampaign();
        // survive the minefield: the reward is paid per mine still lying there
        int perMine = 90;
        Contract contract = new Contract(6, "client", 2, 3, 442, perMine, GameState.getPlanet().planetIndex, Economy.maxCost);
        int credits = GameState.getScore();
        Mission m = start(contract);
        Field panelItems = EquipmentPanel.class.getDeclaredField("items");
        panelItems.setAccessible(true);
        // Reads the loot panel's private item array from the scene's lootPanel.
        ItemData[] loot = (ItemData[]) panelItems.get(field("lootPanel").get(flight));
        assertNotNull(loot);
        assertSame("the loot shown is in the cargo", loot, GameState.getHull().extras);

        // Two kills, which the win counts in.
        destroy(m.enemies, 0, 2);
        passTime(m.timeLimit);
        assertTrue(flag("objectiveMet"));
        int mines = m.getMinesLeft();
        assertEquals(15, mines);
        passTime(3000);
        // 3000 ms after the win the loot panel is still held back.
        assertFalse("the loot panel waits for the radio lines", flag("lootShown"));
        // Up to 20 more jumps of 3000 ms until the flight hands over to another screen.
        for (int i = 0; i < 20 && game.current() == flight; i++) {
            passTime(3000);
        }
        assertSame(Game.screens[1], game.current());
        assertEquals(1, GameState.getMissionCount());
        assertEquals(2, GameState.getKills());
        // The reward is 90 per mine times 15 mines left: 1350.
        assertEquals(perMine * mines, contract.reward);

        assertTrue(game.runUntil(Game.screens[1], 15000));
        // The credits are read back from saved slot 3.
        assertEquals("the hub counts the reward in", credits + perMine * mines, RecordStorage.loadSlot(3).credits);
        assertNull("the contract is done", GameState.getContract());
    }
}
