package de.garnetec.keytool.gui.signaturechecking.certificate;

import de.garnetec.keytool.gui.signaturechecking.keys.PublicKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

/**
 * This class represents a public key certificate. Its
 * functions allow checking of the signature and accessing the plaintext parts
 * of the certificate.
 */
public class Certificate {
    /** Name of this class. */
    protected final static String CLASSNAME = Certificate.class.getName();

    /** Logger. */
    private Logger logger = Logger.getLogger(CLASSNAME);

    /** Byte array representation of the signature. */
    private byte[] signature;

    /** Byte array representation of the unsigned remainder of the certificate content. */
    private byte[] cn;

    /** Byte array representation of the CAR. */
    private byte[] car;

    /** Decrypted certificate information. */
    private byte[] certificateData;

    /**
     * Creates a new instance of <code>Certificate</code>.
     * 
     * @param certificate
     *            the certificate, needs to match the length information for KPU
     */
    public Certificate(byte[] certificate) {
        // The input is split at fixed offsets: bytes 0-127 are the signature, 128-185 are cn and
        // 186-193 are car. It must hold at least 194 bytes, or an ArrayIndexOutOfBoundsException
        // is thrown. Any bytes past 193 are ignored.
        super();
        logger.entering(CLASSNAME, "Certificate", certificate);
        //Initialize member variables
        signature = new byte[128];
        cn = new byte[58];
        car = new byte[8];
        certificateData = new byte[0];
        
        //initialize byte array members with values from certificate
        for (int i = 0; i < signature.length; i++) {
            signature[i] = certificate[i];
        }

        for (int i = 0; i < cn.length; i++) {
            cn[i] = certificate[i + 128];
        }

        for (int i = 0; i < car.length; i++) {
            car[i] = certificate[i + 128 + 58];
        }
        logger.exiting(CLASSNAME, "Certificate");
    }

    /**
     * Retrieves the signature.
     * 
     * @return byte array
     */
    public byte[] getSignature() {
        // The getters return the internal arrays themselves, so a caller that writes into them
        // changes what a later check verifies.
        logger.entering(CLASSNAME, "getSignature");
        logger.exiting(CLASSNAME, "getSignature", signature);
        return signature;
    }

    /**
     * Retrieves the unsigned remainder of the certificate content.
     * 
     * @return byte array
     */
    public byte[] getCn() {
        logger.entering(CLASSNAME, "getCn");
        logger.exiting(CLASSNAME, "getCn", cn);
        return cn;
    }

    /**
     * Retrieves the CAR.
     * 
     * @return byte array
     */
    public byte[] getCAR() {
        logger.entering(CLASSNAME, "getCAR");
        logger.exiting(CLASSNAME, "getCAR", car);
        return car;
    }

    /**
     * Checks the certificate by trying the test and the armed public key to decode the signature.
     * 
     * @return true, if (at least) one of the known keys could decode it, false otherwhise
     */
    public boolean checkCertificate() {
        // Both keys are tried before the check gives up. Bytes 5 and 6 of car only decide which
        // key goes first. The result is true if either key verifies the signature.
        logger.entering(CLASSNAME, "checkCertificate");
        boolean retVal = false;
        
        //Only a car with 8 characters can carry the test prefix
        if (car.length == 8) {
        
            //The car has 8 characters, so check for test prefix
            int val1 = convertUnsignedByteToInt(car[5]);
            int val2 = convertUnsignedByteToInt(car[6]);
            
            //If car contains test prefix
            if ((val1 == 0x54) && (val2 == 0x48)) {
                logger.log(Level.FINE,
                        "Using test key!");
                
                //First check with test key
                retVal = checkCertificate(PublicKeys.PUBLIC_KEY_EC_TEST);
                
                //If check with test key failed
                if (!retVal) {
                    logger.log(Level.FINE,
                            "Checking failed with test key! Using armed key!");
                    
                    //Check with armed key
                    retVal = checkCertificate(PublicKeys.PUBLIC_KEY_EC_ARMED);
                }
            } else {
                logger.log(Level.FINE,
                        "Using armed key!");
                
                //Check with armed key
                retVal = checkCertificate(PublicKeys.PUBLIC_KEY_EC_ARMED);
                
                //If check with armed key failed
                if (!retVal) {
                    logger.log(Level.FINE,
                            "Checking failed with armed key! Using test key!");
                    
                    //Check with test key
                    retVal = checkCertificate(PublicKeys.PUBLIC_KEY_EC_TEST);
                }
            }
        } else {
            logger.log(Level.FINE,
                    "Using armed key!");
            
            //Check with armed key
            retVal = checkCertificate(PublicKeys.PUBLIC_KEY_EC_ARMED);
            
            //If check with armed key failed
            if (!retVal) {
                logger.log(Level.FINE,
                        "Checking failed with armed key! Using test key!");
                
                //Check with test key
                retVal = checkCertificate(PublicKeys.PUBLIC_KEY_EC_TEST);
            }
        }
        
        logger.exiting(CLASSNAME, "checkCertificate", new Boolean(retVal));
        return retVal;
    }

    /**
     * Verifies the signature with the given public key.
     * 
     * @param publicKey
     *            the public key
     * 
     * @return true if the signature was decrypted correctly, false otherwise
     */
    public boolean checkCertificate(byte[] publicKey) {
        // The public key must hold at least 144 bytes: an 8-byte header, the 128-byte modulus at
        // 8-135 and the 8-byte exponent at 136-143.
        logger.entering(CLASSNAME, "checkCertificate", publicKey);
        //Initialize additional variables
        byte[] localeModulus = new byte[128];
        byte[] localeExponent = new byte[8];
        
        //extract modulus and exponent from public key
        extractPublicKeyParts(publicKey, localeModulus, localeExponent);
        
        //check certificate
        boolean retVal = checkCertificate(localeModulus, localeExponent);
        
        logger.exiting(CLASSNAME, "checkCertificate", new Boolean(retVal));
        return retVal;
    }

    /**
     * Verifies the signature with the given public key parts.
     * 
     * @param modulus
     *            the modulus
     * @param exponent
     *            the exponent
     * 
     * @return true if the signature was decrypted correctly, false otherwise
     */
    public boolean checkCertificate(byte[] modulus, byte[] exponent) {
        // Raw RSA without padding is applied to the 128-byte signature, so the recovered block is
        // checked by hand. Its layout is a header byte, 106 bytes of cr, a 20-byte SHA-1 hash and
        // a trailer byte, 128 bytes in all. Any exception makes the result false, including a key
        // the factory rejects or a block too short to split.
        logger.entering(CLASSNAME, "checkCertificate", modulus);
        
        //Initialize locale variable for return value
        boolean certCheckedOK = true;
        
        /* Create BigInteger out of the public key parts */
        BigInteger modulusBigInteger = new BigInteger(1, modulus);
        BigInteger exponentBigInteger = new BigInteger(1, exponent);

        try {
            //Use public key parts to generate RSA public key
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulusBigInteger,
                    exponentBigInteger);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            
            //Initialize chipher for decoding certificate with public key
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/NoPadding");

            rsaCipher.init(Cipher.DECRYPT_MODE, pubKey);

            //Decrypt certificate
            byte[] certificate = rsaCipher.doFinal(signature);
            
            //Get header and trailor information from certificate
            certCheckedOK = ((certificate[0] == 0x6A)
                    && (certificate[certificate.length - 1] == (byte) 0xBC));
            
            //Check if decryption was ok
            if (certCheckedOK) {
                
                //Decryption was ok, so extract cr and hash from certificate
                byte[] cr = new byte[106];
                byte[] hash = new byte[20];
                
                extractCertHash(certificate, cr, hash);
                
                /* Generate cleartext */
                //Synchronize to have safe access to certificateData (maybe access throug second thread)
                synchronized ("Certificate") {
                    // The recovered content is cr followed by cn, 106 + 58 = 164 bytes, which is
                    // the layout RSAPublicKeyCertificate parses. It is stored before the hash
                    // comparison, so it also holds the content of a block whose hash later fails
                    // to match.
                    certificateData = new byte[cr.length + cn.length];
                    System.arraycopy(cr, 0, certificateData, 0, cr.length);
                    System.arraycopy(cn, 0, certificateData, cr.length,
                    cn.length);
                }
                
                //Initialize Message Digest
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                
                //Generate hash over cr + cn
                byte[] calculatedHash = sha1.digest(certificateData);
                
                //Check the calculated hash with the one given in the certificate
                int i = 0;
                
                // The loop stops at the first differing byte. The check passes only when all 20
                // bytes of the SHA-1 digest matched.
                while (!(i >= calculatedHash.length)
                        && (calculatedHash[i] == hash[i])) {
                    i++;
                }

                //As long as the calculated hash matches the given hash, all is ok
                certCheckedOK = i >= calculatedHash.length;
            }

            //write output to file when fine logging is enabled
            if (logger.isLoggable(Level.FINE)) {
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmm");
                FileOutputStream fos = new FileOutputStream(new File(
                        "C:\\Certificate_"
                        + dateFormat.format(new Date(System.currentTimeMillis()))
                        + ".bin"));
                
                fos.write(certificateData);
                fos.close();
            }

        } catch (Exception ex) {
            logger.log(Level.FINE,
                    "Exception while checking certificate catched!", ex);
            ex.printStackTrace();
            certCheckedOK = false;
        }
        
        logger.exiting(CLASSNAME, "checkCertificate", new Boolean(certCheckedOK));
        return certCheckedOK;
    }

    /**
     * Separates a byte array into two. All bytes except the first and last are
     * just copied from source array to destination arrays.
     * 
     * @param certificate
     *            source array
     * @param cr
     *            destination array for plaintext part
     * @param hash
     *            destination array for hash part
     */
    private void extractCertHash(byte[] certificate, byte[] cr, byte[] hash) {
        logger.entering(CLASSNAME, "extractCertHash");
        // Byte 0 (header) and byte 127 (trailer) are skipped. Indices 1-106 go to cr[0..105] and
        // 107-126 go to hash[0..19], so the block must be at least 127 bytes long.
        for (int i = 1; i < 107; i++) {
            cr[i - 1] = certificate[i];
        }

        for (int i = 107; i < 127; i++) {
            hash[i - 1 - 106] = certificate[i];
        }
        logger.exiting(CLASSNAME, "extractCertHash");
    }

    /**
     * Extracts modulus and exponent from public key
     * 
     * @param publicKey
     *            input public key
     * @param modulus
     *            destination array for modulus
     * @param exponent
     *            destination array for exponent
     * @return true, if bytes 5 and 6 of the public key are 0x54 0x4B, false otherwhise
     */
    private boolean extractPublicKeyParts(byte[] publicKey, byte[] modulus,
            byte[] exponent) {
        logger.entering(CLASSNAME, "extractPublicKeyParts");
        
        // The returned flag reports only the second of the two accepted values for bytes 5 and 6.
        // The parts are extracted for either value.
        boolean retVal = ((publicKey[5] == 0x54) && (publicKey[6] == 0x4B));

        //Only extract the parts if the header of the public key matches
        if ((publicKey[0] == (byte) 0xfd) && (publicKey[1] == 0x45)
                && (publicKey[2] == 0x43) && (publicKey[3] == 0x20)
                && (publicKey[4] == 0x00) && (publicKey[7] == 0x01)
                && (((publicKey[5] == (byte) 0xff)
                        && (publicKey[6] == (byte) 0xff))
                    || ((publicKey[5] == 0x54) && (publicKey[6] == 0x4B)))) {

            /* Extract modulus and exponent */
            for (int i = 8; i < 136; i++) {
                // Source bytes 8-135 map to modulus[0..127], and source bytes 136-143 map to
                // exponent[0..7] through i - 136.
                modulus[i - 8] = publicKey[i];
            }

            for (int i = 136; i < 144; i++) {
                exponent[i - 8 - 128] = publicKey[i];
            }
        }
        logger.exiting(CLASSNAME, "extractPublicKeyParts", new Boolean(retVal));
        return retVal;
    }
    
    /**
     * Retrives the public key certificate.
     * 
     * @return the certificate
     */
    public RSAPublicKeyCertificate getRSAPublicKeyCertificate() {
        logger.entering(CLASSNAME, "getRSAPublicKeyCertificate");
        // certificateData stays empty until a check has passed the header test, and parsing an
        // empty array throws IndexOutOfBoundsException. After that it holds the content from the
        // most recent such check.
        RSAPublicKeyCertificate retVal = new RSAPublicKeyCertificate(certificateData);
        logger.exiting(CLASSNAME, "getRSAPublicKeyCertificate", retVal);
        return retVal;
    }
    
    /**
     * Returns unsigned integer value of an unsigned byte value
     * 
     * @param data
     *            input unsigned byte value
     * 
     * @return unsigned integer value
     */
    public final static int convertUnsignedByteToInt(byte data) {
        // Negative values are lifted by 256, so -1 becomes 255 and -128 becomes 128. The result is
        // always in the range 0-255.
        int retVal = data;

        if (retVal < 0) {
            retVal = (0xFF + data) + 1;
        }

        return (retVal);
    }
}
