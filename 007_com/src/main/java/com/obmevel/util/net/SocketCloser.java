/*
 * Closes one socket through SocketUtil.closeQuietly when run, so the close can happen on its own
 * thread.
 */
package com.obmevel.util.net;

import java.net.Socket;

public class SocketCloser implements Runnable {
	private Socket socket = null;
	
	public SocketCloser(Socket s) {
		socket = s;
	}
	
	
	@Override
	public void run() {
		SocketUtil.closeQuietly(socket);
	}

}
