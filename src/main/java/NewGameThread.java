final class NewGameThread extends Thread {
	private final GameCanvas canvas;

	NewGameThread(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * busy3 brackets clearBoards. Focus and card selections drop to -1 and keyCode is set to 50
	 * before the repaint.
	 */
	public final void run() {
		synchronized (canvas) {
			canvas.busy3 = true;
			canvas.gameState.clearBoards();
			canvas.focusIndex = -1;
			canvas.cardIndex = -1;
			canvas.clearSwapHistory();
			canvas.keyCode = 50;
			canvas.gameOver2 = false;
			canvas.busy2 = false;
			canvas.busy3 = false;
		}
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
