/*
 * A BufferedOutputStream that prints each write call to standard output, once before and once
 * after passing it to the buffer, tagged with the instance's hash code in hex.
 */
package com.obmevel.util.net;

import com.obmevel.util.NumberUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SpyOutputStream extends BufferedOutputStream {

	public SpyOutputStream(OutputStream out, int size) {
		super(out, size);
	}

    @Override
    public synchronized void write(int b) throws IOException {
    	System.out.println(">> [SpyOutputStream " + NumberUtils.toHex(hashCode(), true) + "] 1 Byte (" + NumberUtils.toHex(b, true) + " => '" + (char) b + "')...");
    	// "Done" only means the bytes reached the buffer; they reach the wrapped stream on a flush
    	// or when the buffer fills.
    	super.write(b);
    	System.out.println(">> [SpyOutputStream " + NumberUtils.toHex(hashCode(), true) + "] 1 Byte (" + NumberUtils.toHex(b, true) + " => '" + (char) b + "') Done.");
    }

    @Override
    public synchronized void write(byte buf[], int off, int len) throws IOException {
    	// The text form decodes the bytes with the platform charset.
    	System.out.println(">> [SpyOutputStream " + NumberUtils.toHex(hashCode(), true) + "] " + len + " Bytes (" + NumberUtils.toHex(buf, len, true) + " => '" + new String(buf, off, len) + "')...");
    	super.write(buf, off, len);
    	System.out.println(">> [SpyOutputStream " + NumberUtils.toHex(hashCode(), true) + "] " + len + " Bytes (" + NumberUtils.toHex(buf, len, true) + " => '" + new String(buf, off, len) + "') Done.");
    }
	
}
