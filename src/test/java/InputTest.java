import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

// UP, DOWN and the phone keys on the canvas's own screens.
public class InputTest {
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		canvas = Phone.start().gameCanvas;
	}

	@Test
	public void cursorsStayWithinWhatEachScreenDraws() throws Exception {
		canvas.scrollingText = false;
		canvas.keyCode = -5;
		canvas.focusIndex = 0;
		// The cursor on screen -5 wraps: UP from 0 lands on 5, and two DOWNs from 5 go to 0 and
		// then 1.
		Phone.press(-1);
		assertEquals(5, canvas.focusIndex);
		Phone.press(-2, -2);
		assertEquals(1, canvas.focusIndex);
		canvas.keyCode = -7;
		canvas.ageCounter = 80;
		// On screen -7 the age wraps both ways: UP from 80 gives 25, and DOWN from 25 gives 80.
		Phone.press(-1);
		assertEquals(25, canvas.ageCounter);
		Phone.press(-2);
		assertEquals(80, canvas.ageCounter);
		// the inbox is a career's
		JobsTest.hub();
		canvas = JobsTest.canvas;
		canvas.keyCode = 9;
		canvas.focusIndex = 1;
		// In the inbox DOWN stops at 2 and UP stops at -1, the rows the screen draws.
		Phone.press(-2, -2, -2);
		assertEquals(2, canvas.focusIndex);
		Phone.press(-1, -1, -1, -1);
		assertEquals(-1, canvas.focusIndex);
		canvas.keyCode = -1;
	}

	@Test
	public void lettersAreTypedStepedAndDeleted() throws Exception {
		canvas.scrollingText = false;
		canvas.keyCode = -3;
		for (int i = 0; i < 20; ++i) {
			// -33 marks an empty name cell; a letter is stored as its code minus 65.
			canvas.nameCells[i] = -33;
		}
		canvas.cursorCell = canvas.letterIndex = 0;
		canvas.lastDigitKey = -1;
		// Three presses of 2 cycle A, B, C in the first cell, and a fourth goes back to A.
		Phone.press('2', '2', '2');
		assertEquals('C' - 65, canvas.nameCells[0]);
		Phone.press('2');
		assertEquals('A' - 65, canvas.nameCells[0]);
		Phone.press('3');
		assertEquals('D' - 65, canvas.nameCells[1]);
		// A different key commits the letter before it and moves the cursor on.
		assertEquals(1, canvas.cursorCell);
		// a letter typed after a delete fills the freed cell, not the letter before it
		Phone.press(-5);
		assertEquals(-33, canvas.nameCells[1]);
		Phone.press('3');
		assertEquals('A' - 65, canvas.nameCells[0]);
		assertEquals('D' - 65, canvas.nameCells[1]);
		// FIRE deletes the letter at the cursor and pulls the rest left
		canvas.letterIndex = 0;
		Phone.press(-5);
		assertEquals('D' - 65, canvas.nameCells[0]);
		assertEquals(-33, canvas.nameCells[1]);
		// Leaves on the main menu for the next test.
		canvas.keyCode = -1;
	}
}
