/*
 * Builds a circuit table row of power and span-loss data by walking the selected circuit's ordered
 * spans from node to node. The constructor calls prepareRow, which takes the ordered span list and
 * calls prepareNodeAndLinks repeatedly; each call uses up the spans touching the current node,
 * removes them from the shared list and returns the next node. A circuit in state 4 takes every
 * span. Otherwise an active pass runs from the source node, and for a protected circuit a standby
 * pass restarts from that node on the spans left over.
 */
package com.cisco.fv.circuit.model;

import sellatix.cms.fv.IFVSelectedPowerModel;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.InvalidNodeId;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.topo.OchncFilterManager;
import sellatix.util.KDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectedPowerRowModel extends CircuitTableRowModel
{
    private static final int ACTIVE  = 1;
    private static final int STBY    = 2;
    private static final int ALL     = 3;
    private IFVSelectedPowerModel circuitModel;
    public static final String POUT = "POUT";
    public static final String PIN = "PIN";
    public static final String IDX = "IDX";
    public static final String NAME = "NAME";
	
    public SelectedPowerRowModel(IFVSelectedPowerModel selectedPowerModel)
    {
        circuitModel = selectedPowerModel;
        prepareRow();
    }

    protected void prepareRow()
    {
		INetCircuit               cktModel = (INetCircuit) circuitModel.getCircuitModel();
		IFvNetNode          srcNodeModel = circuitModel.getSrcNode();
		// circuitModel must be an FvSelectedCircuitModel or this cast throws ClassCastException;
		// the list is changed in place by each pass below.
		List links = ((FvSelectedCircuitModel) circuitModel).orderLinks();
		
		int saveSize;
		if(cktModel.getState() == 4) {//Broken state
			// Each pass starts at the source of the first remaining span, so that span always
			// matches as spanTx and is removed, which guarantees the loop ends.
			while(links.size() != 0) {
				srcNodeModel = (IFvNetNode) ((INetCircuitSpan)links.get(0)).getSrcNCN().getNodeModel();
				prepareNodeAndLinks(srcNodeModel, links, ALL);
			}
		} else {
			IFvNetNode term = srcNodeModel;
		    while(links.size() != 0) {
		    	// A pass that removes nothing means no active span touches the current node, so
		    	// the loop stops instead of repeating forever.
		    	saveSize = links.size();
		    	srcNodeModel = prepareNodeAndLinks(srcNodeModel, links, ACTIVE);
		    	if(links.size() == saveSize)
		    		break;
		    }
		    if (cktModel.isCircuitProtected()) {
		        // Going back to the remembered start makes the standby pass walk the protect path
		        // from the same end as the active pass.
		        srcNodeModel = term;
		        while(links.size() != 0) {
		        	saveSize = links.size();
		        	srcNodeModel = prepareNodeAndLinks(srcNodeModel, links, STBY);
			    	if(links.size() == saveSize)
			    		break;
		        }
		    }
		
		}
    }
    
    String[] calculateSpanLoss(IFvNetNode src, IFvNetLink ln)
    {
        return circuitModel.getSpanLoss(src, ln);
    }

    ArrayList<HashMap<String, String>> getNodePower(IFvNetNode node)
    {
        return circuitModel.getNodePower(node);
    }

    //prepare span loss from state
    private IFvNetNode prepareNodeAndLinks(IFvNetNode src, List<INetCircuitSpan> links, int state)
	{
		// For each span, the last span leaving src becomes spanTx and the last arriving becomes
		// spanRx. currSrc ends at the far end of whichever matched last: with src B and spans A->B
		// then B->C, currSrc is C.
		INetCircuitSpan spanTx=null, spanRx=null;
		boolean active=false;
		IFvNetNode currSrc = src;
		for (INetCircuitSpan span : links) {
			// A span state of 0 at the destination counts as active, but only the ACTIVE pass uses
			// that test.
			active = (((NetCircuitSpan) span).getSpanState(((NetCircuitSpan) span).getDstNCN().getNodeModel()) == 0);
			
			//only the active pass filters on span state; every other pass takes all spans
			switch (state) {
			case ACTIVE:
				break;
			case STBY:
			case ALL:
			default:
				active = true;
				break;
			}
			if (!active) {
				continue;
			}
			
			//determine current and future nodes
			if (src == span.getSrcNCN().getNodeModel()) {
				spanTx=span;
				currSrc = (IFvNetNode) spanTx.getDstNCN().getNodeModel();
			} else if (src == span.getDstNCN().getNodeModel()) {
				spanRx = span;
				currSrc = (IFvNetNode) spanRx.getSrcNCN().getNodeModel();
			}
		}
		//prepare the selected node
		try {
			// Cells for src are prepared only when it is FV-active. A NullPointerException here,
			// for example when no span matched, is logged so that the link and removal steps still
			// run.
			if (src.isFVActive()) {
				if (spanRx == null) //spectrum only -- nothing added using ochncs
					OchncFilterManager.findLinkForReversePath(spanTx.getLink(), sd);
				else
					spanRx.getLink();
				prepareNode(src);
			}
		} catch (NullPointerException e) {
			KDebug.printStackTrace(e);
		}

		//calculate power Tx and Rx
		if (spanRx!= null)
			prepareLink(src, currSrc, spanRx.getLink());
		// The two nodes are passed to prepareLink in opposite order for the receive and transmit
		// spans.
		if (spanTx != null)
			prepareLink(currSrc, src, spanTx.getLink());
		
		try {
			if (currSrc.isFVActive()) {
				// The next node is prepared here only when src had both an incoming and an
				// outgoing span.
				if (spanTx!= null && spanRx != null) { //calculate spans of next node
					prepareNode(currSrc);
				}
			}
		} catch (NullPointerException e) {
			KDebug.printStackTrace(e);
		}	
		//keep track of used circuit spans
		links.remove(spanTx);
		// Removing a span that was never found, i.e. null, leaves the list unchanged.
		links.remove(spanRx);

		// The node returned here becomes the src of the caller's next pass.
		return currSrc;
	}
    
    public void prepareNodeData(IFvNetNode networkNode)
    {
    	if(!networkNode.isFVActive()){ //not an FV node
    		prepareNode(networkNode);
    	}else{ //FV node
	       	try {
	       		ArrayList<HashMap<String,String>> cells = networkNode.getFvDelegate().getSelectedCircuitCells();
	       		if (cells != null)
	       			cells = (ArrayList<HashMap<String,String>>) cells.clone();
	        	if (cells!= null ) {
	        		HashMap<String,String> cell;
	        		int size = cells.size();
	        		// Cells are added in IDX order: with IDX values "1" and "0", i=0 adds the "0"
	        		// cell first, then i=1 adds the "1" cell.
	        		for (int i = 0; i<size; i++) {
	        			Iterator iter = cells.iterator();
	        			while (iter.hasNext()) {
							cell = (HashMap<String, String>) iter.next();
							if (cell != null && cell.get(IDX).equals(String.valueOf(i))) {
								addData(networkNode, 0, cell.get(NAME), cell.get(PIN),
										cell.get(POUT));
								iter.remove();
								break;
							}
						}
	        		}
	        		// Cells whose IDX matched no position in 0..size-1, such as "7" in a list of
	        		// two, are added afterwards in list order; null cells are skipped.
	        		for (HashMap<String,String> newCell : cells) {
	        			if (newCell == null)
	        				 continue;
	        			addData(networkNode, 0, newCell.get(NAME), newCell.get(PIN),
								newCell.get(POUT));
	        		}
	        	}
			} catch (InvalidNodeId e) {
				e.printStackTrace();
			}
		}
    }
}
