/*
 * Represents a port-level shared risk group, identified by network element, shelf, slot and port
 * array. Two groups are equal when these four match; entityIdx is stored and returned but plays no
 * part in equals or hashCode. prettyString renders the group for logs.
 */
package sellatix.cms.route;

import java.util.Arrays;

import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.ComparisonUtil;

public class PortSrg implements ISrg {
	private INetElement ne;
	private int			entityIdx, shelf;
	private int 		slot;
	/**
	 * The array is stored as passed, not copied, so changing it afterwards changes equality and
	 * the hash.
	 */
	private int[]		port;
	
	public PortSrg(INetElement ne, int entityIdx, int shelf, int slot,int[] port) {
		this.ne		   = ne;
		this.entityIdx = entityIdx;
		this.shelf     = shelf;
		this.slot	   = slot;
		this.port	   = port;
	}
	
	public INetElement getNe() {
		return this.ne;
	}
	public int getEntityIndex() {
		return this.entityIdx;
	}
	public int getShelf() {
		return this.shelf;
	}
	public int getSlot() {
		return this.slot;
	}
	public int[] getPort() {
		return this.port;
	}
	/**
	 * Port is hashed by array contents, matching equals, so equal PortSrg objects
	 * with distinct port arrays hash the same.
	 */
	public int hashCode() {
		return (getNe().getNodeId() + getShelf() + getSlot() + Arrays.hashCode(getPort()));
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof PortSrg) {
			PortSrg srg = (PortSrg) obj;
			// Ports are compared by content through ComparisonUtil, so two distinct arrays holding
			// the same values match.
			if ( (this.getNe().equals(srg.getNe())) &&
				(getShelf() == srg.getShelf())  &&
				(getSlot() == srg.getSlot())    &&
				(ComparisonUtil.compare(getPort(), srg.getPort()) == 0)) {
					return true;
				}
		}
		return false;
	}
	
	public String prettyString() {
		String srgStr =  "Port SRG: "+ne.prettyString()+" ";
		srgStr += shelf + " ";
		// The slot is printed in hexadecimal, so slot 10 appears as "a".
		srgStr += Integer.toHexString(slot)+ " ";
		srgStr += PortHelper.getConcatenatedString(port);
		return srgStr;
	}
	
	
}
