import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends FullCanvas {

	int selectedIndex = -1;
	int resultCode;
	int keyCode = -1;
	int mode = -1;
	Page currentPage = null;
	int action = 0;
	short number = 0;
	int activeBoard = -1;
	byte frameDelay = 3;
	
	int animFrame = 0;
	int scrollLimit = 0;

	final int width;
	final int height;
	
	int bgColor = 0x0757AC;
	int highlightColor = 0xFFFFFF;

	int extraA = 0;
	int extraB = 0;
	int extraC = 0;
	int margin;
	
	int rowY = 0;

	GameState gameState;
	Board[] boards;
	Scoreboard board;

	/**
	 * Draws one table from rowY downward and leaves rowY below it. x0 picks the page: 0 info, 2
	 * summary, 3 list, anything else detail. The resultCode field is the row counter; setting it
	 * to 99 ends the loop while k + animFrame + extraC stays at or below 100.
	 */
	private void drawTable(Graphics graphics, int x0, int y0) {
		if (x0 == 0) { currentPage = gameState.infoPage; }
		else if (x0 == 2) { currentPage = gameState.summaryPage; }
		else if (x0 == 3) { currentPage = gameState.listPage; }
		else { currentPage = gameState.detailPage; }
		int k = 0;
		int n = 0;
		int m = 0;
		byte extra;
		int l = -10;
		int i = 0;
		byte extra2 = 0;
		if (x0 == 3 && y0 == 0) {
			k = 3;
			rowY += height / 25;
		} else {
			if (currentPage.isSet(action, 2)) { rowY += height/25; }
			// k is the rows visible at once and scrollLimit the rows that exist. With x0 == 0, k
			// stays 0 and the loop draws nothing.
			if (x0 > 0 && y0 == 0) { k = 10; scrollLimit = 16; }
			else if (x0 > 0 && y0 == 1) { k = 8; scrollLimit = 8; }
			else if (x0 > 0 && y0 == 2) { k = 4; scrollLimit = 4; }
			else if (x0 > 0 && y0 == 3) { scrollLimit = 3; k = 3; }
		}
		if (x0 == 3 && y0 == 0) { n = 2; }
		else { n = 1; }
		margin = width / 36;
		if (keyCode == 15 || keyCode == 65) {
			graphics.setColor(0xFFEE6162);
			// upper scroll indicator when the list is scrolled down
			if (animFrame != 0) { drawChevrons(graphics, true, margin, margin, rowY, false); }
			if (keyCode == 15) { graphics.setStrokeStyle(Graphics.DOTTED); graphics.drawLine(margin, rowY-1, width-margin, rowY-1); graphics.setStrokeStyle(Graphics.SOLID); }
		}
		extraA = (extraC = (extraB = 0));
		for (resultCode = 0 + animFrame; resultCode < k + animFrame + extraC; resultCode++) {
			int row = currentPage.rowIndex(y0);
			if (currentPage.isSet(y0,2)) {
				// The read of row + 1 requires that row to exist in cells.
				if (currentPage.cells[row + 1][0][2] != -1) { row++; }
			}
			for (int j = 0; j < n; j++) {
				if (x0 == 3 && y0 == 0) {
					// In the two-column list, column 0 reads cell 2*action and column 1 reads
					// 2*action + 1.
					if (j==0) { i = action + (1 * action); }
					else { i = action + 1 + (1 * action); }
				}
				if ( y0 == 3 && resultCode-animFrame == 0) {
					drawColoredText(graphics, -3, 1, formatText(1, 6, 17), -10, rowY);
					rowY += height / 13;
				} else if ( y0 == 4) {
					drawColoredText(graphics, -3, 1, formatText(1, 6, 18), -10, rowY);
					rowY += height / 13;
				}
				if (currentPage.cells[row][0][0] == -1) {
					// An empty list prints one message and returns without the lower indicator.
					if (x0 == 3 && y0 == 0) { drawColoredText(graphics, -10, 1, formatText(0, 28, 7), -10, rowY); return; }
					drawColoredText(graphics, -10, 1, currentPage.labelFor(y0, resultCode), -10, rowY);
				} else {
					if (x0 == 3 && y0 == 0 ) { extra = currentPage.cells[resultCode][i][0]; extra2 = currentPage.cells[resultCode][i][1]; }
					else { extra = currentPage.cells[row][resultCode][0]; extra2 = currentPage.cells[row][resultCode][1]; }
					// Rows involving activeBoard use style -6; line 130 restores -10.
					if (extra == activeBoard || extra2 == activeBoard) { l = -6; }
					if ((x0 == 3 && y0 == 0 && (currentPage.cells[resultCode][action][2]==-1)) || ((x0 != 3 || y0 != 0) && (currentPage.cells[row][resultCode][2]==-1))) {
						drawColoredText(graphics,  l, 0, "v", -10, rowY);
						drawColoredText(graphics,  l, 0, gameState.formatValue(extra, 0) + "  ", -11, rowY);
						drawColoredText(graphics,  l, 0, gameState.formatValue(extra2, 0), -12, rowY);
					} else if (x0 == 3 && y0 == 0) {
						drawColoredText(graphics,  l, 0, "-", -10, rowY);
						drawColoredText(graphics,  l, 1, gameState.formatValue(extra, 0) + " " + currentPage.cells[resultCode][i][2] + " ", -11, rowY);
						drawColoredText(graphics,  l, 1, "" + currentPage.cells[resultCode][i][3] + " " + gameState.formatValue(extra2, 0), -12, rowY);
					} else {
						// A row that needs an extra bracketed line is dropped once it would
						// overflow the row budget; extraA = 99 stops the loop.
						if ((resultCode+1-animFrame+extraB) > (k+extraC)) { extraA = 99; }
						else if ((resultCode+1-animFrame+extraB)  >= (k+extraC) && currentPage.cells[row][resultCode][5] != -99 && (y0 != currentPage.focusColumn || !currentPage.isSet(y0,2) || currentPage.focusMode != 1) && (resultCode >= k || k != 4)) { extraA = 99; }
						else {
							drawColoredText(graphics,  l, 0, "-", -10, rowY);
							if (currentPage.cells[row][resultCode][5] != -99) {
								// Negative values from -1 to -98 are shown negated under a
								// different label.
								if ((currentPage.cells[row][resultCode][4] < 0 && currentPage.cells[row][resultCode][4]>-99) || (currentPage.cells[row][resultCode][5] < 0 && currentPage.cells[row][resultCode][5]>-99)) {
									drawColoredText(graphics,  l, 1, gameState.formatValue(extra, 0) + " " + currentPage.cells[row][resultCode][2] + " ", -11, rowY);
									drawColoredText(graphics,  l, 1, "" + currentPage.cells[row][resultCode][3] + " " + gameState.formatValue(extra2, 0), -12, rowY);
									rowY += height / 13;
									drawColoredText(graphics,  l, 0, "(" + (-1 * currentPage.cells[row][resultCode][4]) + " - " + (-1 * currentPage.cells[row][resultCode][5]) + " "+ formatText(1, 7, 4) +")", -10, rowY);
								} else {
									drawColoredText(graphics,  l, 1, gameState.formatValue(extra, 0) + " " + (currentPage.cells[row][resultCode][2]-currentPage.cells[row][resultCode][4]) + " ", -11, rowY);
									drawColoredText(graphics,  l, 1, "" + (currentPage.cells[row][resultCode][3]-currentPage.cells[row][resultCode][5]) + " " + gameState.formatValue(extra2, 0), -12, rowY);
									rowY += height / 13;
									drawColoredText(graphics,  l, 0, "(" + currentPage.cells[row][resultCode][4] + " - " + currentPage.cells[row][resultCode][5] + " "+ formatText(1, 7, 5)+")", -10, rowY);
								}
								// Each two-line row is counted in extraB. For tables of fewer than
								// 10 rows, extraC also lengthens the loop so the budget still
								// holds k entries.
								extraB++;
								if (resultCode-animFrame < 10 && scrollLimit < 10) { extraC++; }
								if ((resultCode+extraB)>(k+extraC)) { extraA++; }
							} else {
								drawColoredText(graphics, l, 1, gameState.formatValue(extra, 0) + " " + currentPage.cells[row][resultCode][2] + " ", -11, rowY);
								drawColoredText(graphics, l, 1, "" + currentPage.cells[row][resultCode][3] + " " + gameState.formatValue(extra2, 0), -12, rowY);
							}
						}
					}
				}
				if (y0 == 0) { rowY += height / 14; }
				else { if (k == 8) { rowY += height / 13; } else { rowY += height / (k+3); } }
				l = -10;
				if (j == 1 && keyCode == 15) {
					drawColoredText(graphics, -3, 0, "w" + (resultCode + 1), 0, (rowY - (height / 13)) - height / 26);
					graphics.setColor(0xFFEE6162);
					graphics.setStrokeStyle(Graphics.DOTTED);
					graphics.drawLine(margin, rowY-1, width-margin, rowY-1);
					graphics.setStrokeStyle(Graphics.SOLID);
				}
			}
			// The second row of section 3 switches to section 4. resultCode becomes -1 so the
			// increment lands on 0, and two rows are allowed. Section 4 then returns after its
			// first row, skipping the lower indicator.
			if (resultCode == 1) {
				if (y0 == 3) { y0++; resultCode = -1; extraA = 0; extraB = 0; extraC = 0; animFrame = 0; k = 2; }
			} else if (resultCode == 0) {
				if (y0 == 4) { return; }
			}
			// Stops once the absolute index, counting animFrame, reaches scrollLimit - 1, so
			// scrolling never passes scrollLimit rows.
			if (resultCode >= (scrollLimit - 1) || extraA == 99) { resultCode = 99; }
		}
		// lower scroll indicator when more rows follow
		if (((animFrame < scrollLimit - 9 && keyCode == 15) ||
				(((animFrame-extraB) < scrollLimit - 10 && keyCode == 65))) ) {
			graphics.setColor(0xFFEE6162);
			drawChevrons(graphics, false, margin, margin, height - (height / 13), false);
		}
	}

	private void drawSwatch(Graphics graphics, int p, int xPos, int yPos) {
		// keyCode 91 draws the fixed bgColor/highlightColor pair instead of board p's colours.
		if (keyCode == 91) { graphics.setColor(bgColor); } else { graphics.setColor(boards[p].backColor(p)); }
		graphics.fillRect(xPos, yPos, width/19, height/17);
		if (keyCode == 91) { graphics.setColor(highlightColor); } else { graphics.setColor(boards[p].frontColor(p)); }
		graphics.fillRect(xPos+width/19, yPos, width/19, height/17);
	}

	/**
	 * Only frameDelay 0 to 2 have their own label; any other value gets the fourth.
	 */
	private String levelLabel() { if (frameDelay == 0) { return formatText(0, 21, 10); } if (frameDelay == 1) { return formatText(0, 21, 11); } if (frameDelay == 2) { return formatText(0, 21, 12); } return formatText(0, 21, 13); }

	private void drawHeader(Graphics graphics, int fontHeight) {
		int halfWidth = width / 2;
		// For height 208 and fontHeight 3, (13 * 3) / 2 = 19 pixels.
		int headerHeight = (height / 16) * fontHeight;
		if (fontHeight == 3) { headerHeight = headerHeight / 2; }
		graphics.setColor(board.colors[0][0]);
		graphics.fillRect(0, rowY, halfWidth, headerHeight);
		graphics.setColor(board.colors[1][0]);
		graphics.fillRect(halfWidth, rowY, width, headerHeight);
		graphics.setColor(board.colors[0][1]);
		// fontHeight*(fontHeight/3) uses integer division: 0 for fontHeight 1 or 2, 3 for 3.
		drawTextAligned(graphics, 0, board.sprites[0], 2, (rowY)+fontHeight*(fontHeight/3));
		graphics.setColor(board.colors[1][1]);
		drawTextAligned(graphics, 0, board.sprites[1], halfWidth+2, (rowY)+fontHeight*(fontHeight/3));
		graphics.setColor(255, 255, 255);
		graphics.fillRect(halfWidth-(width/13), rowY, width/13, headerHeight-1);
		graphics.fillRect(width-(width/13), rowY, width/13, headerHeight-1);
		graphics.setColor(0);
		graphics.drawLine(halfWidth-(width/13), rowY, halfWidth-(width/13), rowY+(headerHeight-1));
		graphics.drawLine(width-(width/13), rowY, width-(width/13), rowY+(headerHeight-1));
		graphics.drawRect(0, rowY, halfWidth, headerHeight-1);
		graphics.drawRect(halfWidth, rowY, width, headerHeight-1);
		drawColoredText(graphics, -3, 0, "" + board.scores[0], halfWidth-(width/13)+2, (rowY)+fontHeight*(fontHeight/3));
		drawColoredText(graphics, -3, 0, "" + board.scores[1], width-(width/13)+2, (rowY)+fontHeight*(fontHeight/3));
 	}
}
