/*
 * Pairs a host string, a numeric IP and a port, filling whichever of host or IP is not given
 * through IpUtil so that both forms are set together. parse and the two-argument constructors all
 * end in the three-argument setAddress, and toString prints "host:port".
 */
package com.obmevel.stats;

import com.obmevel.util.NumberUtils;
import com.obmevel.util.net.IpUtil;

public class ServerAddress {

	private long ip = 0;
	private String host = null;
	private int port = 0;

	public ServerAddress() {
	}

	public static ServerAddress parse(String s) {
		// Splits at the first colon, so "h:8080" gives host "h" and port text "8080". Without a
		// colon, indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
		int i = s.indexOf(':');
		String _sHost = s.substring(0, i);
		String _sPort = s.substring(i + 1);
		return new ServerAddress(_sHost, NumberUtils.parseIntOr(_sPort, 10, 0));
	}

	public ServerAddress(String sHost, int iPort) {
		setAddress(sHost, IpUtil.parseAddress(sHost), iPort);
	}

	public ServerAddress(long lIp, int iPort) {
		setAddress(lIp, iPort);
	}

	public void setAddress(long lIp, int iPort) {
		setAddress(IpUtil.formatAddress(lIp), lIp, iPort);
	}

	public void setAddress(String sHost, long lIp, int iPort) {
		host = sHost;
		ip = lIp;
		port = iPort;
	}

	public String getHost() {
		return host;
	}

	public long getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public boolean isValid() {
		// Validity rests on the IP alone, so an address built from a host for which
		// IpUtil.parseAddress returns 0 is invalid even though its host string is set.
		return ip != 0;
	}
	
	public String toString() {
		return getHost() + ":" + getPort();
	}
}
