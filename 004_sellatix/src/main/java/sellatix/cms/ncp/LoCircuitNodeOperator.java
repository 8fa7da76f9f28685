/*
 * Creates and removes the low-order connection that one circuit node contributes to a circuit, and
 * checks whether that connection may be deleted. createConnection delegates creation and turns
 * each failure into a CircuitProvError, releasing LO adits first. createConn turns the node's span
 * lists into arrays and passes them to createLoConnOnNE. That method puts the paths in the order
 * that each connection type code needs and calls the node's connection models while holding the
 * TL1 connection lock. On the removal side, connLocalDestroy and cleanupLoAdits tear down the
 * connection, and destroySanityCheck blocks deletion while monitors or BERT are active; every
 * method works through the shared node.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AdminStateOpt;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnCreateAttrs;
import sellatix.cms.model.ConnectionHasFarendLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DriNodeTypeOpt;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IAdminStateOpt;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IDs123LineModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISelectorAttrsOpt;
import sellatix.cms.model.InsufficientBandwidth;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.LoDefModel;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.PathNotSupported;
import sellatix.cms.model.SelectorAttrsOpt;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoCircuitNodeOperator extends NetCircuitNodeOperator
{
    /**
     * One debug logger shared by every instance; dbgOn also turns tracing on when the package-wide
     * NetCircuitManager flag is set.
     */
    private static final SDebug db = new SDebug("LoCircuitNodeOperator");
    private static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    public LoCircuitNodeOperator(LoCircuitNode node) {
        super(node);
    }

    /**
     * Wraps the superclass creation call so that callers only ever see CircuitProvError, with a
     * user-readable reason built from the specific exception type.
     */
    protected void createConnection()
        throws CircuitProvError
    {
        ICircuitId cktId = node.getCircuitId();
        getCircuit();

        if (dbgOn()) {
            db.println("createConnection(" + getName() + ")" +
                "; connType=" + EnumStrings.getString(IConnectionType.class,
                    node.getConnectionType()) +
                "; cktId=" + NetCcatCircuit.prettyString(cktId)
                );
        }

        try {
            // call the virtual method in the super class to
            // actually create the connection on this node
            createConnection(cktId);

        } catch (CTCUserException ex) {
            if (dbgOn()) {
                db.println("Exception while creating lo connection at " +
                    getName());
                db.printStackTrace(ex);
            }

            // Base reason text; only the listed CTCUserException subtypes add a second line, so
            // for PathInUse the text becomes "A connection cannot be created on X.\nThe path is
            // already in use." while other subtypes keep just the first sentence.
            String errorReason = "A connection cannot be created on " +
                                 getName() + ".";

            if (ex instanceof NoMoreLoCapableHo) {
                errorReason = errorReason + "\n" +
                                getNoLoCapableHoMessage() +
                                " on " + getName();
            } else if (ex instanceof PathInUse) {
                errorReason = errorReason + "\n" +
                                "The path is already in use.";
            } else if (ex instanceof PathNotSupported) {
                errorReason = errorReason + "\n" +
                                "The path is not supported.";
            } else if (ex instanceof InsufficientBandwidth) {
                errorReason = errorReason + "\n" +
                                "The bandwidth is insufficient.";
            } else if (ex instanceof InvalidState) {
                errorReason = errorReason + "\n" +
                                "The administrative state is invalid.";
            }

            // Releases the LO adits held by the node's ends and spans before rethrowing, so a
            // failed attempt does not leave them allocated.
            cleanupLoAdits();
            throw new CircuitProvError(errorReason);
        } catch (AdminStateProvisioningError e) {
            if (dbgOn()) {
                db.println("Exception while creating connection at " +
                    getName());
                db.printStackTrace(e);
            }

            String errorReason = "A connection cannot be created on " +
                                 getName() + ".";
            errorReason = errorReason + "\n" + e.getMessage();
            cleanupLoAdits();
            throw new CircuitProvError(errorReason);
        }

        // createLoConnOnNE can return normally without creating anything (unknown type code, bad
        // UPSR case, both omnispans in the source ring), so a missing connection here is reported
        // as an error rather than treated as success.
        if (getConn() == null) {
            if (dbgOn())
                db.println("Connection Models returned NULL connection ");
            throw new CircuitProvError("An error occurred while creating " +
                                       "the connection object on " +
                                       getName() + ".");
        }
    }

    /**
     * Raw lists are unpacked by type: span lists must hold only ILoDefModel, the eroute lists only
     * Integer and Boolean. Any other element throws ArrayStoreException or ClassCastException, and
     * a null in the eroute lists throws NullPointerException on unboxing.
     */
    protected void createConn(ICircuitId cktId,
                              ArrayList inSpans,
                              ArrayList outSpans,
                              ArrayList biSpans,
                              int upsrA,
                              int upsrB,
                              ArrayList erouteSrcIndices,
                              ArrayList erouteSrcTypes)
        throws CircuitProvError, ConnectionTypeError,
               ObjNotFound, InvalidState,
               InvalidPath, PathInUse, CTCUserException,
               NoMoreLoCapableHo, InsufficientBandwidth,
               AdminStateProvisioningError
    {
        ILoDefModel[] inPaths = (ILoDefModel[])
                    inSpans.toArray(new ILoDefModel[0]);
        prettyPrint(inPaths, "input");
        ILoDefModel[] outPaths = (ILoDefModel[])
                    outSpans.toArray(new ILoDefModel[0]);
        prettyPrint(outPaths, "output");
        ILoDefModel[] biPaths = (ILoDefModel[])
                    biSpans.toArray(new ILoDefModel[0]);
        prettyPrint(biPaths, "omni");
        // Positions are fixed: 0 is input, 1 is output, 2 is omni (bidirectional), and
        // createLoConnOnNE unpacks them by these indexes.
        ILoDefModel[][] paths = new ILoDefModel[3][];
        paths[0] = inPaths;
        paths[1] = outPaths;
        paths[2] = biPaths;
        // transform the erouteSrc to an int array
        int[] erouteSrcIntArray = new int[erouteSrcIndices.size()];
        for (int i=0; i<erouteSrcIntArray.length; i++) {
            erouteSrcIntArray[i] =
                ((Integer)erouteSrcIndices.get(i)).intValue();
        }
        // transform the boolean erouteSrcTypes  to a bool array
        boolean[] erouteSrcTypesArray =
            new boolean[erouteSrcTypes.size()];
        for (int i=0; i<erouteSrcTypesArray.length; i++) {
            erouteSrcTypesArray[i] =
                ((Boolean)erouteSrcTypes.get(i)).booleanValue();
        }
        createLoConnOnNE(cktId, paths,
            upsrA, upsrB,
            erouteSrcIntArray,
            erouteSrcTypesArray);
    }

    /**
     * Picks the path order that matches the connection type code, and for UPSR-family types also
     * the selector attributes. Index accesses assume the arrays hold enough paths for the chosen
     * type; too few throws ArrayIndexOutOfBoundsException.
     */
    protected void createLoConnOnNE(ICircuitId cktId,
                                    ILoDefModel[][] paths,
                                    int upsrA,
                                    int upsrB,
                                    int[] erouteSrcIndices,
                                    boolean[] erouteSrcTypes)
        throws CircuitProvError, ConnectionTypeError,
               ObjNotFound, InvalidPath, PathInUse, CTCUserException,
               InvalidState, NoMoreLoCapableHo,
               AdminStateProvisioningError, InsufficientBandwidth
    {
        ILoDefModel[] inPaths = paths[0];
        ILoDefModel[] outPaths = paths[1];
        ILoDefModel[] biPaths = paths[2];
        ILoConnectionModel conn = null;

        // connection models of this node
        IConnectionModels conModelObj =
            node.getNodeModel().getConnectionModels();

        int type = node.getConnectionType();

        // get the udf connection name
        String connName = node.getConnName();

        if (dbgOn())
            db.println("createLoConnOnNE:"+"connType=" +
                EnumStrings.getString(IConnectionType.class, type));


        // now create the IConnCreateAttrs model object from the
        // user-specified attributes
        IConnCreateAttrs attrs =  new ConnCreateAttrs();

        // set circuit name
        attrs.setCktName(connName);

        // set admin state
        IAdminStateOpt ao = new AdminStateOpt();
        ao.setAdminState(node.getAdminState());
        attrs.setAdminStateOpt(ao);

        // the selector attributes are passed on create
        // only if a upsr connection is being made

        IHoUpsrAttributes sa = node.getUpsrAttributes();
        // Cleared by default; only the branches for types 2, 3, 6, 10 and 11 attach the node's
        // UPSR attributes, so type 4 and the others are created without them.
        attrs.setSelectorAttrsOpt(null);

        // driver node type
        DriNodeTypeOpt dri = new DriNodeTypeOpt(node.driNodeType);
        attrs.setDriNodeTypeOpt(dri);


        // Checked before the lock is taken or any path is used: a node lacking
        // ENHANCED_STATE_MODEL accepts only admin state 0, and any other value aborts creation
        // with a message suggesting state 0.
        if (!node.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL) &&
            0 != node.getAdminState()) {
            db.info("PreOdin node " + getName() +
                " does not support admin state provisioning");
            throw new AdminStateProvisioningError("The node " + getName() +
                " does not support the circuit state " +
                NetCircuitNode.translateAdminState(node.getAdminState()) +
                ". Use the " +
                "circuit state " +
                NetCircuitNode.translateAdminState(0) +
                " instead.");

        }

        // Serializes creation, and the node bookkeeping after it, with any other code that
        // synchronizes on the same TL1 connection collection from the TL1ObjectManager singleton.
        synchronized(TL1ObjectManager.instance().getTL1Conns()) {

        // Types 0 and 9 build the same list: the first input followed by every output. For
        // example, 1 input and 3 outputs give [in0, out0, out1, out2], length 4; extra inputs are
        // ignored.
        if (type == 0) {
            ILoDefModel[] pathList = new ILoDefModel[outPaths.length + 1];
            pathList[0] = inPaths[0];
            System.arraycopy(outPaths, 0, pathList, 1, outPaths.length);
            conn = conModelObj.createLoConnection(cktId, type,
                        pathList, attrs);

        } else if (type == 9) {
            ILoDefModel[] pathList = new ILoDefModel[outPaths.length + 1];
            pathList[0] = inPaths[0];
            System.arraycopy(outPaths, 0, pathList, 1, outPaths.length);
            conn = conModelObj.createLoConnection(cktId, type,
                        pathList, attrs);

        } else if (type == 1) {
            // Two-way: exactly two omnispans are used as the pair; with any other omni count the
            // first input and first output are used instead.
            ILoDefModel[] pathList = new ILoDefModel[2];

            if (dbgOn())
                db.println("Create LO Connection: createLoTwoWay");

            if (biPaths.length == 2) {
                pathList[0] = biPaths[0];
                pathList[1] = biPaths[1];
            } else {
                pathList[0] = inPaths[0];
                pathList[1] = outPaths[0];
            }

            conn = conModelObj.createLoConnection(cktId, type,
                        pathList, attrs);

        } else if (type == 18) {
            // Single path taken from the first output; the node must provide DIAGNOSTIC_CONNECTION
            // or a ConnectionTypeError is thrown before the model is called.
            ILoDefModel[] pathList = new ILoDefModel[1];

            if (dbgOn())
                db.println("Create LO Connection: DIAGNOSTIC");

            pathList[0] = outPaths[0];

            if (!node.getNodeModel().provides(Feature.DIAGNOSTIC_CONNECTION))
                throw new ConnectionTypeError("The PRBS Generator feature is not supported on " + getName() + ".");

            conn = conModelObj.createLoConnection(cktId, type,
                        pathList, attrs);


        } else if (type == 2) {
            // set upsr parameters in case of upsr connection
            ISelectorAttrsOpt saOpt = new SelectorAttrsOpt();
            saOpt.setHoUpsrAttributes(sa);
            attrs.setSelectorAttrsOpt(saOpt);

            // the first src is the main src,
            // second src is the protect-source and the
            // drop is the main-drop

            ILoDefModel[] pathList = new ILoDefModel[3];
            // With upsrA == 2 the list is [in0, in1, out0]; with upsrB == 2 it is [out0, out1,
            // in0]. With neither, the method returns without a connection.
            if (upsrA == 2) { // definitely in=working, out=protection
                pathList[0] = inPaths[0];     // working source
                pathList[1] = inPaths[1];     // protect-source
                pathList[2] = outPaths[0];    // main-drop
                conn = conModelObj.createLoConnection(cktId, type,
                            pathList, attrs);
            } else if (upsrB == 2) { // definitely out=working, in=protection
                pathList[0] = outPaths[0];    // working source
                pathList[1] = outPaths[1];    // protect-source
                pathList[2] = inPaths[0];     // main-drop
                conn = conModelObj.createLoConnection(cktId, type,
                            pathList, attrs);
            } else {
                if (dbgOn())
                    db.println("Warning! createLoConnection: bad UPSR case");
                return;
            }

        } else if (type == 4) {
            // there are 3 LoDefModels that get passed on to the
            // create.  The order in which they are passed is very
            // important.
            ILoDefModel[] pathList = new ILoDefModel[3];
            pathList[0] = outPaths[0];    // working source
            pathList[1] = outPaths[1];    // protect-source
            pathList[2] = inPaths[0];     // main-drop
            conn = conModelObj.createLoConnection(cktId, type,
                        pathList, attrs);



        } else if (type == 3) {
            // set upsr parameters in case of upsr connection
            ISelectorAttrsOpt saOpt = new SelectorAttrsOpt();
            saOpt.setHoUpsrAttributes(sa);
            attrs.setSelectorAttrsOpt(saOpt);

            // both sources first, then both drops

            ILoDefModel[] pathList = new ILoDefModel[4];
            pathList[0] = inPaths[0];
            pathList[1] = inPaths[1];
            pathList[2] = outPaths[0];
            pathList[3] = outPaths[1];
            conn = conModelObj.createLoConnection(cktId, type,
                        pathList, attrs);

        } else if (type == 6) {
            // set upsr parameters in case of upsr connection
            ISelectorAttrsOpt saOpt = new SelectorAttrsOpt();
            saOpt.setHoUpsrAttributes(sa);
            attrs.setSelectorAttrsOpt(saOpt);

            // the first src is the main src,
            // second src is the protect-source and the
            // drops follow

            ILoDefModel[] pathList = new ILoDefModel[2 + outPaths.length];
            if (biPaths.length > 0) {
                if (biPaths.length == 2) {
                    // With two omnispans, exactly one erouteSrcTypes flag must be true and that
                    // omnispan becomes the protection source; flags [false, true] pick bi1, [true,
                    // false] pick bi0, and equal flags end the method without a connection.
                    if (erouteSrcTypes[1] && !erouteSrcTypes[0]) {
                        pathList[0] = inPaths[0]; // working source
                        pathList[1] = biPaths[1]; // protection source
                        System.arraycopy(outPaths, 0, pathList, 2, outPaths.length);
                    }
                    else if (erouteSrcTypes[0] && !erouteSrcTypes[1]) {
                        pathList[0] = inPaths[0]; // working source
                        pathList[1] = biPaths[0]; // protection source
                        System.arraycopy(outPaths, 0, pathList, 2, outPaths.length);
                    } else {
                        if (dbgOn())
                            db.println("Error: Both omnispans cannot be in the source ring");
                        return;
                    }
                }

                else {
                    // Any omni count other than two uses bi0 as protection without looking at
                    // erouteSrcTypes.
                    pathList[0] = inPaths[0]; // working source
                    pathList[1] = biPaths[0]; // protection source
                    System.arraycopy(outPaths, 0, pathList, 2, outPaths.length);
                }
                if (dbgOn()) db.println("Unidir DRI circuit: UPSR_DC");
            }
            else {
                // figure out E-route sources
                if (erouteSrcIndices.length == 2 && erouteSrcIndices[0] > erouteSrcIndices[1]) {// ERoute source is second in the list
                    pathList[0] = inPaths[1];     // main-source
                    pathList[1] = inPaths[0];    // protect-source
                    System.arraycopy(outPaths, 0, pathList, 2, outPaths.length);
                }
                else {
                    pathList[0] = inPaths[0];     // main-source
                    pathList[1] = inPaths[1];    // protect-source
                    System.arraycopy(outPaths, 0, pathList, 2, outPaths.length);

                }
            }
            conn = conModelObj.createLoConnection(cktId,
                        type,
                        pathList, attrs);
        } else if (type == 10) {
            // set upsr parameters in case of upsr connection
            ISelectorAttrsOpt saOpt = new SelectorAttrsOpt();
            saOpt.setHoUpsrAttributes(sa);
            attrs.setSelectorAttrsOpt(saOpt);

            // Three paths with the first omnispan always in the middle slot.
            ILoDefModel[] pathList = new ILoDefModel[3];
            if (dbgOn())
                db.println("createUpsrDri(), omniSize=" + biPaths.length +
                    " inSize=" + inPaths.length + " outSize=" + outPaths.length);
            // The first erouteSrcTypes flag picks the direction: false gives [out0, bi0, in0],
            // true gives [in0, bi0, out0].
            if (!erouteSrcTypes[0]) {
                pathList[0] = outPaths[0];
                pathList[1] = biPaths[0];
                pathList[2] = inPaths[0];
            } else {
                pathList[0] = inPaths[0];
                pathList[1] = biPaths[0];
                pathList[2] = outPaths[0];
            }
            conn = conModelObj.createLoConnection(cktId, type,
                        pathList, attrs);
        } else if (type == 11) {
            // set upsr parameters in case of upsr connection
            ISelectorAttrsOpt saOpt = new SelectorAttrsOpt();
            saOpt.setHoUpsrAttributes(sa);
            attrs.setSelectorAttrsOpt(saOpt);

            // working source, protection source, drop, ring drop

            ILoDefModel[] pathList = new ILoDefModel[4];
            if (dbgOn()) db.println("invoking createUpsrIdri()");
            // Flags [false, true] give [in0, bi1, out0, bi0]; [true, false] give [in0, bi0, out0,
            // bi1]; equal flags return without a connection.
            if (erouteSrcTypes[1] && !erouteSrcTypes[0]) {
                pathList[0] = inPaths[0]; // working source
                pathList[1] = biPaths[1]; // protection source
                pathList[2] = outPaths[0]; // drop
                pathList[3] = biPaths[0]; // Ring drop
            }
            else if (erouteSrcTypes[0] && !erouteSrcTypes[1]) {
                pathList[0] = inPaths[0]; // working source
                pathList[1] = biPaths[0]; // protection source
                pathList[2] = outPaths[0]; // drop
                pathList[3] = biPaths[1]; // Ring drop
            } else {
                if (dbgOn()) db.println("Error: Both omnispans cannot be in the source ring");
                return;
            }
            conn = conModelObj.createLoConnection(cktId, type,
                        pathList, attrs);
        } else {
            // Unrecognized type codes create nothing, which createConnection then reports through
            // its null-connection check.
            if (dbgOn())
                db.println("circuit Node: createLoConnection: Unknown connection type " +
                    node.getConnectionType());
            return;

        }

        // The new connection is recorded on the node; a connection made under the null circuit id
        // is also registered against the node's network element.
        if (conn != null) {
            node.setConn(conn);
            getCircuit();
            if (NetCcatCircuit.isNullCircuitId(cktId)) {
                node.registerNullCircuitConnection(node.getNetElement(),
                    conn);
            }
        }

        return;
        }
    }

    /**
     * force selects the localDestroy(true) overload. If localDestroy throws, the adit cleanup
     * after it is skipped and the exception propagates.
     */
    protected void connLocalDestroy(boolean force)
        throws Busy, ConnectionInTestAccess, ConnectionInRoll, 
               ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup,
	       VcatMemberInvalidState, ConnectionHasFarendLoopback
    {
        if (force) {
            ((ILoConnectionModel)getConn()).localDestroy(true);
        } else {
            ((ILoConnectionModel)getConn()).localDestroy();
        }
        cleanupLoAditsIfOldNe();
    }

    /**
     * LO adits are released here only when the node model lacks the TCCU feature.
     */
    protected void cleanupLoAditsIfOldNe()
    {
        if (!node.getNodeModel().provides(Feature.TCCU)) {
            cleanupLoAdits();
        }
    }

    /**
     * Releases the LO adit of every end and span on this node, visiting sources, drops, then
     * input, output and omni spans.
     */
    protected void cleanupLoAdits()
    {
        if (dbgOn())
            db.println("Cleanup LO Adits at " + getName());

        List ends = node.getSources();
        // The update part runs after each pass: after the first pass the list is replaced by the
        // drops, and after the second it fetches the drops again but the loop ends.
        for (int i = 0;
             i < 2;
             i++, ends = node.getDrops()) {
            for (Iterator iter = ends.iterator(); iter.hasNext();) {
                LoCircuitEnd end = (LoCircuitEnd)iter.next();
                end.cleanupLoAdit();
            }
        }
        List spans = node.getInSpans();
        // i is incremented before the conditional, so after pass 0 i == 1 selects output spans and
        // after pass 1 i == 2 selects omni spans; the fetch at i == 3 is never iterated.
        for (int i = 0;
                 i < 3;
                 i++, spans = (i==1) ? node.getOutSpans() :
                                       node.getBiSpans()) {
            for (Iterator iter = spans.iterator(); iter.hasNext();) {
                NetCircuitSpan span = (NetCircuitSpan)iter.next();
                span.cleanupLoAdit(node.getNetElement());
            }
        }
    }

    /**
     * True as soon as any source or drop end shares its entity index with some span at this
     * network element whose link is not LAP. Every end is compared against every key of the span
     * map, so the cost is ends times spans.
     */
    protected boolean isDropLinkEndpoint()
    {
        INetElement ne = node.getNetElement();
        Iterator ends = node.getSources().iterator();
        for (int which = 0;
                 which < 2;
                 which++, ends = node.getDrops().iterator()) {
            while (ends.hasNext()) {
                NetCircuitEnd end = (NetCircuitEnd)ends.next();
                Iterator spans = node.getAllSpans().keySet().iterator();
                while (spans.hasNext()) {
                    NetCircuitSpan span = (NetCircuitSpan)spans.next();
                    if (end.getEntityIndex() ==
                            span.getEntityIndex(ne) &&
                            !span.getLink().isLAP())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Without a connection there is nothing to query; the model is asked only when the node
     * provides CONN_HAS_MONITOR and does not provide NO_MONITORS.
     */
    protected boolean hasMonitor()
    {
        if (dbgOn())
            db.println("hasMonitor at " + getName());

        if (!node.hasConnection()) return false;

        if (!node.getNetElement().getNodeModel().provides(Feature.NO_MONITORS) &&
            node.getNetElement().getNodeModel().provides(Feature.CONN_HAS_MONITOR)) {
            ILoConnectionModel lc = (ILoConnectionModel)node.getConn();
            if (lc != null && lc.hasMonitor())
                return true;
        }
        return false;
    }

    /**
     * Runs the superclass checks first, then refuses deletion while monitor circuits exist or
     * while any DS1 of the connection reports BERT mode 2.
     */
    protected void destroySanityCheck()
        throws SanityCheckFailed
    {
        super.destroySanityCheck();

        if (dbgOn())
            db.println("destroy sanity check at " + getName());

        if (!node.hasConnection()) return;

        // Same feature gate as hasMonitor, but the answer is turned into a SanityCheckFailed with
        // a user message.
        if (!node.getNetElement().getNodeModel().provides(Feature.NO_MONITORS) &&
            node.getNetElement().getNodeModel().provides(Feature.CONN_HAS_MONITOR)) {
            ILoConnectionModel lc = (ILoConnectionModel)node.getConn();
            if (lc != null && lc.hasMonitor()) {
                String errMsg = "The circuit " +
                        node.getCircuit().getCircuitName() +
                        " cannot be deleted because one or more " +
                        "monitor circuits are present.\n" +
                        "Delete the monitor circuits and try again.";

                throw new SanityCheckFailed(errMsg);
            }
        }

        // Two separate BERT sources are checked: the connection's DS1 map and the interface models
        // of its ports. A failure in either lookup is only logged and does not block deletion.
        if (node.getNetElement().getNodeModel().provides(Feature.BERT)) {
            // Check whether BERT is enabled on the DS1s of the connection
            ILoConnectionModel lConn = null;

            try {
                lConn = (ILoConnectionModel)node.getConn();
            } catch (Exception ee) {
                if(dbgOn()) db.printStackTrace(ee);
            }

            // Map keys are ignored; each value is a list whose IDs123LineModel entries are checked
            // and whose other entries are skipped.
            HashMap odinBertMap = null ;
            if(lConn != null) {

                try {
                    odinBertMap = lConn.getDs1s();
                } catch (Exception ex) {
                    if(dbgOn()) db.printStackTrace(ex);
                }

                if( odinBertMap != null ) {
                    Set set = odinBertMap.entrySet();
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        Map.Entry bertEntry =(Map.Entry)it.next();
                        List testList = (List)bertEntry.getValue();
                        if(testList != null) {
                            for (int i = 0; i < testList.size(); i++ ) {
                                // Starts at 0, so an entry that is not a line model, or whose
                                // getBERTMode call throws, counts as BERT disabled.
                                int mode = 0;
                                try {
                                    if(testList.get(i) instanceof IDs123LineModel) {
                                        mode = ((IDs123LineModel)testList.get(i)).getBERTMode();
                                    }
                                } catch (Exception ex) {
                                    if(dbgOn()) db.printStackTrace(ex);
                                }
                                if(mode == 2) {
                                    String errMsg = "The circuit " +
                                            node.getCircuit().getCircuitName() +
                                            " cannot be deleted because  "+
                                            "BERT is enabled .\n";
                                    throw new SanityCheckFailed(errMsg);
                                }
                            }
                        }
                    }
                }
            }


            // Check whether BERT is enabled on the port models of the connection
            List ds1List = null;
            // A null connection or a failing getPortModels call leaves ds1List null, which skips
            // this check.
            try {
                ds1List = ((ILoConnectionModel)node.getConn()).getPortModels();
            } catch (Exception ex) {
                if(dbgOn()) db.printStackTrace(ex);
            }
            if(ds1List != null) {
                for(Iterator j = ds1List.iterator();j.hasNext();) {
                    IDs123LineModel ds1Models = null;
                    try {
                        // A list element of an unexpected type throws ClassCastException inside
                        // the try and is treated like a port without a DS1 line model.
                        IPortModel  ds1Port = (IPortModel)((IEntityModel)j.next());
                        if (ds1Port.getInterfaceModel() instanceof IDs123LineModel) {
                            ds1Models = (IDs123LineModel)ds1Port.getInterfaceModel();
                        }
                    } catch (Exception ex) {
                        if(dbgOn()) db.printStackTrace(ex);
                    }

                    int mode = 0;
                    try {
                        if(ds1Models != null) {
                            mode = ds1Models.getBERTMode();
                        }
                    } catch(Exception ex) {
                        if(dbgOn()) db.printStackTrace(ex);
                    }

                    if(mode == 2) {
                        String errMsg = "The circuit " +
                                node.getCircuit().getCircuitName() +
                                " cannot be deleted because  "+
                                "BERT is enabled .\n";
                        throw new SanityCheckFailed(errMsg);
                    }
                }
            }
        }
    }

    /**
     * Formats a path as name::port index in hex::physical HO::vcat id. For example, port index 26
     * prints as "1a", and the vcat id stays 0 unless the node provides VCAT.
     */
    protected String prettyString(IPathDefModel pdef)
    {
        ILoDefModel loDef = (ILoDefModel)pdef;
        short vcatIdentifier = 0;
        if (node.getNodeModel().provides(Feature.VCAT))
            vcatIdentifier = loDef.getPathIdentifier();
        return getName() +
            "::" + Integer.toHexString(loDef.getPortIndex()) +
            "::" + LoDefModel.physicalHo(loDef) +
            "::" + vcatIdentifier;
    }

    // pretty-print one path def
    private String prettyString(ILoDefModel loDef)
    {
        // Entity index comes from the node's own lookup rather than the path's port index, and is
        // printed in hex, so 255 prints as "ff".
        int index = node.getEntityIndexFromLoDef(node.getNodeModel(), loDef);

        IHoPathDefModel hoPath = loDef.getLoAdit().getHo();
        IHoNum hoNum = HoPathDefModel.physicalHo(hoPath);
        ILoNum num = loDef.getLoNum();
        short vcatIdentifier = 0;
        // Unlike the public overload, the VCAT check uses the node model of the HO path behind the
        // LO adit, not this node's model.
        if (hoPath.getNodeModel().provides(Feature.VCAT))
            vcatIdentifier = loDef.getPathIdentifier();
        // the entity index is shown in hex
        return getName() +
            "::" + Integer.toHexString(index) +
            "::" + hoNum +
            "::" + num +
            "::" + vcatIdentifier;
    }

    /**
     * Logs each path with its label ("input", "output" or "omni") and position. prettyString runs
     * only when tracing is on, and an empty array prints nothing.
     */
    protected void prettyPrint(ILoDefModel[] paths, String s)
    {
        for (int i = 0; i < paths.length; ++i) {
            if (dbgOn())
                db.println(s + " LoPath #" + i + " " +
                        prettyString(paths[i]));
        }
    }
}
