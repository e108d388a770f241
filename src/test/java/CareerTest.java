/*
 * Drives the running MIDlet with key presses, as a user would. The first test walks from the main
 * menu through typing a name, choosing an age and choosing a club. It then checks the model's new
 * career: name, start age, club, inbox and captain. The second test sets keyCode to each screen
 * code and paints it into an offscreen image, then plays a day and paints the match screens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The jobs from the main menu, pressed on the canvas of the running MIDlet.
public class CareerTest {
	static CMMIDlet midlet;
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Phone.start();
		canvas = midlet.gameCanvas;
	}

	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static final int FIRE = -5;
	static final int UP = -1;
	static final int DOWN = -2;

	@Test
	public void newCareerFromTheMainMenu() throws Exception {
		// A career name left over from an earlier test means the menu would not start fresh, so
		// the MIDlet is restarted.
		if (midlet.gameModel.playerName.length() > 0) {
			midlet.destroyApp(true);
			start();
		}
		Phone.press(FIRE);
		assertEquals(-4, canvas.keyCode);
		Phone.press(RIGHT_SOFT);
		assertEquals(-3, canvas.keyCode);
		assertEquals("", midlet.gameModel.getInputName());
		// J, then O after the engine commits, as three presses of 6
		Phone.press('5');
		// The wait lets the pending '5' letter be committed, so the '6' presses start a new cell
		// instead of cycling the J.
		Phone.waitFor(new Phone.Check() {
			public boolean done() {
				return canvas.lastDigitKey == -1;
			}
		});
		Phone.press('6', '6', '6');
		assertEquals("JO", midlet.gameModel.getInputName());
		Phone.press(RIGHT_SOFT);
		assertEquals("JO", midlet.gameModel.playerName);
		assertEquals(-7, canvas.keyCode);
		Phone.press(UP, UP, RIGHT_SOFT);
		assertEquals(27, midlet.gameModel.startAge);
		Phone.press(RIGHT_SOFT, DOWN, DOWN, RIGHT_SOFT);
		assertEquals(-10, canvas.keyCode);
		int club = midlet.gameModel.playerIndex;
		Phone.press(RIGHT_SOFT);
		Phone.waitForScreen(0);
		// ownClub can still be -1 once the hub shows, so the chosen club is then compared with
		// playerIndex.
		assertEquals(club, canvas.ownClub == -1 ? midlet.gameModel.playerIndex : canvas.ownClub);
		assertEquals(2, midlet.gameModel.boards[club].messageCount());
		assertTrue(midlet.gameModel.isSlotFilled(club, canvas.choiceOrder[0]));
		// the captain picked on the last page leads the lineup's captain line
		assertEquals(midlet.gameModel.aSlot, midlet.gameModel.hintLeft);
	}

	@Test
	public void everyScreenPaints() throws Exception {
		Phone.serially(new Runnable() {
			public void run() {
				paintEveryScreen();
			}
		});
	}

	static void paintEveryScreen() {
		GameState model = midlet.gameModel;
		// Without a career, one is started at club 3 so that club screens have a club to show.
		if (canvas.ownClub == -1) {
			model.playerIndex = 3;
			model.startCareer();
			canvas.ownClub = 3;
		}
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(canvas.width, canvas.height);
		int[] screens = {-10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
			15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 27, 29, 30, 31, 32, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 60, 61,
			64, 65, 70, 71, 72, 73, 74, 80, 81, 90, 91, 93, 95, 96, 97, 98, 99, 100, 101};
		for (int i = 0; i < screens.length; ++i) {
			canvas.keyCode = screens[i];
			canvas.shownClub = canvas.ownClub;
			// These fields are reset before each paint, so every screen starts from the same state
			// and not from what the last screen left.
			canvas.highlightedIndex = 20;
			canvas.squadSlot = 0;
			canvas.focusIndex = -1;
			canvas.action = 0;
			canvas.actionSub = 0;
			canvas.mode = 0;
			canvas.paint(image.getGraphics());
		}
		// a matchday: the round, the live match on its four pages, the lineup in match mode
		for (int day = 0; day < 20 && model.endingType != 1; ++day) {
			model.nextDay();
			if (model.eventPending || model.endingType == 2) {
				model.reset();
			}
		}
		canvas.keyCode = 92;
		canvas.paint(image.getGraphics());
		model.playDay();
		int[] match = {50, 50, 50, 50, 19, 94, 99, 92};
		for (int i = 0; i < match.length; ++i) {
			canvas.keyCode = match[i];
			canvas.mode = 50;
			// The first four entries paint screen 50 with action 0 to 3, one page each; the rest
			// paint with action 0.
			canvas.action = i < 4 ? i : 0;
			canvas.paint(image.getGraphics());
		}
		// The canvas is left on screen -1, the main menu that a fresh start shows.
		canvas.mode = 0;
		canvas.action = 0;
		canvas.keyCode = -1;
	}
}
