final class GameEndThread extends Thread {
	private final GameCanvas canvas;

	GameEndThread(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * busy3 covers only clearBoards; menuOpen is set true so the repaint shows the menu.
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
