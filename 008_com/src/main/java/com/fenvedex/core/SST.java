/*
 * Reads and writes short values in a tagged form: SSV.writeValue picks tag 16, 17 or 18 by
 * magnitude, and readShort decodes those tags and hands any other tag to SLT.readLong.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OReader;
import com.fenvedex.spi.OType;
import com.fenvedex.spi.OWriter;

/**
 * A handler for the <code>short</code> type.
 */
public final class SST extends SMT {
	
	public SST() {
		super(-9, Short.TYPE);
		binding = new NLT<>(java.lang.Short.class, this);
	}

	@Override
	public void writeStrictly(Object value, OWriter output) {
		output.writeSInt16Value((Short) value);
	}
	
	@Override
	public Object readAndAdjust(OReader input) {
		return java.lang.Short.valueOf(readShort(input));
	}
	
	public static short readShort(OReader input) {
		short result;
		
		int tag = input.readTypeCode();
		switch(tag) {
	
		case 16 : {
			result = 0;
			break;
		}
	
		case 17 :
			result = (short) input.readInt8();
			break;
	
		case 18 : {
			result = (short) input.readInt16();
			break;
		}
	
		// Other tags are read as a long and narrowed; a value outside the short range, such as
		// 40000 becoming -25536, is kept truncated but recorded with addFailurePoint.
		default :
			long transient_ = SLT.readLong(tag, input);
			result = (short) transient_;
			if(result != transient_) {
				input.addFailurePoint();
			}
		}
		
		return result;
	}

	@Override
	public void writeArray(Object array, OType itemType, OWriter output) {
		short[] sa = (short[]) array;
		for(short s : sa) {
			// Each element uses the same tag choice as a single value, so readArray can decode it
			// with readShort.
			SSV.writeValue(s, (BYW) output);
		}
	}

	@Override
	public Object readArray(int length, OReader input) {
		short[] sa = new short[length];
		for(int i = 0; i < sa.length; ++i) {
			sa[i] = readShort(input);
		}
		return sa;
	}

	@Override
	public Object newInstance() {
		return Short.valueOf((short)0);
	}

	@Override
	public boolean checkFirstByte(int tag) {
		return tag >= 13 && tag <= 18;
	}
}
