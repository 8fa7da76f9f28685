package com.ixroren.wallcooler.network.vpn;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;
import com.ixroren.route.Route;
import com.ixroren.wallcooler.bridge.BridgeService;
import com.ixroren.wallcooler.bridge.api.TcpRoutingService;

public abstract class NetworkManagerService
	extends BridgeService 
{
	protected static final ServiceLogger logger = new ServiceLogger("ixroren.vpn.core.service.NetworkManagerService");
	
	/**
	 * Logging Domain 
	 */
	@Override
	protected ServiceLogger getLogger()
	{
		return logger;
	}

	private boolean running = false;
	
	/**
	 * Session Store
	 */
	private final Route store = new Route();
	
	/**
	 * Get Session Store
	 */
	public Route getStore()
	{
		return store;
	}

	/**
	 * Get TCP Router
	 */
	public TcpRoutingService getTcpHandler()
	{
		return (TcpRoutingService)getSession().getService((byte) 12);
	}

	protected abstract void doSend(Status task);

	public void trySend(Status task)
	{
		// The flag is set before doSend so the subclass sees isRunning() true during the send;
		// only markStopped clears it.
		running = true;
		doSend(task);
	}

	protected boolean isRunning()
	{
		return running;
	}
	
	protected void markStopped()
	{
		running = false;
	}
}
