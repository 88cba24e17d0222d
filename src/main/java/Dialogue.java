/*
 * Plays a mission's dialogue one line at a time: setLines stores the MissionEvent lines and points
 * each one's dispatcher back here, and update is called every frame. While no line is current,
 * update scans for the first line whose evaluate returns true, then loads and scales its portrait
 * and wraps its localized text. Once a line is current, it is drawn only after a two-second delay
 * and for a time that grows with its text. After that it is marked sent and current is cleared so
 * the scan resumes.
 */
import javax.microedition.lcdui.Image;

public final class Dialogue {
    private MissionEvent[] lines;
    public MissionEvent current;
    private String[] wrappedText;
    private Image portrait;
    private Backdrop background = Backdrop.create(1447584145, 0, 0, 0, 0, Game.screenWidth, Game.screenHeight);
    private long startTime;
    private int duration;
    public boolean finished = false;

    public final void clear() {
        lines = null;
        current = null;
    }

    public final void setLines(MissionEvent[] lines) {
        this.lines = lines;
        for (int i = 0; i < lines.length; i++) {
            lines[i].dispatcher = this;
        }
    }

    public final MissionEvent getLine(int index) {
        return lines[index];
    }

    public final void showMatchingLine(long now, PlayerShip player, boolean objectiveMet) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].evaluate(now, player, objectiveMet)) {
                try {
                    portrait = Catalog.getCharImage(lines[i].portraitId);
                    // Short screens get the portrait scaled against the screen width and a height
                    // of 160. Screens that are tall enough but narrower than 176 get it scaled
                    // against the full screen size.
                    if (Game.screenHeight < 160) {
                        portrait = ImageUtil.scaleToScreen(portrait, Game.screenWidth, 160);
                    } else if (Game.screenWidth < 176) {
                        portrait = ImageUtil.scaleToScreen(portrait, Game.screenWidth, Game.screenHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wrappedText = Game.textRenderer.wrapText(Game.localizer.getString(lines[i].textId), (Game.screenWidth - portrait.getWidth()) - 10);
                startTime = now;
                // Each wrapped line adds 1500 ms on top of a 1500 ms base. For example, 3 lines
                // give 6000 ms, so the box shows from startTime + 2000 until startTime + 8000.
                duration = (wrappedText.length * 1500) + 1500;
                return;
            }
        }
    }

    public final void update(long now, PlayerShip player, boolean objectiveMet) {
        // Nothing here sets current; when a line matches, its text is prepared and the line sets
        // current itself in MissionEvent.evaluate.
        if (current == null) {
            showMatchingLine(now, player, objectiveMet);
            return;
        } else if (now > startTime + 2000) {
            Hud.drawBorder(1, 1, portrait.getWidth() + 3, portrait.getHeight() + 3);
            Game.graphics.drawImage(portrait, 3, 3, 0);
            Hud.drawBorder(portrait.getWidth() + 4, 1, (Game.screenWidth - portrait.getWidth()) - 6, Game.textRenderer.getTextBlockHeight(wrappedText) + 1);
            Game.textRenderer.drawLines(Game.graphics, wrappedText, portrait.getWidth() + 8, 1, 0);
            if (now > startTime + 2000 + duration) {
                // finished is set only when the line just shown is the same object as the last
                // array element, not when every line has been sent.
                if (current == lines[lines.length - 1]) {
                    finished = true;
                }
                startTime = 0;
                current.markSent();
                current = null;
                return;
            }
            return;
        } else {
            return;
        }
    }
}
