final class NewGameThread extends Thread {
	private final GameCanvas canvas;

	NewGameThread(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * keysBlocked brackets playDay. Focus and card selections drop to -1 and keyCode is set to 50
	 * before the repaint.
	 */
	public final void run() {
		synchronized (canvas) {
			canvas.keysBlocked = true;
			canvas.gameState.playDay();
			canvas.focusIndex = -1;
			canvas.squadSlot = -1;
			canvas.clearSwapHistory();
			canvas.keyCode = 50;
			canvas.statusBarShown = false;
			canvas.careerOver = false;
			canvas.keysBlocked = false;
		}
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
