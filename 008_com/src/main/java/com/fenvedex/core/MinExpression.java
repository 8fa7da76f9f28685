package com.fenvedex.core;

/**
 * Bound specification representing the lower of two bounds.
 */
public final class MinExpression extends BoundSpec {

	/**
	 * A null bound means no bound, so the other one is returned unchanged; two nulls give null.
	 */
	public static BoundSpec min2(BoundSpec b1, BoundSpec b2) {
		if (b1 == null) {
			return b2;
		}
		if (b2 == null) {
			return b1;
		}
		return new MinExpression(b1, b2);
	}

	// The two selected bounds:
	// ------------------------
	private final BoundSpec b1;
	private final BoundSpec b2;

	/**
	 * C-ToR for min.
	 */
	private MinExpression(BoundSpec b1, BoundSpec b2) {
		this.b1 = b1;
		this.b2 = b2;
	}

	// Overridden:
	// -----------

	/**
	 * Lower of the two values.
	 */
	@Override
	public VAL minValue() {
		VAL min1 = b1.minValue();
		VAL min2 = b2.minValue();
		// On equal values b1's value is returned.
		return min1.compareTo(min2) <= 0 ? min1 : min2;
	}

	/**
	 * Validity of the bound with the lower value (of both if equal).
	 */
	@Override
	public boolean isValid() {

		// Check the bound with the lower min (both when equal):

		boolean res = true;
		// When both minimums are equal, both bounds must be valid.
		int c = b1.minValue().compareTo(b2.minValue());
		if (c <= 0) {
			res &= b1.isValid();
		}
		if (c >= 0) {
			res &= b2.isValid();
		}
		return res;
	}

	/**
	 * Binds both bounds.
	 */
	@Override
	public BoundSpec bind(int min, boolean negative) {
		// bind may yield null for either side; min2 then collapses to the remaining bound.
		return min2(b1.bind(min, negative), b2.bind(min, negative));
	}

	// Debugging/Description:
	// ----------------------
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(64);
		sb.append("min(");
		sb.append(b1).append(',').append(b2);
		sb.append(")");
		return sb.toString();

	}

}
