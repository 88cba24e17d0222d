/**
 * A station visit screen built in two stages. loadStep is called repeatedly: phase 0 sets the
 * title and explores the planet, and phase 1 repeats until the cutscene is ready, then builds the
 * menus and settles the finished contract's reward. The next call starts the clocks and makes
 * isRunning true. After that, update waits 3000 ms, counts the pending reward into the score and
 * draws the main menu, the mission board or a row of up to three columns. keyPressed sends keys to
 * message dismissal, announcement paging or the current view, and leaves for other screens through
 * Game.screenManager.
 */
public final class StationScreen extends Behavior {
   /**
    * Millisecond clock readings; the difference between currentTime and lastTime becomes
    * frameDelta each frame.
    */
   private long currentTime;
   private long lastTime;
   private long frameDelta;
   private long totalTime;
   /**
    * Time since the screen was built, or 3000 when there is no contract; update draws nothing
    * until it reaches 3000.
    */
   private long stateTime;
   private String titleText;
   private int rowHeight;
   private int menuX;
   private int menuY;
   private int menuWidth;
   private int[] columnWidths;
   /**
    * Index of the highlighted column. It is not reset by stop, so loadStep clamps it for the next
    * visit.
    */
   private int selectedColumn;
   /**
    * Holds 1 for the selected column and 0 elsewhere, and doubles as the style argument passed to
    * drawText.
    */
   private int[] selectionMarkers;
   private CutsceneController cutscene;
   private GameMenu mainMenu;
   private boolean inMainMenu;
   private boolean messageShowing;
   private boolean inMissionBoard;
   private boolean panelOpen;
   private MessageBox messageBox;
   private MissionBoard missionBoard;
   private PlanetInfoPanel planetPanel;
   /**
    * Part of the contract reward not yet counted into the game score.
    */
   private int pendingBonus;
   /**
    * Score shown on this screen, including the whole reward; it is written back through
    * GameState.updateScore before leaving and on back.
    */
   private int gold;
   /**
    * True when the campaign was active at load; then only the first column is drawn and
    * selectable.
    */
   private boolean singleOption;
   private boolean restartRequested = false;
   private boolean showingIntro = false;
   private boolean active;
   /**
    * 0 and 1 are loading steps; from 2 on the screen is running and loadStep no longer advances
    * it.
    */
   private int phase;
   /**
    * Three announcement slots; a slot holding the literal "" counts as empty.
    */
   private String[] messages;
   private int messageIndex = 0;
   private boolean hasMessages;
   /**
    * Snapshot of rank, score and progress that buildMessages compares against; startGold starts
    * from the score at construction.
    */
   private int startRank = 0;
   private int startGold = GameState.getScore();
   private int startProgress = 0;

   public StationScreen() {
      this.phase = 0;
   }

   /**
    * Frees every menu, panel and cutscene and resets phase to 0, so the next loadStep() rebuilds the
    * screen from scratch and isRunning() reports false until then.
    */
   public final void stop() {
      this.titleText = null;
      this.columnWidths = null;
      this.selectionMarkers = null;
      if(this.mainMenu != null) {
         this.mainMenu.release();
      }

      this.mainMenu = null;
      if(this.planetPanel != null) {
         this.planetPanel.stopScene();
      }

      this.planetPanel = null;
      if(this.missionBoard != null) {
         this.missionBoard.release();
      }

      this.missionBoard = null;
      this.messageBox = null;
      if(this.cutscene != null) {
         this.cutscene.stop();
      }

      this.cutscene = null;
      this.phase = 0;
      this.active = false;
      System.gc();
   }

   /**
    * Snapshots level index, score and progress before a restart so buildMessages compares against
    * these values; loadStep() then shows the restart text instead of building messages.
    */
   public final void requestRestart() {
      this.restartRequested = true;
      this.startRank = GameState.getRank();
      this.startGold = GameState.getScore();
      this.startProgress = (int)GameState.getProgressPercent();
   }

   /**
    * Fills up to three announcement slots by comparing current values with the snapshot taken at
    * the last start or restart. Slot 0 is shared: a progress milestone overwrites a level-up message.
    */
   public final void buildMessages() {
      this.hasMessages = false;
      this.messages = new String[]{"", "", ""};
      // Tested with gold, which already includes the pending reward, and shows the next level's
      // number.
      if(GameState.wouldLevelUp(this.gold)) {
         this.messages[0] = Game.localizer.getString(550) + " " + (GameState.getLevel() + 1) + "!";
      }

      if(GameState.getRank() > this.startRank) {
         this.messages[1] = Game.localizer.getString(554) + " " + Game.localizer.getString(Localizer.rankIds[GameState.getRank()]) + "!";
      }

      if(this.gold > this.startGold) {
         // Thresholds are checked from highest to lowest, so a jump across several reports only
         // the highest. Example: 50000 to 600000 gives text 552.
         if(this.startGold < 1000000 && this.gold >= 1000000) {
            this.messages[2] = Game.localizer.getString(553);
         } else if(this.startGold < 500000 && this.gold >= 500000) {
            this.messages[2] = Game.localizer.getString(552);
         } else if(this.startGold < 100000 && this.gold >= 100000) {
            this.messages[2] = Game.localizer.getString(551);
         }
      }

      if((int)GameState.getProgressPercent() > this.startProgress) {
         // Progress is compared after truncating to an int. Example: startProgress 20 and 55.5
         // percent now give text 547, which overwrites any level-up text in slot 0.
         if(this.startProgress < 100 && GameState.getProgressPercent() >= 100.0F) {
            this.messages[0] = Game.localizer.getString(549);
         } else if(this.startProgress < 75 && GameState.getProgressPercent() >= 75.0F) {
            this.messages[0] = Game.localizer.getString(548);
         } else if(this.startProgress < 50 && GameState.getProgressPercent() >= 50.0F) {
            this.messages[0] = Game.localizer.getString(547);
         } else if(this.startProgress < 25 && GameState.getProgressPercent() >= 25.0F) {
            this.messages[0] = Game.localizer.getString(546);
         } else if(this.startProgress < 10 && GameState.getProgressPercent() >= 10.0F) {
            this.messages[0] = Game.localizer.getString(545);
         }
      }

      if(this.messages[0] != "" || this.messages[1] != "" || this.messages[2] != "") {
         this.hasMessages = true;
         this.messageIndex = 0;
         // start at the first non-empty message
         if(this.messages[0] == "") {
            ++this.messageIndex;
            if(this.messages[1] == "") {
               ++this.messageIndex;
            }
         }
      }

   }

   public final void loadStep() {
      // phase 0 only prepares the title; the heavier building waits for the cutscene in phase 1.
      if(this.phase == 0) {
         if(GameState.getPlanet().isHomeworld()) {
            this.titleText = Game.localizer.getString(89) + " " + GameState.getPlanet().name;
         } else {
            this.titleText = GameState.getPlanet().name + " " + Game.localizer.getString(90);
         }

         GameState.getPlanet().explore();
      } else {
         // From phase 2 on, the clocks start with both readings equal, so the first frameDelta is
         // near 0. The early return skips the increment, leaving phase at 2.
         if(this.phase != 1) {
            this.totalTime = 0L;
            System.gc();
            this.currentTime = System.currentTimeMillis();
            this.lastTime = System.currentTimeMillis();
            this.active = true;
            return;
         }

         if(GameState.getPlanet().isHomeworld()) {
            // Cutscene 4 is used on a homeworld and 3 elsewhere. Each early return skips the phase
            // increment, so phase 1 repeats until the cutscene reports ready.
            if(this.cutscene == null) {
               this.cutscene = new CutsceneController(4);
            }

            if(!this.cutscene.ready) {
               this.cutscene.loadStep();
               return;
            }
         } else {
            if(this.cutscene == null) {
               this.cutscene = new CutsceneController(3);
            }

            if(!this.cutscene.ready) {
               this.cutscene.loadStep();
               return;
            }
         }

         this.mainMenu = new GameMenu();
         this.inMainMenu = false;
         this.missionBoard = new MissionBoard();
         this.inMissionBoard = false;
         // The panel spans the screen less 5-pixel margins and stops at the top of the bottom bar.
         this.planetPanel = new PlanetInfoPanel(5, 5, Game.screenWidth - 10, Game.screenHeight - 5 - Hud.getBarHeight());
         this.panelOpen = false;
         // Read before the contract is handled below.
         this.singleOption = GameState.isCampaignActive();
         // One marker per visible column: a single column when the campaign is active, three
         // otherwise. selectedColumn is clamped below this length, since it survives from the
         // last visit.
         this.selectionMarkers = new int[this.singleOption?1:3];
         this.selectedColumn = Math.min(this.selectedColumn, this.selectionMarkers.length - 1);

         for(int column = 0; column < this.selectionMarkers.length; ++column) {
            this.selectionMarkers[column] = 0;
            if(column == this.selectedColumn) {
               this.selectionMarkers[column] = 1;
            }
         }

         this.showingIntro = false;
         this.stateTime = 0L;
         this.pendingBonus = 0;
         this.gold = GameState.getScore();
         this.messageBox = new MessageBox(20, Game.screenHeight / 2, Game.screenWidth - 40);
         // When the contract is null the stateTime is preset to 3000 ms so the intro wait
         // in update is skipped at once.
         if(GameState.getContract() == null && GameState.getContract() != Contract.DEFAULT) {
            this.stateTime = 3000L;
         } else {
            // The reward is added to gold at once for display, while the game score gains it
            // gradually in update.
            this.pendingBonus = GameState.getContract().reward;
            this.gold += this.pendingBonus;
            // The text is left empty when the reward is 0 or less.
            String bonusText = this.pendingBonus > 0?"\n  +" + this.pendingBonus + " Кр":"";
            // Kind 12 shows text 402 with the reward and ends the campaign.
            if(GameState.getContract().kind == 12) {
               this.messageBox.setText(Game.localizer.getString(402) + bonusText);
               GameState.deactivateCampaign();
            } else if(GameState.isCampaignActive() && GameState.getCampaignStep() == 1) {
               this.messageBox = new MessageBox(10, Game.screenHeight / 3, Game.screenWidth - 20);
               this.messageBox.setText(Game.localizer.getString(534));
            } else {
               this.messageBox.setText(Game.localizer.getString(125) + bonusText);
            }

            // The condition reduces to campaign active or contract equal to Contract.DEFAULT; in
            // those cases the planet's ships, equipment and missions are rolled anew before the
            // board reloads them.
            if(GameState.isCampaignActive() || !GameState.isCampaignActive() && GameState.getContract() == Contract.DEFAULT) {
               GameState.getPlanet().ships = Economy.rollShips(GameState.getPlanet());
               GameState.getPlanet().equipment = Economy.rollEquipment(GameState.getPlanet());
               GameState.getPlanet().missions = Economy.rollContracts();
            }

            this.missionBoard.reloadContracts();
            GameState.explorePlanet();
            this.showingIntro = false;
            // Only a contract other than Contract.DEFAULT triggers the message and the 3000 ms
            // intro hint.
            if(GameState.getContract() != Contract.DEFAULT) {
               this.messageShowing = true;
               this.showingIntro = true;
            }

            // Clearing the contract makes the next load of this screen take the no-contract path.
            GameState.setContract(null);
            if(this.showingIntro) {
               // save with the bonus included, then restore the displayed score
               GameState.setScore(GameState.getScore() + this.pendingBonus);
               RecordStorage.saveSlot(3);
               this.mainMenu.reloadSaves();
               GameState.setScore(GameState.getScore() - this.pendingBonus);
            }

            // A restart shows its own message, so announcements are not built.
            if(!this.restartRequested) {
               this.buildMessages();
            }
         }

         // After a restart the snapshot is not refreshed, so the values from requestRestart stay
         // as the baseline for the next visit.
         if(this.restartRequested) {
            this.messageBox.setText(Game.localizer.getString(34));
            this.messageShowing = true;
            this.restartRequested = false;
         } else {
            // Refresh the baseline so the next visit announces only changes made after this one.
            this.startRank = GameState.getRank();
            this.startGold = this.gold;
            this.startProgress = (int)GameState.getProgressPercent();
         }

         this.rowHeight = ImageUtil.scaleY(16, Game.screenHeight);
         this.menuY = 5;
         this.menuX = 5;
         this.menuWidth = Game.screenWidth - 10;
         // Two equal columns and a third that takes the rest, with 2-pixel gaps. Example: screen
         // width 240 gives menuWidth 230 and widths 74, 74 and 78.
         this.columnWidths = new int[3];
         this.columnWidths[0] = this.menuWidth / 3 - 2;
         this.columnWidths[1] = this.columnWidths[0];
         this.columnWidths[2] = this.menuWidth - this.columnWidths[0] - this.columnWidths[1] - 4;
         // Both races play music track 0.
         if(GameState.getPlanet().race == 1) {
            Game.music.play(0);
         } else {
            Game.music.play(0);
         }
      }

      ++this.phase;
   }

   public final boolean isRunning() {
      return this.active;
   }

   public final void update(int keys) {
      if(this.active) {
         this.currentTime = System.currentTimeMillis();
         // Elapsed wall time drives stateTime, totalTime and the game's tick count.
         this.frameDelta = this.currentTime - this.lastTime;
         this.lastTime = this.currentTime;
         this.totalTime += this.frameDelta;
         this.stateTime += this.frameDelta;
         GameState.addElapsedTicks(this.frameDelta);
         if(this.panelOpen) {
            // cutscene must be non-null here; it is created during phase 1 of loadStep() and cleared
            // only by stop(), which also clears active.
            this.cutscene.setPanelBackdrop(0, this.planetPanel.backdrop);
         } else {
            this.cutscene.clearPanelBackdrop();
         }

         // During the first 3000 ms the hint text 30 is drawn above the bottom bar, but only for a
         // real contract.
         if(this.stateTime < 3000L && this.showingIntro) {
            Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight - Hud.getBarHeight() - Game.textRenderer.getFontHeight(), Game.localizer.getString(30), 1);
         }

         if(this.stateTime < 3000L) {
            return;
         }

         // count the bonus into the score in steps of 50
         if(!this.hasMessages && !this.messageShowing && this.pendingBonus > 0) {
            // Adds 50 per frame; the last step of a bonus that is not a multiple of 50 adds only the
            // rest, and pendingBonus going to 0 or below stops further steps.
            GameState.addEarnedScore(Math.min(50, this.pendingBonus));
            // Example: a reward of 120 moves pendingBonus 70, 20, -30 while the score gains 50, 50
            // and 20.
            this.pendingBonus -= 50;
         }

         // Only one view is drawn per frame. The column menu draws its own message and
         // announcements, while the mission board needs the message box drawn here.
         if(this.inMainMenu) {
            this.mainMenu.paint();
         } else {
            if(this.inMissionBoard) {
               this.missionBoard.render();
               if(this.messageShowing) {
                  this.messageBox.draw();
               }
            } else {
               this.drawMenu();
            }
         }
      }
   }

   public final void keyPressed(int keyCode) {
      if(this.active) {
         // While a message is open, key 256 only closes it and every other key is ignored.
         if(this.messageShowing) {
            if(keyCode == 256) {
               this.messageShowing = false;
            }
         } else if(this.hasMessages) {
            if(keyCode == 256) {
               // On the last slot, key 256 ends the announcements and resets the index.
               if(this.messageIndex == this.messages.length - 1) {
                  this.hasMessages = false;
                  this.messageIndex = 0;
                  return;
               }

               // Steps forward until a non-empty slot is found or the slots run out. Example:
               // {"A", "", "C"} at index 0 skips slot 1 and stops on slot 2.
               boolean found = false;

               // advance to the next non-empty message
               while(true) {
                  if(found != false) {
                     return;
                  }

                  ++this.messageIndex;
                  if(this.messageIndex >= this.messages.length) {
                     this.hasMessages = false;
                     return;
                  }

                  if(found == false && this.messages[this.messageIndex] != "") {
                     found = true;
                  }
               }
            }

         } else {
            // Key 4 moves left in the column row, stopping at column 0, and maps to moveLeft and
            // moveUp in the other views.
            if(keyCode == 4) {
               if(this.inMainMenu) {
                  this.mainMenu.moveLeft();
               } else if(this.inMissionBoard) {
                  this.missionBoard.moveUp();
               } else {
                  this.selectionMarkers[this.selectedColumn] = 0;
                  if(this.selectedColumn > 0) {
                     --this.selectedColumn;
                  }

                  this.selectionMarkers[this.selectedColumn] = 1;
               }
            }

            // Key 32 moves right, stopping at the last visible column, and maps to toggleOption
            // and moveDown in the other views.
            if(keyCode == 32) {
               if(this.inMainMenu) {
                  this.mainMenu.toggleOption();
               } else if(this.inMissionBoard) {
                  this.missionBoard.moveDown();
               } else {
                  this.selectionMarkers[this.selectedColumn] = 0;
                  if(this.selectedColumn < this.selectionMarkers.length - 1) {
                     ++this.selectedColumn;
                  }

                  this.selectionMarkers[this.selectedColumn] = 1;
               }
            }

            // Key 256 closes the planet panel first. In the column row it commits gold, then
            // column 0 opens screen 3, column 2 opens screen 2 and column 1 opens the mission
            // board.
            if(keyCode == 256) {
               this.panelOpen = false;
               if(this.inMainMenu) {
                  if(this.mainMenu.onSelect()) {
                     this.inMainMenu = false;
                  }
               } else if(this.inMissionBoard) {
                  this.missionBoard.confirm();
               } else {
                  GameState.updateScore(this.gold);
                  switch(this.selectedColumn) {
                  case 0:
                     Game.screenManager.setScreen(Game.screens[3]);
                     return;
                  case 2:
                     Game.screenManager.setScreen(Game.screens[2]);
                     return;
                  // Opening the mission board drops the remaining bonus count-up; it falls through to
                  // the empty default and stays on this screen.
                  case 1:
                     this.inMissionBoard = true;
                     this.pendingBonus = 0;
                     // Game.mapHintShown is static, so the hint shows only on the first board
                     // opening while that flag stays false.
                     if(!Game.mapHintShown) {
                        this.messageBox = new MessageBox(10, Game.screenHeight / 3, Game.screenWidth - 20);
                        this.messageBox.setText(Game.localizer.getString(539));
                        this.messageShowing = true;
                        Game.mapHintShown = true;
                     }
                  default:
                  }
               }
            }

            // Keys 64 and 2 act only in the main menu or the mission board; the column row ignores
            // them.
            if(keyCode == 64) {
               if(this.inMainMenu) {
                  this.mainMenu.moveDown();
               } else if(this.inMissionBoard) {
                  this.missionBoard.navigateDown();
               }
            }

            if(keyCode == 2) {
               if(this.inMainMenu) {
                  this.mainMenu.moveUp();
               } else if(this.inMissionBoard) {
                  this.missionBoard.navigateUp();
               }
            }

            // Key 16384 leaves the mission board when its onBack agrees. Elsewhere it commits
            // gold, drops the rest of the count-up, reloads gold from the score, and flips the
            // main menu with its cursor at 2 when the menu's onBack agrees.
            if(keyCode == 16384) {
               this.panelOpen = false;
               if(this.inMissionBoard) {
                  if(this.missionBoard.onBack()) {
                     this.inMissionBoard = false;
                  }
               } else {
                  GameState.updateScore(this.gold);
                  this.pendingBonus = 0;
                  this.gold = GameState.getScore();
                  if(this.mainMenu.onBack()) {
                     this.inMainMenu = !this.inMainMenu;
                     this.mainMenu.setCursor(2);
                  }
               }
            }

            if(keyCode == 8192) {
               // In campaign mode this key leaves the screen at once, unless a menu or message is
               // open; the visit that ends the campaign keeps its single column but not this key.
               if(GameState.isCampaignActive() && !this.inMainMenu && !this.messageShowing) {
                  GameState.updateScore(this.gold);
                  Game.screenManager.setScreen(Game.screens[6]);
                  return;
               }

               if(this.inMainMenu) {
                  if(this.mainMenu.onSelect()) {
                     this.inMainMenu = false;
                     return;
                  }
               } else if(this.inMissionBoard) {
                  if(this.missionBoard.acceptContract()) {
                     return;
                  }
               } else if(!this.singleOption) {
                  // Toggles the planet panel in the column row when more than one column is shown.
                  this.panelOpen = !this.panelOpen;
                  this.planetPanel.showCompact();
               }
            }

         }
      }
   }

   private void drawMenu() {
      // Title bar across the top, with the title centred in it.
      Hud.drawFramedBox(this.menuX, this.menuY, Game.screenWidth - 10, this.rowHeight);
      Game.textRenderer.drawText(Game.graphics, this.menuX + this.menuWidth / 2 - Game.textRenderer.measureText(this.titleText) / 2, this.menuY + ImageUtil.scaleY(2, Game.screenHeight), this.titleText, 0);
      // The first column box is always drawn; the other two only when there is more than one
      // column.
      Hud.drawFramedBox(this.menuX, this.menuY + this.rowHeight + 2, this.columnWidths[0], this.rowHeight);
      if(!this.singleOption) {
         Hud.drawFramedBox(this.menuX + this.columnWidths[0] + 2, this.menuY + this.rowHeight + 2, this.columnWidths[1], this.rowHeight);
         Hud.drawFramedBox(this.menuX + this.columnWidths[0] + this.columnWidths[1] + 4, this.menuY + this.rowHeight + 2, this.columnWidths[2], this.rowHeight);
      }

      Game.textRenderer.drawText(Game.graphics, this.menuX + 2 + this.columnWidths[0] / 2 - Game.textRenderer.measureText(Game.localizer.getString(99)) / 2, this.menuY + this.rowHeight + 2 + ImageUtil.scaleY(2, Game.screenHeight), Game.localizer.getString(99), this.selectionMarkers[0]);
      if(!this.singleOption) {
         Game.textRenderer.drawText(Game.graphics, this.menuX + this.columnWidths[0] + 4 + this.columnWidths[1] / 2 - Game.textRenderer.measureText(Game.localizer.getString(69)) / 2, this.menuY + this.rowHeight + 2 + ImageUtil.scaleY(2, Game.screenHeight), Game.localizer.getString(69), this.selectionMarkers[1]);
         // The third label is centred on the third box, measured from the right end of the menu.
         Game.textRenderer.drawText(Game.graphics, this.menuX + 2 + this.menuWidth - this.columnWidths[2] / 2 - Game.textRenderer.measureText(Game.localizer.getString(112)) / 2, this.menuY + this.rowHeight + 2 + ImageUtil.scaleY(2, Game.screenHeight), Game.localizer.getString(112), this.selectionMarkers[2]);
      }

      // The pulse border marks the selected column only when no message or announcement covers it.
      // With one column marker 0 is always 1, so index 1 is never read.
      if(!this.messageShowing && !this.hasMessages) {
         if(this.selectionMarkers[0] == 1) {
            Hud.drawPulseBorder(this.menuX, this.menuY + this.rowHeight + 2, this.columnWidths[0], this.rowHeight);
         } else if(this.selectionMarkers[1] == 1) {
            Hud.drawPulseBorder(this.menuX + this.columnWidths[0] + 2, this.menuY + this.rowHeight + 2, this.columnWidths[1], this.rowHeight);
         } else {
            Hud.drawPulseBorder(this.menuX + this.columnWidths[0] + this.columnWidths[1] + 4, this.menuY + this.rowHeight + 2, this.columnWidths[2], this.rowHeight);
         }
      } else if(this.messageShowing) {
         this.messageBox.draw();
      } else if(this.hasMessages) {
         // The current announcement is rewrapped each frame, which also resizes and recentres the
         // box.
         this.messageBox.setText(this.messages[this.messageIndex]);
         this.messageBox.draw();
      }

      // The planet panel is drawn before the bottom bar and its labels so they stay on top.
      if(this.panelOpen) {
         this.planetPanel.draw();
         Hud.drawBottomBar();
         Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(102), 1);
         // Label 496 is shown only outside the campaign.
         if(!GameState.isCampaignActive()) {
            Game.textRenderer.drawText(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.textRenderer.measureText(Game.localizer.getString(496)) / 2, Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(496), 1);
         }
      } else {
         Hud.drawBottomBar();
         Game.textRenderer.drawText(Game.graphics, 5, Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(102), 1);
         if(!GameState.isCampaignActive()) {
            Game.textRenderer.drawText(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.textRenderer.measureText(Game.localizer.getString(496)) / 2, Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(496), 1);
         }
      }

      // In single-column mode label 113 is drawn at the same right-hand spot.
      if(this.singleOption) {
         Game.textRenderer.drawText(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.textRenderer.measureText(Game.localizer.getString(113)) / 2, Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(113), 1);
      }

   }
}
