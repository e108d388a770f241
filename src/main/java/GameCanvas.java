import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends FullCanvas {

    boolean isLoaded = false;
    int lastMenuIndex = 0;
    int selectedIndex = -1;
    boolean dirty = false;
    Graphics canvasGraphics = null;
    Image backBuffer = null;

    int gridRows = 24;
    int cellSize = 32;
    /**
     * Sized once from gridRows and cellSize as they stand at field initialization (24 by 32);
     * later changes to either field do not resize it, and both must stay declared above this line.
     */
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
    int keyCode = -1;
    int currentLevel = 0;
    int currentScreen = -1;
    int lastAction = -1;
    int mode = -1;
    int focus = -1;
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
    byte colorIndex = 1;
    byte needRefresh = 0;
    byte cellCount = -1;
    byte faceIds[] = {-1, -1, -1};
    byte choiceIds[] = {-1, -1, -1};
    byte answered[] = {-1, -1, -1};
    byte activeSlot = 0;
    byte speedLevel = 1;
    byte detailLevel = 1;
    byte lastDirection;
    byte playerIndex;
    byte lastLife;
    byte lastPhase;
    boolean dirty2 = false;
    Image faceImage = null;
    Image icons[] = new Image[3];
    int action = 0;
    int actionSub = 0;
    int ammo = 0;
    int focusIndex = -1;
    int combo = 0;
    int bonus = 0;
    int minValue;
    int maxValue;
    int cardIndex = 0;
    short chosenUnit = 0;
    int hasAppliedEffect = 0;
    int highlightedIndex = -1;
    int linkIndex = -1;
    int exitIndex = -1;
    int fallbackState = -1;
    int lastCursor = 0;
    int maxCursor = 3;
    int busy = 0;
    int bonusPoints = 0;
    short[][] lookup = new short[3][2];
    int itemIndex = 0;
    int activeBoard = -1;
    boolean gameOver;
    boolean finished;
    boolean dirty3 = false;
    int highlightRow = 0;
    int animStep = 0;
    short slotDetails[][] = new short[11][2];
    int pageTotal = 0;
    CMMIDlet midlet;
    int sectionMode;
    byte frameDelay = 3;
    Thread worker;
    int pageNumber = 1;
    boolean helpShown;
    boolean autoAdvance;
    int columnSetting = 3;
    int blockTable[] = new int[15];
    int gravity = 1;
    boolean editing;
    int cursorSlot = 0;
    int camY = 0;
    int selection[] = new int[5];
    int animFrame = 0;
    int scrollLimit = 0;
    boolean flipped;
    boolean canRetreat;
    int modeCode = -1;
    int bulletCount = 0;
    int acCount = 0;
    boolean busy3;
    int enemyCount = 0;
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
    Image iconImages[] = new Image[8];
    Image ballImage = null;
    Image backImage = null;

    final int width;
    final int height;

    String statusText = "";
    String titleText = "";
    String subtitleText = "";
    int colorA = 0xe1e6ea; // rgb(225,230,234)
    int colorB = 0x446a8b; // rgb(68,106,139)
    int colorActive = 0x446a8b;
    int colorD = 0x446a8b;
    int colorDisabled = 0x446a8b;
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
    int dataBuffer[] = new int[20];
    private GameEngine engine;
    private boolean digitMode = false;
    private boolean firstRun = true;
    boolean flagV;
    boolean downPressed;
    int digitPos = 0;
    int lastIndex = -1;
    int currentOption = -1;
    int counterValue = 25;
    int unitIndex = 0;
    int choiceOrder[] = new int[3];
    int aSlot = 0;
    int bSlot = 1;
    int animFrame2 = 0;
    boolean autoAdvance2 = true;
    int itemLevel = 0;
    int lineCounter = 0;
    boolean isLastPage;
    boolean optionReady = true;
    int fontScale = 1;
    String currentInputKey;
    boolean musicOn = true;
    boolean showCursor = true;
    int statusA = 0;
    int lastCursorCard = -1;
    
    GameState gameState;
    Board2[] boards;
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

        // The loop spans all 20 dataBuffer entries; the i < 11 guard keeps slotDetails, which has
        // 11 rows, in range.
        for (int i = 0; i < 20; i++) {
            // As a signed int this literal is negative.
            dataBuffer[i] = 0xFFFFFFDF;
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
            // Valid only once activeBoard indexes boards; its initial -1 would throw
            // ArrayIndexOutOfBoundsException.
            bgColor = boards[activeBoard].getBackgroundColor(activeBoard);
            highlightColor = boards[activeBoard].getHighlightColor(activeBoard);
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
}
