package com.cisco.sot;

import sellatix.util.KDebug;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Container for a TL1 message that will be sent out the remote PNE proxy port and/or
 * received from the port.
 */
public class Tl1Buffer {
	private static KDebug _dbg = new KDebug("Tl1Buffer");

	protected static final int TL1_BUFFER_SIZE = 2000;
	protected static final int TL1_LV_HDR_LEN = 4;
// Fixed header:
	private static final int TL1_REPLY_HDR_LEN = 4;

	private SocketChannel _channel;
	protected ByteBuffer bbw, bbr;
	protected boolean bbrLenUnknown, bbrNativeTl1Type;
	protected Tl1TunnelAddr addr;
	private boolean _loaded = false;
	protected int tl1OutHdrLen, tl1InHdrLen, tl1InTrailerLen;

	Tl1Buffer(SocketChannel channel, Tl1TunnelAddr addr)
	{
		_channel = channel;
		this.addr = addr;
		bbw = ByteBuffer.allocateDirect(TL1_BUFFER_SIZE);
		bbr = ByteBuffer.allocateDirect(TL1_BUFFER_SIZE);
		initHeaders();
		bbr.clear();
		// Only the header is read at first, so the channel never reads past it before the length
		// is known.
		bbr.limit(tl1InHdrLen);
	}

	protected void initHeaders()
	{
		String tl1Header = "SOTL1:" + addr.pneTid + "::1:::DATA=";
		bbw.clear();
		if (addr.isLV())
		{
			bbw.put((byte) 3);
			bbw.put((byte) 0);
			bbw.putShort((short) 0); // Length is filled in by adjustTl1OutHdr
			// The LV header is followed by a 4-digit length, so 8 header bytes are stripped on
			// input.
			tl1InHdrLen = TL1_LV_HDR_LEN + 4;
			tl1InTrailerLen = 1;
		}
		else if (addr.isRaw())
		{
			tl1InHdrLen = TL1_LV_HDR_LEN;
			tl1InTrailerLen = 1;
		}
		else
		{
			tl1InHdrLen = TL1_LV_HDR_LEN;
			tl1InTrailerLen = 3;
		}
		bbw.put(tl1Header.getBytes());
		// Payloads are always written from this offset, after the fixed header.
		tl1OutHdrLen = bbw.position();
	}

	protected void adjustTl1OutHdr(int len)
	{
		if (addr.isLV())
		{
			// The LV length field is set from the final position, which counts the whole message
			// including the header and the ';'.
			bbw.put(2, (byte) (len >> 8 & 0xFF));
			bbw.put(3, (byte) (len & 0xFF));
		}
		else if (addr.isTelnet())
		{
			// Telnet messages get CR LF after the ';' terminator.
			bbw.put((byte) 0xD);
			bbw.put((byte) 0xA);
		}
	}

	/**
	 * Validate the received header. For the LV codec the length is taken from the LV header;
	 * otherwise the header must be 4 decimal digits. If the header is not a length header
	 * the message is treated as native TL1 and -1 is returned.
	 *
	 * @return The message length, 0 for a header only LV message, or -1 if the length is unknown.
	 * @throws IOException if the header is invalid or reports a bad length.
	 */
	protected int getTl1InLength()
		throws IOException
	{
		int tl1In_len = 0;
		byte nonDigit;
		if (addr.isLV())
		{
			if (bbr.get(0) != 3 || bbr.get(1) != 0)
			{
				NioBufferHelper.dump(bbr, _dbg, 64);
				throw new IOException("The received LV header is invalid.");
			}
			// The length is big-endian over bytes 2 and 3, masked so bytes above 127 are not
			// sign-extended; for example 0x01 0x2C gives 300.
			tl1In_len = ((bbr.get(2) & 0xFF) << 8) + (bbr.get(3) & 0xFF);
			// A length of exactly 4 covers only the LV header itself, so there is no payload to
			// read.
			if (tl1In_len == TL1_LV_HDR_LEN)
				// A header only message.
				return 0;
			nonDigit = bbr.get(TL1_LV_HDR_LEN);
			// The first byte after the LV header decides the type: a non-digit means native TL1
			// wrapped in LV.
			bbrNativeTl1Type = nonDigit < '0' || nonDigit > '9';
		}
		else
		{
			// Four ASCII digits give the length in decimal, so "0123" yields 123; any non-digit
			// means there is no length header.
			for (int i = 0; i < TL1_REPLY_HDR_LEN; i++)
			{
				nonDigit = bbr.get(i);
				if (nonDigit < '0' || nonDigit > '9')
				{
					bbrNativeTl1Type = true;
					return -1;
				}
				tl1In_len = 10 * tl1In_len + (nonDigit - '0');
			}
			bbrNativeTl1Type = false;
		}
		if (tl1In_len > TL1_BUFFER_SIZE)
		{
			NioBufferHelper.dump(bbr, _dbg, 64);
			throw new IOException("The TL1 reply header reported that the length (" + tl1In_len + ") was too long.");
		}
		// The reported length includes the header and trailer, so anything shorter cannot hold
		// them.
		if (tl1In_len < tl1InHdrLen + tl1InTrailerLen)
		{
			throw new IOException("The TL1 reply header reported that the length (" + tl1In_len + ") was too short.");
		}
		return tl1In_len;
	}

	/**
	 * Poll to read the message associated with this TL1 buffer. The header is read first to
	 * find the message length. If the length is unknown (native TL1) bytes are read one at a time
	 * until the ';' terminator, otherwise exactly the reported length is read.
	 * For tunnelled messages the header and trailer are removed and the payload is decoded into bb.
	 * Native TL1 messages are copied into bb as they are.
	 *
	 * @param bb Buffer receiving the data; it is left empty if no complete message is available.
	 * @return False for a native TL1 message or a partial native TL1 read, true otherwise.
	 * @throws IOException if the socket is closed or the message is invalid.
	 */
	public boolean readInBuffer(ByteBuffer bb)
		throws IOException
	{
		// Read the header first; its length depends on the codec.
		int pos;
		int tl1InLength;
		int read;

		// The header may arrive over several polls; bbr keeps its position between calls.
		while (bbr.position() < tl1InHdrLen)
		{
			read = _channel.read(bbr);
			if (read == 0)
			{
				bb.clear().flip();
				return true;
			}
			if (read < 0)
				throw new IOException("The socket is closed.");
			if (bbr.hasRemaining())
				continue;
			// From here there are two formats to detect.
			// 1. A header giving the total message length.
			// 2. No length; capture up until the first ';'.
			tl1InLength = getTl1InLength();
			if (tl1InLength == 0)
			{
				// Drops the 4-byte header-only message and keeps any extra header bytes already
				// read.
				bbr.position(TL1_LV_HDR_LEN);
				bbr.compact();
				bbr.limit(tl1InHdrLen);
				bb.clear().flip();
				return true;
			}
			// If unknown length then read one byte at a time and check if ';' has been reached.
			// Else read exactly the message length.
			if (tl1InLength > 0)
			{
				bbr.limit(tl1InLength);
				bbrLenUnknown = false;
			}
			else
				bbrLenUnknown = true;
			break;
		}

		// Read until a ';' is detected
		if (bbrLenUnknown)
		{
			do
			{
				pos = bbr.position();
				// The limit is raised one byte at a time so the read can never run past the ';'.
				bbr.limit(pos + 1);
				read = _channel.read(bbr);
				if (read == 0)
				{
					bb.clear().flip();
					// The partial native message stays in bbr and reading resumes here on the next
					// poll.
					return false;
				}
				if (read < 0)
					throw new IOException("The socket is closed.");
			} while (bbr.get(pos) != ';');
		}
		// Read while bytes are available
		else
		{
			while (bbr.hasRemaining())
			{
				read = _channel.read(bbr);
				if (read == 0)
				{
					bb.clear().flip();
					return true;
				}
				if (read < 0)
					throw new IOException("The socket is closed.");
			}
		}

		if (_dbg.on())
		{
			_dbg.println("READ:");
			NioBufferHelper.dump(bbr, _dbg, 128);
		}
		// For NativeTl1 send everything else
		bb.clear();
		if (bbrNativeTl1Type)
		{
			// With LV the 4 LV header bytes are skipped; otherwise the whole buffer, including the
			// digits already read, is native TL1.
			if (addr.isLV())
				bbr.position(TL1_LV_HDR_LEN);
			else
				bbr.position(0);
			bb.put(bbr);
			bb.flip();
		}
		// Otherwise remove the header and trailer and decode the payload.
		else
		{
			bbr.position(tl1InHdrLen);
			// The limit is the reported length, so cutting the trailer leaves only the payload.
			bbr.limit(bbr.limit() - tl1InTrailerLen);
			if (addr.isDataBase64())
			{
				try
				{
					Base64.decode(bbr, bb);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw new IOException("The Base 64 decoding failed.");
				}
			}
			else
				bb.put(bbr);
			bb.flip();
			if (_dbg.isFinestEnabled())
			{
				_dbg.println("SSH MUX IN:");
				NioBufferHelper.dump(bb, _dbg, 128);
			}
		}
		// This resets for the next message; it must run only after a complete message has been
		// consumed.
		bbr.clear();
		bbr.limit(tl1InHdrLen); // Ready for the next header
		return !bbrNativeTl1Type; // True for a tunnelled message
	}

	/**
	 * Load the payload into the output buffer after the TL1 header, Base64 encoding it
	 * if the address requires it.
	 *
	 * @param bb Buffer to send - pay attention to position and limit for the number of bytes
	 */
	public void loadOutBuffer(ByteBuffer bb)
		throws IOException
	{
		loadOutBuffer(bb, addr.isDataBase64());
	}

	public void loadOutBuffer(ByteBuffer bb, boolean wasBase64Encoded)
		throws IOException
	{
		// A loaded buffer must be fully written by resendOutBuffer before it is reloaded, or
		// unsent bytes would be overwritten.
		if (_loaded)
			throw new IOException("The TL1 buffer is already loaded.");

		bbw.position(tl1OutHdrLen);
		bbw.limit(bbw.capacity());
		if (_dbg.isFinestEnabled())
		{
			_dbg.println("SSH MUX OUT:");
			NioBufferHelper.dump(bb, _dbg, 128);
		}
		if (wasBase64Encoded)
			Base64.encode(bb, bbw);
		else
			bbw.put(bb);
		// Add the terminator
		bbw.put((byte) ';');
		adjustTl1OutHdr(bbw.position());
		bbw.flip();
		if (_dbg.on())
		{
			_dbg.println("SEND:");
			NioBufferHelper.dump(bbw, _dbg, 128);
		}
		_loaded = true; // Cleared by resendOutBuffer once all bytes have been written.
	}

	/**
	 * Load a plain text message; only the message (with an LV header for the LV codec) is sent.
	 * @param msg The message without header length
	 * @throws IOException
	 */
	public void loadOutBuffer(String msg)
		throws IOException
	{
		if (_loaded)
			throw new IOException("The TL1 buffer is already loaded.");

		// The text is written after the fixed header, and the position is moved back there after
		// flip, so the header itself is not sent.
		bbw.position(tl1OutHdrLen);
		bbw.limit(bbw.capacity());
		if (addr.isLV())
		{
			// The LV length counts the 4-byte LV header plus the message characters.
			int msgLen = msg.length() + TL1_REPLY_HDR_LEN; // Length of message plus LV header
			bbw.put((byte) 3);
			bbw.put((byte) 0);
			bbw.put((byte) ((msgLen >> 8) & 0xff));
			bbw.put((byte) (msgLen & 0xff));
		}
		bbw.put(msg.getBytes());
		bbw.flip();
		bbw.position(tl1OutHdrLen);
		if (_dbg.on()) _dbg.println("SEND:" + msg);
		_loaded = true;
	}

	public boolean isOutBufferLoaded() {return _loaded;}

	/**
	 * Write the loaded buffer to the socket. Returns true only if the send finishes.
	 * Returns false if the socket buffer was full
	 *
	 * @return True if write completed
	 * @throws IOException  if the socket is no longer connected.
	 */
	public boolean resendOutBuffer()
		throws IOException
	{
		if (_loaded)
		{
			while (bbw.hasRemaining())
			{
				// A zero-byte write means the socket buffer is full; the position is kept so a
				// later call can continue.
				if (_channel.write(bbw) == 0) return false; // Full
			}
			_loaded = false; // All bytes have been written
		}
		return true;
	}


	public static void     setTrace(boolean t) {_dbg.set(t);}
}
