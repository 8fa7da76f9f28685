// Stand-in for org.dhcp4java.DHCPConstants (dhcp4java, not served by Maven Central): the
// BOOTP/DHCP values of RFC 2131/2132 the service's DHCP client uses.
package org.dhcp4java;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class DHCPConstants {

	private DHCPConstants() {
	}

	public static final byte BOOTREQUEST = 1;
	public static final byte BOOTREPLY = 2;

	public static final byte DHCPDISCOVER = 1;
	public static final byte DHCPOFFER = 2;
	public static final byte DHCPREQUEST = 3;
	public static final byte DHCPDECLINE = 4;
	public static final byte DHCPACK = 5;
	public static final byte DHCPNAK = 6;
	public static final byte DHCPRELEASE = 7;
	public static final byte DHCPINFORM = 8;

	public static final byte DHO_SUBNET_MASK = 1;
	public static final byte DHO_ROUTERS = 3;
	public static final byte DHO_DOMAIN_NAME_SERVERS = 6;
	public static final byte DHO_HOST_NAME = 12;
	public static final byte DHO_DOMAIN_NAME = 15;
	public static final byte DHO_NETBIOS_NAME_SERVERS = 44;
	public static final byte DHO_DHCP_REQUESTED_ADDRESS = 50;
	public static final byte DHO_DHCP_LEASE_TIME = 51;
	public static final byte DHO_DHCP_MESSAGE_TYPE = 53;
	public static final byte DHO_DHCP_SERVER_IDENTIFIER = 54;
	public static final byte DHO_DHCP_PARAMETER_REQUEST_LIST = 55;
	public static final byte DHO_END = -1;

	public static final int BOOTP_REQUEST_PORT = 67;
	public static final int BOOTP_REPLY_PORT = 68;

	public static final InetAddress INADDR_ANY = address(0, 0, 0, 0);
	public static final InetAddress INADDR_BROADCAST = address(255, 255, 255, 255);

	private static InetAddress address(int a, int b, int c, int d) {
		try {
			return InetAddress.getByAddress(new byte[] {(byte) a, (byte) b, (byte) c, (byte) d});
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}
}
