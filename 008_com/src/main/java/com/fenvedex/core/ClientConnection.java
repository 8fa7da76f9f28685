/*
 * Opens and keeps a client socket session to one of the configured server URLs, chosen by
 * serverIndex. connect builds a plain or SSL socket, sends the protocol header and a role byte,
 * reads the handshake and then logs in. Each later request goes through send, which reads the
 * answer via receive and parseResponseHeader; on an I/O failure or OutOfMemoryError it falls back
 * to reconnect, which walks the server list from index 0. isConnectionValid moves the session back
 * to index 0 once a secondary connection is over a second old, and reports it invalid when idle
 * too long. A negative response type makes throwServerError read and rethrow the exception sent by
 * the server.
 */
package com.fenvedex.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

// Client side network session to a server, with fallback to the other
// configured servers on failure.
public class ClientConnection extends NetworkSession {

    /**
     * Server URLs in order; isConnectionValid and reconnect treat index 0 as the primary.
     */
    protected ConnectionUrl[] servers;
    /**
     * Position in servers of the current connection; reconnect overwrites it on each attempt.
     */
    protected int serverIndex;

    /**
     * Cleared by each send that receives a response.
     */
    private boolean failed;
    /**
     * Wall-clock time the socket was last opened, used to decide when a secondary server has been
     * in use for over a second.
     */
    private long connectedAt;

    // Connection idle timeout (in milliseconds).
    private final long idleTimeout;

    // Number of client-to-server requests issued.
    private static long requestCount;

    public ClientConnection(Config config, ConnectionUrl... servers) {
        super(config);
        this.servers = servers;
        this.idleTimeout = config.idleTimeout;
    }

    /**
     * Copies configuration and server list from a pooled connection; serverIndex starts again at
     * 0.
     */
    public ClientConnection(PooledConnection cst) {
        this(cst.getConfig(), cst.servers);
    }

    public final boolean isFailed() {
        return failed;
    }

    /**
     * role is written as one byte right after the protocol header and before the handshake is
     * read. The session is usable only after login's response has arrived.
     */
    public final void connect(int role) {
        ConnectionUrl ci = servers[serverIndex];
        String host = ci.getHost(), port = ci.getPort();
        try {
            int portNumber = Integer.parseInt(port);

            boolean isSecure = ci.isSecure();
            if (isSecure) {
                SSL ssl = config.ssl;
                if (ssl == null) {
                    throw MSS.invalidConnectionUrl.newException(ci.toUrl(false, false), "SSL is not set");
                }
                socket  = ssl.createSocket2(host, portNumber);
            }
            else {
                socket = new Socket();
                // Plain sockets get a 2000 ms connect timeout. Reads on either kind of socket time
                // out after 2000 ms as set below.
                socket.connect(new InetSocketAddress(host, portNumber), 2000);
            }

            // Stamped before the handshake, so the one-second retry-the-primary check counts from
            // socket open.
            connectedAt = System.currentTimeMillis();
            socket.setTcpNoDelay(true);
            socket.setSoLinger(false, 0);
            socket.setSoTimeout(2000);
            input = new BufferedInputStream(socket.getInputStream(), 65536);
            output = new BufferedOutputStream(socket.getOutputStream(), 65536);

            output.write(NTC.HEADER);

            output.write(role);
            readHandshake();

            login();
        }
        catch (NumberFormatException e) {
            // A non-numeric port such as "80a" ends here, before any socket is created.
            throw MSS.serverConnectFailed.newException(host, port, "Invalid port specified: " + port);
        }
        catch (GeneralSecurityException|IOException e) {
            // Security failures get a fixed message, and other I/O errors carry their own; both
            // keep host and port.
            if (e instanceof GeneralSecurityException) {
                throw MSS.serverConnectFailed.newException(e, host, port, "Security error");
            }
            throw MSS.serverConnectFailed.newException(e, host, port, e.getMessage());
        }
    }

    /**
     * Request type 2 carries the current server URL's user and then its password. send blocks
     * until the answer arrives, and receive turns a negative response type into an exception.
     */
    public final void login() {
        beginRequest(2);
        ConnectionUrl ci = servers[serverIndex];
        request.writeString(ci.getUser());
        request.writeString(ci.getPassword());
        endRequest();
        send();
    }

    /**
     * Returns at once when there is no open socket. Otherwise it sends request type 3, and
     * closeConnection runs in finally, so the socket is released even if that request fails.
     */
    public void disconnect() {
        if (socket == null || socket.isClosed())
            return;
        try {
            writeRequest(3);
            send();
        }
        finally {
            closeConnection();
        }
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    @Override
    public void ensureConnected() {
        // Reconnect if the current connection is not usable.
        if (!isConnectionValid())
            reconnect(false, null);
    }

    @Override
    protected boolean isConnectionValid() {
        // Connected to a secondary server, and enough time has passed to retry the primary?
        if (serverIndex > 0 && (connectedAt + 1000) < System.currentTimeMillis()) {
            // After this reconnect the session is reported valid without running the idle check.
            reconnect(false, null);
            return true;
        }
        if (idleTimeout > 0) { // idle timeout defined ?
            long now = System.currentTimeMillis();
            if (m_idleCheck(now)) { // idle too much?
                return false;
            }
            lastUseTime = now; // otherwise record the current use
        }
        return super.isConnectionValid();
    }

    /**
     * Example: idleTimeout 30000, lastUseTime 10000 and now 45000 give 40000 < 45000, so the
     * connection counts as idle.
     */
    private boolean m_idleCheck(long now) {
        return lastUseTime + idleTimeout < now;
    }

    // Sends a command to the server and waits for a response.
    public final int send() {
        // The reader is created on the first send with a 256-byte buffer.
        if (reader == null)
            reader = new ByteReader(new byte[256]);
        // The counter is static, so it counts requests from every ClientConnection in the process.
        requestCount++;
        try {
            int responseCode = receive();
            failed = false;
            return responseCode;
        }
        catch (IOException|OutOfMemoryError e) {
            // A failed read reconnects and reads the response again on the new connection.
            // request.reset in finally runs only after that, whatever the outcome.
            return reconnect(true, e);
        }
        finally {
            request.reset();
        }
    }

    /**
     * Attempts i=0 and i=1 use server i modulo the list length: with three servers it tries 0 and
     * then 1, and with one server it tries 0 twice. If reopen returns false, it moves on to the
     * next attempt. A UserException waits 200 ms first. With receive false it returns 0 once the
     * connection is valid. After both attempts fail, connectionClosed is thrown with e as its
     * cause, which is null when called from ensureConnected.
     */
    private int reconnect(boolean receive, Throwable e) {
        // Try to reconnect 2 times, cycling through the configured servers.
        for (int i = 0; i < 2; i++) {
            serverIndex = i % servers.length;
            try {
                if (!reopen()) {
                    continue;
                }
                if (!isConnectionValid()) {
                    throw MSS.connectionClosed.newException();
                }
                if (!receive) {
                    return 0;
                }
                try {
                    return receive();
                }
                catch (IOException ioe) {
                    throw MSS.connectionClosed.newException(ioe);
                }
            }
            catch (UserException ue) {
                SYH.sleep(200);
            }
        }
        throw MSS.connectionClosed.newException(e);
    }

    /**
     * Negative response types are error codes. throwServerError always throws, so only
     * non-negative values are returned.
     */
    public final int receive() throws IOException {
        int responseType = readResponseHeader();
        if (responseType < 0) {
            throwServerError(responseType);
        }
        return responseType;
    }

    @Override
    protected int parseResponseHeader(byte[] head) {
        byte[] requestBytes = request.toByteArray();
        if ((head[6] != requestBytes[6])
        || (head[7] != requestBytes[7])) {
            int commandCount = ByteReader.readShort(requestBytes, 6);
            int responseCount = ByteReader.readShort(head, 6);
            throw new InternalException("Request: " + commandCount + ", Response: " + responseCount);
        }
        return ByteReader.readShort(head, 4);
    }

    /**
     * errorCode itself is not used; the exception object follows in the response body and is read
     * through reader. A failure to decode it becomes an InternalException. A decoded runtime
     * exception is logged under the "client" category and rethrown as is; any other is wrapped.
     */
    public final void throwServerError(int errorCode) {
        Throwable e;
        try {
            e = (Throwable)reader.readObject();
        }
        catch (ClassLoadException ex) {
            throw new InternalException(ex);
        }
        catch (UserException ex) {
            throw new InternalException(ex);
        }
        getLogger().forCategory("client").error(e);
        if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
        }
        throw new InternalException("Unexpected Server Error", e);
    }

    /**
     * A total across all instances since the class loaded, not per connection.
     */
    public static long getRequestCount() {
        return requestCount;
    }


}
