import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas whose key handling is a state machine keyed on the keyCode field.
 */
final class GameCanvas extends FullCanvas {
	private GameEngine engine;
	int lastMenuIndex = 0;
	int selectedIndex = -1;
	boolean dirty = false;
	Graphics canvasGraphics = null;
	int cellSize = 32;
	/**
	 * Field initializers run in textual order, so cellSize is already 32 here.
	 */
	int[][] cellGrid = new int[gridRows][cellSize];
	int scrollOffset = 0;
	int[] slotIds = new int[11];
	int[] slotLevels = new int[11];
	int[] slotFlags = new int[11];
	int scrollOffset2 = 0;
	int[] slotTypes = new int[11];
	int fadeCount = 0;
	Image iconImage = null;
	boolean paused = false;
	private boolean digitMode = false;
	int resultCode;
	int keyCode = -1;
	int currentLevel = 0;
	int currentScreen = -1;
	int lastAction = -1;
	int mode = -1;
	int dragIndex = -1;
	int cardLimit;
	int defaultTarget;
	int alternateTarget;
	int flashState;
	boolean busy2;
	Page currentPage = null;
	Page cachedMenu = null;
	boolean menuOpen = false;
	int counter = 0;
	int animStep2 = 0;
	byte cursorSlot2 = -1;
	byte difficulty = 0;
	byte needRefresh = 0;
	byte[] faceIds = { -1, -1, -1 };
	byte[] choiceIds = { -1, -1, -1 };
	byte[] answered = { -1, -1, -1 };
	byte activeSlot = 0;
	byte speedLevel = 1;
	byte detailLevel = 1;
	byte lastDirection;
	byte playerIndex;
	byte lastLife;
	byte lastPhase;
	boolean dirty2 = false;
	Image faceImage = null;
	int action = 0;
	int actionSub = 0;
	int ammo = 0;
	int focusIndex = -1;
	int bonus = 0;
	int cardIndex = 0;
	short chosenUnit = 0;
	int highlightedIndex = -1;
	int linkIndex = -1;
	int fallbackState = -1;
	int lastCursor = 0;
	int maxCursor = 3;
	short[][] lookup = new short[3][2];
	int itemIndex = 0;
	int activeBoard = -1;
	boolean gameOver;
	boolean finished;
	boolean dirty3 = false;
	int highlightRow = 0;
	short[][] slotDetails = new short[11][2];
	int slotRow = 0;
	CMMIDlet midlet;
	Thread worker;
	boolean helpShown;
	boolean autoAdvance;
	int[] inputDigits = new int[15];
	boolean editing;
	int cursorSlot = 0;
	int animFrame = 0;
	boolean flipped;
	int modeCode = -1;
	int acCount = 0;
	boolean busy3;
	int enemyCount = 0;
	int enemyTimer = 0;
	boolean exitRequested;
	boolean gameOver2;
	boolean isResultDone;
	Image bgImage = null;
	Image[] iconImages = new Image[8];
	Image ballImage = null;
	String statusText = "";
	String subtitleText = "";
	String leftLabel = "";
	String backLabel = "";
	String centerSoftKey = "";
	int letterIndex = 0;
	int[] dataBuffer = new int[20];
	private boolean firstRun = true;
	int digitPos = 0;
	int lastIndex = -1;
	int counterValue = 25;
	int unitIndex = 0;
	int aSlot = 0;
	int bSlot = 1;
	int animFrame2 = 0;
	boolean autoAdvance2 = true;
	String currentInputKey;
	boolean musicOn = true;
	boolean showCursor = true;
	int lastCursorCard = -1;
	GameState gameState;
	Force[] boards;
	BattleBoard board;

	/**
	 * keyCode is the current screen id, while key is the physical key. Keys are dropped until the
	 * MIDlet is initialized and while exitRequested, gameOver2 or busy3 is set.
	 */
	public final void keyPressed(int key) {
		System.gc();
		if (this.midlet.initialized == 0) {
			return;
		}
		if ((this.exitRequested) || (this.gameOver2) || (this.busy3)) {
			return;
		}
		// While help is shown only screens 19, 99 and 94 take keys.
		if ((this.helpShown) && (this.keyCode != 19) && (this.keyCode != 99) && (this.keyCode != 94)) {
			return;
		}
		// Key 35 is '#'. It toggles the six-row overlay held in finished, except on the screens
		// listed below.
		if (key == 35) {
			if (this.busy2) {
				return;
			}
			// Screens on which '#' does nothing.
			if ((this.keyCode < 0) || (this.keyCode == 2) || (this.keyCode == 5) || (this.keyCode == 9)
					|| ((this.keyCode >= 25) && (this.keyCode < 40)) || (this.keyCode == 50)
					|| ((this.keyCode == 19) && (this.mode == 50)) || (this.keyCode == 74) || (this.keyCode == 81)) {
				return;
			}
			if (this.mode == 80) {
				return;
			}
			if (this.keyCode > 92) {
				return;
			}
			if (this.currentScreen == 9) {
				return;
			}
			if (this.finished) {
				this.dirty3 = false;
				this.leftLabel = "";
				this.centerSoftKey = "";
			} else {
				this.dirty3 = true;
			}
			this.finished = (!this.finished);
			if ((this.keyCode == 43) || (this.keyCode == 44)) {
				this.unitIndex = this.enemyCount;
				this.linkIndex = this.fallbackState;
			} else if (this.keyCode == 48) {
				this.counter = 0;
			}
			this.highlightRow = 0;
			repaint();
			return;
		}
		// While the confirm box is shown every key is swallowed. Only screen 50 reacts: the right
		// soft key dismisses it, and UP and DOWN step the choice.
		if (this.board.confirmShown) {
			if (this.keyCode == 50) {
				if (key == -7) {
					this.board.confirmShown = false;
					repaint();
					return;
				}
				switch (getGameAction(key)) {
				case 6:
					handleKeyAction(3);
					return;
				case 1:
					handleKeyAction(4);
					return;
				default:
					return;
				}
			}
			return;
		}
		// On text entry, keys other than the FullCanvas arrow and soft key codes -1 to -7 go to
		// selectOption.
		if (((this.keyCode == -3) || ((this.keyCode == 42) && (this.focusIndex == 4) && (this.editing)))
				&& (key != -6) && (key != -7) && (key != -1) && (key != -2) && (key != -3)
				&& (key != -4) && (key != -5)) {
			selectOption(key);
			return;
		}
		// Key -7 is the right soft key. It advances the screen state held in keyCode.
		if (key == -7) {
			if (this.finished) {
				return;
			}
			if ((this.editing) && (this.keyCode != 42)) {
				return;
			}
			if ((this.editing) && (this.keyCode == 42) && (this.focusIndex != 4) && (this.gameState.getInputName() == null)) {
				return;
			}
			if (this.keyCode == -1) {
				if (this.activeBoard == -1) {
					this.keyCode = 74;
				}
			} else if (this.keyCode == 2) {
				this.keyCode = 101;
				this.focusIndex = 0;
			} else if (this.keyCode == -2) {
				this.keyCode = -1;
			} else if (this.keyCode == -4) {
				this.keyCode = -3;
			} else if (this.keyCode == -5) {
				// Loads preset number focusIndex from the tokens in currentInputKey. The layout is
				// fixed: 6 names, then 6 start values, then 6 position pairs. Every preset's
				// tokens are read even when unused, so the token cursor reaches the next group.
				// Number tokens must parse as integers.
				if (!this.showCursor) {
					this.keyCode = -9;
					this.currentScreen = -5;
					this.gameState.presetIndex = ((short) this.focusIndex);
					this.gameState.tokenPos = 0;
					for (int preset = 0; preset < 6; preset++) {
						if (this.focusIndex == preset) {
							this.gameState.playerName = this.gameState.nextToken(this.currentInputKey);
						} else {
							this.gameState.nextToken(this.currentInputKey);
						}
					}
					for (int preset = 0; preset < 6; preset++) {
						if (this.focusIndex == preset) {
							this.gameState.startValue = ((byte) Integer.parseInt(this.gameState.nextToken(this.currentInputKey)));
						} else {
							this.gameState.nextToken(this.currentInputKey);
						}
					}
					for (int preset = 0; preset < 6; preset++) {
						if (this.focusIndex == preset) {
							// The chosen preset's position pair is always stored at index 99.
							this.gameState.positions[99][0] = ((byte) Integer.parseInt(this.gameState
									.nextToken(this.currentInputKey)));
							this.gameState.positions[99][1] = ((byte) Integer.parseInt(this.gameState
									.nextToken(this.currentInputKey)));
						} else {
							this.gameState.nextToken(this.currentInputKey);
							this.gameState.nextToken(this.currentInputKey);
						}
					}
					this.currentInputKey = "";
					this.gameState.tokenPos = 0;
					for (int row = 0; row < 4; row++) {
						for (int column = 0; column < 10; column++) {
							// slot is the same array as slotTable[row][column], so both writes
							// land in one pair. The whole 4x10 table ends up as -1.
							byte[] slot = this.gameState.slotTable[row][column];
							this.gameState.slotTable[row][column][1] = -1;
							slot[0] = -1;
						}
					}
				}
			} else if (this.keyCode == -6) {
				// With showCursor set, the game saves, paints the exit screen synchronously,
				// waits, then ends the MIDlet, ignoring any exception. Otherwise it opens screen
				// -11, which returns to lastAction.
				if (this.showCursor) {
					this.gameState.save(false);
					this.musicOn = true;
					this.exitRequested = true;
					repaint();
					serviceRepaints();
					pauseFrame(3000);
					try {
						this.midlet.destroyApp(true);
					} catch (Exception localException1) {
					}
				} else {
					this.keyCode = -11;
					this.lastAction = -6;
				}
			} else if (this.keyCode == -11) {
				this.keyCode = this.lastAction;
			} else if (this.keyCode == 0) {
				// gameOver2 is painted synchronously before endTurn so the screen shows the busy
				// state during the call. busy3 makes keyPressed drop keys until endTurn returns.
				// gameOver2 stays set on every branch here, so keys keep being ignored until it is
				// cleared.
				this.gameOver2 = true;
				repaint();
				serviceRepaints();

				this.busy3 = true;
				this.gameState.endTurn();
				this.busy3 = false;
				if (this.gameState.eventPending) {
					this.keyCode = 34;
					this.dirty2 = true;
				} else if (this.gameState.endingType == 1) {
					this.currentLevel = findMatchingValue();
					this.resultCode = this.gameState.checkEnding(this.activeBoard, true);
					if (this.resultCode == 0) {
						this.keyCode = 92;
						this.animFrame = 0;
						this.busy2 = true;
						this.action = 0;
					} else {
						this.keyCode = 95;
						this.aSlot = 0;

						int emptyCount = 0;
						for (int slot = 0; slot < 11; slot++) {
							if (this.boards[this.activeBoard].units[slot] == -1) {
								emptyCount++;
							}
						}
						// Starts aSlot on the first occupied slot, wrapping from 10 back to 0. The
						// emptyCount guard keeps this search off a board with all 11 slots at -1,
						// where nothing would stop it.
						if ((this.resultCode == -3) && (emptyCount < 11)) {
							// find the first occupied slot, wrapping around
							while (this.boards[this.activeBoard].units[this.aSlot] < 0) {
								if (this.aSlot < 10) {
									this.aSlot += 1;
								} else {
									this.aSlot = 0;
								}
							}
						}
						this.modeCode = this.resultCode;
					}
				} else if (this.gameState.endingType == 2) {
					this.keyCode = 92;
					this.animFrame = 0;
					this.busy2 = true;
					this.action = 0;
				} else if (this.boards[this.activeBoard].actionPoints() < 1) {
					resetColors();

					this.gameOver2 = true;
					this.gameOver = true;
				} else {
					this.boards[this.activeBoard].selectEvent(this.itemIndex, true);
					this.keyCode = 9;
					this.slotRow = 0;
					this.focusIndex = -1;
				}
				repaint();
				serviceRepaints();
				return;
			} else if (this.keyCode == 1) {
				if (this.activeBoard != this.unitIndex) {
					return;
				}
				this.focusIndex = 0;
				this.keyCode = 10;
				this.cursorSlot = 0;
				this.editing = false;
			} else if (this.keyCode == 5) {
				this.focusIndex = 0;
				this.keyCode = 101;
			} else if (this.keyCode == 101) {
				this.keyCode = 2;
			} else if (this.keyCode == -3) {
				this.gameState.playerName = this.gameState.getInputName();
				this.keyCode = -7;
			} else if (this.keyCode == -7) {
				this.gameState.startValue = ((byte) this.counterValue);
				this.keyCode = -8;
			} else if (this.keyCode == -8) {
				this.keyCode = -9;
				this.currentScreen = -8;
			} else if (this.keyCode == -9) {
				this.gameState.currentForce = ((byte) this.unitIndex);
				this.aSlot = Integer.parseInt(this.gameState.getForceField(this.unitIndex, 13));
				this.bSlot = Integer.parseInt(this.gameState.getForceField(this.unitIndex, 14));
				this.keyCode = -10;
			} else if (this.keyCode == -10) {
				if (this.currentScreen != 9) {
					startWorker(3);
				}
				return;
			} else if (this.keyCode == 3) {
				this.keyCode = 74;
			} else if (this.keyCode == 6) {
				this.keyCode = 73;
			} else if (this.keyCode == 13) {
				this.keyCode = 48;
				this.animFrame2 = 0;
				this.action = 0;
				this.autoAdvance2 = false;
				this.animStep2 = 0;
			} else if ((this.keyCode == 16) || (this.keyCode == 17) || (this.keyCode == 18) || (this.keyCode == 64)) {
				if (this.keyCode != 64) {
					this.focusIndex = -1;
				}
				// Lists longer than 12 entries page by 10. acCount cycles 0..listSize/10-1.
				// Example: listSize 25 gives pages 0 and 1. A 13-entry list stays on page 0.
				if (this.gameState.listSize > 12) {
					if (this.acCount < this.gameState.listSize / 10 - 1) {
						this.acCount += 1;
					} else {
						this.acCount = 0;
					}
				}
			} else if (this.keyCode == 20) {
				this.keyCode = 3;
			} else if (this.keyCode == 19) {
				if ((this.currentScreen == 9) || (this.currentScreen == 61) || (this.action == 4)) {
					return;
				}
				if ((this.unitIndex == this.activeBoard) && (this.action > 0) && (this.action < 4) && (this.mode != 50)
						&& (!this.busy2)) {
					this.keyCode = 24;
					this.focusIndex = 0;
				} else if ((this.unitIndex == this.activeBoard) && (!this.busy2)) {
					if ((this.action == -1) && (this.gameState.rules.countFor(this.board.sideIndex) > 2)) {
						return;
					}
					if ((this.focusIndex == -1) && (this.action == -1)) {
						this.focusIndex = this.board.findNextSlot(0, 0, false, false, true);
					} else if ((this.action == 0) && (this.focusIndex == -1) && (!this.busy2)) {
						this.focusIndex = 0;
					} else {
						this.cardIndex = -1;
						this.focusIndex = -1;
					}
				} else {
					if (this.mode == 999) {
						return;
					}
					this.keyCode = 1;
					this.lastAction = 19;
				}
			} else if (this.keyCode == 7) {
				if (this.activeBoard == -1) {
					this.keyCode = -1;
				} else {
					this.keyCode = 3;
				}
			} else if (this.keyCode == 8) {
				this.cardLimit = this.action;
				this.action = 0;
				this.mode = this.keyCode;
				this.lastCursor = 0;
				this.maxCursor = 3;
				this.keyCode = 19;
				this.cardIndex = -1;
				this.focusIndex = -1;
			} else if (this.keyCode == 9) {
				// Which path runs depends on the label text matching formatText(1, 6, 13). The
				// FIRE path makes the same test on centerSoftKey.
				if (this.backLabel.compareTo(formatText(1, 6, 13)) == 0) {
					// targetIndex gives the event column holding a unit id, or -1 for no target.
					// That id is then turned into its owner and its index within that force.
					this.cardIndex = GameState.targetIndex(this.boards[this.activeBoard].events[this.itemIndex][0],
							this.boards[this.activeBoard].events[this.itemIndex][1]);
					if (this.cardIndex == -1) {
						return;
					}
					this.cardIndex = this.boards[this.activeBoard].events[this.itemIndex][this.cardIndex];
					this.unitIndex = this.gameState.ownerOf(this.cardIndex);
					this.cardIndex = this.gameState.indexInForce(this.unitIndex, this.cardIndex);
					this.keyCode = 27;
				} else {
					if ((this.boards[this.activeBoard].events[this.itemIndex][0] == 0)
							&& ((this.boards[this.activeBoard].events[this.itemIndex][1] == 13) || (this.boards[this.activeBoard].events[this.itemIndex][1] == 14))
							&& (this.boards[this.activeBoard].events[this.itemIndex][2] != 99)) {
						return;
					}
					if (((this.boards[this.activeBoard].events[this.itemIndex][2] == 99)
							&& (this.boards[this.activeBoard].events[this.itemIndex][0] == 5) && (this.boards[this.activeBoard].events[this.itemIndex][1] == 16))
							|| ((this.boards[this.activeBoard].events[this.itemIndex][0] == 11) && ((this.boards[this.activeBoard].events[this.itemIndex][1] == 0) || (this.boards[this.activeBoard].events[this.itemIndex][1] == 28)))) {
						return;
					}
					if ((this.boards[this.activeBoard].events[this.itemIndex][0] == 7)
							&& (this.boards[this.activeBoard].events[this.itemIndex][1] == 0)
							&& (this.boards[this.activeBoard].events[this.itemIndex][7] != 99)) {
						return;
					}
					if ((this.boards[this.activeBoard].events[this.itemIndex][0] == 7)
							&& ((this.boards[this.activeBoard].events[this.itemIndex][1] == 8)
									|| (this.boards[this.activeBoard].events[this.itemIndex][1] == 0) || (this.boards[this.activeBoard].events[this.itemIndex][1] == 1))
							&& (this.boards[this.activeBoard].events[this.itemIndex][7] != 99)) {
						if (this.focusIndex != 0) {
							return;
						}
						if ((this.boards[this.activeBoard].events[this.itemIndex][0] == 7)
								&& (this.boards[this.activeBoard].events[this.itemIndex][1] == 1)) {
							this.highlightedIndex = this.gameState
									.ownerOf(this.boards[this.activeBoard].events[this.itemIndex][3]);
							this.cardIndex = this.gameState
									.indexInForce(this.highlightedIndex, this.boards[this.activeBoard].events[this.itemIndex][3]);
						} else {
							this.highlightedIndex = this.gameState
									.ownerOf(this.boards[this.activeBoard].events[this.itemIndex][4]);
							this.cardIndex = this.gameState
									.indexInForce(this.highlightedIndex, this.boards[this.activeBoard].events[this.itemIndex][4]);
						}
						this.gameState.transfer(this.activeBoard, this.highlightedIndex, this.cardIndex, this.itemIndex, this.slotRow);
						// Column 7 set to 99 marks the event as handled, so the transfer happens
						// only once. Column 2 plays the same role further down.
						this.boards[this.activeBoard].events[this.itemIndex][7] = 99;

						this.unitIndex = this.activeBoard;
						this.focusIndex = -1;
					} else {
						// When the last event is handled and no action points remain, a quit
						// thread takes over. Dropping the worker reference does not stop the
						// started thread.
						if ((this.boards[this.activeBoard].events[this.itemIndex][0] == 7)
								&& (this.boards[this.activeBoard].events[this.itemIndex][1] == 0)
								&& (this.boards[this.activeBoard].events[this.itemIndex][7] == 99)
								&& (this.boards[this.activeBoard].actionPoints() <= 0)) {
							this.gameOver2 = true;
							repaint();
							serviceRepaints();

							this.worker = new QuitTask(this);
							this.worker.start();
							this.worker = null;
							return;
						}
						if (this.boards[this.activeBoard].actionPoints() <= 0) {
							return;
						}
						this.boards[this.activeBoard].selectEvent(this.itemIndex, true);

						this.itemIndex = this.boards[this.activeBoard].nextEvent(this.itemIndex);
						this.boards[this.activeBoard].selectEvent(this.itemIndex, true);

						this.slotRow = 0;
						this.animFrame2 = 0;
						this.focusIndex = -1;
					}
				}
			} else if (this.keyCode == 11) {
				if (this.unitIndex != this.activeBoard) {
					return;
				}
				this.action = 0;
				this.mode = 999;
				this.lastCursor = 0;
				this.maxCursor = 3;
				this.keyCode = 19;
				this.cardIndex = -1;
				this.focusIndex = -1;
				this.unitIndex = this.lastMenuIndex;
			} else if (this.keyCode == 10) {
				return;
			} else if (this.keyCode == 24) {
				this.keyCode = 93;
				this.focusIndex = 0;
			} else if (this.keyCode == 12) {
				if (this.unitIndex != this.activeBoard) {
					return;
				}
				this.keyCode = 49;
				this.cursorSlot = 0;
			} else if (this.keyCode == 14) {
				this.keyCode = 70;
				this.editing = false;
				this.dirty = false;
				this.cursorSlot = 0;
			} else if ((this.keyCode >= 25) && (this.keyCode <= 32)) {
				if (this.busy2) {
					return;
				}
				if (this.keyCode == 27) {
					if (this.unitIndex == this.activeBoard) {
						if (this.gameState.checkCondition(this.boards[this.unitIndex].unitAt(this.cardIndex), 35, this.unitIndex, 6) == 1) {
							this.gameState.applySpecialAction(this.boards[this.unitIndex].unitAt(this.cardIndex));
						} else {
							this.gameState.applyAction(this.unitIndex, this.boards[this.unitIndex].unitAt(this.cardIndex), false);
						}
					} else {
						this.highlightedIndex = this.unitIndex;
						if (toggleRecord() == -1) {
							this.dragIndex = this.keyCode;
							this.keyCode = 80;
							repaint();
							return;
						}
					}
				} else {
					this.mode = this.keyCode;
					this.cursorSlot = 0;
					this.keyCode = 71;
				}
			} else if (this.keyCode == 34) {
				// Scoring for screen 34. Each gain is the stat now minus the snapshot kept in
				// lastDirection, playerIndex, lastLife and lastPhase. missed counts answered
				// entries equal to 0, so the initial -1 entries never count.
				byte missed = 0;
				int firstGain = this.boards[this.activeBoard].getFirstStat() - this.lastDirection;
				int secondGain = this.boards[this.activeBoard].getSecondStat() - this.playerIndex;
				int thirdGain = this.boards[this.activeBoard].getThirdStat() - this.lastLife;
				int fourthGain = this.boards[this.activeBoard].getFourthStat() - this.lastPhase;
				if (this.answered[0] == 0) {
					missed = 1;
				}
				if (this.answered[1] == 0) {
					missed++;
				}
				if (this.answered[2] == 0) {
					missed++;
				}
				byte total;
				if (missed == 3) {
					total = -4;
				} else {
					// The byte cast wraps sums outside -128..127. When all three answers are
					// missed, total is forced to -4 whatever the gains.
					total = (byte) (firstGain + secondGain + thirdGain + fourthGain);
				}
				// targetScore -1 means no target is set. Otherwise the score adds 10 to or takes
				// 10 from the first stat, and the target is cleared either way.
				if (this.gameState.targetScore != -1) {
					if (total < this.gameState.targetScore) {
						this.boards[this.activeBoard].addEvent(14, 21, -1, -1, -1, -1);

						this.boards[this.activeBoard].setFirstStat(this.boards[this.activeBoard].getFirstStat() - 10);
					} else {
						this.boards[this.activeBoard].addEvent(14, 22, -1, -1, -1, -1);

						this.boards[this.activeBoard].setFirstStat(this.boards[this.activeBoard].getFirstStat() + 10);
					}
				}
				this.gameState.targetScore = -1;
				// The miss count turns into a single 0/1 penalty: 3 always gives 1, 2 gives 1 half
				// the time, 1 gives 1 a quarter of the time. Math.abs of a remainder lies in
				// 0..n-1, so comparing with 0 gives a 1-in-n chance.
				if (missed == 3) {
					missed = 1;
				} else if (missed == 2) {
					if (Math.abs(this.gameState.random.nextInt() % 2) == 0) {
						missed = 1;
					} else {
						missed = 0;
					}
				} else if (missed == 1) {
					if (Math.abs(this.gameState.random.nextInt() % 4) == 0) {
						missed = 1;
					} else {
						missed = 0;
					}
				}
				if (missed > 0) {
					this.boards[this.activeBoard].setFourthStat(this.boards[this.activeBoard].getFourthStat() - 5);
				}
				// Event 9 subtype comes from a band and the penalty: total >= 6 gives 0 or 1,
				// total >= -1 gives 2 or 3, lower totals give 4 or 5. Example: all three missed
				// gives total -4 and penalty 1, so subtype 5. Total 7 with no penalty gives
				// subtype 0.
				if ((total >= 6) && (missed == 0))
					this.boards[this.gameState.currentForce].addEvent(9, 0, -1, -1, -1, -1);
				else if ((total >= 6) && (missed == 1))
					this.boards[this.gameState.currentForce].addEvent(9, 1, -1, -1, -1, -1);
				else if ((total >= -1) && (missed == 0))
					this.boards[this.gameState.currentForce].addEvent(9, 2, -1, -1, -1, -1);
				else if ((total >= -1) && (missed == 1))
					this.boards[this.gameState.currentForce].addEvent(9, 3, -1, -1, -1, -1);
				else if ((missed == 0))
					this.boards[this.gameState.currentForce].addEvent(9, 4, -1, -1, -1, -1);
				else if (missed == 1) {
					this.boards[this.gameState.currentForce].addEvent(9, 5, -1, -1, -1, -1);
				}
				// Only positive gains are logged, as subtype 6 with the stat number 0..3 and the
				// amount.
				if (firstGain > 0)
					this.boards[this.gameState.currentForce].addEvent(9, 6, 0, firstGain, -1, -1);
				if (secondGain > 0)
					this.boards[this.gameState.currentForce].addEvent(9, 6, 1, secondGain, -1, -1);
				if (thirdGain > 0)
					this.boards[this.gameState.currentForce].addEvent(9, 6, 2, thirdGain, -1, -1);
				if (fourthGain > 0) {
					this.boards[this.gameState.currentForce].addEvent(9, 6, 3, fourthGain, -1, -1);
				}

				this.keyCode = 0;
				this.currentScreen = 0;

				this.unitIndex = this.activeBoard;
				this.gameOver2 = true;
				repaint();
				serviceRepaints();

				this.worker = new MenuReturnThread(this);
				this.worker.start();
				this.worker = null;
				return;
			} else if (this.keyCode == 35) {
				this.animFrame2 = 0;
				this.keyCode = 36;
			} else if (this.keyCode == 36) {
				int statIndex;
				// Ids whose remainder mod 6 is 3, 4 or 5 all select stat 3. Java's remainder keeps
				// the sign, so a negative id gives a negative index that reaches the last branch.
				if ((statIndex = this.choiceIds[this.activeSlot] % 6) > 2) {
					statIndex = 3;
				}
				int baseValue = 0;
				if (statIndex == 0) {
					baseValue = this.boards[this.activeBoard].baseValues[0];
				} else if (statIndex == 1) {
					int leader;
					if ((leader = this.boards[this.activeBoard].getLeader()) == -1)
						baseValue = 8 + Integer.parseInt(this.gameState.getCharacterField(0, 9));
					else
						baseValue = 8 + Integer.parseInt(this.gameState.getCharacterField(leader, 9));
				} else if (statIndex == 2) {
					baseValue = 20 + this.boards[this.activeBoard].baseValues[1];
				} else {
					// For stat 3 one random value is drawn and discarded, and baseValue stays 0.
					this.gameState.random.nextInt();
				}
				byte answer = this.answered[this.activeSlot];

				int category = GameState.categoryOf(this.choiceIds[this.activeSlot]);
				// Two table lookups: table 5 maps (baseValue, category) to a row, then table 6
				// maps (row, answer) to an outcome 0..3. Both entries must parse as integers.
				int row = Integer.parseInt(this.gameState.getTableValue(5, baseValue, category));
				int outcome;
				int delta;
				if ((outcome = Integer.parseInt(this.gameState.getTableValue(6, row, answer))) == 0) {
					delta = -5;
				} else if (outcome == 1) {
					// Outcome 1 costs 5 points one time in three and otherwise changes nothing.
					// Any outcome above 2 gives +10.
					delta = Math.abs(this.gameState.random.nextInt() % 3) == 0 ? -5 : 0;
				} else if (outcome == 2) {
					delta = 5;
				} else {
					delta = 10;
				}
				this.boards[this.activeBoard].adjustStat(statIndex, delta);

				// the fourth stat counts three times in the average
				int average = (3 * GameState.toPercent(this.boards[this.activeBoard].getFourthStat(), false)
						+ GameState.toPercent(this.boards[this.activeBoard].getThirdStat(), false)
						+ GameState.toPercent(this.boards[this.activeBoard].getFirstStat(), false)
						+ GameState.toPercent(this.boards[this.activeBoard].getSecondStat(), false)) / 6;
				// The weighted average is divided by 6 a second time. Example: all four percents
				// at 60 give average 60 and rating 10, so difficulty 9. Rating reaches 40 only
				// when the average is at least 240.
				int rating = average / 6;
				if (rating < 40)
					this.difficulty = 9;
				else if (rating < 50)
					this.difficulty = 7;
				else if (rating < 75)
					this.difficulty = 5;
				else {
					this.difficulty = 2;
				}
				this.keyCode = 34;
				this.activeSlot = 0;
				this.needRefresh = 1;
			} else if (this.keyCode == 40) {
				this.keyCode = 45;
			} else if (this.keyCode == 42) {
				// A character is found by the typed name, or built from inputDigits. Each digit
				// picks a pair from a formatText table at indexes d*2 and d*2+1; for example,
				// digit 3 reads entries 6 and 7. When allSlotsFree is false, digits 6 to 13 supply
				// eight more pairs.
				if ((this.focusIndex == 4) && (this.gameState.getInputName() != null)) {
					this.bonus = this.gameState.findCharacter(this.gameState.getInputName());
				} else {
					if (this.focusIndex == 4) {
						return;
					}
					if (this.editing) {
						return;
					}
					if (!allSlotsFree()) {
						this.bonus = this.gameState.createCharacter(this.inputDigits[0], this.inputDigits[1],
								Integer.parseInt(formatText(5, 23, this.inputDigits[3] * 2)),
								Integer.parseInt(formatText(5, 23, this.inputDigits[3] * 2 + 1)),
								Integer.parseInt(formatText(5, 22, this.inputDigits[2] * 2)),
								Integer.parseInt(formatText(5, 22, this.inputDigits[2] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[4] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[4] * 2 + 1)),
								this.inputDigits[5],
								Integer.parseInt(formatText(5, 24, this.inputDigits[6] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[6] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[7] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[7] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[8] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[8] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[9] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[9] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[10] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[10] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[11] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[11] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[12] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[12] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[13] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[13] * 2 + 1)), -1);
					} else {
						this.bonus = this.gameState.createCharacter(this.inputDigits[0], this.inputDigits[1],
								Integer.parseInt(formatText(5, 23, this.inputDigits[3] * 2)),
								Integer.parseInt(formatText(5, 23, this.inputDigits[3] * 2 + 1)),
								Integer.parseInt(formatText(5, 22, this.inputDigits[2] * 2)),
								Integer.parseInt(formatText(5, 22, this.inputDigits[2] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[4] * 2)),
								Integer.parseInt(formatText(5, 24, this.inputDigits[4] * 2 + 1)),
								this.inputDigits[5], -1);
					}
				}
				this.editing = false;
				this.keyCode = 46;
				this.focusIndex = -1;
				this.action = 0;
			} else if ((this.keyCode == 41) || (this.keyCode == 43) || (this.keyCode == 44)
					|| (this.keyCode == 45) || (this.keyCode == 46) || (this.keyCode == 91)) {
				// actionSub cycles 0, 1, 2. On screen 91 the value 2 is skipped, so there it
				// cycles 0, 1.
				if (this.focusIndex == -1) {
					if (this.actionSub < 2) {
						this.actionSub += 1;
					} else {
						this.actionSub = 0;
					}
					if ((this.keyCode == 91) && (this.actionSub == 2)) {
						this.actionSub = 0;
					}
				} else if (this.highlightedIndex < 20) {
					if (this.actionSub < 2) {
						this.actionSub += 1;
					} else {
						this.actionSub = 0;
					}
					if ((this.keyCode == 91) && (this.actionSub == 2)) {
						this.actionSub = 0;
					}
				} else {
					// currentScreen remembers this screen so the error screen 81 can return to it.
					this.currentScreen = this.keyCode;
					if (this.gameState.checkTransfer(this.boards[this.highlightedIndex].unitAt(this.cardIndex),
							this.activeBoard) != -1) {
						this.gameState.transfer(this.activeBoard, this.highlightedIndex, this.cardIndex, this.itemIndex,
								this.slotRow);
					} else {
						this.keyCode = 81;
					}
				}
				if ((this.keyCode == 43) || (this.keyCode == 44)) {
					this.unitIndex = this.enemyCount;
					this.linkIndex = this.fallbackState;
				}
			} else if (this.keyCode == 49) {
				this.gameState.assignOrder(this.activeBoard, this.cursorSlot);

				this.keyCode = 12;
			} else if (this.keyCode == 50) {
				// The first press starts the music task. In phase 0 a press asks for confirmation.
				// In phase 1 the first press arms action 3 and the second leaves for screen 92.
				if (!this.autoAdvance) {
					this.autoAdvance = true;

					this.worker = new MusicTask(this);
					this.worker.start();

					this.worker = null;
				} else if ((this.board.phase == 0) && (!this.board.ended)) {
					this.board.confirmShown = true;
				} else if (this.board.phase == 1)
					if (this.action == 3) {
						this.keyCode = 92;
						this.busy2 = true;
						this.menuOpen = true;
						this.animFrame = 0;
						this.autoAdvance = false;
						this.mode = -1;
						this.action = 0;
					} else {
						this.action = 3;
					}
			} else if (this.keyCode == 60) {
				this.focusIndex = 0;
				this.keyCode = 90;
			} else if ((this.keyCode == 61) || (this.keyCode == 65) || (this.keyCode == 4)) {
				this.currentScreen = this.keyCode;
				this.keyCode = 72;
			} else if (this.keyCode == 70) {
				this.dirty = (!this.dirty);
			} else if (this.keyCode == 71) {
				this.chosenUnit = this.boards[this.unitIndex].unitAt(this.cardIndex);
				if (this.unitIndex == this.activeBoard) {
					if (this.cursorSlot == 1) {
						if (this.gameState.isSelected(this.chosenUnit)) {
							this.gameState.deselect(this.chosenUnit);
						} else {
							this.gameState.select(this.chosenUnit);
							this.gameState.announceSelection(this.chosenUnit);
						}
					} else if (this.cursorSlot == 4) {
						if (this.gameState.checkCondition(this.chosenUnit, 35, this.unitIndex, 3) == 1) {
							this.boards[this.activeBoard].addEvent(14, 11, this.chosenUnit, -1, -1, -1);
						} else if (this.gameState.checkCondition(this.chosenUnit, 35, this.unitIndex, 6) == 1) {
							this.gameState.applySpecialAction(this.chosenUnit);
						} else {
							this.gameState.applyAction(this.unitIndex, this.chosenUnit, false);
						}
					} else {
						this.keyCode = 100;
						repaint();
						return;
					}
				} else if (this.cursorSlot == 0) {
					this.highlightedIndex = this.unitIndex;
					if (toggleRecord() == -1) {
						this.dragIndex = this.keyCode;
						this.keyCode = 80;
						repaint();
						return;
					}
				} else if (this.cursorSlot == 2) {
					// No transfer is made when the chosen unit is lastCursorCard.
					if (this.lastCursorCard != this.chosenUnit) {
						this.highlightedIndex = this.unitIndex;
						if (this.gameState.checkTransfer(this.boards[this.highlightedIndex].unitAt(this.cardIndex),
								this.activeBoard) == -1) {
							this.keyCode = 81;
							this.lastAction = -9;
							repaint();
							return;
						}
						this.gameState.transfer(this.activeBoard, this.highlightedIndex, this.cardIndex, this.itemIndex,
								this.slotRow);
					}
				} else {
					this.keyCode = 100;
					repaint();
					return;
				}
				// Returns to the screen that opened this options screen, stored in mode when it
				// opened.
				this.keyCode = this.mode;
			} else if (this.keyCode == 81) {
				// lastAction -9 is set only by the screen 71 transfer failure, so that case
				// returns to mode. Every other case returns to currentScreen.
				if (this.lastAction == -9) {
					this.keyCode = this.mode;
				} else {
					this.keyCode = this.currentScreen;
					if ((this.keyCode != 46) && (this.keyCode != 45)) {
						this.unitIndex = this.enemyCount;
						this.linkIndex = this.fallbackState;
					}
				}
				this.lastAction = 0;
			} else if (this.keyCode == 92) {
				// menuOpen reuses the page cached by an earlier pass instead of fetching the
				// scenario page again.
				if (this.menuOpen) {
					this.currentPage = this.cachedMenu;
				} else {
					this.currentPage = getRegionByKind(this.gameState.scenario);
					this.cachedMenu = this.currentPage;
				}
				// Index of the page's last line. Example: pageStart 10 with 4 lines gives 13. Its
				// [0][2] value picks the thread to start.
				int lastLine = this.currentPage.pageStart(this.currentPage.page) + this.currentPage.lineCount - 1;
				if ((this.currentPage.lines[lastLine][0][2] == -1) && (this.gameState.endingType == 1)) {
					this.gameOver2 = true;
					repaint();
					serviceRepaints();

					this.worker = new NewGameThread(this);
					this.worker.start();
					this.worker = null;
					return;
				}
				if ((this.currentPage.lines[lastLine][0][2] == -1) && (this.gameState.endingType == 2)) {
					this.gameOver2 = true;
					this.isResultDone = true;
					this.statusText = formatText(0, 14, 4);
					repaint();
					serviceRepaints();

					this.worker = new GameExitThread(this);
					this.worker.start();
					this.worker = null;
					return;
				}
				// This catches every value other than -1. The end thread below therefore runs only
				// for -1 when endingType is neither 1 nor 2.
				if (this.currentPage.lines[lastLine][0][2] != -1) {
					this.gameOver2 = true;
					this.isResultDone = false;
					repaint();
					serviceRepaints();
					this.action = 0;
					resetColors();

					this.worker = new GameResetThread(this);
					this.worker.start();
					this.worker = null;
					return;
				}
				this.gameOver2 = true;
				this.isResultDone = true;
				this.statusText = formatText(0, 14, 4);
				repaint();
				serviceRepaints();

				this.worker = new GameEndThread(this);
				this.worker.start();
				this.worker = null;
				return;
			} else if (this.keyCode == 94) {
				undoSwaps();
				this.action = -1;
				this.keyCode = 19;
			} else if (this.keyCode == 95) {
				// modeCode -1, -2 or any positive value leaves this screen inert. -3 keeps the
				// resultCode found at end of turn, while other values recheck. Results below -3
				// are checked again with false, and a nonzero answer stays on this screen under
				// the new code.
				if ((this.modeCode == -1) || (this.modeCode == -2)) {
					return;
				}
				if (this.modeCode > 0) {
					return;
				}
				if (this.modeCode != -3) {
					this.resultCode = this.gameState.checkEnding(this.activeBoard, true);
				}
				if (this.resultCode < -3) {
					this.resultCode = this.gameState.checkEnding(this.activeBoard, false);

					if (this.resultCode != 0) {
						this.modeCode = this.resultCode;
						repaint();
						return;
					}
					this.keyCode = 92;
					this.animFrame = 0;
					this.modeCode = 0;
					this.busy2 = true;
					this.action = 0;
				} else {
					this.keyCode = 92;
					this.animFrame = 0;
					this.busy2 = true;
					this.action = 0;
					this.modeCode = 0;
				}
			} else if (this.keyCode == 96) {
				this.exitRequested = true;
				repaint();
				serviceRepaints();
				pauseFrame(3000);
				try {
					this.midlet.destroyApp(true);
				} catch (Exception localException2) {
				}
			} else if (this.keyCode == 97) {
				this.keyCode = 3;
			} else if (this.keyCode == 98) {
				this.exitRequested = true;
				repaint();
				serviceRepaints();
				pauseFrame(3000);
				try {
					this.midlet.destroyApp(true);
				} catch (Exception localException3) {
				}
			} else if (this.keyCode == 100) {
				this.keyCode = this.mode;
			} else {
				return;
			}
			repaint();
			return;
		}
		// Key -6 is the left soft key. It closes the overlay and sets dirty3, which is the reverse
		// of '#'. Otherwise it steps the state.
		if (key == -6) {
			if (this.finished) {
				this.finished = (!this.finished);
				this.dirty3 = true;
				this.highlightRow = 0;
				if ((this.keyCode == 43) || (this.keyCode == 44)) {
					this.unitIndex = this.enemyCount;
					this.linkIndex = this.fallbackState;
				} else if (this.keyCode == 48) {
					this.counter = 0;
				}
				this.leftLabel = "";
				this.centerSoftKey = "";
				repaint();
				return;
			}
			if ((this.editing) && (this.keyCode != 24) && (this.keyCode != 42)) {
				return;
			}
			stepState();
			return;
		}
		switch (getGameAction(key)) {
		case 1:
			if ((this.paused) && (this.keyCode != -6)) {
				this.animFrame2 -= 1;
				if (this.animFrame2 < 0) {
					this.animFrame2 = 0;
				}
				repaint();
				return;
			}
			if (this.finished) {
				if (this.highlightRow > 0) {
					this.highlightRow -= 1;
				} else {
					this.highlightRow = 5;
				}
				repaint();
				return;
			}
			if (((this.keyCode >= -1) && (this.keyCode <= 4)) || (this.keyCode == 40) || (this.keyCode == 47)
					|| (this.keyCode == 60) || (this.keyCode == 61) || (this.keyCode == 62) || (this.keyCode == 63)) {
				handleKey(4);
				return;
			}
			handleKeyAction(4);
			return;
		case 6:
			// When paused, DOWN raises animFrame2 only while autoAdvance2 is false, with no upper
			// bound here. UP floors it at 0.
			if ((this.paused) && (this.keyCode != -6)) {
				if (!this.autoAdvance2) {
					this.animFrame2 += 1;
				}
				repaint();
				return;
			}
			if (this.finished) {
				if (this.highlightRow < 5) {
					this.highlightRow += 1;
				} else {
					this.highlightRow = 0;
				}
				repaint();
				return;
			}
			if (((this.keyCode >= -1) && (this.keyCode <= 4)) || (this.keyCode == 40) || (this.keyCode == 47)
					|| (this.keyCode == 60) || (this.keyCode == 61) || (this.keyCode == 62) || (this.keyCode == 63)) {
				handleKey(3);
				return;
			}
			handleKeyAction(3);
			return;
		// On text entry digitPos wraps within 0..19, the 20 cells of dataBuffer.
		case 5:
			if (this.paused) {
				return;
			}
			if ((this.keyCode == -3) || ((this.keyCode == 42) && (this.focusIndex == 4) && (this.editing))) {
				this.digitPos += 1;
				if (this.digitPos == 20) {
					this.digitPos = 0;
				}
				this.lastIndex = -1;
			}
			handleKey2(5);
			return;
		case 2:
			if (this.paused) {
				return;
			}
			if ((this.keyCode == -3) || ((this.keyCode == 42) && (this.focusIndex == 4) && (this.editing))) {
				this.digitPos -= 1;
				if (this.digitPos == -1) {
					this.digitPos = 19;
				}
				this.lastIndex = -1;
			}
			handleKey2(6);
			return;
		// With the overlay open, rows 0 to 5 open screens 0, 64, 10, 11, 19 (mode 8) and 40. Row 3
		// sets flipped when the queue is empty.
		case 8:
			if (this.finished) {
				this.action = 0;
				if (this.highlightRow == 0) {
					this.keyCode = 0;
					this.focusIndex = -1;
					this.keyCode = 0;
					this.currentScreen = 0;
					this.lastAction = 0;
				} else if (this.highlightRow == 1) {
					this.focusIndex = 0;
					this.keyCode = 64;
					this.gameState.buildList(0, 0);
				} else if (this.highlightRow == 2) {
					this.focusIndex = 0;
					this.keyCode = 10;
					this.cursorSlot = 0;
				} else if (this.highlightRow == 3) {
					this.keyCode = 11;
					if (this.gameState.queue.size <= 0) {
						this.flipped = true;
					}
				} else if (this.highlightRow == 4) {
					this.currentScreen = 0;
					this.mode = 8;
					this.lastCursor = 0;
					this.maxCursor = 3;
					this.keyCode = 19;
					this.cardIndex = -1;
					this.focusIndex = -1;
				} else if (this.highlightRow == 5) {
					this.keyCode = 40;
				}
				this.editing = false;
				this.unitIndex = this.activeBoard;
				this.finished = false;
				repaint();
				return;
			}
			if (((this.keyCode >= -1) && (this.keyCode <= 4)) || (this.keyCode == 40) || (this.keyCode == 47)
					|| (this.keyCode == 60) || (this.keyCode == 61) || (this.keyCode == 62) || (this.keyCode == 63)) {
				handleKey(2);
				return;
			}
			// Text-entry screens skip this block and reach the delete at the end of the switch.
			if ((this.keyCode != -3) && ((this.keyCode != 42) || (this.focusIndex != 4) || (!this.editing))) {
				if (this.keyCode == 8) {
					if (this.focusIndex == -1) {
						if (this.actionSub < 3) {
							this.actionSub += 1;
						} else {
							this.actionSub = 0;
						}
					} else {
						this.defaultTarget = this.focusIndex;
						this.keyCode = 25;
					}
					repaint();
					return;
				}
				if (this.keyCode == 9) {
					if (this.centerSoftKey.compareTo(formatText(1, 6, 13)) == 0) {
						this.cardIndex = GameState.targetIndex(this.boards[this.activeBoard].events[this.itemIndex][0],
								this.boards[this.activeBoard].events[this.itemIndex][1]);
						if (this.cardIndex == -1) {
							return;
						}
						this.cardIndex = this.boards[this.activeBoard].events[this.itemIndex][this.cardIndex];
						this.unitIndex = this.gameState.ownerOf(this.cardIndex);
						this.cardIndex = this.gameState.indexInForce(this.unitIndex, this.cardIndex);
						this.keyCode = 27;
						repaint();
						return;
					}
					if ((this.boards[this.activeBoard].events[this.itemIndex][0] == 7)
							&& (this.boards[this.activeBoard].events[this.itemIndex][1] == 12)) {
						return;
					}
					if (((this.boards[this.activeBoard].events[this.itemIndex][2] == 99)
							&& (this.boards[this.activeBoard].events[this.itemIndex][0] == 5) && (this.boards[this.activeBoard].events[this.itemIndex][1] == 16))
							|| ((this.boards[this.activeBoard].events[this.itemIndex][0] == 11) && ((this.boards[this.activeBoard].events[this.itemIndex][1] == 0) || (this.boards[this.activeBoard].events[this.itemIndex][1] == 28)))) {
						this.paused = true;
						this.keyCode = 98;
						repaint();
						return;
					}
					if ((this.boards[this.activeBoard].events[this.itemIndex][1] == 9)
							&& (this.boards[this.activeBoard].events[this.itemIndex][0] == 5)) {
						this.keyCode = 19;
						this.currentScreen = 9;
						this.cardIndex = -1;
						this.focusIndex = 0;
						this.action = 0;
						repaint();
						return;
					}
					if ((this.boards[this.activeBoard].events[this.itemIndex][0] == 0)
							&& ((this.boards[this.activeBoard].events[this.itemIndex][1] == 13) || (this.boards[this.activeBoard].events[this.itemIndex][1] == 14))
							&& (this.boards[this.activeBoard].events[this.itemIndex][2] != 99)) {
						this.keyCode = -10;
						// Negative slots fall back to 0 and 1, the same values the fields start
						// with.
						if ((this.aSlot < 0) || (this.bSlot < 0)) {
							this.aSlot = 0;
							this.bSlot = 1;
						}
						this.currentScreen = 9;
						this.unitIndex = this.gameState.currentForce;
						this.boards[this.activeBoard].events[this.itemIndex][2] = 99;
						repaint();
						return;
					}
					break;
				}
				if (this.keyCode == 10) {
					if ((this.focusIndex != -1) && (this.focusIndex < 6)) {
						this.editing = (!this.editing);
					} else if (this.focusIndex == -1) {
						if (this.action == 0) {
							this.action = 1;
						} else {
							this.action = 0;
						}
					}
					repaint();
					return;
				}
				if (this.keyCode == 64) {
					if (this.focusIndex != -1) {
						this.currentScreen = this.keyCode;
						this.keyCode = 8;
						// This list pages by halves, not by tens. Example: listSize 20 with focus
						// 3 on the second page reads sortedIds[13].
						if (this.acCount == 0) {
							this.unitIndex = this.gameState.sortedIds[this.focusIndex];
						} else {
							this.unitIndex = this.gameState.sortedIds[this.focusIndex + this.gameState.listSize / 2];
						}
						this.cardLimit = this.action;
						this.alternateTarget = this.focusIndex;
						this.action = 0;
						this.focusIndex = -1;
						repaint();
						return;
					}
					break;
				}
				if (this.keyCode == 16) {
					if (this.focusIndex != -1) {
						this.keyCode = 29;
						this.defaultTarget = this.focusIndex;
						// Rank rows are addressed as focusIndex + acCount*10. Row 3 holds the
						// force and row 4 the card id. Example: page 1, focus 2 reads column 12.
						this.unitIndex = this.gameState.rankTable[3][this.focusIndex + this.acCount * 10];
						this.cardIndex = this.gameState.indexInForce(this.gameState.rankTable[3][this.focusIndex + this.acCount * 10],
								this.gameState.rankTable[4][this.focusIndex + this.acCount * 10]);
						repaint();
						return;
					}
					break;
				}
				if (this.keyCode == 17) {
					if (this.focusIndex != -1) {
						this.keyCode = 8;
						this.currentScreen = 17;
						this.alternateTarget = this.focusIndex;
						this.unitIndex = this.gameState.rankTable[3][this.focusIndex + this.acCount * 10];
						this.focusIndex = -1;
						this.cardLimit = this.action;
						this.action = 0;
						this.actionSub = 0;
						repaint();
						return;
					}
					break;
				}
				if (this.keyCode == 18) {
					if (this.focusIndex != -1) {
						this.keyCode = 14;
						this.mode = 18;
						this.unitIndex = this.gameState.rankTable[3][this.focusIndex + this.acCount * 10];
						repaint();
						return;
					}
					break;
				}
				if (this.keyCode == 19) {
					if (((this.currentScreen != 9) && (this.currentScreen != 61)) || (this.mode == 50) || (this.focusIndex == -1)) {
						if (this.action == -1) {
							if (this.focusIndex == -1) {
								if (this.actionSub < 2) {
									this.actionSub += 1;
								} else {
									this.actionSub = 0;
								}
							} else if (this.cardIndex == -1) {
								// First press picks a card, pressing again on the same card
								// cancels, and pressing on another card swaps the two, then both
								// indexes reset to -1.
								this.cardIndex = this.focusIndex;
								this.focusIndex = this.board.findNextSlot(-1, 11, false, false, false);
							} else if (this.cardIndex == this.focusIndex) {
								this.cardIndex = -1;
							} else {
								swapPositions(this.cardIndex, this.focusIndex, true, false);
								this.cardIndex = -1;
								this.focusIndex = -1;
							}
						} else if ((this.action == 0) && (this.unitIndex == this.activeBoard) && (!this.busy2)) {
							if (this.focusIndex != -1) {
								if (this.cardIndex == -1) {
									this.cardIndex = this.focusIndex;
								} else if (this.cardIndex == this.focusIndex) {
									this.cardIndex = -1;
								} else {
									if (this.mode == 50) {
										// In mode 50, column 5 is swapped between the rows
										// flashState and defaultTarget, not cardIndex and
										// focusIndex. When both swapped values are among 2, 5, 8,
										// 11 and 14, column 8 is swapped as well.
										short s = (short) this.board.formation[this.board.sideIndex][this.flashState][5];
										this.board.formation[this.board.sideIndex][this.flashState][5] = this.board.formation[this.board.sideIndex][this.defaultTarget][5];
										this.board.formation[this.board.sideIndex][this.defaultTarget][5] = (byte) s;
										if (((s == 14) || (s == 11) || (s == 8) || (s == 5) || (s == 2))
												&& ((this.board.formation[this.board.sideIndex][this.flashState][5] == 14)
														|| (this.board.formation[this.board.sideIndex][this.flashState][5] == 11)
														|| (this.board.formation[this.board.sideIndex][this.flashState][5] == 8)
														|| (this.board.formation[this.board.sideIndex][this.flashState][5] == 5)
														|| (this.board.formation[this.board.sideIndex][this.flashState][5] == 2))) {
											short s1 = (short) this.board.formation[this.board.sideIndex][this.flashState][8];
											this.board.formation[this.board.sideIndex][this.flashState][8] = this.board.formation[this.board.sideIndex][this.defaultTarget][8];
											this.board.formation[this.board.sideIndex][this.defaultTarget][8] = (byte) s1;
										}
									} else {
										short s = this.boards[this.unitIndex].units[this.cardIndex];
										this.boards[this.unitIndex].units[this.cardIndex] = this.boards[this.unitIndex].units[this.focusIndex];
										this.boards[this.unitIndex].units[this.focusIndex] = s;
									}
									this.cardIndex = -1;
									this.focusIndex = -1;
								}
							} else if ((this.focusIndex == -1) && (this.mode != 50)) {
								// Setting slot to 100 ends the scan at the first occupied slot. An
								// empty board is filled and any other board is cleared, so the key
								// acts as a toggle.
								int occupied = 0;
								for (int slot = 0; slot < this.board.slotCount; slot++) {
									if (this.boards[this.unitIndex].units[slot] != -1) {
										occupied = 1;
										slot = 100;
									}
								}
								if (occupied == 0) {
									this.boards[this.unitIndex].fillUnits(false);
								} else {
									this.boards[this.unitIndex].clearUnits();
								}
							}
						}
					} else {
						// slotDetails[0][0] of -1 means the list is empty.
						if (this.slotDetails[0][0] == -1) {
							return;
						}
						this.keyCode = 31;
						this.unitIndex = this.slotDetails[this.focusIndex][1];
						this.cardIndex = this.gameState.indexInForce(this.unitIndex, this.slotDetails[this.focusIndex][0]);
						this.defaultTarget = this.focusIndex;
						repaint();
					}
					repaint();
					return;
				}
				if ((this.keyCode != 24) && (this.keyCode != 93)) {
					if (this.keyCode == 42) {
						this.editing = (!this.editing);
						repaint();
						return;
					}
					if ((this.keyCode != 43) && (this.keyCode != 41) && (this.keyCode != 44) && (this.keyCode != 46)) {
						if (this.keyCode == 45) {
							if (this.focusIndex != -1) {
								if ((this.highlightedIndex < 20) && (this.highlightedIndex >= 0)) {
									this.currentScreen = this.keyCode;
									this.keyCode = 30;
									repaint();
									return;
								}
								toggleRecord();
								this.focusIndex = -1;
								repaint();
								return;
							}
							return;
						}
						if (this.keyCode == 50) {
							if (this.action == 3) {
								if (this.ammo == 0) {
									this.ammo = 1;
								} else {
									this.ammo = 0;
								}
								repaint();
								return;
							}
							break;
						}
						if (this.keyCode == 90) {
							this.keyCode = 91;
							this.enemyTimer = this.focusIndex;
							this.alternateTarget = this.focusIndex;
							this.focusIndex = -1;
							repaint();
							return;
						}
						if (this.keyCode == 91) {
							if (this.focusIndex == -1) {
								return;
							}
							if ((this.highlightedIndex < 20) && (this.highlightedIndex >= 0)) {
								this.currentScreen = this.keyCode;
								this.defaultTarget = this.focusIndex;
								this.keyCode = 30;
								repaint();
								return;
							}
							if (toggleRecord() == -1) {
								this.dragIndex = this.keyCode;
								this.keyCode = 80;
							}
							repaint();
							return;
						}
						if (this.keyCode == -5) {
							if (!this.showCursor) {
								this.currentScreen = this.keyCode;
								this.keyCode = -12;
								repaint();
								return;
							}
							break;
						}
						if (this.keyCode == 98) {
							return;
						}
						break;
					}
					if (this.focusIndex != -1) {
						if (((this.keyCode == 46) && (this.highlightedIndex < 20)) || (this.keyCode == 41)) {
							this.unitIndex = this.highlightedIndex;
							this.currentScreen = this.keyCode;
							this.defaultTarget = this.focusIndex;
							if (this.keyCode == 46) {
								this.keyCode = 32;
							} else {
								this.keyCode = 30;
							}
							repaint();
						} else if (toggleRecord() == -1) {
							this.dragIndex = this.keyCode;
							this.keyCode = 80;
						}
						if (this.keyCode != 46) {
							this.unitIndex = this.enemyCount;
							this.linkIndex = this.fallbackState;
						}
						repaint();
						return;
					}
					break;
				}
				// The first press records cursorSlot and the second swaps it with focusIndex.
				// Rear-list swaps subtract 3 from both indexes, so both must be 3 or more.
				if (this.editing) {
					if (this.focusIndex != this.cursorSlot) {
						if (this.keyCode == 24) {
							short s = this.gameState.orderList[this.focusIndex];
							this.gameState.orderList[this.focusIndex] = this.gameState.orderList[this.cursorSlot];
							this.gameState.orderList[this.cursorSlot] = s;
						} else if ((this.focusIndex >= 0) && (this.focusIndex < 3)) {
							short s = this.gameState.frontList[this.focusIndex];
							this.gameState.frontList[this.focusIndex] = this.gameState.frontList[this.cursorSlot];
							this.gameState.frontList[this.cursorSlot] = s;
						} else {
							short s = this.gameState.rearList[this.focusIndex - 3];
							this.gameState.rearList[this.focusIndex - 3] = this.gameState.rearList[this.cursorSlot - 3];
							this.gameState.rearList[this.cursorSlot - 3] = s;
						}
					}
					this.editing = false;
					this.cursorSlot = 0;
				} else {
					this.editing = true;
					this.cursorSlot = this.focusIndex;
				}
				repaint();
				return;
			}
			// delete the character at the cursor and shift the rest left
			this.dataBuffer[this.letterIndex] = -33;
			for (int pos = this.letterIndex; pos < 19; pos++) {
				if (pos < 19) {
					this.dataBuffer[pos] = this.dataBuffer[pos + 1];
				}
			}
			this.dataBuffer[19] = -33;
			this.lastIndex = -1;
			if (this.letterIndex != 0) {
				this.letterIndex--;
				this.digitPos--;
			}
			repaint();
			return;
		default:
			break;
		}
	}

	/**
	 * These static accessors let other classes read and write the private flags. Each setter
	 * returns the value it stored.
	 */
	static boolean setDFlag(GameCanvas canvas, boolean value) {
		return canvas.firstRun = value;
	}

	static boolean setCFlag(GameCanvas canvas, boolean value) {
		return canvas.digitMode = value;
	}

	static boolean getDFlag(GameCanvas canvas) {
		return canvas.firstRun;
	}

	static boolean getCFlag(GameCanvas canvas) {
		return canvas.digitMode;
	}

	/**
	 * Only advances the digit position.
	 */
	static void refreshScreen(GameCanvas canvas) {
		canvas.advanceDigitPos();
	}
}
