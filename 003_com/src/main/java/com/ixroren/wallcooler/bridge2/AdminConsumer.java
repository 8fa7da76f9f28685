package com.ixroren.wallcooler.bridge2;

import com.ixroren.wallcooler.message.Message;

/**
 * The AdminConsumer is called by a worker thread of the connection
 * to handle received administrative messages.
 */

public interface AdminConsumer {
	/**
	 * Runs on the slot's worker thread, not the socket reader, so a slow consumer delays only its
	 * own queue.
	 */
	public void consume(BridgeConnection conn, Message msg);
}
