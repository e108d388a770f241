import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// One test a job of the game, each pressed on the canvas of the running MIDlet from the screen
// where a user reaches it.
public class JobsTest {
	static CMMIDlet midlet;
	static GameCanvas canvas;
	static GameState model;

	/**
	 * These are the key codes as the canvas receives them: soft keys -6 and -7, FIRE -5, arrows -1
	 * to -4, and # as 35.
	 */
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static final int FIRE = -5;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int HASH = 35;

	/**
	 * The statics are refreshed here after every restart of the MIDlet.
	 */
	static void running() throws Exception {
		midlet = Phone.start();
		canvas = midlet.gameCanvas;
		model = midlet.gameModel;
	}

	/** The hub of a career: a new one is started by keys when none runs. */
	static void hub() throws Exception {
		running();
		// With no career and no name, keys start one from the main menu's first row, typing the
		// single letter A.
		if (canvas.ownClub == -1 && model.playerName.length() == 0) {
			canvas.keyCode = -1;
			choose(0);
			press(RIGHT_SOFT, '2', RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT);
			Phone.waitForScreen(0);
		}
		// Whatever the last test left, the hub is forced with the quick links closed and no focus.
		canvas.keyCode = 0;
		canvas.shownClub = model.playerIndex;
		canvas.quickLinksShown = false;
		canvas.focusIndex = -1;
		canvas.resetColors();
		Phone.paint();
	}

	/** Steps a menu's highlight down to the row, then opens it. */
	static void choose(int row) throws Exception {
		// At most five DOWNs, one per menu row; the assert catches a row that is never reached.
		for (int i = 0; i < 5 && highlighted() != row; ++i) {
			Phone.press(DOWN);
		}
		assertEquals(row, highlighted());
		Phone.press(FIRE);
	}

	static int highlighted() {
		int[] rows = {canvas.rowColor0, canvas.rowColor1, canvas.rowColor2, canvas.rowColor3, canvas.rowColor4};
		for (int i = 0; i < rows.length; ++i) {
			// A row is highlighted when it is painted in colour 14804714.
			if (rows[i] == 14804714) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void startShowsTheMainMenuAndItsHelp() throws Exception {
		running();
		// A running career shows the hub, so the MIDlet restarts to reach the main menu.
		if (canvas.ownClub != -1) {
			midlet.destroyApp(true);
			running();
		}
		assertEquals(-1, canvas.keyCode);
		assertEquals("CM", midlet.appName);
		Phone.press(DOWN);
		assertEquals(1, highlighted());
		Phone.press(UP, RIGHT_SOFT);
		assertEquals(74, canvas.keyCode);
		Phone.press(LEFT_SOFT);
		assertEquals(-1, canvas.keyCode);
	}

	static void press(int... keys) throws Exception {
		Phone.press(keys);
	}

	@Test
	public void exitLeavesTheGame() throws Exception {
		hub();
		choose(3);
		assertEquals(3, canvas.keyCode);
		choose(4);
		assertEquals(7, canvas.keyCode);
		press(LEFT_SOFT);
		// After leaving, the MIDlet has no display.
		assertTrue(midlet.display == null);
	}

	@Test
	public void optionsAndUpdateLink() throws Exception {
		hub();
		choose(3);
		choose(1);
		assertEquals(5, canvas.keyCode);
		int delay = canvas.matchDelay;
		press(delay == 0 ? LEFT : RIGHT);
		assertNotEquals(delay, canvas.matchDelay);
		boolean music = model.musicOn;
		press(DOWN, RIGHT);
		assertNotEquals(music, model.musicOn);
		final List messages = new ArrayList();
		// The update link is reported through the emulator's message listener, and the test waits
		// for its first message.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable thrown) {
				messages.add(text);
			}
		});
		press(RIGHT_SOFT);
		assertEquals(101, canvas.keyCode);
		press(RIGHT_SOFT);
		assertEquals(2, canvas.keyCode);
		press(LEFT_SOFT);
		Phone.waitFor(new Phone.Check() {
			public boolean done() {
				return messages.size() > 0;
			}
		});
		assertTrue(String.valueOf(messages.get(0)).endsWith("http://localhost:8080/update"));
	}

	@Test
	public void quickNavigationOpensTheTable() throws Exception {
		hub();
		press(HASH);
		assertTrue(canvas.quickLinksShown);
		press(DOWN, FIRE);
		assertEquals(64, canvas.keyCode);
		assertFalse(canvas.quickLinksShown);
	}

	@Test
	public void continueAdvancesTheDay() throws Exception {
		hub();
		int turn = model.dayOfSeason;
		press(RIGHT_SOFT);
		Phone.waitForScreen(canvas.keyCode);
		assertTrue(model.dayOfSeason > turn);
		// The hub comes back only after four days; any other screen means the days stopped early.
		assertTrue(canvas.keyCode != 0 || model.dayOfSeason == turn + 4);
	}

	@Test
	public void squadPlayerAndActions() throws Exception {
		hub();
		press(LEFT_SOFT);
		assertEquals(8, canvas.keyCode);
		press(FIRE);
		assertEquals(1, canvas.actionSub);
		press(DOWN, FIRE);
		assertEquals(25, canvas.keyCode);
		int first = canvas.squadSlot;
		press(RIGHT);
		assertNotEquals(first, canvas.squadSlot);
		press(RIGHT_SOFT);
		assertEquals(71, canvas.keyCode);
		// The player is read before the toggle so that his selection can be compared after it.
		short player = model.boards[canvas.ownClub].slotAt(canvas.squadSlot);
		boolean selected = model.isSelected(player);
		press(DOWN, RIGHT_SOFT);
		assertEquals(25, canvas.keyCode);
		assertNotEquals(selected, model.isSelected(player));
		press(LEFT_SOFT);
		assertEquals(8, canvas.keyCode);
	}

	@Test
	public void lineupAndOrders() throws Exception {
		hub();
		press(LEFT_SOFT, RIGHT_SOFT);
		assertEquals(19, canvas.keyCode);
		short[] lineup = model.boards[canvas.ownClub].lineup;
		short a = lineup[1];
		short b = lineup[2];
		// From no focus, two DOWNs reach row 1; FIRE there and then on row 2 swaps the two.
		press(DOWN, DOWN, FIRE, DOWN, FIRE);
		assertEquals(b, lineup[1]);
		assertEquals(a, lineup[2]);
		press(RIGHT);
		press(RIGHT_SOFT);
		assertEquals(24, canvas.keyCode);
		short first = model.squadList[0];
		press(FIRE, DOWN, FIRE);
		assertEquals(first, model.squadList[1]);
		press(RIGHT_SOFT);
		assertEquals(93, canvas.keyCode);
		press(LEFT_SOFT, LEFT_SOFT);
		assertEquals(19, canvas.keyCode);
	}

	@Test
	public void tactics() throws Exception {
		hub();
		choose(0);
		assertEquals(1, canvas.keyCode);
		press(RIGHT_SOFT);
		assertEquals(10, canvas.keyCode);
		int choice = model.getChoice(0, 0);
		press(FIRE, RIGHT, FIRE);
		// The choice cycles through eight values, so 7 goes back to 0.
		assertEquals((choice + 1) % 8, model.getChoice(0, 0));
		assertEquals(7, canvas.columnSetting);
		// Six rows down, RIGHT takes columnSetting from 7 around to 0.
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, RIGHT);
		assertEquals(0, canvas.columnSetting);
		// the preset's rows are the orders shown: "120300" is the first column
		assertEquals(1, model.resultCode(0, 0));
		assertEquals(3, model.resultCode(0, 3));
		press(LEFT_SOFT);
		assertEquals(1, canvas.keyCode);
	}

	@Test
	public void fixturesAndTheOpponent() throws Exception {
		hub();
		choose(0);
		choose(0);
		assertEquals(11, canvas.keyCode);
		int shown = canvas.gameOffset;
		press(RIGHT);
		assertNotEquals(shown, canvas.gameOffset);
		press(LEFT, RIGHT_SOFT);
		assertEquals(19, canvas.keyCode);
		// Mode 999 shows the lineup of the opponent, not the own club.
		assertEquals(999, canvas.mode);
		assertNotEquals(canvas.ownClub, canvas.shownClub);
	}

	@Test
	public void clubInformationAndRequests() throws Exception {
		hub();
		choose(0);
		choose(1);
		assertEquals(12, canvas.keyCode);
		press(RIGHT_SOFT);
		assertEquals(49, canvas.keyCode);
		Club own = model.boards[model.playerIndex];
		int messages = own.messageCount();
		press(RIGHT_SOFT);
		assertEquals(12, canvas.keyCode);
		// the board's answer names no player for the inbox to open
		assertEquals(-1, GameState.targetIndex(own.events[messages][0], own.events[messages][1]));
	}

	@Test
	public void financesAndTransferHistory() throws Exception {
		hub();
		choose(0);
		choose(2);
		assertEquals(13, canvas.keyCode);
		press(RIGHT_SOFT);
		assertEquals(48, canvas.keyCode);
		// every paint lists the same deals
		Club own = model.boards[model.playerIndex];
		short rows = model.rowCount;
		for (int i = 0; i < 3; ++i) {
			// Three more deals are added, and rowCount is put back afterwards so later tests see
			// the old count.
			model.registerTrade(model.playerIndex, own.cardIds[i], 1, 100000);
		}
		// The screens are compared pixel for pixel, so repeated paints must not add or reorder
		// deals.
		int[] first = Phone.screen();
		for (int i = 0; i < 3; ++i) {
			Phone.paint();
		}
		int[] later = Phone.screen();
		model.rowCount = rows;
		assertArrayEquals(first, later);
		press(RIGHT);
		assertEquals(1, canvas.action);
		press(LEFT_SOFT);
		assertEquals(13, canvas.keyCode);
	}

	@Test
	public void managerProfileAndBadges() throws Exception {
		hub();
		choose(0);
		choose(3);
		assertEquals(14, canvas.keyCode);
		press(RIGHT_SOFT);
		assertEquals(70, canvas.keyCode);
		press(DOWN, RIGHT_SOFT);
		assertTrue(canvas.badgeInfoShown);
		assertEquals(1, canvas.cursorSlot);
		press(LEFT_SOFT);
		assertEquals(14, canvas.keyCode);
	}

	@Test
	public void transferMarketBuysAPlayer() throws Exception {
		hub();
		choose(1);
		assertEquals(40, canvas.keyCode);
		choose(2);
		assertEquals(47, canvas.keyCode);
		for (int i = 0; i < 5 && highlighted() != 0; ++i) {
			Phone.press(DOWN);
		}
		Phone.key(FIRE);
		assertEquals(43, canvas.keyCode);
		Phone.key(DOWN);
		int club = canvas.highlightedIndex;
		short player = model.boards[club].slotAt(canvas.squadSlot);
		// the page stays where it is while the focus moves
		Phone.key(DOWN, UP);
		assertEquals(player, model.boards[canvas.highlightedIndex].slotAt(canvas.squadSlot));
		// FIRE puts him on the shortlist, the list of screen 45
		Phone.key(FIRE);
		int own = canvas.ownClub;
		// The shortlist entry just added is the club's last owned listing.
		assertEquals(player, model.offers[model.nextListing(own, model.countOwned(own) - 1)][1]);
		// the fee is the price that this list and the search results show
		int price = model.valueFor(club, player);
		assertEquals(price, model.marketValue(club, player));
		int cash = model.boards[own].values[0];
		press(RIGHT_SOFT);
		assertEquals(43, canvas.keyCode);
		assertEquals(own, model.ownerOf(player));
		assertEquals(cash - price, model.boards[own].values[0]);
	}

	@Test
	public void searchFindsPlayers() throws Exception {
		hub();
		choose(1);
		choose(1);
		assertEquals(42, canvas.keyCode);
		press(RIGHT_SOFT);
		assertEquals(46, canvas.keyCode);
		assertTrue(canvas.resultCount > 0);
		// the first field is the position: defenders of code 1 only
		press(LEFT_SOFT, FIRE, RIGHT, FIRE, RIGHT_SOFT);
		assertTrue(canvas.resultCount > 0);
		for (int i = 0; i < canvas.resultCount; ++i) {
			assertEquals(1, model.positionOf(model.searchResults[i][1]));
		}
		press(DOWN);
		int club = canvas.highlightedIndex;
		press(FIRE);
		// Only a club under index 20 opens screen 32; any other leaves the results on 46.
		assertEquals(club < 20 ? 32 : 46, canvas.keyCode);
	}

	@Test
	public void competitionsTablesAndCups() throws Exception {
		hub();
		choose(2);
		assertEquals(60, canvas.keyCode);
		choose(0);
		assertEquals(61, canvas.keyCode);
		choose(0);
		assertEquals(64, canvas.keyCode);
		press(FIRE);
		assertEquals(8, canvas.keyCode);
		assertEquals(model.standings[0], canvas.shownClub);
		press(LEFT_SOFT, LEFT_SOFT);
		assertEquals(61, canvas.keyCode);
		choose(2);
		assertEquals(17, canvas.keyCode);
		press(LEFT_SOFT, RIGHT_SOFT);
		assertEquals(72, canvas.keyCode);
		press(LEFT_SOFT, LEFT_SOFT);
		assertEquals(60, canvas.keyCode);
		choose(1);
		assertEquals(65, canvas.keyCode);
		int round = canvas.action;
		press(RIGHT);
		assertNotEquals(round, canvas.action);
		press(LEFT_SOFT);
		choose(3);
		assertEquals(4, canvas.keyCode);
		choose(0);
		assertEquals(15, canvas.keyCode);
		// group A's second game shows its score once it is played
		int[] unplayed = Phone.screen();
		// This is round 0, game 1. The 2-1 score is undone before the assert, so a failure still
		// leaves the game unplayed.
		byte[] game = model.pageThree.cells[0][1];
		game[2] = 2;
		game[3] = 1;
		boolean scoreShown = !Arrays.equals(unplayed, Phone.screen());
		game[2] = game[3] = -1;
		assertTrue(scoreShown);
		press(LEFT_SOFT, LEFT_SOFT, RIGHT_SOFT);
		assertEquals(90, canvas.keyCode);
		press(FIRE);
		assertEquals(91, canvas.keyCode);
	}

	@Test
	public void gameMenuSavesInGame() throws Exception {
		hub();
		choose(3);
		choose(0);
		assertEquals(20, canvas.keyCode);
		int slot = model.pendingSlot;
		press(LEFT_SOFT);
		Phone.waitForScreen(3);
		assertTrue(model.canContinue());
		// the stored managers change only through the save-slot list
		assertEquals(slot, model.pendingSlot);
		choose(2);
		assertEquals(6, canvas.keyCode);
		press(RIGHT_SOFT);
		assertEquals(73, canvas.keyCode);
		press(LEFT_SOFT);
		assertEquals(6, canvas.keyCode);
	}

	/** Goes on from the hub, day by day, through the inbox, the talks and the matches, to the screen. */
	static void advanceTo(int screen) throws Exception {
		// At most 300 steps, so a screen that is never reached fails at the assert instead of
		// hanging.
		for (int step = 0; step < 300 && canvas.keyCode != screen; ++step) {
			step();
		}
		assertEquals(screen, canvas.keyCode);
	}

	/** The inbox's open message. */
	static short[] message() {
		return model.boards[canvas.ownClub].events[canvas.itemIndex];
	}

	/** Goes on to the next new message, after answering the open one if it waits for that. */
	static void nextMessage() throws Exception {
		short[] message = message();
		// In message kind 7, sub 0 is a bid for an own player and 1 or 8 a player offered; 99 in
		// slot 7 marks it answered.
		if (message[0] == 7 && message[1] == 0 && message[7] != 99) {
			// a bid for a player of the club is turned down
			press(DOWN, DOWN, LEFT_SOFT);
		} else if (message[0] == 7 && (message[1] == 1 || message[1] == 8) && message[7] != 99) {
			// a player offered to the club is let go: "Continue" stops at him
			press(LEFT_SOFT);
		}
		press(RIGHT_SOFT);
	}

	static void step() throws Exception {
		// Screen 9 is the inbox: while freeCount is above zero its messages are gone through, and
		// screen 27 is left with the left soft key.
		if (canvas.keyCode == 9 && model.boards[canvas.ownClub].freeCount() > 0) {
			nextMessage();
			if (canvas.keyCode == 27) {
				press(LEFT_SOFT);
			}
		} else if (canvas.keyCode == 9) {
			press(LEFT_SOFT);
		} else if (canvas.keyCode == 50 && canvas.matchStarted && !model.board.finished) {
			// the match runs to its pause or to the final whistle
			Phone.waitFor(new Phone.Check() {
				public boolean done() {
					return canvas.keyCode != 50 || model.board.finished;
				}
			});
		} else if (canvas.keyCode == 19 && model.board.state == 66 && canvas.action == -1) {
			// the hurt player goes off for a free substitute
			focus(model.board.eventSlot);
			press(FIRE);
			focus(model.board.nextFree(model.board.currentSide));
			press(FIRE);
		} else if (canvas.keyCode == 19 || canvas.keyCode == 94 || canvas.keyCode == 99) {
			press(LEFT_SOFT);
		} else {
			press(RIGHT_SOFT);
		}
		// Every step waits until the status bar is gone and the keys are unblocked.
		Phone.waitFor(new Phone.Check() {
			public boolean done() {
				return !canvas.statusBarShown && !canvas.keysBlocked;
			}
		});
	}

	/** Moves the focus of the lineup's list to the row; the right soft key starts it in the match. */
	static void focus(int row) throws Exception {
		if (canvas.focusIndex == -1) {
			press(RIGHT_SOFT);
		}
		// At most 20 moves, each one row toward the target.
		for (int i = 0; i < 20 && canvas.focusIndex != row; ++i) {
			press(canvas.focusIndex < row ? DOWN : UP);
		}
	}

	/** From the hub, on to the club's next match, kicked off. */
	static Board kickOff() throws Exception {
		hub();
		// The fastest delay, 60 ms a minute, keeps the matches short.
		canvas.matchDelay = 0;
		// Screen 92 is the round before kick-off; the right soft key then starts the match on
		// screen 50.
		advanceTo(92);
		press(RIGHT_SOFT);
		Phone.waitForScreen(50);
		return model.board;
	}

	@Test
	public void matchDay() throws Exception {
		Board match = kickOff();
		press(RIGHT_SOFT);
		// the pause at half time opens the lineup: a substitute comes on, then the match goes on
		// through its pauses
		Phone.waitForScreen(19);
		int substitutions = match.substitutionCount(match.currentSide);
		press(LEFT);
		// the pause lists the user's side, whichever side had the last chance
		int side = match.side;
		// The screen is painted for each side, and identical pixels show that the side field does
		// not pick the listed team.
		match.side = match.currentSide;
		int[] own = Phone.screen();
		match.side = 1 - match.currentSide;
		assertArrayEquals(own, Phone.screen());
		match.side = side;
		press(RIGHT_SOFT, FIRE, FIRE);
		assertEquals(substitutions + 1, match.substitutionCount(match.currentSide));
		// Up to 60 s in 100 ms waits; pauses on other screens are stepped through.
		for (int i = 0; i < 600 && !match.finished; ++i) {
			if (canvas.keyCode != 50) {
				step();
			}
			Thread.sleep(100);
		}
		assertTrue(match.finished);
		press(RIGHT_SOFT, RIGHT_SOFT);
		assertEquals(92, canvas.keyCode);
		press(RIGHT_SOFT);
		Phone.waitForScreen(0);
	}

	@Test
	public void skipPlaysTheRestOfTheMatchOnceConfirmed() throws Exception {
		final Board match = kickOff();
		// The slowest delay, 960 ms a minute, keeps the match running while the skip is refused.
		canvas.matchDelay = 3;
		press(RIGHT_SOFT);
		// "Skip", then "No": the match goes on minute by minute
		press(RIGHT_SOFT);
		assertTrue(match.confirmShown);
		press(DOWN, RIGHT_SOFT);
		// A second at the slowest speed is one or two minutes of play, far from the end.
		Thread.sleep(1000);
		assertFalse(match.finished);
		// Skipping again, answered without DOWN, confirms it.
		press(RIGHT_SOFT, RIGHT_SOFT);
		Phone.waitFor(new Phone.Check() {
			public boolean done() {
				return match.finished;
			}
		});
		advanceTo(0);
	}

	@Test
	public void aHurtPlayerIsReplacedInThePause() throws Exception {
		Board match = kickOff();
		int side = match.currentSide;
		// The state is set under the canvas lock, which the ticker also holds, so it is never seen
		// half written.
		synchronized (canvas) {
			// the sixth man is hurt, as the match leaves it
			match.state = 66;
			match.substitutionPending = true;
			match.eventSide = match.labelIndex = side;
			match.eventSlot = match.labelCol = match.activeIndex = 5;
		}
		// Up to 20 steps, until the injury is dealt with and the match screen is back.
		for (int i = 0; i < 20 && (match.state == 66 || canvas.keyCode != 50); ++i) {
			step();
		}
		assertEquals(0, match.state);
		// A negative stat 5 for slot 5 shows that the sixth man went off.
		assertTrue(match.playerStats[side][5][5] < 0);
		assertEquals(1, match.substitutionCount(side));
		advanceTo(0);
	}

	@Test
	public void talkAnswersAQuestion() throws Exception {
		hub();
		canvas.matchDelay = 0;
		advanceTo(34);
		press(LEFT_SOFT);
		assertEquals(35, canvas.keyCode);
		press(RIGHT_SOFT);
		assertEquals(36, canvas.keyCode);
		int slot = canvas.activeQuestion;
		press(RIGHT);
		assertTrue(canvas.answered[slot] > 0);
		press(RIGHT_SOFT);
		assertEquals(34, canvas.keyCode);
		// the board's word on the press target, then the press's verdict, come as messages
		Club own = model.boards[model.playerIndex];
		int messages = own.messageCount();
		int board = own.getFirstStat();
		press(RIGHT_SOFT);
		Phone.waitForScreen(0);
		assertEquals(14, own.events[messages][0]);
		// The board stat moves 10 down on answer 21 and 10 up otherwise, kept within 0 to 100: 95
		// plus 10 gives 100.
		board += own.events[messages][1] == 21 ? -10 : 10;
		assertEquals(Math.max(0, Math.min(100, board)), own.getFirstStat());
		assertEquals(9, own.events[messages + 1][0]);
	}

	@Test
	public void inboxAnswersABid() throws Exception {
		hub();
		canvas.matchDelay = 0;
		int club = model.playerIndex;
		short player = model.boards[club].slotAt(model.boards[club].secondThreshold());
		// an offer of another club's player comes first: it is let go on the way
		model.addEvent(7, 1, 30, model.boards[30].slotAt(0), 50, -1);
		model.addEvent(7, 0, 30, 50, player, club);
		// yesterday's inbox was read to its last message: the new one starts with no last page
		canvas.isLastPage = true;
		advanceTo(9);
		assertFalse(canvas.isLastPage);
		// At most 20 messages are read to reach the bid for this player.
		for (int i = 0; i < 20 && !(message()[0] == 7 && message()[1] == 0 && message()[4] == player); ++i) {
			nextMessage();
		}
		assertEquals(player, model.boards[club].events[canvas.itemIndex][4]);
		// DOWN then the left soft key accepts the bid, unlike the DOWN, DOWN of nextMessage, and
		// puts the transfer on the schedule.
		press(DOWN, LEFT_SOFT);
		assertEquals(99, model.boards[club].events[canvas.itemIndex][7]);
		assertTrue(model.findSchedule(player) != -1);
		int turn = model.dayOfSeason;
		// The transfer is done once seven days have passed.
		for (int i = 0; i < 300 && model.dayOfSeason < turn + 7; ++i) {
			step();
		}
		assertEquals(30, model.ownerOf(player));
		advanceTo(0);
	}

	@Test
	public void saveExitAndContinue() throws Exception {
		hub();
		int club = model.playerIndex;
		String name = model.playerName;
		int cash = model.boards[club].values[0];
		choose(3);
		choose(3);
		assertEquals(97, canvas.keyCode);
		press(LEFT_SOFT);
		assertEquals(96, canvas.keyCode);
		press(LEFT_SOFT);
		// Screen -6, and after it -11, may come up on the way out; each one is gone through.
		if (canvas.keyCode == -6) {
			press(RIGHT_SOFT);
			if (canvas.keyCode == -11) {
				press(LEFT_SOFT);
			}
		}
		assertTrue(midlet.display == null);
		running();
		// Row 1 of the main menu continues the stored career.
		choose(1);
		assertEquals(-2, canvas.keyCode);
		press(LEFT_SOFT);
		Phone.waitForScreen(0);
		assertEquals(club, model.playerIndex);
		assertEquals(name, model.playerName);
		assertEquals(cash, model.boards[club].values[0]);
		// the captain and his second come back with the career
		assertTrue(model.hintLeft >= 0 && model.hintLeft == model.boards[club].keyPlayers[0]);
		assertEquals(model.boards[club].keyPlayers[1], model.hintRight);
	}

	@Test
	public void careerEndStoresTheManager() throws Exception {
		hub();
		String name = model.playerName;
		// the last of the 280 days of the eighth season
		model.seasonIndex = 7;
		model.dayOfSeason = 279;
		press(RIGHT_SOFT);
		assertEquals(9, canvas.keyCode);
		Club own = model.boards[model.playerIndex];
		for (int i = 0; i < 20 && message()[0] != 11; ++i) {
			nextMessage();
		}
		assertEquals(28, own.events[canvas.itemIndex][1]);
		press(FIRE);
		assertEquals(98, canvas.keyCode);
		press(LEFT_SOFT);
		assertEquals(-6, canvas.keyCode);
		for (int i = 0; i < 6 && !canvas.showCursor; ++i) {
			press(DOWN);
		}
		press(RIGHT_SOFT);
		assertTrue(midlet.display == null);
		running();
		// the six names lead the stored managers' tokens
		model.reload();
		// Token reading restarts from position 0 after the reload.
		model.tokenPos = 0;
		String names = "";
		for (int i = 0; i < 6; ++i) {
			names += model.nextToken(canvas.currentInputKey) + ",";
		}
		assertTrue(names.indexOf(name + ",") != -1);
	}

	@Test
	public void aSackingEndsTheCareerWithTheSeasonPlayed() throws Exception {
		hub();
		int year = model.currentYear;
		model.dayOfSeason = 279;
		// last in the table, with a board that has lost faith
		model.boards[model.playerIndex].table[0][5] = 50;
		model.boards[model.playerIndex].adjustStat(0, -100);
		press(RIGHT_SOFT);
		for (int i = 0; i < 20 && message()[0] != 11; ++i) {
			nextMessage();
		}
		// the board's message is painted whole, its last piece starting with a space
		assertEquals(0, message()[1]);
		press(FIRE);
		assertEquals(98, canvas.keyCode);
		assertEquals(0, model.seasonIndex);
		// A sacking sets the season index to 0 but leaves the year as it was.
		assertEquals(year, model.currentYear);
		// The MIDlet restarts so later tests find no ended career.
		midlet.destroyApp(true);
		running();
	}

	@Test
	public void storedManagerStartsACareer() throws Exception {
		hub();
		String name = model.playerName;
		// stored in his first season: no season of his is finished
		for (int i = 0; i < 6; ++i) {
			model.seasonRecords[i] = "";
		}
		model.storeState(false);
		midlet.destroyApp(true);
		running();
		choose(0);
		press(LEFT_SOFT);
		assertEquals(-5, canvas.keyCode);
		for (int i = 0; i < 6 && canvas.showCursor; ++i) {
			press(DOWN);
		}
		int slot = canvas.focusIndex;
		press(FIRE);
		assertEquals(-12, canvas.keyCode);
		press(RIGHT);
		assertEquals(1, canvas.helpPage);
		// on a fresh start, an unplayed season lists no honours, as after another club was shown
		int[] fresh = Phone.screen();
		canvas.ownClub = 0;
		assertArrayEquals(Phone.screen(), fresh);
		// ownClub is set back to -1 before the screen is left.
		canvas.ownClub = -1;
		press(LEFT_SOFT);
		assertEquals(-5, canvas.keyCode);
		press(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT);
		Phone.waitForScreen(0);
		assertEquals(name, model.playerName);
		assertEquals(slot, model.presetIndex);
	}
}
