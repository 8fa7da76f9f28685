/*
 * Models one OCHNC span of a circuit on one optical channel. The channel comes from the circuit,
 * and both end entity indexes come from the link, all captured at construction. Path definitions
 * and circuit ends are built from that channel plus the entity index of the end chosen by network
 * element or by circuit node. For splitter-protected circuits, the span state comes from a value
 * stored here through setSpanState. Otherwise the superclass decides.
 */
package sellatix.cms.ncp;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchncPathDefModel;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.Wavelength;
import sellatix.util.SDebug;

public class OchncCircuitSpan extends NetCircuitSpan {
	
	private static final SDebug db = new SDebug("OchncCircuitSpan");
	
	/**
	 * These are copied from the link once, so later changes to the link's indexes are not seen by
	 * this span.
	 */
	private int srcEntityIndex, dstEntityIndex;
	private int optChannel;
	/**
	 * Starts at 0. It is read only for splitter-protected circuits in a state that passes the
	 * checks in getSpanState.
	 */
	private int spanState = 0;
	

	public OchncCircuitSpan(NetCcatCircuit circuit, NetLinkSpan line, INetCircuitNode src, INetCircuitNode dst) {
		super(circuit, line, src, dst);
		this.optChannel = circuit.getCircuitOptChannel();
		srcEntityIndex = line.getLink().getSrcEntityIndex();
		dstEntityIndex = line.getLink().getDstEntityIndex();
		if(dbgOn())
		    db.println("OchncCircuitSpan object instantiated");
		
	}
	
	protected int getOptChannel() {
		return this.optChannel;
	}
	
	public int getEntityIndex(INetElement src) {
		// A missing link gives -1. An element is matched to the link source by identity, and any
		// other element, even one not on the link, gets the destination index.
		if(getLink() == null)
			return -1;
		if(src == getLink().getSrc())
			return srcEntityIndex;
		return dstEntityIndex;
	}
	
	public int getEntityIndex(NetCircuitNode src) {
	    	if(src == null)
            return -1;
	    	// Nodes are compared by identity. A node at neither end, or null, gives -1.
	    	if(src == getSrcNCN())
	    	    return srcEntityIndex;
	    	else if (src == getDstNCN())
	    	    return dstEntityIndex;
	    	return -1;
	}

	protected IPathDefModel getPathDef(INetElement elem, short pathType) throws ObjNotFound {
	    
		if(dbgOn())
			db.println("getPathDef: optChannel "+this.optChannel +" EntIdx "+ Integer.toHexString(getEntityIndex(elem)));
		// The node model comes from the element itself, so the path definition's entity index and
		// node model describe the same end.
		return new OchncPathDefModel(elem.getNodeModel(), optChannel, getEntityIndex(elem), pathType);
	}

	public int getSpanState(INodeModel spanOnThisNode) {
		OchncCircuit ochncCct = (OchncCircuit)getCircuit();
		if (!ochncCct.isSplitterProtectedCircuit()) {
			return super.getSpanState(spanOnThisNode);
		}
		// Splitter protected circuits use the locally stored span state
		if (!ochncCct.isCircuitRefValid()) {
			return 3;
		}
		if (ochncCct.getState() != 1
			&& ochncCct.getState() != 5
			&& ochncCct.getState() != 4
			&& ochncCct.getState() != 6) {
			return 3;
		}
		return this.spanState;
	}
	
	public void setSpanState(int state) {
		this.spanState = state;
	}
	
	public OchncCircuitEnd getSrcCircuitEnd() {
		// Each call builds a new end object from the captured index and channel.
		return new OchncCircuitEnd(getLink().getSrc(),srcEntityIndex,this.optChannel);
	}
	
	public OchncCircuitEnd getDstCircuitEnd() {
		return new OchncCircuitEnd(getLink().getDst(),dstEntityIndex,this.optChannel);
	}
	
	
	protected IPathDefModel getPathDef(NetCircuitNode ncn, short pathType) throws ObjNotFound {
		INetElement elem;  
		elem = ncn.getNetElement(); 
		if(dbgOn())
			db.println("getPathDef: optChannel "+this.optChannel +" EntIdx "+ Integer.toHexString(getEntityIndex(ncn)));
		return new OchncPathDefModel(elem.getNodeModel(), optChannel,getEntityIndex(ncn), pathType);
	}
    
    protected boolean dbgOn() {
        return OchncCircuitSpan.db.on() || NetCircuitManager.pkgDbgOn();
    }
    
    protected void debug(String message) {
        OchncCircuitSpan.db.println(message);
    } // debug
	
	public String prettyString() {
		return super.prettyString() + "(WL="+Wavelength.getWavelengthStringFromWavelength(getOptChannel())+")";
	}

	public String toString() {
	    return prettyString();
	}
	
	/**
	 * Hands the node model on to the INodeModel form of this method.
	 */
	public int getSpanState(IFvNodeModel spanOnThisNode) {
		// Throws ClassCastException if the model given is not also an INodeModel.
		return getSpanState((INodeModel) spanOnThisNode);
	}
	
}
