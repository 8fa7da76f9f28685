/*
 * Reads and writes fixed-width integers, booleans, length-prefixed strings and byte arrays on
 * plain streams. Every integer goes through writeSizedLong or readSizedLong with a byte count, so
 * each reader must be paired with the writer of the same width. readFully and readChunked loop
 * until the requested count arrives, or throw EOFException.
 */
package com.obmevel.util.net;

import com.obmevel.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

	/**
	 * A single read may return fewer bytes than asked, so this loops until expectedSize bytes fill
	 * data from off onward. A size of 0 returns at once, and end of stream throws EOFException.
	 */
	public static void readFully(InputStream in, byte[] data, int off, int expectedSize) throws IOException {
		if (expectedSize < 0) {
			throw new IndexOutOfBoundsException();
		}
    	int dataRead = 0;
		int read = 0;
		
    	while (dataRead < expectedSize) {
    		read = in.read(data, off + dataRead, expectedSize - dataRead);
    		if (read < 0) {
    			throw new EOFException();
    		} else {
    			dataRead += read;
    		}
    	}
	}

	
	
	/**
	 * Writes exactly size bytes in one call; the matching read must use the same size.
	 */
	public static void writeSizedLong(OutputStream out, long value, int size) throws IOException {
		byte[] data = new byte[size];
		ByteCodec.writeLongBE(data, value, 0, data.length);
		out.write(data, 0, data.length);
	}


	public static long readSizedLong(InputStream in, int size) throws IOException {
		byte[] data = new byte[size];
		readFully(in, data, 0, size);
		return ByteCodec.readLongBE(data, 0, data.length);
	}


	public static void writeLong(OutputStream out, long value) throws IOException {
		writeSizedLong(out, value, 8);
	}


	public static long readLong(InputStream in) throws IOException {
		return readSizedLong(in, 8);
	}


	public static void writeShort(OutputStream out, int value) throws IOException {
		writeSizedLong(out, value, 2);
	}


	public static int readShort(InputStream in) throws IOException {
		return (int) readSizedLong(in, 2);
	}



	public static void writeByte(OutputStream out, int value) throws IOException {
		writeSizedLong(out, value, 1);
	}


	public static int readByte(InputStream in) throws IOException {
		return (int) readSizedLong(in, 1);
	}



	public static void writeInt(OutputStream out, int value) throws IOException {
		writeSizedLong(out, value, 4);
	}


	public static int readInt(InputStream in) throws IOException {
		return (int) readSizedLong(in, 4);
	}


	
	public static void writeBoolean(OutputStream out, boolean value) throws IOException {
		writeSizedLong(out, value ? 1 : 0, 1);
	}



	public static boolean readBoolean(InputStream in) throws IOException {
		// Only the value 1 reads as true; any other byte value reads as false.
		return readSizedLong(in, 1) == 1;
	}
	
	
	/**
	 * The limit and the length prefix count the bytes written in the platform charset.
	 */
	public static void writeString(OutputStream out, String s) throws IOException {
		// Null is written as an empty string, so it reads back as "" rather than null.
		byte[] bytes = s != null ? s.getBytes() : new byte[0];
		int size = bytes.length;
		if (size > 32000) {
			throw new IOException("writeUTF failed: invalid size '" + size + "'");
		}
		// The length goes in 2 bytes, and the 32000 limit keeps it within that width.
		writeShort(out, size);
		if (size > 0) {
			out.write(bytes, 0, bytes.length);
		}
	}

	
	public static String readString(InputStream in) throws IOException {
		int size = readShort(in);
		if (size < 0 || size > 32000) {
			throw new IOException("readString failed: invalid size '" + size + "'");
		}
		byte[] bytes = new byte[size];
		StreamUtil.readFully(in, bytes, 0, bytes.length);
		// Decodes with the platform charset, so the writer and the reader must share it.
		return new String(bytes);
	}
	
	

	public static void writeBytes(OutputStream out, byte[] value) throws IOException {
		int size = value != null ? value.length : 0;
		// Null and an empty array both write length 0, and readBytes returns null for both.
		writeInt(out, size);
		if (size > 0) {
			out.write(value, 0, size);
		}
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		byte[] bytes = null;
		int size = readInt(in);
		// A length of zero or less returns null without reading further.
		if (size > 0) {
			bytes = readChunked(in, size);
		}
		return bytes;
	}

	/**
	 * Reads in chunks of at most 8192 bytes into a growing buffer, so a large declared size is not
	 * allocated before the data arrives. Example: size 20000 reads up to 8192, 8192 and 3616
	 * bytes, or fewer per read if the stream returns less.
	 */
	private static byte[] readChunked(InputStream in, int size) throws IOException {
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0) {
			int read = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (read < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, read);
			remaining -= read;
		}
		return buffer.toByteArray();
	}

	
}
