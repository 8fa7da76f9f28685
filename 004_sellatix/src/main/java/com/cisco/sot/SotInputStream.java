package com.cisco.sot;

import sellatix.util.KDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * SoT version of InputStream.
 *
 * This is the read side of a SoTL1 socket.
 */
public class SotInputStream extends InputStream {
	private SotSocketImpl socket;

	/**
	 * The socket's view of link capacity.
	 *
	 * There are two separate windows that govern the operation of the protocol:  this endpoint's window size governs
	 * the amount of data the peer can send up to the NPP.  The peer's window size governs the amount of data it expects
	 * to be able to send to this endpoint. Thus, this endpoint informs the peer, at tunnel setup time, of its guarantee
	 * to be able to accept up to windowSize bytes before having to increase the peer's credit. Thereafter, the endpoint
	 * is obligated to grant more credit after the peer has consumed at least windowSize/2 bytes.
	 */
	private int windowSize;

	/**
	 * The amount of credit the NPP has temporarily withheld from the peer.
	 *
	 * The NPP only grants credit once the reader has consumed the data, so credit is collected here until at least
	 * windowSize/2 bytes have been read.  The channel WinAdj PDU is a credit transfer.
	 */
	private int heldCredit = 0;

	private CircularBuffer cbb = null;

	private boolean closed = false;

	private Object readLock = new Object();
	private byte[] singleRead = new byte[1];
	private int lockCount = 0;

	private int timeout = 0;

	protected SotInputStream(SotSocketImpl socket, int windowSize) {
		this.socket = socket;
		this.windowSize = windowSize;
		// The buffer holds up to windowSize bytes, matching the credit promised to the peer, so a
		// peer that honours the window cannot overflow it.
		cbb = new CircularBuffer(windowSize,1024);
	}

	/**
	 * Check how many bytes are available for reading.
	 */
	public int available() throws IOException {
		return cbb.available();
	}

	/**
	 * Close the socket.
	 */
	public void close() throws IOException {
		socket.close();
	}

	/**
	 * Unblock readers and close the stream.
	 */
	protected void dispose() {
		closed = true;
		synchronized(readLock) {
			readLock.notifyAll();
		}
	}

	/**
	 * Returns the byte as 0..255 so that a data byte of 0xFF is not mistaken for the -1
	 * end-of-stream value.
	 */
	public int read() throws IOException {
		if (read(singleRead,0,1)==-1)
			return -1;
		return singleRead[0] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException, InterruptedIOException {
		int r = 0;
		if (closed)
			return -1;
		// With len of zero nothing is read and r stays 0, so no credit is added and zero is
		// returned.
		synchronized(readLock) {
			if (len>0) {
				lockCount++;
				while (cbb.available()==0) {
					try {
						// A timeout of 0 waits until notified by addData or dispose; a positive
						// timeout throws InterruptedIOException if no data arrives in time.
						readLock.wait(timeout);
					}catch (InterruptedException ignore){}
					// Check one last time before giving up.
					if (cbb.available()!=0)
						break;
					lockCount--;
					// A closed stream reports end of stream rather than a timeout.
					if (closed)
						return -1;
					throw new InterruptedIOException();
				}
				lockCount--;
				// Reads at most what is buffered, so a call may return fewer bytes than requested
				// without waiting for more.
				r = len;
				if (len>cbb.available())
					r = cbb.available();
				cbb.read(b, off, r);
			}
			// Credit equals the bytes consumed by the reader, not the bytes received, so the peer
			// can never have more than windowSize bytes outstanding.
			heldCredit+=r;
		}
		// For a window of 4096, the WinAdj is requested once 2048 bytes have been read since the
		// last grant.
		if (heldCredit>=windowSize/2)
			socket.getTunnel().setWritable();
		return r;
	}

	public long skip(long n) throws IOException {
		long s;
		synchronized(readLock) {
			s = cbb.skip(n);
			heldCredit+=(int)s;
		}
		if (heldCredit>=windowSize/2)
			socket.getTunnel().setWritable();
		return s;
	}

	/**
	 * Called from the NIO layer to add data.  It is important to note that the caller enforces a capacity
	 * 'guarantee' of windowsize bytes, which this call may break (hence the exception).
	 *
	 * @throws BufferOverflowException if the data guarantee is broken.
	 */
	public void addData(ByteBuffer b,int len)
		throws BufferOverflowException
	{
		synchronized (readLock) {
			cbb.write(b,len);
			readLock.notifyAll();
		}
	}

	/**
	 * Called from the NIO layer to collect any PDUs pending to be send to the SonC.
	 * This could generate a window adjust PDU.
	 * @param b
	 * @return 1 if PDU was collected, 0 if none is pending or -1 if no space is available to send it into.
	 */
	public int collectSendPdus(ByteBuffer b) {
    	// Is there enough for sending?
		if (heldCredit<windowSize/2)
			return 0;

		// Nine bytes are kept free in the buffer, so the PDU is only written when more than nine
		// bytes remain.
		if (b.remaining()-9<=0)
			return -1;

		synchronized (readLock) {
	    	// The whole held credit is granted in one PDU and reset under the lock, so bytes read
	    	// concurrently are not lost from the next grant.
	    	Ssh.chnWndAdjRq(b,socket.getLocChnId(),socket.getRemChnId(),heldCredit);
	    	heldCredit = 0;
		}
    	return 1;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void dump(KDebug dbg) {
		StringBuffer b = new StringBuffer("    InputStream  ");
		if (lockCount>0)
			b.append(" blocked reader=" + lockCount);
		int available = cbb.available();
		if (available>0) {
			b.append(" toread=" + available);
			b.setCharAt(0,'*');
		}
		b.append(" heldcredit=" + heldCredit);
		if (closed)
			b.append("closed");
		dbg.println(b.toString());
	}
}
