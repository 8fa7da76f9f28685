package sellatix.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;


public class PBEEncrypter implements IDecrypter
{

    /**
     * The key factory and both ciphers must use the same algorithm, or init fails.
     */
    private static final String DefaultAlgorithm = "PBEWithMD5AndDES";
    private static final int SaltLength = 8;	// in bytes
    private Cipher ecipher;
    private Cipher dcipher;


    /**
     * Constructs a PBEEncrypter instance given a salt and password
     *
     */
    public PBEEncrypter( String salt, String password )
        throws EncryptionException
    {
        this( salt, createSecretKey( password ) );
    }


    /**
     * Constructs a PBEEncrypter instance given a salt and a SecretKey.
     *
     */
    public PBEEncrypter( String salt, SecretKey key )
        throws EncryptionException
    {
        String alg = DefaultAlgorithm;
        try
        {
            ecipher = Cipher.getInstance( alg );
            dcipher = Cipher.getInstance( alg );

            // normalize salt to be the appropriate length
            int saltLength = salt.length();
            if( saltLength < SaltLength )
            {
                StringBuffer sb = new StringBuffer( salt );
                for( int i = saltLength; i < SaltLength; i++ )
                {
                    sb.append( "0" );
                }
                salt = sb.toString();
            }
            else if( saltLength > SaltLength )
            {
                salt = salt.substring( saltLength - SaltLength, saltLength );
            }
            byte[] salt8 = salt.getBytes();

            // The encrypting and decrypting sides must use the same salt, count and password, or
            // decrypt fails.
            int count = 1000;
            PBEParameterSpec paramSpec = new PBEParameterSpec(
                salt8, count );
            // Each cipher is initialized once and reused. doFinal resets it for the next call. A
            // Cipher is not thread-safe, so one instance must not be used by several threads at
            // once.
            ecipher.init( Cipher.ENCRYPT_MODE, key, paramSpec );
            dcipher.init( Cipher.DECRYPT_MODE, key, paramSpec );
        }
        catch( Throwable th )
        {
            throw new EncryptionException( th );
        }
    }


    /**
     *  encrypt the plain text according to the instances secret key and
     * algorithm. the plain text must be ASCII or UTF-encoded.
     * NOTE: before returning, the result is Base 64 encoded so it can be
     * handled as text.  This means that the result will be longer than the
     * input.
     */
    public String encrypt( String plainText )
        throws EncryptionException
    {
        String encryptedText = null;
        try
        {
            // Encode the string into bytes using utf-8
            byte[] utf8 = plainText.getBytes( "UTF8" );

            // Encrypt
            byte[] enc = ecipher.doFinal( utf8 );

            // Encode bytes to base64 to get a string
            encryptedText = java.util.Base64.getMimeEncoder().encodeToString( enc );
        }
        catch( Throwable e )
        {
            throw new EncryptionException( e );
        }
        return encryptedText;
    }


    /**
     * Given Base64 encoded encrypted text, decode it, decrypt and return
     * the plain text
     */
    public String decrypt( String encryptedText )
        throws EncryptionException
    {
        String decryptedText = null;
        try
        {
            // Decode base64 to get bytes
            byte[] dec = java.util.Base64.getMimeDecoder().decode( encryptedText );

            // Decrypt
            byte[] utf8 = dcipher.doFinal( dec );

            // Decode using utf-8
            decryptedText = new String( utf8, "UTF8" );
        }
        catch( Throwable e )
        {
            throw new EncryptionException( e );
        }
        return decryptedText;
    }


    /**
     * Create a secret key from the seed.
     *
     */
    private static SecretKey createSecretKey( String seed )
        throws EncryptionException
    {
        String algorithm = DefaultAlgorithm;
        SecretKey key = null;
        String strKey = "";
        try
        {
            // Create PBE secret key
            char[] passwordChars = seed.toCharArray();
            PBEKeySpec keySpec = new PBEKeySpec( passwordChars );
            SecretKeyFactory fact = SecretKeyFactory.getInstance( algorithm );
            key = fact.generateSecret( keySpec );
            byte[] keyBytes = key.getEncoded();
            strKey  = new String( keyBytes, "UTF8" );
        }
        catch( Throwable t )
        {
            throw new EncryptionException( t );
        }

        return key;
    }


    // a little test with args: password, salt, plain text
    public static void main( String [] args )
    {
        PBEEncrypter er;
        try
        {
            er = new PBEEncrypter( args[1], args[0] );
            String encrypted;
            System.out.println( "encrypted: " + ( encrypted = er.encrypt(
                args[2] ) ) );
            System.out.println( "decrypted: " + er.decrypt( encrypted ) );
        }
        catch ( EncryptionException e )
        {
            e.printStackTrace( System.out);
        }
    }
}
