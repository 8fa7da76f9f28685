/*
 * Serializes BigInteger values: writing hands the value to the OWriter, and reading dispatches on
 * the type code. Code 41 is zero, and codes 42–45 carry 1–4 little-endian two's-complement bytes.
 * Code 46 carries a byte array, and codes 129–191 carry a decimal string of (code − 128)
 * characters. Any other code is read as a generic Value and coerced. Conversions that fail or lose
 * information record a failure point on the reader instead of throwing. The byte layout matches
 * what BigNumberValue.writeMagnitude emits.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OWriter;

import java.math.BigInteger;

/**
 * Big-Integer type handler.
 */
public final class BigIntegerSerializer extends BaseTypeHandler {

	public BigIntegerSerializer() {
		// Type code -16 is the same code BigNumberValue.getTypeCode reports, so values and this
		// handler agree on the type.
		super(-16, BigInteger.class);
		binding = new TypeBinding<BigInteger>(BigInteger.class, this);
	}

	// ==============================================================
	// WRITE SUPPORT:
	// ==============================================================

	@Override
	public void writeStrictly(final Object o, final OWriter writer) {
		writer.writeBigIntValue((BigInteger) o);
	}

	// ==============================================================
	// READ SUPPORT:
	// ==============================================================

	@Override
	public Object readAndAdjust(final OReader reader) {
		return readBigInteger(reader);
	}

	/**
	 * Example: bytes 43, 0x2C, 0x01 read as code 43, then two bytes that fromBytes reverses to
	 * 0x012C, giving 300.
	 */
	public BigInteger readBigInteger(final OReader reader) {
		int type = reader.readTypeCode();
		switch (type) {
		case 41:
			return BigNumberValue.ZERO;
		case 42: {
			byte[] digits = reader.readBytes(1);
			return BigNumberValue.fromBytes(digits);
		}
		case 43: {
			byte[] digits = reader.readBytes(2);
			return BigNumberValue.fromBytes(digits);
		}
		case 44: {
			byte[] digits = reader.readBytes(3);
			return BigNumberValue.fromBytes(digits);
		}
		case 45: {
			byte[] digits = reader.readBytes(4);
			return BigNumberValue.fromBytes(digits);
		}
		case 46: {
			byte[] digits = reader.readByteArray();
			return BigNumberValue.fromBytes(digits);
		}
		default: {
			// a string of (type - 128) characters:
			if (type >= 129 && type < 192) {
				// Parse failures become zero plus a failure point rather than an exception.
				return parseDecimal(reader.readString(type - 128), reader);
			} else {
				// Null and false map to 0 and true maps to 1; the comparisons are by identity
				// against the shared BooleanValue instances.
				Value value = ValueUtil.readValueForCode(type, reader);
				if (value.isNull() || value == BooleanValue.FALSE) {
					return BigInteger.ZERO;
				} else if (value == BooleanValue.TRUE) {
					return BigInteger.ONE;
				}
				return fromValue(value, reader);
			}
		}
		}
	}

	private static BigInteger parseDecimal(String str, final OReader reader) {
		try {
			return new BigInteger(str);
		} catch (Exception e) {
			InternalException.ignore(e);
			reader.addFailurePoint();
			return BigInteger.ZERO;
		}
	}

	/**
	 * The converted integer is turned back into a BigNumberValue and compared with the source. A
	 * non-zero result means the conversion changed the value, so a failure point is recorded, but
	 * the converted integer is still returned. Exceptions yield zero.
	 */
	private static BigInteger fromValue(Value value, final OReader reader) {
		try {
			BigInteger x = value.toBigInteger();
			if (value.compareTo(BigNumberValue.fromBigInteger(x)) != 0) {
				reader.addFailurePoint(); // integer failure
			}
			return x;
		} catch (Exception e) {
			reader.addFailurePoint(); // integer failure
			return BigInteger.ZERO;
		}
	}
	
	// ==============================================================
	// UTIL:
	// ==============================================================

	@Override
	public Object newInstance() {
		// Zero is the default when no data is read.
		return BigInteger.valueOf(0);
	}

	@Override
	public boolean checkFirstByte(int first) {
		// Only the binary magnitude codes 41–46 are accepted here, even though readBigInteger also
		// handles the decimal-string codes.
		return first >= 41 && first <= 46;
	}
}
