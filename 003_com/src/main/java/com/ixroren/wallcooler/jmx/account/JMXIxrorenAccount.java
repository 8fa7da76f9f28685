package com.ixroren.wallcooler.jmx.account;

import com.obmevel.util.Log;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.task.Status;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.wallcooler.account.AccountConnection;
import com.ixroren.wallcooler.account.AccountListener;
import com.ixroren.wallcooler.account.OnlineAccount;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.jmx.JMXBase;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.rpc.util.RPCInfoConvertUtil;

import javax.management.Notification;

/**
 * JMX view of the single account store: forwards account events as notifications and maps the
 * store's state into RPC info maps.
 */
public class JMXIxrorenAccount extends JMXBase implements JMXIxrorenAccountMXBean {
	private OnlineAccount account = null;
	
	private OnlineAccount getAccount() {
		return account;
	}
	
	public JMXIxrorenAccount() {
		super();
	}

	@Override
	public void initialize() {
		// The account field is filled only here, so every other method needs initialize() to have
		// run first.
		account = WallCoolerConfig.getInstance().getAccountStore();
		WallCoolerConfig.getInstance().getAccountStore().addListener(new AccountWatcher());
	}
	
	class AccountWatcher implements AccountListener {
		public void onStatusChanged(OnlineAccount vAcc, int OldStatus, int newStatus) {
			sendNotification(new Notification("Status", "Account", 0, ""+OldStatus+" => "+newStatus));
		}
		
		public void onAvailableVPNListChanged(OnlineAccount vAcc) {
			sendNotification(new Notification("VPNList", "Account", 1, ""));
		}
		
		public void onDetailsChanged(OnlineAccount vAcc) {
			sendNotification(new Notification("Details", "Account", 1, ""));
		}
	}

	public RPCGenericProtocolInfo signIn(String login, String password) {
		OnlineAccount acc = getAccount();
		// A pending automatic retry is cancelled first so it cannot race the explicit sign-in.
		if (acc.isRetrying())
			acc.cancelRetry();
		return RPCInfoConvertUtil.fromStatus(acc.signIn(login, password));
	}
	
	public void signOut() {
		OnlineAccount acc = getAccount();
		// While a retry is pending, signing out only cancels the retry; signOut() runs only when
		// no retry is pending.
		if (acc.isRetrying())
			acc.cancelRetry();
		else
			acc.signOut();
	}

	public RPCGenericProtocolInfo[] getAvailableVPNList() {
		return RPCGenericProtocolInfo.toRPCGenericInfoList(getAccount().getVpnManager().getVpnList()); 
	}

	public void updateVPNList() {
		getAccount().getVpnManager().startRefresh();
	}

	public RPCGenericProtocolInfo connectToVPN(String vpnName, String macAddress, boolean autoConnect) {
		Status status = new Status();
		try {
			// The connect itself is always made with auto-connect off; the auto-connect setting is
			// applied afterwards and only after a successful connect.
			WallCoolerConfig.getInstance().getRegistry().openConnection(status, vpnName, macAddress, false);
			if (status.isSuccess())
				if (autoConnect)
					WallCoolerConfig.getInstance().getBridgeListener().enableAutoConnect(vpnName, macAddress);
				else
					WallCoolerConfig.getInstance().getBridgeListener().disableAutoConnect();
		}catch(Throwable T) {
			Log.error("connectToVPN() unknown error:");
			T.printStackTrace();
			// Any throwable is recorded in the status, so the caller always gets a result instead
			// of an exception.
			status.setResult(null, 0, T);
		}
		return RPCInfoConvertUtil.fromStatus(status);
	}
	
	public RPCGenericProtocolInfo load() {
		GenericInfo store = new GenericInfo();
		OnlineAccount account = getAccount();
		
		store.put("CUID", WallCoolerConfig.getInstance().getLogicalName());
		
		store.put("Status", account.getStatus());
		store.put("MsgInfo", account.getInfoRequest());
		store.put("DetailInfo", account.getConnectionOptions());
		store.put("FeatureList", account.getVpnList());
		store.put("Login", account.getUsername());
		store.put("AutoSigningIn", account.isRetrying());
		store.put("AutoConnectCUID", WallCoolerConfig.getInstance().getBridgeListener().getAccountId());
		
		Status lastResult = null;
		
		// LastError holds the account's own result when signed out, the connection's result when
		// status is 2, and null otherwise.
		if (account.isSignedOut())
			lastResult = account.getLastResult();
		else
		if (account.getStatus() == 2)
			lastResult = WallCoolerConfig.getInstance().getAccountConnection().getLastResult();
		
		store.put("LastError", ConfigConverter.encode(lastResult));
		
		return RPCGenericProtocolInfo.toRPCGenericInfo(store);
	}
	
	public RPCGenericProtocolInfo getSocketStatistics() {
		RPCGenericProtocolInfo res = null;
		AccountConnection conn = WallCoolerConfig.getInstance().getAccountConnection(); 
		// Returns null when no account connection exists.
		if (conn!=null)
			res = RPCGenericProtocolInfo.toRPCGenericInfo(ConfigConverter.encode(conn.getSocketDetails()));
		return res;
	}
	
	public void save(RPCGenericProtocolInfo info) {
	}

	public RPCGenericProtocolInfo allowOC(String password) {
		Status status = new Status();
		OnlineAccount account = getAccount();
		// The password is checked only while connected; otherwise the empty status is returned
		// unchanged.
		if (
			account.isConnected() &&
			!AddressUtil.isEqual(account.getPassword(), password) 
		){
			status.setResult("ACCOUNT_INVALID_PASSWORD", 0, null);
		}
		return RPCInfoConvertUtil.fromStatus(status);
	}

	public RPCGenericProtocolInfo getNewVersionInfo() {
		return RPCGenericProtocolInfo.toRPCGenericInfo(getAccount().getAccountInfo());
	}

}
