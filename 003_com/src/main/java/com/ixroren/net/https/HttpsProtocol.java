/*
 * Holds the settings for reaching a list of online service hosts over HTTPS, optionally through an
 * authenticating proxy, and saves them to and loads them from XML. Each request goes through
 * executeRequest, which builds a new commons-httpclient client with createClient (an SSL socket
 * factory from KeyStoreManager plus proxy and basic/NTLM credentials), sends a GET or POST, and
 * records failures and non-200 HTTP codes on the caller's Status instead of throwing.
 * streamResponseWithTimeout tries the online hosts in order and passes the first readable response
 * body to a ResponseHandler. openConnectionWithTimeout keeps the underlying HTTP connection by way
 * of TrackingConnectionManager. The proxy fields are read on every call, so setter changes take
 * effect on the next request.
 */
package com.ixroren.net.https;

import com.obmevel.webconnect.WebConnectConfig;
import com.obmevel.core.protocol.messages.BaseRequest;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;
import com.obmevel.util.xml.XmlSerializable;
import com.obmevel.util.xml.XmlUtil;
import com.obmevel.web.client.http.ResponseHandler;
import com.obmevel.web.status.StatusFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLSocket;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HttpsProtocol
    implements
        WebConnectConfig,
        XmlSerializable {

    /**
     * Shared logger; executeRequest writes a debug line before sending and an info line with
     * status and elapsed time afterwards.
     */
    public static final ServiceLogger LOG = new ServiceLogger(
            "ixroren.vpn.core.net.https.Protocol");

    public static final int CONNECT_TIMEOUT = 30000;
    public static final int DEFAULT_TIMEOUT = 30000;

    

    /**
     * Milliseconds; used only by openConnection. streamResponse passes DEFAULT_TIMEOUT instead of
     * this value.
     */
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * 64 KiB, applied as both the send and receive socket buffer size in
     * openConnectionWithTimeout.
     */
    private int bufferSize = 64 * 1024;

    /**
     * Host and port of the proxy: createClient and configureProxy pass them to setProxy, and error
     * statuses report them when useProxy is on.
     */
    private String host = null;
    private int port = 80;

    /**
     * Proxy credentials; they are registered only when both are non-null. The login may take the
     * form DOMAIN\account.
     */
    private String login = null;
    private String password = null;

    /**
     * When false, createClient and configureProxy leave the proxy settings and credentials
     * untouched.
     */
    private boolean useProxy = false;

    /**
     * Only controls whether the login is split into domain and account and whether the local host
     * name is looked up for NTLM.
     */
    private boolean useAuth = false;

    /**
     * Hosts tried in order by streamResponseWithTimeout. readXml replaces the contents,
     * addOnlineHosts appends to them, and getOnlineHosts hands out this same Vector.
     */
    private Vector<String> onlineHosts = new Vector<String>();
    private int onlinePort = 443;

 

    /**
     * Supplies the SSL contexts for createClient and createSslSocket. It is built with a reference
     * back to this object.
     */
    private KeyStoreManager sslHelper;

    public HttpsProtocol() {
        sslHelper = new KeyStoreManager(this);
    }

    public KeyStoreManager getSslHelper() {
        return sslHelper;
    }

    public Vector<String> getOnlineHosts() {
        return onlineHosts;
    }

    /**
     * Appends without removing duplicates, so a host passed twice is tried twice.
     */
    public void addOnlineHosts(Vector<String> onlineHosts) {
        this.onlineHosts.addAll(onlineHosts);
    }

    public void setOnlinePort(int onlinePort) {
        this.onlinePort = onlinePort;
    }

    public int getOnlinePort() {
        return onlinePort;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setUseProxy(boolean VAL) {
        useProxy = VAL;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseAuth(boolean VAL) {
        useAuth = VAL;
    }

    public boolean isUseAuth() {
        return useAuth;
    }

    public void setHost(String VAL) {
        host = VAL;
    }

    public String getHost() {
        return host;
    }

    public void setPort(int VAL) {
        port = VAL;
    }

    public int getPort() {
        return port;
    }

    public void setLogin(String VAL) {
        login = VAL;
    }

    public String getLogin() {
        return login;
    }

    /**
     * Surrounding whitespace is trimmed, so " secret " is stored as "secret". Null is stored as
     * null.
     */
    public void setPassword(String VAL) {
        if (VAL != null) {
            VAL = VAL.trim();
        }
        password = VAL;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Always uses DEFAULT_TIMEOUT (30000 ms), not the configurable timeout field.
     */
    public void streamResponse(Status task, BaseRequest req,ResponseHandler h)
            throws IOException {
        streamResponseWithTimeout(task, req, h, DEFAULT_TIMEOUT);
    }

    // Tries each online host in turn until one delivers a response body.
    public void streamResponseWithTimeout(Status task, BaseRequest req,ResponseHandler h, int timout)
            throws IOException {
        // The request is serialized once and the same bytes are posted to every host.
        byte[] content = req.toBytes();
        for (String host : getOnlineHosts()) {
            // Overwrites the status left by the previous host's attempt before the next host is
            // tried.
            task.setStatus("", -2, null);
            // A POST with waitForLoad false leaves the response unread and the connection open, so
            // the body can be streamed below. This method therefore has to release it.
            HttpMethod m = executeRequest(task, host, getOnlinePort(), req.getRequestPath(), null, content, true, false, true, null,  timout);
            try {
                // When the request failed, the loop moves on to the next host. If every host
                // fails, the method returns normally and the task holds the last failure.
                if (task.isOk()) {
                    InputStream in = m.getResponseBodyAsStream();
                    if (in != null) {
                        // The first host that returns a body ends the loop; the finally block
                        // still releases its connection after the handler has consumed the stream.
                        h.handle(in);
                        return;
                    } else {
                        // A successful status with no body is treated as a failure, and the next
                        // host is tried.
                        task.setStatus("UNKNOWN_STATUS", 0, null);
                    }
                }
            } finally {
                // Runs for every host attempt, whether it succeeded or failed, so no connection is
                // left open between attempts.
                m.releaseConnection();
            }
        }
    }


    /**
     * A GET with no body that reads the whole response before returning. The connection is already
     * released, but the buffered body remains readable from the returned method.
     */
    public HttpMethod sendRequest(Status task,
            String host, int port, String path,  NameValuePair[] headers, boolean secure , int timeout) {
           return executeRequest(task, host, port, path, headers, null, secure, true, false, null, timeout);
    }

      /**
       * Never throws for network or HTTP failures; the outcome is read from task.isOk() and its
       * attributes. When waitForLoad is false the caller owns the returned method and must call
       * releaseConnection. A supplied emanager replaces the client's own manager, which lets the
       * caller get the connection back afterwards.
       */
      public HttpMethod executeRequest(Status task,
            String host, int port, String path,  NameValuePair[] headers, byte[] content, boolean secure, 
            boolean waitForLoad, boolean post, HttpConnectionManager emanager, int timeout) {

        // Start time for the elapsed-time figure in the final log line.
        long stime = System.currentTimeMillis();

        LOG.debug(
                "HTTPRequest",
                "Sending...",
                new String[] { "Host", "Port", "Page" },
                new Object[] { host, port, path });

        // Read once so that every error branch below reports the proxy or the target consistently.
        boolean useProxy = isUseProxy();

        HttpClient client = createClient(task, host, port,secure);
        if (emanager != null) {
            client.setHttpConnectionManager(emanager);
        }

        // The manager is swapped in first so that both timeouts apply to the manager actually in
        // use: the wait for a pooled connection and the socket read timeout.
        client.getParams().setConnectionManagerTimeout(timeout);
        client.getHttpConnectionManager().getParams().setSoTimeout(timeout);

        // Stays -1 if executeMethod throws; the task is then already failed, so the status switch
        // below is skipped.
        int status = -1;
        HttpMethod method = null;

        if (post) {
            PostMethod pm = new PostMethod(path);
            if (content != null) {
                ByteArrayRequestEntity rre = new ByteArrayRequestEntity(content);
                pm.setRequestEntity(rre);
            }
            method = pm;
        } else {
            method = new GetMethod(path);
        }

        // HTTP/1.1 is forced on both GET and POST.
        method.getParams().setVersion(HttpVersion.HTTP_1_1);

        if (headers != null)
        	 for (NameValuePair header : headers) {
             method.addRequestHeader(header.getName(), header.getValue());
         }
        

        try {
            // Any exception from sending or from buffering the body goes to the catches below,
            // which turn it into a task status.
            status = client.executeMethod(method);
            if (waitForLoad) {
                method.getResponseBody();
            }
        } catch (SSLHandshakeException e) {
            task.setStatus("UNKNOWN_STATUS", 0,  e);

            // The trust check's exception arrives as the handshake exception's cause. The
            // publisher details are stored so the caller can show them for the rejected server.
            if (e.getCause() instanceof TrustException) {
                TrustException cause = (TrustException) e.getCause();

                task.setStatus("CONNECTION_STATUS_UNTRUSTED_SERVER", 0, cause);
                task.setAttr("HOST", host);
                task.setAttr("PUBLISHER", cause.getDetails());
            }
            // Any other certificate failure during the handshake is reported as an unreachable
            // host or proxy.
            else if (e.getCause() instanceof CertificateException) {

                task.setStatus(
                        useProxy
                                ? "CONNECTION_STATUS_PROXY_UNREACHEABLE"
                                : "CONNECTION_STATUS_HOST_UNREACHEABLE", 0, e.getCause());
                // With a proxy, HOST and PORT describe the proxy and not the requested host.
                task.setAttr("HOST", useProxy ? getHost() : host);
                task.setAttr("PORT", useProxy ? getPort() : port);
            } else {
                task.setStatus("UNKNOWN_STATUS", 0, e);
            }
        } catch (SSLKeyException e) {
            task.setStatus("UNKNOWN_STATUS",0, e);
        } catch (SocketTimeoutException e) {
            // Read timeouts through a proxy are reported as an unreachable proxy, and direct ones
            // as a socket timeout. The connect timeout below is mapped the same way.
            task.setStatus(
                    useProxy
                            ? "CONNECTION_STATUS_PROXY_UNREACHEABLE"
                            : "CONNECTION_STATUS_SOCKET_TIMEOUT", 0,  e);
            task.setAttr("HOST", useProxy ? getHost() : host);
            task.setAttr("PORT", useProxy ? getPort() : port);
        } catch (ConnectTimeoutException e) {
            task.setStatus(
                    useProxy
                            ? "CONNECTION_STATUS_PROXY_UNREACHEABLE"
                            : "CONNECTION_STATUS_SOCKET_TIMEOUT", 0,  e);
            task.setAttr("HOST", useProxy ? getHost() : host);
            task.setAttr("PORT", useProxy ? getPort() : port);
        } catch (IOException e) {
            // Name-resolution, refused-connection and no-route failures all map to an unreachable
            // host or proxy. Any other I/O error becomes UNKNOWN_STATUS.
            if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof NoRouteToHostException) {
                task.setStatus(useProxy
                        ? "CONNECTION_STATUS_PROXY_UNREACHEABLE" : "CONNECTION_STATUS_HOST_UNREACHEABLE",0, e);
                task.setAttr("HOST", useProxy ? getHost() : host);
                task.setAttr("PORT", useProxy ? getPort() : port);
            } else {
                e.printStackTrace();
                task.setStatus("UNKNOWN_STATUS", 0,e);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            task.setStatus("UNKNOWN_STATUS", 0,e);
        } finally {
            // When the body was buffered, the connection goes back to the manager here, even on
            // failure.
            if (waitForLoad) {
                method.releaseConnection();
            }
        }

        // HTTP codes are checked only after a transport-level success. Any code other than 200
        // counts as a failure, including 3xx and 204.
        if (task.isOk()) {
            switch (status) {
            case HttpStatus.SC_OK:
                break;
            // 407 means the proxy rejected the credentials, so the proxy's own host and port are
            // reported.
            case HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED:
                task.setStatus("CONNECTION_STATUS_PROXY_AUTH_FAILED",0, null);
                task.setAttr("HOST", getHost());
                task.setAttr("PORT", getPort());
                break;
            // For example, a 404 sets CODE to "404" and MSG to the server's reason phrase.
            default:
                task.setStatus("CONNECTION_STATUS_HTTP_SERVER_ERROR",0, null);
                task.setAttr("CODE", Integer.toString(status));
                task.setAttr("MSG", method.getStatusText());
                break;
            }
        }


        LOG.info(
                "HTTPRequest",
                "Sent",
                new String[] { "Host", "Port", "Page", "Status", "Time(ms)" },
                new Object[] {
                        host,
                        port,
                        path,
                        StatusFormatter.format(task),
                        ServiceLogger
                                .elapsedSince(stime) });
        
        // Returned even when the task has failed, so callers must check task.isOk() before using
        // the response.
        return method;
        
    }

    /**
     * Makes a new client for each call. If building the SSL context fails, the task is marked
     * failed and the client is returned without a host configuration.
     */
    private HttpClient createClient(Status task,
            String host, int port, boolean secure) {

        HttpClient client = new HttpClient();

        HostConfiguration config = new HostConfiguration();
        Protocol proto = null;
        // Secure requests use a Protocol wrapping the SslSocketFactory, so the certificate checks
        // of KeyStoreManager's context apply on the given port.
        if (secure) {
            try {
                SSLContext ctx = getSslHelper().createSslContext();
                proto = new Protocol("https", new SslSocketFactory(ctx), port);
            } catch (GeneralSecurityException e) {
                task.setStatus("UNKNOWN_STATUS",0, null);
            } catch (IllegalArgumentException e){
                task.setStatus("UNKNOWN_STATUS",0, null);
            }
        }

        // Skipped when SSL setup already failed the task.
        if (task.isOk()) {

            if (secure) {
                config.setHost(host, port, proto);
            } else {
                config.setHost(host, port);
            }

            String prxHost = getHost();
            int prxPort = getPort();
            String prxLogin = getLogin();
            String prxPassword = getPassword();
            boolean prxUse = isUseProxy();
            boolean prxAuth = isUseAuth();

            if (prxUse) {
                String domain = "";
                String account = prxLogin;
                String workstation = "";

                // The login is split only when auth is enabled. Otherwise the whole login,
                // backslash included, becomes the account.
                if (prxAuth && prxLogin != null) {
                    // A login of the form DOMAIN\account carries the NTLM domain
                    int slashPos = prxLogin.indexOf('\\');
                    // slashPos > 0 ignores a leading backslash: "CORP\jdoe" gives domain "CORP"
                    // and account "jdoe", while "\jdoe" stays whole.
                    if (slashPos > 0) {
                        domain = prxLogin.substring(0, slashPos);
                        account = prxLogin.substring(slashPos + 1);
                    }

                    // The workstation name is used only for NTLM; if the lookup fails it stays
                    // empty.
                    try {
                        workstation = InetAddress.getLocalHost().getHostName();
                    } catch (Exception e) {
                    }
                }

                config.setProxy(prxHost, prxPort);

                // Credentials depend only on both values being non-null, not on useAuth.
                if ((prxLogin != null) && (prxPassword != null)) {

                    // Registered for any realm and scheme, for proxies that ask for basic or
                    // digest auth.
                    client
                            .getState()
                            .setProxyCredentials(
                                    new AuthScope(
                                            prxHost,
                                            prxPort,
                                            AuthScope.ANY_REALM,
                                            AuthScope.ANY_SCHEME),
                                    new UsernamePasswordCredentials(
                                            account,
                                            prxPassword));

                    // A second, NTLM-specific scope that carries domain and workstation, because
                    // NTLM needs more than a user name and password.
                    client.getState().setProxyCredentials(
                                    new AuthScope(
                                            prxHost,
                                            prxPort,
                                            AuthScope.ANY_REALM, "NTLM"),
                                    new NTCredentials(
                                            account,
                                            prxPassword,
                                            workstation,
                                            domain));
                }
            }

            client.setHostConfiguration(config);
        }

        return client;
    }
    
 


    /**
     * Applies the same proxy host and credential rules as createClient to a client the caller
     * already has. Nothing happens when useProxy is false.
     */
    public void configureProxy(HttpClient client) {																											   
        String prxHost = getHost();
        int prxPort = getPort();
        String prxLogin = getLogin();
        String prxPassword = getPassword();
        boolean prxUse = isUseProxy();
        boolean prxAuth = isUseAuth();

        if (prxUse) {
            String domain = "";
            String account = prxLogin;
            String workstation = "";

            if (prxAuth && prxLogin != null) {
                int slashPos = prxLogin.indexOf('\\');
                if (slashPos > 0) {
                    domain = prxLogin.substring(0, slashPos);
                    account = prxLogin.substring(slashPos + 1);
                }

                try {
                    workstation = InetAddress.getLocalHost().getHostName();
                } catch (Exception e) {
                }
            }

            // Changes the client's existing host configuration in place instead of replacing it.
            client.getHostConfiguration().setProxy(prxHost, prxPort);

            if ((prxLogin != null) && (prxPassword != null)) {

                client
                        .getState()
                        .setProxyCredentials(
                                new AuthScope(
                                        prxHost,
                                        prxPort,
                                        AuthScope.ANY_REALM,
                                        AuthScope.ANY_SCHEME),
                                new UsernamePasswordCredentials(
                                        account,
                                        prxPassword));


                client.getState().setProxyCredentials(
                                new AuthScope(
                                        prxHost,
                                        prxPort,
                                        AuthScope.ANY_REALM, "NTLM"),
                                new NTCredentials(
                                        account,
                                        prxPassword,
                                        workstation,
                                        domain));

            }
        }
    }




    
    /**
     * Uses the configurable timeout field as the socket read timeout.
     */
    public HttpConnection openConnection( Status task,
    		String host,    		int port) {
    	return openConnectionWithTimeout(task, host, port, getTimeout());
    }
    
    /**
     * Returns null when the probe request fails; otherwise it returns the connection used for that
     * request.
     */
    public HttpConnection openConnectionWithTimeout( Status task,
    		String host,    		int port, int timeout) {
    	HttpConnection conn = null;
    	// A fresh manager per call, so the connection read back afterwards can only be the one
    	// this request used.
    	TrackingConnectionManager emanager = new TrackingConnectionManager();
    	// A 5000 ms connect timeout and linger 0, so close drops the socket without waiting to
    	// send queued data.
    	emanager.getParams().setConnectionTimeout(5000);
    	emanager.getParams().setLinger(0);
    	emanager.getParams().setReceiveBufferSize(getBufferSize());
    	emanager.getParams().setSendBufferSize(getBufferSize());
    	// A fixed page is fetched over HTTPS only to set up the connection. Its body is read in
    	// full and released, which hands the connection back to the tracking manager.
    	executeRequest( task, host, port, "/Web/wc/WCConnect.html",  null, null, true, true, false, emanager, timeout);
    	if(task.isOk()){
    		conn = emanager.getHttpConnection();
    	}
    	return conn;
    }
    
    /**
     * Closes the socket first, then tells its manager it is free.
     */
    public void closeConnection(HttpConnection conn){
    	conn.close();
    	conn.releaseConnection();
    }

    /**
     * Layers TLS over an existing socket, using its address and port as the peer. autoclose
     * decides whether closing the SSL socket also closes hsock.
     */
    public SSLSocket createSslSocket(Socket hsock, boolean autoclose)
            throws IOException, GeneralSecurityException {
        SSLContext ctx = getSslHelper().buildSslContext(true);
        SSLSocket result = (SSLSocket) ctx
                .getSocketFactory()
                .createSocket(
                        hsock,
                        hsock.getInetAddress().getHostAddress(),
                        hsock.getPort(),
                        autoclose);
        return result;
    }

    /**
     * XML element and attribute names shared by writeXml and readXml; renaming one makes files
     * written earlier unreadable.
     */
    public static final String KEY_PROTOCOL = "Protocol";
    public static final String KEY_ONLINE_HOST = "OnlineHost";
    public static final String KEY_VALUE = "Value";

    public static final String KEY_ONLINE_PORT = "OnlinePort";

    private static final String KEY_HOST = "Host";
    private static final String KEY_PORT = "Port";

    private static final String KEY_USE_PROXY = "UseProxy";
    private static final String KEY_USE_AUTH = "UseAuth";

    

    @Override
    public String getTypeName() {
        return KEY_PROTOCOL;
    }

    /**
     * Each online host becomes its own OnlineHost child with a Value attribute, in list order. The
     * other settings are written as attributes of node.
     */
    @Override
    public void writeXml(Document doc, Element node) {
        Vector<String> v = getOnlineHosts();
        for (int i = 0; i < v.size(); i++) {
            String item = v.elementAt(i);
            Element e = doc.createElement(KEY_ONLINE_HOST);
            e.setAttribute(KEY_VALUE, item);
            node.appendChild(e);
        }
        XmlUtil.setInt(node, KEY_ONLINE_PORT, getOnlinePort());
        XmlUtil.setBoolean(node, KEY_USE_AUTH, isUseAuth());
        XmlUtil.setBoolean(node, KEY_USE_PROXY, isUseProxy());
        // Host, login and password are written only when normalize returns non-null, and readXml
        // passes the attributes through the same normalize call.
        String host = AddressUtil.normalize(getHost());
        if (host != null) {
            node.setAttribute(KEY_HOST, host);
        }
        XmlUtil.setInt(node, KEY_PORT, getPort());

        String login = AddressUtil.normalize(getLogin());
        if (login != null) {
            node.setAttribute("Login", login);
        }

        String pwd = AddressUtil.normalize(getPassword());
        if (pwd != null) {
            node.setAttribute("Password", pwd);
        }
        XmlUtil.setInt(node, KEY_PORT, getPort());
    }

    /**
     * Replaces the current host list entirely, then reads the remaining settings, using 443 and 80
     * as defaults for the online and proxy ports.
     */
    @Override
    public void readXml(Document doc, Element node) {
        Vector<String> v = getOnlineHosts();
        v.clear();
        NodeList children = node.getElementsByTagName(KEY_ONLINE_HOST);
        // getElementsByTagName also searches nested elements, so OnlineHost elements deeper under
        // node are read too.
        if ((children != null) && (children.getLength() > 0)){

        for (int i = 0; i < children.getLength(); i++) {
            Element e = (Element) children.item(i);
            String item = e.getAttribute(KEY_VALUE);
            if (item != null) {
                v.addElement(item);
            }
        }
        }else{
              // With no OnlineHost elements present, a fixed list of three hosts is used instead,
              // so the list never ends up empty after a read.
              v.addElement("service1.example");
              v.addElement("service2.example");
              v.addElement("service3.example");
        }
        setOnlinePort(XmlUtil.getInt(node, KEY_ONLINE_PORT, 443));
        setUseProxy(XmlUtil.getBooleanAttribute(node, KEY_USE_PROXY));
        setUseAuth(XmlUtil.getBooleanAttribute(node, KEY_USE_AUTH));
        setHost(AddressUtil.normalize(node.getAttribute(KEY_HOST)));
        setPort(XmlUtil.getInt(node, KEY_PORT, 80));
        setLogin(AddressUtil.normalize(node.getAttribute("Login")));
        // setPassword also trims the value after normalizing.
        setPassword(AddressUtil.normalize(node.getAttribute("Password")));
        
       setPort(XmlUtil.getInt(node, KEY_PORT, 80));
    }
}
