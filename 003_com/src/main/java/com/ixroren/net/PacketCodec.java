package com.ixroren.net;

import com.ixroren.bandwidth.BandwidthLimiter;
import com.ixroren.bandwidth.TokenBucket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Frames packets on a tunnel socket: a PacketHeader (type, flags, 16-bit payload length) then the
 * payload, deflated when asked and when that makes it smaller. Counts the bytes read and written
 * on the wire and keeps the last written bytes, so that after a reconnect the bytes the peer did
 * not receive can be sent again (recover).
 */
public class PacketCodec {

	/** Largest payload on the wire (signed 16-bit). */
	public static final int MAX_PAYLOAD = 32767;
	/** Written bytes kept for recover. */
	public static final int HISTORY_SIZE = 256 * 1024;

	private long readBytes = 0;
	private long writtenBytes = 0;
	private final byte[] history = new byte[HISTORY_SIZE];
	private final byte[] frame = new byte[PacketHeader.HEADER_SIZE + MAX_PAYLOAD + 64];
	private final byte[] packed = new byte[MAX_PAYLOAD + 64];
	private final Object readLock = new Object();
	private final Object writeLock = new Object();

	public long getReadBytes() {
		return readBytes;
	}

	public long getWrittenBytes() {
		return writtenBytes;
	}

	/** Forgets the counts and the kept bytes (the socket was closed). */
	public void reset() {
		synchronized (writeLock) {
			writtenBytes = 0;
		}
		synchronized (readLock) {
			readBytes = 0;
		}
	}

	/**
	 * Writes one packet. The limiter and the stream's bucket are the socket's bandwidth state;
	 * the caller throttles with them once the wired size is known.
	 */
	public void write(BandwidthLimiter limiter, TokenBucket stats, OutputStream out, byte[] data, int offset,
			int length, boolean compress, PacketHeader header) throws IOException {
		if (length > MAX_PAYLOAD) {
			throw new PacketProtocolException("Packet too large: " + length);
		}
		synchronized (writeLock) {
			byte[] payload = data;
			int payloadOffset = offset;
			int payloadLength = length;
			boolean compressed = false;
			if (compress && length > 0) {
				Deflater deflater = new Deflater();
				deflater.setInput(data, offset, length);
				deflater.finish();
				int n = deflater.deflate(packed, 0, packed.length);
				boolean done = deflater.finished();
				deflater.end();
				if (done && n < length) {
					payload = packed;
					payloadOffset = 0;
					payloadLength = n;
					compressed = true;
				}
			}
			frame[0] = header.getDataType();
			frame[1] = (byte) (compressed ? PacketHeader.FLAG_COMPRESSED : 0);
			frame[2] = (byte) (payloadLength >> 8);
			frame[3] = (byte) payloadLength;
			if (payloadLength > 0) {
				System.arraycopy(payload, payloadOffset, frame, PacketHeader.HEADER_SIZE, payloadLength);
			}
			int size = PacketHeader.HEADER_SIZE + payloadLength;
			out.write(frame, 0, size);
			out.flush();
			keep(frame, size);
			writtenBytes += size;
			header.setCompressedType(compressed);
			header.setOrigSize(length);
			header.setWiredSize(size);
		}
	}

	/** Reads one packet into data (at offset, at most max bytes); the header tells its type and sizes. */
	public int read(InputStream in, byte[] data, int offset, int max, PacketHeader header) throws IOException {
		synchronized (readLock) {
			DataInputStream din = new DataInputStream(in);
			byte type = din.readByte();
			int flags = din.readUnsignedByte();
			int length = din.readUnsignedShort();
			if (length > MAX_PAYLOAD + 64) {
				throw new PacketProtocolException("Bad packet length " + length);
			}
			boolean compressed = (flags & PacketHeader.FLAG_COMPRESSED) != 0;
			int size;
			if (compressed) {
				byte[] raw = new byte[length];
				din.readFully(raw);
				Inflater inflater = new Inflater();
				try {
					inflater.setInput(raw);
					size = inflater.inflate(data, offset, max);
					if (!inflater.finished()) {
						throw new PacketProtocolException("Packet larger than the buffer");
					}
				} catch (DataFormatException e) {
					throw new PacketProtocolException("Bad compressed packet: " + e.getMessage());
				} finally {
					inflater.end();
				}
			} else {
				if (length > max) {
					throw new PacketProtocolException("Packet larger than the buffer: " + length);
				}
				din.readFully(data, offset, length);
				size = length;
			}
			readBytes += PacketHeader.HEADER_SIZE + length;
			header.setDataType(type);
			header.setCompressedType(compressed);
			header.setOrigSize(size);
			header.setWiredSize(PacketHeader.HEADER_SIZE + length);
			return size;
		}
	}

	/** Sends again the last lost bytes written (the peer's count fell short by that much). */
	public void recover(OutputStream out, int lost) throws IOException {
		synchronized (writeLock) {
			if (lost > HISTORY_SIZE || lost > writtenBytes) {
				throw new PacketProtocolException("Cannot recover " + lost + " bytes");
			}
			int end = (int) (writtenBytes % HISTORY_SIZE);
			int start = end - lost;
			if (start >= 0) {
				out.write(history, start, lost);
			} else {
				out.write(history, HISTORY_SIZE + start, -start);
				out.write(history, 0, end);
			}
		}
	}

	private void keep(byte[] bytes, int size) {
		int pos = (int) (writtenBytes % HISTORY_SIZE);
		int first = Math.min(size, HISTORY_SIZE - pos);
		System.arraycopy(bytes, 0, history, pos, first);
		if (first < size) {
			System.arraycopy(bytes, first, history, 0, size - first);
		}
	}
}
