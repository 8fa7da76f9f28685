/*
 * Holds an integral value as a byte-sized value with type code -4. of() reuses ZERO for 0.
 * getObject returns a Byte only up to Byte.MAX_VALUE, and getNumber falls back to an Integer above
 * that. writeByteValue writes tag 3 alone for zero, or tag 4 followed by one value byte.
 */
package com.fenvedex.core;

public final class ByteValue2 extends IntegralValue {

	public final static ByteValue2 ZERO = new ByteValue2(0);
	public final static Object ZERO_VALUE = ZERO.getObject();

	public static ByteValue2 of(int value) {
		return (value == 0)? ZERO: new ByteValue2(value);
	}

	public ByteValue2(int value) {
		super(value);
	}

	@Override
	public final int getTypeCode() {
		return -4;
	}

	@Override
	public Object getObject() {
		// Above 127 there is no Byte form, so null is returned rather than a wrapped-around
		// negative byte.
		return value > Byte.MAX_VALUE? null: asByte(value);
	}
	public static Object asByte(final long value) {
		return (byte)value;
	}

	@Override
	public Object getNumber() {
		return value > Byte.MAX_VALUE? (int)value: getObject();
	}

	@Override
	public void writeTo(final ByteWriter writer) {
		ByteValue2.writeByteValue(intValue(), writer);
	}

	public static void writeByteValue(int value, ByteWriter writer) {
		if (value == 0) {
			writer.writeInt8(3);
		} else {
			writer.writeInt8(4);
			writer.writeInt8(value);
		}
	}
}
