/*
 * Checks RSA signatures over SHA-1 hashes with a 128-byte modulus and an 8-byte exponent. The key
 * comes either as separate arrays or from a 144-byte public-key record that parsePublicKey splits.
 * checkSignature decrypts the signature with raw RSA and no padding. getHashStart then validates
 * the padding and finds where the hash section starts, and verifyHash compares the fixed prefix
 * and the computed SHA-1 hash at the end of the block.
 */
package de.garnetec.keytool.gui.signaturechecking;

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

@SuppressWarnings("SameParameterValue")
public class Signature {

    protected final static String CLASSNAME = Signature.class.getName();

    private Logger logger = Logger.getLogger(CLASSNAME);

    private byte[] modulus = new byte[128];

    private byte[] exponent = new byte[8];

    /**
     * The boolean from parsePublicKey is ignored; if the header bytes do not match, modulus and
     * exponent stay all zero.
     */
    public Signature(byte[] publicKey) {
        logger.entering(CLASSNAME, "SignatureMassMemory", publicKey);

        this.modulus = new byte[128];
        exponent = new byte[8];

        parsePublicKey(publicKey, modulus, exponent);

        logger.exiting(CLASSNAME, "SignatureMassMemory");
    }

    /**
     * Copies exactly 128 and 8 bytes, so longer arrays are cut off and shorter ones make
     * System.arraycopy throw.
     */
    public Signature(byte[] locModulus, byte[] locExponent) {
        logger.entering(CLASSNAME, "SignatureMassMemory");

        System.arraycopy(locModulus, 0, modulus, 0, modulus.length);
        System.arraycopy(locExponent, 0, exponent, 0, exponent.length);

        logger.exiting(CLASSNAME, "SignatureMassMemory");
    }

    public boolean checkSignature(byte[] data, byte[] signature) {
        logger.entering(CLASSNAME, "checkSignature");
        boolean certCheckedOK = true;

        // Signum 1 makes both byte arrays read as unsigned big-endian numbers.
        BigInteger modulusBigInteger = new BigInteger(1, modulus);
        BigInteger exponentBigInteger = new BigInteger(1, exponent);

        // verify the SHA1 signature
        try {

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulusBigInteger,
                    exponentBigInteger);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            PublicKey pubKey = keyFactory.generatePublic(keySpec);

            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/NoPadding");
            rsaCipher.init(Cipher.DECRYPT_MODE, pubKey);

            // With NoPadding the full decrypted block is returned, so the padding is checked by
            // hand below.
            byte[] certificate = rsaCipher.doFinal(signature);

            int hashStart = getHashStart(certificate);

            // Checking preamble
            certCheckedOK = (hashStart > 2);
            logger.log(Level.FINE, "Checking the preamble: ", new Boolean(
                    certCheckedOK));

            if (certCheckedOK) {
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");

                byte[] calculatedHash = sha1.digest(data);

                certCheckedOK = verifyHash(calculatedHash, certificate,
                        hashStart);
                logger.log(Level.FINE, "Checking the hash: ",
                        new Boolean(certCheckedOK));

            }

            // When FINE logging is on, the decrypted block is also written to a file named after
            // the current minute; an exception from that write also makes the result false.
            if (logger.isLoggable(Level.FINE)) {
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmm");
                FileOutputStream fos = new FileOutputStream(new File(
                        "C:\\Signature_" + dateFormat.format(new Date(System
                                .currentTimeMillis())) + ".bin"));
                fos.write(certificate);
                fos.close();
            }

        } catch (Exception ex) {
            certCheckedOK = false;
            ex.printStackTrace();
        }

        logger.exiting(CLASSNAME, "checkSignature", new Boolean(certCheckedOK));

        return certCheckedOK;
    }

    private static boolean verifyHash(byte[] calculatedHash,
                                      byte[] encryptedSignature, int hashStart) {
        byte[] derCoding = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E,
                0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14};
        boolean retVal = false;

        // The fixed prefix plus the hash must fill the block exactly from hashStart to the end;
        // for a 128-byte block and a 20-byte hash that means hashStart is 93.
        retVal = (calculatedHash.length + derCoding.length) == (encryptedSignature.length - hashStart);

        // comparing, starting with the end.
        if (retVal) {
            // Both loops go backwards: derCoding[j] is compared with the byte at hashStart+j, and
            // then calculatedHash[j] with the byte at hashStart+15+j.
            int i = derCoding.length;
            int localeHashStart = hashStart - 1;
            while (retVal && i > 0) {
                retVal = (derCoding[i - 1] == encryptedSignature[localeHashStart
                        + i]);
                i--;
            }

            i = calculatedHash.length;
            localeHashStart = hashStart + derCoding.length - 1;
            while (retVal && i > 0) {
                retVal = (calculatedHash[i - 1] == encryptedSignature[localeHashStart
                        + i]);
                i--;
            }
        }

        return retVal;
    }

    /**
     * @param hash
     * @return -1 if not available
     */
    private static int getHashStart(byte[] hash) {
        // Expects 0x00 0x01, a run of 0xFF bytes, then 0x00, and returns the index after that
        // zero. Example: 00 01 FF FF 00 gives 5; any other start gives -1.
        int retVal = -1;
        if ((hash[0] == 0) && (hash[1] == 1)) {
            int hashStart = 2;
            // search for the first difference from 0xff
            while (hash[hashStart] == (byte) 0xff) {
                hashStart++;
            }
            if (hash[hashStart] == (byte) 0) {
                retVal = hashStart + 1;
            } else {
                retVal = -1;
            }
        }
        return retVal;
    }

    private static boolean parsePublicKey(byte[] publicKey, byte[] locModulus,
                                         byte[] locExponent) {
        // retVal is true only for one of the two accepted byte pairs at 5 and 6, while the copy
        // below also accepts the other pair.
        boolean retVal = ((publicKey[5] == (byte) 0x54) && (publicKey[6] == (byte) 0x4B));
        if ((publicKey[0] == (byte) 0xFD) && (publicKey[1] == (byte) 0x45)
                && (publicKey[2] == (byte) 0x43)
                && (publicKey[3] == (byte) 0x20)
                && (publicKey[4] == (byte) 0x00)
                && (publicKey[7] == (byte) 0x01)
                && (((publicKey[5] == (byte) 0xFF) && (publicKey[6] == (byte) 0xFF)) || ((publicKey[5] == (byte) 0x54) && (publicKey[6] == (byte) 0x4B)))) {
            // Bytes 8..135 become the modulus and bytes 136..143 the exponent.
            for (int i = 8; i < 136; i++) {
                locModulus[i - 8] = publicKey[i];
            }
            for (int i = 136; i < 144; i++) {
                locExponent[i - 8 - 128] = publicKey[i];
            }
        }
        return retVal;
    }

}
