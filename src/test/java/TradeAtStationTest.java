import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The hub's trade column (TradeScreen): selling equipment and cargo, buying equipment and ships. */
public class TradeAtStationTest {
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;
    /** the refusal texts this test tells apart: no fitting slot, slot taken, credits short, docking slot taken */
    private static final int[] MESSAGES = {452, 453, 121, 454};
    private static GameDriver game;
    private static String[] strings;
    private static String[] savedStrings;

    @BeforeClass
    public static void toTitleMenu() throws Exception {
        game = GameDriver.toTitleMenu(false);
        Field f = Localizer.class.getDeclaredField("strings");
        f.setAccessible(true);
        strings = (String[]) f.get(null);
        // The array is cloned before the four entries are replaced, so restoreStrings can put
        // every entry back.
        savedStrings = (String[]) strings.clone();
        for (int i = 0; i < MESSAGES.length; i++) {
            // Placeholders such as msg121 let message() tell the refusals apart whatever the
            // language text is.
            strings[MESSAGES[i]] = "msg" + MESSAGES[i];
        }
    }

    @AfterClass
    public static void restoreStrings() {
        // The old values are copied back into the array that Localizer's field holds; the clone
        // itself is never installed.
        System.arraycopy(savedStrings, 0, strings, 0, strings.length);
    }

    private static ItemData item(int id, int amount, int price) {
        return Catalog.getItems()[id].copyWith(amount, price);
    }

    /** A station with a shop, the given hull and stock, hints already seen, nothing pending on arrival. */
    private static Hull setUp(int hull, int credits, ItemData[] stock, Hull[] ships) {
        GameState.resetGame();
        Hull world = Catalog.getHulls()[hull].copy();
        GameState.setHull(world);
        GameState.setScore(credits);
        GameState.setContract(null);
        GameState.getPlanet().offersShop = true;
        GameState.getPlanet().equipment = stock;
        GameState.getPlanet().ships = ships;
        Game.firstHintShown = Game.hint0Shown = Game.hint1Shown = Game.hint2Shown = true;
        return world;
    }

    private static void openTrade() throws Exception {
        Game.screenManager.setScreen(Game.screens[3]);
        assertTrue("the trade screen did not load", game.runUntil(Game.screens[3], 15000));
    }

    private static void keys(int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            game.press(codes[i]);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The text of the trade screen's message box, with its extra line when it has one. */
    private static String message() throws Exception {
        Object box = field(Game.screens[3], "messageBox");
        String[] lines = (String[]) field(box, "lines");
        String[] extra = (String[]) field(box, "extraLines");
        String text = "";
        for (int i = 0; i < lines.length; i++) {
            // Lines are trimmed and joined with nothing between them; extra lines follow after " +
            // ", which the cargo test searches for.
            text += lines[i].trim();
        }
        for (int i = 0; extra != null && i < extra.length; i++) {
            text += " + " + extra[i].trim();
        }
        return text;
    }

    private static String stock() {
        ItemData[] eq = GameState.getPlanet().equipment;
        String s = "";
        for (int i = 0; eq != null && i < eq.length; i++) {
            s += eq[i].id + "@" + eq[i].price + " ";
        }
        return s.trim();
    }

    private static String fitted() {
        ItemData[] items = GameState.getHull().items;
        String s = "";
        for (int i = 0; i < items.length; i++) {
            // An empty slot prints as "-", so six empty slots read "- - - - - -".
            s += items[i] == null ? "- " : items[i].id + "@" + items[i].price + " ";
        }
        return s.trim();
    }

    private static String cargo() {
        ItemData[] extras = GameState.getHull().extras;
        String s = "";
        for (int i = 0; extras != null && i < extras.length; i++) {
            s += extras[i].id + "x" + extras[i].quantity + " ";
        }
        // The weight follows " /", so an empty hold reads " /0".
        return s.trim() + " /" + GameState.getHull().weight;
    }

    @Test
    public void sellsAFittedItemFromTheHubColumnAndShowsThePilotStatus() throws Exception {
        Hull world = setUp(0, 5000, new ItemData[] {item(0, 1, 800)}, null);
        world.addItem(item(3, 1, 600));
        Game.screenManager.setScreen(Game.screens[1]);
        assertTrue(game.runUntil(Game.screens[1], 15000));
        // From the hub, two lefts and fire reach the trade column.
        keys(new int[] {LEFT, LEFT, FIRE});
        assertTrue(game.runUntil(Game.screens[3], 15000));

        // the list opens on the hull; down past the empty slot 0 to the item in slot 1, details, sell
        keys(new int[] {FIRE, DOWN, DOWN, FIRE, RSK});
        // The item sells at its fitted price, 5000 + 600 = 5600, and joins the station's stock
        // after item 0.
        assertEquals(5600, GameState.getScore());
        assertEquals("- - - - - -", fitted());
        assertEquals("0@800 3@600", stock());

        // back to the menu; the right soft key shows the pilot status, whose left soft key returns
        // to the menu, and the menu's left soft key to the hub
        keys(new int[] {FIRE, LSK, RSK, LSK});
        assertSame(Game.screens[3], game.current());
        game.press(LSK);
        assertSame(Game.screens[1], game.current());
    }

    @Test
    public void sellsCargoUnitsWithTheArrowsAndTheRestWithTheLastRow() throws Exception {
        Hull world = setUp(0, 1000, null, null);
        world.setExtras(new ItemData[] {item(15, 3, 40), item(17, 2, 140)});
        openTrade();
        keys(new int[] {RIGHT, FIRE, RSK});
        // For a unit price of 40 the range shown is 20 to 60.
        assertTrue("the price range of the cargo", message().indexOf(" + 20 - 60 ") > 0);
        Object box = field(Game.screens[3], "messageBox");
        assertEquals("the box with its extra line stays centred", Game.screenHeight / 2 - ((Integer) field(box, "height")).intValue() / 2,
                ((Integer) field(box, "posY")).intValue());
        // the hold's weight line is drawn in parts, each placed after the widths of those before it
        TextRenderer text = Game.textRenderer;
        String label = Game.localizer.getString(97) + ": ";
        // The part widths must add up to the whole line, or the parts would overlap or leave gaps.
        assertEquals(text.measureText(label + "2 / 10"),
                text.measureText(label) + text.measureText("2") + text.measureText(" / ") + text.measureText("10"));
        // left sells a unit, right takes it back, never past the amount held or below none
        keys(new int[] {FIRE, FIRE, LEFT, LEFT, LEFT, LEFT});
        // Four lefts on three units sell three: 1000 + 3 x 40 = 1120, and the weight drops from 5
        // to 2.
        assertEquals(1120, GameState.getScore());
        assertEquals("15x0 17x2 /2", cargo());
        keys(new int[] {RIGHT, RIGHT, RIGHT, RIGHT, LEFT, LEFT});
        // The fourth right has nothing to take back; the two lefts then sell two: 1000 + 2 x 40 =
        // 1080.
        assertEquals(1080, GameState.getScore());
        assertEquals("15x1 17x2 /3", cargo());
        keys(new int[] {LEFT, FIRE});
        assertEquals(1120, GameState.getScore());
        assertEquals("an item sold out leaves the hold", "17x2 /2", cargo());

        // the last row sells all that is left at the unit prices
        keys(new int[] {DOWN, FIRE});
        // 1120 + 2 x 140 = 1400.
        assertEquals(1400, GameState.getScore());
        assertEquals(" /0", cargo());
        game.press(RSK);
        assertSame("the right soft key on the emptied hold does nothing", Game.screens[3], game.current());
        assertEquals(1400, GameState.getScore());
    }

    @Test
    public void theTradeListCollectsNothingFromAnEmptyHoldAndReloadsReleasedImages() throws Exception {
        Hull world = setUp(0, 1000, null, null);
        TradeTable list = new TradeTable(0, 5, Game.screenWidth - 5, Game.screenHeight / 2, new String[] {"a", "b", "c"});
        list.loadTab(1, world);
        // With no cargo on the hull, tab 1 collects an empty array rather than null.
        assertEquals(0, list.collectItems().length);
        // the hull and its empty slots, drawn again after the images were released
        list.releaseImages();
        list.loadTab(0, world);
        // Painting loads the hull's image again after releaseImages.
        list.paint();
        assertTrue(list.shipImages[world.id] != null);
    }

    @Test
    public void buysEquipmentIntoItsFreeSlotAndRefusesWhatCannotBeFitted() throws Exception {
        // hull 1 has slots for types 0, 1, 2 and the docking slot 5
        Hull world = setUp(1, 5000, new ItemData[] {item(22, 1, 1800), item(4, 1, 2600), item(5, 1, 6000),
                item(0, 1, 800), item(9, 1, 1000), item(6, 1, 3000)}, null);
        world.addItem(item(3, 1, 600));
        world.addItem(item(7, 1, 3500));
        openTrade();
        String stock = stock();
        String fitted = fitted();
        // the shop tab opens on item 22 (type 4, no slot on this hull); then 4 (slot 1 taken), 5 (6000
        // credits, more than held) and, under the docking header, 6 (docking slot taken); fire
        // closes each message
        int[][] refusals = {{RIGHT, RIGHT, FIRE, FIRE, RSK}, {FIRE, DOWN, FIRE, RSK}, {FIRE, DOWN, FIRE, RSK},
                {FIRE, DOWN, DOWN, DOWN, FIRE, RSK}};
        // Each refusal must leave the credits, fitted items and stock as they were.
        for (int i = 0; i < refusals.length; i++) {
            keys(refusals[i]);
            assertEquals("msg" + MESSAGES[i], message());
            assertEquals(5000, GameState.getScore());
            assertEquals(fitted, fitted());
            assertEquals(stock, stock());
        }

        // item 9, offered below its catalog price (2000), is fitted at what it cost; item 0, at its
        // catalog price, at half of it
        keys(new int[] {FIRE, UP, FIRE, RSK});
        assertEquals(4000, GameState.getScore());
        assertEquals("- 3@600 9@1000 - - 7@3500", fitted());
        // With item 9 gone, up reaches item 0: 4000 - 800 = 3200, and it is fitted at 400.
        keys(new int[] {FIRE, UP, FIRE, RSK});
        assertEquals(3200, GameState.getScore());
        assertEquals("0@400 3@600 9@1000 - - 7@3500", fitted());
        assertEquals("22@1800 4@2600 5@6000 6@3000", stock());
    }

    @Test
    public void aStationColumnEmptiedByBuyingStillTakesUpAndDown() throws Exception {
        setUp(0, 5000, new ItemData[] {item(3, 1, 600)}, null);
        openTrade();
        keys(new int[] {RIGHT, RIGHT, FIRE, FIRE, RSK});
        assertEquals("- 3@600 - - - -", fitted());
        assertEquals("", stock());
        // Removing the item again from the already empty stock must not throw.
        GameState.getPlanet().removeEquipment(item(3, 1, 600));
        keys(new int[] {FIRE, UP, DOWN, UP});
        // Frames run after the presses so that drawing the empty column is exercised too; the
        // score is 5000 - 600.
        game.frames(5);
        assertSame(Game.screens[3], game.current());
        assertEquals(4400, GameState.getScore());
    }

    @Test
    public void buysAShipForTheTradeInDifferenceOnlyWhenTheCreditsCoverIt() throws Exception {
        Hull hull1 = Catalog.getHulls()[1].copy();
        Hull hull5 = Catalog.getHulls()[5].copy();
        Hull world = setUp(0, 6000, null, new Hull[] {hull1, hull5});
        world.addItem(item(3, 1, 600));
        world.addItem(item(6, 1, 1500));
        world.setExtras(new ItemData[] {item(15, 2, 40)});
        openTrade();

        // details, the ship, the trade-in sheet, pay: 15000 - (8000 hull + 600 items + 80 cargo)
        // = 6320, more than the credits
        keys(new int[] {RIGHT, RIGHT, FIRE, RSK, RSK, RSK, RSK});
        assertEquals("msg121", message());
        assertEquals(6000, GameState.getScore());
        // A refused purchase changes nothing: the hull, credits and cargo stay the same.
        assertSame(world, GameState.getHull());
        assertEquals("15x2 /2", cargo());

        GameState.setScore(7000);
        // Fire closes the refusal, and the same four steps now pay with 7000.
        keys(new int[] {FIRE, RSK, RSK, RSK, RSK});
        // 7000 - 6320 = 680.
        assertEquals(680, GameState.getScore());
        Hull bought = GameState.getHull();
        assertEquals(1, bought.id);
        assertEquals("the new hull is worth half its price", 7500, bought.price);
        assertEquals("the docked item moves over, the others go to the station", "- - - - - 6@1500", fitted());
        // The cargo was counted in the trade-in, so the new hull carries none.
        assertNull(bought.extras);
        // Item 3 went to the station at 600; item 6, in the docking slot, moved to the new hull.
        assertEquals("3@600", stock());
        Hull[] ships = GameState.getPlanet().ships;
        assertEquals(2, ships.length);
        assertEquals("the old hull takes the bought one's place", 0, ships[0].id);
        assertEquals(8000, ships[0].price);
        // Hull 5 keeps its place, so the list stays two long.
        assertSame(hull5, ships[1]);
    }
}
