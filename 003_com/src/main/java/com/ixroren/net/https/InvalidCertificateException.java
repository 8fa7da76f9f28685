/*
 * A certificate error type raised when a certificate is found invalid.
 */
package com.ixroren.net.https;

import java.security.cert.CertificateException;

public class InvalidCertificateException extends CertificateException {

    public InvalidCertificateException(final String msg) {
        super(msg);
    }
}
