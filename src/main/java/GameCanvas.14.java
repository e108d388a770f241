import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game canvas: holds the screen state and moves from one screen state to the next.
final class GameCanvas extends FullCanvas {
    int selectedIndex = -1;
    boolean overlayActive = false;
    Graphics canvasGraphics = null;
    Image backBuffer = null;
    int cellSize = 32;
    int scrollOffset = 0;
    int[] slotIds = new int[11];
    int[] slotLevels = new int[11];
    int[] scrollOffset2 = new int[11];
    int slotCount = 0;
    int[] dotFlag = new int[11];
    int[] slotCosts = new int[11];
    int columnCount = 0;
    Image iconImage = null;
    boolean iconLoaded = false;
    int eventResult;
    /**
     * State that stepState advances. -1 is both the initial value and a reachable state.
     */
    int keyCode = -1;
    int frameCount = 0;
    /**
     * Screen that -9, -6 and several other states return to.
     */
    int currentScreen = -1;
    int lastAction = -1;
    int mode = -1;
    int focus = -1;
    int returnScreen = -1;
    int savedAction;
    int defaultTarget;
    int alternateTarget;
    int savedFocus;
    boolean eventPending;
    Page currentPage = null;
    int scrollTick = 0;
    byte slotState = -1;
    byte slotStep = 1;
    /**
     * One entry per slot. Case 34 moves on only when the active slot's entry is 0.
     */
    byte[] answered = {-1, -1, -1};
    byte activeSlot = 0;
    byte speedLevel = 1;
    byte roundCount = 1;
    byte slotIndex;
    Image portraitImage = null;
    int action = 0;
    int actionSub = 0;
    int focusIndex = -1;
    int visibleRows = 0;
    int rangeStart;
    int rangeEnd;
    int card = 0;
    short chosenUnit = 0;
    int listOffset = 0;
    int highlightedIndex = -1;
    int target = -1;
    int savedTarget = -1;
    int bonusPoints = 0;
    short[][] unitPairs = new short[3][2];
    int itemIndex = 0;
    int activeBoard = -1;
    boolean selectionMode = false;
    int bonusShips = 0;
    CMMIDlet midlet;
    Thread worker;
    boolean helpShown;
    boolean hintAccepted;
    boolean subMenuOpen;
    int menuChoice = 0;
    int pageIndex = 0;
    int subPage = 0;
    int subScroll = 0;
    int listTop = 0;
    boolean cursorVisible;
    int savedUnit = 0;
    boolean scrollLocked;
    boolean exiting;
    boolean gameOver2;
    Image backgroundImage = null;
    Image[] frameImages = new Image[8];
    String statusText = "";
    String leftLabel = "";
    private BitmapFont fontSmall = new BitmapFont(this, "/fontsm.bin");
    int inputLength = 0;
    /**
     * Twenty entries, all refilled by case 42.
     */
    int[] inputChars = new int[20];
    private Panel panel;
    private boolean firstInput = true;
    int inputCursor = 0;
    int inputKey = -1;
    int lastInputKey = -1;
    int unitIndex = 0;
    int firstSlot = 0;
    int secondSlot = 1;
    int animFrame = 0;
    boolean isLastPage;
    boolean fullRedraw = true;
    int lastCursorCard = -1;
    GameState gameState;
    Board2[] boards;
    Board board;

    /**
     * Moves keyCode from the state it holds to the next one. Cases that return skip the closing
     * repaint because they have painted already, handed off to a worker or exited, or the state is
     * meant to stay. Unknown states return unchanged.
     */
    private void stepState() {
        switch (keyCode) {
            case -12:
                keyCode = -5;
                break;
            case -11:
                // State is stored with true here, and with false on the save path in 96.
                gameState.storeState(true);
                fullRedraw = true;
                exiting = true;
                // The exiting frame is painted synchronously so it stays visible through the 3000
                // ms pause before destroyApp.
                repaint();
                serviceRepaints();
                pauseFrame(3000);
                try {
                    midlet.destroyApp(true);
                } catch (Exception ex) {
                    // the application is closing anyway
                }
                break;
            case -10:
                if (currentScreen == 9) {
                    keyCode = 9;
                    // Only from screen 9: the cards at firstSlot and secondSlot are copied into
                    // gameState before returning to 9.
                    gameState.leftCard = boards[activeBoard].cardAt(firstSlot);
                    gameState.rightCard = boards[activeBoard].cardAt(secondSlot);
                    break;
                }
                keyCode = -9;
                break;
            case -9:
                // -9 and -6 return to whatever currentScreen holds. States 96 and 98 set
                // currentScreen before jumping to -6, so they come back to themselves.
                keyCode = currentScreen;
                break;
            case -8:
                keyCode = -7;
                break;
            case -7:
                keyCode = -3;
                break;
            case -6:
                keyCode = currentScreen;
                break;
            case -5:
                fullRedraw = true;
                keyCode = -1;
                break;
            case -4:
                // -4 passes through -5, which sets fullRedraw, on its way to -1.
                keyCode = -5;
                focusIndex = 0;
                break;
            case -3:
                keyCode = -1;
                break;
            case -2:
                if (gameState.hasPendingWork()) {
                    // With pending work the worker takes over, the state stays -2 and the repaint
                    // is skipped.
                    startWorker(1);
                    return;
                }
                keyCode = -1;
                break;
            case 0:
                keyCode = 8;
                unitIndex = activeBoard;
                currentScreen = 0;
                action = 0;
                focusIndex = -1;
                break;
            case 1:
                // lastAction 19 is used once and cleared, so the next pass through 1 goes on
                // normally.
                if (lastAction == 19) {
                    keyCode = lastAction;
                    lastAction = 0;
                    focusIndex = -1;
                    break;
                }
                if (mode == 1 && focus != 0) {
                    keyCode = 8;
                    break;
                }
                keyCode = 0;
                unitIndex = activeBoard;
                currentScreen = 0;
                break;
            case 2:
                {
                    String key;
                    // focusIndex 0 reads the CM-Update-URL property; any other value reads
                    // GMG-URL.
                    if (focusIndex == 0) {
                        key = "CM-Update-URL";
                    } else {
                        key = "GMG-URL";
                    }
                    try {
                        // A true result means the suite must exit before the platform can handle
                        // the request, so the MIDlet is destroyed only then.
                        if (midlet.platformRequest(midlet.getAppProperty(key))) {
                            midlet.destroyApp(true);
                        }
                    } catch (Exception ex) {
                        // the request could not be started
                    }
                    break;
                }
            case 3:
                // With activeBoard -1 the state falls back to -1; states 5 and 74 do the same.
                if (activeBoard == -1) {
                    keyCode = -1;
                } else {
                    keyCode = 0;
                }
                unitIndex = activeBoard;
                focusIndex = -1;
                break;
            case 4:
                // A pending event is rolled through 92 before the screen moves on; 64 and 65
                // follow the same rule.
                if (eventPending) {
                    subPage = 0;
                    keyCode = 92;
                    break;
                }
                keyCode = 60;
                break;
            case 5:
                if (activeBoard == -1) {
                    keyCode = -1;
                    break;
                }
                keyCode = 3;
                break;
            case 6:
                keyCode = 3;
                break;
            case 7:
                exiting = true;
                repaint();
                serviceRepaints();
                pauseFrame(3000);
                try {
                    midlet.destroyApp(true);
                } catch (Exception ex) {
                    // the application is closing anyway
                }
                break;
            case 8:
                action = savedAction;
                // Screens 17 and 64 restore focus to alternateTarget; all others restore it to
                // defaultTarget.
                if (currentScreen != 17 && currentScreen != 64) {
                    focusIndex = defaultTarget;
                } else {
                    focusIndex = alternateTarget;
                }
                keyCode = currentScreen;
                actionSub = 0;
                unitIndex = activeBoard;
                break;
            case 9:
                // When the left label matches formatText(1, 6, 13), the slot from findSlot picks
                // the event column holding the card. A result of -1 leaves the state unchanged and
                // skips the repaint.
                if (leftLabel.compareTo(formatText(1, 6, 13)) == 0) {
                    card = GameState.findSlot(boards[activeBoard].events[itemIndex][0], boards[activeBoard].events[itemIndex][1]);
                    if (card == -1) {
                        return;
                    }
                    card = boards[activeBoard].events[itemIndex][card];
                    unitIndex = gameState.ownerOf(card);
                    card = gameState.indexInOwner(unitIndex, card);
                    keyCode = 27;
                    break;
                }
                // These event kinds keep the state at 9 without a repaint.
                if (boards[activeBoard].events[itemIndex][0] == 0 && (boards[activeBoard].events[itemIndex][1] == 13 || boards[activeBoard].events[itemIndex][1] == 14)
                        && boards[activeBoard].events[itemIndex][2] != 99) {
                    return;
                }
                if (boards[activeBoard].events[itemIndex][2] == 99 && boards[activeBoard].events[itemIndex][0] == 5 && boards[activeBoard].events[itemIndex][1] == 16
                        || boards[activeBoard].events[itemIndex][0] == 11 && (boards[activeBoard].events[itemIndex][1] == 0 || boards[activeBoard].events[itemIndex][1] == 28)) {
                    return;
                }
                if (boards[activeBoard].events[itemIndex][0] == 7 && boards[activeBoard].events[itemIndex][1] == 0 && boards[activeBoard].events[itemIndex][7] != 99) {
                    unitIndex = gameState.ownerOf(boards[activeBoard].events[itemIndex][4]);
                    card = gameState.indexInOwner(unitIndex, boards[activeBoard].events[itemIndex][4]);
                    // Unless focusIndex is 0, 1 or 2, nothing is applied, the event stays
                    // unhandled and the screen is only repainted.
                    if (focusIndex == 0 || focusIndex == 1 || focusIndex == 2) {
                        if (focusIndex == 1 && boards[activeBoard].events[itemIndex][1] == 0) {
                            gameState.addEvent(7, 4, unitIndex, boards[activeBoard].events[itemIndex][3], boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4]);
                            // Math.abs is applied after the remainder, so the result is 0..3 for
                            // every input and 0 is a one-in-four chance.
                            if (Math.abs(gameState.random.nextInt() % 4) == 0) {
                                gameState.addEvent(7, 0, boards[activeBoard].events[itemIndex][2],
                                        gameState.computeCounter(boards[activeBoard].events[itemIndex][3], boards[activeBoard].events[itemIndex][4], boards[activeBoard].events[itemIndex][2]),
                                        boards[activeBoard].events[itemIndex][4], unitIndex);
                            } else {
                                gameState.resolveConflict(boards[activeBoard].events[itemIndex][2], boards[unitIndex].cardAt(card));
                            }
                        } else if (boards[activeBoard].events[itemIndex][1] == 0 && focusIndex == 0) {
                            short level = boards[activeBoard].levelOf(card);
                            int count = 0;
                            int levelBand;
                            // Level 0 is band 0, 1 to 6 is band 1 and 7 to 13 is band 2.
                            // Everything else, negatives included, is band 3. The limit is 1 for
                            // band 0, 2 for band 3 and 3 otherwise. At or under the limit the
                            // conflict resolves at once.
                            if (level == 0) {
                                levelBand = 0;
                            } else if (level >= 1 && level < 7) {
                                levelBand = 1;
                            } else if (level >= 7 && level < 14) {
                                levelBand = 2;
                            } else {
                                levelBand = 3;
                            }
                            int limit = 3;
                            if (levelBand == 0) {
                                limit = 1;
                            } else if (levelBand == 3) {
                                limit = 2;
                            }
                            if (boards[activeBoard].countOfLevel(levelBand) <= limit) {
                                gameState.addEvent(14, 12, activeBoard, boards[activeBoard].events[itemIndex][4], activeBoard, -1);
                                gameState.resolveConflict(boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4]);
                            } else {
                                gameState.addEvent(7, 5, unitIndex, boards[activeBoard].events[itemIndex][3], boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4]);
                                // The follow-up attack is scheduled six turns ahead.
                                gameState.scheduleAttack(boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4], activeBoard, boards[activeBoard].events[itemIndex][3], gameState.turn + 6);
                            }
                        } else if (boards[activeBoard].events[itemIndex][1] == 0 && focusIndex == 2) {
                            short level = boards[activeBoard].levelOf(card);
                            int count = 0;
                            int levelBand;
                            if (level == 0) {
                                levelBand = 0;
                            } else if (level >= 1 && level < 7) {
                                levelBand = 1;
                            } else if (level >= 7 && level < 14) {
                                levelBand = 2;
                            } else {
                                levelBand = 3;
                            }
                            int scheduleIndex = gameState.findSchedule(boards[activeBoard].events[itemIndex][4]);
                            int scheduleDue = 0;
                            // A schedule is due when its turn in column 4 is at most two turns
                            // ahead, and a due turn of 9999 never counts. At turn 10, a schedule
                            // due at 12 is due and one due at 13 is not.
                            if (scheduleIndex != -1 && gameState.turn + 2 >= gameState.schedules[scheduleIndex][4] && gameState.schedules[scheduleIndex][4] != 9999) {
                                scheduleDue = 1;
                            }
                            int limit = 3;
                            if (levelBand == 0) {
                                limit = 1;
                            } else if (levelBand == 3) {
                                limit = 2;
                            }
                            if (boards[activeBoard].countOfLevel(levelBand) <= limit) {
                                gameState.addEvent(14, 12, activeBoard, boards[activeBoard].events[itemIndex][4], activeBoard, -1);
                                gameState.resolveConflict(boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4]);
                            } else if (scheduleDue != 0) {
                                gameState.addEvent(14, 15, activeBoard, boards[gameState.playerIndex].events[itemIndex][4], boards[activeBoard].events[itemIndex][2], -1);
                                gameState.resolveConflict(boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4]);
                            } else {
                                int shipCount = boards[activeBoard].events[itemIndex][3] + bonusShips;
                                // The value is divided by 10000 and the remainder dropped, so
                                // 249999 gives 24.
                                int enemyCount = gameState.getValue(boards[activeBoard].events[itemIndex][4], 31, activeBoard, -1) / 10000;
                                // Past twice the enemy count, or at or over the receiving board's
                                // limits[0], the conflict is settled at once and the card is
                                // transferred to unitIndex.
                                if (shipCount <= enemyCount * 2 && shipCount < boards[unitIndex].limits[0]) {
                                    // Integer arithmetic sets the bands. With enemyCount 25,
                                    // 25*3/2 is 37, so the top band is shipCount 38 to 50, the
                                    // middle band is 26 to 37, and the bottom is 25 or less. The
                                    // two draws are independent, so the top band gives a 10%
                                    // attack, a 30% forced fight (0.9 * 1/3) and 60% for the rest.
                                    if (shipCount > enemyCount * 3 / 2) {
                                        if (Math.abs(gameState.random.nextInt() % 10) == 0) {
                                            gameState.addEvent(7, 10, boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][3] + bonusShips, boards[activeBoard].events[itemIndex][4],
                                                    -1);
                                            gameState.scheduleAttack(boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4], activeBoard, shipCount, gameState.turn + 6);
                                        } else if (Math.abs(gameState.random.nextInt() % 3) == 0) {
                                            int forcedShips;
                                            // Forced ships are four thirds of the event's ship
                                            // count, capped at shipCount. With 9 ships and 2
                                            // bonus, 9*4/3 = 12 is cut to 11. With 5 bonus, 12
                                            // stays below 14 and is kept.
                                            if ((forcedShips = boards[activeBoard].events[itemIndex][3] * 4 / 3) > shipCount) {
                                                forcedShips = shipCount;
                                            }
                                            gameState.addEvent(7, 0, boards[gameState.playerIndex].events[itemIndex][2], forcedShips, boards[activeBoard].events[itemIndex][4], -1);
                                        } else {
                                            gameState.addEvent(7, 9, boards[activeBoard].events[itemIndex][2], shipCount, boards[activeBoard].events[itemIndex][4], -1);
                                            gameState.resolveConflict(boards[activeBoard].events[itemIndex][2], boards[unitIndex].cardAt(card));
                                        }
                                    } else if (shipCount > enemyCount) {
                                        if (Math.abs(gameState.random.nextInt() % 3) == 0) {
                                            gameState.addEvent(7, 10, boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][3] + bonusShips, boards[activeBoard].events[itemIndex][4],
                                                    -1);
                                            gameState.scheduleAttack(boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4], activeBoard, shipCount, gameState.turn + 6);
                                        } else {
                                            int forcedShips;
                                            if ((forcedShips = boards[activeBoard].events[itemIndex][3] * 4 / 3) > shipCount) {
                                                forcedShips = shipCount;
                                            }
                                            gameState.addEvent(7, 0, boards[gameState.playerIndex].events[itemIndex][2], forcedShips, boards[activeBoard].events[itemIndex][4], -1);
                                        }
                                    } else {
                                        gameState.addEvent(7, 10, boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][3] + bonusShips, boards[activeBoard].events[itemIndex][4], -1);
                                        gameState.scheduleAttack(boards[activeBoard].events[itemIndex][2], boards[activeBoard].events[itemIndex][4], activeBoard, shipCount, gameState.turn + 6);
                                    }
                                } else {
                                    gameState.addEvent(7, 9, boards[activeBoard].events[itemIndex][2], shipCount, boards[activeBoard].events[itemIndex][4], -1);
                                    gameState.resolveConflict(boards[activeBoard].events[itemIndex][2], boards[unitIndex].cardAt(card));
                                    gameState.transferCard(unitIndex, boards[activeBoard].events[itemIndex][4]);
                                }
                            }
                        }
                        // mark the event as handled
                        boards[activeBoard].events[itemIndex][7] = 99;
                        // bonusShips applies to one event only, so it is cleared along with the
                        // animation frame and focus.
                        bonusShips = 0;
                        animFrame = 0;
                        focusIndex = -1;
                    }
                    repaint();
                    break;
                }
                if (boards[activeBoard].remainingEvents() <= 0) {
                    // On reaching the final event, one more pass sets isLastPage and returns. The
                    // next pass sets gameOver2 and starts a GameWorker.
                    if (gameState.isFinalEvent(activeBoard, itemIndex) && boards[activeBoard].eventCount() - boards[activeBoard].remainingEvents() <= itemIndex + 1 && !isLastPage) {
                        isLastPage = true;
                        repaint();
                        return;
                    }
                    gameOver2 = true;
                    repaint();
                    // serviceRepaints puts the gameOver2 frame on screen before the worker thread
                    // starts.
                    serviceRepaints();
                    worker = new GameWorker(this);
                    worker.start();
                    // Only the field is cleared; the started thread keeps running.
                    worker = null;
                    return;
                }
                // Events 7/8 and 7/1 need no choice: they are marked handled and the screen
                // repaints.
                if (boards[activeBoard].events[itemIndex][0] == 7 && (boards[activeBoard].events[itemIndex][1] == 8 || boards[activeBoard].events[itemIndex][1] == 1)) {
                    boards[activeBoard].events[itemIndex][7] = 99;
                    bonusShips = 0;
                    animFrame = 0;
                    focusIndex = -1;
                    break;
                }
                // Any other event keeps the state at 9 without a repaint.
                return;
            case 10:
                keyCode = 1;
                focusIndex = -1;
                action = 0;
                menuChoice = 0;
                break;
            case 11:
                keyCode = 1;
                pageIndex = 0;
                break;
            case 12:
                keyCode = 1;
                break;
            case 13:
                keyCode = 1;
                break;
            case 14:
                if (currentScreen == 61) {
                    keyCode = 18;
                    break;
                }
                keyCode = 1;
                break;
            case 15:
                action = 0;
                focusIndex = -1;
                subPage = 0;
                keyCode = 4;
                break;
            case 16:
            case 17:
            case 18:
                action = 0;
                focusIndex = -1;
                unitIndex = activeBoard;
                keyCode = 61;
                listTop = 0;
                listOffset = 0;
                break;
            case 19:
                // && binds before ||, so this branch runs for any screen other than 9 and 61, and
                // for every screen when mode is 50.
                if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
                    reset();
                    card = -1;
                    focusIndex = -1;
                    if (board.status == 66) {
                        keyCode = 99;
                    } else if (mode == 50 && bonusPoints < gameState.board.requiredPoints(board.currentIndex)) {
                        keyCode = 94;
                    } else {
                        // With no free entry the state goes to 99 and returns early, skipping
                        // serviceRepaints and leaving helpShown as it is.
                        if (mode == 50 && board.findEntry(board.currentIndex, 0, -1) == -1) {
                            keyCode = 99;
                            repaint();
                            return;
                        }
                        if (mode == 50) {
                            // If the entry at the current position has a nonzero column 1, a new
                            // position is picked from baseCards[0]. The current index and its
                            // partner are then both marked done.
                            if (board.entries[board.currentIndex][board.positions[board.currentIndex]][1] != 0) {
                                board.positions[board.currentIndex] = gameState.pickCard((short) board.baseCards[0], (short) 1, (short) board.currentIndex);
                            }
                            gameState.board.markDone(board.currentIndex);
                            gameState.board.markDone(Board.partnerOf(board.currentIndex));
                        }
                        // Mode 999 maps to screen 11 on the active board. Any other mode becomes
                        // the next state directly, and mode 8 also restores savedAction.
                        if (mode == 999) {
                            unitIndex = activeBoard;
                            keyCode = 11;
                        } else {
                            keyCode = mode;
                            if (mode == 8) {
                                action = savedAction;
                            }
                        }
                        helpShown = false;
                    }
                    repaint();
                    serviceRepaints();
                    return;
                }
                // Screens 9 and 61 outside mode 50 return to 61 when lastAction holds 61, else to
                // currentScreen. currentScreen is then cleared to 0.
                if (lastAction == 61) {
                    keyCode = lastAction;
                } else {
                    keyCode = currentScreen;
                }
                currentScreen = 0;
                break;
            case 20:
                startWorker(0);
                return;
            case 21:
            case 22:
            case 23:
                keyCode = 4;
                break;
            case 24:
                focusIndex = 0;
                keyCode = 19;
                menuChoice = 0;
                subMenuOpen = false;
                unitIndex = activeBoard;
                break;
            case 25:
                keyCode = 8;
                focusIndex = defaultTarget;
                break;
            case 26:
                keyCode = 8;
                focusIndex = defaultTarget;
                break;
            case 27:
                keyCode = 9;
                focusIndex = -1;
                action = 0;
                unitIndex = activeBoard;
                break;
            case 28:
                keyCode = 8;
                focusIndex = defaultTarget;
                break;
            case 29:
                keyCode = 16;
                focusIndex = defaultTarget;
                break;
            case 30:
                keyCode = currentScreen;
                focusIndex = defaultTarget;
                unitIndex = activeBoard;
                break;
            case 31:
                keyCode = 19;
                card = -2;
                focusIndex = defaultTarget;
                unitIndex = activeBoard;
                break;
            case 32:
                unitIndex = activeBoard;
                focusIndex = defaultTarget;
                keyCode = 46;
                break;
            case 34:
                // Math.abs(nextInt() % 3) is 0..2, so speedLevel lands in 1..3.
                speedLevel = (byte) Math.abs(gameState.random.nextInt() % 3);
                speedLevel++;
                // answered starts as -1 in all three slots. Only a slot whose entry is 0 moves on
                // to 35; otherwise the state stays 34.
                if (activeSlot == 0 && answered[0] == 0) {
                    keyCode = 35;
                }
                if (activeSlot == 1 && answered[1] == 0) {
                    keyCode = 35;
                }
                if (activeSlot == 2 && answered[2] == 0) {
                    keyCode = 35;
                }
                break;
            // 35 holds: it only repaints.
            case 35:
                break;
            case 36:
                keyCode = 35;
                break;
            case 40:
                keyCode = 0;
                currentScreen = 0;
                unitIndex = activeBoard;
                break;
            case 41:
            case 45:
                action = 0;
                focusIndex = -1;
                unitIndex = activeBoard;
                keyCode = 40;
                break;
            case 42:
                resetSlots();
                subMenuOpen = false;
                menuChoice = 0;
                focusIndex = -1;
                keyCode = 40;
                firstInput = false;
                // The whole 20-entry buffer is refilled and all cursor and key trackers reset, so
                // no earlier input survives.
                for (int idx = 0; idx < 20; idx++) {
                    inputChars[idx] = -33;
                }
                inputLength = 0;
                inputCursor = 0;
                inputKey = -1;
                lastInputKey = -1;
                break;
            case 43:
                focusIndex = -1;
                keyCode = 47;
                unitIndex = 69;
                visibleRows = 10;
                target = -1;
                action = 0;
                break;
            case 44:
                focusIndex = -1;
                unitIndex = 20;
                keyCode = 47;
                visibleRows = 10;
                target = -1;
                action = 0;
                break;
            case 46:
                unitIndex = activeBoard;
                focusIndex = 0;
                action = 0;
                menuChoice = 0;
                keyCode = 42;
                actionSub = 0;
                break;
            case 47:
                unitIndex = activeBoard;
                keyCode = 40;
                focusIndex = -1;
                break;
            case 48:
                if (currentScreen == 40) {
                    keyCode = 40;
                } else {
                    keyCode = 13;
                }
                action = 0;
                scrollTick = 0;
                break;
            case 49:
                keyCode = 12;
                break;
            case 50:
                // Help advances only when the hint was accepted, nothing is pending and the board
                // is not busy. Otherwise the state stays 50 with no repaint.
                if (hintAccepted && board.pendingCount == 0 && !board.busy) {
                    helpShown = true;
                    break;
                }
                return;
            case 60:
                keyCode = 0;
                currentScreen = 0;
                unitIndex = activeBoard;
                lastAction = 0;
                break;
            case 61:
                keyCode = 60;
                break;
            case 64:
                if (eventPending) {
                    subPage = 0;
                    keyCode = 92;
                } else {
                    keyCode = 61;
                }
                listTop = 0;
                focusIndex = -1;
                break;
            case 65:
                action = 0;
                subPage = 0;
                if (eventPending) {
                    keyCode = 92;
                    break;
                }
                keyCode = 60;
                break;
            case 70:
                keyCode = 14;
                overlayActive = false;
                break;
            case 71:
                keyCode = mode;
                break;
            case 72:
                keyCode = currentScreen;
                break;
            case 73:
                keyCode = 6;
                break;
            case 74:
                if (activeBoard == -1) {
                    keyCode = -1;
                    break;
                }
                keyCode = 3;
                break;
            case 80:
                keyCode = returnScreen;
                break;
            case 81:
                {
                    if (lastAction == -9) {
                        keyCode = mode;
                    } else {
                        keyCode = currentScreen;
                        // A return to a screen other than 46 or 45 restores the unit and target
                        // saved earlier.
                        if (keyCode != 46 && keyCode != 45) {
                            unitIndex = savedUnit;
                            target = savedTarget;
                        }
                    }
                    lastAction = 0;
                    // If stat 38 is zero or below, the truncated value goes into message 7/8.
                    int value = gameState.getValue(boards[highlightedIndex].cardAt(card), 31, highlightedIndex, -1) / 10000;
                    if (gameState.getStat(boards[highlightedIndex].cardAt(card), 38) <= 0) {
                        boards[activeBoard].addMessage(7, 8, activeBoard, highlightedIndex, boards[highlightedIndex].cardAt(card), value);
                    } else {
                        boards[activeBoard].addMessage(7, 12, unitIndex, boards[highlightedIndex].cardAt(card), -1, -1);
                    }
                    gameState.registerTrade(activeBoard, boards[highlightedIndex].cardAt(card), highlightedIndex, -1);
                    // Recording the card here makes case 100 treat it as already applied.
                    lastCursorCard = boards[highlightedIndex].cardAt(card);
                    break;
                }
            case 90:
                unitIndex = activeBoard;
                keyCode = 60;
                break;
            case 91:
                keyCode = 90;
                focusIndex = alternateTarget;
                action = 0;
                break;
            case 92:
                // The result is taken as absolute. 0 opens 64, 1 and 2 go to 65 with lastAction
                // recording which, and anything else returns to 4.
                eventResult = Math.abs(gameState.rollEvent(gameState.turn));
                subScroll = 0;
                subPage = 0;
                action = 0;
                if (eventResult == 0) {
                    focusIndex = 0;
                    keyCode = 64;
                    gameState.startEvent(0, 0);
                    break;
                }
                if (eventResult == 1) {
                    keyCode = 65;
                    lastAction = 1;
                    break;
                }
                if (eventResult == 2) {
                    keyCode = 65;
                    lastAction = 2;
                    break;
                }
                keyCode = 4;
                break;
            case 93:
                keyCode = 24;
                focusIndex = 0;
                break;
            case 94:
                // This is the same entry check as the mode 50 path of 19; with no free entry the
                // state goes to 99.
                if (board.findEntry(board.currentIndex, 0, -1) == -1) {
                    keyCode = 99;
                    repaint();
                    return;
                }
                focusIndex = -1;
                if (board.entries[board.currentIndex][board.positions[board.currentIndex]][1] != 0) {
                    board.positions[board.currentIndex] = gameState.pickCard((short) board.baseCards[0], (short) 1, (short) board.currentIndex);
                }
                board.markDone(board.currentIndex);
                board.markDone(Board.partnerOf(board.currentIndex));
                reset();
                keyCode = mode;
                helpShown = false;
                card = -1;
                focusIndex = -1;
                break;
            case 95:
                keyCode = 0;
                currentScreen = 0;
                unitIndex = activeBoard;
                break;
            case 96:
                // With no pending slot, the state detours through -6, which returns to 96 through
                // currentScreen.
                if (gameState.pendingSlot == -1) {
                    keyCode = -6;
                    currentScreen = 96;
                    break;
                }
                // With a slot, the save is prepared and stored before the application exits.
                focusIndex = gameState.pendingSlot;
                gameState.prepareSave();
                gameState.storeState(false);
                fullRedraw = true;
                exiting = true;
                repaint();
                serviceRepaints();
                pauseFrame(3000);
                try {
                    midlet.destroyApp(true);
                } catch (Exception ex) {
                    // the application is closing anyway
                }
                break;
            case 97:
                keyCode = 96;
                break;
            case 98:
                // Storing 98 in currentScreen makes the -6 step come back here.
                currentScreen = keyCode;
                keyCode = -6;
                break;
            case 99:
                action = -1;
                keyCode = 19;
                break;
            case 100:
                if (unitIndex == activeBoard) {
                    if (menuChoice == 0) {
                        // lastCursorCard blocks applying the same card twice in a row; case 81
                        // sets it as well.
                        if (lastCursorCard != chosenUnit) {
                            gameState.applyCard(chosenUnit, (short) 1);
                            lastCursorCard = chosenUnit;
                        }
                    } else if (menuChoice == 2) {
                        int[] location = gameState.locateCard(unitIndex, chosenUnit);
                        boards[unitIndex].addMessage(5, 18, chosenUnit, location[1], location[0] + 5, 12);
                    } else if (menuChoice == 3) {
                        if (lastCursorCard != chosenUnit) {
                            gameState.applyCard(chosenUnit, (short) 0);
                            // Choice 3 applies the card with 0 and adds its value 32 to the
                            // player's money, once per card.
                            boards[gameState.playerIndex].money += gameState.getValue(chosenUnit, 32, gameState.playerIndex, -1);
                            lastCursorCard = chosenUnit;
                        }
                    } else {
                        short cardId = boards[unitIndex].cardAt(card);
                        short level;
                        // Level 0 maps to 0..0, 1 to 3 maps to 1..3, 4 to 12 maps to 4..12, and 13
                        // to 15 maps to 13..15. Levels outside 0..15 leave rangeStart and rangeEnd
                        // as they were.
                        if ((level = boards[unitIndex].levelOf(card)) == 0) {
                            rangeStart = 0;
                            rangeEnd = 0;
                        } else if (level > 0 && level < 4) {
                            rangeStart = 1;
                            rangeEnd = 3;
                        } else if (level > 3 && level < 13) {
                            rangeStart = 4;
                            rangeEnd = 12;
                        }
                        if (level > 12 && level < 16) {
                            rangeStart = 13;
                            rangeEnd = 15;
                        }
                        // Once tradeCount exceeds 1, every further attempt gets message 14/8.
                        // Further on, getText(cardId, 2) must parse as a decimal int, or
                        // NumberFormatException propagates out of stepState.
                        if (gameState.tradeCount > 1) {
                            boards[gameState.playerIndex].addMessage(14, 8, -1, -1, -1, -1);
                        } else if (gameState.getValue(cardId, 35, unitIndex, 5) == 0 && gameState.getValue(cardId, 31, unitIndex, -1) > 50
                                || GameState.percentOf(gameState.getStat(cardId, 13), true) > 65 || Integer.parseInt(gameState.getText(cardId, 2)) < 20
                                || countInRange(activeBoard, boards[unitIndex].cardTotal) < 3 || gameState.getValue(cardId, 35, unitIndex, 4) == 1
                                || gameState.getValue(cardId, 35, unitIndex, 2) == 1) {
                            boards[gameState.playerIndex].addMessage(14, 9, -1, -1, -1, -1);
                        } else {
                            boards[gameState.playerIndex].addMessage(14, 10, cardId, -1, -1, -1);
                            int count = 0;
                            int attempts = 0;
                            int receiver;
                            // pick a random computer player that still has room for the card
                            do {
                                // aiCount must be positive, or the remainder throws
                                // ArithmeticException. Draws repeat while the drawn board is at or
                                // over cardLimit, at most 51 times.
                                receiver = gameState.firstAiIndex + gameState.aiOffset + Math.abs(gameState.random.nextInt() % gameState.aiCount);
                                attempts++;
                            } while (boards[receiver].cardTotal >= gameState.cardLimit && attempts <= 50);
                            // Only a receiver found within the first 50 draws gets the card. In
                            // every case the card is removed from the active board and tradeCount
                            // rises.
                            if (attempts <= 50) {
                                boards[receiver].receiveCard(cardId, boards[receiver].cardTotal, boards[unitIndex].levelOf(card), -1);
                            }
                            boards[activeBoard].removeCard(cardId);
                            gameState.tradeCount++;
                        }
                    }
                } else if (menuChoice == 1) {
                    // On another board each choice runs once per card because of the
                    // lastCursorCard guard; choice 5 has no guard.
                    if (lastCursorCard != chosenUnit) {
                        gameState.applyCardTo(chosenUnit, (short) unitIndex, (byte) 1);
                        // A hero attribute 13 above 35 adds 1 to stat 6.
                        if (gameState.getAttribute(boards[gameState.playerIndex].heroId, 13, -1) > 35) {
                            gameState.adjustStat(6, 1);
                        }
                        lastCursorCard = chosenUnit;
                    }
                } else if (menuChoice == 3) {
                    if (lastCursorCard != chosenUnit) {
                        highlightedIndex = unitIndex;
                        int crew;
                        if ((crew = gameState.findCrew(boards[highlightedIndex].cardAt(card))) != -1) {
                            // With a crew there is a 10% chance that crew column 2 rises.
                            // Otherwise two independent draws give morale -4 at 30% (0.9 * 1/3),
                            // fame -1 at 20% (0.9 * 2/3 * 1/3) and a plain message at 40%. Stat 11
                            // rises by 1 in every crew case.
                            if (Math.abs(gameState.random.nextInt() % 10) == 0) {
                                gameState.crewStats[crew][2]++;
                                boards[gameState.playerIndex].addMessage(5, 21, boards[highlightedIndex].cardAt(card), -1, -1, -1);
                                gameState.adjustStat(11, 1);
                            } else {
                                gameState.adjustStat(11, 1);
                                if (Math.abs(gameState.random.nextInt() % 3) == 0) {
                                    boards[gameState.playerIndex].setMorale(boards[gameState.playerIndex].getMorale() - 4);
                                    boards[gameState.playerIndex].addMessage(5, 20, boards[highlightedIndex].cardAt(card), -1, -1, -1);
                                } else if (Math.abs(gameState.random.nextInt() % 3) == 0) {
                                    boards[gameState.playerIndex].setFame(boards[gameState.playerIndex].getFame() - 1);
                                    boards[gameState.playerIndex].addMessage(5, 19, boards[highlightedIndex].cardAt(card), -1, -1, -1);
                                } else {
                                    boards[gameState.playerIndex].addMessage(5, 22, boards[highlightedIndex].cardAt(card), -1, -1, -1);
                                }
                            }
                        } else {
                            boards[gameState.playerIndex].addMessage(5, 22, boards[highlightedIndex].cardAt(card), -1, -1, -1);
                        }
                        lastCursorCard = chosenUnit;
                    }
                } else if (menuChoice == 4) {
                    if (lastCursorCard != chosenUnit) {
                        gameState.applyCardTo(chosenUnit, (short) unitIndex, (byte) 0);
                        if (gameState.getAttribute(boards[gameState.playerIndex].heroId, 13, -1) > 35) {
                            gameState.adjustStat(6, 1);
                        }
                        lastCursorCard = chosenUnit;
                    }
                } else if (menuChoice == 5) {
                    highlightedIndex = unitIndex;
                    int[] location = gameState.locateCard(highlightedIndex, boards[highlightedIndex].cardAt(card));
                    boards[gameState.playerIndex].addMessage(5, 23, boards[highlightedIndex].cardAt(card), location[1], location[0] + 5, 12);
                }
                keyCode = mode;
                // This runs the transition of mode itself, so keyCode ends at that case's
                // successor. mode must not be 100, or this recursion never ends.
                stepState();
                // Focus is set after the recursive call, so it overrides whatever that call chose.
                if (mode == 31) {
                    focusIndex = defaultTarget;
                    card = -2;
                    unitIndex = activeBoard;
                } else {
                    focusIndex = -1;
                }
                repaint();
                return;
            case 101:
                keyCode = 5;
                break;
            default:
                return;
        }
        repaint();
    }
}
