package com.ixroren.dhcp;

import com.obmevel.stats.UInt32Pair;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.obmevel.util.xml.XmlUtil;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.serialization.ConfigConverter;
import com.ixroren.net.stats.ConnectionRecord;
import com.ixroren.net.stats.FlowStats;
import com.ixroren.route.NetworkAdapters;
import com.ixroren.wallcooler.core.CoreBase;
import com.ixroren.wallcooler.format.Describer;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Hands out client addresses: static from a configured private range, then DHCP through
 * DhcpClient, then zero-conf in the VPN /24. It tracks leases and renews the DHCP ones once a
 * minute.
 */
public class DHCPManager extends CoreBase {
	private static final com.obmevel.util.log.ServiceLogger LOG = new com.obmevel.util.log.ServiceLogger(
			"ixroren.vpn.core.net.DHCPManager");

	/**
	 * Enable/Disable static address assignment
	 */
	private boolean staticEnabled = false;

	/**
	 * Enable/Disable static servers address usage.
	 * <p>
	 * In case of DHCP, if <code>staticServersEnabled</code> is <code>false</code>,
	 * the servers addresses returned by DHCP-server are used.
	 * 
	 * @see this#dnsServers
	 * @see this#winsServers
	 */
	private boolean staticServersEnabled = false;

	/**
	 * A list of DNS Servers to use when <code>this#staticServersEnabled</code>
	 * is <code>true</code>
	 */
	private Vector<Long> dnsServers = new Vector<Long>();

	/**
	 * A list of WINS Servers to use when <code>this#staticServersEnabled</code>
	 * is <code>true</code>
	 */
	private Vector<Long> winsServers = new Vector<Long>();

	// ------------
	// DHCP section
	// ------------
	/**
	 * Address range for the static assigned IP addresses
	 */
	private UInt32Pair staticRange = new UInt32Pair();

	/**
	 * Subnet Mask for the static assigned IP addresses
	 */
	private long staticMask = 0x00000000;

	/**
	 * Gateway for the static assigned IP addresses
	 */
	private long staticGateway = 0x00000000;

	/**
	 * The VPN Interface address
	 */
	private long vpnAddress = 0;

	/**
	 * The VPN Interface gateway
	 */
	private long vpnGateway = 0;

	/**
	 * The DNS Suffix to use.
	 */
	private String dnsSuffix = null;

	/**
	 * Lease renew timer.
	 */
	private com.obmevel.util.concurrent.Timer leaseRenewTimer = new com.obmevel.util.concurrent.Timer(
			RENEW_INTERVAL_MS, true);

	/**
	 * The leased addresses.
	 */
	private final Vector<ConnectionRecord> leases = new Vector<ConnectionRecord>();

	/**
	 * DHCP client.
	 */
	private DhcpClient client = new DhcpClient();

	public DHCPManager() {
		this.leaseRenewTimer.setListener(new LeaseRenewListener());
	}

	public UInt32Pair getStaticRange() {
		return this.staticRange;
	}

	public void setStaticMask(long n) {
		this.staticMask = n;
	}

	public long getStaticMask() {
		return this.staticMask;
	}

	public void setStaticGateway(long n) {
		this.staticGateway = n;
	}

	public long getStaticGateway() {
		return this.staticGateway;
	}

	public void setStaticEnabled(boolean enabled) {
		this.staticEnabled = enabled;
	}

	public boolean isStaticEnabled() {
		return this.staticEnabled;
	}

	public void setStaticServersEnabled(boolean b) {
		this.staticServersEnabled = b;
	}

	public boolean isStaticServersEnabled() {
		return this.staticServersEnabled;
	}

	public void clearDnsServers() {
		this.dnsServers.clear();
	}

	public void addDnsServer(long address) {
		this.dnsServers.addElement(address);
	}

	public Vector<Long> getDnsServers() {
		return this.dnsServers;
	}

	public void setDnsSuffix(String s) {
		this.dnsSuffix = s;
	}

	public String getDnsSuffix() {
		return this.dnsSuffix;
	}

	public void clearWinsServers() {
		this.winsServers.clear();
	}

	public void addWinsServer(long address) {
		this.winsServers.addElement(address);
	}

	public Vector<Long> getWinsServers() {
		return this.winsServers;
	}

	/**
	 * Order matters: static, then DHCP, then zero-conf. onlyZeroConf skips the first two and
	 * static server overrides. DHCP is tried only with a real MAC. A null result also sets a
	 * failed status on ctrl.
	 */
	public synchronized ConnectionRecord assignAddress(
			com.obmevel.util.task.Status ctrl, long macAddress,
			String clientName, boolean onlyZeroConf) {
		// The address
		ConnectionRecord address = null;

		// Get the adapters
		Vector<NetworkAdapter> adapterList = NetworkAdapters
				.getAdapters();
		if (adapterList != null) {
			// Static
			if (!onlyZeroConf && isStaticEnabled()) {
				address = assignStaticAddress(adapterList);
			}

			// DHCP
			if (!onlyZeroConf && (address == null)
					&& (macAddress != MacUtil.NONE)) {
				FlowStats address2 = assignDhcpAddress(macAddress,
						clientName, adapterList);

				if (address2 != null) {
					// Copies the DHCP result field by field into a ConnectionRecord; the FlowStats
					// is kept as stats so renewLeases can renew it later.
					address = new ConnectionRecord();
					address.setRemoteAddress(address2.getLastActive());
					address.setWindowLimit(address2.getLastUpdate());

					address.setLocalAddress(address2.getLastRecv());

					Vector<Long> t = address2.getOutHistory();
					if (t.size() > 0) {
						address.setLocalPort((t.elementAt(0))
								.longValue());
					}

					if (t.size() > 1) {
						address.setRemotePort((t.elementAt(1))
								.longValue());
					}

					t = address2.getInHistory();
					for (Long e : t) {
						address.addHistory(e.longValue());
					}

					address.setName(address2.getId());
					address.setStats(address2);
					address.setState(1);
				}
			}

			// Zero configuration
			if (address == null) {
				address = assignZeroConfAddress();
			}

			if (address != null) {
				if (!onlyZeroConf) {
					// With static servers on, the first two WINS entries replace the ports and the
					// DNS list replaces the history completely; an empty WINS list leaves the DHCP
					// values in place.
					if (isStaticServersEnabled()) {
						// WINS
						if (getWinsServers().size() > 0) {
							address.setLocalPort((getWinsServers()
									.elementAt(0)).longValue());
						}

						if (getWinsServers().size() > 1) {
							address.setRemotePort((getWinsServers()
									.elementAt(1)).longValue());
						}

						// DNS
						address.getHistory().clear();
						address.getHistory().addAll(getDnsServers());
					}
				}

				addLease(address);

				LOG.info("Address", "Assigned OK", new String[] { "Address",
						"Type" }, new Object[] {
						com.obmevel.util.log.ServiceLogger.formatAddress(address.getRemoteAddress()),
						Describer.describeAddressMode(address.getState())
				 });
			} else {
				LOG.info("Address", "Assigned Failed: No Address available",
						new String[] { "MAC", "SName" }, new Object[] {
						MacUtil.format(macAddress), clientName
				 });
			}
		} else {
			LOG.warn("Address", "Assigned Failed: No valid network detected");
		}

		if (address == null) {
			ctrl.setStatus("NETWORK_MANAGER_STATUS_AUTO_ASSIGN_FAILED", 0, null);
		}

		return address;
	}

	public void releaseAddress(long address) {
		removeLease(address);
	}

	/**
	 * Duplicate remote addresses are dropped silently, yet the event is still logged and the timer
	 * still started.
	 */
	private void addLease(ConnectionRecord address) {
		synchronized (this.leases) {
			if (!isAddressInUse(address.getRemoteAddress())) {
				this.leases.addElement(address);
			}
		}

		// Log the address
		LOG.event("DHCP", "Address Assigned", "", Describer
				.describeNetworkAddress(address));

		// Start the renew timer if not running
		if (!this.leaseRenewTimer.isRunning()) {
			this.leaseRenewTimer.start();
		}
	}

	private ConnectionRecord removeLease(long address) {
		address = IpUtil.normalize(address);
		ConnectionRecord result = null;
		synchronized (this.leases) {
			Iterator<ConnectionRecord> p = this.leases
					.iterator();
			while (p.hasNext()) {
				ConnectionRecord e = p.next();
				if (e.getRemoteAddress() == address) {
					result = e;
					p.remove();
					break;
				}
			}
		}

		// Log the address
		if (result != null) {
			LOG.event("DHCP", "Address Removed", "", Describer
					.describeNetworkAddress(result));
		}

		return result;
	}

	private ConnectionRecord findLease(long address) {
		address = IpUtil.normalize(address);
		synchronized (this.leases) {
			Iterator<ConnectionRecord> p = this.leases
					.iterator();
			while (p.hasNext()) {
				ConnectionRecord lease = p.next();
				if (address == lease.getRemoteAddress()) {
					return lease;
				}
			}
		}
		return null;
	}

	public boolean isAddressInUse(long address) {
		return findLease(address) != null;
	}

	private long[] getLeasedAddresses() {
		long addresses[];
		synchronized (this.leases) {
			addresses = new long[this.leases.size()];
			for (int i = 0; i < this.leases.size(); i++) {
				addresses[i] = (this.leases
						.elementAt(i)).getRemoteAddress();
			}
		}
		return addresses;
	}

	/**
	 * Counts only zero-conf leases, not all of them.
	 */
	public int countLeases() {
		int count = 0;
		long[] addresses = getLeasedAddresses();
		if (addresses != null) {
			for (long remoteAddress : addresses) {
				if (IpUtil
						.isZeroConf(remoteAddress)) {
					count++;
				}
			}
		}
		return count;
	}

	public long getVpnAddress() {
		return this.vpnAddress;
	}

	private void configureVpnAddress(long remoteAddress) {
		remoteAddress = IpUtil.normalize(remoteAddress);

		// Prepare the addresses to be used
		this.vpnAddress = IpUtil.network(remoteAddress,
				IpUtil.parse("255.255.255.0"))
				| IpUtil.parse("0.0.0.2");

		this.vpnGateway = IpUtil.network(remoteAddress,
				IpUtil.parse("255.255.255.0"))
				| IpUtil.parse("0.0.0.1");

		com.obmevel.util.Log.print("VPN Adapter (" + "Address="
				+ IpUtil.format(getVpnAddress())
				+ ", Gateway:" + IpUtil.format(getVpnGateway())
				+ ")");
	}

	public long getVpnGateway() {
		return this.vpnGateway;
	}

	// --------
	// Defaults
	// --------
	public long getDefaultNetmask() {
		return IpUtil.DEFAULT_NETMASK;
	}

	private static final int RENEW_INTERVAL_MS = 60 * 1000;

	// -----------------
	// Zero Configuration
	// -----------------
	private ConnectionRecord assignZeroConfAddress() {
		LOG.notice("Address", "Assign (ZeroConf)");

		ConnectionRecord address = null;

		long first = IpUtil.network(getVpnAddress(),
				IpUtil.parse("255.255.255.0"))
				| IpUtil.parse("0.0.0.5");

		long last = IpUtil.network(getVpnAddress(),
				IpUtil.parse("255.255.255.0"))
				| IpUtil.parse("0.0.0.250");

		long subnetMask = getDefaultNetmask();

		for (long n = first; n <= last; n++) {
			if (isAddressInUse(n)) {
				com.obmevel.util.Log.print("ZeroConfIP: " + "IP Address="
						+ IpUtil.format(n) + " : " + "In Use");

				continue;
			}

			address = new ConnectionRecord();
			address.setRemoteAddress(n);
			address.setWindowLimit(subnetMask);
			address.setState(2);
			break;
		}

		return address;
	}

	// -------------------
	// Static IP Addresses
	// -------------------
	private ConnectionRecord assignStaticAddress(
			Vector<NetworkAdapter> adapterList) {
		if (adapterList == null) {
			return null;
		}

		LOG.notice("Address", "Assign (Static)");

		ConnectionRecord address = null;

		UInt32Pair range = getStaticRange();
		long subnetMask = getStaticMask();
		long gateway = getStaticGateway();

		long first = IpUtil.normalize(range.getFrom());
		long last = IpUtil.normalize(range.getTo());

		// Rejects the range when the start is 0, the end is below the start, or either end is not
		// private. A start of 0 means unset and is not logged.
		if ((first != 0) && (last >= first) && (IpUtil.isPrivate(first, true))
				&& (IpUtil.isPrivate(last, true))) {
			NetworkAdapter suggested = NetworkAdapters
					.findAdapterFor(adapterList, first);
			if (suggested != null) {
				// When the configured mask yields a non-private network, for example a zero mask,
				// the mask of the adapter that matched the range is used instead.
				if (!IpUtil.isPrivate(IpUtil.network(first, subnetMask), false)) {
					subnetMask = suggested.getSubnetMask();
				}

				for (long n = first; n <= last; n++) {
					// An address is skipped both when leased here and when used by a local
					// adapter.
					if (isAddressInUse(n)
							|| NetworkAdapters.isAddressInUse(n)) {
						com.obmevel.util.Log.print("StaticIP: "
								+ "IP Address=" + IpUtil.format(n)
								+ " : " + "In Use");

						continue;
					}

					address = new ConnectionRecord();
					address.setRemoteAddress(n);
					address.setWindowLimit(subnetMask);
					address.setName(AddressUtil.orEmpty(getDnsSuffix()));

					// The gateway is set only when it falls in the client's subnet; otherwise the
					// local address stays unset.
					if (IpUtil.isInSubnet(gateway, n, subnetMask)) {
						address.setLocalAddress(gateway);
					}

					address.setState(0);
					return address;
				}

				// No free address in the range
			} else {
				com.obmevel.util.Log.print("StaticIP: " + "IP Range '"
						+ Describer.describeRange(IpUtil.network(first, subnetMask),
								subnetMask) + "' not valid "
						+ "(no matching network)");
			}
		} else if (first != 0) {
			com.obmevel.util.Log.print("StaticIP: " + "IP Range '"
					+ Describer.describeRange(first, last)
					+ "' not valid " + "(not private)");
		}

		// Possibly none
		return address;
	}

	// ----------
	// DHCP
	// ----------
	private FlowStats assignDhcpAddress(long macAddress,
			String clientName, Vector<NetworkAdapter> adapterList) {
		LOG.notice("Address", "Assign (DHCP)");

		FlowStats address = this.client.obtainLease(macAddress,
				getLeasedAddresses(), clientName, adapterList);

		com.obmevel.util.Log.print("DHCPManager: " + "Assign (DHCP)"
				+ " for " + clientName + " (" + MacUtil.format(macAddress)
				+ ") "
				+ ((address != null) ? ("OK : " + IpUtil.format(address
						.getLastActive())) : "Failed."));

		LOG.trace("Address", "Assign (DHCP) Done",
				new String[] { "Address" },
				new Object[] { com.obmevel.util.log.ServiceLogger
						.formatAddress(address != null ? address.getLastActive()
								: 0L) });

		return address;
	}

	/**
	 * Zero-conf leases are skipped because no DHCP server exists to renew them. Renewal IO errors
	 * are dropped and tried again on the next tick.
	 */
	private void renewLeases() {
		long[] addresses = getLeasedAddresses();
		if (addresses == null) {
			return;
		}

		for (long remoteAddress : addresses) {
			if (IpUtil
					.isZeroConf(remoteAddress)) {
				continue;
			}

			ConnectionRecord address = findLease(remoteAddress);
			FlowStats sink = address != null ? address.getStats() : null;

			// Renew now ?
			if ((sink != null) && (sink.needsRenewal())) {
				try {
					this.client.renewLease(sink);
				} catch (IOException ioe) {
				}
			}
		}
	}

	class LeaseRenewListener implements com.obmevel.util.concurrent.TimerListener {
		@Override
		public void onTimer() {
			renewLeases();
		}
	}

	@Override
	public void writeXml(Document doc, Element e) {
		XmlUtil.writeBoolean(e, USE_STATIC_TAG, isStaticEnabled());
		XmlUtil.writeLong(e, IP_RANGE_FROM_TAG, getStaticRange().getFrom());
		XmlUtil.writeLong(e, IP_RANGE_TO_TAG, getStaticRange().getTo());
		XmlUtil.writeLong(e, IP_MASK_TAG, getStaticMask());
		XmlUtil.writeLong(e, IP_GATEWAY_TAG, getStaticGateway());
		XmlUtil.writeString(e, DNS_SUFFIX_TAG, getDnsSuffix());

		XmlUtil.writeBoolean(e, USE_STATIC_SERVERS_TAG,
				isStaticServersEnabled());

		// WINS Servers
		Element child = doc.createElement(WINS_SERVERS_TAG);
		e.appendChild(child);
		GenericInfo m = new GenericInfo();
		m.put(ADDRESS_LIST_TAG, ConfigConverter.encodeAddresses(getWinsServers()));
		GenericInfo.write(child, m);

		// DNS Servers
		child = doc.createElement(DNS_SERVERS_TAG);
		e.appendChild(child);
		m = new GenericInfo();
		m.put(ADDRESS_LIST_TAG, ConfigConverter.encodeAddresses(getDnsServers()));
		GenericInfo.write(child, m);

		// VPN Address (ZC)
		XmlUtil.writeLong(e, ADDRESS_ZC_TAG, getVpnAddress());
	}

	@Override
	public void readXml(Document doc, Element e) {
		setStaticEnabled(XmlUtil.readBoolean(e, USE_STATIC_TAG,
				isStaticEnabled()));

		getStaticRange().set(
				XmlUtil.readLong(e, IP_RANGE_FROM_TAG, 0L), XmlUtil.readLong(
						e, IP_RANGE_TO_TAG, 0L));

		setStaticMask(XmlUtil.readLong(e, IP_MASK_TAG, 0L));
		setStaticGateway(XmlUtil.readLong(e, IP_GATEWAY_TAG, 0L));

		setStaticServersEnabled(XmlUtil.readBoolean(e,
				USE_STATIC_SERVERS_TAG, isStaticServersEnabled()));

		setDnsSuffix(XmlUtil.readString(e, DNS_SUFFIX_TAG, ""));

		// WINS Servers
		Element child = XmlUtil.findChild(e, WINS_SERVERS_TAG);
		if (child != null) {
			GenericInfo m = new GenericInfo();
			GenericInfo.read(child, m);
			ConfigConverter.decodeAddresses(m.get(ADDRESS_LIST_TAG),
					getWinsServers());
		}

		// DNS Servers
		child = XmlUtil.findChild(e, DNS_SERVERS_TAG);
		if (child != null) {
			GenericInfo m = new GenericInfo();
			GenericInfo.read(child, m);
			ConfigConverter.decodeAddresses(m.get(ADDRESS_LIST_TAG),
					getDnsServers());
		}

		// Eliminate invalid entries
		if (isStaticEnabled()
				&& ((getStaticRange().getFrom() & 0xff000000L) == (getStaticMask() & 0xff000000L))) {
			com.obmevel.util.Log.print("Invalid Static IP Range: "
					+ IpUtil.format(getStaticRange().getFrom())
					+ "=>"
					+ IpUtil.format(getStaticRange().getTo()) + "/"
					+ IpUtil.format(getStaticMask()));

			setStaticEnabled(false);
		}

		// VPN Address (ZC)
		long vpnAddress = XmlUtil.readLong(e, ADDRESS_ZC_TAG, 0L);
		// A stored 0 means no zero-conf address was saved yet, so a default is used;
		// configureVpnAddress must run after this so the VPN /24 exists before zero-conf
		// assignment.
		if (vpnAddress == 0) {
			vpnAddress = IpUtil.defaultAddress();
		}

		// Setup
		configureVpnAddress(vpnAddress);
	}

	@Override
	public String getTypeName() {
		return DHCPMANAGER_TAG;
	}

	public static final String DHCPMANAGER_TAG = "DHCPManager";

	public static final String USE_STATIC_TAG = "UseStatic";

	public static final String IP_RANGE_FROM_TAG = "IPRangeFrom";

	public static final String IP_RANGE_TO_TAG = "IPRangeTo";

	public static final String IP_MASK_TAG = "IPMask";

	public static final String IP_GATEWAY_TAG = "IPGateway";

	public static final String USE_STATIC_SERVERS_TAG = "UseStaticServers";

	public static final String WINS_SERVERS_TAG = "WINSServers";

	public static final String DNS_SERVERS_TAG = "DNSServers";

	public static final String DNS_SUFFIX_TAG = "DNSSuffix";

	public static final String ADDRESS_LIST_TAG = "AddressList";

	public static final String ADDRESS_ZC_TAG = "AddressZC";
}
