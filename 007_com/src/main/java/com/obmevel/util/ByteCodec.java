package com.obmevel.util;

/**
 * Conversions between numbers and big- or little-endian byte arrays.
 */
public class ByteCodec {
	
	static final String REVISION_TAG = "$Id: ArrayHelper.java,v 1.1 2006/06/08 18:24:23 devuser Exp $";
	
	/**
	 * Reads a big-endian value of <code>_len</code> bytes at <code>_pos</code>.
	 */
	public static long readLongBE(byte[] _inBuff, int _pos, int _len)  {
		// _len above 8 shifts past 64 bits; Java masks the shift count, so the higher bytes wrap
		// around.
		long retval = 0;
		long nibb;
		// retval = (retval<<8) | nibb read from input buffer
		for(int i=0; i<_len; i++){
			// read a byte:
			nibb = (long)(_inBuff[_pos+_len-i-1])&0xFF;
			retval |= nibb<<(8*i);
		}
		return retval;
	}
	public static int readIntBE(byte[] _inBuff, int _pos, int _len)  {
		// With _len 4, a leading byte of 0x80 or more gives a negative int.
		int retval = 0;
		int nibb;
		// retval = (retval<<8) | nibb read from input buffer
		for(int i=0; i<_len;i++){
			// read a byte:
			nibb = (_inBuff[_pos+_len-i-1])&0xFF;
			retval |= nibb<<(8*i);
		}
		return retval;
	}
	public static void writeLongBE(byte[] _outBuff, long _in, int _pos, int _len){
		for(int i=0; i<_len; i++){
			// Writes the least significant byte last. Example: 0x0102 with _len 2 gives {0x01,
			// 0x02}.
			_outBuff[_pos+_len-i-1] = (byte)(_in&0xFF);
			// An arithmetic shift fills a negative value's extra high bytes with 0xFF.
			_in=_in>>8;
		}
	}
	/**
	 * 
	 * @param _in
	 * @param _len
	 * @return byte array for the passed in data
	 */
	public static byte[] toBytesBE(long _in, int _len) {
		byte[] outBuff = new byte[_len];
		for(int i=0; i<_len; i++){
			outBuff[_len-i-1] = (byte)(_in&0xFF);
			_in=_in>>8;
		}
		return outBuff;
	}

	/**
	 * Convenience method for little-endian writes.
	 * 
	 * @param _in integer value to convert
	 * @param _len max size to output
	 * @return little-endian rep of <code>_in</code>
	 */
	public static byte[] toBytesLE(long _in, int _len) {
		byte[] outBuff = new byte[_len];
		for(int i=0; i<_len; i++){
			// Example: 0x0102 with _len 2 gives {0x02, 0x01}.
			outBuff[i] = (byte)(_in&0xFF);
			_in=_in>>8;
		}
		return outBuff;
	}

	/**
	 * Fills a byte buffer with a numeric value in big endian order, writing at
	 * the specified offset. Existing data is lost. 
	 */
	public static void writeLongBEOffset(byte[] _inBuff, long _in, int _len, int _offset){
		for(int i=0; i<_len; i++){
			// The same as writeLongBE, with the offset and length arguments in the other order.
			_inBuff[(_len-1)+_offset-i] = (byte)(_in&0xFF); 			
			_in=_in>>8;
		}
	}
	
	/**
	 * Little-endian write at the specified offset.
	 */
	public static void writeLongLE(byte[] _inBuff, long _in, int _len, int _offset){
		for(int i=0; i<_len; i++){
			_inBuff[_offset+i] = (byte)(_in&0xFF);
			_in=_in>>8;
		}
	}
	
}
