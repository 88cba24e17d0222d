/**
 * Screen with three tabbed columns (labels 118-120) and a small state machine in the state field;
 * loadStep() builds it over several calls, keyPressed() handles keys and update() draws.
 */
public final class TradeScreen extends Behavior {
    /**
     * now and lastTime are wall-clock milliseconds from System.currentTimeMillis(). frameDelta is
     * the gap between two update() calls, and totalTime is the sum of those gaps.
     */
    private long now;
    private long lastTime;
    private long frameDelta;
    private long totalTime;
    /**
     * backdropScene is loaded from cutscene 23 and shipScene from cutscene 5. shipScene is pointed
     * at a station ship when a hull is picked.
     */
    private CutsceneController backdropScene;
    private CutsceneController shipScene;
    private boolean running;
    private TradeTable table;
    /**
     * The current table row as a TradeRow. drawPanels() also refreshes it in the confirm state.
     */
    private TradeRow selectedItem;
    private DetailPanel detailPanel;
    private MessageBox messageBox;
    private ArrowScroller cargoArrows;
    private ShipInfoPanel shipyardPanel;
    private RatingPanel ratingPanel;
    private MessageBox hintBox;
    /**
     * While true, keyPressed() handles only key 256, which clears it. drawPanels() draws hintBox
     * last and hides the menu's pulse border.
     */
    private boolean hintShown;
    /**
     * The layout values below are set in stage 2 and read by drawPanels() for the title bar and
     * column headers.
     */
    private int barHeight;
    private int originX;
    private int originY;
    private int panelWidth;
    private int[] columnWidths;
    private int selectedColumn;
    /**
     * One entry per tab: 1 for the selected column and 0 for the rest. It is created only when the
     * trade tabs are available, and each value is also passed as the last drawText argument of
     * that column's label.
     */
    private int[] columnSelected;
    private String[] columnLabels;
    private int state;  // 0=table, 1=details, 2=message, 3=cargo arrows, 4=shipyard, 5=menu, 6=rating, 7=confirm
    /**
     * Counts loadStep() progress: 0 builds the widgets, 1 loads the ship cutscene, 2 lays out the
     * columns and the first hint, 3 loads the backdrop cutscene, and any higher value finishes
     * loading.
     */
    private int stage = 0;
    /**
     * The score when loading began. The trade tabs are enabled if the planet offers a shop or this
     * value is at least 1000000; it is captured once, so trades during the visit do not change
     * that test.
     */
    private int startScore;

    /**
     * Drops every reference the screen built and stops both cutscenes. It also sets stage and
     * running back to their start values, so update() and keyPressed() do nothing until loadStep()
     * runs again from stage 0.
     */
    @Override
    public final void stop() {
        columnWidths = null;
        columnSelected = null;
        // The null checks let stop() run again, or before loading, when these objects do not
        // exist.
        if (this.table != null) {
            this.table.releaseImages();
        }
        this.table = null;
        this.selectedItem = null;
        this.detailPanel = null;
        this.messageBox = null;
        this.cargoArrows = null;
        this.shipyardPanel = null;
        this.ratingPanel = null;
        this.hintBox = null;
        this.columnLabels = null;
        if (this.backdropScene != null) {
            this.backdropScene.stop();
        }
        if (this.shipScene != null) {
            this.shipScene.stop();
        }
        this.backdropScene = null;
        this.shipScene = null;
        this.stage = 0;
        this.running = false;
        System.gc();
    }

    // Loads the screen step by step; each call advances one stage until the screen is running.
    @Override
    public final void loadStep() {
        if (stage == 0) {
        	startScore = GameState.getScore();
            columnLabels = new String[]{Game.localizer.getString(118), Game.localizer.getString(119), Game.localizer.getString(120)};
            // The table starts 5 pixels down, and its height leaves room for the bottom bar, a
            // 15-pixel margin and one text line. For example, a screen height of 320, a bar of 20
            // and a font height of 12 give 320 - 20 - 15 - 12 = 273.
            table = new TradeTable(0, 5, Game.screenWidth - 5, Game.screenHeight - Hud.getBarHeight() - 15 - Game.textRenderer.getFontHeight(), columnLabels);
            // Tabs 0 and 1 are both filled from the current hull, and tab 2 from the planet's
            // equipment and ships. The same calls are repeated after each trade so the tabs match
            // GameState.
            table.loadTab(0, GameState.getHull());
            table.loadTab(1, GameState.getHull());
            table.loadTabEntries(2, GameState.getPlanet().equipment, GameState.getPlanet().ships);
            detailPanel = new DetailPanel(Game.screenHeight - Hud.getBarHeight());
            cargoArrows = new ArrowScroller();
            messageBox = new MessageBox(20, Game.screenHeight / 3, Game.screenWidth - 40);
            shipyardPanel = new ShipInfoPanel(Game.screenHeight - Hud.getBarHeight());
            ratingPanel = new RatingPanel();
            // The screen opens in the menu state, not in the table.
            state = 5;
        } else if (stage == 1) {
            if (shipScene == null) {
                shipScene = new CutsceneController(5);
            }
            // Returns without advancing stage until the cutscene reports ready, so loadStep() keeps
            // being called for this stage.
            if (!shipScene.ready) {
                shipScene.loadStep();
                return;
            }
        } else if (stage == 2) {
            // columnSelected is created only under this test. drawPanels() and the key 4 and key
            // 32 handlers read it only under the same test.
            if (GameState.getPlanet().offersShop || startScore >= 1000000) {
                selectedColumn = 0;
                columnSelected = new int[3];
                // Leaves only column 0 marked, giving {1, 0, 0}, which matches selectedColumn = 0.
                for (int i = 0; i < columnSelected.length; ++i) {
                    columnSelected[i] = 0;
                    if (i == selectedColumn) {
                        columnSelected[i] = 1;
                    }
                }
            }
            // hintBox is always built, even when no hint is pending, because showHintIfNeeded()
            // may set text on it later.
            hintBox = new MessageBox(10, Game.screenHeight / 3, Game.screenWidth - 20);
            // The flag lives on Game rather than on this screen, so it survives stop() and string
            // 535 is shown only once.
            if (!Game.firstHintShown) {
                hintBox.setText(Game.localizer.getString(535));
                hintShown = true;
                Game.firstHintShown = true;
            }
            barHeight = ImageUtil.scaleY(16, Game.screenHeight);
            originY = 5;
            originX = 5;
            panelWidth = Game.screenWidth - 10;
            columnWidths = new int[3];
            // With a screen width of 240, panelWidth is 230. Columns 0 and 1 get 230/3 - 2 = 74,
            // and column 2 gets 230 - (74 + 74 + 2) - 2 = 78. With 2-pixel gaps the boxes sit at x
            // 5, 81 and 157, and the last one ends at 235.
            columnWidths[0] = panelWidth / 3 - 2;
            columnWidths[1] = columnWidths[0];
            columnWidths[2] = panelWidth - (columnWidths[0] + columnWidths[1] + 2) - 2;
        } else if (stage == 3) {
            if (backdropScene == null) {
                backdropScene = new CutsceneController(23);
            }
            if (!backdropScene.ready) {
                backdropScene.loadStep();
                return;
            }
        } else {
            // Final stage: lastTime is set here, so the first tick measures from the end of
            // loading, not from stop().
            System.gc();
            now = System.currentTimeMillis();
            lastTime = System.currentTimeMillis();
            running = true;
            return;
        }
        stage += 1;
    }

    @Override
    public final boolean isRunning() {
        return this.running;
    }

    @Override
    public final void update(int keys) {
        if (!running) {
            return;
        }
        now = System.currentTimeMillis();
        // On the first tick frameDelta runs from the end of loading. It feeds both totalTime and
        // the game's elapsed tick count.
        frameDelta = now - lastTime;
        lastTime = now;
        totalTime += frameDelta;
        GameState.addElapsedTicks(frameDelta);
        Game.graphics.setColor(0);
        // Fills the whole screen with color 0 every frame before any panel is drawn, so nothing
        // from the previous state remains.
        Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (state == 7 || state == 4) {
            // shipScene is only reached for the shipyard and confirm states; every other state
            // updates backdropScene, which gets the rating panel's backdrop only in state 6.
            shipScene.clearPanelBackdrop();
        } else if (state == 6) {
            backdropScene.setPanelBackdrop(0, ratingPanel.backdrop);
        } else {
            backdropScene.clearPanelBackdrop();
        }
        drawPanels();
    }

    @Override
    public final void keyPressed(int key) {
        if (!running) {
            return;
        }
        // Read once here, so every branch below, including those that run after a tab reload,
        // works on the row that was selected when the key arrived.
        selectedItem = (TradeRow) table.getSelectedItem();
        // Key 256 first dismisses a pending hint and does nothing else. Otherwise, when the tabs
        // are available, it moves the state forward: menu to table, table to details or cargo
        // arrows, and details, message or cargo arrows back to the table.
        if (key == 256) {
            if (hintShown) {
                hintShown = false;
                return;
            }
            if (GameState.getPlanet().offersShop || startScore >= 1000000) {
                if (state == 5) {
                    state = 0;
                    // Entering the table on row 0 moves the cursor down one row on tabs 0 and 2;
                    // on tab 1 the cursor stays.
                    if (table.rowIndex == 0 && table.tabIndex != 1) {
                        table.moveDown();
                    }
                    if (showHintIfNeeded()) {
                        return;
                    }
                } else if (state == 0) {
                    if (table.tabIndex == 1) {
                        if (table.isSelectedValid()) {
                            // An empty entry is collected at once; otherwise the cargo arrows open
                            // (state 3) and the collection happens when it closes.
                            if (((TradeRow) table.getSelectedItem()).empty) {
                                cargoArrows.setTable(table);
                                cargoArrows.sellAll();
                                // The result of collectItems() replaces the hull's extras, then
                                // tab 1 is rebuilt from the updated hull.
                                GameState.getHull().setExtras(table.collectItems());
                                table.loadTab(1, GameState.getHull());
                            } else {
                                cargoArrows.setTable(table);
                                state = 3;
                            }
                        }
                    } else if (table.isSelectedValid() && !selectedItem.hasIndex() && (selectedItem.hasItem() || selectedItem.hasHull())) {
                        detailPanel.load((TradeRow) table.getSelectedItem(), table.tabIndex == 2);
                        state = 1;
                    }
                } else if (state == 1) {
                    state = 0;
                } else if (state == 2) {
                    state = 0;
                } else if (state == 3) {
                    // Closing the cargo arrows writes their result back: the hull's extras become
                    // what the table collects, and tab 1 is reloaded.
                    state = 0;
                    GameState.getHull().setExtras(table.collectItems());
                    table.loadTab(1, GameState.getHull());
                }
                // Runs after each transition above, but it can only show a hint when the new state
                // is the table.
                showHintIfNeeded();
            }
        }
        // While a hint is up no other key is handled, including the screen-switching keys at the
        // end.
        if (hintShown) {
            return;
        }
        // Key 4 and key 32 move the column selection one step down or up, held between 0 and 2,
        // and switch the table tab along with it. In state 3 they move the cargo arrows instead.
        // For example, with selectedColumn at 2, key 32 clears column 2, leaves the tab alone and
        // marks column 2 again.
        if (key == 4 && (GameState.getPlanet().offersShop || startScore >= 1000000)) {
            if (state == 5 || state == 0) {
                // Clearing before the move and marking after it keeps exactly one entry of
                // columnSelected at 1.
                columnSelected[selectedColumn] = 0;
                if (selectedColumn > 0) {
                    --selectedColumn;
                    table.previousTab();
                }
                columnSelected[selectedColumn] = 1;
            } else if (state == 3) {
                cargoArrows.moveLeft();
            }
            if (showHintIfNeeded()) {
                return;
            }
        }
        if (key == 32 && (GameState.getPlanet().offersShop || startScore >= 1000000)) {
            if (state == 5 || state == 0) {
                columnSelected[selectedColumn] = 0;
                if (selectedColumn < 2) {
                    ++selectedColumn;
                    table.nextTab();
                }
                columnSelected[selectedColumn] = 1;
            } else if (state == 3) {
                cargoArrows.moveRight();
            }
            if (showHintIfNeeded()) {
                return;
            }
        }
        // Keys 2 and 64 move the table cursor in state 0 or scroll the details in state 1, and do
        // nothing in other states.
        if (key == 2) {
            if (state == 0) {
                table.moveUp();
            } else if (state == 1) {
                detailPanel.scrollUp();
            }
        }
        if (key == 64) {
            if (state == 0) {
                table.moveDown();
            } else if (state == 1) {
                detailPanel.scrollDown();
            }
        }
        // Key 16384 steps back. From the menu it leaves to Game.screens[1]; otherwise table goes
        // to menu, details to table, shipyard to confirm, rating to menu and confirm to details.
        // In states 2 and 3 it does nothing.
        if (key == 16384) {
            if (state == 5) {
                Game.screenManager.setScreen(Game.screens[1]);
                return;
            }
            if (state == 0) {
                state = 5;
            } else if (state == 1) {
                state = 0;
            } else if (state == 4) {
                state = 7;
            } else if (state == 6) {
                state = 5;
            } else if (state == 7) {
                state = 1;
            }
        }
        // Key 8192 moves the state on: menu to rating, table to a price message or details,
        // details to a trade on tabs 0 and 2, confirm to the shipyard panel, and shipyard to the
        // hull change. A message returns to the table only on tab 1.
        if (key == 8192) {
            if (state == 5) {
                state = 6;
            } else if (state == 0) {
                // On tab 1, an item row shows its price in a message instead of opening details.
                if (table.tabIndex == 1 && selectedItem != null && selectedItem.hasItem()) {
                    if (selectedItem != null) {
                        // Equal min and max prices show one number, otherwise the range; for
                        // example, min 100 and max 150 give "100 - 150". Both forms end with the
                        // same suffix, and the text comes from entry 1 of the item's itemTextIds
                        // row.
                        if (selectedItem.item.maxPrice == selectedItem.item.minPrice) {
                            messageBox.setTextWithExtra(Game.localizer.getString(Localizer.itemTextIds[selectedItem.getId()][1]), new StringBuffer().append(selectedItem.item.minPrice).append(" \u041a\u0440").toString());
                        } else {
                            messageBox.setTextWithExtra(Game.localizer.getString(Localizer.itemTextIds[selectedItem.getId()][1]), new StringBuffer().append(selectedItem.item.minPrice).append(" - ").append(selectedItem.item.maxPrice).append(" \u041a\u0440").toString());
                        }
                        state = 2;
                    }
                } else if (table.isSelectedValid() && !selectedItem.hasIndex() && (selectedItem.hasItem() || selectedItem.hasHull())) {
                    detailPanel.load((TradeRow) table.getSelectedItem(), table.tabIndex == 2);
                    state = 1;
                }
            } else if (state == 1) {
                // State 2 is set first so a finished trade ends on the message box. On tab 0, a
                // row without an item puts the state back to 1.
                state = 2;
                if (table.tabIndex == 0) {
                    if (selectedItem.hasItem()) {
                        GameState.getHull().removeItem(selectedItem.item.type);
                        GameState.addScore(selectedItem.getPrice());
                        table.loadTab(0, GameState.getHull());
                        // The item is removed from the hull and added to the station stock, the score rises
                        // by its price, and tabs 0 and 2 are reloaded to match.
                        GameState.getPlanet().addEquipment(selectedItem.item.copyWith(1, selectedItem.getPrice()));
                        table.loadTabEntries(2, GameState.getPlanet().equipment, GameState.getPlanet().ships);
                        // The message joins the item name, taken from entry 0 of its itemTextIds
                        // row, with string 123.
                        messageBox.setText(new StringBuffer().append(Game.localizer.getString(Localizer.itemTextIds[selectedItem.getId()][0])).append(" ").append(Game.localizer.getString(123)).toString());
                    } else {
                        state = 1;
                    }
                } else if (table.tabIndex == 2) {
                    // Buying from tab 2 checks, in order, that a slot exists, that the item is
                    // affordable and that the slot is free. Only the first failing check shows its
                    // message, and item type 5 uses string 454 instead of 453 when the slot is
                    // taken.
                    if (selectedItem.hasItem()) {
                        if (!selectedItem.hasSlot()) {
                            messageBox.setText(Game.localizer.getString(452));
                        } else if (!selectedItem.isAffordable()) {
                            messageBox.setText(Game.localizer.getString(121));
                        } else if (!selectedItem.isSlotFree()) {
                            if (selectedItem.item.type == 5) {
                                messageBox.setText(Game.localizer.getString(454));
                            } else {
                                messageBox.setText(Game.localizer.getString(453));
                            }
                        } else {
                            int salePrice;
                            // When the item sits at its maximum price, the price stored in the
                            // hull's copy is halved and truncated; for example, a price of 301
                            // equal to maxPrice gives 150. The score still drops by the full row
                            // price.
                            if (selectedItem.item.price == selectedItem.item.maxPrice) {
                                salePrice = (int) (selectedItem.item.price / 2.0f);
                            } else {
                                salePrice = selectedItem.item.price;
                            }
                            GameState.getHull().addItem(selectedItem.item.copyWith(1, salePrice));
                            GameState.addScore(-selectedItem.getPrice());
                            // The station loses this equipment and both tabs are rebuilt.
                            // selectedItem still refers to the bought row, so the message can name
                            // the item.
                            GameState.getPlanet().removeEquipment(selectedItem.item);
                            table.loadTabEntries(2, GameState.getPlanet().equipment, GameState.getPlanet().ships);
                            table.loadTab(0, GameState.getHull());
                            messageBox.setText(new StringBuffer().append(Game.localizer.getString(Localizer.itemTextIds[selectedItem.getId()][0])).append(" ").append(Game.localizer.getString(124)).toString());
                        }
                    } else if (selectedItem.hasHull()) {
                        // Picking a hull moves to the confirm state and points shipScene at the
                        // station ship with the same id.
                        state = 7;
                        for (int i = 0; i < GameState.getPlanet().ships.length; ++i) {
                            if (selectedItem.getId() == GameState.getPlanet().ships[i].id) {
                                // Only the first hull of the same type is used.
                                shipScene.advance(i);
                                break;
                            }
                        }
                    }
                }
            } else if (state == 4) {
                // The shipyard change goes ahead only when the score covers the amount due;
                // otherwise message 121 is shown.
                if (shipyardPanel.amountDue <= GameState.getScore()) {
                    // The loading screen covers the blocking work below, including the cutscene
                    // reload loops, and is stopped only at the end.
                    Game.screenManager.loadingScreen.start();
                    // The score is deducted before the hull is replaced. amountDue is the panel's
                    // value as loaded by shipyardPanel.load() in the confirm step.
                    GameState.addScore(-shipyardPanel.amountDue);
                    Hull previousHull = GameState.getHull();
                    // The selected hull's id is used as an index into Catalog.getHulls(), so it
                    // must be a valid index there.
                    GameState.setHull(Catalog.getHulls()[selectedItem.hull.id].copy());
                    GameState.getHull().applyDiscount();
                    // Only the first shield item is carried into the new hull; the other ones
                    // go to the station's stock.
                    int dockedIndex = -1;
                    for (int i = 0; i < previousHull.items.length; ++i) {
                        if (previousHull.items[i] != null && previousHull.items[i].isShield()) {
                            dockedIndex = i;
                            break;
                        }
                    }
                    // Null slots are skipped, and shield items are left out of this loop.
                    for (int i = 0; i < previousHull.items.length; ++i) {
                        if (previousHull.items[i] != null && !previousHull.items[i].isShield()) {
                            GameState.getPlanet().addEquipment(previousHull.items[i]);
                        }
                    }
                    if (dockedIndex > -1) {
                        // addAll() takes an array, so the single shield item is wrapped in a
                        // one-element array.
                        ItemData[] docked = new ItemData[1];
                        docked[0] = previousHull.items[dockedIndex];
                        GameState.getHull().addAll(docked);
                    }
                    // halve() runs after the shield item is added, so that item is included.
                    GameState.getHull().halve();
                    // If no station ship is the same kind as the purchased hull, the old hull is
                    // not placed at the station.
                    for (int i = 0; i < GameState.getPlanet().ships.length; ++i) {
                        if (GameState.getPlanet().ships[i].isSameKind(selectedItem.hull)) {
                            // The station's hull of that kind is swapped for a copy of the old
                            // hull.
                            GameState.getPlanet().ships[i] = previousHull.copy();
                            break;
                        }
                    }
                    // All three tabs are rebuilt, because the hull, the equipment and the ships
                    // all changed.
                    table.loadTab(0, GameState.getHull());
                    table.loadTab(1, GameState.getHull());
                    table.loadTabEntries(2, GameState.getPlanet().equipment, GameState.getPlanet().ships);
                    backdropScene.skipIntro = true;
                    shipScene.skipIntro = true;
                    backdropScene.stop();
                    // Keeps calling loadStep() until ready, so this key press waits for both
                    // cutscenes to load before returning to the menu.
                    while (!backdropScene.ready) {
                        backdropScene.loadStep();
                    }
                    shipScene.stop();
                    while (!shipScene.ready) {
                        shipScene.loadStep();
                    }
                    state = 5;
                    Game.screenManager.loadingScreen.stop();
                } else {
                    // Too little score leaves the hull, the equipment and the score unchanged, and
                    // shows string 121, the same text used for an unaffordable item.
                    messageBox.setText(Game.localizer.getString(121));
                    state = 2;
                }
            } else if (state == 7) {
                // The next 8192 press, in state 4, compares the amountDue of this loaded panel
                // with the score.
                state = 4;
                shipyardPanel.load(selectedItem);
            } else if (state == 2) {
                // On tabs 0 and 2 this key leaves the message up; key 256 closes it on any tab.
                if (table.tabIndex == 1) {
                    state = 0;
                }
            }
        }
        // Keys 524288 and 262144 both leave to Game.screens[1] from any state, as long as no hint
        // is showing.
        if (key == 524288) {
            Game.screenManager.setScreen(Game.screens[1]);
        }
        if (key == 262144) {
            Game.screenManager.setScreen(Game.screens[1]);
        }
    }

    /**
     * Paints over the bottom bar according to state. The menu draws the title bar, three column
     * headers and a pulsing border around the selected one. The table, message and cargo states
     * paint the table, with an overlay for the last two. Details, shipyard and rating paint only
     * their panel, and the confirm state draws the ship name bar and a label near the bottom
     * right.
     */
    private void drawPanels() {
        Hud.drawBottomBar();
        if (state == 5) {
            Game.graphics.setColor(-11908534);
            Hud.drawFramedBox(originX, originY, Game.screenWidth - 10, barHeight);
            // Centers string 99 in the panel. For example, panelWidth 230 and a text width of 60
            // give x = 5 + 115 - 30 = 90. The 2-unit vertical offset is scaled to the screen
            // height.
            Game.textRenderer.drawText(Game.graphics, originX + panelWidth / 2 - Game.textRenderer.measureText(Game.localizer.getString(99)) / 2, originY + ImageUtil.scaleY(2, Game.screenHeight), Game.localizer.getString(99), 0);
            if (GameState.getPlanet().offersShop || startScore >= 1000000) {
                // The headers sit one bar height plus 2 pixels below the title bar, and each x
                // adds the widths before it plus a 2-pixel gap per column.
                Hud.drawFramedBox(originX, originY + barHeight + 2, columnWidths[0], barHeight);
                Hud.drawFramedBox(originX + columnWidths[0] + 2, originY + barHeight + 2, columnWidths[1], barHeight);
                Hud.drawFramedBox(originX + columnWidths[0] + columnWidths[1] + 4, originY + barHeight + 2, columnWidths[2], barHeight);
                Game.textRenderer.drawText(Game.graphics, originX + columnWidths[0] / 2 - Game.textRenderer.measureText(columnLabels[0]) / 2, originY + barHeight + 2 + ImageUtil.scaleY(2, Game.screenHeight), columnLabels[0], columnSelected[0]);
                Game.textRenderer.drawText(Game.graphics, originX + columnWidths[0] + 2 + columnWidths[1] / 2 - Game.textRenderer.measureText(columnLabels[1]) / 2, originY + barHeight + 2 + ImageUtil.scaleY(2, Game.screenHeight), columnLabels[1], columnSelected[1]);
                // Column 2's label is centered from the panel's right edge. With the widths above,
                // 5 + 230 - 78/2 = 196, which is the middle of the box from 157 to 235.
                Game.textRenderer.drawText(Game.graphics, originX + panelWidth - columnWidths[2] / 2 - Game.textRenderer.measureText(columnLabels[2]) / 2, originY + barHeight + 2 + ImageUtil.scaleY(2, Game.screenHeight), columnLabels[2], columnSelected[2]);
                if (!hintShown) {
                    // The border goes to column 2 whenever neither column 0 nor column 1 is
                    // marked.
                    if (columnSelected[0] == 1) {
                        Hud.drawPulseBorder(originX, originY + barHeight + 2, columnWidths[0], barHeight);
                    } else if (columnSelected[1] == 1) {
                        Hud.drawPulseBorder(originX + columnWidths[0] + 2, originY + barHeight + 2, columnWidths[1], barHeight);
                    } else {
                        Hud.drawPulseBorder(originX + columnWidths[0] + columnWidths[1] + 4, originY + barHeight + 2, columnWidths[2], barHeight);
                    }
                }
            }
            // String 100 is right-aligned 5 pixels from the screen edge, inside the bottom bar.
            Game.textRenderer.drawText(Game.graphics, Game.screenWidth - 5 - Game.textRenderer.measureText(Game.localizer.getString(100)), Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(100), 1);
        }
        if (state == 0) {
            table.paint();
        }
        if (state == 1) {
            detailPanel.draw();
        } else if (state == 2) {
            // The message and cargo states paint the table first, so their overlay appears on top
            // of it.
            table.paint();
            messageBox.draw();
        } else if (state == 3) {
            table.paint();
            cargoArrows.drawArrows();
        } else if (state == 4) {
            shipyardPanel.draw();
        } else if (state == 6) {
            ratingPanel.paint();
        } else if (state == 7) {
            // Read again here because drawing the confirm state can run before keyPressed() has
            // refreshed it.
            selectedItem = (TradeRow) table.getSelectedItem();
            Hud.drawFramedBox(originX, originY, Game.screenWidth - 10, barHeight);
            // The ship name comes from entry 0 of the selected id's shipTextIds row and is
            // centered like the menu title, at y 5.
            Game.textRenderer.drawText(Game.graphics, originX + panelWidth / 2 - Game.textRenderer.measureText(Game.localizer.getString(Localizer.shipTextIds[selectedItem.getId()][0])) / 2, 5, Game.localizer.getString(Localizer.shipTextIds[selectedItem.getId()][0]), 1);
            Game.textRenderer.drawText(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.textRenderer.measureText(Game.localizer.getString(81)) / 2, Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(81), 1);
        }
        // The hint is painted last, so it covers whichever panel the state drew.
        if (hintShown) {
            hintBox.draw();
        }
    }

    /**
     * Shows the hint for the current column, only in the table state and only once per column,
     * using flags on Game. Returns true when it has just shown a hint, so callers stop handling
     * the key; key 256 then dismisses it.
     */
    private boolean showHintIfNeeded() {
        if (state != 0) {
            return false;
        }
        if (selectedColumn == 0 && !Game.hint0Shown) {
            hintBox.setText(Game.localizer.getString(536));
            hintShown = true;
            Game.hint0Shown = true;
            return true;
        }
        if (selectedColumn == 1 && !Game.hint1Shown) {
            hintBox.setText(Game.localizer.getString(537));
            hintShown = true;
            Game.hint1Shown = true;
            return true;
        }
        if (selectedColumn == 2 && !Game.hint2Shown) {
            hintBox.setText(Game.localizer.getString(538));
            hintShown = true;
            Game.hint2Shown = true;
            return true;
        }
        return false;
    }
}
