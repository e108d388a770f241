/**
 * The timer of multi-tap text entry: once the key that is composing a letter has rested for a
 * second, the letter is committed and the cursor moves on. A new engine (a new entry to the text
 * screens) starts with the typed text cleared and retires the one before it.
 */
final class GameEngine extends Thread {
	private static GameEngine current;
	private final GameCanvas canvas;

	GameEngine(GameCanvas canvas) {
		this.canvas = canvas;
		current = this;
		start();
	}

	public final void run() {
		int key = -1;
		int option = -1;
		long since = System.currentTimeMillis();
		// Once a newer engine has replaced current, this loop ends within about 100 ms.
		while (current == this) {
			if (GameCanvas.isClearPending(canvas)) {
				for (int i = 0; i < canvas.nameCells.length; ++i) {
					// -33 marks an empty cell: getInputName adds 65, which gives a space that trim
					// removes.
					canvas.nameCells[i] = -33;
				}
				canvas.cursorCell = 0;
				canvas.letterIndex = 0;
				GameCanvas.setClearPending(canvas, false);
			}
			// Any change of key or letter restarts the one-second wait.
			if (canvas.lastDigitKey != key || canvas.letterChoice != option) {
				key = canvas.lastDigitKey;
				option = canvas.letterChoice;
				since = System.currentTimeMillis();
				GameCanvas.setComposing(canvas, key != -1);
			} else if (key != -1 && System.currentTimeMillis() - since >= 1000) {
				GameCanvas.commitLetter(canvas);
				GameCanvas.setComposing(canvas, false);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
