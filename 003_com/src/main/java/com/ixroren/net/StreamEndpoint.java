package com.ixroren.net;

/**
 * One end of a tunnel stream whose state its listeners follow: 0 = stopped (closed or lost),
 * 1 = started (open).
 */
public interface StreamEndpoint {

	int STATUS_STOPPED = 0;
	int STATUS_STARTED = 1;

	int getStatus();

	boolean isOpen();
}
