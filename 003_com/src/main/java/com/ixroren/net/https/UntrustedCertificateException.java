/*
 * A certificate error type raised when a certificate is not trusted.
 */
package com.ixroren.net.https;

import java.security.cert.CertificateException;

public class UntrustedCertificateException extends CertificateException {

    public UntrustedCertificateException(final String msg) {
        super(msg);
    }
}
