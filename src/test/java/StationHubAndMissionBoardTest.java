/*
 * Drives a running game by key presses to check the station hub and its mission board as a player
 * meets them. One GameDriver, brought to the title menu once, is shared by every test, so each
 * test first reseeds Game.random and resets GameState through freeRun to make its station and
 * offers repeat. Each test then sets the contract and loads the hub itself, because the hub reacts
 * to the contract it finds: Contract.DEFAULT gives the station a fresh board, while a real
 * contract is paid out and the board is kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The station hub (StationScreen) and its mission board (MissionBoard) as a player uses them. */
public class StationHubAndMissionBoardTest {
    /**
     * Static so the title menu loads only once per class; screens left by one test are where the
     * next begins.
     */
    private static GameDriver game;

    @BeforeClass
    public static void toTitleMenu() throws Exception {
        game = GameDriver.toTitleMenu(false);
    }

    /** A flight screen left half-loaded cannot be stopped; let it finish loading. */
    @After
    public void letAStartedFlightLoad() throws Exception {
        if (game.current() == Game.screens[4]) {
            game.runUntil(Game.screens[4], 20000);
        }
    }

    /** A new run outside the campaign, at a random station. */
    private static Planet freeRun(int seed) {
        // Seeded before resetGame so the station and its offers come out the same for a given
        // seed.
        Game.random = new Random(seed);
        GameState.resetGame();
        GameState.deactivateCampaign();
        return GameState.getPlanet();
    }

    /** The player has just flown to the station, as CellMapScreen leaves it. */
    private static void arriveByTravel(int seed) throws Exception {
        freeRun(seed);
        // With DEFAULT as the contract, loading the hub replaces the station's board, as the test
        // of five old offers shows.
        GameState.setContract(Contract.DEFAULT);
        enterHub();
    }

    private static void enterHub() throws Exception {
        Game.screenManager.setScreen(Game.screens[1]);
        assertTrue("the hub did not load", game.runUntil(Game.screens[1], 15000));
    }

    /** Left, left, right: the middle column (missions) whatever the column of the last visit was. */
    private static void openBoard() {
        // The cursor stops at the edge columns, so two lefts reach the first column from anywhere
        // and one right then lands on the middle.
        game.press(-3);
        game.press(-3);
        game.press(-4);
        // The first fire opens the board, which on a first visit shows a hint; the second fire
        // closes it.
        game.press(-5);
        if (!Game.mapHintShown) {
            throw new AssertionError("the board's first-visit hint was not shown");
        }
        game.press(-5);
    }

    @Test
    public void acceptingAnOfferFromTheBoardMakesItTheContractAndStartsTheFlight() throws Exception {
        arriveByTravel(3);
        // Cloned because accepting removes the chosen offer from the station's own array.
        Contract[] offers = (Contract[]) GameState.getPlanet().missions.clone();
        assertTrue(offers.length >= 2);

        openBoard();
        // One down moves from offers[0] to offers[1].
        game.press(-2);
        game.press(-5);
        // Fire opens the details and -6 backs out to the board; fire reopens them and -7 accepts.
        game.press(-6);
        assertSame("left soft key leaves the details, not the board", Game.screens[1], game.current());
        game.press(-5);
        game.press(-7);

        assertSame(offers[1], GameState.getContract());
        assertSame(Game.screens[4], game.current());
        Contract[] board = GameState.getPlanet().missions;
        // A null board counts as empty.
        assertEquals(offers.length - 1, board == null ? 0 : board.length);
        for (int i = 0; board != null && i < board.length; i++) {
            assertNotSame(offers[1], board[i]);
        }
    }

    @Test
    public void aStationRollsOneToFiveOffersAtItsOwnLevelAndRewardScale() {
        for (int seed = 0; seed < 200; seed++) {
            Planet station = freeRun(seed);
            Contract[] offers = Economy.rollContracts();
            assertTrue(offers.length >= 1 && offers.length <= 5);
            int unknownClients = 0;
            for (int i = 0; i < offers.length; i++) {
                Contract offer = offers[i];
                assertTrue(offer.kind >= 0 && offer.kind < Localizer.missionTypeIds.length);
                assertTrue(offer.faction >= 0 && offer.faction < 10);
                assertEquals(station.planetIndex, offer.locationIndex);
                // With multiplier m, every cost lies in m to 9m in steps of m.
                int multiplier = Economy.levelMultipliers[station.quadrant];
                assertEquals(0, offer.cost % multiplier);
                assertTrue(offer.cost / multiplier >= 1 && offer.cost / multiplier <= 9);
                // Kind 6 pays a count of 70 to 119; other kinds pay multiples of 50.
                if (offer.kind == 6) {
                    assertTrue(offer.reward >= 70 && offer.reward < 120);
                } else {
                    assertEquals(0, offer.reward % 50);
                    assertTrue(offer.reward > 0);
                }
                if (offer.speaker == 31) {
                    unknownClients++;
                    assertEquals("Noid Trillyx", offer.title);
                } else {
                    assertNotNull(offer.title);
                }
            }
            assertTrue("one unknown client at most", unknownClients <= 1);
        }
    }

    @Test
    public void flyingBackToAStationShowsOnlyItsNewOffers() throws Exception {
        Planet station = freeRun(11);
        Contract old = new Contract(0, "old", 0, 0, 442, 1000, station.planetIndex, 1);
        // Five copies of one offer, so a shorter board after arrival can only come from a new
        // roll.
        station.missions = new Contract[] {old, old, old, old, old};
        GameState.setContract(Contract.DEFAULT);
        enterHub();
        Contract[] offers = (Contract[]) station.missions.clone();
        assertTrue("a shorter board than before", offers.length < 5);

        openBoard();
        // Five downs outnumber the rows, so accepting the last offer shows that the cursor stops
        // at the end rather than wrapping.
        for (int i = 0; i < 5; i++) {
            game.press(-2);
        }
        game.press(-5);
        game.press(-7);
        assertSame(offers[offers.length - 1], GameState.getContract());
    }

    @Test
    public void comingBackFromAContractPaysItsRewardAutosavesAndKeepsTheRestOfTheBoard() throws Exception {
        Planet station = freeRun(5);
        Contract left = new Contract(1, "client", 2, 3, 442, 1500, station.planetIndex, 2);
        station.missions = new Contract[] {left};
        // a kind-6 contract pays a count ("x N"), here not a multiple of the count-up step
        GameState.setContract(new Contract(6, "client", 2, 3, 442, 70, station.planetIndex, 3));
        int credits = GameState.getScore();
        enterHub();

        // Returning with a contract keeps the board, clears the contract and autosaves slot 3 with
        // the reward already added.
        assertEquals(1, station.missions.length);
        assertSame(left, station.missions[0]);
        assertNull(GameState.getContract());
        assertEquals(credits + 70, RecordStorage.loadSlot(3).credits);

        // Fire closes the hub's hint; the earned reward then counts up frame by frame, waited on
        // for up to 5 s.
        game.press(-5);
        long end = System.currentTimeMillis() + 5000;
        while (GameState.getEarnedScore() < 70 && System.currentTimeMillis() < end) {
            game.frames(1);
            Thread.sleep(5);
        }
        // Extra frames let the shown total reach 70, which is not a whole number of count-up
        // steps.
        game.frames(5);
        assertEquals(String.valueOf(credits + 70), GameState.getScoreText());
        game.press(-6);
        assertEquals(credits + 70, GameState.getScore());
    }
}
