/*
 * Builds LO path definitions for one span of a concatenated circuit and tears down LAP nodes when
 * the span is disposed. getPathDef finds the HO pool on an element and reuses or creates an LO
 * AdIt on it. It wraps that AdIt in an LoDefModel numbered from the span's LO number. Two flags
 * record whether each end was fabricated; they change the protection type chosen and extend the
 * pretty string.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.LoDefModel;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetLink;
import sellatix.util.SDebug;

public class LoCircuitSpan extends NetCircuitSpan {

	private static final SDebug db = new SDebug("LoCircuitSpan");

	/**
	 * Both flags start false and are set only through the protected setters below; nothing here
	 * clears them.
	 */
	private boolean srcFabricated;
	private boolean dstFabricated;
	
	public LoCircuitSpan(NetCcatCircuit circuit, NetLinkSpan span, 
	                     INetCircuitNode srcNcn, INetCircuitNode dstNcn) {

		super(circuit, span, srcNcn, dstNcn);

		if (dbgOn()) {
			db.println("LoCircuitSpan object instantiated");
		}

		srcFabricated = false;
		dstFabricated = false;
		
	}

	/**
	 * Abstract method implementation. See base class for details.
	 */
	protected IPathDefModel getPathDef(INetElement elem, short rate) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {

		// The pool is fetched before the null check, so a null pool surfaces as ObjNotFound rather
		// than failing later.
		IPoolModel hoPool = getHoPool(elem);
		
		// This circuit id (node id, 0) is used only when no AdIt exists yet and one has to be
		// created.
		CircuitId cktId = new CircuitId(elem.getNodeId(), 0);
		INodeModel node = elem.getNodeModel();
		
		if (hoPool == null) {
			throw new ObjNotFound("unable to find pool model");
		}

		// Reuse an existing LO AdIt on the pool, otherwise create one.
		ILoAditModel adit = getLoAdit(elem, hoPool);
		if (adit == null) {
			adit = createLoAdit(elem, cktId, hoPool);
			if (adit == null) {
				if (dbgOn()) debug("CircuitEnd: unable to create LoAdit");
				// A failed AdIt creation raises the same ObjNotFound message as a missing pool, so
				// callers cannot tell the two apart.
				throw new ObjNotFound("unable to find pool model");
			}
		}

		return new LoDefModel(node, adit, availSpan.getLoNum(), rate, (short) 0, getEntityIndex(elem));
	}
	
	public void dispose(boolean legacy) {
		// The base class disposes first; the LAP cleanup below runs only for LAP links.
		super.dispose(legacy);

		if (getLink().isLAP()) {
	
			NetCcatCircuit ccatCkt = (NetCcatCircuit)getCircuit();
	        
			// No LAP in use: remove the LAP node via TL1 instead.
			if (ccatCkt.useLAP() == null)   {
				if (dbgOn()) debug("LoCktSpan:useLAP is null ");
				// Without a LAP in use, the LAP node is removed by TL1 and the per-end checks are
				// skipped.
				ccatCkt.tl1RemoveLapNode();
				return;
			}	
		
			NetCircuitNode endNcn = (NetCircuitNode)getSrcNCN();

			// An end's LAP node is destroyed only when that end has no connection left; ends that
			// still carry one are kept.
			if (endNcn != null && endNcn.getConn() == null) {						
				ccatCkt.destroyLapNode(endNcn);
			}
			endNcn = (NetCircuitNode)getDstNCN();
			
			if (endNcn != null && endNcn.getConn() == null) {						
				ccatCkt.destroyLapNode(endNcn);
			}

		}
	}

	protected boolean dbgOn() {
		return db.on() || NetCircuitManager.pkgDbgOn();
	}
	protected void debug(String s) {
		db.println(s);
	}

	public boolean isSrcFabricated() {
		return srcFabricated;
	}
	public boolean isDstFabricated() {
		return dstFabricated;
	}
	
	protected void setSrcFabricated() { srcFabricated = true; }
	protected void setDstFabricated() { dstFabricated = true; }

	public String prettyString() {
		String str = super.prettyString();
		if (srcFabricated || dstFabricated) {
			str += " src fabricated = " + srcFabricated +
				   " dst fabricated = " + dstFabricated;
		}
		return str;
	}

	/**
	 * Returns the protection type for the link based on the circuit that it is routed on.
	 */
	public int getProtectionType() {
		
		// The checks run in order: a DRI span wins over UPSR, and UPSR applies only while neither
		// end is fabricated. For example, a UPSR span with srcFabricated true falls through to the
		// tunnel or link check.
		if (isDriSpan()) {
			return 18;
		}
		
        if (isUpsr() && !(srcFabricated || dstFabricated)) {
        	return 13;
        } 
        
		// Links routed on a LOT or LAP take the protection type of the tunnel circuit
		if (getLink().isLOTunnel() || getLink().isLAP()) {
			// The cast to NetLink is needed to reach the tunnel circuit whose protection type is
			// returned.
			NetLink link = (NetLink)getLink();
			return link.getLotCircuit().getProtType();
		}
		
		return getLink().getProtectionType();

	}
	
}
