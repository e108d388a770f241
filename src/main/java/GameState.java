import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;

// The game model: the text table, the player archive, the clubs and their players.
public final class GameState {
	static short recordCount = 0;
	MIDlet midlet;
	Random random = new Random();
	Board2[] boards;
	PlayerRecord[] playerRecords;
	private String[][] archive;
	private String[][] clubs;
	private final Hashtable texts = new Hashtable();

	GameState(MIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * Reads the text table, the club table and the player archive. Row 0 of the archive is no
	 * player. Each club's players follow the previous club's, as many as its column 12 says.
	 */
	public final void load() {
		String[][] rows = readTable("/text.txt", ' ', 4);
		for (int i = 0; i < rows.length; ++i) {
			texts.put(textKey(Integer.parseInt(rows[i][0]), Integer.parseInt(rows[i][1]),
				Integer.parseInt(rows[i][2])), rows[i][3]);
		}
		clubs = readTable("/clubs.txt", ';', 0);
		archive = readTable("/players.txt", ';', 0);
		recordCount = 0;
		playerRecords = new PlayerRecord[archive.length];
		for (int i = 0; i < playerRecords.length; ++i) {
			playerRecords[i] = new PlayerRecord();
			playerRecords[i].game = this;
		}
		boards = new Board2[clubs.length];
		int record = 1;
		for (int b = 0; b < clubs.length; ++b) {
			int size = Integer.parseInt(clubs[b][12]);
			boards[b] = new Board2(size, Integer.parseInt(clubs[b][1]));
			for (int slot = 0; slot < size; ++slot, ++record) {
				boards[b].cardIds[slot] = (short)record;
				playerRecords[record].loadRecord(b, slot, record);
			}
		}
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
		return new Integer((group << 20) | (section << 10) | index);
	}

	/** The text table's entry, or "" when it has none. */
	public final String formatValue(int group, int section, int index) {
		String text = (String)texts.get(textKey(group, section, index));
		return text == null ? "" : text;
	}

	/** A player's column from the archive; a column the row does not hold is "". */
	public final String getField(int player, int column) {
		String[] row = archive[player];
		return column < row.length ? row[column] : "";
	}

	/** The club whose squad holds the player, or -1. */
	public final int ownerOf(int player) {
		for (int b = 0; b < boards.length; ++b) {
			if (indexInForce(b, player) != -1) {
				return b;
			}
		}
		return -1;
	}

	/** The player's index within the club's squad, or -1. */
	public final int indexInForce(int board, int player) {
		for (int i = 0; i < boards[board].cardTotal; ++i) {
			if (boards[board].cardIds[i] == player) {
				return i;
			}
		}
		return -1;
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
		return (packed >> (upper ? 8 - width : 0)) & ((1 << width) - 1);
	}

	/** The value is cut to the width, so the other field is never touched. */
	static byte writeBits(int width, byte packed, boolean upper, byte value) {
		int shift = upper ? 8 - width : 0;
		int mask = ((1 << width) - 1) << shift;
		return (byte)((packed & ~mask) | ((value << shift) & mask));
	}
}
