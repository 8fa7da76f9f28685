/*
 * Turns an X509Certificate into a key/value record built on GenericInfo, storing each field under
 * a short key constant. fromCertificate works out every display value first and only then writes
 * them through the setters. The getters read the same keys back, and the two dates are stored as
 * longs.
 */
package com.ixroren.net.cert;

import com.obmevel.connection.CertificateUtils;
import com.ixroren.net.data.GenericInfo;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

public class CertificateInfo extends GenericInfo {
    public static final String ALIAS_KEY = "ALS";
    public static final String SERIAL_KEY = "SRL";
    public static final String PUBLIC_KEY_KEY = "PBK";
    public static final String ISSUER_KEY = "IBY";
    public static final String SUBJECT_KEY = "ITO";
    public static final String VALID_FROM_KEY = "VFM";
    public static final String VALID_TO_KEY = "VTO";

    public void setAlias(String alias) {
        setString(ALIAS_KEY, alias);
    }

    public String getAlias() {
        return getString(ALIAS_KEY);
    }

    public void setSerial(String serial) {
        setString(SERIAL_KEY, serial);
    }

    public String getSerial() {
        return getString(SERIAL_KEY);
    }

    public void setPublicKey(String publicKey) {
        setString(PUBLIC_KEY_KEY, publicKey);
    }

    public String getPublicKey() {
        return getString(PUBLIC_KEY_KEY);
    }

    public void setIssuer(String issuer) {
        setString(ISSUER_KEY, issuer);
    }

    public String getIssuer() {
        return getString(ISSUER_KEY);
    }

    public void setSubject(String subject) {
        setString(SUBJECT_KEY, subject);
    }

    public String getSubject() {
        return getString(SUBJECT_KEY);
    }

    public void setValidFrom(long validFrom) {
        setLong(VALID_FROM_KEY, validFrom);
    }

    public long getValidFrom() {
        // 0L is the fallback passed to getLong, so a record filled with no certificate reads its
        // dates as 0. The same holds for getValidTo.
        return getLong(VALID_FROM_KEY, 0L);
    }

    public void setValidTo(long validTo) {
        setLong(VALID_TO_KEY, validTo);
    }

    public long getValidTo() {
        return getLong(VALID_TO_KEY, 0L);
    }

    /**
     * A null certificate leaves every field as it was. All values are computed before the first
     * setter runs, so an exception while reading the certificate leaves the record unchanged.
     */
    public void fromCertificate(String alias, X509Certificate cert) {
        if (cert != null) {
            // BigInteger.longValue keeps only the low 64 bits, so a wider serial is cut short. The
            // hex is upper-cased, so serial 255 becomes "FF".
            String serial = Long.toHexString(cert.getSerialNumber().longValue()).toUpperCase();

            // This stays empty when the certificate has no public key; otherwise it holds the
            // algorithm and the size from getKeySize, e.g. "RSA (2048 Bits)" for a 2048 result.
            String publicKey = "";
            PublicKey pub = cert.getPublicKey();
            if (pub != null) {
                publicKey = pub.getAlgorithm() + " (" + CertificateUtils.getKeySize(pub) + " Bits)";
            }

            // The issuer and subject store what getDnAttribute returns for "CN" from the full DN
            // string, not the whole DN.
            String issuer = CertificateUtils.getDnAttribute(cert.getIssuerDN().getName(), "CN");

            String subject = CertificateUtils.getDnAttribute(cert.getSubjectDN().getName(), "CN");

            // Date.getTime gives milliseconds since the epoch.
            long validFrom = cert.getNotBefore().getTime();
            long validTo = cert.getNotAfter().getTime();

            setAlias(alias);
            setSerial(serial);
            setPublicKey(publicKey);
            setIssuer(issuer);
            setSubject(subject);
            setValidFrom(validFrom);
            setValidTo(validTo);
        }
    }
}
