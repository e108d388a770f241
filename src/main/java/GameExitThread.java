final class GameExitThread extends Thread {
	private final GameCanvas canvas;

	GameExitThread(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The same steps as GameEndThread: boards are cleared under busy3, then the menu is opened and
	 * repainted.
	 */
	public final void run() {
		synchronized (canvas) {
			canvas.busy3 = true;
			canvas.gameState.clearBoards();
			canvas.busy3 = false;
			canvas.gameOver2 = false;
			canvas.isResultDone = false;
			canvas.menuOpen = true;
		}
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
