/*
 * Draws a full-screen profile panel: a title bar, a scaled character thumbnail with a fixed name,
 * a reputation slider over a star icon, and a framed table of level, rank, elapsed time, kills and
 * mission count read from GameState. The constructor loads and scales the images and fixes the
 * layout in fields, and paint redraws everything from them on each call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RatingPanel {
  private Image thumbnail;
  private Image starIcon;
  private Image sliderImage;
  private int sliderWidth = 56;
  private int panelX, panelY, panelWidth, panelHeight;
  public Backdrop backdrop;
  private int lineHeight;

  public RatingPanel() {
    try {
      thumbnail = ImageUtil.scaleToScreen(Catalog.getCharImage(0), Game.screenWidth, Game.screenHeight);
      starIcon = ImageUtil.loadImage("/data/interface/rating_small.png");
      sliderImage = ImageUtil.loadImage("/data/interface/ratingSlider.png");
      // This width is set only when all three loads succeed; otherwise the default of 56 is what
      // gets scaled.
      sliderWidth = 34;
    } catch (Exception e) { e.printStackTrace(); }
    sliderWidth = ImageUtil.scaleX(sliderWidth, Game.screenWidth);
    panelX = 5;
    panelY = 5;
    panelWidth = Game.screenWidth - 10;
    panelHeight = Game.screenHeight - 10;
    // One table row is 16 pixels scaled to the screen height, and the rows in paint are spaced
    // lineHeight + 2 apart.
    lineHeight = ImageUtil.scaleY(16, Game.screenHeight);
    // The backdrop covers the same rectangle that paint frames with drawBorder: it starts 6 rows
    // plus 14 pixels above the panel bottom and is 5 rows plus 10 pixels high.
    backdrop = Backdrop.create(0x56486191, 5, panelY + panelHeight - 6 * lineHeight - 14, Game.screenWidth - 12, lineHeight * 5 + 10, Game.screenWidth, Game.screenHeight);
    System.gc();
  }

  public final void paint() {
    Game.graphics.setColor(0xFF4A4A4A);
    Hud.drawBorder(5, panelY + panelHeight - 6 * lineHeight - 14, Game.screenWidth - 12, lineHeight * 5 + 10);
    Hud.drawFramedBox(panelX, panelY, Game.screenWidth - 10, lineHeight);
    Game.textRenderer.drawText(Game.graphics, panelX + panelWidth / 2 - Game.textRenderer.measureText(Game.localizer.getString(100)) / 2, panelY + ImageUtil.scaleY(2, Game.screenHeight), Game.localizer.getString(100), 1);
    // The border is 3 pixels larger than the thumbnail, which is drawn inset by 2.
    Hud.drawBorder(panelX, panelY + lineHeight + 2, thumbnail.getWidth() + 3, thumbnail.getHeight() + 3);
    Game.graphics.drawImage(thumbnail, panelX + 2, panelY + lineHeight + 4, 0);
    Game.textRenderer.drawText(Game.graphics, panelX + 10 + thumbnail.getWidth(), panelY + lineHeight + 2, "Кит МаксВелл", 1);
    Game.textRenderer.drawText(Game.graphics, panelX + 10 + thumbnail.getWidth(), panelY + 3 * lineHeight + 6, Game.localizer.getString(0x1F1), 1);
    // Screens narrower than 176 pixels shift the icon and slider 6 pixels left. With a scaled
    // sliderWidth of 34, reputation 5 puts the slider (int)(0.5 * 17) = 8 pixels right of the
    // icon's centre, and reputation 10 puts it 17 pixels right.
    Game.graphics.drawImage(starIcon, panelX + 10 + thumbnail.getWidth() - (Game.screenWidth < 176 ? 6 : 0), panelY + 4 * lineHeight + 8, 0);
    // slider position follows the reputation on a 0..10 scale
    Game.graphics.drawImage(sliderImage, panelX + 10 + thumbnail.getWidth() - (Game.screenWidth < 176 ? 6 : 0) + starIcon.getWidth() / 2 + (int)(GameState.getReputation() / 10.0F * (sliderWidth / 2)), panelY + 4 * lineHeight + 8, Graphics.TOP | Graphics.HCENTER);
    Game.textRenderer.drawText(Game.graphics, panelX + 5, panelY + panelHeight - 6 * lineHeight - 12, Game.localizer.getString(0x1A2), 1);
    // Values are right-aligned by subtracting their measured width from a point 5 pixels inside
    // the panel's right edge.
    Game.textRenderer.drawText(Game.graphics, panelX + panelWidth - 5 - Game.textRenderer.measureText("" + GameState.getLevel()), panelY + panelHeight - 6 * lineHeight - 12, "" + GameState.getLevel(), 1);
    // getRank() indexes Localizer.rankIds, so it must stay within that array.
    String rankName = Game.localizer.getString(Localizer.rankIds[GameState.getRank()]);
    Game.textRenderer.drawText(Game.graphics, panelX + 5, panelY + panelHeight - 5 * lineHeight - 10, Game.localizer.getString(0x6D), 1);
    Game.textRenderer.drawText(Game.graphics, panelX + panelWidth - 5 - Game.textRenderer.measureText(rankName), panelY + panelHeight - 5 * lineHeight - 10, rankName, 1);
    String timeText = TimeFormat.formatElapsed(GameState.getElapsedTicks());
    Game.textRenderer.drawText(Game.graphics, panelX + 5, panelY + panelHeight - 4 * lineHeight - 8, Game.localizer.getString(0x6E), 1);
    Game.textRenderer.drawText(Game.graphics, panelX + panelWidth - 5 - Game.textRenderer.measureText(timeText), panelY + panelHeight - 4 * lineHeight - 8, timeText, 1);
    Game.textRenderer.drawText(Game.graphics, panelX + 5, panelY + panelHeight - 3 * lineHeight - 6, Game.localizer.getString(0x6F), 1);
    Game.textRenderer.drawText(Game.graphics, panelX + panelWidth - 5 - Game.textRenderer.measureText("" + GameState.getKills()), panelY + panelHeight - 3 * lineHeight - 6, "" + GameState.getKills(), 1);
    Game.textRenderer.drawText(Game.graphics, panelX + 5, panelY + panelHeight - 2 * lineHeight - 4, Game.localizer.getString(0x45), 1);
    Game.textRenderer.drawText(Game.graphics, panelX + panelWidth - 5 - Game.textRenderer.measureText("" + GameState.getMissionCount()), panelY + panelHeight - 2 * lineHeight - 4, "" + GameState.getMissionCount(), 1);
  }
}
