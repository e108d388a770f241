/**
 * The live match's ticker: plays the match minute by minute at the speed of the options
 * (frameDelay 0 fastest to 3 slowest). A pause, asked for with the left soft key or given at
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
		boolean paused = false;
		while (!board.finished && canvas.autoAdvance) {
			if (canvas.helpShown) {
				if (!paused && canvas.keyCode == 50) {
					paused = true;
					canvas.repaint();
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
			paused = false;
			if (board.confirmShown || canvas.keyCode != 50) {
				nap(100);
				continue;
			}
			synchronized (canvas) {
				board.tick();
			}
			if (board.state == 66 || !board.finished && (board.minute == 45 || board.locked && board.minute == 90)) {
				canvas.helpShown = true;
			}
			canvas.repaint();
			nap(60 + canvas.frameDelay * 300);
		}
		canvas.helpShown = false;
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
