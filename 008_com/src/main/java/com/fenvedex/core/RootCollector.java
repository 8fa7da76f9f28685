/*
 * Collects key/blob records and key/value pairs passed in through ValueSink into one shared list,
 * alongside a fixed id, position, owner and version. Each getter copies the entire list into a new
 * array, not a filtered part of it.
 */
package com.fenvedex.core;

public final class RootCollector extends ValueSink {

	private final long id;
	private final int position;
	private final int version;
	private final SectionId owner;
	private ObjectList entries = new ObjectList(10);

	public RootCollector(long id) {
		this.id = id;
		// This form has no position or owner, so position is -1 and version is 0.
		this.position = -1;
		this.owner = null;
		this.version = 0;
	}

	public RootCollector(long id, int position, SectionId owner, int version) {
		this.id = id;
		this.position = position;
		this.owner = owner;
		this.version = version;
	}

	public KeyedBlobValue[] getRecords() {
		KeyedBlobValue[] a = new KeyedBlobValue[entries.size()];
		entries.toArray(a);
		return a;
	}

	public ValuePair[] getPairs() {
		ValuePair[] pairs = new ValuePair[entries.size()];
		entries.toArray(pairs);
		return pairs;
	}

	// -------------------------------------------- ValueSink implementation --------------------------------------------

	@Override
	public long getId() {
		return id;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public SectionId getOwner() {
		return owner;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void addRecord(int typeId, Value key, ByteReader reader) {
		// A null reader adds nothing; otherwise the reader's remaining bytes become the record.
		if (reader != null) {
			entries.add(new KeyedBlobValue(key, reader.readRemaining()));
		}
	}

	@Override
	public void addPair(Value key, Value value) {
		entries.add(new ValuePair(key, value));
	}
}
