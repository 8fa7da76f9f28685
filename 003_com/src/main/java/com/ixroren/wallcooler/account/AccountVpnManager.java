/*
 * Fetches the list of remote VPN clients for the signed-in account and keeps the latest copy.
 * startRefresh starts a timer whose RefreshTask calls fetchVpnList and stores a successful result
 * with storeVpnList. It then tells the account's listeners that the list changed. Remotes below
 * the minimum version stay in the list but are marked unsupported.
 */
package com.ixroren.wallcooler.account;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.core.protocol.messages.GetAvailableVpnListRequest;
import com.obmevel.core.protocol.messages.VpnListResponse;
import com.obmevel.web.status.StatusFormatter;
import com.obmevel.util.concurrent.Timer;
import com.obmevel.util.concurrent.TimerListener;
import com.obmevel.util.Version;
import com.obmevel.util.Log;
import com.obmevel.util.task.Status;
import com.ixroren.net.model.ClientInfo;
import com.ixroren.wallcooler.core.WallCoolerConfig;

import java.util.Iterator;
import java.util.Vector;

public class AccountVpnManager {
	public static final ServiceLogger LOG =
		new ServiceLogger("ixroren.vpn.core.account.AccountVPNManager");
	
	private Timer refreshTimer = new Timer(false);
	private RefreshTask refreshTask = new RefreshTask();
	
	private final Vector<ClientInfo> vpnList = new Vector<ClientInfo>();
	
	/**
	 * Does nothing unless the account is connected, and does not restart a timer that is already
	 * running, so repeated calls are harmless.
	 */
	public synchronized void startRefresh() {
		if (!WallCoolerConfig.getInstance().getAccountStore().isConnected()) {
			return;
		}
		
		if (!refreshTimer.isRunning()) {
			refreshTimer.setListener(refreshTask);
			refreshTimer.stop();
			refreshTimer.start();
		}
	}
	
	/**
	 * Returns null when the request fails or the reply carries no list; a nonzero result code
	 * counts as a failure. The returned array holds the same ClientInfo objects as the reply list,
	 * so the unsupported marks set below show in it too.
	 */
	private ClientInfo[] fetchVpnList(Status result) {
		ClientInfo[] replies = null;
		
		LOG.info("Update", "Get VPNList...");
		OnlineAccount account = WallCoolerConfig.getInstance()
				.getAccountStore();
		
		GetAvailableVpnListRequest listReq = new GetAvailableVpnListRequest();
		VpnListResponse listResp = new VpnListResponse();
		account.sendAccountRequest(result, listReq, listResp);
		if (result.isSuccess() && listResp.getResultCode() != 0) {
			result.setStatus("UNKNOWN_STATUS", 0, null);
		}
		if (result.isSuccess()) {
			// Compare Versions
			Vector remotes = listResp.getVpns();
			if (remotes != null) {
				replies = (ClientInfo[])
					remotes.toArray(new ClientInfo[0]);
				
				Version minVersion = new Version("2.1.0");
				for (Iterator iter = remotes.iterator();
						iter.hasNext();) {
					ClientInfo remote = (ClientInfo) iter.next();
					
					Version remVersion = new Version(remote.getVersion());
					// A remote reporting a version below 2.1.0 is marked unsupported, with a
					// reason text; it is not removed from the list.
					if (remVersion.compareVersion(minVersion, false) < 0) {
						remote.setSupported(false);
						remote.setUnsupportedReason(
							"Please upgrade Examplesoft on the remote computer");
					}
				}
			}
		} else {
			LOG.warnFields("Update", "Get VPNList Failed",
				new String[] { "Status", null },
				new Object[] { StatusFormatter.format(result),
					     StatusFormatter.format(listResp) });
		}
		LOG.info("Update", "Get VPNList done.");
		
		return replies;
	}
	
	/**
	 * The contents are replaced under the vector's lock, so getVpnList sees either the whole old
	 * list or the whole new one. A null array empties the list, and auto-connect runs only for a
	 * non-empty one.
	 */
	private void storeVpnList(ClientInfo[] replies) {
		// Store VPN List
		synchronized (vpnList) {
			vpnList.clear();
			if (replies != null) {
				for (int i = 0; i < replies.length; ++i) {
					vpnList.addElement(replies[i]);
				}
			}
		}
		
		// Update Bridge Listener VPN List
		if (replies != null && replies.length > 0) {
			WallCoolerConfig.getInstance()
				.getBridgeListener().autoConnect(replies);
		}
	}
	
	/**
	 * Returns a copy, so callers can iterate over it without holding the lock.
	 */
	public ClientInfo[] getVpnList() {
		synchronized (vpnList) {
			return vpnList.toArray(new ClientInfo[0]);
		} 
	}
	
	class RefreshTask implements TimerListener {
		@Override
		public synchronized void onTimer() {
			Status result = new Status();
			ClientInfo[] replies = fetchVpnList(result);
			// Listeners are notified even after a failed fetch; in that case the stored list keeps
			// its previous contents.
			if (result.isSuccess()) {
				storeVpnList(replies);
			}
			WallCoolerConfig.getInstance()
				.getAccountStore().notifyVpnListChanged();
		}
	}
}
