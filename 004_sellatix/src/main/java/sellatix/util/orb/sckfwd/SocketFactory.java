package sellatix.util.orb.sckfwd;

import sellatix.util.proxy.CtcProxyFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

/**
 *
 * This socket factory supports the Sckfwd protocol. It implements
 * the <code>org.jacorb.orb.factory.SocketFactory</code> interface.
 *
 */

public class SocketFactory
        implements org.jacorb.orb.factory.SocketFactory
{

    /*
     * Creates a socket with an infinite timeout and no keepalive.
     * 
     */
    public Socket createSocket( String host, int port )
            throws IOException, UnknownHostException
    {
        Socket	socket;

	// The proxy factory opens the connection. A timeout of 0 means reads on the socket block with
	// no limit.
	socket = CtcProxyFactory.connect(host, port).getSocket();
	socket.setSoTimeout(0);
        return(socket);
    }

    /*
     * Creates a socket with the given timeout and no keepalive.
     * 
     */
    public Socket createSocket( String host, int port, int timeout )
            throws IOException, UnknownHostException
    {
        Socket	socket;

        // The timeout sets only the read timeout on a socket that is already connected. It does
        // not bound the connect.
        socket = CtcProxyFactory.connect(host, port).getSocket();
        socket.setSoTimeout(timeout);
        return(socket);
    }

    /**
     * Returns <code>true</code> if this is a SSLSocket.
     */

    public boolean isSSL( Socket socket )
    {
        return( socket instanceof SSLSocket );
    }
}
