package com.fenvedex.core;

/**
 * Base class for objects that work on a range of a byte array.
 */
public abstract class ByteSlice {

	protected byte[] data;
	protected int offset;
	protected int length;

	/**
	 * This overload leaves the current length unchanged.
	 */
	public final void setRange(byte[] data, int offset) {
		this.data = data;
		this.offset = offset;
	}

	public final void setRange(byte[] data, int offset, int len) {
		this.data = data;
		this.offset = offset;
		this.length = len;
	}

	public final void setData(byte[] data) {
		this.data = data;

		// The length is only updated for a non null array
		if (data != null) {
			length = data.length;
		}
	}

	public final byte[] getData() {
		return data;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setLength(int len) {
		this.length = len;
	}

	public final int getLength() {
		return length;
	}
}
