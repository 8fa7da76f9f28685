/*
 * Connection callbacks: three state queries and failure, open and close events.
 */
package com.fenvedex.core;

public interface ConnectionStateListener {

	boolean hasPending();

	boolean isClosed();

	boolean isReady();
	
	void onFailure(byte[] status, RuntimeException ex);

	void onOpen();

	void onClose();
	
}
