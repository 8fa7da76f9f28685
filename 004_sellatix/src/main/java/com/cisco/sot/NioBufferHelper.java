/*
 * Static helpers for inspecting ByteBuffers in debug output: one reads the remaining bytes as a
 * String, and two print hex and ASCII rows of 16 bytes with an offset column. Both dump methods
 * read by absolute index through shared private formatters that pad past the buffer's limit, so
 * rows near the end stay aligned.
 */
package com.cisco.sot;

import sellatix.util.KDebug;

import java.nio.ByteBuffer;

public class NioBufferHelper {

    private NioBufferHelper() {}


    /**
     * Consumes the remaining bytes, so the buffer's position ends at its limit; bytes decode with
     * the platform default charset.
     */
    public static String toString(ByteBuffer b) {
	byte [] bytes = new byte[b.remaining()];
	b.get(bytes);
	return new String(bytes);
    }

    // hex/ASCII dump from index 0 up to the buffer's limit, 16 bytes per line.
    public static void dump(ByteBuffer buffer, KDebug db, int limit) {
	// Only this header goes to db; the rows below go to KDebug.root.
	db.println("ByteBuffer pos=" + buffer.position() + " lim=" + buffer.limit() + " cap=" + buffer.capacity());
	int offset = 0;
	StringBuffer b = new StringBuffer();
	while (offset < buffer.limit()) {
	    b.setLength(0);
	    dumpHex(b, offset);
	    b.append(' ');
	    dump8Hex(b, buffer, offset);
	    dump8Hex(b, buffer, offset + 8);
	    dump8Ascii(b, buffer, offset);
	    dump8Ascii(b, buffer, offset + 8);
	    offset += 16;
	    KDebug.root.display(b.toString());
	    // Example: limit 32 on a 100-byte buffer prints rows at 0, 16 and 32, then offset 48
	    // exceeds 32 and "<truncated>" follows.
	    if (offset > limit) {
		KDebug.root.display ("<truncated>");
		break;
	    }
	}
    }


    /**
     * modelled off the above.  dumps len bytes starting at off; temporarily
     * sets the buffer's limit to off + len and restores it afterwards.
     */
    public static void dump(ByteBuffer buffer,
			    KDebug db,
			    int off,
			    int len,
			    int limit) {
	int pos = off;
	int line = 0;
	int newPos = off+len;
	int saveLimit = buffer.limit();
	// off + len must not exceed the capacity or limit() throws; the narrowed limit makes the
	// formatters pad bytes past the range.
	buffer.limit(newPos);
	StringBuffer b = new StringBuffer();
	while (pos < newPos) {
	    b.setLength(0);
	    // split it out to avoid 'shorts'
	    dumpHex(b, (line & 0xFFFF));
	    b.append(' ');
	    dumpHex(b, pos);
	    b.append(' ');
	    dump8Hex(b, buffer, pos);
	    dump8Hex(b, buffer, pos + 8);
	    dump8Ascii(b, buffer, pos);
	    dump8Ascii(b, buffer, pos + 8);
	    pos += 16;
	    line += 16;
	    KDebug.root.display(b.toString());
	    if (pos > limit) {
		KDebug.root.display("<truncated>");
		break;
	    }
	}
	buffer.limit(saveLimit);
    }


    private static void dumpHex(StringBuffer b, int val) {
	// Prints the low 16 bits as four hex digits: 0x1234 gives "1234", 70000 (0x11170) gives
	// "1170".
	dumpHex(b, (byte) ((val >> 8) & 0xFF));
	dumpHex(b, (byte) (val & 0xFF));
    }

    private static void dumpHex(StringBuffer b, byte val) {
	// Pads a leading zero, so 0x0A prints "0a".
	if ((val & 0xF0) == 0) {
	    b.append('0');
	}
	b.append(Integer.toHexString(val & 0xFF));
    }


    private static void dump8Hex(StringBuffer b, ByteBuffer buf, int off) {
	for (int i = 0; i < 8; i++) {
	    if (off >= buf.limit()) {
		b.append("  ");
	    } else {
		dumpHex(b, buf.get(off));
	    }
	    off++;
	}
	b.append(' ');
    }

    private static void dump8Ascii(StringBuffer b, ByteBuffer buf, int off) {
	for (int i = 0; i < 8; i++) {
	    if (off >= buf.limit()) {
		b.append(" ");
	    } else {
		byte val = buf.get(off);
		// Bytes 33 to 125 print as characters; space, control bytes, 126 and negative bytes print
		// as '.'.
		if (val > 32 && val < 126) {
		    b.append((char) val);
		} else {
		    b.append('.');
		}
	    }
	    off++;
	}
	b.append(' ');
    }
}
