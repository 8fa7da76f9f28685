package sellatix.util.orb.sckfwd;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLServerSocket;

import org.jacorb.orb.ORB;
import org.jacorb.orb.factory.SSLServerSocketFactory;

public class SslServerSocketFactory 
	implements SSLServerSocketFactory {
	
	/**
	 * A no-argument constructor plus one that takes an ORB. The ORB is not used.
	 */
	public SslServerSocketFactory() {
	}

    	public SslServerSocketFactory(ORB orb)  {
		this();
    	}

    	/*
     	* Creates a server socket with the specified port.
     	* 
     	*/
    	public java.net.ServerSocket createServerSocket( int port )
            throws IOException {
		return( createServerSocket( port, 25 ) );
    	}

    	/*
     	* Creates a server socket with the specified port and backlog.
     	* 
     	*/
    	public java.net.ServerSocket createServerSocket( int port, int backlog )
            throws IOException {
        	return(createServerSocket(port, backlog, 
			InetAddress.getByName("0.0.0.0")));
    	}

    	/*
     	* Creates a server socket bound to the specified port, using the specified
	 	* backlog and bind address.
     	* 
     	*/
	public java.net.ServerSocket createServerSocket(
		int port, int backlog, InetAddress addr)
            throws IOException {
        	// The last argument marks the socket secure, so its accept switches each socket to
        	// server mode and handshakes it.
        	return new ServerSocket(port, backlog, addr, true);
	}

    	/**
     	* Returns <code>true</code> if this server socket is secure.
     	*/
    	public boolean isSSL( java.net.ServerSocket pSocket )
    	{
		// The proxy-backed ServerSocket is not an SSLServerSocket, so its own flag is asked for
		// instead.
		if (pSocket instanceof ServerSocket)
			return ((ServerSocket) pSocket).isSecure();
        	return( pSocket instanceof SSLServerSocket );
    	}

	public void switchToClientMode(Socket pSocket) {
	}
}
