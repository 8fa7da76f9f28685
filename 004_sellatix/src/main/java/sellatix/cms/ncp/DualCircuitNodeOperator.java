/*
 * Operates a dual node that wraps a first and a second circuit node, passing most operations on to
 * their operators and then updating the dual node's own path count, state and create stage.
 * Creation of connections is left to the sub-nodes. Routing, sanity checks, cross-connection
 * destruction and cleanup go to both sub-nodes in order, first then second, while drop and span
 * deletion go only to the second.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnectionHasFarendLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.SDebug;

/**
 * <p>Class used to operate DualConnectionCircuitNodes.</p>
 */

public class DualCircuitNodeOperator extends NetCircuitNodeOperator {

    private static final SDebug db = new SDebug("DualCircuitNodeOperator");

    private static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    public DualCircuitNodeOperator(DualConnectionCircuitNode node) {
        super(node);
    }

    private NetCircuitNode getFstCircuitNode() {
        return ((DualConnectionCircuitNode) node).getFstCircuitNode();
    }

    private NetCircuitNode getSecCircuitNode() {
        return ((DualConnectionCircuitNode) node).getSecCircuitNode();
    }

    // API
    // -----------------------------------------------

    protected void createConnection() throws CircuitProvError {
        // do nothing, connections will be created by sub-nodes
    }

    /**
     * If the first sub-node throws DeletionError, the second is never reached and the dual node
     * keeps its old state and create stage.
     */
    protected void tentative2Routed() throws DeletionError {
        getFstCircuitNode().getOperator().tentative2Routed();
        getSecCircuitNode().getOperator().tentative2Routed();
        node.setState(0);
        node.setCreateStage(2);
    }

    protected void deleteDropFromConnection(NetCircuitEnd drop) throws CTCUserException {
        // A drop already at stage 2 counts as deleted, so returning here keeps the path count from
        // being lowered twice.
        if (drop.getStage() == 2) return; // Already deleted.
        if (dbgOn()) db.println("Deleting drop from connection");
        getSecCircuitNode().getOperator().deleteDropFromConnection(drop);
        // The drop is removed through the second sub-node only, but the path count that drops by
        // one is the dual node's own.
        node.setNumberOfPaths(node.getNumberOfPaths() - 1);
    }

    protected void deleteSpanFromConnection(NetCircuitSpan span) throws CTCUserException {
        if (dbgOn()) db.println("Deleting span from connection");
        getSecCircuitNode().getOperator().deleteSpanFromConnection(span);
        node.setNumberOfPaths(node.getNumberOfPaths() - 1);
        // The span end that is reset is the one on this node's element: the source when the link's
        // source is this element, otherwise the destination.
        if (span.getLink().getSrc() == node.getNetElement()) span.setSrcState(0);
        else span.setDstState(0);
    }

    /**
     * The cost comes from the sub-node whose bidirectional spans contain the span, with the first
     * checked before the second; a span in neither costs 0.
     */
    protected int biSpanUpsrCost(NetCircuitSpan span) {
        if (getFstCircuitNode().getBiSpans().contains(span)) {
            return getFstCircuitNode().getOperator().biSpanUpsrCost(span);
        } else if (getSecCircuitNode().getBiSpans().contains(span)) { return getSecCircuitNode().getOperator().biSpanUpsrCost(span); }
        return 0;
    }

    protected void modifyConnection() throws CircuitProvError {
        if (dbgOn()) db.println("modifyConnection @ Node " + getName());
        modifyConnectionType();
        node.updateConnectionPathEnds(node.getConnectionPathEnds());
        int numFstPaths = 0;
        int numScdPaths = 0;
        // The first sub-node's share is the dual node's inputs, outputs and omni spans, plus one
        // if it is onXm; the second adds one only if it is onXm. With 2 inputs, 1 output, no omni
        // spans and both onXm, this gives 4 + 1 = 5 paths.
        numFstPaths = node.countNumInputs() + node.countNumOutputs() + node.countNumOmniSpans()
                + (getFstCircuitNode().onXm() ? 1 : 0);
        numScdPaths = (getSecCircuitNode().onXm() ? 1 : 0);
        node.setNumberOfPaths(numFstPaths + numScdPaths);
        node.setState(2);
    }

    protected boolean deleteDropCheck(INetCircuitEnd drop, boolean canter) {
        boolean allowed = super.deleteDropCheck(drop, canter);
        if (allowed) {
            // With one drop left, deletion is refused unless canter is true; a refusal from the
            // superclass check stands whatever canter is.
            if (node.getDrops().size() == 1) {
                // Dont allow the last drop to be deleted.
                if (canter) return true;
                return false;
            }
            return true;
        }
        return false;
    }

    // interface

    protected void destroySanityCheck() throws SanityCheckFailed {
        if (dbgOn()) db.println("destroySanityCheck at dual-node " + getName());
        getFstCircuitNode().destroySanityCheck();
        getSecCircuitNode().destroySanityCheck();
    }

    protected void destroyCrossConnection() throws Busy, ConnectionInTestAccess, ConnectionInRoll,
            ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup, VcatMemberInvalidState, InvalidPath,
            WrongInterfaceType, ConnectionHasFarendLoopback {
        NetCircuitNode fstCCN = getFstCircuitNode();
        NetCircuitNode scdCCN = getSecCircuitNode();
        if (dbgOn()) db.println("destroyTdmConnection(" + getName() + "): destroy connection");
        fstCCN.getOperator().destroyCrossConnection();
        scdCCN.getOperator().destroyCrossConnection();
        // Path ends are cleared only after both sub-nodes destroy their cross-connections, so an
        // exception from either leaves them in place.
        node.clearConnectionPathEnds();
    }

    // Remove the LoTunnelHeads that were needed for Lo connection
    protected void cleanupLoAdits() {
        // Each sub-node is cleaned up only if it is a LoTunnelNode, and each is checked on its
        // own.
        if (getFstCircuitNode() instanceof LoTunnelNode) getFstCircuitNode().getOperator().cleanupLoAdits();
        if (getSecCircuitNode() instanceof LoTunnelNode) getSecCircuitNode().getOperator().cleanupLoAdits();
    }
}
