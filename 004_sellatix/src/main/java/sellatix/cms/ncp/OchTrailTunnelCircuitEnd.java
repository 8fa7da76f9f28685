/*
 * Circuit end that always reports itself as a node drop, with equality based only on node id and
 * port number, and a display string of node name, hex port and class name.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;

public class OchTrailTunnelCircuitEnd extends NetCircuitEnd {
    private static SDebug db = new SDebug("OchTrailTunnelCircuitEnd");

    public OchTrailTunnelCircuitEnd() {
        super();
    }

    public OchTrailTunnelCircuitEnd(INodeModel node, ICircuitEnd ckEnd) {
	super(node, ckEnd);
    }

    public OchTrailTunnelCircuitEnd(INetCircuitEnd ckEnd) {
	super(ckEnd);
    }

    public boolean isNodeDrop() {
	return true;
    }

    public boolean equals(Object o) {
	boolean ret = false;
	if (o != null && o instanceof OchTrailTunnelCircuitEnd) {
	    NetCircuitEnd e = (NetCircuitEnd) o;
	    // Only node id and port number are compared, so two ends on the same port match even if
	    // their other circuit end fields differ.
	    ret = (e.getCircuitEnd().getNodeId() == getCircuitEnd().getNodeId()) && (e.getCircuitEnd().getPortNum() == getCircuitEnd().getPortNum());
	}
	return ret;
    }

    public String prettyString() {
	INodeModel node = getNodeModel();
	if (node == null)
	    return "Unknown::";
	else {
	    String s = getNodeModel().getName() + "::";
	    // The port is printed in hex with a trailing c, so port 26 becomes 1ac.
	    s += Integer.toHexString(getCircuitEnd().getPortNum()) + "c";
	    s += " (" + getClass().getName() + ")";
	    return s;
	}
    }

    protected boolean dbgOn() {
        return db.on() || super.dbgOn();
    }

    protected void debug(String s) {
    	db.println(s);
    }
}
