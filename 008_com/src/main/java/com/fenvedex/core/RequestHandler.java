/*
 * Each handleRequest call takes one logged record from a ByteReader and checks its CRC32. It then
 * dispatches the request code to one replay method, which reads the remaining fields and calls the
 * matching ObjectOperations method. The outcome is compared with the exception text stored in the
 * record, so a replay succeeds when it fails exactly when the log says it did. One SectionId
 * instance is passed to every replay that builds a Response, reads a query, or allocates, stores
 * or looks up, so they all share it across calls.
 */
package com.fenvedex.core;

import java.util.zip.CRC32;

// Replays logged requests against a database
public final class RequestHandler {
	
	private final ByteReader input;
	private final ObjectOperations database;
	private final Config config;
	/**
	 * Reused for every record and reset before each checksum.
	 */
	private final CRC32 crc = new CRC32();
	
	private final SectionId idSequence = new SectionId();
	
	private final Logger2 logger;
	/**
	 * Null when no logger is given; every use is guarded by the logger check.
	 */
	private final StringBuilder logBuffer;
	
	public RequestHandler(ByteReader input, ObjectOperations database, Logger2 logger) {
		super();
		this.input = input;
		this.database = database;
		this.config = database.getConfig();
		this.logger = logger;
		this.logBuffer = logger != null ? new StringBuilder(64): null;
	}
	
	/**
	 * Returns true when the CRC matches and either no exception was expected and none was thrown,
	 * or one was expected and a RuntimeException occurred; a CRC mismatch returns false without
	 * dispatching.
	 */
	public boolean handleRequest() {
		// Read first, which advances the reader past it before the replay method reads its own
		// fields; an empty string means the request is expected to succeed.
		final String expectedException = input.readString();
		final boolean expectsException = expectedException.length() > 0;
		// This local array shadows the field of the same name, so the reader itself is reached
		// through this.input from here on.
		final byte[] input = this.input.buffer();
		
		// Fixed fields are read by absolute position: the request code at byte 4, and from the end
		// of the record the time (8 bytes at limit - 20), the expected transaction (8 bytes at
		// limit - 12) and the CRC (last 4 bytes).
		final byte requestCode = input[4];
		final int lastIndex = this.input.limit();
		final long expectedTransaction = ByteReader.readLongAt(input, lastIndex - 12);
		final long time = ByteReader.readLongAt(input, lastIndex - 20);
		final int expectedCRC = ByteReader.readIntAt(input, lastIndex - 4);;
		
		this.crc.reset(); // Checksum of the whole message except the stored CRC
		// Covers bytes 0 to limit - 5, so the stored CRC is excluded from its own checksum.
		this.crc.update(input, 0, lastIndex - 4);
		final int actualCRC = (int) crc.getValue();
		
		try {
			
			if (logger != null) {
				logBuffer.setLength(0);
				logBuffer.append("Replayed request, expected TID: ");
				logBuffer.append(expectedTransaction);
				logBuffer.append(", Time: ");
				logBuffer.append(SystemInfo.formatMillis(time));
				logBuffer.append(", Request: ");
				logBuffer.append(SystemInfo.formatMillis(time));
				logBuffer.append(", Code: ");
				logBuffer.append(requestCode);
			}
			
			// Validate checksum
			if (expectedCRC != actualCRC) {
				if (logger != null) {
					logBuffer.append(", Expected CRC: ");
					logBuffer.append(SystemInfo.formatMillis(expectedCRC));
					logBuffer.append(", Actual CRC: ");
					logBuffer.append(SystemInfo.formatMillis(actualCRC));
				}
				// Returning here still runs the finally block, so mismatches are logged too.
				return false;
			}
			
			// Dispatch:
			dispatch(requestCode);
			
			// Success:
			if (! expectsException) return true;
			
			if (logger != null) {
				logBuffer.append(", Expected Exception: ");
				logBuffer.append(expectedException);
			}
			
			// The request was expected to throw but completed, so the replay diverged from the
			// log.
			return false;
			
		}
		catch (RuntimeException e) {
			if (logger != null) {
				logBuffer.append(", Actual Exception: ");
				logBuffer.append(ErrorUtils.describe(e));
			}
			// Only whether an exception occurred is checked; its type and message are not compared
			// with the expected text.
			if (expectsException) return true;
			e.printStackTrace();
			return false;
		} finally {
			if (logger != null) {
				// Logs exactly once per call, on every exit path including the early returns.
				logger.log(logBuffer.toString());
			}
		}
	}

	/**
	 * Return values of the replay methods are dropped here; only their effect on the database and
	 * any exception they throw matter.
	 */
	private void dispatch(int requestCode) {
		// Read input and replay the request on the database
		switch (requestCode) {
		case 10:
			readTransaction();
			break;
		case 11:
			readSessionFlag();
			break;
		case 12:
			readBatch();
			break;
		case 24:
			readDelete();
			break;
		case 14:
			readCounter();
			break;
		case 15:
			readCounters();
			break;
		case 30:
			readLookup();
			break;
		case 25:
			readVersion();
			break;
		case 26:
			readUpdate();
			break;
		case 23:
			readId();
			break;
		case 17:
			readCreate();
			break;
		case 20:
			readCreateWithValue();
			break;
		case 18:
			readCreateLocked();
			break;
		case 29:
			readStoreLocked();
			break;
		case 28:
			readStore();
			break;
		case 31:
			readMessage();
			break;
		case 21:
			// Refresh an object
			final Refreshable tracked = (Refreshable) readRequest();
			// A result that is not Refreshable makes the cast throw ClassCastException, which
			// handleRequest treats like any other runtime failure.
			tracked.refresh();
			return;
		case 32:
			readStrings();
			return;
		default:
			// Unknown codes fail the replay instead of being skipped, because the reader would
			// otherwise be left mid-record.
			throw new InternalException("requestCode=" + requestCode);
		} // switch
	}
	
	// Replay methods
	
	public TypeDefinition readTransaction() {
		// Every replay method must read its fields in exactly the order and widths they were
		// logged, since the reader is sequential and one wrong read shifts every later field.
		final int typeId = input.readInt();
		return this.database.getType(typeId);
	}
	
	public void readSessionFlag() {
		final long timestamp = input.readFixedLong();
		final boolean flag = input.readBoolean();
		this.database.setSessionFlag(timestamp, flag);
	}
	
	public void readBatch() {
		// Released in the finally below, even if a later read or defineIndexes throws.
		final ByteStream stream = ByteStream.read(input, config);
		try {
			final boolean reverse = input.readBoolean();
			final BTreeDescriptor[] roots = new BTreeDescriptor[input.readInt()];
			for (int i = 0; i < roots.length; i++) {
				roots[i] = BTreeDescriptor.read(input);
			}
			final int[] updates = input.readIntArray();
			final int[] deletions = input.readIntArray();
			// Read only to move the reader past it; dropping this read would misalign nothing
			// here, but any field added after it would be read from the wrong place.
			input.readFixedLong(); // value is skipped
			// Fields passed to defineIndexes come from the type with id -1.
			final TypeDefinition updateType = this.database.getType(-1);
			this.database.defineIndexes(stream, reverse, roots, updates, deletions, updateType.getFields(), true);
			
		} finally {
			stream.release();
		}
	}
	
	public long readCounter() {
		final int typeId = input.readInt();
		final long fieldSet = input.readLong();
		return this.database.getCounter(typeId, fieldSet);
	}
	
	public long[] readCounters() {
		final int[] types = input.readIntArray();
		final long[] fieldSets = input.readLongArray();
		return this.database.getCounters(types, fieldSets);
	}
	
	public Response readCreate() {
		final long timestamp = input.readLong(); 
		final BTreeKeyPath keyPath = BTreeKeyPath.read(input);
		final Value value = ValueUtil.readValue(input);
		final int attachments = input.readVarInt();
		final int attachmentMapSizeHint = input.readInt();
		final Response response = new Response(idSequence, timestamp, attachments, attachmentMapSizeHint);
		this.database.setValue(keyPath, value, response);
		return response;
	}
	
	public Response readCreateLocked() {
		final long timestamp = input.readLong(); 
		// Acquired before the try, so if a later read throws, release is not reached; the try only
		// covers building the Response and the database call.
		final LockList locks = LockList.read(input, config);
		final int attachments = input.readVarInt();
		final int attachmentMapSizeHint = input.readInt();
		try {
			final Response response = new Response(idSequence, timestamp, attachments, attachmentMapSizeHint);
			this.database.removeValue(locks, response);
			return response;
		} finally {
			locks.release();
		}
	}
	
	public Response readCreateWithValue() {
		final long timestamp = input.readLong(); 
		final BTreeKeyPath keyPath = BTreeKeyPath.read(input);
		// A leading boolean says whether a value follows; when false, no value bytes are present
		// and null is passed on.
		final Value value = input.readBoolean() ? ValueUtil.readValue(input) : null;
		final boolean tracked = input.readBoolean();
		final int enhancedTypeId = input.readInt();
		final int attachments = input.readVarInt();
		final int attachmentMapSizeHint = input.readInt();
		final Response response  = new Response(idSequence, timestamp, attachments, attachmentMapSizeHint);
		this.database.setValueAt(keyPath, value, tracked, enhancedTypeId, response);
		return response;
	}
	
	public Object readRequest() {
		final QueryRequest query = QueryRequest.readFrom(input, idSequence);
		return this.database.invoke(query, null);
	}
	
	public long readId() {
		final long timestamp = input.readLong();
		return this.database.nextId(timestamp);
	}
	
	public void readDelete() {
		final long timestamp = input.readLong();
		this.database.remove(timestamp);
	}
	
	public long readVersion() {
		// align is called before the first field in this and the remaining lock, store and lookup
		// replays, so their layout depends on the reader's alignment.
		input.align();
		final long timestamp = input.readLong();
		final LockList locks = LockList.read(input, config);
		try {
			return this.database.allocate(idSequence, locks, timestamp);
		} finally {
			// Released whether allocate returns or throws.
			locks.release();
		}
	}
	
	public void readUpdate() {
		input.align();
		final long timestamp = input.readLong();
		final LockList locks = LockList.read(input, config);
		try {
			this.database.store(idSequence, locks, timestamp);
		} finally {
			locks.release();
		}
	}
	
	public void readStore() {
		input.align();
		final long timestamp = input.readLong(); 
		final int fieldId = input.readInt();
		final Value value = ValueUtil.readValue(input);
		final int attachments = input.readVarInt();
		final int attachmentMapSizeHint = input.readInt();
		this.database.writeField(idSequence, timestamp, fieldId, value, attachments, attachmentMapSizeHint);
	}
	
	public void readStoreLocked() {
		input.align();
		final long timestamp = input.readLong(); 
		final LockList locks = LockList.read(input, config);
		final int attachments = input.readVarInt();
		final int attachmentMapSizeHint = input.readInt();
		try {
			this.database.writeField(idSequence, timestamp, locks, attachments, attachmentMapSizeHint);
		} finally {
			locks.release();
		}
	}
	
	public boolean readLookup() {
		input.align();
		final String keyField = input.readString();
		final long key = input.readLong();
		final boolean exact = input.readBoolean();
		return this.database.matchesKey(idSequence, keyField, key, exact);
	}
	
	public void readMessage() {
		final String msg = input.readString();
		this.database.setName(msg);
	}
	
	public void readStrings() {
		final String[] strings = input.readStringArray();
		this.database.addIndexes(strings);
	}
}
