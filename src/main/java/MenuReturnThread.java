/**
 * Resets the game state under the canvas lock with keysBlocked raised, returns to screen 0 with
 * default colors, then repaints.
 */
final class MenuReturnThread extends Thread {
	private final GameCanvas canvas;

	MenuReturnThread(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		synchronized (canvas) {
			canvas.keysBlocked = true;
			canvas.gameState.reset();
			canvas.keysBlocked = false;
			canvas.keyCode = 0;
			canvas.currentScreen = 0;
			canvas.isLastPage = false;
			canvas.resetColors();
			canvas.activeQuestion = 0;
		}
		canvas.repaint();
	}
}
