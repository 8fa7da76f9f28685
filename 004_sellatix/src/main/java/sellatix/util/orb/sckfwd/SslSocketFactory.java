package sellatix.util.orb.sckfwd;

import sellatix.util.proxy.CtcProxyFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

import org.jacorb.orb.ORB;

public class SslSocketFactory 
	implements org.jacorb.orb.factory.SocketFactory {
	
	public SslSocketFactory() {
	}

    	public SslSocketFactory(ORB orb) {
		this();
    	}

    	/*
     	* Creates a socket with an infinite timeout and no keepalive.
     	* 
     	*/
    	public Socket createSocket( String host, int port )
            throws IOException, UnknownHostException {
		Socket	socket;

		// Each new connection is checked against the host and port it was opened for before a
		// timeout is set and the socket is returned.
		socket = CtcProxyFactory.sslConnect(host, port).getSocket();

		CtcProxyFactory.validateSocket(host, port, socket);

		socket.setSoTimeout(0);
		return socket;
    	}

    	/*
     	* Creates a socket with the given timeout and no keepalive.
     	* 
     	*/
    	public Socket createSocket( String host, int port, int timeout )
            throws IOException, UnknownHostException {
		Socket	socket;

        // As above, except that reads time out after the given milliseconds.
        socket = CtcProxyFactory.sslConnect(host, port).getSocket();
        CtcProxyFactory.validateSocket(host, port, socket);
		socket.setSoTimeout(timeout);
        return( socket );
    	}

    	/**
     	* Returns <code>true</code> if this is a SSLSocket.
     	*/
    	public boolean isSSL( Socket pSocket )
    	{
        	return( pSocket instanceof SSLSocket );
    	}
}
