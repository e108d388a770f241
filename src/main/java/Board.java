/**
 * The live match: both sides' clubs, colours, tactics and the players on the pitch with their
 * per-player bytes, the minute, the score, the commentary, the event lists and the statistics.
 * MusicTask plays it minute by minute through tick().
 */
final class Board {
	private final GameState game;
	int[] teams = new int[2];
	String[] teamNames = new String[2];
	String[] emblems = new String[2];
	int[][] colors = new int[2][2];
	byte[] kinds = new byte[2];
	byte[] kits = new byte[2];
	byte[] styles = new byte[2];
	byte[] tactics = new byte[2];
	/** Player ids per side: rows 0 to 10 start, 11 to 17 are the bench; -1 is empty. */
	short[][] lineups = new short[2][18];
	/**
	 * Per player: 0 rating in tenths, 1 status (0 normal, 3 just brought on, 2 change made, -1 taken
	 * off), 2 goals, 4 cards (1 or 2 yellow, 3 red), 5 position code on the pitch (-1 on the
	 * bench), 8 the lineup slot, 9 fitness in percent, 11 form.
	 */
	byte[][][] playerStats = new byte[2][18][12];
	/** Per player: 1 booked, 4 fouls. */
	int[][][] discipline = new int[2][18][6];
	int[] captains = new int[2];
	int[] positions = new int[2];
	int[] baseCards = new int[1];
	int[] scores = new int[2];
	byte currentSide;
	int teamId;
	int side;
	int minute;
	boolean finished;
	boolean locked;
	boolean ended;
	int phase;
	int state;
	String score = "0 - 0";
	int total;
	int spectators;
	int kind;
	String progress = "";
	String homeEvents = "";
	String awayEvents = "";
	int flash;
	int blink;
	int possessionPercent = 50;
	int territoryPercent = 50;
	int homeShots;
	int homeOnTarget;
	int homeWide;
	int awayShots;
	int awayOnTarget;
	int awayWide;
	boolean substitutionPending;
	int eventSide;
	int eventSlot;
	int labelIndex;
	int labelCol;
	int activeIndex;
	int mode;
	int ownPlayer = -1;
	boolean confirmShown;
	int pendingCount;
	boolean busy;
	int slotCount = 18;
	String lastChange = "";
	String changeLog = "";
	private final int[] made = new int[2];
	private Page page;
	private int row;
	private int gameIndex;
	private boolean needWinner;
	private int possession;

	Board(GameState game) {
		this.game = game;
		// A new board counts as finished, so tick does nothing until start has run.
		finished = true;
		ended = true;
	}

	static int partnerOf(int side) {
		return 1 - side;
	}

	/** Sets up the human club's game at index g of a page's round. */
	final void start(Page page, int row, int g, int home, int away, boolean needWinner) {
		this.page = page;
		this.row = row;
		this.gameIndex = g;
		this.needWinner = needWinner;
		kind = game.kindOf(page);
		teams[0] = home;
		teams[1] = away;
		// currentSide is the human club's side; only that side is stopped for a forced change.
		currentSide = (byte)(home == game.playerIndex ? 0 : 1);
		teamId = game.playerIndex;
		for (int s = 0; s < 2; ++s) {
			Club club = game.boards[teams[s]];
			// The human club keeps the lineup it picked unless slot 0 is empty. Every other club
			// gets a fresh eleven.
			if (teams[s] != game.playerIndex || club.lineup[0] == -1) {
				club.fillUnits(teams[s] == game.playerIndex);
			}
			teamNames[s] = game.nameOf(teams[s], 0);
			emblems[s] = game.nameOf(teams[s], 2);
			colors[s][0] = game.colour(teams[s], 0);
			colors[s][1] = game.colour(teams[s], 1);
			kinds[s] = (byte)club.formation;
			kits[s] = (byte)club.kit;
			styles[s] = (byte)club.style;
			tactics[s] = (byte)club.tactic;
			captains[s] = 0;
			made[s] = 0;
			scores[s] = 0;
			for (int r = 0; r < 18; ++r) {
				short id = club.lineup[r];
				lineups[s][r] = id;
				byte[] p = playerStats[s][r];
				for (int k = 0; k < 12; ++k) {
					p[k] = 0;
				}
				for (int k = 0; k < 6; ++k) {
					discipline[s][r][k] = 0;
				}
				p[0] = 60;
				// A player on the bench or an empty row gets position code -1, which keeps him off
				// the pitch.
				p[5] = (byte)(r < 11 && id >= 0 ? game.formationCode(club.formation, r) : -1);
				p[8] = (byte)r;
				// A named player starts fully fit at 99, and an empty row at 0.
				p[9] = (byte)(id >= 0 ? 99 : 0);
				p[11] = (byte)(id >= 0 ? game.players[id].rating / 10 : 0);
				// The captain is the best-rated starter found so far.
				if (id >= 0 && r < 11 && game.players[id].rating > game.players[lineups[s][captains[s]] < 0 ? id : lineups[s][captains[s]]].rating) {
					captains[s] = r;
				}
			}
		}
		positions[0] = positions[1] = 0;
		baseCards[0] = 0;
		minute = 0;
		finished = false;
		locked = false;
		ended = false;
		phase = 0;
		state = 0;
		score = "0 - 0";
		// The crowd is 70 to 99 percent of the home ground: a capacity of 40,000 with a roll of 15
		// gives 34,000.
		total = game.boards[home].capacity() * (70 + Math.abs(game.random.nextInt() % 30)) / 100;
		spectators = total;
		homeEvents = "";
		awayEvents = "";
		progress = game.formatValue(1, 34, 0);
		flash = 0;
		blink = 0;
		side = 0;
		possession = 50;
		possessionPercent = territoryPercent = 50;
		homeShots = homeOnTarget = homeWide = awayShots = awayOnTarget = awayWide = 0;
		substitutionPending = false;
		confirmShown = false;
		pendingCount = 0;
		busy = false;
		changeLog = "";
		lastChange = "";
	}

	/** A side's playing strength: the ratings of its fit players on the pitch. */
	private int strength(int s) {
		int sum = 0;
		for (int r = 0; r < 18; ++r) {
			if (onPitch(s, r)) {
				// Rating is scaled by fitness: rating 80 at fitness 50 adds 40.
				sum += game.players[lineups[s][r]].rating * playerStats[s][r][9] / 99;
			}
		}
		// The sum is always divided by 11, so a red card or an injury lowers the side's strength.
		// The home side gets 3 more.
		return sum / 11 + (s == 0 ? 3 : 0);
	}

	final boolean onPitch(int s, int r) {
		// On the pitch means a filled row with a position code and no red card.
		return lineups[s][r] >= 0 && playerStats[s][r][5] >= 0 && playerStats[s][r][4] != 3;
	}

	private int randomRow(int s, boolean attacker) {
		int best = -1;
		// At most 30 draws are made, and the result is -1 when none hits a player on the pitch. A
		// goalkeeper (code 0) never scores. For attackers, the search stops early on code 7 or
		// above, or after ten tries.
		for (int tries = 0; tries < 30; ++tries) {
			int r = Math.abs(game.random.nextInt() % 18);
			if (onPitch(s, r) && (!attacker || playerStats[s][r][5] != 0)) {
				best = r;
				if (!attacker || playerStats[s][r][5] >= 7 || tries > 10) {
					break;
				}
			}
		}
		return best;
	}

	private void log(int s, int colour, int r) {
		String entry = "," + colour + game.getField(lineups[s][r], 1) + "|" + minute;
		if (s == 0) {
			homeEvents += entry;
		} else {
			awayEvents += entry;
		}
	}

	/**
	 * One minute of play: chances, goals, cards and injuries drawn from both sides' strength.
	 * Half time holds the game at 45; after 90 a game that needs a winner goes to extra time and
	 * then penalties; at the end the result goes into the fixture table.
	 */
	final void tick() {
		if (finished) {
			return;
		}
		++minute;
		flash = 0;
		// After a goal, blink counts up from -6 back to 0.
		blink = blink < 0 ? blink + 1 : 0;
		int a = strength(0);
		int b = strength(1);
		// Possession is 50 plus the strength gap, held to 20..80. The running average after
		// minutes of 50 and 60 is 55.
		possession = Math.max(20, Math.min(80, 50 + (a - b)));
		possessionPercent = (possessionPercent * (minute - 1) + possession) / minute;
		territoryPercent = Math.max(0, Math.min(100, possessionPercent + (a - b) / 2));
		// The roll is 0..999: below 60 a chance, 60..74 a foul, 75..77 an injury, anything else a
		// quiet minute. Its last two digits below possession give the home side.
		int roll = Math.abs(game.random.nextInt() % 1000);
		int s = roll % 100 < possession ? 0 : 1;
		int r;
		if (roll < 60) {
			// a chance
			if (s == 0) {
				++homeShots;
			} else {
				++awayShots;
			}
			side = s;
			int att = s == 0 ? a : b;
			int def = s == 0 ? b : a;
			// A shot is on target with a chance of 30 percent plus the strength gap.
			if (Math.abs(game.random.nextInt() % 100) < 30 + att - def) {
				if (s == 0) {
					++homeOnTarget;
				} else {
					++awayOnTarget;
				}
				if (Math.abs(game.random.nextInt() % 100) < 35 && (r = randomRow(s, true)) != -1) {
					goal(s, r);
					// The return skips the whistle check below; goal() makes that check itself.
					return;
				}
				progress = game.formatValue(1, 34, 1) + " " + teamNames[s];
			} else {
				if (s == 0) {
					++homeWide;
				} else {
					++awayWide;
				}
				progress = game.formatValue(1, 34, 2) + " " + teamNames[s];
			}
		} else if (roll < 75 && (r = randomRow(s, false)) != -1) {
			discipline[s][r][4]++;
			if (Math.abs(game.random.nextInt() % 4) == 0) {
				byte[] p = playerStats[s][r];
				// A first card is yellow (1), a second is red (3), and a red stays red.
				p[4] = (byte)(p[4] == 1 ? 3 : p[4] == 0 ? 1 : p[4]);
				discipline[s][r][1] = 1;
				flash = p[4] == 3 ? 2 : 1;
				log(s, p[4] == 3 ? 2 : 3, r);
				progress = game.formatValue(1, 34, p[4] == 3 ? 4 : 3) + " " + game.getField(lineups[s][r], 1);
				if (p[4] == 3) {
					// A red card costs one game.
					game.suspend(lineups[s][r], 1);
				}
			}
		} else if (roll < 78 && (r = randomRow(s, false)) != -1) {
			// An injury takes 40 fitness, but fitness never drops below 10.
			playerStats[s][r][9] = (byte)Math.max(10, playerStats[s][r][9] - 40);
			// Injury type 0..3, lasting 3 to 22 days.
			game.injure(lineups[s][r], Math.abs(game.random.nextInt() % 4), 3 + Math.abs(game.random.nextInt() % 20));
			log(s, 5, r);
			progress = game.formatValue(1, 34, 12) + " " + game.getField(lineups[s][r], 1);
			// the hurt player must be replaced while a change is left to make
			if (s == currentSide && substitutionCount(s) < 3 && nextFree(s) != -1) {
				state = 66;
				substitutionPending = true;
				eventSide = s;
				eventSlot = r;
				labelIndex = s;
				labelCol = r;
				activeIndex = r;
			}
		} else {
			for (int k = 0; k < 2; ++k) {
				for (int p = 0; p < 18; ++p) {
					// In a quiet minute on every tenth minute, fitness falls by 3, but not below
					// 30.
					if (onPitch(k, p) && minute % 10 == 0) {
						playerStats[k][p][9] = (byte)Math.max(30, playerStats[k][p][9] - 3);
					}
				}
			}
		}
		// 45 is half time, 90 is full time or the start of extra time, 105 is only the turn, and
		// 120 ends the game.
		if (minute == 45 || minute == 90 || minute == 105 || minute == 120) {
			whistle();
		}
	}

	private void goal(int s, int r) {
		++scores[s];
		playerStats[s][r][2]++;
		playerStats[s][r][0] = (byte)Math.min(100, playerStats[s][r][0] + 10);
		game.scored(lineups[s][r]);
		score = scores[0] + " - " + scores[1];
		side = s;
		blink = -6;
		log(s, 1, r);
		progress = game.formatValue(1, 34, 13) + " " + game.getField(lineups[s][r], 1) + ", " + teamNames[s];
		if (minute == 45 || minute == 90 || minute == 105 || minute == 120) {
			whistle();
		}
	}

	private void whistle() {
		if (minute == 45) {
			progress = game.formatValue(1, 34, 14);
			return;
		}
		// A game that must have a winner and is level at 90 goes on: locked marks extra time.
		if (minute == 90 && needWinner && level() && !page.hasFlag(game.stageOf(page, row), 2)) {
			locked = true;
			progress = game.formatValue(1, 34, 15);
			return;
		}
		if (minute == 105) {
			return;
		}
		finish();
	}

	private boolean level() {
		int home = scores[0];
		int away = scores[1];
		Page p = page;
		int stage = game.kindOf(p) == 0 ? 0 : game.stageOf(p, row);
		if (p.hasFlag(stage, 2) && row > p.getLimit(stage)) {
			// The first leg's sides were swapped, so this home side's goals from that leg are in
			// the away column.
			home += p.cells[row - 1][gameIndex][3];
			away += p.cells[row - 1][gameIndex][2];
		}
		return home == away;
	}

	private void finish() {
		finished = true;
		// no pause after the final whistle
		busy = true;
		phase = 1;
		state = 1;
		progress = game.formatValue(1, 34, 16) + " " + score;
		for (int s = 0; s < 2; ++s) {
			for (int r = 0; r < 18; ++r) {
				// Players taken off still get a rating, because their status is no longer 0.
				if (lineups[s][r] >= 0 && (playerStats[s][r][5] >= 0 || playerStats[s][r][1] != 0)) {
					// A win by one with one goal, no red card and a roll of 7 gives 55 + 5 + 10 +
					// 7 = 77. The result is held to 30..100.
					int rating = 55 + (s == 0 ? scores[0] - scores[1] : scores[1] - scores[0]) * 5
						+ playerStats[s][r][2] * 10 - (playerStats[s][r][4] == 3 ? 20 : 0) + Math.abs(game.random.nextInt() % 20);
					playerStats[s][r][0] = (byte)Math.max(30, Math.min(100, rating));
					game.played(lineups[s][r], playerStats[s][r][0], playerStats[s][r][4]);
				}
			}
		}
		game.recordResult(page, row, gameIndex, scores[0], scores[1]);
	}

	/** Substitutions made by a side. */
	final int substitutionCount(int s) {
		int n = 0;
		for (int r = 0; r < 18; ++r) {
			if (playerStats[s][r][1] == 3) {
				++n;
			}
		}
		// made counts settled changes; status 3 counts the changes of the current pause.
		return made[s] + n;
	}

	/** Settles the substitutions of a pause: players brought on count as changes made. */
	final void markDone(int s) {
		for (int r = 0; r < 18; ++r) {
			if (playerStats[s][r][1] == 3) {
				playerStats[s][r][1] = 2;
				++made[s];
			}
		}
		if (state == 66) {
			state = 0;
		}
		substitutionPending = false;
	}

	/** A bench player who can still come on for the side, or -1 when none is left. */
	final int findEntry(int s, int from, int unused) {
		return nextFree(s);
	}

	final int nextFree(int s) {
		for (int r = 11; r < 18; ++r) {
			// A free bench player is a filled row with no position code and no change recorded.
			if (lineups[s][r] >= 0 && playerStats[s][r][5] < 0 && playerStats[s][r][1] == 0) {
				return r;
			}
		}
		return -1;
	}

	/** The first row at or after from (-1 the first), whose slot is the target; -1 when none. */
	final int findSlot(int from, int target, boolean a, boolean b, boolean c) {
		if (target < 0 || target >= 18) {
			return -1;
		}
		for (int r = Math.max(0, from); r < 18; ++r) {
			if (playerStats[currentSide][r][8] == target) {
				return r;
			}
		}
		return -1;
	}

	/** Moves the side's form marks on as the game goes. */
	final void startRound(int s) {
		for (int r = 0; r < 18; ++r) {
			if (onPitch(s, r)) {
				// Form is the rating's tens plus the side's goal margin: rating 74 while 2-1 up
				// gives 8.
				playerStats[s][r][11] = (byte)(game.players[lineups[s][r]].rating / 10 + (scores[s] - scores[1 - s]));
			}
		}
	}

	/** The shirt number of a player of a club: his squad index and one; -1 when not in it. */
	final int shirtNumber(int club, int id) {
		int i = game.squadIndex(club, id);
		return i == -1 ? -1 : i + 1;
	}

	/** The side a club plays on. */
	final int teamSlot(int club) {
		return teams[1] == club ? 1 : 0;
	}

	/** The row of a player in his side. */
	final int playerSlot(int club, int id) {
		return indexOf((byte)teamSlot(club), id);
	}

	final int slotFor(int club, int id) {
		return playerSlot(club, id);
	}

	/** The player at the nth place with a position code on a side, or -1. */
	final int rankOf(byte s, int code, int nth) {
		for (int r = 0; r < 18; ++r) {
			// nth counts down, so nth 0 returns the first match.
			if (lineups[s][r] >= 0 && playerStats[s][r][5] == code && playerStats[s][r][4] != 3 && nth-- == 0) {
				return lineups[s][r];
			}
		}
		return -1;
	}

	final int indexOf(byte s, int id) {
		for (int r = 0; r < 18; ++r) {
			if (lineups[s][r] == id) {
				return r;
			}
		}
		return 0;
	}
}
