package com.fenvedex.core;

/**
 * 
 * <p>
 * A pool of database connections.</p>
 * 
 * <p>Released connections are kept for reuse, up to the size of the pool.</p> 
 *
 */
public final class ConnectionPool extends AbstractQuery implements StoreFactory {

	private final ConnectionUrl[] urls;
	private final PooledConnection[] idleConnections;
	private int idleCount;
	
	/**
	 * Creates a new pool.
	 */
	public ConnectionPool(Config cfg, ConnectionUrl[] urls, int size) {
		super(cfg);
		this.urls = urls;
		this.idleConnections = new PooledConnection[size];
	}
	
	/**
	 * Acquires a database connection.
	 */
	public synchronized ObjectOperations acquire(String username, String password, boolean flagA, boolean flagB) {
		
		// Get an existing connection?
		if (idleCount > 0) {
			// Reuses the most recently released connection, as a stack.
			final int last = --idleCount;
			final PooledConnection connection = idleConnections[last];
			idleConnections[last] = null;
			// A pooled connection may belong to other credentials, so it is switched before use.
			connection.changeCredentials(username, password);
			return connection;
		}
		
		// Create a new connection:
		final ConnectionUrl[] urls1 = urls.clone();
		urls1[0] = new ConnectionUrl(urls[0], username, password);
		return new PooledConnection(this, urls1, flagA);
	}
	
	/**
	 * Releases a connection.
	 * @param sto a connection that was previously acquired from this pool.
	 *  It is kept for reuse if the pool is not full and it is still usable, otherwise it is closed.
	 */
	public synchronized void release(ObjectOperations sto) {
		// Only a usable connection (per isDeleted) goes back into the pool while there is room;
		// any other is closed.
		if (idleCount < idleConnections.length && sto.isDeleted()) {
			idleConnections[idleCount++] = (PooledConnection) sto;
		} else {
			sto.close();
		}
	}
	
	/**
	 * Closes all the idle database connections.
	 */
	public synchronized void closeAll() {
		// Closes from the top down; idleCount and the slots are left unchanged.
		for (int i=idleCount; i-- > 0;) {
			idleConnections[i].close();		}
	}
	
}
