/**
 * Runs a career save, load or new-career setup on its own thread, chosen by mode, and repaints the
 * canvas when done. Each branch raises statusBarShown with a matching flag and a progress of 10
 * before the work, then clears both afterwards. Unlike the day and reset threads, it neither
 * synchronizes on the canvas nor sets keysBlocked.
 */
final class GameTransitionThread extends Thread {
	private final int mode;
	private final GameCanvas canvas;

	GameTransitionThread(GameCanvas canvas, int mode) {
		this.canvas = canvas;
		this.mode = mode;
	}

	/**
	 * Mode 0 saves the career, mode 1 loads it, and any other value starts a new one.
	 * statusBarShown stays true while the work runs.
	 */
	public final void run() {
		int i;
		if (mode == 0) {
			canvas.statusBarShown = true;
			canvas.savingCareer = true;
			canvas.setProgress(10, false);
			canvas.gameState.saveCareer();
			canvas.statusBarShown = false;
			canvas.savingCareer = false;
			canvas.keyCode = 3;
			canvas.repaint();
		} else if (mode == 1) {
			canvas.statusBarShown = true;
			canvas.loadingCareer = true;
			canvas.setProgress(10, false);
			canvas.gameState.loadCareer();
			canvas.statusBarShown = false;
			canvas.loadingCareer = false;
			canvas.ownClub = -1;
			canvas.keyCode = 0;
			canvas.currentScreen = 0;
			canvas.repaint();
		} else {
			canvas.statusBarShown = true;
			canvas.startingCareer = true;
			canvas.setProgress(10, false);
			// Both slots must reach the game state before startCareer reads them.
			canvas.gameState.aSlot = canvas.boards[canvas.shownClub].slotAt(canvas.aSlot);
			canvas.gameState.bSlot = canvas.boards[canvas.shownClub].slotAt(canvas.bSlot);
			canvas.gameState.startCareer();
			// the tactics start with the preset the tactics screen names
			canvas.loadFormation(canvas.columnSetting);
			canvas.focusIndex = -1;
			canvas.keyCode = 0;
			canvas.currentScreen = 0;
			canvas.lastAction = 0;
			GameCanvas.setClearPending(canvas, false);
			canvas.cursorCell = 0;
			// All 20 name cells are filled with -33 and the letter-entry state is cleared, so name
			// entry starts over.
			for (i = 0; i < 20; ++i) {
				canvas.nameCells[i] = -33;
			}
			canvas.letterIndex = 0;
			canvas.lastDigitKey = -1;
			canvas.letterChoice = -1;
			// With no team selected, entries are added for the first three values of choiceOrder.
			if (canvas.gameState.selectedTeam == -1) {
				canvas.gameState.addEntry(99, canvas.choiceOrder[0], true);
				canvas.gameState.addEntry(99, canvas.choiceOrder[1], true);
				canvas.gameState.addEntry(99, canvas.choiceOrder[2], true);
			}
			canvas.setProgress(90, false);
			// Boards 0 to teamSize + benchSize + reserveSize - 1 are reset, and only the first
			// teamSize are activated; with sizes 10, 4 and 2, boards 0-15 are reset and 0-9
			// activated.
			for (i = 0;
				i < canvas.gameState.teamSize + canvas.gameState.benchSize + canvas.gameState.reserveSize;
				++i) {
				canvas.boards[i].resetAll();
				if (i < canvas.gameState.teamSize) {
					canvas.boards[i].activate();
				}
			}
			canvas.boards[canvas.gameState.playerIndex].addEvent(
				5, 0,
				canvas.gameState.playerIndex,
				canvas.gameState.playerIndex,
				canvas.boards[canvas.gameState.playerIndex].rank, -1);
			// values[0] / 10000 is integer division, so 125000 gives 12.
			canvas.boards[canvas.gameState.playerIndex].addEvent(
				5, 2,
				canvas.boards[canvas.gameState.playerIndex].values[0] / 10000,
				-1, -1, -1);
			canvas.setProgress(100, false);
			canvas.statusBarShown = false;
			canvas.startingCareer = false;
			canvas.ownClub = -1;
			canvas.repaint();
		}
	}
}
