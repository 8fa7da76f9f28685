/*
 * Reuses one growing buffer for each packet. The magic is written once at offset 0. Each write
 * method calls beginPacket to set the operation code at offset 4 and restart at offset 12, appends
 * its fields, and ends with endPacket, which patches the size at offset 8. Only the latest packet
 * is held, so it must be sent before the next write method starts another. With a store attached,
 * each packet also carries an error text field first, then ticks, the transaction id and a CRC32
 * after the body.
 */
package com.fenvedex.core;

import java.util.zip.CRC32;

/**
 * Builds request packets: magic, operation code and size, followed
 * (when bound to a store) by an error text, the payload, ticks,
 * the transaction id and a CRC32 checksum.
 */
public final class PacketWriter extends ExpandableByteArray {

	private final Store store;
	private RuntimeException error;
	private boolean withHeader;
	/**
	 * A single CRC32 is reused for every packet and reset before each use.
	 */
	private final CRC32 crc;
	
	public PacketWriter() {
		this(null, false);
	}
	
	public PacketWriter(Store store) {
		this(store, true);
	}
	
	private PacketWriter(Store store, boolean header) {
		// Starts with 4096 bytes. The magic is written only here, because beginPacket never
		// touches bytes 0 to 3.
		super(1 << 12);
		this.crc = new CRC32();
		this.store = store;
		this.withHeader = header;
		writeBytes(FileHeader.MAGIC, 0, 4);
	}

	/**
	 * The error is sent with the next packet's header and then cleared, so it is reported only
	 * once.
	 */
	public void setError(RuntimeException x) { this.error = x; }
	
	public RuntimeException getError() { return error; }

	//						---------------  [WRITE API]  --------------

	public void writeHello(String database, boolean stopReplica, boolean readResolve) {
		beginPacket(4);
		writeString(database);
		writeBoolean(stopReplica);
		writeBoolean(readResolve);
		endPacket();
	}

	public void writeTxnSize(int operationsCount) {
		beginPacket(10);
		writeInt(operationsCount);
		endPacket();
	}

	public void writeTxnId(long txnId, boolean startOnly) {
		beginPacket(11);
		writeVarLong(txnId);
		writeBoolean(startOnly);
		endPacket();
	}

	/**
	 * The descriptors are written as a count followed by each entry; a null array fails on its
	 * length.
	 */
	public void writeQuery(ByteStream data, boolean index, BTreeDescriptor[] tableDatas, int[] repositoryIds, int[] initialDistances, long toBeRemoved) {
		beginPacket(12);
		data.writeTo(this);
		writeBoolean(index);
		writeInt(tableDatas.length);
		for (BTreeDescriptor tableData : tableDatas) {
			tableData.write(this);
		}
		writeIntArray(repositoryIds);
		writeIntArray(initialDistances);
		writeVarLong(toBeRemoved);
		endPacket();
	}

	public void writeNodeUpdate(int nodeId, long value) {
		beginPacket(14);
		writeInt(nodeId);
		writeLong(value);
		endPacket();
	}

	public void writeIndexUpdate(int[] nodeIds, long[] values) {
		beginPacket(15);
		writeIntArray(nodeIds);
		writeLongArray(values);
		endPacket();
	}

	public void writeSetField(BTreeKeyPath path, Value value, ResultSink sink) {
		beginPacket(17);
		writeLong(sink.getRowCount());
		path.write(this);
		value.write(this);
		writeShort(sink.getColumnCount());
		writeInt(sink.getType());
		endPacket();
	}

	public void writeSetList(LockList locks, ResultSink sink) {
		beginPacket(18);
		writeLong(sink.getRowCount());
		locks.write(this);
		writeShort(sink.getColumnCount());
		writeInt(sink.getType());
		endPacket();
	}

	public void writeUpdateField(BTreeKeyPath keyPath, Value value, boolean ack, int addToEnd, ResultSink sink) {
		beginPacket(20);
		writeLong(sink.getRowCount());
		keyPath.write(this);
		// A leading boolean tells whether a value follows, so a null value is encoded as a single
		// false.
		if (value == null) {
			writeBoolean(false);
		} else {
			writeBoolean(true);
			value.write(this);
		}
		writeBoolean(ack);
		writeInt(addToEnd);
		writeShort(sink.getColumnCount());
		writeInt(sink.getType());
		endPacket();
	}
	
	/**
	 * The argument must be a QueryRequest; any other type fails the cast with ClassCastException.
	 */
	public void writeObjectRef(Object query) {
		beginPacket(21);
		((QueryRequest)query).writeTo(this);
		endPacket();
	}

	public void writeRollback(long reboot) {
		beginPacket(23);
		writeLong(reboot);
		endPacket();
	}

	public void writeCommit(long reboot) {
		beginPacket(24);
		writeLong(reboot);
		endPacket();
	}

	public void writeAddRef(SectionId reboot, LockList locks, long revision) {
		beginPacket(25);
		writeLong(reboot.getValue());
		writeLong(revision);
		locks.write(this);
		endPacket();
	}

	public void writeRemoveRef(SectionId reboot, LockList locks, long revision) {
		beginPacket(26);
		writeLong(reboot.getValue());
		writeLong(revision);
		locks.write(this);
		endPacket();
	}

	public void writeSetRefs(SectionId reboot, long revision, LockList locks, int start, int position) {
		beginPacket(29);
		writeLong(reboot.getValue());
		writeLong(revision);
		locks.write(this);
		writeShort(start);
		writeInt(position);
		endPacket();
	}

	public void writeSetRef(SectionId reboot, long revision, int pos, Value key, int start, int position) {
		beginPacket(28);
		writeLong(reboot.getValue());
		writeLong(revision);
		writeInt(pos);
		key.write(this);
		writeShort(start);
		writeInt(position);
		endPacket();
	}
	
	public void writeAddIndex(SectionId reboot, String indexName, long revision, boolean remove) {
		beginPacket(30);
		writeLong(reboot.getValue());
		writeString(indexName);
		writeLong(revision);
		writeBoolean(remove);
		endPacket();
	}

	public void writeRootName(String name) {
		beginPacket(31);
		writeString(name);
		endPacket();
	}

	public void writeStrings(String... strings) {
		beginPacket(32);
		writeStringArray(strings);
		endPacket();
	}

	/**
	 * Has no fields. With a header it still carries the error text, ticks, txn id and checksum;
	 * without one its size is 0.
	 */
	public void writeHeartbeat() {
		writeOp(36);
	}
	
	//					------------------- HELPERS --------------------

	private void beginPacket(int op) {
		ByteWriter.putInt(buffer, 4, op);
		// Jumping to 12 skips the magic, op and size slot and overwrites any earlier packet body.
		position = 12;
		if (withHeader) {
			if (error != null) { // once
				writeString(ErrorText.format(error));
				error = null;
			} else {
				// An empty string marks no error, so the reader always finds a text field first.
				writeString(""); // no error
			}
		}
	}

	private void endPacket() {
		if (withHeader) {
			writeVarLong(SystemInfo.currentLocalTicks());
			writeVarLong(store.getTxnId());
			// The size counts from offset 8, including the size field itself: position 40 stores
			// 32. The CRC covers the first size() bytes, header included, and is appended after
			// them.
			ByteWriter.putInt(buffer, 8, position - 8);
			crc.reset();
			crc.update(getBytes(), 0, size());
			writeChecksum((int)crc.getValue());
		} else {
			// Without a header the size excludes the 12-byte header: position 40 stores 28.
			ByteWriter.putInt(buffer, 8, position - 12);
		}
	}

	private void writeOp(int op) {
		beginPacket(op);
		endPacket();
	}
}
