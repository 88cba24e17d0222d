/*
 * Pages through one mission's briefing. The mission index picks a row of portraitIds and a row of
 * pageTextIds, and pageIndex selects a text id within that row. Every page change reloads both
 * portraits from Catalog and the localized text, and halves one portrait, choosing the side by
 * page parity. Callers read the public leftImage, rightImage and pageText after the constructor,
 * nextPage or previousPage.
 */
import javax.microedition.lcdui.Image;

public final class MissionDialogue
{
    /**
     * Must be 0..12 to index both tables.
     */
    private int missionIndex;

    // Portrait image ids (left, right) for each mission
    public static int[][] portraitIds =
    {
        {0, 1}, {0, 2}, {0, 3}, {0, 5}, {0, 1},
        {0, 7}, {0, 9}, {0, 1}, {0, 10}, {0, 12},
        {0, 4}, {0, 1}, {0, 11},
    };

    // Localizer string IDs for each page of dialogue, per mission
    public static int[][] pageTextIds =
    {
        {182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199},
        {216, 217, 218, 219, 220, 221},
        {224, 225, 226, 227, 228, 229, 230},
        {240, 241, 242, 243, 244, 245, 246, 247},
        {255, 256, 257, 258, 259, 260, 261},
        {272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283},
        {293, 294, 295, 296, 297, 298},
        {305, 306, 307, 308, 309, 310},
        {314, 315, 316, 317, 318, 319, 320},
        {326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336},
        {345, 346, 347, 348, 349, 350, 351, 352},
        {358, 359, 360, 361, 362, 363, 364, 365, 366, 367},
        {381, 382, 383, 384, 385, 386, 387, 388},
    };

    public Image leftImage;
    public Image rightImage;
    public String pageText;
    /**
     * Changing pageIndex directly does not reload the page. Only nextPage and previousPage keep it
     * in step with the images and text.
     */
    public int pageIndex;

    /** Constructs the dialogue panel for the given mission index. */
    public MissionDialogue(int missionIndex)
    {
        this.missionIndex = missionIndex;
        // Loads page 0. An index outside the tables, or a failing image load, is caught here and
        // leaves the fields null, but pageCount would still throw later for a bad index.
        try
        {
            loadPage();
        }
        catch (Exception e)
        {
            System.out.println("Couldn't load dialogue for mission " + missionIndex);
        }
    }

    public final void releaseImages()
    {
        leftImage = null;
        rightImage = null;
    }

    public final int pageCount()
    {
        return pageTextIds[missionIndex].length;
    }

    public final boolean isFirstPage()
    {
        if (pageIndex == 0)
        {
            return true;
        }
        return false;
    }

    public final boolean isLastPage()
    {
        if (pageIndex == pageCount() - 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when this step lands on the last page. It also returns false when already
     * on the last page, and in that case nothing changes. With 6 pages, moving from index 4 to 5
     * returns true, and calling again at 5 returns false.
     */
    public final boolean nextPage()
    {
        if (pageIndex < pageCount() - 1)
        {
            pageIndex++;
            loadPage();
            if (pageIndex == pageCount() - 1)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Mirrors nextPage: true only when this step lands on page 0.
     */
    public final boolean previousPage()
    {
        if (pageIndex > 0)
        {
            pageIndex--;
            loadPage();
            if (pageIndex == 0)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Both portraits are fetched again on every call, so the scalings below never stack from one
     * page to the next. Odd pages halve the right portrait and even pages halve the left one.
     */
    private void loadPage()
    {
        if (pageIndex % 2 == 1)
        {
            leftImage = Catalog.getCharImage(portraitIds[missionIndex][0]);
            rightImage = Catalog.getCharImage(portraitIds[missionIndex][1]);

            // On screens shorter than 160 px, both portraits first lose a third. A 90 px wide
            // image becomes 90 - 30 = 60, and the halved side then ends at 30.
            if (Game.screenHeight < 160)
            {
                leftImage = ImageUtil.scaleImage(leftImage, leftImage.getWidth() - leftImage.getWidth() / 3, leftImage.getHeight() - leftImage.getHeight() / 3);
                rightImage = ImageUtil.scaleImage(rightImage, rightImage.getWidth() - rightImage.getWidth() / 3, rightImage.getHeight() - rightImage.getHeight() / 3);
            }

            rightImage = ImageUtil.scaleImage(rightImage, rightImage.getWidth() / 2, rightImage.getHeight() / 2);
        }
        else
        {
            rightImage = Catalog.getCharImage(portraitIds[missionIndex][1]);
            leftImage = Catalog.getCharImage(portraitIds[missionIndex][0]);

            if (Game.screenHeight < 160)
            {
                leftImage = ImageUtil.scaleImage(leftImage, leftImage.getWidth() - leftImage.getWidth() / 3, leftImage.getHeight() - leftImage.getHeight() / 3);
                rightImage = ImageUtil.scaleImage(rightImage, rightImage.getWidth() - rightImage.getWidth() / 3, rightImage.getHeight() - rightImage.getHeight() / 3);
            }

            leftImage = ImageUtil.scaleImage(leftImage, leftImage.getWidth() / 2, leftImage.getHeight() / 2);
        }

        // pageIndex must stay below pageCount(), because the text id comes from the mission's row
        // at that index.
        pageText = Game.localizer.getString(pageTextIds[missionIndex][pageIndex]);
    }
}
