/**
 * Closes the inbox once its last message is dealt with: the view goes back to the hub, ready
 * for the next day.
 */
class GameWorker extends Thread {
	private final GameCanvas canvas;

	GameWorker(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		// The hub state is set under the canvas lock, so code locking the canvas never sees it
		// half changed.
		synchronized (canvas) {
			canvas.keyCode = 0;
			canvas.currentScreen = 0;
			canvas.shownClub = canvas.ownClub;
			canvas.focusIndex = -1;
			canvas.itemIndex = 0;
			canvas.resetColors();
			canvas.statusBarShown = false;
		}
		canvas.repaint();
	}
}
