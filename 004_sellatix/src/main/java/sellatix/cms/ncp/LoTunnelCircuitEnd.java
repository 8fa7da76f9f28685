/*
 * Circuit end used for LO tunnels; it always reports itself as a node drop, and its debug switch
 * adds its own channel to the inherited one.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;

public class LoTunnelCircuitEnd extends NetCircuitEnd {

	private static SDebug db = new SDebug("LoTunnelCircuitEnd");
	
	public LoTunnelCircuitEnd() {}
	public LoTunnelCircuitEnd(INodeModel node, ICircuitEnd end) {
		super(node, end);
	}
	public LoTunnelCircuitEnd(INetCircuitEnd end) {
		super(end);
	}
	
	public boolean isNodeDrop() { return true; }
	protected boolean dbgOn() { return db.on() || super.dbgOn(); }
	protected void debug(String s) { db.println(s); }
	
}
