/**
 * Planet dossier. Full mode shows 6 rows with title, cutscene and travel costs. Compact mode shows 4
 * rows for the current planet.
 */
public final class PlanetInfoPanel
{
    /**
     * Stays null until show or showCompact sets it, and draw reads it without a check.
     */
    private Planet planet;
    private CutsceneController planetScene;
    public Backdrop backdrop;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * One text row: 16 scaled by ImageUtil.scaleY to the screen height. Rows are drawn rowHeight +
     * 2 px apart.
     */
    private int rowHeight;
    private String title;
    private int travelCost;
    private int surcharge;
    private boolean compact;
    /**
     * Either 6 (full) or 4 (compact). draw computes every row's y from it, counting up from the
     * panel's bottom edge.
     */
    private int rowCount;
    /**
     * True when the shown planet has the same name as GameState's planet. It zeroes both costs and
     * hides the bottom-bar label.
     */
    public boolean isCurrentPlanet;

    /** Constructs the planet dossier panel covering the given area. */
    public PlanetInfoPanel(int x, int y, int width, int height)
    {
        panelX = x;
        panelY = y;
        panelWidth = width;
        panelHeight = height;

        rowHeight = ImageUtil.scaleY(16, Game.screenHeight);

        // The backdrop covers six rows plus 12 px of margin, matching the border drawn in draw.
        backdrop = Backdrop.create(1447584145, 5, panelY + panelHeight - 6 * rowHeight - 14, Game.screenWidth - 12, rowHeight * 6 + 12, Game.screenWidth, Game.screenHeight);

        compact = false;
        rowCount = 6;
    }

    /**
     * planetScene is null until the first show, so this does nothing before that. showCompact
     * keeps the scene from an earlier show.
     */
    public final void stopScene()
    {
        if (planetScene != null)
        {
            planetScene.stop();
        }
    }

    /**
     * Uses GameState's current planet and keeps the title, costs and scene from any earlier show.
     * draw skips all of those in compact mode.
     */
    public final void showCompact()
    {
        planet = GameState.getPlanet();
        compact = true;
        rowCount = 4;
    }

    /**
     * The current planet is swapped to planet so the cutscene and comparison see it, then restored
     * before return. Keep the restore after isCurrentPlanet.
     */
    public final void show(Planet planet, int cost, int extra)
    {
        this.planet = planet;
        // A panel shown compact before returns to the full six rows.
        compact = false;
        rowCount = 6;
        travelCost = cost;
        surcharge = extra;
        Planet previous = GameState.getPlanet();
        GameState.setPlanet(planet);
        // The check runs on the swapped-in planet. A homeworld gets cutscene 10 and a title of
        // string 89 followed by the name. Any other planet gets cutscene 9 and the name followed
        // by string 90.
        if (GameState.getPlanet().isHomeworld())
        {
            planetScene = new CutsceneController(10);
            title = (new StringBuffer()).append(Game.localizer.getString(89)).append(" ").append(planet.name).toString();
        }
        else
        {
            planetScene = new CutsceneController(9);
            title = (new StringBuffer()).append(planet.name).append(" ").append(Game.localizer.getString(90)).toString();
        }
        // Loads the whole cutscene synchronously, so show blocks until planetScene.ready is set.
        while (!planetScene.ready)
        {
            planetScene.loadStep();
        }
        // previous is the planet that was current before the swap, so the names are compared
        // against the player's real location.
        isCurrentPlanet = GameState.getPlanet().hasSameName(previous);
        if (isCurrentPlanet)
        {
            travelCost = 0;
            surcharge = 0;
        }
        GameState.setPlanet(previous);
    }

    /**
     * show or showCompact must be called first, since planet starts null. planetScene is used only in
     * full mode.
     */
    public final void draw()
    {
        // planetScene exists only after show, so compact mode must not touch it.
        if (!compact)
        {
            planetScene.setPanelBackdrop(0, backdrop);
        }
        // The top of the border moves with rowCount, but its height is always six rows plus 12.
        // With rowHeight 16 and 6 rows, the top is the panel bottom minus 96 + 14, which matches
        // the backdrop.
        Hud.drawBorder(5, (panelY + panelHeight) - rowCount * rowHeight - (rowCount * 2 + 2), Game.screenWidth - 12, rowHeight * 6 + 12);
        if (!compact)
        {
            Hud.drawFramedBox(panelX, panelY, Game.screenWidth - 10, rowHeight);
            Game.textRenderer.drawText(Game.graphics, panelX + panelWidth / 2 - Game.textRenderer.measureText(title) / 2, panelY + ImageUtil.scaleY(2, Game.screenHeight), title, 1);
        }
        // Row k (counting from 0) is drawn at the panel bottom minus (rowCount - k) * (rowHeight +
        // 2). With rowHeight 16 and 6 rows, row 0 is 108 px up and row 5 is 18 px up. Compact mode
        // keeps four rows ending at that same 18 px.
        Game.textRenderer.drawText(Game.graphics, panelX + 5, (panelY + panelHeight) - rowCount * rowHeight - rowCount * 2, Game.localizer.getString(73), 1);
        // Each value is right-aligned 5 px inside the panel by subtracting its measured width from
        // the right edge.
        Game.textRenderer.drawText(Game.graphics, (panelX + panelWidth) - 5 - Game.textRenderer.measureText(Catalog.getFactionName(planet.race)), (panelY + panelHeight) - rowCount * rowHeight - rowCount * 2, Catalog.getFactionName(planet.race), 1);
        Game.textRenderer.drawText(Game.graphics, panelX + 5, (panelY + panelHeight) - (rowCount - 1) * rowHeight - (rowCount - 1) * 2, Game.localizer.getString(82), 1);
        Game.textRenderer.drawText(Game.graphics, (panelX + panelWidth) - 5 - Game.textRenderer.measureText(planet.formatPopulation()), (panelY + panelHeight) - (rowCount - 1) * rowHeight - (rowCount - 1) * 2, planet.formatPopulation(), 1);
        Game.textRenderer.drawText(Game.graphics, panelX + 5, (panelY + panelHeight) - (rowCount - 2) * rowHeight - (rowCount - 2) * 2, Game.localizer.getString(83), 1);
        // A planet that is not explored shows "?" for both its tech level and its shop row.
        Game.textRenderer.drawText(Game.graphics, (panelX + panelWidth) - 5 - Game.textRenderer.measureText(planet.isExplored() ? (new StringBuffer()).append("").append(planet.techLevel).toString() : "?"), (panelY + panelHeight) - (rowCount - 2) * rowHeight - (rowCount - 2) * 2, planet.isExplored() ? (new StringBuffer()).append("").append(planet.techLevel).toString() : "?", 1);
        Game.textRenderer.drawText(Game.graphics, panelX + 5, (panelY + panelHeight) - (rowCount - 3) * rowHeight - (rowCount - 3) * 2, Game.localizer.getString(84), 1);
        Game.textRenderer.drawText(Game.graphics, (panelX + panelWidth) - 5 - Game.textRenderer.measureText(planet.isExplored() ? planet.offersShop ? Game.localizer.getString(85) : Game.localizer.getString(86) : "?"), (panelY + panelHeight) - (rowCount - 3) * rowHeight - (rowCount - 3) * 2, planet.isExplored() ? planet.offersShop ? Game.localizer.getString(85) : Game.localizer.getString(86) : "?", 1);
        if (!compact)
        {
            // The two cost rows exist only in full mode. Both show 0 when the planet shown is the
            // current one.
            Game.textRenderer.drawText(Game.graphics, panelX + 5, (panelY + panelHeight) - (rowCount - 4) * rowHeight - (rowCount - 4) * 2, Game.localizer.getString(87), 1);
            Game.textRenderer.drawText(Game.graphics, (panelX + panelWidth) - 5 - Game.textRenderer.measureText((new StringBuffer()).append("").append(travelCost).toString()), (panelY + panelHeight) - (rowCount - 4) * rowHeight - (rowCount - 4) * 2, (new StringBuffer()).append("").append(travelCost).toString(), 0);
            Game.textRenderer.drawText(Game.graphics, panelX + 5, (panelY + panelHeight) - (rowCount - 5) * rowHeight - (rowCount - 5) * 2, Game.localizer.getString(498), 1);
            Game.textRenderer.drawText(Game.graphics, (panelX + panelWidth) - 5 - Game.textRenderer.measureText((new StringBuffer()).append("").append(surcharge).toString()), (panelY + panelHeight) - (rowCount - 5) * rowHeight - (rowCount - 5) * 2, (new StringBuffer()).append("").append(surcharge).toString(), 0);
        }
        if (!compact)
        {
            Hud.drawBottomBar();
            // The action label, centred on screenWidth minus scaleX(24), is left out when the
            // panel shows the planet the player is already on.
            if (!isCurrentPlanet)
            {
                Game.textRenderer.drawText(Game.graphics, Game.screenWidth - ImageUtil.scaleX(24, Game.screenWidth) - Game.textRenderer.measureText(Game.localizer.getString(88)) / 2, Game.screenHeight - Hud.getBarHeight() + 2, Game.localizer.getString(88), 1);
            }
        }
    }
}
