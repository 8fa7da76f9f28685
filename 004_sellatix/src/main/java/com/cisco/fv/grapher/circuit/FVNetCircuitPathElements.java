/*
 * Sorts the map links that draw a circuit's spans into an active list and a standby list, computed
 * once by the public constructor and stored under the keys true and false. For each circuit span
 * whose link is in the given link list, the network map supplies that link's map links, and the
 * span state at the destination node picks the list. For a unidirectional circuit, only map links
 * whose user object is the span's link or its virtual reverse link are kept. setPowerBallon then
 * sets the balloon flag on both lists and on any inter-graph links stored through addInterLink.
 */
package com.cisco.fv.grapher.circuit;

import sellatix.cms.fv.net.IFVCircuitSpan;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.topo.VirtualNetLink;

import com.cisco.ctc.util.map.InterGraphLink;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.grapher.FunctNetMapLink;
import com.cisco.fv.grapher.FvNetworkMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FVNetCircuitPathElements 
{
	/**
	 * Key true holds the active map links and false the standby ones; the public constructor
	 * always puts both entries, so the getters and setPowerBallon find a list for each key.
	 */
	HashMap<Boolean,LinkedList<MapLink>> circuitLinks=new HashMap();
	public ArrayList<InterGraphLink> addInterLink;
	
	private FVNetCircuitPathElements()
	{
	}
	
	  public FVNetCircuitPathElements(List<IFVCircuitSpan> netSpansIFv,List<IFvNetLink> spans,boolean bBidirectional)
	  {
	    this();
	    
	    FvNetworkMap netMap=FunctViewManagerDelegate.getInstance().getNetworkMap();
	    
	    LinkedList  activeLinkList=new LinkedList();
	    LinkedList  stbyLinkList=new LinkedList();

	    for(IFVCircuitSpan netSpan : netSpansIFv)
	    {
	    	IFvNetLink iFvLink=netSpan.getIFvLink();
	    	// Circuit spans whose link is not in the caller's link list are skipped entirely.
	    	int indx=spans.indexOf(iFvLink);
	    	if (indx<0)
	    		continue;
	    	// The raw list from findMapLinks is cast to LinkedList<MapLink> below, so every
	    	// element must be a MapLink.
	    	LinkedList nLinks=netMap.findMapLinks(iFvLink);

	    	// a span whose state at its destination node is 0 is treated as active
	    	boolean isAct=true;
	    	int spanState=((NetCircuitSpan)netSpan).getSpanState(((NetCircuitSpan)netSpan).getDstNCN().getNodeModel());
	    	if (spanState!=0)
	    		isAct=false;
	    	else{
	    		isAct=true;
	    	}
	    	
	    	for(MapLink mL : (LinkedList<MapLink>)nLinks)
	    	{
	    		// Only the active list is checked, so a map link already placed as active is
	    		// neither added again nor also listed as standby.
	    		if (activeLinkList.contains(mL))
	    			continue;

	    		boolean mLOk=true;
	    		// A bidirectional circuit keeps every map link found for the span's link.
	    		if (!bBidirectional)
	    		{
	    			// Unidirectional:
	    			//  (a) netSpan's link is a mapLink: map link is ok
	    			//  (b) netSpan's link's reverse link is a mapLink: map link is ok
	    			//  (c) otherwise...map link is not okay
	    			mLOk=false;

	    			if (mL.getUserObject()==iFvLink)
	    				mLOk=true;
	    			else{
			    		// The reverse link counts only when it is a VirtualNetLink; any other
			    		// reverse link leaves mLOk false.
			    		if (iFvLink.getReverseLink() instanceof VirtualNetLink){
			    			VirtualNetLink vNetLink=(VirtualNetLink)iFvLink.getReverseLink();
			    			if (mL.getUserObject()==vNetLink)	    			
			    				mLOk=true;
			    		}
	    			}
	    		}
	    		
	    		if (mLOk){
		    		if (isAct)
		    			activeLinkList.add(mL);
		    		else
		    			stbyLinkList.add(mL);
	    		}
	    	}		    	
	    }	    	
	    circuitLinks.put(true,activeLinkList);
	    circuitLinks.put(false,stbyLinkList);
	  }
	  public LinkedList<MapLink> getActiveLinks(){
		  return circuitLinks.get(true);
	  }
	  public LinkedList<MapLink> getStbLinks(){
		  return circuitLinks.get(false);
	  }
	  /**
	   * Flags only FunctNetMapLink entries in both lists, then the inter-graph links if
	   * addInterLink has stored a non-null list.
	   */
	  public void setPowerBallon(boolean isVisible){
	    	for(MapLink mL : circuitLinks.get(true)){
	    		if (mL instanceof FunctNetMapLink)
	    			((FunctNetMapLink)mL).setBalloonUnderCircuit(isVisible);
	    	}
	    	for(MapLink mL : circuitLinks.get(false)){
	    		if (mL instanceof FunctNetMapLink)
	    			((FunctNetMapLink)mL).setBalloonUnderCircuit(isVisible);
	    	}
	    	if(addInterLink!=null){
	    		for(InterGraphLink iGL : addInterLink){
	    			iGL.setBalloonUnderCircuit(isVisible);
	    		}
	    	}
	    }
	  
	  /**
	   * Stores the given list itself, so later changes to it show up in setPowerBallon.
	   */
	  public void addInterLink(ArrayList<InterGraphLink> iorsitaLine){
		  addInterLink=iorsitaLine;
	  }
}
