/**
 * Static state of the running game: credits, standing, counters, the player's hull and station,
 * the accepted contract and the campaign step. SaveData.reset restores it; RecordStorage saves it.
 */
public final class GameState {
    /** Story stages 0..12; campaignStep reaching this ends the campaign. */
    private static final int CAMPAIGN_STAGES = 13;
    /** Kill counts from which each of the 9 ranks (Localizer.rankIds) is held. */
    private static final int[] rankKills = {0, 10, 20, 40, 80, 160, 320, 640, 1280};

    /** credits */
    private static int score;
    /** part of a reward already counted up on screen but not yet committed by updateScore */
    private static int earnedScore;
    /** credits at which the next level is reached */
    private static int nextLevelScore = 10000;
    private static int level = 1;
    private static int reputation;
    private static long elapsedTicks;
    private static int kills;
    /** missions flown */
    private static int missionCount;
    /** stations explored */
    private static int stationsVisited;
    /** campaign step, the story stage to fly next */
    private static int campaignStep;
    /** campaign mode */
    private static boolean campaignActive;
    /** the player's hull */
    private static Hull hull;
    /** the station the player is at */
    private static Planet planet;
    /** the accepted contract */
    private static Contract contract;

    private GameState() {
    }

    public static final int getScore() {
        return score;
    }

    public static final void setScore(int value) {
        score = value;
    }

    public static final void addScore(int amount) {
        score += amount;
    }

    /**
     * Commits a new credit total: the counted-up part is dropped, and each threshold reached
     * raises the level and doubles the next threshold.
     */
    public static final void updateScore(int value) {
        score = value;
        earnedScore = 0;
        // Several thresholds can be crossed at once: from level 1 with 10000 next, a total of
        // 45000 gives level 4 and a next threshold of 80000. The loop ends only while
        // nextLevelScore is positive.
        while (wouldLevelUp(score)) {
            ++level;
            nextLevelScore *= 2;
        }
    }

    /** True when committing this credit total would raise the level. */
    public static final boolean wouldLevelUp(int value) {
        return value >= nextLevelScore;
    }

    public static final String getScoreText() {
        // The text includes the counted-up part, which score alone does not yet hold.
        return "" + (score + earnedScore);
    }

    public static final int getEarnedScore() {
        return earnedScore;
    }

    public static final void setEarnedScore(int value) {
        earnedScore = value;
    }

    public static final void addEarnedScore(int amount) {
        earnedScore += amount;
    }

    public static final int getNextLevelScore() {
        return nextLevelScore;
    }

    public static final void setNextLevelScore(int value) {
        nextLevelScore = value;
    }

    public static final int getReputation() {
        return reputation;
    }

    public static final void setReputation(int value) {
        reputation = value;
    }

    /** Reputation runs from -10 (race 0) to 10 (race 1), the span of the RatingPanel slider. */
    public static final void adjustReputation(int amount) {
        // The sum is clamped after adding, so 8 plus 5 gives 10 and -9 minus 4 gives -10.
        reputation = Math.max(-10, Math.min(10, reputation + amount));
    }

    public static final long getElapsedTicks() {
        return elapsedTicks;
    }

    public static final void setElapsedTicks(long value) {
        elapsedTicks = value;
    }

    public static final void addElapsedTicks(long amount) {
        elapsedTicks += amount;
    }

    public static final int getKills() {
        return kills;
    }

    public static final void setKills(int value) {
        kills = value;
    }

    public static final void addKills(int amount) {
        kills += amount;
    }

    public static final int getMissionCount() {
        return missionCount;
    }

    public static final void setMissionCount(int value) {
        missionCount = value;
    }

    /**
     * Counts a flown mission. A finished story stage advances the campaign; until the last stage
     * the contract is replaced by a plain record with the same reward, so the hub pays it without
     * ending campaign mode (StationScreen leaves campaign mode on a story record).
     */
    public static final void completeMission() {
        ++missionCount;
        // The increment sits behind the kind test, so only a story contract (kind 12) advances
        // campaignStep. On the last stage the step reaches 13 and the contract keeps kind 12. A
        // null contract throws here.
        if (contract.kind == 12 && ++campaignStep < CAMPAIGN_STAGES) {
            contract = new Contract(0, contract.title, contract.faction, contract.speaker, contract.infoTextId, contract.reward, contract.locationIndex, contract.cost);
        }
    }

    public static final int getLevel() {
        return level;
    }

    public static final void setLevel(int value) {
        level = value;
    }

    /** Rank 0..8 from the kill count. */
    public static final int getRank() {
        int rank = 0;
        // The walk stops at the last table entry, so any count from 1280 up gives rank 8. 45 kills
        // give rank 3, since 40 <= 45 < 80.
        while (rank < rankKills.length - 1 && kills >= rankKills[rank + 1]) {
            ++rank;
        }
        return rank;
    }

    public static final int getStationsVisited() {
        return stationsVisited;
    }

    public static final void setStationsVisited(int value) {
        stationsVisited = value;
    }

    public static final void incrementStationsVisited() {
        ++stationsVisited;
    }

    /** Share of all 500 stations visited, in percent. */
    public static final float getProgressPercent() {
        boolean[][][] visited = MapData.getVisited();
        int count = 0;
        int total = 0;
        for (int q = 0; q < visited.length; ++q) {
            for (int s = 0; s < visited[q].length; ++s) {
                for (int p = 0; p < visited[q][s].length; ++p) {
                    ++total;
                    if (visited[q][s][p]) {
                        ++count;
                    }
                }
            }
        }
        // The cast comes before the division; integer division would give 0 for anything short of
        // a full count. 125 of 500 gives 25.0. An empty table gives NaN, which isComplete reads as
        // incomplete.
        return (float) count / total * 100.0F;
    }

    /** Every station explored; travel is free from then on. */
    public static final boolean isComplete() {
        return getProgressPercent() >= 100.0F;
    }

    public static final int getCampaignStep() {
        return campaignStep;
    }

    public static final void setCampaignStep(int value) {
        campaignStep = value;
    }

    public static final boolean isCampaignActive() {
        return campaignActive;
    }

    public static final void setCampaignActive(boolean value) {
        campaignActive = value;
    }

    public static final void activateCampaign() {
        campaignActive = true;
    }

    public static final void deactivateCampaign() {
        campaignActive = false;
    }

    public static final Hull getHull() {
        return hull;
    }

    public static final void setHull(Hull value) {
        hull = value;
    }

    public static final Planet getPlanet() {
        return planet;
    }

    public static final void setPlanet(Planet value) {
        planet = value;
    }

    public static final Contract getContract() {
        return contract;
    }

    public static final void setContract(Contract value) {
        contract = value;
    }

    /** Marks the current station explored (visited table and stationsVisited count) on arrival. */
    public static final void explorePlanet() {
        planet.explore();
    }

    /**
     * Starts a new run as GameView's start-up does: counters cleared, 5000 credits, a random hull
     * at a random station with fresh stock, campaign mode at stage 0. The hull gets the first item
     * of the table, priced as a station sells it, since the run's first flight (story stage 0 or a
     * quick mission) starts before any station could fit a gun.
     */
    public static final void resetGame() {
        // Visits are cleared before the start station is picked and explored, so it becomes the
        // first visit of the new run.
        MapData.resetVisits();
        earnedScore = 0;
        nextLevelScore = 10000;
        level = 1;
        reputation = 0;
        elapsedTicks = 0L;
        kills = 0;
        missionCount = 0;
        stationsVisited = 0;
        campaignActive = true;
        // The three bounds pick one of 4 x 25 x 5 = 500 stations.
        setPlanet(MapData.getPlanet(Game.random.nextInt(4), Game.random.nextInt(25), Game.random.nextInt(5)));
        // This runs after level and nextLevelScore are reset, so 5000 stays below the 10000
        // threshold and the run starts at level 1. It also clears earnedScore again.
        updateScore(5000);
        // setHull must come before addItem, which writes into this hull's slots.
        setHull(Catalog.getHulls()[Game.random.nextInt(Catalog.getHulls().length)].copy());
        // The item goes into the slot numbered by its type, as addItem places it.
        hull.addItem(Catalog.getItems()[0].copyWith(1, Catalog.getItems()[0].cost));
        setCampaignStep(0);
        setContract(Contract.first);
        // This needs the planet set above. It counts this station after stationsVisited was set
        // back to 0.
        explorePlanet();
        // Stock is rolled for the start station only; no other station is restocked here.
        planet.ships = Economy.rollShips(planet);
        planet.equipment = Economy.rollEquipment(planet);
        // The chained assignments clear all the hint flags together.
        Game.introSeen = Game.mapHintShown = Game.firstHintShown = false;
        Game.hint0Shown = Game.hint1Shown = Game.hint2Shown = false;
    }
}
