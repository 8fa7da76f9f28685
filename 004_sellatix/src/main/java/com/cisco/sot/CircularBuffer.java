package com.cisco.sot;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Fixed-size ring of bytes; write(), read() and skip() are synchronized, but available() and
 * dump() are not.
 */
public class CircularBuffer {
    /**
     * Holds the actual bytes in the buffer.  Explicit read/write indices
     * are used, so the buffer is never flipped or rewound; only its
     * position is set before each access.
     */
    private ByteBuffer storage;
    /** current number of filled bytes, at most storage.capacity() */
    private int available = 0;

    // The index of the first and last positions of the ByteBuffer that are currently 
    // holding data. (could be the same if full or empty)
    private int readIndex = 0;
    private int writeIndex = 0;

    /**
     * construct with storage large enough to handle any expected block
     * of write data.
     *
     * note, we provide synch in the write() method.
     *
     * @param size number of bytes in the circular buffer
     * @param centum unused
     */
    public CircularBuffer(int size, int centum) {
	storage = ByteBuffer.allocate(size);
    }


    /**
     * @exception BufferOverflowException if no room.
     */
    synchronized public void write(ByteBuffer store, int len) throws BufferOverflowException {
	if (len == 0) {
	    return;
	}
	// All-or-nothing: a write that would overflow copies nothing and leaves both indices
	// untouched.
	if ((len + available) > storage.capacity()) {
	    throw new BufferOverflowException();
	}

	// the ByteBuffer API not as nice as one would imagine.  Thus, you
	// cannot do without controlling index.
	storage.position(writeIndex);

	// limits must be adjusted every time a new region of the source
	// buffer is copied, and restored afterwards.
	int origLimit = store.limit();
	int origPos = store.position();
	// Free space is contiguous from writeIndex up to readIndex, and the capacity check above keeps
	// len within it.
	if (readIndex > writeIndex) {
	    store.limit(store.position() + len);
	    storage.put(store);
	} else {
	    /*
	     * if the space between store.position and store.limit is > than
	     * the space that remains, then copy in 2 parts
	     */
	    int space = storage.capacity() - writeIndex;
	    if (len <= space) {
		store.limit(store.position() + len);
		storage.put(store);
	    } else {
		// two fetches
		store.limit(store.position() + space);
		storage.put(store);
		storage.position(0);
		// Measured from origPos so the two parts together consume exactly len source bytes, e.g.
		// capacity 10, writeIndex 8, len 5 copies 2 then 3.
		store.limit(origPos + len);
		storage.put(store);
	    }
	}

	// new write position, wrapping to the start at the end of storage
	writeIndex = storage.position();
	// A write ending exactly at capacity wraps the index to 0, so writeIndex always stays below
	// capacity.
	if (writeIndex == storage.capacity()) {
	    writeIndex = 0;
	}

	// record that there are more leftover bytes to read
	available += len;

	// restore the caller's limit
	store.limit(origLimit);
    }


    /**
     * @return number of bytes copied into b
     */
    synchronized public int read(byte [] b, int off, int len) {
	if (available == 0) {
	    return 0;
	}

	// don't read more than we have
	if (available < len) {
	    len = available;
	}
	
	storage.position(readIndex);
	// Equal indices here mean full, since available is nonzero, so the data may run past the end
	// of storage.
	if (readIndex >= writeIndex) {
	    /*
	     * the data may wrap around the end of storage
	     */
	    int lastFragment = storage.capacity() - readIndex;
	    // Example: capacity 10, readIndex 8, len 5 reads 2 bytes from the tail, then 3 from index
	    // 0.
	    if (len > lastFragment) {
		// copy the tail of storage first, then continue from its start
		storage.get(b, off, lastFragment);
		storage.position(0);
		// b[] from offset = off + lastFragment; # to copy =  # left.
		storage.get(b, off + lastFragment, len - lastFragment);
	    } else {
		storage.get(b, off, len);
	    }
	} else {
	    storage.get(b, off, len);
	}

	// set position
	readIndex = storage.position();
	if (readIndex == storage.capacity()) {
	    readIndex = 0;
	}

	// deduct from leftovers
	available -= len;

	return len;
    }


    /**
     * Advances readIndex the same way read() does but without copying; returns the count actually
     * dropped, at most available.
     */
    synchronized public long skip(long size) {
	if (available == 0 || size <= 0) {
	    return 0;
	}
	int skip;
	if (size > available) {
	    skip = available;
	} else {
	    skip = (int) size;
	}
	if (readIndex >= writeIndex) {
	    int leftover = storage.capacity() - readIndex;
	    if (skip > leftover) {
		// we wrap, continuing from the beginning of storage.
		readIndex = skip - leftover;
	    } else {
		readIndex += skip;
	    }
	} else {
	    readIndex += skip;
	}
	if (readIndex == storage.capacity()) {
	    readIndex = 0;
	}
	available -= skip;

	// skip was at most 'available', so this is a fair representation.
	return skip;
    }


    /**
     * @return int number of filled bytes in buffer
     */
    public int available() {
	return available;
    }


    /**
     * @return int size
     */
    public int capacity() {
	return storage.capacity();
    }


    /**
     * @return String dump
     */
    public String dump() {
	StringBuffer b = new StringBuffer();
	b.append(" AV=");
	b.append(available);
	b.append(" R=");
	b.append(readIndex);
	b.append(" W=");
	b.append(writeIndex);
	return b.toString();
    }
}
