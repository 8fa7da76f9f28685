package com.ixroren.route;

import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.Network;
import com.obmevel.util.xml.XmlSerializable;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.info.adapter.NetworkAdapterInfo;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.dhcp.DHCPManager;
import com.ixroren.wallcooler.adapters.NetworkAdapterMapper;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the DHCP manager, the VPN adapter manager and the list of subnets reachable through the
 * VPN, and saves and loads them as one XML element.
 */
public class IPRouter implements XmlSerializable {
	/**
	 * The DHCP service manager.
	 */
	private DHCPManager dhcpManager = new DHCPManager();

	/**
	 * The VPN service manager.
	 */
	private VPNAdapterManager adapterManager = new VPNAdapterManager();

	/**
	 * The subnets accessible by VPN.
	 */
	private Vector<Network> subnets = new Vector<Network>();

	public IPRouter() {
	}

	public DHCPManager getDhcpManager() {
		return this.dhcpManager;
	}

	public VPNAdapterManager getAdapterManager() {
		return this.adapterManager;
	}

	/** The VPN adapter in its transfer form; empty while there is no adapter. */
	public NetworkAdapterInfo getAdapterInfo() {
		NetworkAdapter adapter = adapterManager.getAdapter();
		return (adapter != null) ? NetworkAdapterMapper.toTransferAdapter(adapter) : new NetworkAdapterInfo();
	}

	public Vector<Network> getSubnets() {
		return this.subnets;
	}

	/**
	 * Checks <code>address</code> routability.
	 * <p>
	 * Routable address is an address that could just be routed through VPN.
	 * <p>
	 * Routable addresses are those in the adapter's network or network list,
	 * or those leased by the DHCP manager.
	 * 
	 * @param address
	 *            The address to check.
	 * @return <em>true</em> if <code>address</code> is routable.
	 */
	public boolean isRoutable(long address) {
		// Normalized first so that comparisons with adapter networks and leased addresses use the
		// same form.
		address = IpUtil.normalize(address);

		boolean result = false;
		NetworkAdapter ra = getAdapterManager().getAdapter();
		// Without an adapter only DHCP leases can make an address routable.
		if (ra != null) {
			// Try directly
			result = IpUtil.isInSubnet(address, ra.getIPAddress(), ra
					.getSubnetMask());

			// Try with subnets
			if (!result) {
				Iterator<Network> p = ra.getNetworkList()
						.iterator();
				while (p.hasNext()) {
					Network n = p.next();
					if (n.isInNetwork(address)) {
						result = true;
						break;
					}
				}
			}
		}

		// Try with DHCP addresses
		if (!result) {
			// Leases of every kind count, including static and zero-conf ones, because the DHCP
			// manager keeps all of them in one list.
			result = getDhcpManager().isAddressInUse(address);
		}

		return result;
	}

	@Override
	public String getTypeName() {
		return ROUTER_TAG;
	}

	@Override
	public void writeXml(Document doc, Element e) {
		// DHCPManager
		Element child = doc.createElement(getDhcpManager().getTypeName());
		// Each part gets its own child element named by its type name, and readXml looks children
		// up by those same names, so tag changes must be made on both sides.
		e.appendChild(child);
		getDhcpManager().writeXml(doc, child);

		// Adapter
		child = doc.createElement(getAdapterManager().getTypeName());
		e.appendChild(child);
		getAdapterManager().writeXml(doc, child);

		// Subnets
		child = doc.createElement(SUBNET_LIST_TAG);
		e.appendChild(child);

		// Subnets.Addresses
		GenericInfo m = new GenericInfo();
		m.put(SUBNET_LIST_INFO_TAG, ConfigConverter
				.encodeList(getSubnets()));
		GenericInfo.write(child, m);
	}

	@Override
	public void readXml(Document doc, Element e) {
		// DHCPManager
		Element child = com.obmevel.util.xml.XmlUtil.findChild(e,
				getDhcpManager().getTypeName());
		getDhcpManager().readXml(doc, child);

		// Adapter
		child = com.obmevel.util.xml.XmlUtil.findChild(e, getAdapterManager()
				.getTypeName());
		// Adapter readXml may receive a null child; it ignores the element and reads its own
		// properties file.
		getAdapterManager().readXml(doc, child);

		// Subnets
		child = com.obmevel.util.xml.XmlUtil.findChild(e, SUBNET_LIST_TAG);
		// A missing subnet list leaves the current subnets unchanged. Otherwise entries are
		// decoded into the existing vector.
		if (child != null) {
			GenericInfo m = new GenericInfo();
			GenericInfo.read(child, m);
			ConfigConverter.decodeNetworks(m
					.get(SUBNET_LIST_INFO_TAG), getSubnets());
		}
	}

	public static final String ROUTER_TAG = "IPRouter";

	public static final String SUBNET_LIST_TAG = "IPSubnetList";

	public static final String SUBNET_LIST_INFO_TAG = "SLNFO";
}
