/*
 * Models an IPv4 network as an address plus a netmask, each stored as the low 32 bits of a long.
 * Setters that take strings parse through IpUtil, and setters that take longs mask to 32 bits, so
 * both fields stay non-negative. The getters derive the network, broadcast and membership from the
 * pair with IpUtil's helpers.
 */
package com.obmevel.util.net;

import com.obmevel.util.xml.XmlWritable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Network implements XmlWritable {
	private long address = 0;
	private long netmask = 0;
	
	public static final String NETWORK_TAG = "Network";
	public static final String NETWORK_NAME = "Network";
	public static final String NETMASK_TAG = "Netmask";
	

	public Network(String addrStr, String maskStr) {
		setAddress(addrStr);
		setNetmask(maskStr);
	}
	
	public Network(long address, long netmask) {
		// Formats both values to dotted text and parses them back, so the stored values take the
		// same path as in the string constructor.
		this(IpUtil.formatAddress(address), IpUtil.formatAddress(netmask));
	}

	public String getBroadcastString() {
		return IpUtil.formatAddress(getBroadcast());
	}

	public long getBroadcast() {
		return IpUtil.broadcastOf(getAddress(), getNetmask());
	}


	public void setAddress(String addressStr) {
		setAddress(IpUtil.parseAddress(addressStr));
	}
	
	public void setAddress(long value) {
		address = value & 0xFFFFFFFFL;
	}
	
	public String getAddressString() {
		return IpUtil.formatAddress(address);
	}
	
	public long getAddress() {
		return address;
	}

	public void setNetmask(String netmaskStr) {
		setNetmask(IpUtil.parseAddress(netmaskStr));
	}

	public void setNetmask(long value) {
		netmask = value & 0xFFFFFFFFL;
	}

	public String getNetmaskString() {
		return IpUtil.formatAddress(netmask);
	}
	
	public long getNetmask() {
		return netmask;
	}

	public boolean isSet() {
		return getAddress() != 0 && getNetmask() != 0;
	}

	public boolean contains(long address) {
		// Compares only the bits set in the netmask; a zero netmask makes every address match.
		return IpUtil.sameSubnet(address, getAddress(), getNetmask());
	}

	public boolean isSingleHost() {
		return getNetmask() == IpUtil.BROADCAST_ADDRESS;
	}

	public String getNetworkAddressString() {
		return IpUtil.formatAddress(getNetworkAddress());
	}

	public long getNetworkAddress() {
		// Both fields are already masked to 32 bits, so this gives the same value as
		// getMaskedAddress().
		return getAddress() & getNetmask() & 0xFFFFFFFFL;
	}

	/**
	 * Returns the address of the Network bitwise AND'd with the netmask
	 */
	public long getMaskedAddress() {
		return getAddress() & getNetmask();
	}

	/**
	 * Calculates and returns the broadcast address of the Network without
	 * clamping to a valid range.
	 */
	public long getBroadcastRaw() {
		return getMaskedAddress() | ~getNetmask();
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when both address and netmask match; two hosts in one subnet with different
		// addresses are not equal.
		if (obj instanceof Network) {
			Network otherNetwork = (Network) obj;
			return (getAddress() == otherNetwork.getAddress()
					&& getNetmask() == otherNetwork.getNetmask());
		}
		
		return false;
	}
	
	public void clear() {
		setAddress(0);
		setNetmask(0);
	}
	
	@Override
	public String toString() {
		return getAddressString() + "/" + getNetmaskString();
	}

	@Override
	public String getXmlTag() {
		return NETWORK_TAG;
	}
	
	@Override
	public void fromXml(Document doc, Element e) {
		
	}
	
	@Override
	public void toXml(Document doc, Element parent) {
		
	}

	// ------------------------------------------------------------------ the service's forms

	public long getMask() {
		return getNetmask();
	}

	public void setMask(long value) {
		setNetmask(value);
	}

	public String getMaskString() {
		return getNetmaskString();
	}

	public boolean isHostMask() {
		return isSingleHost();
	}

	public boolean isInNetwork(long address) {
		return contains(address);
	}

	public boolean isValid() {
		return isSet();
	}

	public long getMaskedNetworkAddress() {
		return getMaskedAddress();
	}

	public String getMaskedNetworkAddressString() {
		return IpUtil.formatAddress(getMaskedAddress());
	}

	public String getSubnetAddressString() {
		return getNetworkAddressString();
	}
}
