package com.ixroren.net.tcp;

import com.obmevel.util.Log;

import java.security.SecureRandom;
import java.util.Random;

/**
 * <p>TCPWindow is both a circular data buffer and a set of sequence pointers,
 * all starting at the Initial Sequence Number.
 * It is the basis for both SendWindow and RcvWindow.</p>
 */
public abstract class TCPWindow {
	public static final int DEFAULT_MSS = 1460;

	public static final long MAX_SEQUENCE = 4294967295L;
	public static final int MAX_WINDOW = 65535;

	/** Circular buffer capacity */
	private int bufferSize = MAX_WINDOW + 2 * DEFAULT_MSS;
	private int advertisedWindow = MAX_WINDOW;
	private long initialSeq = 0L;

	/** Circular Data Buffer */
	private byte[] buffer = null;

	private int mss = DEFAULT_MSS;
	
	/** Absolute pointers: index 0 is next/done, index 1 is ack */
	private long[] pointers = null;
	private TCPConnection connection  = null;
	
	private static final Random RANDOM = new SecureRandom ();

	public TCPWindow (TCPConnection connection, int pointerCount) {
		this.connection = connection;
		pointers = new long[pointerCount];
		buffer = new byte[getBufferSize()];
		// ISN between 1M and 1M + 1G
		setInitialSeq (0x100000 + RANDOM.nextInt(0x40000000));
	}

	public TCPConnection getConnection() {
		return connection;
	}

	public int getMss() {
		return mss;
	}

	/**
		Sets the Initial Sequence Number and resets all pointers to it
	*/
	public void setInitialSeq(long initialSeq) {
		this.initialSeq = initialSeq;
		for (int i = 0; i < pointers.length; ++ i) {
			pointers [i] = initialSeq;
		}
	}
	
	/**
		Gets the Initial Sequence Number (Random start sequence upon initialization)
	*/
	public long getInitialSeq() {
		return initialSeq;
	}
	
	public void setAdvertisedWindow(int iWindowSize) {
		// Only values strictly between 1460 and 65535 are kept; anything else leaves the current
		// value.
		if (iWindowSize > DEFAULT_MSS && iWindowSize < MAX_WINDOW) {
			advertisedWindow = iWindowSize;
		}
	}

	public int getAdvertisedWindow() {
		return advertisedWindow;
	}

	/** Circular Buffer Capacity */
	private int getBufferSize() {
		return bufferSize;
	}

	/** Get the body buffer */
	public byte [] getBuffer() {
		return buffer;
	}

	/** Distance from the given pointer to a sequence number, taking sequence wrap-around into account */
	public int distanceFromPointer(int pointerIndex, long seq) {
		long ptrValue = pointers[pointerIndex];
		long result = seq - ptrValue;

        // Wrap fix: this applies only when the pointer is within one buffer of 2^32 and seq is
        // more than 2^31 behind, as happens after seq wraps. E.g. ptr 4294967290 and seq 5 give 5
        // - 4294967290 - 4294967295 - 1, which is 11.
        if (result < 0 &&
           (ptrValue + getBufferSize() > MAX_SEQUENCE && result < (MAX_SEQUENCE >> 1) * -1)
           )
		{
			result = (seq - ptrValue) - MAX_SEQUENCE - 1;
		}
		// The cast to int assumes the distance fits in 32 bits.
		return (int) result;
	}
	
	public static long normalizeSeq(long iPtr) {
		// Check if absolute seq > 2^32
		if (iPtr > MAX_SEQUENCE) {
			iPtr -= (MAX_SEQUENCE + 1);
		}
		return iPtr;
	}

	public void advancePointer (int pointerIndex, long value) {
		// Pointers only move forward; a zero or negative step is reported and ignored.
		if (value > 0) {
			pointers[pointerIndex] += value;
		}
		else {
			Log.error("TCPWindow: Invalid PTR Increase [Type=" + pointerIndex + "][Value=" + value + "]");
		}
	}

	public void setPointer (int pointerIndex, long value) {
 		pointers[pointerIndex] = value;
	}

	public long getPointer(int pointerIndex) {
		return pointers[pointerIndex];
	}

	/**
		Convert an absolute seq to an offset in the circular buffer,
		relative to the initial start sequence.
	*/
	public int toBufferOffset(long absSeq) {
		long relSeq = getInitialSeq();
		int capacity = getBufferSize();
		// This is (absSeq - ISN) mod capacity, written out by hand; e.g. ISN 1000, absSeq 69455
		// and capacity 68455 give offset 0.
		int bufferOffset = (int) (absSeq - relSeq - (int) ((absSeq - relSeq) / capacity) * capacity);
		return bufferOffset;
	}

	/**
		Write data at the given absolute sequence in the circular buffer

		@param acData Packet buffer
		@param iOffset Offset of data in packet buffer
		@param iLen Data size in packet buffer to write
		@param lAbsSeq Absolute sequence of the data
	*/
	protected void writeAt(byte [] acData, int iOffset, int iLen, long lAbsSeq)
	{
		byte[] acBuffer = getBuffer();
		int iBufSeq = toBufferOffset(lAbsSeq);

		// Write starting position
		if (iBufSeq + iLen < acBuffer.length) {
			try {
				System.arraycopy(acData, iOffset, acBuffer, iBufSeq, iLen);
			} catch (ArrayIndexOutOfBoundsException eAIOOB) {
				throw eAIOOB;
			}
		}
		// Split position
		else {
			int iLeftToWrite = acBuffer.length - iBufSeq;
			System.arraycopy(acData, iOffset, acBuffer, iBufSeq, iLeftToWrite);
			System.arraycopy(acData, iOffset + iLeftToWrite, acBuffer, 0, iLen - iLeftToWrite);
		}
	}

	/**
		Read data at the given absolute sequence from the circular buffer
		into the target buffer at offset, returning the size read
		
		@param datagramOffset Offset of packet data in target buffer
	*/
	public int readAt(byte[] acTarget, int datagramOffset, long absSeq, int iMax)
	{
		int bufOffset = toBufferOffset(absSeq);
		int result = iMax;
		// iMax is returned unchanged; the caller must not ask for more than the buffer holds.
		if (result > 0) {
			byte[] acBuffer = getBuffer();
			if (bufOffset + result < acBuffer.length) {
				System.arraycopy(acBuffer, bufOffset, acTarget, datagramOffset, result);
			}
			else {
				int iLeftToRead = acBuffer.length - bufOffset;
				System.arraycopy(acBuffer, bufOffset, acTarget, datagramOffset, iLeftToRead);
				System.arraycopy(acBuffer, 0, acTarget, datagramOffset + iLeftToRead, iMax - iLeftToRead);
			}
		}
		return result;
	}
}
