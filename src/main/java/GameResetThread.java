final class GameResetThread extends Thread {
	private final GameCanvas canvas;

	GameResetThread(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * keysBlocked is true only while gameState.reset runs; the view then returns to screen 0 on
	 * ownClub.
	 */
	public final void run() {
		synchronized (canvas) {
			canvas.keysBlocked = true;
			canvas.gameState.reset();
			canvas.isLastPage = false;
			canvas.keysBlocked = false;
			canvas.currentLevel = 0;
			canvas.keyCode = 0;
			canvas.shownClub = canvas.ownClub;
			canvas.currentScreen = 0;
			canvas.careerOver = false;
			canvas.menuOpen = false;
		}
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
