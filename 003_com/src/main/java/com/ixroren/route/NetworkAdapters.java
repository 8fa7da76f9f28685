package com.ixroren.route;

import com.ixroren.net.NetworkAdapter;
import com.obmevel.util.Log;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.Network;

import java.util.Vector;

import net.obmevel.xjpcap.NetworkAdapterHook;

/**
 * The host's network adapters as the capture library reports them, and the look-ups the DHCP
 * client, the address pool and the VPN settings make over them.
 */
public class NetworkAdapters {

	/** Time a ping waits for an answer when an address is checked for being in use. */
	public static final int PING_TIMEOUT_MS = 1000;

	/** The host's adapters; empty when the capture library cannot be loaded. */
	public static Vector<NetworkAdapter> getAdapters() {
		Vector<NetworkAdapter> adapters = new Vector<NetworkAdapter>();
		try {
			NetworkAdapter[] list = NetworkAdapterHook.getNetworkAdapterList();
			if (list != null) {
				for (NetworkAdapter adapter : list) {
					adapters.addElement(adapter);
				}
			}
		} catch (LinkageError e) {
			Log.warn("Network adapters unavailable: " + e);
		}
		return adapters;
	}

	/** The first connected adapter with a network containing the address, else null. */
	public static NetworkAdapter findAdapterFor(Vector<NetworkAdapter> adapters, long address) {
		if (adapters != null) {
			for (NetworkAdapter adapter : adapters) {
				if (!adapter.isConnected()) {
					continue;
				}
				for (Network network : adapter.getNetworkList()) {
					if (network.contains(address)) {
						return adapter;
					}
				}
			}
		}
		return null;
	}

	/** True when a local adapter has the address or a host answers a ping on it. */
	public static boolean isAddressInUse(long address) {
		for (NetworkAdapter adapter : getAdapters()) {
			for (Network network : adapter.getNetworkList()) {
				if (network.getAddress() == address) {
					return true;
				}
			}
		}
		try {
			return NetworkAdapterHook.pingIPAddress(IpUtil.format(address), PING_TIMEOUT_MS);
		} catch (LinkageError e) {
			return false;
		}
	}

	/** The adapter of the default gateway: the first connected adapter with a gateway, else the first connected one. */
	public static NetworkAdapter pickDefaultAdapter(Vector<NetworkAdapter> adapters) {
		NetworkAdapter first = null;
		if (adapters != null) {
			for (NetworkAdapter adapter : adapters) {
				if (!adapter.isConnected()) {
					continue;
				}
				if (adapter.getGatewayAddress() != 0) {
					return adapter;
				}
				if (first == null) {
					first = adapter;
				}
			}
		}
		return first;
	}

	/** The connected adapter with a network containing the address, among the host's adapters. */
	public static NetworkAdapter findAdapterFor(long address) {
		return findAdapterFor(getAdapters(), address);
	}

	/** The networks of the connected adapters, the one holding the address included. */
	public static Vector<Network> networkAddressFor(Vector<NetworkAdapter> adapters, long address) {
		Vector<Network> networks = new Vector<Network>();
		if (adapters != null) {
			for (NetworkAdapter adapter : adapters) {
				if (adapter.isConnected()) {
					networks.addAll(adapter.getNetworkList());
				}
			}
		}
		return networks;
	}

	/** Whether one of the given (peer) adapters shares a network with a local adapter. */
	public static boolean anyAdapterReachable(Vector<NetworkAdapter> adapters) {
		if (adapters != null) {
			Vector<NetworkAdapter> local = getAdapters();
			for (NetworkAdapter adapter : adapters) {
				for (Network network : adapter.getNetworkList()) {
					if (findAdapterFor(local, network.getAddress()) != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The MAC address of the first connected adapter, 0 when there is none. */
	public static long firstMacAddress(Vector<NetworkAdapter> adapters) {
		if (adapters != null) {
			for (NetworkAdapter adapter : adapters) {
				if (adapter.isConnected()) {
					return adapter.getMacAddress();
				}
			}
		}
		return 0L;
	}

	/** The Windows version the capture library reports, null when it cannot tell (or is absent). */
	public static String windowsVersion(boolean detailed) {
		try {
			return NetworkAdapterHook.getWindowsVersion(detailed);
		} catch (LinkageError e) {
			return null;
		}
	}
}
