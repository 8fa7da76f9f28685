package com.ixroren.wallcooler.bridge;

/**
 * Add and remove events are fired outside the manager's internal lock.
 */
public interface BridgeListener {

	void onStatusChanged(BridgeManager source, Bridge bridge, int oldStatus, int newStatus);

	void onBridgeAdded(BridgeManager source, Bridge bridge);

	void onBridgeRemoved(BridgeManager source, Bridge bridge);

}
