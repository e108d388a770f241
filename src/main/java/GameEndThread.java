final class GameEndThread extends Thread {
	private final GameCanvas canvas;

	GameEndThread(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * keysBlocked covers only playDay; menuOpen is set true so the repaint shows the menu.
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
