/*
 * Server socket whose listening is delegated to a CtcServerProxy obtained from
 * CtcProxyFactory.bind. Address, port, timeout, accept and close all go through the proxy's
 * socket. In secure mode, accepted SSL sockets are put into server mode and handshaken before they
 * are returned.
 */
package sellatix.util.orb.sckfwd;

import sellatix.util.proxy.CtcProxyFactory;
import sellatix.util.proxy.CtcServerProxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

class ServerSocket extends java.net.ServerSocket
{
	private CtcServerProxy	proxy;

	public ServerSocket( int pPort ) throws IOException
	{
		// Default backlog of 50, no bind address and not secure.
		this(pPort, 50, null, false);
	}

	public ServerSocket(int pPort, boolean pSecure) throws IOException {
		this(pPort, 50, null, pSecure);
	}

	public ServerSocket( int pPort, int pBacklog ) throws IOException
	{
		this(pPort, pBacklog, null, false);
	}

	public ServerSocket( int pPort, int pBacklog, boolean pSecure ) 
		throws IOException
	{
		this(pPort, pBacklog, null, pSecure);
	}

	public ServerSocket( int pPort, int pBacklog, InetAddress pLocalIA )
		throws IOException
	{
		this(pPort, pBacklog, pLocalIA, false);
	}

	public ServerSocket( int pPort, int pBacklog, InetAddress pLocalIA, 
			boolean pSecure ) throws IOException {
		// The superclass socket is bound and then closed at once, so a port that cannot be bound
		// raises IOException before any proxy is created.
		super(pPort, pBacklog, pLocalIA);
		super.close();
		secure = pSecure;
		// A null address is replaced by the local host, so bind always receives a concrete address
		// string.
		if (pLocalIA == null)
			pLocalIA = InetAddress.getLocalHost();

                 	proxy = CtcProxyFactory.bind(pLocalIA.getHostAddress(),
				pPort, pSecure);
	}


	public InetAddress getInetAddress()
	{
		return(proxy.getSocket().getInetAddress());
	}

	public int getLocalPort()
	{
	    	return(proxy.getSocket().getLocalPort());
	}

	public Socket accept() throws IOException
	{
	    	Socket	socket;
	    
	    	socket = proxy.accept();
		// Applies only when the socket was constructed secure and the proxy returned an SSLSocket.
		// A failed handshake reaches the caller of accept as an IOException.
		if (secure && socket instanceof SSLSocket) {
			((SSLSocket) socket).setUseClientMode(false);
			((SSLSocket) socket).startHandshake();
		}

	    	return(socket);
	}

	public void close() throws IOException
	{
	    	// Closes only the proxy, since the superclass socket was closed in the constructor.
	    	if( proxy != null ) proxy.close();
	}

	public void setSoTimeout( int pTimeout ) throws SocketException
	{
	    	proxy.getSocket().setSoTimeout( pTimeout );
	}

	public int getSoTimeout() throws IOException
	{
	        return( proxy.getSocket().getSoTimeout() );
	}

	private boolean secure;

	public boolean isSecure() {
		return secure;
	}

	public String toString()
	{
                return("sckfwd.ServerSocket[" + proxy.toString() + "]");
	}
}
