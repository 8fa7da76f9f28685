package com.ixroren.net.serialization;

import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.lease.Session;
import com.obmevel.stats.TrafficStats;
import com.obmevel.stats.UInt32Pair;
import com.obmevel.util.net.Network;
import com.obmevel.util.task.Status;
import com.obmevel.util.task.Task;

import java.util.Vector;

/**
 * Converts the library's typed values (status, task, address ranges, networks, address lists,
 * traffic counters, routes) to and from GenericInfo bags, the form they travel in between the
 * service and the console.
 */
public class ConfigConverter {

	static final String KEY_STATUS_KEY = "Key";
	static final String KEY_CODE = "Code";
	static final String KEY_BUNDLE = "Bundle";
	static final String KEY_CUSTOM = "Msg";
	static final String KEY_HELP = "Help";
	static final String KEY_DETAIL = "Detail";
	static final String KEY_PARAMS = "Params";

	static final String KEY_ID = "Id";
	static final String KEY_TYPE = "Type";
	static final String KEY_GROUP = "Group";
	static final String KEY_START = "Start";
	static final String KEY_END = "End";
	static final String KEY_TIMEOUT = "Timeout";
	static final String KEY_STATUS = "Status";

	static final String KEY_FIRST = "First";
	static final String KEY_SECOND = "Second";
	static final String KEY_ADDRESS = "Addr";
	static final String KEY_NETMASK = "Mask";
	static final String KEY_VALUE = "Val";

	static final String KEY_KIND = "Kind";
	static final String KEY_PORT = "Port";
	static final String KEY_LIMIT = "Limit";
	static final String KEY_NAME = "Name";

	private ConfigConverter() {
	}

	// ------------------------------------------------------------------ status and task

	public static GenericInfo statusToBag(Status status) {
		GenericInfo bag = new GenericInfo();
		if (status.getKey() != null) {
			bag.setString(KEY_STATUS_KEY, status.getKey());
		}
		bag.setInt(KEY_CODE, status.getCode());
		if (status.getBundleName() != null) {
			bag.setString(KEY_BUNDLE, status.getBundleName());
		}
		if (status.getCustomMessage() != null) {
			bag.setString(KEY_CUSTOM, status.getCustomMessage());
		}
		if (status.getHelp() != null) {
			bag.setString(KEY_HELP, status.getHelp());
		}
		if (status.getDetail() != null) {
			bag.setString(KEY_DETAIL, status.getDetail());
		}
		String[] names = status.getParameterNames();
		if (names != null && names.length > 0) {
			GenericInfo params = new GenericInfo();
			for (String name : names) {
				Object value = status.getParameter(name);
				params.setString(name, value == null ? "" : value.toString());
			}
			bag.setInfo(KEY_PARAMS, params);
		}
		return bag;
	}

	/** The status held in a bag; null for a null bag. */
	public static Status fromBag(GenericInfo bag) {
		if (bag == null) {
			return null;
		}
		Status status = new Status(bag.getString(KEY_STATUS_KEY), bag.getInt(KEY_CODE, Status.PENDING));
		String bundle = bag.getString(KEY_BUNDLE);
		if (bundle != null) {
			status.setBundleName(bundle);
		}
		status.setCustomMessage(bag.getString(KEY_CUSTOM));
		status.setHelp(bag.getString(KEY_HELP));
		status.setDetail(bag.getString(KEY_DETAIL));
		GenericInfo params = bag.getInfo(KEY_PARAMS);
		if (params != null) {
			for (String name : new java.util.TreeSet<String>(params.getValues().keySet())) {
				status.addParameter(name, params.getString(name));
			}
		}
		return status;
	}

	public static GenericInfo sessionToBag(Task task) {
		GenericInfo bag = new GenericInfo();
		bag.setString(KEY_ID, task.getId());
		if (task.getType() != null) {
			bag.setString(KEY_TYPE, task.getType());
		}
		if (task.getGroup() != null) {
			bag.setString(KEY_GROUP, task.getGroup());
		}
		bag.setLong(KEY_START, task.getStartTime());
		bag.setLong(KEY_END, task.getEndTime());
		bag.setLong(KEY_TIMEOUT, task.getTimeout());
		if (task.getStatus() != null) {
			bag.setInfo(KEY_STATUS, statusToBag(task.getStatus()));
		}
		Status main = task.getMainStatus();
		if (main != null && main != task.getStatus()) {
			bag.setInfo(KEY_DETAIL, statusToBag(main));
		}
		return bag;
	}

	public static Task bagToSession(GenericInfo bag) {
		Task task = new Task();
		task.setId(bag.getString(KEY_ID));
		task.setType(bag.getString(KEY_TYPE));
		task.setGroup(bag.getString(KEY_GROUP));
		task.setStartTime(bag.getLong(KEY_START, 0));
		task.setEndTime(bag.getLong(KEY_END, 0));
		task.setTimeout(bag.getLong(KEY_TIMEOUT, -1));
		Status status = fromBag(bag.getInfo(KEY_STATUS));
		if (status != null) {
			task.setStatus(status);
		}
		Status main = fromBag(bag.getInfo(KEY_DETAIL));
		if (main != null) {
			task.addStatus(main);
		}
		return task;
	}

	// ------------------------------------------------------------------ addresses

	public static void fillIpRange(GenericInfo bag, UInt32Pair range) {
		if (bag != null) {
			range.set(bag.getLong(KEY_FIRST, 0), bag.getLong(KEY_SECOND, 0));
		}
	}

	public static GenericInfo ipRangeToBag(UInt32Pair range) {
		GenericInfo bag = new GenericInfo();
		bag.setLong(KEY_FIRST, range.getFirst());
		bag.setLong(KEY_SECOND, range.getSecond());
		return bag;
	}

	public static GenericInfo toInfo(Network network) {
		GenericInfo bag = new GenericInfo();
		bag.setLong(KEY_ADDRESS, network.getAddress());
		bag.setLong(KEY_NETMASK, network.getNetmask());
		return bag;
	}

	/** The network in a bag, or null when the bag holds no address. */
	public static Network fromInfo(GenericInfo bag) {
		if (bag == null || bag.getRaw(KEY_ADDRESS) == null) {
			return null;
		}
		return new Network(bag.getLong(KEY_ADDRESS, 0), bag.getLong(KEY_NETMASK, 0));
	}

	public static void bagsToSubnets(Vector<GenericInfo> bags, Vector<Network> subnets) {
		subnets.clear();
		if (bags != null) {
			for (GenericInfo bag : bags) {
				Network network = fromInfo(bag);
				if (network != null) {
					subnets.addElement(network);
				}
			}
		}
	}

	public static Vector<GenericInfo> subnetsToBags(Vector<Network> subnets) {
		Vector<GenericInfo> bags = new Vector<GenericInfo>();
		for (Network network : subnets) {
			bags.addElement(toInfo(network));
		}
		return bags;
	}

	public static void bagsToLongs(Vector<GenericInfo> bags, Vector<Long> values) {
		values.clear();
		if (bags != null) {
			for (GenericInfo bag : bags) {
				values.addElement(bag.getLong(KEY_VALUE, 0));
			}
		}
	}

	public static Vector<GenericInfo> longsToBags(Vector<Long> values) {
		Vector<GenericInfo> bags = new Vector<GenericInfo>();
		for (Long value : values) {
			GenericInfo bag = new GenericInfo();
			bag.setLong(KEY_VALUE, value);
			bags.addElement(bag);
		}
		return bags;
	}

	public static void bagsToStrings(Vector<GenericInfo> bags, Vector<String> values) {
		values.clear();
		if (bags != null) {
			for (GenericInfo bag : bags) {
				values.addElement(bag.getString(KEY_VALUE));
			}
		}
	}

	public static Vector<GenericInfo> stringsToBags(Vector<String> values) {
		Vector<GenericInfo> bags = new Vector<GenericInfo>();
		for (String value : values) {
			GenericInfo bag = new GenericInfo();
			bag.setString(KEY_VALUE, value);
			bags.addElement(bag);
		}
		return bags;
	}

	// ------------------------------------------------------------------ statistics and routes

	public static GenericInfo statsToBag(TrafficStats stats) {
		GenericInfo bag = new GenericInfo();
		bag.setLong("TS", stats.getTimestamp());
		for (int kind = 0; kind < 3; kind++) {
			for (int type = 0; type < 2; type++) {
				String suffix = "" + kind + type;
				bag.setInt("C" + suffix, stats.getCount(kind, type));
				bag.setLong("D" + suffix, stats.getDataSize(kind, type));
				bag.setLong("Z" + suffix, stats.getZipSize(kind, type));
				bag.setLong("T" + suffix, stats.getDuration(kind, type));
				bag.setLong("S" + suffix, stats.getTimestampAt(kind, type));
			}
		}
		return bag;
	}

	/** Copies the counters of a bag (see {@link #statsToBag}) into the stats; a null bag leaves them. */
	public static void fillStats(GenericInfo bag, TrafficStats stats) {
		if (bag == null) {
			return;
		}
		stats.setTimestamp(bag.getLong("TS", 0));
		for (int kind = 0; kind < 3; kind++) {
			for (int type = 0; type < 2; type++) {
				String suffix = "" + kind + type;
				stats.setCount(kind, type, bag.getInt("C" + suffix, 0));
				stats.setDataSize(kind, type, bag.getLong("D" + suffix, 0));
				stats.setZipSize(kind, type, bag.getLong("Z" + suffix, 0));
				stats.setDuration(kind, type, bag.getLong("T" + suffix, 0));
				stats.setTimestampAt(kind, type, bag.getLong("S" + suffix, 0));
			}
		}
	}

	public static GenericInfo routeToBag(Session route) {
		GenericInfo bag = new GenericInfo();
		bag.setInt(KEY_KIND, route.getKind());
		bag.setLong(KEY_ADDRESS, route.getAddress());
		bag.setLong(KEY_LIMIT, route.getLimit());
		bag.setLong(KEY_PORT, route.getPort());
		if (route.getName() != null) {
			bag.setString(KEY_NAME, route.getName());
		}
		return bag;
	}

	/** Copies a route bag (see {@link #routeToBag}) into the session; a null bag leaves it. */
	public static void fillRoute(GenericInfo bag, Session route) {
		if (bag == null) {
			return;
		}
		route.setKind(bag.getInt(KEY_KIND, Session.TYPE_NONE));
		route.setAddress(bag.getLong(KEY_ADDRESS, 0));
		route.setLimit(bag.getLong(KEY_LIMIT, 0));
		route.setPort(bag.getLong(KEY_PORT, 0));
		route.setName(bag.getString(KEY_NAME));
	}

	// ------------------------------------------------------------------ the service's names

	/** The status as a bag; null (no status) stays null. */
	public static GenericInfo encode(Status status) {
		return (status != null) ? statusToBag(status) : null;
	}

	public static GenericInfo encode(UInt32Pair range) {
		return ipRangeToBag(range);
	}

	public static GenericInfo encode(Network network) {
		return network == null ? null : toInfo(network);
	}

	/** Bags of the networks of a list (other elements are left out). */
	public static Vector<GenericInfo> encode(Vector<?> networks) {
		Vector<GenericInfo> bags = new Vector<GenericInfo>();
		for (Object o : networks) {
			if (o instanceof Network) {
				bags.addElement(toInfo((Network) o));
			}
		}
		return bags;
	}

	public static Vector<GenericInfo> encodeList(Vector<Network> networks) {
		return subnetsToBags(networks);
	}

	public static Vector<GenericInfo> encodeAddresses(Vector<Long> addresses) {
		return longsToBags(addresses);
	}

	public static void decode(GenericInfo bag, UInt32Pair range) {
		fillIpRange(bag, range);
	}

	public static void decodeSubnets(Vector<GenericInfo> bags, Vector<Network> networks) {
		bagsToSubnets(bags, networks);
	}

	public static void decodeNetworks(Vector<GenericInfo> bags, Vector<Network> networks) {
		bagsToSubnets(bags, networks);
	}

	public static void decodeList(Vector<GenericInfo> bags, Vector<Network> networks) {
		bagsToSubnets(bags, networks);
	}

	public static void decodeAddresses(Vector<GenericInfo> bags, Vector<Long> addresses) {
		bagsToLongs(bags, addresses);
	}

	public static GenericInfo encode(TrafficStats stats) {
		return (stats != null) ? statsToBag(stats) : null;
	}
}
