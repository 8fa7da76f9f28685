package com.ixroren.net;

/** Told when a tunnel stream starts (1) or stops (0). */
public interface StatusListener {

	void onStatusChanged(StreamEndpoint source, int status);
}
