import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This part of the game canvas class draws the splash screen, the menu, the soft keys,
// the wrapped and aligned text, and the letter picker, and keeps the state those use.
final class GameCanvas extends FullCanvas
{
	boolean isLoaded = false;
	int selectedIndex = -1;
	boolean dirty = false;
	Image iconImage = null;
	/** Row of the menu that is being drawn */
	int menuRow;
	int currentScreen = -1;
	int parentScreen = -1;
	int lastScreen = -1;
	int targetScreen = -1;
	int flashState;
	/** When set, the "#" hint is not drawn in the header */
	boolean noHashKey;
	int markCount = 0;
	/** Line whose text position is recorded while stepping through the boards */
	int markedLine = -1;
	int minType;
	int maxType;
	int markedOffset = 0;
	int markedBoard = -1;
	int nextOffset = -1;
	int firstOffset = -1;
	int startOffset = -1;
	short[][] savedLookup = new short[3][2];
	boolean gameOver;
	boolean finished;
	CMMIDlet midlet;
	byte frameDelay = 3;
	int pageNumber = 1;
	int startBoard = 0;
	boolean exitRequested;
	Image bgImage = null;
	Image headerImage = null;
	Image[] iconsImage = new Image[8];
	Image menuFrameImage = null;
	final int width;
	final int height;
	String statusText = "";
	String titleText = "";
	String subtitleText = "";
	int colorA		= 0xE1E6EA;
	int colorB		= 0x446A8B;
	int colorActive	= 0x446A8B;
	int colorD		= 0x446A8B;
	int colorDisabled	= 0x446A8B;
	int bgColor		= 0x0757AC;
	int highlightColor = 0xFFFFFF;
	String leftLabel = "";
	String backLabel = "";
	String centerSoftKey = "";
	int margin;
	/** Vertical position where the next element of the menu is drawn */
	int cursorY = 0;
	private BitmapFont f1 = new BitmapFont(this, "/fontpl.bin");
	private BitmapFont f2 = new BitmapFont(this, "/font.bin");
	private BitmapFont f3 = new BitmapFont(this, "/fontplsm.bin");
	private BitmapFont f4 = new BitmapFont(this, "/fontsm.bin");
	int letterIndex = 0;
	boolean flagV, downPressed;
	int counterValue = 25;
	int boardIndex = 0;
	boolean autoAdvance2 = true;
	int itemLevel = 0;
	int lineCounter = 0;
	GameState gameState;
	Board2[] boards;

	/**
	 * Moves the text position to the next entry whose type lies between minType and maxType,
	 * going on to the next board when needed. Returns the status and the new offset.
	 */
	private int[] stepTextPosition(int offset, int line, boolean closing)
	{
		// Status stays 1 when the board advanced past a miss. It becomes 2 when the entry at
		// offset has a type within minType..maxType, and -1 when the last board for screen 43 or
		// 44 is passed; in that case no offsets are recorded.
		int status = 1;
		int spare = 0;
		int[] result = new int[2];
		
		// For minType 13, an offset past the board's text moves to the next board at its first
		// type-13 offset.
		if (minType == 13 && offset >= boards[boardIndex].textLength)
		{
			boardIndex++;
			
			if (currentScreen == 43 && boardIndex == 87 || currentScreen == 44 && boardIndex == 69)
				status = -1;
			else
				offset = boards[boardIndex].offsetForType13();
		}
		
		if (status != -1)
		{
			short type;
			
			if ((type = boards[boardIndex].typeAt(offset)) >= minType && type <= maxType)
			{
				status = 2;
			}
			else if (currentScreen == 43 && boardIndex == 86 || currentScreen == 44 && boardIndex == 68)
			{
				status = -1;
			}
			else
			{
				boardIndex++;
				
				// After a board step the offset restarts at the first entry of the kind minType
				// asks for. Other minType values keep the old offset.
				if (minType == 0)
					offset = 0;
				else if (minType == 1)
					offset = boards[boardIndex].offsetForType1();
				else if (minType == 4)
					offset = boards[boardIndex].offsetForType4();
				else if (minType == 13)
					offset = boards[boardIndex].offsetForType13();
			}
			
			// These stores run for status 1 and 2 alike, so they record the offset after any board
			// step.
			if (line == markedLine)
			{
				markedOffset = offset;
				markedBoard = boardIndex;
			}
			
			// With line 9 and not closing, nextOffset points one past the current entry.
			if (line == 9 && !closing)
				nextOffset = offset + 1;
			
			if (line == 0 && closing)
				firstOffset = offset;
			
			if (line == 0)
			{
				startBoard = boardIndex;
				startOffset = offset;
			}
		}
		
		result[0] = status;
		result[1] = offset;
		
		return result;
	}
	
	/** Draws the background image of a menu row in the colour of the given row */
	private void drawMenuRowBackground(Graphics g, int row)
	{
		markCount = 0;
		markedLine = -1;
		
		// Rows outside 0..4 keep the colour already set.
		if (row == 0)
			g.setColor(colorA);
		else if (row == 1)
			g.setColor(colorB);
		else if (row == 2)
			g.setColor(colorActive);
		else if (row == 3)
			g.setColor(colorD);
		else if (row == 4)
			g.setColor(colorDisabled);
		
		g.getColor();
		
		// The image is picked by the field menuRow, not by row. The second half of iconsImage
		// (menuRow + 4) is used for the selected row, and for row 2 whenever any row is selected.
		if (selectedIndex != menuRow && (selectedIndex <= -1 || menuRow != 2))
			bgImage = iconsImage[menuRow];
		else
			bgImage = iconsImage[menuRow + 4];
		
		g.drawImage(bgImage, width / 2 - bgImage.getWidth() / 2, cursorY, Graphics.LEFT | Graphics.TOP);
	}
	
	private void drawSplashScreen(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		statusText = "/res/";

		// Page 1 loads "/res/E.png", pages 2..9 load D1..D8 (page 4 gives "/res/D3.png"), and page
		// 10 loads "/res/S.png".
		if(pageNumber == 1)
		{
			statusText += "E.png";
		}
		else if (pageNumber > 1 && pageNumber < 10)
		{
			statusText += "D" +(pageNumber - 1)+ ".png";
		}
		else if(pageNumber == 10)
		{
			statusText += "S.png";
		}

		// A failed load is ignored, and bgImage keeps the image it held before.
		try
		{
			bgImage = Image.createImage(statusText);
		}
		catch(Exception e){}

		g.drawImage(bgImage, width / 2 - bgImage.getWidth() / 2, height / 2 - bgImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);

		g.setColor(0x000000);
		
		if(pageNumber < 2)
		{
			drawColoredText(g, 0, 0, "www.mobilegames.example", -10, height / 2 + bgImage.getHeight() / 2 + 5);
		}
		else if (pageNumber > 1 && pageNumber < 10)
		{
			drawColoredText(g, 0, 0, formatText(0, 1, 1), -10, height / 2 + bgImage.getHeight() / 2 + 5);
		}
	}
	
	/** draw the software key bar */
	private void drawSoftKeys(Graphics g, boolean ON_LIGHT_BACKGROUND)
	{
		if(ON_LIGHT_BACKGROUND)
			g.setColor(0x000000);
		else
			g.setColor(0xffffff);
		
		if(leftLabel.compareTo("") != 0)
		{
			drawColoredText(g, -1, 1, leftLabel, 1, height - f2.height - 1);
		}
			
		if(backLabel.compareTo("") != 0)
		{
			drawColoredText(g, -1, 1, backLabel, width - this.measureText(1, backLabel), height - f2.height - 1);
		}
		
		if(centerSoftKey.compareTo("") != 0)
		{
			drawColoredText(g, -1, 0, centerSoftKey, width / 2 - this.measureText(0, centerSoftKey) / 2, height - f1.height - 1);
		}
	}

    private static String formatThousands(String s)
    {
        // Puts one comma before the last three characters: "12345" becomes "12,345" and "1234567"
        // becomes "1234,567". The string needs at least three characters, or substring throws.
        int i = s.length();
		s = s.substring(0, i - 3) + "," + s.substring(i - 3);
		
		return s;
	}
	
	/** Draws the header bar and, on menu screens, the menu rows */
	private void drawMenu(Graphics g)
	{
		if (currentScreen == 50)
			return;
		
		// cursorY starts at the header height and is shortened by height / 19, so cursorY / 2 is
		// the vertical centre used for the swatch and the title.
		cursorY = headerImage.getHeight();
		
		g.setColor(bgColor);
		g.fillRect(0, 0, width, cursorY);
		
		cursorY -= height / 19;
		
		if (!finished && (currentScreen == 0 || currentScreen == 1 || currentScreen == 40 || currentScreen == 42
				|| currentScreen == 45 || currentScreen == 46 || currentScreen == 91 || currentScreen == 93
				|| currentScreen >= 8 && currentScreen < 15 && currentScreen != 11 && currentScreen != 9
				|| currentScreen == 19 && parentScreen != 9 && parentScreen != 61 || currentScreen == 24
				|| currentScreen == 94))
		{
			drawSwatch(g, boardIndex, width - width / 18 - width / 10, cursorY / 2 - height / 35);
			
			g.setColor(highlightColor);
			g.drawRect(width - width / 18 - width / 10, cursorY / 2 - height / 35, width / 10, height / 17);
		}
		
		// Drawn after the band fill and the swatch, so the header image lies on top of both.
		g.drawImage(headerImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		
		if (subtitleText.compareTo("") != 0)
		{
			drawColoredText(g, -1, 1, titleText, -10, cursorY / 2 - f2.height / 2);
			drawColoredText(g, -1, 0, subtitleText, -10, headerImage.getHeight() - f2.height - 2);
		}
		else
		{
			drawColoredText(g, highlightColor, 1, titleText, -10, cursorY / 2 - f2.height / 2);
		}
		
		if (!noHashKey && currentScreen >= 0 && currentScreen != 2 && currentScreen != 5 && currentScreen != 9
				&& (currentScreen < 25 || currentScreen >= 40) && currentScreen != 50
				&& (currentScreen != 19 || targetScreen != 50) && currentScreen != 74 && currentScreen != 81
				&& targetScreen != 80 && currentScreen <= 92 && parentScreen != 9)
		{
			drawColoredText(g, -12, 1, "#", width - 13, headerImage.getHeight() - f2.height - 2);
		}
		
		// When finished, only the header is drawn.
		if (finished)
			return;
		
		cursorY += 17;
		
		g.setColor(8619396);
		
		// These screens start their content right under the header. Others leave a further gap of
		// height / 35 after the 17-pixel step.
		if (currentScreen >= 8 && currentScreen <= 11 || currentScreen >= 15 && currentScreen < 25
				|| currentScreen == 64 || currentScreen == 41 || currentScreen == 42 || currentScreen == 43
				|| currentScreen == 44 || currentScreen == 45 || currentScreen == 46 || currentScreen == 73
				|| currentScreen == 90 || currentScreen == 91)
			cursorY = headerImage.getHeight();
		else
			cursorY += height / 35;
		
		if (statusText.length() > 1)
		{
			drawColoredText(g, -3, 1, statusText, -10, cursorY);
			cursorY += height / 20;
		}
		
		if (currentScreen >= -1 && currentScreen <= 4 && currentScreen != 2
				|| (currentScreen == 40 || currentScreen == 47 || currentScreen == 60 || currentScreen == 61
						|| currentScreen == 62 || currentScreen == 63) && !gameOver)
		{
			int rows = 4;
			
			g.drawImage(menuFrameImage, width / 2 - menuFrameImage.getWidth() / 2, cursorY, Graphics.LEFT | Graphics.TOP);
			
			if (currentScreen == 3 || currentScreen == 40 || currentScreen == 61)
				rows = 5;
			
			// slotOffset is read before resetColors may run below, so this frame still rotates by
			// the earlier slot.
			int slotOffset = findColorSlot();
			int spare = 0;
			String firstLabel = "";
			
			cursorY += height / 50;
			
			if (currentScreen != 3 && currentScreen != 61 && currentScreen != 40 && findColorSlot() == 4)
				resetColors();
			
			menuRow = 0;
			
			while (menuRow < rows)
			{
				drawMenuRowBackground(g, menuRow);
				
				// menuRow is both the loop counter and the value drawMenuRowBackground reads, so
				// it briefly holds the rotated label index and is restored from row before the row
				// is drawn.
				int row = menuRow;
				
				// the labels are rotated by the colour slot offset
				if (menuRow == 0)
				{
					// With s = slotOffset, a 4-row menu shows labels 2+s, 3+s, s, 1+s on display
					// rows 0..3, and a 5-row menu shows 3+s, 4+s, s, 1+s, 2+s. With s = 1 and 4
					// rows the labels come out as 3, 0, 1, 2 after the wrap below.
					if (rows == 4)
						menuRow = 2 + slotOffset;
					else
						menuRow = 3 + slotOffset;
				}
				else if (menuRow == 1)
				{
					if (rows == 4)
						menuRow = 3 + slotOffset;
					else
						menuRow = 4 + slotOffset;
				}
				else if (menuRow == 2)
				{
					menuRow = slotOffset;
				}
				else if (menuRow == 3)
				{
					if (rows == 4)
						menuRow = 1 + slotOffset;
					else
						menuRow = 1 + slotOffset;
				}
				else if (menuRow == 4)
				{
					menuRow = 2 + slotOffset;
				}
				
				// The wrap subtracts rows only once, so it holds while the start value plus
				// slotOffset stays below twice rows.
				if (menuRow >= rows)
					menuRow -= rows;
				
				if (currentScreen == 40 && menuRow == 4)
					statusText = formatText(0, 4, 6);
				else if (currentScreen == 40)
					statusText = formatText(0, 20, (currentScreen - 35 + 1) * 4 + menuRow);
				else if (currentScreen == 47)
					statusText = formatText(0, 17, 0) + " " + formatText(0, 23, 0 + menuRow);
				else if (currentScreen == 60)
					statusText = formatText(0, 20, (currentScreen - 54 + 1) * 4 + menuRow);
				else if (currentScreen == 61 && menuRow == 4)
					statusText = formatText(0, 18, 5);
				else if (currentScreen > 60)
					statusText = formatText(0, 20, 12 + menuRow);
				else if (currentScreen == 3 && menuRow == 3)
					statusText = formatText(0, 16, 3);
				else if (currentScreen == 3 && menuRow == 4)
					statusText = formatText(0, 20, (currentScreen + 1) * 4 + (menuRow - 1));
				else
					statusText = formatText(0, 20, (currentScreen + 1) * 4 + menuRow);
				
				menuRow = row;
				
				int rowHeight = bgImage.getHeight();
				
				if (menuRow == 0)
				{
					drawColoredText(g, -12163711, 3, statusText, -10, cursorY);
					firstLabel = statusText;
				}
				else if (menuRow == 4)
				{
					drawColoredText(g, -13876908, 3, statusText, -10, cursorY + rowHeight / 4);
				}
				else if (menuRow == 1)
				{
					if (selectedIndex == menuRow)
						drawColoredText(g, -12, 3, statusText, -10, cursorY + rowHeight / 4);
					else
						drawColoredText(g, -12165001, 3, statusText, -10, cursorY + rowHeight / 4);
				}
				else if (menuRow == 3)
				{
					if (selectedIndex == menuRow)
						drawColoredText(g, -12, 3, statusText, -10, cursorY + rowHeight / 3);
					else
						drawColoredText(g, -13481633, 3, statusText, -10, cursorY + rowHeight / 3);
				}
				else if (selectedIndex > -1)
				{
					drawColoredText(g, -12165001, 1, statusText, -10, cursorY + rowHeight / 4);
				}
				else
				{
					drawColoredText(g, -12, 1, statusText, -10, cursorY + rowHeight / 4);
				}
				
				cursorY += height / 28 + rowHeight;
				
				menuRow++;
			}
			
			if (rows == 4)
			{
				// A 4-row menu gets a fifth background under the others, which repeats the label
				// of display row 0. menuRow is 4 here after the loop.
				drawMenuRowBackground(g, 4);
				drawColoredText(g, -13876908, 3, firstLabel, -10, cursorY);
			}
			
			// Set here so that soft keys drawn after the menu show this label.
			centerSoftKey = formatText(0, 21, 14);
		}
	}
	
	private int drawTextAligned(Graphics g, int font, String text, int x, int y)
	{
		// x of -10 centres the text, -11 puts its right end at the centre, and -12 starts it just
		// right of the centre.
		if(x == -10)x = width / 2 - measureText(font, text) / 2;
		else if(x == -11)x = width / 2 - measureText(font, text);
		else if(x == -12)x = width / 2 + width / 44;

		// Fonts 0..2 pick f1..f3, and any other value falls to f4. y is the top of the text; it is
		// moved down by the font height less one before drawing.
		if(font == 0)
		{
			y = y + f1.height - 1;
			f1.drawString(text, g, x, y);
		}
		else if(font == 1)
		{
			y = y + f2.height - 1;
			f2.drawString(text, g, x, y);
		}
		else if(font == 2)
		{
			y = y + f3.height - 1;
			f3.drawString(text, g, x, y);
		}
		else
		{
			y = y + f4.height - 1;
			f4.drawString(text, g, x, y);
		}
		
		return measureText(font, text);
	}
	
	private int measureText(int font, String text)
	{
		// The width is the return value of drawString called with a null Graphics, plus one pixel.
		if(font == 0)
			return f1.drawString(text, null, 0, 0) + 1;
		else if (font == 1)
			return f2.drawString(text, null, 0, 0) + 1;
		else if (font == 2)
			return f3.drawString(text, null, 0, 0) + 1;
		else
			return f4.drawString(text, null, 0, 0) + 1;
	}
	
	final void pauseFrame(int i)
	{
		if(isLoaded)
			return;
		
		if ((frameDelay > 0) || exitRequested)
		{
			// A non-positive delay becomes one second, and an interrupted sleep is ignored.
			if (i <= 0) i = 1000;
			
			try
			{
				Thread.sleep(i);
			}
			catch (Exception e) {}
		}
	}
	
	/** Fills a bar of alternating stripes centred on x, growing up when direction is -1 */
	private static void fillGradientBar(Graphics g, int x, int y, int width, int height, int direction)
	{
		final int x1 = x - width / 2;
		
		int BarColor = 0;
		
		// direction is 1 or -1. Growing up starts with the other colour, and each stripe is moved
		// above its row line by its own height.
		if(direction == -1)BarColor = 1;
		
		// Stripes are height / 6 high, and the loop also runs when a stripe top reaches the
		// bottom, so the last stripe is cut to what is left: height 65 gives six stripes of 10 and
		// one of 5.
		int BarHeight = height / 6;

		for(int c = 0; y + BarHeight*c <= y + height; c++)
		{
			g.setColor(-13805785);

			if(BarColor != 0)
				g.setColor(-13080017);
		
			BarColor = BarColor == 0 ? 1 : 0;
			
			int stripeHeight;
			
			if(y + BarHeight*c + BarHeight > y + height)
				stripeHeight = y + height - (y + BarHeight*c);
			else
				stripeHeight = BarHeight;
			
			int shift;
			
			if(direction == -1)
				shift = -1 * stripeHeight;
			else
				shift = 0;
			
			g.fillRect(x1, y + direction*(BarHeight*c) + shift, width, stripeHeight);
		}
	}
	
	/** Draws the outline of a panel centred on x, opening up or down depending on direction */
	private static void drawPanelOutline(Graphics g, int x, int y, int WIDTH, int HEIGHT, int direction)
	{
		int x1 = x - WIDTH / 2;
		
		g.setColor(-7885185);
		
		//top
		g.drawLine(x1, y, x + WIDTH / 2, y);
		g.drawArc(x - WIDTH / 4, y - HEIGHT / 4, WIDTH / 2, HEIGHT / 2, 0, direction * -180);
		
		//side lines
		g.drawLine(x + WIDTH / 2, y, x + WIDTH / 2, y + direction*HEIGHT);
		g.drawLine(x1, y, x1, y + direction*HEIGHT);
		
		//bottom shape
		g.drawLine(x1, y + direction*HEIGHT, x + WIDTH / 2, y + direction*HEIGHT);
		
		// direction 1 draws downward from y and -1 mirrors it upward. With HEIGHT 90 the inner
		// line sits 60 from y, the dot at 70 and the step at 80.
		int innerY = y + direction*(HEIGHT/3+HEIGHT/3);
		
		g.drawLine(x - WIDTH / 2 + WIDTH / 8, innerY, x + WIDTH / 2 - WIDTH / 8, innerY);
		g.drawLine(x - WIDTH / 2 + WIDTH / 8, innerY, x - WIDTH / 2 + WIDTH / 8, y + direction*HEIGHT);
		g.drawLine(x + WIDTH / 2 - WIDTH / 8, innerY, x + WIDTH / 2 - WIDTH / 8, y + direction*HEIGHT);
		
		int dotY = innerY + direction*(HEIGHT/9);
		
		g.drawLine(x - 1, dotY, x + 1, dotY);
		
		int stepY = innerY + direction*(HEIGHT/9+HEIGHT/9);
		
		g.drawLine(x - WIDTH / 2 + WIDTH / 3, stepY, x + WIDTH / 2 - WIDTH / 3, stepY);
		g.drawLine(x - WIDTH / 2 + WIDTH / 3, stepY, x - WIDTH / 2 + WIDTH / 3, y + direction*HEIGHT);
		g.drawLine(x + WIDTH / 2 - WIDTH / 3, stepY, x + WIDTH / 2 - WIDTH / 3, y + direction*HEIGHT);
		
		g.drawArc(x - WIDTH / 8, innerY - HEIGHT / 13, WIDTH / 4, HEIGHT / 13 + HEIGHT / 13, 0, direction * 180);
    }
	
	/**
	 * Draws text wrapped to max_width; a "~" starts a new line. With page_check only the lines
	 * from "from" to "from + howmany" are drawn, with arrows when more lines are above or below.
	 */
	private int drawWrappedText(Graphics g, int color, String text, int max_width, int x, int y, int lineSpacing, int actionType, int font, boolean page_check, int from, int howmany)
	{
		int y_first = y;
		int counterLines = 0;
		
		// question starts as " " so the loop runs at least once. An empty question ends it.
		String question = " ";
		Object pending = null;
		int spare = 0;
		
		if(text.compareTo("") != 0)
		{
			int length = text.length();
			
			do
			{
				if(question.length() != 0)
				{
					String unanswered;
					
					if (measureText(font, text) < max_width)
					{
						question = text;
						// "|" only makes unanswered non-empty, so a line that fits still takes the
						// branch that cuts it off text.
						unanswered = "|";
					}
					else
					{
						question = trimToWidth(text, max_width);
						
						unanswered = text.substring(question.length(), length);
					}
					
					int displayPage;
					
					// Lines outside from..from+howmany-1 are still counted for the arrows, but
					// they are not drawn and do not move y.
					if(counterLines >= from && counterLines < from + howmany)
					{
						displayPage = 1;
					}
					else
					{
						displayPage = 0;
					}
					
					if(page_check == false)
						displayPage = 1;
					
					if(question.indexOf("~") != -1)
					{
						unanswered = question.substring(question.indexOf("~") + 1, question.length()) + unanswered;
						// The "~" is replaced by a space, so question keeps the length of the text
						// it used up, "~" included.
						question = question.substring(0, question.indexOf("~")) + " ";
					}
					
					if(unanswered.length() < 1)
					{
						int line_length = question.length();
						
						String line;
								
						if((line = question.substring(0,1)).compareTo(" ") == 0)
						{
							question = question.substring(1, line_length);
						}
						
						if(displayPage != 0)
						{
							if(actionType == 2)
							{
								drawSelectionBox(g, question, y);
								
								drawColoredText(g, color, font, question, x - this.measureText(font, question) / 2, y);
							}
							else
							{
								drawSelectionBox(g, question, y);
								
								drawColoredText(g, color, font, question, x, y);
							}
						}
					}
					else
					{
						if(displayPage != 0)
						{
							if(actionType == 2)
							{
								drawSelectionBox(g, question, y);
								
								drawColoredText(g, color, font, question, x - this.measureText(font, question) / 2, y);
							}
							else
							{
								drawSelectionBox(g, question, y);
								
								drawColoredText(g, color, font, question, x, y);
							}
						}
						
						if(text.charAt(0) == ' ')
						{
							text = text.substring(1, text.length());
							
							length = length - 1;
						}
						
						text = text.substring(question.length(), length);
					}
					
					length = length - question.length();
					
					if(displayPage != 0)
						y = y + lineSpacing;

					counterLines = counterLines + 1;
				}
				else
				{
					length = 0;
				}
			} while(length > 0);
			
			if(page_check)
			{
				g.setColor(-1154718);
				
				if(from > 0)
					drawTriangle(g, x + max_width / 3, y_first, x + max_width / 2, y_first - 5, x + max_width - max_width / 3, y_first);
				
				if(from + howmany < counterLines)
					drawTriangle(g, x + max_width / 3, y, x + max_width - max_width / 3, y, x + max_width / 2, y + 5);
				
				// autoAdvance2 is true once the last line is on screen.
				if(from + howmany >= counterLines)
					autoAdvance2 = true;
				else
					autoAdvance2 = false;
			}
		}

		// Reset so that the next call counts selectable lines from the first again.
		lineCounter = 0;
		
		return y;
	}
	
	/** Highlights the line when it is the selectable line with number itemLevel */
	private void drawSelectionBox(Graphics g, String question, int y)
	{
		// Any line containing ">" counts as selectable. The count is raised before the compare, so
		// itemLevel is 1-based and 0 highlights nothing.
		if(question.indexOf("->") != -1 || question.indexOf(">") != -1)
		{
			lineCounter = lineCounter + 1;
			
			if(lineCounter == itemLevel)
			{
				int x1_2 = margin;
				
				int x2_2 = width - margin*2;
				
				int y2_2 = f2.height;
				int k=2;

				g.setColor(-2889477);
				g.fillRoundRect(x1_2 - k, y - k, x2_2 + 2*k, y2_2 + 2*k, width/20, width/20);
				
				g.setColor(-1154718);
				g.drawRoundRect(x1_2 - k, y - k, x2_2 + 2*k, y2_2 + 2*k, width/20, width/20);
			}
		}
	}
	
	private static void drawTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3)
	{
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}
	
	/** Draws the 20 letters of val and changes the selected one by the up and down keys */
	private int[] drawLetterPicker(Graphics g, int lx, int ly, int[] val, boolean key_enabled)
	{
		int last_selectedLetter = -2;
		int currentLetter = 0;
		
		if(key_enabled)
		{
			// letterIndex wraps over the 20 letters: -1 becomes 19 and 20 becomes 0.
			if (this.letterIndex < 0)
				this.letterIndex = 19;

			this.letterIndex = this.letterIndex % 20;

			last_selectedLetter = this.letterIndex;
			
			currentLetter = val[this.letterIndex];
		}
		
		// letters are stored as offsets from 'A'; -33 is the space
		if(this.flagV)
		{
			// Up steps 0..57, then goes to -33 and back to 0. Down runs the same cycle backward.
			if(currentLetter == 24 + 33)
			{
				val[last_selectedLetter] = -33;
			}
			else if(currentLetter == -33)
			{
				val[last_selectedLetter] = 0;
			}
			else
				val[last_selectedLetter] = currentLetter + 1;
		}
		else if(this.downPressed)
		{	if(currentLetter == 0)
			{
				val[last_selectedLetter] = -33;
			}
			else if(currentLetter == -33)
			{
				val[last_selectedLetter] = 24 + 33;
			}
			else
				val[last_selectedLetter] = currentLetter - 1;
		}
		
		// The key flags are cleared so that one press changes the letter only once.
		this.flagV = false;
		this.downPressed = false;
		
		g.setColor(0xffffff);
		
		int pos = 0;
		int offset = 0;
		for (int i = 0; i < 20; i++) {
			int xx;
			// -33 + 65 is the space, which is measured with spaceWidth.
			if(val[i] + 65 == 32)
			{
				xx = BitmapFont.spaceWidth(f2);
			}
			else
			{
				xx = BitmapFont.charWidth(null, (char)(val[i] + 65), 0, 0) + 1;
			}
			
			// Each cell is the glyph width plus one, plus 2 of spacing.
			xx += 2;
			
			offset += xx;
			
			if(this.currentScreen == 42)//text font
				this.drawColoredText(g, -4, 0, "" + (char)(val[i] + 65), (lx + (offset - xx)) + 3, ly);
			else
				this.drawColoredText(g, -1, 1, "" + (char)(val[i] + 65), (lx + (offset - xx)) + 3, ly + 3);
		
			if (i == last_selectedLetter) {
				if(this.currentScreen == 42)//text font
				{
					g.drawLine((lx + (offset - xx)) + 3, ly + BitmapFont.lineHeight(f1) + 3, (lx + offset) + 3, ly + BitmapFont.lineHeight(f1) + 3);
				}
				else
				{
					g.drawLine((lx + (offset - xx)) + 3, ly + g.getFont().getHeight() + 2, (lx + offset) + 3, ly + g.getFont().getHeight() + 2);
				}
			}
		}
		
		if(this.currentScreen != 42)
		{
			g.setColor(15659509);
		
			g.drawRect(lx, ly, -20, g.getFont().getHeight() + 4);
		}
		
		// val is changed in place and also returned.
		return val;
	}
	
	/** Draws the counter, which wraps around between 25 and 80 */
	private void drawCounter(Graphics g, int lx, int ly)
	{
		// Values below 25 wrap to 80, and values above 80 wrap to 25.
		if(this.counterValue < 25)
			this.counterValue = 80;

		if(this.counterValue > 80)
			this.counterValue = 25;
		
		g.setColor(0xffffff);
		
		this.drawColoredText(g, -1, 1, "" + this.counterValue, -10, ly + 3);
		
		g.setColor(15659509);
		
		g.drawRect(lx, ly, width / 4, f2.height + 6);
	}
	
	final String truncateToWidth(int max_width, String name)
	{
		String text = "";
		Object obj = null;
		String whole = name;

		// Keeps the longest prefix of name that is narrower than max_width in font 0, or "" when
		// none is. Setting i to 0 ends the search at the first fit.
		if (this.measureText(0, whole) < max_width)
		{
			text = whole;
		} else
		{
			int length;
			for (int i = length = name.length(); i > 0; i--)
			{
				if (this.measureText(0, name.substring(0, i)) < max_width)
				{
					text = name.substring(0, i);
					i = 0;
				}
			}
		}
		
		return text;
	}
	
	/** Formats a rating stored as tenths, e.g. 75 as "7.5" */
	private String formatRating(int GN, int PID)
	{
		String r = gameState.valueAt(boards[GN].entryAt(PID), 22) + "";
		
		// The value is in tenths: 75 gives "7.5", 5 gives "0.5" and 100 gives "10.0". Other values
		// use only their first two digits.
		if(r.equals("100"))
			return "10.0";
		else if (r.equals("0"))
			return "0.0";
		else if(r.length() < 2)
			return "0." + r;
		else
			return "" + (r.charAt(0) + "." + r.charAt(1));
	}

}
