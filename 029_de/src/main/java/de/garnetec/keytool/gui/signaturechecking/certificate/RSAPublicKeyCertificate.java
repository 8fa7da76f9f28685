package de.garnetec.keytool.gui.signaturechecking.certificate;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parsed view of the 164-byte content recovered by Certificate. Byte 0 is the profile identifier,
 * 1-8 CAR, 9-15 CHA, 16-19 validity, 20-27 CHR, 28-155 modulus and 156-163 exponent. Input shorter
 * than 164 bytes makes the copies throw IndexOutOfBoundsException.
 */
public class RSAPublicKeyCertificate {
    
    /** Name of this class */
    protected final static String CLASSNAME = RSAPublicKeyCertificate.class.getName();
    
    /** Logger */
    private Logger logger = Logger.getLogger(CLASSNAME);
    
    /** Certificate profile identifier */
    private int certificateProfileIdentifier;
    
    /** Certificate expiration date */
    private long certificateValidity;
    
    /** Certification authority reference */
    private byte[] certificationAuthorityReference;
    
    /** Certificate holder reference */
    private byte[] certificateHolderReference;
    
    /** Modulus */
    private byte[] modulus;
    
    /** Exponent */
    private byte[] exponent;
    
    /** Certificate holder authorisation */
    private byte[] certificateHolderAuthorisation;
    
    /**
     * Creates a new certificate.
     * 
     * @param decryptedCert the decrypted certificate information
     */
    protected RSAPublicKeyCertificate(byte[] decryptedCert) {
        super();
        logger.entering(CLASSNAME, "RSAPublicKeyCertificate");
        
        //initialize members
        certificateProfileIdentifier = 0;
        certificateValidity = 0;
        certificationAuthorityReference = new byte[8];
        certificateHolderAuthorisation = new byte[7];
        certificateHolderReference = new byte[8];
        modulus = new byte[128];
        exponent = new byte[8];
        
        initVariables(decryptedCert);
        
        logger.exiting(CLASSNAME, "RSAPublicKeyCertificate");
    }
    
    /**
     * Method to initialize member variables from input byte array
     *
     * @param certificate
     */
    private void initVariables(byte[] certificate) {
        // certificate[0] is stored sign-extended, so a profile identifier above 0x7F reads as
        // negative. Validity is the 4 bytes at 16-19, read big-endian and unsigned; for example,
        // 00 00 01 00 gives 256.
        logger.entering(CLASSNAME, "initVariables");
        
        /* Treat some variables as byte arrays as these values belong directly
         * to one tlv element from certificate */
        System.arraycopy(certificate, 1, certificationAuthorityReference, 0,
                certificationAuthorityReference.length);

        System.arraycopy(certificate, 9, certificateHolderAuthorisation, 0,
                certificateHolderAuthorisation.length);

        //make these settings only when no other thread is accessing the members
        synchronized ("RSAPublicKeyCertificate") {
            /* Handle certificate profile identifier */
            certificateProfileIdentifier = certificate[0];
    
            /* Handle certificate validity */
            certificateValidity = convertUnsignedByteArrayToLong(certificate,
                    16, 4);
        }
        System.arraycopy(certificate, 20, certificateHolderReference, 0,
                certificateHolderReference.length);

        /* Handle Modulus */
        System.arraycopy(certificate, 28, modulus, 0, modulus.length);

        /* Handle Exponent */
        System.arraycopy(certificate, 156, exponent, 0, exponent.length);
        
        logger.exiting(CLASSNAME, "initVariables");
    }
    
    /**
     * Getter for certificate profile identifier.
     * 
     * @return certificate profile identifier
     */
    public int getCertificateProfileIdentifier() {
        return certificateProfileIdentifier;
    }
    
    /**
     * Getter for the certification authority reference.
     * 
     * @return certification authority reference
     */
    public byte[] getCertificationAuthorityReference() {
        return certificationAuthorityReference;
    }
    
    /**
     * Getter for certificate holder authorization.
     * 
     * @return certificate holder authorization
     */
    public byte[] getCertificateHolderAuthorisation() {
        return certificateHolderAuthorisation;
    }
    
    /**
     * Getter for certificate validity date.
     * 
     * @return certificate validity date
     */
    public Date getCertificateValidity() {
        // The stored value counts seconds. The 1000L keeps the multiplication in long, so large
        // values do not overflow int.
        return new Date(certificateValidity * 1000L);
    }
    
    /**
     * Getter for certificate holder reference.
     * 
     * @return certificate holder reference
     */
    public byte[] getCertificateHolderReference() {
        return certificateHolderReference;
    }
    
    /**
     * Getter for the modulus.
     * 
     * @return modulus
     */
    public byte[] getModulus() {
        return modulus;
    }
    
    /**
     * Getter for the exponent.
     * 
     * @return exponent
     */
    public byte[] getExponent() {
        return exponent;
    }
    
    public final static long convertUnsignedByteArrayToLong(byte[] data,
            int offset, int len) {
        // The result is big-endian, with the first byte landing highest. The starting shift comes
        // from the length clamped to 0-8. For example, len 4 starts at a shift of 24, so the bytes
        // 12 34 56 78 give 0x12345678.
        int maxLen = len < 0 ? 0 : len;
        maxLen = maxLen > 8 ? 8 : maxLen;
        int shifter = (maxLen - 1) * 8;
        long retVal = 0L;

        for (int i = 0; i < len; i++) {
            retVal |= (convertUnsignedByteToLong(data[offset + i]) << shifter);
            shifter -= 8;
        }

        return retVal;
    }

    public final static long convertUnsignedByteToLong(byte data) {
        long retVal = data;

        if (retVal < 0) {
            // Negative bytes are lifted by 256, giving a value in the range 0-255.
            retVal = (0xFF + data) + 1;
        }

        return (retVal);
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer retVal = new StringBuffer();

        // Only at FINE does toString list the fields in hex. Otherwise it falls back to
        // Object.toString.
        if (this.logger.isLoggable(Level.FINE)) {
            String hexValue = "";

            retVal.append("CPI=");
            retVal.append(Integer.toString(this.certificateProfileIdentifier)
                    + ";");
            retVal.append("EOV=" + Long.toString(this.certificateValidity)
                    + ";");

            for (int i = 0; i < this.certificationAuthorityReference.length;
                    i++) {
                hexValue = hexValue
                        + RSAPublicKeyCertificate.toHex(this.certificationAuthorityReference[i]);
            }

            retVal.append("CAR=" + hexValue + ";");

            hexValue = "";

            for (int i = 0; i < this.certificateHolderAuthorisation.length;
                    i++) {
                hexValue = hexValue
                        + RSAPublicKeyCertificate.toHex(this.certificateHolderAuthorisation[i]);
            }

            retVal.append("CHA=" + hexValue + ";");

            hexValue = "";

            for (int i = 0; i < this.certificateHolderReference.length; i++) {
                hexValue = hexValue
                        + RSAPublicKeyCertificate.toHex(this.certificateHolderReference[i]);
            }

            retVal.append("CHR=" + hexValue + ";");

            hexValue = "";

            for (int i = 0; i < this.modulus.length; i++) {
                hexValue = hexValue
                        + RSAPublicKeyCertificate.toHex(this.modulus[i]);
            }

            retVal.append("MODULUS=" + hexValue + ";");

            hexValue = "";

            for (int i = 0; i < this.exponent.length; i++) {
                hexValue = hexValue
                        + RSAPublicKeyCertificate.toHex(this.exponent[i]);
            }

            retVal.append("EXPONENT=" + hexValue + ";");
        } else {
            retVal.append(super.toString());
        }

        return retVal.toString();
    }

    /**
     * Return a byte as hex string.
     * 
     * @param value
     *            value to be converted
     * 
     * @return hexadezimal string
     */
    private static String toHex(byte value) {
        char[] hexChar = new char[] {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'
        };

        String retVal = "";

        // Masking after promotion to int drops the sign-extended bits, so both indices stay in
        // 0-15. For example, (byte)0xAB gives "AB".
        retVal += (hexChar[(value & 0xf0) >> 4]);
        retVal += (hexChar[(value & 0x0f)]);

        return retVal;
    }
}
