/*
 * Holds an exact decimal as the two's-complement bytes of its unscaled value plus a scale, and
 * builds a BigDecimal on demand and caches it. Factories build values from a BigDecimal, a long, a
 * double or big-number bytes, and encode writes the compact form that DecimalType reads. compareTo
 * converts other numeric kinds exactly before comparing. compareDigits orders values by their
 * decimal strings, which toString keeps in chars.
 */
package com.fenvedex.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

public final class DecimalValue extends PackedNumber {

	/**
	 * A single zero byte, which encode writes as code 58.
	 */
	public static final DecimalValue ZERO = new DecimalValue(new byte[1], 0);
	public static final BigDecimal ZERO_DECIMAL = (BigDecimal) ZERO.getValueObject();
	private final int scale;
	/**
	 * chars and integerLength are filled lazily by toString and integerDigits; an integerLength of
	 * 0 means it is not computed yet.
	 */
	private char[] chars;
	private int integerLength;

	public DecimalValue(byte[] digits, int scale) {
		super(digits);
		this.scale = scale;
	}

	public static DecimalValue fromBytes(BigNumberValue value) {
		return new DecimalValue(value.getBytes(), 0);
	}

	public static DecimalValue valueOf(BigDecimal bigdecimal) {
		if (bigdecimal.equals(BigDecimal.ZERO)) {
			return ZERO;
		} else {
			// BigInteger gives big-endian bytes; they pass through reverseBytes here, and decode
			// applies reverseBytes again before it rebuilds the BigInteger.
			byte[] bytes = bigdecimal.unscaledValue().toByteArray();
			return new DecimalValue(reverseBytes(bytes), bigdecimal.scale());
		}
	}

	public static DecimalValue fromDouble(final double x) {
		if (Double.isInfinite(x) || Double.isNaN(x)) {
			throw new InternalException();
		}
		// The double is split into sign, mantissa and binary exponent, so that x equals the sign
		// times the mantissa times 2 to the power exp.
		long bits = Double.doubleToLongBits(x);
		int sign = (int) (bits >> 63) == 0 ? 1 : -1;
		int exp = (int) ((bits >> 52) & 0x7ffL);
		long mantissa = (exp == 0) ? (bits & 0xfffffffffffffL) << 1 : (bits & 0xfffffffffffffL) | 0x10000000000000L;
		exp -= 1075;
		if (mantissa == 0) {
			return ZERO;
		}
		// Stripping trailing zero bits keeps the numbers small: 0.5 becomes mantissa 1 with exp
		// -1.
		while ((mantissa & 1) == 0) {    //  i.e., Mantissa is even
			mantissa >>= 1;
			exp++;
		}
		IntArrayList array = toWords(fromLong(mantissa));
		int scale = 0;
		if (exp < 0) {
			// m times 2 to the power -k equals m times 5 to the power k over 10 to the power k, so
			// multiplying by powers of 5 at scale k is exact, and 0.5 becomes 5 at scale 1. Chunks
			// of at most 13 keep each power of 5 within an int.
			scale = -exp;
			while (exp < 0) {
				int operand = (int) Math.pow(5, Math.min(13, -exp));
				multiplyInPlace(array, operand);
				exp += 13;
			}
		} else if (exp > 0) {
			while (exp > 0) {
				// Positive exponents multiply by 2 in chunks of at most 30 bits and leave the
				// scale at 0.
				int operand = (int) Math.pow(2, Math.min(30, exp));
				multiplyInPlace(array, operand);
				exp -= 30;
			}
		}
		if (sign < 0) negateInPlace(array);
		int length = array.size();
		byte[] bytes = new byte[length << 2];
		for (int i = 0; i < length; i++) {
			ByteWriter.putInt(bytes, i << 2, array.get(i));
		}
		bytes = trimBytes(bytes);
		return new DecimalValue(bytes, scale);
	}

	public static DecimalValue ofLong(long value) {
		if (value == 0) {
			return ZERO;
		} else {
			return new DecimalValue(fromLong(value), 0);
		}
	}

	@Override
	public int getType() {
		return -21;
	}

	@Override
	public Object getValueObject() {
		return toBigDecimal();
	}

	@Override
	public Object getObject() {
		return getValueObject();
	}

	@Override
	public int getScale() {
		return scale;
	}

	@Override
	public int size() {
		return 48 + digits.length;
	}

	@Override
	public Value add(Value y) {
		switch (y.getType()) {
			case -21:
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
				return valueOf(toBigDecimal().add(y.toBigDecimal()));
			case -18: {
				float f = y.toFloat();
				// A NaN float leaves this value unchanged, and an infinite float is returned as
				// the sum.
				if (Float.isNaN(f)) return this;
				if (f == Float.NEGATIVE_INFINITY || f == Float.POSITIVE_INFINITY) return y;
				return valueOf(toBigDecimal().add(y.toBigDecimal()));
			}
			case -19: {
				double d = y.toDouble();
				if (Double.isNaN(d)) return this;
				if (d == Double.NEGATIVE_INFINITY || d == Double.POSITIVE_INFINITY) return y;
				return valueOf(toBigDecimal().add(y.toBigDecimal()));
			}
			default:
				return this;
		}
	}

	@Override
	public Value divide(long divisor) {
		// BigDecimal.divide throws ArithmeticException for a zero divisor. A quotient with no
		// exact decimal form, e.g. 1 / 3, is rounded to DECIMAL128 precision.
		try {
			return valueOf(toBigDecimal().divide(BigDecimal.valueOf(divisor)));
		} catch (ArithmeticException e) {
			return valueOf(toBigDecimal().divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL128));
		}
	}

	@Override
	public boolean isNonZero() {
		return !equals(ZERO);
	}

	@Override
	public int toInt() {
		return toBigDecimal().intValue();
	}

	@Override
	public long toLong() {
		return toBigDecimal().longValue();
	}

	@Override
	public BigInteger toBigInteger() {
		return toBigDecimal().toBigInteger();
	}

	@Override
	public float toFloat() {
		return toBigDecimal().floatValue();
	}

	@Override
	public double toDouble() {
		return toBigDecimal().doubleValue();
	}

	@Override
	public BigDecimal toBigDecimal() {
		// Decoding happens once; later calls return the cached BigDecimal.
		if (cache == null) {
			cache = decode(digits, scale);
		}
		return (BigDecimal) cache;
	}

	public static BigDecimal decode(final byte[] bytes, final int scale) {
		BigInteger bigInt = new BigInteger(reverseBytes(bytes));
		return new BigDecimal(bigInt, scale);
	}

	@Override
	public void write(final ByteWriter writer) {
		encode(digits, scale, writer);
	}

	public static void encode(final byte[] digits, final int scale, final ByteWriter writer) {
		final int length = digits.length;
		if (length == 1 && digits[0] == 0) {
			writer.writeByte(58);
		} else {
			// Up to 4 bytes at scale 0 to 2 fit into one code, so 2 bytes at scale 1 give 59 + 3 +
			// 1 = 63. Anything else uses code 71, followed by the scale and the byte count as
			// varints.
			if (scale >= 0 && scale <= 2 && length <= 4) {
				writer.writeByte(59 + (length - 1) * 3 + scale);
			} else {
				writer.writeByte(71);
				writer.writeVarInt(scale);
				writer.writeVarInt(length);
			}
			for (int i = 0; i < length; i++) {
				writer.writeByte(digits[i]);
			}
		}
	}

	@Override
	public int compareTo(Object o) {
		Value y = (Value) o;
		switch (y.getType()) {
			case -21:
				return compareDigits(this, (DecimalValue) y);
			case -13:
			case -11:
			case -10:
			case -9:
			case -8:
			case -6:
			case -5:
			case -4:
				// These kinds compare through their long value turned into a DecimalValue.
				return compareDigits(this, ofLong(y.toLong()));
			case -18: {
				FloatValue fv = (FloatValue) y;
				// Positive infinity or NaN sorts above this value and negative infinity below it;
				// finite values are converted exactly by fromDouble.
				if (fv.isNonFinite()) return fv.isPositiveInfinityOrNaN() ? -1 : 1;
				return compareDigits(this, fromDouble(fv.toDouble()));
			}
			case -19: {
				DoubleValue dv = (DoubleValue) y;
				if (dv.isNonFinite()) return dv.isPositiveInfinityOrNaN() ? -1 : 1;
				return compareDigits(this, fromDouble(dv.toDouble()));
			}
			case -16:
				return compareDigits(this, fromBytes((BigNumberValue) y));
			case -12:
				return compareDigits(this, valueOf(y.toBigDecimal()));
			case -2:
			case 0:
				return 1;
			default: {
				// Unknown kinds compare from the other side, with the sign flipped.
				return -y.compareTo(this);
			}
		}
	}

	@Override
	public int compareToOther(Object o) {
		Value y = (Value) o;
		switch (y.getType()) {
			case -18: {
				FloatValue fv = (FloatValue) y;
				if (fv.isNonFinite()) return fv.isPositiveInfinityOrNaN() ? -1 : 1;
				// Unlike compareTo, finite floats and doubles are compared at float or double
				// precision here.
				return TypeHelper.compareFloats(toFloat(), fv.toFloat());
			}
			case -19: {
				DoubleValue dv = (DoubleValue) y;
				if (dv.isNonFinite()) return dv.isPositiveInfinityOrNaN() ? -1 : 1;
				return TypeHelper.compareDoubles(toDouble(), dv.toDouble());
			}
			default:
				return super.compareToOther(o);
		}
	}

	public static int compareDigits(DecimalValue x, DecimalValue y) {
		int sign;
		// Differing signs decide at once; otherwise the count of integer digits decides, and the
		// sign reverses that order for negative values.
		if ((sign = x.sign) != y.sign) {
			return x.sign;
		}
		int xDigits = x.integerDigits();
		int yDigits = y.integerDigits();
		if (xDigits != yDigits) {
			return xDigits > yDigits ? sign : -sign;
		}
		// integerDigits must run before chars is read, because it calls toString, which fills
		// chars.
		char[] xChars = x.chars;
		int xLen = trimmedLength(xChars, xDigits);
		char[] yChars = y.chars;
		int yLen = trimmedLength(yChars, yDigits);
		int digits;
		// When the integer parts have equal length, characters are compared after trimming. 12.50
		// and 12.5 both trim to 4 characters and compare equal. For -3.2 against -3.5, the
		// difference 2 - 5 times the sign -1 makes -3.2 the larger.
		for (int i = 0, len = Math.min(xLen, yLen); i < len; i++) {
			if ((digits = (xChars[i] - yChars[i])) != 0) return digits * sign;
		}
		return (xLen - yLen) * sign;
	}

	private static int trimmedLength(char[] chars, int integerDigits) {
		int j;
		// Only zeros after the integer part are stripped, so 100 keeps its zeros, and a point left
		// bare at the end is dropped.
		for (j = chars.length; j > integerDigits && chars[j - 1] == '0'; --j) ;
		if (chars[j - 1] == '.') --j;
		return j;
	}

	private int integerDigits() {
		if (integerLength == 0) {
			String s = toString();
			integerLength = s.indexOf('.');
			if (integerLength < 0) {
				integerLength = s.length();
			}
		}
		return integerLength;
	}

	@Override
	public String toString() {
		if (chars == null) {
			chars = super.toString().toCharArray();
		}
		return new String(chars);
	}
}
