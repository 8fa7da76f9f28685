package sellatix.util.proxy;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;

/*
Manages a set of proxies, keyed by client address.

A proxy that has not expired may be obtained for use by any client.
*/
public class CtcBinding {
	private InetAddress			_proxyName;
	private HashMap<InetAddress, CtcProxy> 	_bindings;

	public CtcBinding(InetAddress pProxyName) {
		_proxyName = pProxyName;
		_bindings = new HashMap<InetAddress, CtcProxy>();
	}

	public int size() {
		return _bindings.size();
	}

	/*
	If a proxy for this client exists, the proxy is returned.
	Otherwise, null is returned.
	*/
	public CtcProxy get(InetAddress client) {
		return _bindings.get(client);
	}

	public void put(InetAddress client, CtcProxy proxy) {
		_bindings.put(client, proxy);
	}

	public CtcProxy remove(InetAddress client) {
		return _bindings.remove(client);
	}

	/**
	 * Removes expired proxies while scanning, then returns the last unexpired one in iteration
	 * order. Returns null when the map is empty or every entry has expired.
	 */
	public CtcProxy any() {
		CtcProxy	proxy = null;
		Iterator<CtcProxy>	itProxies;

		itProxies = _bindings.values().iterator();
		while (itProxies.hasNext()) {
			CtcProxy	tmp;
			tmp = itProxies.next();
			if (tmp.expired()) {
				itProxies.remove();
				tmp = null;
			}
			if (tmp != null)
				proxy = tmp;
		}
		return proxy;
	}

	/**
	 * Format: the bind hosts separated by ", ", then " <- ", then the last proxy's address, or the
	 * proxy name if there are no bindings.
	 */
	public String toString() {
		StringBuffer	rv = new StringBuffer();
		Iterator<CtcProxy>	itValues;
		CtcProxy	proxy = null;

		itValues = _bindings.values().iterator();
		while (itValues.hasNext()) {
			proxy = itValues.next();

			rv.append(CtcProxyFactory.getActualAddressDisplay(
				proxy.getBindHost()));
			if (itValues.hasNext())
				rv.append(", ");
		}
		rv.append(" <- ");
		if (proxy != null)
			rv.append(proxy.proxyString());
		else
			rv.append(_proxyName);
		return rv.toString();
	}
}
