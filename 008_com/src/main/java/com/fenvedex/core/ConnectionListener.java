/*
 * Declares the callbacks that open and release ObjectOperations database handles and shut down.
 */
package com.fenvedex.core;

public interface ConnectionListener {
	
	ObjectOperations openDatabase(String database, String creator, boolean mustExist, boolean writeable);
	
	void release(ObjectOperations db);
	
	void shutdown();
}
