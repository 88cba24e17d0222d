/*
 * Runs the title and pause menus as one state machine. `state` picks the screen: 0 main, 1 load, 2
 * save, 3 options, 4 a two-row chooser, 5 pause, 6 the wrapped `creditHeading`/`creditLines` text,
 * 7 version plus scrolling `helpText`, 8 new-game choice, 9 mission-type list. `cursor` is the row
 * within that screen. The input methods (`moveUp`, `moveDown`, `moveLeft`, `toggleOption`,
 * `onSelect`, `onBack`) change `state`, `cursor` and `dialogShown`, and `paint` redraws from those
 * fields alone. Confirmations take two presses: the first select opens `dialog`, the next one
 * reads `isConfirmed` and clears `dialogShown`.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu {
  // Number of selectable rows for each menu state.
  private static int[] itemCounts = { 7, 4, 3, 4, 2, 5, 0, 0, 2, 12 };

  private Image arrowImage;
  private Image titleImage;
  private Dialog dialog;
  private ListMenu helpText;
  private ListMenu missionTypeList;
  /**
   * One entry per storage slot, filled by `RecordStorage.loadAllSaves`. A null entry is an empty
   * slot. States 1 and 2 index it with `cursor`.
   */
  private SaveData[] saves;
  /**
   * One contract per kind, indexed by `cursor` in state 9 in the same order as the rows of
   * `missionTypeList`.
   */
  private Contract[] missionContracts;
  private String[] creditHeading;
  private String[] creditLines;
  /**
   * Vertical pitch of every menu row that `paint` positions, and of the regions given to the two
   * list menus.
   */
  private int rowHeight;

  /**
   * Meaning depends on `state`. For example, in state 0 it is a main-menu row from 0 to 6, and in
   * states 1 and 2 it is a slot index.
   */
  private int cursor;
  private int state;

  /**
   * While true, select answers the open dialog instead of acting on the row, up and down are
   * ignored, and left and `toggleOption` go to the dialog.
   */
  private boolean dialogShown;
  /**
   * Set only by `openPauseMenu`. While true, `onBack` from a submenu returns to the pause menu
   * rather than the main menu.
   */
  private boolean pauseMode;
  /**
   * Scratch text rebuilt for each occupied slot while `paint` draws the load and save lists.
   */
  private String slotLabel;

  public GameMenu() {
    this.titleImage = ImageUtil.loadScaledToScreen("/data/interface/title.png", Game.screenWidth, Game.screenHeight);
    this.arrowImage = ImageUtil.loadImage("/data/interface/arrow.png");
    // Default pitch is 15 scaled to the screen height. Screens 128 or less high use 18 scaled
    // instead, and other screens at least 230 wide use a fixed 16 px.
    this.rowHeight = ImageUtil.scaleY(15, Game.screenHeight);
    if(Game.screenHeight <= 128) {
      this.rowHeight = ImageUtil.scaleY(18, Game.screenHeight);
    } else if(Game.screenWidth >= 230) {
      this.rowHeight = 16;
    }

    this.cursor = 0;
    this.state = 0;
    this.saves = RecordStorage.loadAllSaves();
    // Dialog starts 20 px from the left, spans the width minus 40 px (so it is centred), and sits
    // at mid-height.
    this.dialog = new Dialog(20, Game.screenHeight / 2, Game.screenWidth - 40);
    this.dialogShown = false;
    this.pauseMode = false;
    // Help text starts one row plus 12 px below the title image. Its height is what remains after
    // the title, two rows and 8 px.
    this.helpText = new ListMenu(10, this.titleImage.getHeight() + 8 + this.rowHeight + 4, Game.screenWidth - 20, Game.screenHeight - this.titleImage.getHeight() - 2 * this.rowHeight - 8, null);
    this.helpText.setRows(0, Game.textRenderer.wrapText(Game.localizer.getString(27), Game.screenWidth - 20));
    this.helpText.drawBackground = false;
    this.helpText.drawBorder = false;
    this.helpText.drawSelection = false;
    // One label per entry of `Localizer.missionTypeIds`, so the list rows match `missionContracts`
    // only if both follow that order.
    String[] missionTypeLabels = new String[Localizer.missionTypeIds.length];

    for(int i = 0; i < missionTypeLabels.length; i++) {
      missionTypeLabels[i] = Game.textRenderer.normalizeText(Game.localizer.getString(Localizer.missionTypeIds[i]));
    }

    // Top works out to `screenHeight` minus six rows, and the height is five and a half rows.
    // Example: `rowHeight` 16 on a 320 px screen gives y = 224 and height 88.
    this.missionTypeList = new ListMenu(10, 8 + Game.screenHeight - 6 * this.rowHeight - 10 + 2, Game.screenWidth - 30, 5 * this.rowHeight + this.rowHeight / 2, null);
    this.missionTypeList.setRows(0, missionTypeLabels);
    this.missionTypeList.drawBackground = false;
    this.missionTypeList.drawBorder = false;
    this.missionTypeList.pulseHighlight = true;
    this.missionTypeList.layout();
    // State 9 reads entries of this array by `cursor`.
    this.missionContracts = Economy.createContractPerKind();
    this.creditHeading = Game.textRenderer.wrapText(Game.localizer.getString(25), Game.screenWidth);
    // Twelve spaces go before string 26 ahead of wrapping, so the first wrapped credit line begins
    // indented.
    String creditRaw = "            " + Game.localizer.getString(26);
    this.creditLines = Game.textRenderer.wrapText(creditRaw, Game.screenWidth);
  }

  /**
   * Re-reads every slot from `RecordStorage`, so the load and save lists reflect what storage now
   * holds.
   */
  public final void reloadSaves() {
    this.saves = RecordStorage.loadAllSaves();
  }

  /**
   * After this, paint and every dialog path dereference null fields; reloadSaves alone restores
   * only saves.
   */
  public final void release() {
    this.saves = null;
    this.dialog = null;
    this.titleImage = null;
    this.arrowImage = null;
  }

  /**
   * Returns true only when: quit is confirmed on the main menu; a load starts with no elapsed game
   * time; pause row 0 is picked; or quitting from the pause menu is confirmed. Every other path
   * returns false.
   */
  public final boolean onSelect() {
    switch(this.state) {
    case 0:
      switch(this.cursor) {
      case 0:
        // Main row 0 opens state 8, the choice between strings 543 and 542.
        this.state = 8;
        this.cursor = 0;
        break;
      case 1:
        this.state = 1;
        this.cursor = 0;
        break;
      case 2:
        this.state = 2;
        this.cursor = 0;
        break;
      case 3:
        this.state = 3;
        this.cursor = 0;
        break;
      case 4:
        this.state = 6;
        this.cursor = 0;
        break;
      case 5:
        this.state = 7;
        this.cursor = 0;
        break;
      case 6:
        // First select shows string 33 with a confirm choice. The next select reads the answer,
        // either quitting or closing the dialog.
        if(!this.dialogShown) {
          this.dialog.setMessage(Game.localizer.getString(33), true);
          this.dialogShown = true;
        } else if(this.dialog.isConfirmed()) {
          Game.screenManager.quit();
          return true;
        } else {
          // Declining closes the dialog, so the next select on this row asks again.
          this.dialogShown = false;
        }
      // Both dialog branches that do not quit fall through to here and return false.
      default:
        return false;
      }
      return false;
    case 1:
      // Selecting an empty slot in the load list does nothing.
      if(this.saves[this.cursor] == null) {
        return false;
      } else {
        // Once game time has elapsed, loading asks first with string 31. With no elapsed time the
        // slot loads at once and true is returned.
        if(GameState.getElapsedTicks() > 0L) {
          if(!this.dialogShown) {
            this.dialog.setMessage(Game.localizer.getString(31), true);
            this.dialogShown = true;
            return false;
          }

          if(this.dialog.isConfirmed()) {
            // The slot's `reset` runs before the restart request. `screens[1]` is cast to
            // `StationScreen`, so it must hold one.
            this.saves[this.cursor].reset();
            ((StationScreen)Game.screens[1]).requestRestart();
            Game.screenManager.setScreen(Game.screens[1]);
          }

          // The dialog closes whether or not the player confirmed. A confirmed load still returns
          // false on this path.
          this.dialogShown = false;
          return false;
        }

        this.saves[this.cursor].reset();
        ((StationScreen)Game.screens[1]).requestRestart();
        Game.screenManager.setScreen(Game.screens[1]);
        return true;
      }
    case 2:
      // Confirming the overwrite prompt writes the slot, reloads `saves` and swaps in string 30
      // without a confirm choice, leaving `dialogShown` true.
      if(this.dialogShown) {
        if(this.dialog.isConfirmed()) {
          RecordStorage.saveSlot(this.cursor);
          this.saves = RecordStorage.loadAllSaves();
          this.dialog.setMessage(Game.localizer.getString(30), false);
        } else {
          this.dialogShown = false;
        }

        return false;
      }

      // An occupied slot asks with string 29 before anything is written.
      if(this.saves[this.cursor] != null) {
        this.dialog.setMessage(Game.localizer.getString(29), true);
        this.dialogShown = true;
        return false;
      }

      // An empty slot is written at once. saves is reloaded so the list shows the new save.
      this.dialog.setMessage(Game.localizer.getString(30), false);
      this.dialogShown = true;
      RecordStorage.saveSlot(this.cursor);
      this.saves = RecordStorage.loadAllSaves();
      return false;
    case 3:
      // In options, select flips the setting on whichever of the four rows is under the cursor,
      // the same as `toggleOption`.
      this.toggleOption();
      return false;
    case 4:
      // Row 0 opens state 6 and row 1 state 7, keeping `cursor`. Both paths return false, row 1 by
      // falling into default.
      switch(this.cursor) {
      case 0:
        this.state = 6;
        return false;
      case 1:
        this.state = 7;
      }
    default:
      return false;
    case 5:
      // Pause rows: 0 resumes (true), 1 options, 2 state 6, 3 state 7, 4 quits to `screens[0]`
      // after a string 33 confirmation and restarts music track 0.
      switch(this.cursor) {
      case 0:
        return true;
      case 1:
        this.state = 3;
        this.cursor = 0;
        return false;
      case 2:
        this.state = 6;
        this.cursor = 0;
        return false;
      case 3:
        this.state = 7;
        this.cursor = 0;
        return false;
      case 4:
        if(!this.dialogShown) {
          this.dialog.setMessage(Game.localizer.getString(33), true);
          this.dialogShown = true;
          return false;
        }

        if(this.dialog.isConfirmed()) {
          Game.screenManager.setScreen(Game.screens[0]);
          Game.music.play(0);
          return true;
        }

        // A declined quit closes the dialog and falls through into case 6, returning false.
        this.dialogShown = false;
      }
    case 6:
      return false;
    case 7:
      return false;
    case 8:
      switch(this.cursor) {
      case 0:
        // Row 0 resets the game and switches to `screens[6]`. When game time has elapsed, string
        // 32 must be confirmed first.
        if(GameState.getElapsedTicks() > 0L) {
          if(!this.dialogShown) {
            this.dialog.setMessage(Game.localizer.getString(32), true);
            this.dialogShown = true;
            return false;
          } else if(this.dialog.isConfirmed()) {
            GameState.resetGame();
            Game.screenManager.setScreen(Game.screens[6]);
          }

          this.dialogShown = false;
        } else {
          GameState.resetGame();
          Game.screenManager.setScreen(Game.screens[6]);
        }

        return false;
      case 1:
        // Row 1 opens the mission-type list.
        this.state = 9;
        this.cursor = 0;
        // The list's highlight starts over with cursor, so the highlighted row is the one started.
        this.missionTypeList.rowIndex = this.missionTypeList.firstRow = 0;
        this.missionTypeList.layout();
      default:
        return false;
      }
    case 9:
      // Same prompt as new game. cursor indexes missionContracts, so it must stay below
      // missionContracts.length.
      if(GameState.getElapsedTicks() > 0L) {
        if(!this.dialogShown) {
          this.dialog.setMessage(Game.localizer.getString(32), true);
          this.dialogShown = true;
          return false;
        }

        if(this.dialog.isConfirmed()) {
          GameState.resetGame();
          GameState.setContract(this.missionContracts[this.cursor]);
          Game.screenManager.setScreen(Game.screens[4]);
        }

        this.dialogShown = false;
        return false;
      }

      GameState.resetGame();
      GameState.setContract(this.missionContracts[this.cursor]);
      Game.screenManager.setScreen(Game.screens[4]);
      return false;
    }
  }

  public final void moveUp() {
    if(this.dialogShown) {
      return;
    }

    // States 6 and 7 have no cursor. Only state 7 scrolls, by moving `helpText`.
    if(this.state != 6 && this.state != 7) {
      if(this.cursor > 0) {
        --this.cursor;
      }

      // Main row 2 is not drawn until game time has elapsed, so moving up skips it. Example: with
      // no elapsed time, cursor 3 goes to 2 and then on to 1.
      if(this.cursor == 2 && this.state == 0 && GameState.getElapsedTicks() == 0L) {
        --this.cursor;
      }

      // The list is moved on every press so its highlight keeps pace with `cursor`.
      if(this.state == 9) {
        this.missionTypeList.moveUp();
      }
    } else if(this.state == 7) {
      this.helpText.moveUp();
    }
  }

  public final void moveDown() {
    if(this.dialogShown) {
      return;
    }

    if(this.state != 6 && this.state != 7) {
      // itemCounts bounds the cursor. Load allows 4 rows but save only 3, so slot index 3 can be
      // loaded but never written from this menu. itemCounts[9] must not exceed missionContracts.length.
      if(this.cursor < itemCounts[this.state] - 1) {
        ++this.cursor;
      }

      // Skipping forward mirrors `moveUp`. Example: with no elapsed time, cursor 1 goes to 2 and
      // then on to 3.
      if(this.cursor == 2 && this.state == 0 && GameState.getElapsedTicks() == 0L) {
        ++this.cursor;
      }

      // Keeps the list highlight in step with `cursor`, as in `moveUp`.
      if(this.state == 9) {
        this.missionTypeList.moveDown();
      }
    } else if(this.state == 7) {
      this.helpText.moveDown();
    }
  }

  /**
   * While a dialog is open, left goes to dialog.select(). Otherwise only the four option rows
   * react.
   */
  public final void moveLeft() {
    if(this.dialogShown) {
      this.dialog.select();
      return;
    }

    if(this.state == 3) {
      // Any of rows 0 to 3 flips its setting through `toggleOption`, so left and select act alike
      // there. Other rows ignore left.
      switch(this.cursor) {
      case 0:
        this.toggleOption();
        return;
      case 1:
        this.toggleOption();
        return;
      case 2:
        this.toggleOption();
        return;
      case 3:
        this.toggleOption();
      default:
      }
    }

  }

  /**
   * With a dialog open this goes to `dialog.deselect`, the counterpart of `select` in `moveLeft`.
   * Otherwise it flips the option under `cursor`, and only in state 3.
   */
  public final void toggleOption() {
    if(this.dialogShown) {
      this.dialog.deselect();
      return;
    }

    if(this.state == 3) {
      switch(this.cursor) {
      case 0:
        // Turning music on resumes `Game.currentTrack`, or track 0 when that is -1. Turning it off
        // stops playback.
        Game.musicEnabled = !Game.musicEnabled;
        if(Game.musicEnabled) {
          if(Game.currentTrack != -1) {
            Game.music.play(Game.currentTrack);
            return;
          }

          Game.music.play(0);
        } else {
          Game.music.stop();
        }

        return;
      case 1:
        // Turning vibration on gives a `vibrate(150)` pulse at once as feedback. Turning it off
        // does not.
        Game.vibrationEnabled = !Game.vibrationEnabled;
        if(Game.vibrationEnabled) {
          Game.vibrate(150);
        }

        return;
      case 2:
        // These flags are written to storage only when `onBack` leaves state 3 through
        // `RecordStorage.saveOptions`.
        Game.invertY = !Game.invertY;
        return;
      case 3:
        Game.autoModeEnabled = !Game.autoModeEnabled;
      default:
      }
    }

  }

  /**
   * Returns true only for back on the main menu or the pause menu with no dialog left open. Every
   * other path returns false.
   */
  public final boolean onBack() {
    // In the pause menu, back first dismisses an open dialog. Execution then reaches the state-5
    // check, so the same press also returns true.
    if(this.dialogShown && this.state == 5) {
      this.dialogShown = false;
    }

    // In every other state, back is ignored while a dialog is open.
    if(this.dialogShown) {
      return false;
    }

    if(this.state != 0 && this.state != 5) {
      if(this.state == 3) {
        RecordStorage.saveOptions();
      }

      // Back from the mission list lands on row 1 of state 8, the row that opened it.
      if(this.state == 9) {
        this.cursor = 1;
        this.state = 8;
        return false;
      }

      if(this.state > 0 || this.state == 8) {
        if(!this.pauseMode) {
          // Puts the cursor on the main-menu row that opens the submenu being left: state 8 from
          // row 0, 6 from row 4, 7 from row 5, and states 1 to 3 from the row equal to the state.
          if(this.state == 8) {
            this.cursor = 0;
          } else if(this.state == 6) {
            this.cursor = 4;
          } else if(this.state == 7) {
            this.cursor = 5;
          } else {
            this.cursor = this.state;
          }

          this.state = 0;
        } else {
          this.returnToPauseMenu();
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns to the main menu at the given row. A row is highlighted only for positions 0 to 6, and
   * `dialogShown` is left unchanged.
   */
  public final void setCursor(int position) {
    this.cursor = position;
    this.state = 0;
  }

  private void returnToPauseMenu() {
    // Maps the submenu being left to the pause row that opens it: options (3) to row 1, state 6 to
    // row 2, state 7 to row 3. Any other state maps to row 0.
    int savedState = 0;
    if(this.state == 3) {
      savedState = 1;
    } else if(this.state == 6) {
      savedState = 2;
    } else if(this.state == 7) {
      savedState = 3;
    }

    // openPauseMenu zeroes cursor, so the saved row must be set after it.
    this.openPauseMenu();
    this.cursor = savedState;
  }

  /**
   * Opens the pause menu. pauseMode is cleared again only by the constructor.
   */
  public final void openPauseMenu() {
    this.cursor = 0;
    this.state = 5;
    // Clears any open dialog, so the pause menu always opens without a prompt.
    this.dialogShown = false;
    this.pauseMode = true;
  }

  public final void paint() {
    // Title is centred at the top, 2 px down on screens under 160 high and 10 px down otherwise.
    Game.graphics.drawImage(this.titleImage, Game.screenWidth / 2, Game.screenHeight < 160 ? 2 : 10, Graphics.TOP | Graphics.HCENTER);
    switch(this.state) {
    case 0:
      int savedHeight = Game.screenHeight;
      // Lifting the bottom by one row plus 2 px keeps the seven rows clear of the soft-key labels.
      // The shared Game.screenHeight stays reduced until it is restored below.
      Game.screenHeight -= this.rowHeight + 2;
      // Row k (0 to 6) has its highlight top at screenHeight − (7 − k)·rowHeight − (14 − 2k), with
      // text 2 px lower. Example: height 320 and `rowHeight` 16 reduce to 302, so row 0 is at 176
      // and row 6 at 284.
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 7 * this.rowHeight - 14 + 2, Game.localizer.getString(0), 1);
      // Rows 0, 5 and 6, the rows whose select opens a dialog, drop their highlight while
      // `dialogShown` is true.
      if(this.cursor == 0 && !this.dialogShown) {
        Hud.drawPulseBorder(5, Game.screenHeight - 7 * this.rowHeight - 14, Game.textRenderer.measureText(Game.localizer.getString(0)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 6 * this.rowHeight - 12 + 2, Game.localizer.getString(1), 1);
      if(this.cursor == 1) {
        Hud.drawPulseBorder(5, Game.screenHeight - 6 * this.rowHeight - 12, Game.textRenderer.measureText(Game.localizer.getString(1)) + 5, this.rowHeight + 1);
      }

      // Row 2 is drawn only after game time has elapsed, matching the cursor skips in `moveUp` and
      // `moveDown`.
      if(GameState.getElapsedTicks() > 0L) {
        Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 5 * this.rowHeight - 10 + 2, Game.localizer.getString(2), 1);
        if(this.cursor == 2) {
          Hud.drawPulseBorder(5, Game.screenHeight - 5 * this.rowHeight - 10, Game.textRenderer.measureText(Game.localizer.getString(2)) + 5, this.rowHeight + 1);
        }
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 4 * this.rowHeight - 8 + 2, Game.localizer.getString(3), 1);
      if(this.cursor == 3) {
        Hud.drawPulseBorder(5, Game.screenHeight - 4 * this.rowHeight - 8, Game.textRenderer.measureText(Game.localizer.getString(3)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 3 * this.rowHeight - 6 + 2, Game.localizer.getString(4), 1);
      if(this.cursor == 4) {
        Hud.drawPulseBorder(5, Game.screenHeight - 3 * this.rowHeight - 6, Game.textRenderer.measureText(Game.localizer.getString(4)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 2 * this.rowHeight - 4 + 2, Game.localizer.getString(5), 1);
      if(this.cursor == 5 && !this.dialogShown) {
        Hud.drawPulseBorder(5, Game.screenHeight - 2 * this.rowHeight - 4, Game.textRenderer.measureText(Game.localizer.getString(5)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - this.rowHeight - 2 + 2, Game.localizer.getString(6), 1);
      if(this.cursor == 6 && !this.dialogShown) {
        Hud.drawPulseBorder(5, Game.screenHeight - this.rowHeight - 2, Game.textRenderer.measureText(Game.localizer.getString(6)) + 5, this.rowHeight + 1);
      }

      // Must be restored before the OK label and back arrow below, which also position themselves
      // from `Game.screenHeight`.
      Game.screenHeight = savedHeight;
      break;
    // State 1 draws its heading and falls into case 2 for the shared slot list. The guard below
    // draws the save heading only in state 2.
    case 1:
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 8 * this.rowHeight - 14 + 2 + 8, Game.localizer.getString(1).toUpperCase(), 0);
    case 2:
      if(this.state == 2) {
        Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 8 * this.rowHeight - 14 + 2 + 8, Game.localizer.getString(2).toUpperCase(), 0);
      }

      Game.graphics.setColor(-4144960);
      // Separator under the heading. The same line is repeated in every titled submenu.
      Game.graphics.drawLine(10, Game.screenHeight - this.rowHeight * 7 - 12 + 8, Game.screenWidth - 10, Game.screenHeight - this.rowHeight * 7 - 12 + 8);

      // Slot i sits at screenHeight − (6 − i)·rowHeight − (10 − 2i) + 10. The row count follows
      // the length of `saves`, not `itemCounts`.
      for(int i = 0; i < this.saves.length; ++i) {
        Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - (6 - i) * this.rowHeight - (10 - 2 * i) + 2 + 8, i + 1 + ".  ", 0);
        if(this.saves[i] == null) {
          Game.textRenderer.drawText(Game.graphics, 30, Game.screenHeight - (6 - i) * this.rowHeight - (10 - 2 * i) + 2 + 8, Game.localizer.getString(28), 1);
        } else {
          // Play time is right-aligned to the width of `"00:00"`, 10 px from the right edge.
          Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 10 - Game.textRenderer.measureText("00:00"), Game.screenHeight - (6 - i) * this.rowHeight - (10 - 2 * i) + 2 + 8, TimeFormat.formatHoursMinutes(this.saves[i].timePlayed), 0);
          if(this.saves[i].campaignActive) {
            // A campaign slot shows string 114 with missionsCompleted + 1. Others show the planet
            // name.
            this.slotLabel = Game.localizer.getString(114) + " " + (this.saves[i].missionsCompleted + 1);
          } else {
            this.slotLabel = this.saves[i].planet.name;
          }

          // Slot index 3 always shows the fixed string here instead of `slotLabel`.
          if(i == 3) {
            Game.textRenderer.drawText(Game.graphics, 30, Game.screenHeight - (6 - i) * this.rowHeight - (10 - 2 * i) + 2 + 8, "\u0410\u0412\u0422\u041e\u0421\u0415\u0419\u0412", 1);
          } else {
            Game.textRenderer.drawText(Game.graphics, 30, Game.screenHeight - (6 - i) * this.rowHeight - (10 - 2 * i) + 2 + 8, this.slotLabel, 1);
          }
        }

        // Slot highlights span nearly the full width, unlike the text-width highlights of the main
        // menu.
        if(this.cursor == i && !this.dialogShown) {
          Hud.drawPulseBorder(5, Game.screenHeight - (6 - i) * this.rowHeight - (10 - 2 * i) + 8, Game.screenWidth - 15, this.rowHeight + 1);
        }
      }
      break;
    case 3:
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 8 * this.rowHeight - 14 + 2 + 8, Game.localizer.getString(3).toUpperCase(), 0);
      Game.graphics.setColor(-4144960);
      Game.graphics.drawLine(10, Game.screenHeight - this.rowHeight * 7 - 12 + 8, Game.screenWidth - 10, Game.screenHeight - this.rowHeight * 7 - 12 + 8);
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 6 * this.rowHeight - 10 + 2 + 8, Game.localizer.getString(7), 1);
      // Each option shows string 19 when its flag is true and string 20 otherwise, right-aligned 7
      // px from the edge. The three rows below repeat this, each one row lower and 2 px further
      // down.
      Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 7 - Game.textRenderer.measureText(Game.localizer.getString(Game.musicEnabled ? 19 : 20)), Game.screenHeight - 6 * this.rowHeight - 10 + 2 + 8, Game.localizer.getString(Game.musicEnabled ? 19 : 20), 0);
      if(this.cursor == 0) {
        Hud.drawPulseBorder(5, Game.screenHeight - 6 * this.rowHeight - 10 + 8, Game.screenWidth - 12, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 5 * this.rowHeight - 8 + 2 + 8, Game.localizer.getString(8), 1);
      Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 7 - Game.textRenderer.measureText(Game.localizer.getString(Game.vibrationEnabled ? 19 : 20)), Game.screenHeight - 5 * this.rowHeight - 8 + 2 + 8, Game.localizer.getString(Game.vibrationEnabled ? 19 : 20), 0);
      if(this.cursor == 1) {
        Hud.drawPulseBorder(5, Game.screenHeight - 5 * this.rowHeight - 8 + 8, Game.screenWidth - 12, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 4 * this.rowHeight - 6 + 2 + 8, Game.localizer.getString(12), 1);
      Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 7 - Game.textRenderer.measureText(Game.localizer.getString(Game.invertY ? 19 : 20)), Game.screenHeight - 4 * this.rowHeight - 6 + 2 + 8, Game.localizer.getString(Game.invertY ? 19 : 20), 0);
      if(this.cursor == 2) {
        Hud.drawPulseBorder(5, Game.screenHeight - 4 * this.rowHeight - 6 + 8, Game.screenWidth - 12, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 3 * this.rowHeight - 4 + 2 + 8, Game.localizer.getString(10), 1);
      Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 7 - Game.textRenderer.measureText(Game.localizer.getString(Game.autoModeEnabled ? 19 : 20)), Game.screenHeight - 3 * this.rowHeight - 4 + 2 + 8, Game.localizer.getString(Game.autoModeEnabled ? 19 : 20), 0);
      if(this.cursor == 3) {
        Hud.drawPulseBorder(5, Game.screenHeight - 3 * this.rowHeight - 4 + 8, Game.screenWidth - 12, this.rowHeight + 1);
      }
      break;
    case 4:
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 8 * this.rowHeight - 14 + 2 + 8, Game.localizer.getString(4).toUpperCase(), 0);
      Game.graphics.setColor(-4144960);
      Game.graphics.drawLine(10, Game.screenHeight - this.rowHeight * 7 - 12 + 8, Game.screenWidth - 10, Game.screenHeight - this.rowHeight * 7 - 12 + 8);
      // Rows use strings 23 and 24, and `onSelect` maps them to states 6 and 7.
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 6 * this.rowHeight - 10 + 2 + 8, Game.localizer.getString(23), 1);
      if(this.cursor == 0) {
        Hud.drawPulseBorder(5, Game.screenHeight - 6 * this.rowHeight - 10 + 8, Game.textRenderer.measureText(Game.localizer.getString(23)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 5 * this.rowHeight - 8 + 2 + 8, Game.localizer.getString(24), 1);
      if(this.cursor == 1) {
        Hud.drawPulseBorder(5, Game.screenHeight - 5 * this.rowHeight - 8 + 8, Game.textRenderer.measureText(Game.localizer.getString(24)) + 5, this.rowHeight + 1);
      }
      break;
    case 5:
      int savedHeightPause = Game.screenHeight;
      // The pause menu lifts its bottom edge by one row plus 2 px, like the main menu, and
      // restores the height after its last row.
      Game.screenHeight -= this.rowHeight + 2;
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 8 * this.rowHeight - 14 + 2 + 8, Game.localizer.getString(21).toUpperCase(), 0);
      Game.graphics.setColor(-4144960);
      Game.graphics.drawLine(10, Game.screenHeight - this.rowHeight * 7 - 12 + 8, Game.screenWidth - 10, Game.screenHeight - this.rowHeight * 7 - 12 + 8);
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 6 * this.rowHeight - 10 + 2 + 8, Game.localizer.getString(22), 1);
      if(this.cursor == 0) {
        Hud.drawPulseBorder(5, Game.screenHeight - 6 * this.rowHeight - 10 + 8, Game.textRenderer.measureText(Game.localizer.getString(22)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 5 * this.rowHeight - 8 + 2 + 8, Game.localizer.getString(3), 1);
      if(this.cursor == 1) {
        Hud.drawPulseBorder(5, Game.screenHeight - 5 * this.rowHeight - 8 + 8, Game.textRenderer.measureText(Game.localizer.getString(3)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 4 * this.rowHeight - 6 + 2 + 8, Game.localizer.getString(4), 1);
      if(this.cursor == 2) {
        Hud.drawPulseBorder(5, Game.screenHeight - 4 * this.rowHeight - 6 + 8, Game.textRenderer.measureText(Game.localizer.getString(4)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 3 * this.rowHeight - 4 + 2 + 8, Game.localizer.getString(5), 1);
      // Rows 3 and 4 drop their highlight while a dialog is shown. Row 4 is the one that opens the
      // quit prompt.
      if(this.cursor == 3 && !this.dialogShown) {
        Hud.drawPulseBorder(5, Game.screenHeight - 3 * this.rowHeight - 4 + 8, Game.textRenderer.measureText(Game.localizer.getString(5)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 2 * this.rowHeight - 2 + 2 + 8, Game.localizer.getString(6), 1);
      if(this.cursor == 4 && !this.dialogShown) {
        Hud.drawPulseBorder(5, Game.screenHeight - 2 * this.rowHeight - 2 + 8, Game.textRenderer.measureText(Game.localizer.getString(6)) + 5, this.rowHeight + 1);
      }

      Game.screenHeight = savedHeightPause;
      break;
    case 6:
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 8 * this.rowHeight - 14 + 2 + 8, Game.localizer.getString(4).toUpperCase(), 0);
      Game.graphics.setColor(-4144960);
      Game.graphics.drawLine(10, Game.screenHeight - this.rowHeight * 7 - 12 + 8, Game.screenWidth - 10, Game.screenHeight - this.rowHeight * 7 - 12 + 8);
      // Heading lines start six rows above the bottom. The credit lines are then drawn unwrapped,
      // one per array entry.
      Game.textRenderer.drawLines(Game.graphics, this.creditHeading, 10, Game.screenHeight - this.rowHeight * 6 - 10 + 2, 1);

      for(int i = 0; i < this.creditLines.length; ++i) {
        // On screens wider than 128 px, x is two thirds of the width plus 5, with a font-height
        // pitch. Otherwise the pitch is rowHeight − 2, and x is two thirds minus 5 for the first
        // three lines and plus 3 after them. Example: width 128 gives 81 and then 89.
        Game.textRenderer.drawRawText(Game.graphics, Game.screenWidth > 128 ? Game.screenWidth - Game.screenWidth / 3 + 5 : Game.screenWidth - Game.screenWidth / 3 - (i > 2 ? -3 : 5), Game.screenHeight - this.rowHeight * 6 - 10 + 2 + i * (Game.screenWidth > 128 ? Game.textRenderer.getFontHeight() : this.rowHeight - 2), this.creditLines[i], 0);
      }
      break;
    case 7:
      // Version text is centred by halving both widths with `>> 1`, and sits 2 px below the title
      // image's lower edge.
      Game.textRenderer.drawText(Game.graphics, (Game.screenWidth >> 1) - (Game.textRenderer.measureText(Game.versionText) >> 1), 10 + this.titleImage.getHeight() + 2, Game.versionText, 0);
      this.helpText.paint();
      break;
    case 8:
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 8 * this.rowHeight - 14 + 2 + 8, Game.localizer.getString(0).toUpperCase(), 0);
      Game.graphics.setColor(-4144960);
      Game.graphics.drawLine(10, Game.screenHeight - this.rowHeight * 7 - 12 + 8, Game.screenWidth - 10, Game.screenHeight - this.rowHeight * 7 - 12 + 8);
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 6 * this.rowHeight - 10 + 2 + 8, Game.localizer.getString(543), 1);
      if(this.cursor == 0) {
        Hud.drawPulseBorder(5, Game.screenHeight - 6 * this.rowHeight - 10 + 8, Game.textRenderer.measureText(Game.localizer.getString(543)) + 5, this.rowHeight + 1);
      }

      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 5 * this.rowHeight - 8 + 2 + 8, Game.localizer.getString(542), 1);
      if(this.cursor == 1) {
        Hud.drawPulseBorder(5, Game.screenHeight - 5 * this.rowHeight - 8 + 8, Game.textRenderer.measureText(Game.localizer.getString(542)) + 5, this.rowHeight + 1);
      }
      break;
    case 9:
      Game.textRenderer.drawText(Game.graphics, 10, Game.screenHeight - 8 * this.rowHeight - 14 + 2 + 8, Game.localizer.getString(542).toUpperCase(), 0);
      Game.graphics.setColor(-4144960);
      Game.graphics.drawLine(10, Game.screenHeight - this.rowHeight * 7 - 12 + 8, Game.screenWidth - 10, Game.screenHeight - this.rowHeight * 7 - 12 + 8);
      // Only rows and scroll bar are painted. The background and border were turned off in the
      // constructor.
      this.missionTypeList.paintRows();
      this.missionTypeList.paintScrollBar();
    }

    // The dialog is painted after the menu so it covers the rows.
    if(this.dialogShown) {
      this.dialog.paint();
    }

    if(this.state != 6 && this.state != 7) {
      // The OK label is hidden in states 6 and 7, where select does nothing.
      Game.textRenderer.drawText(Game.graphics, Game.screenWidth - Game.textRenderer.measureText("OK") - 2, Game.screenHeight - Game.textRenderer.getFontHeight(), "OK", 1);
    }

    // The back arrow is hidden only on the main menu before any game time, where there is nothing
    // to return to.
    if(this.state != 0 || GameState.getElapsedTicks() > 0L) {
      // Anchored bottom-left, 3 px in and 2 px above the bottom edge.
      Game.graphics.drawImage(this.arrowImage, 3, Game.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    }

  }
}
