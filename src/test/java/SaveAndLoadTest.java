/*
 * Runs save-and-load scenarios through the real title menu and station hub by pressing phone keys
 * on one shared GameDriver. Each test first sets GameState directly, then either drives the menus
 * or calls RecordStorage, and checks the result in GameState or in the stored slot. clearSlots and
 * toTitleAgain bring the record stores and the title menu back to a known state. Tests that skip
 * them rely on whatever screen and state the previous test left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new game (campaign or one mission from the list), saving at the station hub, the
 * autosave on arrival, and loading from the title menu or the hub.
 */
public class SaveAndLoadTest {
    /**
     * Phone key codes in the form GameDriver.press takes: negative values are the arrows, fire and
     * the left soft key.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6;
    /**
     * Created once for the class, so the current screen and GameState carry over from one test to
     * the next.
     */
    private static GameDriver game;

    @BeforeClass
    public static void toTitle() throws Exception {
        // Passing false answers the splash question with no music, so no track plays during these
        // tests.
        game = GameDriver.toTitleMenu(false);
    }

    /**
     * Slot indexes here are 0 to 3, while the menus number the slots 1 to 4.
     */
    private static void clearSlots() {
        for (int i = 0; i < 4; i++) {
            try {
                // A missing store makes deleteRecordStore throw, so clearing already-empty slots
                // still succeeds.
                RecordStore.deleteRecordStore("GOF_" + i);
            } catch (Exception e) {
                // the slot was empty
            }
        }
    }

    /** Back to a freshly built title menu, which reads the slots anew. */
    private static void toTitleAgain() throws Exception {
        // runUntil waits until the title is both current and running, so the next key press
        // reaches the new menu rather than the old screen.
        Game.screenManager.setScreen(Game.screens[0]);
        assertTrue(game.runUntil(Game.screens[0], 15000));
    }

    /**
     * Each press takes two frames, one for the press and one for the release, so every menu step
     * is handled before the next key.
     */
    private static void keys(int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            game.press(codes[i]);
        }
    }

    @Test
    public void loadFromTheTitleThenSaveAtTheHubAndStartANewCampaign() throws Exception {
        // Writes index 1 with 33 kills, then zeroes kills in memory, so only a real load can bring
        // back 33.
        clearSlots();
        GameState.resetGame();
        GameState.setCampaignActive(false);
        GameState.setCampaignStep(13);
        GameState.setKills(33);
        RecordStorage.saveSlot(1);
        GameState.setKills(0);
        toTitleAgain();

        // Load, slot 2.
        keys(new int[] {DOWN, FIRE, DOWN, FIRE});
        // A successful load lands on the station hub, screens[1].
        assertTrue(game.runUntil(Game.screens[1], 15000));
        assertEquals(33, GameState.getKills());
        assertFalse(GameState.isCampaignActive());

        // Dismiss the "game loaded" note; the left soft key opens the menu on Save; slot 3.
        keys(new int[] {FIRE, LEFT_SOFT, FIRE, DOWN, DOWN, FIRE, FIRE});
        // Menu slot 3 is index 2.
        SaveData saved = RecordStorage.loadSlot(2);
        assertNotNull(saved);
        assertEquals(33, saved.kills);
        assertSame(Game.screens[1], game.current());

        // Back to the menu, up to New game, Campaign, confirm over the run in progress.
        keys(new int[] {LEFT_SOFT, UP, UP, FIRE, FIRE, LEFT, FIRE});
        // The new campaign starts on screens[6], with kills and step cleared and 5000 credits,
        // whatever the loaded run held.
        assertTrue(game.runUntil(Game.screens[6], 15000));
        assertEquals(0, GameState.getKills());
        assertEquals(0, GameState.getCampaignStep());
        assertTrue(GameState.isCampaignActive());
        assertEquals(5000, GameState.getScore());
    }

    @Test
    public void aSaveFollowedByALoadRestoresTheWholeRun() {
        // Every field gets a value that differs from what resetGame gives, so the round trip is
        // tested for each field.
        clearSlots();
        GameState.resetGame();
        GameState.setScore(123456);
        GameState.setReputation(-6);
        GameState.setElapsedTicks(3723000L);
        GameState.setKills(45);
        GameState.setMissionCount(12);
        GameState.setLevel(4);
        GameState.setNextLevelScore(160000);
        GameState.setStationsVisited(9);
        GameState.setCampaignStep(7);
        GameState.setCampaignActive(false);
        ItemData[] catalog = Catalog.getItems();
        Hull hull = Catalog.getHulls()[2].copy();
        int slot = 0;
        while (catalog[slot].type >= hull.items.length) {
            slot++;
        }
        hull.addItem(catalog[slot].copyWith(1, 10));
        hull.setExtras(new ItemData[] {catalog[3].copyWith(5, 300), catalog[7].copyWith(2, 40)});
        GameState.setHull(hull);
        Planet station = MapData.getPlanet(2, 13, 3);
        station.equipment = new ItemData[] {catalog[4].copyWith(4, catalog[4].cost)};
        station.ships = new Hull[] {Catalog.getHulls()[3].copy()};
        Contract contract = new Contract(5, "Noid", 2, 7, 500, 2500, 1, 40);
        contract.stage = 3;
        station.missions = new Contract[] {contract};
        GameState.setPlanet(station);
        MapData.markVisited(2, 13, 3);
        MapData.markVisited(1, 5, 0);
        float explored = GameState.getProgressPercent();
        Game.introSeen = true;
        Game.mapHintShown = false;
        Game.firstHintShown = true;
        Game.hint0Shown = false;
        Game.hint1Shown = true;
        Game.hint2Shown = false;
        RecordStorage.saveSlot(0);

        // Resetting and setting step 2 before the load means each assertion below passes only if
        // slot 0 supplied the value.
        GameState.resetGame();
        GameState.setCampaignStep(2);
        // Applying the loaded slot-0 data with reset() writes it back into GameState and MapData.
        RecordStorage.loadAllSaves()[0].reset();

        assertEquals(123456, GameState.getScore());
        assertEquals(-6, GameState.getReputation());
        assertEquals(3723000L, GameState.getElapsedTicks());
        assertEquals(45, GameState.getKills());
        assertEquals(12, GameState.getMissionCount());
        assertEquals(4, GameState.getLevel());
        assertEquals(160000, GameState.getNextLevelScore());
        assertEquals(9, GameState.getStationsVisited());
        assertEquals(7, GameState.getCampaignStep());
        assertFalse(GameState.isCampaignActive());
        assertNull(GameState.getContract());
        Hull ship = GameState.getHull();
        assertEquals(2, ship.type);
        assertEquals(catalog[slot].id, ship.items[catalog[slot].type].id);
        assertEquals(2, ship.extras.length);
        assertEquals(catalog[3].id, ship.extras[0].id);
        assertEquals(5, ship.extras[0].quantity);
        assertEquals(300, ship.extras[0].price);
        assertEquals(catalog[7].id, ship.extras[1].id);
        assertEquals(7, ship.weight);
        Planet at = GameState.getPlanet();
        assertEquals(station.name, at.name);
        assertEquals(13, at.system);
        assertEquals(catalog[4].id, at.equipment[0].id);
        assertEquals(4, at.equipment[0].quantity);
        assertEquals(3, at.ships[0].type);
        Contract offer = at.missions[0];
        assertEquals(5, offer.kind);
        assertEquals(3, offer.stage);
        assertEquals("Noid", offer.title);
        assertEquals(2, offer.faction);
        assertEquals(7, offer.speaker);
        assertEquals(500, offer.infoTextId);
        assertEquals(2500, offer.reward);
        assertEquals(1, offer.locationIndex);
        assertEquals(40, offer.cost);
        assertTrue(MapData.getVisited()[2][13][3]);
        assertTrue(MapData.getVisited()[1][5][0]);
        // Exact float equality: the visited flags must rebuild exactly the same explored
        // percentage.
        assertEquals(explored, GameState.getProgressPercent(), 0.0F);
        // The saved hint flags alternate true and false, so swapping any two neighbouring flags
        // would make this fail.
        assertArrayEquals(new boolean[] {true, false, true, false, true, false}, new boolean[] {Game.introSeen, Game.mapHintShown,
                Game.firstHintShown, Game.hint0Shown, Game.hint1Shown, Game.hint2Shown});
    }

    @Test
    public void anEmptySlotCannotBeLoaded() throws Exception {
        clearSlots();
        assertNull(RecordStorage.loadSlot(0));
        GameState.setKills(21);
        toTitleAgain();
        // Load, then fire on the empty slot 1.
        keys(new int[] {DOWN, FIRE, FIRE});
        game.frames(3);
        assertSame(Game.screens[0], game.current());
        assertEquals(21, GameState.getKills());
    }

    @Test
    public void aSingleMissionStartsAFlightOfTheChosenKind() throws Exception {
        toTitleAgain();
        GameState.setKills(21);
        // New game, Single mission, the fourth of the 12 kinds.
        keys(new int[] {FIRE, DOWN, FIRE, DOWN, DOWN, DOWN, FIRE});
        assertTrue(game.runUntil(Game.screens[4], 20000));
        assertEquals(3, GameState.getContract().kind);
        assertTrue(GameState.getContract().isFinal);
        assertEquals(0, GameState.getKills());
    }

    @Test
    public void arrivalAtAStationAutosavesIntoTheFourthSlotWithTheReward() throws Exception {
        clearSlots();
        GameState.resetGame();
        GameState.setCampaignActive(false);
        GameState.setScore(20000);
        GameState.setKills(17);
        // The sixth constructor argument is the reward. Arriving at the hub pays it, so the
        // autosave holds 20000 + 1500 = 21500 credits.
        GameState.setContract(new Contract(3, "Noid", 2, 7, 500, 1500, 1, 40));
        Game.screenManager.setScreen(Game.screens[1]);
        assertTrue(game.runUntil(Game.screens[1], 15000));

        SaveData autosave = RecordStorage.loadSlot(3);
        assertNotNull(autosave);
        assertEquals(17, autosave.kills);
        assertEquals(21500, autosave.credits);
        // The arrival autosave writes only index 3 and leaves the manual slots empty.
        assertNull(RecordStorage.loadSlot(0));
    }

    @Test
    public void anOccupiedSlotIsOnlyOverwrittenOnceConfirmed() throws Exception {
        clearSlots();
        GameState.resetGame();
        GameState.setCampaignActive(false);
        GameState.setKills(5);
        RecordStorage.saveSlot(0);
        GameState.setKills(6);
        GameState.setContract(null);
        Game.screenManager.setScreen(Game.screens[1]);
        assertTrue(game.runUntil(Game.screens[1], 15000));
        game.frames(2);

        // Menu on Save, slot 1: the prompt's default answer is no.
        keys(new int[] {LEFT_SOFT, FIRE, FIRE, FIRE});
        assertEquals(5, RecordStorage.loadSlot(0).kills);
        // Again, answering yes (left), then closing the note.
        keys(new int[] {FIRE, LEFT, FIRE, FIRE});
        assertEquals(6, RecordStorage.loadSlot(0).kills);
    }
}
