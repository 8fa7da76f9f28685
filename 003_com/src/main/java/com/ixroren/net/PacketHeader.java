package com.ixroren.net;

/**
 * The header of one framed packet on a tunnel socket: its data type (1 = heartbeat, 2 = close,
 * others carry data), whether the payload travels compressed, the payload's original size and
 * the packet's size on the wire (header included). Filled by PacketCodec on read and write.
 */
public class PacketHeader {

	/** Type byte, flags byte, payload length (2 bytes). */
	public static final int HEADER_SIZE = 4;
	public static final int FLAG_COMPRESSED = 1;

	private byte dataType = 0;
	private boolean compressed = false;
	private int origSize = 0;
	private int wiredSize = 0;

	public void setDataType(byte dataType) {
		this.dataType = dataType;
	}

	public byte getDataType() {
		return dataType;
	}

	/** True when the payload travelled deflated. */
	public boolean isCompressedType() {
		return compressed;
	}

	public void setCompressedType(boolean compressed) {
		this.compressed = compressed;
	}

	/** Payload size before compression. */
	public int getOrigSize() {
		return origSize;
	}

	public void setOrigSize(int origSize) {
		this.origSize = origSize;
	}

	/** The payload size the reader gets (the original size). */
	public int getSize() {
		return origSize;
	}

	/** Bytes the packet took on the wire, header included. */
	public int getWiredSize() {
		return wiredSize;
	}

	public void setWiredSize(int wiredSize) {
		this.wiredSize = wiredSize;
	}
}
