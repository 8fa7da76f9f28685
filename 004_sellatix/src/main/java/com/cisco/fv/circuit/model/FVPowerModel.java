/*
 * Supplies network-wide power data: per-node power maps from each node's delegate, all elements
 * and links from the Network singleton, and span loss computed by the node model for the side of a
 * link's source port. Lookup failures are softened rather than thrown: an InvalidNodeId yields an
 * empty power list, and a RuntimeException during span-loss lookup yields null.
 */
package com.cisco.fv.circuit.model;

import sellatix.cms.fv.IFVPowerModel;
import sellatix.cms.fv.net.IFVCircuitSpan;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.InvalidNodeId;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FVPowerModel implements IFVPowerModel, IObserver {

	public FVPowerModel() {
		sd = new SDebug("FVPowerModel");
	}

	public void dispose() {
		// sd is static, so this nulls the logger shared by every instance until a constructor sets
		// it again.
		sd = null;
	}

	public ArrayList<HashMap<String, String>> getNodePower(IFvNetNode node) {
		try {
			// An InvalidNodeId from the delegate gives an empty list rather than null, so callers
			// can iterate without a null check.
			return node.getFvDelegate().getAllUsefulPower(false, true);
		} catch (InvalidNodeId e) {
		}
		return new ArrayList<HashMap<String, String>>();
	}

	public Collection<IFvNetElement> getNodes() {
		return Network.instance().getAllElements();
	}

	

	public List<IFVCircuitSpan> getCircuitSpans() {

		return null;
	}

	public List<IFvNetNode> getSpanNodes() {
		// Each element is mapped through getNetworkNode, so the list has one entry per element in
		// the collection's order.
		List<IFvNetNode> nodeList = new ArrayList<IFvNetNode>();
		for (IFvNetElement elem : this.getNodes()) {
			nodeList.add(elem.getNetworkNode());
		}
		return nodeList;
	}

	public List<IFvNetLink> getCircuitLink() {

		// The raw cast is unchecked, so element types are not verified here.
		return (List) Network.instance().getNetLinks();
	}

	public String[] getSpanLoss(IFvNetNode from, IFvNetLink link) {
		String result[] = null;
		if (from.isInited()) {
			try {
				// A from node that is not a NodeModel, or a link that is not an INetLink, raises
				// ClassCastException, which the RuntimeException catch turns into a null result.
				NodeModel model = ((NodeModel) from);
				result = model.getSpanLoss(OchncHelper.getSideFromPortIndex((NodeModel) from, ((INetLink) link).getSrcEntityIndex()));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return result;
		} else {
			return null;
		}
	}

	// Turns a power value in tenths into a decimal string, e.g. -5 -> "-0.5", 123 -> "12.3"
	private String printablePwr(int pwr) {

		String auxs = String.valueOf(pwr);
		// pos is the length of a one-digit value with its sign; longer strings get the point
		// before their last digit (-50 gives "-5.0"), while one digit gets a leading zero (7 gives
		// "0.7").
		int pos = auxs.startsWith("-") ? 2 : 1;
		String finalStr;
		if (auxs.length() > pos)
			finalStr = auxs.substring(0, auxs.length() - 1) + "." + auxs.substring(auxs.length() - 1);
		else if (pos == 2)
			finalStr = auxs.substring(0, 1) + "0." + auxs.substring(1, auxs.length());
		else
			finalStr = "0." + auxs;
		return finalStr;
	}

	static SDebug sd;

	public void update(IObservable o, Object arg) {

	}

}
