/*
 * A server connection that ConnectionPool can hand out, park and reuse. The constructor connects,
 * then opens the database at the selected server URL and stores the three values the server
 * returns. Most operations follow one order: checkOpen, write the request, endRequest, send, read
 * the response, then endCall in finally. reconnect repeats the connect-and-open steps on a fresh
 * writer. changeCredentials lets the pool give an idle connection to another user. isDeleted
 * reports whether the connection is still usable, and the pool keeps only connections for which it
 * returns true.
 */
package com.fenvedex.core;

/**
 * 
 * <p>
 * A client connection to a database server that can be pooled by a {@link ConnectionPool}.</p>
 *
 */
public final class PooledConnection extends ClientConnection implements ObjectOperations {

	/** Values that are reported by the server when the database is opened. */
	int count;

	private long value;

	private boolean flag;

	private boolean reconnecting;
	
	private String closeReason;
	
	/**
	 * Creates a new connection.
	 */
	public PooledConnection(ConnectionPool pool, ConnectionUrl[] urls, boolean create) {
		// servers and serverIndex are inherited. The constructor uses them to pick the URL whose
		// drop flag is passed when the database is opened.
		super(pool.getConfig(), urls);

		// Open the connection:
		establish(1);
		
		// Open the database of the selected URL:
		connect(create, servers[serverIndex].isDrop());
	}

	/**
	 * Opens the database on the server.
	 */
	private void connect(boolean create, boolean drop) {
		checkOpen();
		try {
			request.writeOpen(getPath(), create, drop);
			endRequest();
			send();
			// The reads follow the reply order: an int count, a long value, then the boolean
			// returned by isNew.
			count = response.readInt();
			value = response.readLong();
			flag = response.readBoolean();
			
		} finally {
			endCall();
		}
	}

	@Override
	protected synchronized boolean reconnect() {
		
		// The caller's writer is saved so that finally restores it, whether reconnection succeeds
		// or fails.
		final PacketWriter savedRequest = request;
		
		checkOpen();
		try {
			// A nested reconnect made while this one is still running fails with connectionClosed
			// rather than starting again.
			if (reconnecting) {
				// Already reconnecting:
				throw Messages.connectionClosed.newException();
			}
			reconnecting = true;
			request = new PacketWriter();
			// The fresh writer gets the first four header bytes of the pending request.
			System.arraycopy(savedRequest.getHeader(), 0, request.getHeader(), 0, 4);
			establish(1);
			// Reopens with create and drop both false, so a reconnect never creates or drops the
			// database.
			connect(false, false);
			return true;
			
		} catch (UserException ex) {
			throw Messages.connectionClosed.newException(ex);
		} finally {
			reconnecting = false;
			request = savedRequest;
			endCall();
		}
	}

	/**
	 * Changes the credentials of this connection.
	 */
	public void changeCredentials(String user, String password) {
		checkOpen();
		try {
			
			final ConnectionUrl cu0 = servers[0];
			// login runs only when the user or password differs from servers[0]. The new URL keeps
			// the host, port and path, and a null argument keeps the old value.
			if (!ArrayUtil.deepEquals(user, cu0.getUser()) || !ArrayUtil.deepEquals(password, cu0.getPassword())) {
				servers[0] = new ConnectionUrl(cu0, user, password);
				login();
			}
		} finally {
			endCall();
		}
	}
	
	public void close() {
		checkOpen();
		try {
			// The stack trace is kept so that checkOpen can log where the connection was closed if
			// it is used afterwards.
			closeReason = StringHelper.getStackTrace();
			super.disconnect();
		} finally {
			endCall();
		}
	}


	@Override
	public boolean isTerminated() {
		return super.isClosed();
	}
	
	public String getPath() {
		checkOpen();
		try {
			return servers[serverIndex].getPath();
		} finally {
			endCall();
		}
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	public boolean isNew() {
		return flag;
	}

	public int getCount() {
		return count;
	}

	public final Config getConfiguration() {
		return super.getConfig();
	}

	public boolean isDeleted() {
		checkOpen();
		try {
			// Usable means the channel exists, the connection is not closed and it is not broken.
			// ConnectionPool.release parks a connection only when this returns true.
			return channel != null && !isTerminated() && !isBroken();
		} finally {
			endCall();
		}
	}

	public MetaStore getMetadata() {
		return null;
	}

	public TypeData getTypes(int typeId) {
		checkOpen();
		try {
			request.writeGetTypes(typeId);
			endRequest();
			send();
			return TypeData.read(response);
		} finally {
			endCall();
		}
	}

	public void commit(long fl, boolean flagA) {
		checkOpen();
		try {
			request.writeCommit(fl, flagA);
			endRequest();
			send();
		} finally {
			endCall();
		}
	}

	public void commit(ByteStream streamT, boolean flagA, BTreeDescriptor[] indexes, int[] flags, int[] colIds, long cnt, boolean flagB) {
		checkOpen();
		try {
			request.writeCommit(streamT, flagA, indexes, flags, colIds, cnt);
			endRequest();
			send();
		} finally {
			endCall();
		}
	}
	
	public long allocateIds(int total, long uid) {
		checkOpen();
		try {
			request.writeAllocateIds(total, uid);
			endRequest();
			send();
			return response.readCompactLong();
		} finally {
			endCall();
		}
	}

	public long[] allocateIds(int[] indexes, long[] uids) {
		checkOpen();
		try {
			request.writeAllocateIds(indexes, uids);
			endRequest();
			send();
			return response.readLongArray();
		} finally {
			endCall();
		}
	}

	public void setValue(BTreeKeyPath skp, Value value, ResultSink sink) {
		checkOpen();
		try {
			request.writeSetValue(skp, value, sink);
			endRequest();
			send();
			streamResults(sink);
		} finally {
			endCall();
		}
	}

	public void removeValue(LockList lockList, ResultSink sink) {
		checkOpen();
		try {
			request.writeRemoveValue(lockList, sink);
			endRequest();
			send();
			streamResults(sink);
		} finally {
			endCall();
		}
	}


	public void setValueAt(BTreeKeyPath skp, Value value, boolean flag, int index, ResultSink sink) {
		checkOpen();
		try {
			request.writeSetValueAt(skp, value, flag, index, sink);
			endRequest();
			send();
			streamResults(sink);
		} finally {
			endCall();
		}
	}

	private void streamResults(ResultSink sink) {
		
		// The response is detached while records are consumed. finally puts it back even if
		// checkOpen or the sink throws.
		final ByteReader savedResponse = response; 
		response = null;

		checkOpen();
		try {
			
			// Read and consume records:
			final long total = savedResponse.readCompactLong();
			final ByteReader buffer = sink.getBuffer();
			// The sink's buffer wraps the same byte array. Each record is exposed by setting
			// position and limit to its span: a record starting at 100 with length 20 gives the
			// window 100 to 120.
			buffer.wrap(savedResponse.getBytes(), savedResponse.getPosition());
			for (int i=0; i < total; ++i) {
				
				final int type = savedResponse.readInt();
				// An Integer.MIN_VALUE type ends the stream early, after the sink gets onRecord(0,
				// null, null).
				if (type == Integer.MIN_VALUE) {
					// Special end marker:
					sink.onRecord(0, null, null);
					return;
				}
				
				final Value value = ValueUtil.read(savedResponse);
				final int vstart = savedResponse.readInt();
				final int start = savedResponse.getPosition(); 
				final int end = start + vstart;
				buffer.setPosition(start);
				buffer.setLimit(end);
				sink.onRecord(type, value, buffer);
				// Skips to the record end however much the sink read, so the next record header is
				// read from the right place.
				savedResponse.setPosition(end);
			}

		} finally {
			response = savedResponse;
			endCall();
		}
	}

	public Object invoke(QueryRequest request, TypeManager resolver) {
		checkOpen();
		try {
			// this.request is the connection's writer; the parameter of the same name is the query
			// being sent.
			this.request.writeInvoke(request);
			endRequest();
			send();
			return QueryResults.read(response, resolver, context);
		} finally {
			endCall();
		}
	}

	public long nextId(long step) {
		checkOpen();
		try {
			request.writeNextId(step);
			endRequest();
			send();
			return response.readCompactLong();
		} finally {
			endCall();
		}
	}


	public Snapshot loadSnapshot(long uid) {
		return null;
	}

	public void remove(long uid) {
		checkOpen();
		try {
			request.writeRemove(uid);
			endRequest();
			send();
		} finally {
			endCall();
		}
	}

	public void saveSnapshot(Snapshot sni) {
		throw new InternalException();
	}

	public long allocate(SectionId sid, LockList lockList, long uid) {
		checkOpen();
		try {
			request.writeAllocate(sid, lockList, uid);
			endRequest();
			send();
			return response.readCompactLong();
		} finally {
			endCall();
		}
	}

	public void store(SectionId sid, LockList lockList, long uid) {
		checkOpen();
		try {
			request.writeStore(sid, lockList, uid);
			endRequest();
			send();
		} finally {
			endCall();
		}
	}

	public void writeField(SectionId sid, long uid, int position, Value value, int flags, int flags2) {
		checkOpen();
		try {
			request.writeField(sid, uid, position, value, flags, flags2);
			endRequest();
			send();
		} finally {
			endCall();
		}
	}

	public void writeField(SectionId sid, long uid, LockList lockList, int flags, int flags2) {
		checkOpen();
		try {
			request.writeField(sid, uid, lockList, flags, flags2);
			endRequest();
			send();
		} finally {
			endCall();
		}
	}

	public boolean matchesKey(SectionId sid, String key, long uid, boolean flagA) {
		checkOpen();
		try {
			request.writeMatchesKey(sid, key, uid, flagA);
			endRequest();
			send();
			return response.readBoolean();
		} finally {
			endCall();
		}
	}

	public void setName(String name) {
		checkOpen();
		try {
			request.writeSetName(name);
			endRequest();
			send();
		} finally {
			endCall();
		}
	}

	public void addIndexes(String... p) {
		checkOpen();
		try {
			request.writeAddIndexes(p);
			endRequest();
			send();
		} finally {
			endCall();
		}
	}


	public void prepareFiles(ObjectMap p) {
	}

	public void prepareType(String typeName, ObjectMap fileToCids, ObjectList indexes) {
	}


	public ElementNode fetchElement() {
		request.writeFetchElement();
		endRequest();
		send();
		return (ElementNode) response.readObject();
	}

	/**
	 * Starts a new file copy task and returns it.
	 */
	public BaseTask createIndex(String path, ObjectMap files) {
		// The task is started before it is returned, so the caller gets a running task.
		final FileCopyTask fct = new FileCopyTask(this, path, files);
		fct.start();
		return fct;
	}

	public TaskTarget createList(String path, ObjectMap files) {
		throw new InternalException();
	}


	public long count(WorkSet wsl) {
		throw new InternalException();
	}

	private void checkOpen() {
		// The close-site trace is logged only once, because it is cleared after logging; the
		// current stack is logged each time before connectionClosed is thrown.
		if (isTerminated()) {
			final Logger2 log = context.getLogger();
			if (closeReason != null) {
				log.info("[Close] " + closeReason);
				closeReason = null;
			}
			log.info("[After Close] " + StringHelper.getStackTrace());
			throw Messages.connectionClosed.newException();
		}
	}
	
	private void endCall() {
		// Do nothing
	}
	
}
