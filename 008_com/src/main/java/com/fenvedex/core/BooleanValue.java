/*
 * Represents a boolean as a Value with just two instances, TRUE and FALSE, since the constructor
 * is private and fromBoolean picks between them. Numeric conversions map true to 1 and false to 0.
 * writeTo emits a single byte, 2 or 1. Comparison orders false before true, ranks both above
 * NullValue2.INSTANCE, and lets any other type decide.
 */
package com.fenvedex.core;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Boolean value.
 */
public final class BooleanValue extends Value {
	/**
	 * Other code tests these instances by identity, e.g. BigIntegerSerializer compares against
	 * FALSE and TRUE with ==.
	 */
	public static BooleanValue FALSE = new BooleanValue(false);
	public static BooleanValue TRUE = new BooleanValue(true);

	private final boolean value;

	private BooleanValue(boolean value) {
		this.value = value;
	}

	public static Value fromBoolean(boolean value) {
		return value ? TRUE : FALSE;
	}

	@Override
	public int getTypeCode() {
		return -2;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public int getSize() {
		return 4;
	}

	@Override
	public boolean isTrue() {
		return this.value;
	}

	@Override
	public int toInt() {
		return this.value ? 1 : 0;
	}

	@Override
	public long toLong() {
		return this.value ? 1 : 0;
	}

	@Override
	public BigInteger toBigInteger() {
		return this.value ? BigInteger.ONE : BigInteger.ZERO;
	}

	@Override
	public float toFloat() {
		return this.value ? 1.0F : 0.0F;
	}

	@Override
	public double toDouble() {
		return this.value ? 1.0D : 0.0D;
	}

	@Override
	public BigDecimal toBigDecimal() {
		return this.value ? BigDecimal.ONE : BigDecimal.ZERO;
	}

	// ==============================================================
	// WRITE SUPPORT:
	// ==============================================================

	@Override
	public void writeTo(final ByteWriter writer) {
		writeBoolean(value, writer);
	}

	public static void writeBoolean(final boolean value,
			final ByteWriter writer) {
		writer.writeByte(value ? 2 : 1);
	}

	// ==============================================================
	// COMPARISON SUPPORT:
	// ==============================================================

	@Override
	public int compareTo(Object obj) {
		if (obj instanceof BooleanValue) {
			BooleanValue other = (BooleanValue) obj;
			// Equal values give 0, false against true gives −1, and true against false gives 1.
			return other.value ? (value ? 0 : -1) : (value ? 1 : 0);
		}
		if (obj == NullValue2.INSTANCE) {
			return 1;
		}
		// Other types order themselves against a boolean, and their result is negated.
		return -((Value) obj).compareTo(this);
	}

	// ==============================================================
	// HASH-CODE SUPPORT:
	// ==============================================================

	@Override
	public int hashCode() {
		// These are the same hash values that Boolean.hashCode returns.
		return value ? 1231 : 1237;
	}
}
