/*
 * Reads and writes BigDecimal values in the binary format. Writing is handed to the writer.
 * readDecimal decodes the compact codes that match DecimalValue.encode, length-coded decimal
 * strings, and other value kinds. Input that cannot be read becomes zero, and a failure point is
 * recorded on the reader.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OWriter;

import java.math.BigDecimal;

public final class DecimalType extends BaseTypeHandler {

	public DecimalType() {
		super(-21, BigDecimal.class);
		this.binding = new TypeBinding<>(BigDecimal.class, this);
	}

	@Override
	public void writeStrictly(Object obj, OWriter writer) {
		writer.writeDecimalValue((BigDecimal) obj);
	}

	@Override
	public Object readAndAdjust(final OReader reader) {
		return readDecimal(reader);
	}

	public BigDecimal readDecimal(final OReader reader) {
		int firstByte = reader.readUnsignedByte();
		switch (firstByte) {
			// In codes 59 to 70 the code minus 59 equals 3 times (byte count minus 1) plus the
			// scale, so code 63 means 2 bytes at scale 1.
			case 58:
				return DecimalValue.ZERO_DECIMAL;
			case 59:
				return DecimalValue.decode(reader.readBytes(1), 0);
			case 60:
				return DecimalValue.decode(reader.readBytes(1), 1);
			case 61:
				return DecimalValue.decode(reader.readBytes(1), 2);
			case 62:
				return DecimalValue.decode(reader.readBytes(2), 0);
			case 63:
				return DecimalValue.decode(reader.readBytes(2), 1);
			case 64:
				return DecimalValue.decode(reader.readBytes(2), 2);
			case 65:
				return DecimalValue.decode(reader.readBytes(3), 0);
			case 66:
				return DecimalValue.decode(reader.readBytes(3), 1);
			case 67:
				return DecimalValue.decode(reader.readBytes(3), 2);
			case 68:
				return DecimalValue.decode(reader.readBytes(4), 0);
			case 69:
				return DecimalValue.decode(reader.readBytes(4), 1);
			case 70:
				return DecimalValue.decode(reader.readBytes(4), 2);
			case 71: {
				// Code 71 carries its scale as a varint before the digit bytes.
				int scale = reader.readVarInt();
				return DecimalValue.decode(reader.readByteArray(), scale);
			}
			default:
				if (firstByte >= 129 && firstByte < 192) {
					// Codes 129 to 191 hold a decimal string whose length is the code minus 128,
					// so code 131 means a 3-character string such as 1.5.
					return parseDecimal(reader.readString(firstByte - 128), reader);
				} else {
					Value value = ValueUtil.readValueForCode(firstByte, reader);
					// A null or FALSE value reads as zero and TRUE as one; any other value is
					// converted, and a failed conversion also gives zero.
					if (value.isNull() || value == BooleanValue.FALSE) {
						return BigDecimal.ZERO;
					} else if (value == BooleanValue.TRUE) {
						return BigDecimal.ONE;
					} else {
						return convertDecimal(value, reader);
					}
				}
		}
	}

	private static BigDecimal parseDecimal(String str, final OReader reader) {
		try {
			return new BigDecimal(str);
		} catch (Exception e) {
			InternalException.ignore(e);
			reader.addFailurePoint();
		}
		return BigDecimal.ZERO;
	}

	private static BigDecimal convertDecimal(Value value, final OReader reader) {
		try {
			return value.toBigDecimal();
		} catch (Exception e) {
			reader.addFailurePoint();
		}
		return BigDecimal.ZERO;
	}

	@Override
	public Object newInstance() {
		return BigDecimal.valueOf(0L);
	}

	@Override
	public boolean checkFirstByte(int firstByte) {
		// Only the native decimal codes are accepted; strings and other kinds still read through
		// readDecimal but are not accepted here.
		return firstByte >= 58 && firstByte <= 71;
	}
}
