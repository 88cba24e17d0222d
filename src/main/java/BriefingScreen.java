import javax.microedition.lcdui.Graphics;

/**
 * Screen 6: the story briefing of the campaign. It pages through the MissionDialogue of the
 * current campaign step (GameState.getCampaignStep()) and then starts that story mission, a
 * contract of kind 12 whose stage is the step, in the flight screen (screens[4]).
 */
public class BriefingScreen extends Behavior {
   private MissionDialogue dialogue;
   private String[] lines;
   private boolean running;

   public void loadStep() {
      this.dialogue = new MissionDialogue(GameState.getCampaignStep());
      // The wrap width is the screen less 20, matching the 10-pixel text inset inside a box with
      // 5-pixel margins.
      this.lines = Game.textRenderer.wrapText(this.dialogue.pageText, Game.screenWidth - 20);
      this.running = true;
   }

   public void stop() {
      // dialogue is null before loadStep and after an earlier stop.
      if (this.dialogue != null) {
         this.dialogue.releaseImages();
      }

      this.dialogue = null;
      this.lines = null;
      this.running = false;
   }

   /**
    * Returns true while running, as ScreenManager expects.
    */
   public boolean isRunning() {
      return this.running;
   }

   /**
    * Draws both portraits at the top (the speaker's at full size, the other halved) and the page
    * text in a box below them.
    */
   public void update(int keys) {
      // After stop the fields are null, so nothing is drawn until loadStep runs again.
      if (!this.running) {
         return;
      }

      Game.graphics.setColor(0);
      Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      // top follows the lower edge of the taller portrait; with no portraits the text box starts
      // at 10.
      int top = 5;
      if (this.dialogue.leftImage != null) {
         Game.graphics.drawImage(this.dialogue.leftImage, 5, 5, Graphics.TOP | Graphics.LEFT);
         Hud.drawBorder(4, 4, this.dialogue.leftImage.getWidth() + 1, this.dialogue.leftImage.getHeight() + 1);
         top = Math.max(top, 5 + this.dialogue.leftImage.getHeight());
      }

      if (this.dialogue.rightImage != null) {
         Game.graphics.drawImage(this.dialogue.rightImage, Game.screenWidth - 5, 5, Graphics.TOP | Graphics.RIGHT);
         Hud.drawBorder(Game.screenWidth - 6 - this.dialogue.rightImage.getWidth(), 4, this.dialogue.rightImage.getWidth() + 1, this.dialogue.rightImage.getHeight() + 1);
         top = Math.max(top, 5 + this.dialogue.rightImage.getHeight());
      }

      top += 5;
      // The box height leaves room for the bottom bar and a 5-pixel gap above it.
      Hud.drawFramedBox(5, top, Game.screenWidth - 10, Game.screenHeight - Hud.getBarHeight() - top - 5);
      Game.textRenderer.drawLines(Game.graphics, this.lines, 10, top + 5, 0);

      Hud.drawBottomBar();
   }

   /**
    * Left goes one page back and right one page on. Fire or the right soft key turns the page, and
    * on the last page starts the story mission.
    */
   public final void keyPressed(int key) {
      if (!this.running) {
         return;
      }

      if (key == 4) {
         this.dialogue.previousPage();
      } else if (key == 32) {
         this.dialogue.nextPage();
      } else if (key == 256 || key == 8192) {
         if (this.dialogue.isLastPage()) {
            this.startMission();
            // Returns so the page is not rewrapped once the flight screen has been set.
            return;
         }

         this.dialogue.nextPage();
      } else {
         // Other keys change no page, so the text is not rewrapped.
         return;
      }

      // lines holds only the current page, so every page change must rewrap it.
      this.lines = Game.textRenderer.wrapText(this.dialogue.pageText, Game.screenWidth - 20);
   }

   /**
    * Sets the story contract for the current step as the accepted contract, as the mission board
    * does, and goes to the flight screen.
    */
   private void startMission() {
      int step = GameState.getCampaignStep();
      // The story contract has no reward, client or cost. The step goes in as locationIndex and is
      // also set as stage, which the constructor does not take.
      Contract story = new Contract(12, "", 0, 0, 0, 0, step, 0);
      story.stage = step;
      GameState.setContract(story);
      Game.screenManager.setScreen(Game.screens[4]);
   }
}
