package com.obmevel.stats;

public class UInt32Pair {

	private long first = 0;
	private long second = 0;
	
	/**
	 * Keeps only the low 32 bits, so -1 is stored as 4294967295.
	 */
	public void set(long lFirst, long lSecond) {
		first = lFirst & 0xffffffffL;
		second = lSecond & 0xffffffffL;
	}
	
	public long getFirst() {
		return first;
	}

	public long getSecond() {
		return second;
	}

	/** The first value as the start of a range. */
	public long getFrom() {
		return getFirst();
	}

	/** The second value as the end of a range. */
	public long getTo() {
		return getSecond();
	}
}
