package com.fenvedex.core;

public final class ShortValue2 extends NumericValue {

	public static final ShortValue2 ZERO = new ShortValue2(0);
	public static final Object ZERO_VALUE = ZERO.asShort();


	public ShortValue2(final int value) {
		super(value);
	}


	public static ShortValue2 of(final int value) {
		return value == 0 ? ZERO : new ShortValue2(value);
	}


	@Override
	public final int getTypeCode() {
		return -8;
	}


	@Override
	public Object asShort() {
		// values above Short.MAX_VALUE have no short form:
		return value > Short.MAX_VALUE ? null : toShort(value);
	}


	public static Object toShort(final long value) {
		return (short) (int) value;
	}


	@Override
	public Object asObject() {
		return value > Short.MAX_VALUE ? (int) value : asShort();
	}


	@Override
	public void write(final ByteWriter writer) {
		writeInt(intValue(), writer);
	}


	/**
	 * Encoding: zero is a single byte, a value whose bits above the low 8 are zero is two bytes
	 * with the value in the high byte, anything else is three bytes.
	 */
	public static void writeInt(final int value, final ByteWriter writer) {
		if (value == 0) {
			// zero is written as a single byte:
			writer.writeByte(13);
		} else if (value >> 8 == 0) {
			// a value that fits in one byte:
			writer.writeShort(0xe | (value << 8));
		} else {
			// a larger value:
			writer.writeThreeBytes(0xf | (value << 8));
		}
	}
}
