package com.ixroren.wallcooler.jmx.settings;

import com.obmevel.core.protocol.messages.EmptyResponse;
import com.obmevel.core.protocol.messages.CheckConnectionRequest;
import com.obmevel.util.task.Status;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.https.HttpsProtocol;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.jmx.JMXBase;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.rpc.util.RPCInfoConvertUtil;

/**
 * JMX view of the proxy, auto sign-in and console settings.
 */
public class JMXGeneralSettings extends JMXBase implements JMXGeneralSettingsMXBean {

	public JMXGeneralSettings() {
		super();
	}

	@Override
	public void initialize() {
	}

	/**
	 * The proxy settings under test go on a fresh HttpsProtocol, so checking never changes the
	 * saved configuration.
	 */
	public RPCGenericProtocolInfo checkConnection(RPCGenericProtocolInfo config) {
		GenericInfo map = RPCGenericProtocolInfo.toGenericInfo(config);
		Status status = new Status();
		HttpsProtocol https = new HttpsProtocol();
		https.addOnlineHosts(WallCoolerConfig.getInstance().getNetConfig().getOnlineHosts());
		https.setOnlinePort(WallCoolerConfig.getInstance().getNetConfig().getOnlinePort());
		applyProxySettings(map, https);
	    CheckConnectionRequest options = new CheckConnectionRequest();
		EmptyResponse callback = new EmptyResponse();
		
		WallCoolerConfig.getInstance().getAccountStore().sendRequest(https, status, options, callback);
		return RPCInfoConvertUtil.fromStatus(status);
	}

	private void applyProxySettings(GenericInfo map, HttpsProtocol https) {
		// Absent keys fall back to false or 0 for the flags and the port.
		https.setUseProxy(map.get("ProxyUsed", false));
		https.setUseAuth(map.get("ProxyAuthUsed", false));
		https.setHost(map.get("ProxyHost"));
		https.setPort(map.get("ProxyPort", 0));
		https.setLogin(map.get("ProxyAuthUser"));
		https.setPassword(map.get("ProxyAuthPass"));
	}
	
	public RPCGenericProtocolInfo load() {
		GenericInfo map = new GenericInfo();
		
		HttpsProtocol https = WallCoolerConfig.getInstance().getNetConfig();
		map.put("ProxyUsed", https.isUseProxy());
		map.put("ProxyAuthUsed", https.isUseAuth());
		map.put("ProxyHost", https.getHost());
		map.put("ProxyPort", https.getPort());
		map.put("ProxyAuthUser", https.getLogin());
		map.put("ProxyAuthPass", https.getPassword());
		
		map.put("AccAutoSignIn", WallCoolerConfig.getInstance().getAccountStore().isAutoSignIn());
		
		map.put("LockConsole", WallCoolerConfig.getInstance().isLiveConnect());
		
		return RPCGenericProtocolInfo.toRPCGenericInfo(map);
	}

	public void save(RPCGenericProtocolInfo config) {
		GenericInfo map = RPCGenericProtocolInfo.toGenericInfo(config);
		HttpsProtocol https = WallCoolerConfig.getInstance().getNetConfig();
		// Unlike checkConnection, this writes into the live network configuration.
		applyProxySettings(map, https);
		
		WallCoolerConfig.getInstance().getAccountStore().setAutoSignIn(map.get("AccAutoSignIn", false));
		WallCoolerConfig.getInstance().setLiveConnect(map.get("LockConsole", false)); 
		// Persists all settings at once, after every value has been applied.
		WallCoolerConfig.saveDefault();
	}
	
}
