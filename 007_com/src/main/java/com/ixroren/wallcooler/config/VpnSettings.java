package com.ixroren.wallcooler.config;

import com.obmevel.stats.UInt32Pair;
import com.obmevel.util.net.Network;
import com.obmevel.util.task.Status;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.wallcooler.agent.JmxBean;
import com.ixroren.wallcooler.jmx.vpn.JMXVPNSettingsManagerMXBean;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.rpc.util.RPCInfoConvertUtil;

import java.util.Vector;

import javax.management.Notification;

/**
 * Scalar settings live in the JmxBean key/value store; the subnet, WINS, DNS and address-range
 * collections are held as typed fields and converted to and from that store in loadSettings and
 * saveSettings.
 */
public class VpnSettings extends JmxBean {

	public static final String KEY_VPN_NAME = "VPNName";
	public static final String KEY_VPN_DESC = "VPNDesc";
	public static final String KEY_VPN_TYPE = "VPNType";
	public static final String KEY_VPN_HASH = "VPNHash";
	public static final String KEY_SUBNET_LIST = "SubnetList";
	public static final String KEY_CONF_IP = "ConfIP";
	public static final String KEY_CONF_IP_RANGE = "ConfIPRange";
	public static final String KEY_CONF_IP_NETMASK = "ConfIPNetmask";
	public static final String KEY_CONF_IP_GATEWAY = "ConfIPGateway";
	public static final String KEY_CONF_SERVERS = "ConfServers";
	public static final String KEY_WINS_LIST = "WINSList";
	public static final String KEY_DNS_LIST = "DNSList";
	public static final String KEY_DNS_SUFFIX = "DNSSuffix";

	/**
	 * These collections are returned directly by their getters, so callers edit them in place and
	 * the edits reach the store only on the next saveSettings.
	 */
	private Vector<Network> subnetList;
	private UInt32Pair confIpRange;
	private Vector<Long> winsList;
	private Vector<Long> dnsList;

	public VpnSettings() {
		super();

		subnetList = new Vector<Network>();

		confIpRange = new UInt32Pair();

		winsList = new Vector<Long>();
		dnsList = new Vector<Long>();
	}

	public void setVpnName(String value) {
		setString(KEY_VPN_NAME, value);
	}

	public String getVpnName() {
		return getString(KEY_VPN_NAME);
	}

	public void setVpnDesc(String value) {
		setString(KEY_VPN_DESC, value);
	}

	public String getVpnDesc() {
		return getString(KEY_VPN_DESC);
	}

	public void setVpnType(int value) {
		setInt(KEY_VPN_TYPE, value);
	}

	public int getVpnType() {
		return getInt(KEY_VPN_TYPE, 0);
	}

	public void setVpnHash(String value) {
		setString(KEY_VPN_HASH, value);
	}

	public String getVpnHash() {
		return getString(KEY_VPN_HASH);
	}

	public void setConfIp(boolean value) {
		setBoolean(KEY_CONF_IP, value);
	}

	public boolean isConfIp() {
		return getBoolean(KEY_CONF_IP, false);
	}

	public void setConfServers(boolean value) {
		setBoolean(KEY_CONF_SERVERS, value);
	}

	public boolean isConfServers() {
		return getBoolean(KEY_CONF_SERVERS, false);
	}

	public UInt32Pair getConfIpRange() {
		return confIpRange;
	}

	public void setConfIpNetmask(long value) {
		setLong(KEY_CONF_IP_NETMASK, value);
	}

	public long getConfIpNetmask() {
		return getLong(KEY_CONF_IP_NETMASK, 0);
	}

	public void setConfIpGateway(long value) {
		setLong(KEY_CONF_IP_GATEWAY, value);
	}

	public long getConfIpGateway() {
		return getLong(KEY_CONF_IP_GATEWAY, 0);
	}

	public Vector<Network> getSubnetList() {
		return subnetList;
	}

	public Vector<Long> getWinsList() {
		return winsList;
	}

	public Vector<Long> getDnsList() {
		return dnsList;
	}

	public void setDnsSuffix(String value) {
		setString(KEY_DNS_SUFFIX, value);
	}

	public String getDnsSuffix() {
		return getString(KEY_DNS_SUFFIX);
	}

	public ClientOptions[] getUsers() {
		ClientOptions[] result = null;

		// A null bean makes this return null rather than an empty array, and any failure in the
		// call or conversion is printed and also yields null.
		JMXVPNSettingsManagerMXBean rpcObject = (JMXVPNSettingsManagerMXBean) getMxBean();
		if (rpcObject != null) {
			try {
				RPCGenericProtocolInfo[] param = rpcObject.getUsers();
				result = RPCInfoConvertUtil.toAccountUserList(param);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Unlike getUsers, nothing is caught here, so failures from the conversion or the remote call
	 * reach the caller; with no bean the users are silently dropped.
	 */
	public void serializeArray(ClientOptions[] users) {
		JMXVPNSettingsManagerMXBean rpcObject = (JMXVPNSettingsManagerMXBean) getMxBean();
		if (rpcObject != null) {
			RPCGenericProtocolInfo[] param = RPCGenericProtocolInfo.toRPCGenericInfoList(users);

			rpcObject.setUsers(param);
		}
	}

	/**
	 * Returns null when no bean is available; exceptions from the remote check are not caught.
	 */
	public Status checkUser(String password) {
		Status result = null;

		JMXVPNSettingsManagerMXBean rpcObject = (JMXVPNSettingsManagerMXBean) getMxBean();
		if (rpcObject != null) {
			RPCGenericProtocolInfo param = rpcObject.checkUser(password);
			result = RPCInfoConvertUtil.toStatus(param);
		}

		return result;
	}

	@Override
	protected void onNotification(Notification notif, Object handback) {
	}

	@Override
	public synchronized void loadSettings() {
		// The base load must run first so the converters below read the freshly loaded bags.
		super.loadSettings();

		ConfigConverter.fillIpRange(getInfo(KEY_CONF_IP_RANGE), confIpRange);

		ConfigConverter.bagsToSubnets(getVector(KEY_SUBNET_LIST), subnetList);

		ConfigConverter.bagsToLongs(getVector(KEY_WINS_LIST), winsList);
		ConfigConverter.bagsToLongs(getVector(KEY_DNS_LIST), dnsList);
	}

	@Override
	public synchronized boolean saveSettings() {
		// The typed fields are written back into the store before the base save runs, otherwise it
		// would persist stale lists.
		setInfo(KEY_CONF_IP_RANGE, ConfigConverter.ipRangeToBag(confIpRange));

		setValue(KEY_SUBNET_LIST, ConfigConverter.subnetsToBags(subnetList));
		setValue(KEY_WINS_LIST, ConfigConverter.longsToBags(winsList));
		setValue(KEY_DNS_LIST, ConfigConverter.longsToBags(dnsList));

		return super.saveSettings();
	}

}
