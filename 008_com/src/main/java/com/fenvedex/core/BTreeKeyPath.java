package com.fenvedex.core;

/**
 * A chain of B-Tree key segments, each with a value, a flag and the rest of
 * the chain.
 */
public final class BTreeKeyPath {

	public static final BTreeKeyPath ZERO = new BTreeKeyPath(0, false, null);
	public static final BTreeKeyPath MINUS_ONE = new BTreeKeyPath(-1, false, null);
	public static final BTreeKeyPath MINUS_TWO = new BTreeKeyPath(-2, false, null);
	public static final BTreeKeyPath MINUS_FIFTY_ONE = new BTreeKeyPath(-51, false, null);
	public static final BTreeKeyPath MINUS_FIVE = new BTreeKeyPath(-5, false, null);

	private final int value;
	private final boolean ascending;
	private final BTreeKeyPath next;

	private final int hash;

	/**
	 * Constructs an instance representing a single key segment or a chain of key
	 * segments.
	 *
	 * @param value
	 *            The value of this key segment.
	 * @param ascending
	 *            Ascending flag.
	 * @param next
	 *            The rest of this key path, or null.
	 */
	public BTreeKeyPath(int value, boolean ascending, BTreeKeyPath next) {

		this.value = value;
		this.ascending = ascending;
		this.next = next;

		// Calculate and store a hash code for this object
		int hc = value;
		if (ascending) {
			hc += 991;
		}
		if (next != null) {
			hc = hc + 997 * next.hashCode();
		}
		hash = hc;
	}

	public int getValue() {
		return value;
	}

	public boolean isAscending() {
		return ascending;
	}

	public BTreeKeyPath getNext() {
		return next;
	}

	@Override
	public boolean equals(Object orig) {
		if (this == orig) {
			return true;
		}
		if (!(orig instanceof BTreeKeyPath)) {
			return false;
		}

		BTreeKeyPath tp = (BTreeKeyPath) orig;
		return value == tp.value && ascending == tp.ascending && ArrayUtil.deepEquals(this.next, tp.next);
	}

	@Override
	public int hashCode() {
		return hash;
	}

	public void write(ByteWriter ar) {
		ar.writeInt(value);
		ar.writeBoolean(ascending);
		// A boolean flag before each next segment tells read whether to recurse.
		if (next != null) {
			ar.writeBoolean(true);
			next.write(ar);
		} else {
			ar.writeBoolean(false);
		}
	}

	public static BTreeKeyPath read(ByteReader ar) {
		int value = ar.readInt();
		boolean ascending = ar.readBoolean();
		BTreeKeyPath next = ar.readBoolean() ? read(ar) : null;
		return new BTreeKeyPath(value, ascending, next);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(64);
		if (next != null) {
			// The rest of the chain is printed first, so segments appear outermost last, with "+"
			// marking an ascending segment.
			sb.append(next.toString()).append(',');
		}
		sb.append(value);
		if (ascending) {
			sb.append('+');
		}
		return sb.toString();
	}
}
