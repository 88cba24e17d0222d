/**
 * Simple dialog box with one or two buttons.
 * Confirm status is reset every time a new message is set.
 */
public final class Dialog {

    /** dialog x, y coordinates */
    private int x, y;
    private int width, height;
    /** current dialog text */
    private String[] messages;
    /** y coordinate of ok, cancel labels in dialog box */
    private int buttonY;
    /**
     * User interaction status. If two buttons are set, this specifies if the
     * user has selected the first button in the dialog box (true) or not
     * (false).
     */
    private boolean confirmed;
    /** flag specifying whether the dialog has one or two buttons */
    private boolean twoButtons;

    public Dialog(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
        // A placeholder height until setMessage computes the real one.
        height = Game.screenHeight / 2;
    }

    /**
     * Sets or replaces the current dialog message. Every time setMessage
     * is called, the status is restored to no selection (isConfirmed
     * returns false).
     */
    public final void setMessage(String msg, boolean twoButtons_) {
        // Each new message clears the selection, so the cursor starts on the second button.
        confirmed = false; // turn off selection status
        twoButtons = twoButtons_;
        // The text wraps to the width minus 10, leaving 5-pixel margins on each side.
        messages = Game.textRenderer.wrapText(msg, width - 10);
        // compute label y coordinate in canvas
        buttonY = y + messages.length * Game.textRenderer.getFontHeight() + 5;
        // compute dialog height (margin under text + label margin)
        height = buttonY + Game.textRenderer.getFontHeight() + 5 - y;
    }

    public final boolean isConfirmed() {
        // With one button, the dialog never reports confirmation.
        return twoButtons ? confirmed : false;
    }

    /**
     * Highlights the first button (when two buttons are being shown).
     */
    public final void select() {
        if (!confirmed && twoButtons) {
            confirmed = true;
        }
    }

    /**
     * Highlights the second button (when two buttons are being shown).
     */
    public final void deselect() {
        if (confirmed && twoButtons) {
            confirmed = false;
        }
    }

    /**
     * Draws the dialog on screen.
     */
    public final void paint() {
        // draw background
        Hud.drawFramedBox(x, y, width, height);

        // draw current message
        Game.textRenderer.drawLines(Game.graphics, messages, x + 5, y + 5, 0);
        // The two labels are centred at one third and two thirds of the width.
        if (twoButtons) {
            // draw labels
            Game.textRenderer.drawText(Game.graphics,
                    x + width / 3 - Game.textRenderer.measureText(Game.localizer.getString(85)) / 2,
                    buttonY,
                    Game.localizer.getString(85), 1);
            Game.textRenderer.drawText(Game.graphics,
                    x + width - width / 3 - Game.textRenderer.measureText(Game.localizer.getString(86)) / 2,
                    buttonY,
                    Game.localizer.getString(86), 1);

            if (confirmed) {
                // draw selection box to represent cursor
                Hud.drawPulseBorder(x + width / 3 - 7 - Game.textRenderer.measureText(Game.localizer.getString(85)) / 2,
                        buttonY - 1,
                        Game.textRenderer.measureText(Game.localizer.getString(85)) + 2 * 5, Game.textRenderer.getFontHeight());
            } else {
                Hud.drawPulseBorder(x + width - width / 3 - 7 - Game.textRenderer.measureText(Game.localizer.getString(86)) / 2,
                        buttonY - 1,
                        Game.textRenderer.measureText(Game.localizer.getString(86)) + 2 * 5, Game.textRenderer.getFontHeight());
            }
        } else {
            // dialog with single button; show ok
            Game.textRenderer.drawText(Game.graphics,
                    x + width / 2 - Game.textRenderer.measureText("OK") / 2, buttonY,
                    "OK", 1);
            // A single-button dialog always shows the OK button highlighted.
            Hud.drawPulseBorder(x + width / 2 - 7 - Game.textRenderer.measureText("OK") / 2,
                    buttonY - 1,
                    Game.textRenderer.measureText("OK") + 2 * 5, Game.textRenderer.getFontHeight());
        }
    }
}
