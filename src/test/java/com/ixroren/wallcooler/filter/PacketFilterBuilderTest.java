package com.ixroren.wallcooler.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.Network;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class PacketFilterBuilderTest {

	private static long ip(String s) {
		return IpUtil.parseAddress(s);
	}

	@Test
	void captureFilterForTheVpnAdapter() {
		String f = PacketFilterBuilder.buildFilter(0x1A, 0L, ip("192.168.1.1"), ip("10.0.0.5"));
		assertEquals("(arp or ip or tcp) and ((dst net 192.168.1.1) or (dst net 10.0.0.5))", f);
	}

	@Test
	void protectedLocalNetworkAddsASourceClause() {
		String f = PacketFilterBuilder.buildFilter(1 | 4, 1L, ip("192.168.1.1"), 0L);
		assertEquals("(udp or icmp) and ((dst net 192.168.1.1)) and ((src net 192.168.1.1))", f);
	}

	@Test
	void networkListsSkipHostMasksAndMasksAreNegated() {
		Vector<Network> dst = new Vector<Network>();
		dst.add(new Network(ip("10.1.2.3"), ip("255.255.0.0")));
		dst.add(new Network(ip("10.9.9.9"), ip("255.255.255.255")));
		String f = PacketFilterBuilder.buildFilterFull(0x10, 0, 0, null, 0, ip("172.16.0.0"), dst);
		assertEquals("(ip) and ((dst net 10.1.0.0 mask 255.255.0.0) and (dst net not 172.16.0.0))", f);
	}

	@Test
	void aDestinationMaskWithNoDestinationNetworkStandsAlone() {
		String f = PacketFilterBuilder.buildFilterFull(24, 0, 0, null, 0, ip("10.0.0.7"), new Vector<Network>());
		assertEquals("(arp or ip) and ((dst net not 10.0.0.7))", f);
	}

	@Test
	void noDestinationGivesNoFilter() {
		Vector<Network> onlyHosts = new Vector<Network>();
		onlyHosts.add(new Network(ip("10.9.9.9"), ip("255.255.255.255")));
		assertNull(PacketFilterBuilder.buildFilterFull(2, ip("10.0.0.0"), 0, null, 0, 0, onlyHosts));
	}
}
