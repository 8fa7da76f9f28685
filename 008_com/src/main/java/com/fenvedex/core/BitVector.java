/*
 * Holds a growable set of non-negative bit indices. Bits 0–31 live in lowWord, and bit i ≥ 32
 * lives in highWords[i / 32 − 1]. highWords stays null until a high bit is set or merged in. set
 * and orWith grow the array, while andWith, andNotWith and clear change bits in place. Equality
 * treats missing words and zero words alike, so vectors with different array lengths can be equal.
 * EMPTY is one shared instance.
 */
package com.fenvedex.core;

/**
 * A resizable set of bits.
 * 
 */
public final class BitVector {
	public static final BitVector EMPTY = new BitVector();

	private int lowWord; // least-significant bits set (0..31)
	/**
	 * Word k holds bits 32(k+1) through 32(k+1)+31.
	 */
	private int[] highWords; // optional words (32 .. N * 32)

	public BitVector() {
	}

	public BitVector(int word) {
		this.lowWord = word;
	}

	public BitVector(long word) {
		// The lower 32 bits go to lowWord and the upper 32 to highWords[0], i.e. bits 32–63.
		this.lowWord = (int) word;
		this.highWords = new int[] { (int) (word >> 32) };
	}

	public BitVector copy() {
		BitVector clone = new BitVector();
		clone.lowWord = this.lowWord;
		if (this.highWords != null) {
			clone.highWords = this.highWords.clone();
		}
		return clone;
	}

	/**
	 * Example: index 70 gives cell 2, so the array grows to length 2 and bit 6 of highWords[1] is
	 * set.
	 */
	public void set(int index) {
		if (index < 32) {
			lowWord |= (1 << index);
		} else {
			int cell = index / 32;
			if (highWords == null) {
				highWords = new int[cell];
			} else if (cell > highWords.length) {
				highWords = ArrayUtil.copyOf(highWords, cell);
			}
			highWords[cell - 1] |= (1 << (index % 32));
		}
	}

	/**
	 * Indices beyond the allocated words are already clear, so nothing is done for them.
	 */
	public void clear(int index) {
		if (index < 32) {
			lowWord &= ~(1 << index);
		} else {
			int cell = (index / 32) - 1;
			if (highWords != null && cell < highWords.length) {
				highWords[cell] &= ~(1 << (index % 32));
			}
		}
	}

	public boolean isSet(int index) {
		final boolean value;
		if (index < 32) {
			value = (lowWord & (1 << index)) != 0;
		} else {
			int cell = (index / 32) - 1;
			value = highWords != null && cell < highWords.length
					&& (highWords[cell] & (1 << (index % 32))) != 0;
		}
		return value;
	}

	// ==============================================================
	// BITWISE OPERATIONS:
	// ==============================================================

	public void reset() {
		this.lowWord = 0;
		this.highWords = null;
	}

	/**
	 * Words that have no counterpart in bs are zeroed; when bs has no high words at all, this
	 * vector's high words are dropped.
	 */
	public void andWith(final BitVector bs) {
		this.lowWord &= bs.lowWord;
		if (this.highWords == null) {
			return; // optimize: not required
		}
		if (bs.highWords == null) {
			this.highWords = null;
		} else {
			int i = this.highWords.length;
			while (--i >= 0) {
				if (i < bs.highWords.length) {
					this.highWords[i] &= bs.highWords[i];
				} else {
					this.highWords[i] = 0;
				}
			}
		}
	}

	public void andNotWith(final BitVector bs) {
		// Only words present in both vectors can change; the rest of this vector's words keep
		// their bits.
		this.lowWord &= ~bs.lowWord;
		if (this.highWords == null) {
			return; // optimize: not required
		}
		if (bs.highWords != null) {
			int i = Math.min(this.highWords.length, bs.highWords.length);
			while (--i >= 0) {
				this.highWords[i] &= ~bs.highWords[i];
			}
		}
	}

	public void orWith(final BitVector bs) {
		this.lowWord |= bs.lowWord;
		if (bs.highWords == null) {
			return; // optimize: not required
		}
		final int[] shift = bs.highWords;
		final int len2 = shift.length;
		if (this.highWords == null) {
			// Cloning keeps this vector from sharing bs's array, so later in-place changes do not
			// leak between them.
			this.highWords = shift.clone();
		} else {
			if (len2 > this.highWords.length) {
				this.highWords = ArrayUtil.copyOf(this.highWords, len2);
			}
			for (int i = len2; --i >= 0;) {
				this.highWords[i] |= shift[i];
			}
		}
	}

	/**
	 * Returns true when every bit set in bs is also set in this vector; bits of bs beyond this
	 * vector's words must be zero.
	 */
	public boolean isSubsetOf(final BitVector bs) {
		if ((bs.lowWord & ~this.lowWord) != 0) {
			return false;
		}
		if (bs.highWords != null) {
			for (int i = bs.highWords.length; --i >= 0;) {
				int c = bs.highWords[i];
				if (this.highWords != null && i < this.highWords.length) {
					c &= ~this.highWords[i];
				}
				if (c != 0) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean intersects(final BitVector bs) {
		if ((bs.lowWord & this.lowWord) != 0) {
			return true;
		}
		if (this.highWords != null && bs.highWords != null) {
			// Only overlapping words can share a bit, so the scan stops at the shorter array.
			for (int i = Math.min(this.highWords.length, bs.highWords.length); --i >= 0;) {
				if ((this.highWords[i] & bs.highWords[i]) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isEmpty() {
		return cardinality() == 0;
	}

	public int cardinality() {
		int total = bitCount(lowWord);
		int i = highWords != null ? highWords.length : 0;
		while (--i >= 0) {
			total += bitCount(highWords[i]);
		}
		return total;
	}

	/**
	 * Returns the number of 1-bits in the 2's complement representation of the
	 * specified {@code int} value. This function is sometimes referred to as
	 * the <i>population count</i>.
	 */
	public static int bitCount(int i) {
		// Each pass clears the lowest set bit, so the loop runs once per set bit, e.g. three times
		// for 0b1011.
		int count = 0;
		while (i != 0) {
			++count;
			i &= i - 1;
		}
		return count;
	}

	// ==============================================================
	// OBJECT SUPPORT:
	// ==============================================================

	@Override
	public boolean equals(Object other) {
		BitVector bs = (BitVector) other;
		// Mutual containment makes a null highWords equal to an all-zero array of any length.
		return this.isSubsetOf(bs) && bs.isSubsetOf(this);
	}

	@Override
	public int hashCode() {
		// Equal vectors always share lowWord, so this hash stays consistent with equals while
		// ignoring high words.
		return lowWord;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(64);
		// Scans upward from bit 0 until every set bit has been emitted, then reverses, so the
		// highest set bit comes first. For example, bits {0, 2} give "101", and an empty vector
		// gives "0".
		for (int i = 0, n = cardinality(); n > 0; i++) {
			if (isSet(i)) {
				sb.append('1');
				n--;
			} else {
				sb.append('0');
			}
		}
		return sb.length() == 0 ? "0" : sb.reverse().toString();
	}
}
