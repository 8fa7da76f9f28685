/*
 * Keeps a 64-bit pattern in which a negative long stands for a value above Long.MAX_VALUE.
 * getObject returns null for such a value. getNumber, the float, double and BigDecimal
 * conversions, toString and compareTo route it through toBigInteger or a sign test, so it orders
 * and prints as a large positive number. writeLongValue picks the shortest tagged form for the
 * pattern.
 */
package com.fenvedex.core;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Value class to hold unsigned longs (int64)
 */
public class LongValue2 extends IntegralValue {

	// Shared zero instance
	public final static LongValue2 ZERO = new LongValue2(0);
	public final static Object ZERO_VALUE = ZERO.getObject();

	public static LongValue2 of(long value) {
		return (value == 0)? ZERO: new LongValue2(value);
	}
	
	public LongValue2(long value) {
		super(value);
	}

	@Override
	public int getTypeCode() {
		return -12;
	}

	@Override
	public Object getObject() {
		return value < 0L? null: asLong(value);
	}
	public static Object asLong(final long value) {
		return value;
	}


	@Override
	public Object getNumber() {
		return value < 0L? toBigInteger(): getObject();
	}

	@Override
	public final BigInteger toBigInteger() {
		if (value >= 0L) {
			return BigInteger.valueOf(value);
		} else {
			// A negative pattern goes through a 9-byte buffer with a zeroed last byte, decoded by
			// BigNumberCodec, instead of BigInteger.valueOf, which would give a negative result.
			byte[] n = new byte[9];
			ByteWriter.putLong(n, 0, value);
			n[8] = 0;
			n = BigNumberCodec.decode(n);
			return new BigInteger(n);
		}
	}
	
	@Override
	public final float toFloat() {
		if (value < 0L) {
			return toBigInteger().floatValue();
		} else {
			return super.toFloat();
		}
	}

	@Override
	public final double toDouble() {
		if (value < 0L) {
			return toBigInteger().doubleValue();
		} else {
			return super.toDouble();
		}
	}

	@Override
	public final BigDecimal toBigDecimal() {
		return new BigDecimal(toBigInteger());
	}

	/**
	 * Writes the value.
	 */
	@Override
	public void writeTo(ByteWriter writer) {
		LongValue2.writeLongValue(value, writer);
	}

	/**
	 * Writes 64-bit values using the smallest fitting encoding.
	 */
	public static void writeLongValue(final long value, final ByteWriter writer) {

		// The tag sits in the low byte with the value above it. For example, 70000 needs 17 bits,
		// so it reaches writeInt32(0x20 | 70000 << 8). Because >> keeps the sign, a negative
		// pattern never shifts to 0 and always takes the last form: tag 34 plus eight bytes.
		if (value == 0L) {
			writer.writeInt8(29);
		}
		else if (value >> 8 == 0) {
			writer.writeInt16(0x1e | ((int)value << 8));
		}
		else if (value >> 16 == 0) {
			writer.writeInt24(0x1f | ((int)value << 8));
		}
		else if (value >> 24 == 0) {
			writer.writeInt32(0x20 | ((int)value << 8));
		}
		else if (value >> 32 == 0) {
			writer.writeInt40(0x21L | (value << 8));
		}
		else {
			writer.writeInt8(34);
			writer.writeInt64(value);
		}
	}
	
	@Override
	public int compareTo(Object o) {

		if (o instanceof IntegralValue) {
			long v1 = this.value, v2 = ((IntegralValue)o).value;
			// Between two LongValue2 values, a sign mismatch decides first: -1 against 5 returns
			// 1, because the negative pattern is the larger unsigned number. Against any other
			// integral kind, a negative pattern is always greater.
			if (o instanceof LongValue2) {
				// A negative stored value is a large unsigned value
				if ((v1 < 0) != (v2 < 0)) {
					return v1 < 0? 1: -1;
				}
			} else {
				if (v1 < 0) {
					return 1;
				}
			}
			return v1 > v2? 1 : (v1 == v2 ? 0 : -1);
		}
		
		// Non-integral values with a type code of -2 or higher rank below this one. For any other
		// value, that value's own compareTo is used and its result negated.
		Value v = (Value) o;
		if (v.getTypeCode() >= -2) {
			return 1;
		}
		return  -v.compareTo(this);
	}
	
	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return (value < 0L)? toBigInteger().toString(): super.toString();
	}
}
