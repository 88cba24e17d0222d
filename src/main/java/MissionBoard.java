/**
 * Mission list screen. state 0 browses missions, state 1 shows the chosen mission's details, and
 * state 2 shows the list with a message box.
 */
public final class MissionBoard {
    /**
     * The list starts at y 23 under the title box. With a 320 px screen and a 20 px bar it is 262
     * px tall and ends 15 px above the bar.
     */
    private ItemListMenu missionList = new ItemListMenu(5, 23, Game.screenWidth - 10, Game.screenHeight - 20 - Hud.getBarHeight() - 18, null);
    private MissionDetails details;
    private MessageBox messageBox;
    private int state;

    public MissionBoard() {
        // The missionList lists missions from the current planet; call reloadContracts after that list changes.
        missionList.setRows(0, GameState.getPlanet().missions);
        state = 0;
        details = new MissionDetails(5, 5, Game.screenWidth - 10, Game.screenHeight - Hud.getBarHeight());
        messageBox = new MessageBox(20, Game.screenHeight / 3, Game.screenWidth - 40);
        System.gc();
    }

    /**
     * After this, any call that reaches the list, the details or the message box throws.
     */
    public final void release() {
        missionList = null;
        details = null;
        messageBox = null;
        System.gc();
    }

    public final void reloadContracts() {
        // setRows keeps rows past the new list's end, so the old rows are dropped first.
        missionList.rows[0] = new Object[missionList.rows[0].length];
        missionList.setRows(0, GameState.getPlanet().missions);
    }

    /**
     * Acts only while browsing; states 1 and 2 ignore it.
     */
    public final void moveUp() {
        if (state == 0) {
            missionList.moveUp();
        }
    }

    public final void moveDown() {
        if (state == 0) {
            missionList.moveDown();
        }
    }

    /**
     * Unlike moveUp, this acts in every state; outside state 0 it scrolls the details box.
     */
    public final void navigateUp() {
        if (state == 0) {
            missionList.moveUp();
        } else {
            details.scrollUp();
        }
    }

    public final void navigateDown() {
        if (state == 0) {
            missionList.moveDown();
        } else {
            details.scrollDown();
        }
    }

    /**
     * In state 1 confirm changes nothing, and in state 2 it closes the message box back to
     * browsing.
     */
    public final void confirm() {
        // With no missions, confirm does nothing, so state stays 0.
        if (GameState.getPlanet().missions == null || GameState.getPlanet().missions.length <= 0) {
            return;
        }
        missionList.getSelectedItem();
        if (state == 0) {
            // missionList.getSelectedItem() is also called once above with its result unused; the value taken here
            // is the one used.
            details.setContract((Contract) missionList.getSelectedItem());
            state = 1;
        } else if (state == 2) {
            state = 0;
        }
    }

    /**
     * Returns true only from state 0. State 2 returns false and stays in state 2.
     */
    public final boolean onBack() {
        if (state == 0) {
            return true;
        }
        // In state 1 this call also returns to state 0, so it both checks and backs out of the
        // details view.
        if (state == 1) {
            state = 0;
        }
        return false;
    }

    /**
     * Only the details view can accept; in states 0 and 2 nothing changes and false is returned.
     */
    public final boolean acceptContract() {
        if (state == 1) {
            // The contract is read before removeMission, while rowIndex still selects it.
            GameState.setContract((Contract) missionList.getSelectedItem());
            // The mission is removed by the missionList's selected index after it becomes the level
            // definition, so that index must still match the array.
            GameState.getPlanet().removeMission(missionList.rowIndex);
            Game.screenManager.setScreen(Game.screens[4]);
            return true;
        }
        return false;
    }

    public final void render() {
        Hud.resetHighlight();
        Hud.drawFramedBox(5, 5, Game.screenWidth - 10, 16);
        Game.textRenderer.drawText(Game.graphics, (5 + Game.screenWidth - 10) / 2 - Game.textRenderer.measureText(Game.localizer.getString(68)) / 2, 5 + ImageUtil.scaleY(2, Game.screenHeight), Game.localizer.getString(68), 0);
        Hud.drawBottomBar();
        Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(101), 1);
        if (state == 0) {
            missionList.paint();
            // A help text is drawn only when missions is null, not when it is empty.
            if (GameState.getPlanet().missions == null) {
                Game.textRenderer.drawLines(Game.graphics, Game.textRenderer.wrapText(Game.localizer.getString(479), Game.screenWidth - 10), 10, 25, 1);
            }
        }
        // State 1 draws the details in place of the list.
        if (state == 1) {
            details.paint();
        } else if (state == 2) {
            // The list is painted before the box so the box draws over it.
            missionList.paint();
            messageBox.draw();
        }
    }
}
