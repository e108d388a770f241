// The fixture table of one competition: rounds of games, each game two clubs, their scores (-1
// before it is played) and an extra pair (-99 absent; extra-time goals, or penalties as negatives).
final class Page {
	byte[][][] cells;
	/** The current stage, -1 before the first round; leg counts from 1 within the stage. */
	int stage = -1;
	int leg;
	private final int[] firstRound;
	private final boolean[] twoLegs;
	private final boolean extraLine;
	private final GameState game;

	Page(GameState game, int rounds, int games, int[] firstRound, boolean[] twoLegs, boolean extraLine) {
		this.game = game;
		this.firstRound = firstRound;
		this.twoLegs = twoLegs;
		this.extraLine = extraLine;
		// There are rounds + 1 rows of games, six bytes each: two clubs, two scores, the extra
		// pair.
		cells = new byte[rounds + 1][games][6];
		for (int r = 0; r <= rounds; ++r) {
			for (int g = 0; g < games; ++g) {
				clear(cells[r][g]);
			}
		}
	}

	static void clear(byte[] game) {
		// Clubs and scores of -1 and an extra pair of -99 make an unplayed game.
		game[0] = game[1] = game[2] = game[3] = -1;
		game[4] = game[5] = -99;
	}

	/** Flag 2: the stage is played over two legs; flag 3: its games can need an extra line. */
	final boolean hasFlag(int stage, int flag) {
		// Stages out of range, -1 included, have no flags.
		if (stage < 0 || stage >= firstRound.length) {
			return false;
		}
		return flag == 2 ? twoLegs[stage] : flag == 3 && extraLine;
	}

	/** The first round of a stage. */
	final int getLimit(int stage) {
		// Stage -1, before the first round, reads stage 0's first round.
		return firstRound[stage < 0 ? 0 : stage];
	}

	/** The line shown for a pairing that is not drawn yet. */
	final String labelFor(int stage, int index) {
		return game.formatValue(1, 6, 19);
	}
}
