package com.cisco.sot;

import sellatix.util.IDebugDiag;
import sellatix.util.KDebug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observer;
import java.util.Set;

/**
 * The <constcode>Tl1TunnelFactory</constcode> is a singleton object
 * that creates TL1 tunnels and allows other code to create sockets
 * that are tunneled.
 *
 */
public class Tl1TunnelFactory implements Runnable
{
    private static Tl1TunnelFactory	instance;

    /**
     * Limits the number of entries in tunnels; createTl1Tunnel throws once 32 are registered.
     */
    private static final int		MAX_TUNNELS = 32;
    private KDebug                      dbg = new TTDebug();

    private ArrayList                   tunnels = new ArrayList();
    private Selector			selector;
    private boolean			inited = false;
    private Thread			selectThread;
    private LinkedList                  selTunnelList = new LinkedList();
    
    /**
     * Returns the singleton,
     * <constcode>Tl1TunnelFactory</constcode> instance. This
     * instance is used to create tunnels and it also allows
     * non-tunnel clients to create sockets that may or may not be
     * tunneled.
     *
     * @see #createSocket( InetAddress, int, int )
     */
    public static synchronized Tl1TunnelFactory instance()
    {
	if( instance == null )
	    instance = new Tl1TunnelFactory();
	return instance;
    }

    private Tl1TunnelFactory()
    {
    }

    /**
     * Opens the shared selector and starts its thread on first use; synchronized so concurrent
     * callers cannot start two threads.
     */
    private synchronized void init()
	throws IOException
    {
	if( !inited )
	{
	    selector = Selector.open();
	    selectThread = new Thread( this, "TL1 Tunnels Selector" );
	    selectThread.start();
	    inited = true;
	}
    }
    
    /**
     * Opens and returns a new <constcode>Tl1Tunnel</constcode> for a
     * <constcode>Tl1TunnelAddr</constcode>.
     *
     * @param addr The tunnel to open.
     *
     * @param observer (optional) A object that implements the
     * <constcode>Observer</constcode> interface. The observer will get
     * updates including the status of the tunnel opening. May be
     * <constcode>null</constcode>.
     *
     * @see Tl1Tunnel#update( java.util.Observable, Object )
     *
     * @param timeout The timeout for opening the tunnel in
     * milliseconds.
     *
     * @throws IOException Thrown if the tunnel couldn't be opened.
     */
    public Tl1Tunnel createTl1Tunnel( Tl1TunnelAddr addr,
				      int timeout,
				      Observer observer )
	throws IOException
    {
	Tl1Tunnel ret = null;
	
	init();
	synchronized( tunnels )
	{
	    if( tunnels.size() >= MAX_TUNNELS )
	    {
		throw new IOException( "Too many tunnels are open. The maximum number of " +
				       "tunnels that may be open is " + MAX_TUNNELS + "." );
	    }
	    
	    // The tunnel is registered before it is opened so the limit counts tunnels that are still
	    // connecting; on failure it is removed again.
	    ret = new Tl1Tunnel();
	    tunnels.add( ret );
	}

	try
	{
	    if( observer != null )
	    {
		ret.addObserver( observer );
	    }
	    
	    ret.openTunnel( addr, timeout, selector );
	}
	catch( IOException ex )
	{
	    removeTl1Tunnel( ret );
	    throw ex;
	}
	finally
	{
	    if( observer != null )
	    {
		// The observer only receives progress while the tunnel is opening and is removed
		// afterwards, whether the open succeeded or failed.
		ret.deleteObserver( observer );
	    }
	}
	return ret;
    }

    /**
     * Opens and returns a new <constcode>Tl1Tunnel</constcode> for a
     * <constcode>Tl1TunnelAddr</constcode>.
     *
     * @param addr The tunnel to open.
     *
     * @throws IOException Thrown if the tunnel couldn't be opened.
     */
    public Tl1Tunnel createTl1Tunnel( Tl1TunnelAddr addr, int timeout )
	throws IOException
    {
	return createTl1Tunnel( addr, timeout, null );
    }

    protected void removeTl1Tunnel( Tl1Tunnel tl1Tunnel )
    {
	synchronized( tunnels )
	{
	    tunnels.remove( tl1Tunnel );
	}
    }

    /**
     * Gets the Tl1Tunnel for a Tl1TunnelAddr
     *
     *
     * @param addr The tunnel to get
     * @return The Tl1Tunnel for the Tl1TunnelAddr or <constcode>null</constcode>
     * if no tunnel matching the address is open.
     */
    public Tl1Tunnel getTunnel( Tl1TunnelAddr addr )
    {
        Tl1Tunnel ret = null;
        
        synchronized( tunnels )
        {
            for( int i = 0; i < tunnels.size(); i++ )
            {
                Tl1Tunnel match = (Tl1Tunnel)tunnels.get( i );
                if( match.getAddress().equals( addr ) )
                {
                    ret = match;
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Creates and connects a socket to a host and port. If a single
     * Tl1Tunnel can be used to communicate with the destination, then
     * it is used. Otherwise, the connection is attempted directly.
     */
    public Socket createSocket( InetAddress address, int port, int timeout )
	throws IOException
    {
	Tl1Tunnel tunnel = null;
	synchronized( tunnels )
	{
	    for( int i = 0; i < tunnels.size(); i++ )
	    {
		Tl1Tunnel match = (Tl1Tunnel)tunnels.get( i );
		// The first registered tunnel that can reach the address wins.
		if( match.canTunnelFor( address ) )
		{
		    tunnel = match;
		    break;
		}
	    }
	}

	Socket ret = null;
	if( tunnel != null )
	{
	    ret = tunnel.createSocket( address, port, timeout );
	}
	else
	{
	    ret = new Socket();
            if( LimitXpSocket.isNeededForThisOs() )
            {
                if( dbg.isFinerEnabled() )
                {
                    dbg.finer( "creating windows XP socket-limiting socket for: " + address + "/" + port );
                }
                ret = new LimitXpSocket( ret );
            }
	    ret.connect( new InetSocketAddress( address, port ), timeout );
	}
	return ret;
    }

    /**
     * Selector registration must happen on the selector thread. Other threads queue the tunnel and
     * wake select so run handles the callback at once.
     */
    protected void selectCallback( Tl1Tunnel tunnel )
    {
	if( Thread.currentThread() == selectThread )
	{
	    tunnel.selectCallback();
	}
	else
	{
	    synchronized( selTunnelList )
	    {
		selTunnelList.add( tunnel );
		selector.wakeup();
	    }
	}
    }
    
    public void run()
    {
	try
	{
	    while( true )
	    {
		// select returns early on wakeup, so numSel may be 0 with queued callbacks waiting.
		int numSel = selector.select();

		synchronized( selTunnelList )
		{
		    while( !selTunnelList.isEmpty() )
		    {
			Tl1Tunnel tunnel
			    = (Tl1Tunnel)selTunnelList.removeFirst();
			tunnel.selectCallback();
		    }
		}
		    
		if( numSel > 0 )
		{
		    Set keys = selector.selectedKeys();
		    for( Iterator iter = keys.iterator(); iter.hasNext();)
		    {
			SelectionKey sk = (SelectionKey)iter.next();
			// Selected keys must be removed by hand or they would be reported again on the next
			// select.
			iter.remove();

                        try
                        {
                            if( sk.isValid() )
                            {
                                Tl1Tunnel tunnel = (Tl1Tunnel)sk.attachment();

                                if( sk.isWritable() )
                                {
                                    tunnel.processWrite();
                                }

                                // processWrite may cancel the key, so validity is checked again
                                // before reading.
                                if( sk.isValid() && sk.isReadable() )
                                {
                                    tunnel.processRead();
                                }
                            }
                        }
                        catch( CancelledKeyException ex )
                        {
                            dbg.printStackTrace( ex );
                        }
		    }
		}
	    }
	}
	catch( IOException ex )
	{
	    dbg.printStackTrace( ex );
	}
	catch( ClosedSelectorException ex )
	{
	    // The selector must have closed forcing this thread to die.
	}
    }

    public class TTDebug extends KDebug implements IDebugDiag
    {
	TTDebug()
	{
	    super( "Tl1TunnelFactory" );
	}


	public final void dumpDiag()
	{
	    println("----- TL1 Tunnel Factory Dump Start");

	    // Iterates without locking tunnels, unlike the other accessors.
	    for( int i=0; i < tunnels.size(); i++ )
	    {
		Tl1Tunnel tun = (Tl1Tunnel)tunnels.get( i );

		if( tun != null )
		    tun.dump();
	    }

	    println("----- TL1 Tunnel Factory Dump End");
	}


	public final void resetStats()
	{
	    for( int i=0; i < tunnels.size(); i++ )
	    {
		Tl1Tunnel tun = (Tl1Tunnel)tunnels.get( i );

		if( tun != null )
		    tun.resetStats();
	    }

	    println("--- All tunnel stats reset");
	}
    }
}
