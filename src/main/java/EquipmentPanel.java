/*
 * Rolls a reward, merges it into the hull and shows it in a centred panel sized from the first
 * icon and the text widths. paint draws the title row, then an icon and quantity on each following
 * row, or the empty message; after releaseItems, paint takes the empty branch.
 */
import javax.microedition.lcdui.Image;

public final class EquipmentPanel
{
	private int panelX, panelY, panelWidth, panelHeight;
	private ItemData[] items;
	private Image[] itemImages;
	private int rowHeight;
	private String emptyText = "";
	
	/**
	 * Rolls the reward and adds it to the hull as soon as the panel is built, so constructing a
	 * panel twice grants the reward twice.
	 */
	public EquipmentPanel()
	{
		items = Economy.rollReward();
		
		if(items != null)
		{
			GameState.getHull().mergeExtras(items);
			
			itemImages = new Image[items.length];
			
			for(int i = 0; i < items.length; i++)
			{
				itemImages[i] = ImageUtil.loadScaledToScreen("/data/interface/equipment/item_" + items[i].id + ".png", Game.screenWidth, Game.screenHeight);
			}
			
			// All rows take the first icon's height plus a 4-pixel gap.
			rowHeight = itemImages[0].getHeight() + 4;
		}
		
		else
		{
			// With no reward, a placeholder icon is loaded only to size the panel; paint never
			// draws it.
			itemImages = new Image[1];
			
			itemImages[0] = ImageUtil.loadScaledToScreen("/data/interface/equipment/item_0.png", Game.screenWidth, Game.screenHeight);
			
			rowHeight = itemImages[0].getHeight() + 4;
			
			// The empty-reward message depends on whether the cargo hold is full.
			if(Economy.isCargoFull())
				emptyText = Game.localizer.getString(451);
			else
				emptyText = Game.localizer.getString(450);
		}
		
		// The item row needs 15 pixels of margins and gaps plus the icon and a sample "x 5" label.
		// On the reward path emptyText is empty, so the other term is just 10.
		panelWidth = Math.max(15 + itemImages[0].getWidth() + Game.textRenderer.measureText("x 5"), Game.textRenderer.measureText(emptyText) + 10);
		// One row per image plus a title row: three items with 20-pixel icons give rows of 24 and
		// a height of 96.
		panelHeight = rowHeight * itemImages.length + rowHeight;
		
		panelX = Game.screenWidth / 2 - panelWidth / 2;
		// The top sits a quarter of the height above centre, so a 96-pixel panel on a 320-pixel
		// screen starts at 136.
		panelY = Game.screenHeight / 2 - panelHeight / 4;
		
		Backdrop.create(1447584145, panelX, panelY, panelWidth, panelHeight, Game.screenWidth, Game.screenHeight);
	}
	
	public final void paint()
	{
		Hud.drawBorder(panelX, panelY, panelWidth, panelHeight);		

		Game.textRenderer.drawText(Game.graphics, panelX + panelWidth / 2 - Game.textRenderer.measureText(Game.localizer.getString(449)) / 2, panelY + 5, Game.localizer.getString(449), 0);
		
		if(items != null)
		{		
			for(int i = 0; i < items.length; i++)
			{
				Game.graphics.drawImage(itemImages[i], panelX + 5, rowHeight + panelY + rowHeight * i, 0);
				
				Game.textRenderer.drawText(Game.graphics, panelX + 5 + itemImages[i].getWidth() + 5, rowHeight + panelY + 5 + rowHeight * i, "x " + items[i].quantity, 1);
			}
		}
		
		else
		{
			Game.textRenderer.drawText(Game.graphics, panelX + panelWidth / 2 - Game.textRenderer.measureText(emptyText) / 2, rowHeight + panelY + 5, emptyText, 1);
		}
	}
	
	public final void releaseItems()
	{
		items = null;
		itemImages = null;
	}
}
