/*
 * Helpers for sockets: reading the local IPv4 address as a long, checking whether a socket is
 * usable, and closing one without throwing.
 */
package com.obmevel.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class SocketUtil {
	
	public static long getLocalIpLong(Socket socket) {
		long ip = 0;
		
		// A null socket or a null local address both give 0.
		if (socket != null) {
			InetAddress addr = socket.getLocalAddress();
			if (addr != null) {
				ip = IpUtil.bytesToLong(addr.getAddress());
			}
		}
		
		return ip;
	}
	
	
	/**
	 * Requires the socket to be connected and open, with both directions still open.
	 */
	public static boolean isUsable(Socket socket) {
		return socket != null
				&& socket.isConnected()
				&& !socket.isClosed()
				&& !socket.isInputShutdown()
				&& !socket.isOutputShutdown();
	}
	
	public static void touch(Socket socket) {
	}

	
	public static void closeInBackground(Socket socket) {
		if (socket != null) {
			(new Thread(new SocketCloser(socket))).start();
		}
	}
	
	
	public static void closeQuietly(Socket socket) {
		System.currentTimeMillis();
		try {
			socket.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}
	
	
}
