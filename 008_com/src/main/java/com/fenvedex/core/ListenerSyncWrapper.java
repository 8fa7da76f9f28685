/*
 * Wraps a storage layer so that each forwarded call is encoded by a PacketWriter, and the bytes,
 * together with any RuntimeException the call threw, are broadcast to registered listeners. Each
 * override sets the notifying flag, calls the next layer, stores any runtime failure in the writer
 * and rethrows it, then in finally clears the flag, writes the call's arguments and calls
 * fireListeners, which broadcasts and resets the writer. Calls arriving while notifying is set go
 * straight through unrecorded. Three flags, raised as listeners register, gate the value, count
 * and index groups of operations; ungated operations are recorded whenever a call is not nested.
 */
package com.fenvedex.core;

/**
 * A delegating storage wrapper that records operations and passes them
 * to the registered listeners. Nested calls are forwarded without being
 * recorded.
 */
public final class ListenerSyncWrapper extends DelegatingStorage {

  /**
   * Holds the registered listeners; listenerArray is rebuilt from it after every addition or
   * removal.
   */
  private ObjectList listeners = new ObjectList(4);
  /**
   * Fixed array iterated by close and fireListeners; it is replaced rather than changed, so a loop
   * keeps a stable view.
   */
  private ConnectionListener2[] listenerArray = new ConnectionListener2[0];
  /**
   * One writer is shared by all recorded calls and holds only the latest event, because
   * fireListeners resets it after each broadcast.
   */
  private final PacketWriter writer;
  // Set while a call is being forwarded, so that nested calls are not recorded
  private boolean notifying;
  /**
   * These three flags are only ever ORed to true in count, so once raised they stay raised for the
   * life of the wrapper.
   */
  private boolean hasValueListeners;
  private boolean hasCountListeners;
  private boolean hasIndexListeners;

  public ListenerSyncWrapper(ObjectOperations nextLayer) {
    super(nextLayer);
    writer = new PacketWriter(nextLayer.getMetadata());
  }

  @Override
  public synchronized void close() {
    ConnectionListener2[] listeners = listenerArray;
    for (ConnectionListener2 listener : listeners) {
      listener.onOpen();
    }
    super.close();
    listeners = listenerArray;
    for (ConnectionListener2 listener : listeners) {
      listener.onClose();
    }
  }

  @Override
  public synchronized TypeDefinition getEntry(int entryId) {
    // A nested call made by the next layer while a recorded call is running returns here without
    // being written.
    if (notifying) {
      return super.getEntry(entryId);
    }
    try  {
      // Set before delegating, so that re-entrant calls take the unrecorded path above.
      notifying = true;
      return super.getEntry(entryId);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      // Cleared before writing and firing, so any calls that listeners make during fireListeners
      // are treated as new top-level calls. The record is written even when the call threw, after
      // the error was stored.
      notifying = false;
      writer.writeTxnSize(entryId);
      fireListeners();
    }
  }

  @Override
  public synchronized void setValue(long arg, boolean setFlag) {
    if (notifying) {
      super.setValue(arg, setFlag);
      return;
    }
    try {
      notifying = true;
      super.setValue(arg, setFlag);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      notifying = false;
      writer.writeTxnId(arg, setFlag);
      fireListeners();
    }
  }

  @Override
  public synchronized void setValues(ByteStream bytes, boolean validateOnly,
      BTreeDescriptor[] indexDescs, int[] indexSizes, int[] indexLengths,
      long txnId, boolean usePrevVersions) {
    if (notifying) {
      super.setValues(bytes, validateOnly, indexDescs, indexSizes, indexLengths, txnId, usePrevVersions);
      return;
    }
    try {
      notifying = true;
      super.setValues(bytes, validateOnly, indexDescs, indexSizes, indexLengths, txnId, usePrevVersions);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      notifying = false;
      writer.writeQuery(bytes, validateOnly, indexDescs, indexSizes, indexLengths, txnId);
      fireListeners();
    }
  }

  @Override
  public long getLong(int offset, long nodeId) {
    if (notifying) {
      return super.getLong(offset, nodeId);
    }
    synchronized (this) {
      try {
        notifying = true;
        return super.getLong(offset, nodeId);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeNodeUpdate(offset, nodeId);
        fireListeners();
      }
    }
  }

  @Override
  public long[] getLongs(int[] positions, long[] nodeIds) {
    if (notifying) {
      return super.getLongs(positions, nodeIds);
    }
    synchronized (this) {
      try {
        notifying = true;
        return super.getLongs(positions, nodeIds);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeIndexUpdate(positions, nodeIds);
        fireListeners();
      }
    }
  }

  @Override
  public void setValue(BTreeKeyPath keyPath, Value value, ResultSink sink) {
    if (notifying || !hasValueListeners) {
      super.setValue(keyPath, value, sink);
      return;
    }
    try {
      notifying = true;
      super.setValue(keyPath, value, sink);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      notifying = false;
      synchronized (this) {
        writer.writeSetField(keyPath, value, sink);
      }
      fireListeners();
    }
  }

  @Override
  public void removeValue(LockList lockList, ResultSink sink) {
    if (notifying || !hasValueListeners) {
      super.removeValue(lockList, sink);
      return;
    }
    try {
      notifying = true;
      super.removeValue(lockList, sink);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      notifying = false;
      synchronized (this) {
        writer.writeSetList(lockList, sink);
      }
      fireListeners();
    }
  }

  @Override
  public void setValueAt(BTreeKeyPath keyPath, Value value, boolean remove,
      int position, ResultSink sink) {
    if (notifying || !hasValueListeners) {
      super.setValueAt(keyPath, value, remove, position, sink);
      return;
    }
    try {
      notifying = true;
      super.setValueAt(keyPath, value, remove, position, sink);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      notifying = false;
      synchronized (this) {
        writer.writeUpdateField(keyPath, value, remove, position, sink);
      }
      fireListeners();
    }
  }

  @Override
  public Object invoke(QueryRequest request, TypeManager context) {
    if (notifying || !hasValueListeners) {
      return super.invoke(request, context);
    }
    try {
      notifying = true;
      return super.invoke(request, context);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      notifying = false;
      synchronized (this) {
        writer.writeObjectRef(request);
      }
      fireListeners();
    }
  }

  @Override
  public long nextId(long arg) {
    // Gated by the count flag, unlike the value group; the whole call and record run under the
    // lock.
    if (notifying || !hasCountListeners) {
      return super.nextId(arg);
    }
    synchronized (this) {
      try {
        notifying = true;
        return super.nextId(arg);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeRollback(arg);
        fireListeners();
      }
    }
  }

  @Override
  public Snapshot loadSnapshot(long requestId) {
    if (notifying || !hasCountListeners) {
      return super.loadSnapshot(requestId);
    }
    synchronized (this) {
      try {
        notifying = true;
        return super.loadSnapshot(requestId);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeRollback(requestId);
        fireListeners();
      }
    }
  }

  @Override
  public void remove(long nodeId) {
    if (notifying || !hasCountListeners) {
      super.remove(nodeId);
      return;
    }
    synchronized (this) {
      try {
        notifying = true;
        super.remove(nodeId);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeCommit(nodeId);
        fireListeners();
      }
    }
  }

  @Override
  public void saveSnapshot(Snapshot snapshot) {
    if (notifying || !hasCountListeners) {
      super.saveSnapshot(snapshot);
      return;
    }
    synchronized (this) {
      try {
        notifying = true;
        super.saveSnapshot(snapshot);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        // Records the snapshot's transaction id through the same writeRollback call used by nextId
        // and loadSnapshot.
        writer.writeRollback(snapshot.getTransactionId());
        fireListeners();
      }
    }
  }

  @Override
  public synchronized long allocate(SectionId section, LockList lockList,  long arg) {
    if (notifying) {
      return super.allocate(section, lockList, arg);
    }
    try  {
      notifying = true;
      return super.allocate(section, lockList, arg);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      notifying = false;
      writer.writeAddRef(section, lockList, arg);
      fireListeners();
    }
  }

  @Override
  public synchronized void store(SectionId section, LockList lockList, long nodeId) {
    if (notifying) {
      super.store(section, lockList, nodeId);
      return;
    }
    try  {
      notifying = true;
      super.store(section, lockList, nodeId);
    } catch (RuntimeException e) {
      writer.setError(e);
      throw e;
    } finally {
      notifying = false;
      writer.writeRemoveRef(section, lockList, nodeId);
      fireListeners();
    }
  }

  @Override
  public void writeField(SectionId section, long nodeId, int flags, Value value,
      int state0, int arg) {
    // Gated by the index flag; with no index listener it just forwards.
    if (notifying || !hasIndexListeners) {
      super.writeField(section, nodeId, flags, value, state0, arg);
      return;
    }
    synchronized (this) {
      try  {
        notifying = true;
        super.writeField(section, nodeId, flags, value, state0, arg);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeSetRef(section, nodeId, flags, value, state0, arg);
        fireListeners();
      }
    }
  }

  @Override
  public void writeField(SectionId section, long nodeId, LockList lockList,
      int flags, int requestId) {
    if (notifying || !hasIndexListeners) {
      super.writeField(section, nodeId, lockList, flags, requestId);
      return;
    }
    synchronized (this) {
      try {
        notifying = true;
        super.writeField(section, nodeId, lockList, flags, requestId);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeSetRefs(section, nodeId, lockList, flags, requestId);
        fireListeners();
      }
    }
  }

  @Override
  public boolean matchesKey(SectionId section, String entry, long nodeId,
      boolean remove) {
    if (notifying || !hasIndexListeners) {
      return  super.matchesKey(section, entry, nodeId, remove);
    }
    synchronized (this) {
      try {
        notifying = true;
        return super.matchesKey(section, entry, nodeId, remove);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeAddIndex(section, entry, nodeId, remove);
        fireListeners();
      }
    }
  }

  @Override
  public void setName(String name) {
    if (notifying || !hasIndexListeners) {
      super.setName(name);
      return;
    }
    synchronized (this) {
      try  {
        notifying = true;
        super.setName(name);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeRootName(name);
        fireListeners();
      }
    }
  }

  @Override
  public void addIndexes(String... indexes) {
    if (notifying || !hasIndexListeners) {
      super.addIndexes(indexes);
      return;
    }
    synchronized (this) {
      try  {
        notifying = true;
        super.addIndexes(indexes);
      } catch (RuntimeException e) {
        writer.setError(e);
        throw e;
      } finally {
        notifying = false;
        writer.writeStrings(indexes);
        fireListeners();
      }
    }
  }

  /**
   * Registers a listener.
   */
  @Override
  public synchronized long count(ConnectionListener2 listener) {
    synchronized (getMetadata()) {
      hasValueListeners |= listener.hasPending();
      hasCountListeners |= listener.isClosed();
      hasIndexListeners |= listener.isReady();
      listeners.add(listener);
      rebuildListenerArray();
      return getMetadata().getVersion();
    }
  }

  /**
   * Notifies all listeners of the last event, and resets the writer.
   */
  private synchronized void fireListeners() {
    byte[] buf = writer.toByteArray();
    RuntimeException error = writer.getError();
    for (ConnectionListener2 listener : listenerArray) {
      try {
        listener.onFailure(buf, error);
      } catch (UserException e) {
        if (ErrorMessages.connectionClosed.matches(e)) {
          listeners.remove(listener);
          rebuildListenerArray();
        }
        getConfig().getLogger().error("Listener exception", e);
      }
    }
    // Clears the buffer so the next recorded call starts empty.
    writer.reset();
  }

  private void rebuildListenerArray() {
    listenerArray = new ConnectionListener2[listeners.size()];
    listeners.toArray(listenerArray);
  }
}
