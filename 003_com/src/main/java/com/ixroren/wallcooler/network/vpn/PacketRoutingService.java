package com.ixroren.wallcooler.network.vpn;

import com.ixroren.net.tcp.PacketFilter;
import com.ixroren.wallcooler.bridge.BridgeService;

import net.sourceforge.jpcap.B.X;

/**
 * <p>Base for IP Router.</p>
 *
 */
public abstract class PacketRoutingService
	extends BridgeService
	implements PacketFilter
{	
	/**
	 * Send Packet as is
	 * @param packet The IP or ETH Packet 
	 * @return true if OK.
	 */
	public abstract boolean sendPacket(X packet);
	
	/**
	 * Attached Server
	 */
	public NetworkVPNServer getSession2()
	{
		return session;
	}
	
	private NetworkVPNServer session = null;

	/**
	 * Attach to Server
	 */
	public void attachSession(NetworkVPNServer session2)
	{
		this.session = session2;
	}
	
	/**
	 * Enabled while the store is open
	 */
	public boolean isEnabled()
	{
		// Throws if no server has been attached; enabled means the server's store is open.
		return getSession2().getStore().isOpen(); 
	}

	
	/**
	 * Forwards Packets to the Store
	 * @see PacketFilter#accepts(X)
	 */
	@Override
	public boolean accepts(X packet)
	{
		// The store reports success as 0; any other code rejects the packet.
		return getSession2().getStore().sendPacket(packet) == 0;
	}
}
