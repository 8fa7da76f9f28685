package com.ixroren.wallcooler.proxy;

import com.obmevel.util.task.Status;
import com.ixroren.wallcooler.agent.JmxBean;
import com.ixroren.wallcooler.jmx.settings.JMXGeneralSettingsMXBean;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.rpc.util.RPCInfoConvertUtil;

import javax.management.Notification;

/**
 * Proxy and console options stored as keyed values; getters fall back to false, 0 or the store's
 * default when a key is absent.
 */
public class ProxySettings extends JmxBean {

	public static final String KEY_PROXY_USED = "ProxyUsed";
	public static final String KEY_PROXY_HOST = "ProxyHost";
	public static final String KEY_PROXY_PORT = "ProxyPort";
	public static final String KEY_PROXY_AUTH_USED = "ProxyAuthUsed";
	public static final String KEY_PROXY_AUTH_USER = "ProxyAuthUser";
	public static final String KEY_PROXY_AUTH_PASS = "ProxyAuthPass";
	public static final String KEY_ACC_AUTO_SIGN_IN = "AccAutoSignIn";
	public static final String KEY_LOCK_CONSOLE = "LockConsole";

	public ProxySettings() {
		super();
	}

	public void setProxyUsed(boolean value) {
		setBoolean(KEY_PROXY_USED, value);
	}

	public boolean isProxyUsed() {
		return getBoolean(KEY_PROXY_USED, false);
	}

	public void setProxyAuthUsed(boolean value) {
		setBoolean(KEY_PROXY_AUTH_USED, value);
	}

	public boolean isProxyAuthUsed() {
		return getBoolean(KEY_PROXY_AUTH_USED, false);
	}

	public void setProxyHost(String value) {
		setString(KEY_PROXY_HOST, value);
	}

	public String getProxyHost() {
		return getString(KEY_PROXY_HOST);
	}

	public void setProxyPort(int value) {
		setInt(KEY_PROXY_PORT, value);
	}

	public int getProxyPort() {
		return getInt(KEY_PROXY_PORT, 0);
	}

	public void setProxyAuthUser(String value) {
		setString(KEY_PROXY_AUTH_USER, value);
	}

	public String getProxyAuthUser() {
		return getString(KEY_PROXY_AUTH_USER);
	}

	public void setProxyAuthPass(String value) {
		setString(KEY_PROXY_AUTH_PASS, value);
	}

	public String getProxyAuthPass() {
		return getString(KEY_PROXY_AUTH_PASS);
	}

	public void setAccAutoSignIn(boolean value) {
		setBoolean(KEY_ACC_AUTO_SIGN_IN, value);
	}

	public boolean isAccAutoSignIn() {
		return getBoolean(KEY_ACC_AUTO_SIGN_IN, false);
	}

	public void setLockConsole(boolean value) {
		setBoolean(KEY_LOCK_CONSOLE, value);
	}

	public boolean isLockConsole() {
		return getBoolean(KEY_LOCK_CONSOLE, false);
	}

	/**
	 * Never returns null: a missing bean or any failure during the check becomes an unknown-error
	 * status.
	 */
	public Status testConnection() {
		Status result;

		JMXGeneralSettingsMXBean rpcObject = (JMXGeneralSettingsMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				// The whole settings object is sent, so unsaved values set on this instance are
				// what get tested.
				RPCGenericProtocolInfo param = RPCGenericProtocolInfo.toRPCGenericInfo(this);

				RPCGenericProtocolInfo res = rpcObject.checkConnection(param);
				result = RPCInfoConvertUtil.toStatus(res);
			} catch (Throwable ex) {
				result = new Status("JxStatus.UNKNOWN_ERROR", 0);
			}
		} else {
			result = new Status("JxStatus.UNKNOWN_ERROR", 0);
		}

		return result;
	}

	@Override
	protected void onNotification(Notification notif, Object handback) {
	}

}
