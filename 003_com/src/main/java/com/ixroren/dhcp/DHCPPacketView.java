package com.ixroren.dhcp;

import com.obmevel.util.net.IpUtil;

import java.net.InetAddress;

import org.dhcp4java.DHCPPacket;

/**
 * A view for a {@link DHCPPacket packet}, offering intuitive access to the most
 * common used information.
 */
public class DHCPPacketView {
	/**
	 * The packet used as data source.
	 */
	private DHCPPacket packet = null;

	public DHCPPacketView(DHCPPacket packet) {
		this.packet = packet;
	}

	/**
	 * Returns the address leased by the DHCP server.
	 * 
	 * @return The address leased by the DHCP server.
	 */
	public long getYourAddress() {
		// yiaddr is the address the server offers to the client.
		InetAddress address = this.packet.getYiaddr();
		return IpUtil.fromBytes(address.getAddress());
	}

	public long getSubnetMask() {
		// DHCP option 1 is the subnet mask, option 3 the router list, option 54 the server
		// identifier.
		return this.getAddressOption((byte) 1);
	}

	public long getRouter() {
		return this.getAddressOptionAt((byte) 3,
				0);
	}

	public long getServerAddress() {
		return this
				.getAddressOption((byte) 54);
	}

	public long getDns1() {
		// Option 6 lists DNS servers and option 44 WINS servers; index 0 and 1 give the first and
		// second, and 0 means the entry is absent.
		return this.getAddressOptionAt((byte) 6,
				0);
	}

	public long getDns2() {
		return this.getAddressOptionAt((byte) 6,
				1);
	}

	public long getWins1() {
		return this.getAddressOptionAt((byte) 44,
				0);
	}

	public long getWins2() {
		return this.getAddressOptionAt((byte) 44,
				1);
	}

	/**
	 * Returns the lease time.
	 * 
	 * @return The lease time offered by the DHCP server.
	 */
	public long getLeaseTime() {
		// Option 51 is the lease time in seconds.
		return this.packet.getOptionAsInteger(
				(byte) 51).intValue();
	}

	public String getDnsSuffix() {
		// Option 15 is the domain name used as the DNS suffix.
		return this.packet.getOptionAsString((byte) 15);
	}

	/**
	 * Unlike the indexed form, this has no absent check, so it relies on the option being in the
	 * packet.
	 */
	private long getAddressOption(byte code) {
		return IpUtil.fromBytes(this.packet.getOptionAsInetAddr(code)
				.getAddress());
	}

	/**
	 * Returns 0 when the option is missing or holds fewer than index+1 addresses.
	 */
	private long getAddressOptionAt(byte code, int index) {
		long result = 0;
		InetAddress[] addresses = this.packet.getOptionAsInetAddrs(code);
		if ((addresses != null) && (addresses.length > index)) {
			result = IpUtil.fromBytes(addresses[index].getAddress());
		}
		return result;
	}

	public void logPacket(String title) {
		com.obmevel.util.Log.print(title);
		com.obmevel.util.Log.print("   IP Address=" + IpUtil.format(getYourAddress()));
		com.obmevel.util.Log.print("   Subnet    =" + IpUtil.format(getSubnetMask()));
		com.obmevel.util.Log.print("   Gateway   =" + IpUtil.format(getRouter()));
		com.obmevel.util.Log.print("   Lease Time=" + getLeaseTime());
		if (getDns1() != 0) {
			com.obmevel.util.Log.print("   DNS1      =" + IpUtil.format(getDns1()));
		}
		if (getDns2() != 0) {
			com.obmevel.util.Log.print("   DNS2      =" + IpUtil.format(getDns2()));
		}
		com.obmevel.util.Log.print("   DNS Suffix=" + getDnsSuffix());
		if (getWins1() != 0) {
			com.obmevel.util.Log.print("   WINS1     =" + IpUtil.format(getWins1()));
		}
		if (getWins2() != 0) {
			com.obmevel.util.Log.print("   WINS2     =" + IpUtil.format(getWins2()));
		}
	}
}
