/*
 * Keeps a local, writable replica of a remote store up to date. The constructor opens the local
 * store under the server's "$replication/<path>" root and tries a first connection. Any failure
 * there is kept as startupError, and start() then never launches the thread. run() loops until
 * stop(). While no session exists it reconnects, pausing 5 seconds after each failure; otherwise
 * it receives one packet and replays it with the TransactionReplayer built by connect(). An
 * IOException drops the session so the next pass reconnects, and exit always closes the session
 * and the store factory.
 */
package com.fenvedex.core;

import java.io.IOException;

public final class ReplicaThread extends AbstractQuery implements Runnable {

	private final String name;
	private final Thread thread;

	private RuntimeException startupError;

	private StoreFactory storeFactory;		// to replicate remote store to local odb
	private ObjectOperations replicaStore;
	private ConnectionUrl remoteConfig;

	private boolean running;
	/**
	 * Volatile because stop() sets it from another thread while run() polls it.
	 */
	private volatile boolean stopped;
	private ClientConnection session;
	private TransactionReplayer replayer;

	/**
	 * Opens the local replica store and connects to the remote store.
	 * The thread itself is started by start().
	 */
	public ReplicaThread(Config config, ServerConfig serverConfig, ConnectionUrl remote) {
		super(config);
		this.remoteConfig = remote;
		this.name = remoteConfig.toString();
		this.thread = new Thread(this);
		thread.setName("ODB-Replicator");
		// A daemon thread, so it does not keep the JVM alive.
		thread.setDaemon(true);
		
		try {
			ArchiveLocation replica = serverConfig.getRootFor("$replication/" + remoteConfig.getPath());
			storeFactory = StoreFactory.open(config, QueryManager.FACTORY, replica.getPath(), false);
			replicaStore = storeFactory.openStore(remoteConfig.getUser(), remoteConfig.getPassword(), true, true);
			Store metadata = replicaStore.getMetadata();
			metadata.setReadOnly(false); // local replica can be updated
			metadata.start();
			
			connect();
		} catch (RuntimeException ex) {
			startupError = ex;
		}
	}
	
	public Object getName() {
		return name;
	}
	
	public ObjectOperations getStore() {
		return replicaStore;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public RuntimeException getError() {
		return startupError;
	}
	
	/* - - - - - - - - - - - - - - - -  state shift - - - - - - - - - - - - - - */

	public void start() {
		if (startupError == null) {
			thread.start();
		}
	}

	public void stop() {
		stopped = true;
		if (session != null) {
			// Setting the flag alone is not enough, since run() checks it only between receives.
			session.cancel();
		}
	}
	
	public void run() { // receives and replays transactions from the remote store
		try {
			while (!stopped) {
				try {
					if (session == null) {
						if (!connect()) {
							SystemInfo.sleep(5000);
						}
						// Continue re-checks stopped before the new session is used.
						continue;
					}
					
					session.receive();
					replayer.replayNext();
					
				} catch (IOException ft) {
					closeSession();
				}
			}
			
		} catch (Throwable err) {
			// A toolStopped error ends the thread quietly; any other error is reported and clears
			// running.
			if (ErrorMessages.toolStopped.matches(err)) {
				// ignore
			} else {
				getEnvironment().getErrors().report(err);
				running = false;
			}
		} finally {
			closeSession();
			releaseStore();
		}
	}
	
	private boolean connect() {
		try {
			session = new ClientConnection(environment, remoteConfig);
			session.connect(1);
			session.login();

			final PacketWriter w = session.getWriter();
			// The handshake order matters: hello, session start and reply, then command 61
			// followed by the local txn id, then a receive that waits for the remote's answer
			// (ReplicaChannelWriter sends request 61 back).
			w.writeHello(remoteConfig.getPath(), true, false);
			session.beginSession();
			session.receive();
			session.sendCommand(61);
			// The local last transaction tells the remote where to start. A replica that is behind
			// gets the journaled packets from that point before live ones.
			w.writeLong(replicaStore.getMetadata().getTxnId()); // synchronize replication from remote
			session.flush();
			session.receive();

			// success:
			Logger2 logger = environment.getLogger("store.file");
			this.replayer = new TransactionReplayer(session.getReader(), replicaStore, logger);

			this.running = true;
			return true; 			// SUCCESS

		} catch (Throwable x) {
			// Any failure, login included, closes the half-open session and returns false, so
			// run() retries after its pause.
			x.printStackTrace();
			closeSession();
			return false;
		}
	}
	
	private void releaseStore() {
		if (replicaStore != null) {
			if (storeFactory != null) {
				storeFactory.close();
			}
			// Clearing the field makes a repeated release do nothing.
			replicaStore = null;
		}
	}
	
	private void closeSession() {
		if (session != null) {
			session.close();
			session = null;
		}
		
	}
}
