import java.io.IOException;

// A club: its squad with each player's position code, the matchday lineup, the inbox, money,
// colours, tactics, the four club moods and the club's place in the game.
final class Club {
	private final GameState game;
	byte teamId;
	/**
	 * cardIds and levels are parallel: squad index i is player cardIds[i], whose position code is
	 * levels[i]. There are 40 places.
	 */
	short[] cardIds = new short[40];
	short[] levels = new short[40];
	int cardTotal;
	/** Eighteen lineup slots: the eleven, then the bench; -1 is empty. */
	short[] lineup = new short[18];
	/** Inbox rows: kind, subtype, four arguments, the answer, 99 once handled, answer set. */
	short[][] events = new short[60][9];
	private int eventTotal;
	private int selected = -1;
	/** 0 cash; 1 gate, 2 sales and 3 television and sponsor income; 4 wages, 5 buys and 6 other costs. */
	int[] values = new int[8];
	int balance;
	int budget;
	int money;
	int[] loans = new int[1];
	int[] limits = {3};
	int[] baseValues = new int[2];
	int[] keyPlayers = {-1, -1, -1};
	byte formation;
	byte kit;
	byte style;
	byte tactic;
	int styleIndex;
	int region;
	int scoutLevel;
	int heroId;
	int rank;
	private final int tier;
	private final int[] moods = {50, 50, 50, 50};
	private boolean active;
	/** Played, won, drawn, lost, goals for, goals against, per competition kind. */
	final int[][] table = new int[4][6];

	Club(GameState game, int index, int size, int tier) {
		this.game = game;
		teamId = (byte)index;
		cardTotal = size;
		this.tier = tier;
		clearUnits();
	}

	/** Money in, or out below 0: the balance, the budget and what the club can pay, in units of 10,000, follow the cash. */
	final void addCash(int amount) {
		values[0] += amount;
		balance = values[0];
		// Budget is cash in whole 10,000s, cut toward zero: 125,000 gives 12, and -5,000 gives 0.
		budget = limits[0] = values[0] / 10000;
	}

	/** The player id at a squad index. */
	final short slotAt(int i) {
		return cardIds[i];
	}

	final short levelOf(int slot) {
		return levels[slot];
	}

	final void setLevel(int slot, int level) {
		levels[slot] = (short)level;
	}

	final int getTier() {
		return tier;
	}

	final int size() {
		return cardTotal;
	}

	final short getStatEntry(int i) {
		return cardIds[i];
	}

	/** 0 for a goalkeeper, 1 to 3 for defenders, midfielders and attackers. */
	final short getEntryStatus(int i) {
		return (short)bandOf(levels[i]);
	}

	final int role(int i) {
		return bandOf(levels[i]) == 0 ? 0 : 1;
	}

	static int bandOf(int level) {
		// Code 0 is the goalkeeper, 1 to 3 defence, 4 to 12 midfield, 13 and up attack. Code 7
		// gives band 2.
		return level == 0 ? 0 : level <= 3 ? 1 : level <= 12 ? 2 : 3;
	}

	/** The slot value: 0 when the index lies outside the squad. */
	final short getSlot(int i) {
		return i < cardTotal ? cardIds[i] : 0;
	}

	private int firstOf(int band) {
		for (int i = 0; i < cardTotal; ++i) {
			if (bandOf(levels[i]) == band) {
				return i;
			}
		}
		return -1;
	}

	final int firstThreshold() {
		return firstOf(1);
	}

	final int secondThreshold() {
		return firstOf(2);
	}

	final int thirdThreshold() {
		return firstOf(3);
	}

	/** The players whose position lies in the band that starts at code 0, 1, 4 or 13. */
	final int countOf(int minValue) {
		return countOfLevel(bandOf(minValue));
	}

	final int countOfLevel(int band) {
		int n = 0;
		for (int i = 0; i < cardTotal; ++i) {
			if (bandOf(levels[i]) == band) {
				++n;
			}
		}
		return n;
	}

	/** Adds a player at the index, moving the later ones up. */
	final void receiveCard(short id, int at, short level, int unused) {
		// The shift writes at cardTotal, so the squad must have a free place. The sort afterwards
		// decides the final index.
		for (int i = cardTotal; i > at; --i) {
			cardIds[i] = cardIds[i - 1];
			levels[i] = levels[i - 1];
		}
		cardIds[at] = id;
		levels[at] = level;
		++cardTotal;
		sortSquad();
		if (teamId == game.playerIndex) {
			game.followSquad(id, true);
		}
	}

	final void removeCard(short id) {
		// The club is found in the game by its teamId, which is its index.
		int at = game.squadIndex(teamId, id);
		if (at == -1) {
			return;
		}
		--cardTotal;
		for (int i = at; i < cardTotal; ++i) {
			cardIds[i] = cardIds[i + 1];
			levels[i] = levels[i + 1];
		}
		// Every lineup slot he held becomes empty until fillUnits fills it.
		for (int i = 0; i < 18; ++i) {
			if (lineup[i] == id) {
				lineup[i] = -1;
			}
		}
		if (teamId == game.playerIndex) {
			game.followSquad(id, false);
		}
	}

	// Keeps the squad ordered by position code, so each position group is one run.
	private void sortSquad() {
		for (int i = 1; i < cardTotal; ++i) {
			// Insertion sort is stable, so players with equal codes keep their order.
			for (int j = i; j > 0 && levels[j] < levels[j - 1]; --j) {
				short t = levels[j];
				levels[j] = levels[j - 1];
				levels[j - 1] = t;
				t = cardIds[j];
				cardIds[j] = cardIds[j - 1];
				cardIds[j - 1] = t;
			}
		}
	}

	final void clearUnits() {
		for (int i = 0; i < 18; ++i) {
			lineup[i] = -1;
		}
	}

	/**
	 * Fills the eleven from the formation's position codes with the best free player of each
	 * band, then the bench with the best of the rest. Players who are injured or suspended are
	 * left out unless nobody else is free.
	 */
	final void fillUnits(boolean keep) {
		// With keep, picked players stay and only empty slots are filled.
		if (!keep) {
			clearUnits();
		}
		for (int slot = 0; slot < 18; ++slot) {
			if (lineup[slot] != -1) {
				continue;
			}
			int band = slot < 11 ? bandOf(game.formationCode(formation, slot)) : -1;
			int best = -1;
			// An unavailable player in the right band with rating 90 scores -110. That still beats
			// -1000, so a slot stays empty only when no player is left.
			int bestScore = -1000;
			for (int i = 0; i < cardTotal; ++i) {
				short id = cardIds[i];
				if (inLineup(id)) {
					continue;
				}
				int score = game.players[id].rating;
				if (band != -1 && bandOf(levels[i]) != band) {
					score -= 60;
				}
				if (!game.available(id)) {
					score -= 200;
				}
				if (score > bestScore) {
					bestScore = score;
					best = id;
				}
			}
			lineup[slot] = (short)best;
		}
	}

	final boolean inLineup(int id) {
		for (int i = 0; i < 18; ++i) {
			if (lineup[i] == id) {
				return true;
			}
		}
		return false;
	}

	final void resetAll() {
		eventTotal = 0;
		selected = -1;
		active = false;
		for (int i = 0; i < 4; ++i) {
			moods[i] = 50;
			for (int j = 0; j < 6; ++j) {
				table[i][j] = 0;
			}
		}
		// values[0], the cash, is kept; only the season's income and cost lines start again.
		for (int i = 1; i < values.length; ++i) {
			values[i] = 0;
		}
		sortSquad();
		fillUnits(false);
	}

	final void activate() {
		active = true;
	}

	final void addEvent(int kind, int subtype, int a, int b, int c, int d) {
		// A full inbox drops its oldest message. The shifted rows are then shared, so the last
		// slot gets a fresh row.
		if (eventTotal == events.length) {
			--eventTotal;
			for (int i = 0; i < eventTotal; ++i) {
				events[i] = events[i + 1];
			}
			events[eventTotal] = new short[9];
		}
		short[] row = events[eventTotal++];
		row[0] = (short)kind;
		row[1] = (short)subtype;
		row[2] = (short)a;
		row[3] = (short)b;
		row[4] = (short)c;
		row[5] = (short)d;
		row[6] = -1;
		row[7] = 0;
		row[8] = (short)game.answerSet(kind, subtype);
	}

	/** A new day opens the inbox with the messages still waiting; the handled ones go. */
	final void dropHandled() {
		int n = 0;
		for (int i = 0; i < eventTotal; ++i) {
			if (events[i][7] != 99) {
				// Swapping instead of copying keeps every slot on its own row array, and the kept
				// messages keep their order.
				short[] row = events[n];
				events[n++] = events[i];
				events[i] = row;
			}
		}
		eventTotal = n;
	}

	final int messageCount() {
		return eventTotal;
	}

	/** The messages not yet handled. */
	final int freeCount() {
		int n = 0;
		for (int i = 0; i < eventTotal; ++i) {
			if (events[i][7] != 99) {
				++n;
			}
		}
		return n;
	}

	/**
	 * Marks the message read; with handled, a message that asks nothing is settled too. A
	 * question and the offers 7/0, 7/1 and 7/8 wait for their answer.
	 */
	final void selectEvent(int index, boolean handled) {
		selected = index;
		if (handled && index >= 0 && index < eventTotal && !game.isQuestion(teamId, index)
			&& !(events[index][0] == 7 && (events[index][1] == 0 || events[index][1] == 1 || events[index][1] == 8))) {
			events[index][7] = 99;
		}
	}

	/**
	 * The next message after index that is not handled, going round to the first ones, or index
	 * when there is none.
	 */
	final int nextEvent(int index) {
		// With an empty inbox the loop does not run, so index comes back and there is no modulo by
		// zero. index itself is never returned as a found message.
		for (int k = 1; k < eventTotal; ++k) {
			int i = (index + k) % eventTotal;
			if (events[i][7] != 99) {
				return i;
			}
		}
		return index;
	}

	final int getFirstStat() {
		return moods[0];
	}

	final int getSecondStat() {
		return moods[1];
	}

	final int getThirdStat() {
		return moods[2];
	}

	final int getFourthStat() {
		return moods[3];
	}

	final void setFirstStat(int v) {
		adjustStat(0, v - moods[0]);
	}

	final void setFourthStat(int v) {
		adjustStat(3, v - moods[3]);
	}

	final int getMorale() {
		return moods[2];
	}

	final void setMorale(int v) {
		adjustStat(2, v - moods[2]);
	}

	final int getFame() {
		return moods[1];
	}

	final void setFame(int v) {
		adjustStat(1, v - moods[1]);
	}

	/** The four moods stay within 0 to 100. */
	final void adjustStat(int stat, int delta) {
		// A mood of 95 raised by 10 stops at 100.
		moods[stat] = Math.max(0, Math.min(100, moods[stat] + delta));
	}

	final int getStat(int i) {
		return values[i];
	}

	final int getFinanceItem(int i) {
		return values[i];
	}

	final int getTotalIncome() {
		return values[1] + values[2] + values[3];
	}

	final int getOtherIncome() {
		return values[2];
	}

	final int getTotalExpenses(int board) {
		return values[4] + values[5] + values[6];
	}

	final int getOtherExpenses() {
		return values[5];
	}

	/** This week's wages, as the squad earns them now. */
	final int getWeeklyTotal() {
		int total = 0;
		for (int i = 0; i < cardTotal; ++i) {
			total += game.players[cardIds[i]].computeWage(teamId);
		}
		return total;
	}

	private int rating(int band) {
		int sum = 0;
		int n = 0;
		for (int slot = 0; slot < 11; ++slot) {
			if (lineup[slot] >= 0 && (band == -1 || bandOf(game.positionOf(lineup[slot])) == band)) {
				sum += game.players[lineup[slot]].rating;
				++n;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	final int getDefenceRating() {
		return rating(1);
	}

	final int getMidfieldRating() {
		return rating(2);
	}

	final int getAttackRating() {
		return rating(3);
	}

	final int getOverallRating() {
		return rating(-1);
	}

	final int computeRating() {
		return rating(-1);
	}

	final int getGroupIndex() {
		return region;
	}

	/** The lineup's best rated player, or -1 with nobody picked. */
	final int getLeader() {
		int best = -1;
		for (int slot = 0; slot < 11; ++slot) {
			if (lineup[slot] >= 0 && (best == -1 || game.players[lineup[slot]].rating > game.players[best].rating)) {
				best = lineup[slot];
			}
		}
		return best;
	}

	final int reputation() {
		// A tier 1 club with 3 in column 11 has 30 + 40 = 70.
		return game.clubNumber(teamId, 11) * 10 + (5 - tier) * 10;
	}

	final int capacity() {
		return game.clubNumber(teamId, 7);
	}

	final int fanBase() {
		// Fame 50 gives the capacity itself; fame 75 at a 20,000 ground gives 30,000.
		return capacity() * moods[1] / 50;
	}

	final String description() {
		return game.nameOf(teamId, 3);
	}

	final int getBackgroundColor(int self) {
		return game.colour(self, 0);
	}

	final int getHighlightColor(int self) {
		return game.colour(self, 1);
	}

	final int played(Page page, int unused) {
		return table[game.kindOf(page)][0];
	}

	/** Wins for 3, draws for 1, defeats for 0. */
	final int count(int points, Page page, int unused) {
		// Table columns are 1 wins, 2 draws and 3 losses.
		return table[game.kindOf(page)][points == 3 ? 1 : points == 1 ? 2 : 3];
	}

	final int goalDifference(Page page, int unused) {
		int[] row = table[game.kindOf(page)];
		return row[4] - row[5];
	}

	/** The club's moods, tables and inbox, written into or read from the save. */
	final void exchangeState(GameState io) throws IOException {
		// Saving and loading go through this same order, so it must match GameState.exchange's
		// place for the club.
		for (int i = 0; i < 4; ++i) {
			moods[i] = io.exchange(moods[i]);
			for (int j = 0; j < 6; ++j) {
				table[i][j] = io.exchange(table[i][j]);
			}
		}
		eventTotal = io.exchange(eventTotal);
		// All 60 rows are exchanged, not only eventTotal, so every save has the same size.
		for (int i = 0; i < events.length; ++i) {
			io.exchange(events[i]);
		}
	}

	final int points(Page page, int unused) {
		int[] row = table[game.kindOf(page)];
		return row[1] * 3 + row[2];
	}
}
