package de.ixsavio.tools.conversion;

/**
 * This class contains conversion functions from (or to) various
 * data formats.
 *
 */
public class Convert {
	/**
	 * This function converts an array of unsigned byte to an 32bit integer.
	 * When the number of bytes is larger than four it is truncated to
	 * four.
	 * @param data The array with the  bytes.
	 * @param offset The offset in the array.
	 * @param len the number of bytes.
	 * @return the integer.
	 */
	public static final int convertUnsignedByteArrayToInt(byte data[],int
		offset,int
			len) {
		// Negative lengths count as zero and anything above four is capped, so the first byte
		// lands in the highest used position. For len 2 and bytes 0x12 0x34 the result is 0x1234.
		int maxLen=(len<0)?0:len;
		maxLen=(maxLen>4)?4:maxLen;
        	int shifter=(maxLen-1)*8;
		int retVal=0;

		// The loop runs to maxLen, so bytes beyond the fourth are not used.
		for (int i=0;i<maxLen;i++) {
			retVal|=(convertUnsignedByteToInt(data[offset+i]))<<shifter;
			shifter-=8;
		}

		return retVal;
	}

	/**
	 * This function converts an unsigned byte to a signed 32bit integer.
	 * @param data the byte.
	 * @return the integer.
	 */
	public static final int convertUnsignedByteToInt(byte data) {
		int retVal=data;

		if (retVal<0) {
			// Maps a negative byte to its unsigned value, e.g. -1 becomes 255+(-1)+1 = 255 and
			// -128 becomes 128. Result is always 0..255.
			retVal=255+data+1;
		}

		return retVal;
	}

	/**
	 * This function converts an array of unsigned byte to an 64bit integer.
	 * When the number of bytes is larger than eight it is truncated to
	 * eight.
	 * @param data The array with the  bytes.
	 * @param offset The offset in the array.
	 * @param len the number of bytes.
	 * @return the integer.
	 */
	public static final long convertUnsignedByteArrayToLong(byte data[],int
		offset,int
			len) {
		// Same big-endian scheme as the int version, capped at eight bytes. For len 3 and bytes
		// 0x01 0x02 0x03 the result is 0x010203.
		int maxLen=(len<0)?0:len;
		maxLen=(maxLen>8)?8:maxLen;
        	int shifter=(maxLen-1)*8;
		long retVal=0;

		for (int i=0;i<maxLen;i++) {
			// The cast to long before shifting keeps bits above position 31; an int shift would
			// wrap at 32.
			retVal|=((convertUnsignedByteToLong(data[offset+i]))<<shifter);
			shifter-=8;
		}

		return retVal;
	}

	/**
	 * This function converts an unsigned byte to a signed 64bit integer.
	 * @param data the byte.
	 * @return the integer.
	 */
	public static final long convertUnsignedByteToLong(byte data) {
		long retVal=(long)data;

		if (retVal<0) {
			// The sum is computed in int and widened, giving 0..255 as for the int version.
			retVal=255+data+1;
		}

		return retVal;
	}

	/**
	* This function converts an array of unsigned bytes to a string.
	* It uses the JAVA function: returns a string
	* @param data The data in the array.
	* @param offset The offset of the first byte in the array.
	* @param len The number of bytes.
	* @return The generated string.
	*/

	public static final String convertUnsignedByteArrayToString(byte data[],
		int offset, int
		len) {
		// Defaults to trimming the result.
		return convertUnsignedByteArrayToString(data,offset,len,true);
	}

	/**
	* This function converts an array of unsigned bytes to a stirng.
	* It uses the JAVA function: returns a string
	* @param data The data in the array.
	* @param offset The offset of the first byte in the array.
	* @param len The number of bytes.
	* @param trim Use trim to remove surrounding whitespaces
	* @return The generated string.
	*/

	public static final String convertUnsignedByteArrayToString(byte data[],
		int offset, int
		len,boolean trim) {
		String decodedString="";
		// When offset+len runs past the array, the scan is limited to the bytes actually present
		// from offset.
		boolean noterminator=(data.length>=offset+len?false:true);
		int maxLen=(noterminator?data.length-offset:len);
		int i=0;

		// find terminating zero
		while (i<maxLen) {
			if (data[offset+i]==0) {
				break;
			}

			i++;
		}

		// convert to string
		if (i!=0) {
			// Decoded with the platform default charset.
			decodedString=new String(data,offset, i);

			if (trim) {
				decodedString=decodedString.trim();
			}
		}

		return decodedString;
	}

	/**
	 * This function splits a long integer for native integers into an array of
	 * byte (in network order).
	 * @param value long value.
	 * @return double array of byte.
	 */
	public static final byte[] convertLongToByteArray(long value) {
		byte retVal[] = new byte [8];

		// The top byte is masked with 0x7F, so the sign bit of value is never written; bytes 1..7
		// take full 8-bit slices, most significant first.
		retVal[0] = (byte) ((value & 0x7F00000000000000L) >> 56);
		retVal[1] = (byte) ((value & 0xFF000000000000L) >> 48);
		retVal[2] = (byte) ((value & 0xFF0000000000L) >> 40);
		retVal[3] = (byte) ((value & 0xFF00000000L) >> 32);
		retVal[4] = (byte) ((value & 0xFF000000L) >> 24);
		retVal[5] = (byte) ((value & 0xFF0000L) >> 16);
		retVal[6] = (byte) ((value & 0xFF00L) >> 8);
		retVal[7] = (byte) ((value & 0xFFL) >> 0);

		return retVal;
	}

	/**
	 * This table contains the hexadecimal characters in ordered as
	 * needed to create a hex string from an decimal byte.
	 */
	static final char hexChar[]= {
		'0', '1', '2', '3', // 0,1,2,3
		'4', '5', '6', '7', // 4,5,6,7
		'8', '9', 'A', 'B', // 8,9,A,B
		'C', 'D', 'E', 'F' // C,D,E,F
	};

	/**
	 * This function creates a hex string from a signed decimal byte.
	 * @param value the byte.
	 * @return the string.
	 */
	public static final String getHexString(byte value) {
		// Always two uppercase digits; masking with 0xF0 and 0xF treats the byte as unsigned, so
		// -1 gives "FF".
		String retVal = "";

		retVal += hexChar[(value & 0xF0) >> 4];
		retVal += hexChar[value & 0xF];

		return retVal;
	}

	/**
	 * This function converts an hex string into an array of byte.
	 * @param hexString the string which should be converted.
	 * @return the byte array.
	 */
	public static final byte[] convertHexStringToByteArray(String hexString) {
		int strLength = hexString.length();

		// An odd trailing character is dropped, e.g. "ABC" yields one byte 0xAB.
		if ((strLength % 2) != 0) {
			strLength--;
		}

		byte bb[] = new byte [strLength / 2];

		for (int i = 0; i < strLength / 2; ++i) {
			String hexPair = hexString.substring(i * 2, i * 2 + 2);
			// Throws NumberFormatException on a non-hex pair.
			bb[i] = (byte) Integer.parseInt(hexPair, 16);
		}

		return bb;
	}

	/**
	 * This function converts an array of byte into an hex string.
	 * @param data array off byte to be converted.
	 * @return string containing the hex values for the byte array.
	 */
	public static final String convertByteArrayToHexString(byte data[]) {
		// Concatenates two digits per byte; an empty array gives "".
		String retVal = "";

		for (int i = 0; i < data.length; i++) {
			retVal += getHexString(data[i]);
		}

		return retVal;
	}

	/**
	* prepareDollarSign prepares a string for replaceAll. If it contains
	* the Dollar-Sign in it, ReplaceAll will throw the
	* IllegalArgumentException ("Illegal group reference").
	*
	* This method avoids this problem by manually replacing the
	* Dollar-Sign for replaceAll.
	*
	* @param text Input string containing eventual dollar sign
	* @return The string with prepared dollar sign.
	*/
	public static final String prepareDollarSign(String text) {
		String escapedText="";
		// Output is meant for the replacement argument of replaceAll, where '$' and '\' are
		// special.
		int index=text.indexOf('$');

		// is there a dollar-sign in the String ?
		if (index!=-1) {
			// copy until the dollar-sign
			escapedText=text.substring(0,index).replace("\\","\\\\");

			// copy the rest and prepare the dollar-sign
			for (int i=index;i<text.length();i++) {
				// prepare the dollar-sign
				if ((text.charAt(i)=='$')) {
					// A dollar becomes backslash-dollar so replaceAll reads it literally.
					escapedText+="\\$";
				} else if (text.charAt(i)=='\\') {
					// A backslash is doubled so replaceAll reads it literally, as is done for
					// the part before the first dollar.
					escapedText+="\\\\";
				} else {
					// Copy next character
					escapedText+=text.charAt(i);
				}
			}
		} else {
			// nothing to do ...
			escapedText=text;
		}

		return escapedText;
	}

	/**
	 * This function converts an array of byte into an hex string in a separated
	 * string array.
	 * @param cert array off byte to be converted.
	 * @param charLength length of the string.
	 * @return strings which contain the hex values for the byte array.
	 */
	public static final String[] separateString(byte[] cert, int charLength) {
		final char[] HEXDIGITS= {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F'
		};

		// lenght of the array is as follows:
		// cert.length*2 since two characters are required for each certificate
		// byte
		// charlength is the number of chars per array field
		// a field in the array is added if the division caused a rest
		int arraySize=((cert.length*2/charLength)+
				(cert.length*2%charLength!=0?1:0));

		String[] retVal=new String[arraySize];
		char actCharacter=0;
		int j=0;
		StringBuffer chunk=new StringBuffer(charLength);

		for (int i=0;i<cert.length;i++) {
			actCharacter=(char)(cert[i]&0xff);
			chunk.append(HEXDIGITS[((actCharacter&0xF0)>>4)]);
			chunk.append(HEXDIGITS[(actCharacter&0xF)]);

			// if we have a complete array, write it into the array and start
			// a new one, starting from an offset
			if (chunk.length()==charLength) {
				retVal[j]=chunk.toString();
				chunk.delete(0,chunk.length());
				j++;
			}
		}

		// write the digits that are left over
		if (chunk.length()!=0) {
			retVal[j]=chunk.toString();
		}

		return retVal;
	}

	/**
	 * Strips trailing whitespace and trailing zero characters; a string made only of these becomes
	 * "".
	 */
	public static final String removeEndingWhitspaces(String text) {
		int i;

		for (i = text.length(); i > 0
				&& (Character.isWhitespace(text.charAt(i - 1))
				|| text.charAt(i - 1) == 0); i--) {
			;
		}

		return text.substring(0, i);
	}
}
