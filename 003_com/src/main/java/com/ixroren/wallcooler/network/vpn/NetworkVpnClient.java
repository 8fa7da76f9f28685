package com.ixroren.wallcooler.network.vpn;

import com.obmevel.util.Log;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.Network;
import com.obmevel.util.task.Task;
import com.obmevel.util.task.Status;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.net.stats.ConnectionRecord;
import com.ixroren.route.NetworkAdapters;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.filter.PacketFilterBuilder;
import com.ixroren.wallcooler.format.Describer;

import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Network VPN Client.</p>
 *
 * <p>This client registers an assigned IP address and its
 * networks on the VPN adapter.</p>
 *
 */
public class NetworkVpnClient
	extends VpnClientBase
{
	private static final ServiceLogger logger = new ServiceLogger("ixroren.vpn.core.service.NetworkVPNClient");
	
	/**
	 * Logging Domain 
	 */
	@Override
	protected ServiceLogger getLogger()
	{
		return logger;
	}

	@Override
	public String describe()
	{
		String log = "";
		int lastprot = 24;
		long netmask = 0;
		long otherconf = 0;
		long ipadd = 0;
		long otheradd = 0;
		Vector<Network> list = null;
		// build where
		ClientOptions auth = getSessionState().getRemoteAuth();
		boolean shared = auth.isShared();
		if(auth.isExclusive())
		{
			// inbound
			if(!shared)
			{
				// targeting a real address
				otheradd = this.getLocalNetworkMetric();
			}
			list = new Vector<Network>();
			// add self address
			Network locnet = this.getLocalNetwork();
			if(locnet!=null)
			{
				list.addElement(locnet);
			}
			// add other addresses
			list.addAll(getNetworks());
		}
		else
		{
			// outbound
			ipadd = getLocalNetworkMetric();
		}
		// make location inclusive in all cases
		Vector<Network> localslist = new Vector<Network>();
		// The local network is added to the filter in both branches, so local traffic always
		// matches.
		Network locnet = this.getLocalNetwork();
		if(locnet!=null)
		{
			localslist.addElement(locnet);
		}
		log = PacketFilterBuilder.buildFilterFull(lastprot, netmask, otherconf, localslist, ipadd, otheradd, list);
		return log;
	}

	// simple manage
	@Override
	public NetworkAdapter getAdapter()
	{
		return WallCoolerConfig.getInstance().getBridgeManager().getAdapterManager().getAdapter();
	}
	
	@Override
	public void logRemoteNetwork(Status task)
	{
		// just log
		super.logRemoteNetwork(task);
		if(task.isSuccessful())
		{
			registerNetwork(task);
		}
	}
	
	@Override
	public void flushCache()
	{
		// flush adapters cache
		super.flushCache();
		// have we assigned ip address?
		long ipadd = getAssignedAddress();
		// get current adapter
		NetworkAdapter adapter = WallCoolerConfig.getInstance().getBridgeManager().getAdapterManager().getAdapter();
		// use current adapter if available
		if(ipadd!=0 && adapter!=null)
		{
			// The address is unregistered only when the VPN adapter still holds the assigned
			// address, so another client's address is left alone.
			if(ipadd == adapter.getIPAddress())
			{
				// unregister the address
				Task store = this.createDnsTask(new Network(getAssignedAddress(), getAssignedMask()), false);
				// The adapter manager is disabled before the unregister task runs.
				getNetworkConfig().setEnabled(false); 
				store.execute();
			}
		}
	}

	@Override
	public boolean isReady()
	{
		return getSessionState().getStatus() == 1; 
	}

	/**
	 * Remove Networks Containing the Address
	 */
	private void removeUsedNetworks(Vector<Network> nets, long dnsIp)
	{
		if(nets!=null) // nullable
		{
			// scan all networks
			for(Iterator<Network> niter=nets.iterator(); niter.hasNext(); )
			{
				// a candidate
				Network net = niter.next();
				// server and vpn address cannot be on the same network
				if(net.isInNetwork(dnsIp))
				{
					// Removal goes through the iterator so the scan can continue over the same
					// vector.
					niter.remove();
					
					Log.trace("Network " + net
						+ " filtered out: Used By Address " + IpUtil.format(dnsIp));
				}
			}
		}
	}

	/**
	 * Configure Self
	 */
	private void registerNetwork(Status task)
	{
		// assign ip and register networks
		ConnectionRecord record = getAssignment();
		// Registration needs a ready session, an assignment and a nonzero remote address;
		// otherwise nothing happens and task is not called back.
		if(this.isReady() && record!=null && record.getRemoteAddress()!=0)
		{
			// create dns task
			Task store = this.createDnsTask(new Network(record.getRemoteAddress(), record.getWindowLimit()), true);
			// extract from this
			Vector<Network> networks = this.getNetworks();
			long cport = record.getLocalPort();
			long sport = record.getRemotePort();
			Vector<Long> chist = record.getHistory();
			String devName = record.getName();
			// Networks that contain the connection's own local address are dropped before
			// configuration, or traffic to the server would route into the VPN.
			removeUsedNetworks(networks, getSessionState().getConnection().getLocalAddress());
			boolean ok = WallCoolerConfig.getInstance().getBridgeManager().getAdapterManager().configureNetwork(record.getRemoteAddress(), 
					record.getWindowLimit(), record.getLocalAddress(), networks, cport, sport, chist, devName);
			if(ok)
			{
				// register each network
				for(Network net:networks)
				{
					this.createDnsTask(new Network(net.getNetworkAddress(), net.getNetmask()), true).execute();
				}
			}
			else
			{
				// configuration error, cannot continue
    			logger.info("Adapter", "Assign Failed: Cannot Configure Adapter",
    				new String[]{"New"},
    				new Object[]{Describer.describeRange(getAssignedAddress(), getAssignedMask())});

				// On failure the task status is set, and the started address registration task is
				// closed without running, so it does not call back task.
				task.setStatus("DNS_STATUS_REGISTER_ADDRESS_FAILED", 0, null);
				store.finish();
				return;
			}
			// run now
			store.setCallback(task);
			store.execute();

			logger.event("Start", "Register Network Done");
		}
	}

	/**
	 * Networks saved for meta packets
	 */
	private Vector<Network> networks = new Vector<Network>();
	
	/**
	 * Configuration Stored for later use
	 * @param networks
	 */
	public void setNetworks(Vector<Network> networks)
	{
		this.networks = networks;
	}

	/**
	 * Networks saved for meta packets
	 */
	public Vector<Network> getNetworks()
	{
		return networks;
	}

	/**
	 * The IP Assignment.
	 */
	private ConnectionRecord assignment = null;
	
	/**
	 * Assigned address
	 */
	public ConnectionRecord getAssignment()
	{
		return assignment;
	}
	
	/**
	 * Assigned address
	 */
	public void setAssignment(ConnectionRecord assignment)
	{
		this.assignment = assignment;
		if(assignment!=null)
		{
			// Here the mask is passed where removeUsedNetworks expects an address, and the
			// filtered vector from networkAddressFor is not kept.
			removeUsedNetworks(NetworkAdapters.networkAddressFor(
				this.getAdapters(), assignment.getRemoteAddress()), 
				assignment.getWindowLimit());
		}
	}

	/**
	 * Assigned Address
	 */
	public long getAssignedAddress()
	{
		ConnectionRecord rec = getAssignment();
		// 0 stands for no assignment; callers test against 0 rather than null.
		return rec!=null? rec.getRemoteAddress() : 0;
	}
	
	/**
	 * Assigned Mask
	 */
	public long getAssignedMask()
	{
		ConnectionRecord rec = getAssignment();
		return rec!=null? rec.getWindowLimit() : 0;
	}
}
