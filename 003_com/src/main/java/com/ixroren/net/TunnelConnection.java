package com.ixroren.net;

import com.obmevel.timer.IdleTimer;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;
import com.ixroren.net.https.HttpsProtocol;
import com.ixroren.wallcooler.core.WallCoolerConfig;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Vector;
import java.util.logging.Level;

import javax.net.ssl.SSLSocket;

/**
 * A socket to a service host (admin server or relay) that its subclass reads and writes through
 * the streams it sets in {@link #onSocketReady}. Opening connects to the request's host and
 * port, retrying as {@link #setTarget} says; listeners learn when the stream starts (1) and
 * stops (0). Socket states: 0 closed, 1 opening, 2 open.
 */
public abstract class TunnelConnection implements StreamEndpoint {

	protected static ServiceLogger LOG = new ServiceLogger("ixroren.vpn.core.net.TunnelConnection");
	protected static ServiceLogger logger = LOG;

	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPENING = 1;
	public static final int STATE_OPEN = 2;

	/** Connect timeout and default read timeout, in ms. */
	public static final int DEFAULT_TIMEOUT = 60000;

	private static int nextId = 1;

	/** Where and how the connection is opened. */
	public static class Request {
		private String host;
		private int type = 1;
		private int flags = 0;
		private long key = 0;
		private int seed = 0;
		private int timeout = DEFAULT_TIMEOUT;

		public void setHost(String host) {
			this.host = host;
		}

		public String getHost() {
			return host;
		}

		/** 1 = admin stream, 2 = data stream (relayed: key and seed are sent before TLS). */
		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setFlags(int flags) {
			this.flags = flags;
		}

		public int getFlags() {
			return flags;
		}

		public void setTimeout(int timeout) {
			this.timeout = timeout;
		}

		public int getTimeout() {
			return timeout;
		}
	}

	private final int id;
	private final Request request = new Request();
	private final IdleTimer idleTimer = new IdleTimer();
	private final Vector<StatusListener> listeners = new Vector<StatusListener>();
	private int port;
	private long retryMillis = 0;
	private int retries = 0;
	private int state = STATE_CLOSED;
	private long latency = 0;
	private Socket socket;
	private InputStream in;
	private OutputStream out;

	protected TunnelConnection() {
		synchronized (TunnelConnection.class) {
			id = nextId++;
		}
	}

	public int getId() {
		return id;
	}

	public Request getRequest() {
		return request;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	/** Session key and seed the relay pairs the two ends by. */
	public void setKey(long key, int seed) {
		request.key = key;
		request.seed = seed;
	}

	/** Delay between connect attempts and the number of further attempts. */
	public void setTarget(long retryMillis, int retries) {
		this.retryMillis = retryMillis;
		this.retries = retries;
	}

	public long getTimeout() {
		return request.getTimeout();
	}

	/** Time the last open took, in ms. */
	public long getLatency() {
		return latency;
	}

	/** The local address of the open socket, 0 when closed. */
	public synchronized long getLocalAddress() {
		return (socket != null && socket.getLocalAddress() != null)
				? com.obmevel.util.net.IpUtil.fromBytes(socket.getLocalAddress().getAddress()) : 0L;
	}

	public IdleTimer getIdleTimer() {
		return idleTimer;
	}

	/** The service's HTTPS protocol, which makes the TLS sockets from the user's key store. */
	public HttpsProtocol getConnectionFactory() {
		return WallCoolerConfig.getInstance().getNetConfig();
	}

	public void addStatusListener(StatusListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public synchronized int getState() {
		return state;
	}

	public int getStatus() {
		return getState();
	}

	public synchronized boolean isOpen() {
		return state == STATE_OPEN;
	}

	public synchronized boolean isClosed() {
		return state == STATE_CLOSED;
	}

	protected InputStream getInputStream() {
		return in;
	}

	protected void setInputStream(InputStream in) {
		this.in = in;
	}

	protected OutputStream getOutputStream() {
		return out;
	}

	protected void setOutputStream(OutputStream out) {
		this.out = out;
	}

	public void open(Status status) {
		open(status, false);
	}

	/**
	 * Connects and lets the subclass set up the streams. On a reconnect the stream stays
	 * started for the listeners; the old socket is dropped.
	 */
	public void open(Status status, boolean reconnect) {
		long start = System.currentTimeMillis();
		synchronized (this) {
			if (!reconnect) {
				state = STATE_OPENING;
			}
		}
		dropSocket();
		Socket s = null;
		for (int attempt = 0; attempt <= retries; attempt++) {
			status.setStatus("", Status.PENDING, null);
			s = connect(status);
			if (s != null || !(status.hasStatus("CONNECTION_STATUS_HOST_UNREACHEABLE")
					|| status.hasStatus("CONNECTION_STATUS_SOCKET_TIMEOUT"))) {
				break;
			}
			if (attempt < retries && retryMillis > 0) {
				try {
					Thread.sleep(retryMillis);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if (s != null) {
			SSLSocket ssl = null;
			try {
				if (request.getType() == 2) {
					DataOutputStream dout = new DataOutputStream(s.getOutputStream());
					dout.writeLong(request.key);
					dout.writeInt(request.seed);
					dout.flush();
				} else {
					ssl = getConnectionFactory().createSslSocket(s, true);
					ssl.setSoTimeout(request.getTimeout());
				}
				onSocketReady(status, ssl, s);
			} catch (IOException e) {
				status.setStatus("UNKNOWN_STATUS", 0, e);
			} catch (GeneralSecurityException e) {
				status.setStatus("UNKNOWN_STATUS", 0, e);
			}
		}
		boolean started = false;
		synchronized (this) {
			if (s != null && status.isOk()) {
				socket = s;
				started = state != STATE_OPEN;
				state = STATE_OPEN;
				latency = System.currentTimeMillis() - start;
			} else if (!reconnect) {
				state = STATE_CLOSED;
			}
		}
		if (s != null && !status.isOk()) {
			try {
				s.close();
			} catch (IOException ignore) {
			}
		}
		LOG.log(Level.FINE, "Connect", "Open " + (status.isOk() ? "OK" : "Failed"),
				new String[] { "Host", "Port" }, new Object[] { request.getHost(), Integer.valueOf(port) });
		if (started) {
			idleTimer.reset();
			onOpened();
			fireStatus(STATUS_STARTED);
		}
	}

	private Socket connect(Status status) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(request.getHost(), port), DEFAULT_TIMEOUT);
			s.setSoTimeout(request.getTimeout());
			return s;
		} catch (SocketTimeoutException e) {
			status.setStatus("CONNECTION_STATUS_SOCKET_TIMEOUT", 0, e);
		} catch (UnknownHostException e) {
			status.setStatus("CONNECTION_STATUS_HOST_UNREACHEABLE", 0, e);
		} catch (ConnectException e) {
			status.setStatus("CONNECTION_STATUS_HOST_UNREACHEABLE", 0, e);
		} catch (IOException e) {
			status.setStatus("UNKNOWN_STATUS", 0, e);
		} catch (IllegalArgumentException e) {
			status.setStatus("CONNECTION_STATUS_HOST_UNREACHEABLE", 0, e);
		}
		try {
			s.close();
		} catch (IOException ignore) {
		}
		return null;
	}

	/** Closes the stream for good; listeners learn it stopped. */
	public void closeStreams() {
		boolean wasOpen;
		synchronized (this) {
			wasOpen = state == STATE_OPEN;
			state = STATE_CLOSED;
		}
		if (wasOpen) {
			onClose();
		}
		dropSocket();
		if (wasOpen) {
			fireStatus(STATUS_STOPPED);
		}
	}

	public void close() {
		closeStreams();
	}

	private void dropSocket() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignore) {
			}
		}
	}

	private void fireStatus(int status) {
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((StatusListener) all[i]).onStatusChanged(this, status);
		}
	}

	/** Called once the stream is open. */
	protected abstract void onOpened();

	/** Sets the streams up on the connected socket; failures go into the status. */
	protected abstract void onSocketReady(Status status, SSLSocket sslSocket, Socket socket);

	/** Called when the stream is closed, before the socket goes. */
	protected abstract void onClose();
}
