package com.ixroren.net.model;

import com.ixroren.net.data.GenericInfo;

import java.util.Vector;

/**
 * Description of one VPN client (a computer running the service): what the service publishes
 * about itself to the online service, and what the members of an account see of each other in
 * the remote network list.
 */
public class ClientInfo extends GenericInfo {

	public static final String CUID_KEY = "CUID";
	public static final String ACCOUNT_ID_KEY = "AID";
	public static final String VPN_NAME_KEY = "VN";
	public static final String DESCRIPTION_KEY = "VD";
	public static final String TYPE_KEY = "VT";
	public static final String HASH_KEY = "VH";
	public static final String PRODUCT_VERSION_KEY = "PV";
	public static final String LOGICAL_NAME_KEY = "LN";
	public static final String HOST_NAME_KEY = "HN";
	public static final String USER_NAME_KEY = "UN";
	public static final String OS_VERSION_KEY = "OV";
	public static final String OS_NAME_KEY = "OS";
	public static final String GATEWAY_KEY = "GW";
	public static final String MAC_KEY = "MAC";
	public static final String ADAPTER_DESCRIPTION_KEY = "AD";
	public static final String ADAPTER_IP_KEY = "AIP";
	public static final String ADAPTER_MASK_KEY = "AMSK";
	public static final String ADDRESS_KEY = "ADDR";
	public static final String ONLINE_KEY = "ONL";
	public static final String DISPLAY_LABEL_KEY = "DL";
	public static final String SUPPORTED_KEY = "SUP";
	public static final String UNSUPPORTED_REASON_KEY = "USR";

	// ------------------------------------------------------------------ identity

	public String getCuid() {
		return getString(CUID_KEY);
	}

	public String getAccountId() {
		return getString(ACCOUNT_ID_KEY);
	}

	public void setVpnName(String value) {
		setValue(VPN_NAME_KEY, value);
	}

	public String getVpnName() {
		return getString(VPN_NAME_KEY);
	}

	/** The network's name as listed. */
	public String getName() {
		return getVpnName();
	}

	public String getNetworkName() {
		return getVpnName();
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION_KEY, value);
	}

	public String getDescription() {
		return getString(DESCRIPTION_KEY);
	}

	/** The network type (location: home, office, mobile). */
	public void setType(int value) {
		setInt(TYPE_KEY, value);
	}

	public int getNetworkType() {
		return getInt(TYPE_KEY, 0);
	}

	public int getLocationType() {
		return getNetworkType();
	}

	/** Digest of the network password, or null when the network has none. */
	public void setHash(String value) {
		setValue(HASH_KEY, value);
	}

	public String getPasswordHash() {
		return getString(HASH_KEY);
	}

	public boolean requiresPassword() {
		String hash = getPasswordHash();
		return hash != null && hash.length() > 0;
	}

	// ------------------------------------------------------------------ computer

	public void setProductVersion(String value) {
		setValue(PRODUCT_VERSION_KEY, value);
	}

	public void setLogicalName(String value) {
		setValue(LOGICAL_NAME_KEY, value);
	}

	public void setHostName(String value) {
		setValue(HOST_NAME_KEY, value);
	}

	public String getComputerName() {
		return getString(HOST_NAME_KEY);
	}

	public String getVpnComputer() {
		return getComputerName();
	}

	public void setUserName(String value) {
		setValue(USER_NAME_KEY, value);
	}

	public String getUserName() {
		return getString(USER_NAME_KEY);
	}

	public void setOsVersion(String value) {
		setValue(OS_VERSION_KEY, value);
	}

	public void setOsName(String value) {
		setValue(OS_NAME_KEY, value);
	}

	public String getOs() {
		return getString(OS_NAME_KEY);
	}

	public void setGateway(String value) {
		setValue(GATEWAY_KEY, value);
	}

	public void setMacAddress(String value) {
		setValue(MAC_KEY, value);
	}

	public void addAdapterList(String key, Vector<GenericInfo> adapters) {
		setVector(key, adapters);
	}

	public void setAdapterDescription(String value) {
		setValue(ADAPTER_DESCRIPTION_KEY, value);
	}

	public void setAdapterIp(String value) {
		setValue(ADAPTER_IP_KEY, value);
	}

	public void setAdapterSubnetMask(String value) {
		setValue(ADAPTER_MASK_KEY, value);
	}

	/** The client's address as seen by the online service. */
	public String getAddress() {
		return getString(ADDRESS_KEY);
	}

	// ------------------------------------------------------------------ state in the list

	public boolean isOnline() {
		return getBoolean(ONLINE_KEY, false);
	}

	/** Online and supported: a connection can be asked for. */
	public boolean isAvailable() {
		return isOnline() && getBoolean(SUPPORTED_KEY, true);
	}

	public String getStatusText() {
		if (!isOnline()) {
			return "Offline";
		}
		String reason = getString(UNSUPPORTED_REASON_KEY);
		return getBoolean(SUPPORTED_KEY, true) ? "Online" : reason != null ? reason : "Not supported";
	}

	/** A label to show instead of the address, when the service gives one. */
	public String getDisplayLabel() {
		return getString(DISPLAY_LABEL_KEY);
	}

	public void setSupported(boolean value) {
		setBoolean(SUPPORTED_KEY, value);
	}

	public void setUnsupportedReason(String value) {
		setValue(UNSUPPORTED_REASON_KEY, value);
	}

	// ------------------------------------------------------------------ the service's forms

	public void setGateway(long address) {
		setGateway(com.obmevel.util.net.IpUtil.formatAddress(address));
	}

	public void setMacAddress(long mac) {
		setMacAddress(com.obmevel.util.net.MacUtil.format(mac));
	}

	public void setAdapterIp(long address) {
		setAdapterIp(com.obmevel.util.net.IpUtil.formatAddress(address));
	}

	public void setAdapterSubnetMask(long mask) {
		setAdapterSubnetMask(com.obmevel.util.net.IpUtil.formatAddress(mask));
	}
}
