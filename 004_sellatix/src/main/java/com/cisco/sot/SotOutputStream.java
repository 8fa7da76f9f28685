package com.cisco.sot;

import sellatix.util.KDebug;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

/**
 * SoT version of OutputStream. 
 * 
 * This is the write side of a SoTL1 socket.
 */
public class SotOutputStream extends OutputStream {	
	
	/** 
	 * The socket whose tunnel is used to send data. 
	 */
	private SotSocketImpl socket;
	
	/** 
	 * The socket's view of the sender's credit. 
	 */
	private int credit;
	
	private boolean closed = false;
	
	private Object writeLock = new Object();
	
	private byte[] singleByteArray = new byte[1];
	
	// Our currently buffered user data.
	private byte[] outByteArray = null;
	private int outLen = 0;
	private int outOffset = 0;

	protected SotOutputStream(SotSocketImpl socket, int windowSize) {
		this.socket = socket;
		// The starting credit assumes the peer accepts WINDOW_SIZE bytes; the peer's advertised
		// window is not used.
		this.credit = windowSize;
	}
	
	private static final int MAX_DATA_SIZE = 1024;

	public void close() throws IOException {
		socket.close();
	}
	
	protected void dispose() {
		closed = true;
		synchronized (writeLock) {
			writeLock.notifyAll();
		}
	}
	
    // debugging variables.
    private int lockCount = 0;
	
    /**
     * Buffers the data and blocks until the NIO thread has sent all of it.
     */
    public synchronized void write(byte[] outByteArray,int outOffset,int outLen)
    throws IOException
    {
    	if (closed)
    		throw new IOException("The socket is closed.");
    			
    	if (outLen>0) {
	    	synchronized(writeLock) {
	    		lockCount++;
				while (this.outByteArray!=null) {
					try {
						// Block until the NIO thread sends the message.
			    		writeLock.wait();
					}catch (InterruptedException ignore) {}
					if (closed) {
			    		lockCount--;
						throw new IOException("The socket is closed.");
					}
				}
				
				// The caller's array is kept by reference, so write blocks until every byte is
				// sent and the caller must not change it before then.
				this.outByteArray = outByteArray;
				this.outLen = outLen;
				this.outOffset = outOffset; 
				sendData();
	    		lockCount--;
				
	    	}
	    	// Transmit statistics are updated only after the whole buffer has gone out.
	    	socket.getTunnel().addTx(outLen);
    	}
    }

    /**
     * Writes a single octet to the stream.
     */
    public synchronized void write(int c) throws IOException {
    	if (closed)
    		throw new IOException("The socket is closed.");
    	synchronized(writeLock) {
			while (outByteArray!=null) {
				try {
					// Block until the NIO thread sends the message.
		    		writeLock.wait();
				}catch (InterruptedException ignore) {}
				if (closed)
					throw new IOException("The socket is closed.");
			}
			// Send this single octet on its own without waiting for more data.
			singleByteArray[0] = (byte)c;
			this.outByteArray = singleByteArray; 
			outLen = 1;
			outOffset = 0;
			sendData();
	    }
		socket.getTunnel().addTx(1);
	}

    /**
     *  Hands the buffered data to the NIO thread and blocks until all of it has been sent.
     *  Caller guarantees at least one byte is available.
     */
    private void sendData() throws ClosedChannelException, IOException {
    	// Tell the select that we are resuming.
	    if (credit>0)
			socket.getTunnel().setWritable();

		// And now, block until it is gone.
	    int totalLen = outLen;
	    // The NIO thread lowers outLen in collectSendPdus and notifies once it reaches zero.
	    while (outLen>0) {
			try {
				// Block until the NIO thread sends the message.
	    		writeLock.wait();
			}catch (InterruptedException ignore) {}
			if (socket.isClosed()) {
				throw new IOException("The socket is closed.");
			}
	    }
			
		// Now, free up the blocked user threads.
		this.outByteArray = null;
		// Notify our user that all the data was sent.
		writeLock.notifyAll();
    }
	
    /**
     * Collect any PDUs pending to be send to the SonC.
     * send data in the outByteArray to the tunnel (while room and credit are available)
     * @return 1 if PDU was collected, 0 if none is pending or -1 if no space is available to send it into.
     */    
    public int collectSendPdus(ByteBuffer b) {
    	synchronized (writeLock) {
    	int avail = b.remaining()-9;
    	if (outByteArray!=null && outLen>0 && credit>0) {
	    	if (avail>0) {
				// One PDU carries at most the smallest of credit, remaining bytes, 1024 and buffer
				// room; for credit 300, 5000 bytes pending and ample room, 300 bytes are sent.
				int len = Math.min(Math.min(Math.min(credit,outLen),MAX_DATA_SIZE),avail);
		    	Ssh.chnDataRq(b,socket.getLocChnId(),socket.getRemChnId(),outByteArray,outOffset,len);

		    	// Subtract out the total shown to be sent.
		    	outOffset+= len;
		    	outLen-= len;
		    	credit-= len;
		    	if (outLen==0) {
		    		synchronized (writeLock) {
		    			writeLock.notifyAll();
		    		}
		    	}
		    	return 1;
	    	} else
	    		return -1;
    	}
    	return 0;
    	}
    }
    
    /**
     *  Add credit to the credit that this tunnel has to send data to the NPP.
     * @param amount
     */
    public void addCredit(int amount) throws ClosedChannelException, IOException {
    	// Credit grows by the peer's WinAdj amount; sending resumes only if data is still waiting.
    	credit+=amount;
    	// Tell the select that we are resuming.
	    if (outLen>0) 
			socket.getTunnel().setReadWriteByNio();
    }
    
    public void dump(KDebug dbg) {
		StringBuffer b = new StringBuffer("    OutputStream ");
		if (lockCount>0)
			b.append(" blocked writer=" + lockCount);
		if (outLen>0) {
			b.append(" tosend=" + outLen);
			b.setCharAt(0, '*');
		}
		b.append(" credit=" + credit);
		if (closed)
			b.append("closed");
		dbg.println(b.toString());
	}
}
