/*
 * Checks PlayerRecord's arithmetic against archive data loaded once for the whole class. player()
 * finds a real player by an archive column. Tests then overwrite his rating or packed fields and
 * check wage, value, skill, pair states, labels and nibble clamps. The game is shared, so a
 * changed rating stays for later tests.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerRecordTest {
	static GameState game;

	@BeforeClass
	public static void load() {
		game = new GameState(null);
		game.load();
	}

	// The first player of a club in the range whose archive column holds the value.
	static PlayerRecord player(int fromBoard, int toBoard, int column, String value) {
		// Boards are scanned in order, each up to cardTotal. The first match is returned, and
		// finding none fails the test.
		for (int b = fromBoard; b <= toBoard; ++b) {
			for (int i = 0; i < game.boards[b].cardTotal; ++i) {
				short id = game.boards[b].slotAt(i);
				if (game.getField(id, column).equals(value)) {
					return game.players[id];
				}
			}
		}
		throw new AssertionError("no player with column " + column + " = " + value);
	}

	@Test
	public void wageFollowsTierAgeAndRating() {
		// Boards 20 to 43 are tier 2. At age 28, rating 80 pays 24000 and rating 96 pays 57600,
		// more than in proportion, while rating 1 still pays 1000. At rating 80, age 36 pays
		// 19200, which is 80% of 24000, and age 19 pays 14400, which is 60%.
		PlayerRecord aged28 = player(20, 43, 2, "28");
		int tier2 = game.ownerOf(aged28.recordId);
		assertEquals(2, game.boards[tier2].getTier());
		aged28.rating = 80;
		assertEquals(24000, aged28.computeWage(tier2));
		aged28.rating = 96;
		assertEquals(57600, aged28.computeWage(tier2));
		aged28.rating = 1;
		assertEquals(1000, aged28.computeWage(tier2));
		PlayerRecord aged36 = player(20, 43, 2, "36");
		aged36.rating = 80;
		assertEquals(19200, aged36.computeWage(tier2));
		PlayerRecord aged19 = player(20, 43, 2, "19");
		aged19.rating = 80;
		assertEquals(14400, aged19.computeWage(tier2));
	}

	@Test
	public void valueFollowsTierAgeAndRating() {
		PlayerRecord aged32 = player(0, 19, 2, "32");
		aged32.rating = 90;
		assertEquals(9000000, aged32.computeValue(0));
		aged32.rating = 60;
		// 60 * 10000 * 5 = 3000000, 80% for age 32, then 5/6 below 65.
		assertEquals(2000000, aged32.computeValue(0));
		// Rating 1 still values at 100000. At rating 70 and age 36 the value is 1750000, half of
		// 70 * 10000 * 5.
		aged32.rating = 1;
		assertEquals(100000, aged32.computeValue(0));
		PlayerRecord aged36 = player(0, 19, 2, "36");
		aged36.rating = 70;
		assertEquals(1750000, aged36.computeValue(0));
	}

	@Test
	public void skillAddsBandAndPairState() {
		PlayerRecord keeper = player(0, 19, 3, "0");
		int rating = Integer.parseInt(game.getField(keeper.recordId, 5));
		// band 0, skill 6 is -2; pair state 0 is -5
		assertEquals(Math.max(0, rating - 7), keeper.computeSkill(6));
		PlayerRecord midfielder = player(0, 19, 3, "8");
		rating = Integer.parseInt(game.getField(midfielder.recordId, 5));
		// Two toggles step pair 6 from 0 to 2, which adds 5. At skill 6 the midfielder's band adds
		// 3, with a cap of 99.
		midfielder.togglePair(6);
		midfielder.togglePair(6);
		assertEquals(2, midfielder.getPairState(6));
		assertEquals(Math.min(99, rating + 3 + 5), midfielder.computeSkill(6));
		assertEquals(Math.min(99, rating + 3 + 5), midfielder.computeSkillFor(6, game.ownerOf(midfielder.recordId)));
		// with no board the band 0 table applies: skill 6 is -2
		assertEquals(Math.min(99, rating - 2 + 5), midfielder.computeSkillFor(6, -1));
		assertEquals(0, midfielder.computeSkill(8));
	}

	@Test
	public void pairStatesStepAndStopAtTheEnds() {
		PlayerRecord r = new PlayerRecord(game, 1);
		// Cycling from 0 stays at 0. Four toggles stop at 3, and each cycle then steps down by
		// one. A toggle leaves pair 5 at 0, and pair 9 reads -1.
		r.cyclePair(1);
		assertEquals(0, r.getPairState(1));
		for (int i = 0; i < 4; ++i) {
			r.togglePair(1);
		}
		assertEquals(3, r.getPairState(1));
		r.cyclePair(1);
		assertEquals(2, r.getPairState(1));
		r.cyclePair(1);
		assertEquals(1, r.getPairState(1));
		assertEquals(0, r.getPairState(0));
		r.togglePair(5);
		r.togglePair(9);
		assertEquals(0, r.getPairState(5));
		assertEquals(-1, r.getPairState(9));
	}

	@Test
	public void labelIsTheFirstSetFlag() {
		PlayerRecord r = new PlayerRecord(game, 1);
		assertEquals("", r.getLabel());
		// Setting a status bit changes the label from "Loan listed" to "Booked". setSpeed(20)
		// comes out as 15 and leaves the label unchanged.
		r.setListBit(1, true);
		assertEquals("Loan listed", r.getLabel());
		r.setStatusBit(2, true);
		assertEquals("Booked", r.getLabel());
		// listBits 0 to 3 are the speed nibble
		assertEquals(2, r.getSpeed());
		r.setSpeed(20);
		assertEquals(15, r.getSpeed());
		assertEquals("Booked", r.getLabel());
	}

	@Test
	public void languageComesFromTheNationalityCode() {
		assertEquals("ENG", player(0, 19, 10, "00").getLanguage());
		assertEquals("COL", player(0, 86, 10, "23").getLanguage());
		assertEquals("ENG", new PlayerRecord(game, 0).getLanguage());
	}

	@Test
	public void clampsKeepTheOtherNibble() {
		PlayerRecord r = new PlayerRecord(game, 1);
		// Power 20 reads back 14 and agility -1 reads 15, while boost 17 and range 16 both read 0.
		// The loop checks that every byte from -128 to 127 survives unpackBits followed by
		// packBits.
		r.setPower(20);
		r.setAgility(-1);
		assertEquals(14, r.getPower());
		assertEquals(15, r.getAgility());
		r.setBoost(17);
		r.setRange(16);
		assertEquals(0, r.getBoost());
		assertEquals(0, r.getRange());
		for (int b = -128; b < 128; ++b) {
			assertEquals(b, GameState.packBits(GameState.unpackBits((byte)b), 0));
		}
	}

	@Test
	public void resetReadsTheArchiveRatingAndSkipsRecordZero() {
		PlayerRecord r = player(0, 19, 3, "0");
		r.rating = 1;
		// A divisor of 9 over a sample of 45 averages 5. reset restores the rating from archive
		// column 5 and clears the samples, but leaves record 0's rating of 7 as it was.
		r.setDivisor(9);
		r.samples[3] = 45;
		assertEquals(5, r.getAverageSample());
		r.reset();
		assertEquals(Integer.parseInt(game.getField(r.recordId, 5)), r.rating);
		assertEquals(0, r.getAverageSample());
		PlayerRecord none = new PlayerRecord(game, 0);
		none.rating = 7;
		none.reset();
		assertEquals(7, none.rating);
	}
}
