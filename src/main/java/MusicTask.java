/**
 * The live match's ticker: plays the match minute by minute at the speed of the options
 * (matchDelay 0 fastest to 3 slowest). A pause, asked for with the left soft key or given at
 * half time and before extra time, opens the lineup in match mode for substitutions; the game
 * goes on once the canvas is back on the match. While the skip's box is shown the match waits.
 */
final class MusicTask extends Thread {
	private final GameCanvas canvas;

	MusicTask(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		Board board = canvas.board;
		boolean lineupOpened = false;
		while (!board.finished && canvas.matchStarted) {
			if (canvas.matchPaused) {
				// The lineup opens once per pause, and only while the match screen 50 is shown.
				if (!lineupOpened && canvas.keyCode == 50) {
					lineupOpened = true;
					canvas.repaint();
					// The repainted pause stays on screen for 1.5 s before the lineup replaces it.
					nap(1500);
					synchronized (canvas) {
						canvas.undoBase = board.substitutionCount(board.currentSide);
						canvas.mode = 50;
						// in the match the pages run from the substitutes (-1) to the opponent (4)
						canvas.lastCursor = -1;
						canvas.maxCursor = 4;
						canvas.action = 0;
						canvas.focusIndex = -1;
						canvas.keyCode = 19;
					}
					canvas.repaint();
				}
				nap(100);
				continue;
			}
			// Cleared on play, so the next pause can open the lineup again.
			lineupOpened = false;
			// The match waits while the skip's box is up or another screen is shown.
			if (board.confirmShown || canvas.keyCode != 50) {
				nap(100);
				continue;
			}
			synchronized (canvas) {
				board.tick();
			}
			// An injury (state 66), half time, or minute 90 of a locked board pauses play; a
			// finished match never pauses.
			if (board.state == 66 || !board.finished && (board.minute == 45 || board.locked && board.minute == 90)) {
				canvas.matchPaused = true;
			}
			canvas.repaint();
			// matchDelay 0 to 3 gives 60, 360, 660 or 960 ms a minute.
			nap(60 + canvas.matchDelay * 300);
		}
		// Cleared so a match that ends while paused does not leave the flag set.
		canvas.matchPaused = false;
		canvas.repaint();
	}

	private static void nap(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// the match goes on
		}
	}
}
