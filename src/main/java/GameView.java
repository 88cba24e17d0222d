/*
 * Bridges the MIDP canvas to the game: key callbacks fold raw key codes into a bitmask, commitKeys
 * snapshots it into pressedKeys, and runFrame hands that snapshot plus any newly pressed bits to
 * the ScreenManager before flushing. runFrame spends its first call only on switching to full
 * screen and builds all global state, catalogs and screens on its second call, so onPause and
 * shutdown depend on that second call having run. render draws a localized resume prompt and
 * resumes the MIDlet once bit 256 has been held and let go. onPause, onResume and shutdown toggle
 * music, the paused flag and resource release.
 */
import java.util.Random;

import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas {
   private GOFMIDlet midlet;
   /**
    * Snapshot of keyState taken by commitKeys; this is the value runFrame passes to update and
    * render tests.
    */
   private int pressedKeys;
   /**
    * Live bitmask of held keys, one bit per action, set in keyPressed and cleared in keyReleased.
    */
   private int keyState;
   /**
    * keyState as it was before the latest press or release, used to find which bits changed.
    */
   private int prevKeys;
   /**
    * Bits cleared by the latest release, or -1 once a frame or a resume has consumed them.
    */
   private int releasedKeys;
   /**
    * Bits newly set by the latest press, or -1 when there is nothing to deliver; runFrame forwards
    * it to the screen once and then resets it.
    */
   private int pendingKeys;
   private ScreenManager manager = null;
   public LoadingScreen loadingScreen;
   /**
    * True until the first runFrame call, which only sets up full-screen mode.
    */
   public boolean needsInit;
   /**
    * Set on the second runFrame call, which builds the game; later calls go straight to updating.
    */
   public boolean initialized;
   /**
    * Set by shutdown so render stops drawing the resume prompt.
    */
   public boolean closing = false;
   /**
    * When true, hideNotify leaves the MIDlet running instead of pausing it.
    */
   public boolean skipPauseOnHide;
   /**
    * Set when the resume key is seen down, so render can resume on a later frame where it is up.
    */
   private boolean resumeKeyDown = false;

   public GameView(GOFMIDlet midlet) {
      // Passing false keeps key events flowing to keyPressed, keyRepeated and keyReleased.
      super(false);
      this.needsInit = true;
      this.initialized = false;
      this.midlet = midlet;
      this.skipPauseOnHide = false;
      this.closing = false;
      Game.display = midlet.getDisplay();
      Game.random = new Random();

      // A failed property lookup is only printed, leaving versionText as it was.
      try {
         Game.versionText = "v " + midlet.getAppProperty("MIDlet-Version");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void onPause() {
      // Only the gameplay screen in slot 4 has its own pause; manager must already exist, which
      // needs runFrame's second call.
      if (this.manager.currentScreen == Game.screens[4]) {
         ((GameplayScene)Game.screens[4]).pause();
      }

      // Music is muted only when enabled, matching the unmute in onResume.
      if (Game.music != null && Game.musicEnabled) {
         Game.music.mute();
      }

      Game.paused = true;
   }

   public final void hideNotify() {
      // Called by the platform when the canvas leaves the screen.
      if (!this.skipPauseOnHide) {
         this.midlet.pause();
      }

   }

   public final void render() {
      // The prompt is drawn only while not closing; the resume check below runs either way.
      if (!this.closing) {
         Game.graphics.setColor(0);
         Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
         // Language codes 0, 2, 3, 4 and 6 have their own prompt; any other, including 1 and 5,
         // falls back to English. Text starts 5 pixels in at half the screen height, e.g. y 160 on
         // a 320-pixel screen.
         switch(Game.language) {
         case 0:
            Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight >> 1, "Drücke 5 zum Weiterspielen.", 0);
            break;
         case 2:
            Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight >> 1, "Pulsar 5 para continuar.", 0);
            break;
         case 3:
            Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight >> 1, "Appuyer 5 pour continuer.", 0);
            break;
         case 4:
            Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight >> 1, "Prema 5 per continuare", 0);
            break;
         default:
            Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight >> 1, "Press 5 to continue.", 0);
            break;
         case 6:
            Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight >> 1, "нажмите 5 для продолжения", 0);
         }
      }

      // resume once the fire key has been pressed and released again
      if (this.pressedKeys == 256) {
         // Only bit 256 alone matches, so another key held alongside it does not arm the resume.
         this.resumeKeyDown = true;
      }

      // Clearing the key fields and setting pendingKeys and releasedKeys to -1 keeps runFrame from
      // delivering the resuming press to the screens.
      if (this.resumeKeyDown && this.pressedKeys != 256) {
         this.resumeKeyDown = false;
         this.keyState = 0;
         this.prevKeys = 0;
         this.pendingKeys = -1;
         this.releasedKeys = -1;
         this.midlet.resume();
      }

      this.flushGraphics();
   }

   public final void onResume() {
      if (Game.music != null && Game.musicEnabled) {
         Game.music.unmute();
      }

      Game.paused = false;
      if (this.loadingScreen.running) {
         this.loadingScreen.start();
      }

      // Clearing both the snapshot and the live state drops keys held before the pause, so nothing
      // stays stuck after resuming.
      this.pressedKeys = 0;
      this.keyState = 0;
      this.prevKeys = 0;
   }

   public final synchronized void runFrame() {
      // The size read and full-screen switch run twice, so the second read of width and height
      // happens after full-screen mode is set; nothing else is built on this call.
      if (this.needsInit) {
         this.needsInit = false;
         Game.screenWidth = this.getWidth();
         Game.screenHeight = this.getHeight();
         this.setFullScreenMode(true);
         this.flushGraphics();
         Game.screenWidth = this.getWidth();
         Game.screenHeight = this.getHeight();
         this.setFullScreenMode(true);
         this.flushGraphics();
      } else {
         // Second call: builds all shared state once.
         if (!this.initialized) {
            this.initialized = true;
            Game.graphics = this.getGraphics();
            Game.screenWidth = this.getWidth();
            Game.screenHeight = this.getHeight();
            // Screens shorter than 110 pixels get their height doubled, e.g. 100 becomes 200,
            // overriding the line before.
            Game.screenHeight = this.getHeight() < 110 ? this.getHeight() * 2 : this.getHeight();
            this.setFullScreenMode(true);
            Game.textRenderer = new TextRenderer();
            TextRenderer.setClipBounds(Game.screenWidth, Game.screenHeight);
            Game.localizer = new Localizer();
            Game.localizer.loadLanguage(Game.language);
            this.loadingScreen = new LoadingScreen();
            this.loadingScreen.canvas = this;
            this.loadingScreen.start();
            // Order matters: the text renderer and localizer exist before the HUD bar and screens,
            // and the catalogs load before the random planet and hull are picked from
            // them.
            MapData.resetVisits();
            Game.resetFlags();
            RecordStorage.loadOptions();
            // Music starts disabled even though loadOptions has just run.
            Game.musicEnabled = false;
            Game.renderer = Renderer3D.createDefault();
            Game.renderQueue = new RenderQueue(Game.renderer);
            Game.renderQueue.addDepthClearedLayer();
            Game.renderQueue.addDepthClearedLayer();
            Game.renderQueue.addDepthClearedLayer();
            Game.music = new MusicPlayer();
            Hud.loadBar();
            Catalog.registerModels();
            Catalog.loadItems();
            GameState.setPlanet(MapData.getPlanet(Game.random.nextInt(4), Game.random.nextInt(25), Game.random.nextInt(5)));
            GameState.updateScore(5000);
            Catalog.loadHulls();
            // The starting hull is a copy, so fitting it never changes the catalog entry; the
            // index ranges over shipClasses.length, so that array must not be longer than
            // getHulls().
            GameState.setHull(Catalog.getHulls()[Game.random.nextInt(Catalog.shipClasses.length)].copy());
            GameState.setCampaignStep(0);
            GameState.setContract(Contract.first);
            Starfield.init();
            GameState.explorePlanet();
            // Stock is rolled after explorePlanet, for the planet set above.
            GameState.getPlanet().ships = Economy.rollShips(GameState.getPlanet());
            GameState.getPlanet().equipment = Economy.rollEquipment(GameState.getPlanet());
            this.manager = new ScreenManager(this.midlet, this.loadingScreen);
            Game.screenManager = this.manager;
            // Seven slots: index 5 (splash) is shown first, 4 is the gameplay scene onPause
            // checks, and 6 and 1 are the screens the HUD bar treats specially.
            Game.screens = new Behavior[7];
            Game.screens[5] = new SplashScreen();
            Game.screens[0] = new TitleScreen();
            Game.screens[1] = new StationScreen();
            Game.screens[2] = new CellMapScreen();
            Game.screens[3] = new TradeScreen();
            Game.screens[4] = new GameplayScene();
            Game.screens[6] = new BriefingScreen();
            this.manager.setScreen(Game.screens[5]);
         }

         // Every frame after setup the screen gets the held-key snapshot, then any newly pressed
         // bits once; -1 means none.
         this.manager.update(this.pressedKeys);
         if (this.pendingKeys != -1) {
            this.manager.keyPressed(this.pendingKeys);
         }

         // Resetting to -1 makes each press reach the screen's keyPressed on one frame only.
         this.pendingKeys = -1;
         this.releasedKeys = -1;
         this.flushGraphics();
      }

   }

   public final void shutdown() {
      // closing stops render from drawing the prompt; the current screen is stopped before shared
      // catalogs, map data, HUD bar, font and resources are released.
      this.closing = true;
      this.loadingScreen.stop();
      this.loadingScreen = null;
      this.manager.currentScreen.stop();
      Catalog.unloadAll();
      MapData.releaseData();
      Hud.releaseBar();
      TextRenderer.releaseFont();
      ResourceManager.unloadAll();
   }

   public final synchronized void commitKeys() {
      // commitKeys cannot run while runFrame holds the lock, so it does not change the snapshot
      // mid-frame.
      this.pressedKeys = this.keyState;
   }

   public final void keyPressed(int keyCode) {
      // Codes 48–57, 42 and 35 are the Canvas KEY_NUM0–KEY_NUM9, KEY_STAR and KEY_POUND values;
      // 50, 56, 52, 54 and 53 share bits with -1 to -5, so two codes can raise one action. A key
      // not listed changes no bits.
      this.prevKeys = this.keyState;
      if (keyCode == -7) {
         this.keyState |= 8192;
      }

      if (keyCode == -6) {
         this.keyState |= 16384;
      }

      if (keyCode == 49) {
         this.keyState |= 32768;
      }

      if (keyCode == 51) {
         this.keyState |= 65536;
      }

      if (keyCode == 48) {
         this.keyState |= 131072;
      }

      if (keyCode == -11) {
         this.keyState |= 262144;
      }

      if (keyCode == -8) {
         this.keyState |= 524288;
      }

      if (keyCode == -1 || keyCode == 50) {
         this.keyState |= 2;
      }

      if (keyCode == -2 || keyCode == 56) {
         this.keyState |= 64;
      }

      if (keyCode == -3 || keyCode == 52) {
         this.keyState |= 4;
      }

      if (keyCode == -4 || keyCode == 54) {
         this.keyState |= 32;
      }

      if (keyCode == -5 || keyCode == 53) {
         this.keyState |= 256;
      }

      if (keyCode == 55) {
         this.keyState |= 512;
      }

      if (keyCode == 57) {
         this.keyState |= 1024;
      }

      if (keyCode == 42) {
         this.keyState |= 2048;
      }

      if (keyCode == 35) {
         this.keyState |= 4096;
      }

      // Only newly set bits count: keyState 2 before and 258 after pressing 53 gives pendingKeys
      // 256.
      this.pendingKeys = this.keyState & ~this.prevKeys;
   }

   public final void keyRepeated(int keyCode) {
      // The bit is already set on a repeat, so pendingKeys comes out 0.
      this.keyPressed(keyCode);
   }

   public final void keyReleased(int keyCode) {
      // Each mask is the complement of the bit set in keyPressed, e.g. -8193 is ~8192, so only
      // that bit is cleared.
      this.prevKeys = this.keyState;
      if (keyCode == -7) {
         this.keyState &= -8193;
      }

      if (keyCode == -6) {
         this.keyState &= -16385;
      }

      if (keyCode == 49) {
         this.keyState &= -32769;
      }

      if (keyCode == 51) {
         this.keyState &= -65537;
      }

      if (keyCode == 48) {
         this.keyState &= -131073;
      }

      if (keyCode == -11) {
         this.keyState &= -262145;
      }

      if (keyCode == -8) {
         this.keyState &= -524289;
      }

      if (keyCode == -1 || keyCode == 50) {
         this.keyState &= -3;
      }

      if (keyCode == -2 || keyCode == 56) {
         this.keyState &= -65;
      }

      if (keyCode == -3 || keyCode == 52) {
         this.keyState &= -5;
      }

      if (keyCode == -4 || keyCode == 54) {
         this.keyState &= -33;
      }

      if (keyCode == -5 || keyCode == 53) {
         this.keyState &= -257;
      }

      if (keyCode == 55) {
         this.keyState &= -513;
      }

      if (keyCode == 57) {
         this.keyState &= -1025;
      }

      if (keyCode == 42) {
         this.keyState &= -2049;
      }

      if (keyCode == 35) {
         this.keyState &= -4097;
      }

      // Bits set before and now clear: 258 before releasing 53 leaves 2 and gives releasedKeys
      // 256.
      this.releasedKeys = ~this.keyState & this.prevKeys;
   }
}
