package com.ixroren.wallcooler.bridge;

/**
 * Per-bridge status events, fired after the bridge has re-read its state.
 */
public interface BridgeStatusListener {

	void onStatusChanged(Bridge source, int oldStatus, int newStatus);

}
