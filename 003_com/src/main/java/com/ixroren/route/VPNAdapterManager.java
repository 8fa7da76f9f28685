package com.ixroren.route;

import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.obmevel.util.net.Network;
import com.obmevel.util.xml.XmlSerializable;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.wallcooler.core.WallCoolerConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import net.obmevel.xjpcap.NetworkAdapterHook;
import net.sourceforge.jpcap.B.L;
import net.sourceforge.jpcap.B.X;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Owns the adapter that carries VPN traffic and an ARP responder that answers requests for the VPN
 * gateway address on that adapter.
 */
public class VPNAdapterManager implements XmlSerializable {
	private static final com.obmevel.util.log.ServiceLogger LOG = new com.obmevel.util.log.ServiceLogger(
			"ixroren.vpn.core.net.VPNAdapterManager");

	/**
	 * Enables/Disables the VPN Interface.
	 */
	private boolean enabled = true;

	/**
	 * The selected adapter.
	 */
	private NetworkAdapter adapter = null;

	/**
	 * The name of the selected adapter.
	 */
	private String adapterName = null;

	/**
	 * VPN adapter address.
	 */
	private static final long VPN_ADDRESS = IpUtil.parse("169.254.120.2");

	/**
	 * VPN adapter gateway.
	 */
	private static final long VPN_GATEWAY = IpUtil.parse("169.254.120.1");

	/**
	 * Serves ARP requests for new clients.
	 */
	private Route arpHandler = new Route();

	/**
	 * Arp Responder for arpHandler
	 */
	private ArpResponder arpResponder = new ArpResponder();

	public VPNAdapterManager() {
	}

	public boolean hasNoAdapterName() {
		return getAdapterName() == null;
	}

	public boolean hasAdapter() {
		return getAdapter() != null;
	}

	private String getAdapterName() {
		return this.adapterName;
	}

	private void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	private void setAdapter(NetworkAdapter adapter) {
		this.adapter = adapter;
	}

	public NetworkAdapter getAdapter() {
		return this.adapter;
	}

	/** The host's default adapter (the one with the default gateway). */
	public NetworkAdapter getDefaultAdapter() {
		return NetworkAdapters.pickDefaultAdapter(NetworkAdapters.getAdapters());
	}

	/** Whether the VPN adapter holds an address. */
	public boolean isAddressSet() {
		NetworkAdapter ra = getAdapter();
		return ra != null && ra.getIPAddress() != 0;
	}

	/**
	 * Only a real change of state touches the adapter, so repeated calls with the same value leave
	 * capture alone. Without an adapter only the flag changes.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;

			if (getAdapter() != null) {
				updateArpHandler();

				com.obmevel.util.Log.print("Adapter "
						+ (enabled ? "Connected" : "Disconnected"));
			}
		}
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Note the inversion: the responder runs only while the manager is disabled, and enabling
	 * closes it. While disabled, the adapter is first moved to VPN_ADDRESS if it holds any other
	 * address, then capture starts once, guarded by isCapturing().
	 */
	private void updateArpHandler() {
		NetworkAdapter ra = getAdapter();
		if (ra == null) {
			return;
		}

		Route h = this.arpHandler;
		if (isEnabled()) {
			h.close();

			com.obmevel.util.Log.print("ARPH: Stopped");
		} else {
			// Configure adapter
			if (ra.getIPAddress() != VPN_ADDRESS) {
				NetworkAdapterHook.configureAdapter(ra, new Network(
						VPN_ADDRESS, IpUtil.DEFAULT_NETMASK), null, VPN_GATEWAY, -1, 0L, 0L,
						null, "");
			}

			if (!h.isCapturing()) {
				h.setAdapter(ra);
				// Only ARP aimed at VPN_GATEWAY is captured, so the responder sees requests for
				// the one address it answers for.
				h.setFilter("arp dst net " + IpUtil.format(VPN_GATEWAY));
				h.setListener(this.arpResponder);

				com.obmevel.util.task.Status task = new com.obmevel.util.task.Status();
				h.open(task);
				// Capture starts only when open succeeded; the task is printed either way so a
				// failed open shows in the debug output.
				if (task.isOk()) {
					h.startCapture(task);
				}

				com.obmevel.util.Log.print("ARPH: Started (" + task + ")");
			}
		}
	}

	/**
	 * Forces the manager enabled first, which stops the ARP responder before the adapter receives
	 * the new address. Returns false when no adapter is selected.
	 */
	public boolean configureNetwork(long address, long subnetMask,
			long gateway, Vector<Network> subnets, long dns1, long dns2,
			Vector<Long> dnsServers, String dnsSuffix) {
		setEnabled(true);

		NetworkAdapter ra = getAdapter();
		if (ra == null) {
			return false;
		}

		boolean status = NetworkAdapterHook.configureAdapter(ra, new Network(
				address, subnetMask), subnets, gateway, -1, dns1, dns2,
				dnsServers, dnsSuffix);

		LOG.info("Network Adapter", "Configure Network "
				+ (status ? "OK" : "Failed"), new String[] { "Address", "Mask",
				 }, new Object[] {
				com.obmevel.util.log.ServiceLogger.formatAddress(address),
				com.obmevel.util.log.ServiceLogger.formatAddress(subnetMask)
		 });

		return status;
	}

	/**
	 * Answers ARP requests (op 1) whose target is VPN_GATEWAY with a reply carrying this adapter's
	 * MAC, so clients resolve the gateway to it. Other ops are ignored; requests for other targets
	 * are only logged.
	 */
	class ArpResponder implements RouteListener {
		@Override
		public void onPacket(Route h, X p) {
			if (p instanceof L) {
				L request = (L) p;
				int op = request.Æ();
				long senderMAC = MacUtil.toLong(request.µ());
				long senderIP = IpUtil.fromBytes(request.¤());
				long recipientIP = IpUtil.fromBytes(request.¥());

				long ADDR;

				switch (op) {
				case 1:
					ADDR = h.getAdapter().getMacAddress();
					if (recipientIP == VPN_GATEWAY) {
						L reply = new L();
						reply.A(2054);
						reply.B(ADDR);
						reply.A(senderMAC);
						reply.b(1);

						reply.___2(6);
						reply.Y(2048);
						reply.a(4);
						reply.Z(2);

						reply.F(MacUtil.toBytes(ADDR));
						reply.D(IpUtil.toBytes(recipientIP));
						reply.C(MacUtil.toBytes(senderMAC));
						reply.E(IpUtil.toBytes(senderIP));

						h.sendPacket(reply);
					} else {
						com.obmevel.util.Log.print("ARPH: Invalid Packet Destination: "
								+ request);
					}
					break;
				}
			}
		}
	}

	@Override
	public String getTypeName() {
		return ADAPTER_TAG;
	}

	@Override
	public void writeXml(Document doc, Element e) {
	}

	/**
	 * Reads the adapter name from adapter.properties in the default directory rather than from the
	 * XML element. A missing or unreadable file clears the name and leaves any earlier adapter in
	 * place.
	 */
	@Override
	public void readXml(Document doc, Element e) {
		// Get the name of the saved adapter
		String fn = WallCoolerConfig.getInstance().getDefaultDir()
				+ "/adapter.properties";
		Properties props = new Properties();
		try {
			props.load(new FileInputStream(fn));

			String name = props.getProperty("Name");
			setAdapterName(name);
			com.obmevel.util.Log.print("Adapter Name: " + name);

			NetworkAdapter adapter = NetworkAdapterHook
					.getNetworkAdapter(name);
			setAdapter(adapter);
			com.obmevel.util.Log.print("Adapter Found: " + adapter);
		} catch (IOException ioe) {
			com.obmevel.util.Log.print("No Adapter Found");
			setAdapterName(null);
		}

		// Always ends disabled, which starts the ARP responder when an adapter was found.
		setEnabled(false);
	}

	public static final String ADAPTER_TAG = "Adapter";
}
