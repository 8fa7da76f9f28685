/*
 * Keeps the list of TCP connections, each identified by four address and port values, creates
 * outgoing connections through open and incoming ones through handleNewPacket, and routes packets
 * to each connection's processPacket. Connection events go to a single TcpListener, which also
 * decides whether incoming connections are accepted. The lock object guards searches, inserts,
 * closeAll and the reaper's pass over the list. A timer, started by the first successful
 * addConnection, runs ConnectionReaper, which flushes pending ACKs, enforces close timeouts and
 * removes connections that have been closed longer than CLOSE_TIMEOUT_MS. closeAll stops that
 * timer.
 */
package com.ixroren.net.tcp;

import com.obmevel.util.log.ServiceLogger;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;

import com.obmevel.util.Log;
import com.obmevel.util.concurrent.Timer;
import com.obmevel.util.concurrent.TimerListener;
import com.ixroren.wallcooler.format.Describer;
import net.sourceforge.jpcap.B.P;

/**
 * TCPStateMachine contains the list of active TCP connections,
 * and processes the TCP finite state machine.
 */

public class TCPStateMachine {
	private static final ServiceLogger LOG = new ServiceLogger("ixroren.vpn.core.net.tcp.TCPStateMachine");

	public static final int DEFAULT_MAX_CONNECTIONS = 100;

	/** Timer for connection cleanup */
	private Timer scheduler = new Timer (500L, true);
	/**
	 * Capped by setMaxConnections at values from 1 to 99.
	 */
	private int maxConnections = DEFAULT_MAX_CONNECTIONS;
	private int defaultWindowSize = TCPWindow.MAX_WINDOW;
	private PacketFilter filter = null;

	// Local IP Ports
	private static final int MIN_PORT = 1025;
	/**
	 * Local ports are handed out within 1025 to 4999, wrapping back to 1025 after 4999.
	 */
	private static final int MAX_PORT = 4999;
	private int nextPort = MAX_PORT;

	private Vector<TCPConnection> connections = new Vector<TCPConnection>();
	private final Object lock = new Object();
	private TcpListener listener = null;

	public TCPStateMachine () {
		scheduler.setListener(new ConnectionReaper());
		
		// Randomize next start port
		Random random = new SecureRandom();
		// nextInt(3974) yields 0 to 3973, so the first port handed out lies between 1025 and 4998.
		int offset = random.nextInt(MAX_PORT - MIN_PORT);
		nextPort = MIN_PORT + offset;
	}

	public void setFilter(PacketFilter filter) {
		this.filter = filter;
	}

	public PacketFilter getFilter() {
		return filter;
	}

	public void setDefaultWindowSize(int bytes) {
		defaultWindowSize = bytes;
	}

	public int getDefaultWindowSize() {
		return defaultWindowSize;
	}

	public void setMaxConnections(int maxConnections) {
		// Values outside 1 to 99 are silently ignored and the current limit is kept.
		if (maxConnections > 0 && maxConnections < DEFAULT_MAX_CONNECTIONS) {
			this.maxConnections = maxConnections;
		}
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public TCPConnection open (long destAddress, int destPort, long srcAddress, int srcPort) throws IOException {
		// If createConnection returns null because no free port was found, null is returned
		// without calling connect. Otherwise connect() blocks for up to about 1.5 s.
		if (getConnectionCount() < getMaxConnections()) {
			TCPConnection connection = createConnection(destAddress, destPort, srcAddress, srcPort);
			if (connection != null) {
				connection.connect();
			}
			return connection;
		}
		// Max capacity reached
		else {
			LOG.info("Packet", "Open Socket refused, max reached", new String[] {"Count", "Max"}, new Object [] {getConnectionCount(), getMaxConnections()});
			throw new IOException("Open Socket refused, max reached");
		}
	}

	public TCPConnection findConnection (long destAddress, int destPort, long srcAddress, int srcPort) {
		TCPConnection result = null;
		// The lock is reentrant, so createConnection and addConnection can call this while already
		// holding it.
		synchronized (lock) {
			
			// Compare destination & source addresses
			for (TCPConnection socket : connections) {
				if (socket.getDestAddress() == destAddress &&
					(socket.getDestPort() == destPort) &&
					(socket.getSrcAddress() == srcAddress) &&
					(socket.getSrcPort() == srcPort)) {
					result = socket;
					break;
				}
			}
		}
		return result;
	}

	public int getConnectionCount() {
		return connections.size();
	}

	private TCPConnection createConnection(long destAddress, int destPort, long srcAddress, int srcPort) {
		TCPConnection connection = null;
		synchronized (lock) {
			// A destPort of 0 means a new port is tried on each pass. With a fixed port every pass
			// repeats the same lookup, and null is returned if that tuple is taken.
			boolean pickPort = (destPort == 0);
			for (int i = 0; i < 100; ++i) {
				
				// Assign a local port if none given
				if (nextPort > MAX_PORT) {
					nextPort = MIN_PORT;
				}
				// A port of 0 means "pick one"; each try then takes the next port.
				if (pickPort) {
					destPort = nextPort ++;
				}
				
				// Check if already exists
				connection = findConnection (destAddress, destPort, srcAddress, srcPort);
				if (connection == null) {
					connection = new TCPConnection();
					connection.setSrcAddress(srcAddress);
					connection.setSrcPort(srcPort);
					connection.setDestAddress(destAddress);
					connection.setDestPort(destPort);
					// Passing false for fromRemote skips the listener's acceptance check, so
					// locally opened connections are always added.
					addConnection(connection, false);
					break;
				}
				else {
					connection = null;
				}
			}
		}
		return connection;
	}

	public void closeAll(boolean graceful) {
		long startTime = System.currentTimeMillis();
		LOG.info("Connection", "Close All Connections...");
		synchronized(lock) {
			// A graceful close resets each connection; otherwise each is closed silently. The
			// connections stay in the list either way.
			for (int i = 0; i < connections.size(); ++i) {
				TCPConnection connection = connections.elementAt
				(i);
				if (graceful) {
					// Send reset
					connection.close(true);
				}
				else {
					// Silent close - 'forget' about the connection
					connection.closeSilently();
				}
			}
		}
		scheduler.stop();
		LOG.fine("Connection", "Close All Connections OK", "Duration", Log.formatDuration(startTime));
	}
	
	/**
	 * Before the connection is inserted, it is bound to this machine, marked passive if it came
	 * from the remote side, and given the default window size.
	 */
	boolean addConnection (TCPConnection connection, boolean fromRemote) {
		long startTime = System.currentTimeMillis();
		connection.setStateMachine(this);
		connection.setPassive(fromRemote);
		connection.setWindowSize(getDefaultWindowSize());
		boolean result = true;
		// A remote connection needs the listener's approval; with no listener set, every remote
		// connection is rejected.
		if (fromRemote) {
			result = isAccepted (connection);
		}
		if (result) {
			synchronized (lock) {
				TCPConnection c = findConnection(
					connection.getDestAddress(), connection.getDestPort(),
					connection.getSrcAddress(), connection.getSrcPort());
				// An existing connection with the same tuple is reset but kept in the list. The
				// reaper removes it once it has been closed for more than 10 s.
				if (c != null) {
					c.close(true);
					LOG.warning("Connection", "Identical Connection closed",
								new String[] {"Connection"}, 
								new Object[] { Describer.describeSocketInfo(connection) });
				}
				connections.addElement(connection);
			}
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Connection", "Add Connection OK",
							new String[] {"Connection", "Duration", "Count" },
							new Object[] { Describer.describeSocketInfo (connection), 
							                Log.formatDuration(startTime), connections.size() });
			}
			// The reaper timer is started lazily on the first accepted connection, and restarted
			// after closeAll has stopped it.
			if (!scheduler.isRunning()) {
				scheduler.start();
			}
		}
		else if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Connection", "Add Connection Failed: Rejected",
						new String[] {"Connection", "Duration", "Count" },
						new Object[] { Describer.describeSocketInfo (connection), 
						                Log.formatDuration(startTime), connections.size() });
		}
		return result;
	}

	public boolean handlePacket(P packet) {
		boolean result = false;
		// Returns false when no connection matches, leaving handleNewPacket to decide whether the
		// packet starts a new one.
		TCPConnection connection = findConnection(packet.T(),
				packet.o(), packet.Z(), packet.j());
		if (connection != null) {
			connection.processPacket(packet);
			result = true;
		}
		return result;
	}

	public boolean handleNewPacket(P packet) {
		boolean result = false;
		long dstAddress = packet.T();
		long srcAddress = packet.Z();
		int dstPort = packet.o();
		int srcPort = packet.j();
		TCPConnection connection = findConnection(dstAddress, dstPort, srcAddress, srcPort);
		if (connection == null) {
			// Only a packet with ¢() set and p() clear can create a connection, and only while
			// fewer than maxConnections exist.
			if (packet.¢() && !packet.p()) {
				if (getConnectionCount() < getMaxConnections()) {
					connection = new TCPConnection();
					connection.setDestAddress(dstAddress);
					connection.setDestPort(dstPort);
					connection.setSrcAddress(srcAddress);
					connection.setSrcPort(srcPort);
					if (addConnection(connection, true)) {
						// STATE_NEW is set before the packet is processed, so processPacket takes
						// its STATE_NEW branch and records the receive window start.
						connection.setState(TCPConnection.STATE_NEW);
						connection.processPacket(packet);
						result = true;
					}
				}
				// Max capacity reached
				else {
					LOG.info("Packet", "TCP SYN refused, Max reached", 
							new String[] {"Count", "Max", "Packet"}, 
							new Object [] {getConnectionCount(), getMaxConnections(), packet});
				}
			}
			else {
				LOG.finest("Packet", "Invalid packet (No TCP connection for it)", 
						"Packet", packet);
			}
		}
		// Returns true when a new connection was created and processed the packet.
		return result;
	}

	public void setListener (TcpListener listener) {
		this.listener = listener;
	}
	
	private boolean isAccepted(TCPConnection socket) {
		boolean result = false;
		TcpListener currentListener = listener;
		if (currentListener != null) {
			result = currentListener.accepts (this, socket);
		}
		return result;
	}
	
	/**
	 * The status codes sent from TCPConnection are 0 for established, 1 for the peer closing or
	 * our FIN acknowledged, 2 after a reset, and 3 for closed.
	 */
	void notifyStateChanged (TCPConnection socket, int status) {
		TcpListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onEvent(this, socket, status);
		}
	}
	
	void notifyDataReady (TCPConnection socket) {
		TcpListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onClosed (this, socket);
		}
	}
	
	class ConnectionReaper implements TimerListener {
		@Override
		public void onTimer() {
			// Removal goes through the iterator, so the loop can continue over the same list while
			// holding the lock.
			synchronized (lock) {
				for (Iterator<TCPConnection> iter = connections.iterator(); iter.hasNext();) {
					TCPConnection socket = iter.next ();
					if (socket.isClosed()) {
						long delta = System.currentTimeMillis() - socket.getClosedTimestamp();
						// A connection closed at time t is dropped on the first tick after t +
						// 10000 ms.
						if (delta > TCPConnection.CLOSE_TIMEOUT_MS) {
							iter.remove();
							LOG.fine("Connection", "Remove Connection OK", 
									new String[] {"Connection", "Count"},
									new Object[] {Describer.describeSocketInfo(socket), 
									              connections.size()});
						}
					}
					else {
						// Send ACKs if packets pending
						socket.getSender().checkPendingAcks(false, false);
						socket.checkCloseTimer ();
					}
				}
			}
		}
	}
}
