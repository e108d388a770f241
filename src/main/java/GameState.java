import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

/**
 * The game model: the text table, the player archive and the clubs; the career of the human
 * manager with its calendar, competitions, inbox, transfers, live match, save and profiles.
 */
public final class GameState {
	static short recordCount = 0;
	/**
	 * 280 days make 40 weeks. The 38 league rounds land on days 7r + 5, the last on day 264.
	 */
	private static final int SEASON_DAYS = 280;
	private static final String SAVE_STORE = "cmsave";
	private static final String PROFILE_STORE = "cmprofiles";
	CMMIDlet midlet;
	Random random = new Random();
	Club[] boards;
	/** One record per player of the archive; element 0 is no player. */
	PlayerRecord[] players;
	Board board;
	private String[][] archive;
	private String[][] clubs;
	private final Hashtable texts = new Hashtable();

	// the career
	int playerIndex;
	String playerName = "";
	byte startAge = 25;
	short presetIndex = -1;
	int tokenPos;
	byte[][] positions = new byte[100][2];
	byte[][][] slotTable = new byte[4][10][2];
	int[][][] honours = new int[4][8][2];
	/** The last league round's team of the week, player and club by place; the canvas reads it. */
	short[][] slotDetails = new short[11][2];
	int selectedTeam = -1;
	short aSlot;
	short bSlot;
	int bestSlot = -1;
	int secondSlot = -1;
	int teamSize = 20;
	int benchSize = 49;
	int reserveSize = 18;
	int leagueSize = 49;
	int unitCount = 20;
	int ownerId;
	int dayOfSeason;
	int currentYear = 2008;
	int seasonIndex;
	int endingType;
	boolean eventPending;
	boolean redrawRequested;
	int pendingSlot = -1;
	boolean musicOn = true;
	boolean hintsOn = true;
	int knowledgeLevel = 3;
	String playerSuffix = "";
	String titleCode = "";
	int fantasyMode;
	int selectedPlayer;
	int offset;
	int direction;
	int targetScore = -1;
	int tradeCount;
	int cardLimit = 30;
	int firstAiIndex = 20;
	int aiOffset = 0;
	int aiCount = 49;
	short hintLeft = -1;
	short hintRight = -1;
	int playerCapacity = -1;
	int selectedUnit;
	int selectedCount;
	int[] slotValues = new int[12];
	private final boolean[][] badges = new boolean[87][12];
	byte[][] formationGrid = new byte[4][6];

	// competitions and tables
	Page basePage;
	Page pageOne;
	Page pageTwo;
	Page pageThree;
	byte[] standings = new byte[20];
	int[][] listData = new int[5][30];
	short[] squadList = new short[40];
	short[] frontList = new short[3];
	short[] rearList = new short[8];
	byte[][] trends;
	int[][] results = new int[87][4];
	int[] rivals = new int[87];
	int[] linkedTeam = new int[87];
	int[] rowTeams = new int[12];
	private int[] dayKind = new int[SEASON_DAYS];
	private int[] dayRound = new int[SEASON_DAYS];
	private final int[][] groups = new int[8][4];

	// transfers and club business
	/** The players on the transfer list: the club, then the player; an empty row holds -1. */
	int[][] shortlist = new int[30][2];
	int shortlistCount;
	int[][] searchResults = new int[33][2];
	short[][][] listings;
	/** The shortlist: the club that keeps it, the player and the club that holds him. */
	int[][] offers = new int[10][3];
	/** Bids: the bidding club, the player and the club that holds him; the amounts in bids. */
	private final int[][] bidRows = new int[20][3];
	private final int[] bids = new int[20];
	int[][] entries = new int[40][4];
	short rowCount;
	int[][] pairs = new int[40][4];
	short altRowCount;
	int[][] records = new int[40][3];
	private int recordTotal;
	private final int[][] suspensions = new int[40][2];
	private int suspensionTotal;
	int[][] teamData = new int[10][5];
	int[][] schedules = new int[10][5];
	int[][] crewStats = new int[4][3];

	/** The model, with the text table that the start-up pages read before the load. */
	GameState(CMMIDlet midlet) {
		this.midlet = midlet;
		// With a limit of 4 the text field keeps its spaces: "1 2 3 a b" gives text "a b".
		String[][] rows = readTable("/text.txt", ' ', 4);
		for (int i = 0; i < rows.length; ++i) {
			texts.put(textKey(Integer.parseInt(rows[i][0]), Integer.parseInt(rows[i][1]),
				Integer.parseInt(rows[i][2])), rows[i][3]);
		}
	}

	/**
	 * Reads the club table and the player archive, and makes a record for every player, the clubs
	 * with their squads (each club's players follow the previous club's, as many as its column 12
	 * says), the four competitions and the live match.
	 */
	public final void load() {
		clubs = readTable("/clubs.txt", ';', 0);
		archive = readTable("/players.txt", ';', 0);
		for (int i = 0; i < archive.length; ++i) {
			// Rows are padded to 39 columns so that any column read is at least "".
			String[] row = new String[39];
			for (int c = 0; c < 39; ++c) {
				row[c] = c < archive[i].length ? archive[i][c] : "";
			}
			archive[i] = row;
		}
		recordCount = 0;
		players = new PlayerRecord[archive.length];
		for (int i = 0; i < players.length; ++i) {
			players[i] = new PlayerRecord();
			players[i].game = this;
		}
		trends = new byte[archive.length][9];
		boards = new Club[clubs.length];
		// Ids start at 1, so archive row 0 is never in a squad. Squads take consecutive ranges:
		// club 0 has ids 1 to its size.
		int record = 1;
		for (int b = 0; b < clubs.length; ++b) {
			int size = Integer.parseInt(clubs[b][12]);
			boards[b] = new Club(this, b, size, Integer.parseInt(clubs[b][1]));
			for (int slot = 0; slot < size; ++slot, ++record) {
				boards[b].cardIds[slot] = (short)record;
				players[record].loadRecord(b, slot, record);
			}
		}
		for (int b = 0; b < boards.length; ++b) {
			// Within the first 20 the rival is ten places on (3 and 13). The pool from 20 and the
			// pool from 69 each take the next club round the pool: 68 goes to 20.
			rivals[b] = b < 20 ? (b + 10) % 20 : b < 69 ? 20 + (b - 20 + 1) % 49 : 69 + (b - 69 + 1) % 18;
			// A league club b is linked to 20 + 2b (5 to 30). A club of the second pool is linked
			// back by its place modulo 20, and any other club to itself.
			linkedTeam[b] = b < 20 ? 20 + b * 2 : b < 69 ? (b - 20) % 20 : b;
			// Column 5 times 3 is the plain variant of the formation, since code % 3 is 0.
			boards[b].formation = (byte)(clubNumber(b, 5) * 3);
			boards[b].region = 0;
			boards[b].kit = (byte)(b % 4);
			boards[b].styleIndex = b % 3;
			// the transfer budget of the club table, in units of 10,000
			boards[b].budget = clubNumber(b, 9) / 10000;
			boards[b].scoutLevel = b % 5;
			boards[b].resetAll();
		}
		board = new Board(this);
		buildNations();
		newSeason();
	}

	// Rows of a UTF-8 resource, one a line, fields split at sep; with limit above 0 the last
	// field keeps the rest of the line. Empty lines and lines starting with # are skipped.
	private String[][] readTable(String path, char sep, int limit) {
		Vector rows = new Vector();
		try {
			InputStream in = getClass().getResourceAsStream(path);
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = reader.read();
				// The -1 at the end still closes the last line when it has no newline.
				if (c == '\n' || c == -1) {
					if (line.length() > 0 && line.charAt(0) != '#') {
						rows.addElement(split(line.toString(), sep, limit));
					}
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char)c);
				}
			} while (c != -1);
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(path);
		}
		String[][] table = new String[rows.size()][];
		rows.copyInto(table);
		return table;
	}

	private static String[] split(String line, char sep, int limit) {
		Vector fields = new Vector();
		int start = 0;
		int end;
		while ((end = line.indexOf(sep, start)) != -1 && (limit <= 0 || fields.size() < limit - 1)) {
			fields.addElement(line.substring(start, end));
			start = end + 1;
		}
		fields.addElement(line.substring(start));
		String[] out = new String[fields.size()];
		fields.copyInto(out);
		return out;
	}

	private static Integer textKey(int group, int section, int index) {
		// The key packs group, section and index into 10-bit fields, so section and index must
		// stay below 1024. (1, 34, 2) gives 1,048,576 + 34,816 + 2 = 1,083,394.
		return new Integer((group << 20) + (section << 10) + index);
	}

	/** The text table's entry, or "" when it has none. */
	public final String formatValue(int group, int section, int index) {
		String text = (String)texts.get(textKey(group, section, index));
		return text == null ? "" : text;
	}

	private int number(int group, int section, int index) {
		String text = formatValue(group, section, index);
		// Missing text is 0; text that is not a number throws.
		return text.length() == 0 ? 0 : Integer.parseInt(text);
	}

	/** A player's column from the archive; a column the row does not hold is "". */
	public final String getField(int player, int column) {
		// An id outside the archive reads as "", so player -1 has no name.
		if (player < 0 || player >= archive.length) {
			return "";
		}
		return archive[player][column];
	}

	/** A number column of a player; an empty field is 0. */
	final int statField(int player, int column) {
		String field = getField(player, column);
		return field.length() == 0 ? 0 : Integer.parseInt(field);
	}

	private void setStat(int player, int column, int value) {
		archive[player][column] = String.valueOf(value);
	}

	final int positionOf(int player) {
		return statField(player, 3);
	}

	/** A column of the club table. */
	final String nameOf(int board, int column) {
		if (board < 0 || board >= clubs.length) {
			return "";
		}
		// column 9, the transfer budget, is the club's money as it stands
		return column == 9 ? String.valueOf(boards[board].values[0]) : clubs[board][column];
	}

	final int clubNumber(int board, int column) {
		// This throws on an empty or non-numeric field.
		return Integer.parseInt(clubs[board][column]);
	}

	/** The name of a club by its id, as teamData rows hold it. */
	final String teamName(int id) {
		return nameOf(id, 0);
	}

	/** A club's id is its index. */
	final int teamIndex(int id) {
		return id;
	}

	/**
	 * A column about the club's manager: 0 name, 2 age, 3 nationality, 4 seasons in charge, 5
	 * formation, 6 kit, 8 the club's expectation.
	 */
	final String teamInfo(int teamId, int column, int board) {
		boolean human = board == playerIndex && playerName.length() > 0;
		switch (column) {
			case 0:
				if (human) {
					return playerName;
				}
				int a = boards[board].slotAt(0);
				int b = boards[board].slotAt(boards[board].cardTotal - 1);
				return getField(a, 0) + " " + getField(b, 1);
			case 2:
				// The human's age grows by one each season: start at 25, and the third season
				// shows 27. Other managers are 40 to 64.
				return String.valueOf(human ? startAge + seasonIndex : 40 + board % 25);
			case 3:
				return human ? formatValue(7, 0, 0) : formatValue(7, (board / 10) % 3, board % 10);
			case 4:
				return String.valueOf(human ? seasonIndex + 1 : 1 + board % 7);
			case 5:
				return formationName(boards[board].formation);
			case 6:
				return formatValue(2, 7, boards[board].kit);
			case 8:
				return formatValue(2, 31, clubNumber(board, 11));
			default:
				return nameOf(board, column);
		}
	}

	private String formationName(int code) {
		String name = formatValue(2, 2, code / 3);
		// code % 3 picks the variant: code 10 is name 3 with " D".
		return code % 3 == 1 ? name + " D" : code % 3 == 2 ? name + " A" : name;
	}

	/** The position code of slot 0 to 10 in a formation code. */
	final int formationCode(int formation, int slot) {
		return number(3, formation / 3, slot);
	}

	/** A club colour, 0 the background and 1 the highlight, from its pair of hex entries. */
	final int colour(int board, int which) {
		int index = board < 0 ? 0 : clubNumber(board, 8);
		// Each colour pair takes two entries: colour index 4 uses entries 8 and 9, read as hex. A
		// negative board uses pair 0.
		return Integer.parseInt(formatValue(2, 12, index * 2 + which), 16);
	}

	final String getPlayerName() {
		return playerName;
	}

	/** The calendar title of a competition kind. */
	final String getRoleName(int kind) {
		return formatValue(0, 20, 28 + kind);
	}

	final String positionText(int player) {
		return formatValue(2, 30, positionOf(player));
	}

	/**
	 * Money without its sign. Mode 0 is an amount in units of 10,000, mode 2 an amount in
	 * thousands, and mode 1 a plain amount; thousands are grouped with commas.
	 */
	final String formatNumber(int amount, int mode) {
		// The long keeps large sums: 300,000 units of 10,000 would overflow an int. Amount 125 in
		// mode 0 gives "1,250,000".
		long value = mode == 0 ? amount * 10000L : mode == 2 ? amount * 1000L : amount;
		boolean negative = value < 0;
		String digits = String.valueOf(negative ? -value : value);
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < digits.length(); ++i) {
			// A comma goes before every digit that leaves a multiple of three to its right.
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				out.append(',');
			}
			out.append(digits.charAt(i));
		}
		return (negative ? "-" : "") + out.toString();
	}

	/** A weekly wage; with the flag the amount is a yearly one. */
	final String formatWage(int amount, boolean yearly) {
		// The yearly amount is 52 weekly wages, worked out in int.
		return formatNumber(yearly ? amount * 52 : amount, 1);
	}

	/** A value of 0 to 15 as a percentage with the flag, otherwise a value kept within 0 to 100. */
	static int toPercent(int value, boolean fifteenths) {
		if (fifteenths) {
			// 9 gives 60; 7 gives 46, because the division cuts.
			return value * 100 / 15;
		}
		return value < 0 ? 0 : value > 100 ? 100 : value;
	}

	/** How a grid slot's value turns into a percentage: slots further along count less. */
	static int slotFactor(int slot) {
		return slot < 4 ? 10 : slot < 8 ? 5 : 2;
	}

	/** The category of a talk answer: six answers to a category. */
	static int categoryOf(byte choice) {
		// Answer 13 is in category 2.
		return choice / 6;
	}

	/** Bit i of the byte is element i; pair p of PlayerRecord is elements 2p (high) and 2p+1. */
	static int[] unpackBits(byte packed) {
		int[] bits = new int[8];
		for (int i = 0; i < 8; ++i) {
			bits[i] = (packed >> i) & 1;
		}
		return bits;
	}

	static byte packBits(int[] bits, int offset) {
		int packed = 0;
		for (int i = 0; i < 8; ++i) {
			packed |= (bits[offset + i] & 1) << i;
		}
		return (byte)packed;
	}

	/** The low (upper false) or high field of the given width; the low nibble is bits 0 to 3. */
	static int readBits(int width, byte packed, boolean upper) {
		// The mask also clears the sign bits from widening a negative byte: (byte)0xA5 with width
		// 4 gives 10 for the upper field and 5 for the lower.
		return (packed >> (upper ? 8 - width : 0)) & ((1 << width) - 1);
	}

	/** The value is cut to the width, so the other field is never touched. */
	static byte writeBits(int width, byte packed, boolean upper, byte value) {
		int shift = upper ? 8 - width : 0;
		int mask = ((1 << width) - 1) << shift;
		// Writing 3 into the upper nibble of 0x5A gives 0x3A.
		return (byte)((packed & ~mask) | ((value << shift) & mask));
	}

	/** The club whose squad holds the player, or -1. */
	public final int ownerOf(int player) {
		// This is a linear search over all squads; a free or unknown player gives -1.
		for (int b = 0; b < boards.length; ++b) {
			if (squadIndex(b, player) != -1) {
				return b;
			}
		}
		return -1;
	}

	/** The player's index within the club's squad, or -1. */
	public final int squadIndex(int board, int player) {
		if (board < 0 || board >= boards.length) {
			return -1;
		}
		for (int i = 0; i < boards[board].cardTotal; ++i) {
			if (boards[board].cardIds[i] == player) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A number about a player at a club: code 31 his value, 32 his wage, 34 his skill sub (0 to
	 * 7); code 35 answers 1 or 0 for sub 2 (a club asks about him), 3 (injured), 4 (clubs are
	 * interested), 5 (suspended) and 6 (on the transfer list); code 37 sub 0 (his contract ends
	 * this season) and 1 (he is unhappy).
	 */
	final int statValue(int player, int code, int board, int sub) {
		// Id 0 is no player, so every number about it is 0.
		if (player <= 0) {
			return 0;
		}
		PlayerRecord record = players[player];
		switch (code) {
			case 31:
				return record.computeValue(board < 0 ? 0 : board);
			case 32:
				return record.computeWage(board < 0 ? 0 : board);
			case 34:
				return record.computeSkill(sub);
			case 35:
				switch (sub) {
					case 2:
						return getPair(player)[0] >= 0 ? 1 : 0;
					case 3:
						return findRecordIndex(player) != -1 ? 1 : 0;
					case 4:
						return getTeams(player)[0] >= 0 ? 1 : 0;
					case 5:
						return findPair(player) != -1 ? 1 : 0;
					case 6:
						return isSelected(player) ? 1 : 0;
					default:
						return 0;
				}
			case 37:
				if (sub == 0) {
					// A contract column that is at or before this year ends this season.
					return statField(player, 29) <= currentYear ? 1 : 0;
				}
				// Column 13 is the player's mood; it is capped at 15 elsewhere, and below 5 counts
				// as unhappy.
				return statField(player, 13) < 5 ? 1 : 0;
			default:
				return 0;
		}
	}

	/** An attribute column; the third argument is not used. */
	final int getAttribute(int player, int column, int unused) {
		return statField(player, column);
	}

	/** Neither injured nor suspended. */
	final boolean available(int player) {
		return findRecordIndex(player) == -1 && findPair(player) == -1;
	}

	/** The row of the player's injury in records, or -1. */
	final int findRecordIndex(short player) {
		for (int i = 0; i < recordTotal; ++i) {
			if (records[i][0] == player) {
				return i;
			}
		}
		return -1;
	}

	/** The games the player is still suspended for, or -1. */
	final int findPair(short player) {
		for (int i = 0; i < suspensionTotal; ++i) {
			if (suspensions[i][0] == player) {
				return suspensions[i][1];
			}
		}
		return -1;
	}

	private int findRecordIndex(int player) {
		return findRecordIndex((short)player);
	}

	private int findPair(int player) {
		return findPair((short)player);
	}

	final void injure(int player, int type, int days) {
		// A player already injured keeps his first injury, and with all 40 rows taken a new one is
		// not kept.
		if (findRecordIndex(player) == -1 && recordTotal < records.length) {
			records[recordTotal][0] = player;
			records[recordTotal][1] = type;
			records[recordTotal++][2] = days;
			// Status bit 0 marks an injury and bit 1 a suspension; the calendar clears them when
			// the time is served.
			players[player].setStatusBit(0, true);
		}
	}

	final void suspend(int player, int games) {
		if (findPair(player) == -1 && suspensionTotal < suspensions.length) {
			suspensions[suspensionTotal][0] = player;
			suspensions[suspensionTotal++][1] = games;
			players[player].setStatusBit(1, true);
		}
	}

	/** The interesting fact shown under a player, as an index into text 0,12 (6 or 7); -1 for none. */
	final int findExtraIndex(short player) {
		int age = statField(player, 2);
		// Players aged 33 or more get text 6. Players aged 20 or less whose column 11 lies more
		// than ten above their rating get text 7.
		if (age >= 33) {
			return 6;
		}
		if (age <= 20 && statField(player, 11) > players[player].rating + 10) {
			return 7;
		}
		return -1;
	}

	/** True when the player's contract is running out. */
	final boolean hasRequirement(short player) {
		return statField(player, 29) <= currentYear;
	}

	/** Up to three clubs interested in the player; -1 fills the rest. */
	final int[] getTeams(short player) {
		int[] clubs = {-1, -1, -1};
		int owner = ownerOf(player);
		int n = 0;
		for (int i = 0; i < bidTotal && n < 3; ++i) {
			// The holding club's own bids are left out.
			if (bidRows[i][1] == player && bidRows[i][0] != owner) {
				clubs[n++] = bidRows[i][0];
			}
		}
		return clubs;
	}

	/** The club that has made a bid for the player, as the first of three club ids; -1 when nobody has. */
	final int[] getPair(short player) {
		for (int i = 0; i < bidTotal; ++i) {
			if (bidRows[i][1] == player) {
				return new int[] {bidRows[i][0], -1, -1};
			}
		}
		return new int[] {-1, -1, -1};
	}

	private int[] getTeams(int player) {
		return getTeams((short)player);
	}

	private int[] getPair(int player) {
		return getPair((short)player);
	}

	/** The row of teamData about the player at a club, or -1. */
	final int findTeam(short player, int board) {
		for (int i = 0; i < teamData.length; ++i) {
			if (teamData[i][0] == player && teamData[i][1] == board && teamData[i][4] >= 0) {
				return i;
			}
		}
		return -1;
	}

	/** The crew row of a player, or -1: the first three of the lineup make the crew. */
	final int findCrew(short player) {
		for (int i = 0; i < 3; ++i) {
			if (boards[playerIndex].lineup[i] == player) {
				return i;
			}
		}
		return -1;
	}

	/** The schedule row of a pending transfer of the player, or -1. */
	final int findSchedule(short player) {
		for (int i = 0; i < schedules.length; ++i) {
			if (schedules[i][1] == player && schedules[i][4] != 9999) {
				return i;
			}
		}
		return -1;
	}

	/** On the transfer list. */
	final boolean isSelected(short player) {
		return players[player].isListBit(0);
	}

	private boolean isSelected(int player) {
		return isSelected((short)player);
	}

	final void select(short player) {
		players[player].setListBit(0, true);
		// With all 30 rows taken, the player is marked as listed but gets no row.
		if (shortlistCount < shortlist.length) {
			shortlist[shortlistCount][0] = ownerOf(player);
			shortlist[shortlistCount++][1] = player;
		}
	}

	final void deselect(short player) {
		players[player].setListBit(0, false);
		for (int i = 0; i < shortlistCount; ++i) {
			if (shortlist[i][1] == player) {
				// arraycopy moves row references, so the last slot gets a fresh row rather than
				// sharing one.
				System.arraycopy(shortlist, i + 1, shortlist, i, --shortlistCount - i);
				shortlist[shortlistCount] = new int[] {-1, -1};
			}
		}
	}

	/** Listing a player brings a bid from another club now and then. */
	final void announceSelection(short player) {
		addEvent(14, 19, player, -1, -1, -1);
		int club = firstAiIndex + Math.abs(random.nextInt() % aiCount);
		// The bid is 80 percent of the value in 10,000s, cut before scaling: 2,550,000 gives 255,
		// then 204.
		makeOffer(club, player, players[player].computeValue(ownerOf(player)) / 10000 * 8 / 10);
	}

	/** A new contract: two more years, a wage rise and a happier player. */
	final void applyAction(int board, short player, boolean unused) {
		// Two years are added to the later of the contract's end and this year: a contract ending
		// 2007 in 2009 now ends 2011.
		setStat(player, 29, Math.max(statField(player, 29), currentYear) + 2);
		setStat(player, 13, Math.min(15, statField(player, 13) + 3));
		// The club's wage line grows by a tenth of his wage.
		boards[board].values[4] += players[player].computeWage(board) / 10;
		addEvent(14, 20, player, -1, -1, -1);
	}

	/** Takes a listed player off the list and calms him. */
	final void unlistPlayer(short player) {
		deselect(player);
		setStat(player, 13, Math.min(15, statField(player, 13) + 1));
		addEvent(14, 24, player, -1, -1, -1);
	}

	/** Releases the player (mode 0) or loans him out (mode 1) to a club that has room. */
	final void releasePlayer(short player, short mode) {
		int from = ownerOf(player);
		int to = firstAiIndex + Math.abs(random.nextInt() % aiCount);
		if (from == -1) {
			return;
		}
		movePlayer(player, from, to);
		addEvent(14, mode == 0 ? 16 : 17, player, to, -1, -1);
	}

	/** Sends the player to a club: mode 1 on loan, mode 0 for good. */
	final void sendPlayer(short player, short board, byte mode) {
		int from = ownerOf(player);
		if (from != -1 && from != board) {
			movePlayer(player, from, board);
			addEvent(14, mode == 0 ? 18 : 17, player, board, -1, -1);
		}
	}

	final void adjustStat(int stat, int delta) {
		boards[playerIndex].adjustStat(stat % 4, delta);
	}

	/** Where the player stands: his index in his club and the club. */
	final int[] locatePlayer(int board, short player) {
		return new int[] {squadIndex(board, player), board};
	}

	private void movePlayer(short player, int from, int to) {
		short level = (short)positionOf(player);
		// The position code comes from the archive, so it is the same before and after the move.
		boards[from].removeCard(player);
		boards[to].receiveCard(player, boards[to].cardTotal, level, -1);
		deselect(player);
		for (int i = 0; i < bidTotal; ++i) {
			if (bidRows[i][1] == player) {
				// removeOffer shifts the later rows down, so i-- looks again at the row now at i.
				removeOffer(i--);
			}
		}
		// A found or shortlisted player stays on those lists under his new club.
		for (int i = 0; i < searchResults.length; ++i) {
			if (searchResults[i][0] == from && searchResults[i][1] == player) {
				searchResults[i][0] = to;
			}
		}
		for (int i = 0; i < offersTotal; ++i) {
			if (offers[i][1] == player) {
				offers[i][2] = to;
			}
		}
	}

	/** A player who moves clubs after the price is paid. */
	final void signPlayer(int to, short player) {
		int from = ownerOf(player);
		if (from != -1 && from != to) {
			pay(player, from, to, players[player].computeValue(from));
		}
	}

	/**
	 * -1 when the club cannot sign the player: he is already there, the club cannot pay his
	 * value, or its squad is full. Otherwise his price.
	 */
	final int checkTransfer(short player, int board) {
		int owner = ownerOf(player);
		// A squad of 39 already counts as full, which leaves receiveCard room for its shift.
		if (owner == board || owner == -1 || boards[board].cardTotal >= boards[board].cardIds.length - 1) {
			return -1;
		}
		int price = priceOf(owner, player);
		// The price is checked against the cash, not the budget.
		return price > boards[board].values[0] ? -1 : price;
	}

	private int priceOf(int owner, int player) {
		// League clubs (0 to 19) sell at the player's value.
		if (owner < 20) {
			return statValue(player, 31, owner, -1);
		}
		return marketValue(owner, (short)player);
	}

	/** The price of a player of the second pool, his value at the club less a fifth, or from abroad. */
	final int marketValue(int board, short player) {
		// Clubs from 20 + leagueSize on count as abroad: a value of 1,000,000 costs 1,200,000
		// there and 800,000 in the second pool.
		if (board >= 20 + leagueSize) {
			return valueFor(board, player);
		}
		return players[player].computeValue(board) * 4 / 5;
	}

	/** The price of a player from abroad: his value and a fifth more. */
	final int valueFor(int board, short player) {
		return players[player].computeValue(board) * 6 / 5;
	}

	/**
	 * Signs the player at index of club from for club to. From a message the bid is the message's
	 * amount raised by offset steps of 10,000; a bid below the price is refused.
	 */
	final void transfer(int to, int from, int index, int item, int offset) {
		short player = boards[from].slotAt(index);
		int price = checkTransfer(player, to);
		if (price == -1) {
			return;
		}
		if (item >= 0 && item < boards[to].messageCount() && boards[to].events[item][0] == 7) {
			// The message's amount is in 10,000s: subtype 1 keeps it in column 4, other offers in
			// column 3.
			int bid = (boards[to].events[item][1] == 1 ? boards[to].events[item][4] : boards[to].events[item][3]) + offset;
			// A bid under 90 percent of the price is refused with message 7/9. At a price of
			// 1,000,000 the bid must be at least 90.
			if (bid * 10000 < price * 9 / 10) {
				addEvent(7, 9, from, bid, player, -1);
				return;
			}
			// An accepted bid below the price is what is paid.
			price = Math.min(price, bid * 10000);
		}
		pay(player, from, to, price);
		// Both clubs keep their picks and only fill the place the move left empty.
		boards[to].fillUnits(true);
		boards[from].fillUnits(true);
		addEvent(14, 18, player, to, price / 10000, -1);
	}

	/** Writes a deal into the transfer news: buyer, player, seller and fee. */
	final void registerTrade(int to, short player, int from, int fee) {
		if (rowCount == entries.length) {
			// The news keeps the last 40 deals; a full list drops the oldest.
			for (int i = 1; i < entries.length; ++i) {
				entries[i - 1] = entries[i];
			}
			entries[--rowCount] = new int[4];
		}
		entries[rowCount][0] = player;
		entries[rowCount][1] = to;
		entries[rowCount][2] = from;
		// The fee is kept in 10,000s, and a negative fee as 0.
		entries[rowCount++][3] = fee < 0 ? 0 : fee / 10000;
	}

	/** A club's counter bid: the rejected bid and a tenth more, in units of 10,000. */
	final int computeCounter(int bid, int player, int club) {
		// A bid of 45 gives 49. A bid under 10 still rises by one: 5 gives 6.
		return bid + Math.max(1, bid / 10);
	}

	/** Ends a negotiation about the player: his pending moves and bids are dropped. */
	final void endNegotiation(int club, int player) {
		for (int i = 0; i < schedules.length; ++i) {
			if (schedules[i][1] == player && schedules[i][0] == club) {
				// 9999 closes a schedule row, and dueTurn 0 marks a row never used.
				schedules[i][4] = 9999;
			}
		}
		for (int i = 0; i < bidTotal; ++i) {
			if (bidRows[i][1] == player && bidRows[i][0] == club) {
				removeOffer(i--);
			}
		}
	}

	/** An agreed sale of the player from board to club that completes on dueTurn. */
	final void scheduleSale(int club, int player, int board, int amount, int dueTurn) {
		for (int i = 0; i < schedules.length; ++i) {
			// When all ten rows are busy the sale is not stored.
			if (schedules[i][4] == 9999 || schedules[i][4] == 0) {
				schedules[i][0] = club;
				schedules[i][1] = player;
				schedules[i][2] = board;
				schedules[i][3] = amount;
				schedules[i][4] = dueTurn;
				return;
			}
		}
	}

	private int offersTotal;
	private int bidTotal;

	private void makeOffer(int club, int player, int bid) {
		// At most 20 bids are kept, and a club never bids for its own player.
		if (bidTotal == bidRows.length || club == ownerOf(player)) {
			return;
		}
		bids[bidTotal] = bid;
		bidRows[bidTotal][0] = club;
		bidRows[bidTotal][1] = player;
		bidRows[bidTotal++][2] = ownerOf(player);
		// Only bids for the human club's players reach the inbox, as offer 7/0.
		if (ownerOf(player) == playerIndex) {
			addEvent(7, 0, club, bid, player, playerIndex);
		}
	}

	private void removeOffer(int i) {
		--bidTotal;
		for (int j = i; j < bidTotal; ++j) {
			bidRows[j] = bidRows[j + 1];
			bids[j] = bids[j + 1];
		}
		// A fresh row keeps the last slot from sharing the row shifted down.
		bidRows[bidTotal] = new int[3];
	}

	/** The n-th player on the club's shortlist, as a row of offers; -1 when there is none. */
	final int nextListing(int board, int n) {
		for (int i = 0; i < offersTotal; ++i) {
			if (offers[i][0] == board) {
				if (n-- == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The row of offers that holds the player on the club's shortlist, or -1. */
	final int findInTeam(short player, int board) {
		for (int i = 0; i < offersTotal; ++i) {
			if (offers[i][1] == player && offers[i][0] == board) {
				return i;
			}
		}
		return -1;
	}

	/** How many players the club has on its shortlist. */
	final int countOwned(int board) {
		int n = 0;
		while (nextListing(board, n) != -1) {
			n++;
		}
		return n;
	}

	/** Puts the player of club board on the owner's shortlist. */
	final void addEntry(int owner, short player, int board, int unused) {
		if (offersTotal < offers.length) {
			offers[offersTotal][0] = owner;
			offers[offersTotal][1] = player;
			offers[offersTotal++][2] = board;
		}
	}

	final void removeEntry(int index) {
		--offersTotal;
		for (int i = index; i < offersTotal; ++i) {
			offers[i] = offers[i + 1];
		}
		offers[offersTotal] = new int[3];
	}

	/** Gives the manager one of the twelve badges (the names of text 2,0). */
	final void addEntry(int manager, int badge, boolean on) {
		// Manager 99 stands for the human club.
		badges[manager == 99 ? playerIndex : manager][badge] = on;
	}

	/** Whether the manager of club teamId holds badge slot. */
	final boolean isSlotFilled(int teamId, int slot) {
		return badges[teamId][slot];
	}

	/** Adds a message to the human club's inbox. */
	final void addEvent(int kind, int subtype, int a, int b, int c, int d) {
		boards[playerIndex].addEvent(kind, subtype, a, b, c, d);
	}

	/** The event column holding a player id, or -1 when the message names no player. */
	static int targetIndex(int kind, int subtype) {
		// Columns 2 to 5 of a message row hold the a to d of addEvent.
		if (kind == 7 && (subtype == 1 || subtype == 12) || kind == 14 && (subtype == 12 || subtype == 15)) {
			return 3;
		}
		if (kind == 7 && (subtype == 4 || subtype == 5)) {
			return 5;
		}
		if (kind == 7 || kind == 0 && subtype < 13) {
			return 4;
		}
		if (kind == 14 && subtype != 8 && subtype != 9 && subtype != 21 && subtype != 22 && subtype != 23) {
			return 2;
		}
		return -1;
	}

	/** The answer set of a message: its row in text group 6 less five. */
	final int answerSet(int kind, int subtype) {
		return 0;
	}

	/** Messages of kind 0 with subtype 13 or 14 ask a question with four answers. */
	final boolean isQuestion(int board, int item) {
		short[] row = boards[board].events[item];
		return row[0] == 0 && (row[1] == 13 || row[1] == 14) && row[2] != 99;
	}

	final String getAnswerText(int board, int item, int answer) {
		return formatValue(1, 39, answer);
	}

	/**
	 * The body of a message: the template of text 1, 40 + kind, subtype, where @p, @c, @m and @n
	 * followed by a column number put in a player, a club, money in units of 10,000 and a number.
	 */
	final String getMessageText(int board, int item) {
		short[] row = boards[board].events[item];
		String template = formatValue(1, 40 + row[0], row[1]);
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < template.length(); ++i) {
			char c = template.charAt(i);
			// A field is '@', a letter and one digit naming the row's column: "@c2" puts in the
			// club named by column 2. An '@' with fewer than two chars after it is printed as it
			// is.
			if (c == '@' && i + 2 < template.length()) {
				int value = row[template.charAt(i + 2) - '0'];
				switch (template.charAt(i + 1)) {
					case 'p':
						out.append(getField(value, 0)).append(' ').append(getField(value, 1));
						break;
					case 'c':
						out.append(nameOf(value, 0));
						break;
					case 'm':
						out.append(GameCanvas.currencySymbol()).append(formatNumber(value, 0));
						break;
					default:
						out.append(value);
				}
				// This skips the letter and the digit.
				i += 2;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	// ---- competitions and the calendar ----

	private static final int[] CUP_WEEKS = {6, 12, 18, 24, 30};
	private static final int[] LEAGUE_CUP_WEEKS = {3, 9, 15, 21, 22, 27};
	private static final int[] CONTINENTAL_WEEKS = {2, 4, 6, 8, 10, 12, 16, 17, 20, 21, 25, 26, 33};

	/** Fresh fixtures for all four competitions and the calendar that plays them. */
	private void newSeason() {
		dayOfSeason = 0;
		endingType = 0;
		basePage = new Page(this, 38, 10, new int[] {0}, new boolean[] {false}, false);
		pageOne = new Page(this, 5, 16, new int[] {0, 1, 2, 3, 4}, new boolean[5], true);
		pageTwo = new Page(this, 6, 16, new int[] {0, 1, 2, 3, 5}, new boolean[] {false, false, false, true, false}, true);
		pageThree = new Page(this, 13, 16, new int[] {0, 6, 8, 10, 12}, new boolean[] {false, true, true, true, false}, true);
		int[] league = new int[20];
		for (int i = 0; i < 20; ++i) {
			league[i] = i;
		}
		shuffle(league);
		// the circle method: club 0 stays, the others turn; the second half swaps home and away
		for (int r = 0; r < 19; ++r) {
			for (int g = 0; g < 10; ++g) {
				int a = g == 0 ? 0 : 1 + (r + g - 1) % 19;
				int b = 1 + (r + 18 - g) % 19;
				int home = (r + g) % 2 == 0 ? league[a] : league[b];
				int away = home == league[a] ? league[b] : league[a];
				setGame(basePage.cells[r][g], home, away);
				setGame(basePage.cells[r + 19][g], away, home);
			}
		}
		// The cup draws clubs 0 to 31 and the league cup clubs 0 to 19 and 32 to 43: 32 clubs, 16
		// ties each.
		drawKnockout(pageOne, 0, clubRange(0, 20, 20, 12));
		drawKnockout(pageTwo, 0, clubRange(0, 20, 32, 12));
		int[] continental = new int[32];
		for (int i = 0; i < 32; ++i) {
			// The 32 continental clubs are 69 to 86, league clubs 0 to 7 and clubs 20 to 25.
			continental[i] = i < 18 ? 69 + i : i < 26 ? i - 18 : 20 + i - 26;
		}
		shuffle(continental);
		for (int g = 0; g < 8; ++g) {
			for (int k = 0; k < 4; ++k) {
				groups[g][k] = continental[g * 4 + k];
			}
			// The three pairings meet every pair of a group once: (0,1)(2,3), (0,2)(3,1),
			// (3,0)(1,2). Rounds 3 to 5 replay them with home and away swapped.
			int[][] pairing = {{0, 1, 2, 3}, {0, 2, 3, 1}, {3, 0, 1, 2}};
			for (int md = 0; md < 3; ++md) {
				int[] p = pairing[md];
				setGame(pageThree.cells[md][2 * g], groups[g][p[0]], groups[g][p[1]]);
				setGame(pageThree.cells[md][2 * g + 1], groups[g][p[2]], groups[g][p[3]]);
				setGame(pageThree.cells[md + 3][2 * g], groups[g][p[1]], groups[g][p[0]]);
				setGame(pageThree.cells[md + 3][2 * g + 1], groups[g][p[3]], groups[g][p[2]]);
			}
		}
		buildCalendar();
		for (int b = 0; b < boards.length; ++b) {
			for (int k = 0; k < 4; ++k) {
				for (int j = 0; j < 6; ++j) {
					boards[b].table[k][j] = 0;
				}
			}
		}
		sortTable(0, 0);
	}

	/** The fixture days: league rounds on one weekday, each competition's rounds on its own. */
	private void buildCalendar() {
		for (int d = 0; d < SEASON_DAYS; ++d) {
			// -1 is a day without fixtures.
			dayKind[d] = -1;
		}
		for (int r = 0; r < 38; ++r) {
			// Each competition has its own weekday (league 5, cup 2, league cup 1, continental 3),
			// so no fixture day is written twice.
			schedule(7 * r + 5, 0, r);
		}
		for (int s = 0; s < CUP_WEEKS.length; ++s) {
			schedule(7 * CUP_WEEKS[s] + 2, 1, s);
		}
		for (int s = 0; s < LEAGUE_CUP_WEEKS.length; ++s) {
			schedule(7 * LEAGUE_CUP_WEEKS[s] + 1, 2, s);
		}
		for (int r = 0; r < CONTINENTAL_WEEKS.length; ++r) {
			schedule(7 * CONTINENTAL_WEEKS[r] + 3, 3, r);
		}
	}

	private int[] clubRange(int from, int count, int from2, int count2) {
		int[] clubs = new int[count + count2];
		for (int i = 0; i < count; ++i) {
			clubs[i] = from + i;
		}
		for (int i = 0; i < count2; ++i) {
			clubs[count + i] = from2 + i;
		}
		return clubs;
	}

	private void shuffle(int[] a) {
		for (int i = a.length - 1; i > 0; --i) {
			// This is a Fisher–Yates shuffle: j falls in 0..i.
			int j = Math.abs(random.nextInt() % (i + 1));
			int t = a[i];
			a[i] = a[j];
			a[j] = t;
		}
	}

	private static void setGame(byte[] game, int home, int away) {
		Page.clear(game);
		game[0] = (byte)home;
		game[1] = (byte)away;
	}

	private void schedule(int day, int kind, int round) {
		dayKind[day] = kind;
		dayRound[day] = round;
	}

	/** Pairs the clubs at random into the first round of a stage, and the return leg if any. */
	private void drawKnockout(Page page, int stage, int[] clubs) {
		shuffle(clubs);
		int first = page.getLimit(stage);
		for (int g = 0; g < clubs.length / 2; ++g) {
			setGame(page.cells[first][g], clubs[2 * g], clubs[2 * g + 1]);
			if (page.hasFlag(stage, 2)) {
				// Flag 2 makes a stage two-legged; the return leg in the next row swaps the sides.
				setGame(page.cells[first + 1][g], clubs[2 * g + 1], clubs[2 * g]);
			}
		}
	}

	final Page competitionKey(int kind) {
		return kind == 0 ? basePage : kind == 1 ? pageOne : kind == 2 ? pageTwo : pageThree;
	}

	final int kindOf(Page page) {
		return page == basePage ? 0 : page == pageOne ? 1 : page == pageTwo ? 2 : 3;
	}

	/** The page kind of a competition index: itself for 0 to 3. */
	final int pageKind(int kind) {
		return kind;
	}

	/** The section of the results table layout for a competition. */
	final int lengthOf(int kind) {
		return kind;
	}

	final int stageOf(Page page, int round) {
		int stage = 0;
		// The stage is the last one whose first row is at or before the round, and at most 4.
		while (stage < 4 && page.getLimit(stage + 1) <= round) {
			++stage;
		}
		return stage;
	}

	/** Where the human club plays in a round of a page: its game index, or -1. */
	final int gameOf(Page page, int round, int club) {
		for (int g = 0; g < page.cells[round].length; ++g) {
			if (page.cells[round][g][0] == club || page.cells[round][g][1] == club) {
				return g;
			}
		}
		return -1;
	}

	private int currentRound() {
		Page page = competitionKey(selectedPlayer);
		// The round is the stage's first row plus the leg, less one.
		return page.getLimit(page.stage) + page.leg - 1;
	}

	/**
	 * Moves the calendar on by a day: a fixture day of the human club sets endingType 1, one of the
	 * other clubs only 2. Weekly, money comes and goes and other clubs make bids; injuries heal and
	 * agreed sales complete. After the last day the season closes.
	 */
	public final void nextDay() {
		// The day does not move while a press conference waits or while a matchday round still has
		// games without a result.
		if (eventPending || endingType != 0 && roundUnplayed()) {
			return;
		}
		endingType = 0;
		// Handled messages go before the day turns.
		boards[playerIndex].dropHandled();
		++dayOfSeason;
		if (dayOfSeason >= SEASON_DAYS) {
			closeSeason();
			return;
		}
		for (int i = 0; i < recordTotal; ++i) {
			// Injuries heal a day at a time. A healed row is replaced by the last row, and i is
			// looked at again.
			if (--records[i][2] <= 0) {
				players[records[i][0]].setStatusBit(0, false);
				--recordTotal;
				records[i] = records[recordTotal];
				records[recordTotal] = new int[3];
				--i;
			}
		}
		for (int i = 0; i < schedules.length; ++i) {
			// A due sale goes through only if the seller still owns the player. The amount is kept
			// in 10,000s.
			if (schedules[i][4] != 9999 && schedules[i][4] != 0 && schedules[i][4] <= dayOfSeason) {
				schedules[i][4] = 9999;
				if (ownerOf(schedules[i][1]) == schedules[i][2]) {
					sell((short)schedules[i][1], schedules[i][2], schedules[i][0], schedules[i][3] * 10000);
				}
			}
		}
		// week() runs on days 7, 14, 21 and so on.
		if (dayOfSeason % 7 == 0) {
			week();
		}
		// every other week a press conference waits on a day without games
		eventPending = dayOfSeason % 14 == 4 && dayKind[dayOfSeason] == -1;
		if (eventPending) {
			// the board wants the press to take the answers no worse than the club's mood stands
			targetScore = 0;
		}
		int kind = dayKind[dayOfSeason];
		if (kind != -1) {
			Page page = competitionKey(kind);
			int round = dayRound[dayOfSeason];
			// A round whose first game has no home club is not drawn yet, and it is not played.
			if (page.cells[round][0][0] != -1) {
				page.stage = kind == 0 ? 0 : stageOf(page, round);
				page.leg = round - page.getLimit(page.stage) + 1;
				selectedPlayer = kind;
				endingType = gameOf(page, round, playerIndex) != -1 ? 1 : 2;
			}
		}
	}

	/** The paint loop's day when nothing waits for the manager. */
	final void startDay() {
		nextDay();
	}

	/** After a day with only other clubs' games, those games are played at once. */
	final void advance() {
		if (endingType == 2) {
			playRound(-1);
			reset();
		}
	}

	private void week() {
		for (int b = 0; b < boards.length; ++b) {
			Club club = boards[b];
			// A capacity of 20,000 at fame 50 brings 20,000 × 15 / 2 = 150,000.
			int gate = club.capacity() * (10 + club.getFame() / 10) / 2;
			club.values[1] += gate;
			// A tier 1 club gets 260,000 a week; tier 5 gets nothing.
			int televisionAndSponsors = (5 - club.getTier()) * 65000;
			club.values[3] += televisionAndSponsors;
			int wages = club.getWeeklyTotal();
			club.values[4] += wages;
			club.addCash(gate + televisionAndSponsors - wages);
		}
		if (Math.abs(random.nextInt() % 3) == 0) {
			Club own = boards[playerIndex];
			// In about one week in three, a bid comes for a random player of the human club, at 80
			// to 120 percent of his value in 10,000s.
			short player = own.slotAt(Math.abs(random.nextInt() % own.cardTotal));
			int club = firstAiIndex + aiOffset + Math.abs(random.nextInt() % aiCount);
			makeOffer(club, player, players[player].computeValue(playerIndex) / 10000 * (8 + Math.abs(random.nextInt() % 5)) / 10);
		}
		if (Math.abs(random.nextInt() % 4) == 0) {
			int club = Math.abs(random.nextInt() % boards.length);
			// Only clubs with more than 14 players offer one of them to the human club, as message
			// 7/1.
			if (club != playerIndex && boards[club].cardTotal > 14) {
				short player = boards[club].slotAt(Math.abs(random.nextInt() % boards[club].cardTotal));
				addEvent(7, 1, club, player, players[player].computeValue(club) / 10000, -1);
			}
		}
	}

	/** The price goes from the buyer to the seller, the deal into the news, the player across. */
	private void pay(short player, int from, int to, int price) {
		boards[to].addCash(-price);
		boards[from].addCash(price);
		boards[to].values[5] += price;
		boards[from].values[2] += price;
		registerTrade(to, player, from, price);
		movePlayer(player, from, to);
	}

	private void sell(short player, int from, int to, int price) {
		pay(player, from, to, price);
		boards[from].fillUnits(true);
		boards[to].fillUnits(true);
		if (from == playerIndex) {
			addEvent(14, 18, player, to, price / 10000, -1);
		}
	}

	private boolean roundUnplayed() {
		Page page = competitionKey(selectedPlayer);
		int round = currentRound();
		for (int g = 0; g < page.cells[round].length; ++g) {
			// A game with a home club but no home score is unplayed.
			if (page.cells[round][g][0] != -1 && page.cells[round][g][2] == -1) {
				return true;
			}
		}
		return false;
	}

	/** A club's strength for a result: the lineup's average rating, and a little for home. */
	private int strength(int club) {
		Club b = boards[club];
		if (club != playerIndex) {
			// Clubs the computer runs pick a fresh eleven before every computed result; the
			// human's lineup is left as it is.
			b.fillUnits(false);
		}
		int rating = b.getOverallRating();
		// An empty eleven counts as 40.
		return rating == 0 ? 40 : rating;
	}

	/** Goals for a side: a draw weighted by the two strengths. */
	private int goals(int own, int other) {
		// There are six tries at 28 percent plus twice the gap, so at most six goals. Equal sides
		// average about 1.7; a gap of 10 gives 48 percent a try.
		int chance = 28 + (own - other) * 2;
		int n = 0;
		for (int i = 0; i < 6; ++i) {
			if (Math.abs(random.nextInt() % 100) < chance) {
				++n;
			}
		}
		return n;
	}

	/** Plays every game of the current round but the one at skip. */
	final void playRound(int skip) {
		Page page = competitionKey(selectedPlayer);
		int round = currentRound();
		for (int g = 0; g < page.cells[round].length; ++g) {
			byte[] game = page.cells[round][g];
			if (g == skip || game[0] == -1 || game[2] != -1) {
				continue;
			}
			// The home side gets 3 more, as in the live match.
			int home = strength(game[0]) + 3;
			int away = strength(game[1]);
			int homeGoals = goals(home, away);
			int awayGoals = goals(away, home);
			rate(game[0], homeGoals - awayGoals);
			rate(game[1], awayGoals - homeGoals);
			recordResult(page, round, g, homeGoals, awayGoals);
		}
	}

	/** The eleven of a club whose game is played at once get a rating, as the live match gives. */
	private void rate(int club, int margin) {
		for (int t = 0; t < 11; ++t) {
			short p = boards[club].lineup[t];
			// This skips empty slots and id 0.
			if (p > 0) {
				played(p, Math.max(30, Math.min(100, 55 + margin * 5 + Math.abs(random.nextInt() % 20))), 0);
			}
		}
	}

	/**
	 * The round's team of the week into slotDetails: for each place of formation 9, the
	 * best-rated player of the round who played there, and his club.
	 */
	private void pickTeamOfWeek(Page page, int round) {
		for (int s = 0; s < 11; ++s) {
			// The places of formation 9 set the band each pick must play in. Column 23 holds a
			// player's last match rating.
			int band = Club.bandOf(number(3, 9, s));
			slotDetails[s][0] = -1;
			for (int g = 0; g < page.cells[round].length; ++g) {
				for (int side = 0; side < 2; ++side) {
					int club = page.cells[round][g][side];
					for (int t = 0; club >= 0 && t < 11; ++t) {
						short p = boards[club].lineup[t];
						int chosen = 0;
						// A player already picked for an earlier place is passed over.
						while (chosen < s && slotDetails[chosen][0] != p) {
							++chosen;
						}
						if (p > 0 && chosen == s && Club.bandOf(formationCode(boards[club].formation, t)) == band
								&& (slotDetails[s][0] == -1 || statField(p, 23) > statField(slotDetails[s][0], 23))) {
							slotDetails[s][0] = p;
							slotDetails[s][1] = (short)club;
						}
					}
				}
			}
		}
	}

	/**
	 * Writes a result into the page and the clubs' tables. A knockout game that must have a winner
	 * and ends level goes to penalties, which are stored as negatives in the extra pair.
	 */
	final void recordResult(Page page, int round, int g, int homeGoals, int awayGoals) {
		byte[] game = page.cells[round][g];
		game[2] = (byte)homeGoals;
		game[3] = (byte)awayGoals;
		int kind = kindOf(page);
		int stage = kind == 0 ? 0 : stageOf(page, round);
		boolean knockout = kind == 1 || kind == 2 || kind == 3 && stage > 0;
		// Only a single game, or the second leg of a two-legged tie, decides a tie.
		if (knockout && (!page.hasFlag(stage, 2) || round > page.getLimit(stage))) {
			int home = homeGoals;
			int away = awayGoals;
			if (page.hasFlag(stage, 2)) {
				byte[] first = page.cells[round - 1][g];
				// The first leg's sides were swapped, so its away goals belong to this home side.
				home += first[3];
				away += first[2];
			}
			if (home == away) {
				// The penalty scores are 3..5 against 2..5 and never equal. They are stored
				// negative, so a stored value below 0 means penalties were taken.
				int a = 3 + Math.abs(random.nextInt() % 3);
				int b = a;
				while (b == a) {
					b = 2 + Math.abs(random.nextInt() % 4);
				}
				game[4] = (byte)-a;
				game[5] = (byte)-b;
			}
		}
		// Tables count only league games and the continental group games.
		if (kind == 0 || kind == 3 && stage == 0) {
			int[] h = boards[game[0]].table[kind];
			int[] a = boards[game[1]].table[kind];
			h[0]++;
			a[0]++;
			h[4] += homeGoals;
			h[5] += awayGoals;
			a[4] += awayGoals;
			a[5] += homeGoals;
			h[homeGoals > awayGoals ? 1 : homeGoals == awayGoals ? 2 : 3]++;
			a[awayGoals > homeGoals ? 1 : homeGoals == awayGoals ? 2 : 3]++;
		}
		for (int side = 0; side < 2; ++side) {
			int club = game[side];
			int won = side == 0 ? homeGoals - awayGoals : awayGoals - homeGoals;
			// The columns of results are 0 won, 1 drawn, 2 lost and 3 titles.
			results[club][won > 0 ? 0 : won == 0 ? 1 : 2]++;
		}
	}

	/** The winner of a knockout tie of a stage. */
	private int winner(Page page, int stage, int g) {
		int last = page.getLimit(stage) + (page.hasFlag(stage, 2) ? 1 : 0);
		byte[] game = page.cells[last][g];
		int home = game[2];
		int away = game[3];
		if (page.hasFlag(stage, 2)) {
			home += page.cells[last - 1][g][3];
			away += page.cells[last - 1][g][2];
		}
		// Penalties count only when the two legs are level.
		if (home == away && game[4] < 0) {
			home = -game[4];
			away = -game[5];
		}
		return home > away ? game[0] : game[1];
	}

	/** After a stage's last round the next stage is drawn from the winners. */
	private void progress(Page page) {
		int kind = kindOf(page);
		if (kind == 0 || page.stage < 0) {
			return;
		}
		int stage = page.stage;
		int last = page.getLimit(stage) + (page.hasFlag(stage, 2) ? 1 : 0);
		if (kind == 3 && stage == 0) {
			// The group stage ends with row 5, after the three return matchdays.
			last = 5;
		}
		if (currentRound() != last || stage == 4) {
			if (stage == 4 && currentRound() == last) {
				int champion = winner(page, 4, 0);
				int runner = page.cells[last][0][0] == champion ? page.cells[last][0][1] : page.cells[last][0][0];
				recordHonour(kind, champion, runner);
			}
			return;
		}
		int[] next;
		if (kind == 3 && stage == 0) {
			next = new int[16];
			for (int gr = 0; gr < 8; ++gr) {
				int[] order = groupOrder(gr);
				next[gr] = order[0];
				// Group g's runner-up goes to place 8 + g + 1, so the winner of group g meets the
				// runner-up of group g - 1 and never its own group. The runner-up is at home
				// first.
				next[8 + (gr + 1) % 8] = order[1];
			}
			int first = page.getLimit(1);
			for (int g = 0; g < 8; ++g) {
				setGame(page.cells[first][g], next[8 + g], next[g]);
				setGame(page.cells[first + 1][g], next[g], next[8 + g]);
			}
			return;
		}
		int ties = page.cells[page.getLimit(stage)].length;
		int n = 0;
		next = new int[ties];
		// The count stops at the first game without a home club.
		for (int g = 0; g < ties && page.cells[page.getLimit(stage)][g][0] != -1; ++g) {
			next[n++] = winner(page, stage, g);
		}
		int[] clubs = new int[n];
		System.arraycopy(next, 0, clubs, 0, n);
		drawKnockout(page, stage + 1, clubs);
	}

	/** A group's clubs by points, goal difference and goals. */
	final int[] groupOrder(int group) {
		int[] order = new int[4];
		System.arraycopy(groups[group], 0, order, 0, 4);
		sortByTable(order, 3);
		return order;
	}

	private void sortByTable(int[] clubs, int kind) {
		for (int i = 1; i < clubs.length; ++i) {
			// The insertion sort keeps clubs that are equal on every figure in their old order.
			for (int j = i; j > 0 && better(clubs[j], clubs[j - 1], kind); --j) {
				int t = clubs[j];
				clubs[j] = clubs[j - 1];
				clubs[j - 1] = t;
			}
		}
	}

	private boolean better(int a, int b, int kind) {
		int[] x = boards[a].table[kind];
		int[] y = boards[b].table[kind];
		// Clubs are ranked by points (3 a win, 1 a draw), then goal difference, then goals scored.
		int px = x[1] * 3 + x[2];
		int py = y[1] * 3 + y[2];
		if (px != py) {
			return px > py;
		}
		if (x[4] - x[5] != y[4] - y[5]) {
			return x[4] - x[5] > y[4] - y[5];
		}
		return x[4] > y[4];
	}

	/** Sorts the league table into standings; with competition 3 the groups' order instead. */
	final void sortTable(int tab, int competition) {
		int[] order = new int[20];
		for (int i = 0; i < 20; ++i) {
			order[i] = i;
		}
		sortByTable(order, 0);
		for (int i = 0; i < 20; ++i) {
			standings[i] = (byte)order[i];
			// rank is 1-based.
			boards[order[i]].rank = i + 1;
		}
		unitCount = 20;
	}

	private void recordHonour(int kind, int champion, int runner) {
		results[champion][3]++;
		// Only the first eight seasons are kept.
		if (seasonIndex < 8) {
			honours[kind][seasonIndex][0] = champion;
			honours[kind][seasonIndex][1] = runner;
		}
		if (champion == playerIndex) {
			addEvent(5, 9, kind, playerIndex, -1, -1);
			// A title lifts the first mood by 15.
			boards[playerIndex].adjustStat(0, 15);
		}
	}

	/**
	 * Checks the human club's lineup before a match: 0 when it can play; the number of empty
	 * places of the eleven; -1 with too few fit players; -3 when an injured or suspended player is
	 * in the eleven.
	 */
	final int checkEnding(int board, boolean firstPass) {
		Club club = boards[board];
		int fit = 0;
		for (int i = 0; i < club.cardTotal; ++i) {
			if (available(club.cardIds[i])) {
				++fit;
			}
		}
		// With fewer than 11 available players the lineup itself is not looked at.
		if (fit < 11) {
			return -1;
		}
		int empty = 0;
		for (int slot = 0; slot < 11; ++slot) {
			if (club.lineup[slot] < 0) {
				++empty;
			} else if (!available(club.lineup[slot])) {
				return firstPass ? -3 : -4;
			}
		}
		return empty;
	}

	/**
	 * The day's games: for the human club's match the live match is set up and every other game
	 * of the round is played; on other days all games are played.
	 */
	final void playDay() {
		Page page = competitionKey(selectedPlayer);
		int round = currentRound();
		int own = endingType == 1 ? gameOf(page, round, playerIndex) : -1;
		playRound(own);
		if (own != -1) {
			byte[] game = page.cells[round][own];
			// The league and the continental groups allow a draw.
			boolean needWinner = kindOf(page) != 0 && !(kindOf(page) == 3 && page.stage == 0);
			// The human club's game was skipped by playRound; it is played live.
			board.start(page, round, own, game[0], game[1], needWinner);
		}
	}

	/** After a matchday: the next knockout stage, suspensions served, back to normal days. */
	final void reset() {
		Page page = competitionKey(selectedPlayer);
		if (endingType != 0 && page.stage >= 0 && !roundUnplayed()) {
			int round = currentRound();
			if (kindOf(page) == 0) {
				pickTeamOfWeek(page, round);
			}
			for (int g = 0; g < page.cells[round].length; ++g) {
				for (int side = 0; side < 2; ++side) {
					int club = page.cells[round][g][side];
					if (club < 0) {
						continue;
					}
					for (int i = 0; i < suspensionTotal; ++i) {
						// Suspensions are served only by clubs that played this round. A finished
						// one is replaced by the last row, and i is looked at again.
						if (ownerOf(suspensions[i][0]) == club && --suspensions[i][1] <= 0) {
							players[suspensions[i][0]].setStatusBit(1, false);
							suspensions[i] = suspensions[--suspensionTotal];
							suspensions[suspensionTotal] = new int[2];
							--i;
						}
					}
				}
			}
			progress(page);
		}
		endingType = 0;
		eventPending = false;
		sortTable(0, 0);
		buildLists();
	}

	/**
	 * The end of a season: the league's champion and runner-up go into the honours, the manager's
	 * board judges the season (a poor one ends the career), the players age, and the next season's
	 * fixtures are drawn. After eight seasons the career ends.
	 */
	private void closeSeason() {
		sortTable(0, 0);
		recordHonour(0, standings[0], standings[1]);
		int position = boards[playerIndex].rank;
		// Column 11 at 2 expects 9th place; finishing 4th lifts the first mood by 15.
		int expected = 1 + clubNumber(playerIndex, 11) * 4;
		boards[playerIndex].adjustStat(0, (expected - position) * 3);
		for (int p = 1; p < archive.length; ++p) {
			// Age goes up by one, and the season columns 16 to 21 start again.
			setStat(p, 2, statField(p, 2) + 1);
			for (int c = 16; c <= 21; ++c) {
				setStat(p, c, 0);
			}
		}
		prepareSave();
		// A first mood under 15 ends the career before the eighth season.
		if (seasonIndex + 1 < 8 && boards[playerIndex].getFirstStat() < 15) {
			// the career ends with the season played
			addEvent(11, 0, playerIndex, -1, -1, -1);
		} else if (++seasonIndex >= 8) {
			++currentYear;
			addEvent(11, 28, 99, -1, -1, -1);
		} else {
			++currentYear;
			addEvent(5, 16, position, playerIndex, -1, -1);
		}
		newSeason();
	}

	/** Which competition page to show after the day: the league's table, a cup, or none. */
	final int rollEvent(int dayOfSeason) {
		return selectedPlayer == 0 ? 0 : selectedPlayer <= 2 ? selectedPlayer : 3;
	}

	/** Four numbers of the rankings: club ratings, top scorers, best players and managers. */
	final void buildLists() {
		int n = 0;
		for (int i = 0; i < 30; ++i) {
			listData[3][i] = -1;
			listData[4][i] = -1;
		}
		int[] best = new int[30];
		for (int i = 0; i < 30; ++i) {
			best[i] = -1;
		}
		for (int b = 0; b < 20; ++b) {
			for (int i = 0; i < boards[b].cardTotal; ++i) {
				short p = boards[b].cardIds[i];
				// Goals times 100 plus the rating ranks the scorers, so the rating only breaks
				// ties.
				int goals = statField(p, 17) * 100 + players[p].rating;
				for (int k = 0; k < 30; ++k) {
					if (best[k] == -1 || goals > listData[0][k]) {
						for (int m = 29; m > k; --m) {
							listData[0][m] = listData[0][m - 1];
							listData[1][m] = listData[1][m - 1];
							listData[3][m] = listData[3][m - 1];
							listData[4][m] = listData[4][m - 1];
							best[m] = best[m - 1];
						}
						listData[0][k] = goals;
						listData[1][k] = statField(p, 17);
						listData[3][k] = b;
						listData[4][k] = p;
						best[k] = p;
						break;
					}
				}
			}
		}
		for (int k = 0; k < 30; ++k) {
			// Once the ranking is made, column 0 shows the goals.
			listData[0][k] = listData[1][k];
		}
	}

	/**
	 * Builds a ranking into listData for screens 16 to 18: the value [0], a count [1], the club
	 * [3] and a player [4]. list 0 ranks the league's players, list 2 its clubs and list 1 the
	 * clubs' managers, each by the value that code a names; b 1 puts the highest first, -1 the
	 * lowest.
	 */
	final void applyEffect(int a, int b, int c, int d, int e, int f, int g, int list, int i, int j, int k) {
		int n = 0;
		int[][] rows = new int[5][boards.length * 40];
		for (int club = 0; club < 20; ++club) {
			if (list == 0) {
				for (int s = 0; s < boards[club].cardTotal; ++s) {
					short p = boards[club].cardIds[s];
					rows[0][n] = a == 5 ? players[p].rating : a == 31 ? statValue(p, 31, club, -1) / 1000 : statField(p, a);
					rows[1][n] = statField(p, 16);
					rows[3][n] = club;
					rows[4][n++] = p;
				}
			} else {
				rows[0][n] = list == 1 ? managerValue(club, a) : clubValue(club, a);
				rows[1][n] = results[club][0] + results[club][1] + results[club][2];
				rows[3][n] = club;
				rows[4][n++] = boards[club].getLeader();
			}
		}
		for (int x = 0; x < 30; ++x) {
			int best = -1;
			for (int y = 0; y < n; ++y) {
				// Multiplying by b turns the order round for -1. A picked row gets -1 in column 4,
				// so each row is taken at most once; rows without a player are never picked.
				if (rows[4][y] >= 0 && (best == -1 || rows[0][y] * b > rows[0][best] * b)) {
					best = y;
				}
			}
			for (int col = 0; col < 5; ++col) {
				listData[col][x] = best == -1 ? -1 : rows[col][best];
			}
			if (best != -1) {
				rows[4][best] = -1;
			}
		}
	}

	/**
	 * A club's league figure: 0 points, 1 wins, 2 draws, 3 losses, 4 goals, 6 fans, 7 the squad's
	 * value in thousands; otherwise how far the squad's average rating is below 100.
	 */
	private int clubValue(int club, int a) {
		int[] t = boards[club].table[0];
		switch (a) {
			case 0:
				return t[1] * 3 + t[2];
			case 1:
			case 2:
			case 3:
			case 4:
				return t[a];
			case 6:
				return boards[club].fanBase();
			default:
				int total = 0;
				for (int s = 0; s < boards[club].cardTotal; ++s) {
					short p = boards[club].cardIds[s];
					total += a == 7 ? statValue(p, 31, club, -1) / 1000 : players[p].rating;
				}
				// Code 7 sums values in thousands. Any other code gives 100 less the average
				// rating: an average of 72 gives 28.
				return a == 7 ? total : 100 - total / Math.max(1, boards[club].cardTotal);
		}
	}

	/**
	 * A manager's career figure: 0 to 3 the share in percent of points, wins, draws and losses;
	 * 4 the league position, 5 points, 6 the year he took the club, 7 titles.
	 */
	private int managerValue(int club, int a) {
		int[] r = results[club];
		int games = Math.max(1, r[0] + r[1] + r[2]);
		switch (a) {
			case 0:
				// Twenty points from ten games gives 66.
				return getScore(club) * 100 / (3 * games);
			case 1:
			case 2:
			case 3:
				return r[a - 1] * 100 / games;
			case 4:
				return boards[club].rank;
			case 5:
				return getScore(club);
			case 6:
				// This is the year the manager took the club, from his seasons in charge.
				return currentYear + 1 - Integer.parseInt(teamInfo(boards[club].teamId, 4, club));
			default:
				return r[3];
		}
	}

	/** The games a club has played in the league, and 2 once its season is done. */
	final int countUses(int board, boolean league) {
		return basePage.leg >= 38 ? 2 : boards[board].table[0][0] > 0 ? 1 : 0;
	}

	/** The manager's points: three a win and one a draw over his career. */
	final int getScore(int board) {
		return results[board][0] * 3 + results[board][1];
	}

	/** The message at item is the inbox's last. */
	final boolean canSwap(int board, int item) {
		return item >= boards[board].messageCount() - 1;
	}

	/** A help line of the text table: section and index of group 1. */
	final String valueAt(int section, int index) {
		return formatValue(1, section, index);
	}

	/** A club's best player. */
	final int getRating(int board) {
		return boards[board].getLeader();
	}

	/** Another club's player worth a look: its best one not yet in the lineup, or -1. */
	final short playerToWatch(short board, short a, short b) {
		short best = -1;
		for (int i = 0; i < boards[board].cardTotal; ++i) {
			short p = boards[board].cardIds[i];
			if (!boards[board].inLineup(p) && (best == -1 || players[p].rating > players[best].rating)) {
				best = p;
			}
		}
		return best;
	}

	/** A replacement in the live match: the first free player of the side's bench. */
	final int pickSubstitute(short base, short a, short side) {
		return board.nextFree(side);
	}

	private static final int[] NATIONS = {0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 20, 21};

	/** The players of national team group, best rated first, as listings holds them. */
	final int countNationPlayers(int group) {
		int n = 0;
		while (n < listings[group].length && listings[group][n][0] > 0) {
			++n;
		}
		return n;
	}

	// The twelve national squads (text 2,10): the best players of each nationality; the owner
	// is looked up when drawn.
	private void buildNations() {
		listings = new short[12][24][2];
		for (int g = 0; g < 12; ++g) {
			int n = 0;
			// Players are taken from rating 99 down, at most 18 a nation. Unused rows stay at id
			// 0, which ends countNationPlayers.
			for (int rating = 99; rating > 0 && n < 18; --rating) {
				for (int p = 1; p < players.length && n < 18; ++p) {
					if (players[p].rating == rating && statField(p, 10) == NATIONS[g]) {
						listings[g][n][0] = (short)p;
						listings[g][n++][1] = -1;
					}
				}
			}
		}
	}

	/** The three cells of a row of the season summary: club, its points and its position. */
	final String[] rowTexts(int row) {
		int club = rowTeams[row];
		return new String[] {nameOf(club, 2), String.valueOf(boards[club].points(basePage, 0)),
			String.valueOf(boards[club].rank)};
	}

	/** The clubs of the season summary: the league's top twelve. */
	final void resetSelection() {
		sortTable(0, 0);
		for (int i = 0; i < 12; ++i) {
			rowTeams[i] = standings[i];
		}
	}

	/**
	 * The next fixture day of a club from a day, forward or backward: page kind, row and game in
	 * the page, the day and the stage; kind -1 when there is none.
	 */
	final int[] findSlot(int start, int club, boolean forward) {
		// The walk ends at day 0 or at the season's last day.
		for (int day = start; day >= 0 && day < SEASON_DAYS; day += forward ? 1 : -1) {
			if (dayKind[day] == -1) {
				continue;
			}
			Page page = competitionKey(dayKind[day]);
			int game = gameOf(page, dayRound[day], club);
			if (game != -1) {
				int stage = dayKind[day] == 0 ? 0 : stageOf(page, dayRound[day]);
				return new int[] {dayKind[day], dayRound[day], game, day, stage};
			}
		}
		return new int[] {-1, 0, 0, start, 0};
	}

	/** The heading of a fixture day: its competition and week. */
	final String getTitle(int day) {
		if (day < 0 || day >= SEASON_DAYS || dayKind[day] == -1) {
			return formatValue(1, 6, 20);
		}
		return getRoleName(dayKind[day]) + ", " + formatValue(1, 6, 20) + " " + (day / 7 + 1) + ",";
	}

	/** The tactics rows are formationGrid: four columns of settings 0 to 7 for each of six rows. */
	final int getChoice(int column, int row) {
		return formationGrid[column][row];
	}

	final void setChoice(int column, int row, int value) {
		formationGrid[column][row] = (byte)value;
	}

	/** What a tactics setting shows: the value set. */
	final int resultCode(int column, int row) {
		return getChoice(column, row);
	}

	/**
	 * The order lists name players of the club: one who joins goes to the end of the order list,
	 * one who leaves is taken off it and his set-piece rows go to the last of the squad.
	 */
	final void followSquad(short player, boolean joins) {
		int n = 0;
		for (int i = 0; i < squadList.length; ++i) {
			// The list is compacted without this player or the empty marks. A joining player goes
			// last, and -1 fills the rest.
			if (squadList[i] != player && squadList[i] != -1) {
				squadList[n++] = squadList[i];
			}
		}
		if (joins) {
			squadList[n++] = player;
		}
		while (n < squadList.length) {
			squadList[n++] = -1;
		}
		if (joins) {
			return;
		}
		// removeCard has already taken him out of the squad, so the last player is someone else.
		short last = boards[playerIndex].cardIds[boards[playerIndex].cardTotal - 1];
		for (int i = 0; i < frontList.length; ++i) {
			frontList[i] = frontList[i] == player ? last : frontList[i];
		}
		for (int i = 0; i < rearList.length; ++i) {
			rearList[i] = rearList[i] == player ? last : rearList[i];
		}
	}

	/** Moves the row at focus of the order list (0) or the set-piece list (1) up or down. */
	final void applyMove(int focus, int direction, int list) {
		if (focus < 0) {
			return;
		}
		short[] a = list == 0 ? squadList : frontList;
		int other = direction == 1 ? focus + 1 : focus - 1;
		if (list == 1) {
			if (other < 0 || other >= frontList.length + rearList.length || focus >= frontList.length + rearList.length) {
				return;
			}
			// The set-piece list counts as one list of 11: places 0 to 2 in frontList, 3 to 10 in
			// rearList.
			short x = focus < 3 ? frontList[focus] : rearList[focus - 3];
			short y = other < 3 ? frontList[other] : rearList[other - 3];
			if (focus < 3) {
				frontList[focus] = y;
			} else {
				rearList[focus - 3] = y;
			}
			if (other < 3) {
				frontList[other] = x;
			} else {
				rearList[other - 3] = x;
			}
			return;
		}
		if (other < 0 || other >= a.length) {
			return;
		}
		short t = a[focus];
		a[focus] = a[other];
		a[other] = t;
	}

	/** A request to the club's board, one of six (text 6,4,1): each lifts a mood and costs money. */
	final void assignOrder(int board, int row) {
		boards[board].adjustStat(row % 4, 5);
		// Request row r costs 50,000 × (r + 1): row 5 costs 300,000.
		boards[board].addCash(-50000 * (row + 1));
		boards[board].values[6] += 50000 * (row + 1);
		addEvent(14, 23, row, -1, -1, -1);
	}

	/** The text of a talk: level 0 the question, levels 1 to 3 its answers. */
	final String describeChoice(byte questionSet, byte choice, int level) {
		return formatValue(1, 30 + level, choice);
	}

	/**
	 * Players found by name: every player whose first name or surname starts with the typed
	 * letters. The results fill searchResults and their count is returned.
	 */
	final int searchByName(String name) {
		int n = 0;
		for (int b = 0; b < boards.length && n < searchResults.length; ++b) {
			for (int i = 0; i < boards[b].cardTotal && n < searchResults.length; ++i) {
				short p = boards[b].cardIds[i];
				// The typed letters must be upper case, since only the names are turned to upper
				// case.
				if (getField(p, 1).toUpperCase().startsWith(name) || getField(p, 0).toUpperCase().startsWith(name)) {
					searchResults[n][0] = b;
					searchResults[n++][1] = p;
				}
			}
		}
		for (int i = n; i < searchResults.length; ++i) {
			searchResults[i][0] = -1;
		}
		return n;
	}

	/**
	 * Players found by the search form: position code, second position (-1 any), age, value (in
	 * 10,000s) and rating ranges, nationality (0 or -1 any, 1 home, 2 abroad).
	 */
	final int searchByForm(int position, int second, int ageMin, int ageMax, int valueMin, int valueMax,
		int ratingMin, int ratingMax, int nation, int end) {
		return searchByForm(position, second, ageMin, ageMax, valueMin, valueMax, ratingMin, ratingMax, nation,
			0, 99, 0, 99, 0, 99, 0, 99, 0, 99, 0, 99, 0, 99, 0, 99, end);
	}

	/** As above, with a range for each of the eight skills. */
	final int searchByForm(int position, int second, int ageMin, int ageMax, int valueMin, int valueMax,
		int ratingMin, int ratingMax, int nation, int s0, int t0, int s1, int t1, int s2, int t2, int s3, int t3,
		int s4, int t4, int s5, int t5, int s6, int t6, int s7, int t7, int end) {
		int[] low = {s0, s1, s2, s3, s4, s5, s6, s7};
		int[] high = {t0, t1, t2, t3, t4, t5, t6, t7};
		int n = 0;
		for (int b = 0; b < boards.length && n < searchResults.length; ++b) {
			for (int i = 0; i < boards[b].cardTotal && n < searchResults.length; ++i) {
				short p = boards[b].cardIds[i];
				int age = statField(p, 2);
				int value = players[p].computeValue(b) / 10000;
				boolean match = positionOf(p) == position && (second == -1 || statField(p, 4) == second)
					&& (nation <= 0 || (statField(p, 10) == 0) == (nation == 1))
					&& age >= ageMin && age <= ageMax && players[p].rating >= ratingMin && players[p].rating <= ratingMax
					&& value >= valueMin && value <= valueMax && b != playerIndex;
				for (int s = 0; s < 8 && match; ++s) {
					int skill = players[p].computeSkill(s);
					match = skill >= low[s] && skill <= high[s];
				}
				if (match) {
					searchResults[n][0] = b;
					searchResults[n++][1] = p;
				}
			}
		}
		for (int i = n; i < searchResults.length; ++i) {
			searchResults[i][0] = -1;
		}
		return n;
	}

	// ---- a new career, the stored managers and the save ----

	/** The name typed into the canvas's letter cells; the empty string when none was typed. */
	final String getInputName() {
		int[] cells = midlet.gameCanvas.nameCells;
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < cells.length; ++i) {
			// A cell of 0 is 'A', and a cell of -33 is a space that trim removes.
			name.append((char)(cells[i] + 65));
		}
		return name.toString().trim();
	}

	/**
	 * Starts a career at club playerIndex: a new season, the club's money from its transfer
	 * budget, and the two players picked on the last screen as the club's key players.
	 */
	final void startCareer() {
		seasonIndex = 0;
		currentYear = 2008;
		tradeCount = 0;
		shortlistCount = 0;
		for (int i = 0; i < shortlist.length; ++i) {
			shortlist[i][0] = shortlist[i][1] = -1;
		}
		rowCount = 0;
		for (int s = 0; s < 6; ++s) {
			seasonRecords[s] = "";
		}
		for (int s = 0; s < 11; ++s) {
			slotDetails[s][0] = slotDetails[s][1] = -1;
		}
		offersTotal = 0;
		bidTotal = 0;
		recordTotal = 0;
		suspensionTotal = 0;
		pendingSlot = presetIndex;
		selectedTeam = presetIndex;
		for (int b = 0; b < boards.length; ++b) {
			results[b][0] = results[b][1] = results[b][2] = results[b][3] = 0;
			// Adding the difference sets the cash to the club table's budget column and updates
			// the budget with it.
			boards[b].addCash(clubNumber(b, 9) - boards[b].values[0]);
			for (int k = 0; k < 12; ++k) {
				badges[b][k] = false;
			}
		}
		for (int k = 0; k < 4; ++k) {
			for (int s = 0; s < 8; ++s) {
				honours[k][s][0] = honours[k][s][1] = -1;
			}
		}
		Club own = boards[playerIndex];
		own.keyPlayers[0] = aSlot;
		own.keyPlayers[1] = bSlot;
		own.heroId = aSlot;
		setKeyPlayers();
		ownerId = playerIndex;
		titleCode = nameOf(playerIndex, 0);
		playerSuffix = String.valueOf(currentYear);
		for (int i = 0; i < squadList.length; ++i) {
			squadList[i] = i < own.cardTotal ? own.cardIds[i] : -1;
		}
		for (int i = 0; i < 3; ++i) {
			// The front list takes the last three of the squad, and the rear list the eight before
			// those, so the squad needs at least 11 players.
			frontList[i] = own.cardIds[own.cardTotal - 1 - i];
		}
		for (int i = 0; i < rearList.length; ++i) {
			rearList[i] = own.cardIds[own.cardTotal - 4 - i];
		}
		newSeason();
		offset = currentYear;
	}

	/**
	 * Returns the token at tokenPos of a comma-separated string and moves on; a new string starts
	 * at its first token. A missing or empty token is the literal "".
	 */
	final String nextToken(String s) {
		// A different String object restarts at the first token even when its text is equal; the
		// same object carries on.
		if (s != tokenSource) {
			tokenSource = s;
			tokenPos = 0;
		}
		int start = 0;
		for (int i = 0; i < tokenPos && start != -1; ++i) {
			start = s.indexOf(',', start);
			start = start == -1 ? -1 : start + 1;
		}
		++tokenPos;
		if (start == -1 || start >= s.length()) {
			return "";
		}
		int end = s.indexOf(',', start);
		String token = end == -1 ? s.substring(start) : s.substring(start, end);
		return token.length() == 0 ? "" : token;
	}

	private String tokenSource;

	/** Reads the 64 honours of a stored record from the string's next tokens. */
	final int[][][] mergeHonours(int[][][] into, String s) {
		for (int k = 0; k < 4; ++k) {
			for (int season = 0; season < 8; ++season) {
				for (int place = 0; place < 2; ++place) {
					String token = nextToken(s);
					// == works here because nextToken returns the literal "" for an empty token.
					into[k][season][place] = token == "" ? -1 : Integer.parseInt(token);
				}
			}
		}
		return into;
	}

	/** Puts the six stored managers' token string into the canvas. */
	final void reload() {
		String stored = readStore(PROFILE_STORE);
		if (stored == null) {
			StringBuffer empty = new StringBuffer();
			// 59 commas give 60 empty tokens.
			for (int i = 1; i < 60; ++i) {
				empty.append(',');
			}
			stored = empty.toString();
		}
		midlet.gameCanvas.currentInputKey = stored;
	}

	private String[] profileTokens() {
		String stored = readStore(PROFILE_STORE);
		String[] tokens = new String[60];
		// Clearing the source makes the first nextToken start again even for the same string.
		tokenSource = null;
		for (int i = 0; i < 60; ++i) {
			tokens[i] = stored == null ? "" : nextToken(stored);
		}
		return tokens;
	}

	/** This season's record of the manager, on its own page: club, place, points, cup, and the honours. */
	final void prepareSave() {
		sortTable(0, 0);
		StringBuffer record = new StringBuffer();
		// '~' separates the record's fields, so the whole record stays one comma token of the
		// profile string.
		record.append(playerIndex).append('~').append(boards[playerIndex].rank).append('~')
			.append(boards[playerIndex].points(basePage, 0)).append('~').append(currentYear).append("~0");
		for (int k = 0; k < 4; ++k) {
			for (int season = 0; season < 8; ++season) {
				record.append('~').append(honours[k][season][0]).append('~').append(honours[k][season][1]);
			}
		}
		// Seasons after the sixth overwrite the last record.
		seasonRecords[Math.min(seasonIndex, 5)] = record.toString();
	}

	final String[] seasonRecords = {"", "", "", "", "", ""};

	/**
	 * Stores the career: the manager goes into profile slot pendingSlot, or the slot chosen on
	 * the canvas (replacing what was there), and the whole game into the save.
	 */
	final void storeState(boolean replace) {
		int slot = pendingSlot != -1 ? pendingSlot : midlet.gameCanvas.focusIndex;
		// A slot outside 0..5 falls back to 0.
		if (slot < 0 || slot > 5) {
			slot = 0;
		}
		String[] tokens = profileTokens();
		tokens[slot] = playerName;
		// Token layout: 0 to 5 names, 6 to 11 ages, 12 to 23 the season and rank of each slot, 24
		// to 59 six records per slot.
		tokens[6 + slot] = String.valueOf(startAge);
		tokens[12 + slot * 2] = String.valueOf(seasonIndex);
		tokens[13 + slot * 2] = String.valueOf(boards[playerIndex].rank);
		for (int s = 0; s < 6; ++s) {
			tokens[24 + slot * 6 + s] = seasonRecords[s];
		}
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < 60; ++i) {
			// No comma goes before the first token.
			out.append(i == 0 ? "" : ",").append(tokens[i]);
		}
		writeStore(PROFILE_STORE, out.toString().getBytes());
		pendingSlot = slot;
		saveGame();
	}

	/** The in-game save: the game is written, the stored managers stay as they are, the game goes on. */
	final void saveCareer() {
		saveGame();
	}

	/** The club's two key players, captain and second, under the names the screens read them by. */
	private void setKeyPlayers() {
		// Every name takes the same short value of the key player.
		bestSlot = playerCapacity = hintLeft = (short)boards[playerIndex].keyPlayers[0];
		secondSlot = hintRight = (short)boards[playerIndex].keyPlayers[1];
	}

	/** A saved career exists. */
	final boolean canContinue() {
		return readStore(SAVE_STORE) != null;
	}

	/** Loads the saved career back. */
	final void loadCareer() {
		try {
			// The save is record 1 of its store; setting in makes exchange read.
			byte[] data = RecordStore.openRecordStore(SAVE_STORE, false).getRecord(1);
			in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
			exchange();
			in = null;
			setKeyPlayers();
			// The calendar is not in the save and is built again, then the table and the rankings.
			buildCalendar();
			sortTable(0, 0);
			buildLists();
		} catch (Exception e) {
			in = null;
		}
	}

	private void saveGame() {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// Setting out makes exchange write.
		out = new java.io.DataOutputStream(bytes);
		try {
			exchange();
		} catch (IOException e) {
			// a byte array does not fail
		}
		out = null;
		writeStore(SAVE_STORE, bytes.toByteArray());
	}

	private String readStore(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return new String(data);
		} catch (Exception e) {
			return null;
		}
	}

	private void writeStore(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// The first save adds record 1; later saves replace it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// the phone's store is full or closed; the game goes on
		}
	}

	private java.io.DataInputStream in;
	private java.io.DataOutputStream out;

	// One value of the save: written while saving, read back while loading.
	private int io(int v) throws IOException {
		// During an exchange exactly one of in and out is set; in means loading.
		if (in != null) {
			return in.readInt();
		}
		out.writeInt(v);
		return v;
	}

	private String io(String v) throws IOException {
		if (in != null) {
			return in.readUTF();
		}
		out.writeUTF(v);
		return v;
	}

	private void io(int[] a) throws IOException {
		for (int i = 0; i < a.length; ++i) {
			a[i] = io(a[i]);
		}
	}

	private void io(short[] a) throws IOException {
		for (int i = 0; i < a.length; ++i) {
			a[i] = (short)io(a[i]);
		}
	}

	private void io(byte[] a) throws IOException {
		for (int i = 0; i < a.length; ++i) {
			a[i] = (byte)io(a[i]);
		}
	}

	/** The whole career, in one order for both directions. */
	private void exchange() throws IOException {
		// Reading and writing share this one order, so a field added or moved here changes the
		// layout of every save.
		playerIndex = io(playerIndex);
		playerName = io(playerName);
		startAge = (byte)io(startAge);
		dayOfSeason = io(dayOfSeason);
		currentYear = io(currentYear);
		seasonIndex = io(seasonIndex);
		endingType = io(endingType);
		selectedPlayer = io(selectedPlayer);
		pendingSlot = io(pendingSlot);
		musicOn = io(musicOn ? 1 : 0) == 1;
		hintsOn = io(hintsOn ? 1 : 0) == 1;
		tradeCount = io(tradeCount);
		shortlistCount = io(shortlistCount);
		rowCount = (short)io(rowCount);
		offersTotal = io(offersTotal);
		bidTotal = io(bidTotal);
		recordTotal = io(recordTotal);
		suspensionTotal = io(suspensionTotal);
		titleCode = io(titleCode);
		playerSuffix = io(playerSuffix);
		offset = io(offset);
		for (int b = 0; b < boards.length; ++b) {
			Club club = boards[b];
			club.cardTotal = io(club.cardTotal);
			io(club.cardIds);
			io(club.levels);
			io(club.lineup);
			io(club.values);
			// addCash(0) works out the balance and budget again from the loaded cash.
			club.addCash(0);
			io(club.keyPlayers);
			club.formation = (byte)io(club.formation);
			club.kit = (byte)io(club.kit);
			club.style = (byte)io(club.style);
			club.tactic = (byte)io(club.tactic);
			club.heroId = io(club.heroId);
			club.exchangeState(this);
			io(results[b]);
			for (int k = 0; k < 12; ++k) {
				badges[b][k] = io(badges[b][k] ? 1 : 0) == 1;
			}
		}
		for (int p = 1; p < archive.length; ++p) {
			for (int c = 2; c < 39; ++c) {
				// Only the columns a career changes are stored: 2, 12 to 25, 29 and 38.
				if (c == 2 || c >= 12 && c <= 25 || c == 29 || c == 38) {
					archive[p][c] = io(archive[p][c]);
				}
			}
			PlayerRecord r = players[p];
			r.rating = (byte)io(r.rating);
			r.rangeBoost = (byte)io(r.rangeBoost);
			r.powerAgility = (byte)io(r.powerAgility);
			r.statusBits = (byte)io(r.statusBits);
			r.listBits = (byte)io(r.listBits);
			r.pairsLow = (byte)io(r.pairsLow);
			r.pairsHigh = (byte)io(r.pairsHigh);
		}
		Page[] pages = {basePage, pageOne, pageTwo, pageThree};
		for (int k = 0; k < 4; ++k) {
			pages[k].stage = io(pages[k].stage);
			pages[k].leg = io(pages[k].leg);
			for (int r = 0; r < pages[k].cells.length; ++r) {
				for (int g = 0; g < pages[k].cells[r].length; ++g) {
					// Each byte of a game is stored as a four-byte int.
					io(pages[k].cells[r][g]);
				}
			}
		}
		for (int g = 0; g < 8; ++g) {
			io(groups[g]);
		}
		for (int k = 0; k < 4; ++k) {
			for (int s = 0; s < 8; ++s) {
				io(honours[k][s]);
			}
			io(formationGrid[k]);
		}
		for (int s = 0; s < 11; ++s) {
			io(slotDetails[s]);
		}
		for (int i = 0; i < 40; ++i) {
			io(records[i]);
			io(suspensions[i]);
			io(entries[i]);
		}
		for (int i = 0; i < 20; ++i) {
			io(bidRows[i]);
			bids[i] = io(bids[i]);
		}
		for (int i = 0; i < 10; ++i) {
			io(offers[i]);
			io(schedules[i]);
		}
		for (int i = 0; i < shortlist.length; ++i) {
			io(shortlist[i]);
		}
		io(squadList);
		io(frontList);
		io(rearList);
		for (int s = 0; s < 6; ++s) {
			seasonRecords[s] = io(seasonRecords[s]);
		}
	}

	final int exchange(int v) throws IOException {
		return io(v);
	}

	final void exchange(short[] a) throws IOException {
		io(a);
	}

	/** A goal in the live match goes into the scorer's season. */
	final void scored(short player) {
		setStat(player, 17, statField(player, 17) + 1);
	}

	/** A game played: appearance, the rating into the last three and the average, the cards. */
	final void played(short player, int rating, int cards) {
		int games = statField(player, 16) + 1;
		setStat(player, 16, games);
		// After three games at an average of 70, a rating of 82 makes it (140 + 82) / 3 = 74.
		setStat(player, 22, (statField(player, 22) * (games - 1) + rating) / games);
		// The last three ratings move along, from 23 to 24 to 25.
		setStat(player, 25, statField(player, 24));
		setStat(player, 24, statField(player, 23));
		setStat(player, 23, rating);
		if (cards == 1 || cards == 2) {
			int yellow = statField(player, 19) + 1;
			setStat(player, 19, yellow);
			// Every fifth yellow card costs one game.
			if (yellow % 5 == 0) {
				suspend(player, 1);
			}
		} else if (cards == 3) {
			setStat(player, 18, statField(player, 18) + 1);
		}
		int best = statField(player, 21);
		// A rating of 85 or more counts in column 21.
		if (rating >= 85) {
			setStat(player, 21, best + 1);
		}
	}

	/** The match-day name of a player: his surname. */
	final String playerName(int player) {
		return getField(player, 1);
	}
}
