package sellatix.util.orb.sckfwd;

import java.io.IOException;
import java.net.InetAddress;

/**
 *
 * This server socket factory supports the Sckfwd protocol. It implements
 * the <code>org.jacorb.orb.factory.ServerSocketFactory</code> interface.
 *
 */

public class ServerSocketFactory
	implements org.jacorb.orb.factory.ServerSocketFactory
{
    /*
     * Creates a server socket with the specified port.
     * 
     */
    public java.net.ServerSocket createServerSocket( int port )
	    throws IOException
    {
        // The default backlog here is 25, unlike ServerSocket's own default of 50.
        return( createServerSocket( port, 25 ) );
    }

    /*
     * Creates a server socket with the specified port and backlog.
     * 
     */
    public java.net.ServerSocket createServerSocket( int port, int backlog )
	    throws IOException
    {
        return( createServerSocket( port, backlog, InetAddress.getByName( "0.0.0.0" ) ) );
    }

    /*
     * Creates a server socket bound to the specified port, using the specified
	 * backlog and bind address.
     * 
     */
    public java.net.ServerSocket createServerSocket( int port, int backlog,
	    InetAddress addr ) throws IOException
    {
        // The three-argument constructor gives a non-secure socket.
        return( new ServerSocket( port, backlog, addr ) );
    }
}
