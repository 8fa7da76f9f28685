package sellatix.util;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens http/https connections to network elements, optionally through an http proxy.
 * The connection is the JDK's own: CtcHttpURLConnection, which subclassed the JDK's internal
 * http client, stays out of the build on Java 17.
 */
public class CtcURLStreamHandler extends URLStreamHandler {

    private final String proxy;
    private final int proxyPort;

    public CtcURLStreamHandler() {
        this(null, -1);
    }

    public CtcURLStreamHandler(String proxy, int proxyPort) {
        this.proxy = proxy;
        this.proxyPort = proxyPort;
    }

    public String getProxy() {
        return proxy;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    protected URLConnection openConnection(URL u) throws IOException {
        URL plain = new URL(u.getProtocol(), u.getHost(), u.getPort(), u.getFile());
        if (proxy != null) {
            return plain.openConnection(new Proxy(Proxy.Type.HTTP,
                new java.net.InetSocketAddress(proxy, proxyPort == -1 ? 80 : proxyPort)));
        }
        return plain.openConnection();
    }

    protected int getDefaultPort() {
        return 80;
    }
}
