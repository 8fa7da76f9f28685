/*
 * Wraps a long as an integral value with type code -10. It is exposed as an Integer while it is at
 * most Integer.MAX_VALUE and as a Long above that. It is written as a tag byte followed by only as
 * many value bytes as the value's magnitude needs.
 */
package com.fenvedex.core;

/**
 * Value class that holds an unsigned 32-bit integer.
 */
public final class IntValue2 extends IntegralValue {

	// Shared zero instance
	public final static IntValue2 ZERO = new IntValue2(0);
	public final static Object ZERO_VALUE = IntValue2.ZERO.getObject();

	public static IntValue2 of(long value) {
		return (value == 0)? ZERO: new IntValue2(value);
	}

	public IntValue2(long value) {
		super(value);
	}

	@Override
	public final int getTypeCode() {
		return -10;
	}

	@Override
	public Object getObject() {
		return value > Integer.MAX_VALUE? null: asInt(value);
	}
	public static Object asInt(final long value) {
		return (int)value;
	}

	@Override
	public Object getNumber() {
		return value > Integer.MAX_VALUE? value: getObject();
	}

	/**
	 * Writes the value.
	 */
	@Override
	public void writeTo(final ByteWriter writer) {
		IntValue2.writeIntValue(intValue(), writer);
	}

	/**
	 * Each branch puts the tag in the low byte and the value above it. For example, 300 needs more
	 * than 8 bits but fewer than 16, so it is written as writeInt24(0x15 | 300 << 8): tag 0x15 and
	 * two value bytes. Zero needs only tag 19.
	 */
	public static void writeIntValue(int value, ByteWriter writer) {
		if (value == 0) {
			writer.writeInt8(19);
		}
		else if (value >> 8 == 0) {
			writer.writeInt16(0x14 | (value << 8));
		}
		else if (value >> 16 == 0) {
			writer.writeInt24(0x15 | (value << 8));
		}
		else if (value >> 24 == 0) {
			writer.writeInt32(0x16 | (value << 8));
		}
		else {
			writer.writeInt40(0x17L | (((long)value) << 8));
		}
	}
}
