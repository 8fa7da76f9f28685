/*
 * Builds, checks and removes the OCH trail adit connection for one circuit node.
 * createConnection() wraps the circuit-id overload, which collects exactly two path definitions,
 * input then output. It takes them from the node's single inward and single outward span or, when
 * the node has no spans, from a co-located circuit end. createOchTrailAditOnNE then asks the node
 * model's connection models to create the adit and stores it on the node. createConnection() turns
 * model exceptions and a missing connection into CircuitProvError. Removal runs
 * destroySanityCheck, which refuses while the adit is in use, before connLocalDestroy.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OchTrailTunnelNodeOperator extends NetCircuitNodeOperator {
    private static final SDebug db = new SDebug("OchTrailTunnelNodeOperator");

    /**
     * Debug output prints when either this class's debug channel or the package-wide flag is on.
     */
    private static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    public OchTrailTunnelNodeOperator(OchTrailTunnelNode aNode) {
        super(aNode);
    }

    protected void createConnection() throws CircuitProvError {
        ICircuitId cId = node.getCircuitId();
        getCircuit().getCircuitTypeObj();
        if (dbgOn()) {
            db.println("createConnection: connection type " + EnumStrings.getString(IConnectionType.class, node.getConnectionType()) + " ckt Id: " + Integer.toHexString(cId.getNodeId()) + ":" + cId.getUniquePart().getUniqueId() + " at Node " + getName());
        }
        try {
            createConnection(cId);
        } catch (CTCUserException ex) {
            if (dbgOn()) {
                db.println("Exception while creating OchTrail adit at " + getName());
                db.printStackTrace(ex);
            }
            String sMsg = "An OCH trail adit connection could not be created on the node " + getName() + ".";
            // Only PathInUse adds a specific reason; every other CTCUserException gets the generic
            // message, and its stack trace is printed only when debugging is on.
            if (ex instanceof PathInUse) {
                sMsg += "\nThe path is already in use.";
            }
            throw new CircuitProvError(sMsg);
        }
        // createOchTrailAditOnNE leaves the node's connection unset when the model returns null,
        // so this check is what reports that case as a provisioning error.
        if (getConn() == null) {
            if (dbgOn()) {
                db.println("Connection Models returned NULL OchTrail adit reference");
            }
            throw new CircuitProvError("An error occurred while creating a connection object on the node " + getName() + ".");
        }
    }

    protected void createConnection(ICircuitId cId) throws CircuitProvError, ConnectionTypeError, ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo, InvalidState {
        List inSpans = node.getInSpans();
        List outSpans = node.getOutSpans();
        short pathWidth = node.getPathWidth();
        ArrayList pathDefs = new ArrayList();
        NetCircuitSpan netCktSpan;
        if (dbgOn()) {
            db.println("Creating new OchTrail Adit at (" + getName() + ") " + "inCount=" + inSpans.size() + " outCount=" + outSpans.size() + " pathWidth " + pathWidth);
        }
        // With no spans the node must be an end of a co-located circuit. Both entries come from
        // the same first end, so the list still holds the input and output entries that
        // createOchTrailAditOnNE reads.
        if ((inSpans.size() == 0) && (outSpans.size() == 0)) {
            List combCktEnds;
            if (node.isSrcCoLocatedCktNode()) {
                if (dbgOn()) {
                    db.println("OchTrail co-located Adit on src node");
                }
                combCktEnds = node.getSrcCoLocatedCktEnds();
                if (combCktEnds.get(0) == null) {
                    throw new CircuitProvError("The adit path definition is invalid.");
                }
                if (dbgOn()) {
                    db.println("adding pathDefs");
                }
                pathDefs.add(((NetCircuitEnd) combCktEnds.get(0)).getPathDef(pathWidth));
                pathDefs.add(((NetCircuitEnd) combCktEnds.get(0)).getPathDef(pathWidth));
            } else if (node.isDstCoLocatedCktNode()) {
                if (dbgOn()) {
                    db.println("OchTrail co-located Adit on dst node");
                }
                combCktEnds = node.getDstCoLocatedCktEnds();
                if (combCktEnds.get(0) == null) {
                    throw new CircuitProvError("The adit path definition is invalid.");
                }
                if (dbgOn()) {
                    db.println("adding pathDefs");
                }
                pathDefs.add(((NetCircuitEnd) combCktEnds.get(0)).getPathDef(pathWidth));
                pathDefs.add(((NetCircuitEnd) combCktEnds.get(0)).getPathDef(pathWidth));
            } else {
                throw new CircuitProvError("The circuit topology is incorrect.");
            }
        } else if (inSpans.size() == 1) {
            netCktSpan = (NetCircuitSpan) inSpans.get(0);
            // When the inward link's type is 10, the path definition is resolved against this
            // circuit node; otherwise it is resolved against the node's network element.
            if (netCktSpan.getNetLinkSpan().getLink().getLinkType() == 10) {
                pathDefs.add(netCktSpan.getPathDef(node, pathWidth));
            } else {
                pathDefs.add(netCktSpan.getPathDef(node.getNetElement(), pathWidth));
            }
            // The input definition is built before this check, so a bad outward count fails only
            // after the inward span has been queried.
            if (outSpans.size() != 1) {
                throw new CircuitProvError("The number of outward spans, " + outSpans.size() + ", is invalid.");
            }
            // the inward span's link type also selects the outward path definition
            NetCircuitSpan outCktSpan = (NetCircuitSpan) outSpans.get(0);
            if (netCktSpan.getNetLinkSpan().getLink().getLinkType() == 10) {
                pathDefs.add(outCktSpan.getPathDef(node, pathWidth));
            } else {
                pathDefs.add(outCktSpan.getPathDef(node.getNetElement(), pathWidth));
            }
        } else {
            throw new CircuitProvError("The number of inward spans, " + inSpans.size() + ", is invalid.");
        }
        createOchTrailAditOnNE(cId, pathDefs);
    }

    /**
     * pathDefs must hold at least two IOchncPathDefModel entries, input at index 0 and output at
     * index 1. The array keeps that order when passed to the model, together with the node's admin
     * state.
     */
    protected void createOchTrailAditOnNE(ICircuitId cId, ArrayList pathDefs) throws PathInUse, InvalidPath, InvalidState {
        IOchTrailAditModel mOchTrailAdit = null;
        prettyPrint((IOchncPathDefModel) pathDefs.get(0), "input");
        prettyPrint((IOchncPathDefModel) pathDefs.get(1), "output");
        IOchncPathDefModel[] pathDefArr = new IOchncPathDefModel[2];
        IOchncPathDefModel[] pathDefArray = (IOchncPathDefModel[]) pathDefs.toArray(new IOchncPathDefModel[0]);
        mOchTrailAdit = node.getNodeModel().getConnectionModels().createOchTrailAdit(cId, pathDefArray, node.getAdminState());
        if (mOchTrailAdit != null) {
            node.setConn(mOchTrailAdit);
        }
    }

    /**
     * Overrides the base hook with an empty body, so a modify request leaves an existing adit
     * unchanged.
     */
    protected void modifyConnection() throws CircuitProvError {
    }

    /**
     * Base checks run first. A node without a connection passes, and one whose adit reports
     * inUse() fails.
     */
    protected void destroySanityCheck() throws SanityCheckFailed {
        super.destroySanityCheck();
        if (!node.hasConnection()) {
            return;
        } else if (((IOchTrailAditModel) getConn()).inUse()) {
            throw new SanityCheckFailed("The OCH trail tunnel circuit is in use.");
        }
    }

    /**
     * Three passes run with idx 0, 1 and 2, over the inward, outward and bidirectional spans in
     * turn. Each span clears its LO adit at this node's network element.
     */
    protected void cleanupOchTrailAdits() {
        if (dbgOn()) {
            db.println("Cleanup LO Adits at " + getName());
        }
        int idx = 0;
        List spans = node.getInSpans();
        while (idx < 3) {
            Iterator it = spans.iterator();
            while (it.hasNext()) {
                NetCircuitSpan ncSpan = (NetCircuitSpan) it.next();
                ncSpan.cleanupLoAdit(node.getNetElement());
            }
            idx++;
            if (idx == 1) {
                spans = node.getOutSpans();
            } else {
                spans = node.getBiSpans();
            }
        }
    }

    /**
     * atEnd is not used. The connection is cast to IOchTrailAditModel, so it must have been
     * created by createOchTrailAditOnNE.
     */
    protected void connLocalDestroy(boolean atEnd) throws Busy, ConnectionInTestAccess, ConnectionInRoll, ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup, VcatMemberInvalidState {
        ((IOchTrailAditModel) getConn()).localDestroy();
    }

    protected void prettyPrint(IOchncPathDefModel dOchncPathDef, String direction) {
        if (dbgOn()) {
            db.println(direction + " OchncPathDef in Adit  " + prettyString(dOchncPathDef));
        }
    }

    /**
     * Formats name::hexPortIndex::channel; for example, port entity index 4096 appears as "1000".
     */
    protected String prettyString(IOchncPathDefModel dOchncPathDef) {
        return getName() + "::" + Integer.toHexString(dOchncPathDef.getPortEntityIdx()) + "::" + dOchncPathDef.getOptChannel();
    }

}
