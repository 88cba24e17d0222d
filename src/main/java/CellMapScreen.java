/*
 * Runs a three-level zoomable map for choosing a travel destination. Phase 0 shows a 2×2 grid of
 * cells, phase 1 a 5×5 grid inside the chosen cell, and phase 2 the targets inside the chosen
 * sub-cell. loadStep builds the images, layers and scale factors, and it must run before update
 * and keyPressed, which do nothing until active is set; stop releases them again. The cursor is
 * held in screen pixels. toLocal and toScreen convert it to and from one shared map space, so
 * zooming keeps it over the same map point. The trip cost comes from the map distance to home plus
 * a weight for the pair of cells.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class CellMapScreen extends Behavior {
    private long currentTime;
    private long lastTime;
    /**
     * Milliseconds since the previous update, after the long-gap cap in update.
     */
    private long frameDelta;
    private long elapsedTotal;
    /**
     * Counts milliseconds toward the next home-sprite frame; drawHomeSprite resets it after 100
     * ms.
     */
    private long animTimer;
    private PlanetInfoPanel planetPanel;
    private MessageBox hintBox;
    private TiledLayer[] cellLayers;
    private Image[] cellImages;
    private Image[] galaxyImages;
    private Sprite homeSprite;
    /**
     * Cursor position saved per phase as [phase][x, y] on zoom-in, so stepping back returns the
     * cursor to where it was.
     */
    private int[][] savedPositions;
    /**
     * Index into the 2×2 grid, computed as column + 2 × row, so 0..3.
     */
    private int selectedCell;
    /**
     * Index into the 5×5 grid, computed as column + 5 × row, so 0..24.
     */
    private int selectedSubCell;
    /**
     * Index into targets of the target under the cursor in phase 2, or -1 when there is none.
     */
    private int selectedTarget;
    private int cost;
    private int surcharge;
    /**
     * Zoom level 0, 1 or 2; it selects the layer, the scale row and the drawing branch.
     */
    private int phase;
    private int cursorCol;
    private int cursorRow;
    private int cursorX;
    private int cursorY;
    private int boardWidth;
    private int boardHeight;
    private int boardLeft;
    private int boardTop;
    private boolean active;
    private float homeX;
    private float homeY;
    /**
     * Map units per screen pixel for each phase, as [phase][x, y]; see loadStep.
     */
    private float[][] scales;
    private Planet homeCell;
    private boolean planetShown;
    private boolean hintShown;
    private String[] cellNames;
    private String[] subCellNames;
    private Planet[] targets;
    private byte[] cellPercents;
    private byte[] subPercents;

    public final void stop() {
        this.cellLayers = null;
        this.cellImages = null;
        this.galaxyImages = null;
        this.planetPanel.stopScene();
        this.planetPanel = null;
        this.galaxyImages = null;
        this.savedPositions = null;
        this.scales = null;
        this.homeSprite = null;
        this.homeCell = null;
        this.cellNames = null;
        this.subCellNames = null;
        this.targets = null;
        this.cellPercents = null;
        this.subPercents = null;
        this.active = false;
        System.gc();
    }

    public final void loadStep() {
        this.cellNames = DataLoader.loadQuadrantNames();
        MapData.computePercentages();
        this.cellPercents = MapData.getPercentages();
        this.homeCell = GameState.getPlanet();
        this.planetShown = false;
        this.hintShown = false;
        this.phase = 0;
        // Board is 75% of the screen height and 10 px narrower than the screen, so boardLeft is 5;
        // boardTop adds a scaled 18 px to leave room for the title box drawn by drawCursor. For a
        // 240×320 screen: width 230, height 240, left 5.
        this.boardHeight = (int)(Game.screenHeight * 75.0F / 100.0F);
        this.boardWidth = Game.screenWidth - 10;
        this.boardLeft = (Game.screenWidth - this.boardWidth) / 2;
        this.boardTop = (Game.screenWidth - this.boardWidth) / 2 + ImageUtil.scaleY(18, Game.screenHeight);
        this.cursorCol = 0;
        this.cursorRow = 0;
        // Each phase maps the board onto the same 0..1000 map range. Phase 0 covers all of it with
        // 1000 units, phase 1 one half with 500 units, and phase 2 one tenth with 100 units; the
        // cell offsets added in toLocalX and toLocalY supply the rest.
        this.scales = new float[3][2];
        this.scales[0][0] = 1000.0F / (float)this.boardWidth;
        this.scales[0][1] = 1000.0F / (float)this.boardHeight;
        this.scales[1][0] = 500.0F / (float)this.boardWidth;
        this.scales[1][1] = 500.0F / (float)this.boardHeight;
        this.scales[2][0] = 100.0F / (float)this.boardWidth;
        this.scales[2][1] = 100.0F / (float)this.boardHeight;
        float[] homeCoords = MapData.toPixelCoords(this.homeCell);
        this.homeX = homeCoords[0];
        this.homeY = homeCoords[1];
        // phase is 0 here, so the cursor starts on the home position in the full-map view.
        this.cursorX = this.toScreenX(this.homeX);
        this.cursorY = this.toScreenY(this.homeY);
        this.savedPositions = new int[3][2];
        try {
            this.cellLayers = new TiledLayer[2];
            this.cellImages = new Image[2];
            // cell.png is scaled to exactly one tile, which makes it tile index 1 of the layer;
            // index 0 is empty. Layer 0 has 2×2 half-board tiles and layer 1 has 5×5 fifth-board
            // tiles. updateCursor sets tile 1 under the cursor.
            this.cellImages[0] = ImageUtil.loadScaledImage("/data/interface/cell.png", this.boardWidth / 2, this.boardHeight / 2);
            this.cellLayers[0] = new TiledLayer(2, 2, this.cellImages[0], this.boardWidth / 2, this.boardHeight / 2);
            this.cellImages[1] = ImageUtil.loadScaledImage("/data/interface/cell.png", this.boardWidth / 5, this.boardHeight / 5);
            this.cellLayers[1] = new TiledLayer(5, 5, this.cellImages[1], this.boardWidth / 5, this.boardHeight / 5);
            for (int index = 0; index < this.cellLayers.length; ++index) {
                this.cellLayers[index].setPosition(this.boardLeft, this.boardTop);
            }
            this.galaxyImages = new Image[4];
            for (int index = 0; index < this.galaxyImages.length; ++index) {
                // Four quarter-board pictures; drawGalaxies places them as a 2×2 mosaic in phase
                // 0.
                this.galaxyImages[index] = ImageUtil.loadScaledImage(new StringBuffer().append("/data/interface/galaxy_").append(index).append(".png").toString(), this.boardWidth >> 1, this.boardHeight >> 1);
            }
            Image image = ImageUtil.loadImage("/data/interface/home.png");
            // The home image is a strip of 7 frames side by side. The reference pixel sits at half
            // the image height on both axes, so setRefPixelPosition places that point on the home
            // position.
            this.homeSprite = new Sprite(image, image.getWidth() / 7, image.getHeight());
            this.homeSprite.defineReferencePixel(image.getHeight() / 2, image.getHeight() / 2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.planetPanel = new PlanetInfoPanel(5, 5, Game.screenWidth - 10, Game.screenHeight - 5 - Hud.getBarHeight());
        // On a first visit the intro hint (string 540) is shown and hintShown blocks cursor
        // movement until confirm. Otherwise hintBox is prepared with string 121, which keyPressed
        // shows when the score cannot cover a trip.
        if (!Game.introSeen) {
            this.hintBox = new MessageBox(10, Game.screenHeight / 3, Game.screenWidth - 20);
            this.hintBox.setText(Game.localizer.getString(540));
            this.hintShown = true;
        } else {
            this.hintBox = new MessageBox(20, Game.screenHeight / 3, Game.screenWidth - 40);
            this.hintBox.setText(Game.localizer.getString(121));
        }
        this.phase = 0;
        System.gc();
        // Both timestamps are reset so the first update measures from the end of loading, not from
        // some earlier time.
        this.currentTime = System.currentTimeMillis();
        this.lastTime = System.currentTimeMillis();
        this.active = true;
    }

    public final boolean isRunning() {
        return this.active;
    }

    /**
     * keys is a bitmask of held keys; bits 4, 32, 2 and 64 move the cursor left, right, up and
     * down.
     */
    public final void update(int keys) {
        if (!this.active) {
            return;
        }
        this.currentTime = System.currentTimeMillis();
        this.frameDelta = this.currentTime - this.lastTime;
        // A gap over 500 ms, such as after a pause, counts as 10 ms, so the cursor does not jump.
        if (this.frameDelta > 500L) {
            this.frameDelta = 10L;
        }
        this.lastTime = this.currentTime;
        // Example: with a total of 40 and a delta of 10, the step count is 50/15 − 40/15 = 3 − 2 =
        // 1 pixel of movement.
        this.elapsedTotal += this.frameDelta;
        // Whole 15 ms steps of the running total, so that short frames still add up to movement.
        long steps = this.elapsedTotal / 15L - (this.elapsedTotal - this.frameDelta) / 15L;
        this.animTimer += this.frameDelta;
        GameState.addElapsedTicks(this.frameDelta);
        // While the planet panel is open the map is not drawn; the hint box, if raised, is drawn
        // over the panel.
        if (this.planetShown) {
            this.planetPanel.draw();
            if (this.hintShown) {
                this.hintBox.draw();
            }
        } else {
            // The selection is refreshed before drawing, because the phase draw methods read
            // cursorCol, cursorRow and selectedTarget.
            this.updateCursor();
            this.drawGalaxies();
            switch (this.phase) {
                case 0:
                    this.drawCellPhase();
                    break;
                case 1:
                    this.drawSubCellPhase();
                    break;
                case 2:
                    this.drawTargets();
                    break;
                default:
                    break;
            }
            this.drawCursor();
        }
        // While the hint box is up, held keys do not move the cursor.
        if (this.hintShown) {
            return;
        }
        // Each direction moves by the frame's step count and clamps the cursor 5 px inside the
        // board edge.
        if ((keys & 4) != 0) {
            this.cursorX = (int)((long)this.cursorX - steps);
            if (this.cursorX < this.boardLeft + 5) {
                this.cursorX = this.boardLeft + 5;
            }
        }
        if ((keys & 32) != 0) {
            this.cursorX = (int)((long)this.cursorX + steps);
            if (this.cursorX >= this.boardLeft + this.boardWidth - 5) {
                this.cursorX = this.boardLeft + this.boardWidth - 5;
            }
        }
        if ((keys & 2) != 0) {
            this.cursorY = (int)((long)this.cursorY - steps);
            if (this.cursorY < this.boardTop + 5) {
                this.cursorY = this.boardTop + 5;
            }
        }
        if ((keys & 64) != 0) {
            this.cursorY = (int)((long)this.cursorY + steps);
            if (this.cursorY >= this.boardTop + this.boardHeight - 5) {
                this.cursorY = this.boardTop + this.boardHeight - 5;
            }
        }
    }

    public final void keyPressed(int keyCode) {
        if (!this.active) {
            return;
        }
        // Key 256 confirms. It dismisses the intro hint first, then zooms in one phase, and in
        // phase 2 opens the planet panel for the target under the cursor.
        if (keyCode == 256) {
            if (this.hintShown) {
                this.hintShown = false;
                this.hintBox = new MessageBox(20, Game.screenHeight / 3, Game.screenWidth - 40);
                this.hintBox.setText(Game.localizer.getString(121));
                Game.introSeen = true;
                return;
            }
            // selectedCell was last set by drawCellPhase from the cursor, so the names and
            // percentages match the highlighted cell.
            if (this.phase == 0) {
                this.subCellNames = DataLoader.loadSystemNames(this.selectedCell);
                this.subPercents = MapData.getRowCounts(this.selectedCell);
            }
            if (this.phase == 1) {
                this.targets = DataLoader.loadStations(this.selectedCell, this.selectedSubCell);
            }
            if (this.phase < 2) {
                // The cursor is saved under the phase being left, and that layer's highlight tiles
                // are cleared before the zoom.
                this.savedPositions[this.phase][0] = this.cursorX;
                this.savedPositions[this.phase][1] = this.cursorY;
                this.cellLayers[this.phase].fillCells(0, 0, this.cellLayers[this.phase].getColumns(), this.cellLayers[this.phase].getRows(), 0);
                // The map point is taken with the old phase and converted back with the new one,
                // so the cursor stays over the same place. Example: at offset 172 of 230 in cell
                // 1, it is 57 px past the middle, and zoomed 2× it lands near offset 114.
                float localX = this.toLocalX((float)this.cursorX);
                float localY = this.toLocalY((float)this.cursorY);
                ++this.phase;
                this.cursorX = this.toScreenX(localX);
                // The conversion can land on or past the board edge, so the same 5 px margin used
                // for movement is applied.
                if (this.cursorX < this.boardLeft + 5) {
                    this.cursorX = this.boardLeft + 5;
                }
                if (this.cursorX > this.boardLeft + this.boardWidth - 5) {
                    this.cursorX = this.boardLeft + this.boardWidth - 5;
                }
                this.cursorY = this.toScreenY(localY);
                if (this.cursorY < this.boardTop + 5) {
                    this.cursorY = this.boardTop + 5;
                }
                if (this.cursorY > this.boardTop + this.boardHeight - 5) {
                    this.cursorY = this.boardTop + this.boardHeight - 5;
                }
                return;
            }
            // Phase 2 only: acts when a target lies under the cursor and the panel is not already
            // open.
            if (this.selectedTarget != -1 && !this.planetShown) {
                this.savedPositions[2][0] = this.cursorX;
                this.savedPositions[2][1] = this.cursorY;
                Planet target = MapData.getPlanet(this.selectedCell, this.selectedSubCell, this.selectedTarget);
                // cost = 20 × map distance to home + 15000 × pairWeight(home quadrant, chosen
                // cell). Example: a distance of 50 in the home cell gives 1000; from cell 0 to
                // cell 3 it adds 30000.
                this.cost = (int)(20.0F * this.distance(this.toLocalX((float)this.cursorX), this.toLocalY((float)this.cursorY), this.homeX, this.homeY));
                this.cost += (int)(15000.0F * this.pairWeight(GameState.getPlanet().quadrant, this.selectedCell));
                // Race 1 charges 150 per point of positive reputation and race 0 charges 150 per
                // point of negative reputation, never below 0. Example: reputation −4 with race 0
                // gives a surcharge of 600; any other race pays none.
                if (target.race == 1) {
                    this.surcharge = Math.max((int)((float)GameState.getReputation() * 150.0F), 0);
                } else if (target.race == 0) {
                    this.surcharge = Math.max((int)(-(float)GameState.getReputation() * 150.0F), 0);
                } else {
                    this.surcharge = 0;
                }
                // Once GameState.isComplete is true, every trip is free.
                if (GameState.isComplete()) {
                    this.surcharge = 0;
                    this.cost = 0;
                }
                this.planetPanel.show(target, this.cost, this.surcharge);
                this.planetShown = true;
            }
            return;
        }
        if (this.hintShown) {
            return;
        }
        // Key 16384 goes back. It closes the planet panel, or steps out one phase. In phase 0 it
        // returns to the station hub (screen 1).
        if (keyCode == 16384) {
            if (this.planetShown) {
                this.planetShown = false;
                // Closing the panel puts the cursor back where the target was picked.
                this.cursorX = this.savedPositions[2][0];
                this.cursorY = this.savedPositions[2][1];
            } else {
                if (this.phase <= 0) {
                    Game.screenManager.setScreen(Game.screens[1]);
                    return;
                }
                if (this.phase != 2) {
                    // Layer highlights are cleared only for phases 0 and 1; phase 2 has no tiled
                    // layer.
                    this.cellLayers[this.phase].fillCells(0, 0, this.cellLayers[this.phase].getColumns(), this.cellLayers[this.phase].getRows(), 0);
                }
                --this.phase;
                // The cursor is restored from the phase being returned to. Resetting col and row
                // makes the next updateCursor treat (0, 0) as the previous cell.
                this.cursorX = this.savedPositions[this.phase][0];
                this.cursorY = this.savedPositions[this.phase][1];
                this.cursorCol = 0;
                this.cursorRow = 0;
                if (this.phase == 0) {
                }
            }
        }
        // Key 8192 pays for the trip. If the score is short of cost plus surcharge, the hint box is
        // reopened instead.
        if (keyCode == 8192 && this.planetShown && !this.planetPanel.isCurrentPlanet) {
            // The hint box reopens with the message prepared earlier, which again blocks movement
            // until confirm.
            if (GameState.getScore() < this.cost + this.surcharge) {
                this.hintShown = true;
                return;
            }
            GameState.addScore(-(this.cost + this.surcharge));
            // The surcharge is positive only when reputation is non-zero, so paying it moves
            // reputation one step toward zero.
            if (this.surcharge > 0) {
                if (GameState.getReputation() > 0) {
                    GameState.adjustReputation(-1);
                } else {
                    GameState.adjustReputation(1);
                }
            }
            // The chosen target becomes the current planet, the contract is reset and the game
            // returns to screen 1.
            GameState.setPlanet(MapData.getPlanet(this.selectedCell, this.selectedSubCell, this.selectedTarget));
            GameState.setContract(Contract.DEFAULT);
            Game.screenManager.setScreen(Game.screens[1]);
        }
    }

    private void drawGalaxies() {
        Game.graphics.setColor(-13421773);
        Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Game.graphics.setColor(-1);
        // Indexes 1 and 3 go to the right half and 2 and 3 to the bottom half, giving the mosaic 0
        // top-left, 1 top-right, 2 bottom-left, 3 bottom-right. Phases 1 and 2 draw a plain fill
        // instead.
        if (this.phase == 0) {
            for (int index = 0; index < this.galaxyImages.length; ++index) {
                Game.graphics.drawImage(this.galaxyImages[index], this.boardLeft + (index != 1 && index != 3 ? 0 : this.boardWidth >> 1), this.boardTop + (index != 2 && index != 3 ? 0 : this.boardHeight >> 1), 0);
            }
        } else if (this.phase == 1) {
            Game.graphics.setColor(-16774611);
            Game.graphics.fillRect(this.boardLeft, this.boardTop, this.boardWidth, this.boardHeight);
        } else {
            Game.graphics.setColor(-16774611);
            Game.graphics.fillRect(this.boardLeft, this.boardTop, this.boardWidth, this.boardHeight);
        }
        Hud.drawBorder(this.boardLeft, this.boardTop, this.boardWidth, this.boardHeight);
    }

    /**
     * Outlines the selected cell and draws the 5×5 subdivision that phase 1 will show inside it.
     * The origin takes the column from selectedCell % 2 and the row from selectedCell / 2.
     */
    private void drawCellHighlight() {
        int subH = this.cellLayers[0].getCellHeight() / 5;
        int subW = this.cellLayers[0].getCellWidth() / 5;
        int originX = this.boardLeft + this.selectedCell % 2 * this.cellLayers[0].getCellWidth();
        int originY = this.boardTop + this.selectedCell / 2 * this.cellLayers[0].getCellHeight();
        Game.graphics.setColor(-4915200);
        Game.graphics.drawRect(originX, originY, subW * 5, subH * 5);
        Game.graphics.setColor(-11513776);
        int step = 1;
        while (step < 5) {
            Game.graphics.drawLine(originX + step * subW, originY, originX + step * subW, originY + subH * 5);
            ++step;
        }
        for (step = 1; step < 5; ++step) {
            Game.graphics.drawLine(originX, originY + step * subH, originX + subW * 5, originY + step * subH);
        }
    }

    private void drawSubCellHighlight() {
        // getWidth and getHeight span the whole layer, so a fifth of each is one tile.
        int subH = this.cellLayers[1].getHeight() / 5;
        int subW = this.cellLayers[1].getWidth() / 5;
        int originX = this.boardLeft + this.selectedSubCell % 5 * subW;
        int originY = this.boardTop + this.selectedSubCell / 5 * subH;
        Game.graphics.setColor(-4915200);
        Game.graphics.drawRect(originX, originY, subW, subH);
    }

    private void drawCursor() {
        Game.graphics.setColor(-4915200);
        // Crosshair lines cross the whole board through the cursor.
        Game.graphics.drawLine(this.cursorX, this.boardTop, this.cursorX, this.boardTop + this.boardHeight);
        Game.graphics.drawLine(this.boardLeft, this.cursorY, this.boardLeft + this.boardWidth, this.cursorY);
        Hud.drawFramedBox(5, 5, Game.screenWidth - 10, ImageUtil.scaleY(16, Game.screenHeight));
        // The title line shows string 70 and the progress percent to one decimal, centred over the
        // board.
        String text = new StringBuffer().append(" (").append(this.formatDecimal(GameState.getProgressPercent(), 1)).append("% ").append(Game.localizer.getString(499)).append(")").toString();
        Game.textRenderer.drawText(Game.graphics, this.boardLeft + this.boardWidth / 2 - Game.textRenderer.measureText(new StringBuffer().append(Game.localizer.getString(70)).append(text).toString()) / 2, 5 + ImageUtil.scaleY(2, Game.screenHeight), new StringBuffer().append(Game.localizer.getString(70)).append(text).toString(), 0);
        Hud.drawBottomBar();
        // The label gives the map distance from the cursor to home, two decimals, with "pc"
        // appended. It is drawn 5 px below and right of the cursor and shifted left or up by any
        // overflow past the board edge. Example: 20 px of room for a 50 px label shifts it 30 px
        // left.
        String pct = new StringBuffer().append(this.formatDecimal(this.distance(this.toLocalX((float)this.cursorX), this.toLocalY((float)this.cursorY), this.homeX, this.homeY), 2)).append("pc").toString();
        int rightGap = this.boardLeft + this.boardWidth - (this.cursorX + 5);
        int bottomGap = this.boardTop + this.boardHeight - (this.cursorY + 5);
        int textWidth = Game.textRenderer.measureText(pct);
        int textHeight = Game.textRenderer.getFontHeight();
        int shiftX = rightGap < textWidth ? textWidth - rightGap : 0;
        int shiftY = bottomGap < textHeight ? textHeight - bottomGap : 0;
        Game.textRenderer.drawText(Game.graphics, this.cursorX + 5 - shiftX, this.cursorY + 5 - shiftY, pct, 1);
        if (this.hintShown) {
            this.hintBox.draw();
        }
    }

    private void drawHomeSprite() {
        // Home is drawn in phase 0 always, and in phase 1 only inside its own cell, both placed
        // through toScreenX/Y. In phase 2 it is drawn only inside its own system, at posX/posY as
        // percentages of the board.
        if (this.phase != 0 && (this.phase != 1 || this.selectedCell != GameState.getPlanet().quadrant)) {
            if (this.phase == 2 && this.selectedSubCell == GameState.getPlanet().system && this.selectedCell == GameState.getPlanet().quadrant) {
                this.homeSprite.setRefPixelPosition(this.boardLeft + (int)((float)this.boardWidth * (this.homeCell.posX / 100.0F)), this.boardTop + (int)((float)this.boardHeight * (this.homeCell.posY / 100.0F)));
                // The frame advances once more than 100 ms have collected in animTimer.
                if (this.animTimer > 100L) {
                    this.animTimer = 0L;
                    this.homeSprite.nextFrame();
                }
                this.homeSprite.paint(Game.graphics);
            }
        } else {
            this.homeSprite.setRefPixelPosition(this.toScreenX(this.homeX), this.toScreenY(this.homeY));
            if (this.animTimer > 100L) {
                this.animTimer = 0L;
                this.homeSprite.nextFrame();
            }
            this.homeSprite.paint(Game.graphics);
        }
    }

    private void drawCellPhase() {
        this.drawCellHighlight();
        this.drawHomeSprite();
        // cursorCol and cursorRow come from updateCursor, clamped to the 2×2 grid, so the index
        // stays in 0..3.
        this.selectedCell = this.cursorCol + 2 * this.cursorRow;
        String label = new StringBuffer().append(this.cellNames[this.selectedCell]).append(" Квадрант (").append(this.cellPercents[this.selectedCell]).append("%)").toString();
        int rightGap = this.boardLeft + this.boardWidth - (this.cursorX + 5);
        // Room above the cursor. The label sits 15 px above the cursor and is pushed down by any
        // shortfall against the font height, and pushed left when it would cross the right edge.
        int bottomGap = this.cursorY - 5 - this.boardTop;
        int labelWidth = Game.textRenderer.measureText(label);
        int labelHeight = Game.textRenderer.getFontHeight();
        int shiftX = rightGap < labelWidth ? labelWidth - rightGap : 0;
        int shiftY = bottomGap < labelHeight ? labelHeight - bottomGap : 0;
        Game.textRenderer.drawText(Game.graphics, this.cursorX + 5 - shiftX, this.cursorY - 15 + shiftY, label, 0);
    }

    private void drawSubCellPhase() {
        this.drawSubCellHighlight();
        this.drawHomeSprite();
        // Grid indexes 0..24 pick the entries of subCellNames and subPercents loaded when phase 1
        // was entered.
        this.selectedSubCell = this.cursorCol + 5 * this.cursorRow;
        String label = new StringBuffer().append(this.subCellNames[this.selectedSubCell]).append(" Система (").append(this.subPercents[this.selectedSubCell]).append("%)").toString();
        int rightGap = this.boardLeft + this.boardWidth - (this.cursorX + 5);
        int bottomGap = this.cursorY - 5 - this.boardTop;
        int labelWidth = Game.textRenderer.measureText(label);
        int labelHeight = Game.textRenderer.getFontHeight();
        int shiftX = rightGap < labelWidth ? labelWidth - rightGap : 0;
        int shiftY = bottomGap < labelHeight ? labelHeight - bottomGap : 0;
        Game.textRenderer.drawText(Game.graphics, this.cursorX + 5 - shiftX, this.cursorY - 15 + shiftY, label, 0);
    }

    private void drawTargets() {
        Game.graphics.setColor(-1);
        // Null entries are skipped. The selected target and explored targets get their own
        // colours; the rest keep the colour set at the top of the loop. Each is an 8 px circle
        // centred on posX/posY taken as percentages of the board.
        for (int index = 0; index < this.targets.length; ++index) {
            Planet target = this.targets[index];
            Game.graphics.setColor(-1);
            if (target != null) {
                if (this.selectedTarget == index) {
                    Game.graphics.setColor(-65536);
                } else if (this.targets[index].isExplored()) {
                    Game.graphics.setColor(-6710887);
                }
                Game.graphics.fillArc(this.boardLeft + (int)(target.posX / 100.0F * (float)this.boardWidth) - 4, this.boardTop + (int)(target.posY / 100.0F * (float)this.boardHeight) - 4, 8, 8, 0, 360);
            }
        }
        this.drawHomeSprite();
        if (this.selectedTarget >= 0) {
            // For a homeworld, string 89 goes before the name; for any other target, string 90
            // goes after it.
            String label = this.targets[this.selectedTarget].isHomeworld() ? new StringBuffer().append(Game.localizer.getString(89)).append(" ").append(this.targets[this.selectedTarget].name).toString() : new StringBuffer().append(this.targets[this.selectedTarget].name).append(" ").append(Game.localizer.getString(90)).toString();
            int rightGap = this.boardLeft + this.boardWidth - (this.cursorX + 5);
            int bottomGap = this.cursorY - 5 - this.boardTop;
            int labelWidth = Game.textRenderer.measureText(label);
            int labelHeight = Game.textRenderer.getFontHeight();
            int shiftX = rightGap < labelWidth ? labelWidth - rightGap : 0;
            int shiftY = bottomGap < labelHeight ? labelHeight - bottomGap : 0;
            Game.textRenderer.drawText(Game.graphics, this.cursorX + 5 - shiftX, this.cursorY - 15 + shiftY, label, 0);
        }
    }

    private void updateCursor() {
        if (this.phase != 2) {
            int prevCol = this.cursorCol;
            int prevRow = this.cursorRow;
            // Pixel offset divided by tile size gives the grid cell. The clamp keeps the result
            // inside the layer, and the old tile is cleared only when the cell changed.
            this.cursorCol = (this.cursorX - this.boardLeft) / this.cellLayers[this.phase].getCellWidth();
            this.cursorRow = (this.cursorY - this.boardTop) / this.cellLayers[this.phase].getCellHeight();
            this.cursorCol = Math.max(0, Math.min(this.cellLayers[this.phase].getColumns() - 1, this.cursorCol));
            this.cursorRow = Math.max(0, Math.min(this.cellLayers[this.phase].getRows() - 1, this.cursorRow));
            if (this.cursorCol != prevCol || this.cursorRow != prevRow) {
                this.cellLayers[this.phase].setCell(prevCol, prevRow, 0);
            }
            this.cellLayers[this.phase].setCell(this.cursorCol, this.cursorRow, 1);
            return;
        }
        // The first target whose centre is within FixedMath.abs < 5 on both axes is selected. In
        // phase 2, cursorCol and cursorRow then hold that target's posX and posY, not grid
        // indexes.
        this.selectedTarget = -1;
        for (int index = 0; index < this.targets.length; ++index) {
            Planet target;
            if ((target = this.targets[index]) == null || FixedMath.abs(this.boardLeft + (int)(target.posX / 100.0F * (float)this.boardWidth) - this.cursorX) >= 5 || FixedMath.abs(this.boardTop + (int)(target.posY / 100.0F * (float)this.boardHeight) - this.cursorY) >= 5) continue;
            this.cursorCol = target.posX;
            this.cursorRow = target.posY;
            this.selectedTarget = index;
            return;
        }
    }

    private String formatDecimal(float value, int decimals) {
        try {
            String text;
            int fracLength;
            // fracLength counts the '.' as well. For example, for "3.14159" and 2 decimals,
            // fracLength is 6 and the result is "3.14"; "0.0" is padded to "0.00".
            if ((fracLength = (text = String.valueOf(value)).length() - text.lastIndexOf('.')) <= decimals) {
                String zeros = "";
                for (int z = fracLength - 1; z < decimals; ++z) {
                    zeros = new StringBuffer().append(zeros).append("0").toString();
                }
                return new StringBuffer().append(text).append(zeros).toString();
            }
            // Extra digits are cut off, not rounded: "2.999" with 1 decimal becomes "2.9".
            return text.substring(0, text.length() - fracLength + decimals + 1);
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Plain Euclidean distance, with the root taken by MapData.sqrt.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        return MapData.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    private float pairWeight(int first, int second) {
        // With cells numbered column + 2 × row, a sum of 3 means the diagonal pairs 0–3 and 1–2,
        // which weigh 2. The same cell weighs 0, and neighbouring cells weigh 1.
        if (first + second == 3) {
            return 2.0F;
        }
        if (first == second) {
            return 0.0F;
        }
        return 1.0F;
    }

    /**
     * Adds the cell offset in whole board widths before scaling, so every phase lands in 0..1000.
     * Example: with width 230, phase 1, cell 1 and offset 115, the result is 500/230 × (115 + 230)
     * = 750.
     */
    private float toLocalX(float screenX) {
        float offset = screenX - (float)this.boardLeft;
        if (this.phase == 1) {
            return this.scales[this.phase][0] * (offset + (float)(this.selectedCell % 2 * this.boardWidth));
        }
        if (this.phase == 2) {
            return this.scales[this.phase][0] * (offset + (float)((this.selectedSubCell % 5 + this.selectedCell % 2 * 5) * this.boardWidth));
        }
        return this.scales[this.phase][0] * offset;
    }

    private float toLocalY(float screenY) {
        float offset = screenY - (float)this.boardTop;
        if (this.phase == 1) {
            return this.scales[this.phase][1] * (offset + (float)(this.selectedCell / 2 * this.boardHeight));
        }
        if (this.phase == 2) {
            return this.scales[this.phase][1] * (offset + (float)((this.selectedSubCell / 5 + this.selectedCell / 2 * 5) * this.boardHeight));
        }
        return this.scales[this.phase][1] * offset;
    }

    /**
     * Reverses toLocalX for the current phase: it divides by the scale and subtracts the cell
     * offset in pixels. The phase 1 form simplifies to localX / scale − boardWidth × column.
     */
    private int toScreenX(float localX) {
        if (this.phase == 1) {
            return this.boardLeft + (int)(((float)this.boardWidth * this.scales[this.phase][0] * (float)(this.selectedCell % 2) - localX) / -this.scales[this.phase][0]);
        }
        if (this.phase == 2) {
            return this.boardLeft + (int)((localX - (float)(this.selectedSubCell % 5 + this.selectedCell % 2 * 5) * this.scales[this.phase][0] * (float)this.boardWidth) / this.scales[this.phase][0]);
        }
        return this.boardLeft + (int)(localX / this.scales[this.phase][0]);
    }

    /**
     * The vertical counterpart of toScreenX, taking the rows from selectedCell / 2 and
     * selectedSubCell / 5.
     */
    private int toScreenY(float localY) {
        if (this.phase == 1) {
            return this.boardTop + (int)(((float)this.boardHeight * this.scales[this.phase][1] * (float)(this.selectedCell / 2) - localY) / -this.scales[this.phase][1]);
        }
        if (this.phase == 2) {
            return this.boardTop + (int)((localY - (float)(this.selectedSubCell / 5 + this.selectedCell / 2 * 5) * this.scales[this.phase][1] * (float)this.boardHeight) / this.scales[this.phase][1]);
        }
        return this.boardTop + (int)(localY / this.scales[this.phase][1]);
    }
}
