/*
 * Exposes VPN and DHCP settings over JMX, taking the settings store and the DHCP manager from the
 * WallCoolerConfig singleton on every call. load copies each value under a fixed string key and
 * serializes the result into one RPCGenericProtocolInfo. save reads the same keys back into the
 * same objects, republishes permissions and then persists the configuration. Users travel as an
 * array of wrappers, one per user, and checkUser returns a serialized task status.
 */
package com.ixroren.wallcooler.jmx.vpn;

import com.ixroren.dhcp.DHCPManager;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.jmx.JMXBase;
import com.ixroren.wallcooler.rpc.RPCGenericProtocolInfo;
import com.ixroren.wallcooler.rpc.util.RPCInfoConvertUtil;
import com.ixroren.wallcooler.vpn.VPNSettingsManager;

/**
 * JMX bean that maps VPN name, type, DHCP static addressing and user accounts to and from the
 * string-keyed GenericInfo carried inside RPCGenericProtocolInfo.
 */
public class JMXVPNSettingsManager extends JMXBase implements JMXVPNSettingsManagerMXBean
{

	/**
	 * Resolved from the singleton on each call rather than cached, so load and save act on
	 * whatever store the config holds at that moment.
	 */
	public VPNSettingsManager getVPNSettingsManager()
	{
		return WallCoolerConfig.getInstance().getSettingsStore();
	}
	/**
	 * Empty, because the bean keeps no state of its own to set up.
	 */
	@Override
	public void initialize()
	{
	}

	@Override
	public RPCGenericProtocolInfo load()
	{
		GenericInfo info = new GenericInfo();
		
		VPNSettingsManager settings = getVPNSettingsManager();
		DHCPManager dhcpManager = WallCoolerConfig.getInstance().getBridgeManager().getDhcpManager();

		// These keys are the ones save reads back, so renaming a key on one side only breaks the
		// round trip for that value.
		info.putString ("VPNName" ,settings.getVpnName());
		info.putString ("VPNDesc" ,settings.getDescription());
		info.putString ("VPNHash" ,settings.getHash());
		info.putInt    ("VPNType" ,settings.getType());
		info.putBoolean("ConfIP"  ,dhcpManager.isStaticEnabled());
		// Range and subnets go through ConfigConverter.encode, while the WINS and DNS server lists
		// go through encodeAddresses.
		info.put       ("ConfIPRange"  ,ConfigConverter.encode(dhcpManager.getStaticRange()));
		info.putLong   ("ConfIPNetmask",dhcpManager.getStaticMask());
		info.putLong   ("ConfIPGateway",dhcpManager.getStaticGateway());
		info.putList   ("SubnetList"  ,ConfigConverter.encode(WallCoolerConfig.getInstance().getBridgeManager().getSubnets()));
		info.putBoolean("ConfServers"  ,dhcpManager.isStaticServersEnabled());
		info.putList   ("WINSList"  ,ConfigConverter.encodeAddresses(dhcpManager.getWinsServers()));
		info.putList   ("DNSList"  ,ConfigConverter.encodeAddresses(dhcpManager.getDnsServers()));
		info.putString    ("DNSSuffix" ,dhcpManager.getDnsSuffix());

		return RPCGenericProtocolInfo.toRPCGenericInfo(info);
	}
	
	@Override
	public void save(RPCGenericProtocolInfo args)
	{
		GenericInfo info = RPCGenericProtocolInfo.toGenericInfo(args);
		
		VPNSettingsManager settings = getVPNSettingsManager();
		DHCPManager dhcpManager = WallCoolerConfig.getInstance().getBridgeManager().getDhcpManager();

		// When a key is missing, VPNType falls back to 0 and netmask and gateway fall back to 0L.
		// The two boolean flags fall back to their current values, so an absent key leaves them
		// unchanged.
		settings.setVpnName(info.getString("VPNName"));
		settings.setDescription(info.getString("VPNDesc"));
		settings.setHash(info.getString("VPNHash"));
		settings.setType(info.getInt("VPNType",0));

		dhcpManager.setStaticEnabled(info.getBoolean("ConfIP",dhcpManager.isStaticEnabled()));
		// The manager's own range, subnet list and server lists are passed as decode targets
		// rather than replaced through setters.
		ConfigConverter.decode        (info.getRange("ConfIPRange"),dhcpManager.getStaticRange());
		dhcpManager.setStaticMask      (info.getLong   ("ConfIPNetmask",0L));
		dhcpManager.setStaticGateway   (info.getLong   ("ConfIPGateway",0L));
		ConfigConverter.decodeSubnets(info.getList  ("SubnetList"),WallCoolerConfig.getInstance().getBridgeManager().getSubnets());
		
		dhcpManager.setStaticServersEnabled(info.getBoolean("ConfServers",dhcpManager.isStaticServersEnabled()));
		ConfigConverter.decodeAddresses(info.getList("WINSList"),dhcpManager.getWinsServers());
		ConfigConverter.decodeAddresses(info.getList("DNSList" ),dhcpManager.getDnsServers());
		dhcpManager.setDnsSuffix(info.getString("DNSSuffix"));

		// Permissions are published after every setting above is written, and saveDefault runs
		// last so the persisted config contains all of these changes.
		settings.publishPermissions();

		WallCoolerConfig.saveDefault();
	}

	@Override
	public RPCGenericProtocolInfo[] getUsers()
	{
		VPNSettingsManager settings = getVPNSettingsManager();
		// One wrapper per user entry; a null user array gives null.
		return RPCGenericProtocolInfo.toRPCGenericInfoList(settings.getUsers());
	}

	@Override
	public void setUsers(RPCGenericProtocolInfo[] args)
	{
		VPNSettingsManager settings = getVPNSettingsManager();

		// A null args array turns into a null list, and that null is what reaches setUsers.
		settings.setUsers(RPCInfoConvertUtil.toAccountUserList(args));
		
		WallCoolerConfig.saveDefault();
	}

	@Override
	public RPCGenericProtocolInfo checkUser(String username)
	{
		VPNSettingsManager settings = getVPNSettingsManager();

		// A null status from checkUser comes back as null rather than as an empty wrapper.
		return RPCInfoConvertUtil.fromStatus(settings.checkUser(username));
	}
}
