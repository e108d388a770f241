// A player entry. Archive-backed values (rating, age, language) are read
// through recordId; attributes and skill pair states are packed into bytes.
public final class PlayerRecord {
	GameState game;
	short recordId;     // row of this player in the record archive
	byte rating;        // base rating read from the archive
	byte rangeBoost;    // packed nibbles: range and boost
	byte powerAgility;  // packed nibbles: power and agility
	/**
	 * Divides samples[3] in getAverageSample; reset sets it back to 0.
	 */
	public byte divisor;
	public byte bonus;
	byte strengthEndurance; // packed nibbles: strength and endurance
	byte counterG;
	byte counterH;
	/**
	 * Cleared by reset; getAverageSample reads only samples[3].
	 */
	short[] samples = new short[4];
	byte pairsLow = 0;  // 2-bit pair states for skills 0-3
	byte pairsHigh = 0; // 2-bit pair states for skills 4-7
	byte statusBits = 0; // status label bits, read by getLabel
	byte listBits = 0;   // transfer list bits; also holds the packed speed nibble

	PlayerRecord() {
		recordId = game.recordCount;
		++game.recordCount;
	}

	/**
	 * recordId stays 0 here, which computeSkill treats as no player and reset skips.
	 */
	PlayerRecord(GameState game) {
		this.game = game;
	}

	PlayerRecord(GameState game, int idx) {
		this.game = game;
		recordId = (short)idx;
	}

	public final short getId() {
		return recordId;
	}

	/**
	 * Integer division: samples[3] of 17 with divisor 4 gives 4; a divisor of 0 gives 0.
	 */
	public final int getAverageSample() {
		return divisor != 0 ? samples[3] / divisor : 0;
	}

	/**
	 * For i 0 to 7 the status bit is checked first; for i 8 and 9 only list bits 0 and 1 can match,
	 * because isListBit rejects negative indexes. The first set bit wins, and the result is empty
	 * when none is set.
	 */
	public final String getLabel() {
		for (int i = 0; i < 10; ++i) {
			if (isStatusBit(i)) {
				// Status and list matches share the formatValue key i, so list bit 0 yields the
				// label at index 8.
				return game.formatValue(0, 3, i);
			}
			if (isListBit(i - 8)) {
				return game.formatValue(0, 3, i);
			}
		}
		return "";
	}

	/**
	 * Unpacks the byte into an array indexed 0-7, changes one entry and repacks it; indexes
	 * outside 0-7 are ignored.
	 */
	public final void setListBit(int idx, boolean on) {
		if (idx < 0 || idx > 7) return;
		int[] bits = GameState.unpackBits(listBits);
		bits[idx] = on ? 1 : 0;
		listBits = GameState.packBits(bits, 0);
	}

	public final boolean isListBit(int idx) {
		if (idx < 0 || idx > 7) return false;
		int[] bits = GameState.unpackBits(listBits);
		return bits[idx] != 0;
	}

	public final int getSpeed() {
		return GameState.readBits(4, listBits, false);
	}

	/**
	 * Values above 15 are cut to 15 so they fit the 4-bit field of listBits.
	 */
	public final void setSpeed(int value) {
		if (value > 15) {
			value = 15;
		}
		listBits = GameState.writeBits(4, listBits, false, (byte)value);
	}

	/**
	 * Status bits feed getLabel, and reset clears all of them.
	 */
	public final void setStatusBit(int idx, boolean on) {
		if (idx < 0 || idx > 7) return;
		int[] bits = GameState.unpackBits(statusBits);
		bits[idx] = on ? 1 : 0;
		statusBits = GameState.packBits(bits, 0);
	}

	public final boolean isStatusBit(int idx) {
		if (idx < 0 || idx > 7) return false;
		int[] bits = GameState.unpackBits(statusBits);
		return bits[idx] != 0;
	}

	/**
	 * Boost and range share rangeBoost and are told apart only by the boolean passed to readBits
	 * and writeBits.
	 */
	public final int getBoost() {
		return GameState.readBits(4, rangeBoost, true);
	}

	public final void setBoost(int value) {
		// Values above 16 are ignored rather than clamped, unlike setPower and setAgility.
		if (value > 16) return;
		rangeBoost = GameState.writeBits(4, rangeBoost, true, (byte)value);
	}

	public final int computeWage(int boardIdx) {
		int tierLevel;
		if ((tierLevel = game.boards[boardIdx].getTier()) >= 4) {
			tierLevel = 3;
		}
		// The tier is capped at 3, so the factor 6 - tier is at least 3; rating 80 at tier 2 gives
		// 80 * 15000 * 4 = 4,800,000.
		int value = rating * 15000 * (6 - tierLevel);
		String ageStr;
		int age;
		// an empty age field counts as 25
		if ((ageStr = game.getField(recordId, 2)).length() == 0) {
			age = 25;
		} else {
			age = Integer.parseInt(ageStr);
		}
		// Over 35 gives x0.8, 34-35 gives x0.9, under 20 gives x0.6 and 20-21 gives x0.8; ages
		// 22-33 are unchanged.
		if (age > 35) {
			value = value * 8 / 10;
		} else if (age > 33) {
			value = value * 9 / 10;
		} else if (age < 20) {
			value = value * 6 / 10;
		} else if (age < 22) {
			value = value * 8 / 10;
		}
		// Ratings 96 and up double the value, 91-95 give x3/2 and 86-90 give x4/3.
		if (rating > 95) {
			value *= 2;
		} else if (rating > 90) {
			value = value * 3 / 2;
		} else if (rating > 85) {
			value = value * 4 / 3;
		}
		int wage;
		// Example: rating 92, age 19, tier 3 gives 4,140,000, then x0.6 = 2,484,000, then x3/2 =
		// 3,726,000, and / 200 = 18,630; anything below 1000 is raised to 1000.
		if ((wage = value / 200) < 1000) {
			wage = 1000;
		}
		return wage;
	}

	public final int getRange() {
		return GameState.readBits(4, rangeBoost, false);
	}

	public final void setRange(int value) {
		if (value > 16) return;
		rangeBoost = GameState.writeBits(4, rangeBoost, false, (byte)value);
	}

	public final int getPower() {
		return GameState.readBits(4, powerAgility, false);
	}

	/**
	 * Clamped to 0-14, while setAgility only caps values above 15.
	 */
	public final void setPower(int value) {
		if (value > 14) {
			value = 14;
		}
		if (value < 0) {
			value = 0;
		}
		powerAgility = GameState.writeBits(4, powerAgility, false, (byte)value);
	}

	public final int getAgility() {
		return GameState.readBits(4, powerAgility, true);
	}

	public final void setAgility(int value) {
		if (value > 15) {
			value = 15;
		}
		powerAgility = GameState.writeBits(4, powerAgility, true, (byte)value);
	}

	/**
	 * Narrowed to byte, so 200 becomes -56.
	 */
	public final void setDivisor(int value) {
		divisor = (byte)value;
	}

	public final void setBonus(int value) {
		bonus = (byte)value;
	}

	public final int getStrength() {
		return GameState.readBits(4, strengthEndurance, false);
	}

	/**
	 * Strength and endurance share strengthEndurance, and reset zeroes both; values above 16 are
	 * ignored.
	 */
	public final void setStrength(int value) {
		if (value > 16) return;
		strengthEndurance = GameState.writeBits(4, strengthEndurance, false, (byte)value);
	}

	public final int getEndurance() {
		return GameState.readBits(4, strengthEndurance, true);
	}

	public final void setEndurance(int value) {
		if (value > 16) return;
		strengthEndurance = GameState.writeBits(4, strengthEndurance, true, (byte)value);
	}

	public final int computeValue(int boardIdx) {
		int tierLevel;
		if ((tierLevel = game.boards[boardIdx].getTier()) >= 4) {
			tierLevel = 3;
		}
		// Example: rating 88, age 32, tier 1 gives 88 * 10000 * 5 = 4,400,000, then x0.8 =
		// 3,520,000, then x5/2 = 8,800,000.
		int value = rating * 10000 * (6 - tierLevel);
		int age = Integer.parseInt(game.getField(recordId, 2));
		// Over 35 halves the value, 34-35 gives x0.6 and 32-33 gives x0.8.
		if (age > 35) {
			value /= 2;
		} else if (age > 33) {
			value = value * 6 / 10;
		} else if (age > 31) {
			value = value * 8 / 10;
		}
		// Only the highest matching rating band applies; the under-65 cut below is applied
		// separately.
		if (rating > 95) {
			value *= 4;
		} else if (rating > 92) {
			value = value * 10 / 3;
		} else if (rating > 87) {
			value = value * 5 / 2;
		} else if (rating > 85) {
			value = value * 5 / 3;
		} else if (rating > 80) {
			value = value * 6 / 4;
		}
		if (rating < 65) {
			value = value * 5 / 6;
		}
		// The value is never below 100,000.
		if (value < 100000) {
			value = 100000;
		}
		return value;
	}

	/**
	 * The rating must be read before randomize, because the boost and range it rolls are derived
	 * from that rating.
	 */
	public final void loadRecord(int boardIdx, int slot, int record) {
		recordId = (short)record;
		rating = (byte)Integer.parseInt(game.getField(recordId, 5));
		game.boards[boardIdx].setLevel(slot, Integer.parseInt(game.getField(recordId, 3)));
		randomize();
	}

	/**
	 * Returns without changes for recordId 0 or below, or for a rating field that is empty or
	 * longer than 3 characters. The rangeBoost, powerAgility and listBits nibbles and the pair
	 * states are kept.
	 */
	public final void reset() {
		if (recordId <= 0) return;
		String ratingStr;
		if ((ratingStr = game.getField(recordId, 5)).length() == 0
			|| ratingStr.length() > 3) return;
		rating = (byte)Integer.parseInt(ratingStr);
		divisor = 0;
		bonus = 0;
		strengthEndurance = 0;
		counterG = 0;
		counterH = 0;
		samples[0] = samples[1] = samples[2] = samples[3] = 0;
		statusBits = 0;
	}

	public final void randomize() {
		// nextInt() % 3 can be negative, so abs keeps the roll in 0-2. Rating 80 gives a boost of
		// 4-6, and 80 / 5 - 7 gives a range of 9-11; a range below 0 becomes 0.
		int boost = Math.abs(game.random.nextInt() % 3) + rating / 20;
		int range = Math.abs(game.random.nextInt() % 3) + rating / 5 - 7;
		if (range < 0) range = 0;
		setBoost(boost);
		setRange(range);
		// Power becomes 4 or 5 and agility always 15.
		setPower(4 + Math.abs(game.random.nextInt() % 2));
		setAgility(15);
	}

	/**
	 * Skills 0-3 read pairsLow and skills 4-7 read pairsHigh, each using the unpacked entries at
	 * skill*2 and skill*2+1.
	 */
	public final int getPairState(int skill) {
		return skill < 4 ? readPair(skill, pairsLow) : readPair(skill - 4, pairsHigh);
	}

	/**
	 * Steps the skill's pair state down one, for example 2 to 1, stopping at 0.
	 */
	public final void cyclePair(int skill) {
		if (skill < 4) {
			pairsLow = transitionDown(skill, pairsLow);
		} else {
			pairsHigh = transitionDown(skill - 4, pairsHigh);
		}
	}

	/**
	 * Steps the pair state up one, stopping at 3; repeated calls do not wrap.
	 */
	public final void togglePair(int skill) {
		if (skill < 4) {
			pairsLow = transitionUp(skill, pairsLow);
		} else {
			pairsHigh = transitionUp(skill - 4, pairsHigh);
		}
	}

	// Raises a 2-bit pair state by one (0, 1, 2, 3); state 3 is left as it is.
	private static byte transitionUp(int pairIdx, byte packed) {
		// For pairIdx above 3 it returns 0, and the caller stores that, so skill 8 in togglePair
		// clears all of pairsHigh.
		if (pairIdx > 3) return 0;
		int[] bits = GameState.unpackBits(packed);
		// bits[pairIdx*2] is the high bit and bits[pairIdx*2+1] the low bit of the state, so pair
		// 1 uses entries 2 and 3.
		if (bits[pairIdx * 2] == 0 && bits[pairIdx * 2 + 1] == 0) {
			// state 0 → 1
			bits[pairIdx * 2 + 1] = 1;
		} else if (bits[pairIdx * 2] == 0 && bits[pairIdx * 2 + 1] == 1) {
			// state 1 → 2
			bits[pairIdx * 2 + 1] = 0;
			bits[pairIdx * 2] = 1;
		} else if (bits[pairIdx * 2] == 1 && bits[pairIdx * 2 + 1] == 0) {
			// state 2 → 3
			bits[pairIdx * 2 + 1] = 1;
		}
		return GameState.packBits(bits, 0);
	}

	// Lowers a 2-bit pair state by one (3, 2, 1, 0); state 0 is left as it is.
	private static byte transitionDown(int pairIdx, byte packed) {
		if (pairIdx > 3) return 0;
		int[] bits = GameState.unpackBits(packed);
		if (bits[pairIdx * 2] == 1 && bits[pairIdx * 2 + 1] == 1) {
			// state 3 → 2
			bits[pairIdx * 2 + 1] = 0;
		} else if (bits[pairIdx * 2] == 0 && bits[pairIdx * 2 + 1] == 1) {
			// state 1 → 0
			bits[pairIdx * 2 + 1] = 0;
		} else if (bits[pairIdx * 2] == 1 && bits[pairIdx * 2 + 1] == 0) {
			// state 2 → 1
			bits[pairIdx * 2] = 0;
			bits[pairIdx * 2 + 1] = 1;
		}
		return GameState.packBits(bits, 0);
	}

	// Read the pair state for a given pair index.
	private static byte readPair(int pairIdx, byte packed) {
		// Returns -1 for a pair index above 3; computeSkill's switch then adds no pair offset.
		if (pairIdx > 3) return -1;
		int[] bits = GameState.unpackBits(packed);
		if (bits[pairIdx * 2] == 0 && bits[pairIdx * 2 + 1] == 0) {
			return 0;
		}
		if (bits[pairIdx * 2] == 0 && bits[pairIdx * 2 + 1] == 1) {
			return 1;
		}
		if (bits[pairIdx * 2] == 1 && bits[pairIdx * 2 + 1] == 0) {
			return 2;
		}
		return (byte)((bits[pairIdx * 2] == 1 && bits[pairIdx * 2 + 1] == 1) ? 3 : -1);
	}

	/**
	 * Starts from the archive rating (0 if the field is empty), adds a delta chosen by the owner
	 * board's level band and the skill index, then a pair-state offset of -5, 0, +5 or +10, and
	 * clamps the result to 0-99.
	 */
	public final int computeSkill(int skillIdx) {
		if (skillIdx > 7 || skillIdx < 0 || recordId == 0) {
			return 0;
		}
		int pairState = getPairState(skillIdx);
		int delta = 0;
		int rating = 0;
		String ratingStr;
		if ((ratingStr = game.getField(recordId, 5)).length() != 0) {
			rating = Integer.parseInt(ratingStr);
		}
		short bandLevel = 0;
		int boardIdx;
		// A player with no owning board keeps level 0 and falls in band 0.
		if ((boardIdx = game.ownerOf(recordId)) != -1) {
			bandLevel = game.boards[boardIdx].levelOf(game.squadIndex(boardIdx, recordId));
		}
		// Levels 1-6 map to band 1, 7-12 to band 2 and 13 and up to band 3; 0 stays band 0, and a
		// negative level matches no band and gives delta 0.
		if (bandLevel >= 1 && bandLevel <= 6) {
			bandLevel = 1;
		} else if (bandLevel >= 7 && bandLevel <= 12) {
			bandLevel = 2;
		} else if (bandLevel >= 13) {
			bandLevel = 3;
		}
		int newDeltaBase = 0;
		// Each band gives deltas to skills in pairs; band 0 ranges from -2 to +1, bands 1-3 from
		// -5 to +3.
		if (bandLevel == 0) {
			if (skillIdx == 6 || skillIdx == 3) {
				newDeltaBase = -2;
			} else if (skillIdx == 7 || skillIdx == 5) {
				newDeltaBase = -1;
			} else if (skillIdx == 1 || skillIdx == 2) {
				newDeltaBase = 0;
			} else if (skillIdx == 4 || skillIdx == 0) {
				newDeltaBase = 1;
			}
		} else if (bandLevel == 1) {
			if (skillIdx == 7 || skillIdx == 3) {
				newDeltaBase = -5;
			} else if (skillIdx == 5 || skillIdx == 6) {
				newDeltaBase = -3;
			} else if (skillIdx == 1 || skillIdx == 2) {
				newDeltaBase = 0;
			} else if (skillIdx == 4 || skillIdx == 0) {
				newDeltaBase = 3;
			}
		} else if (bandLevel == 2) {
			if (skillIdx == 7 || skillIdx == 0) {
				newDeltaBase = -5;
			} else if (skillIdx == 3 || skillIdx == 1) {
				newDeltaBase = -3;
			} else if (skillIdx == 4 || skillIdx == 5) {
				newDeltaBase = 0;
			} else if (skillIdx == 6 || skillIdx == 2) {
				newDeltaBase = 3;
			}
		} else if (bandLevel == 3) {
			if (skillIdx == 4 || skillIdx == 2) {
				newDeltaBase = -5;
			} else if (skillIdx == 6 || skillIdx == 1) {
				newDeltaBase = -3;
			} else if (skillIdx == 0 || skillIdx == 5) {
				newDeltaBase = 0;
			} else if (skillIdx == 3 || skillIdx == 7) {
				newDeltaBase = 3;
			}
		}
		delta = newDeltaBase;
		// Example: rating 70, level 9 (band 2), skill 6 and pair state 2 give 70 + 5 + 3 = 78.
		switch (pairState) {
			case 0:
				rating += -5 + delta;
				break;
			case 1:
				rating += delta;
				break;
			case 2:
				rating += 5 + delta;
				break;
			case 3:
				rating += 10 + delta;
				break;
		}
		// A result of 100 or more becomes 99, not 100.
		if (rating >= 100) {
			rating = 99;
		} else if (rating < 0) {
			rating = 0;
		}
		return rating;
	}

	/**
	 * Same calculation as computeSkill, but the caller names the board instead of it being found
	 * with ownerOf; boardIdx -1 gives band 0. Any change to the delta tables must be made in both
	 * methods.
	 */
	public final int computeSkillFor(int skillIdx, int boardIdx) {
		if (skillIdx > 7 || skillIdx < 0 || recordId == 0) {
			return 0;
		}
		int pairState = getPairState(skillIdx);
		int delta = 0;
		int rating = 0;
		String ratingStr;
		if ((ratingStr = game.getField(recordId, 5)).length() != 0) {
			rating = Integer.parseInt(ratingStr);
		}
		short bandLevel = 0;
		if (boardIdx != -1) {
			bandLevel = game.boards[boardIdx].levelOf(game.squadIndex(boardIdx, recordId));
		}
		if (bandLevel >= 1 && bandLevel <= 6) {
			bandLevel = 1;
		} else if (bandLevel >= 7 && bandLevel <= 12) {
			bandLevel = 2;
		} else if (bandLevel >= 13) {
			bandLevel = 3;
		}
		int newDeltaBase = 0;
		if (bandLevel == 0) {
			if (skillIdx == 6 || skillIdx == 3) {
				newDeltaBase = -2;
			} else if (skillIdx == 7 || skillIdx == 5) {
				newDeltaBase = -1;
			} else if (skillIdx == 1 || skillIdx == 2) {
				newDeltaBase = 0;
			} else if (skillIdx == 4 || skillIdx == 0) {
				newDeltaBase = 1;
			}
		} else if (bandLevel == 1) {
			if (skillIdx == 7 || skillIdx == 3) {
				newDeltaBase = -5;
			} else if (skillIdx == 5 || skillIdx == 6) {
				newDeltaBase = -3;
			} else if (skillIdx == 1 || skillIdx == 2) {
				newDeltaBase = 0;
			} else if (skillIdx == 4 || skillIdx == 0) {
				newDeltaBase = 3;
			}
		} else if (bandLevel == 2) {
			if (skillIdx == 7 || skillIdx == 0) {
				newDeltaBase = -5;
			} else if (skillIdx == 3 || skillIdx == 1) {
				newDeltaBase = -3;
			} else if (skillIdx == 4 || skillIdx == 5) {
				newDeltaBase = 0;
			} else if (skillIdx == 6 || skillIdx == 2) {
				newDeltaBase = 3;
			}
		} else if (bandLevel == 3) {
			if (skillIdx == 4 || skillIdx == 2) {
				newDeltaBase = -5;
			} else if (skillIdx == 6 || skillIdx == 1) {
				newDeltaBase = -3;
			} else if (skillIdx == 0 || skillIdx == 5) {
				newDeltaBase = 0;
			} else if (skillIdx == 3 || skillIdx == 7) {
				newDeltaBase = 3;
			}
		}
		delta = newDeltaBase;
		switch (pairState) {
			case 0:
				rating += -5 + delta;
				break;
			case 1:
				rating += delta;
				break;
			case 2:
				rating += 5 + delta;
				break;
			case 3:
				rating += 10 + delta;
				break;
		}
		if (rating >= 100) {
			rating = 99;
		} else if (rating < 0) {
			rating = 0;
		}
		return rating;
	}

	/**
	 * A null or empty field 10 gives ENG. Otherwise the number is split into tens and units, so 23
	 * calls formatValue(7, 2, 3).
	 */
	public final String getLanguage() {
		String langStr;
		if ((langStr = game.getField(recordId, 10)) == null) {
			return "ENG";
		}
		if (langStr.length() == 0) {
			return "ENG";
		}
		int encoded = Integer.parseInt(langStr);
		return game.formatValue(7, encoded / 10, encoded % 10);
	}
}
