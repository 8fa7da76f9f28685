package com.ixroren.wallcooler.console.bridge;

import com.obmevel.stats.TrafficStats;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.net.IpUtil;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.console.IconRegistry;

import javax.swing.Icon;

/**
 * Static helpers that turn a Bridge's state, user info and traffic stats into display text and
 * icons for the console.
 */
public class ConnectionInfo {

	/**
	 * Sums the incoming and outgoing rates, so 300 in and 200 out gives 500; a bridge with no data
	 * store gives 0. The bridge itself must not be null.
	 */
	public static int getTotalCount(Bridge bridge) {

		int total = 0;

		TrafficStats model = bridge.getDataStore();
		if (model != null) {
			// 0 = incoming, 1 = outgoing
			total += model.computeDataRate(0)
					+ model.computeDataRate(1);
		}

		return total;
	}

	/**
	 * Prefers "host (user)", falls back to the user name alone, and returns an empty string when
	 * both are null, so callers never get null.
	 */
	public static String getDisplayName(Bridge bridge) {

		String name = "";
		String address = ConnectionInfo.getHostName(bridge);
		String user = ConnectionInfo.getUserName(bridge);

		if (address != null) {
			name = address;
			if (user != null) {
				name += " (" + user + ")";
			}
		} else if (user != null) {
			name += user;
		}

		return name;
	}

	/**
	 * Returns null for a null bridge; otherwise the bridge must have user info.
	 */
	public static String getHostName(Bridge bridge) {

		String name = null;

		if (bridge != null) {
			name = AddressUtil.hostName(bridge.getUserInfo().getAddress());
		}

		return name;
	}

	/**
	 * Returns 0 when either the bridge or its data store is null, so callers treat 0 as "no start
	 * time".
	 */
	public static long getStartTime(Bridge bridge) {

		long time = 0;

		TrafficStats model = bridge != null ? bridge.getDataStore() : null;
		time = model != null ? model.getTimestamp() : 0;

		return time;
	}

	public static String getUserName(Bridge bridge) {

		String name = null;

		if (bridge != null) {
			name = bridge.getUserInfo().getUserName();
		}

		return name;
	}

	/**
	 * The network name is built by formatting the value of getAddedTime through
	 * IpUtil.formatAddress.
	 */
	public static String getNetworkName(Bridge bridge) {

		String name = null;

		if (bridge != null) {
			name = IpUtil.formatAddress(bridge.getAddedTime());
		}

		return name;
	}

	/**
	 * Gives "(None)" when there is no user name; the network part is appended in parentheses only
	 * when it is present as well.
	 */
	public static String getUserAndNetwork(Bridge bridge) {

		String name = ConnectionInfo.getUserName(bridge);
		String network = ConnectionInfo.getNetworkName(bridge);

		String full = "(None)";
		if (name != null) {

			full = name;
			if (network != null) {
				full += " (" + network + ")";
			}
		}

		return full;
	}

	/**
	 * Mode 1 maps to DHCP and mode 0 to Static; any other value shows "<None>".
	 */
	public static String getAddressMode(int mode) {

		String value = "<None>";
		if (mode == 1) {
			value = "DHCP";
		} else if (mode == 0) {
			value = "Static";
		}

		return value;
	}

	/**
	 * The bridge argument is not read, so every bridge gets the same icon.
	 */
	public static Icon getSslIcon(Bridge bridge, String size) {
		return IconRegistry.getIcon("icons/ssl", size);
	}

	public static String getSslLabel(Bridge bridge) {
		return "Dual SSL";
	}

	/**
	 * Only codes 1, 2 and 4 have names; anything else shows "<Unknown>". Code 2 is the TCP value
	 * that ConnectionPanel passes to the traffic queries.
	 */
	public static String getProtocolName(int protocol) {

		String value = "<Unknown>";
		if (protocol == 2) {
			value = "TCP";
		} else if (protocol == 1) {
			value = "UDP";
		} else if (protocol == 4) {
			value = "ICMP";
		}

		return value;
	}

	public static Icon getBridgeIcon(Bridge bridge, String size) {

		String name = bridge.isInitialized() ? "icons/bridge/bridge_in" : "icons/bridge/bridge_out";
		return IconRegistry.getIcon(name, size);
	}

	/**
	 * Builds the icon key from the location and the state, e.g. location 1 with state 3 gives
	 * "icons/bridge/bridge_office_con". States 0 and 2 share the "on" suffix. An unknown code
	 * leaves an empty segment, such as "bridge__on".
	 */
	public static Icon getBridgeStateIcon(Bridge bridge, String size) {

		int state = bridge.getStatus();
		int loc = bridge.getUserInfo().getLocationType();

		String stateStr = "";
		if (state == 0) {
			stateStr = "on";
		} else if (state == 2) {
			stateStr = "on";
		} else if (state == 1) {
			stateStr = "server";
		} else if (state == 3) {
			stateStr = "con";
		}

		String locStr = "";
		if (loc == 0) {
			locStr = "home";
		} else if (loc == 2) {
			locStr = "mobile";
		} else if (loc == 1) {
			locStr = "office";
		}

		String name = "icons/bridge/bridge_" + locStr + "_" + stateStr;
		return IconRegistry.getIcon(name, size);
	}

	/**
	 * The codes used here are 0 disconnected, 1 starting, 2 stopping and 3 connected, which is the
	 * same numbering that getBridgeStateIcon reads.
	 */
	public static String getConnectionStateText(Bridge bridge) {

		int state = bridge.getStatus();
		String text = "(Unknown)";

		if (state == 0) {
			text = "Disconnected";
		} else if (state == 1) {
			text = "Starting...";
		} else if (state == 2) {
			text = "Stopping...";
		} else if (state == 3) {
			text = "Connected";
		}

		return text;
	}

	/**
	 * Service states are numbered differently from bridge states: 0 is Started and 1 is
	 * Disconnected. Any value other than 0, 1 or 2 reads as Disabled.
	 */
	public static String getServiceStateText(int state) {

		String text = "Disabled";
		if (state == 1) {
			text = "Disconnected";
		} else if (state == 0) {
			text = "Started";
		} else if (state == 2) {
			text = "Connected";
		}

		return text;
	}

}
