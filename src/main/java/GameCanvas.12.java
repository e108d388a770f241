import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends FullCanvas {
	int selectedIndex = -1;
	boolean showSelected = false;
	int gridRows = 24;
	int cellSize = 32;
	int[][] cellGrid = new int[gridRows][cellSize];
	int scrollOffset = 0;
	int[] playerIds = new int[11];
	int[] playerRarity2 = new int[11];
	int[] playerGroup2 = new int[11];
	int[] statusCode = new int[11];
	int scrollOffset2 = 0;
	int[] slotCosts = new int[11];
	int[] dotFlag = new int[11];
	Image iconImage = null;
	int resultCode;
	int keyCode = -1;
	int currentScreen = -1;
	int lastAction = -1;
	int mode = -1;
	int previousKeyCode = -1;
	int focusIndex = -1;
	int page;
	int flashState;
	boolean dirty = false;
	int listOffset = 0;
	byte cursorSlot2 = -1;
	byte chosenUnit = 0;
	Image[] frameImages = new Image[3];
	int action = 0;
	int actionSub = 0;
	int scrollTop = 0;
	int listIndex = -1;
	int itemCount = 0;
	int minValue;
	int maxValue;
	int cardIndex = 0;
	short rule = 0;
	int chosenBoard = -1;
	int busy = 0;
	int activeBoard = -1;
	short[][] slotDetails = new short[11][2];
	int cursorSlot = 0;
	int menuOffset = 0;
	boolean changeOK;
	boolean flipped;
	boolean locked;
	final int width;
	final int height;
	String statusText = "";
	int colorA = 14804714;
	int colorB = 4483723;
	int colorActive = 4483723;
	int colorD = 4483723;
	int colorDisabled = 4483723;
	int bgColor = 481196;
	int highlightColor = 16777215;
	int margin;
	int y = 0;
	private GameEngine engine;
	private boolean firstRun = true;
	int unitIndex = 0;
	int viewOffset = 0;
	boolean autoAdvance = true;
	GameState gameState;
	Board2[] boards;
	Board board;

	private void drawMarkers(Graphics graphics, int x, int y) {
		graphics.setColor(0x000000);
		for (int i = 0; i < 11; ++i) {
			int _termBx = slotCosts[i];
			int _termBy = dotFlag[i];

			// compute the position of the mark on the field
			int _pxInImgX = (iconImage.getWidth() / 20);
			int _pxInImgY = (iconImage.getHeight() / 20);
			// Scaling by 100 keeps the fractional step between grid points until after it is
			// multiplied by the index. For example, with an image 200 high the inset is 10 and the
			// inner span is 180. That gives 180*100/23 = 782, so index 23 lands at 17986/100 =
			// 179. Unscaled, it would land at 180/23*23 = 161.
			int rowOffset = ((iconImage.getHeight() - _pxInImgY - _pxInImgY) * 100 / (gridRows - 1) * _termBx);
			int colOffset = ((iconImage.getWidth() - _pxInImgX - _pxInImgX) * 100 / (cellSize - 1) * _termBy);
			int offsetY = rowOffset / 100;
			int offsetX = colOffset / 100;
			// draw the shadow of the mark
			graphics.setColor(0xff, 0xff, 0xff);
			// A white disc 11 wide and a dark disc 9 wide sit under the 5-pixel mark, slightly
			// offset to form a shadow.
			graphics.fillArc(x + _pxInImgX + offsetX - 3 - 2, y + _pxInImgY + offsetY - 3 + 2 - 2, 11, 11, 0, 360);
			graphics.setColor(0x26, 0x35, 0x00);
			graphics.fillArc(x + _pxInImgX + offsetX - 2 - 2, y + _pxInImgY + offsetY - 2 + 1 - 2, 9, 9, 0, 360);
			// draw the mark itself
			if (dotFlag[i] == 1) {
				graphics.setColor(0x64, 0xc8, 0x64);
			} else {
				graphics.setColor(0xf0, 0xf0, 0xf0);
			}
			graphics.fillArc(x + _pxInImgX + offsetX - 2, y + _pxInImgY + offsetY - 2, 5, 5, 0, 360);
		}
	}

	private void drawBoard(Graphics graphics, int x, int y) {
		int _i;
		int _j;
		int _tempX;
		int _tempY;
		graphics.drawImage(iconImage, x, y, Graphics.TOP | Graphics.LEFT);
		// The bottom and left edges use whatever color the Graphics has on entry; the top and
		// right edges are drawn white.
		graphics.drawLine(x, y + iconImage.getHeight(), x + iconImage.getWidth(), y + iconImage.getHeight());
		graphics.drawLine(x, y, x, y + iconImage.getHeight());
		graphics.setColor(0xff, 0xff, 0xff);
		graphics.drawLine(x, y, x + iconImage.getWidth(), y);
		graphics.drawLine(x + iconImage.getWidth(), y, x + iconImage.getWidth(), y + iconImage.getHeight());
		graphics.setColor(0x000000);
		// gridRows and cellSize must still match cellGrid's dimensions, because the array was
		// sized from them at construction. Both must also be above 1, since they are used as
		// divisors less 1.
		for (_j = 0; _j < gridRows; ++_j) {
			for (_i = 0; _i < cellSize; ++_i) {
				int _cell;
				// clamp the cell value to 0..250
				if (cellGrid[_j][_i] < 0) {
					_cell = 0;
				} else if (cellGrid[_j][_i] > 250) {
					_cell = 250;
				} else {
					_cell = cellGrid[_j][_i];
				}
				// Clamped values below 127 take the color from getSafeColorIndex; values of 127
				// and above take the current player's own color.
				if (_cell < 127) {
					graphics.setColor(board.colors[Board.getSafeColorIndex(board.currentPlayer)][0]);
				}
				if (_cell > 126) {
					graphics.setColor(board.colors[board.currentPlayer][0]);
				}
				int _pxInImgX = (iconImage.getWidth() / 20);
				int _pxInImgY = (iconImage.getHeight() / 20);
				int _tempY1 = ((iconImage.getHeight() - _pxInImgY - _pxInImgY) * 100 / (gridRows - 1) * _j);
				int _tempX1 = ((iconImage.getWidth() - _pxInImgX - _pxInImgX) * 100 / (cellSize - 1) * _i);
				_tempY = _tempY1 / 100;
				_tempX = _tempX1 / 100;
				// Values 127..154 draw no dot, so cells in that band stay blank.
				if (_cell > 0x9a || _cell < 0x7f)
					graphics.fillArc(x + _pxInImgX + _tempX - 2, y + _pxInImgY + _tempY - 2, 5, 5, 0, 360);
			}
		}
	}

	private void addQueueEntry(int familyType, int rarity, int level, int levelStatus) {
		// Ring buffer of 11: the index is advanced before writing, so the first entry lands at 1,
		// and the twelfth write overwrites the oldest entry.
		this.scrollOffset2++;
		this.scrollOffset2 %= 11;
		this.playerIds[this.scrollOffset2] = familyType;
		this.playerRarity2[this.scrollOffset2] = rarity;
		this.playerGroup2[this.scrollOffset2] = level;
		this.statusCode[this.scrollOffset2] = levelStatus;
	}

	private void layoutItems() {
		if (action != -1) {
			if (busy == 1) {
				return; // ui busy
			}
			if (action == 0 || action == 4) {
				margin = width / 2;
				y = height / 2 + height / 18 - (height / 3 + height / 25);

				byte _entryCar = board.kinds[board.currentPlayer];
				int slot = 10;
				int _total = 0;
				int wingCount = 0;
				int r = 0;
				byte currentPlayer = board.currentPlayer;

				// formation rows, from the top row down; slots are counted from 10 down to 0
				for (int _i = 6; _i > 0; --_i) {

					for (int _i2 = 0; _i2 < 11; _i2++) {
						final int r1 = Integer.parseInt(gameState.getValueString(3, _entryCar, _i2));

						if (r1 > (_i - 2) * 3 && r1 <= (_i - 1) * 3)
							_total++;

						// The counted values 14, 11, 8, 5, 2 and 0 each lie inside their own row's
						// band, so wingCount never exceeds _total.
						if (_i == 6 && r1 == 14 || _i == 5 && r1 == 11 || _i == 4 && r1 == 8 || _i == 3 && r1 == 5
								|| _i == 2 && r1 == 2 || _i == 1 && r1 == 0) {
							wingCount++;
						}
					}

					// Players are placed right to left. With width 176 and 3 in the row, the step
					// is 44 and x runs 132, 88, 44.
					margin = width / (_total + 1);
					if (_total - wingCount >= 0) {
						margin *= _total;
					}

					for (int j = _total; j > 0; j--) {

						final int rN = Integer.parseInt(gameState.getValueString(3, _entryCar, slot));
						// r counts the earlier values at those positions in this row, so rankOf
						// can tell repeats apart. It is reset after each row.
						int index = gameState.rules.rankOf(currentPlayer, rN, r);

						if (rN == 14 || rN == 11 || rN == 8 || rN == 5 || rN == 2) {
							r++;
						}

						bgColor = board.colors[currentPlayer][0];
						highlightColor = board.colors[currentPlayer][1];

						if (index != -1) {

							// The outermost players of a row take fixed entries: j == 1 queues
							// type 0 (left edge), and j == _total queues type 6 (right edge). This
							// happens only if the row has a value that was not counted in
							// wingCount.
							if (_total - wingCount > 0 && (j == _total || j == 1)) {
								if (keyCode == 50) {

									byte _comLevel = board.cellData[board.currentPlayer][gameState.rules
											.indexOf(board.currentPlayer, index)][11];

									if (j == 1)
										addQueueEntry(0, _total, _i, _comLevel);
									else
										addQueueEntry(6, _total, _i, _comLevel);
								}
							} else if (keyCode == 50) {
								addQueueEntry(j, _total, _i, board.cellData[board.currentPlayer][gameState.rules
										.indexOf(board.currentPlayer, index)][11]);
							}
						}

						margin -= width / (_total + 1);
						slot--;
					}

					y += (height / 3 + height / 18) / 3;

					_total = 0;
					wingCount = 0;
					r = 0;
				}
				return;
			}
			if (action == 1) {
				return;
			}

			y = height / 4;
			for (int _i = 0; _i < 2; _i++) {

				margin = width / 11;
				short _candc;
				if (unitIndex != activeBoard) {
					_candc = gameState.getValue((short) unitIndex, (short) 0, (short) 0);
				} else if (_i == 0) {
					_candc = gameState.hintLeft;
				} else {
					_candc = gameState.hintRight;
				}

				if (_candc < 0) {
					statusText = formatText(0, 21, 4);
				} else {
					statusText = buildLabel(1, unitIndex, _candc, width / 2, false);
				}

				// Setting _i to 9 ends the loop after one pass. Only the active board gets the
				// second hint line.
				if (unitIndex != activeBoard)
					_i = 9;

				y += height / 12;
			}
		}
	}

	private void reset() {
		action = 0;
		actionSub = 0;
		statusText = "";
	}

	private void paintMenu(Graphics graphics) {
		int otherPlayer = 0;

		if (action != -1) {
			if (busy == 1) {
				return; // ui busy
			}

			drawPanelOutline(graphics, width / 2, height / 2 + height / 18, width - (width / 15),
					(height / 3) + (height / 18), -1);
			drawPanelOutline(graphics, width / 2, height / 2 + height / 18, width - (width / 15),
					(height / 3) + (height / 18), 1);
			fillGradientBar(graphics, width / 2, height / 2 + height / 18, width - (width / 11),
					height / 3 + height / 25, -1);
			fillGradientBar(graphics, width / 2, height / 2 + height / 18, width - (width / 11),
					height / 3 + height / 25, 1);

			if (action != 0 && action != 4) {
				if (action != 1) {
					byte detail;
					if (action == 2) {
						if (mode == 50) {
							detail = board.styles[board.currentPlayer];
						} else {
							detail = boards[unitIndex].style;
						}
					} else if (mode == 50) {
						detail = board.tactics[board.currentPlayer];
					} else {
						detail = boards[unitIndex].tactic;
					}
					drawLevelBars(graphics, detail);
					graphics.setColor(8619396);
					y = height / 4;
					if (unitIndex == activeBoard) {
						for (int _i = 0; _i < 2; _i++) {
							margin = width / 11;
							if (_i == 0) {
								margin += 3 + drawColoredText(graphics, -1, 0, formatText(1, 13, 4), margin, y);
							} else {
								margin += 3 + drawColoredText(graphics, -1, 0, formatText(1, 2, 1), margin, y);
							}
							short _candc;
							if (unitIndex != activeBoard) {
								_candc = gameState.getValue((short) unitIndex, (short) 0, (short) 0);
							} else if (_i == 0) {
								_candc = gameState.hintLeft;
							} else {
								_candc = gameState.hintRight;
							}
							if (_candc < 0) {
								statusText = formatText(0, 21, 4);
							} else {
								statusText = buildLabel(1, unitIndex, _candc, width / 2, false);
							}
							drawColoredText(graphics, -1, 0, statusText, margin, y);
							if (unitIndex != activeBoard) {
								_i = 9;
							}
							y += height / 12;
						}
					}
					return;
				}

				// kit view
				margin = width / 17;
				y = height * 2 / 5;
				graphics.setColor(15659509);
				graphics.fillRect(margin, y, width - margin * 2, height / 2);
				byte kit;
				if (mode == 50) {
					kit = board.kits[board.currentPlayer];
				} else {
					kit = boards[unitIndex].kit;
				}
				// The kit colors are stored as hexadecimal text, so they are parsed in base 16. A
				// non-hex entry throws NumberFormatException.
				graphics.setColor(Integer.parseInt(gameState.getValueString(2, 13 + kit, 3), 16));
				graphics.fillRect(margin, y / 2, width / 8, height / 15 * 2);
				graphics.setColor(Integer.parseInt(gameState.getValueString(2, 13 + kit, 4), 16));
				graphics.fillRect(margin + width / 8, y / 2, width / 8, height / 15 * 2);
				graphics.setColor(0);
				graphics.drawRect(margin, y, width - margin * 2, height / 2);
				graphics.drawRect(margin, y / 2, width / 4, height / 15 * 2);
				margin += 3;
				y++;
				drawColoredText(graphics, -4, 1, formatText(1, 4, 1), margin, y);
				drawColoredText(graphics, -1, 1, gameState.getValueString(2, 13 + kit, 0), width / 3, y / 2);
				drawWrappedText(graphics, -1, gameState.getValueString(2, 13 + kit, 1), width / 2 + margin, width / 3,
						y / 2 + height / 15, height / 15, 0, 0, false, 0, 0);
				y += height / 16;
				drawWrappedText(graphics, -4, gameState.getValueString(2, 13 + kit, 2), width - margin * 2, margin, y,
						height / 16, 0, 0, false, 0, 0);
			} else {

				margin = width / 2;
				y = height / 2 + height / 18 - (height / 3 + height / 25);

				byte _kind;

				// Screens 9 and 61 use layout 9 and take players from slotDetails, unless mode is
				// 50.
				if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
					if (mode == 50) {
						if (action == 0) {
							_kind = board.kinds[board.currentPlayer];
						} else {
							// Action 4 in mode 50 shows the opponent's lineup, so the player index
							// is flipped.
							if (board.currentPlayer == 0) {
								otherPlayer = 1;
							} else {
								otherPlayer = 0;
							}
							_kind = board.kinds[otherPlayer];
						}
					} else {
						_kind = boards[unitIndex].kind;
					}
				} else {
					_kind = 9;
				}

				int slot = 10;
				int _total = 0;
				int wingCount = 0;
				int r = 0;

				byte player;
				if (action == 0) {
					player = board.currentPlayer;
				} else {
					player = (byte) otherPlayer;
				}

				// formation rows, from the top row down; slots are counted from 10 down to 0
				for (int _i = 6; _i > 0; --_i) {

					for (int _i2 = 0; _i2 < 11; ++_i2) {
						final int r1 = Integer.parseInt(gameState.getValueString(3, _kind, _i2));

						if (r1 > (_i - 2) * 3 && r1 <= (_i - 1) * 3)
							_total++;

						if (_i == 6 && r1 == 14 || _i == 5 && r1 == 11 || _i == 4 && r1 == 8 || _i == 3 && r1 == 5
								|| _i == 2 && r1 == 2 || _i == 1 && r1 == 0) {
							wingCount++;
						}
					}

					margin = width / (_total + 1);
					if (_total - wingCount >= 0) {
						margin *= _total;
					}

					for (int _i2 = _total; _i2 > 0; _i2--) {
						int _idx;
						if (currentScreen != 9 && currentScreen != 61 || mode == 50) {

							if (mode == 50) {

								final int rN = Integer.parseInt(gameState.getValueString(3, _kind, slot));

								_idx = gameState.rules.rankOf(player, rN, r);

								if (rN == 14 || rN == 11 || rN == 8 || rN == 5 || rN == 2) {
									r++;
								}

								bgColor = board.colors[player][0];
								highlightColor = board.colors[player][1];

							} else if (boards[unitIndex].cells[slot] == -1) {
								_idx = -1;
							} else {
								_idx = boards[unitIndex].cells[slot];
							}
						} else {

							// An empty slotDetails shows a message and returns before any row is
							// drawn.
							if (slotDetails[0][0] == -1) {
								drawColoredText(graphics, -1, 1, formatText(0, 21, 4), -10, height / 2);
								return;
							}

							_idx = slotDetails[slot][0];
							short owner = slotDetails[slot][1];

							// An id below 1 falls back to unit 10 and owner 10.
							if (_idx < 1) {
								owner = 10;
								_idx = gameState.units[10].getId();
							}

							bgColor = boards[owner].colorOf(owner);
							highlightColor = boards[owner].highlightOf(owner);
						}

						// the outermost players of a row are drawn at the left and right edges
						if (_total - wingCount > 0 && (_i2 == _total || _i2 == 1)) {

							if (mode == 50) {
								if (_i2 == 1)
									drawButton(graphics, width / 8, y, bgColor, highlightColor, slot, board.ids[player], _idx);
								else
									drawButton(graphics, width / 8 * 7, y, bgColor, highlightColor, slot, board.ids[player], _idx);
							} else if (_i2 == 1) {
								drawButton(graphics, width / 8, y, bgColor, highlightColor, slot, unitIndex, _idx);
							} else {
								drawButton(graphics, width / 8 * 7, y, bgColor, highlightColor, slot, unitIndex, _idx);
							}

						} else if (mode == 50) {
							// The bottom row always uses fixed colors, whichever team is shown.
							if (_i == 1)
								drawButton(graphics, margin, y, -16758767, 0, slot, board.ids[player], _idx);
							else
								drawButton(graphics, margin, y, bgColor, highlightColor, slot, board.ids[player], _idx);
						} else if (_i == 1) {
							drawButton(graphics, margin, y, -16758767, 0, slot, unitIndex, _idx);
						} else {
							drawButton(graphics, margin, y, bgColor, highlightColor, slot, unitIndex, _idx);
						}

						margin -= width / (_total + 1);
						slot--;
					}

					y += (height / 3 + height / 18) / 3;

					_total = 0;
					wingCount = 0;
					r = 0;
				}
			}
		} else {
			paintHint(graphics);
		}
	}

	private void paintHint(Graphics graphics) {
		itemCount = 11;

		// y moves down here unless the key code is 19.
		if (keyCode != 19)
			y += height / 9;

		drawRows(graphics, resultCode, 2, true);
	}

	private int toggleRecord() {
		final int idx = gameState.findEntry(boards[chosenBoard].cellAt(cardIndex), activeBoard);
		int failed = 0;

		// Toggles the card: an existing entry is removed. A new one is added only while fewer than
		// 10 are owned; otherwise -1 is returned and nothing changes.
		if (idx != -1) {
			gameState.removeEntry(idx);
		} else if (gameState.countOwned(activeBoard) >= 10) {
			failed = -1;
		} else {
			gameState.addEntry(gameState.ownerId, boards[chosenBoard].cellAt(cardIndex), chosenBoard, 9999);
		}

		return failed;
	}

	private void handleKey(int key) {
		if (key == 2) {
			if (keyCode == -1) {
				switch (findColorSlot()) {
					case 0:
						keyCode = -4;
						break;
					case 1:
						keyCode = -2;
						break;
					case 2:
						listIndex = 0;
						scrollTop = 0;
						keyCode = 5;
						break;
					case 3:
						keyCode = 7;
						break;
					default:
						break;
				}
			} else if (keyCode == 0) {
				switch (findColorSlot()) {
					case 0:
						previousKeyCode = keyCode;
						keyCode = 1;
						break;
					case 1:
						unitIndex = activeBoard;
						keyCode = 40;
						break;
					case 2:
						keyCode = 60;
						break;
					case 3:
						listIndex = 0;
						resetColors();
						keyCode = 3;
						break;
					default:
						break;
				}
			} else if (keyCode == 1) {
				switch (findColorSlot()) {
					case 0:
						keyCode = 11;
						// changeOK is only ever set here, never cleared.
						if (gameState.stats.lineup <= 0) {
							changeOK = true;
						}
						break;
					case 1:
						keyCode = 12;
						break;
					case 2:
						keyCode = 13;
						break;
					case 3:
						keyCode = 14;
						break;
					default:
						break;
				}
			} else if (keyCode == 3) {
				switch (findColorSlot()) {
					case 0:
						keyCode = 20;
						break;
					case 1:
						listIndex = 0;
						keyCode = 5;
						break;
					case 2:
						keyCode = 6;
						break;
					case 3:
						keyCode = 97;
						break;
					case 4:
						keyCode = 7;
						break;
					default:
						break;
				}
			} else if (keyCode == 4) {
				switch (findColorSlot()) {
					case 0:
						menuOffset = 12;
						keyCode = 15;
						break;
					case 1:
						keyCode = 21;
						break;
					case 2:
						keyCode = 22;
						break;
					case 3:
						keyCode = 23;
						break;
					default:
						break;
				}
			} else if (keyCode == 40) {
				switch (findColorSlot()) {
					case 0:
						keyCode = 41;
						break;
					case 1:
						cursorSlot = 0;
						listIndex = 0;
						keyCode = 42;
						actionSub = 0;
						firstRun = true;
						// Each entry to screen 42 starts a new engine with firstRun set again.
						engine = new GameEngine(this);
						break;
					case 2:
						currentScreen = 43;
						keyCode = 47;
						break;
					case 3:
						currentScreen = 44;
						keyCode = 47;
						break;
					case 4:
						currentScreen = 40;
						keyCode = 48;
						action = 0;
						viewOffset = 0;
						autoAdvance = false;
						listOffset = 0;
						break;
					default:
						break;
				}
			} else if (keyCode == 47) {
				// Option 0 selects only value 0; the others select the ranges 1..3, 4..12 and
				// 13..15, which keep minValue and maxValue inclusive.
				cardIndex = 0;
				if (currentScreen == 43) {
					unitIndex = 69;
				} else {
					unitIndex = 20;
				}
				// each option selects a range of values
				switch (findColorSlot()) {
					case 0:
						keyCode = currentScreen;
						minValue = 0;
						maxValue = 0;
						break;
					case 1:
						keyCode = currentScreen;
						minValue = 1;
						maxValue = 3;
						break;
					case 2:
						keyCode = currentScreen;
						minValue = 4;
						maxValue = 12;
						break;
					case 3:
						keyCode = currentScreen;
						minValue = 13;
						maxValue = 15;
						break;
					default:
						break;
				}
			} else if (keyCode == 60) {
				switch (findColorSlot()) {
					case 0:
						keyCode = 61;
						break;
					case 1:
						keyCode = 65;
						action = 0;
						lastAction = 1;
						menuOffset = 0;
						break;
					case 2:
						keyCode = 65;
						lastAction = 2;
						menuOffset = 0;
						action = 0;
						break;
					case 3:
						keyCode = 4;
						break;
					default:
						break;
				}
			} else if (keyCode == 61) {
				// The screen is recorded before the switch, so every option reached from here
				// remembers 61.
				currentScreen = keyCode;
				switch (findColorSlot()) {
					case 0:
						listIndex = 0;
						keyCode = 64;
						gameState.selectRange(0, 0);
						break;
					case 1:
						keyCode = 16;
						break;
					case 2:
						action = 0;
						page = 0;
						keyCode = 17;
						break;
					case 3:
						keyCode = 18;
						break;
					case 4:
						keyCode = 19;
						currentScreen = 61;
						lastAction = 61;
						cardIndex = -1;
						listIndex = 0;
						break;
					default:
						break;
				}
			}
		} else if (key == 4) {

			// show the pressed state first, then handle the key
			if (selectedIndex == -1) {
				this.selectedIndex = 1;
				((Canvas) this).repaint();
				((Canvas) this).serviceRepaints();
				handleKey(4);
				return;
			}

			this.selectedIndex = -1;

			// The highlighted option is the color set to 14804714. Key 4 moves it one step back
			// through colorA, colorB, colorActive, colorD, colorDisabled. From slot 0 it wraps to
			// colorDisabled on screens 3, 61 and 40, which have five options, and to colorD
			// elsewhere.
			switch (findColorSlot()) {

				case 0: {
					if (this.keyCode != 3 && this.keyCode != 61 && this.keyCode != 40) {
						this.colorActive = 4483723;
						this.colorB = 4483723;
						this.colorA = 4483723;
						this.colorD = 14804714;
					} else {
						this.colorD = 4483723;
						this.colorActive = 4483723;
						this.colorB = 4483723;
						this.colorA = 4483723;
						this.colorDisabled = 14804714;
					}
					break;
				}
				case 1: {
					resetColors();
					break;
				}
				case 2: {
					this.colorDisabled = 4483723;
					this.colorActive = 4483723;
					this.colorD = 4483723;
					this.colorA = 4483723;
					this.colorB = 14804714;
					break;
				}
				case 3: {
					this.colorDisabled = 4483723;
					this.colorD = 4483723;
					this.colorB = 4483723;
					this.colorA = 4483723;
					this.colorActive = 14804714;
					break;
				}
				case 4: {
					this.colorDisabled = 4483723;
					this.colorActive = 4483723;
					this.colorB = 4483723;
					this.colorA = 4483723;
					this.colorD = 14804714;
					break;
				}
				default: {
					break;
				}
			}

		} else if (key == 3) {
			// show the pressed state first, then handle the key
			if (this.selectedIndex == -1) {
				this.selectedIndex = 3;
				((Canvas) this).repaint();
				((Canvas) this).serviceRepaints();
				handleKey(3);
				return;
			}

			this.selectedIndex = -1;

			// Key 3 moves the highlight one step forward in the same order. From slot 3 it wraps
			// to the start, except on the five-option screens 3, 61 and 40, where it goes on to
			// colorDisabled.
			switch (findColorSlot()) {

				case 0: {
					this.colorDisabled = 4483723;
					this.colorD = 4483723;
					this.colorActive = 4483723;
					this.colorA = 4483723;
					this.colorB = 14804714;
					break;
				}
				case 1: {
					this.colorDisabled = 4483723;
					this.colorD = 4483723;
					this.colorB = 4483723;
					this.colorA = 4483723;
					this.colorActive = 14804714;
					break;
				}
				case 2: {
					this.colorDisabled = 4483723;
					this.colorActive = 4483723;
					this.colorB = 4483723;
					this.colorA = 4483723;
					this.colorD = 14804714;
					break;
				}
				case 3: {
					if (this.keyCode != 3 && this.keyCode != 61 && this.keyCode != 40) {
						resetColors();
					} else {
						this.colorD = 4483723;
						this.colorActive = 4483723;
						this.colorB = 4483723;
						this.colorA = 4483723;
						this.colorDisabled = 14804714;
					}
					break;
				}
				case 4: {
					resetColors();
					break;
				}
				default: {
					break;
				}
			}
		}

		((Canvas) this).repaint();
	}
}
