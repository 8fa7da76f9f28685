package com.ixroren.dhcp;

import com.obmevel.util.Log;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.stats.FlowStats;
import com.ixroren.route.NetworkAdapters;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Random;
import java.util.Vector;

import org.dhcp4java.DHCPConstants;
import org.dhcp4java.DHCPPacket;

public class DhcpClient {
	private static final int DISCOVER_ATTEMPTS = 2;

	private static final int REQUEST_ATTEMPTS = 2;

	private static final int MIN_LEASE_SECONDS = 60 * 60;

	/**
	 * Broadcasts a DISCOVER and returns the first OFFER that passes the lease, private-address and
	 * adapter checks, or null after all attempts.
	 */
	private DHCPPacket sendDiscover(DhcpSocket socket, byte[] mac, String hostname, Vector<NetworkAdapter> adapters) {

		DHCPPacket packet = null;

		DHCPPacket outPacket = new DHCPPacket();
		outPacket.setOp(DHCPConstants.BOOTREQUEST);
		outPacket.setHtype((byte) 1);
		outPacket.setHlen((byte) 6);
		outPacket.setHops((byte) 0);
		outPacket.setXid(new Random().nextInt());
		outPacket.setSecs((short) 0);
		outPacket.setFlags((short) 0);
		outPacket.setChaddr(mac);
		// Sets the broadcast flag, replacing the zero flags set above, so the server broadcasts
		// its reply to a client that has no address yet.
		outPacket.setFlags((short) 0x8000);
		outPacket.setOptionAsByte(DHCPConstants.DHO_DHCP_MESSAGE_TYPE, DHCPConstants.DHCPDISCOVER);
		outPacket.setSname(hostname);
		// 3 = gateway, 6 = dns, 44 = netbios, 15 = domain, 1 = subnet, 31 = router discovery
		outPacket.setOptionRaw(DHCPConstants.DHO_DHCP_PARAMETER_REQUEST_LIST, new byte[] { 3, 6, 44, 15, 1, 31 });

		// Each attempt sends a fresh broadcast and then reads up to 5 replies, so other clients'
		// traffic cannot stall the loop.
		for (int p = 0; p < DISCOVER_ATTEMPTS; p++) {
			//
			// Send Discover
			//
			boolean sent = socket.sendPacket(outPacket, DHCPConstants.INADDR_BROADCAST, DHCPConstants.BOOTP_REQUEST_PORT);

			//
			// Process Reply (All)
			//
			if (sent) {
				//
				// Process Incoming Packets
				//
				for (int a = 0; a < 5; a++) {
					//
					// Receieve Response
					//
					DHCPPacket inPacket = socket.receivePacket();
					// A null packet means the socket timed out, so stop reading and move on to the
					// next send.
					if (inPacket == null)
						break;

					DHCPPacketView view = null;
					// Replies for another transaction or of another message type are skipped
					// without counting as acceptance.
					if (inPacket.getXid() != outPacket.getXid())
						inPacket = null;

					else if (this.getMessageType(inPacket) != DHCPConstants.DHCPOFFER)
						inPacket = null;

					else {

						view = new DHCPPacketView(inPacket);
						view.logPacket("DHCPDiscover: Offer Message Received:");

						//
						// Check Lease Time
						//
						long leaseSeconds = view.getLeaseTime();
						long ip = view.getYourAddress();

						// A lease time of -1 means no lease option was found and is accepted;
						// anything under one hour is refused.
						if (leaseSeconds != -1 && leaseSeconds < MIN_LEASE_SECONDS) {
							Log.log("DHCPDiscover: IP Address '" + IpUtil.format(ip) + "' refused (lease too small)");
							inPacket = null;

						} else

						//
						// Check IP
						//
						if (!IpUtil.isPrivate(ip, false)) {
							Log.log("DHCPDiscover: IP Address '" + IpUtil.format(ip) + "' refused (not private)");
							inPacket = null;

						} else

						//
						// Check Network Adapter
						//
						if (NetworkAdapters.findAdapterFor(adapters, ip) == null) {
							Log.log("DHCPDiscover: IP Address '" + IpUtil.format(ip) + "' refused (no matching network)");
							inPacket = null;

						} else

						//
						// Accept
						//
						{
							packet = inPacket;
							Log.log("DHCPDiscover: IP Address '" + IpUtil.format(ip) + "' valid");
						}

						//
						// Done
						//
						if (packet != null)
							break;
					}
				}

			}

			if (packet != null)
				break;
		}

		//
		// Done
		//
		return packet;

	}
	/**
	 * Builds the REQUEST by cloning the offer to keep its xid and chaddr, then clears the
	 * addresses and options.
	 */
	private DHCPPacket sendRequest(DhcpSocket socket, DHCPPacket offerPacket, String hostname) {

		DHCPPacket replyPacket = null;

		DHCPPacket outPacket = null;
		outPacket = offerPacket.clone();

		outPacket.setOp(DHCPConstants.BOOTREQUEST);
		outPacket.setCiaddrRaw(new byte[] { 0, 0, 0, 0 });
		outPacket.setYiaddrRaw(new byte[] { 0, 0, 0, 0 });
		outPacket.setSiaddrRaw(new byte[] { 0, 0, 0, 0 });
		outPacket.setGiaddrRaw(new byte[] { 0, 0, 0, 0 });
		outPacket.removeAllOptions();
		outPacket.setOptionAsByte(DHCPConstants.DHO_DHCP_MESSAGE_TYPE, DHCPConstants.DHCPREQUEST);
		outPacket.setOptionAsInetAddress(DHCPConstants.DHO_DHCP_REQUESTED_ADDRESS, offerPacket.getYiaddr());
		// The server identifier is copied so only the offering server treats this as acceptance.
		outPacket.setOption(offerPacket.getOption(DHCPConstants.DHO_DHCP_SERVER_IDENTIFIER));
		outPacket.setOptionAsString(DHCPConstants.DHO_HOST_NAME, hostname);

		//
		// Get IP for Request
		//
		long requestIP = IpUtil.bytesToLong(offerPacket.getYiaddr().getAddress());

		for (int attempt = 0; attempt < REQUEST_ATTEMPTS; attempt++) {
			//
			// Send Request
			//
			boolean sent = socket.sendPacket(outPacket, DHCPConstants.INADDR_BROADCAST, DHCPConstants.BOOTP_REQUEST_PORT);

			//
			// Process Reply (All)
			//
			if (sent) {

				//
				// Process Incoming Packets
				//
				for (int a = 0; a < 5; a++) {
					//
					// Receieve Response
					//
					DHCPPacket inPacket = socket.receivePacket();
					if (inPacket == null)
						break;

					//
					// Handle
					//
					if (inPacket.getXid() == outPacket.getXid()) {
						long replyIP = IpUtil.bytesToLong(inPacket.getYiaddr().getAddress());
						int replyType = this.getMessageType(inPacket);

						if (replyType == DHCPConstants.DHCPACK || replyType == DHCPConstants.DHCPNAK) {
							// An ACK or NAK counts only if it is for the requested address; a NAK
							// whose yiaddr is zero is therefore ignored.
							if (requestIP == replyIP) {
								replyPacket = inPacket;
								break;
							}
						}

					}

				}

				//
				// Done
				//
				if (replyPacket != null)
					break;

			}
		}

		//
		// Done
		//
		return replyPacket;
	}

	/**
	 * Unlike discover and request, reads one reply per attempt and accepts any message type whose
	 * xid matches.
	 */
	private DHCPPacket sendRenew(DhcpSocket socket, byte[] mac, long ip) {

		DHCPPacket replyPacket = null;

		DHCPPacket outPacket = new DHCPPacket();
		outPacket.setOp(DHCPConstants.BOOTREQUEST);
		outPacket.setHtype((byte) 1);
		outPacket.setHlen((byte) 6);
		outPacket.setHops((byte) 0);
		outPacket.setXid(new Random().nextInt());
		outPacket.setSecs((short) 0);
		outPacket.setFlags((short) 0);
		outPacket.setChaddr(mac);
		outPacket.setFlags((short) 0x8000);
		outPacket.setOptionAsByte(DHCPConstants.DHO_DHCP_MESSAGE_TYPE, DHCPConstants.DHCPREQUEST);
		try {
			outPacket.setOptionAsInetAddress(DHCPConstants.DHO_DHCP_REQUESTED_ADDRESS, InetAddress.getByAddress(IpUtil
					.toBytes(ip)));
		} catch (IOException e) {
			Log.log("DHCPRenew: Invalid Address '" + IpUtil.format(ip) + "'");
			return null;
		}

		for (int attempt = 0; attempt < REQUEST_ATTEMPTS; attempt++) {
			//
			// Send Request
			//
			boolean sent = socket.sendPacket(outPacket, DHCPConstants.INADDR_BROADCAST, DHCPConstants.BOOTP_REQUEST_PORT);

			//
			// Process Reply (All)
			//
			if (sent) {

				//
				// Receieve Response
				//
				DHCPPacket inPacket = socket.receivePacket();

				//
				// Handle
				//
				if (inPacket != null && inPacket.getXid() == outPacket.getXid()) {
					replyPacket = inPacket;
					break;
				}

			}
		}

		//
		// Done
		//
		return replyPacket;
	}

	private DhcpSocket openSocket(NetworkAdapter adapter) {
		//
		// Try To Open
		//
		DhcpSocket socket = null;
		// Two tries with a 10 second wait, since the client port may briefly still be held by
		// another socket.
		for (int a = 0; a < 2; a++) {
			//
			// Delay before every retry
			//
			if (a > 0) {
				Log.sleep(10000);
			}

			//
			// Open
			//
			try {
				// Binds the client reply port on the adapter's own address so replies are received
				// on that interface.
				socket = new DhcpSocket(adapter.getIPAddress(), DHCPConstants.BOOTP_REPLY_PORT);

				//
				// Log
				//
				Log.log("DHCP: Socket Opened.");

				//
				// Done
				//
				break;
			} catch (IOException e) {
				Log.log("Unable to create DHCPSocket[" + IpUtil.format(adapter.getIPAddress()) + "]: " + e);
			}
		}

		return socket;

	}

	private void closeSocket(DhcpSocket socket) {
		if (socket != null) {

			socket.disconnect();
			socket.close();
			Log.log("DHCP: Socket Closed.");
		}

	}

	/**
	 * Send DHCP Request To a DHCP Server.
	 */
	public synchronized FlowStats obtainLease(long mac, long[] usedAddresses, String hostname, Vector<NetworkAdapter> adapters) {

		//
		// Set Defaults
		//
		if (adapters == null)
			return null;
		if (usedAddresses == null)
			usedAddresses = new long[0];

		// Helper Variables
		byte[] cmac = MacUtil.toBytes(mac);
		FlowStats lease = null;

		// Adapters are tried in order; the first one that yields an ACK ends the search.
		for (NetworkAdapter adapter : adapters) {
			//
			// Ignore Adapters without a private address.
			//
			if (!IpUtil.isPrivate(adapter.getIPAddress(), false))
				continue;

			//
			// Open Socket
			//
			DhcpSocket socket = this.openSocket(adapter);
			if (socket == null)
				return null;

			try {

				String clientName = "WC-" + hostname;
				// Send Discover
				//
				Log.log("DHCP: Sending Discover Message on " + IpUtil.format(adapter.getIPAddress()) + "...");
				DHCPPacket offerPacket = this.sendDiscover(socket, cmac, clientName, adapters);

				//
				// Check IP Address
				//
				if (offerPacket != null) {
					DHCPPacketView offer = new DHCPPacketView(offerPacket);
					long offerIP = offer.getYourAddress();
					boolean usedIP = false;

					//
					// Check if Offer on Our List
					//
					if (usedAddresses != null) {
						// Offers matching an address already handed to another connection are not
						// requested.
						for (long ip : usedAddresses) {
							if (offerIP == ip) {
								usedIP = true;
								Log.log("DHCP: IP Address '" + IpUtil.format(offerIP) + "' already used (by another connection)");
								break;
							}
						}

					}

					//
					// Wait a moment and then check if IP address already exists
					//
					if (!usedIP) {
						// Short pause before probing the network for the offered address being
						// live.
						Log.pause(0, 500);
						if (NetworkAdapters.isAddressInUse(offerIP)) {
							usedIP = true;
							Log.log("DHCP: IP Address '" + IpUtil.format(offerIP) + "' already used (on the network)");
						}
					}

					//
					// Send Request
					//
					if (!usedIP) {
						Log.log("DHCP: Requesting IP Address '" + IpUtil.format(offerIP) + "'...");
						DHCPPacket replyPacket = this.sendRequest(socket, offerPacket, clientName);
						// A null reply gives type 0, which is logged as no response.
						int type = this.getMessageType(replyPacket);
						if (type == DHCPConstants.DHCPACK) {
							offer.logPacket("DHCP: Request Accepted (ACK):");

							lease = new FlowStats();
							// Lease fields are filled from the offer, not the ACK, so values
							// differing between the two come from the offer.
							lease.setLastActive(offer.getYourAddress());
							lease.setLastUpdate(offer.getSubnetMask());
							lease.setLastRecv(offer.getRouter());
							lease.setTimeoutSeconds(offer.getLeaseTime());
							lease.setTimeout(mac);
							lease.setDuration(offer.getServerAddress());

							// Zero means the option was absent and is not stored.
							if (offer.getDns1() != 0)
								lease.addInHistory(offer.getDns1());
							if (offer.getDns2() != 0)
								lease.addInHistory(offer.getDns2());
							lease.setId(offer.getDnsSuffix());

							if (offer.getWins1() != 0)
								lease.addOutHistory(offer.getWins1());
							if (offer.getWins2() != 0)
								lease.addOutHistory(offer.getWins2());

						} else if (type == DHCPConstants.DHCPNAK) {
							Log.log("DHCP: IP Address '" + IpUtil.format(offerIP) + "' Refused (NAK).");
						} else if (type == 0) {
							Log.log("DHCP: No Response.");
						}

					}
				}

			} catch (Throwable ex) {
				Log.log("BIG ERROR:" + ex);
				ex.printStackTrace();
			}

			//
			// Close Socket
			//
			this.closeSocket(socket);

			//
			// Break out of loop on a successful receipt of a lease
			//
			if (lease != null) {
				break;
			}

		}

		//
		// Done
		//
		return lease;
	}

	/**
	 * Renew an existing lease
	 */
	public synchronized boolean renewLease(FlowStats lease) throws IOException {

		boolean success = false;
		// The leased address and client MAC are kept in the FlowStats fields set by obtainLease.
		long ip = lease.getLastActive();
		DHCPPacket replyPacket = null;
		byte[] mac = MacUtil.toBytes(lease.getTimeout());

		//
		// Get All Network Interfaces
		//
		Vector adapters = NetworkAdapters.getAdapters();

		if (adapters == null || adapters.size() == 0)
			return false;

		//
		// Find Adapter
		//
		NetworkAdapter adapter = NetworkAdapters.findAdapterFor(adapters, lease.getLastActive());
		if (adapter == null) {
			return false;
		}

		//
		// Open Socket
		//
		DhcpSocket socket = this.openSocket(adapter);
		if (socket == null) {

			return false;
		}

		replyPacket = this.sendRenew(socket, mac, ip);
		int type = this.getMessageType(replyPacket);

		if (type == DHCPConstants.DHCPACK) {
			DHCPPacketView reply = new DHCPPacketView(replyPacket);
			reply.logPacket("DHCPRenew: Request Accepted (ACK):");

			long replyIP = reply.getYourAddress();
			long replyLease = reply.getLeaseTime();

			// The renewal counts only if the server returns the same address; otherwise the stored
			// lease is left unchanged.
			if (ip == replyIP) {
				lease.setTimeStart(System.currentTimeMillis());
				lease.setTimeoutSeconds(replyLease);
				lease.increment();
				success = true;
			} else {
				Log.log("DHCPRenew: Failed (different Addresses)");
			}
		} else if (type == DHCPConstants.DHCPNAK) {
			Log.log("DHCPRenew: Refused (NAK).");
		} else if (type == 0) {
			Log.log("DHCPRenew: No Response.");
		} else {
			Log.log("DHCPRenew: Non-ACK/NAK Message Received (Type=" + type + ")");
		}

		//
		// Close Socket
		//
		this.closeSocket(socket);

		return success;
	}

	/**
	 * Returns 0 for a null packet so callers can tell "no reply" from a real message type.
	 */
	public int getMessageType(DHCPPacket packet) {
		int type = 0;

		if (packet != null) {
			type = (int) packet.getOptionAsByte(DHCPConstants.DHO_DHCP_MESSAGE_TYPE);
		}
		return type;
	}


}
