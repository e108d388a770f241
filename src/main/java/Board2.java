// A club: its squad, each player's position code and the club's tier.
final class Board2 {
	short[] cardIds;
	short[] levels;
	int cardTotal;
	private final int tier;

	Board2(int size, int tier) {
		cardIds = new short[size];
		levels = new short[size];
		cardTotal = size;
		this.tier = tier;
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
}
