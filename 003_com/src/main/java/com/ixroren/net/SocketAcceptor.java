package com.ixroren.net;

import com.obmevel.util.Log;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.task.Status;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A local listening port for a bridge tunnel: binds on this machine's loopback address (port 0 =
 * any free port) and hands every accepted socket to an AcceptHandler on its own thread.
 */
public class SocketAcceptor {

	private final int port;
	private ServerSocket server = null;
	private Thread acceptThread = null;

	public SocketAcceptor(int port) {
		this.port = port;
	}

	/** The port asked for (the remote port the tunnel leads to when it is the same number). */
	public int getPort() {
		return port;
	}

	/** Binds the port; a failure sets the status to CONNECTION_STATUS_BIND_FAILED. */
	public synchronized void bind(Status status) {
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			Log.warn("Bind of port " + port + " failed: " + e.getMessage());
			status.setStatus("CONNECTION_STATUS_BIND_FAILED", 0, e);
		}
	}

	public synchronized boolean isBound() {
		return server != null && !server.isClosed();
	}

	/** The bound address as a number (IpUtil form); 0 before binding. */
	public synchronized long getLocalAddress() {
		return server == null ? 0L : IpUtil.bytesToLong(server.getInetAddress().getAddress());
	}

	/** The port actually bound; -1 before binding. */
	public synchronized int getBoundPort() {
		return server == null ? -1 : server.getLocalPort();
	}

	/** Accepts until close() on a daemon thread, passing each socket to the handler. */
	public synchronized void startAccepting(final AcceptHandler handler) {
		final ServerSocket s = server;
		if (s == null || acceptThread != null) {
			return;
		}
		acceptThread = new Thread("SocketAcceptor:" + s.getLocalPort()) {
			public void run() {
				while (!s.isClosed()) {
					try {
						Socket socket = s.accept();
						handler.onAccepted(SocketAcceptor.this, socket);
					} catch (IOException e) {
						if (!s.isClosed()) {
							Log.warn("Accept on port " + s.getLocalPort() + " failed: " + e.getMessage());
						}
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public synchronized void close() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// already closed
			}
		}
		acceptThread = null;
	}
}
