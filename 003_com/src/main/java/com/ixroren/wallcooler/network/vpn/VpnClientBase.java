package com.ixroren.wallcooler.network.vpn;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.Network;
import com.obmevel.util.task.Task;
import com.obmevel.util.task.Status;
import com.ixroren.dhcp.DHCPManager;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.route.NetworkAdapters;
import com.ixroren.route.VPNAdapterManager;
import com.ixroren.wallcooler.bridge2.Bridge;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.format.Describer;
import com.ixroren.wallcooler.core.task.TaskManager;

import java.util.Vector;

import net.obmevel.xjpcap.NetworkAdapterHook;

/**
 * <p>Simple VPN Service.</p>
 *
 * <p>This service acts like a base class in assigning an IP address and
 * adapters.</p>
 *
 */
public abstract class VpnClientBase
{
	// owning server
	private NetworkVPNServer session = null;

	// client properties
	
	private boolean enabled = false;
	
	/**
	 * Remote Configuration Allowed
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	/**
	 * Remote Configuration Allowed
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public Bridge getSessionState()
	{
		return getSession().getSession();
	}
	
	/**
	 * Local subnet
	 */
	private Network localNetwork = new Network(0, 0);
	
	/**
	 * Local Network
	 */
	public Network getLocalNetwork()
	{
		return localNetwork;
	}
	
	public void setLocalNetwork(long addr, long mask)
	{
		// The shared Network object is changed in place, so any holder of getLocalNetwork sees the
		// new values.
		localNetwork.setAddress(addr);
		localNetwork.setMask(mask);
	}

	/**
	 * Shared by default
	 */
	public boolean isShared()
	{
		return !isExclusive();
	}

	/**
	 * Logging Domain 
	 */
	protected abstract ServiceLogger getLogger();

	public boolean isExclusive()
	{
		// shared by default
		return false;
	}
	
	public abstract String describe();

	public boolean isReady()
	{
		return false;
	}
	
	public long getLocalNetworkMetric()
	{
		// default metric is address
		return this.getLocalNetwork().getAddress();
	}
	
	/**
	 * Local adapter Manager
	 */
	public VPNAdapterManager getNetworkConfig()
	{
		return WallCoolerConfig.getInstance().getBridgeManager().getAdapterManager();
	}
	
	/**
	 * DHCP Manager
	 */
	public DHCPManager getStatus()
	{
		return WallCoolerConfig.getInstance().getBridgeManager().getDhcpManager();
	}
	
	/**
	 * Detect Networks
	 */
	public void checkAdapter(Status task)
	{
		// mine and the other endpoint adapters
		this.setSameNetwork(NetworkAdapters.anyAdapterReachable(this.getAdapters()));
		// log	
		this.getLogger().info("Adapter", "Check Done OK", 
			new String[]{"SameNetwork", "RemoteConfAllowed"}, 
			new Object[]{""+this.isSameNetwork(), ""+this.isEnabled()});
	}
	
	public void logRemoteNetwork(Status task)
	{
		// just log
		this.getLogger().detail("VPN", "Remote Network", "Network", Describer.describeEndpoint(getLocalNetwork()));
	}
	
	public void flushCache()
	{
		NetworkAdapterHook.flushAllCache();  
	}
	
	/**
	 * First usable address of the host
	 * @return The IP address or 0
	 */
	protected long findUsableAddress()
	{
		long bestIp = 0;
		Vector<Long> ips = this.getAddresses();
		if(ips!=null)
		{
			for(long ip:ips)
			{
				if(IpUtil.isUsable(ip))
				{
					bestIp = ip;
					break;
				}
			}
		}
		return bestIp;
	}
	
	/**
	 * Target is on VPN or not
	 */
	public boolean isOnNetwork(long addr)
	{
		boolean on = false;
		// unsigned
		long vpnAddr = IpUtil.toUnsigned(addr);
		// check
		NetworkAdapter na = this.getSession().getStore().getAdapter();
		if(na!=null)
		{
			// try local address of adapter
			on = IpUtil.isInNetwork(vpnAddr, na.getIPAddress(), na.getSubnetMask());
			// no? try route list
			if(!on)
			{
				// adapter may have other than its configuration
				for(Object rawValue:na.getNetworkList())
				{
					Network net = (Network)rawValue;
					if(net.isInNetwork(vpnAddr))
					{
						on = true;
					}
				}
			}
		}
		return on;
	}
	
	/**
	 * Set Session
	 */
	public void setSession(NetworkVPNServer session)
	{
		this.session = session;
	}
	
	/**
	 * Return Session
	 */
	public NetworkVPNServer getSession()
	{
		return session;
	}
	
	// adapters
	
	/**
	 * Any adapter on the same network
	 */
	private boolean sameNetwork = false;

	/**
	 * Same Network
	 */
	protected void setSameNetwork(boolean sameNetwork)
	{
		this.sameNetwork = sameNetwork;
	}

	/**
	 * Same Network
	 */
	public boolean isSameNetwork()
	{
		return sameNetwork;
	}

	/**
	 * Active adapters of the distant host
	 */
	private final Vector<NetworkAdapter> adapters = new Vector<NetworkAdapter>();
	/**
	 * Get Adapters
	 */
	public Vector<NetworkAdapter> getAdapters()
	{
		return adapters;
	}

	/**
	 * IP addresses assigned to the host
	 */
	private final Vector<Long> addresses = new Vector<Long>();
	/**
	 * Get Addresses
	 */
	public Vector<Long> getAddresses()
	{
		return addresses;
	}
	
	/**
	 * Store Current Adapters
	 */
	public void updateAdapters(Vector<NetworkAdapter> adapterList)
	{
		// clear
		adapters.clear();
		addresses.clear();
		// get first as local
		NetworkAdapter local = adapterList.elementAt(0);
		this.setLocalNetwork(local.getIPAddress(), local.getSubnetMask());
		// filter invalids and duplicates
		Vector<String> names = new Vector<String>();
		for(NetworkAdapter candidate:adapterList)
		{
			if(candidate.isValid() && candidate.isConnected() && candidate.isEthernet())
			{
				// Adapters are deduplicated by name; only the first valid, connected Ethernet
				// adapter of a name is kept.
				if(!names.contains(candidate.getName()))
				{
					names.addElement(candidate.getName());
					adapters.addElement(candidate);
					// check networks
					Vector<Network> nets = candidate.getNetworkList();
					if(nets!=null)
					{
						for(Network net:nets)
						{
							long address = net.getAddress();
							// Only valid network addresses become host addresses;
							// findUsableAddress later picks the first usable one, or 0.
							if(IpUtil.isValid(address, true))
							{
								addresses.addElement(address);
							}
						}
					}
				}
			}
		}
		// log 
		for(NetworkAdapter adapter:adapters)
		{
			getLogger().detail("Adapter", "Remote Network Adapter", "", Describer.describeAdapter(adapter));
		}
		for(long address:addresses)
		{
			getLogger().detail("Address", "Remote Address", "Address", IpUtil.format(address));
		}
	}
	
	/**
	 * Current Adapter managed by the service
	 */
	public abstract NetworkAdapter getAdapter();
	
	/**
	 * Network configuration task
	 * @param start register or unregister the network
	 */
	protected Task createDnsTask(Network network, boolean start)
	{
		// The start flag chooses the register or unregister action; address and mask travel as
		// strings.
		Task task = TaskManager.newBridgeTask(getSessionState(),
			start? "BRIDGE_TASK_ACTION_DNS_REGISTER" : "BRIDGE_TASK_ACTION_DNS_UNREGISTER");
		// prepare
		task.setParameter("ADDRESS", network.getAddressString());
		task.setParameter("NETMASK",  network.getMaskString());
		return task;
	}
}
