/*
 * Reads and writes String values through OWriter and OReader. readString checks the header byte:
 * 128 to 190 gives a short string's length (133 means 5 chars). Any other byte goes to
 * completeRead, whose non-String results are converted with toString.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OWriter;

/**
 * Type handler for java.lang.String.
 *
 */
public final class StringType extends BaseTypeHandler {

	public StringType() {
		super(-25, java.lang.String.class);
	}

	@Override
	public void writeStrictly(Object obj, OWriter writer) {
		String value = (String) obj;
		writer.writeStringValue(value);
	}

	@Override
	public Object readAndAdjust(OReader reader) {
		return readString(reader);
	}
	
	public static String readString(OReader reader) {
		int b = reader.readHeaderByte();
		// Short strings keep their length in the header byte
		if (b >= 128 && b < 191) {
			return reader.readShortString(b - 128);
		}
		
		Object value = reader.completeRead(b);
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			return (String) value;
		}

		return value.toString();
	}

	@Override
	public boolean checkFirstByte(int b) {
		// Accepts 0 and 128 to 191, though readString sends 191 to completeRead rather than the
		// short-string path.
		return b == 0 ||
					(b >= 128 && b <= 191);
	}
}
