/*
 * Draws text from a bitmap font atlas and wraps it into rows. The atlas images, width table, font
 * height and screen clip are static, so setClipBounds or loadFont changes them for every renderer,
 * while origin, padding and icon settings belong to each instance. Text first goes through
 * normalizeText, which maps characters to atlas codes 32 to 194. wrapText cuts the normalized text
 * into rows through wrapLine, and drawText, drawRawText and drawLines blit each glyph by clipping
 * to its cell. measureText and measureRawText sum the same per-code widths that the draw methods
 * advance by.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer
{
	/**
	 * Size of the screen clip. Every draw method resets the clip to 0,0 and this size when done,
	 * and a width under 140 selects the 8-pixel font.
	 */
	private static int clipWidth, clipHeight;
	public static int fontHeight;
	/**
	 * One advance width per atlas code, indexed by code minus 32. The 163 entries cover codes 32
	 * to 194, so a character outside that range throws when it is looked up.
	 */
	private static byte[] charWidths;
	/**
	 * originX and padding set where wrapLine starts measuring each row; padding is 2 unless the
	 * no-argument constructor sets it to 0.
	 */
	private int originX, originY, padding = 2, lineGap = 0, columnWidth;
		
	private boolean useImageIndent = true;
	private boolean imageLeftAligned = true;
	
	private static boolean fontLoaded = false;
	
	/**
	 * Holds the last string measured, after normalization or trimming; each measure call
	 * overwrites it.
	 */
	private String lastText = null;
	
	private String prefixText;

	/**
	 * Two glyph atlases with the same layout. The draw methods use fontImage for type 0 and
	 * fontImageAlt for any other type.
	 */
	private static Image fontImage, fontImageAlt;
	
	private static Image iconImage = null;

	private Image image;
	
	private static Random random = new Random(); 
    
	public TextRenderer()
	{
		this(0, 0, 0);
		
		this.padding = 0;
	}
	
	public TextRenderer(int x, int y, int width)
	{
		// The shared font loads only once. If setClipBounds has not run yet, clipWidth is still 0
		// and the 8-pixel font is chosen.
		if(!fontLoaded) loadFont();
		
		this.originX = x; this.originY = y;
		
		this.columnWidth = (width - x - 8) /15;
	}
	
	public static final void setClipBounds(int clipWidth, int clipHeight)
	{
		// The font is reloaded only when the size changes, so repeated calls with the same screen
		// size cost nothing. For example, going from 128 to 176 wide switches from the 8-pixel to
		// the 16-pixel atlas.
		if(clipWidth != TextRenderer.clipWidth || clipHeight != TextRenderer.clipHeight)
		{
			TextRenderer.clipWidth = clipWidth;
			TextRenderer.clipHeight = clipHeight;
			
			loadFont();
		}
	}
	
	public final int getFontHeight()
	{
		// With no image set, a 128-wide clip adds 2 pixels of line spacing to the bare font
		// height.
		if(image == null)
		{
			if(clipWidth == 128)
				return fontHeight + 2;
			else
				return fontHeight;
		}
		else
			return image.getHeight();
	}
	
	public final int getTextBlockHeight(String[] lines)
	{
		// Uses fontHeight without the 2-pixel spacing of getFontHeight, matching the row step that
		// drawLines uses.
		return lines.length * fontHeight;
	}

	public final void drawText(Graphics g, int x, int y, String text, int type)
	{
		int originX = x, originY = y, dx, dy;

		int index, frameX;
		int cellShift;
		
		try
		{
			// Atlas cells are square, 8 pixels for the small font and 16 otherwise. Shifting by 3
			// or 4 therefore multiplies a column or row number by the cell size.
			cellShift = (fontHeight == 8) ? 3 : 4;
			
			text = normalizeText(text);

			for(int i = 0; i < text.length(); i++, originX += charWidths[index])
			{
				// Atlas codes start at 32, so index 0 is the space.
				index = toCode(text.charAt(i)) - 32;

				frameX = index % 16;

				dx = originX; dy = originY;
				
				// Clipping to the glyph's own width and the font height keeps neighbouring atlas
				// glyphs from showing.
				g.setClip(dx, dy, charWidths[index], fontHeight);

				// The atlas holds 16 glyphs per row. 'A' (65) has index 33, which is column 1, row
				// 2, so with 8-pixel cells the whole atlas is drawn 8 pixels left and 16 up, and
				// only that glyph shows inside the clip.
				if(type == 0) g.drawImage(TextRenderer.fontImage, dx - (frameX << cellShift), dy - ((index >> 4) << cellShift), Graphics.LEFT | Graphics.TOP);
				else g.drawImage(TextRenderer.fontImageAlt, dx - (frameX << cellShift), dy - ((index >> 4) << cellShift), Graphics.LEFT | Graphics.TOP);
					
			}	
		}
		
		catch(ArrayIndexOutOfBoundsException e) 
		{
			// A code outside the width table, such as the marker 12001 that normalizeText makes
			// from a newline, ends drawing at that character instead of propagating.
			System.out.println("Excepion: drawButtonOnGraphics");
		}
		
		// Restores the full-screen clip even after the catch, so later drawing is not confined to
		// the last glyph cell.
		g.setClip(0, 0, clipWidth, clipHeight);
	}

	/**
	 * Works like drawText but skips normalizeText, so the text must already hold atlas codes. A
	 * raw Cyrillic letter such as 1040 gives index 1008 and stops drawing there.
	 */
	public final void drawRawText(Graphics g, int x, int y, String text, int type)
	{
		int originX = x, originY = y, dx, dy;
		int index, frameX;
		int cellShift;
		
		try
		{
			cellShift = (fontHeight == 8) ? 3 : 4;

			for(int i = 0; i < text.length(); i++, originX += charWidths[index])
			{
				index = toCode(text.charAt(i)) - 32;

				frameX = index % 16;

				dx = originX; dy = originY;
				
				g.setClip(dx, dy, charWidths[index], fontHeight);

				if(type == 0) g.drawImage(TextRenderer.fontImage, dx - (frameX << cellShift), dy - ((index >> 4) << cellShift), Graphics.LEFT | Graphics.TOP);
				else g.drawImage(TextRenderer.fontImageAlt, dx - (frameX << cellShift), dy - ((index >> 4) << cellShift), Graphics.LEFT | Graphics.TOP);
					
			}	
		}
		
		catch(ArrayIndexOutOfBoundsException e) 
		{
			System.out.println("Excepion: drawButtonOnGraphics");
		}
		
		g.setClip(0, 0, clipWidth, clipHeight);
	}
	
	public final String[] wrapText(String text, int width)
	{
		int k = 0;
		int endIndex = 0;
		
		String lineText = null;
		String[] lines;
						
		text = normalizeText(text);
		
		// The first pass only counts rows, so the array can be sized. Each call gets the unread
		// remainder, and only the first row gets the icon indent.
		while(endIndex < text.length())
		{
			lineText = wrapLine(text.substring(endIndex, text.length()), width, k == 0);
			// Each row is a prefix of the remainder, so its length is exactly how far to advance.
			// A break marker comes back as a space of the same length.
			endIndex += lineText.length();
			
			k++;
		}
		
		endIndex = 0;

		// The second pass repeats the same calls to fill the array. Because normalizeText appends
		// a space, even an empty string gives one row when the width allows.
		lines = new String[k];
		
		for(int i = 0; i < lines.length; i++)
		{
			lines[i] = wrapLine(text.substring(endIndex, text.length()), width, i == 0);

			endIndex += lines[i].length();
		}

		return lines;
	}
	
	/**
	 * Draws wrapText rows starting at x, stepping down fontHeight per row. There is no
	 * normalization and no catch, so a code outside 32 to 194 throws to the caller.
	 */
	public final void drawLines(Graphics g, String[] lines, int x, int y, int type)
	{
		int dx;
		int index, frameX;
		
		int originX = 0, originY = y;
		
		int dx0 = x, dy = 0;

		int lineCount = 0;
		
		int cellShift;

		lineCount = lines.length;
		
		cellShift = (fontHeight == 8) ? 3 : 4;
		
		for(int i = 0; i < lineCount; i++, originY += fontHeight)
		{
			dy = originY;
			
			originX = dx0;

			for(int j = 0; j < lines[i].length(); j++) 
			{
				index = toCode(lines[i].charAt(j)) - 32;
							
				frameX = index % 16;

				dx = originX;
				
				g.setClip(dx, dy, charWidths[index], fontHeight);
				
				if(type == 0) g.drawImage(TextRenderer.fontImage, dx - (frameX << cellShift), dy - ((index >> 4) << cellShift), Graphics.LEFT | Graphics.TOP);
				else g.drawImage(TextRenderer.fontImageAlt, dx - (frameX << cellShift), dy - ((index >> 4) << cellShift), Graphics.LEFT | Graphics.TOP);
					
				originX += charWidths[index];
			}
		}
		
		g.setClip(0, 0, clipWidth, clipHeight);
	}
	
	/**
	 * Returns the longest run of whole words from the start of newText that fits width, measured
	 * from originX plus padding. Each loop pass first commits the word measured in the pass
	 * before, then measures the next one. The loop test adds that pending word's width, so a word
	 * that no longer fits is left out and starts the next row.
	 */
	private String wrapLine(String newText, int width, boolean firstLine)
	{
		int index = 0, indexSpace = 0, indexEnter = 0, startPos = 0;
		
		int dx = originX + padding, dy = 0;

		int localOriginX = 0;
		int localOriginY = 0;

		int lastLine = 0;
		int lineWidth = 0;
		int currentWidth = 0;

		int totalIconIndent = 0;
		int componentIndent = 0;
		
		String componentText = "";
				
		StringBuffer textBuffer = new StringBuffer();
		
		// Only the first row of a block is indented for the icon. With no icon and no prefix,
		// getIconIndent gives 4, so the indent is 0.
		if(firstLine)
		{
			if(TextRenderer.iconImage != null && !imageLeftAligned)
				totalIconIndent = TextRenderer.iconImage.getWidth() / 2  + padding;
			else 
				totalIconIndent = getIconIndent() - 4;
		}
		
		while(startPos < newText.length() && dx + componentIndent + totalIconIndent < width  - 4)
		{
			if(componentText.length() > 0)
			{
				textBuffer.append(componentText);
				
				startPos += componentText.length();
				
				dx += componentIndent;
				
				componentIndent = 0;
									
				// A word that ended at a break marker closes the row at once, so every newline
				// forces a new row.
				if(lastLine != 0)
					return textBuffer.toString();
			}

			indexSpace = newText.indexOf(" ", startPos);
			// 12001 is the marker that normalizeText makes from a newline.
			indexEnter = newText.indexOf((char) 12001, startPos);
			
			// The marker counts only if it comes before the next space. Its word gets a space in
			// the marker's place, so the row keeps the length of the text it consumed and startPos
			// skips the marker.
			if(indexEnter != -1 && (indexEnter < indexSpace || indexSpace == -1))
			{					
				lastLine = 1;
				
				for(int j = startPos; j < indexEnter; j++)
					componentIndent += charWidths[toCode(newText.charAt(j)) - 32]; 
					
				componentText = newText.substring(startPos, indexEnter) + " ";
			}
			
			else if(indexSpace != -1)
			{					
				// A word that ends at a space includes that space in both its width and its text.
				for(int j = startPos; j < indexSpace + 1; j++)
					componentIndent += charWidths[toCode(newText.charAt(j)) - 32];
					
				componentText = newText.substring(startPos, indexSpace + 1);
			}

			else
			{		
				// With no space or marker left, the rest of the text is the last word. Once it is
				// committed, the next pass finds an empty word and the loop ends on startPos.
				for(int j = startPos; j < newText.length(); j++)
					componentIndent += charWidths[toCode(newText.charAt(j)) - 32];
					
				componentText = newText.substring(startPos, newText.length());
			}
	
			// Tests the word against a whole empty row (originX, not dx), so only a word too long
			// for any row is cut. A word that merely does not fit the remaining space is deferred
			// by the loop test instead.
			if(componentIndent + 4 + originX > width - 4 - totalIconIndent)
			{
				int k = 0;
				int db = 0, da;
								
				// cut the word down to the characters that still fit
				do
				{
					da = charWidths[toCode(componentText.charAt(k)) - 32];
					
					db = db + da;
					
					k++;
				}
				while(db + originX + 4 < width - 4 - totalIconIndent);
				
				// Keeps the characters before the one that reached the limit. Example: with
				// originX 0, width 40, no indent and 4-pixel glyphs, the limit is 36 and the loop
				// stops at k 8 with db 32. Seven characters (28 pixels) are kept, and the rest
				// starts the next row.
				componentText = componentText.substring(0, k - 1);
				
				componentIndent = db - da;
			}
		}

		// Returns only committed words; if the width ran out, the pending word stays in newText
		// for the next call.
		return textBuffer.toString();
	}
	
	/**
	 * Width in pixels after normalization, so Cyrillic letters are measured at their atlas widths.
	 * The space that normalizeText appends is not counted.
	 */
	public final int measureText(String text)
	{
		int textWidth = 0;
		
		// A newline becomes marker 12001 here, which is outside the width table, so measuring text
		// that contains a newline throws.
		this.lastText = normalizeText(text);
		
		lastText = lastText.substring(0, lastText.length() - 1);
		
		for(int i = 0; i < lastText.length(); i++)
			textWidth += charWidths[toCode(lastText.charAt(i)) - 32];
		
		return textWidth;
	}
	
	public final int measureRawText(String text)
	{
		int textWidth = 0;
		
		this.lastText = text;
		
		// trim removes spaces and control characters at both ends, so leading spaces are not
		// counted either, unlike measureText. Characters are summed as given, without mapping
		// Cyrillic.
		this.lastText = this.lastText.trim();
		
		for(int i = 0; i < this.lastText.length(); i++)
			textWidth += charWidths[toCode(this.lastText.charAt(i)) - 32];
		
		return textWidth;
	}
	
	public static final void loadFont()
	{
		// Screens narrower than 140 get the 8-pixel atlas, and wider ones get the 16-pixel atlas.
		if(clipWidth < 140)
		{
			// A failed image load is only printed; the font height and width table are still set,
			// and fontLoaded still becomes true.
			try
			{
				fontImage = ImageUtil.loadImage("/data/interface/fonts/font500_ru.png");
				fontImageAlt = ImageUtil.loadImage("/data/interface/fonts/font500_ru_1.png");
			}
			
			catch(Exception e) 
			{
				System.out.println("Exception: initFont");
			}
			
			fontHeight = 8;

			charWidths = new byte[163];
			
			charWidths[0] = 3;
			charWidths[1] = 3;
			charWidths[2] = 4;
			charWidths[3] = 4;
			charWidths[4] = 4;
			charWidths[5] = 4;
			charWidths[6] = 4;
			charWidths[7] = 3;
			charWidths[8] = 3;
			charWidths[9] = 3;
			charWidths[10] = 4;
			charWidths[11] = 4;
			charWidths[12] = 3;
			charWidths[13] = 4;
			charWidths[14] = 3;
			charWidths[15] = 4;
			charWidths[16] = 4;
			charWidths[17] = 4;
			charWidths[18] = 4;
			charWidths[19] = 4;
			charWidths[20] = 4;
			charWidths[21] = 4;
			charWidths[22] = 4;
			charWidths[23] = 4;
			charWidths[24] = 4;
			charWidths[25] = 4;
			charWidths[26] = 3;
			charWidths[27] = 3;
			charWidths[28] = 4;
			charWidths[29] = 4;
			charWidths[30] = 4;
			charWidths[31] = 4;
			charWidths[32] = 4;
			charWidths[33] = 4;
			charWidths[34] = 4;
			charWidths[35] = 4;
			charWidths[36] = 4;
			charWidths[37] = 4;
			charWidths[38] = 4;
			charWidths[39] = 4;
			charWidths[40] = 4;
			charWidths[41] = 4;
			charWidths[42] = 4;
			charWidths[43] = 4;
			charWidths[44] = 4;
			charWidths[45] = 4;
			charWidths[46] = 4;
			charWidths[47] = 4;
			charWidths[48] = 4;
			charWidths[49] = 4;
			charWidths[50] = 4;
			charWidths[51] = 4;
			charWidths[52] = 4;
			charWidths[53] = 4;
			charWidths[54] = 4;
			charWidths[55] = 4;
			charWidths[56] = 4;
			charWidths[57] = 4;
			charWidths[58] = 4;
			charWidths[59] = 3;
			charWidths[60] = 4;
			charWidths[61] = 3;
			charWidths[62] = 4;
			charWidths[63] = 5;
			charWidths[64] = 3;
			charWidths[65] = 4;
			charWidths[66] = 4;
			charWidths[67] = 4;
			charWidths[68] = 4;
			charWidths[69] = 4;
			charWidths[70] = 4;
			charWidths[71] = 4;
			charWidths[72] = 4;
			charWidths[73] = 3;
			charWidths[74] = 3;
			charWidths[75] = 4;
			charWidths[76] = 2;
			charWidths[77] = 4;
			charWidths[78] = 4;
			charWidths[79] = 4;
			charWidths[80] = 4;
			charWidths[81] = 4;
			charWidths[82] = 3;
			charWidths[83] = 4;
			charWidths[84] = 4;
			charWidths[85] = 4;
			charWidths[86] = 4;
			charWidths[87] = 4;
			charWidths[88] = 4;
			charWidths[89] = 4;
			charWidths[90] = 4;
			charWidths[91] = 3;
			charWidths[92] = 3;
			charWidths[93] = 3;
			charWidths[94] = 5;
			charWidths[95] = 3;
			charWidths[96] = 6;
			charWidths[97] = 5;
			charWidths[98] = 4;
			charWidths[99] = 4;
			charWidths[100] = 7;
			charWidths[101] = 4;
			charWidths[102] = 8;
			charWidths[103] = 5;
			charWidths[104] = 5;
			charWidths[105] = 5;
			charWidths[106] = 5;
			charWidths[107] = 6;
			charWidths[108] = 6;
			charWidths[109] = 5;
			charWidths[110] = 6;
			charWidths[111] = 5;
			charWidths[112] = 4;
			charWidths[113] = 6;
			charWidths[114] = 6;
			charWidths[115] = 6;
			charWidths[116] = 7;
			charWidths[117] = 6;
			charWidths[118] = 6;
			charWidths[119] = 6;
			charWidths[120] = 6;
			charWidths[121] = 7;
			charWidths[122] = 6;
			charWidths[123] = 6;
			charWidths[124] = 5;
			charWidths[125] = 6;
			charWidths[126] = 7;
			charWidths[127] = 5;
			charWidths[128] = 5;
			charWidths[129] = 5;
			charWidths[130] = 4;
			charWidths[131] = 4;
			charWidths[132] = 6;
			charWidths[133] = 5;
			charWidths[134] = 6;
			charWidths[135] = 4;
			charWidths[136] = 5;
			charWidths[137] = 5;
			charWidths[138] = 4;
			charWidths[139] = 5;
			charWidths[140] = 6;
			charWidths[141] = 4;
			charWidths[142] = 5;
			charWidths[143] = 4;
			charWidths[144] = 4;
			charWidths[145] = 5;
			charWidths[146] = 4;
			charWidths[147] = 4;
			charWidths[148] = 6;
			charWidths[149] = 5;
			charWidths[150] = 5;
			charWidths[151] = 5;
			charWidths[152] = 6;
			charWidths[153] = 7;
			charWidths[154] = 5;
			charWidths[155] = 6;
			charWidths[156] = 4;
			charWidths[157] = 4;
			charWidths[158] = 6;
			charWidths[159] = 4;
			charWidths[160] = 8;
			charWidths[161] = 8;
			charWidths[162] = 7;
		}
		
		else
		{
			try
			{
				fontImage = ImageUtil.loadImage("/data/interface/fonts/font700_ru.png");
				fontImageAlt = ImageUtil.loadImage("/data/interface/fonts/font700_ru_1.png");
			}
			
			catch(Exception e) 
			{
				System.out.println("Exception: initFont");
			}
			
			fontHeight = 16;

			charWidths = new byte[163];
			
			charWidths[0] = 3;
			charWidths[1] = 5;
			charWidths[2] = 7;
			charWidths[3] = 7;
			charWidths[4] = 6;
			charWidths[5] = 7;
			charWidths[6] = 6;
			charWidths[7] = 4;
			charWidths[8] = 4;
			charWidths[9] = 4;
			charWidths[10] = 6;
			charWidths[11] = 6;
			charWidths[12] = 4;
			charWidths[13] = 6;
			charWidths[14] = 4;
			charWidths[15] = 6;
			charWidths[16] = 7;
			charWidths[17] = 6;
			charWidths[18] = 7;
			charWidths[19] = 7;
			charWidths[20] = 7;
			charWidths[21] = 7;
			charWidths[22] = 6;
			charWidths[23] = 6;
			charWidths[24] = 6;
			charWidths[25] = 6;
			charWidths[26] = 4;
			charWidths[27] = 4;
			charWidths[28] = 5;
			charWidths[29] = 6;
			charWidths[30] = 6;
			charWidths[31] = 6;
			charWidths[32] = 7;
			charWidths[33] = 6;
			charWidths[34] = 6;
			charWidths[35] = 6;
			charWidths[36] = 6;
			charWidths[37] = 6;
			charWidths[38] = 6;
			charWidths[39] = 6;
			charWidths[40] = 6;
			charWidths[41] = 4;
			charWidths[42] = 6;
			charWidths[43] = 6;
			charWidths[44] = 6;
			charWidths[45] = 6;
			charWidths[46] = 6;
			charWidths[47] = 6;
			charWidths[48] = 6;
			charWidths[49] = 6;
			charWidths[50] = 6;
			charWidths[51] = 6;
			charWidths[52] = 6;
			charWidths[53] = 6;
			charWidths[54] = 6;
			charWidths[55] = 6;
			charWidths[56] = 6;
			charWidths[57] = 6;
			charWidths[58] = 5;
			charWidths[59] = 5;
			charWidths[60] = 6;
			charWidths[61] = 5;
			charWidths[62] = 6;
			charWidths[63] = 7;
			charWidths[64] = 4;
			charWidths[65] = 6;
			charWidths[66] = 6;
			charWidths[67] = 6;
			charWidths[68] = 6;
			charWidths[69] = 6;
			charWidths[70] = 5;
			charWidths[71] = 6;
			charWidths[72] = 5;
			charWidths[73] = 3;
			charWidths[74] = 5;
			charWidths[75] = 5;
			charWidths[76] = 3;
			charWidths[77] = 6;
			charWidths[78] = 5;
			charWidths[79] = 6;
			charWidths[80] = 6;
			charWidths[81] = 6;
			charWidths[82] = 6;
			charWidths[83] = 6;
			charWidths[84] = 5;
			charWidths[85] = 5;
			charWidths[86] = 6;
			charWidths[87] = 6;
			charWidths[88] = 5;
			charWidths[89] = 5;
			charWidths[90] = 5;
			charWidths[91] = 4;
			charWidths[92] = 4;
			charWidths[93] = 4;
			charWidths[94] = 5;
			charWidths[95] = 4;
			charWidths[96] = 7;
			charWidths[97] = 6;
			charWidths[98] = 6;
			charWidths[99] = 6;
			charWidths[100] = 8;
			charWidths[101] = 6;
			charWidths[102] = 10;
			charWidths[103] = 6;
			charWidths[104] = 7;
			charWidths[105] = 7;
			charWidths[106] = 7;
			charWidths[107] = 7;
			charWidths[108] = 8;
			charWidths[109] = 7;
			charWidths[110] = 8;
			charWidths[111] = 7;
			charWidths[112] = 6;
			charWidths[113] = 7;
			charWidths[114] = 6;
			charWidths[115] = 7;
			charWidths[116] = 8;
			charWidths[117] = 6;
			charWidths[118] = 8;
			charWidths[119] = 7;
			charWidths[120] = 10;
			charWidths[121] = 11;
			charWidths[122] = 8;
			charWidths[123] = 8;
			charWidths[124] = 6;
			charWidths[125] = 7;
			charWidths[126] = 10;
			charWidths[127] = 7;
			charWidths[128] = 6;
			charWidths[129] = 6;
			charWidths[130] = 6;
			charWidths[131] = 5;
			charWidths[132] = 7;
			charWidths[133] = 6;
			charWidths[134] = 8;
			charWidths[135] = 5;
			charWidths[136] = 6;
			charWidths[137] = 6;
			charWidths[138] = 6;
			charWidths[139] = 6;
			charWidths[140] = 6;
			charWidths[141] = 6;
			charWidths[142] = 6;
			charWidths[143] = 6;
			charWidths[144] = 6;
			charWidths[145] = 5;
			charWidths[146] = 6;
			charWidths[147] = 6;
			charWidths[148] = 8;
			charWidths[149] = 6;
			charWidths[150] = 6;
			charWidths[151] = 6;
			charWidths[152] = 8;
			charWidths[153] = 9;
			charWidths[154] = 7;
			charWidths[155] = 8;
			charWidths[156] = 6;
			charWidths[157] = 5;
			charWidths[158] = 9;
			charWidths[159] = 6;
			charWidths[160] = 10;
			charWidths[161] = 10;
			charWidths[162] = 12;
		}
		
		// Set after both branches, so constructors skip loading from here on until releaseFont
		// clears it.
		fontLoaded = true;
	}
	
	/**
	 * First-row indent when the icon is not centred. With a prefix it is the full icon width plus
	 * padding when useImageIndent is set, else 4. Without a prefix it is half the icon width plus
	 * padding for a left-aligned icon, else 4. wrapLine subtracts 4 from the result.
	 */
	private int getIconIndent()
	{
		if(this.prefixText != null)
		{
			if(useImageIndent)
				return TextRenderer.iconImage.getWidth() + padding;
			else 
				return 4;
		}
		
		else
		{
			if(TextRenderer.iconImage != null && imageLeftAligned)
				return TextRenderer.iconImage.getWidth() / 2  + padding;
			else 
				return 4;
		}
	}
	
	/**
	 * Maps characters onto atlas codes. Cyrillic U+0410 to U+044F is shifted down by 912, so 1040
	 * becomes 128 and 1103 becomes 191. Codes 128 to 194 are atlas codes and stay as they are; the
	 * trade mark sign maps to the atlas symbol 194, and a newline becomes the break marker 12001
	 * that wrapLine looks for. Any other non-ASCII character becomes a space.
	 */
	public final String normalizeText(String str)
	{
		int newIndex = 0;
		int prevIndex = 0;

		String plainRun = "";
		String mapped = "";
		
		StringBuffer textBuffer = new StringBuffer("");
		
		// The appended space keeps the scan one short of the end, so the last real character is
		// always examined and every result ends in a space.
		str = str + " ";
		
		do
		{
			prevIndex = newIndex;
										
			// Collects a run of printable ASCII and atlas codes up to 194, which is copied unchanged,
			// so text that is already normalized (wrapText rows drawn with drawText) stays intact.
			while(newIndex + 1 < str.length() && toCode(str.charAt(newIndex)) >= 32 && toCode(str.charAt(newIndex)) <= 194)
				newIndex++;
												
			if(prevIndex == 0 && newIndex == str.length())
			{
				return str;
			}
				
			plainRun = str.substring(prevIndex, newIndex);
			
			int c = toCode(str.charAt(newIndex));
			
			// This default covers any code not listed, including tabs and other control characters
			// and the appended final space.
			mapped = " ";

			switch(c)
			{
			
			case 1040: case 1041: case 1042: case 1043: case 1044: case 1045: case 1046: case 1047: case 1048:
			case 1049: case 1050: case 1051: case 1052: case 1053: case 1054: case 1055: case 1056: case 1057:
			case 1058: case 1059: case 1060: case 1061: case 1062: case 1063: case 1064: case 1065: case 1066:
			case 1067: case 1068: case 1069: case 1070: case 1071: case 1072: case 1073: case 1074: case 1075:
			case 1076: case 1077: case 1078: case 1079: case 1080: case 1081: case 1082: case 1083: case 1084:
			case 1085: case 1086: case 1087: case 1088: case 1089: case 1090: case 1091: case 1092: case 1093:
			case 1094: case 1095: case 1096: case 1097: case 1098: case 1099: case 1100: case 1101: case 1102:
			case 1103:
				mapped = String.valueOf(toChar(c - 912));
				
				break;
			case 8482:
			case 153: 
				mapped = String.valueOf(toChar(194));
				
				break;
			case 169: 
				mapped = String.valueOf(toChar(192));
				
				break;
			case 10: 
				mapped = String.valueOf(toChar(12001));
				
				break;
			case 174: 
				mapped = String.valueOf(toChar(193));				
				
				break;				
			}
			
			// Copies the run unchanged and adds the mapped character. Example: "Hi\n" becomes
			// "Hi", then marker 12001, then the trailing space.
			textBuffer.append(plainRun + mapped);
			
			// Steps past the mapped character so the next run starts after it.
			newIndex++;
		}
		
		while(newIndex < str.length());
		
		return textBuffer.toString();
	}
	
	private int toCode(char c)
	{
		return (int) c;
	}
	
	private char toChar(int code)
	{
		return (char) code;
	}

	public static final void releaseFont()
	{
		// Clears state shared by all renderers; the next constructor call sees fontLoaded false
		// and reloads the font.
		fontLoaded = false;
		
		if(fontImage != null) fontImage = null;
		if(fontImageAlt != null) fontImageAlt = null;
		if(charWidths != null) charWidths = null;
	}	
}
