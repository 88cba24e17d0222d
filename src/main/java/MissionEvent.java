/**
 * One scripted radio line: its text and portrait ids and the trigger that starts it. Triggers: 0
 * route point #param reached, 1 one listed enemy destroyed, 2 the route flown to its end, 3 every
 * enemy destroyed, 4 the bound objective met, 5 play time past param ms, 6 line #param shown, 7
 * the mission objective met, 8 one listed enemy woken, 9 every listed enemy destroyed, 10 one
 * listed secondary unit woken, 12 the listed enemy below half health. A single int param is kept
 * as a list of one.
 */
public final class MissionEvent {
    /** text id */
    public int textId;
    /** portrait id */
    public int portraitId;
    /**
     * Must be set before evaluate: every trigger that fires writes dispatcher.current, and trigger
     * 6 reads a line from it.
     */
    public Dialogue dispatcher;
    public boolean triggered, completed;
    private int trigger;
    private int[] params;
    private Objective objective;

    public MissionEvent(int textId, int portraitId, int trigger, int param) {
        this(textId, portraitId, trigger, new int[]{param});
    }

    public MissionEvent(int textId, int portraitId, int trigger, int[] params) {
        this.textId = textId;
        this.portraitId = portraitId;
        this.trigger = trigger;
        this.params = params;
    }

    public MissionEvent(int textId, int portraitId, Objective objective) {
        // params stays null, which only trigger 4 tolerates, since it reads the objective instead.
        this(textId, portraitId, 4, null);
        this.objective = objective;
    }

    /**
     * True from the call in which the trigger first holds until the line has been shown; that
     * call makes this line the dispatcher's current one.
     */
    public final boolean evaluate(long playTime, PlayerShip player, boolean objectiveMet) {
        if (completed) {
            return false;
        }
        if (!triggered) {
            Mission m = player.mission;
            // Trigger 11 or any unlisted value leaves triggered false, so the line never fires.
            switch (trigger) {
                case 0:
                    // getPoint returns null for params[0] at or past the route size, and reading
                    // visible then throws.
                    triggered = player.route.getPoint(params[0]).visible;
                    break;
                case 1:
                    // params hold indexes into m.enemies (m.allies for trigger 10), and each must
                    // be in range.
                    triggered = count(m.enemies, false) > 0;
                    break;
                case 2:
                    // The route may be set only later in the stage.
                    triggered = player.route != null && player.route.current() == null;
                    break;
                case 3:
                    triggered = m.remainingEnemies <= 0;
                    break;
                case 4:
                    // playTime is narrowed to int, which wraps after 2147483647 ms, about 24.8
                    // days.
                    triggered = objective.isSatisfied((int) playTime);
                    break;
                case 5:
                    triggered = playTime > params[0];
                    break;
                case 6:
                    triggered = dispatcher.getLine(params[0]).completed;
                    break;
                case 7:
                    triggered = objectiveMet;
                    break;
                case 8:
                    triggered = count(m.enemies, true) > 0;
                    break;
                case 9:
                    // Fires only when every listed index is dead; a repeated index counts twice.
                    triggered = count(m.enemies, false) == params.length;
                    break;
                case 10:
                    triggered = count(m.allies, true) > 0;
                    break;
                case 12:
                    triggered = m.enemies[params[0]].unit.hpPercent < 50;
                    break;
            }
            if (!triggered) {
                return false;
            }
            // triggered now stays true until reset, so later calls return true without testing
            // again until markSent.
            dispatcher.current = this;
        }
        return true;
    }

    /** Counts the listed params that are awake (active) or else destroyed. */
    private int count(SpaceObject[] group, boolean active) {
        int n = 0;
        for (int i = 0; i < params.length; i++) {
            if (active ? group[params[i]].unit.active : group[params[i]].unit.isDead()) {
                n++;
            }
        }
        return n;
    }

    /**
     * After this, evaluate returns false until reset re-arms the line.
     */
    public final void markSent() {
        completed = true;
    }

    public final void reset() {
        triggered = false;
        completed = false;
    }
}
