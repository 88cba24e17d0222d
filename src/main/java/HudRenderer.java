/*
 * Loads the HUD sprites into static fields and draws the in-flight overlay from a PlayerShip's
 * state: the weapons icon with the selected equipment icon and name, three segmented bars for
 * shield energy, hull and boost, a boost-ready flame and a countdown timer. loadImages must run
 * before drawHud, because drawHud uses the static images with no null check except on the
 * equipment arrays. Those arrays are sized from the hull's equippable list when loadImages runs,
 * so they follow that list only as it was at that moment.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer
{
    private static Image barFrame;
    private static Image shieldBar;
    private static Image hullBar;
    private static Image boostFlame;
    private static Image boostBar;
    private static Image weaponsIcon;
    private static Image autoWeaponsIcon;
    private static Image equipmentIcons[];
    private static Image weaponNames[];

    private HudRenderer()
    {
    }

    /**
     * All loads share one try block. A failing load stops the loads after it and leaves the fields
     * already set in place, and the exception is only printed.
     */
    public static final void loadImages()
    {
        try
        {
            barFrame = ImageUtil.loadImage("/data/interface/energybar.png");
            shieldBar = ImageUtil.loadImage("/data/interface/energyShield.png");
            hullBar = ImageUtil.loadImage("/data/interface/energyHull.png");
            weaponsIcon = ImageUtil.loadImage("/data/interface/weapons.png");
            autoWeaponsIcon = ImageUtil.loadImage("/data/interface/weapons_auto.png");
            boostFlame = ImageUtil.loadImage("/data/interface/boostFlame.png");
            boostBar = ImageUtil.loadImage("/data/interface/energyBoost.png");
            ItemData devices[];
            // An empty equippable list becomes null, so both equipment arrays stay null and
            // drawHud skips the equipment icon and name.
            if ((devices = GameState.getHull().getEquippable()).length == 0)
            {
                devices = null;
            }
            // These are cleared before any load, so arrays from an earlier hull do not survive a
            // reload for a hull with no equippable items.
            equipmentIcons = null;
            weaponNames = null;
            if (devices != null)
            {
                // Parallel arrays indexed by PlayerShip.weaponSlot in drawHud, so weaponSlot must
                // stay below the ship count. For example, id 3 loads item_3.png.
                equipmentIcons = new Image[devices.length];
                weaponNames = new Image[devices.length];
                for (int i = 0; i < devices.length; i++)
                {
                    equipmentIcons[i] = ImageUtil.loadImage((new StringBuffer()).append("/data/interface/equipment/item_").append(devices[i].id).append(".png").toString());
                    weaponNames[i] = ImageUtil.loadImage((new StringBuffer()).append("/data/interface/equipment/weapon_names_").append(devices[i].id).append(".png").toString());
                }

            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * drawHud must not run again until loadImages has been called, because it draws barFrame and
     * the weapons icons without checking them.
     */
    public static final void unloadImages()
    {
        barFrame = null;
        shieldBar = null;
        hullBar = null;
        weaponsIcon = null;
        autoWeaponsIcon = null;
        equipmentIcons = null;
        weaponNames = null;
    }

    public static final void drawHud(long frameDelta, long timeLeft, PlayerShip player, boolean autoMode)
    {
        // MIDP treats anchor 0 as TOP|LEFT.
        Game.graphics.drawImage(autoMode ? autoWeaponsIcon : weaponsIcon, 3, Game.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        if (equipmentIcons != null)
        {
            // PlayerShip sets weaponSlot to -1 until setWeapons runs, and an index of -1 would
            // throw here. So the weapons must be set before the first HUD frame.
            Game.graphics.drawImage(equipmentIcons[player.weaponSlot], 6, Game.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            // The name's top edge sits just above the weapons icon: screenHeight - 2 minus the
            // icon's height.
            Game.graphics.drawImage(weaponNames[player.weaponSlot], 4, (Game.screenHeight - 2) - weaponsIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // The frame is anchored bottom-right, 3 px in from the corner. Each segment row below
        // starts 14 px right of the frame's left edge, steps 4 px per segment, and sits 2, 14 or
        // 26 px below the frame's top.
        Game.graphics.drawImage(barFrame, Game.screenWidth - 3, Game.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
        if (GameState.getHull().shieldPower > 0)
        {
            // Maps 0..100 percent to 0..6 segments. For example, 50 gives 300 / 99 = 3, and 99 or
            // 100 gives 6.
            int energySegments = player.unit.energyPercent * 6 / 99;
            for (int i = 0; i < energySegments; i++)
            {
                Game.graphics.drawImage(shieldBar, ((Game.screenWidth - 3) - barFrame.getWidth() + 14) + 4 * i, ((Game.screenHeight - 3) - barFrame.getHeight()) + 2, 0);
            }
        }
        // Integer division leaves the hull bar empty below 17 percent: 16 * 6 / 99 = 0.
        int hullSegments = player.unit.hpPercent * 6 / 99;
        for (int i = 0; i < hullSegments; i++)
        {
            Game.graphics.drawImage(hullBar, ((Game.screenWidth - 3) - barFrame.getWidth() + 14) + 4 * i, ((Game.screenHeight - 3) - barFrame.getHeight()) + 14, 0);
        }
        if (!player.boosting)
        {
            // getGlowLevel is 1 outside the cooldown and 1 + elapsed / 20000 during it. For
            // example, elapsed -10000 gives 0.5, which is 3 segments, so the bar refills as the
            // cooldown runs out.
            int boostSegments = (int)(player.getGlowLevel() * 6F);
            for (int i = 0; i < boostSegments; i++)
            {
                Game.graphics.drawImage(boostBar, ((Game.screenWidth - 3) - barFrame.getWidth() + 14) + 4 * i, ((Game.screenHeight - 3) - barFrame.getHeight()) + 26, 0);
            }
            if (player.isBoostReady())
            {
                Game.graphics.drawImage(boostFlame, (Game.screenWidth - 3) - barFrame.getWidth() + 5, ((Game.screenHeight - 3) - barFrame.getHeight()) + 23, 0);
            }
        }
        // The timer text appears only while timeLeft is positive. Zero or negative hides it.
        if (timeLeft > 0L)
        {
            Game.textRenderer.drawText(Game.graphics, 5, 5, TimeFormat.formatElapsed(timeLeft), 1);
        }
    }
}
