package com.ixroren.net;

/** Makes the adapter description a VPN peer is given when the host has no default adapter. */
public class NetworkAdapterFactory {

	/** A connected adapter with the one network of the given address and mask. */
	public static NetworkAdapter createAdapter(long address, long mask) {
		NetworkAdapter adapter = new NetworkAdapter();
		adapter.setNetwork(address, mask);
		adapter.setConnected(true);
		return adapter;
	}
}
