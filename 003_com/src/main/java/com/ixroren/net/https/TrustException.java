package com.ixroren.net.https;

import java.security.cert.CertificateException;

/**
 * Thrown by the trust check when a server's certificate is not trusted; the details name the
 * certificate's publisher for the message shown to the user.
 */
public class TrustException extends CertificateException {

	private final String details;

	public TrustException(String message, String details) {
		super(message);
		this.details = details;
	}

	public String getDetails() {
		return details;
	}
}
