package com.ixroren.wallcooler.bridge;

import com.obmevel.stats.TrafficStats;
import com.obmevel.util.net.Network;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.net.lease.Session;

import java.util.Vector;

/**
 * Client-side view of one remote bridge, rebuilt from the manager's info and statistics calls.
 */
public class Bridge {

	public static final String KEY_STATUS = "STS";
	public static final String KEY_IS_INITIALIZED = "ISI";
	public static final String KEY_IS_CONNECTION_DONE = "ICD";
	public static final String KEY_DNS_INFO = "DNF";
	public static final String KEY_CONF = "CNF";
	public static final String KEY_USER_ID = "USERID";
	public static final String KEY_IS_MONITORED = "ISM";
	public static final String KEY_LOCAL_ADDR_INFO = "LAI";
	public static final String KEY_REMOTE_ADDR_INFO = "RAI";
	public static final String KEY_ROUTE_INFO = "RTNF";
	public static final String KEY_ADD_TIME = "RSADD";
	public static final String KEY_NETWORK_LIST = "RNLST";

	private TrafficStats dataStore;
	private ClientInfo userInfo;

	private GenericInfo statusInfo;
	private Session connectionInfo;
	private ClientOptions remoteAddrInfo;
	private ClientOptions localAddrInfo;
	private GenericInfo routeInfo;
	private Vector<Network> networkList;
	private int bridgeId;

	private BridgeManager manager;

	private final Vector<BridgeStatusListener> listeners;

	public Bridge(BridgeManager manager, int bridgeId) {
		super();

		this.dataStore = new TrafficStats();
		this.userInfo = new ClientInfo();

		this.statusInfo = new GenericInfo();
		this.connectionInfo = new Session();
		this.remoteAddrInfo = new ClientOptions();
		this.localAddrInfo = new ClientOptions();
		this.routeInfo = new GenericInfo();
		this.networkList = new Vector<Network>();

		listeners = new Vector<BridgeStatusListener>();

		// The fields are reset to defaults and then assigned from the arguments.
		this.bridgeId = 0;
		this.manager = null;

		this.manager = manager;
		this.bridgeId = bridgeId;
	}

	public int getId() {
		return this.bridgeId;
	}

	public String getUserId() {
		GenericInfo info = getUserInfo();
		return info.getString(KEY_USER_ID);
	}

	public BridgeManager getManager() {
		return manager;
	}

	public int getStatus() {
		GenericInfo info = getStatusInfo();
		return info.getInt(KEY_STATUS, 0);
	}

	public boolean isActive() {
		// Any nonzero status counts as active, and status 3 means connected; a bridge with no
		// status key reads as 0, which counts as inactive.
		return (getStatus() != 0);
	}

	public boolean isConnected() {
		return (getStatus() == 3);
	}

	public boolean isInitialized() {
		GenericInfo info = getStatusInfo();
		return info.getBoolean(KEY_IS_INITIALIZED, false);
	}

	public boolean isConnectionDone() {
		GenericInfo info = getStatusInfo();
		return info.getBoolean(KEY_IS_CONNECTION_DONE, false);
	}

	public boolean isMonitored() {
		GenericInfo info = getStatusInfo();
		return info.getBoolean(KEY_IS_MONITORED, false);
	}

	public long getAddedTime() {
		GenericInfo info = getStatusInfo();
		return info.getLong(KEY_ADD_TIME, 0);
	}

	public TrafficStats getDataStore() {
		return dataStore;
	}

	public ClientInfo getUserInfo() {
		return userInfo;
	}

	public Session getConnectionInfo() {
		return connectionInfo;
	}

	public ClientOptions getRemoteAddrInfo() {
		return remoteAddrInfo;
	}

	public ClientOptions getLocalAddrInfo() {
		return localAddrInfo;
	}

	public GenericInfo getRouteInfo() {
		return routeInfo;
	}

	public Vector<Network> getNetworkList() {
		return networkList;
	}

	private GenericInfo getStatusInfo() {
		return statusInfo;
	}

	public void load() {
		BridgeManager manager = getManager();

		GenericInfo statsInfo = manager.getBridgeStatistics(getId());
		ConfigConverter.fillStats(statsInfo, getDataStore());
	}

	/**
	 * Despite the name, this pulls state from the remote side into this object.
	 */
	public void save() {
		BridgeManager manager = getManager();

		// Fetch the bridge info and move its sub-sections into the local objects
		GenericInfo info = manager.getBridgeInfo(getId());

		info.copyInfo(KEY_CONF, getUserInfo());
		// Each sub-section is removed after being copied so statusInfo keeps only the top-level
		// status fields.
		info.setInfo(KEY_CONF, (GenericInfo) null);

		ConfigConverter.fillRoute(info.getInfo(KEY_DNS_INFO), getConnectionInfo());
		info.setInfo(KEY_DNS_INFO, (GenericInfo) null);

		info.copyInfo(KEY_LOCAL_ADDR_INFO, getLocalAddrInfo());
		info.setInfo(KEY_LOCAL_ADDR_INFO, (GenericInfo) null);

		info.copyInfo(KEY_REMOTE_ADDR_INFO, getRemoteAddrInfo());
		info.setInfo(KEY_REMOTE_ADDR_INFO, (GenericInfo) null);

		info.copyInfo(KEY_ROUTE_INFO, getRouteInfo());
		info.setInfo(KEY_ROUTE_INFO, (GenericInfo) null);

		// The network list is not cleared from info, so it also stays in statusInfo.
		ConfigConverter.bagsToSubnets(info.getVector(KEY_NETWORK_LIST), getNetworkList());

		GenericInfo statusInfo = getStatusInfo();
		statusInfo.copyFrom(info);

		// Statistics are reloaded last, after the info refresh.
		load();
	}

	void refresh() {
		// The status is captured before save overwrites statusInfo, so listeners receive both old
		// and new values.
		int oldStatus = getStatus();

		save();

		fireStatusChanged(oldStatus, getStatus());
	}

	public boolean enableTool(String toolId) {
		BridgeManager mgr = getManager();
		boolean result = mgr.enableBridgeTool(getId(), toolId);

		// The route info is refreshed even when enabling fails, so it shows the remote tool state
		// either way.
		mgr.fillRemoteBridgeToolsInfo(getId(), getRouteInfo());

		return result;
	}

	public String openTunnel(int localTcpPort) {
		BridgeManager mgr = getManager();
		return mgr.openTcpTunnel(getId(), localTcpPort);
	}

	public void addListener(BridgeStatusListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.addElement(l);
			}
		}
	}

	public void removeListener(BridgeStatusListener l) {
		synchronized (listeners) {
			if (listeners.contains(l)) {
				listeners.removeElement(l);
			}
		}
	}

	public void fireStatusChanged(int oldStatus, int newStatus) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.elementAt(i).onStatusChanged(this, oldStatus, newStatus);
		}
	}

}
