package com.ixroren.wallcooler.jmx.bridge;

import com.obmevel.util.net.Network;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.net.stats.ConnectionRecord;
import com.ixroren.wallcooler.bridge2.Bridge;
import com.ixroren.wallcooler.bridge2.BridgeListener;
import com.ixroren.wallcooler.bridge2.BridgeManager;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.jmx.JMXBase;
import com.ixroren.wallcooler.network.vpn.NetworkVPNServer;
import com.ixroren.wallcooler.network.vpn.NetworkVpnClient;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.tool.ToolRegistry;

import java.util.Vector;

import javax.management.Notification;

/**
 * JMX view of the bridge listener: lists bridges, reports their state and forwards bridge events
 * as notifications.
 */
public class JMXBridgeManager extends JMXBase implements JMXBridgeManagerMXBean {

	public JMXBridgeManager() {
		super();
	}

	public void initialize() {
		getBridgeManager().addListener(new BridgeManagerWatcher());
	}
	
	class BridgeManagerWatcher implements BridgeListener {


		public void onBridgeAdded(Bridge bridge) {
			sendNotification(new Notification("ListChange", "BridgeManager", 0, ""+bridge.getIdentity()));
		}
		
		public void onBridgeRemoved(Bridge bridge) {
			// A null bridge on removal is reported as "ALL".
			sendNotification(new Notification("ListChange", "BridgeManager", 0, ""+(bridge!=null?""+bridge.getIdentity():"ALL")));
		}
		
		public void onBridgeStatusChange(Bridge bridge, int oldStatus) {
			sendNotification(new Notification("StatusChange", "BridgeManager", 0, ""+bridge.getIdentity()));
		}
		
	}
	
	public BridgeManager getBridgeManager() {
		return WallCoolerConfig.getInstance().getBridgeListener();
	}
	
	public ToolRegistry getBridgeToolsManager() {
		return WallCoolerConfig.getInstance().getBridgeSettings();
	}

	public RPCGenericProtocolInfo load() {
		return null;
	}

	public void save(RPCGenericProtocolInfo config) {
	}
	
	public int[] getBridgeIdList() {
		return getBridgeManager().getBridgeIds();
	}
	
	/**
	 * An unknown id yields the conversion of a null map.
	 */
	public RPCGenericProtocolInfo getBridgeInfo(int id) {
		GenericInfo res = null;
		Bridge bridge = getBridgeManager().getBridge(id);
		if (bridge!=null) {
			NetworkVPNServer server = bridge.getRelayService();
			res = new GenericInfo();
			
			res.put("STS", bridge.getStatus());
			res.put("ISI", bridge.isAuthorized());
			res.put("CNF", bridge.getRemoteInfo());
			res.put("ICD", bridge.getConnection().isConnected());
			res.put("ISM", (server != null && server.getState().isSameNetwork()));
			res.put("LAI", bridge.getLocalAuth());
			res.put("RAI", bridge.getRemoteAuth());
			
			ConnectionRecord network = null;
			// The metric is 0 when the bridge has no relay service.
			long metric;
			if (server != null)
				metric = server.getState().getLocalNetworkMetric();
			else
				metric = 0;
			
			Vector<?> remoteNetworks = null;
			// Only a shared state is cast to NetworkVpnClient; its assignment and networks stay
			// null otherwise.
			if (server != null && server.getState().isShared()) {
				NetworkVpnClient client = (NetworkVpnClient)server.getState();
				network = client.getAssignment();
				remoteNetworks = client.getNetworks();
			}
			
			res.put("DNF", (network != null) ? network.toInfo() : null);
			res.put("RTNF", bridge.getTunnelInfo());
			
			res.put("RSADD", metric);
			NetworkVPNServer vpnServer = bridge.getRelayService();
			// This instanceof check also acts as a null check, so RNLST is only written when a
			// relay service exists.
			if (vpnServer instanceof NetworkVPNServer) {
				Network localNetwork = vpnServer.getState().getLocalNetwork();
				Vector<Object> lst = new Vector<Object>();
				// the local network is listed only when it is valid and not a single host
				if ( (localNetwork!=null) && localNetwork.isValid() && (!localNetwork.isHostMask()))
					lst.addElement(localNetwork);
				// Remote networks follow the local one, so a valid local network is always first
				// in the list.
				if (remoteNetworks!=null)
					lst.addAll(remoteNetworks);
				
				res.put("RNLST", ConfigConverter.encode(lst));
			}
			
		}
		return RPCGenericProtocolInfo.toRPCGenericInfo(res);
	}
	
	public RPCGenericProtocolInfo getBridgeStatistics(int id) {
		RPCGenericProtocolInfo res = null;
		Bridge bridge = getBridgeManager().getBridge(id);
		if (bridge!=null) {
			res = RPCGenericProtocolInfo.toRPCGenericInfo(ConfigConverter.encode(bridge.getConnection().getStatus()));
		}
		return res;
	}
	
	public void disconnectBridge(int id) {
		Bridge bridge = getBridgeManager().getBridge(id);
		if ( bridge!= null ) {
			bridge.stop();
			// Stopping a bridge by hand also turns off auto-connect, so it is not reconnected
			// automatically.
			getBridgeManager().disableAutoConnect();
		}
	}
	
	public boolean enableBridgeTool(int id, String tunnelInfo) {
		Bridge bridge = getBridgeManager().getBridge(id);
		boolean res = false;
		if (bridge!=null) {
			// Returns false when the id is unknown.
			res = bridge.checkTunnel(tunnelInfo);
		}
		return res;
	}
	
	public RPCGenericProtocolInfo getRemoteBridgeToolsInfo(int id) {
		RPCGenericProtocolInfo res = null;
		Bridge bridge = getBridgeManager().getBridge(id);
		if (bridge!=null)
			res = RPCGenericProtocolInfo.toRPCGenericInfo(bridge.getTunnelInfo());
		return res;
	}
	
	public String openTCPTunnel(int id, int remotePort) {
		String res = null;
		Bridge bridge = getBridgeManager().getBridge(id);
		if (bridge!=null)
			res = bridge.getEndpoint(remotePort);
		return res;
	}

}
