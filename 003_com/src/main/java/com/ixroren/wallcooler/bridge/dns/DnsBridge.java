package com.ixroren.wallcooler.bridge.dns;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;
import com.ixroren.wallcooler.bridge.BridgeService;
import com.ixroren.wallcooler.message.Message;

/**
 * Registered as the DNS service type; start succeeds only through the base handshake, as onStart
 * adds nothing.
 */
public class DnsBridge extends BridgeService {
	private final static ServiceLogger logger = new ServiceLogger("ixroren.vpn.core.service.DNSService");
	
	protected ServiceLogger getLogger() {
		return logger;
	}

	@Override
	public byte getType() {
		return TYPE_DNS;
	}

	@Override
	protected void onStart(Status context) {
		
	}

	@Override
	protected void release() {
		
	}

	@Override
	protected void handleMessage(Message message) {
		
	}

	/**
	 * Incoming frames are dropped.
	 */
	@Override
	public void onReceive(byte[] buffer, int size) {
		return;		
	}	
}
