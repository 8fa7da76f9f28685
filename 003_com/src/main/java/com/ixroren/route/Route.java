package com.ixroren.route;

import com.ixroren.net.NetworkAdapter;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;

import java.util.logging.Level;

import net.obmevel.xjpcap.NetworkAdapterHook;
import net.sourceforge.jpcap.B.I;
import net.sourceforge.jpcap.B.X;

/**
 * A capture route on one adapter: opens the adapter's capture device with a filter, hands every
 * captured packet to its listener on a capture thread, and sends packets out on the adapter.
 * Without the capture library (no adapter present) opening fails with a status.
 */
public class Route {

	private static final ServiceLogger LOG = new ServiceLogger("ixroren.vpn.core.route.Route");

	private NetworkAdapter adapter;
	private String filter;
	private RouteListener listener;
	private NetworkAdapterHook hook;
	private Thread captureThread;
	private volatile boolean capturing = false;

	public void setAdapter(NetworkAdapter adapter) {
		this.adapter = adapter;
	}

	public NetworkAdapter getAdapter() {
		return adapter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilter() {
		return filter;
	}

	public void setListener(RouteListener listener) {
		this.listener = listener;
	}

	/** The capture handle id, -1 when closed. */
	public synchronized int getHookId() {
		return (hook != null) ? hook.getID() : -1;
	}

	public synchronized boolean isOpen() {
		return hook != null && hook.isOpen();
	}

	public boolean isCapturing() {
		return capturing;
	}

	/** Opens the adapter's capture device and sets the filter. */
	public synchronized void open(Status status) {
		if (isOpen()) {
			return;
		}
		if (adapter == null) {
			status.setStatus("ROUTER_STATUS_NO_NIC_AVAILABLE", 0, null);
			return;
		}
		try {
			hook = new NetworkAdapterHook();
			hook.open(adapter.getName());
			if (filter != null) {
				hook.setFilter(filter, true);
			}
		} catch (LinkageError e) {
			hook = null;
			status.setStatus("ROUTER_STATUS_NO_NIC_AVAILABLE", 0, e);
		} catch (Exception e) {
			if (hook != null) {
				hook.close();
			}
			hook = null;
			status.setStatus("UNKNOWN_STATUS", 0, e);
		}
	}

	/** Starts the capture thread on the open device. */
	public synchronized void startCapture(Status status) {
		if (!isOpen()) {
			status.setStatus("UNKNOWN_STATUS", 0, null);
			return;
		}
		if (capturing) {
			return;
		}
		capturing = true;
		final NetworkAdapterHook h = hook;
		captureThread = new Thread("Route " + h.getID()) {
			@Override
			public void run() {
				while (capturing && h.isOpen()) {
					try {
						I packet = h.capturePacket();
						RouteListener l = listener;
						if (packet instanceof X && l != null) {
							l.onPacket(Route.this, (X) packet);
						}
					} catch (Exception e) {
						if (capturing) {
							LOG.log(Level.INFO, "Route", "Capture Failed", e);
						}
						break;
					}
				}
				capturing = false;
			}
		};
		captureThread.setDaemon(true);
		captureThread.start();
	}

	/** Sends the packet out on the adapter: 0 when sent, -1 when closed or failed. */
	public int sendPacket(X packet) {
		NetworkAdapterHook h;
		synchronized (this) {
			h = hook;
		}
		if (h == null) {
			return -1;
		}
		try {
			h.sendPacket(packet);
			return 0;
		} catch (Exception e) {
			LOG.log(Level.FINE, "Route", "Send Failed", e);
			return -1;
		}
	}

	/** Stops the capture and closes the device. */
	public synchronized void close() {
		capturing = false;
		if (hook != null) {
			hook.close();
			hook = null;
		}
	}
}
