/*
 * Drives the game model with no display. Before each test a fresh GameState loads its data, takes
 * club 3 as the manager's and starts a career, so no test sees another's changes. Tests call model
 * methods directly and read the results from plain arrays: fixtures and scores in Page cells, each
 * club's state in boards, and the shortlist, offers and search results in GameState. The day tests
 * share one loop: nextDay, then reset when an event is pending, playDay on a match day, Board
 * ticks until the match is finished, and reset again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// The rules of the model: the data layer, a season, a live match and the club's business.
public class ModelTest {
	GameState game;

	@Before
	public void load() {
		game = new GameState(null);
		game.load();
		// The index is set before startCareer, and every test below treats boards[3] as the
		// manager's own club.
		game.playerIndex = 3;
		game.startCareer();
	}

	// data

	@Test
	public void moneyPercentAndLookups() {
		// Mode 1 prints the amount as given. Mode 0 reads it in units of ten thousand, so 250
		// prints as 2,500,000. A negative amount keeps its sign ahead of the grouped digits.
		assertEquals("1,250,000", game.formatNumber(1250000, 1));
		assertEquals("2,500,000", game.formatNumber(250, 0));
		assertEquals("-5,000", game.formatNumber(-5000, 1));
		// With true, 15 gives 100 and 7 gives 46. With false, 130 comes out as 100.
		assertEquals(100, GameState.toPercent(15, true));
		assertEquals(46, GameState.toPercent(7, true));
		assertEquals(100, GameState.toPercent(130, false));
		assertEquals("", game.getField(1, 27));
		// slotAt(4) is club 5's fifth player, so ownerOf maps him back to 5 and squadIndex to slot
		// 4. Another club's squad gives -1, and so does ownerOf for record 0.
		short player = game.boards[5].slotAt(4);
		assertEquals(5, game.ownerOf(player));
		assertEquals(4, game.squadIndex(5, player));
		assertEquals(-1, game.squadIndex(6, player));
		assertEquals(-1, game.ownerOf(0));
	}

	// season

	@Test
	public void everyLeagueClubMeetsEveryOtherHomeAndAway() {
		// met[home][away] counts the meetings over 38 rounds of 10 games each. Each ordered pair
		// must meet exactly once, and no club may meet itself.
		int[][] met = new int[20][20];
		for (int r = 0; r < 38; ++r) {
			boolean[] playing = new boolean[20];
			for (int g = 0; g < 10; ++g) {
				// A fixture cell holds the home club in slot 0 and the away club in slot 1.
				byte[] game0 = game.basePage.cells[r][g];
				met[game0[0]][game0[1]]++;
				assertFalse(playing[game0[0]] || playing[game0[1]]);
				playing[game0[0]] = playing[game0[1]] = true;
			}
		}
		for (int a = 0; a < 20; ++a) {
			for (int b = 0; b < 20; ++b) {
				assertEquals(a == b ? 0 : 1, met[a][b]);
			}
		}
	}

	@Test
	public void theTableOrdersByPointsThenGoalDifference() {
		Page league = game.basePage;
		byte[] first = league.cells[0][0];
		byte[] second = league.cells[0][1];
		// Both home sides win and take 3 points each. Only goal difference, +3 against +1, puts
		// the first game's winner on top.
		game.recordResult(league, 0, 0, 3, 0);
		game.recordResult(league, 0, 1, 1, 0);
		game.sortTable(0, 0);
		assertEquals(first[0], game.standings[0]);
		assertEquals(second[0], game.standings[1]);
		assertEquals(3, game.boards[first[0]].points(league, 0));
		assertEquals(-3, game.boards[first[1]].goalDifference(league, 0));
		assertEquals(1, game.boards[first[1]].count(0, league, 0));
	}

	@Test
	public void aTwoLeggedTieIsSettledOnAggregate() {
		Page cup = game.pageTwo;
		// semi-finals: stage 3, rows 3 and 4
		cup.cells[3][0][0] = 1;
		cup.cells[3][0][1] = 2;
		cup.cells[4][0][0] = 2;
		cup.cells[4][0][1] = 1;
		game.recordResult(cup, 3, 0, 2, 0);
		game.recordResult(cup, 4, 0, 1, 1);
		assertEquals(-99, cup.cells[4][0][4]);
		// Two 1-0 home wins leave the aggregate level at 1-1. Slot 4 must still go below zero and
		// differ from slot 5, so the tie has a winner.
		cup.cells[3][1][0] = 5;
		cup.cells[3][1][1] = 6;
		cup.cells[4][1][0] = 6;
		cup.cells[4][1][1] = 5;
		game.recordResult(cup, 3, 1, 1, 0);
		game.recordResult(cup, 4, 1, 1, 0);
		assertTrue(cup.cells[4][1][4] < 0 && cup.cells[4][1][4] != cup.cells[4][1][5]);
	}

	@Test
	public void aDayWithTheClubsMatchWaitsForIt() {
		// Advances at most 20 days until one reports endingType 1, the day this test waits on.
		int day = 0;
		do {
			game.nextDay();
			if (game.eventPending) {
				// the talk is over as MenuReturnThread closes it
				game.reset();
			}
			++day;
		} while (game.endingType != 1 && day < 20);
		assertEquals(1, game.endingType);
		// While that match is unplayed, nextDay must leave dayOfSeason where it is. playDay only
		// starts the board, which stays unfinished because this test never ticks it.
		int turn = game.dayOfSeason;
		game.nextDay();
		assertEquals(turn, game.dayOfSeason);
		game.playDay();
		assertFalse(game.board.finished);
	}

	@Test
	public void aSeasonPlaysEveryRoundAndTheNextOneBegins() {
		int[] played = new int[20];
		// The season runs for at most 400 days and stops once seasonIndex leaves 0. On endingType
		// 1 the board is ticked until it finishes, endingType 2 needs only playDay, and any
		// nonzero ending is closed with reset.
		for (int day = 0; day < 400 && game.seasonIndex == 0; ++day) {
			game.nextDay();
			if (game.eventPending) {
				game.reset();
			}
			if (game.endingType == 1) {
				game.playDay();
				while (!game.board.finished) {
					game.board.tick();
				}
			} else if (game.endingType == 2) {
				game.playDay();
			}
			if (game.endingType != 0) {
				game.reset();
			}
			// The counts are read only while season 0 lasts, so they hold the finished season's
			// games and not the new one's.
			if (game.seasonIndex == 0) {
				for (int c = 0; c < 20; ++c) {
					played[c] = game.boards[c].played(game.basePage, 0);
				}
			}
		}
		assertEquals(1, game.seasonIndex);
		assertEquals(2009, game.currentYear);
		// the season played is the stored manager's first page: club, place, points, year
		String[] record = game.seasonRecords[0].split("~");
		assertEquals(String.valueOf(game.playerIndex), record[0]);
		assertEquals("2008", record[3]);
		assertTrue(Integer.parseInt(record[2]) > 0);
		// The second season's record stays empty until that season is played.
		assertEquals("", game.seasonRecords[1]);
		for (int c = 0; c < 20; ++c) {
			assertEquals(38, played[c]);
		}
		assertTrue(game.honours[0][0][0] >= 0);
		assertTrue(game.honours[1][0][0] >= 0);
		assertTrue(game.honours[3][0][0] >= 0);
		// Round 0's first fixture of the new season must be unplayed again, with its score slot
		// back at -1.
		assertEquals(0, game.basePage.cells[0][0][2] == -1 ? 0 : 1);
	}

	@Test
	public void aLeagueRoundNamesItsTeamOfTheWeek() {
		assertEquals(-1, game.slotDetails[0][0]);
		// slotDetails[0][0] stays -1 until a league round names its team. Each match met within
		// the 40 days is played out first.
		for (int day = 0; day < 40 && game.slotDetails[0][0] == -1; ++day) {
			game.nextDay();
			if (game.eventPending) {
				game.reset();
			}
			if (game.endingType != 0) {
				game.playDay();
				while (game.endingType == 1 && !game.board.finished) {
					game.board.tick();
				}
				game.reset();
			}
		}
		// each place holds a player of the round who played there, the keeper the best of them
		int keeper = -1;
		for (int s = 0; s < 11; ++s) {
			// Each place's band comes from formatValue(3, 9, s). The named player must sit in his
			// club's lineup at a slot whose formation code has that same band.
			int band = Club.bandOf(Integer.parseInt(game.formatValue(3, 9, s)));
			Club club = game.boards[game.slotDetails[s][1]];
			int t = 0;
			while (t < 11 && club.lineup[t] != game.slotDetails[s][0]) {
				++t;
			}
			assertEquals(band, Club.bandOf(game.formationCode(club.formation, t)));
			keeper = band == 0 ? game.slotDetails[s][0] : keeper;
		}
		// No band 0 starter in any of the 20 league clubs may beat the named keeper on stat 23.
		for (int c = 0; c < 20; ++c) {
			Club club = game.boards[c];
			for (int t = 0; t < 11; ++t) {
				if (Club.bandOf(game.formationCode(club.formation, t)) == 0) {
					assertTrue(game.statField(club.lineup[t], 23) <= game.statField(keeper, 23));
				}
			}
		}
	}

	@Test
	public void anInboxMessageIsHandledOnce() {
		Club own = game.boards[3];
		// A new message counts as unhandled. Selecting it with true sets its slot 7 to 99 and
		// drops freeCount to 0.
		own.addEvent(5, 2, 40, -1, -1, -1);
		assertEquals(1, own.freeCount());
		own.selectEvent(0, true);
		assertEquals(99, own.events[0][7]);
		assertEquals(0, own.freeCount());
		own.addEvent(7, 0, 40, 10, -1, 3);
		own.addEvent(5, 2, 40, -1, -1, -1);
		own.selectEvent(2, true);
		// "Next" on the last message goes round to the offer that waits for its answer
		assertEquals(1, own.nextEvent(2));
		// a new day keeps the offer and lets the handled messages go
		game.nextDay();
		// After nextDay the offer has moved to index 0, and none of the kept messages is marked
		// 99.
		assertEquals(7, own.events[0][0]);
		for (int i = 0; i < own.messageCount(); ++i) {
			assertTrue(own.events[i][7] != 99);
		}
	}

	// match

	private Board play(boolean needWinner) {
		// competitionKey(0) gives the league page and competitionKey(1) the cup page, as the
		// callers' checks show. The first cell of stage 0 is set to clubs 3 and 7, and up to 130
		// ticks leave room for a 120-minute match.
		game.selectedPlayer = needWinner ? 1 : 0;
		Page page = game.competitionKey(game.selectedPlayer);
		page.stage = 0;
		page.leg = 1;
		byte[] cell = page.cells[0][0];
		cell[0] = 3;
		cell[1] = 7;
		game.board.start(page, 0, 0, 3, 7, needWinner);
		for (int minute = 0; minute < 130 && !game.board.finished; ++minute) {
			game.board.tick();
		}
		return game.board;
	}

	@Test
	public void aMatchReachesFullTimeWithTheScoreOfItsGoals() {
		// At 90 minutes each side's score must equal the goals in its players' slot 2. The players
		// on the pitch must number 11 less those whose slot 4 reads 3, and the league cell must
		// hold the home score.
		Board board = play(false);
		assertTrue(board.finished);
		assertEquals(90, board.minute);
		for (int s = 0; s < 2; ++s) {
			int goals = 0;
			int players = 0;
			for (int r = 0; r < 18; ++r) {
				goals += board.playerStats[s][r][2];
				if (board.onPitch(s, r)) {
					++players;
				}
			}
			assertEquals(board.scores[s], goals);
			int sentOff = 0;
			for (int r = 0; r < 18; ++r) {
				if (board.playerStats[s][r][4] == 3) {
					++sentOff;
				}
			}
			assertEquals(11 - sentOff, players);
		}
		assertEquals(board.scores[0], game.basePage.cells[0][0][2]);
	}

	@Test
	public void aCupTieEndsWithAWinner() {
		// Each of the five cup matches must end at 90 or 120 minutes. The scores must differ, or
		// else slot 4 must be negative and differ from slot 5.
		for (int i = 0; i < 5; ++i) {
			Board board = play(true);
			byte[] cell = game.pageOne.cells[0][0];
			assertTrue(cell[2] != cell[3] || cell[4] < 0 && cell[4] != cell[5]);
			assertTrue(board.minute == 90 || board.minute == 120);
		}
	}

	@Test
	public void thePauseClosesAfterThreeSubstitutions() {
		game.board.start(game.basePage, 0, 0, 3, 7, false);
		Board board = game.board;
		int side = board.currentSide;
		// Each round copies starter i's slot 5 to a bench player found from slot 11 on, clears it
		// on the starter and sets his slot 1 to 3. substitutionCount must then read i + 1.
		for (int i = 0; i < 3; ++i) {
			int bench = board.findEntry(side, 0, -1);
			assertTrue(bench >= 11);
			board.playerStats[side][bench][5] = board.playerStats[side][i][5];
			board.playerStats[side][i][5] = -1;
			board.playerStats[side][i][1] = 3;
			assertEquals(i + 1, board.substitutionCount(side));
			board.markDone(side);
		}
		assertEquals(3, board.substitutionCount(side));
		assertTrue(board.findEntry(side, 0, -1) >= 11);
	}

	// club

	@Test
	public void aBoughtPlayerMovesWithHisPrice() {
		short player = game.boards[25].slotAt(0);
		// The price is positive while club 3 can afford him. It turns to -1 once he is club 3's
		// own, and also when cash runs short.
		int price = game.checkTransfer(player, 3);
		assertTrue(price > 0);
		int cash = game.boards[3].values[0];
		int sellerCash = game.boards[25].values[0];
		int buys = game.boards[3].getStat(5);
		int sales = game.boards[25].getStat(2);
		int profit = game.boards[25].getTotalIncome() - game.boards[25].getTotalExpenses(25);
		game.addEntry(3, player, 25, 9999);
		// searchByName returns one past a row. The loop further down walks back from there to the
		// row that holds this player.
		int found = game.searchByName(game.getField(player, 1).toUpperCase()) - 1;
		game.transfer(3, 25, 0, -1, 0);
		assertEquals(3, game.ownerOf(player));
		assertEquals(cash - price, game.boards[3].values[0]);
		assertEquals(sellerCash + price, game.boards[25].values[0]);
		// slot 5 totals the buys, slot 2 the sales, and the seller's profit counts the sale
		assertEquals(buys + price, game.boards[3].getStat(5));
		assertEquals(sales + price, game.boards[25].getStat(2));
		assertEquals(profit + price, game.boards[25].getTotalIncome() - game.boards[25].getTotalExpenses(25));
		assertEquals(-1, game.checkTransfer(player, 3));
		// the news names the buyer, and what the buyer can still bid follows its cash
		Club buyer = game.boards[3];
		assertEquals(3, buyer.events[buyer.messageCount() - 1][3]);
		// limits[0] must equal the buyer's cash divided by 10000.
		assertEquals(buyer.values[0] / 10000, buyer.limits[0]);
		// the shortlist and the search results name his new club
		assertEquals(3, game.offers[game.findInTeam(player, 3)][2]);
		while (game.searchResults[found][1] != player) {
			--found;
		}
		assertEquals(3, game.searchResults[found][0]);
	}

	@Test
	public void aListedPlayerDrawsABidFromAnotherClub() {
		short player = game.boards[3].slotAt(5);
		// select puts club 3's sixth player at the end of the shortlist. announceSelection then
		// draws one bidder from another club, leaves the second at -1 and makes statValue(player,
		// 35, 3, 2) read 1.
		game.select(player);
		// the transfer list names him under his club
		assertEquals(player, game.shortlist[game.shortlistCount - 1][1]);
		assertEquals(3, game.shortlist[game.shortlistCount - 1][0]);
		game.announceSelection(player);
		int[] bidders = game.getPair(player);
		assertTrue(bidders[0] >= 0 && bidders[0] != 3);
		assertEquals(-1, bidders[1]);
		assertEquals(1, game.statValue(player, 35, 3, 2));
	}

	@Test
	public void aBidAboveTheCashIsRefused() {
		// Cash of 1000 is too little: checkTransfer gives -1, and transfer leaves the player at
		// club 25.
		game.boards[3].values[0] = 1000;
		short player = game.boards[25].slotAt(0);
		assertEquals(-1, game.checkTransfer(player, 3));
		game.transfer(3, 25, 0, -1, 0);
		assertEquals(25, game.ownerOf(player));
	}

	@Test
	public void theShortlistHoldsTen() {
		// Of twelve tries, entries are added only while countOwned is below 10, so the list ends
		// at exactly 10. Removing one row drops it to 9, and findInTeam then gives -1 for that
		// player.
		for (int i = 0; i < 12; ++i) {
			if (game.countOwned(3) < 10) {
				game.addEntry(3, game.boards[30].slotAt(i), 30, 9999);
			}
		}
		assertEquals(10, game.countOwned(3));
		int row = game.findInTeam(game.boards[30].slotAt(4), 3);
		game.removeEntry(row);
		assertEquals(9, game.countOwned(3));
		assertEquals(-1, game.findInTeam(game.boards[30].slotAt(4), 3));
	}

	@Test
	public void aFormationPresetPutsItsPositionCodesInTheEleven() {
		Club club = game.boards[3];
		club.formation = 3;
		// Preset 3 must give each of the 11 slots a player whose position band matches the
		// preset's code, and checkEnding(3, true) then gives 0.
		club.fillUnits(false);
		for (int slot = 0; slot < 11; ++slot) {
			int code = game.formationCode(3, slot);
			assertEquals(Club.bandOf(code), Club.bandOf(game.positionOf(club.lineup[slot])));
		}
		assertEquals(0, game.checkEnding(3, true));
	}
}
