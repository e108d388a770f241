/*
 * Runs the MIDlet lifecycle around one game canvas. The first startApp shows the canvas, plays a
 * timed run of intro pages, loads the game model and hands its boards and slot details to the
 * canvas. Each frame is drawn with repaint followed by serviceRepaints, timed with
 * System.currentTimeMillis and padded with pauseFrame. The initialized flag lets this sequence run
 * once, so later startApp calls do nothing. pauseApp can mark the match paused, and destroyApp
 * clears references before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class CMMIDlet extends MIDlet {
	protected final String appName;
	protected final String appVersion;
	Display display;
	GameCanvas gameCanvas;
	GameState gameModel;
	boolean splashShown = false;
	long frameStart = 0;
	long frameEnd = 0;
	byte initialized = 0;

	public CMMIDlet() {
		appVersion = getAppProperty("MIDlet-Version");
		appName = getAppProperty("MIDlet-Name");
		display = Display.getDisplay(this);
	}

	public final void startApp() {
		showSplash();
	}

	private void showSplash() {
		int page;
		if (initialized == 0) {
			gameCanvas = new GameCanvas(this);
			splashShown = true;
			display.setCurrent(gameCanvas);

			gameCanvas.pauseFrame(3000);
			gameModel = new GameState(this);
			gameCanvas.gameState = gameModel;
			gameCanvas.pageNumber = 2;
			// Pages 2 to 9 are drawn in turn, and each is held for at least 90 ms: a repaint that
			// took 30 ms is followed by a 60 ms pause.
			for (page = 0; page < 8; ++page) {
				frameStart = System.currentTimeMillis();
				gameCanvas.repaint();
				gameCanvas.serviceRepaints();
				frameEnd = System.currentTimeMillis();
				if (frameEnd - frameStart < 90) {
					gameCanvas.pauseFrame(90 - (int) (frameEnd - frameStart));
				}
				++gameCanvas.pageNumber;
			}
			gameCanvas.pauseFrame(2000);
			gameCanvas.pageNumber = 10;
			gameCanvas.repaint();
			gameCanvas.serviceRepaints();
			// The load is timed so page 10 stays up for at least 2000 ms; a 500 ms load adds a
			// 1500 ms pause.
			frameStart = System.currentTimeMillis();
			gameModel.load();
			// These references only exist once load has run, so they are copied to the canvas
			// after it.
			gameCanvas.boards = gameModel.boards;
			gameCanvas.board = gameModel.board;
			gameCanvas.slotDetails = gameModel.slotDetails;
			frameEnd = System.currentTimeMillis();
			if (frameEnd - frameStart < 2000) {
				gameCanvas.pauseFrame(2000 - (int) (frameEnd - frameStart));
			}
			initialized = 1;
			gameCanvas.repaint();
			gameCanvas.serviceRepaints();
		}
	}

	protected final void destroyApp(boolean unconditional) {
		gameCanvas.matchPaused = false;
		gameCanvas.isLoaded = true;
		for (int i = 0; i < Thread.activeCount(); ++i) {
			gameCanvas.worker = null;
			gameCanvas.worker = Thread.currentThread();
			gameCanvas.worker = null;
		}
		display = null;
		Runtime.getRuntime().gc();
		notifyDestroyed();
	}

	public final void pauseApp() {
		if (splashShown) {
			// The match is paused only while keyCode is 50 and the board is open; once paused
			// it is not repainted again.
			if (gameCanvas.keyCode == 50) {
				if (gameModel.board.state == 0
					&& !gameModel.board.locked
					&& !gameModel.board.finished) {
					if (!gameCanvas.matchPaused) {
						gameCanvas.matchPaused = true;
						gameCanvas.repaint();
						gameCanvas.serviceRepaints();
					}
				}
			}
		}
	}
}
