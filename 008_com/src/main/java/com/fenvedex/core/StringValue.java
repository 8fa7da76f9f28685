/*
 * Holds a string value as the bytes produced by ByteWriter.writeUtf and does comparison, prefix
 * tests and hashing directly on those bytes, decoding only when asString is called. write emits a
 * length header followed by the bytes. compareEncoded and equalsEncoded read the other operand
 * straight out of a ByteReader buffer when it uses that same compact form, and decode a full value
 * otherwise. trimSharedPrefix builds a shortened copy that still tells this string apart from
 * another.
 */
package com.fenvedex.core;

public class StringValue extends Value {

	public static final StringValue EMPTY = new StringValue("");

	private final byte[] bytes;

	/**
	 * -1 marks that no hash has been computed; every stored hash is masked to be non-negative, so
	 * it never equals this marker.
	 */
	private int cachedHash = -1;

	public StringValue(String str) {
		bytes = toBytes(str);
	}

	public static StringValue fromString(String str) {
		// An empty string shares the EMPTY instance instead of allocating a new one.
		return (str.length() == 0 ? EMPTY : new StringValue(str));
	}

	public static byte[] toBytes(String str) {
		char[] chars = str.toCharArray();
		byte[] array = new byte[ByteWriter.utfLength(chars)];
		ByteWriter.writeUtf(array, 0, chars);
		return array;
	}

	/**
	 * The array is kept as given, not copied, so a caller must not change it afterwards.
	 */
	public StringValue(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public final int getTypeCode() {
		return -25;
	}

	@Override
	public Object toJavaValue() {
		return asString();
	}

	@Override
	public final String asString() {
		return ByteReader.decodeUtf(bytes, 0, bytes.length);
	}

	@Override
	public int getSize() {
		return 28 + bytes.length;
	}

	@Override
	public boolean isText() {
		return true;
	}

	@Override
	public Value trimSharedPrefix(Value other) {
		if ( ! (other instanceof StringValue))
			return this;

		byte[] otherArr = ((StringValue) other).bytes;
		byte[] thisArr = bytes;
		// Example: this 'abcd' against 'abxy' stops the scan at index 2, equalByte becomes 3, the
		// character walk ends at 3 and the result is 'abc', one byte past the shared 'ab'. A cut
		// reaching this string's full length returns this unchanged.
		int maxPos = Math.min(thisArr.length, otherArr.length);

		// the first byte is assumed to match
		int equalByte = 1;
		for (;equalByte < maxPos;equalByte++) {
			if (thisArr[equalByte] != otherArr[equalByte])
				break;
		}
		equalByte++; // keep one byte beyond the shared prefix

		if (equalByte >= thisArr.length)
			return this;

		// extend the cut to the end of a UTF8 char

		int end = 0;
		// Walks whole characters from the start so end never lands inside a multi-byte sequence:
		// lead bytes 0xC_ and 0xD_ take one extra byte, 0xE_ two more, and any other byte above
		// 0x7F throws.
		while (end < equalByte) {
			int c = thisArr[end++] & 0xFF;
			if (c > 0x7F) { // first byte of a multi-byte UTF8 char
				switch (c >> 4) {
					case 12:
					case 13: {
						end++;
						break;
					}
					case 14: {
						end += 2;
						break;
					}
					default: {
						throw new InternalException("Error reading UTF string");
					}
				}
			}
		}

		if (end >= thisArr.length)
			return this;
		
		byte[] arr = new byte[end];
		System.arraycopy(thisArr, 0, arr, 0, end);

		return new StringValue(arr);
	}

	@Override
	public void write(ByteWriter writer) {
		writeBytes(bytes, writer);
	}

	public static void writeBytes(byte[] bytes, ByteWriter writer) {
		int length = bytes.length;
		writeLength(length, writer);
		writer.write(bytes, 0, length);
	}

	/**
	 * Lengths below 63 fit in one byte, 0x80 plus the length, so 5 becomes 0x85; longer strings
	 * write the marker 0xBF and then a full int. Both forms fall in the 128..191 range that
	 * compareEncoded and equalsEncoded treat as a compact string.
	 */
	public static void writeLength(int length, ByteWriter writer) {
		if (length < 63) {
			writer.writeByte(0x80 | length);
		} else {
			writer.writeByte(0xBF);
			writer.writeInt(length);
		}
	}

	/**
	 * Orders strings by unsigned bytes, then by length, returning the raw difference instead of
	 * -1/0/1. For another Value it returns 1 when that value's type code is greater than -25,
	 * otherwise it negates the other value's comparison with this.
	 */
	@Override
	public final int compareTo(Object o) { // when this is the left operand
		if (o instanceof StringValue) {
			int diff;
			byte[] thisArr = bytes;
			byte[] otherArr = ((StringValue) o).bytes;
			int thisLen = thisArr.length;
			int otherLen = otherArr.length;
			int maxPos = Math.min(thisLen, otherLen);
			for (int i = 0;i < maxPos;i++) {
				if ((diff = (thisArr[i] & 0xFF) - (otherArr[i] & 0xFF)) != 0)
					return diff;
			}
			return thisLen - otherLen;
		} else {
			final Value other = (Value) o;
			if (other.getTypeCode() > -25) // later than strings
				return 1;
			return -other.compareTo(this);
		}
	}

	@Override
	public int compareEncoded(ByteReader ra, boolean sceOp) { // this is left operand

		int typeCode = ra.readByte();

		if (typeCode >= 128 && typeCode < 192) { // compact string

			final byte[] thisArr = bytes;
			final int thisLen = thisArr.length;
			final byte[] otherArr = ra.getBuffer();
			final int otherLen = ra.readLength(typeCode);

			int diff;
			final int otherPos = ra.getPosition();
			// The reader is moved past the string before comparing, so it sits after the value
			// whichever way the method returns.
			ra.skip(otherLen);

			int maxPos = Math.min(thisLen, otherLen);
			for (int i = 0;i < maxPos;i++) {
				if ((diff = (thisArr[i] & 0xFF) - (otherArr[i+otherPos] & 0xFF)) != 0)
					return (diff > 0 ? 1 : diff < 0 ? -1 : 0);
			}

			diff = thisLen - otherLen;

			return (diff > 0 ? 1 : diff < 0 ? -1 : 0);
		}

		// A null operand gives Integer.MIN_VALUE when sceOp is set and 1 otherwise.
		if (typeCode == 0) // null is smallest
			return (sceOp ? Integer.MIN_VALUE : 1);

		return compareTo(ValueUtils.read(typeCode, ra));
	}

	/**
	 * Answers TRUE whenever the encoded value starts with this string's bytes, so an encoded
	 * 'abcd' gives TRUE for this 'ab'; other encodings are decoded and tested with startsWith.
	 */
	@Override
	public Value equalsEncoded(ByteReader ra) { // this is left operand

		int typeCode = ra.readByte();

		if (typeCode >= 128 && typeCode < 192) { // compact string

			byte[] thisArr = bytes;
			int thisLen = thisArr.length;

			int otherLen = ra.readLength(typeCode);
			int otherPos = ra.getPosition();
			ra.skip(otherLen);

			if (otherLen < thisLen)
				return BooleanValue.FALSE;

			byte[] otherArr = ra.getBuffer();
			for (int i = 0;i < thisLen;i++) {
				if (otherArr[otherPos++] != thisArr[i])
					return BooleanValue.FALSE;
			}

			return BooleanValue.TRUE;
		}

		return ValueUtils.read(typeCode, ra).startsWith(this);
	}

	@Override
	public Value startsWith(Value other) {
		if ( ! (other instanceof StringValue))
			return super.startsWith(other);

		byte[] thisArr = bytes;
		byte[] otherArr = ((StringValue) other).bytes;
		int otherLen = otherArr.length;

		if (thisArr.length < otherLen)
			return BooleanValue.FALSE;

		for (int i = 0;i < otherLen;i++) {
			if (thisArr[i] != otherArr[i])
				return BooleanValue.FALSE;
		}

		return BooleanValue.TRUE;
	}

	/**
	 * Folds the bytes with multiplier 31 starting from the initial -1, then clears the sign bit
	 * before caching the result.
	 */
	@Override
	public final int hashCode() {
		int hash = cachedHash;
		if (hash >= 0)
			return hash;
		byte[] arr = bytes;
		int len = arr.length;
		for (int i = 0;i < len;i++) {
			hash = 31*hash + arr[i];
		}
		cachedHash = hash & Integer.MAX_VALUE;
		return cachedHash;
	}

	@Override
	public final String toString() {
		return '\'' + asString() + '\'';
	}
}
