package sellatix.util;

import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory the client uses for its https attempts on a network element (the callers
 * fall back to plain http when the secure connection fails).
 */
public class CtcSslFactory {

    private CtcSslFactory() {
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
