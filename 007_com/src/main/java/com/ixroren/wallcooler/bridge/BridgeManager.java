package com.ixroren.wallcooler.bridge;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.Log;
import com.obmevel.util.NumberUtils;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.wallcooler.agent.JmxBean;
import com.ixroren.wallcooler.jmx.bridge.JMXBridgeManagerMXBean;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.management.Notification;

/**
 * Keeps a local mirror of remote bridges: the table gives lookup by id and the vector keeps
 * insertion order for index access; both must change together.
 */
public class BridgeManager extends JmxBean {

	private final Hashtable<Integer, Bridge> bridges;

	private final Vector<Bridge> bridgeList;

	private final Vector<BridgeListener> listeners;

	public BridgeManager() {
		super();

		bridges = new Hashtable<Integer, Bridge>();
		bridgeList = new Vector<Bridge>();
		listeners = new Vector<BridgeListener>();
	}

	@Override
	public synchronized void loadSettings() {
		super.loadSettings();

		// Events are collected here and fired only after the bridges lock is released, so
		// listeners can call back into the manager.
		Vector<Bridge> newInstance = null;
		Vector<Bridge> removedInstance = null;
		synchronized (bridges) {
			JMXBridgeManagerMXBean rpcObject = (JMXBridgeManagerMXBean) getMxBean();
			if (rpcObject != null) {
				int[] bridgeList = null;
				try {
					// If this call fails, bridgeList stays null and every known bridge is treated
					// as freed below.
					bridgeList = rpcObject.getBridgeIdList();
				} catch (Throwable ex) {
					ex.printStackTrace();
				}

				// Check freed bridges
				for (Iterator<Bridge> iterator = bridges.values().iterator(); iterator.hasNext();) {
					Bridge bridge = iterator.next();
					boolean freeBridge = true;
					if (bridgeList != null) {
						for (int i : bridgeList) {
							if (bridge.getId() == i) {
								freeBridge = false;
								break;
							}
						}
					}
					if (freeBridge) {
						// Removal goes through the iterator to avoid a concurrent-modification
						// error on the table.
						iterator.remove();
						this.bridgeList.removeElement(bridge);

						if (removedInstance == null) {
							removedInstance = new Vector<Bridge>();
						}
						removedInstance.addElement(bridge);
					}
				}

				if (bridgeList != null) {
					for (int i : bridgeList) {
						Log.debug("BridgeManager.load(): BridgeList [" + i + "] " + (bridges.containsKey(i) ? "New" : "Old"));
						if (!bridges.containsKey(i)) {
							Bridge bridge = new Bridge(this, i);
							// Each new bridge fetches its info from the remote side while the lock
							// is held, before it becomes visible to lookups.
							bridge.save();

							bridges.put(i, bridge);
							this.bridgeList.addElement(bridge);

							if (newInstance == null) {
								newInstance = new Vector<Bridge>();
							}
							newInstance.addElement(bridge);
						}
					}
				}
			}

		}

		// Removals fire before additions, so listeners see freed bridges go before new ones
		// appear.
		if (removedInstance != null) {
			for (Bridge bridge : removedInstance) {
				fireBridgeRemoved(bridge);
			}
		}
		if (newInstance != null) {
			for (Bridge bridge : newInstance) {
				fireBridgeAdded(bridge);
			}
		}
	}

	/**
	 * Returns the first bridge not yet initialized; the table's iteration order is not defined, so
	 * which one is picked may vary.
	 */
	public Bridge getFreeBridge() {
		Bridge bridge = null;

		synchronized (bridges) {
			for (Bridge b : bridges.values()) {
				if (!b.isInitialized()) {
					bridge = b;
					break;
				}
			}
		}

		return bridge;
	}

	public int getBridgeCount() {
		return bridgeList.size();
	}

	/**
	 * An out-of-range index yields null instead of an exception.
	 */
	public Bridge getBridgeAt(int index) {
		Bridge result = null;
		try {
			result = bridgeList.elementAt(index);
		} catch (Throwable ex) {
		}

		return result;
	}

	public Bridge getBridgeById(int bridgeId) {
		Bridge result = bridges.get(bridgeId);
		return result;
	}

	public GenericInfo getBridgeInfo(int bridgeId) {
		GenericInfo result = null;

		JMXBridgeManagerMXBean rpcObject = (JMXBridgeManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				result = RPCGenericProtocolInfo.toGenericInfo(rpcObject.getBridgeInfo(bridgeId));
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	public GenericInfo getBridgeStatistics(int bridgeId) {
		GenericInfo result = null;

		JMXBridgeManagerMXBean rpcObject = (JMXBridgeManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				result = RPCGenericProtocolInfo.toGenericInfo(rpcObject.getBridgeStatistics(bridgeId));
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	public void disconnectBridge(int bridgeId) {
		JMXBridgeManagerMXBean rpcObject = (JMXBridgeManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				rpcObject.disconnectBridge(bridgeId);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	public boolean enableBridgeTool(int bridgeId, String toolId) {
		boolean result = false;

		JMXBridgeManagerMXBean rpcObject = (JMXBridgeManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				result = rpcObject.enableBridgeTool(bridgeId, toolId);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	public String openTcpTunnel(int bridgeId, int localTcpPort) {
		String result = null;

		JMXBridgeManagerMXBean rpcObject = (JMXBridgeManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				String tunnelId = rpcObject.openTCPTunnel(bridgeId, localTcpPort);
				if (tunnelId != null) {
					result = tunnelId;
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	public void fillRemoteBridgeToolsInfo(int bridgeId, GenericInfo data) {
		JMXBridgeManagerMXBean rpcObject = (JMXBridgeManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				RPCGenericProtocolInfo info = rpcObject.getRemoteBridgeToolsInfo(bridgeId);
				RPCGenericProtocolInfo.toGenericInfo(info, data);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onNotification(Notification notif, Object handback) {
		String sig = notif.getType();

		if (AddressUtil.matches(sig, "StatusChange")) {
			// The message text is parsed as a base-10 id; a non-numeric message gives 0, which
			// normally matches no bridge and only logs a warning.
			int bridgeId = NumberUtils.parseIntOr("" + notif.getMessage(), 10, 0);

			Bridge bridge = getBridgeById(bridgeId);
			if (bridge != null) {
				int oldStatus = bridge.getStatus();

				// refresh also fires the bridge's own status listeners before the manager-level
				// event below.
				bridge.refresh();

				fireStatusChanged(bridge, oldStatus, bridge.getStatus());
			} else {
				Log.warn("Unknown Bridge: " + bridgeId);
			}
		} else if (AddressUtil.matches(sig, "ListChange")) {
			// A list change triggers a full resync against the remote id list.
			loadSettings();
		}
	}

	public void addListener(BridgeListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.addElement(l);
			}
		}
	}

	public void removeListener(BridgeListener l) {
		synchronized (listeners) {
			if (listeners.contains(l)) {
				listeners.removeElement(l);
			}
		}
	}

	public void fireBridgeAdded(Bridge bridge) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).onBridgeAdded(this, bridge);
		}
	}

	public void fireBridgeRemoved(Bridge bridge) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).onBridgeRemoved(this, bridge);
		}
	}

	public void fireStatusChanged(Bridge bridge, int oldStatus, int newStatus) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).onStatusChanged(this, bridge, oldStatus, newStatus);
		}
	}

}
