import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends FullCanvas {

    boolean isLoaded = false;
    int opponentClub = 0;
    int selectedIndex = -1;
    boolean badgeInfoShown = false;
    Graphics canvasGraphics = null;
    Image backBuffer = null;

    int gridRows = 24;
    int gridColumns = 32;
    /**
     * Sized once from gridRows and gridColumns as they stand at field initialization (24 by 32);
     * later changes to either field do not resize it, and both must stay declared above this line.
     */
    int[][] heatGrid = new int[gridRows][gridColumns];
    int heatMapRound = 0;

    int[] linePlaces = new int[11];
    int[] lineSizes = new int[11];
    int[] heatColumns = new int[11];
    int[] heatWeights = new int[11];
    int heatIndex = 0;
    int[] spotRows = new int[11];
    int[] spotColumns = new int[11];
    int spotCount = 0;
    Image iconImage = null;

    boolean scrollingText = false;
    int resultCode;
    int keyCode = -1;
    int currentLevel = 0;
    int currentScreen = -1;
    int lastAction = -1;
    int mode = -1;
    int focus = -1;
    int returnScreen = -1;
    int cardLimit;
    int defaultTarget;
    int alternateTarget;
    int flashState;
    boolean careerOver;
    Page currentPage = null;
    Page cachedMenu = null;
    boolean menuOpen = false;
    int rowsShown = 0;
    int rowsMatched = 0;
    byte talkTopic = -1;
    byte difficulty = 0;
    byte answerNumber = 1;
    byte pickNextQuestion = 0;
    byte questionSet = -1;
    byte faceIds[] = {-1, -1, -1};
    byte choiceIds[] = {-1, -1, -1};
    byte answered[] = {-1, -1, -1};
    byte activeQuestion = 0;
    byte chosenAnswer = 1;
    byte faceToLoad = 1;
    byte firstStatBefore;
    byte secondStatBefore;
    byte thirdStatBefore;
    byte fourthStatBefore;
    boolean talkStarting = false;
    Image faceImage = null;
    Image icons[] = new Image[3];
    int action = 0;
    int actionSub = 0;
    int teamSide = 0;
    int focusIndex = -1;
    int visibleRows = 0;
    int resultCount = 0;
    int minValue;
    int maxValue;
    int squadSlot = 0;
    short chosenPlayer = 0;
    int effectApplied = 0;
    int highlightedIndex = -1;
    int linkIndex = -1;
    int exitIndex = -1;
    int savedLink = -1;
    int lastCursor = 0;
    int maxCursor = 3;
    int busy = 0;
    int undoBase = 0;
    short[][] swapLog = new short[3][2];
    int itemIndex = 0;
    int ownClub = -1;
    boolean advancingDays;
    boolean quickLinksShown;
    boolean overlayBackdrop = false;
    int highlightRow = 0;
    int daysAdvanced = 0;
    short slotDetails[][] = new short[11][2];
    int bidOffset = 0;
    CMMIDlet midlet;
    int sectionMode;
    byte matchDelay = 3;
    Thread worker;
    int pageNumber = 1;
    boolean matchPaused;
    boolean matchStarted;
    int columnSetting = 3;
    int searchForm[] = new int[15];
    int listTotal = 1;
    boolean editing;
    int cursorSlot = 0;
    int gameOffset = 0;
    int selection[] = new int[5];
    int firstRow = 0;
    int rowLimit = 0;
    boolean atFirstGame;
    boolean atLastGame;
    int modeCode = -1;
    int extraRows = 0;
    int listPage = 0;
    boolean keysBlocked;
    int savedClub = 0;
    int nationIndex = 0;
    boolean loadingCareer;
    boolean exitRequested;
    boolean savingCareer;
    boolean statusBarShown;
    boolean statusFixed;
    boolean startingCareer;
    int percentDone = 0;


    Image bgImage = null;
    Image headerImage = null;
    Image iconImages[] = new Image[8];
    Image ballImage = null;
    Image backImage = null;

    final int width;
    final int height;

    String statusText = "";
    String titleText = "";
    String subtitleText = "";
    int rowColor0 = 0xe1e6ea; // rgb(225,230,234)
    int rowColor1 = 0x446a8b; // rgb(68,106,139)
    int rowColor2 = 0x446a8b;
    int rowColor3 = 0x446a8b;
    int rowColor4 = 0x446a8b;
    int bgColor = 0x0757ac;
    int highlightColor = 0xffffff; // white
    String leftLabel = "";
    String backLabel = "";
    String centerSoftKey = "";
    int extraA = 0;
    int extraB = 0;
    int extraC = 0;
    int margin;
    int rowY = 0;

    /**
     * These fonts are built during field initialization, before the constructor body runs, so they
     * receive a canvas whose width, height and midlet are not yet assigned.
     */
    private BitmapFont plainFont = new BitmapFont(this, "/fontpl.bin");
    private BitmapFont font = new BitmapFont(this, "/font.bin");
    private BitmapFont boldSmallFont = new BitmapFont(this, "/fontplsm.bin");
    private BitmapFont fontSmall = new BitmapFont(this, "/fontsm.bin");

    int letterIndex = 0;
    int nameCells[] = new int[20];
    private GameEngine engine;
    private boolean composing = false;
    private boolean clearPending = true;
    boolean upPressed;
    boolean downPressed;
    int cursorCell = 0;
    int lastDigitKey = -1;
    int letterChoice = -1;
    int ageCounter = 25;
    int shownClub = 0;
    int choiceOrder[] = new int[3];
    int aSlot = 0;
    int bSlot = 1;
    int firstLine = 0;
    boolean lastLineShown = true;
    boolean changeOK;
    int selectedLine = 0;
    int lineCounter = 0;
    boolean isLastPage;
    boolean optionReady = true;
    int fontScale = 1;
    String currentInputKey;
    boolean profilesStale = true;
    boolean showCursor = true;
    int helpPage = 0;
    int lastMovedPlayer = -1;
    
    GameState gameState;
    Club[] boards;
    Board board;

    GameCanvas(CMMIDlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is set first so that width and height are read after the switch; both
        // are final and never re-read.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();

        // The engine is created after width and height are assigned.
        engine = new GameEngine(this);

        // The loop spans all 20 nameCells entries; the i < 11 guard keeps slotDetails, which has
        // 11 rows, in range.
        for (int i = 0; i < 20; i++) {
            // As a signed int this literal is negative.
            nameCells[i] = 0xFFFFFFDF;
            if (i < 11) {
                slotDetails[i][0] = -1;
                slotDetails[i][1] = -1;
            }
        }
        choiceOrder[0] = 0;
        choiceOrder[1] = 1;
        choiceOrder[2] = 2;

        resetSlots();

        // One try covers every load, so the first failing image skips all later loads and leaves
        // those fields null with no report.
        try {
            headerImage = Image.createImage("/res/H.png");
            iconImage = Image.createImage("/res/P.png");
            ballImage = Image.createImage("/res/ball.png");
            backImage = Image.createImage("/res/back.png");
            iconImages[0] = Image.createImage("/res/b1.png");
            iconImages[1] = Image.createImage("/res/b2.png");
            iconImages[2] = Image.createImage("/res/b3.png");
            iconImages[3] = Image.createImage("/res/b4.png");
            iconImages[4] = Image.createImage("/res/b5.png");
            iconImages[5] = Image.createImage("/res/b2N.png");
            iconImages[6] = Image.createImage("/res/b3N.png");
            iconImages[7] = Image.createImage("/res/b4N.png");
        } catch (Exception e) {
        }
    }

    // -1 selects the default palette, -2 the active board's colors
    private void applyColors(int index) {
        if (index == -1) {
            // This differs from bgColor's initial value, so that value holds only until a palette
            // is applied.
            bgColor = 0x7d9fff;
            highlightColor = 0xffffff;
            return;
        }
        if (index == -2) {
            // Valid only once ownClub indexes boards; its initial -1 would throw
            // ArrayIndexOutOfBoundsException.
            bgColor = boards[ownClub].getBackgroundColor(ownClub);
            highlightColor = boards[ownClub].getHighlightColor(ownClub);
            return;
        }

        // Any other index must lie within boards and is passed on to that board's color getters.
        bgColor = boards[index].getBackgroundColor(index);
        highlightColor = boards[index].getHighlightColor(index);
    }

    private String formatText(int first, int second, int third) {
        // gameState must be assigned before this is called.
        return gameState.formatValue(first, second, third);
    }


    /**
     * the soft key labels are cleared first, and each screen sets only the ones it uses. The flags
     * are checked in order: splash, exit text, quick links, the status bar, the
     * keyCode screens, then the day advance.
     */
    public final synchronized void paint(Graphics graphics) {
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
        if (!loadingCareer && !statusBarShown && !savingCareer && !startingCareer && !quickLinksShown) {
            // setColor(int) ignores the high byte, so a negative literal like this still gives a
            // 24-bit RGB colour.
            graphics.setColor(-921103);
            graphics.fillRect(0, 0, width, height / 3);
            // headerImage must be loaded by now because its height is read here.
            graphics.drawImage(backImage, 0, headerImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        }
        // the exit text returns before drawSoftKeys, so no soft key bar shows.
        if (exitRequested) {
            drawWrappedText(graphics, -1, formatText(0, 0, 0), width - width / 6, width / 32, height / 40,
                    font.lineHeight + 6, 0, 1, false, 0, 0);
            return;
        }
        if (quickLinksShown) {
            titleText = formatText(4, 24, 6);
            subtitleText = "";
            applyColors(-1);
            statusText = "";
            drawMenu(graphics);
            // the Tr image is drawn only on the first paint after overlayBackdrop is set, and that paint
            // clears the flag.
            if (overlayBackdrop) {
                try {
                    bgImage = Image.createImage("/res/Tr.png");
                } catch (Exception e) {
                }
                graphics.drawImage(bgImage, 0, headerImage.getHeight(), Graphics.LEFT | Graphics.TOP);
                overlayBackdrop = false;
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
            graphics.drawImage(bgImage, width - width2, headerImage.getHeight() + 2, Graphics.LEFT | Graphics.TOP);
            leftLabel = formatText(0, 4, 0);
            centerSoftKey = formatText(0, 21, 14);
            drawSoftKeys(graphics, false);
            return;
        }
        if (statusBarShown) {
            graphics.setColor(-10720649);
            graphics.fillRect(0, height / 2, width, height / 12);
            graphics.setColor(-2889477);
            // while statusFixed is set, statusText is drawn as it stands. It is cleared right
            // after drawing, so only text set earlier in this paint shows.
            if (!statusFixed) {
                if (savingCareer) {
                    statusText = formatText(0, 23, 6) + " - " + percentDone + "%";
                } else if (loadingCareer) {
                    statusText = formatText(0, 23, 7) + " - " + percentDone + "%";
                } else if (startingCareer) {
                    statusText = formatText(0, 23, 5) + " - " + percentDone + "%";
                } else if (advancingDays) {
                    statusText = formatText(0, 23, 4);
                } else {
                    statusText = formatText(0, 22, 3);
                }
            }
            drawTextAligned(graphics, 1, statusText, -10, height / 2);
            // the bar clears itself after one paint only when no percentage view is active and
            // keysBlocked is off. During a percentage view it stays up.
            if (!startingCareer && !loadingCareer && !savingCareer && !statusFixed && !keysBlocked) {
                statusBarShown = false;
            }
            statusText = "";
            // without advancingDays the bar is all that gets drawn. With it, control skips the screen
            // branches and reaches the day advance at the end.
            if (!advancingDays) {
                return;
            }
        }
        if (!advancingDays) {
            // only keyCode 0, 1, 4 and 8 upward (except 20 and 101) use the game screens below.
            // Negative codes and 2, 3, 5, 6, 7, 20 and 101 go to the shell screens in the else
            // branch, which also holds the setup pickers.
            if (keyCode > -1 && keyCode != 2 && keyCode != 3 && (keyCode < 5 || keyCode >= 8) && keyCode != 20
                    && keyCode != 101) {
                if (keyCode == 0) {
                    // ownClub stays -1 until this screen is first shown, then takes the
                    // current player.
                    if (ownClub == -1) {
                        ownClub = gameState.playerIndex;
                    }
                    titleText = gameState.nameOf(shownClub, 0);
                    applyColors(shownClub);
                    subtitleText = gameState.getPlayerName() + " " + gameState.playerSuffix;
                    drawMenu(graphics);
                    leftLabel = formatText(0, 21, 1);
                    // back label precedence is pending input first, then phase 1, then phase 2,
                    // then the default.
                    if (gameState.eventPending) {
                        backLabel = formatText(0, 5, 1);
                    } else if (gameState.endingType == 1) {
                        backLabel = formatText(0, 28, 3);
                    } else if (gameState.endingType == 2) {
                        backLabel = formatText(0, 18, 6);
                    } else {
                        backLabel = formatText(0, 21, 2);
                    }
                } else if (keyCode == 1) {
                    if (shownClub == ownClub) {
                        titleText = formatText(0, 20, 4);
                    } else {
                        titleText = formatText(0, 20, 9);
                    }
                    subtitleText = "";
                    applyColors(shownClub);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    if (ownClub == shownClub) {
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
                    titleText = gameState.nameOf(shownClub, 0);
                    // outside screen 17 this paint also writes the unit and its use count into
                    // gameState, so both are refreshed every time the screen is drawn. A count of
                    // 2 adds " F".
                    if (currentScreen == 17) {
                        subtitleText = "";
                    } else {
                        resultCode = gameState.countUses(shownClub, true);
                        gameState.selectedUnit = shownClub;
                        gameState.selectedCount = resultCode;
                        subtitleText = formatText(0, 28, 1) + resultCode + "/1";
                        if (resultCode == 2) {
                            subtitleText = subtitleText + " F";
                        }
                    }
                    applyColors(shownClub);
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
                    } else if (shownClub != ownClub) {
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
                    // action 1 with thresholds 5, -1 and 12 the band is 5 to 12 and visibleRows is 7.
                    // When action 0's upper bound is 0, minValue becomes -1 so visibleRows is 1 and one
                    // row still shows.
                    if (action == 0) {
                        minValue = 0;
                        maxValue = boards[shownClub].firstThreshold();
                        if (maxValue == -1) {
                            maxValue = boards[shownClub].secondThreshold();
                        }
                        if (maxValue == -1) {
                            maxValue = boards[shownClub].thirdThreshold();
                        }
                        if (maxValue == 0) {
                            minValue = -1;
                        }
                    } else if (action == 1) {
                        minValue = boards[shownClub].firstThreshold();
                        maxValue = boards[shownClub].secondThreshold();
                        if (maxValue == -1) {
                            maxValue = boards[shownClub].thirdThreshold();
                        }
                    } else if (action == 2) {
                        minValue = boards[shownClub].secondThreshold();
                        maxValue = boards[shownClub].thirdThreshold();
                    } else if (action == 3) {
                        minValue = boards[shownClub].thirdThreshold();
                        maxValue = boards[shownClub].cardTotal;
                    }
                    if (maxValue == -1) {
                        maxValue = boards[shownClub].cardTotal;
                    }
                    visibleRows = maxValue - minValue;
                    if (actionSub == 3) {
                        drawRows(graphics, 10, 7, true);
                    } else {
                        drawRows(graphics, resultCode, 2, true);
                    }
                } else if (keyCode == 9) {
                    shownClub = ownClub;
                    applyColors(shownClub);
                    titleText = formatText(0, 22, 1) + boards[ownClub].freeCount() + formatText(0, 22, 2);
                    subtitleText = gameState.getPlayerName() + " " + gameState.playerSuffix;
                    drawMenu(graphics);
                    int idx = 0;
                    // the slotTable column read follows column 1: 0 reads column 3, 1 reads column
                    // 4, anything else reads column 5.
                    if (boards[ownClub].events[itemIndex][1] == 0) {
                        idx = boards[ownClub].events[itemIndex][3];
                    } else if (boards[ownClub].events[itemIndex][1] == 1) {
                        idx = boards[ownClub].events[itemIndex][4];
                    } else {
                        idx = boards[ownClub].events[itemIndex][5];
                    }
                    if (boards[ownClub].events[itemIndex][0] == 0
                            && (boards[ownClub].events[itemIndex][1] == 13
                                    || boards[ownClub].events[itemIndex][1] == 14)
                            && boards[ownClub].events[itemIndex][2] != 99) {
                        centerSoftKey = formatText(1, 4, 0);
                    } else if (boards[ownClub].events[itemIndex][2] == 99
                            && boards[ownClub].events[itemIndex][0] == 5
                            && boards[ownClub].events[itemIndex][1] == 16
                            || boards[ownClub].events[itemIndex][0] == 11
                                    && (boards[ownClub].events[itemIndex][1] == 0
                                            || boards[ownClub].events[itemIndex][1] == 28)) {
                        centerSoftKey = formatText(0, 8, 0);
                    } else if (boards[ownClub].events[itemIndex][0] == 7
                            && (boards[ownClub].events[itemIndex][1] == 8
                                    || boards[ownClub].events[itemIndex][1] == 0
                                    || boards[ownClub].events[itemIndex][1] == 1)
                            && boards[ownClub].events[itemIndex][7] != 99) {
                        if (boards[ownClub].events[itemIndex][1] != 0) {
                            leftLabel = formatText(0, 21, 19);
                        }
                        if (focusIndex != -1) {
                            // idx2 bounds bidOffset and is values[0] / 10000, so 52000 gives
                            // 5. When column 1 is 0, the fixed 5100 is used instead.
                            int idx2 = boards[shownClub].values[0] / 10000;
                            if (boards[ownClub].events[itemIndex][1] == 0) {
                                idx2 = 5100;
                                leftLabel = formatText(0, 21, 14);
                            } else {
                                backLabel = formatText(0, 12, 1);
                            }
                            if (boards[ownClub].events[itemIndex][1] != 0 || focusIndex == 2) {
                                centerSoftKey = formatText(0, 18, 0);
                                // the left arrow shows while idx + slotShift is above 0. The right
                                // arrow shows while idx + slotShift is 0 or less, or until
                                // slotShift reaches idx2 - idx. With idx 3 and idx2 5 both arrows
                                // show until slotShift is 2, then only the left one.
                                if (idx + bidOffset > 0) {
                                    centerSoftKey = "<-" + centerSoftKey;
                                }
                                if (idx + bidOffset <= 0) {
                                    centerSoftKey = centerSoftKey + "->";
                                } else if (bidOffset != idx2 - idx) {
                                    centerSoftKey = centerSoftKey + "->";
                                }
                            }
                        }
                    } else {
                        if (boards[ownClub].freeCount() >= 1 && (boards[ownClub].events[itemIndex][0] != 7
                                || boards[ownClub].events[itemIndex][1] != 0)) {
                            if (boards[ownClub].events[itemIndex][1] == 9
                                    && boards[ownClub].events[itemIndex][0] == 5) {
                                centerSoftKey = formatText(0, 21, 17);
                            }
                            if (gameState.canSwap(ownClub, itemIndex)
                                    && boards[ownClub].messageCount() - boards[ownClub].freeCount() <= itemIndex + 1) {
                                backLabel = formatText(0, 21, 20);
                            } else {
                                backLabel = formatText(0, 5, 0);
                            }
                        } else {
                            if (boards[ownClub].messageCount() > itemIndex + 1 || !isLastPage) {
                                if (gameState.canSwap(ownClub, itemIndex)
                                        && boards[ownClub].messageCount() - boards[ownClub].freeCount() <= itemIndex + 1) {
                                    leftLabel = formatText(0, 21, 20);
                                } else if (boards[ownClub].events[itemIndex][0] == 7
                                        && boards[ownClub].events[itemIndex][1] == 0) {
                                    if (focusIndex != -1) {
                                        leftLabel = formatText(0, 21, 14);
                                    }
                                    if (boards[ownClub].events[itemIndex][0] == 7
                                            && boards[ownClub].events[itemIndex][1] == 0
                                            && boards[ownClub].events[itemIndex][7] == 99) {
                                        if (boards[ownClub].freeCount() < 1) {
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
                            if (boards[ownClub].events[itemIndex][1] == 9
                                    && boards[ownClub].events[itemIndex][0] == 5) {
                                centerSoftKey = formatText(0, 21, 17);
                            }
                        }
                        // on the last page, an item at or past the end of slotCount offers only a
                        // way back, and only if it is not item 0.
                        if (boards[ownClub].messageCount() <= itemIndex + 1 && isLastPage) {
                            if (itemIndex > 0) {
                                centerSoftKey = "<-" + formatText(0, 17, 0);
                            }
                        } else if ((!gameState.canSwap(ownClub, itemIndex) || boards[ownClub].messageCount() <= 1
                                || boards[ownClub].messageCount() - boards[ownClub].freeCount() > itemIndex + 1)
                                && boards[ownClub].messageCount() > 1
                                && boards[ownClub].messageCount() - boards[ownClub].freeCount() != 1) {
                            if (boards[ownClub].events[itemIndex][1] == 9
                                    && boards[ownClub].events[itemIndex][0] == 5) {
                                // counting used slots as slotCount - freeCount, the last used item
                                // gets only a left arrow and item 0 only a right one. Items in
                                // between get both.
                                if (boards[ownClub].messageCount() - 1 - boards[ownClub].freeCount() == itemIndex) {
                                    centerSoftKey = "<-" + centerSoftKey;
                                } else if (itemIndex == 0) {
                                    centerSoftKey = centerSoftKey + "->";
                                } else {
                                    centerSoftKey = "<-" + centerSoftKey + "->";
                                }
                            } else if (boards[ownClub].messageCount() - 1 - boards[ownClub].freeCount() == itemIndex) {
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
                            && GameState.targetIndex(boards[ownClub].events[itemIndex][0],
                                    boards[ownClub].events[itemIndex][1]) != -1) {
                        if (backLabel.compareTo("") == 0) {
                            backLabel = statusText;
                        } else if (leftLabel.compareTo("") == 0) {
                            leftLabel = statusText;
                        } else if (centerSoftKey.compareTo("") == 0) {
                            centerSoftKey = statusText;
                        }
                    }
                    drawPanel(graphics);
                } else if (keyCode == 10) {
                    applyColors(shownClub);
                    titleText = gameState.nameOf(shownClub, 0);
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
                    visibleRows = 6;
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
                    if (shownClub == ownClub) {
                        backLabel = formatText(1, 11, 5);
                    } else {
                        backLabel = "";
                    }
                    centerSoftKey = "<-" + formatText(0, 21, 8) + "->";
                    titleText = gameState.nameOf(shownClub, 0) + " " + formatText(0, 20, 8);
                    subtitleText = formatText(0, 22, 8) + gameState.getRoleName(gameState.selectedPlayer) + " "
                            + gameState.playerSuffix;
                    applyColors(shownClub);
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
                    applyColors(shownClub);
                    titleText = gameState.nameOf(shownClub, 0);
                    subtitleText = formatText(0, 20, 9);
                    drawMenu(graphics);
                    drawDetails(graphics);
                    leftLabel = formatText(0, 4, 0);
                    if (shownClub == ownClub) {
                        backLabel = formatText(0, 4, 7);
                    }
                } else if (keyCode == 13) {
                    applyColors(shownClub);
                    titleText = gameState.nameOf(shownClub, 0);
                    subtitleText = formatText(1, 12, 4);
                    drawMenu(graphics);
                    drawSelectionBox(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(0, 4, 6);
                } else if (keyCode == 14) {
                    applyColors(shownClub);
                    titleText = gameState.nameOf(shownClub, 0);
                    subtitleText = formatText(0, 20, 11);
                    drawMenu(graphics);
                    drawTeamSelection(graphics);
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
                    visibleRows = 4;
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
                    if (listPage == 0) {
                        backLabel = formatText(4, 23, 1);
                    } else {
                        backLabel = formatText(4, 23, 0);
                    }
                    // unit lists longer than 10 are shown in halves, so 16 units give 8 rows.
                    if (gameState.unitCount > 10) {
                        visibleRows = gameState.unitCount / 2;
                    } else {
                        visibleRows = gameState.unitCount;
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
                        // paint can run many times per screen, so effectApplied lets
                        // applyEffect run once until it is set back to 0. keyCode 16 also needs
                        // engine.queued above 0, and action 4 passes 1 as the fifth argument. The
                        // four numbers come from text group 6 and must parse as decimal integers.
                        if (effectApplied == 0 && gameState.basePage.leg > 0) {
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
                            effectApplied = 1;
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
                        if (effectApplied == 0) {
                            int idx = 0;
                            if (action < 7) {
                                idx = 1;
                            }
                            gameState.applyEffect(Integer.parseInt(formatText(6, 13 + action, 0)),
                                    Integer.parseInt(formatText(6, 13 + action, 1)),
                                    Integer.parseInt(formatText(6, 13 + action, 2)),
                                    Integer.parseInt(formatText(6, 13 + action, 3)), 0, idx, 0, 2, -1, -1, -1);
                            effectApplied = 1;
                        }
                        drawRows(graphics, resultCode, 3, true);
                    } else if (keyCode == 18) {
                        titleText = formatText(0, 20, 15) + " - " + formatText(1, 10, action);
                        drawMenu(graphics);
                        resultCode = 0 + action * 2;
                        if (focusIndex != -1) {
                            centerSoftKey = formatText(1, 6, 13);
                        }
                        if (effectApplied == 0) {
                            gameState.applyEffect(Integer.parseInt(formatText(6, 21 + action, 0)),
                                    Integer.parseInt(formatText(6, 21 + action, 1)),
                                    Integer.parseInt(formatText(6, 21 + action, 2)),
                                    Integer.parseInt(formatText(6, 21 + action, 3)), 0, 0, 0, 1, -1, -1, -1);
                            effectApplied = 1;
                        }
                        drawRows(graphics, resultCode, 4, true);
                    }
                } else if (keyCode == 19) {
                    if (mode == 50 && undoBase < gameState.board.substitutionCount(board.currentSide)) {
                        leftLabel = formatText(0, 18, 2);
                    } else {
                        leftLabel = formatText(0, 4, 0);
                    }
                    // && binds tighter than ||, so this reads as (screen is neither 9 nor 61) or
                    // mode is 50. The same test recurs three times below and all copies have to
                    // change together.
                    if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
                        applyColors(shownClub);
                        titleText = gameState.nameOf(shownClub, 0);
                        statusText = "";
                        if (action != 0 && action != 4) {
                            if (action == 1) {
                                if (mode == 50) {
                                    resultCode = board.kits[board.currentSide];
                                } else {
                                    resultCode = boards[shownClub].kit;
                                }
                                subtitleText = gameState.formatValue(2, 7, resultCode);
                            }
                        } else {
                            if (mode == 50 && action == 4) {
                                // in mode 50, action 4 shows the other of the first two entries:
                                // current 0 shows entry 1, anything else shows entry 0.
                                if (board.currentSide == 0) {
                                    resultCode = 1;
                                } else {
                                    resultCode = 0;
                                }
                                resultCode = board.kinds[resultCode];
                            } else if (mode == 50) {
                                resultCode = board.kinds[board.currentSide];
                            } else {
                                resultCode = boards[shownClub].formation;
                            }
                            // resultCode packs two values. Divided by 3 it picks the text, and the
                            // remainder adds a suffix: 1 gives "D", 2 gives "A", 0 adds nothing.
                            // So 7 shows text 2 with "D".
                            subtitleText = gameState.formatValue(2, 2, resultCode / 3) + " ";
                            if (resultCode % 3 == 1) {
                                subtitleText = subtitleText + "D";
                            } else if (resultCode % 3 == 2) {
                                subtitleText = subtitleText + "A";
                            }
                            if (action == 0 && shownClub == ownClub) {
                                subtitleText = subtitleText + " - " + formatText(0, 24, 0);
                            }
                        }
                        subtitleText = formatText(1, 11, action + 1) + ": " + subtitleText;
                        if ((action == 2 || action == 3) && shownClub == ownClub) {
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
                            resultCode = board.styles[board.currentSide];
                        } else {
                            resultCode = boards[shownClub].style;
                        }
                        subtitleText = formatText(1, 11, action + 1) + ": " + gameState.formatValue(2, 8, resultCode);
                    } else if (action == 3) {
                        if (mode == 50) {
                            resultCode = board.tactics[board.currentSide];
                        } else {
                            resultCode = boards[shownClub].tactic;
                        }
                        subtitleText = formatText(1, 11, action + 1) + ": " + gameState.formatValue(2, 9, resultCode);
                    }
                    if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
                        // && binds tighter than ||. The labels below apply to action 0 on the
                        // active board, or to action -1 once something is focused.
                        if (ownClub == shownClub && action == 0 || action == -1 && focusIndex != -1) {
                            if (focusIndex == -1 && mode == 50 && action == 0 || careerOver && mode != 50) {
                                centerSoftKey = formatText(0, 17, 0);
                            } else if (focusIndex == -1) {
                                boolean hasItems = false;
                                // setting idx2 to 100 ends the loop on the first match, as long as
                                // board.count is at most 101.
                                for (int idx2 = 0; idx2 < board.slotCount; idx2++) {
                                    if (boards[shownClub].lineup[idx2] != -1) {
                                        hasItems = true;
                                        idx2 = 100;
                                    }
                                }
                                if (hasItems) {
                                    centerSoftKey = formatText(0, 17, 2);
                                } else {
                                    centerSoftKey = formatText(0, 17, 1);
                                }
                            } else if (squadSlot == focusIndex) {
                                centerSoftKey = formatText(0, 17, 4);
                            } else if (squadSlot == -1) {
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
                        if ((action != 0 || ownClub != shownClub || focusIndex == -1)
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
                        if (shownClub == ownClub && action > 0 && action < 4 && mode != 50 && !careerOver) {
                            backLabel = formatText(0, 21, 15);
                        } else if (ownClub == shownClub && !careerOver) {
                            if (action == 0) {
                                if (focusIndex != -1) {
                                    backLabel = formatText(0, 17, 6);
                                } else {
                                    backLabel = formatText(1, 7, 1);
                                }
                            } else if (action == -1 && gameState.board.substitutionCount(board.currentSide) < 3) {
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
                    paintMenu(graphics);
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
                    shownClub = ownClub;
                    applyColors(shownClub);
                    titleText = gameState.nameOf(shownClub, 0);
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
                        visibleRows = 10;
                        drawRows(graphics, 19, 4, true);
                    } else {
                        visibleRows = 3;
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
                    // these screens show the highlighted unit, so shownClub is replaced before
                    // anything is read from it.
                    if (currentScreen == 45 || currentScreen == 46 || currentScreen == 41 || currentScreen == 91) {
                        shownClub = highlightedIndex;
                    }
                    applyColors(shownClub);
                    titleText = buildLabel(1, shownClub, squadSlot, width - width / 8, true);
                    // indexOfValue gives a 0-based position or -1. A found position is shown
                    // 1-based, so 0 becomes "1. ".
                    resultCode = indexOfValue(shownClub, boards[shownClub].slotAt(squadSlot));
                    if (resultCode != -1) {
                        titleText = "" + (resultCode + 1) + ". " + titleText;
                    }
                    if (gameState.bestSlot == boards[gameState.playerIndex].slotAt(squadSlot)) {
                        titleText = titleText + formatText(1, 19, 2);
                    } else if (gameState.secondSlot == boards[gameState.playerIndex].slotAt(squadSlot)) {
                        titleText = titleText + formatText(1, 19, 6);
                    }
                    subtitleText = "( " + formatText(1, 14, 8) + " "
                            + gameState.getField(boards[shownClub].slotAt(squadSlot), 2) + "," + formatText(1, 19, 1);
                    // units below 20 show a slot value, and units from 20 up show a cost label.
                    // This is the same split at 20 used by the highlightedIndex tests.
                    if (shownClub < 20) {
                        subtitleText = subtitleText + gameState.getField(boards[shownClub].slotAt(squadSlot), 30) + " )";
                    } else {
                        subtitleText = subtitleText + gameState.positionText(boards[shownClub].slotAt(squadSlot)) + " )";
                    }
                    leftLabel = formatText(0, 4, 0);
                    if (keyCode == 25 || keyCode == 26 || keyCode == 28) {
                        centerSoftKey = "<-" + formatText(0, 21, 8) + "->";
                    }
                    if (!careerOver && mode != 50) {
                        if (keyCode == 27) {
                            if (shownClub == ownClub) {
                                if (gameState.statValue(boards[shownClub].slotAt(squadSlot), 35, shownClub, 6) == 1) {
                                    backLabel = formatText(6, 1, 4);
                                } else {
                                    backLabel = formatText(6, 0, 4);
                                }
                            } else if (gameState.findInTeam(boards[shownClub].slotAt(squadSlot), ownClub) != -1) {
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
                    drawDetailPanel(graphics);
                } else if (keyCode == 40) {
                    titleText = formatText(0, 20, 5);
                    statusText = "";
                    applyColors(shownClub);
                    subtitleText = formatText(1, 21, 12) + " " + currencySymbol() + ""
                            + gameState.formatNumber(boards[ownClub].values[0], 1);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(0, 4, 2);
                } else if (keyCode == 42) {
                    titleText = formatText(0, 20, 25);
                    subtitleText = formatText(1, 21, 12) + " " + currencySymbol() + ""
                            + gameState.formatNumber(boards[ownClub].values[0], 1);
                    applyColors(shownClub);
                    statusText = "";
                    drawMenu(graphics);
                    visibleRows = 1;
                    // idx steps by 2 over 0 to 12 but jumps ahead depending on searchForm[0]. With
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
                        if (idx == 6 && searchForm[0] == 0) {
                            idx = 10;
                        } else if (idx == 2 && searchForm[0] != 0) {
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
                        if (gameState.getInputName() != null) {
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
                            + gameState.formatNumber(boards[ownClub].values[0], 1);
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
                        applyColors(shownClub);
                    }
                    statusText = "";
                    drawMenu(graphics);
                    if (keyCode == 46) {
                        // keyCode 46 pages 11 rows at a time, and resultCount / 11 is the last page.
                        // With resultCount 25, pages 0 and 1 show 11 rows and page 2 shows 25 % 11 = 3.
                        if (action == resultCount / 11) {
                            visibleRows = resultCount % 11;
                        } else {
                            visibleRows = 11;
                        }
                    } else {
                        visibleRows = 10;
                    }
                    if (actionSub == 0) {
                        drawRows(graphics, 16, 3, true);
                    } else if (actionSub == 1) {
                        drawRows(graphics, 18, 3, true);
                    } else if (actionSub == 2
                            && (keyCode == 46 && searchForm[0] == 0 || keyCode != 46 && maxValue == 0)) {
                        drawRows(graphics, 26, 2, true);
                    } else {
                        drawRows(graphics, 28, 2, true);
                    }
                    if (keyCode == 46 || keyCode == 45) {
                        // 45 and 46 set the shown unit back to the active board only after their
                        // rows are drawn.
                        shownClub = ownClub;
                    }
                    leftLabel = formatText(0, 4, 0);
                    // when focused on a unit of 20 or above, the back key offers one of two
                    // actions depending on findBack. With nothing focused, or a unit below 20, it
                    // shows the page with actionSub + 1 out of three. Focus with no highlighted
                    // unit leaves it empty.
                    if (focusIndex != -1 && (highlightedIndex >= 20 || highlightedIndex < 0)) {
                        if (focusIndex != -1 && highlightedIndex > 19 && gameState
                                .checkTransfer(boards[highlightedIndex].slotAt(squadSlot), ownClub) == -1) {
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
                                listTotal = resultCount;
                            } else if (keyCode == 41) {
                                listTotal = gameState.shortlistCount;
                            } else {
                                listTotal = 0;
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
                                    listTotal = listTotal + boards[idx].countOf(minValue);
                                }
                            }
                            if (keyCode == 46) {
                                // the page label is 1-based. With 23 entries at 11 per page it
                                // reads "P 1/3" on the first page.
                                centerSoftKey = "P " + (action + 1) + "/" + (listTotal / 11 + 1);
                            } else {
                                centerSoftKey = "P " + (action + 1) + "/" + (listTotal / 10 + 1);
                            }
                            if (action == 0) {
                                centerSoftKey = centerSoftKey + "->";
                            } else if (action == listTotal / (keyCode == 46 ? 11 : 10)) {
                                centerSoftKey = "<-" + centerSoftKey;
                            } else {
                                centerSoftKey = "<-" + centerSoftKey + "->";
                            }
                        }
                    } else if (highlightedIndex > -1) {
                        if (highlightedIndex < 20) {
                            centerSoftKey = formatText(1, 6, 13);
                        } else if (gameState.findInTeam(boards[highlightedIndex].slotAt(squadSlot), ownClub) != -1) {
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
                            + gameState.formatNumber(boards[ownClub].values[0], 1);
                    applyColors(-1);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                } else if (keyCode == 48) {
                    if (currentScreen == 40) {
                        applyColors(-1);
                        titleText = formatText(0, 20, 5);
                    } else {
                        applyColors(shownClub);
                        titleText = gameState.nameOf(shownClub, 0);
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
                    // firstLine above 0 means rows were passed over, so an up chevron marks
                    // hidden rows above.
                    if (firstLine > 0) {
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
                    // rows are scanned from 0. The first firstLine matching rows are passed over
                    // to scroll, up to ten are drawn, and resultCode set to 9999999 ends the scan.
                    // rowsShown and rowsMatched count the rows of this paint.
                    rowsShown = 0;
                    rowsMatched = 0;
                    while (resultCode < rowTotal) {
                        int found;
                        // actions 0 and 1 look up entries and action 2 looks up pairs. A row whose
                        // lookup returns below 0 is skipped and does not count toward the page.
                        if (action < 2) {
                            found = gameState.squadIndex(gameState.entries[resultCode][1],
                                    gameState.entries[resultCode][0]);
                        } else {
                            found = gameState.squadIndex(gameState.pairs[resultCode][2], gameState.pairs[resultCode][1]);
                        }
                        if (found >= 0) {
                            if (action == 0) {
                                text = buildLabel(0, gameState.entries[resultCode][1], found,
                                        width / 2 - width / 35 - width / 11, true);
                                text1 = clipText(gameState.entries[resultCode][2], width / 2 - width / 5);
                                gold = "" + currencySymbol() + gameState.formatNumber(gameState.entries[resultCode][3], 0);
                            } else if (action == 1) {
                                text = buildLabel(0, gameState.entries[resultCode][1], found,
                                        width / 2 - width / 35 - width / 11, true);
                                text1 = clipText(gameState.entries[resultCode][1], width / 2 - width / 5);
                                gold = "" + currencySymbol() + gameState.formatNumber(gameState.entries[resultCode][3], 0);
                            } else if (action == 2) {
                                text = buildLabel(0, gameState.pairs[resultCode][2], gameState.pairs[resultCode][1],
                                        width / 2 - width / 35 - width / 11, false);
                                if (gameState.pairs[resultCode][0] == shownClub) {
                                    text1 = clipText(gameState.pairs[resultCode][2], width / 2 - width / 5);
                                } else {
                                    text1 = clipText(gameState.pairs[resultCode][0], width / 2 - width / 5);
                                }
                                gold = "" + currencySymbol() + gameState.formatNumber(gameState.pairs[resultCode][3], 1);
                            }
                            // screen 40 lists every row. Otherwise a row is listed only when the
                            // shown unit matches a column picked by the action: entries column 1
                            // for action 0, entries column 2 for action 1, pairs column 0 or 2 for
                            // action 2.
                            if (currentScreen == 40 || action == 0 && gameState.entries[resultCode][1] == shownClub
                                    || action == 1 && gameState.entries[resultCode][2] == shownClub
                                    || action == 2 && gameState.pairs[resultCode][0] == shownClub
                                    || action == 2 && gameState.pairs[resultCode][2] == shownClub) {
                                rowsMatched++;
                                if (rowsMatched > firstLine) {
                                    drawColoredText(graphics, -3, 0, text, margin, rowY);
                                    drawColoredText(graphics, -3, 0, text1, width / 2 - width / 11, rowY);
                                    drawColoredText(graphics, -3, 0, gold, width - width / 11 * 3, rowY);
                                    rowsShown++;
                                    rowY += height / 16;
                                }
                            }
                            // at most ten rows fit on one page
                            if (rowsShown >= 10) {
                                resultCode = 9999999;
                                lastLineShown = false;
                            } else {
                                lastLineShown = true;
                            }
                        }
                        resultCode++;
                    }
                    // the totals line shows only outside screen 40, and only for actions 0 and 1.
                    if (currentScreen != 40) {
                        if (action == 0) {
                            drawColoredText(graphics, -3, 1, formatText(1, 21, 9), -11, rowY);
                            statusText = "" + currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getStat(5), 1);
                            drawColoredText(graphics, -7, 0, statusText, -12, rowY);
                        } else if (action == 1) {
                            drawColoredText(graphics, -3, 1, formatText(1, 21, 4), -11, rowY);
                            statusText = "" + currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getStat(2), 1);
                            drawColoredText(graphics, -8, 0, statusText, -12, rowY);
                        }
                    }
                    graphics.setColor(-1154718);
                    // a down chevron shows only when the scan stopped at ten rows with more left.
                    if (!lastLineShown && rowsShown != 0) {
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
                    // listPage counts from 0 and is shown out of two.
                    backLabel = formatText(0, 21, 9) + " " + (listPage + 1) + "/2";
                    centerSoftKey = formatText(1, 6, 12);
                    visibleRows = 10;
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
                    if (currentPage.hasFlag(action, 2)) {
                        if (currentPage.cells[action][0][2] == -1) {
                            subtitleText = formatText(0, 13, 1);
                        } else if (currentPage.cells[action][1][2] == -1) {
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
                    if (!board.ended && !matchPaused) {
                        if (matchStarted && board.phase == 0 && !board.locked) {
                            leftLabel = formatText(0, 21, 6);
                        }
                        if (!matchStarted) {
                            backLabel = formatText(0, 9, 0);
                        } else if (board.phase == 1 && action == 3) {
                            backLabel = formatText(0, 18, 6);
                        } else if (board.phase == 1 && action != 3) {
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
                    if (board.confirmShown) {
                        // the skip's box: UP and DOWN step the choice, the right soft key closes it
                        graphics.setColor(0xEEF1F5);
                        graphics.fillRect(width / 8, height / 3, width * 3 / 4, height / 5);
                        drawColoredText(graphics, -3, 1, formatText(0, 14, 0) + "?", -10, height / 3 + height / 40);
                        drawColoredText(graphics, -3, focusIndex == 0 ? 1 : 0, formatText(0, 2, 0), -13, height / 3 + height / 9);
                        drawColoredText(graphics, -3, focusIndex == 0 ? 0 : 1, formatText(0, 3, 0), -12, height / 3 + height / 9);
                    }
                } else if (keyCode == 70) {
                    if (ownClub == shownClub) {
                        titleText = "" + gameState.titleCode;
                    } else {
                        titleText = gameState.teamInfo(boards[shownClub].teamId, 0, shownClub);
                    }
                    subtitleText = formatText(1, 14, 20) + " " + fixtureByTeam(boards[shownClub].teamId) + "/12";
                    applyColors(shownClub);
                    statusText = "";
                    leftLabel = formatText(0, 4, 0);
                    if (ownClub == shownClub) {
                        backLabel = formatText(0, 5, 5);
                    }
                    drawMenu(graphics);
                    drawSelectionGrid(graphics);
                    // the nav button and help text show only on the own board while badgeInfoShown is set.
                    if (badgeInfoShown && ownClub == shownClub) {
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
                                width / 10 - width / 50, height / 2 - height / 4, height / 14, 0, 0, true, firstLine, 6);
                    }
                } else if (keyCode == 71 || keyCode == 49) {
                    if (keyCode == 49) {
                        titleText = gameState.nameOf(shownClub, 0);
                        subtitleText = formatText(0, 4, 7);
                    } else {
                        titleText = buildLabel(1, shownClub, squadSlot, width - width / 8, true);
                        subtitleText = "";
                    }
                    applyColors(shownClub);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    backLabel = formatText(0, 21, 14);
                    if (keyCode == 71) {
                        drawTitledBox(graphics, formatText(6, 4, 0), cursorSlot);
                    } else {
                        drawTitledBox(graphics, formatText(6, 4, 1), cursorSlot);
                    }
                    // idx picks the text group: 0 for the current player's unit, 2 for any other.
                    // On one row it is raised to 1 or 3 and lowered again after drawing, so only
                    // that row uses the alternate wording.
                    int idx = 0;
                    if (gameState.playerIndex != shownClub) {
                        idx = 2;
                    }
                    resultCode = 0;
                    while (resultCode < 6) {
                        if (keyCode == 71) {
                            if (idx == 2) {
                                if (gameState.checkTransfer(boards[shownClub].slotAt(squadSlot), ownClub) != -1
                                        && resultCode == 2
                                        || gameState.findInTeam(boards[shownClub].slotAt(squadSlot), ownClub) != -1
                                                && resultCode == 0) {
                                    idx = 3;
                                }
                            } else if (idx == 0) {
                                if (gameState.statValue(boards[shownClub].slotAt(squadSlot), 35, shownClub, 6) == 1
                                        && resultCode == 4) {
                                    idx = 1;
                                }
                                if (gameState.isSelected(boards[shownClub].slotAt(squadSlot)) && resultCode == 1) {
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
                    visibleRows = 8;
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
                    visibleRows = 10;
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
                    titleText = buildLabel(1, highlightedIndex, squadSlot, width, true);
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
                    visibleRows = 12;
                    drawRows(graphics, 21, 4, true);
                } else if (keyCode == 91) {
                    titleText = gameState.formatValue(2, 10, nationIndex);
                    subtitleText = "";
                    // both colours are stored as hexadecimal text in two adjacent entries, at
                    // nationIndex * 2 and nationIndex * 2 + 1. parseInt with radix 16 throws if
                    // either one is not hex.
                    bgColor = Integer.parseInt(gameState.formatValue(2, 12, nationIndex * 2), 16);
                    highlightColor = Integer.parseInt(gameState.formatValue(2, 12, nationIndex * 2 + 1), 16);
                    leftLabel = formatText(0, 4, 0);
                    drawMenu(graphics);
                    // more than 12 rows are split over two pages. Page 0 shows 12 and page 1 the
                    // rest, so 17 gives 12 and 5. Other actions keep the full count.
                    visibleRows = gameState.countNationPlayers(nationIndex);
                    if (visibleRows > 12 && action == 1) {
                        visibleRows -= 12;
                    } else if (visibleRows > 12 && action == 0) {
                        visibleRows = 12;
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
                        } else if (gameState.findInTeam(boards[highlightedIndex].slotAt(squadSlot), ownClub) != -1) {
                            centerSoftKey = formatText(0, 4, 3);
                        } else {
                            centerSoftKey = formatText(0, 4, 2);
                        }
                    }
                    if (focusIndex != -1 && (highlightedIndex >= 20 || highlightedIndex < 0)) {
                        if (focusIndex != -1 && highlightedIndex > 19 && gameState
                                .checkTransfer(boards[highlightedIndex].slotAt(squadSlot), ownClub) == -1) {
                            backLabel = formatText(0, 21, 18);
                        } else if (focusIndex != -1 && highlightedIndex > 19) {
                            backLabel = formatText(0, 21, 19);
                        }
                    } else {
                        backLabel = formatText(0, 21, 17);
                        backLabel = backLabel + "(" + (actionSub + 1) + "/2)";
                    }
                } else if (keyCode == 92) {
                    extraRows = 0;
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
                    // getLimit plus leg counts from 1, hence the -1 to get an array index.
                    int row = currentPage.getLimit(currentPage.stage) + currentPage.leg - 1;
                    if (currentPage.cells[row][0][2] == -1) {
                        titleText = titleText + " " + formatText(0, 20, 8);
                        if (gameState.endingType == 2) {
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
                    // rowLimit keeps the full row count while visibleRows is what gets drawn. Up to
                    // 10 rows show in full; 11 or more are cut to 9.
                    visibleRows = currentPage.cells[row].length;
                    rowLimit = visibleRows;
                    if (visibleRows > 10) {
                        visibleRows = 9;
                    }
                    drawRows(graphics, Math.abs(gameState.lengthOf(gameState.selectedPlayer)), row, true);
                } else if (keyCode == 94) {
                    titleText = gameState.nameOf(shownClub, 0);
                    subtitleText = "";
                    applyColors(-2);
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 2, 0);
                    backLabel = formatText(0, 3, 0);
                    titleText = formatText(1, 24, 0);
                    // the count shown is the current board's pool count minus the undoBase
                    // already used.
                    subtitleText = "" + (gameState.board.substitutionCount(board.currentSide) - undoBase) + formatText(1, 24, 1);
                    drawFooter(graphics);
                } else if (keyCode == 95) {
                    titleText = gameState.nameOf(shownClub, 0);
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
                        if (gameState.checkEnding(ownClub, false) == 0) {
                            backLabel = formatText(0, 28, 3);
                        } else {
                            backLabel = formatText(0, 5, 0);
                        }
                    }
                    rowY = drawFooter(graphics);
                    if (modeCode == -3) {
                        rowY = rowY + 4;
                        optionReady = true;
                        resultCode = boards[ownClub].lineup[aSlot];
                        backLabel = formatText(0, 21, 14);
                        currentLevel = resultCode;
                        statusText = gameState.getField(resultCode, 0) + " " + gameState.getField(resultCode, 1);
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
                    titleText = gameState.nameOf(shownClub, 0);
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
                    titleText = gameState.teamInfo(boards[ownClub].teamId, 0, ownClub);
                    subtitleText = formatText(0, 27, 1);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 27, 2);
                    backLabel = formatText(0, 27, 3);
                    drawTeamOverview(graphics);
                } else if (keyCode == 99) {
                    applyColors(-2);
                    titleText = gameState.nameOf(ownClub, 0);
                    subtitleText = formatText(0, 11, 0);
                    drawMenu(graphics);
                    leftLabel = formatText(0, 4, 0);
                    titleText = formatText(0, 11, 0);
                    if (board.state == 66) {
                        subtitleText = buildLabel(0, board.teams[board.labelIndex],
                                board.lineups[board.labelIndex][board.labelCol], width, false)
                                + formatText(0, 11, 1);
                    } else {
                        subtitleText = formatText(0, 11, 2);
                    }
                    drawFooter(graphics);
                } else if (keyCode == 100) {
                    applyColors(shownClub);
                    titleText = buildLabel(1, shownClub, squadSlot, width - width / 8, true);
                    subtitleText = "";
                    statusText = "";
                    drawMenu(graphics);
                    leftLabel = formatText(0, 2, 0);
                    backLabel = formatText(0, 3, 0);
                    titleText = formatText(0, 25, 1);
                    resultCode = 0;
                    // on the own board, slots 0 and 1 both read text 2 and slots 4 and 5 both read
                    // text 5. Other boards read 1 + cursorSlot from group 26.
                    if (shownClub == ownClub) {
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
                    drawTitledBox(graphics, formatText(0, 24, 5), focusIndex);
                    gameState.tokenPos = 0;
                    showCursor = false;
                    if (profilesStale || currentInputKey == "") {
                        gameState.reload();
                        profilesStale = false;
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
                    drawTitledBox(graphics, formatText(0, 8, 6), focusIndex);
                    gameState.tokenPos = 0;
                    showCursor = false;
                    if (profilesStale) {
                        gameState.reload();
                        profilesStale = false;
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
                    if (helpPage > 0) {
                        centerSoftKey = "<-" + centerSoftKey;
                    }
                    if (helpPage < 6) {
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
                    if (helpPage == 0) {
                        // both tokens must be decimal integers or parseInt throws
                        // NumberFormatException. The cast keeps only the low 8 bits, so 200 is
                        // stored as -56.
                        gameState.positions[0][0] = (byte) Integer.parseInt(racename);
                        gameState.positions[0][1] = (byte) Integer.parseInt(text);
                        drawSelectionGrid(graphics);
                    } else {
                        // each entry holds six values; only the focused one is kept
                        for (int idx = 0; idx < 6; idx++) {
                            if (idx == focusIndex) {
                                String priority = gameState.nextToken(currentInputKey);
                                if (helpPage == 1) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (helpPage == 2) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (helpPage == 3) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (helpPage == 4) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (helpPage == 5) {
                                    modSuffix = priority;
                                }
                                priority = gameState.nextToken(currentInputKey);
                                if (helpPage == 6) {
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
                        drawRecordEntry(graphics, modSuffix, helpPage);
                    }
                    titleText = nameK + ", " + formatText(1, 14, 8) + " " + gamename;
                    subtitleText = formatText(1, 14, 20) + " " + fixtureByTeam(0) + "/12";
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
                        short slot0 = boards[shownClub].slotAt(aSlot);
                        drawColoredText(graphics, -1, 1, formatText(1, 2, 0), -10, height / 2 - height / 13);
                        String text = buildLabel(1, shownClub, slot0, width - width / 8, false);
                        drawColoredText(graphics, -1, 0, text, -10, height / 2);
                        short slot1 = boards[shownClub].slotAt(bSlot);
                        drawColoredText(graphics, -1, 1, formatText(1, 3, 0), -10, height / 2 + height / 8);
                        String text1 = buildLabel(1, shownClub, slot1, width - width / 8, false);
                        drawColoredText(graphics, -1, 0, text1, -10, height / 2 + height / 5);
                        graphics.setColor(15659509);
                        // the frame goes around whichever of the two labels topSelected marks,
                        // centred on that label's measured width.
                        if (optionReady) {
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
                        // shownClub wraps: any negative value becomes the last unit and unitCount
                        // becomes 0. unitCount must be above 0, or the remainder throws
                        // ArithmeticException.
                        if (shownClub < 0) {
                            shownClub = gameState.unitCount - 1;
                        }
                        shownClub %= gameState.unitCount;
                        String text = gameState.nameOf(shownClub, 0);
                        int nameWidth = measureText(1, text);
                        drawSwatch(graphics, shownClub, width / 2 - nameWidth / 2 - 46, height / 2);
                        drawSwatch(graphics, shownClub, width / 2 + nameWidth / 2 + 18, height / 2);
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
                        drawLetterPicker(graphics, 0 + width / 20, height / 2, nameCells, true);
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
                        drawColoredText(graphics, -1, 1, formatText(0, 13, 0) + levelLabel(), width / 6, rowY);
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
                        if (gameState.musicOn) {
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
                        if (gameState.hintsOn) {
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
                            height - (font.lineHeight + 2) - bgImage.getHeight(), Graphics.LEFT | Graphics.TOP);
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
        // runs only when advancingDays is set, which skips every screen branch above. The loop starts
        // and advances at most three days. It stops early once the own club has a message to read,
        // an event is pending, or the ending type leaves 0, so the player is not left on a day with
        // nothing to read.
        if (advancingDays) {
            // advance days until the own club has something to read
            do {
                daysAdvanced++;
                gameState.startDay();
                isLastPage = false;
                gameState.advance();
            } while (daysAdvanced < 3 && boards[ownClub].freeCount() < 1 && !gameState.eventPending
                    && gameState.endingType == 0);
            // the flags are cleared and screen 0 is chosen before repaint, so the next paint draws
            // the hub screen instead of entering this loop again. daysAdvanced doubles as the day
            // counter and goes back to 0 here.
            advancingDays = false;
            keyCode = 0;
            shownClub = ownClub;
            currentScreen = 0;
            daysAdvanced = 0;
            repaint();
            serviceRepaints();
            return;
        }
    }

    /**
     * Draws one record as a team row, three labelled values and then the honours list, each row
     * height/13 below the last.
     */
    private void drawRecordEntry(Graphics graphics, String s, int i) {
        gameState.fantasyMode = 0;
        // '~' separators become ',' and a trailing ',' closes the last field, so "a~b" becomes
        // "a,b,".
        s = (new StringBuffer()).append(s.replace('~', ',')).append(",").toString();
        margin = width / 25;
        // Each value starts half a margin past the label's returned width. With width 176 the
        // label sits at x 7 and the value at 7 + 3 + label width.
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, formatText(0, 10, 11), margin, rowY);
        drawColoredText(graphics, -3, 0, (new StringBuffer()).append("").append(i).toString(), margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, formatText(0, 10, 12), margin, rowY);
        String s1;
        if ((s1 = gameState.nextToken(s)) != "") {
            // The first field is a team index. It is stored in ownClub before buildHonoursText
            // runs, because honours are matched against it. A non-numeric field throws
            // NumberFormatException.
            ownClub = Integer.parseInt(s1);
            s1 = gameState.nameOf(Integer.parseInt(s1), 0);
        } else {
            s1 = formatText(0, 8, 3);
        }
        drawColoredText(graphics, -3, 0, s1, margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, (new StringBuffer()).append(formatText(1, 10, 4)).append(":").toString(), margin, rowY);
        drawColoredText(graphics, -3, 0, gameState.nextToken(s), margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, (new StringBuffer()).append(formatText(1, 10, 5)).append(":").toString(), margin, rowY);
        drawColoredText(graphics, -3, 0, gameState.nextToken(s), margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, (new StringBuffer()).append(formatText(1, 10, 6)).append(":").toString(), margin, rowY);
        drawColoredText(graphics, -3, 0, gameState.nextToken(s), margin, rowY);
        rowY += height / 13;
        margin = width / 25;
        drawColoredText(graphics, -3, 1, formatText(0, 10, 8), margin, rowY);
        rowY += height / 13;
        drawWrappedText(graphics, -3, buildHonoursText(s), width - margin * 2, margin, rowY, height / 14, 0, 0, true, firstLine, 4);
        // buildHonoursText leaves its result in statusText; it is cleared here so it is not drawn
        // elsewhere.
        statusText = "";
    }

    /**
     * Draws rows 0 to 8 with resultCode as the row index. Indices 0, 2 and 4 each share a line
     * with the next index, so one pass consumes two indices. Index 8 draws the honours list and
     * returns, which is how the loop normally ends.
     */
    private void drawTeamOverview(Graphics graphics) {
        resultCode = 0;
        do {
            if (resultCode >= 9) {
                return;
            }
            margin = width / 25;
            margin = margin + margin / 2 + drawColoredText(graphics, -3, 1, formatText(0, 10, resultCode), margin, rowY);
            if (resultCode == 0 || resultCode == 2 || resultCode == 4) {
                if (resultCode == 0) {
                    margin += drawColoredText(graphics, -3, 0, gameState.teamInfo(boards[ownClub].teamId, 2, ownClub), margin, rowY);
                } else if (resultCode == 2) {
                    margin += drawColoredText(graphics, -3, 0, (new StringBuffer()).append("").append(gameState.currentYear).toString(), margin, rowY);
                } else if (resultCode == 4) {
                    margin += drawColoredText(graphics, -3, 0, (new StringBuffer()).append("").append(gameState.teamInfo(boards[ownClub].teamId, 3, shownClub)).toString(), margin, rowY);
                }
                // Moves to the paired index on the same line; its label is drawn right after the
                // first value.
                resultCode++;
                margin += drawColoredText(graphics, -3, 1, formatText(0, 10, resultCode), margin, rowY);
                if (resultCode == 1) {
                    statusText = gameState.nameOf(ownClub, 0);
                } else if (resultCode == 3) {
                    // From season index 8 on, "8,end" is shown; below that the row shows
                    // seasonIndex + 1, so 0 shows "1".
                    if (gameState.seasonIndex >= 8) {
                        statusText = "8,end";
                    } else {
                        statusText = (new StringBuffer()).append("").append(gameState.seasonIndex + 1).toString();
                    }
                } else if (resultCode == 5) {
                    // Filled fixture slots out of 12, shown as for example "7/12".
                    margin += drawColoredText(graphics, -3, 0, (new StringBuffer()).append(fixtureByTeam(boards[shownClub].teamId)).append("/12").toString(), margin, rowY);
                }
            } else if (resultCode == 6) {
                statusText = (new StringBuffer()).append("\u00a3").append(gameState.formatNumber(boards[shownClub].getStat(2) - boards[shownClub].getStat(5), 1)).toString();
            } else if (resultCode == 7) {
                statusText = (new StringBuffer()).append("").append(gameState.getScore(ownClub)).toString();
                drawColoredText(graphics, -6, 0, statusText, margin, rowY);
            } else {
                rowY += height / 13;
                margin = width / 25;
                statusText = buildHonoursText("");
                drawWrappedText(graphics, -3, statusText, width - margin * 2, margin, rowY, height / 14, 0, 0, true, firstLine, 4);
                return;
            }
            // Index 5 already drew its fixture count inline and index 7 drew its score in another
            // colour, so only the other rows draw statusText here.
            if (resultCode != 7 && resultCode != 5) {
                drawColoredText(graphics, -3, 0, statusText, margin, rowY);
            }
            rowY += height / 13;
            resultCode++;
        } while (true);
    }

    /**
     * Builds a '~'-terminated list of the honours held by ownClub across 8 seasons and 4
     * categories, and leaves the same text in statusText.
     */
    private String buildHonoursText(String s) {
        statusText = "";
        // Non-empty input other than a lone "," is merged into gameState.honours. A lone ","
        // (an unplayed season) instead resets every entry to -1 below and lists none, and empty
        // input changes nothing.
        if (s != "" && s.compareTo(",") != 0) {
            gameState.nextToken(s);
            gameState.honours = gameState.mergeHonours(gameState.honours, s);
        }
        if (s.compareTo(",") == 0) {
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 4; j++) {
                    gameState.honours[j][i][1] = -1;
                    gameState.honours[j][i][0] = -1;
                }

            }
            return statusText;
        }
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 4; l++) {
                // Categories 1 and 2 are swapped so the list shows them in the order 0, 2, 1, 3.
                int j1 = l;
                if (l == 1) {
                    j1 = 2;
                } else if (j1 == 2) {
                    j1 = 1;
                }
                // Position 0 of an entry selects text 9 and position 1 selects text 10; a board
                // found at position 0 is not checked at position 1.
                if (gameState.honours[j1][k][0] == ownClub) {
                    // Season k is labelled 2007 + k + 1, so season 0 reads 2008.
                    statusText = (new StringBuffer()).append(statusText).append(formatText(0, 20, 28 + j1)).append(" ").append(2007 + k + 1).append(" ").append(formatText(0, 10, 9)).append("~").toString();
                } else if (gameState.honours[j1][k][1] == ownClub) {
                    statusText = (new StringBuffer()).append(statusText).append(formatText(0, 20, 28 + j1)).append(" ").append(2007 + k + 1).append(" ").append(formatText(0, 10, 10)).append("~").toString();
                }
            }

        }

        return statusText;
    }

    // Remainder up to the limit when allowed, else a step that grows with the current total
    private static int stepSize(int i, int j, int k, boolean flag) {
        // With the flag set and j + k at or past i, the result is zero or negative (i = 100 with j
        // + k = 120 gives -20). Otherwise the step is 5 below a total of 100, 10 below 500 and 50
        // below 1000; j + k = 480 gives 10.
        if (j + k >= i && flag) {
            return i - j - k;
        }
        if (j + k < 100) {
            return 5;
        }
        if (j + k < 500) {
            return 10;
        }
        if (j + k < 1000) {
            return 50;
        } else {
            return 100;
        }
    }

    /**
     * Fills the 4 by 6 formationGrid from four text rows, one digit per cell, so "120300" gives 1,
     * 2, 0, 3, 0, 0. Index 7 leaves the grid unchanged. A row shorter than 6 characters or holding
     * a non-digit throws.
     */
    final void loadFormation(int i) {
        if (i == 7) {
            return;
        }

        for (int k = 0; k < 4; k++) {
            String s1 = formatText(3, 22 + i, k + 1);
            for (int i1 = 0; i1 < 6; i1++) {
                gameState.formationGrid[k][i1] = (byte) Integer.parseInt((new StringBuffer()).append("").append(s1.charAt(i1)).toString());
            }
        }
    }

    /**
     * Wraps s, then draws a box height/2 tall with its two halves split at height/4, and
     * highlights row i, each row height/12 tall.
     */
    private void drawTitledBox(Graphics graphics, String s, int i) {
        margin = width / 11;
        rowY = drawWrappedText(graphics, -1, s, width - margin * 2, margin, rowY + 2, height / 16, 0, 0, false, 0, 0);
        rowY += height / 20;
        graphics.setColor(0xEEF1F5);
        graphics.fillRect(margin, rowY + height / 4, width - margin * 2, height / 4);
        // On keyCode -5 or -6 the upper half keeps the lower half's colour and is split into three
        // rows. Otherwise it is a darker block with only the middle line.
        if (keyCode == -5 || keyCode == -6) {
        } else {
            graphics.setColor(0xE1E6EA);
        }
        graphics.fillRect(margin, rowY, width - margin * 2, height / 4);
        // MIDP ignores the top byte in setColor, so the 0xFF prefix has no effect.
        graphics.setColor(0xFFD3E8FB);
        graphics.fillRect(margin, rowY + height / 12 * i, width - margin * 2, height / 12);
        graphics.setColor(0xFFEE6162);
        graphics.drawRect(margin + 1, rowY + height / 12 * i + 1, (width - margin * 2) - 3, height / 12 - 4);
        graphics.drawRect(margin, rowY + height / 12 * i, (width - margin * 2) - 1, height / 12 - 2);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(margin, rowY, width - margin * 2, height / 2);
        // Style 1 is Graphics.DOTTED; it is reset to SOLID after the dividers.
        graphics.setStrokeStyle(1);
        if (keyCode == -5 || keyCode == -6) {
            graphics.drawLine(margin, rowY + height / 6, width - margin, rowY + height / 6);
            graphics.drawLine(margin, rowY + height / 4 + height / 12, width - margin, rowY + height / 4 + height / 12);
            graphics.drawLine(margin, rowY + height / 4 + height / 6, width - margin, rowY + height / 4 + height / 6);
            graphics.drawLine(margin, rowY + height / 12, width - margin, rowY + height / 12);
        }
        graphics.drawLine(margin, rowY + height / 4, width - margin, rowY + height / 4);
        graphics.setStrokeStyle(Graphics.SOLID);
        rowY += 2;
    }

    private void resetSlots() {
        for (int i = 0; i < 15; i++) {
            searchForm[i] = -1;
        }

        searchForm[0] = 0;

    }

    /**
     * Only slots 6 to 13 are checked. Slots 0 to 5 and 14 never affect the result, so this returns
     * true straight after resetSlots.
     */
    private boolean areSlotsEmpty() {
        for (int i = 6; i < 14; i++) {
            if (searchForm[i] != -1) {
                return false;
            }
        }

        return true;
    }

    private int fixtureByTeam(int i) {
        int j = 0;
        for (int k = 0; k < 12; k++) {
            if (gameState.isSlotFilled(i, k)) {
                j++;
            }
        }
        return j;
    }

    private void drawSelectionGrid(Graphics graphics) {
        margin = width / 15;
        graphics.drawLine(width / 2, rowY, width / 2, height - rowY);
        graphics.drawLine(margin, height / 2, width - margin, height / 2);
        // The highlight and the percentage footer show only on the player's own board and not
        // while keyCode is -12.
        if (shownClub == ownClub && keyCode != -12) {
            graphics.setColor(0xFFD3E8FB);
            // Slots 0-5 form the left column and 6-11 the right. The lower three of each column
            // sit under a second heading, so rowY is pushed down by height/13 for them and
            // restored straight after.
            if (cursorSlot < 6) {
                if (cursorSlot >= 3) {
                    rowY += height / 13;
                }
                graphics.fillRoundRect(margin / 2, rowY + height / 12 * ((cursorSlot + 1)), width / 2 - margin / 2, height / 15, width / 20, width / 20);
                graphics.setColor(0xFFEE6162);
                graphics.drawRoundRect(margin / 2, rowY + height / 12 * ((cursorSlot + 1)), width / 2 - margin / 2, height / 15, width / 20, width / 20);
                if (cursorSlot >= 3) {
                    rowY -= height / 13;
                }
            } else {
                if (cursorSlot >= 9) {
                    rowY += height / 13;
                }
                graphics.fillRoundRect(width / 2 + margin / 2, rowY + height / 12 * ((cursorSlot + 1) - 6), width / 2 - margin / 2, height / 15, width / 20, width / 20);
                graphics.setColor(0xFFEE6162);
                graphics.drawRoundRect(width / 2 + margin / 2, rowY + height / 12 * ((cursorSlot + 1) - 6), width / 2 - margin / 2, height / 15, width / 20, width / 20);
                if (cursorSlot >= 9) {
                    rowY -= height / 13;
                }
            }
        }
        // Cursor slots map to GameState slot indices column by column: left 0-2 are 1, 3, 11 and
        // 3-5 are 4, 6, 7; right 6-8 are 0, 9, 10 and 9-11 are 2, 5, 8. The highlight above and
        // the checks below must keep this order.
        drawColoredText(graphics, -8, 1, formatText(1, 14, 7), margin / 2, rowY);
        // For the cursor's slot exactly one thing happens: a filled slot sets editing, an empty
        // one copies its value into resultCode. The footer below relies on that.
        if (gameState.isSlotFilled(boards[shownClub].teamId, 1)) {
            drawColoredText(graphics, -8, 0, gameState.formatValue(2, 0, 1), margin, rowY + height / 12);
            if (cursorSlot == 0) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 1), margin, rowY + height / 12);
            if (cursorSlot == 0) {
                resultCode = gameState.slotValues[1];
            }
        }
        if (gameState.isSlotFilled(boards[shownClub].teamId, 3)) {
            drawColoredText(graphics, -8, 0, gameState.formatValue(2, 0, 3), margin, rowY + height / 12 * 2);
            if (cursorSlot == 1) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 3), margin, rowY + height / 12 * 2);
            if (cursorSlot == 1) {
                resultCode = gameState.slotValues[3];
            }
        }
        if (gameState.isSlotFilled(boards[shownClub].teamId, 11)) {
            drawColoredText(graphics, -8, 0, gameState.formatValue(2, 0, 11), margin, rowY + height / 12 * 3);
            if (cursorSlot == 2) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 11), margin, rowY + height / 12 * 3);
            if (cursorSlot == 2) {
                resultCode = gameState.slotValues[11];
            }
        }
        drawColoredText(graphics, -11, 1, formatText(1, 14, 21), margin / 2, (height + 4) / 2);
        if (gameState.isSlotFilled(boards[shownClub].teamId, 4)) {
            drawColoredText(graphics, -11, 0, gameState.formatValue(2, 0, 4), margin, (height + 4) / 2 + height / 12);
            if (cursorSlot == 3) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 4), margin, (height + 4) / 2 + height / 12);
            if (cursorSlot == 3) {
                resultCode = gameState.slotValues[4];
            }
        }
        if (gameState.isSlotFilled(boards[shownClub].teamId, 6)) {
            drawColoredText(graphics, -11, 0, gameState.formatValue(2, 0, 6), margin, (height + 4) / 2 + height / 12 * 2);
            if (cursorSlot == 4) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 6), margin, (height + 4) / 2 + height / 12 * 2);
            if (cursorSlot == 4) {
                resultCode = gameState.slotValues[6];
            }
        }
        if (gameState.isSlotFilled(boards[shownClub].teamId, 7)) {
            drawColoredText(graphics, -11, 0, gameState.formatValue(2, 0, 7), margin, (height + 4) / 2 + height / 12 * 3);
            if (cursorSlot == 5) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 7), margin, (height + 4) / 2 + height / 12 * 3);
            if (cursorSlot == 5) {
                resultCode = gameState.slotValues[7];
            }
        }
        drawColoredText(graphics, -7, 1, formatText(1, 14, 22), width / 2 + margin / 2, rowY);
        if (gameState.isSlotFilled(boards[shownClub].teamId, 0)) {
            drawColoredText(graphics, -7, 0, gameState.formatValue(2, 0, 0), width / 2 + margin, rowY + height / 12);
            if (cursorSlot == 6) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 0), width / 2 + margin, rowY + height / 12);
            if (cursorSlot == 6) {
                resultCode = gameState.slotValues[0];
            }
        }
        if (gameState.isSlotFilled(boards[shownClub].teamId, 9)) {
            drawColoredText(graphics, -7, 0, gameState.formatValue(2, 0, 9), width / 2 + margin, rowY + height / 12 * 2);
            if (cursorSlot == 7) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 9), width / 2 + margin, rowY + height / 12 * 2);
            if (cursorSlot == 7) {
                resultCode = gameState.slotValues[9];
            }
        }
        if (gameState.isSlotFilled(boards[shownClub].teamId, 10)) {
            drawColoredText(graphics, -7, 0, gameState.formatValue(2, 0, 10), width / 2 + margin, rowY + height / 12 * 3);
            if (cursorSlot == 8) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 10), width / 2 + margin, rowY + height / 12 * 3);
            if (cursorSlot == 8) {
                resultCode = gameState.slotValues[10];
            }
        }
        drawColoredText(graphics, -10, 1, formatText(1, 14, 23), width / 2 + margin / 2, (height + 4) / 2);
        if (gameState.isSlotFilled(boards[shownClub].teamId, 2)) {
            drawColoredText(graphics, -10, 0, gameState.formatValue(2, 0, 2), width / 2 + margin, (height + 4) / 2 + height / 12);
            if (cursorSlot == 9) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 2), width / 2 + margin, (height + 4) / 2 + height / 12);
            if (cursorSlot == 9) {
                resultCode = gameState.slotValues[2];
            }
        }
        if (gameState.isSlotFilled(boards[shownClub].teamId, 5)) {
            drawColoredText(graphics, -10, 0, gameState.formatValue(2, 0, 5), width / 2 + margin, (height + 4) / 2 + height / 12 * 2);
            if (cursorSlot == 10) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 5), width / 2 + margin, (height + 4) / 2 + height / 12 * 2);
            if (cursorSlot == 10) {
                resultCode = gameState.slotValues[5];
            }
        }
        if (gameState.isSlotFilled(boards[shownClub].teamId, 8)) {
            drawColoredText(graphics, -10, 0, gameState.formatValue(2, 0, 8), width / 2 + margin, (height + 4) / 2 + height / 12 * 3);
            if (cursorSlot == 11) {
                editing = true;
            }
        } else {
            drawColoredText(graphics, -3, 0, gameState.formatValue(2, 0, 8), width / 2 + margin, (height + 4) / 2 + height / 12 * 3);
            if (cursorSlot == 11) {
                resultCode = gameState.slotValues[8];
            }
        }
        if (ownClub == shownClub && keyCode != -12) {
            if (editing) {
                drawColoredText(graphics, highlightColor, 1, (new StringBuffer()).append(formatText(1, 14, 25)).append(formatText(1, 14, 26)).append(formatText(1, 14, 27)).toString(), margin / 2, (height + 8) / 2 + height / 12 * 4);
            } else if (resultCode * GameState.slotFactor(cursorSlot) > 100) {
                drawColoredText(graphics, 0xFF6DCCFF, 1, (new StringBuffer()).append(formatText(1, 14, 25)).append("100% ").append(formatText(1, 14, 27)).toString(), margin / 2, (height + 8) / 2 + height / 12 * 4);
            } else {
                drawColoredText(graphics, 0xFF6DCCFF, 1, (new StringBuffer()).append(formatText(1, 14, 25)).append(resultCode * GameState.slotFactor(cursorSlot)).append("% ").append(formatText(1, 14, 27)).toString(), margin / 2, (height + 8) / 2 + height / 12 * 4);
            }
        }
        // Cleared so that a filled slot under the cursor does not carry into the next frame.
        editing = false;
    }

    /**
     * Counts the first j slots of board i that are non-zero and whose player value lies from
     * minValue to maxValue, both ends included.
     */
    private int countInRange(int i, int j) {
        int k = 0;
        for (int l = 0; l < j; l++) {
            if (boards[i].getSlot(l) == 0) {
                continue;
            }
            short word0 = boards[i].levelOf(l);
            if (word0 >= minValue && word0 <= maxValue) {
                k++;
            }
        }

        return k;
    }

    /**
     * True when i is one of the three keyPlayers of the board at shownClub.
     */
    private boolean isTeamMember(int i) {
        boolean flag = false;
        for (int j = 0; j < 3; j++) {
            if (i == boards[shownClub].keyPlayers[j]) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private int drawFooter(Graphics graphics) {
        int i = height / 4;
        drawColoredText(graphics, -3, 1, (new StringBuffer()).append("***").append(titleText).append("***").toString(), -10, rowY - 3);
        // With keyCode 2 the subtitle starts just under the title; otherwise it starts at a fixed
        // height/4.
        if (keyCode == 2) {
            i = rowY + height / 14;
        }
        int j;
        return j = drawWrappedText(graphics, -3, subtitleText, width - width / 20 - width / 6, width / 20, i, height / 14, 0, 1, false, 0, 0);
    }

    private void drawDetails(Graphics graphics) {
        margin = width / 35;
        rowY -= height / 41;
        graphics.setColor(0xEEF1F5);
        graphics.fillRect(margin, rowY - 3 + height / 4, width - margin * 2, 6 + height / 4);
        rowY += width / 35;
        margin += width / 35;
        int i = 0;
        int k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 5), margin, rowY);
        // Fields 11, 10 and 9 are shown only while the board's scoutLevel is below knowledgeLevel;
        // otherwise "*****" is shown.
        if (boards[shownClub].scoutLevel < gameState.knowledgeLevel) {
            statusText = gameState.nameOf(shownClub, 11);
        } else {
            statusText = "*****";
        }
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 7), margin, rowY);
        if (boards[shownClub].scoutLevel < gameState.knowledgeLevel) {
            statusText = gameState.nameOf(shownClub, 10);
        } else {
            statusText = "*****";
        }
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 4), margin, rowY);
        // The player's own board uses gameState.playerCapacity. Any other board gets its capacity
        // computed with i, which is always 0 here.
        if (shownClub != ownClub) {
            resultCode = gameState.playerToWatch((short) shownClub, (short) 0, (short) i);
        }
        System.out.println((new StringBuffer()).append("CAP=").append(resultCode).toString());
        // A negative capacity from either source shows text 21,4 instead of a label.
        if ((shownClub == ownClub && gameState.playerCapacity < 0) || (shownClub != ownClub && resultCode <= -1)) {
            statusText = formatText(0, 21, 4);
        } else if (shownClub == ownClub) {
            statusText = buildLabel(1, shownClub, gameState.playerCapacity, width / 2, false);
        } else {
            statusText = buildLabel(1, shownClub, resultCode, width / 2, false);
        }
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 12;
        k = margin + 5 + drawColoredText(graphics, -4, 1, formatText(1, 13, 10), margin, rowY);
        statusText = (new StringBuffer()).append(currencySymbol()).append("").append(gameState.formatNumber(boards[shownClub].budget, 0)).append(formatText(0, 22, 4)).toString();
        drawColoredText(graphics, -4, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -4, 1, formatText(1, 13, 6), margin, rowY);
        statusText = gameState.nameOf(shownClub, 6);
        drawColoredText(graphics, -4, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -4, 1, formatText(1, 13, 11), margin, rowY);
        statusText = formatThousands((new StringBuffer()).append("").append(gameState.nameOf(shownClub, 7)).toString());
        drawColoredText(graphics, -4, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -4, 1, formatText(1, 13, 16), margin, rowY);
        statusText = gameState.formatValue(1, 17, boards[shownClub].styleIndex);
        drawColoredText(graphics, -4, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 12), margin, rowY);
        if (boards[shownClub].scoutLevel < gameState.knowledgeLevel) {
            statusText = gameState.nameOf(shownClub, 9);
        } else {
            statusText = "*****";
        }
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 13), margin, rowY);
        statusText = buildLabel(0, shownClub, gameState.getRating(shownClub), width / 3, false);
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 14), margin, rowY);
        statusText = (new StringBuffer()).append("").append(boards[shownClub].computeRating()).toString();
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
        rowY += height / 14;
        k = margin + 5 + drawColoredText(graphics, -3, 1, formatText(1, 13, 15), margin, rowY);
        statusText = gameState.nameOf(gameState.linkedTeam[shownClub], 0);
        drawColoredText(graphics, -3, 0, statusText, k, rowY);
    }

    /**
     * drawTeamOverview writes the same sign as a literal, so changing it here does not change that
     * row.
     */
    static char currencySymbol() {
        return '\u00A3';
    }

	// finance overview of the selected team
	private void drawSelectionBox(Graphics g) {
		int x;
		int colour;

		// margin ends near 2*width/35. With width 176 that is 5 + 5 = 10.
		margin = width / 35;
		rowY -= height / 41;
		g.setColor(15659509);
		margin += width / 35;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 0), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getTotalIncome(), 1) + formatText(1, 19, 5);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 1), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getFinanceItem(1), 1);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 2), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getFinanceItem(2), 1);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 3), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getFinanceItem(3), 1);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -8, 1, formatText(1, 21, 4), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getOtherIncome(), 1);
		drawColoredText(g, -8, 0, statusText, x, rowY);
		rowY += height / 18;

		// separator line
		g.setColor(255, 255, 255);
		g.drawLine(margin, rowY, width - margin, rowY);

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 5), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getTotalExpenses(shownClub), 1) + formatText(1, 19, 5);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 6), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getFinanceItem(4), 1);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 7), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getFinanceItem(5), 1);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 8), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getFinanceItem(6), 1);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -7, 1, formatText(1, 21, 9), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getOtherExpenses(), 1);
		drawColoredText(g, -7, 0, statusText, x, rowY);
		rowY += height / 18;

		// separator line
		g.setColor(255, 255, 255);
		g.drawLine(margin, rowY, width - margin, rowY);

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 10), margin, rowY);
		int balance = boards[shownClub].balance;
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].balance, 1);
		if (balance < 0) {
			colour = -7;
		} else if (balance == 0) {
			colour = -4;
		} else {
			colour = -8;
		}
		// figures of other teams stay hidden
		if (ownClub == shownClub) {
			drawColoredText(g, colour, 0, statusText, x, rowY);
		} else {
			drawColoredText(g, -3, 0, "******", x, rowY);
		}
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 12), margin, rowY);
		if (boards[shownClub].loans[0] == 0) {
			colour = -3;
		} else {
			colour = -8;
		}
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].loans[0], 1);
		// Loans follow the same masking rule as the balance.
		if (ownClub == shownClub) {
			drawColoredText(g, colour, 0, statusText, x, rowY);
		} else {
			drawColoredText(g, -3, 0, "******", x, rowY);
		}
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 3, 2), margin, rowY);
		statusText = currencySymbol() + "" + gameState.formatNumber(boards[shownClub].getWeeklyTotal(), 1) + formatText(1, 19, 5);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 18;

		x = margin + 5 + drawColoredText(g, -3, 1, formatText(1, 21, 11), margin, rowY);
		// The magnitude is formatted separately so the minus sign sits between the currency and
		// the number. For example -1500 becomes currency + "-" + the formatted 1500.
		int difference = boards[shownClub].getTotalIncome() - boards[shownClub].getTotalExpenses(shownClub);
		boolean negative = false;
		if (difference < 0) {
			negative = true;
			difference = -difference;
			statusText = currencySymbol() + "-" + gameState.formatNumber(difference, 1);
		} else {
			statusText = currencySymbol() + "" + gameState.formatNumber(difference, 1);
		}
		if (negative) {
			colour = -7;
		} else if (difference == 0) {
			colour = -3;
		} else {
			colour = -8;
		}
		drawColoredText(g, colour, 0, statusText, x, rowY);
	}

	// general information on the selected team
	private void drawTeamSelection(Graphics g) {
		int x, next;

		margin = width / 35;
		rowY -= height / 41;
		g.setColor(15659509);
		// Background box three text lines tall, placed height/5 below the first row.
		g.fillRect(margin, rowY + height / 5, width - margin * 2, (font.lineHeight + 3) * 3);
		rowY += width / 35;

		x = margin + 3 + drawColoredText(g, -3, 1, formatText(1, 14, 6), margin, rowY);
		statusText = gameState.teamInfo(boards[shownClub].teamId, 0, shownClub);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 17;

		x = margin + 3 + drawColoredText(g, -3, 1, formatText(1, 14, 8), margin, rowY);
		statusText = gameState.teamInfo(boards[shownClub].teamId, 2, shownClub);
		next = x + (5 + drawColoredText(g, -3, 0, statusText + ",", x, rowY));
		x = next + (3 + drawColoredText(g, -3, 1, formatText(1, 14, 20), next, rowY));
		statusText = fixtureByTeam(boards[shownClub].teamId) + "/12";
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 17;

		x = margin + 3 + drawColoredText(g, -3, 1, formatText(1, 14, 9), margin, rowY);
		statusText = gameState.teamInfo(boards[shownClub].teamId, 3, shownClub);
		next = x + (5 + drawColoredText(g, -3, 0, statusText + ",", x, rowY));
		x = next + (3 + drawColoredText(g, -6, 1, formatText(1, 14, 10), next, rowY));
		statusText = gameState.teamInfo(boards[shownClub].teamId, 4, shownClub);
		drawColoredText(g, -6, 0, statusText, x, rowY);
		rowY += height / 14;

		// The helper returns the y of its second row, so the layout continues below both rows.
		rowY = drawPercentRows(g, rowY);
		rowY += height / 17;

		x = margin + 3 + drawColoredText(g, -4, 1, formatText(1, 14, 19), margin, rowY);
		statusText = gameState.teamInfo(boards[gameState.rivals[shownClub]].teamId, 0, gameState.rivals[shownClub]);
		drawColoredText(g, -4, 0, statusText, x, rowY);
		rowY += height / 14;

		x = margin + 3 + drawColoredText(g, -3, 1, formatText(1, 14, 11), margin, rowY);
		// The own team shows its live formation and style, while other teams show stored team
		// info.
		if (shownClub == ownClub) {
			// Formation encoding: value/3 picks the base text, remainder 1 appends " D" and
			// remainder 2 appends " A". For example 7 gives text 2 plus " D".
			resultCode = boards[shownClub].formation;
			statusText = gameState.formatValue(2, 2, resultCode / 3);
			if (resultCode % 3 == 1) {
				statusText = statusText + " D";
			} else if (resultCode % 3 == 2) {
				statusText = statusText + " A";
			}
		} else {
			statusText = gameState.teamInfo(boards[shownClub].teamId, 5, shownClub);
		}
		x = x + (5 + drawColoredText(g, -3, 0, statusText + ",", x, rowY));
		if (shownClub == ownClub) {
			resultCode = boards[shownClub].kit;
			statusText = gameState.formatValue(2, 7, resultCode);
		} else {
			statusText = gameState.teamInfo(boards[shownClub].teamId, 6, shownClub);
		}
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 17;

		x = margin + 3 + drawColoredText(g, -3, 1, formatText(1, 14, 13), margin, rowY);
		statusText = buildLabel(0, shownClub, gameState.getRating(shownClub), width / 3, false);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 17;

		x = margin + 3 + drawColoredText(g, -3, 1, formatText(1, 14, 14), margin, rowY);
		statusText = gameState.teamInfo(boards[shownClub].teamId, 8, shownClub);
		drawColoredText(g, -3, 0, statusText, x, rowY);
		rowY += height / 12;

		margin = width / 35;
		// margin is reset because drawStatsTable advances it column by column.
		drawStatsTable(g, height / 13, height / 7, 14, 8);
	}

	// two rows of two percentages each, green from 50% upward; returns the y of the second row
	private int drawPercentRows(Graphics g, int top) {
		int x = margin + 3 + drawColoredText(g, -4, 1, formatText(1, 14, 15), margin, top);
		resultCode = GameState.toPercent(boards[shownClub].getDefenceRating(), false);
		// Values below 50 are drawn in the warning colour and values of 50 or more in green.
		if (resultCode < 50) {
			x = x + (5 + drawColoredText(g, -7, 0, resultCode + "%,", x, top));
		} else {
			x = x + (5 + drawColoredText(g, -16722432, 0, resultCode + "%,", x, top));
		}
		x = x + (3 + drawColoredText(g, -4, 1, formatText(1, 14, 16), x, top));
		resultCode = GameState.toPercent(boards[shownClub].getMidfieldRating(), false);
		if (resultCode < 50) {
			drawColoredText(g, -7, 0, resultCode + "%", x, top);
		} else {
			drawColoredText(g, -16722432, 0, resultCode + "%", x, top);
		}

		int y = top + height / 17;
		x = margin + 3 + drawColoredText(g, -4, 1, formatText(1, 14, 17), margin, y);
		resultCode = GameState.toPercent(boards[shownClub].getAttackRating(), false);
		if (resultCode < 50) {
			x = x + (5 + drawColoredText(g, -7, 0, resultCode + "%,", x, y));
		} else {
			x = x + (5 + drawColoredText(g, -16722432, 0, resultCode + "%,", x, y));
		}
		x = x + (3 + drawColoredText(g, -4, 1, formatText(1, 14, 18), x, y));
		resultCode = GameState.toPercent(boards[shownClub].getOverallRating(), false);
		if (resultCode < 50) {
			drawColoredText(g, -7, 0, resultCode + "%", x, y);
		} else {
			drawColoredText(g, -16722432, 0, resultCode + "%", x, y);
		}
		return y;
	}

	// table of column headings with one row of values below them
	private void drawStatsTable(Graphics g, int rowHeight, int lineLength, int textSection, int columns) {
		String text = "";
		short entryStatus = -1;
		byte teamId = boards[shownClub].teamId;
		int labelShift = 0;

		if (keyCode != 14) {
			entryStatus = boards[shownClub].getEntryStatus(squadSlot);
		}

		g.setColor(0);
		g.drawRect(margin + 1, rowY - 1, width - margin * 2 - 2, rowHeight + 1);
		g.setColor(8232959);
		g.fillRect(margin, rowY, width - margin * 2, rowHeight);
		g.setColor(0);
		// The column lines start one pixel above the fill, in line with the outline rectangle.
		// rowY ends one lower than on entry because each column adds and then removes
		// rowHeight.
		rowY--;

		resultCode = 0;
		while (resultCode < columns) {
			// Column columns-2 gets no vertical line. The last two iterations instead move margin
			// to the right edge, so the final iteration draws the table's closing border there.
			if (resultCode != columns - 2) {
				g.setColor(0);
				g.drawLine(margin, rowY, margin, rowY + lineLength);
			}

			if (resultCode < columns - 2) {
				// Column 1 takes an alternative heading by entry status: 0 shifts the text index
				// by 7 and 1 to 3 by 8. The shift is reset after every column. In mode 14 the
				// status stays -1, so no shift applies.
				if (entryStatus == 0 && resultCode == 1) {
					labelShift = 7;
				} else if (resultCode == 1 && entryStatus >= 1 && entryStatus < 4) {
					labelShift = 8;
				}

				int labelColour = -12;
				if (keyCode != 14) {
					if (resultCode == 4) {
						labelColour = -6;
					} else if (resultCode == 5) {
						labelColour = -7;
					}
				}
				// The text offset shrinks as columns grow. With 8 columns it is (11-8)*2 = 6
				// pixels.
				drawColoredText(g, labelColour, 0, formatText(1, textSection, resultCode + labelShift), margin + (11 - columns) * 2, rowY + (11 - columns) * 2);
				labelShift = 0;

				rowY += rowHeight;

				if (keyCode == 14) {
					if (resultCode == 0) {
						text = "" + (gameState.results[teamId][0] + gameState.results[teamId][1] + gameState.results[teamId][2]);
					} else if (resultCode == 5) {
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
						text = "" + gameState.results[teamId][resultCode - 1];
					}

					drawColoredText(g, -3, 0, text, margin + (11 - columns) * 2, rowY + (11 - columns) * 2);
					// Mode 14 spreads its columns over columns-1 steps, and the other mode over
					// columns-2.
					margin += width / (columns - 1);
				} else {
					int valueColour = -3;
					// Values for boards above index 19 are masked.
					if (shownClub > 19) {
						text = "***";
					} else if (resultCode == 0) {
						text = "" + gameState.statField(boards[shownClub].getStatEntry(squadSlot), 16);
					} else if (resultCode == 1) {
						text = "" + gameState.statField(boards[shownClub].getStatEntry(squadSlot), 20);
					} else if (resultCode == 2) {
						text = "" + gameState.statField(boards[shownClub].getStatEntry(squadSlot), 21);
					} else if (resultCode == 3) {
						text = "" + gameState.statField(boards[shownClub].getStatEntry(squadSlot), 17);
					} else if (resultCode == 4) {
						valueColour = -6;
						text = "" + gameState.statField(boards[shownClub].getStatEntry(squadSlot), 19);
					} else if (resultCode == 5) {
						valueColour = -7;
						text = "" + gameState.statField(boards[shownClub].getStatEntry(squadSlot), 18);
					} else if (resultCode == 6) {
						text = "" + averageRating(shownClub, squadSlot);
					} else if (resultCode == 7) {
						text = "" + recentForm(shownClub, squadSlot);
					}

					drawColoredText(g, valueColour, 0, text, margin + (11 - columns) * 2, rowY + (11 - columns) * 2);
					margin += width / (columns - 2);
				}

				rowY -= rowHeight;
			} else if (keyCode == 14) {
				// The right edge for the closing border: inset by width/35 in mode 14, the full
				// width otherwise.
				margin = width - width / 35;
			} else {
				margin = width;
			}
			resultCode++;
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
		byte resultCode;

		// block the swap during the event once two or more substitutions have been made,
		// unless the event slot is involved
		if (!undo) {
			if (board.state == 66) {
				if (board.lineups[board.currentSide][focusSlot] != board.lineups[board.currentSide][board.eventSlot]) {
					if (gameState.board.substitutionCount(board.currentSide) >= 2) {
						// Shows mode 99 instead, with nothing swapped, logged or saved.
						keyCode = 99;
						repaint();
						return;
					}
				}
			}
		}

		// swap the slot data of both players
		resultCode = board.playerStats[board.currentSide][focusSlot][5];
		// Only fields 5 and 8 move between the slots. All other fields stay with their slot.
		board.playerStats[board.currentSide][focusSlot][5] = board.playerStats[board.currentSide][slotId][5];
		board.playerStats[board.currentSide][slotId][5] = resultCode;

		resultCode = board.playerStats[board.currentSide][focusSlot][8];
		board.playerStats[board.currentSide][focusSlot][8] = board.playerStats[board.currentSide][slotId][8];
		board.playerStats[board.currentSide][slotId][8] = resultCode;

		if (!undo) {
			if (board.substitutionPending && board.state == 66) {
				if (board.lineups[board.currentSide][focusSlot] == board.lineups[board.currentSide][board.eventSlot]) {
					board.state = 0;
					board.playerStats[board.eventSide][board.eventSlot][1] = 2;
				}
			}
		} else {
			if (board.substitutionPending && board.state == 0) {
				if (board.lineups[board.currentSide][focusSlot] == board.lineups[board.currentSide][board.eventSlot]) {
					board.playerStats[board.eventSide][board.eventSlot][1] = 0;
					board.state = 66;
				}
			}
		}

		// set status of both players and, unless undoing, log the change
		if (undo) {
			board.playerStats[board.currentSide][focusSlot][1] = 0;
			board.playerStats[board.currentSide][slotId][1] = -1;
		} else {
			board.playerStats[board.currentSide][focusSlot][1] = 3;
			board.playerStats[board.currentSide][slotId][1] = 0;
			board.lastChange = gameState.playerName(board.lineups
					[board.currentSide][focusSlot]) + formatText(0, 14, 3) +
					gameState.playerName(board.lineups[board.currentSide][slotId]) + ".";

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
			int swapNo = board.substitutionCount(board.currentSide);
			swapLog[swapNo-1][0] = (short) focusSlot;
			swapLog[swapNo-1][1] = (short) slotId;
		}
	}

	// undo the recorded swaps down to undoBase
	private void undoSwaps() {
		int count = gameState.board.substitutionCount(board.currentSide);

		// Walks the saved rows from newest to oldest, reversing swaps in the opposite order they
		// were made. It passes save=false so the rows being read are not overwritten.
		while (count > undoBase) {
			swapSlots(swapLog[count - 1][0], swapLog[count - 1][1], false, true);
			--count;
		}

		board.changeLog = "";
		board.lastChange = "";
		clearSwapHistory();
	}

	final void clearSwapHistory(){
		for (int i=0; i < 3; ++i) {
			swapLog[i][1] = -1;
			swapLog[i][0] = -1;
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

		return time + " " + formatText(1, 15, 6 + index);
	}

	private void drawZoneMonitor(Graphics g2, int x, int top) {
		drawColoredText(g2, -1, 2, board.teamNames[board.currentSide] + " (Zone Monitor) - Last 5mins:", -10, top - 10);
		drawColoredText(g2, -1, 2, "Strong", width / 4, top + iconImage.getHeight() + 0);
		drawColoredText(g2, -1, 2, "Weak", width / 2, top + iconImage.getHeight() + 0);
		drawColoredText(g2, -1, 2, "Neutral", width / 4 * 3, top + iconImage.getHeight() + 0);

		// legend colours
		g2.setColor(board.colors[board.currentSide][0]);
		g2.fillRect(width / 4 - 15, top + iconImage.getHeight() + 3, 7, 7);
		g2.setColor(board.colors[Board.partnerOf(board.currentSide)][0]);
		g2.fillRect(width / 2 - 15, top + iconImage.getHeight() + 3, 7, 7);
		g2.setColor(155, 192, 63);
		g2.fillRect(width / 4 * 3 - 15, top + iconImage.getHeight() + 3, 7, 7);

		// zone borders
		g2.setColor(255, 255, 255);
		g2.setStrokeStyle(Graphics.DOTTED);
		// The borders sit at a third and two thirds, each moved 4 pixels outward so the middle
		// zone is 8 pixels wider. Each is drawn twice, one pixel apart, for a 2-pixel line.
		g2.drawLine(x + iconImage.getWidth() / 3 * 1 - 4, top, x + iconImage.getWidth() / 3 * 1 - 4, top + iconImage.getHeight());
		g2.drawLine(x + 1 + iconImage.getWidth() / 3 * 1 - 4, top, x + 1 + iconImage.getWidth() / 3 * 1 - 4, top + iconImage.getHeight());
		g2.drawLine(x + iconImage.getWidth() / 3 * 2 + 4, top, x + iconImage.getWidth() / 3 * 2 + 4, top + iconImage.getHeight());
		g2.drawLine(x + 1 + iconImage.getWidth() / 3 * 2 + 4, top, x + 1 + iconImage.getWidth() / 3 * 2 + 4, top + iconImage.getHeight());
		// Restores solid strokes so later drawing is not dotted.
		g2.setStrokeStyle(Graphics.SOLID);
		drawColoredText(g2, -1, 2, "Def", x + iconImage.getWidth() / 6 * 1 - 5, top);
		drawColoredText(g2, -1, 2, "Mid", x + iconImage.getWidth() / 2 - 5, top);
		drawColoredText(g2, -1, 2, "Att", x + iconImage.getWidth() / 6 * 5 - 5, top);

		// Leaves the colour black for whatever is drawn next.
		g2.setColor(0);
	}

  /**
   * Draws the detail panel for the player at squadSlot in boards[shownClub]. rowY is moved relative
   * to its value on entry, so the caller must set it first; margin, n, statusText, resultCode and
   * visibleRows are overwritten.
   */
  private void drawDetailPanel(Graphics graphics){
    short slot = boards[shownClub].slotAt(squadSlot);

    margin = width/35;
    rowY -= height/46;
    graphics.setColor(0xEEF1F5);
    int iy=font.lineHeight+3;
    // The status box fills three text lines of iy pixels at the bottom quarter of the screen.
    graphics.fillRect(margin, height - height/4, width-margin*2,iy*3);
    graphics.setColor(0x000000);
    graphics.drawRect(margin, height - height/4, width-margin*2,iy*3);
    int n;

    // Units above index 19 get a fixed message here and "***," in place of their figures below.
    if (shownClub> 19) {
      drawWrappedText(graphics,-4,formatText(1,19,10),
      width - margin*4,-10,height-height/4,iy,0,0,false,0,0);
    }
    else {
      // Maps the level count onto a percentage in steps of five: a count of 12 gives 100 - (15 -
      // 12) * 5 = 85%, a count of 15 gives 100%, and a count of 0 gives 25%.
      n = 15 - gameState.statField(slot , 15);
      n *= 5;
      n = 100 - n;
      String ss = formatText(1,19,3)+" "+n+"% "+formatText(1,19,4);
      drawColoredText(graphics, -4, 0, ss,
                      -10, height+2-height / 4);
      // The record index is looked up again for each field and must not change between these
      // calls.
      if ( gameState.findRecordIndex(slot) != -1) {
        drawWrappedText(graphics,-4,
        formatText(1,15,4)+" "
        + gameState.formatValue(8,
        gameState.records[gameState.findRecordIndex(slot)][1], 0) + ". " +
        formatText(1,15,5)+" "
                  +formatTimeValue(gameState.records[gameState.findRecordIndex(slot)][2])+".",
        width - margin*4,-10,height + iy-height / 4,iy,0,0,false,0,0);
      }

      else if (gameState.findPair(slot)!=-1) {
        drawWrappedText(graphics,-4,
        formatText(1,15,13)+". "+formatText(1,15,5)+" "+gameState.findPair(slot)+" "
        +formatText(1,15,14)+".",width-margin*4,-10,height+iy-height/4,iy,0,0,false,0,0);
      }
      else if (gameState.statValue(slot,37,shownClub,0) == 1 && gameState.endingType == 1) {
        drawWrappedText(graphics,-4,formatText(1,18,10),
        width - margin*4,-10,height+iy-height/4,iy,0,0,false,0,0);
      }
      else if (gameState.statValue(slot,37,shownClub,1) == 1 && gameState.endingType == 1) {
        drawWrappedText(graphics,-4,formatText(1,18,11),
        width - margin*4,-10,height+iy-height/4,iy,0,0,false,0,0);
      }
      else if(Integer.parseInt(gameState.getField(slot,19))==4||
              Integer.parseInt(gameState.getField(slot,19))==9||
              Integer.parseInt(gameState.getField(slot,19))==14||
              (Integer.parseInt(gameState.getField(slot,19))==19&&gameState.endingType == 1)){

        drawWrappedText(graphics,-4,formatText(1,18,12),
        width - margin*4,-10,height+iy-height/4,iy,0,0,false,0,0);

      }

      else if (gameState.statValue(slot,35,shownClub,4) == 1||gameState.statValue(slot,35,shownClub,2) == 1) {
        // Cleared here because the loop below appends to it.
        statusText="";
        int[] ids;
        if (gameState.statValue(slot,35,shownClub,2) == 1) {
          ids = gameState.getPair(slot);
        }
        else {
          ids = gameState.getTeams(slot);
        }

        // join the names as "a, b & c"
        for(n=0;n<3;n++){
          // Negative ids are skipped. The separator depends on the position, not on how many names
          // came before, and ids must hold at least three entries.
          if(ids[n]>=0){
            if(n==2) statusText += " & ";
            else if(n>0) statusText += ", ";
            statusText += gameState.nameOf(ids[n],0);
          }
        }

        if (gameState.statValue(slot,35,shownClub,2) == 1) statusText=formatText(1,15,11)+" "+statusText+".";
        else statusText=formatText(1,15,10)+" "+statusText+".";
        // The team name is added only when there is a single name and that team's field 4 lies
        // between 0 and 999.
        if(ids[1]<0&&gameState.findTeam(slot,ids[0])>-1&&gameState.teamData[gameState.findTeam(slot,ids[0])][4]>-1&&gameState.teamData[gameState.findTeam(slot,ids[0])][4]<1000){
          statusText+=" "+formatText(1,15,15)+" "+gameState.teamName(gameState.teamData[gameState.findTeam(slot,ids[0])][4]);
        }

        drawWrappedText(graphics,-4,statusText,width-margin*4,-10,height+iy-height/4,iy,0,0,false,0,0);

      }
      else if (gameState.statValue(slot,35,shownClub,5) == 1) {
        int extraIndex = gameState.findExtraIndex(slot);
        if (gameState.statValue(slot,35,shownClub,3) == 1) statusText=formatText(1,15,12);
        else statusText=formatText(1,15,9);
        if (extraIndex != -1) {
          drawWrappedText(graphics,-4,statusText+" "+gameState.formatValue(0,12,extraIndex),
          width-margin*4,-10,height+iy-height/4,iy,0,0,false,0,0);
        }
        else {
          drawWrappedText(graphics,-4,statusText+".",width-margin*4,-10,
          height+iy-height/4,iy,0,0,false,0,0);
        }
      }
      else if (gameState.hasRequirement(slot)) {
        drawColoredText(graphics, -4, 0,formatText(1,19,9),
                        -10, height + iy-height / 4);
      }
      else if (gameState.statValue(slot,35,shownClub,6) == 1) {
        drawColoredText(graphics, -4, 0,formatText(1,19,12),
                        -10, height + iy-height / 4);
      }
      else if(isTeamMember(slot)) {
        drawColoredText(graphics, -4, 0,formatText(1,19,11),
                        -10, height + iy-height / 4);
      }

    }

    // margin is set to a fifth of the width only for the rating bars, then put back.
    margin = width/5;
    n=0;
    drawRatingBars(graphics, width - margin, rowY);
    margin = width/35;
    // drawColoredText returns the drawn width, so n carries the x position along the row.
    n = margin+1+drawColoredText(graphics, -3, 1, formatText(1,19,0), margin, rowY);

    if(shownClub>19) n+=2+drawColoredText(graphics, -3, 0,"***,", n, rowY);
    else{
      statusText=gameState.formatWage(gameState.statValue(slot,32,shownClub,-1),false);
      n+=2+drawColoredText(graphics, -3, 0,statusText+",", n, rowY);
    }

    n+=1+drawColoredText(graphics, -3, 1, formatText(1,15,2), n, rowY);
    if(shownClub>19) drawColoredText(graphics, -3, 0,"***,", n, rowY);
    else{
      resultCode = GameState.toPercent(gameState.statField(slot, 14), true);
      // Values below 50% use colour -7, and 50% or more use -8.
      if (resultCode < 50)
        drawColoredText(graphics, -7, 0, "" + resultCode + "%", n,
                        rowY);
      else
        drawColoredText(graphics, -8, 0, "" + resultCode + "%", n, rowY);
    }

    rowY += height/17;
    n = margin+3+drawColoredText(graphics, -3, 1, formatText(1,14,7), margin, rowY);
    drawColoredText(graphics,-3, 0, gameState.formatValue(2, 6,
    Integer.parseInt(gameState.getField(slot,9))), n, rowY);

    rowY += height/17;
    n = margin+3+drawColoredText(graphics, -3, 1, formatText(1,14,17), margin, rowY);

    if(shownClub>19) n+=5+drawColoredText(graphics, -3, 0,"***,", n, rowY);
    else{
      resultCode = GameState.toPercent(gameState.statField(slot, 13), true);
      if (resultCode < 50) {
        n+=5+drawColoredText(graphics, -7, 0, "" + resultCode + "%,", n,
                             rowY);
      }
      else
        n+=5+drawColoredText(graphics, -8, 0, "" + resultCode + "%,", n, rowY);
    }

    n+=3+drawColoredText(graphics, -3, 1, formatText(1,14,16), n, rowY);

    if(shownClub>19) drawColoredText(graphics, -3, 0,"***,", n, rowY);
    else{
      resultCode = GameState.toPercent(gameState.statField(slot, 12), true);
      if (resultCode < 50)
        drawColoredText(graphics, -7, 0, "" + resultCode + "%", n,
                        rowY);
      else
        drawColoredText(graphics, -8, 0, "" + resultCode + "%", n, rowY);
    }

    rowY+=height/18;
    graphics.setColor(0);
    graphics.drawLine(0,rowY,width,rowY);
    margin = width/35;
    n = margin+3+drawColoredText(graphics, -3, 1, formatText(1,15,3), margin, rowY);

    statusText=describeEntry(shownClub,squadSlot,true);
    n+=5+drawColoredText(graphics, -3, 0, statusText+",", n, rowY);

    n+=3+drawColoredText(graphics, -3, 1, formatText(1,15,1), n, rowY);
    statusText=currencySymbol()+gameState.formatNumber(gameState.statValue(slot,31,shownClub,-1),1);

    drawColoredText(graphics, -3, 0,statusText,n,rowY);
    rowY+=height/18;
    n = 3+margin+drawColoredText(graphics, -3, 1, formatText(1,14,24), margin, rowY);
    statusText=gameState.formatValue(2, 5,
    Integer.parseInt(gameState.getField(slot,6)));

    drawColoredText(graphics, -3, 0, statusText, n, rowY);

    // visibleRows is 3 only while drawRows runs and goes back to 0 straight after.
    visibleRows = 3;
    rowY+=height/18;
    graphics.setColor(0);
    graphics.drawLine(0,rowY,width,rowY);
    rowY++;
    drawRows(graphics,-1,2,false);
    visibleRows = 0;
    margin=0;
    drawStatsTable(graphics,height/18,height/9,18,10);

  }

  /**
   * The header, the coloured progress box and the body for the current action are drawn in that
   * order. The body uses 0 for the board, 1 for the two entry lists, 2 for the statistics and 3
   * for the hint.
   */
  private void drawScreen(Graphics graphics) {

   if (action == 0) {
     int ix = 0;
     int iy = 0;
     int ix2 = width/2 - iconImage.getWidth()/2;
     // The back buffer and its Graphics are created once and reused on every later paint.
     if (backBuffer == null) {
       backBuffer = Image.createImage(width, height / 2 + 10);
     }
     if (canvasGraphics == null) {
       canvasGraphics = backBuffer.getGraphics();
     }
     // Runs once at minute 0; setting heatMapRound to -1 stops it from running again.
     if (board.minute==0&&heatMapRound != -1) {
       for (ix = 0; ix < gridRows; ix++) {
         for (iy = 0; iy < gridColumns; iy++) {
           heatGrid[ix][iy] = 130;
         }
       }
       heatMapRound = -1;

       // The offset lines the background up with where the buffer is drawn
       // on screen.
       canvasGraphics.drawImage(backImage, 0,
                          0 - height / 5 * 2 + headerImage.getHeight(), Graphics.LEFT | Graphics.TOP);

       drawBoard(canvasGraphics,ix2,10);

       drawZoneMonitor(canvasGraphics,ix2,10);

     }
     // redraw the back buffer once the round has moved on by more than five
     if (heatMapRound < board.minute-5) {
       heatMapRound = board.minute;

       board.startRound(1);
       board.startRound(0);
       layoutItems();
       rebuildHeatMap();
       canvasGraphics.drawImage(backImage, 0,
                          0 - height / 5 * 2 + headerImage.getHeight(), Graphics.LEFT | Graphics.TOP);

       drawBoard(canvasGraphics,ix2,10);

       drawMarkers(canvasGraphics,ix2,10);
       drawZoneMonitor(canvasGraphics,ix2,10);
     }
     // Placed at height/5*2, matching the offset used when the buffer was filled.
     graphics.drawImage(backBuffer, 0, height / 5 * 2, Graphics.LEFT | Graphics.TOP);
   }
   // Action 3 keeps the caller's rowY and draws no header line.
   if (action != 3) {
     rowY = height / 6;
     if (board.finished) {
       statusText=formatText(1,13,2)+" "+board.minute+formatText(1,12,5);
       drawColoredText(graphics, -1, 0,statusText,
                       margin / 2, rowY - height / 14);
     }
     else {
       if (board.minute<130&&!board.locked){
         statusText="";
         statusText+=board.minute+formatText(1,12,5);
         margin=margin/2+drawColoredText(graphics, -1, 0,formatText(1,12,9)+" "+statusText,
                         margin/2, rowY - height / 14);
       }
       else margin=margin/2+drawColoredText(graphics, -1, 0,formatText(0,21,15),
                       margin/2, rowY - height / 14);
       if(board.kind!=1) {
         drawColoredText(graphics, -1, 0,", "+formatText(1,12,6)+" "+board.score+
         ", "+formatText(1,12,7)+" "+formatThousands(""+board.total),
         margin, rowY - height / 14);
       }
       else {
         drawColoredText(graphics, -1, 0,", "+formatText(1,12,6)+" "+board.score,
         margin, rowY - height / 14);
       }
     }
   }

   if(action!=3) rowY = height/7+2;
   margin=width/16;
   int textColor=-3;
   // Flash colours take priority over the side colours.
   if (board.flash == 1) {
     graphics.setColor(255, 192, 0);
   }
   else if (board.flash == 2) {
     graphics.setColor(255,0,0);
   }
   else if (board.side == 0) {
     graphics.setColor(board.colors[0][0]);
     textColor=board.colors[0][1];
     // swap fill and text colours on every other blink step
     if (board.blink < 0 && board.blink % 2 == 0) {
       graphics.setColor(board.colors[0][1]);
       textColor=board.colors[0][0];
     }
   }
   else if (board.side == 1) {
     graphics.setColor(board.colors[1][0]);
     textColor=board.colors[1][1];
     if (board.blink < 0 && board.blink % 2 == 0) {
       graphics.setColor(board.colors[1][1]);
       textColor=board.colors[1][0];
     }
   }
   graphics.fillRect(width/20, rowY, width - width/10,height/6);
   graphics.setColor(0,0,0);
   graphics.drawRect(width/20, rowY, width - width/10,height/6);

   drawWrappedText(graphics,textColor,board.progress,width-width/8,width/2,rowY+1,height/18,2,0,false,0,0);

   if (action == 0) {
     rowY+=height/6;
     centerSoftKey = formatText(1,20,8)+"->";
     statusText=formatText(0,13,0)+formatText(0,21,10+matchDelay)+" "+formatText(0,24,0);
     drawColoredText(graphics, -1, 1,statusText,margin,rowY+2);
   }
   else
   if (action == 1) {
     rowY+=height/6;

     margin=2;
     statusText="";
     resultCode=-1;
     int entryColor = 0;
     int validEntry = 1;
     graphics.setColor(0);
     // When both lists are empty, a single message is drawn instead of the two columns.
     if(board.homeEvents.length()==0&&board.awayEvents.length()==0){
       drawColoredText(graphics, -3, 1,formatText(0,14,1),-10,rowY+15);
     }
     else {
       String data=board.homeEvents;

       graphics.drawLine(width/2,rowY,width/2,height-rowY/3);

       // each entry: a digit choosing the colour, the text up to '|', then a number
       for(int column=0;column<2;column++){
         if(data.length()!=0){
           do {
             int done = 0;
             int pos = 0;
             statusText=data.substring(1,2);
             data=data.substring(2,data.length());
             if(statusText.compareTo("1")==0){
               entryColor=-2;
             }
             else if(statusText.compareTo("2")==0){
               entryColor=-7;
             }
             else if(statusText.compareTo("3")==0){
               entryColor=-11;
             }
             else if(statusText.compareTo("4")==0){
               entryColor=-10;
             }
             else if(statusText.compareTo("5")==0){
               entryColor=99;
             }
             else{
               // An unknown colour digit drops the rest of this list. validEntry is reset only for
               // the second column.
               data="";
               validEntry=0;
             }
             if(validEntry==1){
               // Every entry must contain a '|', or substring goes out of range.
               do{
                 pos++;
                 statusText=data.substring(pos-1,pos);
               } while (statusText.compareTo("|")!=0);

               statusText=data.substring(0,pos-1);

               if(entryColor==99) drawColoredText(graphics, -12, 1,statusText,margin,rowY+1);
               else drawColoredText(graphics, entryColor, 0,statusText,margin,rowY+1);

               String rest=data.substring(pos,data.length());
               int len=0;

               if (rest.length()==1)
               {
                 resultCode = Integer.parseInt(rest);
                 data="";
               }
               else{
                 do
                 {
                   len++;
                   statusText = rest.substring(len-1,len);
                   if (statusText.compareTo(",")==0) done=1;
                   else if (len >= rest.length()) done=1;
                 } while (done==0);

                 // Two digits reaching the end of the data end the list. A comma in second place
                 // leaves a one-digit number, and the data from that comma onward becomes the next
                 // entry.
                 if(len==2&&len >= rest.length())
                 {
                   resultCode = Integer.parseInt(rest.substring(0,2));
                   data="";
                 }
                 else if(len==2)
                 {
                   resultCode = Integer.parseInt(rest.substring(0,1));
                   data=rest.substring(1,rest.length());
                 }
                 else
                 {
                   // len is pulled back so the number excludes its trailing comma, and the next
                   // entry keeps the comma as its skipped lead character.
                   if (rest.substring(len,rest.length()).compareTo(",")==0){
                     len--;
                   }
                   else if(rest.substring(len-1,len).compareTo(",")==0) len--;

                   resultCode = Integer.parseInt(rest.substring(0,len));

                   if(rest.length()==3)
                   {
                     data="";
                   }
                   else
                     data = rest.substring(len, rest.length());
                 }
               }
               // 999 means no number is drawn. width/(2-column) right-aligns the number to the
               // middle for the first column and to the edge for the second.
               if (resultCode!=999) drawColoredText(graphics, entryColor, 1,""+resultCode,width/(2-column)-font.stringWidth(""+resultCode)-2,rowY+1);
               rowY+=plainFont.lineHeight;
             }
           } while (data.length()>2);
         }
         data=board.awayEvents;
         validEntry=1;
         // The second column starts at the same y as the first one did.
         rowY=height/7+height/6+2;
         margin=width/2+2;
         statusText="";
         resultCode=0;
       }
     }
     centerSoftKey="<-"+formatText(1,20,9)+"->";
   }
   else if (action == 2) {
     centerSoftKey="<-"+formatText(1,20,0)+"->";
     rowY+=height/6+2;

     resultCode = 0;
     // Rows 0 and 1 are split bars, rows 2 to 4 are paired values, and rows 5 and 6 are summed
     // over 18 rounds. resultCode is reused as the row counter.
     while (resultCode < 7) {
       int ytn=0;
       int n=0;
       if(resultCode==0) {
         n=board.possessionPercent;
       }
       else if(resultCode==1) {
         n= board.territoryPercent;
       }
       if(resultCode!=0&&resultCode!=1){
         int rowColor;
         if(resultCode==2) {
           n= board.homeShots;
           ytn= board.awayShots;
           rowColor=-3;
         }
         else if(resultCode==3) {
           n= board.homeOnTarget;
           ytn= board.awayOnTarget;
           rowColor=-3;
         }
         else if(resultCode==4) {
           n= board.homeWide;
           ytn= board.awayWide;
           rowColor=-3;
         }
         else {
           // Gives -6 for row 5 and -7 for row 6.
           rowColor=(resultCode+1)*-1;
           for(int nir=0;nir<18;nir++){
             if(resultCode==5){
               n+=board.discipline[0][nir][resultCode-1];
               ytn+=board.discipline[1][nir][resultCode-1];
             }
             else if((board.discipline[0][nir][1])==1) n++;
             else if((board.discipline[1][nir][1])==1) ytn++;
           }
         }

         drawColoredText(graphics, rowColor, 1,formatText(1,20,resultCode+1),-10,rowY);
         drawColoredText(graphics, rowColor, 1,""+n,width/18,rowY);
         drawColoredText(graphics, rowColor, 1,""+ytn,width-width/12,rowY);

       }
       else{
         // split bar: left part is n percent of the bar, right part the rest
         int barWidth;
         if(n==50) barWidth=width/7;
         else if(n==0) barWidth=0;
         else if(n==100) barWidth=width/7*2;
         else {
           // Scales n percent of the bar width. With a bar width of 50 and n at 30, this gives
           // 30*1000/100*50/1000 = 15.
           barWidth=n*1000/100*(width/7*2)/1000;
         }

         graphics.setColor(board.colors[0][0]);
         int bH=height/20;
         graphics.fillRect(width/2-5,rowY,barWidth,bH);
         drawColoredText(graphics, -3, 1,formatText(1,20,1+resultCode),width/88,rowY);
         graphics.setColor(0,0,0);
         graphics.drawRect(width/2-5,rowY,barWidth,bH);

         // The right part takes what is left, so both parts always add up to the full bar.
         int restWidth=width/7*2-barWidth;
         graphics.setColor(board.colors[1][0]);
         graphics.fillRect(width/2-5+barWidth,rowY,restWidth,bH);
         graphics.setColor(0,0,0);
         graphics.drawRect(width/2-5+barWidth,rowY,restWidth,bH);

         drawColoredText(graphics, -3, 1,n+"/"+(100-n),width/2+width/7*2,rowY);
       }

       rowY+=height/11;
       resultCode++;
     }
   }
   else
   if (action == 3) {

     paintHint(graphics);

     centerSoftKey = formatText(1,20,10);
     // The "<-" prefix is left off in state 1, and teamSide 0 marks the first of two hint pages.
     if(board.state!=1) centerSoftKey="<-"+centerSoftKey;
     if(teamSide==0)centerSoftKey=centerSoftKey+" 1/2";
     else centerSoftKey=centerSoftKey+" 2/2";

   }

   // Both early returns set the labels but skip drawSoftKeyBar.
   if (board.ended) {
     backLabel = formatText(0,21,12);
     leftLabel = "";
     centerSoftKey=formatText(1,12,8);
     return;
   }
   if(matchPaused){
     backLabel = "";
     leftLabel = "";
     // Minute 45 gets its own label while the match is not over.
     if(board.minute==45&&!board.finished){
       centerSoftKey=formatText(1,12,10);
       return;
     }
     centerSoftKey=formatText(1,12,11);
     return;
   }

   drawSoftKeyBar(graphics);

  }

  /**
   * Fills only the highlight behind the centre label, measured with font 0 and centred at the
   * bottom, then restores the previous colour.
   */
  private void drawSoftKeyBar(Graphics graphics) {

    if (!board.ended) {
      int trc = graphics.getColor();
      graphics.setColor(0xEE6162);
      int x = width/2 - measureText(0,centerSoftKey)/2;
      graphics.fillRect(x-2,
                  height - plainFont.lineHeight - 2,
                  measureText(0,centerSoftKey) + 4,
                  plainFont.lineHeight + 2);
      graphics.setColor(trc);
    }

  }

    // Draws a green check mark when positive, a red cross otherwise.
    private void drawMark(Graphics graphics, int centerX, int centerY, boolean positive) {
        // Each stroke is drawn three times with one-pixel offsets to make it three pixels thick.
        // The check rises lineHeight above centerY; the cross fills centerX ± lineHeight/2 by
        // centerY..centerY + lineHeight.
        if (positive) {
            graphics.setColor(0, 255, 0);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY, centerX, centerY + this.plainFont.lineHeight);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY + 1, centerX - 1, centerY + this.plainFont.lineHeight);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2 + 1, centerY, centerX, centerY + this.plainFont.lineHeight - 1);
            graphics.drawLine(centerX, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight, centerY - this.plainFont.lineHeight);
            graphics.drawLine(centerX + 1, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight, centerY - this.plainFont.lineHeight + 1);
            graphics.drawLine(centerX - 1, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight, centerY - this.plainFont.lineHeight - 1);
        } else {
            graphics.setColor(255, 0, 0);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight / 2, centerY);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY + this.plainFont.lineHeight - 1, centerX + this.plainFont.lineHeight / 2 - 1, centerY);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2 + 1, centerY + this.plainFont.lineHeight, centerX + this.plainFont.lineHeight / 2, centerY + 1);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY, centerX + this.plainFont.lineHeight / 2, centerY + this.plainFont.lineHeight);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2, centerY + 1, centerX + this.plainFont.lineHeight / 2 - 1, centerY + this.plainFont.lineHeight);
            graphics.drawLine(centerX - this.plainFont.lineHeight / 2 + 1, centerY, centerX + this.plainFont.lineHeight / 2, centerY + this.plainFont.lineHeight - 1);
        }

    }

    private void drawLevelBars(Graphics graphics, int levelValue) {
        int levelValue1 = -1;
        int screenHeight = this.height;
        int barWidth = this.width / 16;
        this.rowY = this.height - screenHeight / 8;
        int divider1;
        // For keyCode 19, the value moves to levelValue1 and levelValue becomes -1, so only the
        // levelValue1 thresholds (>0, >1, >2, >3) apply. The bars are also measured from rowY,
        // three quarters down the screen, with thicker segments (divider 10), and subtitleText
        // replaces the level label.
        if (this.keyCode == 19) {
            this.rowY = screenHeight / 2 + screenHeight / 4;
            levelValue1 = levelValue;
            levelValue = -1;
            screenHeight = this.rowY;
            divider1 = 10;
        } else {
            divider1 = 24;
        }

        int centerScreenHeight;
        // Each test adds two segments, each width/9 wide, stepping from green to red. In normal
        // mode the thresholds are >-1, >=3, >=6 and >8, so a value of -1 draws no bars but still
        // gets label 4.
        if (levelValue1 > 0 || levelValue > -1) {
            graphics.setColor(0, 255, 0);
            // Worked example with 128x128 and divider 24: 128/5 = 25, 128/16 = 8 and 128/24 = 5,
            // so each segment's top is 128 - (25 - 8 + 5) = 106 and its height is 6. With a
            // segment width of 14, the first segment starts at x = 8.
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barWidth += this.width / 9;
            graphics.setColor(110, 255, 0);
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
        }

        int barHigh;
        if (levelValue >= 3 || levelValue1 > 1) {
            barWidth += this.width / 9;
            graphics.setColor(170, 255, 0);
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barHigh = barWidth + this.width / 9;
            graphics.setColor(210, 255, 0);
            graphics.fillRect(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barWidth = barHigh;
        }

        if (levelValue >= 6 || levelValue1 > 2) {
            barWidth += this.width / 9;
            graphics.setColor(255, 255, 0);
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barHigh = barWidth + this.width / 9;
            graphics.setColor(255, 170, 0);
            graphics.fillRect(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barWidth = barHigh;
        }

        if (levelValue > 8 || levelValue1 > 3) {
            barWidth += this.width / 9;
            graphics.setColor(255, 85, 0);
            graphics.fillRect(barWidth, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            barHigh = barWidth + this.width / 9;
            graphics.setColor(255, 0, 0);
            graphics.fillRect(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1), this.width / 9, screenHeight / divider1 + 1);
            if (this.keyCode != 19) {
                this.drawColoredText(graphics, -1, 0, this.formatText(0, 9, 1), -10, this.rowY);
            }
        }

        // Only one label is drawn: values above 8 are labelled inside the block above, and none of
        // these ranges covers them.
        if (this.keyCode != 19) {
            if (levelValue >= 6 && levelValue <= 8) {
                this.drawColoredText(graphics, -1, 0, this.formatText(0, 9, 2), -10, this.rowY);
            } else if (levelValue >= 3 && levelValue < 6) {
                this.drawColoredText(graphics, -1, 0, this.formatText(0, 9, 3), -10, this.rowY);
            } else if (levelValue < 3) {
                this.drawColoredText(graphics, -1, 0, this.formatText(0, 9, 4), -10, this.rowY);
            }
        } else {
            this.drawColoredText(graphics, -1, 0, this.subtitleText, -10, this.rowY);
        }

        // Scale ticks: full-height and half-height marks alternate.
        centerScreenHeight = this.width / 16;
        graphics.setColor(0, 0, 0);
        // Ticks sit width/9 apart starting at width/16, and full-height and half-height ticks
        // alternate. With width 128 they fall at 8, 22, 36 and so on up to 134. Half-height ticks
        // use twice the divider.
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        centerScreenHeight = barHigh + this.width / 9;
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        centerScreenHeight = barHigh + this.width / 9;
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        centerScreenHeight = barHigh + this.width / 9;
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        centerScreenHeight = barHigh + this.width / 9;
        graphics.drawLine(centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16), centerScreenHeight, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / divider1));
        barHigh = centerScreenHeight + this.width / 9;
        graphics.drawLine(barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh, screenHeight - (screenHeight / 5 - screenHeight / 16 + screenHeight / (divider1 * 2)));
        // Here barHigh is the last half tick. Taking back 2*width/18 (14 for width 128) ends the
        // baseline at 120, under the fifth full tick and the right edge of the eighth segment.
        graphics.drawLine(this.width / 16, screenHeight - (screenHeight / 5 - screenHeight / 16), barHigh - 2 * this.width / 18, screenHeight - (screenHeight / 5 - screenHeight / 16));
    }

    private void drawRoundScreen(Graphics graphics) {
        this.gameState.redrawRequested = false;
        this.faceToLoad = 1;
        this.answerNumber = 1;
        int faceHeight = 0;
        int questionHeight = 0;
        int answerHeight = 0;
        this.firstLine = 0;
        // headerImage must be set before the first paint. The panel below it leaves a strip of
        // font.lineHeight + 2 pixels at the bottom.
        this.rowY = this.headerImage.getHeight();
        graphics.setColor(14804714);
        graphics.fillRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (this.font.lineHeight + 2));
        graphics.setColor(0);
        graphics.drawRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (this.font.lineHeight + 2));
        if (this.talkStarting) {
            this.firstStatBefore = (byte)this.boards[this.ownClub].getFirstStat();
            this.secondStatBefore = (byte)this.boards[this.ownClub].getSecondStat();
            this.thirdStatBefore = (byte)this.boards[this.ownClub].getThirdStat();
            this.fourthStatBefore = (byte)this.boards[this.ownClub].getFourthStat();
            // Setup runs only when talkStarting is set. The board's four stats are snapshotted and every
            // slot is marked unanswered (0) before new faces and choices are picked.
            this.answered[0] = this.answered[1] = this.answered[2] = 0;
            this.talkStarting = false;
            this.faceIds[0] = this.faceIds[1] = this.faceIds[2] = -1;

            // Pick three distinct faces out of eight.
            do {
                if (this.faceIds[0] == -1) {
                    this.faceIds[0] = (byte)Math.abs(this.gameState.random.nextInt() % 8);
                }

                if (this.faceIds[1] == this.faceIds[0] || this.faceIds[1] == -1) {
                    this.faceIds[1] = (byte)Math.abs(this.gameState.random.nextInt() % 8);
                }

                if (this.faceIds[2] == this.faceIds[1] || this.faceIds[2] == this.faceIds[0] || this.faceIds[2] == -1) {
                    this.faceIds[2] = (byte)Math.abs(this.gameState.random.nextInt() % 8);
                }
            } while (this.faceIds[0] == this.faceIds[1] || this.faceIds[0] == this.faceIds[2] || this.faceIds[1] == this.faceIds[2]);

            for(int index = 0; index < 3; ++index) {
                String iconPath = "/res/face" + this.faceIds[index] + ".png";

                // A failed load is ignored, and the slot keeps the image from the previous round.
                try {
                    this.icons[index] = Image.createImage(iconPath);
                } catch (Exception ignored) {
                }
            }

            this.choiceIds[0] = this.choiceIds[1] = this.choiceIds[2] = -1;
            byte select = 0;
            // Each choice set is six ids wide. Slots 0 to 4 (and -1) use offsets 0, 6, 12, 18 and
            // 24 with questionSet 8; for example, talkTopic 3 yields choices 18 to 23. Slots 5 and
            // up use questionSet 12 and offset 0, except slot 6, which uses offset 6.
            if (this.talkTopic < 5) {
                this.questionSet = 8;
                if (this.talkTopic == 1) {
                    select = 6;
                }

                if (this.talkTopic == 2) {
                    select += 12;
                }

                if (this.talkTopic == 3) {
                    select += 18;
                }

                if (this.talkTopic == 4) {
                    select += 24;
                }
            } else {
                this.questionSet = 12;
                if (this.talkTopic == 6) {
                    select = 6;
                }
            }

            byte target = -1;
            this.gameState.sortTable(0, 0);

            // If several entries match, the last one wins; if none match, target stays -1.
            // sortTable must run first, because it fills standings and unitCount.
            for(int index = 0; index < this.gameState.unitCount; ++index) {
                if (this.ownClub == this.gameState.standings[index]) {
                    target = (byte)index;
                }
            }

            byte targetIndex = (byte)this.boards[this.ownClub].getGroupIndex();
            // The text must parse as an integer, or parseInt throws NumberFormatException and the
            // round screen is not drawn.
            boolean isLightTn = Integer.parseInt(this.gameState.formatValue(9, targetIndex, target)) <= 2;

            // Pick three distinct choices out of six, skipping 4 or 5 depending on the lookup above.
            do {
                if (this.choiceIds[0] == -1) {
                    this.choiceIds[0] = (byte)Math.abs(this.gameState.random.nextInt() % 6);
                }

                if (this.choiceIds[1] == this.choiceIds[0] || this.choiceIds[1] == -1) {
                    this.choiceIds[1] = (byte)Math.abs(this.gameState.random.nextInt() % 6);
                }

                if (this.choiceIds[2] == this.choiceIds[1] || this.choiceIds[2] == this.choiceIds[0] || this.choiceIds[2] == -1) {
                    this.choiceIds[2] = (byte)Math.abs(this.gameState.random.nextInt() % 6);
                }

                // The 4/5 exclusion applies only for talkTopic 1 to 3. There, 4 is allowed only
                // when isLightTn and 5 only when it is not, leaving five candidates for three
                // slots, so the loop can finish.
                if (this.talkTopic == 1 || this.talkTopic == 2 || this.talkTopic == 3) {
                    if (this.choiceIds[0] == 4 && !isLightTn) {
                        this.choiceIds[0] = -1;
                    }

                    if (this.choiceIds[0] == 5 && isLightTn) {
                        this.choiceIds[0] = -1;
                    }

                    if (this.choiceIds[1] == 4 && !isLightTn) {
                        this.choiceIds[1] = -1;
                    }

                    if (this.choiceIds[1] == 5 && isLightTn) {
                        this.choiceIds[1] = -1;
                    }

                    if (this.choiceIds[2] == 4 && !isLightTn) {
                        this.choiceIds[2] = -1;
                    }

                    if (this.choiceIds[2] == 5 && isLightTn) {
                        this.choiceIds[2] = -1;
                    }
                }
            } while(this.choiceIds[0] == -1 || this.choiceIds[1] == -1 || this.choiceIds[2] == -1 || this.choiceIds[0] == this.choiceIds[1] || this.choiceIds[0] == this.choiceIds[2] || this.choiceIds[1] == this.choiceIds[2]);

            // The offset is added after the distinctness loop, so that loop only ever compares the
            // raw values 0 to 5.
            this.choiceIds[0] += select;
            this.choiceIds[1] += select;
            this.choiceIds[2] += select;
        }

        // The title goes just above the header's bottom edge. Entries then start at height/8 +
        // height/9; with height 128 that is 30.
        this.rowY -= this.height / 19;
        this.drawColoredText(graphics, -1, 0, this.formatText(0, 7, 2), -10, this.rowY);
        this.rowY = this.height / 8;
        this.rowY += this.height / 9;
        faceHeight = this.rowY;
        // An answered entry (nonzero) uses color -5 instead of -1 for both its lines.
        if (this.answered[0] == 0) {
            this.drawColoredText(graphics, -1, 1, this.gameState.formatValue(1, 2, this.faceIds[0]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 1, this.gameState.formatValue(1, 2, this.faceIds[0]), -10, this.rowY);
        }

        this.rowY += this.plainFont.lineHeight + 3;
        if (this.answered[0] == 0) {
            this.drawColoredText(graphics, -1, 0, this.gameState.formatValue(0, 4, this.faceIds[0]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 0, this.gameState.formatValue(0, 4, this.faceIds[0]), -10, this.rowY);
        }

        // Each entry begins height/6 after the previous one, whatever its two lines used. With
        // height 128 the entries start at 30, 51 and 72.
        this.rowY += this.height / 6 - (this.plainFont.lineHeight + 3);
        questionHeight = this.rowY;
        if (this.answered[1] == 0) {
            this.drawColoredText(graphics, -1, 1, this.gameState.formatValue(1, 2, this.faceIds[1]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 1, this.gameState.formatValue(1, 2, this.faceIds[1]), -10, this.rowY);
        }

        this.rowY += this.plainFont.lineHeight + 3;
        if (this.answered[1] == 0) {
            this.drawColoredText(graphics, -1, 0, this.gameState.formatValue(0, 4, this.faceIds[1]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 0, this.gameState.formatValue(0, 4, this.faceIds[1]), -10, this.rowY);
        }

        this.rowY += this.height / 6 - (this.plainFont.lineHeight + 3);
        answerHeight = this.rowY;
        if (this.answered[2] == 0) {
            this.drawColoredText(graphics, -1, 1, this.gameState.formatValue(1, 2, this.faceIds[2]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 1, this.gameState.formatValue(1, 2, this.faceIds[2]), -10, this.rowY);
        }

        this.rowY += this.plainFont.lineHeight + 3;
        if (this.answered[2] == 0) {
            this.drawColoredText(graphics, -1, 0, this.gameState.formatValue(0, 4, this.faceIds[2]), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, -5, 0, this.gameState.formatValue(0, 4, this.faceIds[2]), -10, this.rowY);
        }

        byte iconWidth = (byte)(this.width / 70);

        for(int index = 0; index < 3; ++index) {
            if (index == 0) {
                // Every icon is centred using icons[0]'s width, so the three faces must share one
                // size. Anchor 20 is Graphics.TOP | Graphics.LEFT.
                graphics.drawImage(this.icons[0], iconWidth, faceHeight + this.font.lineHeight + 2 - this.icons[0].getWidth() / 2, Graphics.LEFT | Graphics.TOP);
            }

            if (index == 1) {
                graphics.drawImage(this.icons[1], iconWidth, questionHeight + this.font.lineHeight + 2 - this.icons[0].getWidth() / 2, Graphics.LEFT | Graphics.TOP);
            }

            if (index == 2) {
                graphics.drawImage(this.icons[2], iconWidth, answerHeight + this.font.lineHeight + 2 - this.icons[0].getWidth() / 2, Graphics.LEFT | Graphics.TOP);
            }
        }

        if (this.pickNextQuestion == 1) {
            this.pickNextQuestion = 0;
            if (this.answered[0] != 0 && this.answered[1] != 0 && this.answered[2] != 0) {
                this.activeQuestion = -1;
            } else {
                // This loop stops only on an unanswered slot, which the all-answered test above
                // guarantees exists. An activeQuestion of -1 steps to 0. After the scan, slot 0 wins
                // whenever it is still open; otherwise the next open slot after the current one is
                // chosen, wrapping at 3.
                do {
                    ++this.activeQuestion;
                    if (this.activeQuestion == 3) {
                        this.activeQuestion = 0;
                    }
                } while(this.answered[this.activeQuestion] != 0);

                if (this.answered[0] == 0) {
                    this.activeQuestion = 0;
                }
            }
        }

        graphics.setColor(-1154718);
        if (this.activeQuestion == 0) {
            // The box is inset by icon width plus 2*(width/70) on both sides, and its height
            // covers the two text lines.
            graphics.drawRect(this.icons[0].getWidth() + 2 * (this.width / 70), faceHeight - 1, this.width - 2 * (this.icons[0].getWidth() + 2 * (this.width / 70)), 2 * this.font.lineHeight + 8);
        }

        if (this.activeQuestion == 1) {
            graphics.drawRect(this.icons[1].getWidth() + 2 * (this.width / 70), questionHeight - 1, this.width - 2 * (this.icons[0].getWidth() + 2 * (this.width / 70)), 2 * this.font.lineHeight + 8);
        }

        if (this.activeQuestion == 2) {
            graphics.drawRect(this.icons[2].getWidth() + 2 * (this.width / 70), answerHeight - 1, this.width - 2 * (this.icons[0].getWidth() + 2 * (this.width / 70)), 2 * this.font.lineHeight + 8);
        }

        if (this.answered[0] == 0) {
            // The check mark reaches lineHeight to the right of its centre, while the cross
            // reaches only lineHeight/2. Checks are therefore centred at width/9 from the edge and
            // crosses at width/10.
            this.drawMark(graphics, this.width - this.width / 10, faceHeight + this.font.lineHeight, false);
        } else {
            this.drawMark(graphics, this.width - this.width / 9, faceHeight + this.font.lineHeight, true);
        }

        if (this.answered[1] == 0) {
            this.drawMark(graphics, this.width - this.width / 10, questionHeight + this.font.lineHeight, false);
        } else {
            this.drawMark(graphics, this.width - this.width / 9, questionHeight + this.font.lineHeight, true);
        }

        if (this.answered[2] == 0) {
            this.drawMark(graphics, this.width - this.width / 10, answerHeight + this.font.lineHeight, false);
        } else {
            this.drawMark(graphics, this.width - this.width / 9, answerHeight + this.font.lineHeight, true);
        }

        this.leftLabel = this.formatText(0, 5, 2);
        this.backLabel = this.formatText(0, 5, 3);
        // The left label is hidden when the highlighted slot is already answered or when no slot
        // is active (-1).
        if (this.activeQuestion == 0 && this.answered[0] > 0) {
            this.leftLabel = "";
        }

        if (this.activeQuestion == 1 && this.answered[1] > 0) {
            this.leftLabel = "";
        }

        if (this.activeQuestion == 2 && this.answered[2] > 0) {
            this.leftLabel = "";
        }

        if (this.activeQuestion < 0) {
            this.leftLabel = "";
        }

        // Weighted rating of the active board; the first value counts three times.
        int levelSum = (3 * GameState.toPercent(this.boards[this.ownClub].getFourthStat(), true) + GameState.toPercent(this.boards[this.ownClub].getThirdStat(), true) + GameState.toPercent(this.boards[this.ownClub].getFirstStat(), true) + GameState.toPercent(this.boards[this.ownClub].getSecondStat(), true)) / 6;
        // levelSum is already the 3-1-1-1 weighted average, and dividing by 6 again makes the
        // total divisor 36. For example, all four stats converting to 240 give (720 + 240 + 240 +
        // 240) / 6 = 240, then 40, so difficulty is 7.
        int levelValue = levelSum / 6;
        // A lower rating gives a higher difficulty. drawLevelBars turns 9, 7, 5 and 2 into four,
        // three, two and one bar pairs, each with its own label (formatText 0,9,1 to 0,9,4).
        if (levelValue < 40) {
            this.difficulty = 9;
        } else if (levelValue < 50) {
            this.difficulty = 7;
        } else if (levelValue < 75) {
            this.difficulty = 5;
        } else {
            this.difficulty = 2;
        }

        this.drawLevelBars(graphics, this.difficulty);
    }

    private void updateHintText() {
        // Slots 0 to 6 map to texts 5 to 11. Any other value leaves titleText unchanged.
        if (this.talkTopic == 0) {
            this.titleText = this.formatText(0, 9, 5);
        } else if (this.talkTopic == 1) {
            this.titleText = this.formatText(0, 9, 6);
        } else if (this.talkTopic == 2) {
            this.titleText = this.formatText(0, 9, 7);
        } else if (this.talkTopic == 3) {
            this.titleText = this.formatText(0, 9, 8);
        } else if (this.talkTopic == 4) {
            this.titleText = this.formatText(0, 9, 9);
        } else if (this.talkTopic == 5) {
            this.titleText = this.formatText(0, 9, 10);
        } else if (this.talkTopic == 6) {
            this.titleText = this.formatText(0, 9, 11);
        }

    }

    private void drawInfoPanel(Graphics graphics) {
        // The panel spans from under the header down to one text line plus 2 pixels above the
        // bottom.
        this.rowY = this.headerImage.getHeight();
        graphics.setColor(14804714);
        graphics.fillRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (font.lineHeight + 2));
        graphics.setColor(0);
        graphics.drawRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (font.lineHeight + 2));
        this.rowY -= this.height / 19;
        this.drawColoredText(graphics, -1, 0, this.formatText(0, 7, 4), -10, this.rowY);
        this.rowY = this.height / 8;
        this.drawNavButton(graphics, this.width / 2, this.height / 2 - this.height / 22, this.width / 2 - this.width / 20, this.height / 4, 45, false);
        // Only activeQuestion 0 to 2 draws text. chosenAnswer reaches describeChoice as its third
        // argument, and the value shown is stored in answered[slot].
        if (this.activeQuestion == 0) {
            if (this.chosenAnswer == 1) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[0], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            } else if (this.chosenAnswer == 2) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[0], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            } else {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[0], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            }
            this.answered[0] = this.chosenAnswer;
        }
        if (this.activeQuestion == 1) {
            if (this.chosenAnswer == 1) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[1], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            } else if (this.chosenAnswer == 2) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[1], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            } else {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[1], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            }
            this.answered[1] = this.chosenAnswer;
        }
        if (this.activeQuestion == 2) {
            if (this.chosenAnswer == 1) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[2], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            } else if (this.chosenAnswer == 2) {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[2], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            } else {
                this.drawWrappedText(graphics, -3, this.formatText(0, 5, 2) + " " + this.answerNumber + ":~" + this.gameState.describeChoice(this.questionSet, this.choiceIds[2], this.chosenAnswer), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 5);
            }
            this.answered[2] = this.chosenAnswer;
        }
        this.leftLabel = this.formatText(0, 4, 0);
        this.backLabel = this.formatText(0, 21, 14);
        // The arrows mark that left and right change the selection.
        this.centerSoftKey = "<-" + this.formatText(0, 17, 0) + "->";
        this.drawLevelBars(graphics, this.difficulty);
    }

    private void drawFacePanel(Graphics graphics) {
        this.rowY = this.headerImage.getHeight();
        graphics.setColor(14804714);
        graphics.fillRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (font.lineHeight + 2));
        graphics.setColor(0);
        graphics.drawRect(this.margin, this.rowY, this.width - 1, this.height - this.rowY - (font.lineHeight + 2));
        this.rowY -= this.height / 19;
        if (this.activeQuestion == 0) {
            this.drawColoredText(graphics, -1, 0, this.gameState.formatValue(1, 2, this.faceIds[0]) + this.formatText(0, 7, 5), -10, this.rowY);
        }

        if (this.activeQuestion == 1) {
            this.drawColoredText(graphics, -1, 0, this.gameState.formatValue(1, 2, this.faceIds[1]) + this.formatText(0, 7, 5), -10, this.rowY);
        }

        if (this.activeQuestion == 2) {
            this.drawColoredText(graphics, -1, 0, this.gameState.formatValue(1, 2, this.faceIds[2]) + this.formatText(0, 7, 5), -10, this.rowY);
        }

        this.drawNavButton(graphics, this.width / 2, this.height / 2 - this.height / 10, this.width / 2 - this.width / 20, this.height / 5, 45, true);
        if (this.activeQuestion == 0) {
            this.drawWrappedText(graphics, -3, this.gameState.describeChoice(this.questionSet, this.choiceIds[0], 0), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 4);
        }

        if (this.activeQuestion == 1) {
            this.drawWrappedText(graphics, -3, this.gameState.describeChoice(this.questionSet, this.choiceIds[1], 0), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 4);
        }

        if (this.activeQuestion == 2) {
            this.drawWrappedText(graphics, -3, this.gameState.describeChoice(this.questionSet, this.choiceIds[2], 0), this.width - this.width / 7, this.width / 10 - this.width / 50, this.height / 2 - this.height / 4, this.height / 14, 0, 0, true, this.firstLine, 4);
        }

        String faceResPath = "";
        if (this.activeQuestion == 0) {
            faceResPath = "/res/face" + this.faceIds[0] + ".png";
        }

        if (this.activeQuestion == 1) {
            faceResPath = "/res/face" + this.faceIds[1] + ".png";
        }

        if (this.activeQuestion == 2) {
            faceResPath = "/res/face" + this.faceIds[2] + ".png";
        }

        // the face image is loaded once and then reused until faceToLoad is reset
        try {
            // If createImage fails, faceToLoad stays 1, so the next repaint tries again. An
            // activeQuestion outside 0..2 leaves the path empty.
            if (this.faceToLoad == 1) {
                this.faceImage = Image.createImage(faceResPath);
                this.faceToLoad = 0;
            }
        } catch (Exception e) {
        }

        // The face is centred on width/6, under the bubble's tail. With width 176 and a 40-pixel
        // image, x is 29 - 20 = 9. Anchor 20 is TOP|LEFT.
        int faceX = this.width / 6 - this.faceImage.getWidth() / 2;
        int faceY = this.height / 2 + this.height / 10 + this.height / 9 - this.faceImage.getHeight() / 2;
        graphics.drawImage(this.faceImage, faceX, faceY, Graphics.LEFT | Graphics.TOP);
        this.backLabel = this.formatText(0, 7, 6);
        this.drawLevelBars(graphics, this.difficulty);
    }

    private void drawNavButton(Graphics graphics, int centerX, int centerY, int halfWidth, int halfHeight, int radius, boolean isTalkMode) {
        graphics.setColor(15659509);
        graphics.fillRoundRect(centerX - halfWidth, centerY - halfHeight, halfWidth * 2, halfHeight * 2, radius, radius);
        graphics.setColor(0, 0, 0);
        graphics.drawRoundRect(centerX - halfWidth, centerY - halfHeight, halfWidth * 2, halfHeight * 2, radius, radius);
        int btnLeft;
        int btnRight;
        int btnBottom;
        // btnLeft holds the bubble's bottom y, not an x. In talk mode the tail base spans from
        // about 0.6 to 0.7 of the width and the tip points to width/4. Otherwise the base spans
        // 0.3 to 0.4 and the tip points to 3/4 of the width.
        if (isTalkMode) {
            btnLeft = centerY + halfHeight;
            btnRight = this.width / 2;
            btnBottom = this.width / 2 + this.width / 5;
            graphics.setColor(15659509);
            this.drawTriangle(graphics, btnBottom - this.width / 10, btnLeft, btnBottom, btnLeft, btnRight - this.width / 4, btnLeft + this.height / 10);
            graphics.setColor(0, 0, 0);
            // Only the two slanted sides are outlined, so the tail's base merges into the bubble
            // border.
            graphics.drawLine(btnBottom - this.width / 10, btnLeft, btnRight - this.width / 4, btnLeft + this.height / 10);
            graphics.drawLine(btnBottom, btnLeft, btnRight - this.width / 4, btnLeft + this.height / 10);
        } else {
            btnLeft = centerY + halfHeight;
            btnRight = this.width / 2;
            btnBottom = this.width / 2 - this.width / 5;
            graphics.setColor(15659509);
            this.drawTriangle(graphics, btnBottom + this.width / 10, btnLeft, btnRight + this.width / 4, btnLeft + this.height / 10, btnBottom, btnLeft);
            graphics.setColor(0, 0, 0);
            graphics.drawLine(btnBottom + this.width / 10, btnLeft, btnRight + this.width / 4, btnLeft + this.height / 10);
            graphics.drawLine(btnBottom, btnLeft, btnRight + this.width / 4, btnLeft + this.height / 10);
        }

    }

    /**
     * The rating maps to seven labels. For example, 101 gives 0, 31 gives 1, 16 gives 2, 6 gives
     * 3, 0 gives 4, -4 gives 5, and -5 gives 6. A boundary value falls into the lower label.
     */
    private String getRatingLabel(int rating) {
        byte ratingIndex = 0;
        if (rating > 100) {
            ratingIndex = 0;
        } else if (rating > 30) {
            ratingIndex = 1;
        } else if (rating > 15) {
            ratingIndex = 2;
        } else if (rating > 5) {
            ratingIndex = 3;
        } else if (rating >= 0) {
            ratingIndex = 4;
        } else if (rating < 0 && rating > -5) {
            ratingIndex = 5;
        } else {
            ratingIndex = 6;
        }

        return this.gameState.formatValue(1, 14, ratingIndex);
    }

    /**
     * Draws text at an anchored x and returns its width, measured in the final font index (100 is
     * measured as 0).
     */
    private int drawColoredText(Graphics graphics, int textColor, int color, String text, int x, int y) {
        // x values from -10 to -14 pick an anchor around the screen centre
        if (x == -10) {
            x = this.width / 2 - this.measureText(color, text) / 2;
        } else if (x == -11) {
            x = this.width / 2 - this.measureText(color, text);
        } else if (x == -12) {
            x = this.width / 2 + this.width / 25;
        } else if (x == -13) {
            x = this.width / 2 - this.measureText(color, text) - this.width / 25;
        } else if (x == -14) {
            x = this.width / 2 - (this.measureText(color, text) - 20);
        }
        // drawTextAligned reads an x of -10 to -12 as an anchor again, so a text placed there (or
        // its shadow one pixel to the left) starts at -13 instead.
        if (x >= -12 && x <= -9) {
            x = -13;
        }

        graphics.setColor(0);
        // -1 first draws a black copy at fontScale 3, shifted one pixel up and left, and then
        // draws the main text in white on top. Note that this copy is drawn with the unmapped font
        // index, so 100 stays 100 here.
        if (textColor == -1) {
            this.fontScale = 3;
            this.drawTextAligned(graphics, color, text, x - 1, y - 1);
            this.fontScale = 1;
            textColor = -1;
        }

        if (color == 100) {
            color = 0;
        }

        graphics.setColor(255, 255, 255);
        if (textColor == -4) {
            graphics.setColor(8619396);
        } else if (textColor != -2 && textColor != -3 && textColor != 0) {
            if (textColor == -5) {
                graphics.setColor(-5068523);
            } else if (textColor == -6) {
                graphics.setColor(-16384);
            } else if (textColor == -7) {
                graphics.setColor(-65536);
            } else if (textColor == -8) {
                graphics.setColor(-15279872);
            } else if (textColor == -10) {
                graphics.setColor(-16776961);
            } else if (textColor == -11) {
                graphics.setColor(255, 128, 0);
            } else if (textColor < -20 || textColor > 0) {
                graphics.setColor(textColor);
            }
        } else {
            graphics.setColor(0);
        }

        this.drawTextAligned(graphics, color, text, x, y);
        return this.measureText(color, text);
    }

    /**
     * Page kinds 0 to 3 select a fixed page. Any other kind returns currentPage unchanged.
     */
    private Page getRegionByKind(int kind) {
        int pageKind = this.gameState.pageKind(kind);
        if (pageKind == 0) {
            return this.gameState.basePage;
        } else if (pageKind == 2) {
            return this.gameState.pageTwo;
        } else if (pageKind == 3) {
            return this.gameState.pageThree;
        } else {
            return pageKind == 1 ? this.gameState.pageOne : this.currentPage;
        }
    }

    /**
     * The shownClub parameter and the shownClub field are different values: the parameter seeds
     * the search, while the field is always passed as findSlot's second argument.
     */
    private boolean drawSelectedRegion(Graphics graphics, int shownClub) {
        this.currentPage = this.gameState.basePage;
        this.selection[0] = -1;
        this.selection[3] = shownClub;
        int afterUnit;
        int line;
        // A negative gameOffset walks backwards one slot per step. Each call starts just before the unit
        // of the previous result. If the walk runs off the start, the first slot is used, gameOffset
        // moves one step back toward zero and atFirstGame is set.
        if (this.gameOffset < 0) {
            for (line = 0; line > this.gameOffset; --line) {
                this.selection = this.gameState.findSlot(this.selection[3] - 1, this.shownClub, false);
            }

            if (this.selection[0] == -1) {
                this.selection = this.gameState.findSlot(0, this.shownClub, true);
                ++this.gameOffset;
                this.atFirstGame = true;
            }
        } else {
            if (this.gameOffset == 0) {
                this.selection = this.gameState.findSlot(this.selection[3], this.shownClub, true);
            }

            // Forward search. At gameOffset 0 this runs once from shownClub+1. At gameOffset n it runs n+1
            // times, because selection[0] was reset to -1 above.
            if (this.selection[0] == -1) {
                for (afterUnit = 0; afterUnit < this.gameOffset + 1; ++afterUnit) {
                    this.selection = this.gameState.findSlot(this.selection[3] + 1, this.shownClub, true);
                }

                // When the forward walk overruns, it is repeated one step shorter and gameOffset is
                // pulled back by one, so the view stops at the last slot that exists.
                if (this.selection[0] == -1) {
                    this.selection[3] = shownClub;

                    for (line = 0; line < this.gameOffset; ++line) {
                        this.selection = this.gameState.findSlot(this.selection[3] + 1, this.shownClub, true);
                    }

                    --this.gameOffset;
                    this.atLastGame = true;
                }

                // Last resort: a backward search from shownClub itself, with gameOffset lowered again.
                if (this.selection[0] == -1) {
                    this.selection = this.gameState.findSlot(shownClub, this.shownClub, false);
                    --this.gameOffset;
                }
            }
        }

        afterUnit = this.selection[3];
        line = 0;
        // selection[0] picks the page: 1 to 3 as listed. Any other value keeps basePage, set at
        // the top of the method.
        if (this.selection[0] == 1) {
            this.currentPage = this.gameState.pageOne;
        } else if (this.selection[0] == 2) {
            this.currentPage = this.gameState.pageTwo;
        } else if (this.selection[0] == 3) {
            this.currentPage = this.gameState.pageThree;
        }

        // A cell holds [0] and [1], the two boards; [2] and [3], the two scores, where [2] == -1
        // means no result yet; [4] and [5], an extra pair, where -99 means absent.
        byte boardA = this.currentPage.cells[this.selection[1]][this.selection[2]][0];
        byte boardB = this.currentPage.cells[this.selection[1]][this.selection[2]][1];
        int regionColor = -1;
        this.margin = this.width / 36;
        this.rowY = this.height / 4;
        if (boardA == this.ownClub || boardB == this.ownClub) {
            regionColor = -6;
        }

        this.statusText = this.gameState.getTitle(afterUnit) + " ";
        // The shown offset leads the stored one by direction. For example, offset 4 shows as 5
        // with direction 1, as 3 with direction -1, and as 4 otherwise.
        if (this.gameState.direction == 1) {
            this.statusText = this.statusText + (this.gameState.offset + 1);
        } else if (this.gameState.direction == -1) {
            this.statusText = this.statusText + (this.gameState.offset - 1);
        } else {
            this.statusText = this.statusText + this.gameState.offset;
        }

        this.drawColoredText(graphics, -1, 1, this.statusText, this.margin, this.rowY);
        this.rowY += this.height / 9;
        int boardC;
        if (this.selection[0] == 0) {
            this.statusText = "";
        } else if (this.selection[0] == 3 && this.selection[1] <= 5) {
            // Rows 0 to 5 of page three are lettered by column pair. Columns 0 and 1 give 'A', 2
            // and 3 give 'B', and so on.
            this.statusText = this.formatText(1, 6, 4) + (char) (this.selection[2] / 2 + 65);
        } else if (this.selection[0] == 3 && this.selection[1] > 5) {
            // Higher rows of page three come in pairs: rows 6–7 map to text 15, 8–9 to 16, 10–11
            // to 17, and 12 and above to 18. Below row 12, even rows are leg 1 and odd rows leg 2.
            boardC = 0;
            if (this.selection[1] > 5 && this.selection[1] <= 7) {
                boardC = 15;
            } else if (this.selection[1] > 7 && this.selection[1] <= 9) {
                boardC = 16;
            } else if (this.selection[1] > 9 && this.selection[1] <= 11) {
                boardC = 17;
            } else {
                boardC = 18;
            }

            this.statusText = this.formatText(1, 6, boardC);
            if (this.selection[1] < 12) {
                if (this.selection[1] % 2 == 0) {
                    this.statusText = this.statusText + this.formatText(1, 6, 3) + "1";
                } else {
                    this.statusText = this.statusText + this.formatText(1, 6, 3) + "2";
                }
            }
        } else if (this.selection[0] == 1 || this.selection[0] == 2) {
            // When the page has two legs for selection[4], rows beyond getLimit belong to leg 2.
            // Otherwise rows 0 to 3 map to texts 14 to 17 and any later row to 18.
            if (this.currentPage.hasFlag(this.selection[4], 2)) {
                this.statusText = this.formatText(1, 6, 14 + this.selection[4]);
                this.statusText = this.statusText + this.formatText(1, 6, 3);
                if (this.selection[1] > this.currentPage.getLimit(this.selection[4])) {
                    this.statusText = this.statusText + "2";
                } else {
                    this.statusText = this.statusText + "1";
                }
            } else {
                boardC = 0;
                if (this.selection[1] == 0) {
                    boardC = 14;
                } else if (this.selection[1] == 1) {
                    boardC = 15;
                } else if (this.selection[1] == 2) {
                    boardC = 16;
                } else if (this.selection[1] == 3) {
                    boardC = 17;
                } else {
                    boardC = 18;
                }

                this.statusText = this.formatText(1, 6, boardC);
            }
        }

        this.drawColoredText(graphics, -1, 0, this.formatText(0, 20, 28 + this.selection[0]) + ", " + this.statusText, this.margin, this.rowY);
        this.rowY += this.height / 9;
        // Without a result both boards are centred as "A v B". With a result, "-" is centred, and
        // A's side is right-aligned against it (-11) while B's side starts just right of centre
        // (-12).
        if (this.currentPage.cells[this.selection[1]][this.selection[2]][2] == -1) {
            this.drawColoredText(graphics, regionColor, 0, this.gameState.nameOf(boardA, 0) + " v " + this.gameState.nameOf(boardB, 0), -10, this.rowY);
        } else {
            this.drawColoredText(graphics, regionColor, 0, "-", -10, this.rowY);
            this.drawColoredText(graphics, regionColor, 0, this.clipText(boardA, this.width / 3) + " " + this.currentPage.cells[this.selection[1]][this.selection[2]][2] + " ", -11, this.rowY);
            this.drawColoredText(graphics, regionColor, 0, "" + this.currentPage.cells[this.selection[1]][this.selection[2]][3] + " " + this.clipText(boardB, this.width / 3), -12, this.rowY);
        }

        this.drawSwatch(graphics, boardA, 0, this.rowY);
        this.drawSwatch(graphics, boardB, this.width - this.width / 10, this.rowY);
        this.rowY += this.height / 9;
        this.drawColoredText(graphics, -1, 1, this.gameState.nameOf(boardA, 6), this.margin, this.rowY);
        this.rowY += this.height / 13;
        // This note is shown only for a played second-leg cell.
        if (this.currentPage.hasFlag(this.selection[4], 2) && this.selection[1] > this.currentPage.getLimit(this.selection[4]) && this.currentPage.cells[this.selection[1]][this.selection[2]][2] != -1) {
            this.drawColoredText(graphics, -1, 0, this.formatText(0, 13, 3), this.margin, this.rowY);
        }

        // Page three rows 0 to 6 never show the extra pair, and neither does a cell without a
        // result or with [5] == -99.
        if ((this.selection[0] != 3 || this.selection[1] > 6) && this.currentPage.hasFlag(this.selection[4], 3) && this.currentPage.cells[this.selection[1]][this.selection[2]][2] != -1 && this.currentPage.cells[this.selection[1]][this.selection[2]][5] != -99) {
            // If either value of the pair lies between -99 and 0, both are printed negated with
            // the other suffix text. For example, -2 and -1 print as "( 2-1…".
            if ((this.currentPage.cells[this.selection[1]][this.selection[2]][4] < 0 && this.currentPage.cells[this.selection[1]][this.selection[2]][4] > -99) || (this.currentPage.cells[this.selection[1]][this.selection[2]][5] < 0 && this.currentPage.cells[this.selection[1]][this.selection[2]][5] > -99)) {
                this.drawColoredText(graphics, -1, 1, "( " + -1 * this.currentPage.cells[this.selection[1]][this.selection[2]][4] + "-" + -1 * this.currentPage.cells[this.selection[1]][this.selection[2]][5] + this.formatText(0, 12, 4) + ". )", this.margin, this.rowY + this.height / 13);
            } else {
                this.drawColoredText(graphics, -1, 1, "( " + this.currentPage.cells[this.selection[1]][this.selection[2]][4] + "-" + this.currentPage.cells[this.selection[1]][this.selection[2]][5] + this.formatText(0, 12, 5) + ". )", this.margin, this.rowY + this.height / 13);
            }
        }

        // Screen 11 records the club facing ownClub in opponentClub. If neither club is ownClub,
        // boardA is taken.
        if (this.keyCode == 11) {
            if (boardA == this.ownClub) {
                this.opponentClub = boardB;
            } else {
                this.opponentClub = boardA;
            }
        }

        // True only when the selected cell has a result.
        return this.currentPage.cells[this.selection[1]][this.selection[2]][2] != -1;
    }

    private void drawChevrons(Graphics graphics, boolean pointUp, int leftX, int rightInset, int y, boolean centered) {
        if (pointUp) {
            if (!centered) {
                // One unit is width/58, so widths 174 to 231 give triangles 6 pixels across. The
                // return stops the centred arrow from being drawn too.
                this.drawTriangle(graphics, leftX, y, leftX + this.width / 58, y - this.width / 58 * 2, leftX + this.width / 58 * 2, y);
                this.drawTriangle(graphics, this.width - rightInset - rightInset, y, this.width - rightInset - rightInset + this.width / 58, y - 6, this.width - rightInset - rightInset + this.width / 58 * 2, y);
                return;
            }

            // centerX is shifted by one unit so the two-unit-wide triangle sits centred on
            // width/2.
            int centerX = this.width / 2 - this.width / 58;
            this.drawTriangle(graphics, centerX, y, centerX + this.width / 58, y - this.width / 58 * 2, centerX + this.width / 58 * 2, y);
        } else if (!centered) {
            this.drawTriangle(graphics, leftX, y, leftX + 6, y, leftX + 3, y + 6);
            this.drawTriangle(graphics, this.width - rightInset - rightInset, y - 1, this.width - rightInset - rightInset + this.width / 58 * 2, y - 1, this.width - rightInset - rightInset + this.width / 58, y + this.width / 58 * 2);
        } else {
            int centerX = this.width / 2 - this.width / 58;
            this.drawTriangle(graphics, centerX, y, centerX + 6, y, centerX + 3, y + 6);
        }

    }

	/**
	 * Draws one table from rowY downward and leaves rowY below it. x0 picks the page: 0 info, 2
	 * summary, 3 list, anything else detail. The resultCode field is the row counter; setting it
	 * to 99 ends the loop while k + firstRow + extraC stays at or below 100.
	 */
	private void drawTable(Graphics graphics, int x0, int y0) {
		if (x0 == 0) { currentPage = gameState.basePage; }
		else if (x0 == 2) { currentPage = gameState.pageTwo; }
		else if (x0 == 3) { currentPage = gameState.pageThree; }
		else { currentPage = gameState.pageOne; }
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
			if (currentPage.hasFlag(action, 2)) { rowY += height/25; }
			// k is the rows visible at once and rowLimit the rows that exist. With x0 == 0, k
			// stays 0 and the loop draws nothing.
			if (x0 > 0 && y0 == 0) { k = 10; rowLimit = 16; }
			else if (x0 > 0 && y0 == 1) { k = 8; rowLimit = 8; }
			else if (x0 > 0 && y0 == 2) { k = 4; rowLimit = 4; }
			else if (x0 > 0 && y0 == 3) { rowLimit = 3; k = 3; }
		}
		if (x0 == 3 && y0 == 0) { n = 2; }
		else { n = 1; }
		margin = width / 36;
		if (keyCode == 15 || keyCode == 65) {
			graphics.setColor(0xFFEE6162);
			// upper scroll indicator when the list is scrolled down
			if (firstRow != 0) { drawChevrons(graphics, true, margin, margin, rowY, false); }
			if (keyCode == 15) { graphics.setStrokeStyle(Graphics.DOTTED); graphics.drawLine(margin, rowY-1, width-margin, rowY-1); graphics.setStrokeStyle(Graphics.SOLID); }
		}
		extraA = (extraC = (extraB = 0));
		for (resultCode = 0 + firstRow; resultCode < k + firstRow + extraC; resultCode++) {
			int row = currentPage.getLimit(y0);
			if (currentPage.hasFlag(y0,2)) {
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
				if ( y0 == 3 && resultCode-firstRow == 0) {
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
					// Rows involving ownClub use style -6; line 130 restores -10.
					if (extra == ownClub || extra2 == ownClub) { l = -6; }
					if ((x0 == 3 && y0 == 0 && (currentPage.cells[resultCode][i][2]==-1)) || ((x0 != 3 || y0 != 0) && (currentPage.cells[row][resultCode][2]==-1))) {
						drawColoredText(graphics,  l, 0, "v", -10, rowY);
						drawColoredText(graphics,  l, 0, gameState.nameOf(extra, 0) + "  ", -11, rowY);
						drawColoredText(graphics,  l, 0, gameState.nameOf(extra2, 0), -12, rowY);
					} else if (x0 == 3 && y0 == 0) {
						drawColoredText(graphics,  l, 0, "-", -10, rowY);
						drawColoredText(graphics,  l, 1, gameState.nameOf(extra, 0) + " " + currentPage.cells[resultCode][i][2] + " ", -11, rowY);
						drawColoredText(graphics,  l, 1, "" + currentPage.cells[resultCode][i][3] + " " + gameState.nameOf(extra2, 0), -12, rowY);
					} else {
						// A row that needs an extra bracketed line is dropped once it would
						// overflow the row budget; extraA = 99 stops the loop.
						if ((resultCode+1-firstRow+extraB) > (k+extraC)) { extraA = 99; }
						else if ((resultCode+1-firstRow+extraB)  >= (k+extraC) && currentPage.cells[row][resultCode][5] != -99 && (y0 != currentPage.stage || !currentPage.hasFlag(y0,2) || currentPage.leg != 1) && (resultCode >= k || k != 4)) { extraA = 99; }
						else {
							drawColoredText(graphics,  l, 0, "-", -10, rowY);
							if (currentPage.cells[row][resultCode][5] != -99) {
								// Negative values from -1 to -98 are shown negated under a
								// different label.
								if ((currentPage.cells[row][resultCode][4] < 0 && currentPage.cells[row][resultCode][4]>-99) || (currentPage.cells[row][resultCode][5] < 0 && currentPage.cells[row][resultCode][5]>-99)) {
									drawColoredText(graphics,  l, 1, gameState.nameOf(extra, 0) + " " + currentPage.cells[row][resultCode][2] + " ", -11, rowY);
									drawColoredText(graphics,  l, 1, "" + currentPage.cells[row][resultCode][3] + " " + gameState.nameOf(extra2, 0), -12, rowY);
									rowY += height / 13;
									drawColoredText(graphics,  l, 0, "(" + (-1 * currentPage.cells[row][resultCode][4]) + " - " + (-1 * currentPage.cells[row][resultCode][5]) + " "+ formatText(1, 7, 4) +")", -10, rowY);
								} else {
									drawColoredText(graphics,  l, 1, gameState.nameOf(extra, 0) + " " + (currentPage.cells[row][resultCode][2]-currentPage.cells[row][resultCode][4]) + " ", -11, rowY);
									drawColoredText(graphics,  l, 1, "" + (currentPage.cells[row][resultCode][3]-currentPage.cells[row][resultCode][5]) + " " + gameState.nameOf(extra2, 0), -12, rowY);
									rowY += height / 13;
									drawColoredText(graphics,  l, 0, "(" + currentPage.cells[row][resultCode][4] + " - " + currentPage.cells[row][resultCode][5] + " "+ formatText(1, 7, 5)+")", -10, rowY);
								}
								// Each two-line row is counted in extraB. For tables of fewer than
								// 10 rows, extraC also lengthens the loop so the budget still
								// holds k entries.
								extraB++;
								if (resultCode-firstRow < 10 && rowLimit < 10) { extraC++; }
								if ((resultCode+extraB)>(k+extraC)) { extraA++; }
							} else {
								drawColoredText(graphics, l, 1, gameState.nameOf(extra, 0) + " " + currentPage.cells[row][resultCode][2] + " ", -11, rowY);
								drawColoredText(graphics, l, 1, "" + currentPage.cells[row][resultCode][3] + " " + gameState.nameOf(extra2, 0), -12, rowY);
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
				if (y0 == 3) { y0++; resultCode = -1; extraA = 0; extraB = 0; extraC = 0; firstRow = 0; k = 2; }
			} else if (resultCode == 0) {
				if (y0 == 4) { return; }
			}
			// Stops once the absolute index, counting firstRow, reaches rowLimit - 1, so
			// scrolling never passes rowLimit rows.
			if (resultCode >= (rowLimit - 1) || extraA == 99) { resultCode = 99; }
		}
		// lower scroll indicator when more rows follow
		if (((firstRow < rowLimit - 9 && keyCode == 15) ||
				(((firstRow-extraB) < rowLimit - 10 && keyCode == 65))) ) {
			graphics.setColor(0xFFEE6162);
			drawChevrons(graphics, false, margin, margin, height - (height / 13), false);
		}
	}

	private void drawSwatch(Graphics graphics, int p, int xPos, int yPos) {
		// keyCode 91 draws the fixed bgColor/highlightColor pair instead of board p's colours.
		if (keyCode == 91) { graphics.setColor(bgColor); } else { graphics.setColor(boards[p].getBackgroundColor(p)); }
		graphics.fillRect(xPos, yPos, width/19, height/17);
		if (keyCode == 91) { graphics.setColor(highlightColor); } else { graphics.setColor(boards[p].getHighlightColor(p)); }
		graphics.fillRect(xPos+width/19, yPos, width/19, height/17);
	}

	/**
	 * Only matchDelay 0 to 2 have their own label; any other value gets the fourth.
	 */
	private String levelLabel() { if (matchDelay == 0) { return formatText(0, 21, 10); } if (matchDelay == 1) { return formatText(0, 21, 11); } if (matchDelay == 2) { return formatText(0, 21, 12); } return formatText(0, 21, 13); }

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
		drawTextAligned(graphics, 0, board.teamNames[0], 2, (rowY)+fontHeight*(fontHeight/3));
		graphics.setColor(board.colors[1][1]);
		drawTextAligned(graphics, 0, board.teamNames[1], halfWidth+2, (rowY)+fontHeight*(fontHeight/3));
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

    /** Draws the rows of the current list screen, starting with a header row when withHeader is set. */
    private void drawRows(Graphics graphics, int section, int table, boolean withHeader) {
        // The screen is laid out on an 11-cell grid, and table columns give x as a count of cells.
        // For example, a width of 176 gives 16-pixel cells, and column entry 3 lands at x = 48.
        int cellWidth = this.width / 11;
        int columnWidth = this.width;
        // Screens 19 and 50 split the width into two columns. The divider is at columnWidth, for
        // example 88 on a 176-wide screen.
        if (keyCode == 19 || keyCode == 50) {
            columnWidth /= 2;
        }
        int item = 0;
        int entry = 0;
        int entryCount = 0;
        int spare = 0;
        // The fixture screen starts height / 20 lower and uses bands of width - cellWidth,
        // starting at cellWidth / 2 so they sit centred. The fixtures are loaded for
        // gameState.selectedPlayer before any row reads them.
        if (keyCode == 92) {
            rowY += height / 20;
            columnWidth = this.width - cellWidth;
            currentPage = getRegionByKind(gameState.selectedPlayer);
        }
        if (keyCode == 8) {
            item = minValue;
        } else if (keyCode == 43 || keyCode == 44) {
            if (linkIndex == -2) {
                Object placeholder = null;
                // Screen 43 reads board 69 and screen 44 reads board 20. team keeps that value for
                // the rows below.
                if (keyCode == 43) {
                    shownClub = 69;
                } else {
                    shownClub = 20;
                }
                // minValue picks where the list starts: 0 starts at item 0, and 1, 4 and 13
                // start at the board's defence, midfield and attack starts. Any other value leaves
                // item at 0.
                if (minValue == 0) {
                    item = 0;
                } else if (minValue == 1) {
                    item = boards[shownClub].firstThreshold();
                } else if (minValue == 4) {
                    item = boards[shownClub].secondThreshold();
                } else if (minValue == 13) {
                    item = boards[shownClub].thirdThreshold();
                }
                int index = 0;
                if (action == 0) {
                    for (; index < 10; index++) {
                        stepTextPosition(item, index % 10, true);
                    }
                } else {
                    // On page tab, tab * 10 + 1 lookups are chained, each one starting after the
                    // last index found. For example, tab 2 makes 21 lookups.
                    for (; index < action * 10 + 1; index++) {
                        int[] found;
                        item = (found = stepTextPosition(item, index % 10, true))[1] + 1;
                    }
                }
                item = exitIndex;
            } else if (linkIndex != -1) {
                item = linkIndex;
            } else if (minValue == 0) {
                item = 0;
            } else if (minValue == 1) {
                item = boards[shownClub].firstThreshold();
            } else if (minValue == 4) {
                item = boards[shownClub].secondThreshold();
            } else if (minValue == 13) {
                item = boards[shownClub].thirdThreshold();
            }
        }
        int shade = 0;
        int row = 0;
        // A header row is drawn first as row -1, so the loop below starts one earlier.
        if (withHeader) {
            row = -1;
        }
        // rowCount is a field, and some screens shrink it during the loop to end it early. It
        // keeps the smaller value afterwards.
        for (; row < this.visibleRows; row++) {
            int drawn = 0;
            if (row == -1) {
                if (keyCode == 19) {
                    drawHeader(graphics, 1);
                } else if (keyCode != 50) {
                    if (keyCode == 42 && section == 12) {
                        graphics.setColor(-3875895);
                    } else {
                        graphics.setColor(8232959);
                    }
                    if (keyCode == 92) {
                        graphics.fillRect(cellWidth / 2, rowY, columnWidth, height / 16);
                    } else {
                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                    }
                }
                // Screen 8 with no filter shows only a message. focusIndex is cleared so no row is
                // selected, and the method returns after the soft key bar.
                if (keyCode == 8 && minValue == -1) {
                    drawColoredText(graphics, -4, 0, formatText(1, 3, 1), -10, rowY);
                    focusIndex = -1;
                    drawSoftKeyBar(graphics);
                    return;
                }
            } else if (row < this.visibleRows) {
                if (keyCode == 10 && focusIndex != -1) {
                    // alternate row shading
                    if (shade == 0) {
                        graphics.setColor(14804714);
                        shade = 1;
                    } else {
                        graphics.setColor(15659509);
                        shade = 0;
                    }
                    if (keyCode == 92) {
                        graphics.fillRect(cellWidth / 2, rowY, columnWidth, height / 16);
                    } else {
                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                    }
                    if (row == focusIndex) {
                        graphics.setColor(-1154718);
                        if (editing) {
                            // The cursor box on screen 10 is two cells wide and starts at cell 3 +
                            // 2 * cursorSlot. For example, cursorSlot 1 with 16-pixel
                            // cells gives x = 80 and width 32.
                            graphics.drawRect(cellWidth * 3 + cellWidth * 2 * cursorSlot + 1, rowY, cellWidth * 2 - 2,
                                    height / 16 - 2);
                        } else {
                            graphics.setColor(-2889477);
                            graphics.fillRect(cellWidth * 3 + cellWidth * 2 * cursorSlot, rowY, cellWidth * 2,
                                    height / 16);
                            graphics.setColor(-1154718);
                            graphics.drawRect(cellWidth * 3 + cellWidth * 2 * cursorSlot + 1, rowY + 1,
                                    cellWidth * 2 - 3, height / 16 - 4);
                            graphics.drawRect(cellWidth * 3 + cellWidth * 2 * cursorSlot, rowY, cellWidth * 2 - 1,
                                    height / 16 - 2);
                        }
                    }
                } else {
                    if (shade == 0) {
                        if (keyCode == 42) {
                            graphics.setColor(14804714);
                            graphics.fillRect(0, rowY, columnWidth, height / 16);
                            // The cursor is drawn only in its own section: focusIndex 0 in section 0,
                            // 1 in section 2, 2 in sections 4 and 8, 3 in sections 6 and 10, and 4
                            // in section 12.
                            if (section == 0 && focusIndex == 0 || section == 2 && focusIndex == 1
                                    || (section == 4 || section == 8) && focusIndex == 2
                                    || (section == 6 || section == 10) && focusIndex == 3 || section == 12 && focusIndex == 4) {
                                graphics.setColor(-1154718);
                                if (editing) {
                                    // The box spans the table's column starts at entries
                                    // selectedColumn + 1 and + 2, in cell units. For example,
                                    // entries "3" and "6" give x = 48 and width 48. Those text
                                    // entries must parse as integers, or parseInt throws.
                                    graphics.drawRect(
                                            cellWidth * Integer.parseInt(formatText(table, section + 1, cursorSlot + 1))
                                            + 1, rowY,
                                            cellWidth * (Integer.parseInt(formatText(table, section + 1, cursorSlot + 2))
                                            - Integer.parseInt(formatText(table, section + 1, cursorSlot + 1))) - 2,
                                            height / 16);
                                } else {
                                    graphics.setColor(-2889477);
                                    graphics.fillRect(
                                            cellWidth * Integer.parseInt(formatText(table, section + 1, cursorSlot + 1)),
                                            rowY,
                                            cellWidth * (Integer.parseInt(formatText(table, section + 1, cursorSlot + 2))
                                            - Integer.parseInt(formatText(table, section + 1, cursorSlot + 1))),
                                            height / 16);
                                    graphics.setColor(-1154718);
                                    graphics.drawRect(
                                            cellWidth * Integer.parseInt(formatText(table, section + 1, cursorSlot + 1))
                                            + 1, rowY + 1,
                                            cellWidth * (Integer.parseInt(formatText(table, section + 1, cursorSlot + 2))
                                            - Integer.parseInt(formatText(table, section + 1, cursorSlot + 1))) - 3,
                                            height / 16 - 4);
                                    graphics.drawRect(
                                            cellWidth * Integer.parseInt(formatText(table, section + 1, cursorSlot + 1)),
                                            rowY,
                                            cellWidth * (Integer.parseInt(formatText(table, section + 1, cursorSlot + 2))
                                            - Integer.parseInt(formatText(table, section + 1, cursorSlot + 1))) - 1,
                                            height / 16 - 2);
                                }
                            }
                        }
                        // This cursor test is repeated at two more places below; keep all three
                        // the same. On screen 93, rows 0–2 show the first list when sectionMode is
                        // 0, and cardYen 0–2 matches the row. When sectionMode is 1, cardYen 3 and
                        // above match row cardYen - 3. For example, cardYen 4 lights row 1.
                        if (row == focusIndex && keyCode != 93
                                || keyCode == 93 && (focusIndex > 2 && row + 3 == focusIndex && sectionMode == 1
                                || focusIndex < 3 && row == focusIndex && sectionMode == 0)) {
                            graphics.setColor(-1154718);
                        } else if (listPage == 1 && row == 8 && keyCode == 64) {
                            graphics.setColor(15646394);
                        } else if (listPage == 0 && keyCode == 64 && (row == 0 || row == 2)) {
                            graphics.setColor(12901321);
                        } else {
                            graphics.setColor(14804714);
                        }
                        shade = 1;
                    } else {
                        if (row == focusIndex && keyCode != 93
                                || keyCode == 93 && (focusIndex > 2 && row + 3 == focusIndex && sectionMode == 1
                                || focusIndex < 3 && row == focusIndex && sectionMode == 0)) {
                            graphics.setColor(-1154718);
                        } else if (listPage == 1 && (row == 7 || row == 9) && keyCode == 64) {
                            graphics.setColor(15639728);
                        } else if (listPage == 0 && keyCode == 64 && (row == 1 || row == 3)) {
                            graphics.setColor(13100255);
                        } else {
                            graphics.setColor(15659509);
                        }
                        shade = 0;
                    }
                    // Screens 24 and 93 with outlineOnly set draw the cursor row, and the
                    // selectedColumn row, as an outlined box in the else branch. On 93 the same
                    // sectionMode mapping applies, with an offset of 3. Every other row takes the
                    // plain band drawing in the first branch.
                    if (keyCode != 24 && keyCode != 93 || !editing
                            || (keyCode == 93 || row != focusIndex && cursorSlot != row) && (keyCode != 93
                            || (cursorSlot <= 2 || row + 3 != cursorSlot || sectionMode != 1)
                            && (cursorSlot >= 3 || row != cursorSlot || sectionMode != 0)
                            && (focusIndex <= 2 || row + 3 != focusIndex || sectionMode != 1)
                            && (focusIndex >= 3 || row != focusIndex || sectionMode != 0))) {
                        if (keyCode != 42) {
                            if (keyCode == 92) {
                                graphics.fillRect(cellWidth / 2, rowY, columnWidth, height / 16);
                            } else if (keyCode != 19 && keyCode != 50) {
                                if (graphics.getColor() == 15622498) {
                                    graphics.setColor(-2889477);
                                    graphics.fillRect(0, rowY, columnWidth, height / 16);
                                    graphics.setColor(-1154718);
                                    graphics.drawRect(1, rowY + 1, columnWidth - 3, height / 16 - 4);
                                    graphics.drawRect(0, rowY, columnWidth - 1, height / 16 - 2);
                                } else {
                                    graphics.fillRect(0, rowY, columnWidth, height / 16);
                                }
                            } else {
                                if (row < 11) {
                                    if (graphics.getColor() == 15622498) {
                                        graphics.setColor(-2889477);
                                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                                        graphics.setColor(-1154718);
                                        graphics.drawRect(1, rowY + 1, columnWidth - 3, height / 16 - 4);
                                        graphics.drawRect(0, rowY, columnWidth - 1, height / 16 - 2);
                                    } else {
                                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                                    }
                                    // The highlight colour must not carry into the right-hand cell
                                    // below. Shade has already been flipped for the next row, so
                                    // the two colours here are swapped on purpose.
                                    if (graphics.getColor() == 15622498) {
                                        if (shade == 0) {
                                            graphics.setColor(15659509);
                                        } else {
                                            graphics.setColor(14804714);
                                        }
                                    }
                                }
                                // Rows from 4 on also have a right-hand cell. cardYen above 10 is
                                // a cursor in that column, and cardYen - 7 is its row, so cardYen
                                // 11 lights row 4 and cardYen 12 lights row 5.
                                if (row > 3) {
                                    if (focusIndex > 10 && focusIndex - 7 == row) {
                                        graphics.setColor(-1154718);
                                    } else if (shade == 0) {
                                        graphics.setColor(15659509);
                                    } else {
                                        graphics.setColor(14804714);
                                    }
                                    if (graphics.getColor() == 15622498) {
                                        graphics.setColor(-2889477);
                                        graphics.fillRect(columnWidth, rowY, columnWidth, height / 16);
                                        graphics.setColor(-1154718);
                                        graphics.drawRect(columnWidth + 1, rowY + 1, columnWidth - 3, height / 16 - 4);
                                        graphics.drawRect(columnWidth, rowY, columnWidth - 1, height / 16 - 2);
                                    } else {
                                        graphics.fillRect(columnWidth, rowY, columnWidth, height / 16);
                                    }
                                }
                                // The squadSlot row gets a -16384 outline, drawn on the right when
                                // squadSlot is above 10. It uses the same -7 row mapping as
                                // the cursor.
                                if (row == squadSlot || squadSlot > 10 && squadSlot - 7 == row) {
                                    graphics.setColor(-16384);
                                    if (squadSlot > 10) {
                                        graphics.drawRect(columnWidth, rowY, columnWidth - 1, height / 16 - 1);
                                    } else {
                                        graphics.drawRect(0, rowY, columnWidth - 1, height / 16 - 1);
                                    }
                                }
                            }
                        }
                    } else {
                        if (shade == 0) {
                            graphics.setColor(15659509);
                        } else {
                            graphics.setColor(14804714);
                        }
                        graphics.fillRect(0, rowY, columnWidth, height / 16);
                        if (row == focusIndex && keyCode != 93
                                || keyCode == 93 && (focusIndex > 2 && row + 3 == focusIndex && sectionMode == 1
                                || focusIndex < 3 && row == focusIndex && sectionMode == 0)) {
                            graphics.setColor(-1154718);
                        } else {
                            graphics.setColor(-16384);
                        }
                        graphics.drawRect(0, rowY, columnWidth - 1, height / 16 - 1);
                    }
                    // Rows 0 and 3 also fill the right half. On screen 50, row 0 takes the team's
                    // colours from match.colors[teamSide]: index 0 for the fill and index 1 for
                    // the border.
                    if ((keyCode == 19 || keyCode == 50 && row >= 0 && row != 1 && row != 2) && (row == 3 || row == 0)) {
                        if (keyCode == 50 && row == 0) {
                            graphics.setColor(board.colors[this.teamSide][0]);
                        } else {
                            graphics.setColor(15659509);
                        }
                        graphics.fillRect(columnWidth, rowY, this.width, height / 16);
                        if (keyCode == 50 && row == 0) {
                            graphics.setColor(board.colors[this.teamSide][1]);
                        } else {
                            graphics.setColor(8619396);
                        }
                        graphics.drawRect(columnWidth, rowY, this.width, height / 16 - 1);
                    }
                }
            }
            // Inside the loop, row is always below rowCount. Screens 19 and 50 therefore always
            // take the two-column line-up branch at the end.
            if (keyCode != 19 && (keyCode != 50 || row >= this.visibleRows)) {
                if (keyCode >= 25 && keyCode <= 32) {
                    if (row < 3) {
                        // Three stats per row over three rows: row 0 draws stats 0–2, row 1 draws
                        // 3–5 and row 2 draws 6–8. cellWidth is reused as a running x that starts
                        // at width / 35 and moves width / 3 for each stat. For example, on a
                        // 176-wide screen the x values are 5, 63 and 121.
                        cellWidth = this.width / 35;
                        resultCode = row * 3;
                        while (resultCode < 3 * (row + 1)) {
                            byte trend;
                            int color;
                            // A trend of -1 draws in colour -7, a trend of 1 draws in colour -8,
                            // and any other value draws in -4. The same scheme is used in the
                            // stats mode of the list below.
                            if ((trend = gameState.trends[squadSlot][resultCode]) == -1) {
                                color = -7;
                            } else if (trend == 1) {
                                color = -8;
                            } else {
                                color = -4;
                            }
                            // A player whose role is 0 takes its labels from text group 16. Any
                            // other role takes them from group 17.
                            if (boards[shownClub].role(squadSlot) == 0) {
                                statusText = formatText(1, 16, resultCode);
                            } else {
                                statusText = formatText(1, 17, resultCode);
                            }
                            drawColoredText(graphics, -4, 1, new StringBuffer().append(statusText).append(":").toString(),
                                    cellWidth, rowY);
                            cellWidth += this.width / 3;
                            // Stat 8, the last in the grid, is shown as attribute text 11 rather
                            // than a number from statValue.
                            if (resultCode >= 8) {
                                statusText = gameState.getField(boards[shownClub].slotAt(squadSlot), 11);
                            } else {
                                statusText = new StringBuffer().append("")
                                        .append(gameState.statValue(boards[shownClub].slotAt(squadSlot), 34, shownClub, resultCode))
                                        .toString();
                            }
                            drawColoredText(graphics, color, 0, statusText, cellWidth - this.width / 9, rowY);
                            resultCode++;
                        }
                    }
                    // Rows 3 and beyond only move rowY, so these screens leave blank lines under
                    // the grid.
                    rowY += height / 16;
                } else if (keyCode == 92) {
                    int round = 0;
                    if (row == -1) {
                        // The up arrow is shown only when the list is scrolled, that is when
                        // firstRow is above 0.
                        if (firstRow != 0) {
                            graphics.setColor(-1154718);
                            drawChevrons(graphics, true, 0, this.width / 36, rowY - 2, true);
                        }
                        statusText = formatText(0, 20, 28 + section);
                        if (section > 0) {
                            // The heading suffix is 20 + stage, so stage 2 gives label 22. Stage 0
                            // uses 32, except in section 3. Stages 3 and 4 use 33 and 34.
                            int labelIndex = 20 + currentPage.stage;
                            if (section != 3 && currentPage.stage == 0) {
                                labelIndex = 32;
                            } else if (currentPage.stage == 3) {
                                labelIndex = 33;
                            } else if (currentPage.stage == 4) {
                                labelIndex = 34;
                            }
                            statusText = new StringBuffer().append(statusText).append(", ").append(formatText(0, 20, labelIndex))
                                    .toString();
                        }
                        drawColoredText(graphics, -3, 0, statusText, cellWidth, rowY);
                    } else {
                        // Legs count from 1, so a stage's first leg is its stageOffset. For
                        // example, a stage offset of 4 on leg 2 gives round 5. round - 1 below is
                        // therefore the previous leg of the same stage.
                        round = currentPage.getLimit(currentPage.stage) + currentPage.leg - 1;
                        byte home = currentPage.cells[round][row + firstRow][0];
                        byte away = currentPage.cells[round][row + firstRow][1];
                        // arrow below the list when more results follow
                        if (rowY > height - height / 16 * 5 && (firstRow < rowLimit - this.visibleRows
                                && row == this.visibleRows - 1 || row + firstRow + 1 < currentPage.cells[round].length
                                && currentPage.cells[round].length > 7
                                && (rowY > height - height / 16 * 4 || row < currentPage.cells[round].length - 1))) {
                            graphics.setColor(-1154718);
                            drawChevrons(graphics, false, 0, this.width / 36, rowY + 2 + height / 16, true);
                        }
                        // Games with ownClub are drawn in -6. In section 3, other games with a
                        // team id below 20 are drawn in -3.
                        int color = -4;
                        if (home != ownClub && away != ownClub) {
                            if (section == 3 && (home < 20 || away < 20)) {
                                color = -3;
                            }
                        } else {
                            color = -6;
                        }
                        // Only the first game of the round is tested. If its column 2 is -1, every
                        // row of the round is drawn unplayed, with "v" and no scores.
                        if (currentPage.cells[round][0][2] == -1) {
                            drawColoredText(graphics, color, 0, "v", -10, rowY);
                            drawColoredText(graphics, color, 0,
                                    new StringBuffer().append(gameState.nameOf(home, 0)).append("  ").toString(), -11,
                                    rowY);
                            drawColoredText(graphics, color, 0, gameState.nameOf(away, 0), -12, rowY);
                        } else {
                            drawColoredText(graphics, color, 0, "-", -10, rowY);
                            if (currentPage.hasFlag(currentPage.stage, 3)) {
                                if (currentPage.cells[round][0][2] != -1) {
                                    if (currentPage.hasFlag(currentPage.stage, 2) && currentPage.leg == 2) {
                                        // For a second leg under flag 2, each side's number is
                                        // this round's value minus the opposite column of the
                                        // previous round. For example, column 2 = 3 now and column
                                        // 3 = 1 in round - 1 shows 3 - 1 = 2 for the home side.
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append(gameState.nameOf(home, 0)).append(" ")
                                                .append(currentPage.cells[round][row + firstRow][2]
                                                - currentPage.cells[round - 1][row + firstRow][3])
                                                .append(" ").toString(), -11, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(currentPage.cells[round][row + firstRow][3]
                                                - currentPage.cells[round - 1][row + firstRow][2])
                                                .append(" ").append(gameState.nameOf(away, 0)).toString(), -12, rowY);
                                    } else {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append(gameState.nameOf(home, 0)).append(" ")
                                                .append(currentPage.cells[round][row + firstRow][2]).append(" ").toString(),
                                                -11, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(currentPage.cells[round][row + firstRow][3])
                                                .append(" ").append(gameState.nameOf(away, 0)).toString(), -12, rowY);
                                    }
                                    // Column 5 equal to -99 means the game has no second line. A
                                    // value between -99 and 0 in column 4 or 5 is shown negated
                                    // with label (0,12,4). Any other value is shown as stored with
                                    // label (0,12,5). Both go one row lower, on the line counted
                                    // by extraRows below.
                                    if (currentPage.cells[round][row + firstRow][5] != -99) {
                                        if (currentPage.cells[round][row + firstRow][4] < 0
                                                && currentPage.cells[round][row + firstRow][4] > -99
                                                || currentPage.cells[round][row + firstRow][5] < 0
                                                && currentPage.cells[round][row + firstRow][5] > -99) {
                                            drawColoredText(graphics, -3, 0,
                                                    new StringBuffer().append("(")
                                                    .append(-1 * currentPage.cells[round][row + firstRow][4])
                                                    .append("-").append(-1 * currentPage.cells[round][row + firstRow][5])
                                                    .append(formatText(0, 12, 4)).append(".)").toString(), -10,
                                                    rowY + height / 16);
                                        } else {
                                            drawColoredText(graphics, -3, 0,
                                                    new StringBuffer().append("(")
                                                    .append(currentPage.cells[round][row + firstRow][4])
                                                    .append("-").append(currentPage.cells[round][row + firstRow][5])
                                                    .append(formatText(0, 12, 5)).append(".)").toString(), -10,
                                                    rowY + height / 16);
                                        }
                                    }
                                }
                            } else {
                                drawColoredText(graphics, color, 0,
                                        new StringBuffer().append(gameState.nameOf(home, 0)).append(" ")
                                        .append(currentPage.cells[round][row + firstRow][2]).append(" ").toString(), -11,
                                        rowY);
                                drawColoredText(graphics, color, 0,
                                        new StringBuffer().append("").append(currentPage.cells[round][row + firstRow][3])
                                        .append(" ").append(gameState.nameOf(away, 0)).toString(), -12, rowY);
                            }
                        }
                        if (currentPage.hasFlag(currentPage.stage, 2) && currentPage.leg >= 2) {
                            if (currentPage.cells[round][0][2] == -1) {
                                // A leg that is not yet played shows the previous round's numbers
                                // with the columns crossed: column 3 on the left, column 2 on the
                                // right. Once played, the current round's 2 and 3 are shown in
                                // order.
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(currentPage.cells[round - 1][row + firstRow][3])
                                        .toString(), cellWidth / 2 + 1, rowY);
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(currentPage.cells[round - 1][row + firstRow][2])
                                        .toString(),
                                        this.width - 1 - cellWidth / 2 - plainFont.drawString(new StringBuffer().append("")
                                        .append(currentPage.cells[round - 1][row + firstRow][2]).toString(), graphics, -1, -1),
                                        rowY);
                            } else {
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(currentPage.cells[round][row + firstRow][2])
                                        .toString(), cellWidth / 2 + 1, rowY);
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(currentPage.cells[round][row + firstRow][3])
                                        .toString(),
                                        this.width - 1 - cellWidth / 2 - plainFont.drawString(new StringBuffer().append("")
                                        .append(currentPage.cells[round][row + firstRow][3]).toString(), graphics, -1, -1),
                                        rowY);
                            }
                        }
                        // A game with a second line moves rowY down one more row. extraRows counts
                        // these lines so the page split above can repay them.
                        if (currentPage.hasFlag(currentPage.stage, 3) && currentPage.cells[round][row + firstRow][5] != -99) {
                            rowY += height / 16;
                            extraRows++;
                        }
                    }
                    rowY += height / 16;
                    // When stage flag 3 is set, a fixture can take a second line. Drawing stops
                    // near the bottom, three rows from the edge, or at the last game of the round.
                    // extraRows is moved out of visibleRows and into rowLimit so the next page
                    // starts at the right game. After the last game, rowLimit = -1, rowY = 0
                    // and extraRows = 0 reset the pager. The return skips the soft key bar and the
                    // closing steps at the end of the method.
                    if (currentPage.hasFlag(currentPage.stage, 3)
                            && (rowY > height - height / 16 * 3 || row + firstRow + 1 > currentPage.cells[round].length - 1)) {
                        rowLimit += extraRows;
                        this.visibleRows -= extraRows;
                        if (row + firstRow + 1 > currentPage.cells[round].length - 1) {
                            rowLimit = -1;
                            rowY = 0;
                            extraRows = 0;
                        }
                        return;
                    }
                    // rowLimit doubles as the index of the last fixture on this page. Reaching
                    // it returns at once, with the same skipped closing steps as above.
                    if (row + firstRow == rowLimit) {
                        return;
                    }
                } else if (row < this.visibleRows || row == -1) {
                    graphics.setColor(8619396);
                    int color = -4;
                    resultCode = 0;
                    // The column count is entry 0 of table row section + 1, and entries 1 to n
                    // give each column's start in cells. The loop draws a rule for every column.
                    // Row data is drawn only once, because drawn is set to 1 on the first pass.
                    while (resultCode < Integer.parseInt(formatText(table, section + 1, 0))) {
                        graphics.setColor(-3354668);
                        graphics.drawLine(0, rowY - 1, this.width, rowY - 1);
                        Integer.parseInt(formatText(table, section + 1, 0));
                        // The header labels come from table row section. The positions of those
                        // same columns come from row section + 1.
                        if (row == -1) {
                            drawColoredText(graphics, -3, 0, formatText(table, section, resultCode),
                                    cellWidth * Integer.parseInt(formatText(table, section + 1, 1 + resultCode)) + 2, rowY);
                        } else if (drawn == 0) {
                            if (keyCode != 8 && keyCode != 44 && keyCode != 41 && keyCode != 43 && keyCode != 45
                                    && keyCode != 46) {
                                if (keyCode == 10) {
                                    drawColoredText(graphics, -3, 0, formatText(4, 16, row / 2), 1, rowY);
                                    int firstColor = -4;
                                    // A result code of 5 is drawn in colour -8 and any other code
                                    // in -4. Each of the four columns tests its own code.
                                    if (gameState.resultCode(0, row) == 5) {
                                        firstColor = -8;
                                    }
                                    drawColoredText(graphics, firstColor, 0, formatText(4, 17, gameState.resultCode(0, row)),
                                            cellWidth * 3 + 2, rowY);
                                    int secondColor = -4;
                                    if (gameState.resultCode(1, row) == 5) {
                                        secondColor = -8;
                                    }
                                    drawColoredText(graphics, secondColor, 0,
                                            formatText(4, 18, gameState.resultCode(1, row)), cellWidth * 5 + 2, rowY);
                                    int thirdColor = -4;
                                    if (gameState.resultCode(2, row) == 5) {
                                        thirdColor = -8;
                                    }
                                    drawColoredText(graphics, thirdColor, 0, formatText(4, 18, gameState.resultCode(2, row)),
                                            cellWidth * 7 + 2, rowY);
                                    color = -4;
                                    if (gameState.resultCode(3, row) == 5) {
                                        color = -8;
                                    }
                                    drawColoredText(graphics, color, 0, formatText(4, 18, gameState.resultCode(3, row)),
                                            cellWidth * 9 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 15) {
                                    color = -4;
                                    graphics.setColor(-3354668);
                                    graphics.drawLine(0, rowY - 1, this.width, rowY - 1);
                                    // A stage of -1 shows a message instead of the table.
                                    if (gameState.pageThree.stage == -1) {
                                        drawColoredText(graphics, -4, 0, formatText(0, 28, 7), cellWidth + 2, rowY);
                                    } else {
                                        // standings is read by row, so it is sorted again before
                                        // every row is drawn.
                                        gameState.sortTable(action, 3);
                                        byte teamId;
                                        if ((teamId = gameState.standings[row]) == ownClub) {
                                            color = -6;
                                        }
                                        drawColoredText(graphics, color, 0, clipText(teamId, cellWidth * 4 - 2),
                                                cellWidth + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].played(gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 5 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].count(3, gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 6 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].count(1, gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 7 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].count(0, gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].goalDifference(gameState.competitionKey(3), 0))
                                                .toString(), cellWidth * 9 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[teamId].points(gameState.competitionKey(3), 0)).toString(),
                                                cellWidth * 10 + 2, rowY);
                                    }
                                    drawn = 1;
                                } else if (keyCode == 16) {
                                    // Pages hold ten entries, so row 3 on listPage 1 reads index
                                    // 13. An entry below 0 in list 4, or a league with leg 0, ends
                                    // the list with a message.
                                    if (gameState.basePage.leg > 0 && gameState.listData[4][row + listPage * 10] > -1) {
                                        color = -4;
                                        if (gameState.listData[3][row + listPage * 10] == ownClub) {
                                            color = -6;
                                        }
                                        // Drawing the cursor row also sets team and cardCheck. The
                                        // selected player's card reads these fields, so it follows
                                        // whatever row was last drawn under the cursor.
                                        if (row == focusIndex) {
                                            shownClub = gameState.listData[3][row + listPage * 10];
                                            squadSlot = gameState.squadIndex(gameState.listData[3][row + listPage * 10],
                                                    gameState.listData[4][row + listPage * 10]);
                                        }
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(buildLabel(0, gameState.listData[3][row + listPage * 10],
                                                gameState.listData[4][row + listPage * 10], cellWidth * 3 - 2, false))
                                                .toString(), cellWidth + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                clipText(gameState.listData[3][row + listPage * 10], cellWidth * 4 - 2),
                                                cellWidth * 4 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[1][row + listPage * 10])
                                                .toString(), cellWidth * 8 + 2, rowY);
                                        if (action == 0) {
                                            drawColoredText(graphics, color, 0,
                                                    new StringBuffer().append("")
                                                    .append(formatRating(gameState.listData[3][row + listPage * 10],
                                                    gameState.squadIndex(gameState.listData[3][row + listPage * 10],
                                                    gameState.listData[4][row + listPage * 10])))
                                                    .toString(), cellWidth * 9 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, color, 0,
                                                    new StringBuffer().append("")
                                                    .append(gameState.listData[0][row + listPage * 10]).toString(),
                                                    cellWidth * 9 + 2, rowY);
                                        }
                                        drawn = 1;
                                    } else {
                                        drawColoredText(graphics, -4, 0, formatText(1, 13, 8), -10, rowY);
                                        entry = -1;
                                        // An empty or finished listing ends the page here.
                                        // rowCount is cut to the current row, so the field keeps
                                        // the shorter count after this call. row = 1000 and column
                                        // = 10000 end both loops on the next test. 1000 is also
                                        // the value the row-number step checks for, so no number
                                        // is drawn beside the message.
                                        this.visibleRows = row;
                                        row = 1000;
                                        resultCode = 10000;
                                    }
                                } else if (keyCode == 17) {
                                    color = -4;
                                    if (gameState.listData[3][row + listPage * 10] == ownClub) {
                                        color = -6;
                                    }
                                    if (row == focusIndex) {
                                        shownClub = gameState.listData[3][row + listPage * 10];
                                    }
                                    if (action == 1) {
                                        drawColoredText(graphics, color, 0,
                                                clipText(gameState.listData[3][row + listPage * 10], cellWidth * 3 - 2),
                                                cellWidth + 2, rowY);
                                    } else {
                                        drawColoredText(graphics, color, 0,
                                                clipText(gameState.listData[3][row + listPage * 10], cellWidth * 4 - 2),
                                                cellWidth + 2, rowY);
                                    }
                                    if (action == 0) {
                                        drawColoredText(graphics, color, 0,
                                                boards[gameState.listData[3][row + listPage * 10]].description(),
                                                cellWidth * 5 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[1][row + listPage * 10])
                                                .append("/1").toString(), cellWidth * 9 + 2, rowY);
                                    } else if (action == 1) {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[0][row + listPage * 10])
                                                .toString(), cellWidth * 4 + 2, rowY);
                                        // Reputation is shown with 100 added.
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[gameState.listData[3][row + listPage * 10]].reputation() + 100)
                                                .toString(), cellWidth * 6 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[gameState.listData[3][row + listPage * 10]].capacity())
                                                .toString(), cellWidth * 7 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[gameState.listData[3][row + listPage * 10]].fanBase())
                                                .toString(), cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[1][row + listPage * 10])
                                                .append("/1").toString(), cellWidth * 9 + 2, rowY);
                                    } else if (action == 7) {
                                        drawColoredText(graphics, color, 0,
                                                getRatingLabel(gameState.listData[0][row + listPage * 10]),
                                                cellWidth * 5 + 2, rowY);
                                    } else {
                                        if (action == 6) {
                                            drawColoredText(graphics, color, 0,
                                                    new StringBuffer().append(currencySymbol())
                                                    .append(gameState.formatNumber(gameState.listData[0][row + listPage * 10],
                                                    2)).toString(), cellWidth * 5 + 2, rowY);
                                        } else if (action == 2) {
                                            statusText = new StringBuffer().append("")
                                                    .append(gameState.listData[0][row + listPage * 10]).toString();
                                            // Only values above 1000 get thousands grouping; 1000
                                            // itself is printed plain.
                                            if (gameState.listData[0][row + listPage * 10] > 1000) {
                                                statusText = formatThousands(statusText);
                                            }
                                            drawColoredText(graphics, color, 0, statusText, cellWidth * 5 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, color, 0,
                                                    new StringBuffer().append("")
                                                    .append(gameState.listData[0][row + listPage * 10]).toString(),
                                                    cellWidth * 5 + 2, rowY);
                                        }
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[1][row + listPage * 10])
                                                .append("/1").toString(), cellWidth * 9 + 2, rowY);
                                    }
                                    drawn = 1;
                                } else if (keyCode == 18) {
                                    color = -4;
                                    if (gameState.listData[3][row + listPage * 10] == ownClub) {
                                        color = -6;
                                    }
                                    if (row == focusIndex) {
                                        shownClub = gameState.listData[3][row + listPage * 10];
                                    }
                                    statusText = gameState.teamInfo(boards[gameState.listData[3][row + listPage * 10]].teamId, 0,
                                            gameState.listData[3][row + listPage * 10]);
                                    drawColoredText(graphics, color, 0, truncateToWidth(cellWidth * 3, statusText), cellWidth + 2,
                                            rowY);
                                    drawColoredText(graphics, color, 0,
                                            clipText(gameState.listData[3][row + listPage * 10], cellWidth * 4 - 2),
                                            cellWidth * 4 + 2, rowY);
                                    if (action < 4) {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(GameState.toPercent(gameState.listData[0][row + listPage * 10],
                                                false)).append("%").toString(), cellWidth * 8 + 2, rowY);
                                    } else {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("")
                                                .append(boards[gameState.listData[3][row + listPage * 10]]
                                                .played(gameState.basePage, 0)).toString(), cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(gameState.listData[0][row + listPage * 10])
                                                .toString(), cellWidth * 9 + 2, rowY);
                                    }
                                    drawn = 1;
                                } else if (keyCode == 24) {
                                    if (row == focusIndex) {
                                        shownClub = gameState.listData[3][row + listPage * 10];
                                    }
                                    drawColoredText(graphics, -4, 0,
                                            buildLabel(0, ownClub, gameState.squadList[row], cellWidth * 4 - 2, false),
                                            cellWidth + 2, rowY);
                                    drawColoredText(graphics, -4, 0,
                                            new StringBuffer().append("")
                                            .append(describeEntry(ownClub, gameState.squadList[row], false)).toString(),
                                            cellWidth * 5 + 2, rowY);
                                    drawColoredText(graphics, -4, 0,
                                            gameState.getField(boards[ownClub]
                                            .slotAt(gameState.squadIndex(ownClub, gameState.squadList[row])), 11),
                                            cellWidth * 8 + 2, rowY);
                                    drawColoredText(graphics, -4, 0,
                                            new StringBuffer().append("")
                                            .append(gameState.statValue(boards[ownClub]
                                            .slotAt(gameState.squadIndex(ownClub, gameState.squadList[row])), 34, ownClub,
                                            7)).toString(), cellWidth * 9 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 93) {
                                    if (row == focusIndex) {
                                        shownClub = gameState.listData[3][row + listPage * 10];
                                    }
                                    if (sectionMode == 0) {
                                        drawColoredText(graphics, -4, 0,
                                                buildLabel(0, ownClub, gameState.frontList[row], cellWidth * 4 - 2,
                                                false), cellWidth + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                new StringBuffer().append("")
                                                .append(describeEntry(ownClub, gameState.frontList[row], false))
                                                .toString(), cellWidth * 5 + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                gameState.getField(boards[ownClub]
                                                .slotAt(gameState.squadIndex(ownClub, gameState.frontList[row])), 11),
                                                cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                new StringBuffer().append("")
                                                .append(gameState.statValue(boards[ownClub]
                                                .slotAt(gameState.squadIndex(ownClub, gameState.frontList[row])), 34,
                                                ownClub, 3)).toString(), cellWidth * 9 + 2, rowY);
                                    } else {
                                        drawColoredText(graphics, -4, 0,
                                                buildLabel(0, ownClub, gameState.rearList[row], cellWidth * 4 - 2,
                                                false), cellWidth + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                new StringBuffer().append("")
                                                .append(describeEntry(ownClub, gameState.rearList[row], false))
                                                .toString(), cellWidth * 5 + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                gameState.getField(boards[ownClub]
                                                .slotAt(gameState.squadIndex(ownClub, gameState.rearList[row])), 11),
                                                cellWidth * 8 + 2, rowY);
                                        drawColoredText(graphics, -4, 0,
                                                new StringBuffer().append("")
                                                .append(gameState.statValue(boards[ownClub]
                                                .slotAt(gameState.squadIndex(ownClub, gameState.rearList[row])), 34,
                                                ownClub, 2)).toString(), cellWidth * 9 + 2, rowY);
                                    }
                                    drawn = 1;
                                } else if (keyCode == 90) {
                                    if (row == focusIndex) {
                                        shownClub = gameState.rowTeams[row];
                                    }
                                    drawColoredText(graphics, -4, 0,
                                            new StringBuffer().append("").append(gameState.formatValue(2, 10, row)).toString(),
                                            2, rowY);
                                    drawColoredText(graphics, -4, 0,
                                            new StringBuffer().append("").append(gameState.formatValue(2, 11, row)).toString(),
                                            cellWidth * 4 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 73) {
                                    if (row == focusIndex) {
                                        shownClub = gameState.rowTeams[row];
                                    }
                                    String[] cells = gameState.rowTexts(row);
                                    drawColoredText(graphics, -4, 0, cells[0], cellWidth + 2, rowY);
                                    drawColoredText(graphics, -4, 0, cells[1], cellWidth * 5 + 2, rowY);
                                    drawColoredText(graphics, -4, 0, cells[2], cellWidth * 9 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 64) {
                                    int index;
                                    if (listPage == 1) {
                                        // The second page (listPage 1) shows the lower half of the
                                        // table. For example, a unitCount of 20 makes row 0 show
                                        // standings[10].
                                        index = row + gameState.unitCount / 2;
                                    } else {
                                        index = row;
                                    }
                                    byte teamId = gameState.standings[index];
                                    color = -4;
                                    if (teamId == ownClub) {
                                        color = -6;
                                    }
                                    drawColoredText(graphics, color, 0, gameState.nameOf(teamId, 0), cellWidth + 2, rowY);
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].played(gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 5 + 2, rowY);
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].count(3, gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 6 + 2, rowY);
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].count(1, gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 7 + 2, rowY);
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].count(0, gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 8 + 2, rowY);
                                    int difference;
                                    // two-digit negatives: draw the minus sign as a short line
                                    if ((difference = boards[teamId].goalDifference(gameState.competitionKey(0), 0)) < -9) {
                                        graphics.drawLine(cellWidth * 9 + 1, rowY + height / 32, cellWidth * 9 + 3,
                                                rowY + height / 32);
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(difference * -1).toString(),
                                                cellWidth * 9 + 5, rowY);
                                    } else {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(difference).toString(),
                                                cellWidth * 9 + 2, rowY);
                                    }
                                    drawColoredText(graphics, color, 0,
                                            new StringBuffer().append("")
                                            .append(boards[teamId].points(gameState.competitionKey(0), 0)).toString(),
                                            cellWidth * 10 + 2, rowY);
                                    drawn = 1;
                                } else if (keyCode == 91) {
                                    int owner;
                                    // A stored owner of -1 is looked up from the player id. If the
                                    // player is not found with the stored owner, the owner is
                                    // looked up again and written back into listings, so drawing
                                    // can change listings.
                                    if (gameState.listings[nationIndex][row + action * 12][1] == -1) {
                                        owner = gameState.ownerOf(gameState.listings[nationIndex][row + action * 12][0]);
                                    } else {
                                        owner = gameState.listings[nationIndex][row + action * 12][1];
                                    }
                                    color = -4;
                                    if (owner == ownClub) {
                                        color = -6;
                                    }
                                    int playerIdx;
                                    if ((playerIdx = gameState.squadIndex(owner,
                                            gameState.listings[nationIndex][row + action * 12][0])) == -1) {
                                        owner = gameState.ownerOf(gameState.listings[nationIndex][row + action * 12][0]);
                                        gameState.listings[nationIndex][row + action * 12][1] = (short) owner;
                                        playerIdx = gameState.squadIndex(owner,
                                                gameState.listings[nationIndex][row + action * 12][0]);
                                    }
                                    drawColoredText(graphics, color, 0,
                                            buildLabel(0, owner, playerIdx, cellWidth * 3 - 2, true), 2, rowY);
                                    drawColoredText(graphics, color, 0, clipText(owner, cellWidth * 4 - 2),
                                            cellWidth * 3 + 2, rowY);
                                    if (actionSub == 0) {
                                        drawColoredText(graphics, color, 0,
                                                new StringBuffer().append("").append(describeEntry(owner, playerIdx, true))
                                                .toString(), cellWidth * 7 + 2, rowY);
                                        drawColoredText(graphics, color, 0,
                                                gameState.getField(gameState.listings[nationIndex][row + action * 12][0],
                                                11), cellWidth * 10 + 2, rowY);
                                    } else if (actionSub == 1) {
                                        drawColoredText(graphics, -4, 0,
                                                gameState.getField(boards[owner].slotAt(playerIdx), 2),
                                                cellWidth * 7 + 2, rowY);
                                        // The value column depends on the owner. Owners below 20
                                        // use statValue 31. Owners from 20 up to 20 + leagueSize
                                        // use marketValue. All other owners use valueFor.
                                        if (owner < 20) {
                                            drawColoredText(graphics, -4, 0,
                                                    gameState.formatNumber(gameState.statValue(boards[owner]
                                                    .slotAt(playerIdx), 31, owner, -1), 1), cellWidth * 9 + 2, rowY);
                                        } else if (owner >= 20 && owner < 20 + gameState.leagueSize) {
                                            drawColoredText(graphics, -4, 0,
                                                    gameState.formatNumber(gameState.marketValue(owner,
                                                    boards[owner].slotAt(playerIdx)), 1), cellWidth * 9 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, color, 0,
                                                    gameState.formatNumber(gameState.valueFor(owner,
                                                    boards[owner].slotAt(playerIdx)), 1), cellWidth * 9 + 2, rowY);
                                        }
                                    }
                                    if (row == focusIndex) {
                                        squadSlot = playerIdx;
                                        highlightedIndex = owner;
                                    }
                                    drawn = 1;
                                } else if (keyCode == 42) {
                                    statusText = formatText(0, 18, 3);
                                    if (section == 0) {
                                        drawColoredText(graphics, -4, 0, gameState.formatValue(2, 1, searchForm[0]), 2, rowY);
                                        if (searchForm[1] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, cellWidth * 2 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, gameState.formatValue(2, 5, searchForm[1]),
                                                    cellWidth * 2 + 2, rowY);
                                        }
                                    } else if (section == 2) {
                                        if (searchForm[2] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 14, searchForm[2]), 2, rowY);
                                        }
                                        if (searchForm[3] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, cellWidth * 2 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 17, searchForm[3]),
                                                    cellWidth * 2 + 1, rowY);
                                        }
                                        if (searchForm[4] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, cellWidth * 6 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, searchForm[4]),
                                                    cellWidth * 6 + 2, rowY);
                                        }
                                        if (searchForm[5] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, cellWidth * 9 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 19, searchForm[5]),
                                                    cellWidth * 9 + 2, rowY);
                                        }
                                    } else if (section >= 4 && section <= 10) {
                                        int base = 6;
                                        if (section == 6 || section == 10) {
                                            base = 10;
                                        }
                                        if (searchForm[base] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, searchForm[base]), 2, rowY);
                                        }
                                        if (searchForm[base + 1] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, cellWidth * 3 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, searchForm[base + 1]),
                                                    cellWidth * 3 + 2, rowY);
                                        }
                                        if (searchForm[base + 2] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, cellWidth * 6 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, searchForm[base + 2]),
                                                    cellWidth * 6 + 2, rowY);
                                        }
                                        if (searchForm[base + 3] == -1) {
                                            drawColoredText(graphics, -4, 0, statusText, cellWidth * 9 + 2, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0, formatText(5, 18, searchForm[base + 3]),
                                                    cellWidth * 9 + 2, rowY);
                                        }
                                    } else if (section == 12) {
                                        drawLetterPicker(graphics, 4, rowY, nameCells, true);
                                    }
                                }
                            } else {
                                // Setting squadSlot and highlightedIndex here keeps the cursor row's
                                // player and team available for the card view.
                                if (row == focusIndex) {
                                    squadSlot = item;
                                    highlightedIndex = shownClub;
                                }
                                if (keyCode != 44 && keyCode != 43 && keyCode != 41 && keyCode != 45) {
                                    if (keyCode == 46) {
                                        // Search results come eleven to a page, indexed row + tab
                                        // * 11. A team of -1 shows the empty-entry message.
                                        shownClub = gameState.searchResults[row + action * 11][0];
                                        item = gameState.squadIndex(shownClub, gameState.searchResults[row + action * 11][1]);
                                        if (row == focusIndex) {
                                            squadSlot = item;
                                            highlightedIndex = shownClub;
                                        }
                                        if (shownClub == -1) {
                                            drawColoredText(graphics, -4, 0, formatText(1, 13, 8), -10, rowY);
                                        } else {
                                            drawColoredText(graphics, -4, 0,
                                                    buildLabel(0, shownClub, item, cellWidth * 3 - 2, true), 1, rowY);
                                            if (actionSub != 2) {
                                                drawColoredText(graphics, -4, 0, clipText(shownClub, cellWidth * 3 - 2),
                                                        cellWidth * 3 + 2, rowY);
                                            }
                                            if (actionSub == 0) {
                                                drawColoredText(graphics, -4, 0, describeEntry(shownClub, item, true),
                                                        cellWidth * 6 + 2, rowY);
                                                // Here teams below 20 use statValue 31 and all
                                                // others use marketValue, with no separate valueFor
                                                // case.
                                                if (shownClub < 20) {
                                                    drawColoredText(graphics, -4, 0,
                                                            gameState.formatNumber(gameState.statValue(boards[shownClub]
                                                            .slotAt(item), 31, shownClub, -1), 1), cellWidth * 9 + 2, rowY);
                                                } else {
                                                    drawColoredText(graphics, -4, 0,
                                                            gameState.formatNumber(gameState.marketValue(shownClub,
                                                            boards[shownClub].slotAt(item)), 1), cellWidth * 9 + 2, rowY);
                                                }
                                            } else if (actionSub == 1) {
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.getField(boards[shownClub].slotAt(item), 11),
                                                        cellWidth * 10 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.getField(boards[shownClub].slotAt(item), 2),
                                                        cellWidth * 6 + 2, rowY);
                                                if (shownClub < 20) {
                                                    drawColoredText(graphics, -4, 0,
                                                            gameState.getField(boards[shownClub].slotAt(item), 30),
                                                            cellWidth * 8 + 2, rowY);
                                                } else {
                                                    drawColoredText(graphics, -4, 0,
                                                            gameState.positionText(boards[shownClub].slotAt(item)),
                                                            cellWidth * 8 + 2, rowY);
                                                }
                                            } else if (actionSub == 2) {
                                                for (int stat = 0; stat < 8; stat++) {
                                                    drawColoredText(graphics, -4, 0,
                                                            statusText = new StringBuffer().append("")
                                                            .append(gameState.statValue(boards[shownClub].slotAt(item), 34, shownClub,
                                                            stat)).toString(), cellWidth * (3 + stat * 1) + 2, rowY);
                                                }
                                            }
                                        }
                                    } else {
                                        if (actionSub != 2) {
                                            int slot;
                                            // Slots 11 and above are shown as "S" plus slot - 10,
                                            // so slot 12 shows "S2". Slots 0–10 show the first two
                                            // characters of their position label, and -1 shows
                                            // nothing. The label must be at least two characters
                                            // long for substring(0, 2).
                                            if ((slot = indexOfValue(shownClub, boards[shownClub].slotAt(item))) >= 11) {
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("S").append(slot - 10).toString(), 1,
                                                        rowY);
                                            } else if (slot != -1) {
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.formatValue(2, 1,
                                                        Integer.parseInt(gameState.formatValue(3, boards[shownClub].region, slot)))
                                                        .substring(0, 2), 1, rowY);
                                            }
                                            drawColoredText(graphics, -4, 0,
                                                    gameState.getField(boards[shownClub].slotAt(item), 29), cellWidth + 2,
                                                    rowY);
                                        }
                                        if (actionSub != 0 && actionSub != 3) {
                                            if (actionSub == 1) {
                                                if (isTeamMember(boards[shownClub].slotAt(item))) {
                                                    // A team member is drawn with font 1 and a leading
                                                    // '*'. The name's width is cut by the width of "**"
                                                    // so the mark still fits in three cells.
                                                    drawColoredText(graphics, -4, 1,
                                                            new StringBuffer().append('*')
                                                            .append(buildLabel(1, shownClub, item,
                                                            cellWidth * 3 - 3 - measureText(1, "**"), true)).toString(),
                                                            cellWidth * 2 + 2, rowY);
                                                } else {
                                                    drawColoredText(graphics, -4, 0,
                                                            buildLabel(0, shownClub, item, cellWidth * 3 - 2, true),
                                                            cellWidth * 2 + 2, rowY);
                                                }
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("")
                                                        .append(gameState.getField(boards[shownClub].slotAt(item), 16))
                                                        .toString(), cellWidth * 5 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("")
                                                        .append(gameState.getField(boards[shownClub].slotAt(item), 21))
                                                        .toString(), cellWidth * 6 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("").append(formatForm(shownClub, item))
                                                        .toString(), cellWidth * 7 + 2, rowY);
                                                drawColoredText(graphics, -4, 0, formatRating(shownClub, item),
                                                        cellWidth * 9 + 2, rowY);
                                            } else if (actionSub == 2) {
                                                drawColoredText(graphics, -4, 0,
                                                        buildLabel(0, shownClub, item, cellWidth * 3 - 2, true), 1, rowY);
                                                for (int stat = 0; stat < 8; stat++) {
                                                    byte trend;
                                                    if ((trend = gameState.trends[item][stat]) == -1) {
                                                        color = -7;
                                                    } else if (trend == 1) {
                                                        color = -8;
                                                    } else {
                                                        color = -4;
                                                    }
                                                    drawColoredText(graphics, color, 0,
                                                            statusText = new StringBuffer().append("")
                                                            .append(gameState.statValue(boards[shownClub].slotAt(item), 34, shownClub,
                                                            stat)).toString(), cellWidth * (3 + stat * 1) + 2, rowY);
                                                }
                                            }
                                        } else {
                                            if (isTeamMember(boards[shownClub].slotAt(item))) {
                                                drawColoredText(graphics, -4, 1,
                                                        new StringBuffer().append('*')
                                                        .append(buildLabel(1, shownClub, item,
                                                        cellWidth * 3 - 3 - measureText(1, "**"), true)).toString(),
                                                        cellWidth * 2 + 2, rowY);
                                            } else {
                                                drawColoredText(graphics, -4, 0,
                                                        buildLabel(0, shownClub, item, cellWidth * 3 - 2, true),
                                                        cellWidth * 2 + 2, rowY);
                                            }
                                            if (actionSub == 3) {
                                                // The percentage is 100 - (15 - attribute 15) * 5.
                                                // For example, a value of 13 shows 90% and 15 shows
                                                // 100%.
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer()
                                                        .append(100 - (15 - gameState.statField(boards[shownClub].slotAt(item),
                                                        15)) * 5).append("% ").toString(), cellWidth * 5 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.formatWage(gameState.statValue(boards[shownClub].slotAt(item),
                                                        32, shownClub, -1), false), cellWidth * 8 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        new StringBuffer().append("")
                                                        .append(GameState.toPercent(gameState.statField(boards[shownClub]
                                                        .slotAt(item), 14), true)).toString(), cellWidth * 10 + 2, rowY);
                                            } else {
                                                drawColoredText(graphics, -4, 0, describeEntry(shownClub, item, true),
                                                        cellWidth * 5 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.formatNumber(gameState.statValue(boards[shownClub].slotAt(item),
                                                        31, shownClub, -1), 1), cellWidth * 8 + 2, rowY);
                                                drawColoredText(graphics, -4, 0,
                                                        gameState.getField(boards[shownClub].slotAt(item), 11),
                                                        cellWidth * 10 + 2, rowY);
                                            }
                                        }
                                    }
                                } else {
                                    if (keyCode != 43 && keyCode != 44) {
                                        if (keyCode == 41) {
                                            // Shortlist pages hold ten rows, indexed row + tab *
                                            // 10.
                                            entry = gameState.shortlist[row + action * 10][0];
                                        } else {
                                            // entryCount counts only the listings found, so the
                                            // next row asks for the next one.
                                            entry = gameState.nextListing(ownClub, entryCount);
                                        }
                                        if (entry != -1) {
                                            if (keyCode == 41) {
                                                shownClub = gameState.shortlist[row + action * 10][0];
                                                item = gameState.squadIndex(gameState.shortlist[row + action * 10][0],
                                                        gameState.shortlist[row + action * 10][1]);
                                            } else {
                                                // An offer's team is in column 2 and its player id
                                                // is in column 1.
                                                shownClub = gameState.offers[entry][2];
                                                item = gameState.squadIndex(gameState.offers[entry][2],
                                                        gameState.offers[entry][1]);
                                            }
                                            if (row == focusIndex) {
                                                squadSlot = item;
                                                highlightedIndex = shownClub;
                                            }
                                            entryCount++;
                                        }
                                    } else {
                                        // Screens 43 and 44 look for the next entry from item.
                                        // When readValue gives index -1 in found[1], the search
                                        // moves on to origin + 1, origin + 2 and so on. It stops
                                        // once a real index comes back or entry is -1, so
                                        // readValue must reach one of those for the loop to end.
                                        int searching = 1;
                                        int offset = 1;
                                        int origin = item;
                                        // found[0] is the entry and found[1] is the index where it
                                        // was found. The next row continues from found[1], after
                                        // the item++ below.
                                        do {
                                            int[] found;
                                            entry = (found = stepTextPosition(item, row, false))[0];
                                            if ((item = found[1]) == -1) {
                                                item = origin + offset;
                                            } else {
                                                searching = 0;
                                            }
                                            if (entry == -1) {
                                                searching = 0;
                                            }
                                            offset++;
                                        } while (searching != 0);
                                    }
                                    if (entry == -1) {
                                        drawColoredText(graphics, color, 0, formatText(1, 13, 8), -10, rowY);
                                    } else {
                                        // Shortlisted players already with ownClub are drawn in
                                        // -6.
                                        if (keyCode == 41 && ownClub == gameState.shortlist[row + action * 10][0]) {
                                            color = -6;
                                        }
                                        drawColoredText(graphics, color, 0,
                                                buildLabel(0, shownClub, item, cellWidth * 3 - 2, true), 1, rowY);
                                        if (actionSub != 2) {
                                            drawColoredText(graphics, color, 0, clipText(shownClub, cellWidth * 3 - 2),
                                                    cellWidth * 3 + 2, rowY);
                                        }
                                        if (actionSub == 0) {
                                            drawColoredText(graphics, color, 0, describeEntry(shownClub, item, true),
                                                    cellWidth * 6 + 2, rowY);
                                            // Teams below 20 use statValue 31. Teams from 20 up to
                                            // 20 + leagueSize use marketValue. All others use
                                            // valueFor.
                                            if (shownClub < 20) {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.formatNumber(gameState.statValue(boards[shownClub].slotAt(item),
                                                        31, shownClub, -1), 1), cellWidth * 9 + 2, rowY);
                                            } else if (shownClub >= 20 && shownClub < 20 + gameState.leagueSize) {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.formatNumber(gameState.marketValue(shownClub,
                                                        boards[shownClub].slotAt(item)), 1), cellWidth * 9 + 2, rowY);
                                            } else {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.formatNumber(gameState.valueFor(shownClub,
                                                        boards[shownClub].slotAt(item)), 1), cellWidth * 9 + 2, rowY);
                                            }
                                        } else if (actionSub == 1) {
                                            drawColoredText(graphics, color, 0,
                                                    gameState.getField(boards[shownClub].slotAt(item), 11),
                                                    cellWidth * 10 + 2, rowY);
                                            drawColoredText(graphics, color, 0,
                                                    gameState.getField(boards[shownClub].slotAt(item), 2),
                                                    cellWidth * 6 + 2, rowY);
                                            if (shownClub < 20) {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.getField(boards[shownClub].slotAt(item), 30),
                                                        cellWidth * 8 + 2, rowY);
                                            } else {
                                                drawColoredText(graphics, color, 0,
                                                        gameState.positionText(boards[shownClub].slotAt(item)),
                                                        cellWidth * 8 + 2, rowY);
                                            }
                                        } else if (actionSub == 2) {
                                            for (int stat = 0; stat < 8; stat++) {
                                                drawColoredText(graphics, color, 0,
                                                        statusText = new StringBuffer().append("")
                                                        .append(gameState.statValue(boards[shownClub].slotAt(item), 34, shownClub,
                                                        stat)).toString(), cellWidth * (3 + stat * 1) + 2, rowY);
                                            }
                                        }
                                    }
                                }
                                // The next row's lookup starts after this item.
                                item++;
                                // Screen 8 stops once item reaches listEnd. Every other screen in
                                // this branch stops when its lookup gives entry -1. rowCount is
                                // cut to this row and row = 999 ends the outer loop, so a later
                                // call draws no more rows than were found this time.
                                if (item >= maxValue && keyCode == 8 || entry == -1 && keyCode != 8) {
                                    this.visibleRows = row;
                                    row = 999;
                                }
                                drawn = 1;
                            }
                        }
                        resultCode++;
                    }
                    if (keyCode == 72 && row != -1) {
                        drawColoredText(graphics, -4, 1, new StringBuffer().append("").append(2008 + row).toString(),
                                this.width / 15, rowY);
                        int history = 0;
                        // The honours list depends on the screen that led here. 65 with subScreen
                        // 1 uses list 2, 65 with subScreen 2 uses list 1, and 4 uses list 3.
                        // Everything else, 60 and 61 included, uses list 0.
                        if (currentScreen != 61 && currentScreen != 60) {
                            if (currentScreen == 65 && lastAction == 1) {
                                history = 2;
                            } else if (currentScreen == 65 && lastAction == 2) {
                                history = 1;
                            } else if (currentScreen == 4) {
                                history = 3;
                            }
                        }
                        // An entry of -1 in column 0 leaves the row blank apart from its label.
                        if (gameState.honours[history][row][0] != -1) {
                            int homeColor = -4;
                            if (gameState.honours[history][row][0] == ownClub) {
                                homeColor = -6;
                            }
                            drawColoredText(graphics, homeColor, 0,
                                    clipText(gameState.teamIndex(gameState.honours[history][row][0]), this.width / 11 * 4),
                                    cellWidth * 3 + 2, rowY);
                            int awayColor = -4;
                            if (gameState.honours[history][row][1] == ownClub) {
                                awayColor = -6;
                            }
                            drawColoredText(graphics, awayColor, 0,
                                    clipText(gameState.teamIndex(gameState.honours[history][row][1]), this.width / 11 * 4),
                                    cellWidth * 7 + 2, rowY);
                        }
                    } else if (row != 1000) {
                        // Screens 64, 16, 17 and 18 number rows across pages. With 12 teams or
                        // fewer, the count continues from listPage * unitCount. Otherwise it
                        // continues from (listPage * unitCount) / 2, so listPage 1 with 20 teams
                        // starts at 11. Other screens add listPage * 11.
                        if (keyCode != 64 && keyCode != 16 && keyCode != 17 && keyCode != 18 || row == -1) {
                            if (keyCode != 10 && keyCode != 8 && keyCode != 41 && keyCode != 92 && keyCode != 42
                                    && keyCode != 43 && keyCode != 44 && keyCode != 45 && keyCode != 46 && keyCode != 90
                                    && keyCode != 91 && row != -1) {
                                drawColoredText(graphics, -4, 0,
                                        new StringBuffer().append("").append(row + 1 + listPage * 11).append(".").toString(),
                                        1, rowY);
                            }
                        } else if (gameState.unitCount <= 12) {
                            drawColoredText(graphics, -4, 0,
                                    new StringBuffer().append("").append(row + 1 + listPage * gameState.unitCount).append(".")
                                    .toString(), 1, rowY);
                        } else {
                            drawColoredText(graphics, -4, 0,
                                    new StringBuffer().append("").append(row + 1 + listPage * gameState.unitCount / 2)
                                    .append(".").toString(), 1, rowY);
                        }
                    }
                    // Screens 90 and 91 step by height / 17, so they fit more rows than the height
                    // / 16 bands drawn behind them.
                    if (keyCode != 90 && keyCode != 91) {
                        rowY += height / 16;
                    } else {
                        rowY += height / 17;
                    }
                    // On the third page (listPage 2), row becomes 50 after row 9. Its increment
                    // makes 51, so the loop ends after ten rows unless rowCount is above 51.
                    if (listPage == 2 && row >= 9) {
                        row = 50;
                    }
                }
            } else {
                // two-column line-up of a match
                graphics.setColor(8619396);
                // Line-up grid: mode 0 has a width / 13 rating column and a width / 7 column, mode
                // 2 has only the width / 7 column, and mode 1 has a width * 3 / 11 column. The
                // right side gets these lines only from row 4, where its entries begin.
                if (row != -1) {
                    graphics.drawLine(columnWidth, rowY, columnWidth, rowY + height / 16);
                    if (actionSub != 1) {
                        if (actionSub == 0) {
                            graphics.drawLine(columnWidth - this.width / 13, rowY, columnWidth - this.width / 13,
                                    rowY + height / 16);
                            if (row >= 4) {
                                graphics.drawLine(this.width - this.width / 13, rowY, this.width - this.width / 13,
                                        rowY + height / 16);
                            }
                        }
                        graphics.drawLine(columnWidth - this.width / 7, rowY, columnWidth - this.width / 7,
                                rowY + height / 16);
                    } else {
                        graphics.drawLine(columnWidth - this.width / 11 * 3, rowY, columnWidth - this.width / 11 * 3,
                                rowY + height / 16);
                    }
                    if (row >= 4) {
                        if (actionSub != 1) {
                            graphics.drawLine(this.width - this.width / 7, rowY, this.width - this.width / 7,
                                    rowY + height / 16);
                        } else {
                            graphics.drawLine(this.width - this.width / 11 * 3, rowY, this.width - this.width / 11 * 3,
                                    rowY + height / 16);
                        }
                    }
                }
                if (row == 0) {
                    if (keyCode == 19) {
                        drawColoredText(graphics, -4, 0, formatText(1, 13, 1), columnWidth + 2, rowY);
                    } else {
                        graphics.setColor(board.colors[this.teamSide][1]);
                        drawTextAligned(graphics, 0, board.emblems[this.teamSide], columnWidth + 2, rowY);
                    }
                } else if (row == 1) {
                    // A finished match shows its label and final minute. Minute 45 has its own
                    // label. Before minute 130 without extra time, the minute is shown. Anything
                    // else shows the last label.
                    if (board.finished) {
                        drawColoredText(graphics, -3, 0,
                                new StringBuffer().append(formatText(1, 13, 2)).append(" ").append(board.minute).toString(),
                                columnWidth + 2, rowY);
                    } else if (board.minute == 45) {
                        drawColoredText(graphics, -3, 0, formatText(1, 12, 12), columnWidth + 2, rowY);
                    } else if (board.minute < 130 && !board.locked) {
                        drawColoredText(graphics, -3, 0,
                                new StringBuffer().append(formatText(1, 12, 9)).append(" ").append(board.minute).toString(),
                                columnWidth + 2, rowY);
                    } else {
                        drawColoredText(graphics, -3, 0, formatText(0, 21, 15), columnWidth + 2, rowY);
                    }
                } else if (row == 2) {
                    drawColoredText(graphics, -3, 0,
                            new StringBuffer().append(formatText(1, 13, 3)).append(" ").append(board.spectators).toString(),
                            columnWidth + 2, rowY);
                } else if (row == 3) {
                    drawColoredText(graphics, -4, 0, formatText(1, 13, 0), columnWidth + 2, rowY);
                }
                int side;
                // Screen 50 shows the side in teamSide. Otherwise the user's side, the one a
                // substitution changes: currentSide 0 shows side 0, and any other value side 1.
                if (keyCode == 50) {
                    side = this.teamSide;
                } else if (board.currentSide == 0) {
                    side = 0;
                } else {
                    side = 1;
                }
                if (row != -1) {
                    statusText = "";
                    // The left column holds line-up slots 0–10 numbered 1–11. The right column,
                    // from row 4, holds slot row + 7 numbered row + 8, so row 4 shows slot 11 as
                    // "12.".
                    if (row < 11) {
                        if (actionSub != 1) {
                            statusText = new StringBuffer().append("").append(row + 1).append(". ").toString();
                            // In match mode 1 on tab 3, the own player is wrapped in '*' and drawn
                            // with font 1. Its width budget is the column minus two width / 13
                            // cells, the marked prefix and 5 more pixels.
                            if (board.mode == 1 && action == 3 && board.lineups[side][row] == board.ownPlayer) {
                                statusText = new StringBuffer().append(statusText).append("*")
                                        .append(buildLabel(1, board.teams[side], board.lineups[side][row],
                                        columnWidth - this.width / 13 - this.width / 13 - font.drawString(new StringBuffer()
                                        .append("*").append(statusText).append("*").toString(), graphics, -1, -1) - 5, false))
                                        .append("*").toString();
                            } else if (board.captains[side] != row) {
                                statusText = new StringBuffer().append(statusText)
                                        .append(buildLabel(0, board.teams[side], board.lineups[side][row],
                                        columnWidth - this.width / 13 - this.width / 13 - plainFont.drawString(statusText, graphics, -1,
                                        -1), false)).toString();
                            } else {
                                // The captain's name gets "(c)". The suffix is measured before the
                                // name is cut, so it always fits.
                                statusText = new StringBuffer().append(statusText)
                                        .append(buildLabel(0, board.teams[side], board.lineups[side][row],
                                        columnWidth - this.width / 13 - this.width / 13 - plainFont.drawString(new StringBuffer()
                                        .append(statusText).append("(c)").toString(), graphics, -1, -1), false)).append("(c)")
                                        .toString();
                            }
                        } else {
                            statusText = buildLabel(0, board.teams[side], board.lineups[side][row],
                                    columnWidth - this.width / 11 * 3, false);
                        }
                        // column is reused here as the font argument: 1 for the own player, 0
                        // otherwise.
                        resultCode = 0;
                        if (board.mode == 1 && action == 3 && board.lineups[side][row] == board.ownPlayer) {
                            resultCode = 1;
                        }
                        // The player at activeIndex is drawn in -7 only while match.highlighted is
                        // set and state is 66. Players with column 1 above 0 are drawn in -5.
                        if (board.lineups[side][row] == board.lineups[side][board.activeIndex] && board.substitutionPending
                                && board.state == 66) {
                            drawColoredText(graphics, -7, resultCode, statusText, 1, rowY);
                        } else if (board.playerStats[side][row][1] > 0) {
                            drawColoredText(graphics, -5, resultCode, statusText, 1, rowY);
                        } else {
                            drawColoredText(graphics, -3, resultCode, statusText, 1, rowY);
                        }
                        if (actionSub == 0) {
                            // Column 4 set to 3 fills the box red. Values 1 and 2 fill it with
                            // -16384, and 2 also paints the right half red.
                            if (board.playerStats[side][row][4] == 3) {
                                graphics.setColor(255, 0, 0);
                                graphics.fillRect(columnWidth - this.width / 13 + 1, rowY, this.width / 13 - 1, height / 16);
                                graphics.setColor(0, 0, 0);
                                graphics.drawRect(columnWidth - this.width / 13, rowY, this.width / 13, height / 16 - 1);
                            } else if (board.playerStats[side][row][4] > 0) {
                                graphics.setColor(-16384);
                                graphics.fillRect(columnWidth - this.width / 13 + 1, rowY, this.width / 13 - 1, height / 16);
                                graphics.setColor(0, 0, 0);
                                graphics.drawRect(columnWidth - this.width / 13, rowY, this.width / 13, height / 16 - 1);
                                if (board.playerStats[side][row][4] == 2) {
                                    graphics.setColor(255, 0, 0);
                                    graphics.fillRect(columnWidth - this.width / 13 / 2 + 1, rowY + 1,
                                            this.width / 13 / 2 - 1, height / 16 - 2);
                                }
                            }
                            if (board.playerStats[side][row][2] > 0) {
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(board.playerStats[side][row][2]).toString(),
                                        columnWidth - this.width / 7 + 2, rowY);
                            }
                            // The rating is stored at ten times its shown value, so 67 shows as 6.
                            drawColoredText(graphics, -3, 0,
                                    new StringBuffer().append("").append(board.playerStats[side][row][0] / 10).toString(),
                                    columnWidth - this.width / 13 + 2, rowY);
                        } else if (actionSub == 1) {
                            statusText = describeEntry(board.teams[side], board.lineups[side][row], false);
                            if (board.playerStats[side][row][1] > 0) {
                                drawColoredText(graphics, -5, 0, statusText, columnWidth - this.width / 11 * 3 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -3, 0, statusText, columnWidth - this.width / 11 * 3 + 2, rowY);
                            }
                        } else {
                            // Percentages above 99 are shown as 99%.
                            if (board.playerStats[side][row][9] > 99) {
                                statusText = "99%";
                            } else {
                                statusText = new StringBuffer().append(board.playerStats[side][row][9]).append("%").toString();
                            }
                            if (board.playerStats[side][row][1] > 0) {
                                drawColoredText(graphics, -5, 0, statusText, columnWidth - this.width / 7 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -3, 0, statusText, columnWidth - this.width / 7 + 2, rowY);
                            }
                        }
                    }
                    if (row > 3) {
                        if (actionSub != 1) {
                            statusText = new StringBuffer().append("").append(row + 8).append(". ").toString();
                            if (board.mode == 1 && action == 3 && board.lineups[side][row + 7] == board.ownPlayer) {
                                statusText = new StringBuffer().append(statusText).append("*")
                                        .append(buildLabel(1, board.teams[side], board.lineups[side][row + 7],
                                        columnWidth - this.width / 13 - this.width / 13 - font.drawString(new StringBuffer()
                                        .append("*").append(statusText).append("*").toString(), graphics, -1, -1), false))
                                        .append("*").toString();
                            } else if (board.captains[side] != row + 7) {
                                statusText = new StringBuffer().append(statusText)
                                        .append(buildLabel(0, board.teams[side], board.lineups[side][row + 7],
                                        columnWidth - this.width / 13 - this.width / 13 - plainFont.drawString(statusText, graphics, -1,
                                        -1), false)).toString();
                            } else {
                                statusText = new StringBuffer().append(statusText)
                                        .append(buildLabel(0, board.teams[side], board.lineups[side][row + 7],
                                        columnWidth - this.width / 13 - this.width / 13 - plainFont.drawString(new StringBuffer()
                                        .append(statusText).append("(c)").toString(), graphics, -1, -1), false)).append("(c)")
                                        .toString();
                            }
                        } else {
                            statusText = buildLabel(0, board.teams[side], board.lineups[side][row + 7],
                                    columnWidth - this.width / 11 * 3, false);
                        }
                        resultCode = 0;
                        if (board.mode == 1 && action == 3 && board.lineups[side][row + 7] == board.ownPlayer) {
                            resultCode = 1;
                        }
                        if (board.lineups[side][row + 7] == board.lineups[side][board.activeIndex] && board.substitutionPending
                                && board.state == 66) {
                            drawColoredText(graphics, -7, resultCode, statusText, columnWidth + 2, rowY);
                        } else if (board.playerStats[side][row + 7][1] == 0) {
                            drawColoredText(graphics, -3, resultCode, statusText, columnWidth + 2, rowY);
                        } else {
                            drawColoredText(graphics, -5, resultCode, statusText, columnWidth + 2, rowY);
                        }
                        if (actionSub == 0) {
                            if (board.playerStats[side][row + 7][4] == 3) {
                                graphics.setColor(255, 0, 0);
                                graphics.fillRect(this.width - this.width / 13 + 1, rowY, this.width / 13 - 1, height / 16);
                                graphics.setColor(0, 0, 0);
                                graphics.drawRect(this.width - this.width / 13, rowY, this.width / 13, height / 16 - 1);
                            } else if (board.playerStats[side][row + 7][4] > 0) {
                                graphics.setColor(-16384);
                                graphics.fillRect(this.width - this.width / 13 + 1, rowY, this.width / 13 - 1, height / 16);
                                graphics.setColor(0, 0, 0);
                                graphics.drawRect(this.width - this.width / 13, rowY, this.width / 13, height / 16 - 1);
                                if (board.playerStats[side][row + 7][4] == 2) {
                                    graphics.setColor(255, 0, 0);
                                    graphics.fillRect(this.width - this.width / 13 / 2 + 1, rowY + 1,
                                            this.width / 13 / 2 - 1, height / 16 - 2);
                                }
                            }
                            if (board.playerStats[side][row + 7][2] > 0) {
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(board.playerStats[side][row + 7][2]).toString(),
                                        this.width - this.width / 7 + 2, rowY);
                            }
                            // A column 1 value of -1 or below shows " -" instead of a rating.
                            if (board.playerStats[side][row + 7][1] > -1) {
                                drawColoredText(graphics, -3, 0,
                                        new StringBuffer().append("").append(board.playerStats[side][row + 7][0] / 10)
                                        .toString(), this.width - this.width / 13 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -5, 0, " -", this.width - this.width / 13 + 2, rowY);
                            }
                        } else if (actionSub == 1) {
                            statusText = describeEntry(board.teams[side], board.lineups[side][row + 7], false);
                            if (board.playerStats[side][row + 7][1] == 0) {
                                drawColoredText(graphics, -3, 0, statusText, this.width - this.width / 11 * 3 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -5, 0, statusText, this.width - this.width / 11 * 3 + 2, rowY);
                            }
                        } else {
                            if (board.playerStats[side][row + 7][9] > 99) {
                                statusText = "99%";
                            } else {
                                statusText = new StringBuffer().append(board.playerStats[side][row + 7][9]).append("%").toString();
                            }
                            if (board.playerStats[side][row + 7][1] == 0) {
                                drawColoredText(graphics, -3, 0, statusText, this.width - this.width / 7 + 2, rowY);
                            } else {
                                drawColoredText(graphics, -5, 0, statusText, this.width - this.width / 7 + 2, rowY);
                            }
                        }
                    }
                }
                rowY += height / 16;
            }
        }
        // Screen 46 with no rows shows a dashed "none" line.
        if (keyCode == 46 && this.visibleRows == 0) {
            drawColoredText(graphics, -3, 0, new StringBuffer().append("--").append(formatText(1, 4, 2)).append("--")
                    .toString(), -10, rowY);
        }
        // The soft key bar is drawn only when no row is selected, and not on the screens listed
        // here.
        if (focusIndex == -1 && keyCode != 72 && keyCode != 73 && keyCode != 45 && keyCode != 92 && keyCode != 27
                && keyCode != 29 && keyCode != 30 && keyCode != 31 && keyCode != 32 && keyCode != 90) {
            drawSoftKeyBar(graphics);
        }
        graphics.setColor(8619396);
        // Screen 45 resets team to ownTeam, since drawing its rows moved team from one listing to
        // the next.
        if (keyCode == 45) {
            shownClub = ownClub;
        }
    }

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
		if (minValue == 13 && offset >= boards[shownClub].cardTotal)
		{
			shownClub++;
			
			if (keyCode == 43 && shownClub == 87 || keyCode == 44 && shownClub == 69)
				status = -1;
			else
				offset = boards[shownClub].thirdThreshold();
		}
		
		if (status != -1)
		{
			short type;
			
			if ((type = boards[shownClub].levelOf(offset)) >= minValue && type <= maxValue)
			{
				status = 2;
			}
			else if (keyCode == 43 && shownClub == 86 || keyCode == 44 && shownClub == 68)
			{
				status = -1;
			}
			else
			{
				shownClub++;
				
				// After a board step the offset restarts at the first entry of the kind minType
				// asks for. Other minType values keep the old offset.
				if (minValue == 0)
					offset = 0;
				else if (minValue == 1)
					offset = boards[shownClub].firstThreshold();
				else if (minValue == 4)
					offset = boards[shownClub].secondThreshold();
				else if (minValue == 13)
					offset = boards[shownClub].thirdThreshold();
			}
			
			// These stores run for status 1 and 2 alike, so they record the offset after any board
			// step.
			if (line == focusIndex)
			{
				squadSlot = offset;
				highlightedIndex = shownClub;
			}
			
			// With line 9 and not closing, linkIndex points one past the current entry.
			if (line == 9 && !closing)
				linkIndex = offset + 1;
			
			if (line == 0 && closing)
				exitIndex = offset;
			
			if (line == 0)
			{
				savedClub = shownClub;
				savedLink = offset;
			}
		}
		
		result[0] = status;
		result[1] = offset;
		
		return result;
	}
	
	/** Draws the background image of a menu row in the colour of the given row */
	private void drawMenuRowBackground(Graphics g, int row)
	{
		rowsShown = 0;
		focusIndex = -1;
		
		// Rows outside 0..4 keep the colour already set.
		if (row == 0)
			g.setColor(rowColor0);
		else if (row == 1)
			g.setColor(rowColor1);
		else if (row == 2)
			g.setColor(rowColor2);
		else if (row == 3)
			g.setColor(rowColor3);
		else if (row == 4)
			g.setColor(rowColor4);
		
		// The image is picked by the field resultCode, not by row. The second half of iconImages
		// (resultCode + 4) is used for the selected row, and for row 2 whenever any row is selected.
		if (selectedIndex != resultCode && (selectedIndex <= -1 || resultCode != 2))
			bgImage = iconImages[resultCode];
		else
			bgImage = iconImages[resultCode + 4];
		
		g.drawImage(bgImage, width / 2 - bgImage.getWidth() / 2, rowY, Graphics.LEFT | Graphics.TOP);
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
			drawColoredText(g, -1, 1, leftLabel, 1, height - this.font.height - 1);
		}
			
		if(backLabel.compareTo("") != 0)
		{
			drawColoredText(g, -1, 1, backLabel, width - this.measureText(1, backLabel), height - this.font.height - 1);
		}
		
		if(centerSoftKey.compareTo("") != 0)
		{
			drawColoredText(g, -1, 0, centerSoftKey, width / 2 - this.measureText(0, centerSoftKey) / 2, height - plainFont.height - 1);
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
		if (keyCode == 50)
			return;
		
		// rowY starts at the header height and is shortened by height / 19, so rowY / 2 is
		// the vertical centre used for the swatch and the title.
		rowY = headerImage.getHeight();
		
		g.setColor(bgColor);
		g.fillRect(0, 0, width, rowY);
		
		rowY -= height / 19;
		
		if (!quickLinksShown && (keyCode == 0 || keyCode == 1 || keyCode == 40 || keyCode == 42
				|| keyCode == 45 || keyCode == 46 || keyCode == 91 || keyCode == 93
				|| keyCode >= 8 && keyCode < 15 && keyCode != 11 && keyCode != 9
				|| keyCode == 19 && currentScreen != 9 && currentScreen != 61 || keyCode == 24
				|| keyCode == 94))
		{
			drawSwatch(g, shownClub, width - width / 18 - width / 10, rowY / 2 - height / 35);
			
			g.setColor(highlightColor);
			g.drawRect(width - width / 18 - width / 10, rowY / 2 - height / 35, width / 10, height / 17);
		}
		
		// Drawn after the band fill and the swatch, so the header image lies on top of both.
		g.drawImage(headerImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		
		if (subtitleText.compareTo("") != 0)
		{
			drawColoredText(g, -1, 1, titleText, -10, rowY / 2 - this.font.height / 2);
			drawColoredText(g, -1, 0, subtitleText, -10, headerImage.getHeight() - this.font.height - 2);
		}
		else
		{
			drawColoredText(g, highlightColor, 1, titleText, -10, rowY / 2 - this.font.height / 2);
		}
		
		if (!careerOver && keyCode >= 0 && keyCode != 2 && keyCode != 5 && keyCode != 9
				&& (keyCode < 25 || keyCode >= 40) && keyCode != 50
				&& (keyCode != 19 || mode != 50) && keyCode != 74 && keyCode != 81
				&& mode != 80 && keyCode <= 92 && currentScreen != 9)
		{
			drawColoredText(g, -12, 1, "#", width - 13, headerImage.getHeight() - this.font.height - 2);
		}
		
		// When quickLinksShown, only the header is drawn.
		if (quickLinksShown)
			return;
		
		rowY += 17;
		
		g.setColor(8619396);
		
		// These screens start their content right under the header. Others leave a further gap of
		// height / 35 after the 17-pixel step.
		if (keyCode >= 8 && keyCode <= 11 || keyCode >= 15 && keyCode < 25
				|| keyCode == 64 || keyCode == 41 || keyCode == 42 || keyCode == 43
				|| keyCode == 44 || keyCode == 45 || keyCode == 46 || keyCode == 73
				|| keyCode == 90 || keyCode == 91)
			rowY = headerImage.getHeight();
		else
			rowY += height / 35;
		
		if (statusText.length() > 1)
		{
			drawColoredText(g, -3, 1, statusText, -10, rowY);
			rowY += height / 20;
		}
		
		if (keyCode >= -1 && keyCode <= 4 && keyCode != 2
				|| (keyCode == 40 || keyCode == 47 || keyCode == 60 || keyCode == 61
						|| keyCode == 62 || keyCode == 63) && !advancingDays)
		{
			int rows = 4;
			
			g.drawImage(ballImage, width / 2 - ballImage.getWidth() / 2, rowY, Graphics.LEFT | Graphics.TOP);
			
			if (keyCode == 3 || keyCode == 40 || keyCode == 61)
				rows = 5;
			
			// slotOffset is read before resetColors may run below, so this frame still rotates by
			// the earlier slot.
			int slotOffset = selectedRow();
			int spare = 0;
			String firstLabel = "";
			
			rowY += height / 50;
			
			if (keyCode != 3 && keyCode != 61 && keyCode != 40 && selectedRow() == 4)
				resetColors();
			
			resultCode = 0;
			
			while (resultCode < rows)
			{
				drawMenuRowBackground(g, resultCode);
				
				// resultCode is both the loop counter and the value drawMenuRowBackground reads, so
				// it briefly holds the rotated label index and is restored from row before the row
				// is drawn.
				int row = resultCode;
				
				// the labels are rotated by the colour slot offset
				if (resultCode == 0)
				{
					// With s = slotOffset, a 4-row menu shows labels 2+s, 3+s, s, 1+s on display
					// rows 0..3, and a 5-row menu shows 3+s, 4+s, s, 1+s, 2+s. With s = 1 and 4
					// rows the labels come out as 3, 0, 1, 2 after the wrap below.
					if (rows == 4)
						resultCode = 2 + slotOffset;
					else
						resultCode = 3 + slotOffset;
				}
				else if (resultCode == 1)
				{
					if (rows == 4)
						resultCode = 3 + slotOffset;
					else
						resultCode = 4 + slotOffset;
				}
				else if (resultCode == 2)
				{
					resultCode = slotOffset;
				}
				else if (resultCode == 3)
				{
					if (rows == 4)
						resultCode = 1 + slotOffset;
					else
						resultCode = 1 + slotOffset;
				}
				else if (resultCode == 4)
				{
					resultCode = 2 + slotOffset;
				}
				
				// The wrap subtracts rows only once, so it holds while the start value plus
				// slotOffset stays below twice rows.
				if (resultCode >= rows)
					resultCode -= rows;
				
				if (keyCode == 40 && resultCode == 4)
					statusText = formatText(0, 4, 6);
				else if (keyCode == 40)
					statusText = formatText(0, 20, (keyCode - 35 + 1) * 4 + resultCode);
				else if (keyCode == 47)
					statusText = formatText(0, 17, 0) + " " + formatText(0, 23, 0 + resultCode);
				else if (keyCode == 60)
					statusText = formatText(0, 20, (keyCode - 54 + 1) * 4 + resultCode);
				else if (keyCode == 61 && resultCode == 4)
					statusText = formatText(0, 18, 5);
				else if (keyCode > 60)
					statusText = formatText(0, 20, 12 + resultCode);
				else if (keyCode == 3 && resultCode == 3)
					statusText = formatText(0, 16, 3);
				else if (keyCode == 3 && resultCode == 4)
					statusText = formatText(0, 20, (keyCode + 1) * 4 + (resultCode - 1));
				else
					statusText = formatText(0, 20, (keyCode + 1) * 4 + resultCode);
				
				resultCode = row;
				
				int rowHeight = bgImage.getHeight();
				
				if (resultCode == 0)
				{
					drawColoredText(g, -12163711, 3, statusText, -10, rowY);
					firstLabel = statusText;
				}
				else if (resultCode == 4)
				{
					drawColoredText(g, -13876908, 3, statusText, -10, rowY + rowHeight / 4);
				}
				else if (resultCode == 1)
				{
					if (selectedIndex == resultCode)
						drawColoredText(g, -12, 3, statusText, -10, rowY + rowHeight / 4);
					else
						drawColoredText(g, -12165001, 3, statusText, -10, rowY + rowHeight / 4);
				}
				else if (resultCode == 3)
				{
					if (selectedIndex == resultCode)
						drawColoredText(g, -12, 3, statusText, -10, rowY + rowHeight / 3);
					else
						drawColoredText(g, -13481633, 3, statusText, -10, rowY + rowHeight / 3);
				}
				else if (selectedIndex > -1)
				{
					drawColoredText(g, -12165001, 1, statusText, -10, rowY + rowHeight / 4);
				}
				else
				{
					drawColoredText(g, -12, 1, statusText, -10, rowY + rowHeight / 4);
				}
				
				rowY += height / 28 + rowHeight;
				
				resultCode++;
			}
			
			if (rows == 4)
			{
				// A 4-row menu gets a fifth background under the others, which repeats the label
				// of display row 0. resultCode is 4 here after the loop.
				drawMenuRowBackground(g, 4);
				drawColoredText(g, -13876908, 3, firstLabel, -10, rowY);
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
			y = y + plainFont.height - 1;
			plainFont.drawString(text, g, x, y);
		}
		else if(font == 1)
		{
			y = y + this.font.height - 1;
			this.font.drawString(text, g, x, y);
		}
		else if(font == 2)
		{
			y = y + boldSmallFont.height - 1;
			boldSmallFont.drawString(text, g, x, y);
		}
		else
		{
			y = y + fontSmall.height - 1;
			fontSmall.drawString(text, g, x, y);
		}
		
		return measureText(font, text);
	}
	
	private int measureText(int font, String text)
	{
		// The width is the return value of drawString called with a null Graphics, plus one pixel.
		if(font == 0)
			return plainFont.drawString(text, null, 0, 0) + 1;
		else if (font == 1)
			return this.font.drawString(text, null, 0, 0) + 1;
		else if (font == 2)
			return boldSmallFont.drawString(text, null, 0, 0) + 1;
		else
			return fontSmall.drawString(text, null, 0, 0) + 1;
	}
	
	final void pauseFrame(int i)
	{
		if(isLoaded)
			return;
		
		if ((matchDelay > 0) || exitRequested)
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
							length = length - 1;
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
						
						// The space dropped from the text is dropped from the line too, so the cut
						// below stays in step with it.
						if(text.charAt(0) == ' ')
						{
							text = text.substring(1, text.length());
							question = question.substring(1, question.length());
							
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
				
				// lastLineShown is true once the last line is on screen.
				if(from + howmany >= counterLines)
					lastLineShown = true;
				else
					lastLineShown = false;
			}
		}

		// Reset so that the next call counts selectable lines from the first again.
		lineCounter = 0;
		
		return y;
	}
	
	/** Highlights the line when it is the selectable line with number selectedLine */
	private void drawSelectionBox(Graphics g, String question, int y)
	{
		// Any line containing ">" counts as selectable. The count is raised before the compare, so
		// selectedLine is 1-based and 0 highlights nothing.
		if(question.indexOf("->") != -1 || question.indexOf(">") != -1)
		{
			lineCounter = lineCounter + 1;
			
			if(lineCounter == selectedLine)
			{
				int x1_2 = margin;
				
				int x2_2 = width - margin*2;
				
				int y2_2 = this.font.height;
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
		if(this.upPressed)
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
		this.upPressed = false;
		this.downPressed = false;
		
		g.setColor(0xffffff);
		
		int pos = 0;
		int offset = 0;
		for (int i = 0; i < 20; i++) {
			int xx;
			// -33 + 65 is the space, which is measured with spaceWidth.
			if(val[i] + 65 == 32)
			{
				xx = BitmapFont.spaceWidth(font);
			}
			else
			{
				xx = BitmapFont.charWidth(null, (char)(val[i] + 65), 0, 0) + 1;
			}
			
			// Each cell is the glyph width plus one, plus 2 of spacing.
			xx += 2;
			
			offset += xx;
			
			if(this.keyCode == 42)//text font
				this.drawColoredText(g, -4, 0, "" + (char)(val[i] + 65), (lx + (offset - xx)) + 3, ly);
			else
				this.drawColoredText(g, -1, 1, "" + (char)(val[i] + 65), (lx + (offset - xx)) + 3, ly + 3);
		
			if (i == last_selectedLetter) {
				if(this.keyCode == 42)//text font
				{
					g.drawLine((lx + (offset - xx)) + 3, ly + BitmapFont.lineHeight(plainFont) + 3, (lx + offset) + 3, ly + BitmapFont.lineHeight(plainFont) + 3);
				}
				else
				{
					g.drawLine((lx + (offset - xx)) + 3, ly + g.getFont().getHeight() + 2, (lx + offset) + 3, ly + g.getFont().getHeight() + 2);
				}
			}
		}
		
		if(this.keyCode != 42)
		{
			g.setColor(15659509);
		
			g.drawRect(lx, ly, offset + 6, g.getFont().getHeight() + 4);
		}
		
		// val is changed in place and also returned.
		return val;
	}
	
	/** Draws the counter, which wraps around between 25 and 80 */
	private void drawCounter(Graphics g, int lx, int ly)
	{
		// Values below 25 wrap to 80, and values above 80 wrap to 25.
		if(this.ageCounter < 25)
			this.ageCounter = 80;

		if(this.ageCounter > 80)
			this.ageCounter = 25;
		
		g.setColor(0xffffff);
		
		this.drawColoredText(g, -1, 1, "" + this.ageCounter, -10, ly + 3);
		
		g.setColor(15659509);
		
		g.drawRect(lx, ly, width / 4, this.font.height + 6);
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
		String r = gameState.getField(boards[GN].slotAt(PID), 22) + "";
		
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

    private String formatForm(int comp, int player) {
        int sum = 0;
        int k = 0;
        while (k < 3) {
            sum += gameState.statField(boards[comp].slotAt(player), 23 + k);
            k++;
        }
        int div;
        // Stat 16 is used as the divisor, capped at 3. A value of 0 leaves the sum undivided.
        if ((div = gameState.statField(boards[comp].slotAt(player), 16)) > 3) {
            div = 3;
        }
        if (div != 0) {
            sum /= div;
        }
        // A two-digit average is shown as a tenths rating. For example, stats 80, 70 and 90 with a
        // divisor of 3 give 80, shown as "8.0". 5 gives "0.5" and 100 gives "10.0".
        String s;
        if (sum == 100) {
            s = "10.0";
        } else if (sum == 0) {
            s = "0.0";
        } else if (sum < 10) {
            s = "0." + sum;
        } else {
            final String tempPrice = "" + sum;
            s = tempPrice.charAt(0) + "." + tempPrice.charAt(1);
        }
        return s;
    }

    private String describeEntry(int param1, int param2, boolean param3) {
        String string = null;
        String string2 = null;
        // When param3 is true, param2 is an index within team param1. Otherwise param2 is a player
        // id, mapped to that index with squadIndex.
        if (param3) {
            string2 = gameState.formatValue(2, 1, boards[param1].levelOf(param2));
        } else {
            string2 = gameState.formatValue(2, 1, boards[param1].levelOf(gameState.squadIndex(param1, param2)));
        }
        int i;
        if (param3) {
            i = Integer.parseInt(gameState.getField(boards[param1].slotAt(param2), 4));
        } else {
            i = Integer.parseInt(gameState.getField(param2, 4));
        }
        // Field 4 must parse as an int, or parseInt throws NumberFormatException. -1 means no
        // second entry is appended.
        if (i != -1) {
            string2 = string2 + "," + gameState.formatValue(2, 1, i);
        }
        string = string2;
        return string;
    }

    private String clipText(int param1, int param2) {
        String string = null;
        String string2 = "";
        int i = 0;
        String tempPrice = gameState.nameOf(param1, 0);
        i = tempPrice.length();
        // Returns the longest prefix of the label narrower than param2 in font 0, or "" if not
        // even one character fits.
        if (measureText(0, tempPrice) < param2) {
            string2 = tempPrice;
        } else {
            for (; i > 0; i--) {
                if (measureText(0, tempPrice.substring(0, i)) < param2) {
                    string2 = tempPrice.substring(0, i);
                    i = 0;
                }
            }
        }
        string = string2;
        return string;
    }

    final String buildLabel(int param1, int param2, int param3, int param4, boolean param5) {
        String string = null;
        String string3 = null;
        String string4 = null;
        if (param5) {
            string3 = gameState.getField(boards[param2].slotAt(param3), 0);
            string4 = gameState.getField(boards[param2].slotAt(param3), 1);
        } else {
            string3 = gameState.getField(param3, 0);
            string4 = gameState.getField(param3, 1);
        }
        String statusText = "";
        String tempPrice = string3 + " " + string4;
        // A first name of "*" or "" means only the surname is shown.
        if ((string3.equals("*")) || (string3.length() == 0)) {
            statusText = truncateToWidth(param4, string4);
        } else {
            if (measureText(param1, tempPrice) < param4) {
                statusText = tempPrice;
            } else {
                // fall back to the initial of the first name
                tempPrice = string3.substring(0, 1) + ". " + string4;
                if (measureText(param1, tempPrice) < param4) {
                    statusText = tempPrice;
                } else {
                    // As a last resort the surname is cut to the longest prefix that fits. If none
                    // fits, the label is "".
                    for (int i = string4.length(); i > 0; i--) {
                        if (measureText(param1, string4.substring(0, i)) < param4) {
                            statusText = string4.substring(0, i);
                            i = 0;
                        }
                    }
                }
            }
        }
        string = statusText;
        return string;
    }

    private String trimToWidth(String param1, int param2) {
        String string = null;
        int k = 0;
        String rez = param1;
        boolean m = false;
        if (measureText(0, param1) >= param2) {
            // The text must be at least 10 characters long here, or substring throws. The result
            // is the shortest prefix that reaches the width, so it is not narrower than param2. It
            // stops at the full string at the latest, since that already measures at least param2.
            k = 10;
            rez = param1.substring(0, k);
            m = true;
            // grow the prefix until it reaches the given width
            do {
                if (measureText(0, rez) >= param2) {
                    param1 = rez;
                    m = false;
                } else {
                    k++;
                    rez = param1.substring(0, k);
                }
            } while (m);
        }
        string = rez;
        return string;
    }

    public final void keyRepeated(int key) {
        // Only the four direction keys auto-repeat, replayed as presses. A held fire or soft key
        // still acts once.
        if ((this.hasRepeatEvents()) && ((this.getGameAction(key) == Canvas.UP) || (this.getGameAction(key) == Canvas.DOWN) || (this.getGameAction(key) == Canvas.LEFT) || (this.getGameAction(key) == Canvas.RIGHT))) {
            this.keyPressed(key);
        }
    }

    private void drawPanel(Graphics g) {
        // Mutates rowY, margin, statusText, resultCode, selectedLine, firstLine, bidOffset, highlightedIndex and
        // squadSlot while painting, so callers see these changed after each repaint.
        this.rowY -= 1;
        g.setColor(14804714);
        g.fillRect(width / 24, this.rowY, width - width / 12, height - (this.rowY + this.font.height + 2));
        g.setColor(0);
        g.drawRect(width / 24, this.rowY, width - width / 12, height - (this.rowY + this.font.height + 2));

        g.drawRect(width / 24, height - 3 * (this.font.height + 2) - 2, width - width / 12, 2 * (this.font.height + 2) + 2);
        this.margin = width / 17;
        drawPercentRows(g, height - 3 * (this.font.height + 2));
        this.rowY += BitmapFont.lineHeight(this.font);
        this.margin = width / 19;
        this.statusText = gameState.formatValue(0, 2, boards[this.ownClub].events[this.itemIndex][0]);
        // The counter is 1-based, for example "(1/3)" for itemIndex 0.
        drawColoredText(g, -1154718, 1, this.statusText + " (" + (this.itemIndex + 1) + "/" + boards[this.ownClub].messageCount() + ")", this.margin, this.rowY);
        this.rowY += height / 14;
        this.statusText = gameState.getMessageText(this.ownClub, this.itemIndex) + "~";
        if (gameState.isQuestion(this.ownClub, this.itemIndex)) {
            this.margin = width / 11;
            // The question is drawn at once with the footer when it is the last message and
            // highlite is set, or when later non-pending messages follow. Otherwise its four
            // answers are appended as "->" items for the draw below.
            if (((boards[this.ownClub].messageCount() <= this.itemIndex + 1) && this.isLastPage) || ((boards[this.ownClub].messageCount() > 1) && (boards[this.ownClub].messageCount() - boards[this.ownClub].freeCount() > this.itemIndex + 1))) {
                this.rowY = drawWrappedText(g, -4, this.statusText, width - 2 * this.margin, this.margin, this.rowY, height / 14, 0, 0, true, this.firstLine, 8);
                drawWrappedText(g, -3, "(" + gameState.teamInfo(boards[this.ownClub].teamId, 0, this.ownClub) + formatText(0, 15, 0) + ")", width - 2 * this.margin, this.margin, this.rowY, height / 14, 0, 0, false, 0, 0);
            } else {
                short answers = boards[this.ownClub].events[this.itemIndex][8];
                this.resultCode = 0;
                while (this.resultCode < 4) {
                    this.statusText = this.statusText + "->" + gameState.getAnswerText(this.ownClub, this.itemIndex, Integer.parseInt(gameState.formatValue(6, answers + 5, this.resultCode))) + "~";
                    this.resultCode++;
                }
            }
        }
        this.selectedLine = boards[this.ownClub].events[this.itemIndex][6];
        // selectedLine comes from field 6 of the message. A negative value is reset to 1, with
        // itemState 0, only when no later non-pending message follows.
        if (((boards[this.ownClub].messageCount() <= 1) || (boards[this.ownClub].messageCount() - boards[this.ownClub].freeCount() <= this.itemIndex + 1)) && (this.selectedLine < 0)) {
            this.selectedLine = 1;
            this.firstLine = 0;
        }
        // This condition is false whenever the question branch above already drew the message, so
        // the text is never drawn twice. Otherwise the message, with any "->" answers appended, is
        // drawn here.
        if (((boards[this.ownClub].messageCount() > this.itemIndex + 1) || !this.isLastPage) && (!gameState.isQuestion(this.ownClub, this.itemIndex) || (boards[this.ownClub].messageCount() <= 1) || (boards[this.ownClub].messageCount() - boards[this.ownClub].freeCount() <= this.itemIndex + 1))) {
            this.rowY = drawWrappedText(g, -4, this.statusText, width - 2 * this.margin, this.margin, this.rowY, height / 14, 0, 0, true, this.firstLine, 8);
        }
        this.margin = (width / 7);
        if ((boards[this.ownClub].events[this.itemIndex][0] == 0) && (
                (boards[this.ownClub].events[this.itemIndex][1] == 13) || (boards[this.ownClub].events[this.itemIndex][1] == 14)) && (boards[this.ownClub].events[this.itemIndex][2] == 99)) {
            this.margin = (width / 11);
            drawWrappedText(g, -3, "(" + gameState.teamInfo(boards[this.ownClub].teamId, 0, this.ownClub) + formatText(0, 15, 0) + ")", width - 2 * this.margin, this.margin, this.rowY, height / 14, 0, 0, false, 0, 0);
            return;
        }
        if ((boards[this.ownClub].events[this.itemIndex][0] == 7) && ((boards[this.ownClub].events[this.itemIndex][1] == 0) || (boards[this.ownClub].events[this.itemIndex][1] == 1) || (boards[this.ownClub].events[this.itemIndex][1] == 8))) {
            if (this.focusIndex == -1) {
                g.setColor(-2889477);
                g.fillRoundRect(this.margin, this.rowY, width - 2 * this.margin, this.font.height + 4, width / 20, width / 20);
                g.setColor(-1154718);
                g.drawRoundRect(this.margin, this.rowY, width - 2 * this.margin, this.font.height + 4, width / 20, width / 20);
            }
            if ((boards[this.ownClub].events[this.itemIndex][0] == 7) && (boards[this.ownClub].events[this.itemIndex][1] == 1)) {
                drawColoredText(g, -4, 1, buildLabel(1, boards[this.ownClub].events[this.itemIndex][2], boards[this.ownClub].events[this.itemIndex][3], width - 2 * this.margin, false), this.margin + 4, this.rowY + 2);
            } else {
                drawColoredText(g, -4, 1, buildLabel(1, boards[this.ownClub].events[this.itemIndex][2], boards[this.ownClub].events[this.itemIndex][4], width - 2 * this.margin, false), this.margin + 4, this.rowY + 2);
            }
            this.rowY += height / 12;
            // Field 7 equal to 99, or later non-pending messages, means only the team footer is
            // shown and no offer rows.
            if ((boards[this.ownClub].events[this.itemIndex][7] == 99) || ((boards[this.ownClub].messageCount() > 1) && (boards[this.ownClub].messageCount() - boards[this.ownClub].freeCount() > this.itemIndex + 1))) {
                this.margin = (width / 11);
                drawWrappedText(g, -3, "(" + gameState.teamInfo(boards[this.ownClub].teamId, 0, this.ownClub) + formatText(0, 15, 0) + ")", width - 2 * this.margin, this.margin, this.rowY, height / 14, 0, 0, false, 0, 0);
                return;
            }
            if ((boards[this.ownClub].events[this.itemIndex][1] != 8) && (boards[this.ownClub].events[this.itemIndex][1] != 1)) {
                if ((boards[this.ownClub].events[this.itemIndex][0] == 7) && (boards[this.ownClub].events[this.itemIndex][1] == 1)) {
                    this.highlightedIndex = gameState.ownerOf(boards[this.ownClub].events[this.itemIndex][3]);
                    this.squadSlot = gameState.squadIndex(this.highlightedIndex, boards[this.ownClub].events[this.itemIndex][3]);
                } else {
                    this.highlightedIndex = gameState.ownerOf(boards[this.ownClub].events[this.itemIndex][4]);
                    this.squadSlot = gameState.squadIndex(this.highlightedIndex, boards[this.ownClub].events[this.itemIndex][4]);
                }
                this.resultCode = 0;
                while (this.resultCode < 3) {
                    if (this.focusIndex == this.resultCode) {
                        g.setColor(-2889477);
                        g.fillRoundRect(this.margin, this.rowY, width - 2 * this.margin, this.font.height + 4, width / 20, width / 20);
                        g.setColor(-1154718);
                        g.drawRoundRect(this.margin, this.rowY, width - 2 * this.margin, this.font.height + 4, width / 20, width / 20);
                    }
                    drawColoredText(g, -4, 0, "-> " + formatText(1, 6, this.resultCode), this.margin + 4, this.rowY + 2);
                    this.rowY += height / 13;
                    this.resultCode++;
                }
                if (this.focusIndex == 2) {
                    g.setColor(-2889477);
                    g.fillRoundRect(this.margin, this.rowY, width - 2 * this.margin, this.font.height + 4, width / 20, width / 20);
                    g.setColor(-1154718);
                    g.drawRoundRect(this.margin, this.rowY, width - 2 * this.margin, this.font.height + 4, width / 20, width / 20);
                    if (boards[this.ownClub].events[this.itemIndex][1] == 0) {
                        drawColoredText(g, -4, 0, "- < \u00a3" + gameState.formatNumber(boards[this.ownClub].events[this.itemIndex][3] + this.bidOffset, 0) + " > +", -10, this.rowY + 2);
                        return;
                    }
                    drawColoredText(g, -4, 0, "- < \u00a3" + gameState.formatNumber(boards[this.ownClub].events[this.itemIndex][5] + this.bidOffset, 0) + " > +", -10, this.rowY + 2);
                }
            } else {
                if (this.focusIndex == 0) {
                    g.setColor(-2889477);
                    g.fillRoundRect(this.margin, this.rowY, width - 2 * this.margin, this.font.height + 4, width / 20, width / 20);
                    g.setColor(-1154718);
                    g.drawRoundRect(this.margin, this.rowY, width - 2 * this.margin, this.font.height + 4, width / 20, width / 20);
                }
                short dd;
                if (boards[this.ownClub].events[this.itemIndex][1] == 1) {
                    // Subtype 1 takes the base amount from field 4 and subtype 8 from field 5.
                    dd = boards[this.ownClub].events[this.itemIndex][4];
                } else {
                    dd = boards[this.ownClub].events[this.itemIndex][5];
                }
                // the offer is capped by the player's team budget
                if (dd + this.bidOffset >= boards[this.shownClub].values[0] / 10000) {
                    this.resultCode = boards[this.shownClub].values[0] / 10000;
                    // Painting writes back into bidOffset, so an offer pushed past the budget is
                    // clamped for good rather than only shown clamped. For example, finances[0] =
                    // 2,500,000 gives a cap of 250; with dd = 240 and bidOffset = 20, bidOffset
                    // becomes 10 and 250 is shown without the "+" marker.
                    this.bidOffset = (this.resultCode - dd);
                    drawColoredText(g, -4, 0, "- < \u00a3" + gameState.formatNumber(this.resultCode, 0), -10, this.rowY + 2);
                    return;
                }
                this.resultCode = dd + this.bidOffset;
                drawColoredText(g, -4, 0, "- < \u00a3" + gameState.formatNumber(this.resultCode, 0) + " > +", -10, this.rowY + 2);
            }
        }
    }

    final void resetColors() {
        this.rowColor0 = 14804714;
        this.rowColor2 = 4483723;
        this.rowColor1 = 4483723;
        this.rowColor3 = 4483723;
        this.rowColor4 = 4483723;
    }

    private int selectedRow() {
        int i = 0;
        // Returns the index of the first field holding 14804714, checked in the order rowColor0,
        // rowColor1, rowColor2, rowColor3, or 4 if none does. After resetColors this is 0.
        if (this.rowColor0 == 14804714) {
            i = 0;
        } else if (this.rowColor1 == 14804714) {
            i = 1;
        } else if (this.rowColor2 == 14804714) {
            i = 2;
        } else if (this.rowColor3 == 14804714) {
            i = 3;
        } else {
            i = 4;
        }
        return i;
    }

    private int indexOfValue(int param1, int param2) {
        int m = -1;
        // The lineup has 18 slots. Setting i past 17 stops at the first match, and -1 means the
        // value is absent.
        for (int i = 0; i < 18; i++) {
            if (boards[param1].lineup[i] == param2) {
                m = i;
                i = 20;
            }
        }
        return m;
    }

    private int findEmptySlotFrom(int param1, int param2) {
        int m = -1;
        // -1 marks an empty slot. The search includes param2 itself, so starting from an occupied
        // slot finds the first empty slot after it.
        for (int i = param2; i < 18; i++) {
            if (boards[param1].lineup[i] == -1) {
                m = i;
                i = 20;
            }
        }
        return m;
    }

    private int findEmptySlotBefore(int param1, int param2) {
        int m = -1;
        // Searches downwards from param2 inclusive and returns the nearest empty slot at or before
        // it.
        for (int i = param2; i >= 0; i--) {
            if (boards[param1].lineup[i] == -1) {
                m = i;
                i = -1;
            }
        }
        return m;
    }

    private void shiftItem(boolean param1) {
        short value = boards[this.ownClub].slotAt(this.squadSlot);
        int slot;
        if ((slot = indexOfValue(this.ownClub, value)) != -1) {
            if (param1) {
                if ((slot != 17) && (findEmptySlotFrom(this.ownClub, slot) != -1)) {
                    // The new slot is written before the old one is cleared. If the order were
                    // reversed, findEmptySlotFrom(slot) would find the just-freed slot itself and
                    // the player would never move.
                    boards[this.ownClub].lineup[findEmptySlotFrom(this.ownClub, slot)] = ((short) value);
                }
            } else {
                if ((slot != 0) && (findEmptySlotBefore(this.ownClub, slot) != -1)) {
                    boards[this.ownClub].lineup[findEmptySlotBefore(this.ownClub, slot)] = ((short) value);
                }
            }
            // The old slot is cleared even when no empty slot exists in the chosen direction or
            // the player sits at the end slot, so in that case the player leaves the lineup.
            boards[this.ownClub].lineup[slot] = -1;
        } else {
            // A player not yet in the lineup goes to the first empty slot, or to the last one when
            // moving backwards. A full lineup leaves everything unchanged.
            if (param1) {
                if (findEmptySlotFrom(this.ownClub, 0) != -1) {
                    boards[this.ownClub].lineup[findEmptySlotFrom(this.ownClub, 0)] = ((short) value);
                }
            } else {
                if (findEmptySlotBefore(this.ownClub, 17) != -1) {
                    boards[this.ownClub].lineup[findEmptySlotBefore(this.ownClub, 17)] = ((short) value);
                }
            }
        }
    }

    private void drawRatingBars(Graphics g, int x, int y) {
        int h = height / 8;
        g.setStrokeStyle(Graphics.DOTTED);
        g.drawLine(x, y, x + width / 5, y);
        g.setStrokeStyle(Graphics.SOLID);
        g.drawLine(x, y + height / 8, x + width / 5, y + height / 8);
        g.drawLine(x, y, x, y + height / 8);
        drawColoredText(g, -3, 2, "10", x - 1 - measureText(2, "10"), y - this.boldSmallFont.height / 3);
        drawColoredText(g, -3, 2, "5", x - 1 - measureText(2, "5"), y + (h / 2 - this.boldSmallFont.height / 2));
        drawColoredText(g, -3, 2, "0", x - 1 - measureText(2, "0"), y + h - this.boldSmallFont.height / 2);
        for (int tk5 = 0; tk5 < 3; tk5++) {
            // Bars use the shownClub squad and squadSlot.
            this.resultCode = gameState.statField(boards[this.shownClub].slotAt(this.squadSlot), 23 + tk5);
            // Stats run 0..100, and t = 10 - stat/10 is the bar's gap from the top in steps of
            // screenHeight/80. For example, screenHeight 208 gives steps of 2: stat 73 gives t =
            // 3, so the bar starts 6 px down and is 20 px tall. A stat below 10 gives t = 10 and
            // no bar.
            this.resultCode = (10 - this.resultCode / 10);
            if (this.resultCode < 1) {
                g.setColor(-16711936);
            } else if (this.resultCode < 2) {
                g.setColor(-8978688);
            } else if (this.resultCode < 3) {
                g.setColor(-6816000);
            } else if (this.resultCode < 4) {
                g.setColor(-3932416);
            } else if (this.resultCode < 5) {
                g.setColor(-2556160);
            } else if (this.resultCode < 6) {
                g.setColor(-2031872);
            } else if (this.resultCode < 8) {
                g.setColor(-5120);
            } else {
                g.setColor(-12032);
            }
            if (this.resultCode != 10) {
                g.fillRect(x + tk5 * (width / 16), y + this.resultCode * (height / 80), width / 16, height / 8 - this.resultCode * (height / 80));
                g.setColor(0, 0, 0);
                g.drawRect(x + tk5 * (width / 16), y + this.resultCode * (height / 80), width / 16, height / 8 - this.resultCode * (height / 80));
            }
        }
        int labelY = y + h;
        drawColoredText(g, -3, 2, "1", width - width / 6, labelY);
        drawColoredText(g, -3, 2, "2", width - width / 9, labelY);
        drawColoredText(g, -3, 2, "3", width - width / 22, labelY);
    }

    private void drawButton(Graphics g, int x, int y, int param4, int param5, int param6, int param7, int param8) {
        int d = -12;
        // d is the name colour code: -12 by default, -6 under the cursor and -3 for the selected
        // card. A cursor of -1 or -2 means no card is selected.
        if (this.focusIndex == param6) {
            d = -6;
        }
        g.setColor(param5);
        if (this.focusIndex == param6) {
            g.setColor(-16384);
            // In mode 50, painting records the highlighted slot as a side effect, so
            // cardLimit and defaultTarget depend on the last repaint.
            if (this.mode == 50) {
                if (param8 < 0) {
                    this.cardLimit = param6;
                } else {
                    this.cardLimit = gameState.board.slotFor(board.teamId, param8);
                }
            }
        } else if ((param6 == this.squadSlot) && (this.focusIndex != -1) && (this.focusIndex != -2)) {
            g.setColor(0);
            d = -3;
        }
        g.drawRect(x - width / 22 - 1, y, width / 11 + 1, height / 14);
        if ((param6 == this.squadSlot) && (this.focusIndex != -1) && (this.focusIndex != -2)) {
            g.setColor(-3750202);
            if (this.mode == 50) {
                if (param8 < 0) {
                    this.cardLimit = param6;
                } else {
                    this.defaultTarget = gameState.board.slotFor(board.teamId, param8);
                }
            }
        } else {
            g.setColor(param5);
        }
        drawTriangle(g, x - width / 15, y + height / 24, x - width / 12, y + height / 45, x - width / 32, y);
        drawTriangle(g, x + width / 32, y, x + width / 12, y + height / 45, x + width / 15, y + height / 24);
        if ((param6 == this.squadSlot) && (this.focusIndex != -1) && (this.focusIndex != -2)) {
            g.setColor(-3750202);
        } else {
            g.setColor(param4);
        }
        g.fillRect(x - width / 22, y, width / 11, height / 14);
        // In mode 50 a player without a shirt number, or with a non-zero state flag, gets no
        // number or name.
        if ((this.mode == 50) && (board.shirtNumber(param7, param8) == -1)) {
            return;
        }
        if ((this.mode == 50) && (board.playerStats[gameState.board.teamSlot(param7)][gameState.board.playerSlot(param7, param8)][1] != 0)) {
            return;
        }
        if (this.mode == 50) {
            param6 = board.shirtNumber(param7, param8);
        }
        if (param6 != -1) {
            // Numbers are shown 1-based. Indices below 9 give one digit, and two-digit numbers
            // start further left.
            if (param6 < 9) {
                drawColoredText(g, param5, 100, param6 + 1 + "", x - width / 36, y);
            } else {
                drawColoredText(g, param5, 100, param6 + 1 + "", x - width / 26, y);
            }
        }
        g.setColor(0);
        // The name is drawn only for a real player id and only on screen 19.
        if (param8 >= 1) {
            if (this.keyCode != 19) {
                return;
            }
            drawColoredText(g, d, 0, truncateToWidth(width / 6 + 2, gameState.getField(param8, 1)), x - width / 12, y + height / 14);
        }
    }

    private void rebuildHeatMap() {
        // Every cell restarts at the base value 127, so spots from a previous formation do not
        // accumulate.
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridColumns; j++) {
                this.heatGrid[i][j] = 127;
            }
        }
        int y = 5;
        for (int i = 0; i < 11; i++) {
            // spread the players of each line evenly across the pitch
            if ((this.lineSizes[i] == 1) && (this.linePlaces[i] == 1)) {
                // The row comes from the number of players in the line (lineSizes) and the player's
                // place in it (linePlaces). For example, 3 players and slot 2 give 24/4*2 = 12. Four
                // players skip the middle row and use rows 4, 8, 16 and 20. A combination not
                // listed keeps the previous player's row, which starts at 5.
                y = gridRows / 2;
            } else if ((this.lineSizes[i] == 2) && (this.linePlaces[i] == 1)) {
                y = gridRows / 3;
            } else if ((this.lineSizes[i] == 2) && (this.linePlaces[i] == 2)) {
                y = (gridRows / 3 * 2);
            } else if ((this.lineSizes[i] == 3) && (this.linePlaces[i] == 1)) {
                y = (gridRows / 4 * 1);
            } else if ((this.lineSizes[i] == 3) && (this.linePlaces[i] == 2)) {
                y = (gridRows / 4 * 2);
            } else if ((this.lineSizes[i] == 3) && (this.linePlaces[i] == 3)) {
                y = (gridRows / 4 * 3);
            } else if ((this.lineSizes[i] == 4) && (this.linePlaces[i] == 1)) {
                y = (gridRows / 6 * 1);
            } else if ((this.lineSizes[i] == 4) && (this.linePlaces[i] == 2)) {
                y = (gridRows / 6 * 2);
            } else if ((this.lineSizes[i] == 4) && (this.linePlaces[i] == 3)) {
                y = (gridRows / 6 * 4);
            } else if ((this.lineSizes[i] == 4) && (this.linePlaces[i] == 4)) {
                y = (gridRows / 6 * 5);
            } else if ((this.lineSizes[i] == 5) && (this.linePlaces[i] == 1)) {
                y = (gridRows / 6 * 1);
            } else if ((this.lineSizes[i] == 5) && (this.linePlaces[i] == 2)) {
                y = (gridRows / 6 * 2);
            } else if ((this.lineSizes[i] == 5) && (this.linePlaces[i] == 3)) {
                y = (gridRows / 6 * 3);
            } else if ((this.lineSizes[i] == 5) && (this.linePlaces[i] == 4)) {
                y = (gridRows / 6 * 4);
            } else if ((this.lineSizes[i] == 5) && (this.linePlaces[i] == 5)) {
                y = (gridRows / 6 * 5);
            }
            // Slots 0 and 6 override the line spacing and are pinned to rows 4 and 20 whatever the
            // line size.
            if (this.linePlaces[i] == 0) {
                y = (gridRows / 6 * 1);
            } else if (this.linePlaces[i] == 6) {
                y = (gridRows / 6 * 5);
            }
            // The column is gridColumns/6*heatColumns - 4, so heatColumns 3 gives 5*3 - 4 = 11.
            // heatWeights is the spot's weight.
            addHeatSpot(y, gridColumns / 6 * this.heatColumns[i] - 4, this.heatWeights[i]);
        }
    }

    private void addHeatSpot(int centerY, int centerX, int weight) {
        // spotRows receives the row and spotColumns the column. Because spotCount wraps at 11
        // and each rebuild adds exactly 11 spots, every player's centre lands at the same index
        // on each rebuild.
        this.spotRows[this.spotCount] = centerY;
        this.spotColumns[this.spotCount] = centerX;
        this.spotCount += 1;
        this.spotCount %= 11;
        int arrayWeight = weight * 2;
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridColumns; j++) {
                int heat = arrayWeight;
                int dx = i - centerY;
                int dy = j - centerX;
                if (dx < 0) {
                    dx *= -1;
                }
                if (dy < 0) {
                    dy *= -1;
                }
                // weight falls off with the Manhattan distance
                if (dx + dy != 0 && (dx + dy) * 10 / 9 != 0) {
                    heat = arrayWeight / ((dx + dy) * 10 / 9);
                }
                this.heatGrid[i][j] = this.heatGrid[i][j] + heat;
            }
        }
    }

	private void drawMarkers(Graphics graphics, int x, int rowY) {
		graphics.setColor(0x000000);
		for (int i = 0; i < 11; ++i) {
			int _termBx = spotRows[i];
			int _termBy = spotColumns[i];

			// compute the position of the mark on the field
			int _pxInImgX = (iconImage.getWidth() / 20);
			int _pxInImgY = (iconImage.getHeight() / 20);
			// Scaling by 100 keeps the fractional step between grid points until after it is
			// multiplied by the index. For example, with an image 200 high the inset is 10 and the
			// inner span is 180. That gives 180*100/23 = 782, so index 23 lands at 17986/100 =
			// 179. Unscaled, it would land at 180/23*23 = 161.
			int rowOffset = ((iconImage.getHeight() - _pxInImgY - _pxInImgY) * 100 / (gridRows - 1) * _termBx);
			int colOffset = ((iconImage.getWidth() - _pxInImgX - _pxInImgX) * 100 / (gridColumns - 1) * _termBy);
			int offsetY = rowOffset / 100;
			int offsetX = colOffset / 100;
			// draw the shadow of the mark
			graphics.setColor(0xff, 0xff, 0xff);
			// A white disc 11 wide and a dark disc 9 wide sit under the 5-pixel mark, slightly
			// offset to form a shadow.
			graphics.fillArc(x + _pxInImgX + offsetX - 3 - 2, rowY + _pxInImgY + offsetY - 3 + 2 - 2, 11, 11, 0, 360);
			graphics.setColor(0x26, 0x35, 0x00);
			graphics.fillArc(x + _pxInImgX + offsetX - 2 - 2, rowY + _pxInImgY + offsetY - 2 + 1 - 2, 9, 9, 0, 360);
			// draw the mark itself
			if (spotColumns[i] == 1) {
				graphics.setColor(0x64, 0xc8, 0x64);
			} else {
				graphics.setColor(0xf0, 0xf0, 0xf0);
			}
			graphics.fillArc(x + _pxInImgX + offsetX - 2, rowY + _pxInImgY + offsetY - 2, 5, 5, 0, 360);
		}
	}

	private void drawBoard(Graphics graphics, int x, int rowY) {
		int _i;
		int _j;
		int _tempX;
		int _tempY;
		graphics.drawImage(iconImage, x, rowY, Graphics.TOP | Graphics.LEFT);
		// The bottom and left edges use whatever color the Graphics has on entry; the top and
		// right edges are drawn white.
		graphics.drawLine(x, rowY + iconImage.getHeight(), x + iconImage.getWidth(), rowY + iconImage.getHeight());
		graphics.drawLine(x, rowY, x, rowY + iconImage.getHeight());
		graphics.setColor(0xff, 0xff, 0xff);
		graphics.drawLine(x, rowY, x + iconImage.getWidth(), rowY);
		graphics.drawLine(x + iconImage.getWidth(), rowY, x + iconImage.getWidth(), rowY + iconImage.getHeight());
		graphics.setColor(0x000000);
		// gridRows and gridColumns must still match heatGrid's dimensions, because the array was
		// sized from them at construction. Both must also be above 1, since they are used as
		// divisors less 1.
		for (_j = 0; _j < gridRows; ++_j) {
			for (_i = 0; _i < gridColumns; ++_i) {
				int _cell;
				// clamp the cell value to 0..250
				if (heatGrid[_j][_i] < 0) {
					_cell = 0;
				} else if (heatGrid[_j][_i] > 250) {
					_cell = 250;
				} else {
					_cell = heatGrid[_j][_i];
				}
				// Clamped values below 127 take the opponent's colour; values of 127
				// and above take the current player's own color.
				if (_cell < 127) {
					graphics.setColor(board.colors[Board.partnerOf(board.currentSide)][0]);
				}
				if (_cell > 126) {
					graphics.setColor(board.colors[board.currentSide][0]);
				}
				int _pxInImgX = (iconImage.getWidth() / 20);
				int _pxInImgY = (iconImage.getHeight() / 20);
				int _tempY1 = ((iconImage.getHeight() - _pxInImgY - _pxInImgY) * 100 / (gridRows - 1) * _j);
				int _tempX1 = ((iconImage.getWidth() - _pxInImgX - _pxInImgX) * 100 / (gridColumns - 1) * _i);
				_tempY = _tempY1 / 100;
				_tempX = _tempX1 / 100;
				// Values 127..154 draw no dot, so cells in that band stay blank.
				if (_cell > 0x9a || _cell < 0x7f)
					graphics.fillArc(x + _pxInImgX + _tempX - 2, rowY + _pxInImgY + _tempY - 2, 5, 5, 0, 360);
			}
		}
	}

	private void addHeatEntry(int place, int lineSize, int column, int weight) {
		// Ring buffer of 11: the index is advanced before writing, so the first entry lands at 1,
		// and the twelfth write overwrites the oldest entry.
		this.heatIndex++;
		this.heatIndex %= 11;
		this.linePlaces[this.heatIndex] = place;
		this.lineSizes[this.heatIndex] = lineSize;
		this.heatColumns[this.heatIndex] = column;
		this.heatWeights[this.heatIndex] = weight;
	}

	private void layoutItems() {
		if (action != -1) {
			if (busy == 1) {
				return; // ui busy
			}
			if (action == 0 || action == 4) {
				margin = width / 2;
				rowY = height / 2 + height / 18 - (height / 3 + height / 25);

				byte _entryCar = board.kinds[board.currentSide];
				int slot = 10;
				int _total = 0;
				int wingCount = 0;
				int r = 0;
				byte currentPlayer = board.currentSide;

				// formation rows, from the top row down; slots are counted from 10 down to 0
				for (int _i = 6; _i > 0; --_i) {

					for (int _i2 = 0; _i2 < 11; _i2++) {
						final int r1 = Integer.parseInt(gameState.formatValue(3, _entryCar, _i2));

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

						final int rN = Integer.parseInt(gameState.formatValue(3, _entryCar, slot));
						// r counts the earlier values at those positions in this row, so rankOf
						// can tell repeats apart. It is reset after each row.
						int index = gameState.board.rankOf(currentPlayer, rN, r);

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

									byte _comLevel = board.playerStats[board.currentSide][gameState.board
											.indexOf(board.currentSide, index)][11];

									if (j == 1)
										addHeatEntry(0, _total, _i, _comLevel);
									else
										addHeatEntry(6, _total, _i, _comLevel);
								}
							} else if (keyCode == 50) {
								addHeatEntry(j, _total, _i, board.playerStats[board.currentSide][gameState.board
										.indexOf(board.currentSide, index)][11]);
							}
						}

						margin -= width / (_total + 1);
						slot--;
					}

					rowY += (height / 3 + height / 18) / 3;

					_total = 0;
					wingCount = 0;
					r = 0;
				}
				return;
			}
			if (action == 1) {
				return;
			}

			rowY = height / 4;
			for (int _i = 0; _i < 2; _i++) {

				margin = width / 11;
				short _candc;
				if (shownClub != ownClub) {
					_candc = gameState.playerToWatch((short) shownClub, (short) 0, (short) 0);
				} else if (_i == 0) {
					_candc = gameState.hintLeft;
				} else {
					_candc = gameState.hintRight;
				}

				if (_candc < 0) {
					statusText = formatText(0, 21, 4);
				} else {
					statusText = buildLabel(1, shownClub, _candc, width / 2, false);
				}

				// Setting _i to 9 ends the loop after one pass. Only the active board gets the
				// second hint line.
				if (shownClub != ownClub)
					_i = 9;

				rowY += height / 12;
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
							detail = board.styles[board.currentSide];
						} else {
							detail = boards[shownClub].style;
						}
					} else if (mode == 50) {
						detail = board.tactics[board.currentSide];
					} else {
						detail = boards[shownClub].tactic;
					}
					drawLevelBars(graphics, detail);
					graphics.setColor(8619396);
					rowY = height / 4;
						for (int _i = 0; _i < 2; _i++) {
							margin = width / 11;
							if (_i == 0) {
								margin += 3 + drawColoredText(graphics, -1, 0, formatText(1, 13, 4), margin, rowY);
							} else {
								margin += 3 + drawColoredText(graphics, -1, 0, formatText(1, 2, 1), margin, rowY);
							}
							short _candc;
							if (shownClub != ownClub) {
								_candc = gameState.playerToWatch((short) shownClub, (short) 0, (short) 0);
							} else if (_i == 0) {
								_candc = gameState.hintLeft;
							} else {
								_candc = gameState.hintRight;
							}
							if (_candc < 0) {
								statusText = formatText(0, 21, 4);
							} else {
								statusText = buildLabel(1, shownClub, _candc, width / 2, false);
							}
							drawColoredText(graphics, -1, 0, statusText, margin, rowY);
							if (shownClub != ownClub) {
								_i = 9;
							}
							rowY += height / 12;
						}
					return;
				}

				// kit view
				margin = width / 17;
				rowY = height * 2 / 5;
				graphics.setColor(15659509);
				graphics.fillRect(margin, rowY, width - margin * 2, height / 2);
				byte kit;
				if (mode == 50) {
					kit = board.kits[board.currentSide];
				} else {
					kit = boards[shownClub].kit;
				}
				// The kit colors are stored as hexadecimal text, so they are parsed in base 16. A
				// non-hex entry throws NumberFormatException.
				graphics.setColor(Integer.parseInt(gameState.formatValue(2, 13 + kit, 3), 16));
				graphics.fillRect(margin, rowY / 2, width / 8, height / 15 * 2);
				graphics.setColor(Integer.parseInt(gameState.formatValue(2, 13 + kit, 4), 16));
				graphics.fillRect(margin + width / 8, rowY / 2, width / 8, height / 15 * 2);
				graphics.setColor(0);
				graphics.drawRect(margin, rowY, width - margin * 2, height / 2);
				graphics.drawRect(margin, rowY / 2, width / 4, height / 15 * 2);
				margin += 3;
				rowY++;
				drawColoredText(graphics, -4, 1, formatText(1, 4, 1), margin, rowY);
				drawColoredText(graphics, -1, 1, gameState.formatValue(2, 13 + kit, 0), width / 3, rowY / 2);
				drawWrappedText(graphics, -1, gameState.formatValue(2, 13 + kit, 1), width / 2 + margin, width / 3,
						rowY / 2 + height / 15, height / 15, 0, 0, false, 0, 0);
				rowY += height / 16;
				drawWrappedText(graphics, -4, gameState.formatValue(2, 13 + kit, 2), width - margin * 2, margin, rowY,
						height / 16, 0, 0, false, 0, 0);
			} else {

				margin = width / 2;
				rowY = height / 2 + height / 18 - (height / 3 + height / 25);

				byte _kind;

				// Screens 9 and 61 use layout 9 and take players from slotDetails, unless mode is
				// 50.
				if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
					if (mode == 50) {
						if (action == 0) {
							_kind = board.kinds[board.currentSide];
						} else {
							// Action 4 in mode 50 shows the opponent's lineup, so the player index
							// is flipped.
							if (board.currentSide == 0) {
								otherPlayer = 1;
							} else {
								otherPlayer = 0;
							}
							_kind = board.kinds[otherPlayer];
						}
					} else {
						_kind = boards[shownClub].formation;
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
					player = board.currentSide;
				} else {
					player = (byte) otherPlayer;
				}

				// formation rows, from the top row down; slots are counted from 10 down to 0
				for (int _i = 6; _i > 0; --_i) {

					for (int _i2 = 0; _i2 < 11; ++_i2) {
						final int r1 = Integer.parseInt(gameState.formatValue(3, _kind, _i2));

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

								final int rN = Integer.parseInt(gameState.formatValue(3, _kind, slot));

								_idx = gameState.board.rankOf(player, rN, r);

								if (rN == 14 || rN == 11 || rN == 8 || rN == 5 || rN == 2) {
									r++;
								}

								bgColor = board.colors[player][0];
								highlightColor = board.colors[player][1];

							} else if (boards[shownClub].lineup[slot] == -1) {
								_idx = -1;
							} else {
								_idx = boards[shownClub].lineup[slot];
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
								_idx = gameState.players[10].getId();
							}

							bgColor = boards[owner].getBackgroundColor(owner);
							highlightColor = boards[owner].getHighlightColor(owner);
						}

						// the outermost players of a row are drawn at the left and right edges
						if (_total - wingCount > 0 && (_i2 == _total || _i2 == 1)) {

							if (mode == 50) {
								if (_i2 == 1)
									drawButton(graphics, width / 8, rowY, bgColor, highlightColor, slot, board.teams[player], _idx);
								else
									drawButton(graphics, width / 8 * 7, rowY, bgColor, highlightColor, slot, board.teams[player], _idx);
							} else if (_i2 == 1) {
								drawButton(graphics, width / 8, rowY, bgColor, highlightColor, slot, shownClub, _idx);
							} else {
								drawButton(graphics, width / 8 * 7, rowY, bgColor, highlightColor, slot, shownClub, _idx);
							}

						} else if (mode == 50) {
							// The bottom row always uses fixed colors, whichever team is shown.
							if (_i == 1)
								drawButton(graphics, margin, rowY, -16758767, 0, slot, board.teams[player], _idx);
							else
								drawButton(graphics, margin, rowY, bgColor, highlightColor, slot, board.teams[player], _idx);
						} else if (_i == 1) {
							drawButton(graphics, margin, rowY, -16758767, 0, slot, shownClub, _idx);
						} else {
							drawButton(graphics, margin, rowY, bgColor, highlightColor, slot, shownClub, _idx);
						}

						margin -= width / (_total + 1);
						slot--;
					}

					rowY += (height / 3 + height / 18) / 3;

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
		visibleRows = 11;

		// y moves down here unless the key code is 19.
		if (keyCode != 19)
			rowY += height / 9;

		drawRows(graphics, resultCode, 2, true);
	}

	private int toggleRecord() {
		final int idx = gameState.findInTeam(boards[highlightedIndex].slotAt(squadSlot), ownClub);
		int failed = 0;

		// Toggles the card: an existing entry is removed. A new one is added only while fewer than
		// 10 are owned; otherwise -1 is returned and nothing changes.
		if (idx != -1) {
			gameState.removeEntry(idx);
		} else if (gameState.countOwned(ownClub) >= 10) {
			failed = -1;
		} else {
			gameState.addEntry(gameState.ownerId, boards[highlightedIndex].slotAt(squadSlot), highlightedIndex, 9999);
		}

		return failed;
	}

	private void handleMenuKey(int key) {
		if (key == 2) {
			if (keyCode == -1) {
				switch (selectedRow()) {
					case 0:
						keyCode = -4;
						break;
					case 1:
						keyCode = -2;
						break;
					case 2:
						focusIndex = 0;
						teamSide = 0;
						keyCode = 5;
						break;
					case 3:
						keyCode = 7;
						break;
					default:
						break;
				}
			} else if (keyCode == 0) {
				switch (selectedRow()) {
					case 0:
						focus = keyCode;
						keyCode = 1;
						break;
					case 1:
						shownClub = ownClub;
						keyCode = 40;
						break;
					case 2:
						keyCode = 60;
						break;
					case 3:
						focusIndex = 0;
						resetColors();
						keyCode = 3;
						break;
					default:
						break;
				}
			} else if (keyCode == 1) {
				switch (selectedRow()) {
					case 0:
						keyCode = 11;
						// changeOK is only ever set here, never cleared.
						if (gameState.basePage.leg <= 0) {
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
				switch (selectedRow()) {
					case 0:
						keyCode = 20;
						break;
					case 1:
						focusIndex = 0;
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
				switch (selectedRow()) {
					case 0:
						gameOffset = 12;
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
				switch (selectedRow()) {
					case 0:
						keyCode = 41;
						break;
					case 1:
						cursorSlot = 0;
						focusIndex = 0;
						keyCode = 42;
						actionSub = 0;
						clearPending = true;
						// Each entry to screen 42 starts a new engine with clearPending set again.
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
						firstLine = 0;
						lastLineShown = false;
						rowsShown = 0;
						break;
					default:
						break;
				}
			} else if (keyCode == 47) {
				// Option 0 selects only value 0; the others select the ranges 1..3, 4..12 and
				// 13..15, which keep minValue and maxValue inclusive.
				squadSlot = 0;
				if (currentScreen == 43) {
					shownClub = 69;
				} else {
					shownClub = 20;
				}
				// each option selects a range of values
				switch (selectedRow()) {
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
				switch (selectedRow()) {
					case 0:
						keyCode = 61;
						break;
					case 1:
						keyCode = 65;
						action = 0;
						lastAction = 1;
						gameOffset = 0;
						break;
					case 2:
						keyCode = 65;
						lastAction = 2;
						gameOffset = 0;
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
				switch (selectedRow()) {
					case 0:
						focusIndex = 0;
						keyCode = 64;
						gameState.sortTable(0, 0);
						break;
					case 1:
						keyCode = 16;
						break;
					case 2:
						action = 0;
						cardLimit = 0;
						keyCode = 17;
						break;
					case 3:
						keyCode = 18;
						break;
					case 4:
						keyCode = 19;
						currentScreen = 61;
						lastAction = 61;
						squadSlot = -1;
						focusIndex = 0;
						break;
					default:
						break;
				}
			}
		} else if (key == 4) {

			// show the pressed state first, then handle the key
			if (selectedIndex == -1) {
				this.selectedIndex = 1;
				repaint();
				serviceRepaints();
				handleMenuKey(4);
				return;
			}

			this.selectedIndex = -1;

			// The highlighted option is the color set to 14804714. Key 4 moves it one step back
			// through rowColor0, rowColor1, rowColor2, rowColor3, rowColor4. From slot 0 it wraps to
			// rowColor4 on screens 3, 61 and 40, which have five options, and to rowColor3
			// elsewhere.
			switch (selectedRow()) {

				case 0: {
					if (this.keyCode != 3 && this.keyCode != 61 && this.keyCode != 40) {
						this.rowColor2 = 4483723;
						this.rowColor1 = 4483723;
						this.rowColor0 = 4483723;
						this.rowColor3 = 14804714;
					} else {
						this.rowColor3 = 4483723;
						this.rowColor2 = 4483723;
						this.rowColor1 = 4483723;
						this.rowColor0 = 4483723;
						this.rowColor4 = 14804714;
					}
					break;
				}
				case 1: {
					resetColors();
					break;
				}
				case 2: {
					this.rowColor4 = 4483723;
					this.rowColor2 = 4483723;
					this.rowColor3 = 4483723;
					this.rowColor0 = 4483723;
					this.rowColor1 = 14804714;
					break;
				}
				case 3: {
					this.rowColor4 = 4483723;
					this.rowColor3 = 4483723;
					this.rowColor1 = 4483723;
					this.rowColor0 = 4483723;
					this.rowColor2 = 14804714;
					break;
				}
				case 4: {
					this.rowColor4 = 4483723;
					this.rowColor2 = 4483723;
					this.rowColor1 = 4483723;
					this.rowColor0 = 4483723;
					this.rowColor3 = 14804714;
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
				repaint();
				serviceRepaints();
				handleMenuKey(3);
				return;
			}

			this.selectedIndex = -1;

			// Key 3 moves the highlight one step forward in the same order. From slot 3 it wraps
			// to the start, except on the five-option screens 3, 61 and 40, where it goes on to
			// rowColor4.
			switch (selectedRow()) {

				case 0: {
					this.rowColor4 = 4483723;
					this.rowColor3 = 4483723;
					this.rowColor2 = 4483723;
					this.rowColor0 = 4483723;
					this.rowColor1 = 14804714;
					break;
				}
				case 1: {
					this.rowColor4 = 4483723;
					this.rowColor3 = 4483723;
					this.rowColor1 = 4483723;
					this.rowColor0 = 4483723;
					this.rowColor2 = 14804714;
					break;
				}
				case 2: {
					this.rowColor4 = 4483723;
					this.rowColor2 = 4483723;
					this.rowColor1 = 4483723;
					this.rowColor0 = 4483723;
					this.rowColor3 = 14804714;
					break;
				}
				case 3: {
					if (this.keyCode != 3 && this.keyCode != 61 && this.keyCode != 40) {
						resetColors();
					} else {
						this.rowColor3 = 4483723;
						this.rowColor2 = 4483723;
						this.rowColor1 = 4483723;
						this.rowColor0 = 4483723;
						this.rowColor4 = 14804714;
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

		repaint();
	}

    // A direction of 5 steps the current setting forward, any other value steps it back.
    private void stepSetting(int direction) {
        // Once quickLinksShown is set, keys change nothing and no repaint is requested.
        if (quickLinksShown) {
            return;
        }
        if (direction == 5) {
            // keyCode decides which value the key steps. Cases that break reach the shared repaint
            // at the end; cases that return leave the screen as is.
            switch (keyCode) {

                case -12: {
                    if (helpPage < 6) {
                        ++helpPage;
                        break;
                    }
                    break;
                }

                case -10: {
                    // aSlot and bSlot cycle over 0..size-1 and skip each other, so they never hold
                    // the same index; optionReady picks which one moves. The equality test runs
                    // before the wrap test, which also covers a step that lands on size. For
                    // example, with size 4, aSlot 3 and bSlot 0, aSlot goes to 4, wraps to 0,
                    // meets bSlot and ends at 1. Relies on size being at least two so a free index
                    // exists.
                    int size = boards[gameState.playerIndex].size();
                    if (optionReady) {
                        ++aSlot;
                        if (bSlot == aSlot) {
                            ++aSlot;
                        }
                        if (aSlot == size) {
                            aSlot = 0;
                            if (bSlot == aSlot) {
                                ++aSlot;
                            }
                        }
                    } else {
                        ++bSlot;
                        if (bSlot == aSlot) {
                            ++bSlot;
                        }
                        if (bSlot == size) {
                            bSlot = 0;
                            if (bSlot == aSlot) {
                                ++bSlot;
                            }
                        }
                    }
                    break;
                }

                case -8: {
                    // The three selections stay distinct values in 0..11. The loop steps the
                    // focused one, wrapping at 12, until it differs from the other two. Since only
                    // two values are taken, it ends within three steps. For example, {3,4,7} with
                    // focusIndex 0 becomes {5,4,7}.
                    do {
                        choiceOrder[focusIndex] = choiceOrder[focusIndex] + 1;
                        if (choiceOrder[focusIndex] >= 12) {
                            choiceOrder[focusIndex] = 0;
                        }
                    } while ((choiceOrder[0] == choiceOrder[focusIndex] && focusIndex != 0)
                            || (choiceOrder[1] == choiceOrder[focusIndex] && focusIndex != 1)
                            || (choiceOrder[2] == choiceOrder[focusIndex] && focusIndex != 2));
                    break;
                }
                case -3:
                case 42: {
                    // Key -3 always steps letterIndex. Key 42 steps it only while editing with
                    // focusIndex 4.
                    if (keyCode == -3 || (keyCode == 42 && focusIndex == 4 && editing)) {
                        ++letterIndex;
                        break;
                    }
                    if (editing) {
                        if (focusIndex == 0 && cursorSlot == 1) {
                            // searchForm[0] picks a row of table 21. The entries at type and
                            // type+1, parsed as ints, bound searchForm[1] to
                            // start(type)..start(type+1)-1, with -1 as an extra state. For
                            // example, if the entries parse to 10 and 14, forward steps run -1,
                            // 10, 11, 12, 13, -1.
                            int type = 0;
                            if (searchForm[0] == 0) {
                                type = 0;
                            } else if (searchForm[0] == 1 || searchForm[0] == 3) {
                                type = 1;
                            } else if (searchForm[0] == 2) {
                                type = 3;
                            } else if (searchForm[0] == 4 || searchForm[0] == 6) {
                                type = 2;
                            } else if (searchForm[0] == 5) {
                                type = 4;
                            } else if (searchForm[0] == 7 || searchForm[0] == 9) {
                                type = 8;
                            } else if (searchForm[0] == 8) {
                                type = 5;
                            } else if (searchForm[0] == 10 || searchForm[0] == 12) {
                                type = 7;
                            } else if (searchForm[0] == 11) {
                                type = 6;
                            } else {
                                type = 9;
                            }
                            if (searchForm[1] == -1) {
                                searchForm[1] = Integer.parseInt(formatText(5, 21, type));
                                break;
                            }
                            if (searchForm[1] < (Integer.parseInt(formatText(5, 21, type + 1)) - 1)) {
                                ++searchForm[1];
                                break;
                            }
                            searchForm[1] = -1;
                            break;
                        }
                        // Changing fieldValues[0] resets fieldValues[1] to -1, so a value from the
                        // old range never stays paired with the new one.
                        if (focusIndex == 0 && cursorSlot == 0) {
                            searchForm[1] = -1;
                        }
                        int i2;
                        int i;
                        // i2 becomes the first index in fieldValues of the group at focusIndex.
                        // Each earlier group takes its table-15 count plus one field, because
                        // cursorSlot runs from 0 to that count inclusive. For example, with counts
                        // 2 and 3 and focusIndex 2, i2 is 2+3+2 = 7, and cursorSlot 0..2 reaches
                        // fieldValues[7..9].
                        for (i = (i2 = 0); i < focusIndex; ++i) {
                            i2 += Integer.parseInt(formatText(5, 15, i));
                        }
                        i2 += focusIndex;
                        // A field steps up to its table-16 limit and then wraps to -1. Field 0 has
                        // no -1 state and wraps to 0 instead.
                        if (searchForm[cursorSlot + i2] < Integer.parseInt(formatText(5, 16, cursorSlot + i2))) {
                            ++searchForm[cursorSlot + i2];
                            break;
                        }
                        if (cursorSlot + i2 == 0) {
                            searchForm[0] = 0;
                            break;
                        }
                        searchForm[cursorSlot + i2] = -1;
                        break;
                    }
                    // When not editing, cursorSlot moves across the fields of the focused group,
                    // from 0 to the table-15 count inclusive, wrapping at both ends.
                    if (cursorSlot == Integer.parseInt(formatText(5, 15, focusIndex))) {
                        cursorSlot = 0;
                        break;
                    }
                    ++cursorSlot;
                    break;
                }
                case 5: {
                    // matchDelay stays within 0..3. Forward lowers it and backward raises it; the
                    // music and hints rows toggle the same way in both directions.
                    if (focusIndex == 0) {
                        if (matchDelay > 0) {
                            --matchDelay;
                            break;
                        }
                        matchDelay = 0;
                        break;
                    }
                    if (focusIndex == 1) {
                        if (gameState.musicOn) {
                            gameState.musicOn = false;
                            break;
                        }
                        gameState.musicOn = true;
                        break;
                    }
                    if (gameState.hintsOn) {
                        gameState.hintsOn = false;
                        break;
                    }
                    gameState.hintsOn = true;
                    break;
                }

                case 8: {
                    // While focused on a board other than shownClub, or while busy, the key does
                    // nothing.
                    if (ownClub != shownClub && focusIndex != -1) {
                        return;
                    }
                    if (careerOver && focusIndex != -1) {
                        return;
                    }
                    // If gameState knows the player at squadSlot, its entry in marks is cleared to
                    // -1 and the method repaints itself and returns. The card is not moved.
                    if (ownClub == shownClub && focusIndex != -1
                            && (gameState.findRecordIndex(boards[ownClub].slotAt(squadSlot)) != -1 || gameState.findPair(boards[ownClub].slotAt(squadSlot)) != -1)) {
                        int n;
                        if ((n = indexOfValue(ownClub, boards[ownClub].slotAt(squadSlot))) != -1) {
                            boards[ownClub].lineup[n] = -1;
                        }
                        repaint();
                        return;
                    }
                    if (focusIndex != -1) {
                        shiftItem(true);
                        break;
                    }
                    // With no focus, action moves within 0..3 without wrapping.
                    if (action != 3) {
                        ++action;
                        break;
                    }
                    return;
                }

                case 9: {
                    if (boards[ownClub].events[itemIndex][0] == 0
                            && (boards[ownClub].events[itemIndex][1] == 13 || boards[ownClub].events[itemIndex][1] == 14)
                            && boards[ownClub].events[itemIndex][2] != 99) {
                        return;
                    }
                    if ((boards[ownClub].events[itemIndex][2] == 99 && boards[ownClub].events[itemIndex][0] == 5 && boards[ownClub].events[itemIndex][1] == 16)
                            || (boards[ownClub].events[itemIndex][0] == 11 && (boards[ownClub].events[itemIndex][1] == 0 || boards[ownClub].events[itemIndex][1] == 28))) {
                        return;
                    }
                    // Unless captured is set, a row that isGameState locks cannot move past the
                    // last visible row.
                    if (!isLastPage && gameState.canSwap(ownClub, itemIndex) && boards[ownClub].messageCount() > 1 && boards[ownClub].messageCount() - boards[ownClub].freeCount() <= itemIndex + 1) {
                        return;
                    }
                    if (boards[ownClub].events[itemIndex][0] == 7 && boards[ownClub].events[itemIndex][1] == 0 && focusIndex != 2 && boards[ownClub].events[itemIndex][7] != 99) {
                        return;
                    }
                    if (((boards[ownClub].events[itemIndex][0] == 7 && (boards[ownClub].events[itemIndex][1] == 8 || (boards[ownClub].events[itemIndex][1] == 0 && focusIndex == 2)))
                            || boards[ownClub].events[itemIndex][1] == 1)
                            && boards[ownClub].events[itemIndex][7] != 99) {
                        // The value in column 3, 4 or 5 plus adjustment is capped at n2, which is
                        // values[0]/10000, or 5100 when column 1 is 0. A step that would pass the
                        // cap clamps adjustment to n2 - n3 and returns, skipping the shared
                        // repaint. For example, with n2 50, n3 40, adjustment 5 and a step of 10,
                        // adjustment becomes 10, so 40+10 reaches 50.
                        int n2 = boards[shownClub].values[0] / 10000;
                        if (boards[ownClub].events[itemIndex][1] == 0) {
                            n2 = 5100;
                        }
                        int n;
                        short n3;
                        if (boards[ownClub].events[itemIndex][1] == 0) {
                            n = stepSize(n2, boards[ownClub].events[itemIndex][3], bidOffset, true);
                            n3 = boards[ownClub].events[itemIndex][3];
                        } else if (boards[ownClub].events[itemIndex][1] == 1) {
                            n = stepSize(n2, boards[ownClub].events[itemIndex][4], bidOffset, true);
                            n3 = boards[ownClub].events[itemIndex][4];
                        } else {
                            n = stepSize(n2, boards[ownClub].events[itemIndex][5], bidOffset, true);
                            n3 = boards[ownClub].events[itemIndex][5];
                        }
                        if (n3 + bidOffset < n2) {
                            if (n2 - (n3 + bidOffset) >= n) {
                                bidOffset += n;
                                break;
                            }
                            bidOffset = n2 - n3;
                            return;
                        } else {
                            bidOffset = n2 - n3;
                            return;
                        }
                    } else {
                        // Outside the adjustment rows, itemIndex moves through 0..count-1-offset
                        // and stops at the last row without wrapping.
                        if (boards[ownClub].messageCount() <= 1 || boards[ownClub].messageCount() - boards[ownClub].freeCount() == 1) {
                            return;
                        }
                        if (boards[ownClub].messageCount() - 1 - boards[ownClub].freeCount() == itemIndex) {
                            return;
                        }
                        ++itemIndex;
                        break;
                    }
                }

                case 10: {
                    // On the row below the list (visibleRows), columnSetting cycles through 0..6 and is applied right away.
                    if (focusIndex == visibleRows) {
                        if (columnSetting < 6) {
                            ++columnSetting;
                        } else {
                            columnSetting = 0;
                        }
                        loadFormation(columnSetting);
                        break;
                    }
                    if (focusIndex != -1 && editing) {
                        // Editing a choice parks columnSetting at 7, outside the 0..6 cycle.
                        // Choices themselves cycle through 0..7.
                        columnSetting = 7;
                        if (gameState.getChoice(cursorSlot, focusIndex) != 7) {
                            gameState.setChoice(cursorSlot, focusIndex, gameState.getChoice(cursorSlot, focusIndex) + 1);
                            break;
                        }
                        gameState.setChoice(cursorSlot, focusIndex, 0);
                        break;
                    } else {
                        if (focusIndex == -1) {
                            return;
                        }
                        // Outside editing, cursorSlot cycles through 0..3.
                        if (cursorSlot < 3) {
                            ++cursorSlot;
                            break;
                        }
                        cursorSlot = 0;
                        break;
                    }
                }

                case 11: {
                    // Forward works only while atLastGame is false and clears atFirstGame. Backward
                    // works only while atFirstGame is false and clears atLastGame.
                    if (!atLastGame) {
                        atFirstGame = false;
                        gameOffset++;
                        break;
                    }
                    return;
                }

                case 15:
                case 16:
                case 17:
                case 18: {
                    if (focusIndex != -1) {
                        return;
                    }
                    // action moves within 0..7. Each move resets both scroll offsets so the new
                    // page starts at the top.
                    if (action != 7) {
                        ++action;
                        firstRow = 0;
                        effectApplied = 0;
                        break;
                    }
                    return;
                }

                case 19: {
                    // Unlike the backward case, forward is blocked at action 0 whatever the mode.
                    if (focusIndex != -1 && action == 0) {
                        return;
                    }
                    // Steps action only when not editing, with no card selected. The upper stop is
                    // maxCursor and the lower stop is lastCursor, and both are equality tests.
                    if (!editing && ((currentScreen != 9 && currentScreen != 61) || mode == 50) && squadSlot == -1) {
                        if (action == -1 && ownClub == shownClub && focusIndex != -1) {
                            moveCursorVertical();
                            break;
                        }
                        if (action != maxCursor) {
                            ++action;
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 24: {
                    gameState.applyMove(focusIndex, 1, 0);
                    break;
                }

                case 25:
                case 26:
                case 28: {
                    // squadSlot wraps over the entries of boards[shownClub].
                    if (squadSlot < boards[shownClub].cardTotal - 1) {
                        ++squadSlot;
                        break;
                    }
                    squadSlot = 0;
                    break;
                }

                case 27:
                case 29:
                case 30:
                case 31: {
                    return;
                }

                case 36: {
                    // answerNumber and chosenAnswer cycle through 1..3 together. Both start at 1, so
                    // they stay equal.
                    firstLine = 0;
                    ++answerNumber;
                    if (answerNumber > 3) {
                        answerNumber = 1;
                    }
                    ++chosenAnswer;
                    if (chosenAnswer > 3) {
                        chosenAnswer = 1;
                    }
                    break;
                }

                case 41:
                case 43:
                case 44: {
                    if (focusIndex == -1) {
                        // The action limit uses integer division; for example, listTotal 25 allows
                        // action 0..2.
                        if (action < listTotal / 10) {
                            ++action;
                            break;
                        }
                        return;
                    } else {
                        return;
                    }
                }

                case 46: {
                    if (focusIndex == -1) {
                        // The limit here is percentDone/11; for example, 50 allows action 0..4.
                        if (action < resultCount / 11) {
                            ++action;
                            break;
                        }
                        return;
                    } else {
                        break;
                    }
                }

                case 48: {
                    // action moves within 0..2. Every change restarts the animation counters and
                    // clears scored.
                    if (action < 2) {
                        ++action;
                        firstLine = 0;
                        lastLineShown = false;
                        rowsMatched = 0;
                        rowsShown = 0;
                        break;
                    }
                    return;
                }

                case 50: {
                    // In board phase 1, action 3 is held in both directions.
                    if (board.phase == 1 && action == 3) {
                        return;
                    }
                    if (action != 3) {
                        ++action;
                        break;
                    }
                    return;
                }

                case 65: {
                    // action wraps through 0..3 in both directions, and rowOffset restarts at 0.
                    if (action != 3) {
                        ++action;
                    } else {
                        action = 0;
                    }
                    firstRow = 0;
                    break;
                }

                case 91: {
                    if (focusIndex == -1) {
                        // action moves only between 0 and 1. Forward needs more than 12 turns
                        // counted from nationIndex.
                        if (gameState.countNationPlayers(nationIndex) > 12 && action < 1) {
                            ++action;
                            repaint();
                            break;
                        }
                        return;
                    } else {
                        break;
                    }
                }

                case 93: {
                    gameState.applyMove(focusIndex, 1, 1);
                    break;
                }

                case 95: {
                    // aSlot cycles over marks[0..10] and skips entries below 0. At least one mark
                    // in that range must be non-negative, or these loops never end.
                    if (aSlot < 10) {
                        ++aSlot;
                        while (boards[ownClub].lineup[aSlot] < 0) {
                            if (aSlot < 10) {
                                ++aSlot;
                            } else {
                                aSlot = 0;
                            }
                        }
                        break;
                    }
                    aSlot = 0;
                    while (boards[ownClub].lineup[aSlot] < 0) {
                        ++aSlot;
                    }
                    break;
                }

                default: {
                    return;
                }
            }
        } else {
            switch (keyCode) {

                case -12: {
                    if (helpPage > 0) {
                        --helpPage;
                        break;
                    }
                    break;
                }

                case -10: {
                    // Mirror of the forward step: the wrap goes to size-1, and that index is
                    // skipped if the other slot holds it.
                    final int size = boards[gameState.playerIndex].size();
                    if (optionReady) {
                        --aSlot;
                        if (bSlot == aSlot) {
                            --aSlot;
                        }
                        if (aSlot == -1) {
                            aSlot = size - 1;
                            if (bSlot == aSlot) {
                                --aSlot;
                            }
                        }
                    } else {
                        --bSlot;
                        if (bSlot == aSlot) {
                            --bSlot;
                        }
                        if (bSlot == -1) {
                            bSlot = size - 1;
                            if (bSlot == aSlot) {
                                --bSlot;
                            }
                        }
                    }
                    break;
                }

                case -8: {
                    do {
                        --choiceOrder[focusIndex];
                        if (choiceOrder[focusIndex] < 0) {
                            choiceOrder[focusIndex] = 11;
                        }
                    } while ((choiceOrder[0] == choiceOrder[focusIndex] && focusIndex != 0)
                            || (choiceOrder[1] == choiceOrder[focusIndex] && focusIndex != 1)
                            || (choiceOrder[2] == choiceOrder[focusIndex] && focusIndex != 2));
                    break;
                }

                case -3:
                case 42: {
                    if (keyCode == -3 || (keyCode == 42 && focusIndex == 4 && editing)) {
                        --letterIndex;
                        break;
                    }
                    if (editing) {
                        if (focusIndex == 0 && cursorSlot == 1) {
                            int type = 0;
                            if (searchForm[0] == 0) {
                                type = 0;
                            } else if (searchForm[0] == 1 || searchForm[0] == 3) {
                                type = 1;
                            } else if (searchForm[0] == 2) {
                                type = 3;
                            } else if (searchForm[0] == 4 || searchForm[0] == 6) {
                                type = 2;
                            } else if (searchForm[0] == 5) {
                                type = 4;
                            } else if (searchForm[0] == 7 || searchForm[0] == 9) {
                                type = 8;
                            } else if (searchForm[0] == 8) {
                                type = 5;
                            } else if (searchForm[0] == 10 || searchForm[0] == 12) {
                                type = 7;
                            } else if (searchForm[0] == 11) {
                                type = 6;
                            } else {
                                type = 9;
                            }
                            if (searchForm[1] == -1) {
                                // Backward runs through the same range in reverse: from -1 to
                                // start(type+1)-1, down to start(type), then back to -1.
                                searchForm[1] = Integer.parseInt(formatText(5, 21, type + 1)) - 1;
                                break;
                            }
                            if (searchForm[1] > Integer.parseInt(formatText(5, 21, type))) {
                                --searchForm[1];
                                break;
                            }
                            searchForm[1] = -1;
                            break;
                        }
                        // The same reset applies when stepping fieldValues[0] backward.
                        if (focusIndex == 0 && cursorSlot == 0) {
                            searchForm[1] = -1;
                        }
                        int i2;
                        int i;
                        // Gives the same group base index as the forward branch, so both
                        // directions touch the same field.
                        for (i = (i2 = 0); i < focusIndex; ++i) {
                            i2 += Integer.parseInt(formatText(5, 15, i));
                        }
                        i2 += focusIndex;
                        // Stepping down stops at -1 for every field and at 0 for field 0; past
                        // that the field wraps to its table-16 limit.
                        if ((searchForm[cursorSlot + i2] > -1 && cursorSlot + i2 != 0) || (searchForm[cursorSlot + i2] > 0 && cursorSlot + i2 == 0)) {
                            --searchForm[cursorSlot + i2];
                            break;
                        }
                        searchForm[cursorSlot + i2] = Integer.parseInt(formatText(5, 16, cursorSlot + i2));
                        break;
                    }
                    if (cursorSlot == 0) {
                        cursorSlot = Integer.parseInt(formatText(5, 15, focusIndex));
                        break;
                    }
                    --cursorSlot;
                    break;
                }

                case 5: {
                    if (focusIndex == 0) {
                        if (matchDelay < 3) {
                            ++matchDelay;
                            break;
                        }
                        matchDelay = 3;
                        break;
                    } else {
                        if (focusIndex == 1) {
                            if (!gameState.musicOn) {
                                gameState.musicOn = true;
                                break;
                            }
                            gameState.musicOn = false;
                            break;
                        } else {
                            if (gameState.hintsOn) {
                                gameState.hintsOn = false;
                                break;
                            }
                            gameState.hintsOn = true;
                            break;
                        }
                    }
                }

                case 8: {
                    if (ownClub != shownClub && focusIndex != -1) {
                        return;
                    }
                    if (careerOver && focusIndex != -1) {
                        return;
                    }
                    if (ownClub == shownClub && focusIndex != -1
                            && (gameState.findRecordIndex(boards[ownClub].slotAt(squadSlot)) != -1 || gameState.findPair(boards[ownClub].slotAt(squadSlot)) != -1)) {
                        int n;
                        if ((n = indexOfValue(ownClub, boards[ownClub].slotAt(squadSlot))) != -1) {
                            boards[ownClub].lineup[n] = -1;
                        }
                        repaint();
                        return;
                    }
                    if (focusIndex != -1) {
                        shiftItem(false);
                        break;
                    }
                    if (action != 0) {
                        --action;
                        break;
                    }
                    return;
                }

                case 9: {
                    if (boards[ownClub].events[itemIndex][0] == 0
                            && (boards[ownClub].events[itemIndex][1] == 13 || boards[ownClub].events[itemIndex][1] == 14)
                            && boards[ownClub].events[itemIndex][2] != 99) {
                        return;
                    }
                    if ((boards[ownClub].events[itemIndex][2] == 99 && boards[ownClub].events[itemIndex][0] == 5 && boards[ownClub].events[itemIndex][1] == 16)
                            || (boards[ownClub].events[itemIndex][0] == 11 && (boards[ownClub].events[itemIndex][1] == 0 || boards[ownClub].events[itemIndex][1] == 28))) {
                        return;
                    }
                    if (!isLastPage && gameState.canSwap(ownClub, itemIndex) && boards[ownClub].messageCount() > 1 && boards[ownClub].messageCount() - boards[ownClub].freeCount() <= itemIndex + 1) {
                        return;
                    }
                    if (boards[ownClub].events[itemIndex][0] == 7 && boards[ownClub].events[itemIndex][1] == 0 && focusIndex != 2 && boards[ownClub].events[itemIndex][7] != 99) {
                        return;
                    }
                    if (boards[ownClub].events[itemIndex][0] == 7
                            && (boards[ownClub].events[itemIndex][1] == 8 || (boards[ownClub].events[itemIndex][1] == 0 && focusIndex == 2) || boards[ownClub].events[itemIndex][1] == 1)
                            && boards[ownClub].events[itemIndex][7] != 99) {
                        // An adjustment of exactly 10 resets to 0 before any bound is checked.
                        if (bidOffset == 10) {
                            bidOffset = 0;
                            break;
                        }
                        int n5 = boards[shownClub].values[0] / 10000;
                        short n6 = 0;
                        short val1;
                        if (boards[ownClub].events[itemIndex][1] == 0) {
                            val1 = boards[ownClub].events[itemIndex][3];
                        } else if (boards[ownClub].events[itemIndex][1] == 1) {
                            val1 = boards[ownClub].events[itemIndex][4];
                        } else {
                            val1 = boards[ownClub].events[itemIndex][5];
                        }
                        // The lower bound n6 is 0, so the total val1 + adjustment stays above 0.
                        // When column 1 is 0, n6 is val1, so adjustment cannot go below 0. For
                        // example, with val1 30, adjustment 5, a step of 10 and n6 0: 25 is still
                        // above 0, so adjustment becomes -5.
                        if (boards[ownClub].events[itemIndex][1] == 0) {
                            n5 = 5100;
                            n6 = val1;
                        }
                        final int n7 = stepSize(n5, val1, bidOffset, false);
                        // Landing on or below the bound clamps the total to exactly n6 and returns
                        // without the shared repaint.
                        if (val1 + bidOffset - n7 <= n6) {
                            bidOffset = n6 - val1;
                            return;
                        }
                        bidOffset -= n7;
                        break;
                    } else {
                        // Backward stops at 0 without wrapping.
                        if (boards[ownClub].messageCount() <= 1 || boards[ownClub].messageCount() - boards[ownClub].freeCount() == 1) {
                            break;
                        }
                        if (boards[ownClub].messageCount() - 1 - boards[ownClub].freeCount() == itemIndex) {
                            --itemIndex;
                            break;
                        }
                        if (itemIndex == 0) {
                            break;
                        }
                        --itemIndex;
                        break;
                    }
                }

                case 10: {
                    if (focusIndex == visibleRows) {
                        if (columnSetting > 0) {
                            --columnSetting;
                        } else {
                            columnSetting = 6;
                        }
                        loadFormation(columnSetting);
                        break;
                    }
                    if (focusIndex != -1 && editing) {
                        columnSetting = 7;
                        if (gameState.getChoice(cursorSlot, focusIndex) != 0) {
                            gameState.setChoice(cursorSlot, focusIndex, gameState.getChoice(cursorSlot, focusIndex) - 1);
                            break;
                        }
                        gameState.setChoice(cursorSlot, focusIndex, 7);
                        break;
                    } else {
                        if (focusIndex == -1) {
                            return;
                        }
                        if (cursorSlot > 0) {
                            --cursorSlot;
                            break;
                        }
                        cursorSlot = 3;
                        break;
                    }
                }

                case 11: {
                    if (!atFirstGame) {
                        atLastGame = false;
                        gameOffset--;
                        break;
                    }
                    return;
                }

                case 15:
                case 16:
                case 17:
                case 18: {
                    if (focusIndex != -1) {
                        return;
                    }
                    if (action != 0) {
                        --action;
                        effectApplied = 0;
                        firstRow = 0;
                        break;
                    }
                    return;
                }

                case 19: {
                    if (mode == 50 && focusIndex != -1 && action == 0) {
                        return;
                    }
                    if (!editing && ((currentScreen != 9 && currentScreen != 61) || mode == 50) && squadSlot == -1) {
                        if (action == -1 && ownClub == shownClub && focusIndex != -1) {
                            moveCursorVertical();
                            break;
                        }
                        if (action == lastCursor) {
                            break;
                        }
                        --action;
                        break;
                    } else {
                        return;
                    }
                }

                case 24: {
                    gameState.applyMove(focusIndex, 0, 0);
                    break;
                }

                case 25:
                case 26:
                case 28: {
                    if (squadSlot > 0) {
                        --squadSlot;
                        break;
                    }
                    squadSlot = boards[shownClub].cardTotal - 1;
                    break;
                }

                case 27:
                case 29:
                case 30:
                case 31: {
                    return;
                }

                case 36: {
                    --answerNumber;
                    if (answerNumber < 1) {
                        answerNumber = 3;
                    }
                    --chosenAnswer;
                    if (chosenAnswer < 1) {
                        chosenAnswer = 3;
                    }
                    break;
                }

                case 41:
                case 43:
                case 44: {
                    if (focusIndex == -1) {
                        if (action > 0) {
                            --action;
                            // Stepping back also sets linkIndex to -2.
                            linkIndex = -2;
                            break;
                        }
                        return;
                    } else {
                        return;
                    }
                }

                case 46: {
                    if (focusIndex == -1) {
                        if (action > 0) {
                            --action;
                            break;
                        }
                        break;
                    } else {
                        return;
                    }
                }

                case 48: {
                    if (action > 0) {
                        --action;
                        firstLine = 0;
                        lastLineShown = false;
                        rowsMatched = 0;
                        rowsShown = 0;
                        break;
                    }
                    return;
                }

                case 50: {
                    if (board.phase == 1 && action == 3) {
                        return;
                    }
                    if (action != 0) {
                        --action;
                        break;
                    }
                    return;
                }

                case 65: {
                    if (action != 0) {
                        --action;
                    } else {
                        action = 3;
                    }
                    firstRow = 0;
                    break;
                }

                case 91: {
                    // Backward repaints even when action is already 0.
                    if (focusIndex == -1) {
                        if (action == 1) {
                            --action;
                        }
                        repaint();
                        break;
                    } else {
                        return;
                    }
                }

                case 93: {
                    gameState.applyMove(focusIndex, 0, 1);
                    break;
                }

                // Mirror of the forward cycle, wrapping from 0 to 10; it needs the same
                // non-negative mark to stop.
                case 95: {
                    if (aSlot > 0) {
                        --aSlot;
                        while (boards[ownClub].lineup[aSlot] < 0) {
                            if (aSlot > 0) {
                                --aSlot;
                            } else {
                                aSlot = 10;
                            }
                        }
                        break;
                    }
                    aSlot = 10;
                    while (boards[ownClub].lineup[aSlot] < 0) {
                        --aSlot;
                    }
                    break;
                }

                default: {
                    return;
                }
            }
        }
        // The shared repaint, reached only by cases that break.
        repaint();
    }

    /**
     * When b is true, n is added to percentDone; otherwise it replaces it. serviceRepaints makes
     * the new percentage visible before the method returns.
     */
    public final void setProgress(final int n, final boolean b) {
        if (b) {
            percentDone += n;
        } else {
            percentDone = n;
        }
        repaint();
        serviceRepaints();
    }

    /**
     * The new thread starts and the field is cleared, so the canvas keeps no reference to it while
     * it runs.
     */
    private void startWorker(int param) {
        worker = new GameTransitionThread(this, param);
        worker.start();
        worker = null;
    }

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
                profilesStale = true;
                exitRequested = true;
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
                    // Only from screen 9: the players at aSlot and bSlot are copied into
                    // gameState before returning to 9.
                    gameState.aSlot = boards[ownClub].slotAt(aSlot);
                    gameState.bSlot = boards[ownClub].slotAt(bSlot);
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
                profilesStale = true;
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
                if (gameState.canContinue()) {
                    // With pending work the worker takes over, the state stays -2 and the repaint
                    // is skipped.
                    startWorker(1);
                    return;
                }
                keyCode = -1;
                break;
            case 0:
                keyCode = 8;
                shownClub = ownClub;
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
                shownClub = ownClub;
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
                // With ownClub -1 the state falls back to -1; states 5 and 74 do the same.
                if (ownClub == -1) {
                    keyCode = -1;
                } else {
                    keyCode = 0;
                }
                shownClub = ownClub;
                focusIndex = -1;
                break;
            case 4:
                // A pending event is rolled through 92 before the screen moves on; 64 and 65
                // follow the same rule.
                if (careerOver) {
                    firstRow = 0;
                    keyCode = 92;
                    break;
                }
                keyCode = 60;
                break;
            case 5:
                if (ownClub == -1) {
                    keyCode = -1;
                    break;
                }
                keyCode = 3;
                break;
            case 6:
                keyCode = 3;
                break;
            case 7:
                exitRequested = true;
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
                action = cardLimit;
                // Screens 17 and 64 restore focus to alternateTarget; all others restore it to
                // defaultTarget.
                if (currentScreen != 17 && currentScreen != 64) {
                    focusIndex = defaultTarget;
                } else {
                    focusIndex = alternateTarget;
                }
                keyCode = currentScreen;
                actionSub = 0;
                shownClub = ownClub;
                break;
            case 9:
                // When the left label matches formatText(1, 6, 13), the slot from findSlot picks
                // the event column holding the card. A result of -1 leaves the state unchanged and
                // skips the repaint.
                if (leftLabel.compareTo(formatText(1, 6, 13)) == 0) {
                    squadSlot = GameState.targetIndex(boards[ownClub].events[itemIndex][0], boards[ownClub].events[itemIndex][1]);
                    if (squadSlot == -1) {
                        return;
                    }
                    squadSlot = boards[ownClub].events[itemIndex][squadSlot];
                    shownClub = gameState.ownerOf(squadSlot);
                    squadSlot = gameState.squadIndex(shownClub, squadSlot);
                    keyCode = 27;
                    break;
                }
                // These event kinds keep the state at 9 without a repaint.
                if (boards[ownClub].events[itemIndex][0] == 0 && (boards[ownClub].events[itemIndex][1] == 13 || boards[ownClub].events[itemIndex][1] == 14)
                        && boards[ownClub].events[itemIndex][2] != 99) {
                    return;
                }
                if (boards[ownClub].events[itemIndex][2] == 99 && boards[ownClub].events[itemIndex][0] == 5 && boards[ownClub].events[itemIndex][1] == 16
                        || boards[ownClub].events[itemIndex][0] == 11 && (boards[ownClub].events[itemIndex][1] == 0 || boards[ownClub].events[itemIndex][1] == 28)) {
                    return;
                }
                if (boards[ownClub].events[itemIndex][0] == 7 && boards[ownClub].events[itemIndex][1] == 0 && boards[ownClub].events[itemIndex][7] != 99) {
                    shownClub = gameState.ownerOf(boards[ownClub].events[itemIndex][4]);
                    squadSlot = gameState.squadIndex(shownClub, boards[ownClub].events[itemIndex][4]);
                    // Unless focusIndex is 0, 1 or 2, nothing is applied, the event stays
                    // unhandled and the screen is only repainted.
                    if (focusIndex == 0 || focusIndex == 1 || focusIndex == 2) {
                        if (focusIndex == 1 && boards[ownClub].events[itemIndex][1] == 0) {
                            gameState.addEvent(7, 4, shownClub, boards[ownClub].events[itemIndex][3], boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4]);
                            // Math.abs is applied after the remainder, so the result is 0..3 for
                            // every input and 0 is a one-in-four chance.
                            if (Math.abs(gameState.random.nextInt() % 4) == 0) {
                                gameState.addEvent(7, 0, boards[ownClub].events[itemIndex][2],
                                        gameState.computeCounter(boards[ownClub].events[itemIndex][3], boards[ownClub].events[itemIndex][4], boards[ownClub].events[itemIndex][2]),
                                        boards[ownClub].events[itemIndex][4], shownClub);
                            } else {
                                gameState.endNegotiation(boards[ownClub].events[itemIndex][2], boards[shownClub].slotAt(squadSlot));
                            }
                        } else if (boards[ownClub].events[itemIndex][1] == 0 && focusIndex == 0) {
                            short level = boards[ownClub].levelOf(squadSlot);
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
                            if (boards[ownClub].countOfLevel(levelBand) <= limit) {
                                gameState.addEvent(14, 12, ownClub, boards[ownClub].events[itemIndex][4], ownClub, -1);
                                gameState.endNegotiation(boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4]);
                            } else {
                                gameState.addEvent(7, 5, shownClub, boards[ownClub].events[itemIndex][3], boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4]);
                                // The follow-up attack is scheduled six turns ahead.
                                gameState.scheduleSale(boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4], ownClub, boards[ownClub].events[itemIndex][3], gameState.dayOfSeason + 6);
                            }
                        } else if (boards[ownClub].events[itemIndex][1] == 0 && focusIndex == 2) {
                            short level = boards[ownClub].levelOf(squadSlot);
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
                            int scheduleIndex = gameState.findSchedule(boards[ownClub].events[itemIndex][4]);
                            int scheduleDue = 0;
                            // A schedule is due when its turn in column 4 is at most two turns
                            // ahead, and a due turn of 9999 never counts. At turn 10, a schedule
                            // due at 12 is due and one due at 13 is not.
                            if (scheduleIndex != -1 && gameState.dayOfSeason + 2 >= gameState.schedules[scheduleIndex][4] && gameState.schedules[scheduleIndex][4] != 9999) {
                                scheduleDue = 1;
                            }
                            int limit = 3;
                            if (levelBand == 0) {
                                limit = 1;
                            } else if (levelBand == 3) {
                                limit = 2;
                            }
                            if (boards[ownClub].countOfLevel(levelBand) <= limit) {
                                gameState.addEvent(14, 12, ownClub, boards[ownClub].events[itemIndex][4], ownClub, -1);
                                gameState.endNegotiation(boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4]);
                            } else if (scheduleDue != 0) {
                                gameState.addEvent(14, 15, ownClub, boards[gameState.playerIndex].events[itemIndex][4], boards[ownClub].events[itemIndex][2], -1);
                                gameState.endNegotiation(boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4]);
                            } else {
                                int offer = boards[ownClub].events[itemIndex][3] + bidOffset;
                                // The value is divided by 10000 and the remainder dropped, so
                                // 249999 gives 24.
                                int playerValue = gameState.statValue(boards[ownClub].events[itemIndex][4], 31, ownClub, -1) / 10000;
                                // Past twice the value, or at or over the receiving board's
                                // limits[0], the sale is agreed at once and the player is
                                // transferred to shownClub.
                                if (offer <= playerValue * 2 && offer < boards[shownClub].limits[0]) {
                                    // Integer arithmetic sets the bands. With playerValue 25,
                                    // 25*3/2 is 37, so the top band is offer 38 to 50, the
                                    // middle band is 26 to 37, and the bottom is 25 or less. The
                                    // two draws are independent, so the top band gives a 10%
                                    // agreed sale, a 30% counter offer (0.9 * 1/3) and 60% for the rest.
                                    if (offer > playerValue * 3 / 2) {
                                        if (Math.abs(gameState.random.nextInt() % 10) == 0) {
                                            gameState.addEvent(7, 10, boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][3] + bidOffset, boards[ownClub].events[itemIndex][4],
                                                    -1);
                                            gameState.scheduleSale(boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4], ownClub, offer, gameState.dayOfSeason + 6);
                                        } else if (Math.abs(gameState.random.nextInt() % 3) == 0) {
                                            int counterOffer;
                                            // The counter offer is four thirds of the event's
                                            // bid, capped at the offer. With a bid of 9 and 2
                                            // added, 9*4/3 = 12 is cut to 11. With 5 added, 12
                                            // stays below 14 and is kept.
                                            if ((counterOffer = boards[ownClub].events[itemIndex][3] * 4 / 3) > offer) {
                                                counterOffer = offer;
                                            }
                                            gameState.addEvent(7, 0, boards[gameState.playerIndex].events[itemIndex][2], counterOffer, boards[ownClub].events[itemIndex][4], -1);
                                        } else {
                                            gameState.addEvent(7, 9, boards[ownClub].events[itemIndex][2], offer, boards[ownClub].events[itemIndex][4], -1);
                                            gameState.endNegotiation(boards[ownClub].events[itemIndex][2], boards[shownClub].slotAt(squadSlot));
                                        }
                                    } else if (offer > playerValue) {
                                        if (Math.abs(gameState.random.nextInt() % 3) == 0) {
                                            gameState.addEvent(7, 10, boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][3] + bidOffset, boards[ownClub].events[itemIndex][4],
                                                    -1);
                                            gameState.scheduleSale(boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4], ownClub, offer, gameState.dayOfSeason + 6);
                                        } else {
                                            int counterOffer;
                                            if ((counterOffer = boards[ownClub].events[itemIndex][3] * 4 / 3) > offer) {
                                                counterOffer = offer;
                                            }
                                            gameState.addEvent(7, 0, boards[gameState.playerIndex].events[itemIndex][2], counterOffer, boards[ownClub].events[itemIndex][4], -1);
                                        }
                                    } else {
                                        gameState.addEvent(7, 10, boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][3] + bidOffset, boards[ownClub].events[itemIndex][4], -1);
                                        gameState.scheduleSale(boards[ownClub].events[itemIndex][2], boards[ownClub].events[itemIndex][4], ownClub, offer, gameState.dayOfSeason + 6);
                                    }
                                } else {
                                    gameState.addEvent(7, 9, boards[ownClub].events[itemIndex][2], offer, boards[ownClub].events[itemIndex][4], -1);
                                    gameState.endNegotiation(boards[ownClub].events[itemIndex][2], boards[shownClub].slotAt(squadSlot));
                                    gameState.signPlayer(shownClub, boards[ownClub].events[itemIndex][4]);
                                }
                            }
                        }
                        // mark the event as handled
                        boards[ownClub].events[itemIndex][7] = 99;
                        // bidOffset applies to one event only, so it is cleared along with the
                        // animation frame and focus.
                        bidOffset = 0;
                        firstLine = 0;
                        focusIndex = -1;
                    }
                    repaint();
                    break;
                }
                if (boards[ownClub].freeCount() <= 0) {
                    // On reaching the final event, one more pass sets isLastPage and returns. The
                    // next pass sets statusBarShown and starts a GameWorker.
                    if (gameState.canSwap(ownClub, itemIndex) && boards[ownClub].messageCount() - boards[ownClub].freeCount() <= itemIndex + 1 && !isLastPage) {
                        isLastPage = true;
                        repaint();
                        return;
                    }
                    statusBarShown = true;
                    repaint();
                    // serviceRepaints puts the statusBarShown frame on screen before the worker thread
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
                if (boards[ownClub].events[itemIndex][0] == 7 && (boards[ownClub].events[itemIndex][1] == 8 || boards[ownClub].events[itemIndex][1] == 1)) {
                    boards[ownClub].events[itemIndex][7] = 99;
                    bidOffset = 0;
                    firstLine = 0;
                    focusIndex = -1;
                    break;
                }
                // Any other event keeps the state at 9 without a repaint.
                return;
            case 10:
                keyCode = 1;
                focusIndex = -1;
                action = 0;
                cursorSlot = 0;
                break;
            case 11:
                keyCode = 1;
                gameOffset = 0;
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
                firstRow = 0;
                keyCode = 4;
                break;
            case 16:
            case 17:
            case 18:
                action = 0;
                focusIndex = -1;
                shownClub = ownClub;
                keyCode = 61;
                extraRows = 0;
                effectApplied = 0;
                break;
            case 19:
                // && binds before ||, so this branch runs for any screen other than 9 and 61, and
                // for every screen when mode is 50.
                if (currentScreen != 9 && currentScreen != 61 || mode == 50) {
                    reset();
                    squadSlot = -1;
                    focusIndex = -1;
                    if (board.state == 66) {
                        keyCode = 99;
                    } else if (mode == 50 && undoBase < gameState.board.substitutionCount(board.currentSide)) {
                        keyCode = 94;
                    } else {
                        // With no free entry the state goes to 99 and returns early, skipping
                        // serviceRepaints and leaving matchPaused as it is.
                        if (mode == 50 && board.findEntry(board.currentSide, 0, -1) == -1) {
                            keyCode = 99;
                            repaint();
                            return;
                        }
                        if (mode == 50) {
                            // If the entry at the current position has a nonzero column 1, a new
                            // position is picked from baseCards[0]. The current index and its
                            // partner are then both marked done.
                            if (board.playerStats[board.currentSide][board.positions[board.currentSide]][1] != 0) {
                                board.positions[board.currentSide] = gameState.pickSubstitute((short) board.baseCards[0], (short) 1, (short) board.currentSide);
                            }
                            gameState.board.markDone(board.currentSide);
                            gameState.board.markDone(Board.partnerOf(board.currentSide));
                        }
                        // Mode 999 maps to screen 11 on the active board. Any other mode becomes
                        // the next state directly, and mode 8 also restores action from cardLimit.
                        if (mode == 999) {
                            shownClub = ownClub;
                            keyCode = 11;
                        } else {
                            keyCode = mode;
                            if (mode == 8) {
                                action = cardLimit;
                            }
                        }
                        matchPaused = false;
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
                cursorSlot = 0;
                editing = false;
                shownClub = ownClub;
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
                shownClub = ownClub;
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
                shownClub = ownClub;
                break;
            case 31:
                keyCode = 19;
                squadSlot = -2;
                focusIndex = defaultTarget;
                shownClub = ownClub;
                break;
            case 32:
                shownClub = ownClub;
                focusIndex = defaultTarget;
                keyCode = 46;
                break;
            case 34:
                // Math.abs(nextInt() % 3) is 0..2, so chosenAnswer lands in 1..3.
                chosenAnswer = (byte) Math.abs(gameState.random.nextInt() % 3);
                chosenAnswer++;
                // answered starts as -1 in all three slots. Only a slot whose entry is 0 moves on
                // to 35; otherwise the state stays 34.
                if (activeQuestion == 0 && answered[0] == 0) {
                    keyCode = 35;
                }
                if (activeQuestion == 1 && answered[1] == 0) {
                    keyCode = 35;
                }
                if (activeQuestion == 2 && answered[2] == 0) {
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
                shownClub = ownClub;
                break;
            case 41:
            case 45:
                action = 0;
                focusIndex = -1;
                shownClub = ownClub;
                keyCode = 40;
                break;
            case 42:
                resetSlots();
                editing = false;
                cursorSlot = 0;
                focusIndex = -1;
                keyCode = 40;
                clearPending = false;
                // The whole 20-entry buffer is refilled and all cursor and key trackers reset, so
                // no earlier input survives.
                for (int idx = 0; idx < 20; idx++) {
                    nameCells[idx] = -33;
                }
                letterIndex = 0;
                cursorCell = 0;
                lastDigitKey = -1;
                letterChoice = -1;
                break;
            case 43:
                focusIndex = -1;
                keyCode = 47;
                shownClub = 69;
                visibleRows = 10;
                linkIndex = -1;
                action = 0;
                break;
            case 44:
                focusIndex = -1;
                shownClub = 20;
                keyCode = 47;
                visibleRows = 10;
                linkIndex = -1;
                action = 0;
                break;
            case 46:
                shownClub = ownClub;
                focusIndex = 0;
                action = 0;
                cursorSlot = 0;
                keyCode = 42;
                actionSub = 0;
                break;
            case 47:
                shownClub = ownClub;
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
                rowsShown = 0;
                break;
            case 49:
                keyCode = 12;
                break;
            case 50:
                // The match pauses only once it has started, nothing is pending and the board
                // is not busy. Otherwise the state stays 50 with no repaint.
                if (matchStarted && board.pendingCount == 0 && !board.busy) {
                    matchPaused = true;
                    break;
                }
                return;
            case 60:
                keyCode = 0;
                currentScreen = 0;
                shownClub = ownClub;
                lastAction = 0;
                break;
            case 61:
                keyCode = 60;
                break;
            case 64:
                if (careerOver) {
                    firstRow = 0;
                    keyCode = 92;
                } else {
                    keyCode = 61;
                }
                extraRows = 0;
                focusIndex = -1;
                break;
            case 65:
                action = 0;
                firstRow = 0;
                if (careerOver) {
                    keyCode = 92;
                    break;
                }
                keyCode = 60;
                break;
            case 70:
                keyCode = 14;
                badgeInfoShown = false;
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
                if (ownClub == -1) {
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
                            shownClub = savedClub;
                            linkIndex = savedLink;
                        }
                    }
                    lastAction = 0;
                    // If stat 38 is zero or below, the truncated value goes into message 7/8.
                    int value = gameState.statValue(boards[highlightedIndex].slotAt(squadSlot), 31, highlightedIndex, -1) / 10000;
                    if (gameState.statField(boards[highlightedIndex].slotAt(squadSlot), 38) <= 0) {
                        boards[ownClub].addEvent(7, 8, ownClub, highlightedIndex, boards[highlightedIndex].slotAt(squadSlot), value);
                    } else {
                        boards[ownClub].addEvent(7, 12, shownClub, boards[highlightedIndex].slotAt(squadSlot), -1, -1);
                    }
                    gameState.registerTrade(ownClub, boards[highlightedIndex].slotAt(squadSlot), highlightedIndex, -1);
                    // Recording the card here makes case 100 treat it as already applied.
                    lastMovedPlayer = boards[highlightedIndex].slotAt(squadSlot);
                    break;
                }
            case 90:
                shownClub = ownClub;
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
                resultCode = Math.abs(gameState.rollEvent(gameState.dayOfSeason));
                rowLimit = 0;
                firstRow = 0;
                action = 0;
                if (resultCode == 0) {
                    focusIndex = 0;
                    keyCode = 64;
                    gameState.sortTable(0, 0);
                    break;
                }
                if (resultCode == 1) {
                    keyCode = 65;
                    lastAction = 1;
                    break;
                }
                if (resultCode == 2) {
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
                if (board.findEntry(board.currentSide, 0, -1) == -1) {
                    keyCode = 99;
                    repaint();
                    return;
                }
                focusIndex = -1;
                if (board.playerStats[board.currentSide][board.positions[board.currentSide]][1] != 0) {
                    board.positions[board.currentSide] = gameState.pickSubstitute((short) board.baseCards[0], (short) 1, (short) board.currentSide);
                }
                board.markDone(board.currentSide);
                board.markDone(Board.partnerOf(board.currentSide));
                reset();
                keyCode = mode;
                matchPaused = false;
                squadSlot = -1;
                focusIndex = -1;
                break;
            case 95:
                keyCode = 0;
                currentScreen = 0;
                shownClub = ownClub;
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
                profilesStale = true;
                exitRequested = true;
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
                if (shownClub == ownClub) {
                    if (cursorSlot == 0) {
                        // lastMovedPlayer blocks moving the same player twice in a row; case 81
                        // sets it as well.
                        if (lastMovedPlayer != chosenPlayer) {
                            gameState.releasePlayer(chosenPlayer, (short) 1);
                            lastMovedPlayer = chosenPlayer;
                        }
                    } else if (cursorSlot == 2) {
                        int[] location = gameState.locatePlayer(shownClub, chosenPlayer);
                        boards[shownClub].addEvent(5, 18, chosenPlayer, location[1], location[0] + 5, 12);
                    } else if (cursorSlot == 3) {
                        if (lastMovedPlayer != chosenPlayer) {
                            gameState.releasePlayer(chosenPlayer, (short) 0);
                            // Choice 3 applies the card with 0 and adds its value 32 to the
                            // player's money, once per card.
                            boards[gameState.playerIndex].money += gameState.statValue(chosenPlayer, 32, gameState.playerIndex, -1);
                            lastMovedPlayer = chosenPlayer;
                        }
                    } else {
                        short cardId = boards[shownClub].slotAt(squadSlot);
                        short level;
                        // Level 0 maps to 0..0, 1 to 3 maps to 1..3, 4 to 12 maps to 4..12, and 13
                        // to 15 maps to 13..15. Levels outside 0..15 leave minValue and maxValue
                        // as they were.
                        if ((level = boards[shownClub].levelOf(squadSlot)) == 0) {
                            minValue = 0;
                            maxValue = 0;
                        } else if (level > 0 && level < 4) {
                            minValue = 1;
                            maxValue = 3;
                        } else if (level > 3 && level < 13) {
                            minValue = 4;
                            maxValue = 12;
                        }
                        if (level > 12 && level < 16) {
                            minValue = 13;
                            maxValue = 15;
                        }
                        // Once tradeCount exceeds 1, every further attempt gets message 14/8.
                        // Further on, getText(cardId, 2) must parse as a decimal int, or
                        // NumberFormatException propagates out of stepState.
                        if (gameState.tradeCount > 1) {
                            boards[gameState.playerIndex].addEvent(14, 8, -1, -1, -1, -1);
                        } else if (gameState.statValue(cardId, 35, shownClub, 5) == 0 && gameState.statValue(cardId, 31, shownClub, -1) > 50
                                || GameState.toPercent(gameState.statField(cardId, 13), true) > 65 || Integer.parseInt(gameState.getField(cardId, 2)) < 20
                                || countInRange(ownClub, boards[shownClub].cardTotal) < 3 || gameState.statValue(cardId, 35, shownClub, 4) == 1
                                || gameState.statValue(cardId, 35, shownClub, 2) == 1) {
                            boards[gameState.playerIndex].addEvent(14, 9, -1, -1, -1, -1);
                        } else {
                            boards[gameState.playerIndex].addEvent(14, 10, cardId, -1, -1, -1);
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
                                boards[receiver].receiveCard(cardId, boards[receiver].cardTotal, boards[shownClub].levelOf(squadSlot), -1);
                            }
                            boards[ownClub].removeCard(cardId);
                            gameState.tradeCount++;
                        }
                    }
                } else if (cursorSlot == 1) {
                    // On another board each choice runs once per card because of the
                    // lastMovedPlayer guard; choice 5 has no guard.
                    if (lastMovedPlayer != chosenPlayer) {
                        gameState.sendPlayer(chosenPlayer, (short) shownClub, (byte) 1);
                        // A hero attribute 13 above 35 adds 1 to stat 6.
                        if (gameState.getAttribute(boards[gameState.playerIndex].heroId, 13, -1) > 35) {
                            gameState.adjustStat(6, 1);
                        }
                        lastMovedPlayer = chosenPlayer;
                    }
                } else if (cursorSlot == 3) {
                    if (lastMovedPlayer != chosenPlayer) {
                        highlightedIndex = shownClub;
                        int crew;
                        if ((crew = gameState.findCrew(boards[highlightedIndex].slotAt(squadSlot))) != -1) {
                            // With a crew there is a 10% chance that crew column 2 rises.
                            // Otherwise two independent draws give morale -4 at 30% (0.9 * 1/3),
                            // fame -1 at 20% (0.9 * 2/3 * 1/3) and a plain message at 40%. Stat 11
                            // rises by 1 in every crew case.
                            if (Math.abs(gameState.random.nextInt() % 10) == 0) {
                                gameState.crewStats[crew][2]++;
                                boards[gameState.playerIndex].addEvent(5, 21, boards[highlightedIndex].slotAt(squadSlot), -1, -1, -1);
                                gameState.adjustStat(11, 1);
                            } else {
                                gameState.adjustStat(11, 1);
                                if (Math.abs(gameState.random.nextInt() % 3) == 0) {
                                    boards[gameState.playerIndex].setMorale(boards[gameState.playerIndex].getMorale() - 4);
                                    boards[gameState.playerIndex].addEvent(5, 20, boards[highlightedIndex].slotAt(squadSlot), -1, -1, -1);
                                } else if (Math.abs(gameState.random.nextInt() % 3) == 0) {
                                    boards[gameState.playerIndex].setFame(boards[gameState.playerIndex].getFame() - 1);
                                    boards[gameState.playerIndex].addEvent(5, 19, boards[highlightedIndex].slotAt(squadSlot), -1, -1, -1);
                                } else {
                                    boards[gameState.playerIndex].addEvent(5, 22, boards[highlightedIndex].slotAt(squadSlot), -1, -1, -1);
                                }
                            }
                        } else {
                            boards[gameState.playerIndex].addEvent(5, 22, boards[highlightedIndex].slotAt(squadSlot), -1, -1, -1);
                        }
                        lastMovedPlayer = chosenPlayer;
                    }
                } else if (cursorSlot == 4) {
                    if (lastMovedPlayer != chosenPlayer) {
                        gameState.sendPlayer(chosenPlayer, (short) shownClub, (byte) 0);
                        if (gameState.getAttribute(boards[gameState.playerIndex].heroId, 13, -1) > 35) {
                            gameState.adjustStat(6, 1);
                        }
                        lastMovedPlayer = chosenPlayer;
                    }
                } else if (cursorSlot == 5) {
                    highlightedIndex = shownClub;
                    int[] location = gameState.locatePlayer(highlightedIndex, boards[highlightedIndex].slotAt(squadSlot));
                    boards[gameState.playerIndex].addEvent(5, 23, boards[highlightedIndex].slotAt(squadSlot), location[1], location[0] + 5, 12);
                }
                keyCode = mode;
                // This runs the transition of mode itself, so keyCode ends at that case's
                // successor. mode must not be 100, or this recursion never ends.
                stepState();
                // Focus is set after the recursive call, so it overrides whatever that call chose.
                if (mode == 31) {
                    focusIndex = defaultTarget;
                    squadSlot = -2;
                    shownClub = ownClub;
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

	/**
	 * keyCode is the current screen id, while key is the physical key. Keys are dropped until the
	 * MIDlet is initialized and while exitRequested, statusBarShown or keysBlocked is set.
	 */
	public final void keyPressed(int key) {
		System.gc();
		if (this.midlet.initialized == 0) {
			return;
		}
		if ((this.exitRequested) || (this.statusBarShown) || (this.keysBlocked)) {
			return;
		}
		// While help is shown only screens 19, 99 and 94 take keys.
		if ((this.matchPaused) && (this.keyCode != 19) && (this.keyCode != 99) && (this.keyCode != 94)) {
			return;
		}
		// '#' toggles the six-row overlay held in quickLinksShown, except on the screens
		// listed below.
		if (key == Canvas.KEY_POUND) {
			if (this.careerOver) {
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
			if (this.quickLinksShown) {
				this.overlayBackdrop = false;
				this.leftLabel = "";
				this.centerSoftKey = "";
			} else {
				this.overlayBackdrop = true;
			}
			this.quickLinksShown = (!this.quickLinksShown);
			if ((this.keyCode == 43) || (this.keyCode == 44)) {
				this.shownClub = this.savedClub;
				this.linkIndex = this.savedLink;
			} else if (this.keyCode == 48) {
				this.rowsShown = 0;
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
					// closed on "Yes", the rest of the match is played at once
					if (this.focusIndex == 0) {
						synchronized (this) {
							while (!this.board.finished) {
								this.board.tick();
							}
						}
					}
					repaint();
					return;
				}
				switch (getGameAction(key)) {
				case 6:
					handleUpDown(3);
					return;
				case 1:
					handleUpDown(4);
					return;
				default:
					return;
				}
			}
			return;
		}
		// On text entry, keys other than the FullCanvas arrow and soft key codes -1 to -7 go to
		// typeLetter.
		if (((this.keyCode == -3) || ((this.keyCode == 42) && (this.focusIndex == 4) && (this.editing)))
				&& (key != -6) && (key != -7) && (key != -1) && (key != -2) && (key != -3)
				&& (key != -4) && (key != -5)) {
			typeLetter(key);
			return;
		}
		// Key -7 is the right soft key. It advances the screen state held in keyCode.
		if (key == -7) {
			if (this.quickLinksShown) {
				return;
			}
			if ((this.editing) && (this.keyCode != 42)) {
				return;
			}
			if ((this.editing) && (this.keyCode == 42) && (this.focusIndex != 4) && (this.gameState.getInputName() == null)) {
				return;
			}
			if (this.keyCode == -1) {
				if (this.ownClub == -1) {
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
							this.gameState.startAge = ((byte) Integer.parseInt(this.gameState.nextToken(this.currentInputKey)));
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
					this.gameState.storeState(false);
					this.profilesStale = true;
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
				// statusBarShown is painted synchronously before nextDay so the screen shows the busy
				// state during the call. keysBlocked makes keyPressed drop keys until nextDay returns.
				// statusBarShown stays set on every branch here, so keys keep being ignored until it is
				// cleared.
				this.statusBarShown = true;
				repaint();
				serviceRepaints();

				this.keysBlocked = true;
				this.gameState.nextDay();
				this.keysBlocked = false;
				if (this.gameState.eventPending) {
					this.keyCode = 34;
					this.talkStarting = true;
				} else if (this.gameState.endingType == 1) {
					this.currentLevel = firstUnavailable();
					this.resultCode = this.gameState.checkEnding(this.ownClub, true);
					if (this.resultCode == 0) {
						this.keyCode = 92;
						this.firstRow = 0;
						this.careerOver = true;
						this.action = 0;
					} else {
						this.keyCode = 95;
						this.aSlot = 0;

						int emptyCount = 0;
						for (int slot = 0; slot < 11; slot++) {
							if (this.boards[this.ownClub].lineup[slot] == -1) {
								emptyCount++;
							}
						}
						// Starts aSlot on the first occupied slot, wrapping from 10 back to 0. The
						// emptyCount guard keeps this search off a board with all 11 slots at -1,
						// where nothing would stop it.
						if ((this.resultCode == -3) && (emptyCount < 11)) {
							// find the first occupied slot, wrapping around
							while (this.boards[this.ownClub].lineup[this.aSlot] < 0) {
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
					this.firstRow = 0;
					this.careerOver = true;
					this.action = 0;
				} else if (this.boards[this.ownClub].freeCount() < 1) {
					resetColors();

					this.statusBarShown = true;
					this.advancingDays = true;
				} else {
					this.boards[this.ownClub].selectEvent(this.itemIndex, true);
					this.keyCode = 9;
					this.isLastPage = false;
					this.bidOffset = 0;
					this.focusIndex = -1;
				}
				repaint();
				serviceRepaints();
				return;
			} else if (this.keyCode == 1) {
				if (this.ownClub != this.shownClub) {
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
				this.gameState.startAge = ((byte) this.ageCounter);
				this.keyCode = -8;
			} else if (this.keyCode == -8) {
				this.keyCode = -9;
				this.currentScreen = -8;
			} else if (this.keyCode == -9) {
				this.gameState.playerIndex = ((byte) this.shownClub);
				this.aSlot = Integer.parseInt(this.gameState.nameOf(this.shownClub, 13));
				this.bSlot = Integer.parseInt(this.gameState.nameOf(this.shownClub, 14));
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
				this.firstLine = 0;
				this.action = 0;
				this.lastLineShown = false;
				this.rowsMatched = 0;
			} else if ((this.keyCode == 16) || (this.keyCode == 17) || (this.keyCode == 18) || (this.keyCode == 64)) {
				if (this.keyCode != 64) {
					this.focusIndex = -1;
				}
				// Lists longer than 12 entries page by 10. listPage cycles 0..unitCount/10-1.
				// Example: unitCount 25 gives pages 0 and 1. A 13-entry list stays on page 0.
				if (this.gameState.unitCount > 12) {
					if (this.listPage < this.gameState.unitCount / 10 - 1) {
						this.listPage += 1;
					} else {
						this.listPage = 0;
					}
				}
			} else if (this.keyCode == 20) {
				this.keyCode = 3;
			} else if (this.keyCode == 19) {
				if ((this.currentScreen == 9) || (this.currentScreen == 61) || (this.action == 4)) {
					return;
				}
				if ((this.shownClub == this.ownClub) && (this.action > 0) && (this.action < 4) && (this.mode != 50)
						&& (!this.careerOver)) {
					this.keyCode = 24;
					this.focusIndex = 0;
				} else if ((this.shownClub == this.ownClub) && (!this.careerOver)) {
					if ((this.action == -1) && (this.gameState.board.substitutionCount(this.board.currentSide) > 2)) {
						return;
					}
					if ((this.focusIndex == -1) && (this.action == -1)) {
						this.focusIndex = this.board.findSlot(0, 0, false, false, true);
					} else if ((this.action == 0) && (this.focusIndex == -1) && (!this.careerOver)) {
						this.focusIndex = 0;
					} else {
						this.squadSlot = -1;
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
				if (this.ownClub == -1) {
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
				this.squadSlot = -1;
				this.focusIndex = -1;
			} else if (this.keyCode == 9) {
				// Which path runs depends on the label text matching formatText(1, 6, 13). The
				// FIRE path makes the same test on centerSoftKey.
				if (this.backLabel.compareTo(formatText(1, 6, 13)) == 0) {
					// targetIndex gives the event column holding a unit id, or -1 for no target.
					// That id is then turned into its owner and its index within that force.
					this.squadSlot = GameState.targetIndex(this.boards[this.ownClub].events[this.itemIndex][0],
							this.boards[this.ownClub].events[this.itemIndex][1]);
					if (this.squadSlot == -1) {
						return;
					}
					this.squadSlot = this.boards[this.ownClub].events[this.itemIndex][this.squadSlot];
					this.shownClub = this.gameState.ownerOf(this.squadSlot);
					this.squadSlot = this.gameState.squadIndex(this.shownClub, this.squadSlot);
					this.keyCode = 27;
				} else {
					if ((this.boards[this.ownClub].events[this.itemIndex][0] == 0)
							&& ((this.boards[this.ownClub].events[this.itemIndex][1] == 13) || (this.boards[this.ownClub].events[this.itemIndex][1] == 14))
							&& (this.boards[this.ownClub].events[this.itemIndex][2] != 99)) {
						return;
					}
					if (((this.boards[this.ownClub].events[this.itemIndex][2] == 99)
							&& (this.boards[this.ownClub].events[this.itemIndex][0] == 5) && (this.boards[this.ownClub].events[this.itemIndex][1] == 16))
							|| ((this.boards[this.ownClub].events[this.itemIndex][0] == 11) && ((this.boards[this.ownClub].events[this.itemIndex][1] == 0) || (this.boards[this.ownClub].events[this.itemIndex][1] == 28)))) {
						return;
					}
					if ((this.boards[this.ownClub].events[this.itemIndex][0] == 7)
							&& (this.boards[this.ownClub].events[this.itemIndex][1] == 0)
							&& (this.boards[this.ownClub].events[this.itemIndex][7] != 99)) {
						return;
					}
					if ((this.boards[this.ownClub].events[this.itemIndex][0] == 7)
							&& ((this.boards[this.ownClub].events[this.itemIndex][1] == 8)
									|| (this.boards[this.ownClub].events[this.itemIndex][1] == 0) || (this.boards[this.ownClub].events[this.itemIndex][1] == 1))
							&& (this.boards[this.ownClub].events[this.itemIndex][7] != 99)) {
						if (this.focusIndex != 0) {
							return;
						}
						if ((this.boards[this.ownClub].events[this.itemIndex][0] == 7)
								&& (this.boards[this.ownClub].events[this.itemIndex][1] == 1)) {
							this.highlightedIndex = this.gameState
									.ownerOf(this.boards[this.ownClub].events[this.itemIndex][3]);
							this.squadSlot = this.gameState
									.squadIndex(this.highlightedIndex, this.boards[this.ownClub].events[this.itemIndex][3]);
						} else {
							this.highlightedIndex = this.gameState
									.ownerOf(this.boards[this.ownClub].events[this.itemIndex][4]);
							this.squadSlot = this.gameState
									.squadIndex(this.highlightedIndex, this.boards[this.ownClub].events[this.itemIndex][4]);
						}
						this.gameState.transfer(this.ownClub, this.highlightedIndex, this.squadSlot, this.itemIndex, this.bidOffset);
						// Column 7 set to 99 marks the event as handled, so the transfer happens
						// only once. Column 2 plays the same role further down.
						this.boards[this.ownClub].events[this.itemIndex][7] = 99;

						this.shownClub = this.ownClub;
						this.focusIndex = -1;
					} else {
						// When the last event is handled and no action points remain, a quit
						// thread takes over. Dropping the worker reference does not stop the
						// started thread.
						if ((this.boards[this.ownClub].events[this.itemIndex][0] == 7)
								&& (this.boards[this.ownClub].events[this.itemIndex][1] == 0)
								&& (this.boards[this.ownClub].events[this.itemIndex][7] == 99)
								&& (this.boards[this.ownClub].freeCount() <= 0)) {
							this.statusBarShown = true;
							repaint();
							serviceRepaints();

							this.worker = new QuitTask(this);
							this.worker.start();
							this.worker = null;
							return;
						}
						if (this.boards[this.ownClub].freeCount() <= 0) {
							return;
						}
						this.boards[this.ownClub].selectEvent(this.itemIndex, true);

						this.itemIndex = this.boards[this.ownClub].nextEvent(this.itemIndex);
						this.boards[this.ownClub].selectEvent(this.itemIndex, true);

						this.bidOffset = 0;
						this.firstLine = 0;
						this.focusIndex = -1;
					}
				}
			} else if (this.keyCode == 11) {
				if (this.shownClub != this.ownClub) {
					return;
				}
				this.action = 0;
				this.mode = 999;
				this.lastCursor = 0;
				this.maxCursor = 3;
				this.keyCode = 19;
				this.squadSlot = -1;
				this.focusIndex = -1;
				this.shownClub = this.opponentClub;
			} else if (this.keyCode == 10) {
				return;
			} else if (this.keyCode == 24) {
				this.keyCode = 93;
				this.focusIndex = 0;
			} else if (this.keyCode == 12) {
				if (this.shownClub != this.ownClub) {
					return;
				}
				this.keyCode = 49;
				this.cursorSlot = 0;
			} else if (this.keyCode == 14) {
				this.keyCode = 70;
				this.editing = false;
				this.badgeInfoShown = false;
				this.cursorSlot = 0;
			} else if ((this.keyCode >= 25) && (this.keyCode <= 32)) {
				if (this.careerOver) {
					return;
				}
				if (this.keyCode == 27) {
					if (this.shownClub == this.ownClub) {
						if (this.gameState.statValue(this.boards[this.shownClub].slotAt(this.squadSlot), 35, this.shownClub, 6) == 1) {
							this.gameState.unlistPlayer(this.boards[this.shownClub].slotAt(this.squadSlot));
						} else {
							this.gameState.applyAction(this.shownClub, this.boards[this.shownClub].slotAt(this.squadSlot), false);
						}
					} else {
						this.highlightedIndex = this.shownClub;
						if (toggleRecord() == -1) {
							this.returnScreen = this.keyCode;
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
				// firstStatBefore, secondStatBefore, thirdStatBefore and fourthStatBefore. missed counts answered
				// entries equal to 0, so the initial -1 entries never count.
				byte missed = 0;
				int firstGain = this.boards[this.ownClub].getFirstStat() - this.firstStatBefore;
				int secondGain = this.boards[this.ownClub].getSecondStat() - this.secondStatBefore;
				int thirdGain = this.boards[this.ownClub].getThirdStat() - this.thirdStatBefore;
				int fourthGain = this.boards[this.ownClub].getFourthStat() - this.fourthStatBefore;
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
						this.boards[this.ownClub].addEvent(14, 21, -1, -1, -1, -1);

						this.boards[this.ownClub].setFirstStat(this.boards[this.ownClub].getFirstStat() - 10);
					} else {
						this.boards[this.ownClub].addEvent(14, 22, -1, -1, -1, -1);

						this.boards[this.ownClub].setFirstStat(this.boards[this.ownClub].getFirstStat() + 10);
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
					this.boards[this.ownClub].setFourthStat(this.boards[this.ownClub].getFourthStat() - 5);
				}
				// Event 9 subtype comes from a band and the penalty: total >= 6 gives 0 or 1,
				// total >= -1 gives 2 or 3, lower totals give 4 or 5. Example: all three missed
				// gives total -4 and penalty 1, so subtype 5. Total 7 with no penalty gives
				// subtype 0.
				if ((total >= 6) && (missed == 0))
					this.boards[this.gameState.playerIndex].addEvent(9, 0, -1, -1, -1, -1);
				else if ((total >= 6) && (missed == 1))
					this.boards[this.gameState.playerIndex].addEvent(9, 1, -1, -1, -1, -1);
				else if ((total >= -1) && (missed == 0))
					this.boards[this.gameState.playerIndex].addEvent(9, 2, -1, -1, -1, -1);
				else if ((total >= -1) && (missed == 1))
					this.boards[this.gameState.playerIndex].addEvent(9, 3, -1, -1, -1, -1);
				else if ((missed == 0))
					this.boards[this.gameState.playerIndex].addEvent(9, 4, -1, -1, -1, -1);
				else if (missed == 1) {
					this.boards[this.gameState.playerIndex].addEvent(9, 5, -1, -1, -1, -1);
				}
				// Only positive gains are logged, as subtype 6 with the stat number 0..3 and the
				// amount.
				if (firstGain > 0)
					this.boards[this.gameState.playerIndex].addEvent(9, 6, 0, firstGain, -1, -1);
				if (secondGain > 0)
					this.boards[this.gameState.playerIndex].addEvent(9, 6, 1, secondGain, -1, -1);
				if (thirdGain > 0)
					this.boards[this.gameState.playerIndex].addEvent(9, 6, 2, thirdGain, -1, -1);
				if (fourthGain > 0) {
					this.boards[this.gameState.playerIndex].addEvent(9, 6, 3, fourthGain, -1, -1);
				}

				this.keyCode = 0;
				this.currentScreen = 0;

				this.shownClub = this.ownClub;
				this.statusBarShown = true;
				repaint();
				serviceRepaints();

				this.worker = new MenuReturnThread(this);
				this.worker.start();
				this.worker = null;
				return;
			} else if (this.keyCode == 35) {
				this.firstLine = 0;
				this.keyCode = 36;
			} else if (this.keyCode == 36) {
				int statIndex;
				// Ids whose remainder mod 6 is 3, 4 or 5 all select stat 3. Java's remainder keeps
				// the sign, so a negative id gives a negative index that reaches the last branch.
				if ((statIndex = this.choiceIds[this.activeQuestion] % 6) > 2) {
					statIndex = 3;
				}
				int baseValue = 0;
				if (statIndex == 0) {
					baseValue = this.boards[this.ownClub].baseValues[0];
				} else if (statIndex == 1) {
					int leader;
					if ((leader = this.boards[this.ownClub].getLeader()) == -1)
						baseValue = 8 + Integer.parseInt(this.gameState.getField(0, 9));
					else
						baseValue = 8 + Integer.parseInt(this.gameState.getField(leader, 9));
				} else if (statIndex == 2) {
					baseValue = 20 + this.boards[this.ownClub].baseValues[1];
				} else {
					// For stat 3 one random value is drawn and discarded, and baseValue stays 0.
					this.gameState.random.nextInt();
				}
				byte answer = this.answered[this.activeQuestion];

				int category = GameState.categoryOf(this.choiceIds[this.activeQuestion]);
				// Two table lookups: table 5 maps (baseValue, category) to a row, then table 6
				// maps (row, answer) to an outcome 0..3. Both entries must parse as integers.
				int row = Integer.parseInt(this.gameState.formatValue(5, baseValue, category));
				int outcome;
				int delta;
				if ((outcome = Integer.parseInt(this.gameState.formatValue(6, row, answer))) == 0) {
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
				this.boards[this.ownClub].adjustStat(statIndex, delta);

				// the fourth stat counts three times in the average
				int average = (3 * GameState.toPercent(this.boards[this.ownClub].getFourthStat(), false)
						+ GameState.toPercent(this.boards[this.ownClub].getThirdStat(), false)
						+ GameState.toPercent(this.boards[this.ownClub].getFirstStat(), false)
						+ GameState.toPercent(this.boards[this.ownClub].getSecondStat(), false)) / 6;
				int rating = average;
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
				this.activeQuestion = 0;
				this.pickNextQuestion = 1;
			} else if (this.keyCode == 40) {
				this.keyCode = 45;
			} else if (this.keyCode == 42) {
				// Players are found by the typed name, or by the form in searchForm. Each digit
				// picks a pair from a formatText table at indexes d*2 and d*2+1; for example,
				// digit 3 reads entries 6 and 7. When areSlotsEmpty is false, digits 6 to 13 supply
				// eight more pairs.
				if ((this.focusIndex == 4) && (this.gameState.getInputName() != null)) {
					this.resultCount = this.gameState.searchByName(this.gameState.getInputName());
				} else {
					if (this.focusIndex == 4) {
						return;
					}
					if (this.editing) {
						return;
					}
					if (!areSlotsEmpty()) {
						this.resultCount = this.gameState.searchByForm(this.searchForm[0], this.searchForm[1],
								Integer.parseInt(formatText(5, 23, this.searchForm[3] * 2)),
								Integer.parseInt(formatText(5, 23, this.searchForm[3] * 2 + 1)),
								Integer.parseInt(formatText(5, 22, this.searchForm[2] * 2)),
								Integer.parseInt(formatText(5, 22, this.searchForm[2] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[4] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[4] * 2 + 1)),
								this.searchForm[5],
								Integer.parseInt(formatText(5, 24, this.searchForm[6] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[6] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[7] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[7] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[8] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[8] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[9] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[9] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[10] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[10] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[11] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[11] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[12] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[12] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[13] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[13] * 2 + 1)), -1);
					} else {
						this.resultCount = this.gameState.searchByForm(this.searchForm[0], this.searchForm[1],
								Integer.parseInt(formatText(5, 23, this.searchForm[3] * 2)),
								Integer.parseInt(formatText(5, 23, this.searchForm[3] * 2 + 1)),
								Integer.parseInt(formatText(5, 22, this.searchForm[2] * 2)),
								Integer.parseInt(formatText(5, 22, this.searchForm[2] * 2 + 1)),
								Integer.parseInt(formatText(5, 24, this.searchForm[4] * 2)),
								Integer.parseInt(formatText(5, 24, this.searchForm[4] * 2 + 1)),
								this.searchForm[5], -1);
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
					if (this.gameState.checkTransfer(this.boards[this.highlightedIndex].slotAt(this.squadSlot),
							this.ownClub) != -1) {
						this.gameState.transfer(this.ownClub, this.highlightedIndex, this.squadSlot, this.itemIndex,
								this.bidOffset);
					} else {
						this.keyCode = 81;
					}
				}
				if ((this.keyCode == 43) || (this.keyCode == 44)) {
					this.shownClub = this.savedClub;
					this.linkIndex = this.savedLink;
				}
			} else if (this.keyCode == 49) {
				this.gameState.assignOrder(this.ownClub, this.cursorSlot);

				this.keyCode = 12;
			} else if (this.keyCode == 50) {
				// The first press starts the match ticker. In phase 0 a press asks for confirmation.
				// In phase 1 the first press arms action 3 and the second leaves for screen 92.
				if (!this.matchStarted) {
					this.matchStarted = true;

					this.worker = new MusicTask(this);
					this.worker.start();

					this.worker = null;
				} else if ((this.board.phase == 0) && (!this.board.ended)) {
					// the box opens on "Yes"
					this.board.confirmShown = true;
					this.focusIndex = 0;
				} else if (this.board.phase == 1)
					if (this.action == 3) {
						this.keyCode = 92;
						this.careerOver = true;
						this.menuOpen = true;
						this.firstRow = 0;
						this.matchStarted = false;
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
				this.badgeInfoShown = (!this.badgeInfoShown);
			} else if (this.keyCode == 71) {
				this.chosenPlayer = this.boards[this.shownClub].slotAt(this.squadSlot);
				if (this.shownClub == this.ownClub) {
					if (this.cursorSlot == 1) {
						if (this.gameState.isSelected(this.chosenPlayer)) {
							this.gameState.deselect(this.chosenPlayer);
						} else {
							this.gameState.select(this.chosenPlayer);
							this.gameState.announceSelection(this.chosenPlayer);
						}
					} else if (this.cursorSlot == 4) {
						if (this.gameState.statValue(this.chosenPlayer, 35, this.shownClub, 3) == 1) {
							this.boards[this.ownClub].addEvent(14, 11, this.chosenPlayer, -1, -1, -1);
						} else if (this.gameState.statValue(this.chosenPlayer, 35, this.shownClub, 6) == 1) {
							this.gameState.unlistPlayer(this.chosenPlayer);
						} else {
							this.gameState.applyAction(this.shownClub, this.chosenPlayer, false);
						}
					} else {
						this.keyCode = 100;
						repaint();
						return;
					}
				} else if (this.cursorSlot == 0) {
					this.highlightedIndex = this.shownClub;
					if (toggleRecord() == -1) {
						this.returnScreen = this.keyCode;
						this.keyCode = 80;
						repaint();
						return;
					}
				} else if (this.cursorSlot == 2) {
					// No transfer is made when the chosen player is lastMovedPlayer.
					if (this.lastMovedPlayer != this.chosenPlayer) {
						this.highlightedIndex = this.shownClub;
						if (this.gameState.checkTransfer(this.boards[this.highlightedIndex].slotAt(this.squadSlot),
								this.ownClub) == -1) {
							this.keyCode = 81;
							this.lastAction = -9;
							repaint();
							return;
						}
						this.gameState.transfer(this.ownClub, this.highlightedIndex, this.squadSlot, this.itemIndex,
								this.bidOffset);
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
						this.shownClub = this.savedClub;
						this.linkIndex = this.savedLink;
					}
				}
				this.lastAction = 0;
			} else if (this.keyCode == 92) {
				// menuOpen reuses the page cached by an earlier pass instead of fetching the
				// scenario page again.
				if (this.menuOpen) {
					this.currentPage = this.cachedMenu;
				} else {
					this.currentPage = getRegionByKind(this.gameState.selectedPlayer);
					this.cachedMenu = this.currentPage;
				}
				// Index of the page's last line. Example: first round 10 on leg 4 gives 13. Its
				// [0][2] value picks the thread to start.
				int lastLine = this.currentPage.getLimit(this.currentPage.stage) + this.currentPage.leg - 1;
				if ((this.currentPage.cells[lastLine][0][2] == -1) && (this.gameState.endingType == 1)) {
					this.statusBarShown = true;
					repaint();
					serviceRepaints();

					this.worker = new NewGameThread(this);
					this.worker.start();
					this.worker = null;
					return;
				}
				if ((this.currentPage.cells[lastLine][0][2] == -1) && (this.gameState.endingType == 2)) {
					this.statusBarShown = true;
					this.statusFixed = true;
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
				if (this.currentPage.cells[lastLine][0][2] != -1) {
					this.statusBarShown = true;
					this.statusFixed = false;
					repaint();
					serviceRepaints();
					this.action = 0;
					resetColors();

					this.worker = new GameResetThread(this);
					this.worker.start();
					this.worker = null;
					return;
				}
				this.statusBarShown = true;
				this.statusFixed = true;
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
					this.resultCode = this.gameState.checkEnding(this.ownClub, true);
				}
				if (this.resultCode < -3) {
					this.resultCode = this.gameState.checkEnding(this.ownClub, false);

					if (this.resultCode != 0) {
						this.modeCode = this.resultCode;
						repaint();
						return;
					}
					this.keyCode = 92;
					this.firstRow = 0;
					this.modeCode = 0;
					this.careerOver = true;
					this.action = 0;
				} else {
					this.keyCode = 92;
					this.firstRow = 0;
					this.careerOver = true;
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
		// Key -6 is the left soft key. It closes the overlay and sets overlayBackdrop, which is the reverse
		// of '#'. Otherwise it steps the state.
		if (key == -6) {
			if (this.quickLinksShown) {
				this.quickLinksShown = (!this.quickLinksShown);
				this.overlayBackdrop = true;
				this.highlightRow = 0;
				if ((this.keyCode == 43) || (this.keyCode == 44)) {
					this.shownClub = this.savedClub;
					this.linkIndex = this.savedLink;
				} else if (this.keyCode == 48) {
					this.rowsShown = 0;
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
			if ((this.scrollingText) && (this.keyCode != -6)) {
				this.firstLine -= 1;
				if (this.firstLine < 0) {
					this.firstLine = 0;
				}
				repaint();
				return;
			}
			if (this.quickLinksShown) {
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
				handleMenuKey(4);
				return;
			}
			handleUpDown(4);
			return;
		case 6:
			// While scrollingText, DOWN raises firstLine only while lastLineShown is false, with no upper
			// bound here. UP floors it at 0.
			if ((this.scrollingText) && (this.keyCode != -6)) {
				if (!this.lastLineShown) {
					this.firstLine += 1;
				}
				repaint();
				return;
			}
			if (this.quickLinksShown) {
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
				handleMenuKey(3);
				return;
			}
			handleUpDown(3);
			return;
		// On text entry cursorCell wraps within 0..19, the 20 cells of nameCells.
		case 5:
			if (this.scrollingText) {
				return;
			}
			if ((this.keyCode == -3) || ((this.keyCode == 42) && (this.focusIndex == 4) && (this.editing))) {
				this.cursorCell += 1;
				if (this.cursorCell == 20) {
					this.cursorCell = 0;
				}
				this.lastDigitKey = -1;
			}
			stepSetting(5);
			return;
		case 2:
			if (this.scrollingText) {
				return;
			}
			if ((this.keyCode == -3) || ((this.keyCode == 42) && (this.focusIndex == 4) && (this.editing))) {
				this.cursorCell -= 1;
				if (this.cursorCell == -1) {
					this.cursorCell = 19;
				}
				this.lastDigitKey = -1;
			}
			stepSetting(6);
			return;
		// With the overlay open, rows 0 to 5 open screens 0, 64, 10, 11, 19 (mode 8) and 40. Row 3
		// sets atFirstGame when no game is played yet.
		case 8:
			if (this.quickLinksShown) {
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
					this.gameState.sortTable(0, 0);
				} else if (this.highlightRow == 2) {
					this.focusIndex = 0;
					this.keyCode = 10;
					this.cursorSlot = 0;
				} else if (this.highlightRow == 3) {
					this.keyCode = 11;
					if (this.gameState.basePage.leg <= 0) {
						this.atFirstGame = true;
					}
				} else if (this.highlightRow == 4) {
					this.currentScreen = 0;
					this.mode = 8;
					this.lastCursor = 0;
					this.maxCursor = 3;
					this.keyCode = 19;
					this.squadSlot = -1;
					this.focusIndex = -1;
				} else if (this.highlightRow == 5) {
					this.keyCode = 40;
				}
				this.editing = false;
				this.shownClub = this.ownClub;
				this.quickLinksShown = false;
				repaint();
				return;
			}
			if (((this.keyCode >= -1) && (this.keyCode <= 4)) || (this.keyCode == 40) || (this.keyCode == 47)
					|| (this.keyCode == 60) || (this.keyCode == 61) || (this.keyCode == 62) || (this.keyCode == 63)) {
				handleMenuKey(2);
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
						this.squadSlot = GameState.targetIndex(this.boards[this.ownClub].events[this.itemIndex][0],
								this.boards[this.ownClub].events[this.itemIndex][1]);
						if (this.squadSlot == -1) {
							return;
						}
						this.squadSlot = this.boards[this.ownClub].events[this.itemIndex][this.squadSlot];
						this.shownClub = this.gameState.ownerOf(this.squadSlot);
						this.squadSlot = this.gameState.squadIndex(this.shownClub, this.squadSlot);
						this.keyCode = 27;
						repaint();
						return;
					}
					if ((this.boards[this.ownClub].events[this.itemIndex][0] == 7)
							&& (this.boards[this.ownClub].events[this.itemIndex][1] == 12)) {
						return;
					}
					if (((this.boards[this.ownClub].events[this.itemIndex][2] == 99)
							&& (this.boards[this.ownClub].events[this.itemIndex][0] == 5) && (this.boards[this.ownClub].events[this.itemIndex][1] == 16))
							|| ((this.boards[this.ownClub].events[this.itemIndex][0] == 11) && ((this.boards[this.ownClub].events[this.itemIndex][1] == 0) || (this.boards[this.ownClub].events[this.itemIndex][1] == 28)))) {
						this.scrollingText = true;
						this.keyCode = 98;
						repaint();
						return;
					}
					if ((this.boards[this.ownClub].events[this.itemIndex][1] == 9)
							&& (this.boards[this.ownClub].events[this.itemIndex][0] == 5)) {
						this.keyCode = 19;
						this.currentScreen = 9;
						this.squadSlot = -1;
						this.focusIndex = 0;
						this.action = 0;
						repaint();
						return;
					}
					if ((this.boards[this.ownClub].events[this.itemIndex][0] == 0)
							&& ((this.boards[this.ownClub].events[this.itemIndex][1] == 13) || (this.boards[this.ownClub].events[this.itemIndex][1] == 14))
							&& (this.boards[this.ownClub].events[this.itemIndex][2] != 99)) {
						this.keyCode = -10;
						// Negative slots fall back to 0 and 1, the same values the fields start
						// with.
						if ((this.aSlot < 0) || (this.bSlot < 0)) {
							this.aSlot = 0;
							this.bSlot = 1;
						}
						this.currentScreen = 9;
						this.shownClub = this.gameState.playerIndex;
						this.boards[this.ownClub].events[this.itemIndex][2] = 99;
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
						// This list pages by halves, not by tens. Example: unitCount 20 with focus
						// 3 on the second page reads standings[13].
						if (this.listPage == 0) {
							this.shownClub = this.gameState.standings[this.focusIndex];
						} else {
							this.shownClub = this.gameState.standings[this.focusIndex + this.gameState.unitCount / 2];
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
						// Rank rows are addressed as focusIndex + listPage*10. Row 3 holds the
						// force and row 4 the card id. Example: page 1, focus 2 reads column 12.
						this.shownClub = this.gameState.listData[3][this.focusIndex + this.listPage * 10];
						this.squadSlot = this.gameState.squadIndex(this.gameState.listData[3][this.focusIndex + this.listPage * 10],
								this.gameState.listData[4][this.focusIndex + this.listPage * 10]);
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
						this.shownClub = this.gameState.listData[3][this.focusIndex + this.listPage * 10];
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
						this.shownClub = this.gameState.listData[3][this.focusIndex + this.listPage * 10];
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
							} else if (this.squadSlot == -1) {
								// First press picks a card, pressing again on the same card
								// cancels, and pressing on another card swaps the two, then both
								// indexes reset to -1.
								this.squadSlot = this.focusIndex;
								this.focusIndex = this.board.findSlot(-1, 11, false, false, false);
							} else if (this.squadSlot == this.focusIndex) {
								this.squadSlot = -1;
							} else {
								swapSlots(this.squadSlot, this.focusIndex, true, false);
								this.squadSlot = -1;
								this.focusIndex = -1;
							}
						} else if ((this.action == 0) && (this.shownClub == this.ownClub) && (!this.careerOver)) {
							if (this.focusIndex != -1) {
								if (this.squadSlot == -1) {
									this.squadSlot = this.focusIndex;
								} else if (this.squadSlot == this.focusIndex) {
									this.squadSlot = -1;
								} else {
									if (this.mode == 50) {
										// In mode 50, column 5 is swapped between the rows
										// flashState and defaultTarget, not squadSlot and
										// focusIndex. When both swapped values are among 2, 5, 8,
										// 11 and 14, column 8 is swapped as well.
										short s = (short) this.board.playerStats[this.board.currentSide][this.flashState][5];
										this.board.playerStats[this.board.currentSide][this.flashState][5] = this.board.playerStats[this.board.currentSide][this.defaultTarget][5];
										this.board.playerStats[this.board.currentSide][this.defaultTarget][5] = (byte) s;
										if (((s == 14) || (s == 11) || (s == 8) || (s == 5) || (s == 2))
												&& ((this.board.playerStats[this.board.currentSide][this.flashState][5] == 14)
														|| (this.board.playerStats[this.board.currentSide][this.flashState][5] == 11)
														|| (this.board.playerStats[this.board.currentSide][this.flashState][5] == 8)
														|| (this.board.playerStats[this.board.currentSide][this.flashState][5] == 5)
														|| (this.board.playerStats[this.board.currentSide][this.flashState][5] == 2))) {
											short s1 = (short) this.board.playerStats[this.board.currentSide][this.flashState][8];
											this.board.playerStats[this.board.currentSide][this.flashState][8] = this.board.playerStats[this.board.currentSide][this.defaultTarget][8];
											this.board.playerStats[this.board.currentSide][this.defaultTarget][8] = (byte) s1;
										}
									} else {
										short s = this.boards[this.shownClub].lineup[this.squadSlot];
										this.boards[this.shownClub].lineup[this.squadSlot] = this.boards[this.shownClub].lineup[this.focusIndex];
										this.boards[this.shownClub].lineup[this.focusIndex] = s;
									}
									this.squadSlot = -1;
									this.focusIndex = -1;
								}
							} else if ((this.focusIndex == -1) && (this.mode != 50)) {
								// Setting slot to 100 ends the scan at the first occupied slot. An
								// empty board is filled and any other board is cleared, so the key
								// acts as a toggle.
								int occupied = 0;
								for (int slot = 0; slot < this.board.slotCount; slot++) {
									if (this.boards[this.shownClub].lineup[slot] != -1) {
										occupied = 1;
										slot = 100;
									}
								}
								if (occupied == 0) {
									this.boards[this.shownClub].fillUnits(false);
								} else {
									this.boards[this.shownClub].clearUnits();
								}
							}
						}
					} else {
						// slotDetails[0][0] of -1 means the list is empty.
						if (this.slotDetails[0][0] == -1) {
							return;
						}
						this.keyCode = 31;
						this.shownClub = this.slotDetails[this.focusIndex][1];
						this.squadSlot = this.gameState.squadIndex(this.shownClub, this.slotDetails[this.focusIndex][0]);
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
								if (this.teamSide == 0) {
									this.teamSide = 1;
								} else {
									this.teamSide = 0;
								}
								repaint();
								return;
							}
							break;
						}
						if (this.keyCode == 90) {
							this.keyCode = 91;
							this.nationIndex = this.focusIndex;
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
								this.returnScreen = this.keyCode;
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
							this.shownClub = this.highlightedIndex;
							this.currentScreen = this.keyCode;
							this.defaultTarget = this.focusIndex;
							if (this.keyCode == 46) {
								this.keyCode = 32;
							} else {
								this.keyCode = 30;
							}
							repaint();
						} else if (toggleRecord() == -1) {
							this.returnScreen = this.keyCode;
							this.keyCode = 80;
						}
						if (this.keyCode != 46) {
							this.shownClub = this.savedClub;
							this.linkIndex = this.savedLink;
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
							short s = this.gameState.squadList[this.focusIndex];
							this.gameState.squadList[this.focusIndex] = this.gameState.squadList[this.cursorSlot];
							this.gameState.squadList[this.cursorSlot] = s;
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
			this.nameCells[this.letterIndex] = -33;
			for (int pos = this.letterIndex; pos < 19; pos++) {
				if (pos < 19) {
					this.nameCells[pos] = this.nameCells[pos + 1];
				}
			}
			this.nameCells[19] = -33;
			this.lastDigitKey = -1;
			// the cursor goes back to the letter before, and the next letter fills the freed cell
			if (this.letterIndex != 0) {
				this.cursorCell = this.letterIndex;
				this.letterIndex--;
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
	static boolean setClearPending(GameCanvas canvas, boolean value) {
		return canvas.clearPending = value;
	}

	static boolean setComposing(GameCanvas canvas, boolean value) {
		return canvas.composing = value;
	}

	static boolean isClearPending(GameCanvas canvas) {
		return canvas.clearPending;
	}

	static boolean isComposing(GameCanvas canvas) {
		return canvas.composing;
	}

	/**
	 * Only advances the digit position.
	 */
	static void commitLetter(GameCanvas canvas) {
		canvas.nextCell();
	}

	/**
	 * UP (4) and DOWN (3) on the screens the menu handler does not take: a letter of the name
	 * cells, the age counter, the club, the focused row of a list, the scrolled row of a table.
	 */
	private void handleUpDown(int key) {
		int step = key == 4 ? -1 : 1;
		if (this.board.confirmShown) {
			this.focusIndex = this.focusIndex == 0 ? 1 : 0;
		} else if ((this.keyCode == -3) || ((this.keyCode == 42) && (this.focusIndex == 4) && (this.editing))) {
			// drawLetterPicker changes the letter at the cursor on the next paint
			this.upPressed = key == 4;
			this.downPressed = key == 3;
		} else if (this.keyCode == -7) {
			this.ageCounter -= step;
			if (this.ageCounter > 80) {
				this.ageCounter = 25;
			} else if (this.ageCounter < 25) {
				this.ageCounter = 80;
			}
		} else if (this.keyCode == -9) {
			// paint wraps shownClub over the clubs
			this.shownClub += step;
		} else if (this.keyCode == -10) {
			this.optionReady = !this.optionReady;
		} else if ((this.keyCode == -5) || (this.keyCode == -6)) {
			this.focusIndex = (this.focusIndex + step + 6) % 6;
		} else if ((this.keyCode == -8) || (this.keyCode == 5)) {
			this.focusIndex = (this.focusIndex + step + 3) % 3;
		} else if (this.keyCode == 101) {
			// the links: the latest version and more games
			this.focusIndex = (this.focusIndex + step + 2) % 2;
		} else if (this.keyCode == 34) {
			this.activeQuestion = (byte) ((this.activeQuestion + step + 3) % 3);
		} else if ((this.keyCode == 49) || (this.keyCode == 71)) {
			this.cursorSlot = (this.cursorSlot + step + 6) % 6;
		} else if (this.keyCode == 70) {
			this.cursorSlot = (this.cursorSlot + step + 12) % 12;
		} else if (this.keyCode == 9) {
			// the three answers to a bid: accept, refuse, ask for more
			this.focusIndex = Math.max(-1, Math.min(2, this.focusIndex + step));
		} else if ((this.keyCode == 15) || (this.keyCode == 65) || ((this.keyCode >= 21) && (this.keyCode <= 23))
				|| (this.keyCode == 92) || (this.keyCode == 35) || (this.keyCode == 36)) {
			// the first row shown moves while the rest of the rows still fill the page: visibleRows
			// rows on 92, six matchdays shown three at a time on 15, ten of sixteen games
			// elsewhere
			int last = this.keyCode == 92 ? this.rowLimit - this.visibleRows : this.keyCode == 15 ? 3
					: this.rowLimit > 10 ? this.rowLimit - 10 : 0;
			this.firstRow = Math.max(0, Math.min(Math.max(0, last), this.firstRow + step));
		} else if (this.keyCode == 10) {
			this.focusIndex = Math.max(-1, Math.min(this.visibleRows, this.focusIndex + step));
		} else if (this.keyCode == 19) {
			// in the match a selection starts with the right soft key, which refuses one past
			// three changes
			if (this.focusIndex != -1 || this.mode != 50) {
				this.focusIndex = Math.max(-1, Math.min(17, this.focusIndex + step));
			}
		} else if (this.keyCode == 93) {
			// while a row is picked for a swap the focus stays in that row's list of three
			int first = this.editing ? (this.cursorSlot < 3 ? 0 : 3) : 0;
			this.focusIndex = Math.max(first, Math.min(this.editing ? first + 2 : 5, this.focusIndex + step));
		} else if (this.keyCode == 42) {
			this.focusIndex = Math.max(0, Math.min(4, this.focusIndex + step));
		} else if (this.keyCode == 90) {
			// FIRE opens the focused entry, so one is always focused
			this.focusIndex = Math.max(0, Math.min(this.visibleRows - 1, this.focusIndex + step));
		} else if (this.keyCode == 11) {
			return;
		} else {
			// the lists drawn by drawRows: visibleRows rows on the page, and on the lists of found
			// players only the rows that hold one; -1 is no focus
			int rows = this.visibleRows;
			if (this.keyCode == 41) {
				rows = Math.min(rows, this.gameState.shortlistCount - this.action * 10);
			} else if (this.keyCode == 45) {
				rows = 0;
				while (rows < this.visibleRows && this.gameState.nextListing(this.ownClub, rows) != -1) {
					rows++;
				}
			} else if (this.keyCode == 46) {
				rows = Math.min(rows, this.resultCount - this.action * 11);
			} else if (this.keyCode == 91) {
				rows = Math.min(rows, this.gameState.countNationPlayers(this.nationIndex) - this.action * 12);
			}
			this.focusIndex = Math.max(-1, Math.min(rows - 1, this.focusIndex + step));
			if ((this.keyCode == 43) || (this.keyCode == 44)) {
				this.shownClub = this.savedClub;
				this.linkIndex = this.savedLink;
			}
		}
		repaint();
	}

	/**
	 * Phone keys on the name cells: a key types the first of its letters at cursorCell, the same
	 * key again within the engine's rest time steps to its next letter, and another key first
	 * moves on to the next cell.
	 */
	private void typeLetter(int key) {
		final String[] letters = {" ", ".-'", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
		if ((key < Canvas.KEY_NUM0) || (key > Canvas.KEY_NUM9)) {
			return;
		}
		String keys = letters[key - Canvas.KEY_NUM0];
		if (key == this.lastDigitKey) {
			this.letterChoice = (this.letterChoice + 1) % keys.length();
		} else {
			if (this.lastDigitKey != -1) {
				nextCell();
			}
			this.letterChoice = 0;
			this.lastDigitKey = key;
		}
		this.nameCells[this.cursorCell] = keys.charAt(this.letterChoice) - 65;
		this.letterIndex = this.cursorCell;
		repaint();
	}

	/** Commits the letter being typed: the cursor moves to the next of the 20 cells. */
	private void nextCell() {
		if (this.lastDigitKey == -1) {
			return;
		}
		this.cursorCell = (this.cursorCell + 1) % 20;
		this.letterIndex = this.cursorCell;
		this.lastDigitKey = -1;
		this.letterChoice = -1;
		repaint();
	}

	/** The first player of the eleven who may not play, or -1 when all may. */
	private int firstUnavailable() {
		for (int slot = 0; slot < 11; slot++) {
			int id = this.boards[this.ownClub].lineup[slot];
			if ((id >= 0) && !this.gameState.available(id)) {
				return id;
			}
		}
		return -1;
	}

	/** The statistics table's average rating column, in tenths as the archive keeps it. */
	private int averageRating(int board, int index) {
		return this.gameState.statField(this.boards[board].slotAt(index), 22);
	}

	/** The statistics table's form column: the average of the last three ratings. */
	private int recentForm(int board, int index) {
		short id = this.boards[board].slotAt(index);
		return (this.gameState.statField(id, 23) + this.gameState.statField(id, 24) + this.gameState.statField(id, 25)) / 3;
	}
}
