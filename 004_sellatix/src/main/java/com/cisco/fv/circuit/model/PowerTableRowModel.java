/*
 * Builds power-table rows for the nodes of a power model, pairing each DWDM or virtual link with
 * its reverse path so a link and its return are laid out together between their two nodes.
 * prepareRow collects those links from every node's adjacency list, drops repeats through
 * linkstored, then lays out nodes and links; when no such link exists it shows only the FV-active
 * nodes. openNode stops a node from being prepared twice by these paths. Span loss and node power
 * are taken from the power model, which is registered as an observer of a link before its loss is
 * read.
 */
package com.cisco.fv.circuit.model;

import sellatix.cms.fv.IFVPowerModel;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.OchncFilterManager;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.IObservable;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PowerTableRowModel extends CircuitTableRowModel {
	/**
	 * Nodes already prepared; it is never cleared in this class, so a node appears once per
	 * instance even when prepareRow runs again.
	 */
	ArrayList<IFvNetNode> openNode = null;
	private FVPowerModel powerModel;
	private SDebug sd = new SDebug("PowerTableRowModel");
	
	/**
	 * Captures a link's end node ids and entity indexes at creation so later comparisons need not
	 * walk the link again.
	 */
	private class LinkStored{
		int srcId,dstId,srcEntityId,dstEntityId;
		private IFvNetLink link;
		
		public LinkStored(IFvNetLink l){
			link = l;
			srcId = link.getSource().getNetworkNode().getNodeId();
			dstId = link.getDestination().getNetworkNode().getNodeId();
			srcEntityId = link.getSrcEntityIndex();
			dstEntityId = link.getDstEntityIndex();
		}
		
		/**
		 * Matches the same ends in either direction, e.g. node 1 port 3 to node 2 port 5 equals
		 * node 2 port 5 to node 1 port 3.
		 */
		public boolean equal(LinkStored l){
			if(srcId == l.srcId && dstId == l.dstId && srcEntityId == l.srcEntityId && dstEntityId == l.dstEntityId) 
				return true;
			else if(srcId == l.dstId && dstId == l.srcId && srcEntityId == l.dstEntityId && dstEntityId == l.srcEntityId)
				return true;
			return false;
		}
	}

	private ArrayList<LinkStored> linkstored = new ArrayList<LinkStored>();

	public PowerTableRowModel(IFVPowerModel powerModel) {
		super();	        
		// The model is cast to FVPowerModel, so another IFVPowerModel implementation throws
		// ClassCastException here.
		this.powerModel = (FVPowerModel)powerModel;
		openNode = new ArrayList();
		prepareRow();
	}
	
	@Override
	protected void prepareRow() {
		// Clearing first restarts de-duplication for each rebuild.
		linkstored.clear();
		ArrayList<IFvNetLink> list = new ArrayList<IFvNetLink>();
		
		Collection<IFvNetElement> nodes = powerModel.getNodes();
		for (IFvNetElement fvNetElem : nodes) {
			splitspans(fvNetElem,list);
		}

		if(list.size() > 0)
			prepareNodeAndLinks(list);
		else
			this.prepareNodes(nodes);
		
	}
	
	private void prepareNodes(Collection<IFvNetElement> nodes) {
		for (IFvNetElement fvNetElem : nodes) {
			IFvNetNode node = fvNetElem.getNetworkNode();
			if(node.isFVActive() && !openNode.contains(node)){
				prepareNode(node);
				openNode.add(node);
			}
		}
	}

	/**
	 * Only virtual and DWDM links are kept, and a found reverse is added right after its forward
	 * link so prepareNodeAndLinks sees pairs side by side. The reverse is not recorded itself, but
	 * when it is met from the other node it matches the stored forward link in reverse and is
	 * skipped.
	 */
	private void splitspans(IFvNetElement fvNetElem, ArrayList<IFvNetLink> list) {
		Collection links = ((NetElement) fvNetElem).getAdjacencyList();
		for (Object object : links) {
			IFvNetLink iflink = (IFvNetLink) object;
			if(iflink instanceof VirtualNetLink || iflink instanceof DwdmNetLink){
				if(!yetInserted(iflink)){
					// add the reverse link too, if there is one
					list.add(iflink);
					INetLink link = sellatix.cms.topo.OchncFilterManager.findLinkForReversePath((INetLink)iflink,sd);
					if(link != null){
						list.add(link);
					}
				}
			}
		}
	}
	/**
	 * A null link or an end with node id 0 counts as inserted and is skipped; any other new link
	 * is recorded here, so this check also has a side effect.
	 */
	private boolean yetInserted(IFvNetLink iflink) {
		if(iflink == null){
			return true;
		}
	
		int i = iflink.getSource().getNetworkNode().getNodeId();
		int j = iflink.getDestination().getNetworkNode().getNodeId();
		if(i == 0 || j == 0) {
			return true;
		}
		LinkStored link = new LinkStored(iflink);
		for(int y = 0; y < linkstored.size(); y++){
			if(linkstored.get(y).equal(link))
				return true;
				
		}
		linkstored.add(link);
		return false;
	}

	/**
	 * Walks the list in pairs: a link with no reverse is shown alone and the index steps back one,
	 * so the next entry starts a new pair; otherwise it is shown with its reverse, and the next
	 * entry is skipped only when it is that reverse.
	 */
	private void prepareNodeAndLinks(ArrayList<IFvNetLink> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// The post-increment leaves i on the entry after linka. For [A, A', B], with A' the
			// reverse of A and B having none: A pairs with A', then B is shown alone and i steps
			// back so the loop ends.
			IFvNetLink linka = list.get(i++);
			INetLink linkb = sellatix.cms.topo.OchncFilterManager.findLinkForReversePath((INetLink)linka,sd);
			if(linkb == null) {
				this.prepareLink(linka.getSource().getNetworkNode(),linka.getDestination().getNetworkNode(),linka);
				i--;
			} else {
				 // Also steps back when linka was the last entry, so the loop ends normally rather
				 // than reading past the list.
				 if(i >= size || !linkb.equals(list.get(i))) i--;
				 if(linka != null && linkb != null){
					this.prepareNodeAndLink(linka.getSource().getNetworkNode(),
										linkb.getSource().getNetworkNode(),
										linka, linkb);
				 }
			}
		}
	}

	/**
	 * Lays out nodea, then linkb from nodea to nodeb and linka from nodeb to nodea, then nodeb;
	 * each node is prepared only when FV-active and not already open.
	 */
	private void prepareNodeAndLink(IFvNetNode nodea, IFvNetNode nodeb, IFvNetLink linka, IFvNetLink linkb) {
		if(nodea.isFVActive() && !openNode.contains(nodea)){
			prepareNode(nodea);
			openNode.add(nodea);
		}
		prepareLink(nodea,nodeb,linkb);
		prepareLink(nodeb,nodea,linka);
		if(nodeb.isFVActive() && !openNode .contains(nodeb)){
			prepareNode(nodeb);
			openNode.add(nodeb);
		}	
	}
	
	/**
	 * The link is cast to IObservable and the power model is added as its observer on every call,
	 * before the loss is read.
	 */
	@Override
	String[] calculateSpanLoss(IFvNetNode node, IFvNetLink link) {
		((IObservable)link).addObserver(powerModel);
		return powerModel.getSpanLoss(node, link);

	}
	
	@Override
	ArrayList<HashMap<String, String>> getNodePower(IFvNetNode node) {
		return powerModel.getNodePower(node);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Prepares the node directly, without checking or updating openNode.
	 */
	@Override
	public void prepareNodeData(IFvNetNode node) {
		prepareNode(node);
		
	}


	
}
