/*
 * Encrypts a string with AES in CBC mode into lowercase hex, and decrypts such hex back, deriving
 * a 16-byte key from a key string each time. The same derived bytes serve as both key and IV, so
 * decrypt recovers text only when given the key string used to encrypt it. Any cryptographic
 * exception is printed and the method returns null.
 */
package sellatix.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RouterUtil {

    private static final int AES_KEY_LEN = 16;

    public static String encrypt(String message, String key) {
	byte[] keyVal = createAESKey(key);
        String retVal = null;
	byte[] unencrypted = message.getBytes();
	int rndLen = unencrypted.length;
	// NoPadding needs whole 16-byte blocks, so the length is rounded up and filled with zero
	// bytes: 20 bytes becomes 20 + (16 - 4) = 32, which gives 64 hex characters.
	if (rndLen % AES_KEY_LEN > 0) {
	    rndLen += (AES_KEY_LEN - rndLen % AES_KEY_LEN);
	}
	byte tmpUnencrypted[] = new byte[rndLen];
	System.arraycopy(unencrypted, 0, tmpUnencrypted, 0, unencrypted.length);
	SecretKeySpec kspec = new SecretKeySpec(keyVal, "AES");

        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, kspec, new IvParameterSpec(keyVal));
	    byte[] encrypted = c.doFinal(tmpUnencrypted);
	    StringBuffer encStr = new StringBuffer();
	    for (byte b : encrypted) {
		// Each byte becomes exactly two hex digits, e.g. the byte -1 gives ff.
		encStr.append(String.format("%02x", b));
	    }
	    retVal = encStr.toString();
	} catch (NoSuchPaddingException e) {
	    KDebug.printStackTrace(e);
	} catch (NoSuchAlgorithmException e) {
	    KDebug.printStackTrace(e);
	} catch (InvalidKeyException e) {
	    KDebug.printStackTrace(e);
	} catch (InvalidAlgorithmParameterException e) {
	    KDebug.printStackTrace(e);
	} catch (IllegalBlockSizeException e) {
	    KDebug.printStackTrace(e);
	} catch (BadPaddingException e) {
	    KDebug.printStackTrace(e);
	}

	return retVal;
    }

    public static String decrypt(String cipherHex, String key) {
	byte[] keyVal = createAESKey(key);
        String retVal = null;
	// Two hex digits make one byte, so an odd final character is dropped, and a non-hex pair
	// throws NumberFormatException out of the method.
	byte[] cipherText = new byte[cipherHex.length() / 2];
	for (int strPos = 0; strPos < cipherText.length; ++strPos) {
	    cipherText [strPos] = (byte)Integer.valueOf (cipherHex.substring (2 * strPos, 2 * strPos + 2), 16).intValue();
	}
	int rndLen = cipherText.length;
	// Rounded up to a block multiple in the same way as in encrypt; hex produced by encrypt is
	// already a multiple.
	if (rndLen % AES_KEY_LEN > 0) {
	    rndLen += (AES_KEY_LEN - rndLen % AES_KEY_LEN);
	}
	byte tmpCipherText[] = new byte[rndLen];
	System.arraycopy(cipherText, 0, tmpCipherText, 0, cipherText.length);
	SecretKeySpec kspec = new SecretKeySpec(keyVal, "AES");
        try {
            Cipher dec = Cipher.getInstance("AES/CBC/NoPadding");
            dec.init(Cipher.DECRYPT_MODE, kspec, new IvParameterSpec(keyVal));
	    byte[] decrypted = dec.doFinal(tmpCipherText);
	    int trailZero;
	    // The text ends at the first zero byte, which strips the zero fill added by encrypt but
	    // also cuts short a message that itself contained a zero byte.
	    for (trailZero = 0; trailZero < decrypted.length; ++trailZero)
		if (decrypted[trailZero] == 0)
		    break;
	    byte tmpDecrypted[] = new byte[trailZero];
	    System.arraycopy(decrypted, 0, tmpDecrypted, 0, tmpDecrypted.length);
	    retVal = new String(tmpDecrypted);
	} catch (NoSuchPaddingException e) {
	    KDebug.printStackTrace(e);
	} catch (NoSuchAlgorithmException e) {
	    KDebug.printStackTrace(e);
	} catch (InvalidKeyException e) {
	    KDebug.printStackTrace(e);
	} catch (InvalidAlgorithmParameterException e) {
	    KDebug.printStackTrace(e);
	} catch (IllegalBlockSizeException e) {
	    KDebug.printStackTrace(e);
	} catch (BadPaddingException e) {
	    KDebug.printStackTrace(e);
	}

	return retVal;
    }

    private static byte[] createAESKey(String strKey) {
	byte[] retVal = new byte[AES_KEY_LEN];
	// Uses the platform default charset, as encrypt and decrypt do for the message.
	byte[] tmpKey = strKey.getBytes();
	int len = tmpKey.length;
	if (len > 0) {
	    // Key bytes repeat cyclically to fill 16: a 6-byte key gives bytes 0-5, 0-5, 0-3, while a
	    // longer key is cut at 16.
	    for (int i=0;i<AES_KEY_LEN;++i) {
		retVal[i] = tmpKey[i % len];
	    }
	}
	return retVal;
    }

}
