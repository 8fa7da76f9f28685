package com.ixroren.dhcp;

import com.obmevel.util.Log;
import com.obmevel.util.net.IpUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.dhcp4java.DHCPPacket;

/**
 * UDP socket bound to one local address on the given port, with a receive timeout so a silent
 * network ends a read instead of blocking forever.
 */
public class DhcpSocket extends DatagramSocket {
	/**
	 * Shared by every instance: setPacketSize on any socket changes the receive buffer size for
	 * all of them.
	 */
	public static int packetSize = 1500;

	public static int timeoutMillis = 2000;

	public DhcpSocket(long ip, int port) throws SocketException, UnknownHostException {
		// The long address is formatted to dotted text and resolved to bind to that exact
		// interface address.
		super(port, InetAddress.getByName(IpUtil.format(ip)));
		this.setSoTimeout(timeoutMillis);
	}

	public void setPacketSize(int size) {
		packetSize = size;
	}

	public int getPacketSize() {
		return packetSize;
	}

	public synchronized boolean sendPacket(DHCPPacket packet, InetAddress destIP, int destPort) {
		boolean success = false;
		byte[] data = packet.serialize();
		DatagramPacket out = new DatagramPacket(data, data.length, destIP, destPort);

		try {
			this.send(out);
			success = true;
		} catch (IOException ex) {
			Log.log("DHCPSocket send() failed:" + ex.toString());
		}

		return success;
	}

	public synchronized DHCPPacket receivePacket() {
		DHCPPacket reply = null;

		try {
			// Datagrams longer than packetSize are truncated by the platform, so this must cover
			// the largest expected DHCP reply.
			DatagramPacket replyDgram = new DatagramPacket(new byte[packetSize], packetSize);
			this.receive(replyDgram);
			// Returns null on a timeout or read error, which callers treat as "no more replies".
			reply = DHCPPacket.getPacket(replyDgram);
		} catch (IOException ex) {
			Log.debug("DHCPSocket receive() failed:" + ex.toString());
		}

		return reply;
	}

}
