/*
 * Holds a short-typed integer and encodes it in one, two or three bytes depending on its size.
 */
package com.fenvedex.core;

public final class SSV extends INV {
	
	public static final SSV ZERO = new SSV(0);
	public static final Object ZERO_BOXED = ZERO.getBoxedValue();

	public SSV(int value) {
		super(value);
	}
	
	public static SSV of(int value) {
		return value == 0 ? ZERO : new SSV(value);
	}

	@Override
	public final int getTypeCode() {
		return -9;
	}
	
	@Override
	public Object getBoxedValue() {
		return toBoxed(value);
	}

	public static Short toBoxed(long value) {
		return (short) value;
	}

	@Override
	public void write(BYW output) {
		writeValue(intValue(), output);
	}

	public static void writeValue(int value, BYW output) {
		
		// Zero is a lone tag byte; values from -128 to 127 put tag 0x11 below the value, so 5
		// gives writeTwoBytes(0x511); anything else uses tag 0x12.
		if(value == 0) {
			output.writeByte(16);
		} else
		 if(value <= Byte.MAX_VALUE && value >= Byte.MIN_VALUE) {
			output.writeTwoBytes(0x11 | (value << 8));
	
	    } else {
	    	output.writeThreeBytes(0x12 | (value << 8));
		}
	}
}
