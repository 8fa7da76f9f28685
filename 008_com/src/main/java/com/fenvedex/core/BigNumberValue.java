/*
 * Represents a BigInteger as a Value whose digits hold the two's-complement bytes in little-endian
 * order. Arithmetic, conversions and comparisons decode these bytes once into the cached
 * BigInteger through toBigInteger. writeTo emits the compact encoding that BigIntegerSerializer
 * reads back. compareTo dispatches on the other value's type code, and same-type comparisons work
 * directly on the byte arrays.
 */
package com.fenvedex.core;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigNumberValue extends PackedNumber {
	/**
	 * A single zero byte is the canonical zero; fromLong2 and fromBigInteger return this shared
	 * instance for 0, and it is written as code 41.
	 */
	public static final BigNumberValue ZERO_VALUE = new BigNumberValue(
			new byte[1]);
	public static final BigInteger ZERO = (BigInteger) ZERO_VALUE.getValue();

	public BigNumberValue(byte[] bytes) {
		super(bytes);
	}

	public static BigNumberValue fromLong2(long value) {
		if (value == 0L) {
			return ZERO_VALUE;
		}
		return new BigNumberValue(fromLong(value));
	}

	public static BigNumberValue fromBigInteger(BigInteger x) {
		if (x.signum() == 0) {
			return ZERO_VALUE;
		}
		byte[] bytes = toMagnitudeBytes(x);
		return new BigNumberValue(bytes);
	}

	/**
	 * BigInteger.toByteArray is big-endian, so the bytes are reversed. Example: 300 gives {0x01,
	 * 0x2C}, stored as {0x2C, 0x01}.
	 */
	public static byte[] toMagnitudeBytes(BigInteger x) {
		byte[] magnitude = x.toByteArray();
		return reverseBytes(magnitude);
	}

	@Override
	public int getTypeCode() {
		return -16;
	}

	@Override
	public Object getValue() {
		return toBigInteger();
	}

	@Override
	public Object getObject() {
		return getValue();
	}

	@Override
	public int getSize() {
		// Size grows by one per stored byte, e.g. 300 with two digit bytes gives 42.
		return 40 + digits.length;
	}

	@Override
	public Value add(final Value other) {
		// Some type codes hand the addition to the other value so that its type decides the
		// result. The integer-like codes are summed as BigIntegers. Any other code leaves this
		// value unchanged.
		switch (other.getTypeCode()) {
		case -21:
		case -19:
		case -18:
			return other.add(this);
		case -16:
		case -13:
		case -12:
		case -11:
		case -10:
		case -9:
		case -8:
		case -6:
		case -5:
		case -4:
			return fromBigInteger(toBigInteger().add(other.toBigInteger()));
		}
		return this;
	}

	@Override
	public Value divide(long divisor) {
		BigInteger value = toBigInteger();
		// BigInteger.divide truncates toward zero, so −7 divided by 2 gives −3; a divisor of 0
		// throws ArithmeticException.
		value = value.divide(BigInteger.valueOf(divisor));
		return fromBigInteger(value);
	}

	@Override
	public boolean isTrue() {
		return !equals(ZERO_VALUE);
	}

	@Override
	public int toInt() {
		// intValue keeps only the low 32 bits, so 2^32 + 5 converts to 5.
		return toBigInteger().intValue();
	}

	@Override
	public long toLong() {
		return toBigInteger().longValue();
	}

	@Override
	public BigInteger toBigInteger() {
		// The decoded BigInteger is computed on the first call and reused afterwards.
		if (cache == null) {
			cache = fromBytes(digits);
		}
		return (BigInteger) cache;
	}

	/**
	 * Reverses the stored little-endian bytes back to the big-endian order that the BigInteger
	 * constructor expects.
	 */
	public static BigInteger fromBytes(byte[] digits) {
		digits = reverseBytes(digits);
		return new BigInteger(digits);
	}

	@Override
	public float toFloat() {
		return toBigInteger().floatValue();
	}

	@Override
	public double toDouble() {
		return toBigInteger().doubleValue();
	}

	@Override
	public BigDecimal toBigDecimal() {
		return new BigDecimal(toBigInteger());
	}

	// ==============================================================
	// WRITE SUPPORT:
	// ==============================================================

	@Override
	public void writeTo(final ByteWriter writer) {
		writeMagnitude(digits, writer);
	}

	/**
	 * Arrays of 1–4 bytes put their length into the type byte (42–45), and longer arrays get code
	 * 46 followed by an int length. Example: 300 is written as 43, 0x2C, 0x01. An empty array also
	 * produces 41, which reads back as zero.
	 */
	public static void writeMagnitude(byte[] digits, final ByteWriter writer) {
		final int length = digits.length;
		if (length == 1 && digits[0] == 0) {
			writer.writeByte(41);
			return;
		}
		if (length <= 4) { // length is encoded in the type byte
			writer.writeByte(41 + length);
		} else { // length is written after the type byte
			writer.writeByte(46);
			writer.writeInt(length);
		}
		for (int i = 0; i < length; i++) {
			writer.writeByte(digits[i]);
		}
	}

	// ==============================================================
	// COMPARISON SUPPORT:
	// ==============================================================

	@Override
	public int compareTo(Object obj) {
		// Same-type values compare byte-wise, and integer-like codes are first converted into a
		// BigNumberValue. Codes -2 and 0 always rank below this value. Other types decide the
		// order themselves, and their result is negated.
		final Value other = (Value) obj;
		switch (other.getTypeCode()) {
		case -16: {
			BigNumberValue o = (BigNumberValue) other;
			return compareMagnitude(this, o);
		}
		case -13:
		case -11:
		case -10:
		case -9:
		case -8:
		case -6:
		case -5:
		case -4: {
			long value = other.toLong();
			BigNumberValue o = fromLong2(value);
			return compareMagnitude(this, o);
		}
		case -12: {
			BigInteger value = other.toBigInteger();
			BigNumberValue o = fromBigInteger(value);
			return compareMagnitude(this, o);
		}
		case -2:
		case 0: {
			return 1;
		}
		default:
			return -other.compareTo(this);
		}
	}

	/**
	 * When the signs differ, the left sign is the result. A longer array ranks further from zero
	 * in the direction of the sign. Equal-length arrays are scanned from the last index, the most
	 * significant byte in this layout, and the first unsigned byte difference is returned as is.
	 */
	private static int compareMagnitude(BigNumberValue left,
			BigNumberValue right) {
		int sign;
		if ((sign = left.sign) != right.sign) {
			return left.sign;
		}
		final byte[] x = left.digits;
		final byte[] y = right.digits;
		if (x.length != y.length) {
			return x.length > y.length ? sign : -sign;
		} else {
			int n = x.length;
			do {
				--n;
				int diff = ByteReader.unsignedAt(x, n)
						- ByteReader.unsignedAt(y, n);
				if (diff != 0) {
					return diff;
				}
			} while (n > 0);
			return 0; // values are equal
		}
	}
}
