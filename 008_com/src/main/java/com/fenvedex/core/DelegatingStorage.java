/*
 * Wraps another ObjectOperations and forwards every call to it unchanged, passing the arguments
 * through as given and returning the delegate's result as is. It keeps no state besides the
 * delegate, so open, dirty, name and every other state read reflects the wrapped object at the
 * moment of the call. Subclasses can override single operations and still inherit plain forwarding
 * for the rest, except createList, which is final.
 */
package com.fenvedex.core;

public class DelegatingStorage implements ObjectOperations {

	/**
	 * Receives each call; it is set once at construction and never replaced, so one wrapper always
	 * talks to the same object.
	 */
	private final ObjectOperations delegate;
	
	/**
	 * No null check is done here; a null delegate shows up as a NullPointerException at the first
	 * forwarded call, not at construction.
	 */
	public DelegatingStorage(ObjectOperations delegate) {

		this.delegate = delegate;
		
	}

	@Override
	public void close() {

		delegate.close();
		
	}

	@Override
	public boolean isOpen() {

		return delegate.isOpen();
		
	}

	@Override
	public String getName() {

		return delegate.getName();
		
	}

	@Override
	public boolean isDirty() {

		return delegate.isDirty();
		
	}

	@Override
	public boolean isNew() {

		return delegate.isNew();
		
	}

	@Override
	public int size() {

		return delegate.size();
		
	}

	@Override
	public Config getConfig() {

		return delegate.getConfig();
		
	}

	@Override
	public boolean isDeleted() {

		return delegate.isDeleted();
		
	}

	@Override
	public Store getMetadata() {

		return delegate.getMetadata();
		
	}

	@Override
	public TypeDefinition getEntry(int index) {

		return delegate.getEntry(index);
		
	}

	@Override
	public void setValue(long id, boolean forceNew) {

		delegate.setValue(id, forceNew);
		
	}

	@Override
	public void setValues(ByteStream bytes, boolean forceNew,
			BTreeDescriptor[] listRefs, int[] columns, int[] types, long id,
			boolean isNewObject) {

		delegate.setValues(bytes, forceNew, listRefs, columns, types, id, isNewObject);
		
	}

	@Override
	public long getLong(int type, long longValue) {

		return delegate.getLong(type, longValue);
		
	}

	@Override
	public long[] getLongs(int[] types, long[] defaultFields) {

		return delegate.getLongs(types, defaultFields);
		
	}

	@Override
	public void putValue(BTreeKeyPath key, Value value, ResultSink sink) {

		delegate.putValue(key, value, sink);
		
	}

	@Override
	public void removeValue(LockList locks, ResultSink sink) {

		delegate.removeValue(locks, sink);
		
	}

	@Override
	public void setValueAt(BTreeKeyPath registryTask, Value value, boolean forceNew, int eval, ResultSink sink) {

		delegate.setValueAt(registryTask, value, forceNew, eval, sink);
		
	}

	@Override
	public Object invoke(QueryRequest subRequest, TypeManager types) {

		return delegate.invoke(subRequest, types);
		
	}

	@Override
	public long nextId(long last) {
		
		return delegate.nextId(last);
		
	}

	@Override
	public Snapshot loadSnapshot(long prevTaskId) {

		return delegate.loadSnapshot(prevTaskId);
		
	}

	@Override
	public void remove(long removedId) {

		delegate.remove(removedId);
		
	}

	@Override
	public void saveSnapshot(Snapshot snapshot) {

		delegate.saveSnapshot(snapshot);
		
	}

	@Override
	public long allocate(SectionId segment, LockList locks, long time) {

		return delegate.allocate(segment, locks, time);
		
	}

	@Override
	public void store(SectionId segment, LockList txId, long id) {

		delegate.store(segment, txId, id);
		
	}

	@Override
	public void writeField(SectionId segment, long offset, int length, Value value, int field, int modCount) {

		delegate.writeField(segment, offset, length, value, field, modCount);
		
	}

	@Override
	public void writeField(SectionId segment, long position, LockList updateValue, int length, int modCount) {

		delegate.writeField(segment, position, updateValue, length, modCount);
		
	}

	@Override
	public boolean matchesKey(SectionId segment, String key, long requestTime,
			boolean load) {

		return delegate.matchesKey(segment, key, requestTime, load);
		
	}

	@Override
	public void setName(String name) {

		delegate.setName(name);
		
	}

	@Override
	public void addIndexes(String... indexes) {

		delegate.addIndexes(indexes);
		
	}

	@Override
	public void loadCache(ObjectMap readLocks) {

		delegate.loadCache(readLocks);
		
	}

	@Override
	public void loadIndex(String name, ObjectMap start,
			ObjectList sizeMap) {

		delegate.loadIndex(name, start, sizeMap);
		
	}

	@Override
	public ElementNode getStats() {

		return delegate.getStats();
		
	}

	@Override
	public BaseTask createIndex(String indexName,
			ObjectMap indexCreated) {

		return delegate.createIndex(indexName, indexCreated);
		
	}

	@Override
	public final TaskTarget createList(String name,
			ObjectMap currentKey) {

		return delegate.createList(name, currentKey);
		
	}

	@Override
	public long count(ConnectionStateListener listener) {

		return delegate.count(listener);
		
	}

}
