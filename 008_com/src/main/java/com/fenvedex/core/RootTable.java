/*
 * Tracks root-name changes made in a session until they are written. roots holds names newly bound
 * to objects, and storedNames holds stored names queued for removal; bind and unbind check the
 * storage before changing either. writeTo turns pending entries into PartUpdate submissions (kind
 * 3 for a binding, 4 for a removal), collectNames hands all names to the storage, and clear
 * empties both. lookup looks at pending bindings first. It then loads from storage by passing this
 * table as the ValueSink: the overridden getters describe the read, and onRecord keeps the decoded
 * element.
 */
package com.fenvedex.core;

/**
 * The table of named root entities.
 */
public final class RootTable extends ValueSink {

	private final AbstractPersistenceManager store;
	private final ObjectMap roots;
	private final ObjectSet storedNames;

	private Object loadedValue;

	public RootTable(AbstractPersistenceManager store) {
		// Both tables start with capacity 11 and load factor 0.5.
		this.roots = new ObjectMap(11, 0.5f);
		this.storedNames = new ObjectSet(11, 0.5f);
		this.store = store;
	}

	//			============================= API =============================

	public boolean hasChanges() {
		return !roots.isEmpty() || !storedNames.isEmpty();
	}

	public void bind(Object value, String name) {
		if (name == null) {
			throw new NullPointerException("Root name cannot be null");
		}
		// A name can be bound only when no pending binding holds it and either it is queued for
		// removal or the storage's matchesKey check (with false) passes; otherwise
		// bookmarkNameInUse is thrown.
		if (roots.get(name) == null
				&& (storedNames.find(name) != null || store.getStorage().matchesKey(store.getSessionKey(), name, store.getSnapshotTime(), false))) {
			roots.put(name, value);
		} else {
			throw ErrorMessages.bookmarkNameInUse.create(name);
		}
	}

	public void unbind(String name) {
		ObjectOperations operations = store.getStorage();
		// Unbinding a pending binding drops it and calls setName. A stored name that is not yet
		// queued and passes matchesKey (with true) is queued. Anything else, including a second
		// unbind of the same name, throws bookmarkNotFound.
		if (roots.remove(name) != null) {
			operations.setName(name);
		} else if (!storedNames.contains(name)
				&& operations.matchesKey(store.getSessionKey(), name, store.getSnapshotTime(), true)) {
			storedNames.add(name);
		} else {
			throw ErrorMessages.bookmarkNotFound.create(name);
		}
	}

	/* - - - - - - - - - - - - - collecting data - - - - - - - - - - - - - */

	public void writeTo(EvictionContext context, ValueWriter writer) {
		EntityType mainType = store.getModel().getEntityType();

		if (!roots.isEmpty()) {
			ObjectMap.Entry entry;
			HashIterator it = new HashIterator(roots);
			while ((entry = (ObjectMap.Entry)it.next()) != null) {
				StringValue name = StringValue.fromString((String)entry.key);
				// Depth is reset so each root is written as a top-level element.
				writer.setDepth(0);
				writer.writeElement(mainType, entry.value);
				context.submit(-2, new PartUpdate(3, name, 0L, writer.getOutput()), false);
			}
		}

		if (!storedNames.isEmpty()) {
			String[] names = new String[storedNames.size()];
			storedNames.toArray(names);
			for (String name : names) {
				// Removals carry no payload and pass true as the last argument, where bindings
				// pass false.
				context.submit(-2, new PartUpdate(4, StringValue.fromString(name), 0L, null), true);
			}
		}
	}

	public void collectNames(ObjectOperations operations) {
		if (!roots.isEmpty()) {
			String[] names = new String[roots.size()];
			roots.copyKeys(names);
			operations.addIndexes(names);
		}
		if (!storedNames.isEmpty()) {
			String[] names = new String[storedNames.size()];
			storedNames.toArray(names);
			operations.addIndexes(names);
		}
	}

	public void clear() {
		roots.clear();
		storedNames.clear();
	}

	/* - - - - - - - - - - - - - - - - - - - load - - - - - - - - - - - - - */

	public Object lookup(String name) {
		Object value = roots.get(name);
		if (value != null) {
			return value;
		} else if (storedNames.contains(name)) {
			// A name queued for removal counts as missing, even while it is still stored.
			throw ErrorMessages.bookmarkNotFound.create(name);
		} else {
			// Cleared first, so a value from an earlier lookup cannot be returned when setValue
			// delivers no record.
			loadedValue = null;
			store.getStorage().setValue(BTreeKeyPath.ROOTS, StringValue.fromString(name), this);
			if ((value = loadedValue) != null) {
				return value;
			} else {
				throw ErrorMessages.bookmarkNotFound.create(name);
			}
		}
	}

	@Override
	public long getRowCount() {
		return store.getSnapshotTime();
	}
	
	@Override
	public int getColumnCount() {
		// Reports 4 for a pessimistic store and -1 otherwise.
		return store.isPessimistic() ? 4 : -1;
	}
	
	@Override
	public SectionId getSid() {
		return store.getSessionKey();
	}

	@Override
	public int getType() {
		return store.type;
	}

	@Override
	public ByteReader getBuffer() {
		// A fresh FetchTrace is built for each load; onRecord casts its source back to FetchTrace,
		// so it relies on receiving this buffer.
		FetchTrace tracer = new FetchTrace(store, true);
		tracer.setOwnerTracker(new Entity2(null, null));
		return tracer;
	}

	@Override
	public void onRecord(int column, Value key, ByteReader source) {
		loadedValue = ((FetchTrace)source).readElement();
	}	
}
