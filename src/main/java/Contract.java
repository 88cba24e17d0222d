/**
 * A contract (mission offer) as Economy rolls it, or a story stage of the campaign (kind 12).
 * RecordStorage saves the fields in constructor order with stage as the second value.
 */
public final class Contract {
    /** The contract a plain travel leaves behind: no reward. */
    public static final Contract DEFAULT = new Contract(0, "", 0, 0, 0, 0, 0, 0);
    /** Story stage 0, where a new game starts. */
    public static final Contract first = new Contract(12, "", 0, 0, 0, 0, 0, 0);

    /** 0..11 contract types (Localizer.missionTypeIds), 12 = story stage */
    public int kind;
    /** story stage 0..12 (kind 12 only) */
    public int stage;
    /** client name */
    public String title;
    /** client's race (Localizer.raceIds) */
    public int faction;
    /** client's portrait (char<n>.png); 31 = unknown */
    public int speaker;
    /** description string id */
    public int infoTextId;
    /** credits paid, or the count for kind 6 */
    public int reward;
    /** station index at the offering system; for story stages the LevelTable row */
    public int locationIndex;
    /** level scaled by the quadrant multiplier, up to Economy.maxCost */
    public int cost;
    /** a one-off mission from the title menu's list: the run ends when it is flown */
    public boolean isFinal;

    /**
     * stage is not a constructor parameter. Story callers set it afterwards, and it stays 0
     * otherwise. isFinal starts false.
     */
    public Contract(int kind, String title, int faction, int speaker, int infoTextId, int reward, int locationIndex, int cost) {
        this.kind = kind;
        this.title = title;
        this.faction = faction;
        this.speaker = speaker;
        this.infoTextId = infoTextId;
        this.reward = reward;
        this.locationIndex = locationIndex;
        this.cost = cost;
    }

    /** Difficulty 0..10: cost relative to Economy.maxCost. */
    public final int getDifficulty() {
        // Integer division rounds down, so cost 45 with maxCost 100 gives 4, and cost equal to
        // maxCost gives 10. maxCost must not be zero.
        return this.cost * 10 / Economy.maxCost;
    }
}
