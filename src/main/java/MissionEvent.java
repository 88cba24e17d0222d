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
    public int senderId;
    /** portrait id */
    public int receiverId;
    public Dialogue dispatcher;
    public boolean triggered, completed;
    private int trigger;
    private int[] units;
    private Objective objective;

    public MissionEvent(int senderId, int receiverId, int trigger, int param) {
        this(senderId, receiverId, trigger, new int[]{param});
    }

    public MissionEvent(int senderId, int receiverId, int trigger, int[] units) {
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.trigger = trigger;
        this.units = units;
    }

    public MissionEvent(int senderId, int receiverId, Objective objective) {
        this(senderId, receiverId, 4, null);
        this.objective = objective;
    }

    /**
     * True from the call in which the trigger first holds until the line has been shown; that
     * call makes this line the dispatcher's current one.
     */
    public final boolean evaluate(long playTime, Input s, boolean objectiveMet) {
        if (completed) {
            return false;
        }
        if (!triggered) {
            Mission m = s.hazards;
            switch (trigger) {
                case 0:
                    triggered = s.overlay.getPoint(units[0]).visible;
                    break;
                case 1:
                    triggered = count(m.enemies, false) > 0;
                    break;
                case 2:
                    // The route may be set only later in the stage.
                    triggered = s.overlay != null && s.overlay.current() == null;
                    break;
                case 3:
                    triggered = m.remainingEnemies <= 0;
                    break;
                case 4:
                    triggered = objective.isSatisfied((int) playTime);
                    break;
                case 5:
                    triggered = playTime > units[0];
                    break;
                case 6:
                    triggered = dispatcher.getLine(units[0]).completed;
                    break;
                case 7:
                    triggered = objectiveMet;
                    break;
                case 8:
                    triggered = count(m.enemies, true) > 0;
                    break;
                case 9:
                    triggered = count(m.enemies, false) == units.length;
                    break;
                case 10:
                    triggered = count(m.secondaryEnemies, true) > 0;
                    break;
                case 12:
                    triggered = m.enemies[units[0]].sprite.hpPercent < 50;
                    break;
            }
            if (!triggered) {
                return false;
            }
            dispatcher.current = this;
        }
        return true;
    }

    /** Counts the listed units that are awake (active) or else destroyed. */
    private int count(SpaceObject[] group, boolean active) {
        int n = 0;
        for (int i = 0; i < units.length; i++) {
            if (active ? group[units[i]].sprite.active : group[units[i]].sprite.isDead()) {
                n++;
            }
        }
        return n;
    }

    public final void markSent() {
        completed = true;
    }

    public final void reset() {
        triggered = false;
        completed = false;
    }
}
