/*
 * Persists game options and save slots in MIDP record stores: options go to the store GOF_Options
 * and slot n goes to GOF_n. Each save deletes the store, recreates it and adds a single record.
 * Each load reads the record whose id is one below getNextRecordID, so the latest record wins. The
 * shared static recordStore holds whichever store is open and is cleared after each operation, so
 * calls must not overlap. loadSlot reads fields in exactly the order saveSlot writes them, and
 * loadOptions mirrors saveOptions the same way, so a change to one side must be made to the other.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage
{
    /**
     * Holds the store currently opened by one of the methods below, or null between operations.
     */
    public static RecordStore recordStore;

    public static final SaveData[] loadAllSaves() {
        // Covers slots 0 to 3; a slot that has no store or fails to read yields null.
        final SaveData[] saves = new SaveData[4];
        for (int i = 0; i < saves.length; ++i) {
            saves[i] = loadSlot(i);
        }
        return saves;
    }

    public static final void loadOptions() {
        try {
            (RecordStorage.recordStore = RecordStore.openRecordStore("GOF_Options", false)).closeRecordStore();
        }
        catch (RecordStoreException ex) {}
        // The first try only probes whether the store exists. When it does not, both tries fail
        // and the Game flags keep their current values.
        try {
            RecordStorage.recordStore = RecordStore.openRecordStore("GOF_Options", false);
            // After a save the store holds one record, so with ids starting at 1, getNextRecordID
            // returns 2 and record 1 is read.
            final byte[] record = RecordStorage.recordStore.getRecord(RecordStorage.recordStore.getNextRecordID() - 1);
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // Flag order must match saveOptions: music, vibration, invertY, then auto mode.
            Game.musicEnabled = dataInputStream.readBoolean();
            Game.vibrationEnabled = dataInputStream.readBoolean();
            Game.invertY = dataInputStream.readBoolean();
            Game.autoModeEnabled = dataInputStream.readBoolean();
            dataInputStream.close();
            byteArrayInputStream.close();
            RecordStorage.recordStore.closeRecordStore();
            RecordStorage.recordStore = null;
        }
        catch (RecordStoreException ex) {}
        catch (IOException ex) {}
        finally {
            // A read that fails partway skips the close above, so the store is closed here.
            closeStore();
        }
    }

    /** Closes the store a read left open, if any, and drops it. */
    private static final void closeStore() {
        try {
            if (RecordStorage.recordStore != null) {
                RecordStorage.recordStore.closeRecordStore();
            }
        }
        catch (RecordStoreException ex) {}
        // Cleared even when closing threw, so the next operation does not start with a stale
        // store.
        RecordStorage.recordStore = null;
    }

    public static final void saveOptions() {
        try {
            // Deleting first leaves only the new record in the store. A missing store makes this
            // throw, which is ignored.
            RecordStore.deleteRecordStore("GOF_Options");
        }
        catch (RecordStoreException ex) {}
        try {
            // If opening fails, there is no store to write to, so nothing is written.
            RecordStorage.recordStore = RecordStore.openRecordStore("GOF_Options", true);
        }
        catch (RecordStoreException ex) {
            return;
        }
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeBoolean(Game.musicEnabled);
            dataOutputStream.writeBoolean(Game.vibrationEnabled);
            dataOutputStream.writeBoolean(Game.invertY);
            dataOutputStream.writeBoolean(Game.autoModeEnabled);
            dataOutputStream.close();
            byteArrayOutputStream.close();
            // toByteArray is called twice, and each call returns a fresh copy of the same bytes.
            RecordStorage.recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
            RecordStorage.recordStore.closeRecordStore();
            RecordStorage.recordStore = null;
        }
        catch (IOException ex) {}
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public static final SaveData loadSlot(final int slot) {
        SaveData saveData = null;
        try {
            // Probe open without create, as in loadOptions; a missing slot makes both tries fail,
            // and null is returned.
            RecordStorage.recordStore = RecordStore.openRecordStore(new StringBuffer().append("GOF_").append(slot).toString(), false);
            RecordStorage.recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {}
        try {
            RecordStorage.recordStore = RecordStore.openRecordStore(new StringBuffer().append("GOF_").append(slot).toString(), false);
            final byte[] record = RecordStorage.recordStore.getRecord(RecordStorage.recordStore.getNextRecordID() - 1);
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            saveData = new SaveData();
            // The visited array's shape comes from SaveData and must match MapData.getVisited,
            // since no dimensions are stored.
            for (int i = 0; i < saveData.visited.length; ++i) {
                for (int j = 0; j < saveData.visited[i].length; ++j) {
                    for (int k = 0; k < saveData.visited[i][j].length; ++k) {
                        saveData.visited[i][j][k] = dataInputStream.readBoolean();
                    }
                }
            }
            // By position, credits and rating take the values saveSlot writes from getScore and
            // getReputation, and missionsCompleted later takes getCampaignStep.
            saveData.credits = dataInputStream.readInt();
            saveData.rating = dataInputStream.readInt();
            saveData.timePlayed = dataInputStream.readLong();
            saveData.kills = dataInputStream.readInt();
            saveData.missionCount = dataInputStream.readInt();
            saveData.level = dataInputStream.readInt();
            saveData.earnedScore = dataInputStream.readInt();
            saveData.nextLevelScore = dataInputStream.readInt();
            saveData.stationsVisited = dataInputStream.readInt();
            saveData.missionsCompleted = dataInputStream.readInt();
            saveData.campaignActive = dataInputStream.readBoolean();
            // The hull is a catalog copy picked by the stored type index, and halve is then
            // applied to that copy on each load.
            saveData.hull = Catalog.getHulls()[dataInputStream.readInt()].copy();
            saveData.hull.halve();
            // A count of 0 leaves the hull's items as the copy had them; stored ids of -1 become
            // empty slots.
            final int itemCount = dataInputStream.readInt();
            if (itemCount > 0) {
                final ItemData[] items = new ItemData[itemCount];
                for (int i = 0; i < itemCount; ++i) {
                    final int id = dataInputStream.readInt();
                    if (id == -1) {
                        items[i] = null;
                    }
                    else {
                        items[i] = Catalog.getItems()[id].copyWith(1, Catalog.getItems()[id].cost);
                        // Items are recreated with quantity 1 and halved price, so only their ids
                        // survive a save.
                        items[i].halvePrice();
                    }
                }
                saveData.hull.setItems(items);
            }
            final int extraCount = dataInputStream.readInt();
            if (extraCount > 0) {
                final ItemData[] extras = new ItemData[extraCount];
                for (int i = 0; i < extraCount; ++i) {
                    final int id = dataInputStream.readInt();
                    final int quantity = dataInputStream.readInt();
                    final int price = dataInputStream.readInt();
                    // Extras keep their stored quantity, and the stored price replaces the one
                    // derived from the catalog.
                    extras[i] = Catalog.getItems()[id].copyWith(quantity, Catalog.getItems()[id].cost);
                    extras[i].price = price;
                }
                saveData.hull.setExtras(extras);
            }
            // Java evaluates arguments left to right, so the three ints are read as quadrant,
            // system and planetIndex, the order in which saveSlot writes them.
            saveData.planet = MapData.getPlanet(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt());
            final int equipmentCount = dataInputStream.readInt();
            if (equipmentCount > 0) {
                final ItemData[] equipment = new ItemData[equipmentCount];
                for (int i = 0; i < equipmentCount; ++i) {
                    final int id = dataInputStream.readInt();
                    final int quantity = dataInputStream.readInt();
                    // Equipment is rebuilt at catalog cost, since only id and quantity are stored.
                    equipment[i] = Catalog.getItems()[id].copyWith(quantity, Catalog.getItems()[id].cost);
                }
                saveData.planet.equipment = equipment;
            }
            final int shipCount = dataInputStream.readInt();
            if (shipCount > 0) {
                final Hull[] ships = new Hull[shipCount];
                for (int i = 0; i < shipCount; ++i) {
                    final int type = dataInputStream.readInt();
                    // Ships are plain catalog copies of the stored type, without the halve step
                    // applied to the player's hull.
                    ships[i] = Catalog.getHulls()[type].copy();
                }
                saveData.planet.ships = ships;
            }
            final int missionCount = dataInputStream.readInt();
            if (missionCount > 0) {
                final Contract[] missions = new Contract[missionCount];
                for (int i = 0; i < missionCount; ++i) {
                    final int kind = dataInputStream.readInt();
                    // The story stage is not a constructor value; it is set after construction.
                    final int stage = dataInputStream.readInt();
                    final String title = dataInputStream.readUTF();
                    final int faction = dataInputStream.readInt();
                    final int speaker = dataInputStream.readInt();
                    final int infoTextId = dataInputStream.readInt();
                    final int reward = dataInputStream.readInt();
                    final int locationIndex = dataInputStream.readInt();
                    final int cost = dataInputStream.readInt();
                    missions[i] = new Contract(kind, title, faction, speaker, infoTextId, reward, locationIndex, cost);
                    missions[i].stage = stage;
                }
                saveData.planet.missions = missions;
            }
            // The six one-shot hint flags, in the order saveSlot writes them.
            saveData.introSeen = dataInputStream.readBoolean();
            saveData.mapHintShown = dataInputStream.readBoolean();
            saveData.firstHintShown = dataInputStream.readBoolean();
            saveData.hint0Shown = dataInputStream.readBoolean();
            saveData.hint1Shown = dataInputStream.readBoolean();
            saveData.hint2Shown = dataInputStream.readBoolean();
            dataInputStream.close();
            byteArrayInputStream.close();
            RecordStorage.recordStore.closeRecordStore();
            RecordStorage.recordStore = null;
        }
        catch (RecordStoreException ex) {}
        catch (IOException ex) {}
        finally {
            // A read that fails partway skips the close above, so the store is closed here.
            closeStore();
        }
        // Null when the slot has no store, or when the first read failed before saveData was
        // created. Exceptions other than record store and IO errors, such as an out-of-range
        // catalog id, propagate after the finally block has closed the store.
        return saveData;
    }

    public static final void saveSlot(final int slot) {
        try {
            // Same delete-then-create sequence as saveOptions, keyed by slot number.
            RecordStore.deleteRecordStore(new StringBuffer().append("GOF_").append(slot).toString());
        }
        catch (RecordStoreException ex) {}
        try {
            RecordStorage.recordStore = RecordStore.openRecordStore(new StringBuffer().append("GOF_").append(slot).toString(), true);
        }
        catch (RecordStoreException ex) {
            return;
        }
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Written as a flat run of booleans with no dimensions, so the array shape is fixed by
            // the code on both sides.
            final boolean[][][] visited = MapData.getVisited();
            for (int i = 0; i < visited.length; ++i) {
                for (int j = 0; j < visited[i].length; ++j) {
                    for (int k = 0; k < visited[i][j].length; ++k) {
                        dataOutputStream.writeBoolean(visited[i][j][k]);
                    }
                }
            }
            dataOutputStream.writeInt(GameState.getScore());
            dataOutputStream.writeInt(GameState.getReputation());
            dataOutputStream.writeLong(GameState.getElapsedTicks());
            dataOutputStream.writeInt(GameState.getKills());
            dataOutputStream.writeInt(GameState.getMissionCount());
            dataOutputStream.writeInt(GameState.getLevel());
            dataOutputStream.writeInt(GameState.getEarnedScore());
            dataOutputStream.writeInt(GameState.getNextLevelScore());
            dataOutputStream.writeInt(GameState.getStationsVisited());
            dataOutputStream.writeInt(GameState.getCampaignStep());
            dataOutputStream.writeBoolean(GameState.isCampaignActive());
            // The hull is stored by type only, and loadSlot rebuilds it from the catalog.
            dataOutputStream.writeInt(GameState.getHull().type);
            final ItemData[] items = GameState.getHull().items;
            // A null list is written as count 0, which loadSlot skips, leaving that field as it
            // was created.
            if (items == null) {
                dataOutputStream.writeInt(0);
            }
            else {
                dataOutputStream.writeInt(items.length);
                for (int i = 0; i < items.length; ++i) {
                    if (items[i] != null) {
                        // Only item ids are kept, and empty slots are written as -1.
                        dataOutputStream.writeInt(items[i].id);
                    }
                    else {
                        dataOutputStream.writeInt(-1);
                    }
                }
            }
            final ItemData[] extras = GameState.getHull().extras;
            if (extras == null) {
                dataOutputStream.writeInt(0);
            }
            else {
                dataOutputStream.writeInt(extras.length);
                for (int i = 0; i < extras.length; ++i) {
                    // Unlike items, the extras, equipment, ships and missions are written without
                    // a null check, so each of their entries must be non-null.
                    dataOutputStream.writeInt(extras[i].id);
                    dataOutputStream.writeInt(extras[i].quantity);
                    dataOutputStream.writeInt(extras[i].price);
                }
            }
            final Planet planet = GameState.getPlanet();
            dataOutputStream.writeInt(planet.quadrant);
            dataOutputStream.writeInt(planet.system);
            dataOutputStream.writeInt(planet.planetIndex);
            final ItemData[] equipment = planet.equipment;
            if (equipment == null) {
                dataOutputStream.writeInt(0);
            }
            else {
                dataOutputStream.writeInt(equipment.length);
                for (int i = 0; i < equipment.length; ++i) {
                    dataOutputStream.writeInt(equipment[i].id);
                    dataOutputStream.writeInt(equipment[i].quantity);
                }
            }
            final Hull[] ships = planet.ships;
            if (ships == null) {
                dataOutputStream.writeInt(0);
            }
            else {
                dataOutputStream.writeInt(ships.length);
                for (int i = 0; i < ships.length; ++i) {
                    dataOutputStream.writeInt(ships[i].type);
                }
            }
            final Contract[] missions = planet.missions;
            if (missions == null) {
                dataOutputStream.writeInt(0);
            }
            else {
                dataOutputStream.writeInt(missions.length);
                for (int i = 0; i < missions.length; ++i) {
                    dataOutputStream.writeInt(missions[i].kind);
                    dataOutputStream.writeInt(missions[i].stage);
                    dataOutputStream.writeUTF(missions[i].title);
                    dataOutputStream.writeInt(missions[i].faction);
                    dataOutputStream.writeInt(missions[i].speaker);
                    dataOutputStream.writeInt(missions[i].infoTextId);
                    dataOutputStream.writeInt(missions[i].reward);
                    dataOutputStream.writeInt(missions[i].locationIndex);
                    dataOutputStream.writeInt(missions[i].cost);
                }
            }
            // The hint flags close the record, and loadSlot reads them last in the same order.
            dataOutputStream.writeBoolean(Game.introSeen);
            dataOutputStream.writeBoolean(Game.mapHintShown);
            dataOutputStream.writeBoolean(Game.firstHintShown);
            dataOutputStream.writeBoolean(Game.hint0Shown);
            dataOutputStream.writeBoolean(Game.hint1Shown);
            dataOutputStream.writeBoolean(Game.hint2Shown);
            dataOutputStream.close();
            byteArrayOutputStream.close();
            RecordStorage.recordStore.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
            RecordStorage.recordStore.closeRecordStore();
            RecordStorage.recordStore = null;
        }
        catch (IOException ex) {}
        catch (RecordStoreException ex) {
            // Record store errors are printed, while IO errors are ignored.
            ex.printStackTrace();
        }
    }
}
