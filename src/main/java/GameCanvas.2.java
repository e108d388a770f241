import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * full-screen canvas that draws every screen from its own fields. paint chooses the screen from
 * keyCode and several flags, and also sets the soft key labels and some gameState values as it
 * draws.
 */
final class GameCanvas extends FullCanvas {
    int lastMenuIndex = 0;
    int selectedIndex = -1;
    boolean dirty = false;
    Graphics canvasGraphics = null;
    Image backBuffer = null;
    int cellSize = 32;
    int[][] cellGrid = new int[gridRows][cellSize];
    int scrollOffset = 0;
    int[] slotIds = new int[11];
    int[] slotLevels = new int[11];
    int[] columns = new int[11];
    int[] slotFlags = new int[11];
    int scrollOffset2 = 0;
    int[] slotCosts = new int[11];
    int[] dotFlag = new int[11];
    int fadeCount = 0;
    Image iconImage = null;
    boolean paused = false;
    int resultCode;
    /**
     * selects the screen paint draws rather than holding a raw key. The screen-selection test in
     * paint lists which values use the game screens.
     */
    int keyCode = -1;
    int currentLevel = 0;
    int currentScreen = -1;
    int lastAction = -1;
    int mode = -1;
    int focus = -1;
    int dragIndex = -1;
    int flashState;
    boolean busy2;
    Page currentPage = null;
    Page cachedMenu = null;
    boolean menuOpen = false;
    int counter = 0;
    int animStep2 = 0;
    byte cursorSlot2 = -1;
    byte difficulty = 0;
    byte[] faceIds = {-1, -1, -1};
    byte[] choiceIds = {-1, -1, -1};
    byte speedLevel = 1;
    byte detailLevel = 1;
    byte playerIndex;
    byte lastPhase;
    Image[] icons = new Image[3];
    int action = 0;
    int actionSub = 0;
    /**
     * -1 is the unfocused state in which paint shows paging arrows. -2 is set while the detail
     * panel is drawn.
     */
    int focusIndex = -1;
    int combo = 0;
    int bonus = 0;
    int minValue;
    int maxValue;
    int cardIndex = 0;
    short chosenUnit = 0;
    /**
     * must be 0 for screens 16 to 18 to apply their effect. paint sets it to 1 after applying.
     */
    int hasAppliedEffect = 0;
    int highlightedIndex = -1;
    int lastCursor = 0;
    int maxCursor = 3;
    int bonusPoints = 0;
    int itemIndex = 0;
    /**
     * -1 until the first game screen takes the current player.
     */
    int activeBoard = -1;
    boolean gameOver;
    boolean finished;
    boolean dirty3 = false;
    int highlightRow = 0;
    int animStep = 0;
    short[][] slotDetails = new short[11][2];
    int slotShift = 0;
    CMMIDlet midlet;
    int sectionMode;
    boolean helpShown;
    boolean autoAdvance;
    int columnSetting = 3;
    int[] blockTable = new int[15];
    int gravity = 1;
    boolean editing;
    int cursorSlot = 0;
    int scrollLimit = 0;
    boolean canRetreat;
    int modeCode = -1;
    int bulletCount = 0;
    int acCount = 0;
    boolean busy3;
    int enemyTimer = 0;
    boolean invincible;
    boolean exitRequested;
    boolean isRetreatView;
    boolean gameOver2;
    boolean isResultDone;
    boolean isEventView;
    int percentDone = 0;
    Image bgImage = null;
    Image headerImage = null;
    Image[] iconImages = new Image[8];
    Image backImage = null;
    final int width;
    final int height;
    String statusText = "";
    String titleText = "";
    String subtitleText = "";
    int bgColor = 481196;
    int highlightColor = 16777215;
    String leftLabel = "";
    String backLabel = "";
    String centerSoftKey = "";
    int margin;
    int rowY = 0;
    private BitmapFont font = new BitmapFont(this, "/font.bin");
    private BitmapFont fontSmall = new BitmapFont(this, "/fontsm.bin");
    int[] dataBuffer = new int[20];
    int unitIndex = 0;
    int[] choiceOrder = new int[3];
    int aSlot = 0;
    int bSlot = 1;
    int animFrame2 = 0;
    boolean listComplete = true;
    boolean isLastPage;
    boolean topSelected = true;
    String currentInputKey;
    boolean musicOn = true;
    boolean showCursor = true;
    int statusA = 0;
    GameState gameState;
    Board[] boards;
    Arena board;

    /**
     * the soft key labels are cleared first, and each screen sets only the ones it uses. The flags
     * are checked in order: splash, exit text, finished screen, the gameOver2 status bar, the
     * keyCode screens, then the turn advance.
     */
    public final void paint(Graphics graphics) {
        leftLabel = "";
        backLabel = "";
        centerSoftKey = "";
        // full screen mode is requested on every paint until initialisation completes.
        if (midlet.initialized == 0) {
            setFullScreenMode(true);
        }
        if (midlet.initialized == 0) {
            drawSplashScreen(graphics);
            // bgImage is shared by every screen that loads an image, so it is dropped here and
            // reloaded where it is needed.
            bgImage = null;
            return;
        }
        if (!invincible && !gameOver2 && !isRetreatView && !isEventView && !finished) {
            // setColor(int) ignores the high byte, so a negative literal like this still gives a
            // 24-bit RGB colour.
            graphics.setColor(-921103);
            graphics.fillRect(0, 0, width, height / 3);
            // anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner sits at
            // the point. headerImage must be loaded by now because its height is read here.
            graphics.drawImage(backImage, 0, headerImage.getHeight(), 20);
        }
        // the exit text returns before drawSoftKeys, so no soft key bar shows.
        if (exitRequested) {
            drawWrappedText(graphics, -1, formatText(0, 0, 0), width - width / 6, width / 32, height / 40,
                    font.lineHeight + 6, 0, 1, false, 0, 0);
            return;
        }
        if (finished) {
            titleText = formatText(4, 24, 6);
            subtitleText = "";
            applyColors(-1);
            statusText = "";
            drawMenu(graphics);
            // the Tr image is drawn only on the first paint after dirty3 is set, and that paint
            // clears the flag.
            if (dirty3) {
                try {
                    bgImage = Image.createImage("/res/Tr.png");
                } catch (Exception e) {
                }
                int iconWidth = bgImage.getHeight();
                int idx = 0;
                graphics.drawImage(bgImage, idx, headerImage.getHeight(), 20);
                dirty3 = false;
            }
            // Sh.png is loaded on every paint of this screen. Its width and height size the panel
            // and the highlight bar.
            try {
                bgImage = Image.createImage("/res/Sh.png");
            } catch (Exception e) {
            }
            int width2 = bgImage.getWidth();
            int height2 = bgImage.getHeight();
            graphics.setColor(0, 0, 0);
            graphics.fillRect(width / 4, headerImage.getHeight() + 2, width, height / 16);
            graphics.setColor(13032428);
            graphics.fillRect(width - width2, headerImage.getHeight() + height / 13, width2, height2 - height / 8);
            // highlight bar behind the selected row
            graphics.setColor(-1900544);
            // rows are height2 / 7 - 2 apart, so the image holds seven rows. With an image 140
            // high the pitch is 18 and the bar 21 high, and highlightRow 2 moves it down 36
            // pixels.
            graphics.fillRect(width - width2 + 2,
                    headerImage.getHeight() + height / 12 + 2 + (height2 / 7 - 2) * highlightRow, width2,
                    height2 / 7 + 1);
            graphics.setColor(255, 255, 255);
            drawColoredText(graphics, -12, 1, formatText(4, 24, highlightRow), -10, headerImage.getHeight() + 2);
            graphics.drawImage(bgImage, width - width2, headerImage.getHeight() + 2, 20);
            leftLabel = formatText(0, 4, 0);
            centerSoftKey = formatText(0, 21, 14);
            drawSoftKeys(graphics, false);
            return;
        }
        if (gameOver2) {
            graphics.setColor(-10720649);
            graphics.fillRect(0, height / 2, width, height / 12);
            graphics.setColor(-2889477);
            // while isResultDone is set, statusText is drawn as it stands. It is cleared right
            // after drawing, so only text set earlier in this paint shows.
            if (!isResultDone) {
                if (isRetreatView) {
                    statusText = formatText(0, 23, 6) + " - " + percentDone + "%";
                } else if (invincible) {
                    statusText = formatText(0, 23, 7) + " - " + percentDone + "%";
                } else if (isEventView) {
                    statusText = formatText(0, 23, 5) + " - " + percentDone + "%";
                } else if (gameOver) {
                    statusText = formatText(0, 23, 4);
                } else {
                    statusText = formatText(0, 22, 3);
                }
            }
            drawTextAligned(graphics, 1, statusText, -10, height / 2);
            // the bar clears itself after one paint only when no percentage view is active and
            // busy3 is off. During a percentage view it stays up.
            if (!isEventView && !invincible && !isRetreatView && !isResultDone && !busy3) {
                gameOver2 = false;
            }
            statusText = "";
            // without gameOver the bar is all that gets drawn. With it, control skips the screen
            // branches and reaches the turn advance at the end.
            if (!gameOver) {
                return;
            }
        }
        if (!gameOver) {
            // only keyCode 0, 1, 4 and 8 upward (except 20 and 101) use the game screens below.
            // Negative codes and 2, 3, 5, 6, 7, 20 and 101 go to the shell screens in the else
            // branch, which also holds the setup pickers.
            if (keyCode > -1 && keyCode != 2 && keyCode != 3 && (keyCode < 5 || keyCode >= 8) && keyCode != 20
                    && keyCode != 101) {
                if (keyCode == 0) {
                    // activeBoard stays -1 until this screen is first shown, then takes the
                    // current player.
                    if (activeBoard == -1) {
                        activeBoard = gameState.currentPlayer;
                    }
                    titleText = gameState.nameOf(unitIndex, 0);
                    applyColors(unitIndex);
                    subtitleText = gameState.getPlayerName() + " " + gameState.playerSuffix;
                    drawMenu(graphics);
                    leftLabel = formatText(0, 21, 1);
                    // back label precedence is pending input first, then phase 1, then phase 2,
                    // then the default.
                    if (gameState.hasMore) {
                        backLabel = formatText(0, 5, 1);
                    } else if (gameState.phase == 1) {
                        backLabel = formatText(0, 28, 3);
                    } else if (gameState.phase == 2) {
                        backLabel = formatText(0, 18, 6);
                    } else {
                        backLabel = formatText(0, 21, 2);
                    }
                } else if (keyCode == 1) {
                    if (unitIndex == activeBoard) {
                        titleText = formatText(0, 20, 4);
                    } else {
                        titleText = formatText(0, 20, 9);
                    }
                    subtitleText = "";
                    applyColors(unitIndex);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    if (activeBoard == unitIndex) {
                        backLabel = formatText(0, 4, 1);
                    }
                } else if (keyCode == 4) {
                    titleText = formatText(0, 20, 31);
                    subtitleText = "";
                    applyColors(-1);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(1, 5, 0);
                } else if (keyCode == 8) {
                    titleText = gameState.nameOf(unitIndex, 0);
                    // outside screen 17 this paint also writes the unit and its use count into
                    // gameState, so both are refreshed every time the screen is drawn. A count of
                    // 2 adds " F".
                    if (currentScreen == 17) {
                        subtitleText = "";
                    } else {
                        resultCode = gameState.countUses(unitIndex, true);
                        gameState.selectedUnit = unitIndex;
                        gameState.selectedCount = resultCode;
                        subtitleText = formatText(0, 28, 1) + resultCode + "/1";
                        if (resultCode == 2) {
                            subtitleText = subtitleText + " F";
                        }
                    }
                    applyColors(unitIndex);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(0, 21, 6);
                    drawMenu(graphics);
                    // with nothing focused, the centre key shows the current page of four,
                    // numbered from 1. It gets a right arrow only while action is below 3.
                    if (focusIndex == -1) {
                        centerSoftKey = formatText(1, 6, action + 7);
                        centerSoftKey = centerSoftKey + " - " + (actionSub + 1) + "/4";
                        if (action < 3) {
                            centerSoftKey = centerSoftKey + "->";
                        }
                    } else if (unitIndex != activeBoard) {
                        centerSoftKey = formatText(0, 21, 17);
                    } else {
                        centerSoftKey = formatText(1, 6, 11);
                    }
                    // resultCode is the starting row passed to drawRows. actionSub 0 starts at 0
                    // and 1 at 2. actionSub 2 starts at 26 for action 0 and at 28 otherwise.
                    // actionSub 3 also gets 28 but is drawn from row 10 of group 7 instead.
                    if (actionSub == 0) {
                        resultCode = 0;
                    } else if (actionSub == 1) {
                        resultCode = 2;
                    } else if (actionSub == 2 && action == 0) {
                        resultCode = 26;
                    } else {
                        resultCode = 28;
                    }
                    // each action shows one band between two board thresholds. -1 means a
                    // threshold is absent, so the next one, and finally cap, is used instead. For
                    // action 1 with thresholds 5, -1 and 12 the band is 5 to 12 and combo is 7.
                    // When action 0's upper bound is 0, minValue becomes -1 so combo is 1 and one
                    // row still shows.
                    if (action == 0) {
                        minValue = 0;
                        maxValue = boards[unitIndex].firstThreshold();
                        if (maxValue == -1) {
                            maxValue = boards[unitIndex].secondThreshold();
                        }
                        if (maxValue == -1) {
                            maxValue = boards[unitIndex].thirdThreshold();
                        }
                        if (maxValue == 0) {
                            minValue = -1;
                        }
                    } else if (action == 1) {
                        minValue = boards[unitIndex].firstThreshold();
                        maxValue = boards[unitIndex].secondThreshold();
                        if (maxValue == -1) {
                            maxValue = boards[unitIndex].thirdThreshold();
                        }
                    } else if (action == 2) {
                        minValue = boards[unitIndex].secondThreshold();
                        maxValue = boards[unitIndex].thirdThreshold();
                    } else if (action == 3) {
                        minValue = boards[unitIndex].thirdThreshold();
                        maxValue = boards[unitIndex].cap;
                    }
                    if (maxValue == -1) {
                        maxValue = boards[unitIndex].cap;
                    }
                    combo = maxValue - minValue;
                    if (actionSub == 3) {
                        drawRows(graphics, 10, 7, true);
                    } else {
                        drawRows(graphics, resultCode, 2, true);
                    }
                } else if (keyCode == 9) {
                    unitIndex = activeBoard;
                    applyColors(unitIndex);
                    titleText = formatText(0, 22, 1) + boards[activeBoard].freeCount() + formatText(0, 22, 2);
                    subtitleText = gameState.getPlayerName() + " " + gameState.playerSuffix;
                    drawMenu(graphics);
                    int idx = 0;
                    // the slotTable column read follows column 1: 0 reads column 3, 1 reads column
                    // 4, anything else reads column 5.
                    if (boards[activeBoard].slotTable[itemIndex][1] == 0) {
                        idx = boards[activeBoard].slotTable[itemIndex][3];
                    } else if (boards[activeBoard].slotTable[itemIndex][1] == 1) {
                        idx = boards[activeBoard].slotTable[itemIndex][4];
                    } else {
                        idx = boards[activeBoard].slotTable[itemIndex][5];
                    }
                    if (boards[activeBoard].slotTable[itemIndex][0] == 0
                            && (boards[activeBoard].slotTable[itemIndex][1] == 13
                                    || boards[activeBoard].slotTable[itemIndex][1] == 14)
                            && boards[activeBoard].slotTable[itemIndex][2] != 99) {
                        centerSoftKey = formatText(1, 4, 0);
                    } else if (boards[activeBoard].slotTable[itemIndex][2] == 99
                            && boards[activeBoard].slotTable[itemIndex][0] == 5
                            && boards[activeBoard].slotTable[itemIndex][1] == 16
                            || boards[activeBoard].slotTable[itemIndex][0] == 11
                                    && (boards[activeBoard].slotTable[itemIndex][1] == 0
                                            || boards[activeBoard].slotTable[itemIndex][1] == 28)) {
                        centerSoftKey = formatText(0, 8, 0);
                    } else if (boards[activeBoard].slotTable[itemIndex][0] == 7
                            && (boards[activeBoard].slotTable[itemIndex][1] == 8
                                    || boards[activeBoard].slotTable[itemIndex][1] == 0
                                    || boards[activeBoard].slotTable[itemIndex][1] == 1)
                            && boards[activeBoard].slotTable[itemIndex][7] != 99) {
                        if (boards[activeBoard].slotTable[itemIndex][1] != 0) {
                            leftLabel = formatText(0, 21, 19);
                        }
                        if (focusIndex != -1) {
                            // idx2 bounds slotShift and is slotValues[0] / 10000, so 52000 gives
                            // 5. When column 1 is 0, the fixed 5100 is used instead.
                            int idx2 = boards[unitIndex].slotValues[0] / 10000;
                            if (boards[activeBoard].slotTable[itemIndex][1] == 0) {
                                idx2 = 5100;
                                leftLabel = formatText(0, 21, 14);
                            } else {
                                backLabel = formatText(0, 12, 1);
                            }
                            if (boards[activeBoard].slotTable[itemIndex][1] != 0 || focusIndex == 2) {
                                centerSoftKey = formatText(0, 18, 0);
                                // the left arrow shows while idx + slotShift is above 0. The right
                                // arrow shows while idx + slotShift is 0 or less, or until
                                // slotShift reaches idx2 - idx. With idx 3 and idx2 5 both arrows
                                // show until slotShift is 2, then only the left one.
                                if (idx + slotShift > 0) {
                                    centerSoftKey = "<-" + centerSoftKey;
                                }
                                if (idx + slotShift <= 0) {
                                    centerSoftKey = centerSoftKey + "->";
                                } else if (slotShift != idx2 - idx) {
                                    centerSoftKey = centerSoftKey + "->";
                                }
                            }
                        }
                    } else {
                        if (boards[activeBoard].freeCount() >= 1 && (boards[activeBoard].slotTable[itemIndex][0] != 7
                                || boards[activeBoard].slotTable[itemIndex][1] != 0)) {
                            if (boards[activeBoard].slotTable[itemIndex][1] == 9
                                    && boards[activeBoard].slotTable[itemIndex][0] == 5) {
                                centerSoftKey = formatText(0, 21, 17);
                            }
                            if (gameState.canSwap(activeBoard, itemIndex)
                                    && boards[activeBoard].slotCount() - boards[activeBoard].freeCount() <= itemIndex + 1) {
                                backLabel = formatText(0, 21, 20);
                            } else {
                                backLabel = formatText(0, 5, 0);
                            }
                        } else {
                            if (boards[activeBoard].slotCount() > itemIndex + 1 || !isLastPage) {
                                if (gameState.canSwap(activeBoard, itemIndex)
                                        && boards[activeBoard].slotCount() - boards[activeBoard].freeCount() <= itemIndex + 1) {
                                    leftLabel = formatText(0, 21, 20);
                                } else if (boards[activeBoard].slotTable[itemIndex][0] == 7
                                        && boards[activeBoard].slotTable[itemIndex][1] == 0) {
                                    if (focusIndex != -1) {
                                        leftLabel = formatText(0, 21, 14);
                                    }
                                    if (boards[activeBoard].slotTable[itemIndex][0] == 7
                                            && boards[activeBoard].slotTable[itemIndex][1] == 0
                                            && boards[activeBoard].slotTable[itemIndex][7] == 99) {
                                        if (boards[activeBoard].freeCount() < 1) {
                                            backLabel = formatText(0, 21, 7);
                                        } else {
                                            backLabel = formatText(0, 5, 0);
                                        }
                                    }
                                } else {
                                    leftLabel = formatText(0, 21, 7);
                                }
                            } else {
                                leftLabel = formatText(0, 21, 7);
                            }
                            if (boards[activeBoard].slotTable[itemIndex][1] == 9
                                    && boards[activeBoard].slotTable[itemIndex][0] == 5) {
                                centerSoftKey = formatText(0, 21, 17);
                            }
                        }
                        // on the last page, an item at or past the end of slotCount offers only a
                        // way back, and only if it is not item 0.
                        if (boards[activeBoard].slotCount() <= itemIndex + 1 && isLastPage) {
                            if (itemIndex > 0) {
                                centerSoftKey = "<-" + formatText(0, 17, 0);
                            }
                        } else if ((!gameState.canSwap(activeBoard, itemIndex) || boards[activeBoard].slotCount() <= 1
                                || boards[activeBoard].slotCount() - boards[activeBoard].freeCount() > itemIndex + 1)
                                && boards[activeBoard].slotCount() > 1
                                && boards[activeBoard].slotCount() - boards[activeBoard].freeCount() != 1) {
                            if (boards[activeBoard].slotTable[itemIndex][1] == 9
                                    && boards[activeBoard].slotTable[itemIndex][0] == 5) {
                                // counting used slots as slotCount - freeCount, the last used item
                                // gets only a left arrow and item 0 only a right one. Items in
                                // between get both.
                                if (boards[activeBoard].slotCount() - 1 - boards[activeBoard].freeCount() == itemIndex) {
                                    centerSoftKey = "<-" + centerSoftKey;
                                } else if (itemIndex == 0) {
                                    centerSoftKey = centerSoftKey + "->";
                                } else {
                                    centerSoftKey = "<-" + centerSoftKey + "->";
                                }
                            } else if (boards[activeBoard].slotCount() - 1 - boards[activeBoard].freeCount() == itemIndex) {
                                centerSoftKey = "<-" + formatText(0, 17, 0);
                            } else if (itemIndex == 0) {
                                centerSoftKey = formatText(0, 17, 0) + "->";
                            } else {
                                centerSoftKey = "<-" + formatText(0, 17, 0) + "->";
                            }
                        }
                    }
                    // the fallback action text goes on the first empty soft key: back, then left,
                    // then centre. It is skipped when a key already shows it or findCode returns
                    // -1 for the item, and also when all three keys are taken. compareTo returning
                    // 0 stands for string equality here.
                    statusText = formatText(1, 6, 13);
                    if (leftLabel.compareTo(statusText) != 0 && centerSoftKey.compareTo(statusText) != 0
                            && backLabel.compareTo(statusText) != 0
                            && GameState.findCode(boards[activeBoard].slotTable[itemIndex][0],
                                    boards[activeBoard].slotTable[itemIndex][1]) != -1) {
                        if (backLabel.compareTo("") == 0) {
                            backLabel = statusText;
                        } else if (leftLabel.compareTo("") == 0) {
                            leftLabel = statusText;
                        } else if (centerSoftKey.compareTo("") == 0) {
                            centerSoftKey = statusText;
                        }
                    }
                    drawSelectionGrid(graphics);
                } else if (keyCode == 10) {
                    applyColors(unitIndex);
                    titleText = gameState.nameOf(unitIndex, 0);
                    subtitleText = formatText(1, 7, 0);
                    drawMenu(graphics);
                    resultCode = rowY;
                    if (!editing) {
                        leftLabel = formatText(0, 4, 0);
                    }
                    if (focusIndex != -1 && editing) {
                        centerSoftKey = "<-" + formatText(0, 22, 7) + "->";
                    } else {
                        centerSoftKey = "<-" + formatText(0, 21, 14) + "->";
                    }
                    combo = 6;
                    // drawWrappedText returns the y below its last line, which becomes the top of
                    // the setting band 4 pixels lower.
                    rowY = drawWrappedText(graphics, -3, formatText(1, 22, 0), width - width / 10, width / 2, rowY + 2,
                            height / 17, 2, 0, false, 0, 0);
                    graphics.setColor(-2889477);
                    rowY = rowY + 4;
                    graphics.fillRect(0, rowY, width, height / 16);
                    graphics.setColor(0);
                    graphics.drawRect(0, rowY - 1, width, height / 16 + 2);
                    // the focused right half gets two nested rectangles, giving a two pixel
                    // outline.
                    if (focusIndex == 6) {
                        graphics.setColor(-1154718);
                        graphics.drawRect(width / 2 + 1, rowY + 1, width / 2 - 3, height / 16 - 4);
                        graphics.drawRect(width / 2, rowY, width / 2 - 1, height / 16 - 2);
                    }
                    statusText = formatText(3, 22, 5);
                    drawColoredText(graphics, -4, 0, statusText, 2, rowY);
                    // columnSetting 7 uses its own text. Other values read text 22 +
                    // columnSetting, so 3 reads 25.
                    if (columnSetting == 7) {
                        statusText = formatText(3, 23, 5);
                    } else {
                        statusText = formatText(3, 22 + columnSetting, 0);
                    }
                    drawColoredText(graphics, -3, 0, statusText, width / 2 + 2, rowY);
                    // rowY moves past the one pixel border and the band before the rows are drawn.
                    rowY++;
                    rowY = rowY + height / 16;
                    drawRows(graphics, 6, 2, true);
                } else if (keyCode == 11) {
                    leftLabel = formatText(0, 4, 0);
                    if (unitIndex == activeBoard) {
                        backLabel = formatText(1, 11, 5);
                    } else {
                        backLabel = "";
                    }
                    centerSoftKey = "<-" + formatText(0, 21, 8) + "->";
                    titleText = gameState.nameOf(unitIndex, 0) + " " + formatText(0, 20, 8);
                    subtitleText = formatText(0, 22, 8) + gameState.getRoleName(gameState.selectedPlayer) + " "
                            + gameState.playerSuffix;
                    applyColors(unitIndex);
                    statusText = "";
                    drawMenu(graphics);
                    // the status line is set after the first drawMenu, so drawMenu runs again to
                    // show it. It is cleared afterwards so it does not carry over to the next
                    // screen.
                    if (!drawSelectedRegion(graphics, gameState.selectedPlayer)) {
                        statusText = formatText(0, 22, 9) + " ";
                    } else {
                        statusText = formatText(0, 22, 10) + " ";
                    }
                    statusText = "***" + statusText + formatText(0, 20, 8) + "***";
                    drawMenu(graphics);
                    statusText = "";
                } else if (keyCode == 12) {
                    applyColors(unitIndex);
                    titleText = gameState.nameOf(unitIndex, 0);
                    subtitleText = formatText(0, 20, 9);
                    drawMenu(graphics);
                    drawDetails(graphics);
                    leftLabel = formatText(0, 4, 0);
                    if (unitIndex == activeBoard) {
                        backLabel = formatText(0, 4, 7);
                    }
                } else if (keyCode == 13) {
                    applyColors(unitIndex);
                    titleText = gameState.nameOf(unitIndex, 0);
                    subtitleText = formatText(1, 12, 4);
                    drawMenu(graphics);
                    drawPanel(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(0, 4, 6);
                } else if (keyCode == 14) {
                    applyColors(unitIndex);
                    titleText = gameState.nameOf(unitIndex, 0);
                    subtitleText = formatText(0, 20, 11);
                    drawMenu(graphics);
                    drawDetailPanel(graphics);
                    backLabel = formatText(1, 14, 20);
                    // the last character of the text is dropped. The text must not be empty, or
                    // substring throws.
                    backLabel = backLabel.substring(0, backLabel.length() - 1);
                    leftLabel = formatText(0, 4, 0);
                } else if (keyCode == 15) {
                    // action is shown as a letter, 0 as 'A' up to 7 as 'H'. The arrows treat 0 and
                    // 7 as the first and last pages.
                    titleText = formatText(1, 6, 4) + (char) (action + 65) + "  " + formatText(0, 21, 5);
                    applyColors(-1);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = "";
                    if (focusIndex == -1) {
                        centerSoftKey = formatText(0, 17, 0);
                        if (action == 0) {
                            centerSoftKey = centerSoftKey + "->";
                        } else if (action == 7) {
                            centerSoftKey = "<-" + centerSoftKey;
                        } else {
                            centerSoftKey = "<-" + centerSoftKey + "->";
                        }
                    } else {
                        centerSoftKey = formatText(1, 6, 12);
                    }
                    combo = 4;
                    drawRows(graphics, 4, 2, true);
                    drawTable(graphics, 3, 0);
                } else if (keyCode >= 16 && keyCode <= 18) {
                    applyColors(-1);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    centerSoftKey = formatText(0, 17, 0);
                    if (action == 0) {
                        centerSoftKey = centerSoftKey + "->";
                    } else if (action == 7) {
                        centerSoftKey = "<-" + centerSoftKey;
                    } else {
                        centerSoftKey = "<-" + centerSoftKey + "->";
                    }
                    if (acCount == 0) {
                        backLabel = formatText(4, 23, 1);
                    } else {
                        backLabel = formatText(4, 23, 0);
                    }
                    // unit lists longer than 10 are shown in halves, so 16 units give 8 rows.
                    if (gameState.unitCount > 10) {
                        combo = gameState.unitCount / 2;
                    } else {
                        combo = gameState.unitCount;
                    }
                    if (keyCode == 16) {
                        titleText = formatText(0, 20, 13) + " - " + formatText(1, 8, action);
                        // each action takes two row slots, so action 2 starts at row 12 here and
                        // at row 4 on screens 17 and 18.
                        resultCode = 8 + action * 2;
                        drawMenu(graphics);
                        if (focusIndex != -1) {
                            centerSoftKey = formatText(1, 6, 13);
                        }
                        // paint can run many times per screen, so hasAppliedEffect lets
                        // applyEffect run once until it is set back to 0. keyCode 16 also needs
                        // engine.queued above 0, and action 4 passes 1 as the fifth argument. The
                        // four numbers come from text group 6 and must parse as decimal integers.
                        if (hasAppliedEffect == 0 && gameState.engine.queued > 0) {
                            if (action == 4) {
                                gameState.applyEffect(Integer.parseInt(formatText(6, 5 + action, 0)),
                                        Integer.parseInt(formatText(6, 5 + action, 1)),
                                        Integer.parseInt(formatText(6, 5 + action, 2)),
                                        Integer.parseInt(formatText(6, 5 + action, 3)), 1, 0, 0, 0, -1, -1, -1);
                            } else {
                                gameState.applyEffect(Integer.parseInt(formatText(6, 5 + action, 0)),
                                        Integer.parseInt(formatText(6, 5 + action, 1)),
                                        Integer.parseInt(formatText(6, 5 + action, 2)),
                                        Integer.parseInt(formatText(6, 5 + action, 3)), 0, 0, 0, 0, -1, -1, -1);
                            }
                            hasAppliedEffect = 1;
                        }
                        drawRows(graphics, resultCode, 2, true);
                    } else if (keyCode == 17) {
                        titleText = formatText(0, 20, 14) + " - " + formatText(1, 9, action);
                        drawMenu(graphics);
                        resultCode = 0 + action * 2;
                        if (focusIndex != -1) {
                            centerSoftKey = formatText(1, 6, 12);
                        }
                        // also applied only once. Actions 0 to 6 pass 1 as the sixth argument and
                        // action 7 passes 0.
                        if (hasAppliedEffect == 0) {
                            int idx = 0;
                            if (action < 7) {
                                idx = 1;
                            }
                            gameState.applyEffect(Integer.parseInt(formatText(6, 13 + action, 0)),
                                    Integer.parseInt(formatText(6, 13 + action, 1)),
                                    Integer.parseInt(formatText(6, 13 + action, 2)),
                                    Integer.parseInt(formatText(6, 13 + action, 3)), 0, idx, 0, 2, -1, -1, -1);
                            hasAppliedEffect = 1;
                        }
                        drawRows(graphics, resultCode, 3, true);
                    } else if (keyCode == 18) {
                        titleText = formatText(0, 20, 15) + " - " + formatText(1, 10, action);
                        drawMenu(graphics);
                        resultCode = 0 + action * 2;
                        if (focusIndex != -1) {
                            centerSoftKey = formatText(1, 6, 13);
                        }
                        if (hasAppliedEffect == 0) {
                            gameState.applyEffect(Integer.parseInt(formatText(6, 21 + action, 0)),
                                    Integer.parseInt(formatText(6, 21 + action, 1)),
                                    Integer.parseInt(formatText(6, 21 + action, 2)),
                                    Integer.parseInt(formatText(6, 21 + action, 3)), 0, 0, 0, 1, -1, -1, -1);
                            hasAppliedEffect = 1;
                        }
                        drawRows(graphics, resultCode, 4, true);
                    }
                } else if (keyCode == 19) {
                    if (mode == 50 && bonusPoints < gameState.pool.countOf(board.current)) {
                        leftLabel = formatText(0, 18, 2);
                    } else {
                        leftLabel = formatText(0, 4, 0);
                    }
                    // && binds tighter than ||, so this reads as (screen is neither 9 nor 61) or
                    // mode is 50. The same test recurs three times below and all copies have to
                    // change together.
                    if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
                        applyColors(unitIndex);
                        titleText = gameState.nameOf(unitIndex, 0);
                        statusText = "";
                        if (action != 0 && action != 4) {
                            if (action == 1) {
                                if (mode == 50) {
                                    resultCode = board.typeCodes[board.current];
                                } else {
                                    resultCode = boards[unitIndex].typeCode;
                                }
                                subtitleText = gameState.formatValue(2, 7, resultCode);
                            }
                        } else {
                            if (mode == 50 && action == 4) {
                                // in mode 50, action 4 shows the other of the first two entries:
                                // current 0 shows entry 1, anything else shows entry 0.
                                if (board.current == 0) {
                                    resultCode = 1;
                                } else {
                                    resultCode = 0;
                                }
                                resultCode = board.levelCodes[resultCode];
                            } else if (mode == 50) {
                                resultCode = board.levelCodes[board.current];
                            } else {
                                resultCode = boards[unitIndex].levelCode;
                            }
                            // levelCode packs two values. Divided by 3 it picks the text, and the
                            // remainder adds a suffix: 1 gives "D", 2 gives "A", 0 adds nothing.
                            // So 7 shows text 2 with "D".
                            subtitleText = gameState.formatValue(2, 2, resultCode / 3) + " ";
                            if (resultCode % 3 == 1) {
                                subtitleText = subtitleText + "D";
                            } else if (resultCode % 3 == 2) {
                                subtitleText = subtitleText + "A";
                            }
                            if (action == 0 && unitIndex == activeBoard) {
                                subtitleText = subtitleText + " - " + formatText(0, 24, 0);
                            }
                        }
                        subtitleText = formatText(1, 11, action + 1) + ": " + subtitleText;
                        if ((action == 2 || action == 3) && unitIndex == activeBoard) {
                            subtitleText = subtitleText + formatText(0, 24, 0);
                        }
                        // action -1 replaces the subtitle with a page counter out of three.
                        if (action == -1) {
                            subtitleText = formatText(1, 11, 6 + actionSub);
                            subtitleText = subtitleText + " " + (actionSub + 1) + "/3";
                        }
                    } else {
                        applyColors(-1);
                        titleText = formatText(0, 20, 28);
                        subtitleText = formatText(0, 18, 5);
                    }
                    drawMenu(graphics);
                    // this subtitle is set after drawMenu has drawn the header, so only drawing
                    // from here on sees it.
                    if (action == 2) {
                        if (mode == 50) {
                            resultCode = board.traitCodes[board.current];
                        } else {
                            resultCode = boards[unitIndex].traitCode;
                        }
                        subtitleText = formatText(1, 11, action + 1) + ": " + gameState.formatValue(2, 8, resultCode);
                    } else if (action == 3) {
                        if (mode == 50) {
                            resultCode = board.styleCodes[board.current];
                        } else {
                            resultCode = boards[unitIndex].styleCode;
                        }
                        subtitleText = formatText(1, 11, action + 1) + ": " + gameState.formatValue(2, 9, resultCode);
                    }
                    if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
                        // && binds tighter than ||. The labels below apply to action 0 on the
                        // active board, or to action -1 once something is focused.
                        if (activeBoard == unitIndex && action == 0 || action == -1 && focusIndex != -1) {
                            if (focusIndex == -1 && mode == 50 && action == 0 || busy2 && mode != 50) {
                                centerSoftKey = formatText(0, 17, 0);
                            } else if (focusIndex == -1) {
                                boolean hasItems = false;
                                // setting idx2 to 100 ends the loop on the first match, as long as
                                // board.count is at most 101.
                                for (int idx2 = 0; idx2 < board.count; idx2++) {
                                    if (boards[unitIndex].pairSlots[idx2] != -1) {
                                        hasItems = true;
                                        idx2 = 100;
                                    }
                                }
                                if (hasItems) {
                                    centerSoftKey = formatText(0, 17, 2);
                                } else {
                                    centerSoftKey = formatText(0, 17, 1);
                                }
                            } else if (cardIndex == focusIndex) {
                                centerSoftKey = formatText(0, 17, 4);
                            } else if (cardIndex == -1) {
                                centerSoftKey = formatText(0, 17, 3);
                            } else {
                                centerSoftKey = formatText(0, 17, 5);
                            }
                        } else {
                            centerSoftKey = formatText(0, 17, 0);
                        }
                    }
                    // on screens 9 and 61 the paging arrows also show when slotDetails[0][0] is
                    // -1. They are left off while action 0 of the active board, or action -1, has
                    // focus.
                    if (currentScreen != 9 && currentScreen != 61 || mode == 50 || slotDetails[0][0] == -1) {
                        if ((action != 0 || activeBoard != unitIndex || focusIndex == -1)
                                && (action != -1 || focusIndex == -1)) {
                            // lastCursor and maxCursor bound the pages. The first page gets only a
                            // right arrow and the last only a left one.
                            if (action == lastCursor) {
                                centerSoftKey = centerSoftKey + "->";
                            } else if (action == maxCursor) {
                                centerSoftKey = "<-" + centerSoftKey;
                            } else {
                                centerSoftKey = "<-" + centerSoftKey + "->";
                            }
                        }
                    } else {
                        centerSoftKey = formatText(1, 6, 13);
                    }
                    if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
                        if (unitIndex == activeBoard && action > 0 && action < 4 && mode != 50 && !busy2) {
                            backLabel = formatText(0, 21, 15);
                        } else if (activeBoard == unitIndex && !busy2) {
                            if (action == 0) {
                                if (focusIndex != -1) {
                                    backLabel = formatText(0, 17, 6);
                                } else {
                                    backLabel = formatText(1, 7, 1);
                                }
                            } else if (action == -1 && gameState.pool.countOf(board.current) < 3) {
                                if (focusIndex != -1) {
                                    backLabel = formatText(0, 21, 19);
                                } else {
                                    backLabel = formatText(1, 11, 0);
                                }
                            }
                        } else if (mode != 999) {
                            backLabel = formatText(0, 20, 9);
                        }
                    }
                    drawPanel2Sub(graphics);
                    if (focusIndex == -1) {
                        drawSoftKeyBar(graphics);
                    }
                } else if (keyCode == 21) {
                    applyColors(-1);
                    titleText = formatText(0, 20, 21) + " " + formatText(0, 22, 0);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    action = 0;
                    drawTable(graphics, 3, 1);
                } else if (keyCode == 22) {
                    applyColors(-1);
                    titleText = formatText(0, 20, 22) + " " + formatText(0, 22, 0);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    action = 0;
                    drawTable(graphics, 3, 2);
                } else if (keyCode == 23) {
                    applyColors(-1);
                    titleText = formatText(0, 20, 23);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    action = 0;
                    drawTable(graphics, 3, 3);
                } else if (keyCode == 34) {
                    updateHintText();
                    drawMenu(graphics);
                    drawRoundScreen(graphics);
                } else if (keyCode == 35) {
                    updateHintText();
                    drawMenu(graphics);
                    drawFacePanel(graphics);
                } else if (keyCode == 36) {
                    updateHintText();
                    drawMenu(graphics);
                    drawInfoPanel(graphics);
                } else if (keyCode == 24 || keyCode == 93) {
                    unitIndex = activeBoard;
                    applyColors(unitIndex);
                    titleText = gameState.nameOf(unitIndex, 0);
                    leftLabel = formatText(0, 4, 0);
                    if (keyCode == 24) {
                        backLabel = formatText(0, 28, 4);
                        subtitleText = formatText(1, 12, 0);
                    } else {
                        subtitleText = formatText(0, 28, 4);
                        statusText = formatText(0, 28, 5);
                    }
                    drawMenu(graphics);
                    if (editing && cursorSlot == focusIndex) {
                        centerSoftKey = formatText(1, 12, 3);
                    } else if (editing) {
                        centerSoftKey = formatText(1, 12, 2);
                    } else {
                        centerSoftKey = formatText(1, 12, 1);
                    }
                    if (keyCode == 24) {
                        combo = 10;
                        drawRows(graphics, 19, 4, true);
                    } else {
                        combo = 3;
                        rowY = rowY + height / 16;
                        sectionMode = 0;
                        drawRows(graphics, 25, 4, true);
                        statusText = formatText(0, 28, 6);
                        drawColoredText(graphics, -3, 1, statusText, -10, rowY + height / 7 / 2 - height / 35);
                        rowY = rowY + height / 8;
                        sectionMode = 1;
                        drawRows(graphics, 27, 4, true);
                    }
                } else if (keyCode >= 25 && keyCode <= 32) {
                    // these screens show the highlighted unit, so unitIndex is replaced before
                    // anything is read from it.
                    if (currentScreen == 45 || currentScreen == 46 || currentScreen == 41 || currentScreen == 91) {
                        unitIndex = highlightedIndex;
                    }
                    applyColors(unitIndex);
                    titleText = buildLabel(1, unitIndex, cardIndex, width - width / 8, true);
                    // indexOfValue gives a 0-based position or -1. A found position is shown
                    // 1-based, so 0 becomes "1. ".
                    resultCode = indexOfValue(unitIndex, boards[unitIndex].slotAt(cardIndex));
                    if (resultCode != -1) {
                        titleText = "" + (resultCode + 1) + ". " + titleText;
                    }
                    if (gameState.bestSlot == boards[gameState.currentPlayer].slotAt(cardIndex)) {
                        titleText = titleText + formatText(1, 19, 2);
                    } else if (gameState.secondSlot == boards[gameState.currentPlayer].slotAt(cardIndex)) {
                        titleText = titleText + formatText(1, 19, 6);
                    }
                    subtitleText = "( " + formatText(1, 14, 8) + " "
                            + gameState.formatSlot(boards[unitIndex].slotAt(cardIndex), 2) + "," + formatText(1, 19, 1);
                    // units below 20 show a slot value, and units from 20 up show a cost label.
                    // This is the same split at 20 used by the highlightedIndex tests.
                    if (unitIndex < 20) {
                        subtitleText = subtitleText + gameState.formatSlot(boards[unitIndex].slotAt(cardIndex), 30) + " )";
                    } else {
                        subtitleText = subtitleText + gameState.formatCostLabel(boards[unitIndex].slotAt(cardIndex)) + " )";
                    }
                    leftLabel = formatText(0, 4, 0);
                    if (keyCode == 25 || keyCode == 26 || keyCode == 28) {
                        centerSoftKey = "<-" + formatText(0, 21, 8) + "->";
                    }
                    if (!busy2 && mode != 50) {
                        if (keyCode == 27) {
                            if (unitIndex == activeBoard) {
                                if (gameState.checkCost(boards[unitIndex].slotAt(cardIndex), 35, unitIndex, 6) == 1) {
                                    backLabel = formatText(6, 1, 4);
                                } else {
                                    backLabel = formatText(6, 0, 4);
                                }
                            } else if (gameState.findInTeam(boards[unitIndex].slotAt(cardIndex), activeBoard) != -1) {
                                backLabel = formatText(0, 4, 3);
                            } else {
                                backLabel = formatText(0, 4, 2);
                            }
                        } else {
                            backLabel = formatText(1, 15, 0);
                        }
                    }
                    drawMenu(graphics);
                    // focusIndex is set to -2, distinct from the unfocused -1, before the detail
                    // panel is drawn.
                    focusIndex = -2;
                    drawDetailPanel2(graphics);
                } else if (keyCode == 40) {
                    titleText = formatText(0, 20, 5);
                    statusText = "";
                    applyColors(unitIndex);
                    subtitleText = formatText(1, 21, 12) + " " + currencySymbol() + ""
                            + gameState.formatCost(boards[activeBoard].slotValues[0], 1);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(0, 4, 2);
                } else if (keyCode == 42) {
                    titleText = formatText(0, 20, 25);
                    subtitleText = formatText(1, 21, 12) + " " + currencySymbol() + ""
                            + gameState.formatCost(boards[activeBoard].slotValues[0], 1);
                    applyColors(unitIndex);
                    statusText = "";
                    drawMenu(graphics);
                    combo = 1;
                    // idx steps by 2 over 0 to 12 but jumps ahead depending on blockTable[0]. With
                    // 0 it draws rows 0, 2, 4, 6 and 12, with a separator after 6. Otherwise it
                    // draws 0, 2, 8, 10 and 12, with the separator after 10. The separator is
                    // drawn whenever idx is 10 after the jump test.
                    for (int idx = 0; idx < 14; idx += 2) {
                        drawRows(graphics, idx, 5, true);
                        if (idx == 2) {
                            rowY = rowY + 2;
                            drawColoredText(graphics, -4, 0, formatText(1, 14, 20), margin / 2, rowY);
                            rowY = rowY + height / 15;
                        } else {
                            rowY = rowY + height / 35;
                        }
                        // rows that do not apply are skipped
                        if (idx == 6 && blockTable[0] == 0) {
                            idx = 10;
                        } else if (idx == 2 && blockTable[0] != 0) {
                            idx = 6;
                        }
                        if (idx == 10) {
                            graphics.setColor(0, 0, 0);
                            graphics.setStrokeStyle(1);
                            graphics.drawLine(0, rowY - height / 70, width, rowY - height / 70);
                            graphics.setStrokeStyle(0);
                        }
                    }
                    leftLabel = formatText(0, 4, 0);
                    if (focusIndex == 4) {
                        if (editing) {
                            centerSoftKey = "<-" + formatText(0, 25, 0) + "->";
                        } else {
                            centerSoftKey = formatText(0, 5, 4);
                        }
                        if (gameState.getPending() != null) {
                            backLabel = formatText(0, 18, 1);
                        }
                    } else if (editing) {
                        centerSoftKey = "<-" + formatText(0, 18, 0) + "->";
                    } else {
                        centerSoftKey = "<-" + formatText(0, 21, 14) + "->";
                        backLabel = formatText(0, 18, 1);
                    }
                } else if (keyCode == 43 || keyCode == 44 || keyCode == 41 || keyCode == 45 || keyCode == 46) {
                    subtitleText = formatText(1, 21, 12) + " " + currencySymbol() + ""
                            + gameState.formatCost(boards[activeBoard].slotValues[0], 1);
                    if (keyCode == 41) {
                        titleText = formatText(0, 20, 24);
                    } else if (keyCode == 43) {
                        titleText = formatText(0, 20, 26);
                    } else if (keyCode == 44) {
                        titleText = formatText(0, 20, 27);
                    } else if (keyCode == 45) {
                        titleText = formatText(0, 4, 2);
                    } else {
                        titleText = formatText(0, 20, 25);
                    }
                    if (keyCode != 45 && keyCode != 46) {
                        applyColors(-1);
                    } else {
                        applyColors(unitIndex);
                    }
                    statusText = "";
                    drawMenu(graphics);
                    if (keyCode == 46) {
                        // keyCode 46 pages 11 rows at a time, and bonus / 11 is the last page.
                        // With bonus 25, pages 0 and 1 show 11 rows and page 2 shows 25 % 11 = 3.
                        if (action == bonus / 11) {
                            combo = bonus % 11;
                        } else {
                            combo = 11;
                        }
                    } else {
                        combo = 10;
                    }
                    if (actionSub == 0) {
                        drawRows(graphics, 16, 3, true);
                    } else if (actionSub == 1) {
                        drawRows(graphics, 18, 3, true);
                    } else if (actionSub == 2
                            && (keyCode == 46 && blockTable[0] == 0 || keyCode != 46 && maxValue == 0)) {
                        drawRows(graphics, 26, 2, true);
                    } else {
                        drawRows(graphics, 28, 2, true);
                    }
                    if (keyCode == 46 || keyCode == 45) {
                        // 45 and 46 set the shown unit back to the active board only after their
                        // rows are drawn.
                        unitIndex = activeBoard;
                    }
                    leftLabel = formatText(0, 4, 0);
                    // when focused on a unit of 20 or above, the back key offers one of two
                    // actions depending on findBack. With nothing focused, or a unit below 20, it
                    // shows the page with actionSub + 1 out of three. Focus with no highlighted
                    // unit leaves it empty.
                    if (focusIndex != -1 && (highlightedIndex >= 20 || highlightedIndex < 0)) {
                        if (focusIndex != -1 && highlightedIndex > 19 && gameState
                                .findBack(boards[highlightedIndex].slotAt(cardIndex), activeBoard) == -1) {
                            backLabel = formatText(0, 21, 18);
                        } else if (focusIndex != -1 && highlightedIndex > 19) {
                            backLabel = formatText(0, 21, 19);
                        }
                    } else {
                        backLabel = formatText(0, 21, 17);
                        backLabel = backLabel + "(" + (actionSub + 1) + "/3)";
                    }
                    if (focusIndex == -1) {
                        if (keyCode == 45) {
                            // keyCode 45 always shows a single page.
                            centerSoftKey = "1/1";
                        } else {
                            if (keyCode == 46) {
                                gravity = bonus;
                            } else if (keyCode == 41) {
                                gravity = gameState.lastVisible;
                            } else {
                                gravity = 0;
                                int idx = 0;
                                int idx2 = 0;
                                if (keyCode == 43) {
                                    idx = 69;
                                    idx2 = 87;
                                } else if (keyCode == 44) {
                                    idx = 20;
                                    idx2 = 69;
                                }
                                // keyCode 43 sums the counts for minValue over boards 69 to 86,
                                // and keyCode 44 over boards 20 to 68. The upper index is
                                // exclusive.
                                for (; idx < idx2; idx++) {
                                    gravity = gravity + boards[idx].countOf(minValue);
                                }
                            }
                            if (keyCode == 46) {
                                // the page label is 1-based. With 23 entries at 10 per page it
                                // reads "P 1/3" on the first page.
                                centerSoftKey = "P " + (action + 1) + "/" + (gravity / 11 + 1);
                            } else {
                                centerSoftKey = "P " + (action + 1) + "/" + (gravity / 10 + 1);
                            }
                            if (action == 0) {
                                centerSoftKey = centerSoftKey + "->";
                            } else if (action == gravity / 10) {
                                centerSoftKey = "<-" + centerSoftKey;
                            } else {
                                centerSoftKey = "<-" + centerSoftKey + "->";
                            }
                        }
                    } else if (highlightedIndex > -1) {
                        if (highlightedIndex < 20) {
                            centerSoftKey = formatText(1, 6, 13);
                        } else if (gameState.findInTeam(boards[highlightedIndex].slotAt(cardIndex), activeBoard) != -1) {
                            centerSoftKey = formatText(0, 4, 3);
                        } else {
                            centerSoftKey = formatText(0, 4, 2);
                        }
                    }
                    if (focusIndex == -1) {
                        drawSoftKeyBar(graphics);
                    }
                } else if (keyCode == 47) {
                    if (currentScreen == 43) {
                        titleText = formatText(0, 20, 26);
                    } else {
                        titleText = formatText(0, 20, 27);
                    }
                    subtitleText = formatText(1, 21, 12) + " " + currencySymbol() + ""
                            + gameState.formatCost(boards[activeBoard].slotValues[0], 1);
                    applyColors(-1);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                } else if (keyCode == 48) {
                    if (currentScreen == 40) {
                        applyColors(-1);
                        titleText = formatText(0, 20, 5);
                    } else {
                        applyColors(unitIndex);
                        titleText = gameState.nameOf(unitIndex, 0);
                    }
                    subtitleText = formatText(0, 4, 6);
                    if (action == 2) {
                        centerSoftKey = "<-" + formatText(0, 17, 0);
                        statusText = formatText(1, 21, 13);
                    } else if (action == 0) {
                        centerSoftKey = formatText(0, 17, 0) + "->";
                        if (currentScreen != 40) {
                            statusText = formatText(1, 21, 7);
                        } else {
                            statusText = formatText(1, 21, 2);
                        }
                    } else {
                        centerSoftKey = "<-" + formatText(0, 17, 0) + "->";
                        if (currentScreen == 40) {
                            statusText = formatText(1, 21, 7);
                        } else {
                            statusText = formatText(1, 21, 2);
                        }
                    }
                    drawMenu(graphics);
                    margin = width / 35;
                    rowY = rowY + height / 64;
                    graphics.setColor(-1154718);
                    // animFrame2 above 0 means rows were passed over, so an up chevron marks
                    // hidden rows above.
                    if (animFrame2 > 0) {
                        drawChevrons(graphics, true, 0, width / 36, rowY + 2, false);
                    }
                    String text = "";
                    String text1 = "";
                    String gold = "";
                    short rowTotal;
                    if (action != 2) {
                        // action 2 scans altRowCount pair rows instead of rowCount entry rows.
                        rowTotal = gameState.rowCount;
                    } else {
                        rowTotal = gameState.altRowCount;
                    }
                    resultCode = 0;
                    // rows are scanned from 0. The first animFrame2 matching rows are passed over
                    // to scroll, up to ten are drawn, and resultCode set to 9999999 ends the scan.
                    // counter and animStep2 are fields that are not reset in this method, so their
                    // values carry over from before this screen.
                    while (resultCode < rowTotal) {
                        int found;
                        // actions 0 and 1 look up entries and action 2 looks up pairs. A row whose
                        // lookup returns below 0 is skipped and does not count toward the page.
                        if (action < 2) {
                            found = gameState.findEntry(gameState.entries[resultCode][1],
                                    gameState.entries[resultCode][0]);
                        } else {
                            found = gameState.findEntry(gameState.pairs[resultCode][2], gameState.pairs[resultCode][1]);
                        }
                        if (found >= 0) {
                            if (action == 0) {
                                text = buildLabel(0, gameState.entries[resultCode][1], found,
                                        width / 2 - width / 35 - width / 11, true);
                                text1 = clipText(gameState.entries[resultCode][2], width / 2 - width / 5);
                                gold = "" + currencySymbol() + gameState.formatCost(gameState.entries[resultCode][3], 0);
                            } else if (action == 1) {
                                text = buildLabel(0, gameState.entries[resultCode][1], found,
                                        width / 2 - width / 35 - width / 11, true);
                                text1 = clipText(gameState.entries[resultCode][1], width / 2 - width / 5);
                                gold = "" + currencySymbol() + gameState.formatCost(gameState.entries[resultCode][3], 0);
                            } else if (action == 2) {
                                text = buildLabel(0, gameState.pairs[resultCode][2], gameState.pairs[resultCode][1],
                                        width / 2 - width / 35 - width / 11, false);
                                if (gameState.pairs[resultCode][0] == unitIndex) {
                                    text1 = clipText(gameState.pairs[resultCode][2], width / 2 - width / 5);
                                } else {
                                    text1 = clipText(gameState.pairs[resultCode][0], width / 2 - width / 5);
                                }
                                gold = "" + currencySymbol() + gameState.formatCost(gameState.pairs[resultCode][3], 1);
                            }
                            // screen 40 lists every row. Otherwise a row is listed only when the
                            // shown unit matches a column picked by the action: entries column 1
                            // for action 0, entries column 2 for action 1, pairs column 0 or 2 for
                            // action 2.
                            if (currentScreen == 40 || action == 0 && gameState.entries[resultCode][1] == unitIndex
                                    || action == 1 && gameState.entries[resultCode][2] == unitIndex
                                    || action == 2 && gameState.pairs[resultCode][0] == unitIndex
                                    || action == 2 && gameState.pairs[resultCode][2] == unitIndex) {
                                animStep2++;
                                if (animStep2 > animFrame2) {
                                    drawColoredText(graphics, -3, 0, text, margin, rowY);
                                    drawColoredText(graphics, -3, 0, text1, width / 2 - width / 11, rowY);
                                    drawColoredText(graphics, -3, 0, gold, width - width / 11 * 3, rowY);
                                    counter++;
                                    rowY += height / 16;
                                }
                            }
                            // at most ten rows fit on one page
                            if (counter >= 10) {
                                resultCode = 9999999;
                                listComplete = false;
                            } else {
                                listComplete = true;
                            }
                        }
                        resultCode++;
                    }
                    // the totals line shows only outside screen 40, and only for actions 0 and 1.
                    if (currentScreen != 40) {
                        if (action == 0) {
                            drawColoredText(graphics, -3, 1, formatText(1, 21, 9), -11, rowY);
                            statusText = "" + currencySymbol() + "" + gameState.formatCost(boards[unitIndex].statOf(5), 1);
                            drawColoredText(graphics, -7, 0, statusText, -12, rowY);
                        } else if (action == 1) {
                            drawColoredText(graphics, -3, 1, formatText(1, 21, 4), -11, rowY);
                            statusText = "" + currencySymbol() + "" + gameState.formatCost(boards[unitIndex].statOf(2), 1);
                            drawColoredText(graphics, -8, 0, statusText, -12, rowY);
                        }
                    }
                    graphics.setColor(-1154718);
                    // a down chevron shows only when the scan stopped at ten rows with more left.
                    if (!listComplete && counter != 0) {
                        drawChevrons(graphics, false, 0, width / 36, rowY + 2, false);
                    }
                    backLabel = "";
                    leftLabel = formatText(0, 4, 0);
                    drawSoftKeyBar(graphics);
                } else if (keyCode == 60) {
                    titleText = formatText(0, 20, 6);
                    subtitleText = "";
                    applyColors(-1);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(0, 4, 4);
                } else if (keyCode == 61) {
                    titleText = formatText(0, 20, 28);
                    subtitleText = "";
                    applyColors(-1);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(1, 5, 0);
                } else if (keyCode == 64) {
                    titleText = formatText(0, 20, 28);
                    applyColors(-1);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    // acCount counts from 0 and is shown out of two.
                    backLabel = formatText(0, 21, 9) + " " + (acCount + 1) + "/2";
                    centerSoftKey = formatText(1, 6, 12);
                    combo = 10;
                    drawRows(graphics, 4, 2, true);
                } else if (keyCode == 65) {
                    applyColors(-1);
                    resultCode = 20 + action;
                    if (action == 0) {
                        resultCode = 32;
                    }
                    titleText = formatText(0, 20, resultCode) + " " + formatText(0, 22, 0);
                    drawMenu(graphics);
                    drawTable(graphics, lastAction, action);
                    if (currentPage.hasRows(action, 2)) {
                        if (currentPage.rows[action][0][2] == -1) {
                            subtitleText = formatText(0, 13, 1);
                        } else if (currentPage.rows[action][1][2] == -1) {
                            subtitleText = formatText(0, 13, 2);
                        } else {
                            subtitleText = formatText(0, 13, 3);
                        }
                        drawMenu(graphics);
                    }
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(1, 5, 0);
                    centerSoftKey = "<-" + formatText(0, 21, 8) + "->";
                } else if (keyCode == 50) {
                    // drawScreen may move rowY, so the value is saved and restored. Action 3 draws
                    // from height / 13.
                    int prevTop = rowY;
                    margin = width / 16;
                    if (action == 3) {
                        rowY = height / 13;
                    }
                    drawScreen(graphics);
                    rowY = prevTop;
                    if (!board.resolved && !helpShown) {
                        if (autoAdvance && board.turnCount == 0 && !board.locked) {
                            leftLabel = formatText(0, 21, 6);
                        }
                        if (!autoAdvance) {
                            backLabel = formatText(0, 9, 0);
                        } else if (board.turnCount == 1 && action == 3) {
                            backLabel = formatText(0, 18, 6);
                        } else if (board.turnCount == 1 && action != 3) {
                            backLabel = formatText(1, 20, 10);
                        } else {
                            backLabel = formatText(0, 14, 0);
                        }
                    }
                    // action 3 uses header 1 and continues from height / 13. Other actions use
                    // header 3 from height / 5.
                    if (action == 3) {
                        drawHeader(graphics, 1);
                        rowY = height / 13;
                    } else {
                        drawHeader(graphics, 3);
                        rowY = height / 5;
                    }
                } else if (keyCode == 70) {
                    if (activeBoard == unitIndex) {
                        titleText = "" + gameState.titleCode;
                    } else {
                        titleText = gameState.formatSlotAt(boards[unitIndex].titleId, 0, unitIndex);
                    }
                    subtitleText = formatText(1, 14, 20) + " " + countAvailable(boards[unitIndex].titleId) + "/12";
                    applyColors(unitIndex);
                    statusText = "";
                    leftLabel = formatText(0, 4, 0);
                    if (activeBoard == unitIndex) {
                        backLabel = formatText(0, 5, 5);
                    }
                    drawMenu(graphics);
                    drawSelectionBox(graphics);
                    // the nav button and help text show only on the own board while dirty is set.
                    if (dirty && activeBoard == unitIndex) {
                        drawNavButton(graphics, width / 2, height / 2 - height / 22, width / 2 - width / 20,
                                height / 4, 45, false);
                        // cursorSlot 0 to 11 is mapped onto a fixed reordering of 0 to 11 before
                        // the lookup at 8 + resultCode. Slot 0 reads entry 9 and slot 6 reads
                        // entry 8. Any other cursorSlot keeps whatever resultCode already held.
                        switch (cursorSlot) {
                            case 0:
                                resultCode = 1;
                                break;
                            case 1:
                                resultCode = 3;
                                break;
                            case 2:
                                resultCode = 11;
                                break;
                            case 3:
                                resultCode = 4;
                                break;
                            case 4:
                                resultCode = 6;
                                break;
                            case 5:
                                resultCode = 7;
                                break;
                            case 6:
                                resultCode = 0;
                                break;
                            case 7:
                                resultCode = 9;
                                break;
                            case 8:
                                resultCode = 10;
                                break;
                            case 9:
                                resultCode = 2;
                                break;
                            case 10:
                                resultCode = 5;
                                break;
                            case 11:
                                resultCode = 8;
                                break;
                            default:
                                break;
                        }
                        drawWrappedText(graphics, -3, gameState.valueAt(10, 8 + resultCode), width - width / 7,
                                width / 10 - width / 50, height / 2 - height / 4, height / 14, 0, 0, true, animFrame2, 6);
                    }
                } else if (keyCode == 71 || keyCode == 49) {
                    if (keyCode == 49) {
                        titleText = gameState.nameOf(unitIndex, 0);
                        subtitleText = formatText(0, 4, 7);
                    } else {
                        titleText = buildLabel(1, unitIndex, cardIndex, width - width / 8, true);
                        subtitleText = "";
                    }
                    applyColors(unitIndex);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(0, 21, 14);
                    if (keyCode == 71) {
                        drawTitledList(graphics, formatText(6, 4, 0), cursorSlot);
                    } else {
                        drawTitledList(graphics, formatText(6, 4, 1), cursorSlot);
                    }
                    // idx picks the text group: 0 for the current player's unit, 2 for any other.
                    // On one row it is raised to 1 or 3 and lowered again after drawing, so only
                    // that row uses the alternate wording.
                    int idx = 0;
                    if (gameState.currentPlayer != unitIndex) {
                        idx = 2;
                    }
                    resultCode = 0;
                    while (resultCode < 6) {
                        if (keyCode == 71) {
                            if (idx == 2) {
                                if (gameState.findBack(boards[unitIndex].slotAt(cardIndex), activeBoard) != -1
                                        && resultCode == 2
                                        || gameState.findInTeam(boards[unitIndex].slotAt(cardIndex), activeBoard) != -1
                                                && resultCode == 0) {
                                    idx = 3;
                                }
                            } else if (idx == 0) {
                                if (gameState.checkCost(boards[unitIndex].slotAt(cardIndex), 35, unitIndex, 6) == 1
                                        && resultCode == 4) {
                                    idx = 1;
                                }
                                if (gameState.isLocked(boards[unitIndex].slotAt(cardIndex)) && resultCode == 1) {
                                    idx = 1;
                                }
                            }
                        } else {
                            // keyCode 49 reads rows 6 to 11 by adding 6 and taking it off after
                            // drawing, so the loop still counts 0 to 5.
                            resultCode += 6;
                        }
                        drawColoredText(graphics, -4, 0, " :: " + formatText(6, idx, resultCode), margin + 2, rowY + 2);
                        if (keyCode != 71) {
                            resultCode -= 6;
                        }
                        rowY += height / 12;
                        if (idx == 3 || idx == 1) {
                            idx--;
                        }
                        resultCode++;
                    }
                } else if (keyCode == 72) {
                    if (currentScreen == 4) {
                        titleText = formatText(0, 20, 31);
                    } else if (currentScreen != 61 && currentScreen != 60) {
                        if (lastAction == 1) {
                            titleText = formatText(0, 20, 29);
                        } else {
                            titleText = formatText(0, 20, 30);
                        }
                    } else {
                        titleText = formatText(0, 20, 28);
                    }
                    subtitleText = formatText(1, 5, 1);
                    applyColors(-1);
                    statusText = formatText(1, 5, 2);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    combo = 8;
                    rowY += height / 16;
                    drawRows(graphics, 24, 2, true);
                } else if (keyCode == 73) {
                    titleText = midlet.appName;
                    focusIndex = -1;
                    statusText = "";
                    subtitleText = formatText(0, 18, 4);
                    applyColors(-1);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    gameState.resetSelection();
                    combo = 10;
                    drawRows(graphics, 20, 3, true);
                } else if (keyCode == 74) {
                    titleText = midlet.appName;
                    statusText = "";
                    applyColors(-1);
                    drawMenu(graphics);
                    margin = width / 18;
                    drawWrappedText(graphics, -3, formatText(1, 0, 0) + formatText(0, 19, 15), width - margin * 4,
                            margin, rowY, font.lineHeight + 2, 0, 1, false, 0, 0);
                    leftLabel = formatText(0, 4, 0);
                } else if (keyCode == 80) {
                    titleText = gameState.titleCode;
                    subtitleText = "";
                    applyColors(-2);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    titleText = formatText(1, 13, 9);
                    subtitleText = formatText(1, 23, 0);
                    drawFooter(graphics);
                } else if (keyCode == 81) {
                    titleText = buildLabel(1, highlightedIndex, cardIndex, width, true);
                    subtitleText = "";
                    applyColors(highlightedIndex);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 2, 0);
                    backLabel = formatText(0, 3, 0);
                    titleText = formatText(1, 19, 7);
                    subtitleText = formatText(0, 26, 3);
                    drawFooter(graphics);
                } else if (keyCode == 90) {
                    titleText = formatText(0, 4, 4) + " " + formatText(0, 4, 5);
                    applyColors(-1);
                    leftLabel = formatText(0, 4, 0);
                    subtitleText = "";
                    drawMenu(graphics);
                    centerSoftKey = formatText(1, 6, 12);
                    combo = 12;
                    drawRows(graphics, 21, 4, true);
                } else if (keyCode == 91) {
                    titleText = gameState.formatValue(2, 10, enemyTimer);
                    subtitleText = "";
                    // both colours are stored as hexadecimal text in two adjacent entries, at
                    // enemyTimer * 2 and enemyTimer * 2 + 1. parseInt with radix 16 throws if
                    // either one is not hex.
                    bgColor = Integer.parseInt(gameState.formatValue(2, 12, enemyTimer * 2), 16);
                    highlightColor = Integer.parseInt(gameState.formatValue(2, 12, enemyTimer * 2 + 1), 16);
                    leftLabel = formatText(0, 4, 0);
                    drawMenu(graphics);
                    // more than 12 rows are split over two pages. Page 0 shows 12 and page 1 the
                    // rest, so 17 gives 12 and 5. Other actions keep the full count.
                    combo = gameState.levelOf(enemyTimer);
                    if (combo > 12 && action == 1) {
                        combo -= 12;
                    } else if (combo > 12 && action == 0) {
                        combo = 12;
                    }
                    if (focusIndex == -1) {
                        if (action == 1) {
                            centerSoftKey = "<-" + formatText(0, 17, 0);
                        } else if (action == 0) {
                            centerSoftKey = formatText(0, 17, 0) + "->";
                        }
                    }
                    if (actionSub == 0) {
                        drawRows(graphics, 25, 5, true);
                    } else if (actionSub == 1) {
                        drawRows(graphics, 27, 5, true);
                    }
                    if (focusIndex != -1 && highlightedIndex > -1) {
                        if (highlightedIndex < 20) {
                            centerSoftKey = formatText(1, 6, 13);
                        } else if (gameState.findInTeam(boards[highlightedIndex].slotAt(cardIndex), activeBoard) != -1) {
                            centerSoftKey = formatText(0, 4, 3);
                        } else {
                            centerSoftKey = formatText(0, 4, 2);
                        }
                    }
                    if (focusIndex != -1 && (highlightedIndex >= 20 || highlightedIndex < 0)) {
                        if (focusIndex != -1 && highlightedIndex > 19 && gameState
                                .findBack(boards[highlightedIndex].slotAt(cardIndex), activeBoard) == -1) {
                            backLabel = formatText(0, 21, 18);
                        } else if (focusIndex != -1 && highlightedIndex > 19) {
                            backLabel = formatText(0, 21, 19);
                        }
                    } else {
                        backLabel = formatText(0, 21, 17);
                        backLabel = backLabel + "(" + (actionSub + 1) + "/2)";
                    }
                } else if (keyCode == 92) {
                    bulletCount = 0;
                    titleText = formatText(0, 28, 2);
                    // while the menu stays open the cached page is reused, so getRegionByKind runs
                    // only when it opens.
                    if (menuOpen) {
                        currentPage = cachedMenu;
                    } else {
                        currentPage = getRegionByKind(gameState.selectedPlayer);
                        cachedMenu = currentPage;
                    }
                    subtitleText = gameState.getRoleName(gameState.selectedPlayer) + " " + gameState.playerSuffix;
                    // rowBase plus rowOffset counts from 1, hence the -1 to get an array index.
                    int row = currentPage.rowBase(currentPage.rowIndex) + currentPage.rowOffset - 1;
                    if (currentPage.rows[row][0][2] == -1) {
                        titleText = titleText + " " + formatText(0, 20, 8);
                        if (gameState.phase == 2) {
                            backLabel = formatText(0, 18, 6);
                        } else {
                            backLabel = formatText(0, 28, 3);
                        }
                    } else {
                        titleText = titleText + " " + formatText(0, 18, 6);
                        backLabel = formatText(0, 21, 7);
                    }
                    applyColors(-1);
                    leftLabel = formatText(0, 20, 12);
                    drawMenu(graphics);
                    // scrollLimit keeps the full row count while combo is what gets drawn. Up to
                    // 10 rows show in full; 11 or more are cut to 9.
                    combo = currentPage.rows[row].length;
                    scrollLimit = combo;
                    if (combo > 10) {
                        combo = 9;
                    }
                    drawRows(graphics, Math.abs(gameState.lengthOf(gameState.selectedPlayer)), row, true);
                } else if (keyCode == 94) {
                    titleText = gameState.nameOf(unitIndex, 0);
                    subtitleText = "";
                    applyColors(-2);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 2, 0);
                    backLabel = formatText(0, 3, 0);
                    titleText = formatText(1, 24, 0);
                    // the count shown is the current board's pool count minus the bonusPoints
                    // already used.
                    subtitleText = "" + (gameState.pool.countOf(board.current) - bonusPoints) + formatText(1, 24, 1);
                    drawFooter(graphics);
                } else if (keyCode == 95) {
                    titleText = gameState.nameOf(unitIndex, 0);
                    subtitleText = "";
                    applyColors(-2);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    titleText = formatText(1, 4, 3);
                    // a positive modeCode is shown as a number, and -1, -2 and -3 each have their
                    // own text. 0, or anything below -3, shows the last text with a back label
                    // that depends on selectedOption.
                    if (modeCode > 0) {
                        subtitleText = "" + modeCode + formatText(1, 28, 0);
                    } else if (modeCode == -1) {
                        subtitleText = formatText(1, 25, 0) + formatText(1, 25, 2);
                    } else if (modeCode == -2) {
                        subtitleText = formatText(1, 25, 1) + formatText(1, 25, 2);
                    } else if (modeCode == -3) {
                        subtitleText = formatText(1, 26, 0);
                    } else {
                        subtitleText = formatText(1, 27, 0);
                        if (gameState.selectedOption(activeBoard, false) == 0) {
                            backLabel = formatText(0, 28, 3);
                        } else {
                            backLabel = formatText(0, 5, 0);
                        }
                    }
                    rowY = drawFooter(graphics);
                    if (modeCode == -3) {
                        rowY = rowY + 4;
                        topSelected = true;
                        resultCode = boards[activeBoard].pairSlots[aSlot];
                        backLabel = formatText(0, 21, 14);
                        currentLevel = resultCode;
                        statusText = gameState.formatSlot(resultCode, 0) + " " + gameState.formatSlot(resultCode, 1);
                        // drawColoredText returns the drawn width, which is used to centre the
                        // frame. With width 176 and a 60 pixel text the frame starts at 57 and is
                        // 61 wide.
                        resultCode = drawColoredText(graphics, -1, 0, statusText, -10, rowY);
                        graphics.setColor(15659509);
                        graphics.drawRect(width / 2 - resultCode / 2 - 1, rowY - 1, resultCode + 1, height / 13);
                        centerSoftKey = "<-" + formatText(0, 21, 8) + "->";
                    }
                } else if (keyCode == 96) {
                    titleText = formatText(0, 14, 2);
                    subtitleText = "";
                    applyColors(-1);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 2, 0);
                    backLabel = formatText(0, 8, 0);
                    subtitleText = formatText(0, 15, 1);
                    drawFooter(graphics);
                } else if (keyCode == 97) {
                    titleText = gameState.nameOf(unitIndex, 0);
                    subtitleText = "";
                    applyColors(-2);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 2, 0);
                    backLabel = formatText(0, 3, 0);
                    titleText = formatText(0, 16, 3);
                    subtitleText = formatText(0, 16, 4);
                    subtitleText = subtitleText + formatText(0, 16, 5);
                    drawFooter(graphics);
                } else if (keyCode == 98) {
                    applyColors(-2);
                    titleText = gameState.formatSlotAt(boards[activeBoard].titleId, 0, activeBoard);
                    subtitleText = formatText(0, 27, 1);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 27, 2);
                    backLabel = formatText(0, 27, 3);
                    drawSelectionBoxSimple(graphics);
                } else if (keyCode == 99) {
                    applyColors(-2);
                    titleText = gameState.nameOf(activeBoard, 0);
                    subtitleText = formatText(0, 11, 0);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    titleText = formatText(0, 11, 0);
                    if (board.modeCode == 66) {
                        subtitleText = buildLabel(0, board.labels[board.labelIndex],
                                board.labelTable[board.labelIndex][board.labelCol], width, false)
                                + formatText(0, 11, 1);
                    } else {
                        subtitleText = formatText(0, 11, 2);
                    }
                    drawFooter(graphics);
                } else if (keyCode == 100) {
                    applyColors(unitIndex);
                    titleText = buildLabel(1, unitIndex, cardIndex, width - width / 8, true);
                    subtitleText = "";
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 2, 0);
                    backLabel = formatText(0, 3, 0);
                    titleText = formatText(0, 25, 1);
                    resultCode = 0;
                    // on the own board, slots 0 and 1 both read text 2 and slots 4 and 5 both read
                    // text 5. Other boards read 1 + cursorSlot from group 26.
                    if (unitIndex == activeBoard) {
                        if (cursorSlot == 0) {
                            resultCode = 1;
                        } else if (cursorSlot == 5) {
                            resultCode = -1;
                        }
                        subtitleText = formatText(0, 25, 1 + cursorSlot + resultCode);
                    } else {
                        subtitleText = formatText(0, 26, 1 + cursorSlot + resultCode);
                    }
                    drawFooter(graphics);
                } else {
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = "";
                }
            } else {
                titleText = midlet.appName;
                if (keyCode == -1) {
                    subtitleText = formatText(0, 1, 0) + " " + midlet.appName;
                    statusText = "";
                    backLabel = formatText(1, 5, 3);
                }
                applyColors(-1);
                // codes 7, 2, -4, -2 and 20 are confirmation screens with the paired left and back
                // labels.
                if (keyCode == 7 || keyCode == 2 || keyCode == -4 || keyCode == -2 || keyCode == 20) {
                    leftLabel = formatText(0, 2, 0);
                    backLabel = formatText(0, 3, 0);
                    if (keyCode == 2) {
                        subtitleText = "";
                        drawMenu(graphics);
                        titleText = formatText(0, 8, 1);
                        subtitleText = formatText(1, 1, 1);
                        drawFooter(graphics);
                    }
                } else if (keyCode != -1 && keyCode < 7) {
                    // on screen 9 the -10 picker gets a different left label and no back label.
                    if (keyCode == -10 && currentScreen == 9) {
                        leftLabel = formatText(0, 12, 2);
                    } else {
                        leftLabel = formatText(0, 4, 0);
                    }
                }
                if (keyCode == 5) {
                    subtitleText = formatText(0, 6, 0);
                } else if (keyCode == 101) {
                    subtitleText = formatText(0, 8, 1);
                } else if (keyCode == 6) {
                    subtitleText = formatText(0, 7, 0);
                    backLabel = formatText(0, 18, 4);
                } else if (keyCode == 7) {
                    subtitleText = formatText(0, 8, 0);
                } else if (keyCode == -10) {
                    if (currentScreen != 9) {
                        backLabel = formatText(0, 9, 0);
                    }
                } else if (keyCode == -4 || keyCode == -5) {
                    titleText = formatText(0, 8, 2);
                    if (keyCode == -4) {
                        subtitleText = formatText(0, 24, 4);
                        drawFooter(graphics);
                        subtitleText = "";
                    }
                } else if (keyCode <= -3) {
                    if (keyCode == -1) {
                        backLabel = "";
                    } else {
                        backLabel = formatText(0, 5, 0);
                    }
                } else if (keyCode == 3) {
                    backLabel = formatText(1, 5, 3);
                }
                if (keyCode == -5) {
                    centerSoftKey = formatText(1, 6, 13);
                    backLabel = formatText(0, 21, 14);
                    drawMenu(graphics);
                    drawTitledList(graphics, formatText(0, 24, 5), focusIndex);
                    gameState.tokenPos = 0;
                    showCursor = false;
                    if (musicOn || currentInputKey == "") {
                        gameState.reload();
                        musicOn = false;
                    }
                    resultCode = 0;
                    // six lines are built from successive tokens, and an empty token shows the
                    // placeholder. If that empty line is the focused one, the cursor is turned on
                    // and the centre and back keys are cleared.
                    while (resultCode < 6) {
                        String line = "-> " + formatText(0, 8, 3) + " <-";
                        String text;
                        if ((text = gameState.nextToken(currentInputKey)) != "") {
                            line = text;
                        } else if (focusIndex == resultCode) {
                            backLabel = "";
                            centerSoftKey = "";
                            showCursor = true;
                        }
                        drawColoredText(graphics, -3, 1, line, -10, rowY + 2);
                        rowY += height / 12;
                        resultCode++;
                    }
                }
                if (keyCode == -6) {
                    titleText = formatText(0, 8, 4);
                    // focusIndex outside 0 to 6 falls back to the first line.
                    if (focusIndex > 6 || focusIndex < 0) {
                        focusIndex = 0;
                    }
                    backLabel = formatText(0, 8, 5);
                    drawMenu(graphics);
                    drawTitledList(graphics, formatText(0, 8, 6), focusIndex);
                    gameState.tokenPos = 0;
                    showCursor = false;
                    if (musicOn) {
                        gameState.reload();
                        musicOn = false;
                    }
                    resultCode = 0;
                    while (resultCode < 6) {
                        String line = "-> " + formatText(0, 8, 3) + " <-";
                        String text;
                        if ((text = gameState.nextToken(currentInputKey)) != "") {
                            line = text;
                        } else if (focusIndex == resultCode) {
                            showCursor = true;
                        }
                        drawColoredText(graphics, highlightColor, 1, line, -10, rowY + 2);
                        rowY += height / 12;
                        resultCode++;
                    }
                }
                if (keyCode == -12) {
                    titleText = "";
                    subtitleText = " ";
                    centerSoftKey = formatText(0, 21, 8);
                    if (statusA > 0) {
                        centerSoftKey = "<-" + centerSoftKey;
                    }
                    if (statusA < 6) {
                        centerSoftKey = centerSoftKey + "->";
                    }
                    leftLabel = formatText(0, 4, 0);
                    backLabel = "";
                    drawMenu(graphics);
                    // tokenPos goes back to 0 so the fixed token offsets below count from the
                    // start of currentInputKey on every paint.
                    gameState.tokenPos = 0;
                    String text = "";
                    String racename = "";
                    String gamename = "";
                    String nameK = "";
                    // tokens are read strictly in order and each nextToken call consumes one, so
                    // unwanted tokens are still read to keep the position right. With focusIndex 2
                    // this keeps tokens 2, 8, 16 and 17 of the first 24. The extra idx++ accounts
                    // for the second token read for the pair.
                    for (int idx = 0; idx < 24; idx++) {
                        if (idx == focusIndex) {
                            nameK = gameState.nextToken(currentInputKey);
                        } else if (idx == focusIndex + 6) {
                            gamename = gameState.nextToken(currentInputKey);
                        } else if (idx == focusIndex * 2 + 12) {
                            racename = gameState.nextToken(currentInputKey);
                            text = gameState.nextToken(currentInputKey);
                            idx++;
                        } else {
                            gameState.nextToken(currentInputKey);
                        }
                    }
                    String modSuffix = "";
                    if (statusA == 0) {
                        // both tokens must be decimal integers or parseInt throws
                        // NumberFormatException. The cast keeps only the low 8 bits, so 200 is
                        // stored as -56.
                        gameState.pairBytes[0][0] = (byte) Integer.parseInt(racename);
                        gameState.pairBytes[0][1] = (byte) Integer.parseInt(text);
                        drawSelectionBox(graphics);
                    } else {
                        // each entry holds six values; only the focused one is kept
                        for (int idx = 0; idx < 6; idx++) {
                            if (idx == focusIndex) {
                                String priority = gameState.nextToken(currentInputKey);
                                if (statusA == 1) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (statusA == 2) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (statusA == 3) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (statusA == 4) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (statusA == 5) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (statusA == 6) {
                                    modSuffix = priority;
                                }
                            } else {
                                gameState.nextToken(currentInputKey);
                                gameState.nextToken(currentInputKey);
                                gameState.nextToken(currentInputKey);
                                gameState.nextToken(currentInputKey);
                                gameState.nextToken(currentInputKey);
                                gameState.nextToken(currentInputKey);
                            }
                        }
                        drawTeamInfo(graphics, modSuffix, statusA);
                    }
                    titleText = nameK + ", " + formatText(1, 14, 8) + " " + gamename;
                    subtitleText = formatText(1, 14, 20) + " " + countAvailable(0) + "/12";
                    drawMenu(graphics);
                }
                if (keyCode == -11) {
                    titleText = formatText(0, 14, 2);
                    if (focusIndex > 6 || focusIndex < 0) {
                        focusIndex = 0;
                    }
                    subtitleText = "";
                    bgColor = 8232959;
                    highlightColor = -1;
                    statusText = "";
                    drawMenu(graphics);
                    backLabel = formatText(0, 3, 0);
                    leftLabel = formatText(0, 2, 0);
                    subtitleText = formatText(0, 8, 7);
                    drawFooter(graphics);
                } else if (keyCode != 2) {
                    drawMenu(graphics);
                }
                if (keyCode == 20) {
                    titleText = formatText(0, 20, 16);
                    subtitleText = formatText(0, 24, 1);
                    drawFooter(graphics);
                } else if (keyCode != 5 && keyCode != 101) {
                    if (keyCode == 6) {
                        resultCode = 0;
                        // texts 0 to 16 are drawn in pairs, label then value, one pair per line.
                        // Text 16 has no partner, so the version is drawn on its line right after
                        // it. margin restarts at width / 30 on each line and moves right by half
                        // of itself plus the label width. With width 240 and a 50 pixel label, the
                        // value starts at 62.
                        while (resultCode < 17) {
                            margin = width / 30;
                            margin += margin / 2 + drawColoredText(graphics, -3, 1, formatText(0, 19, resultCode),
                                    margin, rowY);
                            if (resultCode < 16) {
                                drawColoredText(graphics, -3, 0, formatText(0, 19, resultCode + 1), margin, rowY);
                                rowY += height / 11;
                            }
                            resultCode += 2;
                        }
                        drawColoredText(graphics, -3, 0, "" + midlet.appVersion, margin, rowY);
                    } else if (keyCode == 7) {
                        titleText = formatText(0, 20, 19);
                        subtitleText = formatText(0, 24, 2);
                        drawFooter(graphics);
                    } else if (keyCode == -10) {
                        drawMenu(graphics);
                        centerSoftKey = "<-" + formatText(0, 22, 7) + "->";
                        drawColoredText(graphics, -1, 1, formatText(1, 4, 0) + " " + formatText(0, 24, 0) + ":",
                                margin, rowY);
                        short slot0 = boards[unitIndex].slotAt(aSlot);
                        drawColoredText(graphics, -1, 1, formatText(1, 2, 0), -10, height / 2 - height / 13);
                        String text = buildLabel(1, unitIndex, slot0, width - width / 8, false);
                        drawColoredText(graphics, -1, 0, text, -10, height / 2);
                        short slot1 = boards[unitIndex].slotAt(bSlot);
                        drawColoredText(graphics, -1, 1, formatText(1, 3, 0), -10, height / 2 + height / 8);
                        String text1 = buildLabel(1, unitIndex, slot1, width - width / 8, false);
                        drawColoredText(graphics, -1, 0, text1, -10, height / 2 + height / 5);
                        graphics.setColor(15659509);
                        // the frame goes around whichever of the two labels topSelected marks,
                        // centred on that label's measured width.
                        if (topSelected) {
                            int labelWidth = measureText(1, text);
                            graphics.drawRect(width / 2 - labelWidth / 2 - 1, height / 2 - 1, labelWidth + 1,
                                    height / 13);
                        } else {
                            int labelWidth = measureText(1, text1);
                            graphics.drawRect(width / 2 - labelWidth / 2 - 1, height / 2 + height / 5 - 1,
                                    labelWidth + 1, height / 13);
                        }
                    } else if (keyCode == -9) {
                        drawMenu(graphics);
                        drawColoredText(graphics, -1, 1, formatText(1, 1, 0) + formatText(0, 24, 0) + ":", margin,
                                rowY);
                        // unitIndex wraps: any negative value becomes the last unit and unitCount
                        // becomes 0. unitCount must be above 0, or the remainder throws
                        // ArithmeticException.
                        if (unitIndex < 0) {
                            unitIndex = gameState.unitCount - 1;
                        }
                        unitIndex %= gameState.unitCount;
                        String text = gameState.nameOf(unitIndex, 0);
                        int nameWidth = measureText(1, text);
                        drawSwatch(graphics, unitIndex, width / 2 - nameWidth / 2 - 46, height / 2);
                        drawSwatch(graphics, unitIndex, width / 2 + nameWidth / 2 + 18, height / 2);
                        drawColoredText(graphics, -1, 1, text, -10, height / 2);
                        graphics.setColor(15659509);
                        graphics.drawRect(0, height / 2 - 2, width - 1, height / 15 + 4);
                    } else if (keyCode == -8) {
                        drawMenu(graphics);
                        drawColoredText(graphics, -1, 1, formatText(0, 28, 0) + " " + formatText(0, 24, 0) + ":",
                                margin, rowY);
                        rowY = 0;
                        for (int idx = 0; idx < 3; idx++) {
                            // choiceOrder wraps into 0 to 11, so any negative value becomes 11 and
                            // 12 becomes 0.
                            if (choiceOrder[idx] < 0) {
                                choiceOrder[idx] = 11;
                            }
                            choiceOrder[idx] = choiceOrder[idx] % 12;
                            drawColoredText(graphics, -1, 1, gameState.formatValue(2, 0, choiceOrder[idx]), -10,
                                    height / 2 + rowY);
                            if (focusIndex == idx) {
                                graphics.setColor(15659509);
                                graphics.drawRect(0, height / 2 - 3 + rowY, width - 1, font.lineHeight + 6);
                            }
                            rowY += height / 10;
                        }
                        centerSoftKey = "<-" + formatText(0, 22, 7) + "->";
                    } else if (keyCode == -7) {
                        focusIndex = 0;
                        drawMenu(graphics);
                        drawColoredText(graphics, -1, 1, formatText(0, 27, 0) + formatText(0, 24, 0) + ":", margin,
                                rowY);
                        drawCounter(graphics, width / 2 - width / 8, height / 2);
                    } else if (keyCode == -3) {
                        drawMenu(graphics);
                        drawColoredText(graphics, -1, 1, formatText(0, 26, 0) + ":", margin, rowY);
                        rowY += height / 14;
                        drawColoredText(graphics, -1, 0, formatText(0, 26, 1), margin, rowY);
                        drawLetterPicker(graphics, 0 + width / 20, height / 2, dataBuffer, true);
                        centerSoftKey = "<-" + formatText(0, 25, 0) + "->";
                        drawWrappedText(graphics, -12, formatText(0, 27, 4), width - width / 20 - margin * 4, 8,
                                height - height / 3, height / 18, 0, 0, false, 0, 0);
                        drawSoftKeys(graphics, false);
                    } else if (keyCode == -2) {
                        drawMenu(graphics);
                        titleText = formatText(0, 20, 1);
                        if (gameState.canContinue()) {
                            subtitleText = formatText(0, 24, 3);
                        } else {
                            subtitleText = formatText(0, 7, 1);
                            leftLabel = formatText(0, 4, 0);
                            backLabel = "";
                        }
                        drawFooter(graphics);
                    }
                } else {
                    graphics.setColor(-2889477);
                    rowY += height / 12;
                    // the highlight bar follows focusIndex. 0 and 1 mark the first two rows, and
                    // any other value marks the third.
                    if (focusIndex == 0) {
                        graphics.fillRoundRect(width / 9, rowY + height / 9, width - width / 9 * 2,
                                font.lineHeight + 8, width / 20, width / 20);
                        graphics.setColor(-1154718);
                        graphics.drawRoundRect(width / 9, rowY + height / 9, width - width / 9 * 2,
                                font.lineHeight + 8, width / 20, width / 20);
                    } else if (focusIndex == 1) {
                        graphics.fillRoundRect(width / 9, rowY + height / 9 + height / 8 + font.lineHeight * 2,
                                width - width / 9 * 2, font.lineHeight + 8, width / 20, width / 20);
                        graphics.setColor(-1154718);
                        graphics.drawRoundRect(width / 9, rowY + height / 9 + height / 8 + font.lineHeight * 2,
                                width - width / 9 * 2, font.lineHeight + 8, width / 20, width / 20);
                    } else {
                        graphics.fillRoundRect(width / 9, rowY + height / 9 + height / 4 + font.lineHeight * 4,
                                width - width / 9 * 2, font.lineHeight + 8, width / 20, width / 20);
                        graphics.setColor(-1154718);
                        graphics.drawRoundRect(width / 9, rowY + height / 9 + height / 4 + font.lineHeight * 4,
                                width - width / 9 * 2, font.lineHeight + 8, width / 20, width / 20);
                    }
                    graphics.setColor(8619396);
                    if (keyCode == 5) {
                        drawColoredText(graphics, -1, 1, formatText(0, 12, 0), width / 9, rowY);
                    } else {
                        drawColoredText(graphics, -1, 1, formatText(1, 2, 6), width / 9, rowY);
                    }
                    rowY += height / 8;
                    if (keyCode == 5) {
                        drawColoredText(graphics, -1, 1, formatText(0, 13, 0) + optionValueText(), width / 6, rowY);
                    } else {
                        drawColoredText(graphics, -1, 1, formatText(1, 2, 2), width / 6, rowY);
                    }
                    rowY += height / 8;
                    // keyCode 101 leaves out two row headings but keeps the rows beneath them.
                    if (keyCode != 101) {
                        drawColoredText(graphics, -1, 1, formatText(0, 16, 0), width / 9, rowY);
                    }
                    rowY = rowY + font.lineHeight * 2;
                    if (keyCode == 5) {
                        if (gameState.soundOn) {
                            drawColoredText(graphics, -1, 1, formatText(0, 16, 1), width / 6, rowY);
                        } else {
                            drawColoredText(graphics, -1, 1, formatText(0, 16, 2), width / 6, rowY);
                        }
                    } else {
                        drawColoredText(graphics, -1, 1, formatText(1, 2, 4), width / 6, rowY);
                    }
                    rowY += height / 8;
                    if (keyCode != 101) {
                        drawColoredText(graphics, -1, 1, formatText(0, 12, 3), width / 9, rowY);
                    }
                    rowY = rowY + font.lineHeight * 2;
                    if (keyCode == 5) {
                        if (gameState.vibrateOn) {
                            drawColoredText(graphics, -1, 1, formatText(0, 16, 1), width / 6, rowY);
                        } else {
                            drawColoredText(graphics, -1, 1, formatText(0, 16, 2), width / 6, rowY);
                        }
                    }
                    leftLabel = formatText(0, 4, 0);
                    if (keyCode == 101) {
                        backLabel = formatText(1, 2, 5);
                    } else {
                        backLabel = formatText(0, 8, 1);
                    }
                    if (keyCode == 5) {
                        centerSoftKey = "<-" + formatText(0, 18, 0) + "->";
                    }
                }
                // the S image is loaded on each paint of screen -1. It is centred above the soft
                // key line, which is font.lineHeight + 2 high.
                if (keyCode == -1) {
                    try {
                        bgImage = Image.createImage("/res/S.png");
                    } catch (Exception e) {
                    }
                    graphics.drawImage(bgImage, width / 2 - bgImage.getWidth() / 2,
                            height - (font.lineHeight + 2) - bgImage.getHeight(), 20);
                }
            }
            // every shell screen ends here. Soft keys are drawn from the labels set above, then
            // the per-frame texts, rowY and margin are reset so the next paint starts at the top.
            drawSoftKeys(graphics, false);
            statusText = "";
            rowY = 0;
            margin = 0;
            titleText = "";
            subtitleText = "";
            return;
        }
        // runs only when gameOver is set, which skips every screen branch above. The loop starts
        // and advances at most three turns. It stops early once the active board has a free slot,
        // more input is pending, or the phase leaves 0, so the player is not left on a turn with
        // nothing to place.
        if (gameOver) {
            // advance turns until the active board has something left to play
            do {
                animStep++;
                gameState.startTurn();
                isLastPage = false;
                gameState.advance();
            } while (animStep < 3 && boards[activeBoard].freeCount() < 1 && !gameState.hasMore
                    && gameState.phase == 0);
            // the flags are cleared and screen 0 is chosen before repaint, so the next paint draws
            // the turn screen instead of entering this loop again. animStep doubles as the turn
            // counter and goes back to 0 here.
            gameOver = false;
            keyCode = 0;
            unitIndex = activeBoard;
            currentScreen = 0;
            animStep = 0;
            repaint();
            serviceRepaints();
            return;
        }
    }
}
