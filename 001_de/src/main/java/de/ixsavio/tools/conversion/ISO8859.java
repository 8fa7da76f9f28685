package de.ixsavio.tools.conversion;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.logging.Logger;

public class ISO8859 { 
	private static final String className=ISO8859.class.getName();
	static Logger logger=Logger.getLogger(className);
	private static final String iso8859="ISO-8859-";
	
	/**
	 * This function translates an array of bytes with the
	 * defined codepage into string.
	 * 
	 * @param image this is the byte array.
	 */
	public static final String getStringCP(byte [] image, byte codepage) throws CharacterCodingException, UnsupportedCharsetException {
		
		// Converts the whole array starting at offset 0.
		return getStringCP(image, 0, image.length, codepage);
	}

	/**
	 * This function translates an array of bytes with the
	 * defined codepage into string.
	 * 
	 * @param image array of bytes which should be converted.
	 * @param offset Offset within the array to start conversion from.
	 * @param len Length of the substring to be used for the conversion.
	 * @param codepage is the code page defined in the storage.
	 * @throws CharacterCodingException if unable to encode the character
	 */
	public static final String getStringCP(byte [] image,
	    int offset, 
	    int len,
	    byte codepage) throws CharacterCodingException {
		
		String retVal = null;  
		
		try {
			// The zero character, used below as the replaceAll pattern.
			char replaceEx[] =  { ((char) 0x00) };
			CharBuffer charBuffer = null;
			// An unknown codepage falls back to ISO-8859-1 in getCharsetName, and a missing
			// charset falls back to the platform default.
			Charset charset = getCharset(codepage);
			// The bytes in offset..offset+len are copied into a new buffer; the loop throws
			// ArrayIndexOutOfBoundsException if that range exceeds the array.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(len);
			charBuffer = CharBuffer.allocate(len);
			for (int i = 0; i < len; i++) {
				byteBuffer.put(image[offset + i]);
			}
			// Flip sets the limit to the bytes written so the decoder reads them from position
			// zero.
			byteBuffer.flip();
			
			//use buffer as input and produces result buffer
			charBuffer = charset.newDecoder().decode(byteBuffer);			

			// in case there are null characters in the string replace them with blanks
			retVal = charBuffer.toString();
			// Each zero character is replaced by a blank, so the string length matches the decoded
			// length.
			retVal = retVal.replaceAll(new String(replaceEx), " ");
			
		} catch (CharacterCodingException ex) {
			logger.throwing(className, "getStringCP", ex);
			// The exception is logged and passed on to the caller unchanged.
			throw ex;
		}
		
		return retVal;
	}

	/**
	 * returns true if the value for the code page is valid.
	 * @param codepage value of the code page which should be checked
	 * @return true if os a valid code page
	 */
	public static final boolean isValid8859Codepage(byte codepage) {
		boolean retVal = false;

		// The codepage byte is boxed for the log record only.
		logger.entering(className,"isValid8859CodePage",new Integer(codepage));
		try {
			// Since getCharsetName maps unknown values to ISO-8859-1, this returns true whenever
			// the mapped charset exists, including for unlisted codepages.
			Charset.forName(getCharsetName(codepage));
			retVal = true;
		} catch (Exception ex) {
			   logger.throwing(className,"isValid8859CodePage",ex);
		}
			
		logger.exiting(className,"isValid8859CodePage",new Boolean(retVal));

		return retVal;
	}
		
	private static final Charset getCharset(int codepage) {
		Charset charset = null;
		

		try {
			charset = Charset.forName(getCharsetName(codepage));
		} catch (Exception ex) {
			ex.printStackTrace();
			charset = Charset.defaultCharset();
		}

		return charset;
	}

	/**
	 * This method returns the Java charset Name for the ISO8859 codepage value.
	 * @param codepage value of the codepage. 
	 * @return the Java charset name for it.
	 */
	private static final String getCharsetName(int codepage) {
		String retVal = "";

		// Listed values map to ISO-8859-n or KOI8 names; every other value, including negatives,
		// maps to ISO-8859-1.
		switch (codepage) {
			case 1:
			case 2:
			case 3:
			case 5:
			case 7:
			case 9:
			case 13:
			case 15:
			case 16:
				retVal = iso8859 + Integer.toString(codepage);
				break;

			case 80:
				retVal = "KOI8-R";
				break;

			case 85:
				retVal = "KOI8-U";
				break;

			default:
				retVal = "ISO-8859-1";
				break;
		}

		return retVal;
	}
	
	public static final void main(String [] args) {
		String str = "Inspectiontools";
		try {
			System.out.println("1: " + getStringCP(str.getBytes(), (byte) 1));
			System.out.println("2: " + getStringCP(str.getBytes(), (byte) 2));
			System.out.println("3: " + getStringCP(str.getBytes(), (byte) 3));
			System.out.println("5: " + getStringCP(str.getBytes(), (byte) 5));
			System.out.println("7: " + getStringCP(str.getBytes(), (byte) 7));
			System.out.println("9: " + getStringCP(str.getBytes(), (byte) 9));
			System.out.println("13: " + getStringCP(str.getBytes(), (byte) 13));
			System.out.println("15: " + getStringCP(str.getBytes(), (byte) 15));
			System.out.println("16: " + getStringCP(str.getBytes(), (byte) 16));
			System.out.println("80: " + getStringCP(str.getBytes(), (byte) 80));
			System.out.println("85: " + getStringCP(str.getBytes(), (byte) 85));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		} catch (CharacterCodingException e) {
			e.printStackTrace();
		}
	}
	
}
