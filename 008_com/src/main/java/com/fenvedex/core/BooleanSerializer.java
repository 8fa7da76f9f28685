/*
 * Reads and writes boolean values and boolean arrays. Single values go through the OWriter, and
 * arrays are written element by element as byte 2 for true or 1 for false. Reading is lenient: a
 * listed set of codes reads as false and code 2 as true. Long codes 84–88 read false only when the
 * value is zero. Any other value is skipped and read as true with a failure point recorded.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OWriter;

/**
 * "boolean" and "Boolean" type handler.
 */
public final class BooleanSerializer extends BaseTypeHandler {

	public BooleanSerializer() {
		// Type code -2 matches BooleanValue.getTypeCode, and the binding also covers the Boolean
		// wrapper class.
		super(-2, boolean.class);
		binding = new TypeBinding<Boolean>(Boolean.class, this);
	}

	@Override
	public boolean isBoolean() {
		return true;
	}

	// ==============================================================
	// WRITE SUPPORT:
	// ==============================================================

	@Override
	public void writeStrictly(final Object o, final OWriter writer) {
		writer.writeBooleanValue((Boolean) o);
	}

	// ==============================================================
	// READ SUPPORT:
	// ==============================================================

	@Override
	public Object readAndAdjust(final OReader reader) {
		return readBoolean(reader);
	}

	public static boolean readBoolean(final OReader reader) {
		final int type = reader.readTypeCode();
		switch (type) {
		// type codes that are read as false:
		case 0:
		case 1:
		case 3:
		case 5:
		case 7:
		case 13:
		case 16:
		case 19:
		case 24:
		case 29:
		case 35:
		case 41:
		case 48:
		case 53:
		case 58:
			return false;
		case 2:
			return true;
		case 84:
		case 85:
		case 86:
		case 87:
		case 88: {
			// A non-zero long breaks out to the failure path below and is read as true.
			long value = LongReader.readLong(type, reader);
			if (value == 0) {
				return false;
			}
			break;
		}
		default:
			// Skipping the value's payload keeps the reader positioned at the next value.
			ValueUtil.skipValue(type, reader); // skip trailing data
			break;
		}
		// Reached only for a non-zero long or an unlisted code.
		reader.addFailurePoint(); // boolean failure
		return true;
	}
	
	@Override
	public void writeArray(final Object array, final OType type, final OWriter writer) {
		// Only the elements are written, with no length, so readArray needs the size from its
		// caller.
		final boolean [] a = (boolean[]) array;
		for (boolean v : a) {
			BooleanValue.writeBoolean(v, writer);
		}
	}
	
	@Override
	public Object readArray(int size, final OReader reader) {
		final boolean[] a = new boolean[size];
		for (int i = 0; i < size; i++) {
			a[i] = readBoolean(reader);
		}
		return a;
	}
	
	// ==============================================================
	// UTIL:
	// ==============================================================

	@Override
	public Object newInstance() {
		return Boolean.FALSE;
	}

	@Override
	public boolean checkFirstByte(int first) {
		// Accepts exactly the two bytes that writeBoolean emits.
		return first == 1 || first == 2;
	}
}
