package de.garnetec.usb.hid;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides an octet-stream, used for encryption. That are the methods to generate
 * the octet-stream and the method, which xors an octet-stream and a byte-array. 
 *
 */
public class LFSR {
	public int state = 0;
	/**
	 * The constructor for the case, we need an octet-stream for the 
	 * creation of ConnectionKeys
	 * @param pcKey The PCKey
	 * @param downloadKey The KEY's Key
	 * @throws SystemException if we don't find the md5 algorithm
	 */
	public LFSR(byte[] pcKey, byte[] downloadKey) throws SystemException {
		int i;
		byte[] connectionKey = new byte[16];
		for (i = 0 ; i < 8 ; i++) {
			connectionKey[i] = pcKey[i];
			connectionKey[i + 8] = downloadKey[i];
		}

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(connectionKey);
			byte[] md5 = digest.digest();
			state = 0;
			for (i = 0 ; i < md5.length ; i++) {
				state |= ((md5[i] & 1) << i);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new SystemException(SystemException.NOMD5ALGORITHMEXCEPTION, "no md5 algorithm available");
		}
	}

	/**
	 * The constructor for the case we already have a ConnectionKey
	 * @param startValue The ConnectionKey (initial state for LFSR)
	 */
	public LFSR(byte[] startValue) {
		state = (startValue[2] ^ startValue[0]) << 8;
		state |= startValue[1] ^ startValue[3];
	}
	
	/**
	 * steps the octet-number generator
	 * @return the next octet
	 */
	private int step() {
		// The returned octet is the low byte before shifting. Eight shifts then move exactly that
		// byte out.
		int i, newbit, key = state & 0xff;
		for (i = 0 ; i < 8 ; i++) {
			// Feedback is the XOR of bits 0, 1, 4, 6 and 12, fed into bit 15.
			newbit= (((state & 1) == 1) ^ ((state & 2) == 2) ^ ((state & 16) == 16) ^ ((state & 64) == 64) ^ ((state & 4096) == 4096)) ? 32768 : 0;
			state = state >> 1;
			state |= newbit;
		}
		return key;
	}
	
	/**
	 * generates an octet-stream and xors the given byte-array
	 * @param input the bytes to be xored
	 * @return the encrypted input
	 */
	public byte[] crypt(byte[] input) {
		byte[] result = new byte[input.length];
		for (int i = 0 ; i < input.length ; i++) {
			result[i] = (byte) (input[i] ^ step());
		}
		return result;
	}
	
}
