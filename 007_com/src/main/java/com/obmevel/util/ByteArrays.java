package com.obmevel.util;

public class ByteArrays {
	
	/**
	 * 
	 * @param _bytes
	 * @param _len
	 * @return a zero-padded or truncated copy of length _len
	 */
	public static byte[] copyOfLength(byte[] _bytes, int _len) {
		byte[] outBytes = new byte[_len];
		// initialize to zeroes
		for(int i = 0; i<outBytes.length; i++) {
			outBytes[i] = (byte)0;
		}
		// Copies at most _len bytes, so a longer input is cut and a shorter one leaves zeroes at
		// the end.
		System.arraycopy(_bytes,0,outBytes,0,Math.min(_len,_bytes.length));
		return outBytes;		
	}
	
	/**
	 * Replaces, in place, each occurrence of a pattern from a start position
	 * with a replacement of the same length.
	 * 
	 * @return number of changes.
	 */
	
	public static int replaceBytes(
		byte[] _bytes, int sPos, byte[] _pattern, byte[] _replace)
	{
		int loopat;
		int cnt = 0; // how many replacements this call
		boolean brk=false;
		
		// Equal lengths keep the array size unchanged and let each match be overwritten in place.
		if ( _pattern == null || _replace == null || _pattern.length != _replace.length) {
			return cnt;
		}
		try {
			// std find/replace loop
			for(loopat=sPos; loopat<=_bytes.length-_pattern.length; loopat++)  {
				// compare pattern to byte candidate:
				if (_bytes[loopat] != _pattern[0]) {
					continue;
				}
				// now check for full match:
				brk = true;
				for(int i=0; i<_pattern.length; i++) {
					if (_bytes[loopat+i]!=_pattern[i]) {
						brk = false;
						break;
					}
				}
				// after full check, if not set, not a match
				if (!brk){
					continue;
				}
				// then rewrite the segment:
				for(int i=0; i<_pattern.length; i++)  {
					_bytes[loopat+i] = _replace[i];
				}
				// count this replacement
				cnt++;
				// skip by pattern len to next
				loopat += _pattern.length - 1;
			}						
		} catch (RuntimeException x) {
			// report bad arguments and return the count so far
			x.printStackTrace();
		}
		return cnt;
	}

}
