package com.cisco.sot;

import sellatix.util.KDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketOptions;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

/**
 * Implement the SoTL1 socket.
 */
public class SotSocketImpl extends SocketImpl {

	/**
	 * Window size used for each channel.
	 */
	protected static final int WINDOW_SIZE = 4096;

	// Underlying tunnel.
	private Tl1Tunnel tunnel;
	
	// OutputStream returned to the application by getOutputStream()
	private SotOutputStream outputStream;
	
	// InputStream returned to the application by getInputStream()
	private SotInputStream inputStream;
	
	// The local channel id.
	private int locid;
	
	// The remote channel id.
	private int remid;
	
	private InetSocketAddress sockAddr;	// Used on the output
	
	static KDebug dbg = new KDebug("Ssi");

	private SotSocketImpl(){}
	
	SotSocketImpl(Tl1Tunnel tunnel,int locid) {
		super();
		this.tunnel = tunnel;
		this.locid = locid;
		// Both directions start with the same fixed 4096-byte window.
		this.outputStream = new SotOutputStream(this,WINDOW_SIZE);
		this.inputStream = new SotInputStream(this,WINDOW_SIZE);
		this.sshQ = new SshQueue();
	}
	
	public int getLocChnId() {
		return locid;
	}

	public int getRemChnId() {
		return remid;
	}

	public Tl1Tunnel getTunnel() {
		return tunnel;
	}
	
	public boolean isClosed() {
		return state==SsiState.CLOSED;
	}

	// --------------------------------------------------------------------------------------------------
	// Socket Impl
	// --------------------------------------------------------------------------------------------------
	
	private SsiState state;
	private String openFailedDesc = null;
	
	int collectSendPdus(ByteBuffer b) {
		return sshQ.collectSendPdus(b);
	}
	
	protected int available() throws IOException {
		return inputStream.available();
	}
	
	protected void close() throws IOException {
		// If the tunnel and the channel are open, tell the peer.
		if (tunnel.getState()==Tl1Tunnel.OPEN && state==SsiState.OPEN) {
			tunnel.sendChnClose(getRemChnId(),false);
		}
		localClose();
	}

	/**
	 * remove this socket from the socket map.
	 */
	private void localClose() {
		if (dbg.on())
			dbg.println("close state=" + state + " locid=" + Integer.toHexString(locid) + " remid=" +
					Integer.toHexString(remid)
					);
		// The state is set to CLOSED before waking blocked threads so that they see it as soon as
		// they run.
		state = SsiState.CLOSED;
		tunnel.removeSocket(this);
		
		unblockAll();
	}
	
	/**
	 * Unblock all, pending reads, writes and connects, which will see the state return "CLOSED"
	 */
	private void unblockAll() {
		inputStream.dispose();
		outputStream.dispose();
		// Don't forget pending connects.
		synchronized (sshQ) {
			sshQ.notifyAll();
		}
	}

	protected void create(boolean stream) throws IOException {
		// Datagram sockets are not supported.
		if (!stream)
			throw new IOException("The datagram creation operation is not supported.");
		// Nothing else to do here.  Open a virtual channel when the Socket is connected.    
	}

	public InputStream getInputStream() {
		return inputStream;
	}
	
	public OutputStream getOutputStream() {
		return outputStream;
	}

	protected void connect(SocketAddress address, int timeout) throws IOException {
		if (!(address instanceof InetSocketAddress))
			throw new IOException("The SocketAddress class is unsupported.");
		sockAddr = (InetSocketAddress)address;
		port = sockAddr.getPort();
		this.address = sockAddr.getAddress();
		
		// OPENING must be set before the request is queued, otherwise a quick reply could be seen
		// as an invalid state.
		state = SsiState.OPENING;

		// Queue a channel open request for the tunnel.
		sshQ.sendConnectRq(sockAddr);

		if (dbg.on())
			dbg.println("connect " + sockAddr + " timeout=" + timeout);

		// Block until the attempt to open a stream is accepted or refused.
		synchronized(sshQ) {
			while (state==SsiState.OPENING) {
				try {
					sshQ.wait(timeout);
					// Still OPENING after the wait means no reply came in time; the socket is
					// closed so a late reply finds no entry.
					if (state==SsiState.OPENING) {
						localClose();
						throw new IOException("The connection timed out.");
					}
					// CLOSED here means chnOpenFail or a close happened, and its description is
					// reported if given.
					if (state==SsiState.CLOSED) {
						throw new IOException("The connect attempt failed.\n" + (openFailedDesc==null ? "Unspecified reason" : openFailedDesc));
					}
				}catch (InterruptedException ignore){}
			}
		}
	}

		
	protected void connect(String host, int port) throws IOException {
		connect(InetAddress.getByName(host),port);
	}

	protected void connect(InetAddress address, int port) throws IOException {
		// Connecting by host and port uses a fixed timeout of 5000 ms.
		connect(new InetSocketAddress(address,port),5000);
	}

	protected void accept(SocketImpl s) throws IOException {
		throw new IOException("\"Accept\" is not supported on SoTL1 sockets.");
	}

	protected void bind(InetAddress host, int port) throws IOException {
		throw new IOException("\"Bind\" is not supported on SoTL1 sockets.");
	}

	protected void listen(int backlog) throws IOException {
		throw new IOException("\"Listen\" is not supported on SoTL1 sockets.");
	}

	public Object getOption(int optID) throws SocketException {
		throw new SocketException("The getOption operation is not supported.");
	}

	public void setOption(int optID, Object value) throws SocketException {
		switch (optID) {
			case SocketOptions.TCP_NODELAY:	{
				// Not implemented; ignored.
			}break;
			case SocketOptions.SO_TIMEOUT:	{
				if (value instanceof Integer) {
					int timeout = ((Integer)value).intValue();
					// Only the read side has a timeout; writes block until sent or closed.
					inputStream.setTimeout(timeout);
				} else
					dbg.println("Unexpected object type for SO_TIMEOUT:" + value);
			}break;
			case SocketOptions.SO_KEEPALIVE:	{
				// Not implemented; ignored.
			}break;
			default:
				dbg.println("setOption unsupported id=" + optID + " obj=" + value);
		}
	}

	protected void sendUrgentData(int c) throws IOException {
		throw new IOException("The sendUrgentData operation is not supported.");
	}

	public void chnOpenConf(int locChnId,int remChnId,int remWinSize) throws ClosedChannelException, IOException {
		// Another socket still holds this channel id: reset the whole tunnel.
		if (tunnel.getStaleSocket(locChnId)!=null) {
			dbg.println("Forcing a tunnel reset");
			tunnel.dispose();
			return;
		}
		// remWinSize is ignored.
		
		if (state==SsiState.OPENING)
			state=SsiState.OPEN;
		else
			dbg.println("chnOpenConf invalid state:" + state);
			
		// Tl1Tunnel passes the peer's channel id (the confirmation's sender) as the first argument,
		// locChnId, so the remote id is taken from it.
		remid = locChnId;
		
		if (dbg.on())
			dbg.println("connect-cf remid=" + Integer.toHexString(remid));
		// Notify whoever is waiting in the "connect" call.
		synchronized(sshQ) {
			sshQ.notifyAll();
		}
	}


	public void chnOpenFail(int locchnid,String descrip) {
		openFailedDesc = descrip;
		if (state==SsiState.OPEN)
			dbg.println("chnOpenFail invalid state:" + state);
		localClose();
	}
	
	public void chnWndAdjust(int amount) throws ClosedChannelException, IOException {
		outputStream.addCredit(amount);
	}

	public void chnData(int totalLen,ByteBuffer buff) {
		if (state==SsiState.OPEN) {
	   		try {
	   			inputStream.addData(buff,totalLen);
			}catch (BufferOverflowException boe) {
	   			// The peer overran the receive window.
	   			dbg.printStackTrace(boe);
	   			try {
		   			close();  // Close this socket after informing the peer.
	   			}catch (IOException ignored){}
			}
		} else {
			// Socket is not open -- discard the data.
			buff.position(buff.position()+totalLen);
		}
	}

	public void chnClose() {
		// Let the other guy know we are closing it!
		tunnel.sendChnClose(remid,true);
		localClose();
	}
	
	/** Stores anything that needs to go out on the socket along with the credit grants from the NPP for
	 * earlier input. */
	class SshQueue {
		public SshQueue(){}
		
		// Pending channel open request (outgoing) and channel open response.
		private InetSocketAddress pendingConnect = null;
		private boolean pendingConnectRs = false;

		/**
		 * Queue up a connect request.
		 * @param connect
		 */
		void sendConnectRq(InetSocketAddress connect) throws ClosedChannelException, IOException {
			pendingConnect = connect;
	    	tunnel.setWritable();
		}

		void sendConnectRs() throws ClosedChannelException, IOException {
			pendingConnectRs = true;
	    	tunnel.setWritable();
		}
		
	    /**
	     *  Fill the buffer with a pending open request or response, or else with the window adjust and data PDUs.
	     * @param b
	     * @return 1 or more if PDUs were collected, 0 if none is pending or -1 if there is no space for them.
	     */
	    int collectSendPdus(ByteBuffer b) {
	    	// Open request and open response each go out alone; data and credit are only sent once
	    	// neither is pending.
	    	if (pendingConnect!=null) {
	    		if (b.remaining()>=Ssh.OPEN_CHANNEL_SIZE) {
	    	    	Ssh.openChannelRq(b,locid,WINDOW_SIZE,0,pendingConnect.getAddress().getHostAddress(),pendingConnect.getPort());
	    	    	pendingConnect = null;
		    		return 1;
	    		} else
		    		return -1;
	    	} else if (pendingConnectRs) {
	    		if (b.remaining()>=17) {
	    			Ssh.openChannelRs(b,getRemChnId(),getLocChnId(),WINDOW_SIZE,0);
					pendingConnectRs = false;
		    		return 1;
	    		} else {
		    		return -1;
	    		}
	    	} else { // Data
	    		// First, the window adjust for credit held back from the peer.
		    	int inCredit = inputStream.collectSendPdus(b);
		    	if (inCredit<0)
		    		return -1;
		    	// Next, the outgoing data.
		    	int outCredit = outputStream.collectSendPdus(b);
		    	// When the window adjust fit but the data did not, the adjust is still reported so
		    	// it is sent.
		    	if (outCredit<0) {
		    		if (inCredit==0) {
		    			return -1;
		    		} else {
		    			return inCredit;
		    		}
		    	}
		    	// The result is 2 when both a window adjust and a data PDU were added.
		    	return outCredit+inCredit;
	    	}
	    }
	    
	    public void dump() {
	    	if (pendingConnect!=null)
	    		dbg.println("*   pendingConnect=" + pendingConnect);
	    	inputStream.dump(dbg);
	    	outputStream.dump(dbg);
	    }
	}
	private SshQueue sshQ;
	
    public void dump() {
    	dbg.println("--- Socket " + sockAddr + 
    			" ST=" + state + 
    			" locid=" + Integer.toHexString(locid) + 
    			" remid=" + Integer.toHexString(remid)
    	);
    	sshQ.dump();
    }
}
