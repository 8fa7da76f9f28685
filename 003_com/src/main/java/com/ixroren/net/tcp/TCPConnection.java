/*
 * Tracks one TCP connection's endpoints and state code, together with its receive window, send
 * window and send queue, and moves it through the TCP states in response to both local calls
 * (connect, write, read, close) and incoming packets (processPacket). Every transition goes
 * through setState, which logs it, stamps the close and closed times, and reports some transitions
 * to the owning TCPStateMachine with status codes 0, 1 or 3; close(true) adds 2. Two monitors
 * coordinate threads: sleepLock lets processPacket wake connect() once the handshake completes,
 * and writeLock lets ACK handling or closing wake a write() paused on a full send window. setState
 * dereferences the state machine for several states, so setStateMachine must be called before
 * those transitions.
 */
package com.ixroren.net.tcp;

import com.obmevel.util.log.ServiceLogger;
import java.io.IOException;
import java.util.logging.Level;

import com.obmevel.util.task.Task;
import com.obmevel.util.Log;
import com.obmevel.util.net.IpUtil;
import com.ixroren.wallcooler.format.Describer;
import net.sourceforge.jpcap.B.P;

/**
 * TCPConnection represents a TCP connection, with its state
 * and its receive/send windows.
 */
public class TCPConnection {
	private static final ServiceLogger LOG = new ServiceLogger("ixroren.vpn.core.net.tcp.TCPConnection");
	
	/**
	 * isClosing relies on this numeric order: every code above STATE_ESTABLISHED, from 4 through
	 * 10, counts as closing, and that includes STATE_CLOSED.
	 */
	public static final int STATE_NEW           = 0;
	public static final int STATE_SYN_SENT      = 1;
	public static final int STATE_SYN_RECEIVED  = 2;
	public static final int STATE_ESTABLISHED   = 3;
	public static final int STATE_FIN_WAIT_1    = 4;
	public static final int STATE_FIN_WAIT_2    = 5;
	public static final int STATE_CLOSE_WAIT    = 6;
	public static final int STATE_LAST_ACK      = 7;
	public static final int STATE_CLOSING       = 8;
	public static final int STATE_TIME_WAIT     = 9;
	public static final int STATE_CLOSED        = 10;

	/**
	 * Used by checkCloseTimer for stuck closes, and by the state machine's reaper, which removes a
	 * closed connection once it has been closed this long.
	 */
	public static final int CLOSE_TIMEOUT_MS = 10000;

	private long destAddress = 0;
	private int destPort = 0;
	private long srcAddress = 0;
	private int srcPort = 0;

	/** State machine that controls this TCP connection */
	private TCPStateMachine stateMachine      = null;
	
	/** IP Layer Packet Identification Counter */
	private int packetIdCounter               = 1;

	/**
	 * A new connection starts as closed; it only leaves this state through connect(), or through
	 * the state machine setting STATE_NEW for an incoming packet.
	 */
	private int state                   = STATE_CLOSED;
	private RcvWindow receiveWindow           = new RcvWindow (this);
	private SendWindow sendWindow             = new SendWindow (this);
	private SendQueue sender                = new SendQueue ();
	/**
	 * The buffered-byte threshold at which processPacket raises data-ready even without the extra
	 * packet condition. Its default is 65535 / 2 - 1 = 32766, but addConnection overwrites it with
	 * the machine's default window size.
	 */
	private int windowSize              = TCPWindow.MAX_WINDOW / 2 - 1;
	/**
	 * Set on entering FIN_WAIT_1, CLOSING or LAST_ACK and checked by checkCloseTimer; 0 means the
	 * timer has not been started.
	 */
	private long closeTimestamp         = 0;
	private boolean passive             = false;
	private long closedTimestamp        = 0;
	private int ttl                     = 0;
	private Task handler         = null;
	private boolean active              = false;
	private final Object sleepLock      = new Object ();
	/**
	 * With a 500 ms wait per attempt, connect() gives up after about 1.5 s.
	 */
	private static final int MAX_CONNECT_ATTEMPTS = 3;
	/**
	 * Incremented on every FIN, valid or not; once the count exceeds 3, an invalid FIN resets the
	 * connection.
	 */
	private int invalidFinCount         = 0;
	/**
	 * Stamped for every received packet; write() uses it to detect a peer that has stopped
	 * answering.
	 */
	private long lastPacketTime         = 0;
	
	private final Object writeLock      = new Object ();
	
	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	public int getTtl() {
		return ttl;
	}

	public void setHandler(Task handler) {
		this.handler = handler;
	}

	public Task getHandler() {
		return handler;
	}

	/**
	 * The data-ready branch does not test the new value, so it fires on both true and false. A
	 * STATE_NEW connection only sends its answering SYN when it is activated.
	 */
	public void setActive(boolean active) {
		this.active = active;
		
		// If a connection has already been accepted, trigger data event			
		if (getState() == STATE_ESTABLISHED 
		 && getReceiveWindow().getBufferedSize() > 0) {
			getStateMachine().notifyDataReady (this);
		}
		else if (getState() == STATE_NEW
		 && active) {
			// Passes the receive window's initial sequence, which processPacket set from the
			// peer's first packet.
			sender.sendSyn(getSendWindow().getInitialSeq(), getReceiveWindow().getInitialSeq(), true);
			setState(STATE_SYN_RECEIVED);
		}
	}

	public boolean isActive() {
		return active;
	}

	public long getClosedTimestamp() {
		return closedTimestamp;
	}

	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	public int getWindowSize() {
		return windowSize;
	}

	public RcvWindow getReceiveWindow() {
		return this.receiveWindow;
	}

	public SendWindow getSendWindow() {
		return this.sendWindow;
	}

	public SendQueue getSender() {
		return sender;
	}

	public boolean isPassive() {
		return passive;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	/**
	 * Passing -1 as the after-state makes logStatusChange log only the current state.
	 */
	private void log(Level level, String message) {
		logStatusChange(level, message, getState(), -1);
	}
	
	private void logStatusChange(Level level, String message, int before, int after) {
		String status = Describer.describeTcpState(before);
		if (after != -1) {
			status += "->" + Describer.describeTcpState(after);
		}
		LOG.log(level, "TCPSocket", message, new String[] {"TCPSocket", "Status"}, 
				new String[] {Describer.describeSocketInfo(this), status} );
	}

	/**
	 * The old state is logged before it is overwritten, so the log shows old->new.
	 */
	public void setState(int state) {
		logStatusChange(Level.FINE, "Status", this.state, state);
		this.state = state;
		// Notify listener 
		if (state == STATE_LAST_ACK || state == STATE_CLOSING || state == STATE_FIN_WAIT_2) {
			getStateMachine().notifyStateChanged(this, 1);
		}
		if (state == STATE_ESTABLISHED) {
			getStateMachine().notifyStateChanged(this, 0);
		}
		// The close timer is re-stamped each time one of these states is entered, so the 10 s
		// limit counts from the latest transition.
		if (state == STATE_FIN_WAIT_1 || state == STATE_CLOSING || state == STATE_LAST_ACK) {
			// Start of the close timer
			closeTimestamp = System.currentTimeMillis();
		}
		// The reaper removes the connection 10 s after this timestamp.
		if (state == STATE_CLOSED) {
			closedTimestamp = System.currentTimeMillis();
			getStateMachine().notifyStateChanged(this, 3);
		}
	}

	public int getState() {
		return state;
	}

	/** The priority its packets are queued with; connections all have the default, 0. */
	public int getPriority() {
		return 0;
	}
	
	public boolean isClosing () {
		// Because the comparison is numeric, this is also true for STATE_CLOSED.
		return getState() > STATE_ESTABLISHED;
	}
	
	public boolean isClosed () {
		return getState() == STATE_CLOSED;
	}

	public boolean canSend () {
		int status = getState();
		return isActive() && (status == STATE_ESTABLISHED || status == STATE_FIN_WAIT_1 || status == STATE_CLOSE_WAIT);
	}

	public void setStateMachine(TCPStateMachine stateMachine) {
		this.stateMachine = stateMachine;
	}

	public TCPStateMachine getStateMachine() {
		return stateMachine;
	}

	public void setDestAddress(long destAddress) {
		this.destAddress = destAddress;
	}

	public long getDestAddress() {
		return destAddress;
	}

	public void setSrcAddress(long srcAddress) {
		this.srcAddress = srcAddress;
	}

	public long getSrcAddress() {
		return srcAddress;
	}

	public void setDestPort(int destPort) {
		this.destPort = destPort;
	}

	public int getDestPort() {
		return destPort;
	}

	public void setSrcPort(int srcPort) {
		this.srcPort = srcPort;
	}

	public int getSrcPort() {
		return srcPort;
	}

	/** Return the next IP packet identification for this connection */
	public int nextPacketId () {
		// Post-increment, so the first id returned is 1, then 2, and so on.
		return packetIdCounter ++;
	}

	// ============================
	// Window & ACK Handling
	// ============================

	public void connect() throws IOException {
		// Sends up to three SYNs. After each one, it waits up to 500 ms for processPacket to reach
		// ESTABLISHED and notify sleepLock.
		int attempt = 0;
		sender.attach(this, getSendWindow().getMss());
		while (attempt < MAX_CONNECT_ATTEMPTS) {
			// The state is set only before the first SYN; retries keep SYN_SENT.
			if (attempt == 0){
				setState(STATE_SYN_SENT);
			}
			sender.sendSyn(getSendWindow().getInitialSeq(), 0L, false);
			try {
				synchronized (sleepLock) {
					sleepLock.wait(500);
				}
			}
			catch (InterruptedException ie) {}
			// A wakeup may come from a timeout or from notifyAll, so the state is re-read here
			// rather than trusting the wakeup.
			if (getState() == STATE_ESTABLISHED || this.isClosing()) {
				break;
			}
			++ attempt;
		}
		// Checked first: a reset or FIN during the handshake pushes the state above ESTABLISHED,
		// and that is reported separately from a timeout.
		if (isClosing()) {
			throw new IOException ("Closed by remote side: " +
				IpUtil.formatAddress(getSrcAddress()) + ":" + getSrcPort());
		}
		if (getState() != STATE_ESTABLISHED) {
			// From SYN_SENT, close(false) just moves to CLOSED and sends nothing.
			close (false);
			throw new IOException ("Destination unreacheable: " +
				IpUtil.formatAddress(getSrcAddress()) + ":" + getSrcPort());
		}
	}

	/**
	 * Sends neither RST nor FIN, but setState(CLOSED) still reports status 3, and any paused
	 * writer is woken so it can see the close.
	 */
	public void closeSilently() {
		if (getState() == STATE_CLOSED) {
			return;  
		}
		LOG.finest("Connection", "closeSilently ()", "TCPSocket", Describer.describeSocketInfo(this));
		setState(STATE_CLOSED);
		wakeupPausedWriter();
	}

	/**
		Close TCP Connection
		
		@param graceful True to send RST, False to send FIN 
	*/
	public void close(boolean graceful) {
		if (getState() == STATE_CLOSED) {
			return;  // nothing more to do
		}

		log(Level.FINE, "close (" + graceful + ")");
		// Reset path: the state becomes CLOSED first, so the woken writer's isClosing() check
		// throws. Listeners receive status 3 from setState and then status 2.
		if (graceful) {
			// STATE_ESTABLISHED, STATE_CLOSE_WAIT, etc -> STATE_CLOSED 
			setState(STATE_CLOSED);
			sender.sendReset(0);
			signalWriter();
			getStateMachine().notifyStateChanged(this, 2);
		}
		else {
			// STATE_ESTABLISHED -> STATE_FIN_WAIT_1
			if (getState() == STATE_ESTABLISHED) {
				setState(STATE_FIN_WAIT_1);
				sender.sendFin(0);
			}
			// STATE_CLOSING -> STATE_TIME_WAIT
			else if (getState() == STATE_CLOSING) {
				setState(STATE_TIME_WAIT);
				sender.sendFin(0);
			}
			// STATE_SYN_SENT -> STATE_CLOSED
			else if (getState() == STATE_SYN_SENT) {
				setState(STATE_CLOSED);
			}
		}
	}
	
	private void signalWriter() {
		wakeupPausedWriter();
	}
	
	/**
	 * Called on every reaper tick. For example, a connection that entered FIN_WAIT_1 at time t is
	 * reset at the first tick after t + 10000 ms. LAST_ACK goes straight to CLOSED without a
	 * reset.
	 */
	void checkCloseTimer () {
		// Force close if it takes too long to close properly
		if (isClosing() && closeTimestamp > 0 && System.currentTimeMillis () - closeTimestamp > CLOSE_TIMEOUT_MS) {
			if (getState() == STATE_LAST_ACK) {
				setState (STATE_CLOSED);
			}
			else {
				log (Level.FINE, "CloseTimer expired, reset socket");
				close (true);
			}
		}
	}

	private long getLastPacketTime() {
		return lastPacketTime;
	}
	
	/** Process packet received: SYN/ACK/FIN/RST/Payload */
	public void processPacket(P packet) {
		// Stamped before any validation, so even rejected packets count as signs of life for
		// write().
		lastPacketTime = System.currentTimeMillis();
		RcvWindow receiver = getReceiveWindow();
		SendWindow sndWindow = getSendWindow();
		if (LOG.isLoggable(Level.FINEST)) {
			LOG.finest ("Packet", "Received OK", new String[] {"Packet"}, new Object [] {Describer.describePacket(packet)});
		}

		// SYN
		if (packet.¢()) {
			if (getState() == STATE_CLOSED) {
				// A closed connection answers this packet with a reset and otherwise ignores it.
				sender.sendReset(0);
			}
			// STATE_NEW
			else if (getState() == STATE_NEW) {
				// In STATE_NEW the receive window starts one past packet.n(), and the send queue
				// is attached; the answering SYN waits for setActive(true).
				getReceiveWindow().setInitialSeq(packet.n() + 1L);
				sender.attach(this, getSendWindow().getMss());
			}
			// STATE_SYN_SENT -> STATE_ESTABLISHED (we are receiving a SYN/ACK in that case)
			else if (getState() == STATE_SYN_SENT && packet.p()) {
				// The handshake completes only when packet.x() equals our initial sequence plus
				// one; any other value is logged and ignored.
				if (packet.x() == (getSendWindow().getInitialSeq() + 1L)) {
					getReceiveWindow().setInitialSeq(packet.n() + 1L);
					sender.sendPureAck(packet.n() + 1L);
					setState(STATE_ESTABLISHED);

					// Wake up connect()
					synchronized (sleepLock) {
						sleepLock.notifyAll();
					}
				} else {
					LOG.finer("Connection", "Invalid SYN received(Wrong Ack)", 
							"TCPSocket", Describer.describeSocketInfo(this));
				}
			}
			// Other states
			else {
				LOG.finest("Connection", "Invalid SYN received", 
						"TCPSocket", Describer.describeSocketInfo(this));
			}
		}
		// RESET
		else
		if (packet.s()) {
			// The reset is refused only when both checks fail: a negative receive distance and a
			// send distance other than 1. Otherwise it resets via close(true).
			long iRcvDistance = receiver.distanceFromPointer (
					1, packet.n());
			long iSndDistance = sndWindow.distanceFromPointer(
					1, packet.x());
			if (iRcvDistance < 0 && iSndDistance != 1) {
				LOG.warning ("Connection", "Invalid Reset detected", 
						new String[] {"TCPSocket", "RCV.ACK", "SeqNum", "SND.ACK", "AckNum" }, 
						new Object[] {Describer.describeSocketInfo(this), receiver.getPointer(1), 
						              Long.valueOf(packet.n()), sndWindow.getPointer(1), Long.valueOf(packet.x()) });
			}
			else {
				LOG.finest ("Connection", "Reset detected", 
						"TCPSocket", Describer.describeSocketInfo(this));
				close (true);
			}
		}
		else {
			// ACK
			if (packet.p()) {
				// Update State
				if (getState() == STATE_FIN_WAIT_1) {
					setState(STATE_CLOSE_WAIT);
				} 
				else if (getState() == STATE_FIN_WAIT_2) {
					setState(STATE_LAST_ACK);
				}
				else if (getState() == STATE_TIME_WAIT) {
					setState(STATE_CLOSED);
				}
				else if (getState() == STATE_SYN_RECEIVED || getState() == STATE_NEW) {
					setState(STATE_ESTABLISHED);
					sndWindow.setAdvertisedWindow(packet.y());
				}
				
				// Update Pointer
				int iDelta = sndWindow.distanceFromPointer(1, packet.x());
				if (iDelta > 0) {
					sndWindow.advancePointer(1, iDelta);
					sender.removeAcked (sndWindow.getPointer(1));
				}
				// Update remote buffer size
				if (iDelta >= 0) {
					sndWindow.setRemoteWindowSize(packet.y());
					// If the remote window has reopened, a paused writer is woken early instead of
					// waiting out its 1 s timeout.
					if (sender.isPaused() && sndWindow.getRemoteAvailableSize() > 0) {
						wakeupPausedWriter();
					}
				}
			}
			
			// Data
			int iPayloadSize = packet.r();
			// Payload is accepted only while the peer may still send, that is in ESTABLISHED or
			// CLOSE_WAIT.
			if (iPayloadSize > 0 
			 && (
					getState() == STATE_ESTABLISHED 
				 || 
				 	getState() == STATE_CLOSE_WAIT
				)
			) {
				boolean bWriteResult = receiver.addData(packet.G(),
						packet.P() + packet.i(), iPayloadSize, packet.n());
				// Data-ready is raised when addData succeeds or packet.t() is set. Otherwise it is
				// raised only once the buffered bytes reach windowSize.
				if (bWriteResult || packet.t()) {
					bWriteResult = true;
				}
				// Else, check if buffer is full
				else {
					bWriteResult = receiver.getBufferedSize() >= getWindowSize();
				}
				// Throw 'DataReady' event if data or buffer full
				if (bWriteResult) {
					getStateMachine().notifyDataReady(this);
				}
				// An ACK carrying the receive ack pointer is sent for every payload, even when
				// addData failed.
				sendAck();
			}
			// FIN
			if (packet.v()) {
				invalidFinCount ++;
				boolean bFinValid = false;
				long absFinAck = packet.x();
				// The FIN's sequence position is packet.n() plus the payload length.
				long absFinSeq = packet.n() + packet.r();
				
				// Send ready?
				if (sndWindow.distanceFromPointer(
						0, absFinAck) <= 2
				 && sndWindow.distanceFromPointer(
						1, absFinAck) == 0 
				) {
					// Receive ready?
					if (receiver.distanceFromPointer(
						1, absFinSeq) != 0) 
					{
						LOG.info ("TCPSocket", "FIN Refused: RCV not ready", 
							new String[] { "TCPSocket", "RelFinSeq", "RCV.DONE", "RCV.ACK" },
							new Object[] { Describer.describeSocketInfo(this), absFinSeq, 
							               receiver.getPointer(0), receiver.getPointer(1) } );
					}
					else {
						bFinValid = true;
					}
				}
				// Send not ready
				else {
					LOG.info ("TCPSocket", "FIN Refused: SND not ready", 
							new String[] { "TCPSocket", "RelFinAck", "SND.NEXT", "SND.ACK" },
							new Object[] { Describer.describeSocketInfo(this), absFinAck, 
												 sndWindow.getPointer(0), sndWindow.getPointer(1) });
				}
				// Receive FIN
				if (bFinValid) {
					log (Level.FINE, "FIN Accepted");
					if (LOG.isLoggable(Level.FINER)) {
						LOG.fine ("TCPSocket", "FIN SND Info", 
								new String[] {"TCPSocket", "Status", "RelFinAck", "SND.NEXT", "SND.ACK"}, 
								new Object[] {Describer.describeSocketInfo(this), Describer.describeTcpState(getState()), absFinAck, 
											sndWindow.getPointer(0), sndWindow.getPointer(1)} );
						LOG.fine ("TCPSocket", "FIN RCV Info", 
								new String[] {"TCPSocket", "Status", "RelFinSeq", "RCV.DONE", "RCV.ACK"}, 
								new Object[] {Describer.describeSocketInfo(this), Describer.describeTcpState(getState()), 
											absFinSeq, receiver.getPointer(0), 
											receiver.getPointer(1)} );
					}
					// Send ACK
					sender.sendAck(sndWindow.getPointer(0), absFinSeq + 1);
					if (getState() == STATE_ESTABLISHED) {
						setState(STATE_CLOSING);
						// The writer is woken so that its isClosing() check ends a pending write.
						signalWriter();
					} 
					else if (getState() == STATE_FIN_WAIT_1) {
						setState(STATE_FIN_WAIT_2);
					}
					else if (getState() == STATE_CLOSE_WAIT) {
						setState(STATE_LAST_ACK);
						signalWriter();
					}
					else if (getState() != STATE_LAST_ACK) {
						log (Level.WARNING, "Invalid Status on FIN");
					}
				}
				// Invalid FIN
				else if (invalidFinCount > 3) {
					log(Level.FINE, "Too many invalid FINs, reset");
					close(true);
				}
			}
		}
	}
	
	private void sendAck() {
		sender.sendPureAck(getReceiveWindow().getPointer(1));
	}
	
	/**
	 * notifyAll is issued only when the sender is flagged paused, so writers that are not waiting
	 * are not disturbed.
	 */
	private void wakeupPausedWriter() {
		// Wake up a writer paused on a full send window
		if (sender.isPaused()) {
			if (LOG.isLoggable(Level.FINER)) {
				LOG.finer ("TCPSocket", "Wakeup paused write", 
						new String[] {"WindowSize", "AvailableSize", "RealRemoteAvailableSize"}, 
						new Object [] {
								Log.formatSize(getSendWindow().getAdvertisedWindow()), 
								Log.formatSize(getSendWindow().getSendableSize()), 
								Log.formatSize(getSendWindow().getRemoteAvailableSize())} );
			}
			synchronized (writeLock) {
				writeLock.notifyAll();
			}
		}
	}

	/** Write data to the connection; the last packet sent carries the PSH flag */
	public void write(byte[] acData, int iOffset, int iDataSize) throws IOException {
		// Data is sent in chunks of at most one MSS: for example, 4000 bytes with an MSS of 1460
		// go as 1460, 1460 and 1080.
		if (isClosing()) {
			throw new IOException ("TCP Connection closed.");
		}
		// Allows one 500 ms grace period for the send queue to be attached before the connection
		// is reset.
		if (!sender.hasSocket()) {
			try { Thread.sleep(500); }
			catch (InterruptedException ie) {}
			if (!sender.hasSocket()) {
				close (true);
				throw new IOException ("TCP Connection not initialized properly");
			}
		}
		SendWindow sendWindow = getSendWindow();

		int iLeftToSend  = iDataSize;
		int iMSS         = sendWindow.getMss();
		while (iLeftToSend > 0) {
			// The paused flag is cleared for each chunk and set again only when the window refuses
			// part of it.
			sender.setPaused(false);
			
			int iSendSize = iLeftToSend > iMSS ? iMSS : iLeftToSend;

			int iActualSentSize = 0;
			// Pointer 0 is read before the write, so the packet is sent at that position plus one.
			long lAbsSeqNum     = sendWindow.getPointer(0);

			// Write & send
			iActualSentSize = sendWindow.write(acData, iOffset, iSendSize);
			if (iActualSentSize > 0) {
				iLeftToSend -= iActualSentSize;
				// PSH is set when the data is exhausted or the window has just filled; in the
				// 4000-byte example only the 1080-byte packet carries it.
				boolean bLastPacket = (iLeftToSend == 0 ||
															 sendWindow.getSendableSize() == 0);
				// 8 = PSH flag
				sender.sendData(lAbsSeqNum + 1, iActualSentSize, bLastPacket ? 8 : 0 );
				iOffset += iActualSentSize;
			}
			
			// Window Full? Wait for socket.available. If the remote side does not answer, drop connection.
			if (iActualSentSize < iSendSize) {
				sender.setPaused(true);
				if (LOG.isLoggable(Level.FINE)) {
					LOG.fine("TCPSocket", "Write Pointers", 
							new String[] {"lAbsSeqNum", "iActualSentSize"},
							new Object[] { lAbsSeqNum, iActualSentSize });
					if (LOG.isLoggable(Level.FINER)) {
						LOG.finer("TCPSocket", "Write info", 
								new String[] {"DataOffset", "DataSize", "LeftSize", "SendSize"}, 
								new Object[] {iOffset, iDataSize, iLeftToSend, iSendSize});
						LOG.finer("TCPSocket", "Write paused, SND Buffer full", 
								new String[] {"WindowSize", "AvailableSize", "RealRemoteAvailableSize"}, 
								new Object [] {
									Log.formatSize(sendWindow.getAdvertisedWindow()), 
									Log.formatSize(sendWindow.getSendableSize()), 
									Log.formatSize(sendWindow.getRemoteAvailableSize())} );
					}
				}
				
				// Wait until data is available
				synchronized (writeLock) {
					try {
						writeLock.wait(1000);
					} catch (InterruptedException ie) {}
				}
				// The wait may have been ended by a close, so the state is rechecked before
				// probing.
				if (isClosing()) {
					throw new IOException ("TCP Connection closed.");
				}

				// Check that remote host is still alive + sync buffer position
				sender.checkPendingAcks(true, false);
				sender.setPaused(false);
				sender.sendKeepAlive();
				LOG.fine ("TCPSocket", "Probe Sent", new String[] {"Avail", null}, 
						new Object [] {getSendWindow().getRemoteWindowSize(), Describer.describeSocketInfo(this)});
				
				// No remote answer? reset
				long delta = System.currentTimeMillis() - getLastPacketTime();
				if (delta > 10000) {
					LOG.warning ("TCPSocket", "SND Wnd Full & No answer", 
							new String[] {"Time", null}, 
							new Object [] {Log.formatDuration(delta), Describer.describeSocketInfo(this)});
					close (true);
				}
			}
		}
	}
	
	/** Read data received from this connection */
	public int read(byte[] acTarget, int iOffset, int iMaxSize)
		throws IOException {
		// An inactive connection reads nothing and does not throw.
		if (!isActive()) {
			return 0;
		}
		// After the peer closes, any remaining buffered data can still be read; only an empty
		// buffer throws.
		if (!canSend() && getReceiveWindow().getBufferedSize() == 0) {
			throw new IOException ("TCP Connection closed.");
		}
		int iOutDataSize = getReceiveWindow().readData(acTarget, iOffset, iMaxSize);
		if (iOutDataSize > 0) {
			// The ACK after reading reports the receive ack pointer again, so the peer learns
			// about the freed buffer space.
			sendAck();
		}
		return iOutDataSize;
	}
}
