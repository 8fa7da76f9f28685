/*
 * Hands out sockets. Requests for a host and port, with or without a window, go through the
 * Tl1TunnelFactory singleton. Requests that name a local address get a plain bound socket instead,
 * wrapped in a LimitXpSocket when that class reports the current OS needs it. String hosts are
 * resolved first and passed on to the InetAddress overloads.
 */
package com.cisco.sot;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

public class SotSocketFactory extends SocketFactory {
	/**
	 * Each call builds a new factory rather than sharing one.
	 */
	public static SocketFactory getDefault(){
		return new SotSocketFactory();
	}
	
	/**
	 * The no-argument form returns an ordinary unconnected Socket, not one from the tunnel
	 * factory.
	 */
	public Socket createSocket() throws IOException {
		return new Socket();
	}
	public Socket createSocket(String host, int port) throws IOException,	UnknownHostException {
		return createSocket(InetAddress.getByName(host),port);
	}
	public Socket createSocket(String host, int port, int window) throws IOException,	UnknownHostException {
		return createSocket(InetAddress.getByName(host),port,window);
	}
	public Socket createSocket(InetAddress host, int port)	throws IOException {
		// Without a window argument, the window passed on is 0.
		return createSocket(host,port,0);
	}
	public Socket createSocket(InetAddress host, int port, int window)	throws IOException {
		return Tl1TunnelFactory.instance().createSocket(host,port,window);
	}
	
	/**
	 * Create a plain socket bound to the given local address, wrapped in a LimitXpSocket when this OS needs it.
	 * @param address	Destination address.
	 * @param port		Destination port.
	 * @param localAddress
	 * @param localPort
	 */
	private Socket createLimitSocket(InetAddress address,int port, InetAddress localAddress,int localPort)
		throws IOException
		,UnknownHostException
	{
    	if (LimitXpSocket.isNeededForThisOs()) {
			Socket socket = new Socket(address,port, localAddress, localPort);
			return new LimitXpSocket(socket);
    	} else
    		return new Socket(address,port, localAddress, localPort);
	}
	
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) 
		throws IOException
		, UnknownHostException 
	{
		// A null local address falls back to the tunnel path, so localPort is then ignored.
		if (localAddress==null)
			return createSocket(host,port);
		else
			return createLimitSocket(InetAddress.getByName(host),port,localAddress,localPort);
	}

	public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort)
		throws IOException 
	{
		if (localAddress==null)
			return createSocket(host,port);
		else 
			return createLimitSocket(host,port,localAddress,localPort);
	}
}
