/**
 * Builds randomized shop, reward and mission content from the shared Catalog and the planet
 * returned by GameState.getPlanet(), with every roll drawn from Game.random. Equipment is rolled
 * with filters on quadrant, race, duplicates and stock chance, or taken from fixed lists while the
 * campaign is active. Ships are rolled the same way, and cargo rewards are trimmed to the hull's
 * free capacity. Contracts get a pay derived from quadrant, level and kind. Returned entries are
 * produced by copyWith or copy. rollReward records in cargoFull whether the hull had exactly zero
 * free space, and isCargoFull reads it back.
 */
public final class Economy {
    /**
     * Fixed item-index lists used in place of random rolls while the campaign is active. Row chosen
     * is the campaign step minus one, floored at 0, so the campaign step must stay within 1 to 13.
     */
    private static final int[][] campaignStock = {{0, 4}, {0, 9, 6}, {3, 9, 22, 1}, {22, 6}, {22, 4}, {12, 7, 1}, {1, 22, 23}, {22, 3, 6}, {10, 6, 22}, {0, 23, 7}, {23, 6}, {1, 4, 22, 6}, {23, 6}};
    /**
     * Indexed by planet quadrant, so quadrants must stay within 0 to 3; rollContracts multiplies
     * the contract level by the entry.
     */
    public static final int[] levelMultipliers = {1, 3, 7, 15};
    /**
     * Pay range per quadrant; rollContracts interpolates between the matching minRewards and
     * maxRewards entries by contract level.
     */
    private static final int[] minRewards = {1000, 3000, 5000, 7000};
    private static final int[] maxRewards = {3000, 5000, 7000, 10000};
    /**
     * Evaluates to 10 × 15 = 150.
     */
    public static final int maxCost = 10 * levelMultipliers[3];
    /**
     * Reset at the start of every rollReward call, so it reflects only the most recent roll.
     */
    private static boolean cargoFull = false;

    private Economy() {
    }

    public static final boolean isCargoFull() {
        return cargoFull;
    }

    public static final ItemData[] campaignEquipment() {
        int max = Math.max(0, GameState.getCampaignStep() - 1);
        ItemData[] catalog = Catalog.getItems();
        ItemData[] stock = new ItemData[campaignStock[max].length];
        for (int i = 0; i < campaignStock[max].length; i++) {
            // Each entry is a one-unit copy of the listed item at its catalog cost.
            stock[i] = catalog[campaignStock[max][i]].copyWith(1, catalog[campaignStock[max][i]].cost);
        }
        return stock;
    }

    public static final ItemData[] rollEquipment(Planet planet) {
        if (GameState.isCampaignActive()) {
            return campaignEquipment();
        }
        // Race and quadrant are read from GameState.getPlanet() on every check.
        int race = GameState.getPlanet().race;
        ItemData[] catalog = Catalog.getItems();
        // One to four items are drawn.
        ItemData[] stock = new ItemData[1 + Game.random.nextInt(4)];
        for (int stockIndex = 0; stockIndex < stock.length; stockIndex++) {
            int found = 0;
            int itemIndex = 0;
            // Retries until an item passes every filter. If no available item can pass, for example
            // with too few distinct eligible items, this never ends.
            while (found == 0) {
                // Candidates come only from Catalog.availableIndices, so the roll picks an item
                // index, not a position in the catalog.
                itemIndex = Catalog.availableIndices[Game.random.nextInt(Catalog.availableIndices.length)];
                if (catalog[itemIndex].minQuadrant <= GameState.getPlanet().quadrant) {
                    int dup = 0;
                    for (int j = 0; j < stock.length; j++) {
                        if (catalog[itemIndex].hasSameId(stock[j])) {
                            dup = 1;
                            break;
                        }
                    }
                    // Item indices 25 and above are only offered to race 1. The stockChance value acts
                    // as a percent chance of acceptance.
                    if (dup == 0 && (race == 1 || itemIndex < 25) && Game.random.nextInt(100) <= catalog[itemIndex].stockChance) {
                        found = 1;
                    }
                }
            }
            stock[stockIndex] = catalog[itemIndex].copyWith(1, catalog[itemIndex].cost);
        }
        return stock;
    }

    public static final Hull[] rollShips(Planet planet) {
        int race = GameState.getPlanet().race;
        Hull[] hulls = Catalog.getHulls();
        if (race == 1) {
            // Race 1 always gets exactly one ship, a copy of hull id 1, with no roll or discount.
            return new Hull[]{Catalog.getHullById(1).copy()};
        }
        int count;
        // Zero to three ships; a roll of zero returns null instead of an empty array.
        if ((count = Game.random.nextInt(4)) == 0) {
            return null;
        }
        Hull[] ships = new Hull[count];
        for (int i = 0; i < ships.length; i++) {
            int found = 0;
            int index = 0;
            while (found == 0) {
                // The same random position indexes both hulls and Catalog.shipClasses, so the two
                // arrays must line up. The ship returned is then looked up by the class id stored
                // in shipClasses.
                index = Game.random.nextInt(Catalog.shipClasses.length);
                // The hull class acts as a quadrant gate and stockChance as a percent acceptance chance. Class 1
                // is limited to race 1 and class 4 to race 9.
                if (hulls[index].hullClass <= GameState.getPlanet().quadrant && (race == 1 || Catalog.shipClasses[index] != 1) && (race == 9 || Catalog.shipClasses[index] != 4) && Game.random.nextInt(100) <= hulls[index].stockChance) {
                    found = 1;
                }
            }
            ships[i] = Catalog.getHullById(Catalog.shipClasses[index]).copy();
            // Each sold ship is a discounted copy; duplicates of the same class are allowed here.
            ships[i].applyDiscount();
        }
        return ships;
    }

    public static final ItemData rollCargo() {
        ItemData[] catalog = Catalog.getItems();
        // Picks one of item indices 15 to 21 with an amount of 1 to 3.
        int index = 15 + Game.random.nextInt(7);
        return catalog[index].copyWith(1 + Game.random.nextInt(3), catalog[index].cost);
    }

    public static final ItemData[] rollReward() {
        cargoFull = false;
        int free;
        // Free capacity of zero sets cargoFull; a negative value does not and passes through to
        // the min below.
        if ((free = GameState.getHull().cargoSpace - GameState.getHull().weight) == 0) {
            cargoFull = true;
            return null;
        }
        int count;
        // The count is the roll of 0 to 3 capped by free space. For example, free 2 and roll 3
        // give 2 items. A negative free value makes the min negative, and it is lifted to 0, so
        // null is returned.
        if ((count = Math.max(Math.min(free, Game.random.nextInt(4)), 0)) == 0) {
            return null;
        }
        ItemData[] rewards = new ItemData[count];
        int total = 0;
        for (int i = 0; i < rewards.length; i++) {
            int found = 0;
            // Redraws until the item differs from those already chosen; only seven item indices
            // exist, so at most three are asked for.
            while (found == 0) {
                ItemData reward = rollCargo();
                int dup = 0;
                for (int j = 0; j < rewards.length; j++) {
                    if (rewards[j] != null && reward.hasSameId(rewards[j])) {
                        dup = 1;
                        break;
                    }
                }
                if (dup == 0) {
                    rewards[i] = reward;
                    total += rewards[i].quantity;
                    found = 1;
                }
            }
        }
        // Trim the rolled amounts until they fit into the free capacity.
        int index = 0;
        // Takes one unit at a time from entries holding more than one, going round the array.
        // Because count never exceeds free, reducing every entry to 1 leaves total = count ≤ free,
        // so the loop ends. For example, with free 3 and amounts 2 and 3, total 5 drops to 4 and
        // then to 3.
        while (total > free) {
            if (rewards[index].quantity > 1) {
                rewards[index].addQuantity(-1);
                total--;
            }
            index++;
            if (index >= rewards.length) {
                index = 0;
            }
        }
        return rewards;
    }

    public static final Contract[] createContractPerKind() {
        Contract[] contracts = new Contract[12];
        for (int i = 0; i < contracts.length; i++) {
            // One contract for each kind from 0 to 11, all with the fixed name, race 0, model 31,
            // icon 500, reward 0, the current planet and a last value of 1 to 9. Argument order
            // matches the constructor call in rollContracts.
            contracts[i] = new Contract(i, "Noid Trillyx", 0, 31, 500, 0, GameState.getPlanet().planetIndex, 1 + Game.random.nextInt(9));
            contracts[i].isFinal = true;
        }
        return contracts;
    }

    public static final Contract[] rollContracts() {
        // Between one and five contracts.
        Contract[] contracts = new Contract[1 + Game.random.nextInt(5)];
        int quadrant = GameState.getPlanet().quadrant;
        int spare = 0;
        int noidSpawned = 0;
        for (int i = 0; i < contracts.length; i++) {
            int kind = Game.random.nextInt(12);
            int raceIndex = 0;
            // Up to five race draws from 0 to 9, stopping as soon as one equals the planet's race,
            // so the local race is favoured. Otherwise the fifth draw is kept.
            for (int attempt = 0; attempt < 5 && (raceIndex = Game.random.nextInt(10)) != GameState.getPlanet().race; attempt++) {
            }
            // On a race 1 planet a drawn race 0 becomes 1, and on a race 0 planet a drawn race 1
            // becomes 0.
            if (GameState.getPlanet().race == 1 && raceIndex == 0) {
                raceIndex = 1;
            } else if (GameState.getPlanet().race == 0 && raceIndex == 1) {
                raceIndex = 0;
            }
            boolean useLocal = true;
            // Only races 0 and 4 flip a coin; every other race keeps useLocal true. useLocal picks
            // between the malePortraits and femalePortraits tables and is also passed to
            // pickRandomName.
            if (raceIndex == 0 || raceIndex == 4) {
                useLocal = Game.random.nextInt(2) == 0;
            }
            String name = Catalog.pickRandomName(raceIndex, useLocal);
            int shipModel;
            if (useLocal) {
                shipModel = Catalog.malePortraits[raceIndex][Game.random.nextInt(Catalog.malePortraits[raceIndex].length)];
            } else {
                shipModel = Catalog.femalePortraits[raceIndex][Game.random.nextInt(Catalog.femalePortraits[raceIndex].length)];
            }
            int iconId = pickIconId(kind, raceIndex);
            int noidFlag = 0;
            // At most one contract per call takes the override: each contract has a 10% chance
            // until one succeeds.
            if (noidSpawned == 0 && Game.random.nextInt(100) < 10) {
                noidFlag = 1;
                noidSpawned = 1;
                shipModel = 31;
                iconId = 500;
                name = "Noid Trillyx";
            }
            int planetIndex = GameState.getPlanet().planetIndex;
            int level;
            // The level is 1 to 9 and the last constructor value is level ×
            // levelMultipliers[quadrant]. For example, level 5 in quadrant 2 gives 5 × 7 = 35.
            int rewardAmount = (level = 1 + Game.random.nextInt(9)) * levelMultipliers[quadrant];
            // Linear pay between the quadrant's bounds. For example, quadrant 1 at level 5 gives
            // 3000 + 0.5 × 2000 = 4000; level 9 never reaches the max.
            int reward = minRewards[quadrant] + (int) (level / 10.0F * (maxRewards[quadrant] - minRewards[quadrant]));
            // Kinds 0, 3 and 5 pay 90%, kind 4 pays 70%, and kinds 1, 2 and 7 pay 120%. The kind
            // sets do not overlap, so at most one factor applies.
            if (kind == 0 || kind == 3 || kind == 5) {
                reward = (int) (reward * 0.9F);
            }
            if (kind == 4) {
                reward = (int) (reward * 0.7F);
            } else if (kind == 2 || kind == 1 || kind == 7) {
                reward = (int) (reward * 1.2F);
            }
            // noidFlag is set only together with noidSpawned, so this raises the overridden
            // contract's pay by 40%.
            if (noidFlag != 0 && noidSpawned != 0) {
                reward = (int) (reward * 1.4F);
            }
            int remainder = reward % 50;
            // The result is always a multiple of 50. A remainder of 25 rounds up, and any other
            // nonzero remainder rounds down. For example, 4025 has remainder 25 and becomes 4050.
            // 4030 has remainder 30, and 4060 is not a multiple of 50, so it becomes 4000.
            int roundedReward = (reward + remainder) % 50 == 0 ? reward + remainder : reward - remainder;
            if (kind == 6) {
                // Kind 6 drops the computed pay for a flat 70 to 119.
                roundedReward = 70 + Game.random.nextInt(50);
            }
            contracts[i] = new Contract(kind, name, raceIndex, shipModel, iconId, roundedReward, planetIndex, rewardAmount);
        }
        return contracts;
    }

    /**
     * Returns an icon id from a fixed set chosen by contract kind, split further by race for the
     * shared group. Kind 2, the only kind from 0 to 11 without its own case, falls to the default
     * and gets 442.
     */
    private static int pickIconId(int kind, int raceIndex) {
        switch (kind) {
            case 0:
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
                if (raceIndex == 1) {
                    if (Game.random.nextInt(2) == 0) {
                        return 445;
                    }
                    return 446;
                }
                if (raceIndex == 9) {
                    if (Game.random.nextInt(2) == 0) {
                        return 432;
                    }
                    return 440;
                }
                switch (Game.random.nextInt(3)) {
                    case 0:
                        return 442;
                    case 1:
                        return 443;
                    case 2:
                        return 444;
                }
                break;
            case 7:
                switch (Game.random.nextInt(5)) {
                    case 0:
                        return 429;
                    case 1:
                        return 430;
                    case 2:
                        return 431;
                    case 3:
                        return 432;
                    case 4:
                        return 433;
                }
                break;
            case 9:
            case 10:
                switch (Game.random.nextInt(8)) {
                    case 0:
                        return 434;
                    case 1:
                        return 435;
                    case 2:
                        return 436;
                    case 3:
                        return 437;
                    case 4:
                        return 438;
                    case 5:
                        return 439;
                    case 6:
                        return 440;
                    case 7:
                        return 441;
                }
                break;
            default:
                return 442;
        }
        // Reached by kind 0, whose case breaks straight out of the switch.
        if (Game.random.nextInt(2) == 0) {
            return 447;
        }
        return 448;
    }
}
