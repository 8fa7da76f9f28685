/*
 * Serializes most calls into the next storage layer by making their overrides synchronized on this
 * wrapper, so that only one of them runs at a time per instance. loadSnapshot, saveSnapshot, both
 * writeField overloads and matchesKey forward without the lock and can overlap the locked calls.
 */
package com.fenvedex.core;

/**
 * A delegating storage wrapper that synchronizes most of its operations
 * on this instance.
 */
public final class SynchronizedWrapper extends DelegatingStorage {

  public SynchronizedWrapper(ObjectOperations nextLayer) {
    super(nextLayer);
  }

  @Override
  public synchronized void close() {
    super.close();
  }

  @Override
  public synchronized boolean isOpen() {
    return super.isOpen();
  }

  @Override
  public synchronized String getName() {
    return super.getName();
  }

  @Override
  public synchronized boolean isDirty() {
    return super.isDirty();
  }

  @Override
  public synchronized boolean isNew() {
    return super.isNew();
  }

  @Override
  public synchronized int size() {
    return super.size();
  }

  @Override
  public final synchronized Config getConfig() {
    return super.getConfig();
  }

  @Override
  public synchronized boolean isDeleted() {
    return super.isDeleted();
  }

  @Override
  public synchronized TypeDefinition getEntry(int entryId) {
    return super.getEntry(entryId);
  }

  @Override
  public synchronized void setValue(long arg, boolean setFlag) {
    super.setValue(arg, setFlag);
  }

  @Override
  public synchronized void setValues(ByteStream bytes, boolean validateOnly,
      BTreeDescriptor[] indexDescs, int[] indexSizes, int[] indexLengths,
      long txnId, boolean usePrevVersions) {
    super.setValues(bytes, validateOnly, indexDescs, indexSizes, indexLengths, txnId, usePrevVersions);
  }

  @Override
  public synchronized long getLong(int offset, long nodeId) {
    return super.getLong(offset, nodeId);
  }

  @Override
  public synchronized long[] getLongs(int[] positions, long[] nodeIds) {
    return super.getLongs(positions, nodeIds);
  }

  @Override
  public synchronized void setValue(BTreeKeyPath keyPath, Value value, ResultSink sink) {
    super.setValue(keyPath, value, sink);
  }

  @Override
  public synchronized void removeValue(LockList lockList, ResultSink sink) {
    super.removeValue(lockList, sink);
  }

  @Override
  public synchronized void setValueAt(BTreeKeyPath keyPath, Value value, boolean remove,
      int position, ResultSink sink) {
    super.setValueAt(keyPath, value, remove, position, sink);
  }

  @Override
  public synchronized Object invoke(QueryRequest request, TypeManager context) {
    return super.invoke(request, context);
  }

  @Override
  public synchronized long nextId(long arg) {
    return super.nextId(arg);
  }

  @Override
  public Snapshot loadSnapshot(long requestId) {
    return super.loadSnapshot(requestId);
  }

  @Override
  public synchronized void remove(long nodeId) {
    super.remove(nodeId);
  }

  @Override
  public void saveSnapshot(Snapshot snapshot) {
    super.saveSnapshot(snapshot);
  }

  @Override
  public synchronized long allocate(SectionId section, LockList lockList, long arg) {
    return super.allocate(section, lockList, arg);
  }

  @Override
  public synchronized void store(SectionId section, LockList lockList, long nodeId) {
    super.store(section, lockList, nodeId);
  }

  @Override
  public void writeField(SectionId section, long nodeId, int flags, Value value,
      int state0, int arg) {
    super.writeField(section, nodeId, flags, value, state0, arg);
  }

  @Override
  public void writeField(SectionId section, long nodeId, LockList lockList,
      int flags, int requestId) {
    super.writeField(section, nodeId, lockList, flags, requestId);
  }

  @Override
  public boolean matchesKey(SectionId section, String entry, long nodeId,
      boolean remove) {
    return super.matchesKey(section, entry, nodeId, remove);
  }

  @Override
  public synchronized void setName(String name) {
    super.setName(name);
  }

  @Override
  public synchronized void addIndexes(String... indexes) {
    super.addIndexes(indexes);
  }

  @Override
  public synchronized void loadCache(ObjectMap iterator) {
    super.loadCache(iterator);
  }

  @Override
  public synchronized void loadIndex(String keyName, ObjectMap dictionary, ObjectList metaUpdate) {
    super.loadIndex(keyName, dictionary, metaUpdate);
  }

  @Override
  public synchronized ElementNode getStats() {
    return super.getStats();
  }

  @Override
  public synchronized BaseTask createIndex(String keyName, ObjectMap data) {
    return super.createIndex(keyName, data);
  }
}
