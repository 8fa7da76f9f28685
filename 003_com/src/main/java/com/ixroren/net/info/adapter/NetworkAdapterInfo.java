package com.ixroren.net.info.adapter;

import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.serialization.ConfigConverter;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.obmevel.util.net.Network;

import java.util.Vector;

/**
 * A network adapter as it travels to peers and the online service: addresses in text form
 * (a.b.c.d, MAC with colons), names, state and the adapter's networks.
 */
public class NetworkAdapterInfo extends GenericInfo {

	static final String IP_KEY = "IP";
	static final String MASK_KEY = "MASK";
	static final String NAME_KEY = "NAME";
	static final String DESCRIPTION_KEY = "DESC";
	static final String MAC_KEY = "MAC";
	static final String GATEWAY_KEY = "GW";
	static final String NETWORKS_KEY = "NETS";
	static final String CONNECTED_KEY = "CON";
	static final String TYPE_KEY = "TYPE";
	static final String DISPLAY_NAME_KEY = "DISP";

	public void setIPAddress(long address) {
		setString(IP_KEY, IpUtil.formatAddress(address));
	}

	public String getIPAddress() {
		return getString(IP_KEY);
	}

	public void setSubnetMask(long mask) {
		setString(MASK_KEY, IpUtil.formatAddress(mask));
	}

	public String getSubnetMask() {
		return getString(MASK_KEY);
	}

	public void setGatewayAddress(long address) {
		setString(GATEWAY_KEY, IpUtil.formatAddress(address));
	}

	public String getGatewayAddress() {
		return getString(GATEWAY_KEY);
	}

	public void setMacAddress(long mac) {
		setString(MAC_KEY, MacUtil.formatLong(mac));
	}

	public String getMacAddress() {
		return getString(MAC_KEY);
	}

	public void setName(String name) {
		setValue(NAME_KEY, name);
	}

	public String getName() {
		return getString(NAME_KEY);
	}

	public void setDescription(String description) {
		setValue(DESCRIPTION_KEY, description);
	}

	public String getDescription() {
		return getString(DESCRIPTION_KEY);
	}

	public void setDisplayName(String name) {
		setValue(DISPLAY_NAME_KEY, name);
	}

	public String getDisplayName() {
		return getString(DISPLAY_NAME_KEY);
	}

	public void setConnected(boolean connected) {
		setBoolean(CONNECTED_KEY, connected);
	}

	public boolean isConnected() {
		return getBoolean(CONNECTED_KEY, false);
	}

	public void setType(int type) {
		setInt(TYPE_KEY, type);
	}

	public int getType() {
		return getInt(TYPE_KEY, 0);
	}

	public void setNetworkList(Vector<Network> networks) {
		setVector(NETWORKS_KEY, ConfigConverter.subnetsToBags(networks));
	}

	/** Fills the list with the adapter's networks. */
	public void readNetworkList(Vector<Network> networks) {
		ConfigConverter.bagsToSubnets(getVector(NETWORKS_KEY), networks);
	}
}
