/**
 * A win or fail condition of a mission, by kind: 0 every enemy destroyed, 1 enemy #value
 * destroyed, 2 the route flown to its end, 3 play time at value ms, 4 radio line #value shown, 5
 * every secondary unit lost, 6 secondary unit #value lost, 7 the first value enemies destroyed.
 * Conditions added with addCondition must hold as well.
 */
public final class Objective {
    /** text shown when this condition ends the mission */
    public String message;
    private int kind;
    private int value;
    private Mission mission;
    /**
     * Conditions form a chain that addCondition walks to its end. Adding one already in the chain
     * makes a cycle, and isSatisfied then recurses without end.
     */
    private Objective next;
    private boolean complete;

    public Objective(int kind, int value, Mission mission) {
        this.kind = kind;
        this.value = value;
        this.mission = mission;
    }

    public final void addCondition(Objective condition) {
        if (next == null) {
            next = condition;
        } else {
            next.addCondition(condition);
        }
    }

    /**
     * Tests this condition and the added ones; once they have all held, isComplete stays true.
     */
    public final boolean isSatisfied(int time) {
        boolean met = true;
        // An unlisted kind counts as met, since met starts true.
        switch (kind) {
            case 0:
                met = mission.remainingEnemies <= 0;
                break;
            case 1:
                met = mission.enemies[value].unit.isDead();
                break;
            case 2:
                met = mission.route.current() == null;
                break;
            case 3:
                met = time >= value;
                break;
            case 4:
                met = mission.events[value].completed;
                break;
            case 5:
                met = mission.remainingAllies <= 0;
                break;
            case 6:
                met = mission.allies[value].unit.isDead();
                break;
            case 7:
                // value 0 is met at once; each index below value must be a valid enemy.
                for (int i = 0; i < value; i++) {
                    if (!mission.enemies[i].unit.isDead()) {
                        met = false;
                    }
                }
                break;
        }
        if (met && next != null) {
            // The added conditions are tested only while this one holds.
            met = next.isSatisfied(time);
        }
        if (met) {
            // Never set back to false, so isComplete stays true after a single success.
            complete = true;
        }
        return met;
    }

    public final boolean isComplete() {
        return complete;
    }
}
