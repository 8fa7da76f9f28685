package com.ixroren.wallcooler.bridge2;

/**
 * Callbacks run on whatever thread changed the bridge set or status, without the manager's lock
 * held.
 */
public interface BridgeListener{

	/**
	 * A new Bridge is added
	 * @param b the bridge
	 */
	public void onBridgeAdded(Bridge b);
	
	/**
	 * A Bridge is removed
	 * @param b the bridge
	 */
	public void onBridgeRemoved(Bridge b);
	
	/**
	 * The Bridge has changed the status
	 * @param b the bridge
	 * @param status the new status
	 */
	public void onBridgeStatusChange(Bridge b, int status);
	
}
