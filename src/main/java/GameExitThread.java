final class GameExitThread extends Thread {
	private final GameCanvas canvas;

	GameExitThread(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The same steps as GameEndThread: the day is played under keysBlocked, then the menu is opened and
	 * repainted.
	 */
	public final void run() {
		synchronized (canvas) {
			canvas.keysBlocked = true;
			canvas.gameState.playDay();
			canvas.keysBlocked = false;
			canvas.statusBarShown = false;
			canvas.statusFixed = false;
			canvas.menuOpen = true;
		}
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
