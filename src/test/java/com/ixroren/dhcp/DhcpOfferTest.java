package com.ixroren.dhcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obmevel.util.net.IpUtil;

import java.net.InetAddress;

import org.dhcp4java.DHCPConstants;
import org.dhcp4java.DHCPPacket;
import org.junit.jupiter.api.Test;

/** The client's reading of a server's OFFER as it comes off the wire. */
class DhcpOfferTest {

	private static byte[] addrs(String... ips) throws Exception {
		byte[] out = new byte[ips.length * 4];
		for (int i = 0; i < ips.length; i++) {
			System.arraycopy(InetAddress.getByName(ips[i]).getAddress(), 0, out, i * 4, 4);
		}
		return out;
	}

	private static DHCPPacket offer(boolean withWins) throws Exception {
		DHCPPacket p = new DHCPPacket();
		p.setOp((byte) 2);
		p.setXid(0x1234);
		p.setYiaddrRaw(addrs("192.168.5.77"));
		p.setChaddr(new byte[] { 0, 0x11, 0x22, 0x33, 0x44, 0x55 });
		p.setOptionAsByte(DHCPConstants.DHO_DHCP_MESSAGE_TYPE, DHCPConstants.DHCPOFFER);
		p.setOptionRaw(DHCPConstants.DHO_SUBNET_MASK, addrs("255.255.255.0"));
		p.setOptionRaw(DHCPConstants.DHO_ROUTERS, addrs("192.168.5.1"));
		p.setOptionRaw(DHCPConstants.DHO_DOMAIN_NAME_SERVERS, addrs("192.168.5.2", "192.168.5.3"));
		if (withWins) {
			p.setOptionRaw(DHCPConstants.DHO_NETBIOS_NAME_SERVERS, addrs("192.168.5.4"));
		}
		p.setOptionRaw(DHCPConstants.DHO_DHCP_LEASE_TIME, new byte[] { 0, 0, 0x0e, 0x10 });
		p.setOptionRaw(DHCPConstants.DHO_DHCP_SERVER_IDENTIFIER, addrs("192.168.5.1"));
		p.setOptionAsString(DHCPConstants.DHO_DOMAIN_NAME, "lan.example");
		byte[] wire = p.serialize();
		return DHCPPacket.getPacket(wire, 0, wire.length);
	}

	@Test
	void offerFieldsAreReadFromTheWire() throws Exception {
		DHCPPacket received = offer(true);
		assertEquals(DHCPConstants.DHCPOFFER, new DhcpClient().getMessageType(received));
		DHCPPacketView view = new DHCPPacketView(received);
		assertEquals(IpUtil.parseAddress("192.168.5.77"), view.getYourAddress());
		assertEquals(IpUtil.parseAddress("255.255.255.0"), view.getSubnetMask());
		assertEquals(IpUtil.parseAddress("192.168.5.1"), view.getRouter());
		assertEquals(IpUtil.parseAddress("192.168.5.1"), view.getServerAddress());
		assertEquals(IpUtil.parseAddress("192.168.5.2"), view.getDns1());
		assertEquals(IpUtil.parseAddress("192.168.5.3"), view.getDns2());
		assertEquals(IpUtil.parseAddress("192.168.5.4"), view.getWins1());
		assertEquals(3600, view.getLeaseTime());
		assertEquals("lan.example", view.getDnsSuffix());
	}

	@Test
	void absentListEntriesAreZeroAndNoReplyIsTypeZero() throws Exception {
		DHCPPacketView view = new DHCPPacketView(offer(false));
		assertEquals(0, view.getWins1());
		assertEquals(0, view.getWins2());
		assertEquals(0, new DhcpClient().getMessageType(null));
	}
}
