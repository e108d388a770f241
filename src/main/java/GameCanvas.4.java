import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends FullCanvas {
	int cardIndex = 0;
	int selectedIndex = -1;
	int gridColumns = 32;
	int[][] grid = new int[gridRows][gridColumns];
	int tick = 0;
	int[] slotOrder = new int[11];
	Image pitchImage = null;
	/**
	 * Shared scratch value. drawStatsTable uses it as its column counter, so nothing called inside
	 * that loop may change it.
	 */
	int temp;
	int mode = -1;		// current screen
	int lastMode = -1;
	Panel panel = null;
	int focusIndex = -1;
	int statIndex = 0;
	int undoBase = 0;

	/**
	 * Row n-1 holds the swap saved when the side's substitution count was n, so with saving on,
	 * swapSlots needs a count of 1 to 3 at that moment. The value -1 marks an empty row.
	 */
	short[][] stats = new short[3][2];	// swapped slot pairs, one row per substitution

	int activeBoard = -1;	// index of the player's own team

	CMMIDlet midlet;

	Image[] iconImages = new Image[8];

	final int width;
	final int height;

	String status = "";
	int margin;
	int cursorY = 0;

	private Font font = new Font(this, "/font.bin");

	int unitIndex = 0;

	GameState gameState;
	Board[] boards;
	Match board;

	// finance overview of the selected team
	private void drawSelectionBox(Graphics g) {
		int x;
		int colour;

		// margin ends near 2*width/35. With width 176 that is 5 + 5 = 10.
		margin = width / 35;
		cursorY -= height / 41;
		g.setColor(15659509);
		margin += width / 35;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 0), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getTotalIncome(), 1) + getText(1, 19, 5);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 1), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getFinanceItem(1), 1);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 2), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getFinanceItem(2), 1);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 3), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getFinanceItem(3), 1);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -8, 1, getText(1, 21, 4), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getOtherIncome(), 1);
		drawText(g, -8, 0, status, x, cursorY);
		cursorY += height / 18;

		// separator line
		g.setColor(255, 255, 255);
		g.drawLine(margin, cursorY, width - margin, cursorY);

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 5), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getTotalExpenses(unitIndex), 1) + getText(1, 19, 5);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 6), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getFinanceItem(4), 1);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 7), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getFinanceItem(5), 1);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 8), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getFinanceItem(6), 1);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -7, 1, getText(1, 21, 9), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getOtherExpenses(), 1);
		drawText(g, -7, 0, status, x, cursorY);
		cursorY += height / 18;

		// separator line
		g.setColor(255, 255, 255);
		g.drawLine(margin, cursorY, width - margin, cursorY);

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 10), margin, cursorY);
		int balance = boards[unitIndex].balance;
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].balance, 1);
		if (balance < 0) {
			colour = -7;
		} else if (balance == 0) {
			colour = -4;
		} else {
			colour = -8;
		}
		// figures of other teams stay hidden
		if (activeBoard == unitIndex) {
			drawText(g, colour, 0, status, x, cursorY);
		} else {
			drawText(g, -3, 0, "******", x, cursorY);
		}
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 12), margin, cursorY);
		if (boards[unitIndex].loans[0] == 0) {
			colour = -3;
		} else {
			colour = -8;
		}
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].loans[0], 1);
		// Loans follow the same masking rule as the balance.
		if (activeBoard == unitIndex) {
			drawText(g, colour, 0, status, x, cursorY);
		} else {
			drawText(g, -3, 0, "******", x, cursorY);
		}
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 3, 2), margin, cursorY);
		status = getCurrency() + "" + gameState.formatNumber(boards[unitIndex].getWeeklyTotal(), 1) + getText(1, 19, 5);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 18;

		x = margin + 5 + drawText(g, -3, 1, getText(1, 21, 11), margin, cursorY);
		// The magnitude is formatted separately so the minus sign sits between the currency and
		// the number. For example -1500 becomes currency + "-" + the formatted 1500.
		int difference = boards[unitIndex].getTotalIncome() - boards[unitIndex].getTotalExpenses(unitIndex);
		boolean negative = false;
		if (difference < 0) {
			negative = true;
			difference = -difference;
			status = getCurrency() + "-" + gameState.formatNumber(difference, 1);
		} else {
			status = getCurrency() + "" + gameState.formatNumber(difference, 1);
		}
		if (negative) {
			colour = -7;
		} else if (difference == 0) {
			colour = -3;
		} else {
			colour = -8;
		}
		drawText(g, colour, 0, status, x, cursorY);
	}

	// general information on the selected team
	private void drawTeamSelection(Graphics g) {
		int x, next;

		margin = width / 35;
		cursorY -= height / 41;
		g.setColor(15659509);
		// Background box three text lines tall, placed height/5 below the first row.
		g.fillRect(margin, cursorY + height / 5, width - margin * 2, (font.lineHeight + 3) * 3);
		cursorY += width / 35;

		x = margin + 3 + drawText(g, -3, 1, getText(1, 14, 6), margin, cursorY);
		status = gameState.teamInfo(boards[unitIndex].teamId, 0, unitIndex);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 17;

		x = margin + 3 + drawText(g, -3, 1, getText(1, 14, 8), margin, cursorY);
		status = gameState.teamInfo(boards[unitIndex].teamId, 2, unitIndex);
		next = x + (5 + drawText(g, -3, 0, status + ",", x, cursorY));
		x = next + (3 + drawText(g, -3, 1, getText(1, 14, 20), next, cursorY));
		status = getTablePosition(boards[unitIndex].teamId) + "/12";
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 17;

		x = margin + 3 + drawText(g, -3, 1, getText(1, 14, 9), margin, cursorY);
		status = gameState.teamInfo(boards[unitIndex].teamId, 3, unitIndex);
		next = x + (5 + drawText(g, -3, 0, status + ",", x, cursorY));
		x = next + (3 + drawText(g, -6, 1, getText(1, 14, 10), next, cursorY));
		status = gameState.teamInfo(boards[unitIndex].teamId, 4, unitIndex);
		drawText(g, -6, 0, status, x, cursorY);
		cursorY += height / 14;

		// The helper returns the y of its second row, so the layout continues below both rows.
		cursorY = drawPercentRows(g, cursorY);
		cursorY += height / 17;

		x = margin + 3 + drawText(g, -4, 1, getText(1, 14, 19), margin, cursorY);
		status = gameState.teamInfo(boards[gameState.rivals[unitIndex]].teamId, 0, gameState.rivals[unitIndex]);
		drawText(g, -4, 0, status, x, cursorY);
		cursorY += height / 14;

		x = margin + 3 + drawText(g, -3, 1, getText(1, 14, 11), margin, cursorY);
		// The own team shows its live formation and style, while other teams show stored team
		// info.
		if (unitIndex == activeBoard) {
			// Formation encoding: value/3 picks the base text, remainder 1 appends " D" and
			// remainder 2 appends " A". For example 7 gives text 2 plus " D".
			temp = boards[unitIndex].formation;
			status = gameState.lookupText(2, 2, temp / 3);
			if (temp % 3 == 1) {
				status = status + " D";
			} else if (temp % 3 == 2) {
				status = status + " A";
			}
		} else {
			status = gameState.teamInfo(boards[unitIndex].teamId, 5, unitIndex);
		}
		x = x + (5 + drawText(g, -3, 0, status + ",", x, cursorY));
		if (unitIndex == activeBoard) {
			temp = boards[unitIndex].style;
			status = gameState.lookupText(2, 7, temp);
		} else {
			status = gameState.teamInfo(boards[unitIndex].teamId, 6, unitIndex);
		}
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 17;

		x = margin + 3 + drawText(g, -3, 1, getText(1, 14, 13), margin, cursorY);
		status = buildLabel(0, unitIndex, gameState.getLeague(unitIndex), width / 3, false);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 17;

		x = margin + 3 + drawText(g, -3, 1, getText(1, 14, 14), margin, cursorY);
		status = gameState.teamInfo(boards[unitIndex].teamId, 8, unitIndex);
		drawText(g, -3, 0, status, x, cursorY);
		cursorY += height / 12;

		margin = width / 35;
		// margin is reset because drawStatsTable advances it column by column.
		drawStatsTable(g, height / 13, height / 7, 14, 8);
	}

	// two rows of two percentages each, green from 50% upward; returns the y of the second row
	private int drawPercentRows(Graphics g, int top) {
		int x = margin + 3 + drawText(g, -4, 1, getText(1, 14, 15), margin, top);
		temp = GameState.toPercent(boards[unitIndex].getDefenceRating(), false);
		// Values below 50 are drawn in the warning colour and values of 50 or more in green.
		if (temp < 50) {
			x = x + (5 + drawText(g, -7, 0, temp + "%,", x, top));
		} else {
			x = x + (5 + drawText(g, -16722432, 0, temp + "%,", x, top));
		}
		x = x + (3 + drawText(g, -4, 1, getText(1, 14, 16), x, top));
		temp = GameState.toPercent(boards[unitIndex].getMidfieldRating(), false);
		if (temp < 50) {
			drawText(g, -7, 0, temp + "%", x, top);
		} else {
			drawText(g, -16722432, 0, temp + "%", x, top);
		}

		int y = top + height / 17;
		x = margin + 3 + drawText(g, -4, 1, getText(1, 14, 17), margin, y);
		temp = GameState.toPercent(boards[unitIndex].getAttackRating(), false);
		if (temp < 50) {
			x = x + (5 + drawText(g, -7, 0, temp + "%,", x, y));
		} else {
			x = x + (5 + drawText(g, -16722432, 0, temp + "%,", x, y));
		}
		x = x + (3 + drawText(g, -4, 1, getText(1, 14, 18), x, y));
		temp = GameState.toPercent(boards[unitIndex].getOverallRating(), false);
		if (temp < 50) {
			drawText(g, -7, 0, temp + "%", x, y);
		} else {
			drawText(g, -16722432, 0, temp + "%", x, y);
		}
		return y;
	}

	// table of column headings with one row of values below them
	private void drawStatsTable(Graphics g, int rowHeight, int lineLength, int textSection, int columns) {
		String text = "";
		short entryStatus = -1;
		byte teamId = boards[unitIndex].teamId;
		int labelShift = 0;

		if (mode != 14) {
			entryStatus = boards[unitIndex].getEntryStatus(statIndex);
		}

		g.setColor(0);
		g.drawRect(margin + 1, cursorY - 1, width - margin * 2 - 2, rowHeight + 1);
		g.setColor(8232959);
		g.fillRect(margin, cursorY, width - margin * 2, rowHeight);
		g.setColor(0);
		// The column lines start one pixel above the fill, in line with the outline rectangle.
		// cursorY ends one lower than on entry because each column adds and then removes
		// rowHeight.
		cursorY--;

		temp = 0;
		while (temp < columns) {
			// Column columns-2 gets no vertical line. The last two iterations instead move margin
			// to the right edge, so the final iteration draws the table's closing border there.
			if (temp != columns - 2) {
				g.setColor(0);
				g.drawLine(margin, cursorY, margin, cursorY + lineLength);
			}

			if (temp < columns - 2) {
				// Column 1 takes an alternative heading by entry status: 0 shifts the text index
				// by 7 and 1 to 3 by 8. The shift is reset after every column. In mode 14 the
				// status stays -1, so no shift applies.
				if (entryStatus == 0 && temp == 1) {
					labelShift = 7;
				} else if (temp == 1 && entryStatus >= 1 && entryStatus < 4) {
					labelShift = 8;
				}

				int labelColour = -12;
				if (mode != 14) {
					if (temp == 4) {
						labelColour = -6;
					} else if (temp == 5) {
						labelColour = -7;
					}
				}
				// The text offset shrinks as columns grow. With 8 columns it is (11-8)*2 = 6
				// pixels.
				drawText(g, labelColour, 0, getText(1, textSection, temp + labelShift), margin + (11 - columns) * 2, cursorY + (11 - columns) * 2);
				labelShift = 0;

				cursorY += rowHeight;

				if (mode == 14) {
					if (temp == 0) {
						text = "" + (gameState.results[teamId][0] + gameState.results[teamId][1] + gameState.results[teamId][2]);
					} else if (temp == 5) {
						if (gameState.results[teamId][0] == 0) {
							text = "0%";
						} else if (gameState.results[teamId][0] == gameState.results[teamId][0] + gameState.results[teamId][1] + gameState.results[teamId][2]) {
							text = "100%";
						} else {
							// Truncating integer percentage with no floating point. For 3 of 7:
							// scale = 1000000/7 = 142857, then 142857*3/10000 = 42, giving "42%".
							// The 0 and 100 cases above bypass the truncation, and the 0 case also
							// avoids dividing by an empty total.
							int scale = 1000000 / (gameState.results[teamId][0] + gameState.results[teamId][1] + gameState.results[teamId][2]);
							text = (scale * gameState.results[teamId][0] / 10000) + "%";
						}
					} else {
						text = "" + gameState.results[teamId][temp - 1];
					}

					drawText(g, -3, 0, text, margin + (11 - columns) * 2, cursorY + (11 - columns) * 2);
					// Mode 14 spreads its columns over columns-1 steps, and the other mode over
					// columns-2.
					margin += width / (columns - 1);
				} else {
					int valueColour = -3;
					// Values for boards above index 19 are masked.
					if (unitIndex > 19) {
						text = "***";
					} else if (temp == 0) {
						text = "" + gameState.statField(boards[unitIndex].getStatEntry(statIndex), 16);
					} else if (temp == 1) {
						text = "" + gameState.statField(boards[unitIndex].getStatEntry(statIndex), 20);
					} else if (temp == 2) {
						text = "" + gameState.statField(boards[unitIndex].getStatEntry(statIndex), 21);
					} else if (temp == 3) {
						text = "" + gameState.statField(boards[unitIndex].getStatEntry(statIndex), 17);
					} else if (temp == 4) {
						valueColour = -6;
						text = "" + gameState.statField(boards[unitIndex].getStatEntry(statIndex), 19);
					} else if (temp == 5) {
						valueColour = -7;
						text = "" + gameState.statField(boards[unitIndex].getStatEntry(statIndex), 18);
					} else if (temp == 6) {
						text = "" + columnValue(unitIndex, statIndex);
					} else if (temp == 7) {
						text = "" + columnDetail(unitIndex, statIndex);
					}

					drawText(g, valueColour, 0, text, margin + (11 - columns) * 2, cursorY + (11 - columns) * 2);
					margin += width / (columns - 2);
				}

				cursorY -= rowHeight;
			} else if (mode == 14) {
				// The right edge for the closing border: inset by width/35 in mode 14, the full
				// width otherwise.
				margin = width - width / 35;
			} else {
				margin = width;
			}
			temp++;
		}
	}

	private void moveCursorVertical() {
		// move the focus up or down the pitch
		if (focusIndex > 10) {
			if (board.findSlot(0, focusIndex - 7, false, true, true) != -1) {
				focusIndex = board.findSlot(0, focusIndex - 7, false, true, true);
			}
		} else if (focusIndex < 6) {
			if (board.findSlot(0, 11, false, false, false) != -1) {
				focusIndex = board.findSlot(0, 11, false, false, false);
			}
		} else {
			if (board.findSlot(0, focusIndex + 7, false, true, false) != -1)
				focusIndex = board.findSlot(0, focusIndex + 7, false, true, false);
		}
	}

	private void swapSlots(int focusSlot, int slotId, boolean save, boolean undo) {
		byte temp;

		// block the swap during the event once two or more substitutions have been made,
		// unless the event slot is involved
		if (!undo) {
			if (board.state == 66) {
				if (board.slots[board.currentSide][focusSlot] != board.slots[board.currentSide][board.eventSlot]) {
					if (gameState.currentMatch.substitutionCount(board.currentSide) >= 2) {
						// Shows mode 99 instead, with nothing swapped, logged or saved.
						mode = 99;
						repaint();
						return;
					}
				}
			}
		}

		// swap the slot data of both players
		temp = board.players[board.currentSide][focusSlot][5];
		// Only fields 5 and 8 move between the slots. All other fields stay with their slot.
		board.players[board.currentSide][focusSlot][5] = board.players[board.currentSide][slotId][5];
		board.players[board.currentSide][slotId][5] = temp;

		temp = board.players[board.currentSide][focusSlot][8];
		board.players[board.currentSide][focusSlot][8] = board.players[board.currentSide][slotId][8];
		board.players[board.currentSide][slotId][8] = temp;

		if (!undo) {
			if (board.substitutionPending && board.state == 66) {
				if (board.slots[board.currentSide][focusSlot] == board.slots[board.currentSide][board.eventSlot]) {
					board.state = 0;
					board.players[board.eventSide][board.eventSlot][1] = 2;
				}
			}
		} else {
			if (board.substitutionPending && board.state == 0) {
				if (board.slots[board.currentSide][focusSlot] == board.slots[board.currentSide][board.eventSlot]) {
					board.players[board.eventSide][board.eventSlot][1] = 0;
					board.state = 66;
				}
			}
		}

		// set status of both players and, unless undoing, log the change
		if (undo) {
			board.players[board.currentSide][focusSlot][1] = 0;
			board.players[board.currentSide][slotId][1] = -1;
		} else {
			board.players[board.currentSide][focusSlot][1] = 3;
			board.players[board.currentSide][slotId][1] = 0;
			board.lastChange = gameState.playerName(board.slots
					[board.currentSide][focusSlot]) + getText(0, 14, 3) +
					gameState.playerName(board.slots[board.currentSide][slotId]) + ".";

			// First entry is stored bare. The second gets a leading "|" and a comma join, and
			// later ones only append. For example "A", then "|A,B", then "|A,B,C". The emptiness
			// check keeps substring(0,1) from failing.
			if (board.changeLog.compareTo("")==0) {
				board.changeLog = board.lastChange;
			} else {
				if (board.changeLog.substring(0,1).compareTo("|")==0) board.changeLog = board.changeLog + "," + board.lastChange;
 				else board.changeLog = "|" + board.changeLog + "," + board.lastChange;
			}
		}

		if (save) {
			// remember the swap so that it can be undone
			int stockNo = board.substitutionCount(board.currentSide);
			stats[stockNo-1][0] = (short) focusSlot;
			stats[stockNo-1][1] = (short) slotId;
		}
	}

	// undo the recorded swaps down to undoBase
	private void undoSwaps() {
		int count = gameState.currentMatch.substitutionCount(board.currentSide);

		// Walks the saved rows from newest to oldest, reversing swaps in the opposite order they
		// were made. It passes save=false so the rows being read are not overwritten.
		while (count > undoBase) {
			swapSlots(stats[count - 1][0], stats[count - 1][1], false, true);
			--count;
		}

		board.changeLog = "";
		board.lastChange = "";
		clearSwapHistory();
	}

	final void clearSwapHistory(){
		for (int i=0; i < 3; ++i) {
			stats[i][1] = -1;
			stats[i][0] = -1;
		}
	}

	// a number of days as days, weeks or months
	final String formatTimeValue(int time) {
		int index = 0;

		// Values 1 to 6 stay in days. 7 to 35 become whole weeks, so 20 gives 2. 36 and up become
		// whole months, so 45 gives 1. Zero and negative values fall through as days.
		if (time == 1) {
			index = 0;
		} else if ((time > 1) && (time < 7)) {
			index = 0;
		} else if ((time >= 7) && (time < 36)) {
			time /=7;
			index = 1;
		} else if ((time >= 36)) {
			time /=30;
			index = 2;
		}

		return time + " " + getText(1, 15, 6 + index);
	}

	private void drawZoneMonitor(Graphics g2, int x, int top) {
		drawText(g2, -1, 2, board.teamNames[board.currentSide] + " (Zone Monitor) - Last 5mins:", -10, top - 10);
		drawText(g2, -1, 2, "Strong", width / 4, top + pitchImage.getHeight() + 0);
		drawText(g2, -1, 2, "Weak", width / 2, top + pitchImage.getHeight() + 0);
		drawText(g2, -1, 2, "Neutral", width / 4 * 3, top + pitchImage.getHeight() + 0);

		// legend colours
		g2.setColor(board.teamColours[board.currentSide][0]);
		g2.fillRect(width / 4 - 15, top + pitchImage.getHeight() + 3, 7, 7);
		g2.setColor(board.teamColours[Match.opponentOf(board.currentSide)][0]);
		g2.fillRect(width / 2 - 15, top + pitchImage.getHeight() + 3, 7, 7);
		g2.setColor(155, 192, 63);
		g2.fillRect(width / 4 * 3 - 15, top + pitchImage.getHeight() + 3, 7, 7);

		// zone borders
		g2.setColor(255, 255, 255);
		g2.setStrokeStyle(Graphics.DOTTED);
		// The borders sit at a third and two thirds, each moved 4 pixels outward so the middle
		// zone is 8 pixels wider. Each is drawn twice, one pixel apart, for a 2-pixel line.
		g2.drawLine(x + pitchImage.getWidth() / 3 * 1 - 4, top, x + pitchImage.getWidth() / 3 * 1 - 4, top + pitchImage.getHeight());
		g2.drawLine(x + 1 + pitchImage.getWidth() / 3 * 1 - 4, top, x + 1 + pitchImage.getWidth() / 3 * 1 - 4, top + pitchImage.getHeight());
		g2.drawLine(x + pitchImage.getWidth() / 3 * 2 + 4, top, x + pitchImage.getWidth() / 3 * 2 + 4, top + pitchImage.getHeight());
		g2.drawLine(x + 1 + pitchImage.getWidth() / 3 * 2 + 4, top, x + 1 + pitchImage.getWidth() / 3 * 2 + 4, top + pitchImage.getHeight());
		// Restores solid strokes so later drawing is not dotted.
		g2.setStrokeStyle(Graphics.SOLID);
		drawText(g2, -1, 2, "Def", x + pitchImage.getWidth() / 6 * 1 - 5, top);
		drawText(g2, -1, 2, "Mid", x + pitchImage.getWidth() / 2 - 5, top);
		drawText(g2, -1, 2, "Att", x + pitchImage.getWidth() / 6 * 5 - 5, top);

		// Leaves the colour black for whatever is drawn next.
		g2.setColor(0);
	}
}
