/*
 * Converts network adapter objects to and from their transfer form, NetworkAdapterInfo, which is
 * also used as a GenericInfo. Going out, values are copied field by field. Coming back, the MAC
 * and gateway strings are parsed. A GenericInfo is first copied into a NetworkAdapterInfo and then
 * converted in the same way. A null input gives a null result in every direction.
 */
package com.ixroren.wallcooler.adapters;

import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.MacUtil;
import com.ixroren.net.NetworkAdapter;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.info.adapter.NetworkAdapterInfo;

import java.util.Vector;

public class NetworkAdapterMapper {
	/**
	 * A null vector yields null, not an empty vector; a null element maps to a null entry, because
	 * toTransferAdapter returns null for it.
	 */
	public static Vector<GenericInfo> toTransferAdapters(Vector<NetworkAdapter> adapters) {
		Vector<GenericInfo> transferAdapters = null;
		if (adapters != null) {
			transferAdapters = new Vector<GenericInfo>();
			for (NetworkAdapter adapter : adapters) {
				transferAdapters.addElement(toTransferAdapter(adapter));
			}
		}
		return transferAdapters;
	}
	
	/**
	 * Each getter's value goes straight to the matching setter, including both the IP/subnet pair
	 * and the network list, so no parsing happens in this direction.
	 */
	public static NetworkAdapterInfo toTransferAdapter(NetworkAdapter adapter) {
		NetworkAdapterInfo transferAdapter = null;
		if (adapter != null) {
			transferAdapter = new NetworkAdapterInfo();
			transferAdapter.setIPAddress(adapter.getIPAddress());
			transferAdapter.setSubnetMask(adapter.getSubnetMask());
			transferAdapter.setName(adapter.getName());
			transferAdapter.setDescription(adapter.getDescription());
			transferAdapter.setMacAddress(adapter.getMacAddress());
			transferAdapter.setGatewayAddress(adapter.getGatewayAddress());
			transferAdapter.setNetworkList(adapter.getNetworkList());
			transferAdapter.setConnected(adapter.isConnected());
			transferAdapter.setType(adapter.getType());
			transferAdapter.setDisplayName(adapter.getDisplayName());
		}
		return transferAdapter;
	}
	
	public static NetworkAdapter toNetworkAdapter(GenericInfo infoMap) {
		if (infoMap == null) {
			return null;
		}
		NetworkAdapterInfo transferAdapter = new NetworkAdapterInfo();
		// copyFrom fills the typed transfer object from the generic record so the typed overload
		// can do the actual conversion.
		transferAdapter.copyFrom(infoMap);
		
		return toNetworkAdapter(transferAdapter);
	}
	
	public static NetworkAdapter toNetworkAdapter(NetworkAdapterInfo transferAdapter) {
		if (transferAdapter == null ) {
			return null;
		}
		
		NetworkAdapter adapter = new NetworkAdapter(); 
		adapter.setName(transferAdapter.getName());
		adapter.setDescription(transferAdapter.getDescription());
		// MAC and gateway are held as text in the transfer object and are parsed back here through
		// MacUtil and IpUtil.
		adapter.setMacAddress(MacUtil.parse(transferAdapter.getMacAddress()));
		adapter.setGatewayAddress(IpUtil.parseAddress(transferAdapter.getGatewayAddress()));
		adapter.setConnected(transferAdapter.isConnected());
		
		// Fills the adapter's network list from the transfer object
		transferAdapter.readNetworkList(adapter.getNetworkList());
		
		adapter.setType(transferAdapter.getType());
		adapter.setDisplayName(transferAdapter.getDisplayName());
		
		// The single IP/subnet pair is used only as a fallback: if the transferred network list
		// filled the adapter's list, these two fields are ignored.
		if (adapter.getNetworkList().size() == 0) {
			adapter.setNetwork(IpUtil.parseAddress(transferAdapter.getIPAddress()),
					IpUtil.parseAddress(transferAdapter.getSubnetMask()));
		}
		return adapter;
	}

}
