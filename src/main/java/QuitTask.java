/** After an answered bid with no message left, the inbox closes as GameWorker closes it. */
final class QuitTask extends GameWorker {
	/**
	 * It adds nothing to GameWorker; only the type tells the two apart.
	 */
	QuitTask(GameCanvas canvas) {
		super(canvas);
	}
}
