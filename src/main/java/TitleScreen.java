/**
 * Loads the backdrop cutscene first and only creates the menu once that backdrop reports ready.
 */
public final class TitleScreen extends Behavior {
   private long now;
   private long lastTime;
   private long delta;
   private long elapsed;
   private boolean running;
   private CutsceneController backdrop;
   private GameMenu menu;

   public final void stop() {
      this.running = false;
      if (this.backdrop != null) {
         this.backdrop.stop();
      }

      this.backdrop = null;
      // Dropping the backdrop before collecting lets its resources be reclaimed.
      System.gc();
   }

   public final void loadStep() {
      if (this.backdrop == null) {
         this.backdrop = new CutsceneController(4);
      }

      // Until the backdrop is ready, loadStep only kicks it off and running stays false, so updates and
      // keys are ignored.
      if (!this.backdrop.ready) {
         this.backdrop.loadStep();
      } else {
         // The title image is loaded only after the backdrop is ready, as the last part of
         // loading.
         ImageUtil.loadScaledToScreen("/data/interface/title.png", Game.screenWidth, Game.screenHeight);
         // Every title visit turns the campaign on and zeroes the elapsed ticks, so play time
         // counts from here.
         GameState.activateCampaign();
         GameState.setElapsedTicks(0L);
         this.menu = new GameMenu();
         this.menu.setCursor(0);
         System.gc();
         // now and lastTime are set together so the first update's delta is close to zero.
         this.now = System.currentTimeMillis();
         this.lastTime = System.currentTimeMillis();
         this.running = true;
      }
   }

   /**
    * Returns true while running.
    */
   public final boolean isRunning() {
      return this.running;
   }

   /**
    * The keys argument is unused; each call advances the frame timing and the backdrop before the
    * menu.
    */
   public final void update(int keys) {
      // menu is created only when running becomes true, so this guard also keeps calls off a null
      // menu.
      if (!this.running) {
      } else {
         this.now = System.currentTimeMillis();
         this.delta = this.now - this.lastTime;
         this.lastTime = this.now;
         this.elapsed += this.delta;
         this.backdrop.clearPanelBackdrop();
         this.paintMenu();
      }
   }

   /**
    * Both 16384 and 262144 act as back, and both 256 and 8192 act as select.
    */
   public final void keyPressed(int key) {
      // Keys are ignored until loading has finished and the menu exists.
      if (!this.running) {
      } else {
         if (key == 4) {
            this.menu.moveLeft();
         }

         if (key == 32) {
            this.menu.toggleOption();
         }

         if (key == 2) {
            this.menu.moveUp();
         }

         if (key == 64) {
            this.menu.moveDown();
         }

         if (key == 256) {
            this.menu.onSelect();
         }

         if (key == 262144) {
            this.menu.onBack();
         }

         if (key == 16384) {
            this.menu.onBack();
         }

         if (key == 8192) {
            this.menu.onSelect();
         }

      }
   }

   private void paintMenu() {
      this.menu.paint();
   }
}
