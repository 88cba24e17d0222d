/**
 * Runs a cutscene loader first and only creates the menu once that loader reports ready.
 */
public final class TitleScreen extends Behavior {
   private long now;
   private long lastTime;
   private long delta;
   private long elapsed;
   private boolean running;
   private CutsceneController loader;
   private GameMenu game;

   public final void stop() {
      this.running = false;
      if (this.loader != null) {
         this.loader.stop();
      }

      this.loader = null;
      // Dropping the loader before collecting lets its resources be reclaimed.
      System.gc();
   }

   public final void loadStep() {
      if (this.loader == null) {
         this.loader = new CutsceneController(4);
      }

      // Until the loader is ready, loadStep only kicks it off and running stays false, so updates and
      // keys are ignored.
      if (!this.loader.ready) {
         this.loader.loadStep();
      } else {
         ImageUtil.loadScaledToScreen("/data/interface/title.png", Game.screenWidth, Game.screenHeight);
         GameState.activate();
         GameState.setElapsedTicks(0L);
         this.game = new GameMenu();
         this.game.setCursor(0);
         System.gc();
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
    * The keys argument is unused; each call advances the frame timing and the loader before the
    * game.
    */
   public final void update(int keys) {
      if (!this.running) {
      } else {
         this.now = System.currentTimeMillis();
         this.delta = this.now - this.lastTime;
         this.lastTime = this.now;
         this.elapsed += this.delta;
         this.loader.clearListener();
         this.updateGame();
      }
   }

   /**
    * Both 16384 and 262144 act as back, and both 256 and 8192 act as select.
    */
   public final void keyPressed(int key) {
      if (!this.running) {
      } else {
         if (key == 4) {
            this.game.onFireKey();
         }

         if (key == 32) {
            this.game.toggleOption();
         }

         if (key == 2) {
            this.game.moveUp();
         }

         if (key == 64) {
            this.game.moveDown();
         }

         if (key == 256) {
            this.game.onSelect();
         }

         if (key == 262144) {
            this.game.onBack();
         }

         if (key == 16384) {
            this.game.onBack();
         }

         if (key == 8192) {
            this.game.onSelect();
         }

      }
   }

   private void updateGame() {
      this.game.paint();
   }
}
