/*
 * Checks whether a certificate chain is trusted and may ask the user first.
 */
package com.ixroren.net.https;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface TrustVerifier {

    public boolean isTrusted(boolean dialog, X509Certificate[] chain, String authType) throws CertificateException;
}
