package de.garnetec.keytool.managedownloadkey.usb;


import de.garnetec.keytool.exception.KeyToolException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypt routines for super pin
 *
 */
public class TdesCrypter {
    // keys
    private byte[] keyBytes = new byte[24];
    // and initialization vector, all zeros
    private final byte[] iv = {
        (byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0,
        (byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0};
    
    
    /**
     * Only the first 8 bytes of each key are used, giving key1 | key2 | key1. The length checks
     * run only with assertions enabled. Arrays shorter than 8 then fail in arraycopy.
     */
    public TdesCrypter(byte[] key1, byte[] key2) {
    	assert(key1 != null) : "key 1 is null";
    	assert(key2 != null) : "key 2 is null";
    	assert(key1.length == 16) : "key 1 is to short";
    	assert(key2.length == 16) : "key 2 is to short";
		// triple DES key: key1 | key2 | key1
		System.arraycopy(key1, 0, keyBytes, 0, 8);
		System.arraycopy(key2, 0, keyBytes, 8, 8);
		System.arraycopy(key1, 0, keyBytes, 16, 8);
        
    }
    
    /**
     * Entschlüsselt die Daten mit TDES Algorithmus
     *
     * @param secret Byte Array, Daten, die entschlüsselt werden sollen
     * @return Byte Array, entschlüsselte Daten
     */
    public byte[] decipherTDES(byte[] secret) throws KeyToolException {
        byte[] data = new byte[0];
        
        // security provider
        Provider sunjce = Security.getProvider("SunJCE");
        // Adding a provider that is already installed has no effect, so calling this on every
        // decryption does not grow the provider list.
        Security.addProvider(sunjce);
        
        // key
        Key key = new SecretKeySpec(keyBytes, "DESede");
        
        // IV
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        
        Cipher cipher = null;
        try {
            // init cipher
            cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            // With NoPadding the input must be a multiple of 8 bytes, otherwise doFinal fails and
            // the error is reported as code 65541.
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // decrypt
            data = cipher.doFinal(secret);
        }
        catch (NoSuchAlgorithmException ex) {
            // Each cipher exception maps to its own KeyToolException code from 65537 to 65542,
            // keeping the cause.
            throw new KeyToolException(65537, ex.getMessage(), ex);
        }
        catch (NoSuchPaddingException ex) {
            throw new KeyToolException(65538, ex.getMessage(), ex);
        }
        catch (InvalidKeyException ex) {
            throw new KeyToolException(65539, ex.getMessage(), ex);
        }
        catch (InvalidAlgorithmParameterException ex) {
            throw new KeyToolException(65540, ex.getMessage(), ex);
        }
        catch (IllegalBlockSizeException ex) {
            throw new KeyToolException(65541, ex.getMessage(), ex);
        }
        catch (BadPaddingException ex) {
            throw new KeyToolException(65542, ex.getMessage(), ex);
        }
        return data;
    }
    
    /**
     * Verschlüsselt die Daten mit TDES Algorithmus
     *
     * @param secret Byte Array, die Daten, die verschlüsselt werden sollen
     * @return Byte Array, die verschlüsselten Daten
     */
    public byte[] encipherTDES(byte[] secret) {
        // On any failure the exception is only printed and an empty array is returned, so a
        // zero-length result means failure.
        byte[] data = new byte[0];
        
        try {
            // Add SunJCE provider
            Provider sunjce = Security.getProvider("SunJCE");
            Security.addProvider(sunjce);
            
            // key
            Key key = new SecretKeySpec(keyBytes, "DESede");
            
            // IV
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            
            // init cipher
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            
            // encrypt
            data = cipher.doFinal(secret);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }
}
