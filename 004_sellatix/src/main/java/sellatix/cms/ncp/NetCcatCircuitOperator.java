/*
 * Models and changes one concatenated network circuit. It adds and deletes drops and network
 * elements, and keeps the circuit's nodes, spans and drop list in step while doing so. Routing
 * takes a copy of the caller's RoutePrefs, adds the required nodes, links and spans this circuit
 * needs, and hands the copy to the superclass route code or to NetCircuitPath. A set of sanity
 * checks covers DRI counts, protection, BLSR-DRI handoffs, regen cards and endpoint spans before
 * anything is provisioned. provision submits one worker job per circuit node and blocks on
 * threadWaitObject until jobGroupFinished sets createDone. It then moves connections to active, or
 * rolls them back to routed if a job fails.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.CmsNodeUpgradingException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INetProtectionType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISvlanPathDefModel;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.NetProtectionType;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.route.DriNodePair;
import sellatix.cms.route.DriNodes;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.circuits.CircuitMapUtil;
import sellatix.util.AnnotatedException;
import sellatix.util.CEMC;
import sellatix.util.EnumStrings;
import sellatix.util.ErrorMsg;
import sellatix.util.HoLoComparator;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * NetCcatCircuitOperator -- the sub class which manipulates concatenated
 * network circuits.
 */
public class NetCcatCircuitOperator extends NetCircuitOperator implements IJobGroupListener {

    /**
     * The circuit every method here reads and changes. It is set once by the constructor, and
     * getCircuit returns it so that superclass code works on the same object.
     */
    private NetCcatCircuit ccatCircuit;
    /**
     * Handshake flag for provision. provision clears it before submitting the job group,
     * jobGroupFinished sets it under threadWaitObject, and provision keeps waiting until it is
     * true.
     */
    private boolean createDone;
    /**
     * Monitor used only for the provision wait and the jobGroupFinished notify. Each operator has
     * its own, so a finished job group wakes only the operator that submitted it.
     */
    private Object threadWaitObject;
    private static final SDebug db = new SDebug("NetCcatCircuitOperator");
    /**
     * Debug output is printed when either this class's own debug switch or the package-wide switch
     * of NetCircuitManager is on.
     */
    private static boolean dbgOn() { return (db.on() || NetCircuitManager.pkgDbgOn()); }


    /**
     * Protected, so operators are built inside this package for an existing circuit. The flag
     * starts false and the wait monitor is new, so no provision has run yet.
     */
    protected NetCcatCircuitOperator(NetCcatCircuit ckt) {
        this.ccatCircuit = ckt;
        this.createDone = false;
        this.threadWaitObject = new Object();
    }

    /**************************  Protected Methods  **************************/

    @Override
    protected NetCircuit getCircuit(){
        // Gives the superclass the concatenated circuit as a plain NetCircuit, so inherited steps
        // such as createCircuitInfo and routeDrop act on ccatCircuit.
        return ccatCircuit;
    }

    /**
     * Prunes the circuit after a drop goes away. The first pass drops spans whose source and
     * destination states are both 0. The second pass drops nodes that have no sources, no drops,
     * state 0 and no node drop. The source and secondary source nodes are exempt from that rule
     * and are only rebuilt in the sub-DTI dual-connection case below.
     */
    protected void removeInactiveNodesAndSpans() {
        if (dbgOn())db.println("removeInactiveNodesAndSpans");

        // remove spans whose both sides went INACTIVE
        ListIterator iter = ccatCircuit.getCircuitSpans().listIterator();
        while (iter.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan) iter.next();
            // A span is removed only when both ends are 0. For example, src 0 and dst 4 keeps the
            // span, and only the debug message is printed.
            if (span.getSrcState() == 0) {
                if (span.getDstState() == 0) {
                    if (dbgOn()) {
                        db.println("removing INACTIVE span: " +
                                span.prettyString());
                    }
                    ccatCircuit.removeCktSpan(span);
                    ccatCircuit.setChanged();
                } else {
                    if (dbgOn()) {
                        db.println("src of span inactive, but dst is not");
                    }
                }
            }
        }

        // remove nodes
        iter = ccatCircuit.getCircuitNodes().listIterator();
        while (iter.hasNext()) {
            NetCircuitNode node = (NetCircuitNode) iter.next();
            // Node identity (!=) is compared with the current source and secondary source objects,
            // so a node that equals them but is a different instance is still tested for removal.
            if (node != ccatCircuit.getSrcCircuitNode()
                    && node != ccatCircuit.getSecSrcCircuitNode()) {
                // All four conditions must hold. A node still carrying a node drop (isNodeDrop)
                // stays even when it has no ordinary drops and no sources.
                if ((node.getSources().size() == 0) &&
                        (node.getState() == 0) &&
                        (node.getDrops().size() == 0) &&
                        (node.isNodeDrop() == false)) {
                    if (dbgOn())db.println("Removing INACTIVE node: " +
                            node.getNetElement().getName());
                    ccatCircuit.removeCktNode(node);
                    ccatCircuit.setChanged();
                }
            } else {
                // if we have deactivated a SUB DTI, the node may be that
                // of a DualConnectionCircuitNode
                boolean isSubDTCircuit = ((ccatCircuit.getPrimarySource().
                            getNodeId() ==
                        ccatCircuit.
                            getPrimaryDrop().
                                getNodeId()) &&
                        (ccatCircuit.getSources().size() == 1) &&
                    (ccatCircuit.getDrops().size() == 1) &&
                    ccatCircuit.getCircuitTypeObj().isHoCircuitType());
                // The sub-DTI test needs the primary source and primary drop on the same node id,
                // exactly one source and one drop, and a high-order circuit type. Only a node that
                // has dual connections is considered for the collapse.
                if (isSubDTCircuit && node.hasDualConnections()) {
                    // The collapse runs only when the circuit has no X-connect ends. With an
                    // X-connect end, the dual connection node is kept as is.
                    if (ccatCircuit.
                            getXmCircuitEnds().
                        size() == 0) {

                        // The cast relies on hasDualConnections being true only for
                        // DualConnectionCircuitNode instances. Any other node type returning true
                        // would fail here with a ClassCastException.
                        DualConnectionCircuitNode dcn =
                                (DualConnectionCircuitNode) node;

                        // check if the sec node of the combination is unused
                        NetCircuitNode fstCircuitNode = dcn.getFstCircuitNode();
                        NetCircuitNode secCircuitNode = dcn.getSecCircuitNode();
                        // The second half of the pair is unused only if it has state 0, no drops,
                        // no sources and no node drop. Then only the first half still carries
                        // traffic.
                        if (secCircuitNode.getState() == 0) {
                            if (secCircuitNode.getDrops().size() == 0) {
                                if (secCircuitNode.getSources().size() == 0) {
                                    if (!secCircuitNode.isNodeDrop()) {
                                        if (dbgOn()) {
                                            db.println("Removing INACTIVE DCN node: " +
                                                       node.getNetElement().getName());
                                        }

                                        // The dual node is taken out and its first half is put
                                        // back as an ordinary circuit node, so the circuit keeps a
                                        // node on that NE.
                                        ccatCircuit.removeCktNode(node);

                                        // add back in the fst circuit node in
                                        // place of the dual connection node
                                        ccatCircuit.insertCktNode(fstCircuitNode);

                                        // The first half also becomes the source node, because the
                                        // removed dual node was the source. Later identity checks
                                        // against getSrcCircuitNode must find the node that is
                                        // really in the list.
                                        ccatCircuit.setSrcCircuitNode(fstCircuitNode);

                                        ccatCircuit.setChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a drop to the node model without routing it. The method validates, builds a typed
     * circuit end, picks or creates the circuit node on the drop's NE, and attaches the drop info.
     * A circuit that is not CREATING moves to DROP_PENDING: for example, DISCOVERED (1) becomes 3,
     * while CREATING (0) stays 0.
     */
    @Override
    protected void addDrop(INetCircuitEnd cktEnd, RoutePrefs prefs)
            throws AllocFailed, ObjNotFound,
            CircuitDropOutstanding, SanityCheckFailed,
            IncorrectCircuitState {

        // A destroyed circuit reference is rejected first, so no circuit end or drop info is built
        // for it.
        if (!ccatCircuit.isCircuitRefValid())
            throw new IncorrectCircuitState(
                    "The circuit was already destroyed.");

        // The factory turns the caller's generic end into the end class for this circuit type.
        // Duplicate checks and equality below compare these typed ends.
        NetCircuitEnd theCktEnd =
            NetCircuitEndFactory.createCircuitEnd(
                ccatCircuit.getCircuitType(),
            cktEnd);

        // If we are a member circuit of a vcat group narrow the drop down
        // to a specific path.
        if (ccatCircuit.isMemberOfVcat() &&
                !ccatCircuit.isOpenEndedVcatCircuit()) {
            // A closed vcat member narrows the drop to the path of its primary source, so the drop
            // matches the member's own path. Open-ended vcat members keep the end as given.
            theCktEnd.
                setPathIdentifier(ccatCircuit.getPrimarySource().
                                  getPathIdentifier());
        }

        if (dbgOn()) {
            db.println("addDrop called. Drop = " +
                       theCktEnd.prettyString());
        }

        // Only a circuit that is not a vcat member takes its member prefs from the call: the first
        // member group of the forward drop prefs. A vcat member keeps the member prefs it already
        // holds.
        if (!ccatCircuit.isMemberOfVcat())
            ccatCircuit.setMemberPrefs(prefs.getFwdDropPrefs().
                    getFirstMemberGroupPrefs().getMemberPrefs());

        // With no member prefs, the literal 9 is passed through convertPathProt. Otherwise the
        // member prefs' path protection is used, so reqProt always comes from convertPathProt.
        int reqProt = convertPathProt((ccatCircuit.getMemberPrefs() == null) ?
                      9 :
                      ccatCircuit.getMemberPrefs().getPathProtection());

        // The same converted protection value goes to addDropCheck and into the drop info, so the
        // stored drop records exactly the protection that was checked.
        addDropCheck(theCktEnd, reqProt);
        NetCircuitDropInfo dropInfo =
                new NetCircuitDropInfo(theCktEnd, reqProt);

        // The duplicate test uses the drop list's contains, so it depends on how
        // NetCircuitDropInfo defines equality for end and protection.
        if (ccatCircuit.getCktDrops().contains(dropInfo)) {
            throw new SanityCheckFailed(
                    "An attempt was made to add a duplicate drop to the circuit.");
        }
        INetElement neToDrop = null;

        // An I/O failure while resolving the NE is only logged. neToDrop stays null, so the caller
        // sees ObjNotFound rather than the I/O exception.
        try {
            neToDrop = theCktEnd.getNetElement();
        } catch (AbstractCmsIOException e) {
            db.println("i/o exception in addDrop");
            SDebug.printStackTrace(e);
        }
        if (neToDrop == null) {
            if (dbgOn())db.println("addDrop: unable to find NE");
            throw new ObjNotFound("The network element cannot be found.");
        }

        ICircuitType circType = ccatCircuit.getCircuitTypeObj();
        boolean isSVLAN = circType.isSVLANType();
        // nodeList is null when the NE has no circuit node yet. That case falls through to node
        // creation below.
        List nodeList = ccatCircuit.getCircuitNodeFromNE(neToDrop);
        NetCircuitNode cktNode = null;

        // An SVLAN circuit can hold several circuit nodes on one NE. The node chosen is the first
        // one whose first path definition has a port entity co-located with the drop's entity
        // index.
        if (isSVLAN && (nodeList != null) && (nodeList.size() > 1)) {
            ListIterator li = nodeList.listIterator();
            while (li.hasNext()) {
                NetCircuitNode tmpCkNode = (NetCircuitNode)li.next();
                List pathList = tmpCkNode.getPathList();
                if ((pathList != null) && (pathList.size() > 0)) {
                    ISvlanPathDefModel path = (ISvlanPathDefModel) pathList.get(0);
                    if (SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(
                        neToDrop,
                        path.getPortEntityIdx(),
                        cktEnd.getEntityIndex(),
                        false)) {
                        cktNode = tmpCkNode;
                        break;
                    }
                }
            }
            // If no SVLAN node matches, the first node on the NE is used anyway, and only a debug
            // warning is printed.
            if (cktNode == null) {
                // fall back to the first circuit node of the NE
                if (dbgOn())
                    db.println("WARNING!!! not found a cktNode for this drop point.");
                cktNode = (NetCircuitNode) nodeList.get(0);
            }
        }
        else {
            // Other circuit types prefer the NE's node that already has a drop, and otherwise take
            // the first node on the NE. cktNode stays null only when the NE has no node at all.
            cktNode = ccatCircuit.getCircuitNodeWithDropFromNE(neToDrop);
            if (cktNode == null) {
                if (nodeList != null) {
                    cktNode = (NetCircuitNode) nodeList.get(0);
                }
            }
        }

        // The NE is not yet in the circuit, so a new node is needed, unless the type forbids it.
        if (cktNode == null) {
            // If the circuit type is ethernet, then we don't allow the user to
            // define a drop on a node that is not yet part of the circuit.
            if (circType.isEthernetCircuitType()) {
                // Ethernet circuits accept drops only on nodes already in the circuit, so a drop
                // on a new NE is refused before any node is created.
                throw new SanityCheckFailed(
                    "An Ethernet HO drop cannot be added on the node " +
                    neToDrop.getName() +
                    ".");
            }

            // When the first X-connect end sits on the drop's node, a dual connection node is
            // created. The cast to HoCcatCircuit assumes only high-order circuits have X-connect
            // ends.
            List x = ccatCircuit.getXmCircuitEnds();
            if (!x.isEmpty() &&
                ((NetCircuitEnd) x.get(0)).getNodeId() == cktEnd.getNodeId()) {
                cktNode = NetCircuitNodeFactory.createDualConnectionCircuitNode(
                    neToDrop,
                    circType,
                    (HoCcatCircuit) ccatCircuit);
            }
            else {
                // In every other case a plain circuit node is built for the NE.
                cktNode = NetCircuitNodeFactory.createCircuitNode(
                    neToDrop,
                    ccatCircuit);
            }

            // The new node is inserted before the drop is attached, so the node is already in the
            // circuit when addDropInfo runs.
            ccatCircuit.insertCktNode(cktNode);
        }
        else {
            // For an existing node on a one-way TL1 UPSR circuit, the requested protection must be
            // supported by the node's connection. See sanityCheckRequestedDropProtection for the
            // rule.
            if (ccatCircuit.isUpsr1wayTl1() &&
                !sanityCheckRequestedDropProtection(
                    cktNode,
                    reqProt)) {
                if (dbgOn()) {
                    db.println("addDrop: ONEWAY connection on " +
                               cktNode.getName() +
                               " does not support drop protection");
                }
                throw new SanityCheckFailed(
                        "A one way connection on the node " +
                        cktNode.getName() +
                        " does not support drop protection.");
            }

            // Do not allow HO drops to be added if we are adding to an
            // Ethernet circuit and the node does not support SVC functionality.
            if (circType.isEthernetCircuitType()
                    && !cktNode.eligibleForEtherHoDropAdd()) {
                // An existing node on an Ethernet circuit takes a high-order drop only if
                // eligibleForEtherHoDropAdd allows it.
                throw new SanityCheckFailed(
                        "An Ethernet HO drop cannot be added on the node " +
                        neToDrop.getName() +
                        ".");
            }
        }

        // The drop is recorded both on the node and in the circuit's drop list. deleteDropCktEnd
        // later removes it from both.
        cktNode.addDropInfo(dropInfo);
        ccatCircuit.insertDrop(dropInfo);

        // not CREATING -> DROP_PENDING
        if (ccatCircuit.getState() != 0)
            ccatCircuit.setState(3);
    }

    /**
     * Creates the circuit's record in the node's circuit factory, for the case where the drop node
     * model must be passed too. The circuit is taken out of the master list under its lock while
     * the model and ID change, then put back. The creation-failure paths put it back before
     * throwing. The default name is checked after the lock is released.
     */
    protected ICircuitId createCircuitInfo(INodeModel srcNodeModel,
                                           INodeModel dropNodeModel,
                                           ICircuitInfo circInfo)
            throws CircuitProvError {

        int numSrcs = 0;

        // A node id of 0 marks an unset source point, so numSrcs counts only the sources that were
        // filled in.
        if (circInfo.getSrcPoint().getNodeId() != 0)
            numSrcs++;
        if (circInfo.getSecSrcPoint().getNodeId() != 0)
            numSrcs++;

        if (dbgOn()) {
            db.println("createCircuitInfo: " + numSrcs + " source(s), " +
                    circInfo.getDropInfo().length + " drop(s)");
        }

        ICircuitId circId;
        ICircuitFactoryModel factModel = srcNodeModel.getCircuitFactoryModel();
        ICircuitModel cktModel = null;
        // Holding the master list lock for the whole block means no other holder of that lock sees
        // the circuit while it is removed and re-keyed.
        synchronized (NetCircuitManager.instance().getMasterCktListLock()) {
            // Remove the current circuit from the master list while the
            // circuit info is created; it is inserted again below.
            NetCircuitManager.instance().removeCircuit(getCircuit());

            try {
                // Ensure Circuit Name does not contain invalid characters
                circInfo.setCircuitName(
                    OchTrailHelper.sanitizeCRSOchTrailCircuitName(circInfo.getCircuitName()));
                // The circuit is created through the source node's factory with the drop node's
                // model, and the returned model is attached to the NetCircuit at once.
                cktModel = factModel.createCircuit(dropNodeModel, circInfo);
                getCircuit().setCircuitModel(cktModel);
            } catch (CTCUserException e) {
                if (dbgOn())db.println("Unable to create circuit info: " + e);
                String msg = "The circuit information could not be created.";
                // InvalidCircuitName adds a second line to the message. Other CTCUserException
                // subtypes give only the generic text.
                if (e instanceof InvalidCircuitName) {
                    msg += "\nThe circuit name was invalid.";
                }
                NetCircuitManager.instance().insertCircuit(getCircuit(), false);
                throw new CircuitProvError(msg);
            } catch (AbstractCmsIOException e) {
                if (dbgOn())db.println("Unable to create circuit info: " + e);
                NetCircuitManager.instance().insertCircuit(getCircuit(), false);
                // A node that is being upgraded gets its own localized message, naming the
                // operation as circuit creation. Other I/O failures get the generic message.
                if (e instanceof CmsNodeUpgradingException) {
                    throw new CircuitProvError(
                       ErrorMsg.getString(CEMC.EID_NODE_UPGRADING_EXCEPTION_PARAM_1,
                                   "Circuit creation"));
                }
                throw new CircuitProvError(
                        "Unable to create circuit info due to IO exception");
            }

            // The info is marked active and observed before its ID is read, so a failed ID lookup
            // can dispose it through disposeCircuitInfo(true).
            getCircuit().setCircuitInfoActive();
            getCircuit().addCircuitInfoObserver();

            try {
                circId = cktModel.getId();
            } catch (AbstractCmsObjectNotExistException e) {
                // The model exists but its object is gone, so the freshly created info is disposed
                // before the error is reported.
                getCircuit().disposeCircuitInfo(true);
                throw new CircuitProvError(
                        "The circuit information could not be found.");
            } catch (AbstractCmsCommFailException e) {
                getCircuit().disposeCircuitInfo(true);
                if (dbgOn())db.println("Unable to get circuit id: " + e);
                throw new CircuitProvError(
                        "The circuit ID could not be retrieved.");
            }

            // set Id into NetCircuit
            getCircuit().updateCircuitId(circId);

            // The circuit is reinserted only after updateCircuitId, so the master list holds it
            // under its new ID.
            NetCircuitManager.instance().insertCircuit(getCircuit(), false);
        }

        // The default name is derived outside the lock, after the ID is known, because
        // deriveDefaultName uses the circuit ID's unique part.
        checkForDefaultName();

        return circId;
    }

    /**
     * Returns false only when the node's connection type is 0 or 4 and the requested protection is
     * 0, and the node cannot give line protection. With exactly one connection, the answer is that
     * connection's input line protection on its first in-span, or null if it has none. Any other
     * number of connections is logged and rejected.
     */
    protected boolean sanityCheckRequestedDropProtection(NetCircuitNode ckNode,
                                                         int reqCktProt) {

        if ((ckNode.getConnectionType() == 0) ||
            (ckNode.getConnectionType() == 4)) {
            if (reqCktProt == 0) {

                // A connection count of zero or two or more falls through to the error message and
                // false. For example, a node with two connections fails even if both are
                // protected.
                int numConns = ckNode.connections.size();

                if (numConns == 1) {
                    Connection conn = (Connection) ckNode.connections.get(0);
                    List inSpans = conn.getInSpans();
                    NetCircuitSpan inSpan = (inSpans.size() == 0) ?
                                             null :
                                             (NetCircuitSpan) inSpans.get(0);
                    return conn.isInputLineProtected(inSpan);
                }

                db.println(
                        "sanityCheckRequestedDropProtection: Error in connection list on node "
                        + ckNode.getName());

                return false;
            }
        }

        return true;
    }

    /**
     * Routes a drop after adding circuit-specific required entities to a private copy of the
     * prefs, so the caller's RoutePrefs is never changed. High-order and LAP circuits must pass
     * through the X-connect end's NE. Low-order circuits must use their LAP link. The actual
     * routing is done by the superclass.
     */
    @Override
    protected void routeDrop(INetCircuitEnd nodeDropCktEnd,
                             RoutePrefs prefs)
            throws AllocFailed, ObjNotFound,
            NoRoute, CircuitDropOutstanding,
            IncorrectCircuitState, SanityCheckFailed,
            AbstractCmsIOException {

        // We change required entity stuff, so work on a new copy
        RoutePrefs prefsCopy = new RoutePrefs(prefs);

        LinkedList reqdEntities = new LinkedList();

        if (ccatCircuit.getCircuitTypeObj().isHoCircuitType() ||
            ccatCircuit.getCircuitTypeObj().isLAPCircuitType()) {
            // For HO CCAT circuits, we constrain the route algorithm to
            // go through the node of the X-connect end

            List xmEnds = ccatCircuit.getXmCircuitEnds();

            // Only the first X-connect end is used. Its NE is forced into the route unless it is
            // already required, or is the primary source NE or the drop NE, where the route passes
            // anyway.
            if (xmEnds.size() != 0) {
                NetCircuitEnd xcEnd = (NetCircuitEnd) xmEnds.get(0);
                INetElement ne = xcEnd.getNetElement();

                // If the ne is already a source or drop, or if the user
                // provided prefs already contain it, then we do not bother
                if (!prefsCopy.getRequiredNodes().contains(ne) &&
                    ne != ccatCircuit.getPrimarySource().getNetElement() &&
                    ne != nodeDropCktEnd.getNetElement()) {
                    reqdEntities.add(ne);
                }
            }
        }
        else if (ccatCircuit.getCircuitTypeObj().isLoCircuitType()) {
            LoCcatCircuit loCkt = (LoCcatCircuit) ccatCircuit;

            INetCircuit lapCkt = null;
            // If the source side has no LAP, the LAP high-order circuit is looked up from the drop
            // end's node, entity and HO number. That lookup may also return null.
            if ((lapCkt = loCkt.useLAPOnSource()) == null) {
                lapCkt = NetCircuitManager.instance().getLAPHo(nodeDropCktEnd.
                        getNodeModel(),
                        nodeDropCktEnd.
                        getEntityModel(),
                        nodeDropCktEnd.getHoNum());
            }

            // the lapCkt can be null in the case where the LAP requirement is not present
            if (lapCkt != null) {
                INetLink lapLink = lapCkt.getLapLink();
                INetLink reverseLapLink = lapCkt.getReverseLapLink();

                // If either direction of the LAP link is already required, nothing is added, so
                // the same LAP is not required twice.
                if (!prefsCopy.getRequiredLinks().contains(lapLink) &&
                    !prefsCopy.getRequiredLinks().contains(reverseLapLink)) {
                    // A LAP on the source side requires the forward LAP link. A LAP on the drop
                    // side requires the reverse LAP link, matching the direction the traffic
                    // takes.
                    if (loCkt.useLAPOnSource() != null) {
                        reqdEntities.add(lapCkt.getLapLink());
                    }
                    else
                        reqdEntities.add(lapCkt.getReverseLapLink());
                }
            }
        }

        // An ObjDuplicate from setting the required entities is only logged, and routing goes on
        // with the copy.
        if (!reqdEntities.isEmpty()) {
            try {
                prefsCopy.setReqEntityList(reqdEntities);
            } catch (ObjDuplicate e) {
                if (dbgOn())db.println("routeDrop: hit ObjDuplicate exception");
            }
        }

        super.routeDrop(nodeDropCktEnd, prefsCopy);
    }

    /**
     * Computes a path from the circuit source to one NE and, when addSpans is true, adds the
     * path's spans to the circuit as routed spans. Circuit costs are updated either way. The
     * caller's prefs are copied, so the copy can carry this circuit's source, type, size and
     * direction.
     */
    @Override
    protected void routeCurrentDrop(INetElement dropNodeToRoute,
                                    RoutePrefs prefs,
                                    boolean addSpans)
            throws  SanityCheckFailed,  NoRoute,
                     AllocFailed, AbstractCmsIOException {

        // Need a copy because we are going to change the
        // entity rq option
        RoutePrefs prefsCopy = new RoutePrefs(prefs);

        // The required spans are the circuit's own list followed by those in the prefs. The merged
        // list replaces the copy's list below.
        LinkedList allReqdSpans = new LinkedList(ccatCircuit.getRequiredSpans());
        allReqdSpans.addAll(prefsCopy.getRequiredSpans());

        // The endpoint checks run before any path work, so a CREATING circuit with bad endpoints
        // fails here without a route being computed.
        sanityCheckCircuitInputs(prefsCopy.getPathProt());

        // Fill in Source Details
        if (prefsCopy.getSrc() == null)
            prefsCopy.setSrc(ccatCircuit.getSrcCircuitNode().getNetElement());
        // A secondary source, when present, is passed on so the path computation can route from
        // both sources.
        if (ccatCircuit.getSecondarySource() != null)
            prefsCopy.setSecSrc(ccatCircuit.getSecondarySource().getNetElement());

        // Set the dropNode to route to
        prefsCopy.setDst(dropNodeToRoute);

        // Fill in the other required parameters
        prefsCopy.setCircuitSize(ccatCircuit.getCircuitSize());

        prefsCopy.setRequiredSpans(allReqdSpans);
        prefsCopy.setCircuitType(ccatCircuit.getCircuitType());
        prefsCopy.setPathOnly(false);
        prefsCopy.setDir(ccatCircuit.getCircuitDir());
        prefsCopy.setSla(ccatCircuit.getSla());

        // A second destination that differs from the main one on a unidirectional circuit forces
        // path protection to 0 unless it is already 5. For example, dst A, secDst B, pathProt 9
        // becomes 0, while pathProt 5 stays 5.
        if (prefsCopy.getSecDst() != null) {
            if (prefsCopy.getSecDst() != prefsCopy.getDst()) {
                if (!ccatCircuit.isBidirectional()) {
                    if (dbgOn()) {
                        db.println("roueCurrentDrop: setPathProtection");
                    }

                    if (prefsCopy.getPathProt() != 5) {
                        prefsCopy.setPathProt(0);
                    }

                }
            }
        }

        // At this point we have enough information to route a path
        NetCircuitPath path = new NetCircuitPath(prefsCopy, ccatCircuit);

        // Throws NoRoute when no path exists. The caller then sees the exception before any span
        // is added.
        path.computeCircuitPath();

        // The costs are stored even when addSpans is false, so a caller can price a route without
        // changing the circuit's spans.
        ccatCircuit.setCircuitCosts(path.computePathCosts());

        // Add to the CircuitSpan List
        if (addSpans) {
            // Each available span of the computed path is added through addCircuitSpan with the
            // updated prefs. A span whose link is already in the circuit is ignored there.
            Iterator iterator = path.getAvailSpans().iterator();
            while (iterator.hasNext()) {
                INetLinkSpan availSpan = (INetLinkSpan) iterator.next();
                // For low order circuits, for the span of the LAP,
                // we need to fill in the LO number
                if ((availSpan.getLink().isLAP()) && (ccatCircuit.useLAP() != null)) {
                    NetLinkSpan span = (NetLinkSpan) NetCircuitManager.instance().
                                       getLAPSpan(ccatCircuit).getNetLinkSpan();
                    availSpan.setLoNum(span.getLoNum());
                }

                ccatCircuit.addCircuitSpan(availSpan, prefsCopy);
            }
        }
    }

    /**
     * Runs the whole deletion while holding the circuit's monitor, then announces the change
     * outside the lock. The change is not announced when the circuit operation is 1.
     */
    @Override
    protected void deleteDrop(INetCircuitEnd cktEnd)
            throws CircuitDropOutstanding, ObjNotFound,
            CannotDeleteLastDrop, IncorrectCircuitState,
            SanityCheckFailed, DeletionError, AbstractCmsIOException {

        // delete the drop while holding the circuit lock
        synchronized (ccatCircuit) {
            deleteDropCktEnd(cktEnd);
        }

        if (ccatCircuit.getCktOperation() != 1) {
            ccatCircuit.notifyChanged(false);
        }
    }

    /**
     * Finds and removes one drop. The search tries the exact end, then the secondary member HO/LO
     * override, then the end rebuilt without the override. The method then enforces the state and
     * stage rules and removes the drop from its node, and from the circuit model when it was
     * connected. Afterwards it prunes inactive parts, restores the circuit state and resets the
     * LAP for low-order circuits.
     */
    @Override
    protected void deleteDropCktEnd(INetCircuitEnd circuitEndToDelete)
            throws CircuitDropOutstanding, ObjNotFound,
            CannotDeleteLastDrop, IncorrectCircuitState,
            SanityCheckFailed, DeletionError, AbstractCmsIOException {

        if (dbgOn())db.println("Deleting drop from circuit");

        // The state is read once and every later rule uses this snapshot. Allowed values are
        // CREATING 0, DISCOVERED 1, DROP_PENDING 3 and DISCOVERED_TL1 5. SVLAN circuits skip the
        // check, so for example state 4 is refused except on SVLAN.
        int state = ccatCircuit.getState();

        // allowed states: CREATING, DISCOVERED, DISCOVERED_TL1, DROP_PENDING;
        // SVLAN circuits are not restricted
        if (state != 0 && state != 1 && state != 5 && state != 3
                && !ccatCircuit.getCircuitTypeObj().isSVLANType()) {
            throw new IncorrectCircuitState(
                    "A circuit drop can be deleted only when its status\n"
                    + "is CREATING, DISCOVERED, DISCOVERED_TL1,  or DROP_PENDING.");
        }

        // prepare the circuit end to delete
        NetCircuitEnd cktEndToDel =
            NetCircuitEndFactory.createCircuitEnd(
                ccatCircuit.getCircuitType(),
                circuitEndToDelete);

        // A closed vcat member narrows the end to its source path, the same as addDrop does. It
        // also applies the member's drop HO/LO number when one is set, so the end matches the
        // stored drop.
        if (ccatCircuit.isMemberOfVcat() &&
                !ccatCircuit.isOpenEndedVcatCircuit()) {
            cktEndToDel.
                    setPathIdentifier(ccatCircuit.getPrimarySource().
                                      getPathIdentifier());
            if (ccatCircuit.memberDropHoLo != null)
                cktEndToDel.setHoLoNum(ccatCircuit.memberDropHoLo);
        }

        // Try and find the drop to be deleted
        ListIterator iterator = ccatCircuit.getCktDrops().listIterator();
        // First search: the first stored drop whose circuit end equals the prepared end.
        NetCircuitDropInfo dropInfoToDelete = null;
        while (iterator.hasNext()) {
            NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) iterator.next();

            INetCircuitEnd cktEnd = dropInfo.getNetCktEnd();

            if (cktEnd.equals(cktEndToDel)) {
                dropInfoToDelete = dropInfo;
                break;
            }
        }

        // Not found: retry with the secondary drop HO/LO number of the member
        // circuit, if there is one.
        if (dropInfoToDelete == null && ccatCircuit.memberSecDropHoLo != null) {
            // Second search, only when a member secondary HO/LO exists: the end is retried with
            // that number. The third search below then does not run in the same call.
            cktEndToDel.setHoLoNum(ccatCircuit.memberSecDropHoLo);

            iterator = ccatCircuit.getCktDrops().listIterator();
            while (iterator.hasNext()) {
                NetCircuitDropInfo dropInfo = (NetCircuitDropInfo)
                                              iterator.next();
                INetCircuitEnd cktEnd = dropInfo.getNetCktEnd();

                if (cktEnd.equals(cktEndToDel)) {
                    dropInfoToDelete = dropInfo;
                    break;
                }
            }
        }
        else if (dropInfoToDelete == null) {
            // Last attempt: undo the HO/LO number overwrite and retry.
            if (ccatCircuit.isMemberOfVcat() &&
                    !ccatCircuit.isOpenEndedVcatCircuit()) {
                // Third search, used when there is no secondary HO/LO. A closed vcat member
                // rebuilds the end with only the path identifier, dropping the HO/LO override.
                // Other circuits search again with the same end.
                NetCircuitEnd blastedCktEndToDel =
                        NetCircuitEndFactory.createCircuitEnd(
                                ccatCircuit.getCircuitType(),
                        circuitEndToDelete);

                blastedCktEndToDel.
                        setPathIdentifier(ccatCircuit.getPrimarySource().
                                          getPathIdentifier());
                cktEndToDel = blastedCktEndToDel;

            }

            iterator = ccatCircuit.getCktDrops().listIterator();
            while (iterator.hasNext()) {
                NetCircuitDropInfo dropInfo = (NetCircuitDropInfo)
                                              iterator.next();
                INetCircuitEnd cktEnd = dropInfo.getNetCktEnd();

                if (cktEnd.equals(cktEndToDel)) {
                    dropInfoToDelete = dropInfo;
                    break;
                }
            }
        }

        // If we cannot locate the drop, then we throw an exception.
        if (dropInfoToDelete == null) {
            // A drop that none of the searches could match is reported as ObjNotFound, and nothing
            // has been changed yet.
            if (dbgOn()) {
                db.println("deleteDrop: unable to find drop");
            }
            throw new ObjNotFound(
                "The drop to be deleted cannot be found.");
        }

        // The last remaining drop of a DISCOVERED circuit cannot be deleted.
        // Use destroy circuit instead.
        if (state == 1 &&
            ccatCircuit.getDropsSize() == 1 &&
            !ccatCircuit.isStitchedEthernet()) {
            // A DISCOVERED circuit must keep at least one drop, unless it is a stitched Ethernet
            // circuit. For example, state 1 with one drop is refused, and the user must destroy
            // the circuit instead.
            throw new CannotDeleteLastDrop(
                    "The last circuit drop cannot be deleted. \nPlease destroy the circuit instead.");
        }

        // While a drop is pending (DROP_PENDING), only the ROUTED
        // (pending) drop may be deleted.
        int dropStage = dropInfoToDelete.getNetCktEnd().getStage();

        // In DROP_PENDING only the pending drop, at stage 2 (ROUTED), can go. Deleting a connected
        // drop while another is pending throws CircuitDropOutstanding.
        if ((state == 3) &&
                (dropStage != 2)) {
            throw new CircuitDropOutstanding(
                    "An existing drop cannot be deleted when another drop is pending.");
        }

        INetElement dropNE = null;

        // An I/O failure is logged and turned into the null check below, so it surfaces as
        // ObjNotFound.
        try {
            dropNE = dropInfoToDelete.getNetElement();
        } catch (AbstractCmsIOException e) {
            db.println("i/o exception in deleteDrop");
            SDebug.printStackTrace(e);
        }
        if (dropNE == null) {
            throw new ObjNotFound(
                    "The network element cannot be found.");
        }

        NetCircuitNode dropCktNode = null;
        List nodeList = ccatCircuit.getCircuitNodeFromNE(dropNE);

        // When the NE holds several circuit nodes, the node is chosen by the circuit end. A single
        // node is used directly.
        if (nodeList != null) {
            if (nodeList.size() > 1) {
                dropCktNode = ccatCircuit.getCircuitNodeFromCktEnd(
                        cktEndToDel);
            }
            else {
                dropCktNode = (NetCircuitNode) nodeList.get(0);
            }
        }

        // Without a circuit node, only the drop info is removed from the circuit. Node, span and
        // state handling are skipped.
        if (dropCktNode == null) {
            ccatCircuit.removeDrop(dropInfoToDelete);
            return;
        }

        // A ROUTED drop is only removed from the node's routed drops. When the node is left with
        // no drops and no node drop, the circuit's routed spans are removed as well.
        if (dropStage == 2) {
            // remove ROUTED drop
            dropCktNode.removeRoutedDrop(dropInfoToDelete.getNetCktEnd());

            if (dropCktNode.getDrops().size() == 0) {
                if (!dropCktNode.isNodeDrop()) {
                    // we should remove all spans with status ROUTED
                    ccatCircuit.removeRoutedSpans();
                }
            }

        }
        else {
            // remove CONNECTED drop
            dropCktNode.deleteDrop(dropInfoToDelete.getNetCktEnd());

            // A connected drop is deleted from the node first, then from the circuit model if
            // circuit info is active. If the model call fails, the exception is rethrown with the
            // node already changed and the drop info still in the circuit list.
            try {
                if (ccatCircuit.circuitInfoActive()) {
                    ccatCircuit.circuitModel().delDrop(
                            dropInfoToDelete.getNetCktEnd().getCircuitEnd());
                }
            } catch (CannotDeleteLastDrop e) {
                if (dbgOn())db.println(
                        "Cannot del. last drop: unexpected exception");
                throw e;
            } catch (AbstractCmsIOException e) {
                // pass io exception all the way up
                if (dbgOn())db.println(
                        "Cannot del. last drop: unexpected exception");
                throw e;
            }
        }

        // the node has no drops left: remove nodes and spans that went inactive
        if ((dropCktNode.getDrops().size() == 0) &&
        (dropCktNode.isNodeDrop() == false))
        removeInactiveNodesAndSpans();

        // The drop info leaves the circuit list only after the node and model removal succeeded,
        // and after the inactive parts were pruned.
        ccatCircuit.removeDrop(dropInfoToDelete);

        // Leaving DROP_PENDING with drops remaining restores a settled state: 1 when circuit info
        // is active, otherwise 5 for a TL1 circuit, otherwise 4.
        if ((ccatCircuit.getDropsSize() > 0) &&
            (state == 3)) {
            if (ccatCircuit.circuitInfoActive()) {
                ccatCircuit.setState(1);
            }
            else {
                if (ccatCircuit.isTl1Ckt()) {
                    ccatCircuit.setState(5);
                }
                else {
                    ccatCircuit.setState(4);
                }
            }
        }

        // For Low Order Circuits, if the node of the drop is the source node
        // of the LAP, remove it and reset the LAP.
        if (ccatCircuit.getCircuitTypeObj().isLoCircuitType()) {
            // For a low-order circuit, a drop on the source NE of the LAP circuit removes that
            // drop node and resets the LAP through setLap.
            INetCircuit lapCkt = ccatCircuit.useLAP();

            if (lapCkt != null) {
                if (dropCktNode != null) {
                    if (dropCktNode.getNetElement() ==
                            lapCkt.getSrcCircuitNode().getNetElement()) {
                        ccatCircuit.removeCktNode(dropCktNode);
                        ((LoCcatCircuit) ccatCircuit).setLap();
                    }
                }
            }
        }

    }

    /**
     * Adds an NE to the circuit as a node drop without routing to it. The method checks state and
     * type rules, builds a node drop end and drop info, and finds or creates the circuit node (for
     * OCH trail tunnels, a spliced node pair). It then attaches the drop and moves a non-CREATING
     * circuit to DROP_PENDING.
     */
    protected void addNetElement(INetElement ne, RoutePrefs prefs)
            throws IncorrectCircuitState {

        NetCircuitNode cktNode = null;

        if (dbgOn()) {
            db.println("Adding a Network Element to circuit. " +
                       "NE = " + ne.getName());
        }
        if (!ccatCircuit.isCircuitRefValid()) {
            throw new IncorrectCircuitState(
                    "The circuit was already destroyed.");
        }

        // Only CREATING (0) and DISCOVERED (1) are accepted. DISCOVERED is then refused for
        // tunnel, LAP, OCH trail and OCH trail tunnel types, so for example a DISCOVERED tunnel
        // throws here.
        int state = ccatCircuit.getState();

        // state must be DISCOVERED (1) or CREATING (0)
        if ((state != 1) &&
            (state != 0)) {
            throw new IncorrectCircuitState(
                    "When adding a network element, the circuit should be in the DISCOVERED or CREATING state.");
        }
        else if ((ccatCircuit.getCircuitTypeObj().
                  isTunnelCircuitType()) &&
                 (state == 1)) {
        throw new IncorrectCircuitState(
                "A node cannot be added to a DISCOVERED tunnel.");
        }
        else if ((ccatCircuit.getCircuitTypeObj().
                  isLAPCircuitType()) &&
                 (state == 1)) {
        throw new IncorrectCircuitState(
        "A node cannot be added to a DISCOVERED low order aggregation circuit.");
        }
        else if ((ccatCircuit.getCircuitTypeObj().
                  isOchccCircuitType()) &&
                 (state == 1)) {
        throw new IncorrectCircuitState(
                "A node cannot be added to a DISCOVERED OCH trail circuit.");
        }
        else if ((ccatCircuit.getCircuitTypeObj().
                  isOchTrailTunnelCircuitType()) &&
                 (state == 1)) {
        throw new IncorrectCircuitState(
                "A node cannot be added to a DISCOVERED OCH trail tunnel.");
        }
        // With prefs, the member prefs are replaced from the first member group of the forward
        // drop prefs. With null prefs they are left as they were.
        if (prefs != null)
            ccatCircuit.setMemberPrefs(prefs.getFwdDropPrefs().
                    getFirstMemberGroupPrefs().getMemberPrefs());

        // When the NE already has several circuit nodes, only a debug line is printed and cktNode
        // stays null. A new node is then created below as if the NE were absent.
        List nodeList = ccatCircuit.getCircuitNodeFromNE(ne);

        if (nodeList != null) {
            if (nodeList.size() > 1) {
                if (dbgOn()) {
                    db.println(
                    "Error !! MXPN in tunnel/LAP/Ethernet circuit");
                }
            }
            else
                cktNode = (NetCircuitNode) nodeList.get(0);
        }

        // First, we'll have to create a CE
        NetCircuitEnd nodeCktEnd =
                NetCircuitEndFactory.createNodeDrop(
                ccatCircuit.getCircuitType(),
                ne);

        // Then we'll have to create a drop (from the NodeCKTEnd)
        NetCircuitDropInfo dropInfo = null;

        // The drop's protection value is 2, except for a LAP circuit with prefs, where the prefs'
        // path protection is converted.
        if (prefs == null)
            dropInfo = new NetCircuitDropInfo(nodeCktEnd, 2);
        else if (ccatCircuit.getCircuitTypeObj().isLAPCircuitType()) {
            dropInfo = new NetCircuitDropInfo(nodeCktEnd,
                                              convertPathProt(prefs.getPathProt()));
        }
        else {
            dropInfo = new NetCircuitDropInfo(nodeCktEnd, 2);
        }

        // A new node is built here. For a DISCOVERED Ethernet circuit this is refused, so such
        // circuits can only add drops on existing nodes.
        if (cktNode == null) {
            if ((ccatCircuit.getCircuitTypeObj().
                    isEthernetCircuitType()) &&
                (state == 1)) {
                throw new IncorrectCircuitState(
                    "A node cannot be added to a DISCOVERED Ethernet circuit.");
            }
            else if (ccatCircuit.getCircuitTypeObj().
                     isOchTrailTunnelCircuitType()) {

            // setCktDstInternalSpliceEnds decides whether the NE needs the internal splice of an
            // OCH trail tunnel. If it does, an OCH trail tunnel node and an OCHNC node are created
            // and joined by a forward and a reverse internal span.
            OchncCircuit oc = (OchncCircuit) ccatCircuit;
            if (oc.setCktDstInternalSpliceEnds(ne, prefs)) {
                // create two circuit nodes and add internal links between
                // them and two corresponding spans
                NetCircuitNode ochTrailTNode =
                        NetCircuitNodeFactory.
                        createOchTrailTunnelCircuitNode(ne,
                                                               (OchncCircuit)
                        ccatCircuit);
                NetCircuitNode ochncNode =
                        NetCircuitNodeFactory.
                        createOchncCircuitNode(ne,
                                                      (OchncCircuit)
                                                      ccatCircuit);

                ccatCircuit.insertCktNode(ochTrailTNode);
                // The trail tunnel node gets the drop info here. The OCHNC node gets the same drop
                // info at the common addDropInfo below, so both nodes of the pair carry it.
                ochTrailTNode.addDropInfo(dropInfo);

                // the ochnc node is the one the drop is added to below
                cktNode = ochncNode;

                // The splice ends are read by position. The forward link runs from end 0's entity
                // to end 1's, and the reverse link runs from end 2's entity back to end 0's, so
                // the list needs at least three entries.
                List dstEnds = 
                               (oc.getDstInternalSpliceLinkEnds());
                int srcEntityIdx = ((INetCircuitEnd) (dstEnds.get(0))).
                                   getEntityIndex();
                int dstEntityIdx = ((INetCircuitEnd) (dstEnds.get(1))).
                                   getEntityIndex();
                InternalNetLink intNetLink =
                        new InternalNetLink(ochTrailTNode.getNetElement(),
                                                   ochncNode.getNetElement(),
                                                   srcEntityIdx,
                                                   dstEntityIdx,
                                                   null, null);
                NetLinkSpan netLinkSpan =
                        new NetLinkSpan(intNetLink,
                                               null, null, null, null);
                NetCircuitSpan intCircuitSpan =
                        NetCircuitSpanFactory.createCircuitSpan(ccatCircuit,
                        netLinkSpan, ochTrailTNode, ochncNode);
                if (dbgOn())
                    db.println("Created the internal splicing span: " +
                               "OchTrailTunnelNode->OchncNode");
                // Internal splice spans are created with both states at 4 rather than the routed
                // value 2 used in addCircuitSpan, and they are registered as active spans on both
                // nodes.
                intCircuitSpan.setSrcState(4);
                intCircuitSpan.setDstState(4);
                ccatCircuit.insertCktSpan(intCircuitSpan);
                ochTrailTNode.addActiveSpan(intCircuitSpan,
                                                   eSpanDirection.
                                                   ORIGINATING);
                ochncNode.addActiveSpan(intCircuitSpan, eSpanDirection.
                                               TERMINATING);

                //
                // add the reverse link and span from OCHNC node to
                // OCH trail tunnel node
                //
                srcEntityIdx = ((INetCircuitEnd) (dstEnds.get(2))).
                               getEntityIndex();
                dstEntityIdx = ((INetCircuitEnd) (dstEnds.get(0))).
                               getEntityIndex();
                intNetLink =
                        new InternalNetLink(ochncNode.getNetElement(),
                                                   ochTrailTNode.getNetElement(),
                                                   srcEntityIdx,
                                                   dstEntityIdx,
                                                   null, null);
                netLinkSpan =
                        new NetLinkSpan(intNetLink,
                                               null, null, null, null);
                intCircuitSpan =
                        NetCircuitSpanFactory.createCircuitSpan(ccatCircuit,
                        netLinkSpan, ochncNode, ochTrailTNode);
                if (dbgOn())
                    db.println("Created the internal splicing span: " +
                               "OchncNode->OchTrailTunnelNode");
                intCircuitSpan.setSrcState(4);
                intCircuitSpan.setDstState(4);
                ccatCircuit.insertCktSpan(intCircuitSpan);
                ochncNode.addActiveSpan(intCircuitSpan,
                                               eSpanDirection.ORIGINATING);
                ochTrailTNode.addActiveSpan(intCircuitSpan,
                                                   eSpanDirection.
                                                   TERMINATING);

            } else {
                // No splice is needed, so the NE gets a plain circuit node.
                cktNode = NetCircuitNodeFactory.createCircuitNode(
                    ne, ccatCircuit);
            }
            }
            else { // all other circuit types
                // As in addDrop, an NE that carries the first X-connect end gets a dual connection
                // node, cast to a high-order circuit.
                List x = ccatCircuit.getXmCircuitEnds();
                if (!x.isEmpty() &&
                    ((NetCircuitEnd) x.get(0)).getNodeId() == ne.getNodeId()) {
                    cktNode =
                            NetCircuitNodeFactory.createDualConnectionCircuitNode(
                        ne,
                        ccatCircuit.getCircuitTypeObj(),
                        (HoCcatCircuit) ccatCircuit);
                }
            else {
                    cktNode =
                            NetCircuitNodeFactory.createCircuitNode(
                        ne,
                        ccatCircuit);
                }
            }
            // The node is inserted once here, for every branch of the new-node case. In the splice
            // case this inserts the OCHNC node, since the tunnel node was inserted above.
            ccatCircuit.insertCktNode(cktNode);
        } // if node not in ckt
        else if (ccatCircuit.getCircuitTypeObj().
                 isEthernetCircuitType() &&
                 (cktNode.getConnectionType() == 8)) {
            // An existing Ethernet node whose connection type is 8 already belongs to the circuit,
            // so adding it again is refused.
            throw new IncorrectCircuitState(
                    "The node " + ne.getName() +
                    " already exists in the Ethernet circuit.");
        }

        // The drop is attached to the node and the circuit. A DISCOVERED circuit then becomes
        // DROP_PENDING (3), while CREATING stays 0.
        cktNode.addDropInfo(dropInfo);
        ccatCircuit.insertDrop(dropInfo);

        if (state != 0)
            ccatCircuit.setState(3);
    }

    /**
     * Adds an NE and routes a path to it, for tunnel, Ethernet, LAP, OCH trail and OCH trail
     * tunnel types only. If the NE already had a circuit node, only the node drop is added. If
     * routing finds no path, the NE just added is deleted again and the NoRoute is rethrown.
     */
    protected void routeNetElement(INetElement neToRouteTo,
                                   RoutePrefs prefs)
            throws SanityCheckFailed,
            IncorrectCircuitState,
            CTCUserException,
            AbstractCmsIOException {

        NetCircuitNode cktNode = null;

        if (dbgOn()) {
            db.println("routeNetElement called for circuit " +
                       ccatCircuit.getCircuitName() + ". " +
                       "NE = " + neToRouteTo.getName());
        }

        ICircuitType circType = ccatCircuit.getCircuitTypeObj();

        if (!circType.isTunnelCircuitType() &&
            !circType.isEthernetCircuitType() &&
            !circType.isLAPCircuitType() &&
            !circType.isOchccCircuitType() &&
            !circType.isOchTrailTunnelCircuitType()) {
            throw new SanityCheckFailed(
                    "A network element can only be added to Ethernet or tunnel circuit types.");
        }

        // The node is looked up before addNetElement runs, so cktNode tells whether the NE was in
        // the circuit before this call.
        List nodeList = ccatCircuit.getCircuitNodeFromNE(neToRouteTo);

        if (nodeList != null) {
            if (nodeList.size() > 1) {
                if (dbgOn()) {
                    db.println(
                    "Error !! MXPN in tunnel/LAP/Ethernet circuit");
                }
            }
            else
                cktNode = (NetCircuitNode) nodeList.get(0);
        }

        // For a DISCOVERED Ethernet circuit, only a node that is already
        // part of the circuit can be routed to.
        if (circType.isEthernetCircuitType() &&
            (ccatCircuit.getState() == 1) &&
            (cktNode == null)) {
            // A DISCOVERED Ethernet circuit can only route to an NE it already contains. For a new
            // NE the check stops here, before anything is added.
            throw new SanityCheckFailed(
                    "Automatic routing is supported for only the first " +
                    "network element of an Ethernet circuit.");
        }

        // The NE and its node drop are added first, so the drop exists before routing. The
        // rollback below must undo this step.
        addNetElement(neToRouteTo, prefs);

        // If the node was already part of the circuit, there is
        // nothing more to route.
        if (cktNode != null)
            return;

        // addSpans is true, so the computed path's spans become routed spans of the circuit.
        try {
            routeCurrentDrop(neToRouteTo, prefs, true);
        } catch (NoRoute e) {
            if (dbgOn())db.println(
                    "routeCurrentDrop failed. deleting the net element");

            // Delete the network element that was added
            try {
                // The added NE is removed again. A DeletionError during this undo is only logged,
                // so the caller still receives the original NoRoute.
                deleteNetElement(neToRouteTo);
            } catch (DeletionError de) {
                if (dbgOn())db.println(
                        "unable to reverse as deleting routed drop encountered exception " +
                        de.getMessage());
            }

            // Throw the original exception back!
            throw e;
        }
    }

    /**
     * Routes to a primary NE and, when it is on another node, to a secondary NE as a second
     * destination. The secondary NE is added first, then the primary is routed through the
     * single-NE method with both destinations set in a copied prefs. On NoRoute the secondary NE
     * is deleted and the error rethrown.
     */
    protected void routeNetElement(INetElement neToRouteTo,
                                   INetElement secNEToRouteTo,
                                   RoutePrefs prefs)
    throws SanityCheckFailed, IncorrectCircuitState, CTCUserException,
           AbstractCmsIOException {

        // Need a copy because we are going to change the
        // destination options
        RoutePrefs prefsCopy = new RoutePrefs(prefs);

        prefsCopy.setDst(neToRouteTo);

        // A secondary NE on the same node id as the primary is not set as a second destination, so
        // the route then has a single destination.
        if (neToRouteTo.getNodeId() !=
            secNEToRouteTo.getNodeId()) {
            prefsCopy.setSecDst(secNEToRouteTo);
        }

        if (neToRouteTo.getNodeId() !=
            secNEToRouteTo.getNodeId()) {
            // The secondary NE is added as a node drop before routing, so it is part of the
            // circuit when the path to the primary is computed.
            addNetElement(secNEToRouteTo, prefsCopy);
        }

        try {
            routeNetElement(neToRouteTo, prefsCopy);
        } catch (NoRoute e) {
            // Delete the network element that was added
            try {
                // The single-NE call already removed the primary NE on NoRoute, so this undo
                // handles only the secondary one.
                deleteNetElement(secNEToRouteTo);
            } catch (DeletionError de) {
                if (dbgOn())db.println(
                        "unable to reverse as deleting routed drop encountered exception " +
                        de.getMessage());
            }

            // Throw the original exception back!
            throw e;
        }
    }

    /**
     * Removes an NE's node drop from the circuit, which can also remove the node when it is left
     * inactive. The source node and Ethernet nodes that still have drops are protected. The actual
     * removal goes through deleteDropCktEnd, so its state and stage rules apply too.
     */
    protected void deleteNetElement(INetElement neToDel)
            throws ObjNotFound, CannotDeleteLastDrop,
            IncorrectCircuitState, DeletionError,
            SanityCheckFailed {

        if (dbgOn()) {
            db.println("Deleting Net Element from circuit. " +
                       "Node = " + neToDel.getName());
        }

        NetCircuitNode cktNodeToDel = null;

        List nodeList = ccatCircuit.getCircuitNodeFromNE(neToDel);

        if (nodeList != null) {
            if (nodeList.size() > 1) {
                // OCHNC and OCH trail tunnel circuits keep several nodes on one NE. The OCHNC node
                // of the pair is the one deleted. For other types with several nodes, nothing is
                // chosen and ObjNotFound follows.
                if (ccatCircuit.
                        getCircuitTypeObj().
                        isOchncType() ||
                    ccatCircuit.getCircuitTypeObj().
                    isOchTrailTunnelCircuitType()) {
                    ListIterator iter = nodeList.listIterator();
                    while (iter.hasNext()) {
                        NetCircuitNode node = (NetCircuitNode) iter.next();

                        if (node.isOchncCircuitNode()) {
                            cktNodeToDel = node;
                            break;
                        }
                    }
                }
            else {
                if (dbgOn()) {
                    db.println(
                    "Error !! MXPN in tunnel/LAP/Ethernet circuit");
                }
                }
            }
            else
                cktNodeToDel = (NetCircuitNode) nodeList.get(0);
        }

        if (cktNodeToDel == null) {
            if (dbgOn())db.println("Warning! unable to find circuit node");
            throw new ObjNotFound(
                    "The network element cannot be found.");
        }

        // Do not allow the user to delete the source node
        if (cktNodeToDel == ccatCircuit.getSrcCircuitNode()) {
            if (dbgOn())db.println("Cannot delete source circuit node");
            throw new SanityCheckFailed(
                    "The source circuit node cannot be deleted.");
        }

        // Do not allow Ethernet nodes that have drops to be deleted
        if (ccatCircuit.getCircuitTypeObj().isEthernetCircuitType()) {
            if (cktNodeToDel.getDrops().size() > 0) {
                if (dbgOn()) {
                    db.println(
                        "Cannot delete Ethernet circuit node with HO drops.");
                }
                throw new SanityCheckFailed(
                        "Nodes with drops cannot be deleted. \n" +
                        "Please delete all of a node's drops before deleting the node.");
            }
        }

        // Create a NodeDrop
        NetCircuitEnd nodeDropCktEnd =
            NetCircuitEndFactory.createNodeDrop(
                ccatCircuit.getCircuitType(),
                neToDel);

        // The node drop end is matched against the stored drops like any other drop.
        // CircuitDropOutstanding is only logged, so the call returns normally while another drop
        // is pending.
        try {
            // Executes all the sanity checking and also gets rid of the drop.
            deleteDropCktEnd(nodeDropCktEnd);
        } catch (CircuitDropOutstanding e) {
            if (dbgOn())db.println("deleteNetElement- circuit drop " +
                                   "outstanding " + e);
        }
    }

    /**
     * Adds one routed span to the circuit. A span whose link is already present is ignored. The
     * method finds a node on each end of the link, creating one when none is found or its span
     * role does not match, then inserts the span with both states at 2 (ROUTED) and registers it
     * on both nodes in the direction the circuit needs.
     */
    protected void addCircuitSpan(INetLinkSpan availSpan, RoutePrefs prefs)
            throws NoRoute {

        NetCircuitNode srcCktNode = null;
        NetCircuitNode dstCktNode = null;

        INetLink netLink = availSpan.getLink();

        if (dbgOn()) {
            db.println("addCircuitSpan " + ((NetLinkSpan)availSpan).prettyString() + " to circuit " +
                       NetCcatCircuit.prettyString(ccatCircuit.getCircuitId()));
        }

        // Check if the span already exists in the circuit
        if (ccatCircuit.getCircuitSpanFromNetLink(netLink) != null) {
            if (dbgOn())db.println("addCircuitSpan: span already in list; ignored");
            return;
        }

        List nodeList;
        // First check whether source and destination nodes are part of ckt nodes
        nodeList = ccatCircuit.getCircuitNodeFromNE(netLink.getSrc());

        // When the source NE holds several nodes, OCHNC, OCH trail tunnel and SVLAN circuits pick
        // the right one through fillNcnForCircuit2. Other types only log, and a new node is
        // created below.
        if (nodeList != null) {
            if (nodeList.size() > 1) {
                if (ccatCircuit.
                        getCircuitTypeObj().
                        isOchncType()
                    ||
                    ccatCircuit.getCircuitTypeObj().
                    isOchTrailTunnelCircuitType()
                    || ccatCircuit.getCircuitTypeObj().isSVLANType()
                )
                    srcCktNode = fillNcnForCircuit2(availSpan, ccatCircuit,
                                                           true);
                else {
                    if (dbgOn()) {
                        db.println(
                                "Error !! MXPN in NetCcatCircuit::addCircuitSpan");
                    }
                }
            }
            else {
                // When the NE holds a single node, the regen check runs before that node is
                // reused. It throws NoRoute for a regen card on an intermediate NE.
                sanityCheckRegenNode(netLink, ccatCircuit, true);
                srcCktNode = (NetCircuitNode) nodeList.get(0);
            }
        }

        nodeList = ccatCircuit.getCircuitNodeFromNE(netLink.getDst());

        if (nodeList != null) {
            if (nodeList.size() > 1) {
                if (ccatCircuit.
                        getCircuitTypeObj().
                        isOchncType() ||
                    ccatCircuit.getCircuitTypeObj().
                    isOchTrailTunnelCircuitType()
                    || ccatCircuit.getCircuitTypeObj().isSVLANType()
                )
                    dstCktNode = fillNcnForCircuit2(availSpan, ccatCircuit,
                                                           false);
                else {
                    if (dbgOn()) {
                        db.println(
                        "Error !! MXPN in NetCcatCircuit::addCircuitSpan");
                    }
                }
            }
            else {
                // The same single-node rule applies to the destination end of the link.
                sanityCheckRegenNode(netLink, ccatCircuit, false);
                dstCktNode = (NetCircuitNode) nodeList.get(0);
            }
        }

        // If no suitable node exists on either end, create one.
        if ((srcCktNode == null) || !doesNodeMatchSpanRole(srcCktNode,availSpan)) {
            // A node is created when none was found or when doesNodeMatchSpanRole rejects the
            // found OCHNC node because its span roles differ from this span's.
            srcCktNode = fillNcnForCircuit(netLink,
                                                  ccatCircuit,
                                                  true);
        }

        if ((dstCktNode == null) || !doesNodeMatchSpanRole(dstCktNode,availSpan)) {
            dstCktNode = fillNcnForCircuit(netLink,
                                                  ccatCircuit,
                                                  false);
        }

        // Create Span object and insert it in the circuit span list
        NetCircuitSpan ckSpan =
            NetCircuitSpanFactory.createCircuitSpan(
                ccatCircuit,
                (NetLinkSpan) availSpan,
                srcCktNode,
                dstCktNode);

        // Both ends start as ROUTED (2). removeRoutedCircuitSpan relies on that value to decide
        // which spans it may take out.
        ckSpan.setSrcState(2);
        ckSpan.setDstState(2);

        ccatCircuit.insertCktSpan(ckSpan);

        // Unidirectional circuits use BIDIRECTIONAL for omni spans and ORIGINATING/TERMINATING
        // otherwise. Bidirectional OCH circuits keep directed ORIGINATING/TERMINATING entries, and
        // all other bidirectional circuits use BIDIRECTIONAL on both nodes.
        if (!ccatCircuit.isBidirectional()) {
            if (availSpan.getOmni()) {
                srcCktNode.addRoutedSpan(ckSpan, eSpanDirection.BIDIRECTIONAL);
                dstCktNode.addRoutedSpan(ckSpan, eSpanDirection.BIDIRECTIONAL);
            }
            else {
                srcCktNode.addRoutedSpan(ckSpan, eSpanDirection.ORIGINATING);
                dstCktNode.addRoutedSpan(ckSpan, eSpanDirection.TERMINATING);
            }
        }
        else {
            // Bidirectional OCH circuits keep directed spans
            if (ccatCircuit.getCircuitTypeObj().
                isOchncType()
                ||
                ccatCircuit.getCircuitTypeObj().
                isOchTrailTunnelCircuitType()) {
                srcCktNode.addRoutedSpan(ckSpan, eSpanDirection.ORIGINATING);
                dstCktNode.addRoutedSpan(ckSpan, eSpanDirection.TERMINATING);
            }
            else {
                srcCktNode.addRoutedSpan(ckSpan, eSpanDirection.BIDIRECTIONAL);
                dstCktNode.addRoutedSpan(ckSpan, eSpanDirection.BIDIRECTIONAL);
            }
        }

    }

    /**
     * Returns true when the OCHNC node sits on the circuit's source or drop NE. It also returns
     * true when the node touches a virtual OCHNC span whose other end is an OCH trail tunnel node,
     * which marks the end of an intermediate trail.
     */
    private boolean isSrcOrDstCircuitNode(OchncCircuitNode ochncNode) {
        if (!ccatCircuit.getDropNE().equals(ochncNode.ne) &&
            !ccatCircuit.getSourceNE().equals(ochncNode.ne)) {
            // now check for an intermediate och trail circuit's node

            java.util.LinkedList inSpans = ochncNode.getInSpans();
            Iterator iter = inSpans.iterator();
            while (iter.hasNext()) {
                NetCircuitSpan span = (NetCircuitSpan) iter.next();
                // Only spans on virtual links count. For in-spans the tunnel node must be the
                // span's source, and for out-spans it must be the span's destination.
                if (span.getLink().isVirtual()) {
                    if (span instanceof OchncCircuitSpan &&
                        span.getSrcNCN() instanceof OchTrailTunnelNode)
                        return true;
                }
            }
            java.util.LinkedList outSpans = ochncNode.getOutSpans();
            iter = outSpans.iterator();
            while (iter.hasNext()) {
                NetCircuitSpan span = (NetCircuitSpan) iter.next();
                if (span.getLink().isVirtual()) {
                    if (span instanceof OchncCircuitSpan &&
                        span.getDstNCN() instanceof OchTrailTunnelNode)
                        return true;
                }
            }
            return false;
        }
        else
            return true;
    }

    /**
     * Decides whether an existing node may carry the new span. Nodes that are not OCHNC always
     * may, and so do OCHNC nodes at the circuit's ends. Another OCHNC node needs at least one span
     * with the same protection role as the new span, so a node with no spans is rejected.
     */
    private boolean doesNodeMatchSpanRole(NetCircuitNode ochNode, INetLinkSpan availSpan) {
        if (ochNode instanceof OchncCircuitNode) {
          if (isSrcOrDstCircuitNode((OchncCircuitNode)ochNode)) {
              return true;
          }
          // Check if any span of the node has the protection role of the span.
          Iterator iter = ochNode.getAllSpans().keySet().iterator();
          if (!iter.hasNext()) {
              return false;
          }
          while (iter.hasNext()) {
              NetCircuitSpan ckSpan = (NetCircuitSpan)iter.next();
              if (ckSpan.getNetLinkSpan().getProtectionRole() ==
                  availSpan.getProtectionRole())
                return true;
          }
          return false;
        }
        else {
            return true;
        }
      }

    /**
     * Finds the existing circuit node on the source or destination NE of the
     * span, when that NE has several circuit nodes.
     * @param availSpan the span being added
     * @param ckt the circuit
     * @param isSrc true for the source end of the span, false for the destination end
     */
    private NetCircuitNode fillNcnForCircuit2(INetLinkSpan availSpan,
                                    NetCcatCircuit ckt, boolean isSrc)
    throws NoRoute {

        // Picks one of several nodes on an NE for one end of a span. SVLAN picks by internal
        // entity. The primary source and drop NEs use their OCHNC node. Other NEs use the OCHNC
        // node joined to the trail tunnel node of the co-located trunk port, or a role match when
        // there is no trunk port. Returns null when nothing fits, and the caller then creates a
        // node.
        NetCircuitNode node = null;

        INetLink netLink = availSpan.getLink();

        INetElement ne = null;
        int entityIndex = 0;

        if (isSrc) {
            ne = netLink.getSrc();
            // The link end being resolved sets both the NE and the entity index used for the
            // lookups below.
            entityIndex = netLink.getSrcEntityIndex();
        } else { // dst
            ne = netLink.getDst();
            entityIndex = netLink.getDstEntityIndex();
        }

        if (ckt.getCircuitTypeObj().isSVLANType()) {
            List candidates = ckt.getCircuitNodeFromNE(ne);
            ListIterator li = candidates.listIterator();
            while (li.hasNext()) {
                SvlanCircuitNode currentContender = (SvlanCircuitNode)li.next();
                // An SVLAN node matches when its internal entity equals the other trunk port that
                // getGZOtherTrunkPort gives for this link end. Only the first match is used.
                if (currentContender.getInternalEntityIdx() ==
                    SvlanCircuitHelper.getGZOtherTrunkPort(ne,entityIndex)
                    ) {
                    node = (NetCircuitNode)currentContender;
                    if (dbgOn())
                        db.println("fillNcnForCircuit2(): returning cktnode with intEntity "+
                                   Integer.toHexString(currentContender.getInternalEntityIdx()));
                    break;
                }
            }
            if ((node == null) && dbgOn())
                db.println("fillNcnForCircuit2(): Error !! SVLAN xc not found for "+
                           Integer.toHexString(entityIndex));
            return node;
        }

        // The primary source and drop were already added: return their
        // ochnc circuit node.
        if (ne.equals(ckt.getPrimarySource().getNetElement()) ||
          ne.equals(ckt.getPrimaryDrop().getNetElement())) {
          // On the primary source or drop NE the first OCHNC node is returned. Null is returned
          // when there is none, and the caller then creates a node.
          List nodes = ckt.getCircuitNodeFromNE(ne);
          ListIterator iter = nodes.listIterator();
          while (iter.hasNext()) {
            NetCircuitNode ccatNode = (NetCircuitNode)iter.next();
            if (ccatNode.isOchncCircuitNode()) {
              return ccatNode;
            }
          }
          return node;
      }

        // The trunk port co-located with the link's entity on the circuit's optical channel. Its
        // presence decides between the trail tunnel lookup and the fallback below.
        IEntityModel trunkEntity = OchTrailHelper.getColocatedTrunkPort(ne,
            entityIndex, ckt.getCircuitOptChannel());

        if (trunkEntity == null) {
            List nodes = ckt.getCircuitNodeFromNE(ne);
            Iterator iter = nodes.iterator();
            // Without a trunk port, more than two nodes on the NE means a regen card modelled with
            // four cross-connect nodes. This is always refused with NoRoute: with both trunk port
            // labels when they are known, otherwise with the NE name only.
            if (nodes.size() > 2) {
                if (dbgOn()) {
                    db.println("Error..NCP has modelled this as a regen node with four XC there are multiple NCNs..but no colocated trunk port !!!");
                }
                IEntityTableModel entityTable = ne.getNodeModel().getEntityTable();
                IEntityModel otherRegenPort = null;
                if (entityTable != null) {
                    while (iter.hasNext()) {
                        NetCircuitNode ccatNode = (NetCircuitNode) iter.next();
                        if (ccatNode.isOchTrailTunnelNode()) {
                            // The entity is taken from the first trail tunnel node's spans. The
                            // regen peer is read only on OTU2_XP nodes, so otherRegenPort stays
                            // null on other nodes and the shorter message is used.
                            int tunnelEntityIdx =
                                    ((OchTrailTunnelNode) ccatNode).getEntityIndexFromSpans();
                            try {
                                trunkEntity = entityTable.getEntityModelByIndex(tunnelEntityIdx);
                                if (Feature.provides(ne.getNodeModel(), Feature.OTU2_XP)) {
                                    otherRegenPort = ((IDwdmPortModel)
                                                      trunkEntity).getRegenPeerLineModel();
                                }
                                break;
                            } catch (AbstractCmsNoSuchEntityException e) {
                                if (db.on()) {
                                    db.println("getTunnelEntityIndex: Exception " + e);
                                }
                            } catch (Exception e) {
                                if (db.on()) {
                                    db.println("getTunnelEntityIndex: Exception " + e);
                                }
                            }
                        }
                    }
                }
                if (trunkEntity != null && otherRegenPort != null) {
                    throw new NoRoute("Trunk ports of regen card on " +
                                      ne.getName() + ", " +
                                      CircuitMapUtil.getSpanLabel(trunkEntity, null, null) +
                                      " and " + "\n" +
                                      CircuitMapUtil.getSpanLabel(otherRegenPort, null, null) +
                                      ", are connected to wrong sides.");
                }
                throw new NoRoute("Trunk ports of regen card on " +
                                  ne.getName() + " are connected to wrong sides.");
            }
            if (dbgOn()) {
                db.println("Intermediate node of ochnc/trail with multiple NCNs.");
            }
            // With one or two nodes and no trunk port, the first OCHNC node whose span role fits
            // this span is returned, otherwise null.
            while (iter.hasNext()) {
                NetCircuitNode ccatNode = (NetCircuitNode) iter.next();
                if (ccatNode.isOchncCircuitNode() &&
                    doesNodeMatchSpanRole(ccatNode, availSpan)) {
                    return ccatNode;
                }
            }
            return node;
        }

        // find the och trail tunnel node of the colocated trunk port
        NetCircuitNode tunnelNode =
                ((OchncCircuit)ckt).findOchTrailTunnelNode(ne, trunkEntity, true);

        // A missing trail tunnel node for the trunk port is only logged, and null is returned.
        if (tunnelNode == null) {
          if (dbgOn()) {
            db.println("Error !! This looks like an error case..because we " +
                       "found that in an intermediate node of ochtrail thereare" +
                       " multiple NCNs and a colocated trunk port..but no ochtrailtunnelnode " +
                       "exist for " + trunkEntity.getEntityIndex());
          }
        }
        else {
          // now find the ochnc node colocated with the tunnel node
          NetCircuitNode ochncNode = ((OchTrailTunnelNode)tunnelNode).findColocatedOchncCircuitNode();
          if (ochncNode != null) {
              node = ochncNode;
          }
          else {
              if (dbgOn()) {
                  db.println("Error !! found co-located trail tunnel node w/o ochnccircuit node");
              }
          }
        }
        return node;
    }

    /**
     * Creates the circuit node on the source or destination NE of the link.
     * For a bidirectional OCH circuit on a regen card, two och trail tunnel
     * nodes and two ochnc nodes are created together with their internal spans.
     * @param netLink the link of the span being added
     * @param ckt the circuit
     * @param isSrc true for the source end of the link, false for the destination end
     */
    private NetCircuitNode fillNcnForCircuit(INetLink netLink,
                                    NetCcatCircuit ckt, boolean isSrc)
    throws NoRoute {

        // Creates the node for one end of a span. For a bidirectional OCH circuit on an OTU2_XP NE
        // whose link entity has a co-located trunk port with a known regen peer, the regen card is
        // built out fully. Two trail tunnel/OCHNC pairs are created, each spliced both ways, with
        // a span between the two trunk ports, and the first OCHNC node is returned. Otherwise a
        // plain node from newNodeForAddSpan is inserted.
        NetCircuitNode node = null;

        INetElement ne = null;
        int entityIndex = 0;

        if (isSrc) {
            ne = netLink.getSrc();
            entityIndex = netLink.getSrcEntityIndex();
        } else { // dst
            ne = netLink.getDst();
            entityIndex = netLink.getDstEntityIndex();
        }

        if ((ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType() ||
             ckt.getCircuitTypeObj().isOchncType())
            && Feature.provides(ne.getNodeModel(), Feature.OTU2_XP)
            && ckt.isBidirectional()
          ) {

            int circOptChannel = ckt.getCircuitOptChannel();
            IEntityModel trunkEntity = OchTrailHelper.getColocatedTrunkPort(ne,
                entityIndex, circOptChannel);

            if (trunkEntity != null) {
              IEntityModel otherRegenPort = null;
              // A failure to read the regen peer, including a ClassCastException when the trunk
              // entity is not a DWDM port, is only logged. otherRegenPort stays null and a plain
              // node is created.
              try {
                otherRegenPort = ((IDwdmPortModel)
                                  trunkEntity).getRegenPeerLineModel();
              }
              catch (Exception e) {
                if (dbgOn()) {
                  db.println("Error !! retrieving regen peer model");
                }
              }

              if (otherRegenPort != null) { // both regen trunk ports are known
                INetCircuitEnd[] links1 = ckt.fillInternalSpliceLinks(ne,
                    trunkEntity.getEntityIndex(),
                    circOptChannel, true);

                INetCircuitEnd[] links2 = ckt.fillInternalSpliceLinks(ne,
                    otherRegenPort.getEntityIndex(),
                    circOptChannel, true);

                if (dbgOn()) {
                  db.println("regen node found" +
                             ((IPortModel)trunkEntity).getPortNum()[0] + "->" +
                             ((IPortModel)otherRegenPort).getPortNum()[0]);
                }
                // Both trunk ports must be patched to OCH units on the circuit's wavelength. If
                // either splice lookup returns null, nothing is created and NoRoute names both
                // ports and the wavelength.
                if (links1 == null || links2 == null) {
                  if (dbgOn()) {
                    db.println("Error !! co located trunk port found. but not ableto fill internal splice link ends");
                  }
                  throw new NoRoute("Trunk ports of regen card on " +
                                    ne.getName() + ", " +
                                    CircuitMapUtil.getSpanLabel(
                                        trunkEntity, null, null) +
                                    " and " + "\n" +
                                    CircuitMapUtil.getSpanLabel(
                                        otherRegenPort, null, null) +
                                    ", are not connected to OCH units using " +
                                    "the specified circuit" + "\n" +
                                    "wavelength " +
                                    Wavelength.
                                    getWavelengthStringFromWavelength(
                                        circOptChannel) + "."
                                    + "\n" +
                                    "This could be because only one set of patchcords has been created, or the two" +
                                    "\n" +
                                    "sets of patchcords are using two different wavelengths.");
                }

                // first trunk port: och trail tunnel node and ochnc node
                NetCircuitNode ochTT1 = NetCircuitNodeFactory.
                    createOchTrailTunnelCircuitNode(ne, (OchncCircuit)ckt);
                NetCircuitNode ochnc1 = NetCircuitNodeFactory.
                    createOchncCircuitNode(ne, (OchncCircuit)ckt);
                ckt.insertCktNode(ochTT1);
                ckt.insertCktNode(ochnc1);

                // As in addNetElement, each splice array is read by position. The forward span
                // runs from entity [0] to [1], and the reverse span from [2] back to [0].
                InternalNetLink intNetLink =
                    new InternalNetLink(ochTT1.getNetElement(),
                                        ochnc1.getNetElement(), links1[0].
                                        getEntityIndex(), links1[1].
                                        getEntityIndex(), null, null);
                NetLinkSpan netLinkSpan = new NetLinkSpan(intNetLink,
                    null, null, null, null);
                NetCircuitSpan intCircuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(ckt,
                    netLinkSpan, ochTT1, ochnc1);
                if (dbgOn())
                  db.println(
                      "Created the internal splicing span: " +
                      "OchTrailTunnelNode->OchncNode");
                intCircuitSpan.setSrcState(4);
                intCircuitSpan.setDstState(4);
                ochTT1.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.ORIGINATING);
                ochnc1.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.TERMINATING);
                ckt.insertCktSpan(intCircuitSpan);

                intNetLink =
                    new InternalNetLink(ochnc1.getNetElement(),
                                        ochTT1.getNetElement(), links1[2].
                                        getEntityIndex(), links1[0].
                                        getEntityIndex(), null, null);
                netLinkSpan = new NetLinkSpan(intNetLink,
                                              null, null, null, null);
                intCircuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(ckt,
                                                            netLinkSpan, ochnc1, ochTT1);
                if (dbgOn())
                  db.println(
                      "Created the internal splicing span: " +
                      "OchncNode->OchTrailTunnelNode");
                intCircuitSpan.setSrcState(4);
                intCircuitSpan.setDstState(4);
                ochnc1.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.ORIGINATING);
                ochTT1.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.TERMINATING);
                ckt.insertCktSpan(intCircuitSpan);

                // The OCHNC node on the trunk port co-located with this link end is the one
                // returned. The second pair, on the regen peer, is built only as a side effect.
                node = ochnc1; // return this node

                // second trunk port: och trail tunnel node and ochnc node
                NetCircuitNode ochTT2 = NetCircuitNodeFactory.
                    createOchTrailTunnelCircuitNode(ne, (OchncCircuit)ckt);
                NetCircuitNode ochnc2 = NetCircuitNodeFactory.
                    createOchncCircuitNode(ne, (OchncCircuit)ckt);
                ckt.insertCktNode(ochTT2);
                ckt.insertCktNode(ochnc2);

                intNetLink =
                    new InternalNetLink(ochTT2.getNetElement(),
                                        ochnc2.getNetElement(), links2[0].
                                        getEntityIndex(), links2[1].
                                        getEntityIndex(), null, null);
                netLinkSpan = new NetLinkSpan(intNetLink,
                                              null, null, null, null);
                intCircuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(ckt,
                                                            netLinkSpan, ochTT2, ochnc2);
                if (dbgOn())
                  db.println(
                      "Created the internal splicing span: " +
                      "OchTrailTunnelNode->OchncNode");
                intCircuitSpan.setSrcState(4);
                intCircuitSpan.setDstState(4);
                ochTT2.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.ORIGINATING);
                ochnc2.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.TERMINATING);
                ckt.insertCktSpan(intCircuitSpan);

                intNetLink =
                    new InternalNetLink(ochnc2.getNetElement(),
                                        ochTT2.getNetElement(), links2[2].
                                        getEntityIndex(), links2[0].
                                        getEntityIndex(), null, null);
                netLinkSpan = new NetLinkSpan(intNetLink,
                                              null, null, null, null);
                intCircuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(ckt,
                                                            netLinkSpan, ochnc2, ochTT2);
                if (dbgOn())
                  db.println(
                      "Created the internal splicing span: " +
                      "OchncNode->OchTrailTunnelNode");
                intCircuitSpan.setSrcState(4);
                intCircuitSpan.setDstState(4);
                ochnc2.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.ORIGINATING);
                ochTT2.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.TERMINATING);
                ckt.insertCktSpan(intCircuitSpan);

                // span between the two regen trunk ports
                intNetLink =
                    new InternalNetLink(ochTT1.getNetElement(),
                                        ochTT2.getNetElement(), trunkEntity.
                                        getEntityIndex(), otherRegenPort.
                                        getEntityIndex(), null, null);
                netLinkSpan = new NetLinkSpan(intNetLink,
                                              null, null, null, null);
                // The span between the two trunk ports is registered BIDIRECTIONAL on both trail
                // tunnel nodes, so the card passes traffic both ways. Like the other internal
                // spans, its states are set to 4.
                intCircuitSpan =
                    NetCircuitSpanFactory.createCircuitSpan(ckt,
                    netLinkSpan, ochTT1, ochTT2);
                if (dbgOn()) {
                  db.println(
                      "Created the internal splicing span between regen trunk ports: " +
                      "OchTrailTunnelNode->OchTrailTunnelNode" +
                      trunkEntity.getEntityIndex() + "->" +
                      otherRegenPort.getEntityIndex());
                  db.println("port numbers" +
                      ((IPortModel)trunkEntity).getPortNum()[0] + "->" +
                      ((IPortModel)otherRegenPort).getPortNum()[0]);
                }

                intCircuitSpan.setSrcState(4);
                intCircuitSpan.setDstState(4);
                ochTT1.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.BIDIRECTIONAL);
                ochTT2.addActiveSpan(intCircuitSpan,
                                     eSpanDirection.BIDIRECTIONAL);
                ckt.insertCktSpan(intCircuitSpan);
              }
            } // end of if we found a regen card!
        }

        // Reached for every non-regen case, and for a regen case whose peer port is unknown. Such
        // an NE ends up with a single node.
        if (node == null) {
            node = NetCircuitNodeFactory.newNodeForAddSpan(ne, ckt);
            ckt.insertCktNode(node);
        }

        return node;
    }


    /**
     * Refuses a regen card seen as a single node on an intermediate NE, where the debug text says
     * it should have four cross-connect nodes. It applies to bidirectional OCH circuits on OTU2_XP
     * NEs other than the primary source and drop. NoRoute is thrown when the trunk port and its
     * peer are known and a splice lookup returns an array for either port.
     */
    private void sanityCheckRegenNode(INetLink netLink, NetCcatCircuit ckt,
                                      boolean isSrc) throws NoRoute {

        INetElement ne = null;
        int entityIndex = 0;

        if (isSrc) {
            ne = netLink.getSrc();
            entityIndex = netLink.getSrcEntityIndex();
        } else { // dst
            ne = netLink.getDst();
            entityIndex = netLink.getDstEntityIndex();
        }

        if ((ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType() ||
             ckt.getCircuitTypeObj().isOchncType())
            && Feature.provides(ne.getNodeModel(), Feature.OTU2_XP)
            && ckt.isBidirectional()
            && !ne.equals(ckt.getPrimarySource().getNetElement()) &&
            !ne.equals(ckt.getPrimaryDrop().getNetElement())
            ) {
          int circOptChannel = ckt.getCircuitOptChannel();
          IEntityModel trunkEntity = OchTrailHelper.getColocatedTrunkPort(ne,
                entityIndex, circOptChannel);

          if (trunkEntity != null) {
              IEntityModel otherRegenPort = null;
              try {
                  otherRegenPort = ((IDwdmPortModel)
                                    trunkEntity).getRegenPeerLineModel();
              }
              catch (Exception e) {
                  if (dbgOn()) {
                      db.println("Error !! retrieving regen peer model");
                  }
              }
              if (otherRegenPort != null) { // both regen trunk ports are known
                  INetCircuitEnd[] links1 = ckt.fillInternalSpliceLinks(ne,
                          trunkEntity.getEntityIndex(),
                          circOptChannel, true);

                  INetCircuitEnd[] links2 = ckt.fillInternalSpliceLinks(ne,
                          otherRegenPort.getEntityIndex(),
                          circOptChannel, true);
                  if (links1 != null || links2 != null) {
                      if (dbgOn()) {
                          db.println("regen node found" +
                                     ( (IPortModel) trunkEntity).getPortNum() [0] +
                                     "->" +
                                     ( (IPortModel) otherRegenPort).getPortNum() [0]);
                          db.println("But this should have been modelled " +
                                     "as either four XC or routing should fail");
                      }
                      throw new NoRoute("Trunk ports of regen card on " +
                                        ne.getName() + ", " +
                                        CircuitMapUtil.getSpanLabel(
                                  trunkEntity, null, null) +
                                        " and " + "\n" +
                                        CircuitMapUtil.getSpanLabel(
                                  otherRegenPort, null, null) +
                                        ", are not connected to OCH units using " +
                                        "the specified circuit" + "\n" +
                                        "wavelength " +
                                        Wavelength.
                                        getWavelengthStringFromWavelength(
                                      circOptChannel) + "."
                                        + "\n" +
                                        "This could be because only one set of patchcords has been created, or the two" +
                                        "\n" +
                                        "sets of patchcords are using two different wavelengths."
                );
                  }
              }
          }
        }
    }

    /**
     * Takes one routed span out of the circuit, given its link. Nothing happens when the link has
     * no span, or when neither end is ROUTED (2). The span is removed from the circuit and from
     * both end nodes, and an end node is removed when its remaining path count reaches 0.
     */
    protected void removeRoutedCircuitSpan(INetLinkSpan span) {

        INetLink link = span.getLink();

        if (dbgOn()) {
            db.println("removeRoutedCircuitSpan " +
                       span.getLink().prettyString() + " from circuit " +
                       NetCcatCircuit.prettyString(ccatCircuit.getCircuitId()));
        }

        NetCircuitSpan ckSpan =
            (NetCircuitSpan) ccatCircuit.getCircuitSpanFromNetLink(link);

        if (ckSpan == null) {
            if (dbgOn()) {
                db.println("removeRoutedCircuitSpan: WARNING!! span not found");
            }
            return;
        }

        // 2 = ROUTED
        if ((ckSpan.getSrcState() != 2) &&
            (ckSpan.getDstState() != 2)) {
            if (dbgOn()) {
                db.println("removeRoutedCircuitSpan: " +
                           "WARNING span not ROUTED; skipping...");
            }
        }
        else {
            if (dbgOn()) {
                db.println("removeRoutedCircuitSpan: " + link.prettyString());
            }
            int srcPaths;
            int dstPaths;
            NetCircuitNode srcCktNode =
                    (NetCircuitNode) ckSpan.getSrcNCN();
            NetCircuitNode dstCktNode =
                    (NetCircuitNode) ckSpan.getDstNCN();

            // remove the span from the circuit
            ccatCircuit.removeCktSpan(ckSpan);

            // remove from connected endpoints, & determine paths count
            if (!ccatCircuit.isBidirectional()) {
                // On a unidirectional circuit, UPSR and omni spans were also registered
                // BIDIRECTIONAL, so those entries are removed first. The ORIGINATING and
                // TERMINATING removals then give the path counts.
                if (ckSpan.isUpsr() || ckSpan.getNetLinkSpan().getOmni()) {
                    srcCktNode.removeRoutedSpan(ckSpan,
                            eSpanDirection.BIDIRECTIONAL);
                    dstCktNode.removeRoutedSpan(ckSpan,
                            eSpanDirection.BIDIRECTIONAL);
                }
                srcPaths = srcCktNode.removeRoutedSpan(ckSpan,
                        eSpanDirection.ORIGINATING);
                dstPaths = dstCktNode.removeRoutedSpan(ckSpan,
                        eSpanDirection.TERMINATING);
            }
            else {
                // On a bidirectional circuit both ends hold the span as BIDIRECTIONAL, and those
                // removals give the counts.
                srcPaths = srcCktNode.removeRoutedSpan(ckSpan,
                        eSpanDirection.BIDIRECTIONAL);
                dstPaths = dstCktNode.removeRoutedSpan(ckSpan,
                        eSpanDirection.BIDIRECTIONAL);
            }

            if (dbgOn()) {
                db.println(
                        "removeRoutedCircuitSpan: After remove, srcPaths=" +
                        srcPaths + " dstPaths=" + dstPaths);
            }

            // A count of 0 means the node carries no other path, so it leaves the circuit. For
            // example, the last span of a branch removes its far end node.
            if (srcPaths == 0) {
                // source node has no paths left.  remove it
                ccatCircuit.removeCktNode(srcCktNode);
            }

            if (dstPaths == 0) {
                // drop node has no paths left.  remove it
                ccatCircuit.removeCktNode(dstCktNode);
            }
        }
    }

    /**
     * Called to add a circuit span connected to the given circuit node into the circuit.
     * @param route
     * @param node
     * @param dir
     */
    protected void addCircuitSpan(NetLinkSpan route, NetCircuitNode node,
                                  eSpanDirection dir) {
        // Adds a routed span from one node's side, which lets the two ends be attached in separate
        // calls. A new span has only this node set: as source for ORIGINATING or as destination
        // for TERMINATING, and otherwise by whether the link starts at the node's NE. An existing
        // span for the link is reused. Either way the span is set ROUTED and inserted, and the
        // node records it in the given direction.
        NetCircuitSpan ckSpan = null;

        if ((ckSpan = (NetCircuitSpan) ccatCircuit.
                      getCircuitSpanFromNetLink(route.getLink())) == null) {
            // create Span object
            if (dir == eSpanDirection.ORIGINATING) {
                // from originating node to null node
                ckSpan = NetCircuitSpanFactory.createCircuitSpan(ccatCircuit,
                        route, node, null);
            }
            else if (dir == eSpanDirection.TERMINATING) {
                // from null node to terminating node
                ckSpan = NetCircuitSpanFactory.createCircuitSpan(ccatCircuit,
                        route, null, node);
            }
            else if (route.getLink().getSrc().equals(node.getNetElement())) {
                ckSpan = NetCircuitSpanFactory.createCircuitSpan(ccatCircuit,
                        route, node, null);
            }
            else {
                ckSpan = NetCircuitSpanFactory.createCircuitSpan(ccatCircuit,
                        route, null, node);
            }
        }
        ckSpan.setSrcState(2);
        ckSpan.setDstState(2);
        ccatCircuit.insertCktSpan(ckSpan);
        node.addRoutedSpan(ckSpan, dir);

        // The missing end is filled in by link direction, not by dir. A span created by the other
        // end's earlier call gets this node on the empty side, and a side already set is kept.
        if (route.getLink().getSrc().equals(node.getNetElement())) {
            if (ckSpan.getSrcNCN() == null) ckSpan.setSrcNCN(node);
        }
        else {
            if (ckSpan.getDstNCN() == null) ckSpan.setDstNCN(node);
        }
    }

    /**
     * Called to delete a circuit span from the circuit, given the circuit node
     * it is connected to.
     * @param route
     * @param node
     * @param dir
     */
    protected void deleteCircuitSpan(NetLinkSpan route, NetCircuitNode node,
                                     eSpanDirection dir) {

        // Removes a span found by its link from the circuit, and from the one given node in the
        // given direction. The node at the other end is not updated here, and a link with no span
        // only logs a warning.
        NetCircuitSpan ckSpan = null;
        INetLink link = route.getLink();

        ckSpan = (NetCircuitSpan) ccatCircuit.getCircuitSpanFromNetLink(link);
        if (ckSpan == null) {
            if (dbgOn()) {
                db.println("deleteCircuitSpan: WARNING - ckt " +
                           "span not found for link " + link.prettyString());
            }
            return;
        }

        ccatCircuit.removeCktSpan(ckSpan);
        node.removeRoutedSpan(ckSpan, dir);
    }


    /**
     * Checks the whole circuit before provisioning. Each node is checked and its connections set
     * up, UPSR and DRI marking runs, and the DRI and IDRI counts are tested. The protection checks
     * follow only when a drop requests protection. Only a protected circuit that passes every
     * check reaches the final clear of the spans-to-rollback list.
     */
    protected void sanityCheck() throws SanityCheckFailed {

        boolean protInCkt = false;

        if (dbgOn()) {
            db.println("sanityCheck() called for " +
                    ccatCircuit.getCircuitName());
        }

        // Verify that the circuit still exists.
        if (!ccatCircuit.isCircuitRefValid())
            throw new SanityCheckFailed(
                    "The circuit was already destroyed.");

        // The open-end checks get the member prefs' path protection, or the literal 9 when there
        // are no member prefs.
        sanityCheckOpenEndUpsr((ccatCircuit.getMemberPrefs() == null) ?
                               9 :
                               ccatCircuit.getMemberPrefs().getPathProtection());

        int numOfDris = 0;
        int numOfIntDris = 0;
        Iterator iterator = ccatCircuit.getCircuitNodes().iterator();

        while (iterator.hasNext()) {
            NetCircuitNode node = (NetCircuitNode) iterator.next();

            // Each node's own check returns its connection type. The node sets up its connection
            // list from that type before the next node is checked.
            int connType = node.sanityCheck();

            node.setupConnListOnCreation(connType);

            // Connection type 10 counts as a DRI node unless its connection is part of a BLSR DRI,
            // and type 11 counts as an IDRI node.
            if (connType == 10) {
                if (!node.isConnPartofBlsrDri())
                    ++numOfDris;
            }
            else if (connType == 11) {
                ++numOfIntDris;
            }

        }

        // Marking runs after every node has set up its connections, so the marker sees the whole
        // circuit's connection lists.
        ccatCircuit.getMarker().markUpsr();
        ccatCircuit.getMarker().markDri();

        // Both counts must be even. For example, 3 DRI nodes fail here, while 2 pass this test.
        if (((numOfDris % 2) != 0) ||
            ((numOfIntDris % 2) != 0)) {
            throw new SanityCheckFailed(
                    "An invalid number of DRI/IDRI nodes exists.\n" +
                    "DRI=" + numOfDris + "\nIDRI=" + numOfIntDris + "\n");
        }

        // Single source, single drop circuits without BLSR DRI need the
        // DRI nodes in multiples of four.
        if ((ccatCircuit.getDropsSize() == 1) &&
                (ccatCircuit.getSourcesSize() == 1)) {
            // A circuit with one source and one drop and no BLSR DRI needs DRI nodes in fours. For
            // example, 2 DRI nodes pass the even test above but fail here, while 4 or 0 pass.
            if (!ccatCircuit.hasBlsrDri()) {
                if ((numOfDris % 4) != 0) {
                    throw new SanityCheckFailed(
                            "An invalid number (" + numOfDris + ") of DRI " +
                            "nodes exist.\n" +
                            "On single source, single destination circuits, " +
                            "DRI nodes should occur in multiples of four.");
                }
            }
        }

        // check if any of the drops being added requests protection
        Iterator iter = ccatCircuit.getCktDrops().iterator();
        while (iter.hasNext()) {
            NetCircuitDropInfo dropInfo = (NetCircuitDropInfo)iter.next();
            // A drop requests protection when its path protection is 0 and either the circuit
            // operation is 5 or the drop is still at stage 2. One such drop is enough.
            if (ccatCircuit.getCktOperation() == 5 ||
                dropInfo.getNetCktEnd().getStage() == 2) {
                if (dropInfo.getPathProt() == 0) {
                    protInCkt = true;
                    break;
                }
            }
        }

        // An unprotected circuit returns here, skipping the span and selector checks and the
        // rollback list clear.
        if (!protInCkt) {
            if (dbgOn()) {
                db.println("SanityCheck: passed for unprotected circuit " +
                           ccatCircuit.getCircuitName());
            }
            return;
        }

        // At this point we have a protected circuit.
        if (ccatCircuit.isUpsr1wayTl1()) {
            // On a one-way TL1 UPSR circuit, each selector drop must also have two valid inputs.
            sanityCheckSelectorDropProtection();
        }

        // Check if any of the circuit spans on the circuit is unprotected
        iterator = ccatCircuit.getCircuitSpans().iterator();

        while (iterator.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan) iterator.next();

            int prot = span.getProtectionType();

            boolean isProt = NetProtectionType.isProtectedType(prot);

            // Every circuit span must have a protected type. The first unprotected span stops the
            // check and its link is named in the message.
            if (!isProt) {
                if (dbgOn()) {
                    db.println(
                            "SanityCheck: Path protection not available to outstanding drops. Protection type " +
                            EnumStrings.getString(INetProtectionType.class,
                                                   prot));
                }
                throw new SanityCheckFailed(
                        "The specified path is not protected. Check the span " +
                        span.getLink().prettyString() + ".");
            }
        }

        // Reject unprotected selectors on any node
        iterator = ccatCircuit.getCircuitNodes().iterator();
        while (iterator.hasNext()) {
            NetCircuitNode ckNode = (NetCircuitNode) iterator.next();
            // A node with an unprotected selector fails the check, even if every span passed.
            if (ckNode.hasUnprotectedSelector()) {
                throw new SanityCheckFailed(
                        "The selector connection on the node " +
                        ckNode.getName() + " is unprotected.");
            }
        }

        if (dbgOn()) {
            db.println("SanityCheck: passed for " +
                       ccatCircuit.getCircuitName());
        }
        // clear the list of spans to roll back
        ((NetCircuit) ccatCircuit).getSpansToRollback().clear();
    }

    /**
     * Checks only nodes in state 0 or 3. Each such node's operator must confirm that its selector
     * drop has two valid input paths, and the first failure names the node.
     */
    protected void sanityCheckSelectorDropProtection() throws SanityCheckFailed {
        ListIterator iter = ccatCircuit.getCircuitNodes().listIterator();
        while (iter.hasNext()) {
            NetCircuitNode node = (NetCircuitNode)iter.next();

            if ((node.getState() == 0) ||
                (node.getState() == 3)) {
                if (!node.getOperator().sanityCheckSelectorDropProtection()) {
                    throw new SanityCheckFailed(
                        "The selector drop on the node " +
                        node.getName() + " lacks two valid input paths.");
                }
            }
        }
    }

    /**
     * Validates a manually routed circuit. The sequence is: routed spans exist, endpoint inputs,
     * BLSR-DRI handoffs, connection types for every node, UPSR heads, BLSR-DRI connections, then
     * the route validator. Any SanityCheckFailed resets every node's DRI type unless the circuit
     * is DROP_PENDING, and is then rethrown.
     */
    protected void sanityCheckManualRouting() throws SanityCheckFailed {
        if (dbgOn())db.println("calling sanityCheckManualRouting");

        // The node list and NE-to-nodes map are captured once, so the checks and the reset in the
        // catch block walk the same collections.
        List origCktNodeList = ccatCircuit.getCircuitNodes();
        Map origNeCkNodesMap = ccatCircuit.getCircuitNodesMap();

        try {
            // Verify that the circuit still exists.
            if (!ccatCircuit.isCircuitRefValid())
                throw new SanityCheckFailed(
                        "The circuit was already destroyed.");

            // The routed span list must not be empty unless the circuit
            // has a single node
            if (ccatCircuit.getRoutedCircuitSpans().size() == 0 &&
                ccatCircuit.getCircuitNodes().size() != 1) {
                // An empty routed span list is allowed only for a one-node circuit. For example,
                // two nodes with no included spans fail.
                throw new SanityCheckFailed(
                        "The \"Included Spans\" list does not route to the drop.");
            }

            // The protection value falls back to 9 when there are no member prefs, the same
            // default the other checks use.
            int reqProt = (ccatCircuit.getMemberPrefs() == null) ?
                          9 :
                          ccatCircuit.getMemberPrefs().getPathProtection();

            sanityCheckCircuitInputs(reqProt);
            sanityCheckBlsrDriHandoffs();

            Iterator iterator = origCktNodeList.iterator();
            while (iterator.hasNext()) {
                NetCircuitNode node = (NetCircuitNode) iterator.next();
                // Connection types come from each node operator's check and are stored on the node
                // before its connection list is set up.
                int connType = node.getOperator().sanityCheckGetConnType();
                node.setConnectionType(connType);
                node.setupConnListOnCreation(connType);
            }

            iterator = origCktNodeList.iterator();

            while (iterator.hasNext()) {
                NetCircuitNode node = (NetCircuitNode) iterator.next();
                // UPSR heads are found in a separate pass, after every node's connection type and
                // connection list have been set.
                node.findUpsrHeads();
            }

            sanityCheckBlsrDri(origNeCkNodesMap);

            // Validate the route and report the spans responsible for
            // routing errors.
            RouteValidator.instance().validateRoute(ccatCircuit);
        } catch (SanityCheckFailed e) {
            // Unless a drop is pending, reset the DRI node types.
            if (!(ccatCircuit.getState() == 3)) {

                Iterator iterator = origCktNodeList.iterator();

                while (iterator.hasNext()) {
                    NetCircuitNode node = (NetCircuitNode) iterator.next();
                    node.resetDriNodeType();
                    if (dbgOn()) {
                        db.println("resetting DRI node type of " +
                                   node);
                    }
                }
            }
            throw e;
        }
    }

    /**
     * For each primary/secondary pair in the member prefs' DRI node prefs, both NEs must have a
     * circuit node. The primary node is then validated as a BLSR-DRI primary, and the spans
     * joining the pair are marked with the prefs' DRI type. Missing member prefs or an empty DRI
     * list end the check at once.
     */
    protected void sanityCheckBlsrDriHandoffs() throws SanityCheckFailed {

        NetCircuitNode primNode = null;
        NetCircuitNode secNode = null;

        MemberPrefs memberPrefs = ccatCircuit.getMemberPrefs();

        if (memberPrefs == null) {
            return;
        }

        if (memberPrefs.getDriNodePrefs().size() == 0)
            return;

        Iterator prefIter = memberPrefs.getDriNodePrefs().iterator();

        while (prefIter.hasNext()) {
            DriNodes driPref = (DriNodes) prefIter.next();
            Iterator pairIter = driPref.getNodePairs().iterator();

            while (pairIter.hasNext()) {
                DriNodePair dri = (DriNodePair) pairIter.next();

                List nodeList = ccatCircuit.getCircuitNodeFromNE(
                        dri.getPrimary());

                // For Primary Node
                if (nodeList != null) {
                    if (nodeList.size() > 1) {
                        if (dbgOn()) {
                            db.println(
                                    "Error!! MXPN in BLSR-DRI case");
                        }
                    }
                    else
                        primNode = (NetCircuitNode) nodeList.get(0);
                }
                else
                    primNode = null;

                nodeList = ccatCircuit.getCircuitNodeFromNE(dri.
                        getSecondary());

                // for secondary Node
                if (nodeList != null) {
                    if (nodeList.size() > 1) {
                        if (dbgOn()) {
                            db.println(
                                    "Error!! MXPN in BLSR-DRI case");
                        }
                    }
                    else
                        secNode = (NetCircuitNode) nodeList.get(0);
                }
                else
                    secNode = null;

                // A pair whose NE has no circuit node fails with the missing side named. The
                // primary is checked before the secondary.
                if (primNode == null) {
                    throw new SanityCheckFailed(
                            "The primary node is missing from the circuit path.");
                }

                if (secNode == null) {
                    throw new SanityCheckFailed(
                    "The secondary node is missing from the circuit path.");
                }

                if (dbgOn()) {
                    db.println("sanityCheckBlsrDriHandoffs: primary " +
                               primNode.getName() + " secondary " +
                               secNode.getName());
                }

                ConnectionValidator.instance().
                        sanityCheckBlsrDriPrimaryNode(
                                primNode);

                ccatCircuit.getMarker().markBlsrDriInterConnectSpans(primNode,
                        secNode, driPref.getDriType());

            }
        }
    }

    /**
     * Checks a circuit's endpoints while it is CREATING. It refuses four unique endpoint nodes and
     * limits the protection for three. It rejects a LAP with split sources or drops, and rejects
     * two sources or drops on one node when protection is 5. It requires the spans of links that
     * the endpoints sit on, with matching time slots on one BLSR ring. Low-order circuits over a
     * LAP also get the LAP span required, in any state.
     */
    private void sanityCheckCircuitInputs(int reqCktProt) throws
            SanityCheckFailed {

        if (dbgOn()) {
            db.println("SanityCheckCircuitInputs: Circuit state: " +
                    EnumStrings.getString(INetCircuitState.class,
                    ccatCircuit.getState()));
        }

        // The end point checks apply only while the circuit is CREATING
        if (ccatCircuit.getState() == 0) {

            int uniqueNumNodes = ccatCircuit.getUniqueNumSrcDstNodes();

            if (dbgOn()) {
                db.println("SanityCheckCircuitInputs:: Number of unique Nodes: " +
                           uniqueNumNodes);
            }

            // Four unique endpoint nodes are refused. For example, two sources and two drops on
            // four different NEs fail here.
            if (uniqueNumNodes == 4) {
                throw new SanityCheckFailed(
                        "A circuit cannot have four unique nodes as its " +
                        "endpoints.");
            }
            // Three unique nodes with two drops on different nodes of a unidirectional circuit go
            // to the first branch. Any other three-node case needs the protection value 9, 0 or 5,
            // so for example a value of 2 throws.
            if (uniqueNumNodes == 3) {
                List drops = ccatCircuit.getDrops();

                if ((drops.size() == 2) &&
                    (((NetCircuitDropInfo) drops.get(0)).getNodeId()
                     !=
                    ((NetCircuitDropInfo) drops.get(1)).getNodeId())
                    && !ccatCircuit.isBidirectional()) {
                    if ((reqCktProt == 0) &&
                        (reqCktProt == 5)
                        ) {
                        throw new SanityCheckFailed(
                                "A unidirectional circuit with two drops on different nodes " +
                                "must be unprotected.");
                    }
                }
                else if (reqCktProt != 9 &&
                         reqCktProt != 0 &&
                         reqCktProt != 5
                    ) {
                    throw new SanityCheckFailed(
                            "If three unique nodes are used to create a circuit, " +
                            "that circuit must be protected.");
                }
            }

            // Two sources on different nodes cannot use a LAP. Two sources on the same node are
            // refused when protection is 5, unless all endpoints are on one node.
            if (ccatCircuit.getSourcesSize() == 2) {
                int primSourceNode = ccatCircuit.getPrimarySource().getNodeId();
                int secSourceNode = ccatCircuit.getSecondarySource().getNodeId();

                if (primSourceNode != secSourceNode) {
                    if (ccatCircuit.useLAP() != null) {
                        throw new SanityCheckFailed(
                               "The use of a VC/VT aggregation circuit is not supported.");
                    }
                }

                if (primSourceNode == secSourceNode) {
                    if ((reqCktProt == 5) &&
                          (uniqueNumNodes != 1)) {
                        throw new SanityCheckFailed(
                                "DRI circuits cannot have two sources on same node.");
                    }
                }
            }

            // The same rules apply to two drops, using the first two entries of the drop list.
            if (ccatCircuit.getDropsSize() == 2) {
                List drops = ccatCircuit.getCktDrops();

                int primDropNode = ((NetCircuitDropInfo) drops.get(0)).
                                   getNodeId();
                int secDropNode = ((NetCircuitDropInfo) drops.get(1)).
                                  getNodeId();

                if (primDropNode != secDropNode) {
                    if (ccatCircuit.useLAP() != null) {
                        throw new SanityCheckFailed(
                                "The use of a VC/VT aggregation circuit is not supported.");
                    }
                }

                if (primDropNode == secDropNode) {
                    if ((reqCktProt == 5) &&
                        (uniqueNumNodes != 1)) {
                        throw new SanityCheckFailed(
                                "A DRI circuit cannot have two drops on the same node.");
                    }
                }
            }

            // Monitor circuits don't require routing information
            if (ccatCircuit.isMonitorCircuit()) {
                if (dbgOn()) {
                    db.println("SanityCheckCircuitInputs: Monitor Circuit");
                }
                // A monitor circuit returns here, so it gets neither the endpoint-link spans nor
                // the LAP span check below.
                return;
            }

            // If an end point is on a link, the span of that link becomes
            // a required span.
            INetCircuitEnd primarySource = ccatCircuit.getPrimarySource();
            INetCircuitEnd primaryDrop = ccatCircuit.getPrimaryDrop();
            INetLink sourceLink = null;
            INetLink dropLink = null;

            // The link that leaves each endpoint's entity and HO is looked up in the network. When
            // there is none, no span is required for that end.
            if (primarySource != null) {
                sourceLink = Network.instance().
                             findNetLinkFromSource(false,
                        primarySource.getNetElement(),
                        primarySource.getEntityIndex(),
                        primarySource.getHoNum());
            }
            if (primaryDrop != null) {
                dropLink = Network.instance().
                           findNetLinkFromSource(false,
                        primaryDrop.getNetElement(),
                        primaryDrop.getEntityIndex(),
                        primaryDrop.getHoNum());
            }

            LinkedList reqSpans = new LinkedList();

            if (sourceLink != null) {
                if (dbgOn()) {
                    db.println("Found a netLink for Source End point: " +
                            sourceLink.prettyString());
                }
                // Get the reverse net Link
                INetLink reverseNetLink = Network.instance().findReverseLink(
                        sourceLink);

                if (reverseNetLink != null) {
                    if (dbgOn()) {
                        db.println(
                                "Found reverse netLink for Source End point: " +
                                reverseNetLink.prettyString());
                    }

                    // Only a link with a reverse link and a protection type of 4 or 0 turns into a
                    // required span. The span uses the endpoint's HO for both directions and its
                    // LO number.
                    if ((sourceLink.getProtectionType() == 4) ||
                        (sourceLink.getProtectionType() == 0)) {
                        NetLinkSpan sourceLinkSpan = new NetLinkSpan(
                                sourceLink,
                                reverseNetLink,
                                primarySource.getHoNum(),
                                primarySource.getHoNum(),
                                primarySource.getLoNum());

                        reqSpans.add(sourceLinkSpan);

                        if (dbgOn()) {
                            db.println(
                                    "SanityCheckCircuitInputs: Adding: " +
                                    sourceLinkSpan.prettyString());
                        }
                    }
                }
            }

            if (dropLink != null) {
                if (dbgOn()) {
                    db.println("Found a netLink for Destination End point: " +
                            dropLink.prettyString());
                }

                // Get the reverse net Link
                INetLink reverseNetLink = Network.instance().findReverseLink(
                        dropLink);

                if (reverseNetLink != null) {
                    if (dbgOn()) {
                        db.println(
                                "Found reverse netLink for Destination End point: " +
                                reverseNetLink.prettyString());
                    }

                    if ((dropLink.getProtectionType() == 4) ||
                        (dropLink.getProtectionType() == 0)) {
                        // If both end points are on the same BLSR ring,
                        // their time slots must match.
                        if (sourceLink != null &&
                            ((NetLink) sourceLink).blsrRingName().
                                equals(((NetLink) dropLink).blsrRingName())) {

                            // When both endpoints are on links of the same BLSR ring, the ring
                            // term of the source node names the ring kind in the error message.
                            String ringTerms = NetCircuitNode.
                                               getTDMTerminology(primarySource.
                                    getNodeModel())
                                               .getRingTerms(1);

                            // The HO numbers must be equal, and the LO numbers are compared only
                            // when both ends have one. For example, HO 3 against HO 5 fails, while
                            // an end without an LO only needs the HO to match.
                            if (!primarySource.getHoNum().equals(
                                    primaryDrop.getHoNum())) {
                                throw new SanityCheckFailed(
                                    "Both endpoints are on the same " +
                                        ringTerms +
                                  " trunk ports. Their time slots must match.");
                            }

                            if (primarySource.getLoNum() != null &&
                                primaryDrop.getLoNum() != null) {
                                if (!primarySource.getLoNum().equals(
                                        primaryDrop.getLoNum())) {
                                    throw new SanityCheckFailed(
                                        "Both endpoints are on the same " +
                                            ringTerms +
                                            " trunk ports. Their time slots must match.");
                                }
                            }
                        }

                        NetLinkSpan dropLinkSpan = new NetLinkSpan(dropLink,
                                reverseNetLink,
                                primaryDrop.getHoNum(),
                                primaryDrop.getHoNum(),
                                primaryDrop.getLoNum());
                        reqSpans.add(dropLinkSpan);

                        if (dbgOn()) {
                            db.println(
                                    "SanityCheckCircuitInputs: Adding: " +
                                    dropLinkSpan.prettyString());
                        }
                    }
                }
            }

            if (reqSpans.size() > 0) {
                if (dbgOn()) {
                    db.println("SanityCheckCircuitInputs:: Adding Spans: " +
                               reqSpans.size());
                }

                // The collected endpoint spans are added to the member prefs, which are expected
                // to be present for a CREATING circuit here.
                ccatCircuit.getMemberPrefs().addRequiredSpans(reqSpans);
            }
        }

        // For a low order circuit over an LAP, the LAP span must be required
        if (!ccatCircuit.getCircuitTypeObj().isLoCircuitType()) {
            return;
        }

        LoCcatCircuit loCkt = (LoCcatCircuit) ccatCircuit;
        INetCircuit lapCkt = loCkt.useLAP();

        if (lapCkt == null)
            return;

        INetLink lapLink = lapCkt.getLapLink();

        // When useLAPOnSource gives null, the LAP is on the drop side. The first drop that is the
        // LAP link's source, by NE, entity index and HO, makes the reverse-direction LAP span
        // required.
        if (loCkt.useLAPOnSource() == null) {
            // The LAP is on the drop side

            List drops = ccatCircuit.getDrops();
            Iterator iterator = drops.iterator();

            while (iterator.hasNext()) {
                NetCircuitDropInfo drop = (NetCircuitDropInfo) iterator.
                                          next();

                if ((lapLink.getSrc() == drop.getNetElement()) &&
                    (lapLink.getSrcEntityIndex() == drop.
                     getEntityIndex()) &&
                    HoLoComparator.instance().
                    isEqual(lapLink.getSrcHo(), drop.getHoNum())) {
                    // The source of the LAP link is a drop of the circuit:
                    // require the LAP span.
                    NetLinkSpan lapSpan = new NetLinkSpan(lapCkt.getReverseLapLink(),
                                                          lapLink,
                            lapLink.getDstHo(),
                            lapLink.getSrcHo(),
                            drop.getLoNum());

                    if (!ccatCircuit.getRequiredSpans().contains(
                            lapSpan)) {
                        // The span is added only when the circuit does not already require it, so
                        // repeated checks do not pile up duplicates.
                        ccatCircuit.getMemberPrefs().addRequiredSpan(lapSpan);
                    }
                    break;
                }
            }
        }
        else {
            // The LAP is on the source side
            INetCircuitEnd primEnd = ccatCircuit.getPrimarySource();

            // A source-side LAP requires the forward LAP span, carrying the primary source's LO
            // number.
            NetLinkSpan lapSpan = new NetLinkSpan(lapLink,
                    lapCkt.getReverseLapLink(),
                    lapLink.getSrcHo(),
                    lapLink.getDstHo(),
                    primEnd.getLoNum());

            if (!ccatCircuit.getRequiredSpans().contains(lapSpan)) {
                if (dbgOn()) {
                    db.println(
                            "sanityCheckCircuitInputs adding required span");
                }
                ccatCircuit.getMemberPrefs().addRequiredSpan(lapSpan);
            }
        }
    }

    /**
     * Checks the BLSR-DRI connections of every node in the NE-to-nodes map. Handoff nodes at node
     * state 3 cannot be modified, and invalid DRI selectors or open-ended one-way DRIs fail. The
     * other nodes have their PCA spans validated, and any node with a BLSR DRI selector is
     * recorded. A one-source, one-drop circuit with a BLSR DRI must have at least one such
     * selector.
     */
    protected void sanityCheckBlsrDri(Map origNeCkNodesMap) throws SanityCheckFailed {

        ArrayList usedSpans = new ArrayList();

        boolean driSelPresent = false;

        // Collect all circuit nodes of all NEs
        Iterator iter = origNeCkNodesMap.values().iterator();
        LinkedList allNodes = new LinkedList();

        while (iter.hasNext()) {
            List nodes = (List) iter.next();
            Iterator neIter = nodes.iterator();
            while (neIter.hasNext()) {
                allNodes.add(neIter.next());
            }
        }

        iter = allNodes.iterator();

        while (iter.hasNext()) {
            NetCircuitNode node = (NetCircuitNode) iter.next();

            // Existing BLSR-DRI handoff connections cannot be modified
            if ((node.getState() == 3) &&
                (NetCircuitNodeUtil.isBlsrDriHandoff(node.
                                                     getDriNodeType()))) {
                    throw new SanityCheckFailed(
                            "The node " + node.getName() + " does not support the " +
                            "modification of its " +
                            "BLSR-DRI handoff connections."
                    );
            }

            boolean problemWithBlsrDriCons =
                    (node.hasInvalidBlsrDriSelector() ||
                     node.hasInvalidOpenEndedOnewayBlsrDri());

            if (problemWithBlsrDriCons) {
                throw new SanityCheckFailed(
                        "The DRI handoff on the node " + node.getName() + " failed " +
                        "the protection validation.");
            }
            else {

                // The same usedSpans list is passed for every node, so the validator can compare
                // the PCA spans seen across nodes.
                ConnectionValidator.instance().
                        validateBlsrDriPcaSpans(node, usedSpans);

                driSelPresent |= node.hasBlsrDriSelector();
            }
        }

        if (!driSelPresent &&
            ccatCircuit.hasBlsrDri() &&
              ccatCircuit.getSourcesSize() == 1 &&
              ccatCircuit.getDropsSize() == 1) {
          throw new SanityCheckFailed(
            "The BLSR DRI handoff is missing BLSR input protection.");
      }
    }

    /**
     * Applies while CREATING only. Two sources must share a payload type and form a valid
     * selector, and two drops are held to the same rules.
     */
    private void  sanityCheckOpenEndUpsr(int reqProt) throws SanityCheckFailed {
        if (ccatCircuit.getState() == 0) {
            ConnectionValidator tester = ConnectionValidator.instance();
            NetCircuitEnd primSrc = (NetCircuitEnd)
                                    ccatCircuit.getPrimarySource();
            NetCircuitEnd secSrc = (NetCircuitEnd)
                                   ccatCircuit.getSecondarySource();

            // If this is a two source circuit, then the sources must be the same
            // payload type and form a valid selector.
            if ((primSrc != null) && (secSrc != null)) {
                if (dbgOn())db.println("sanityCheckOpenEndUpsr: 2 sources");
                if (ccatCircuit.srcPayloadType() !=
                    ccatCircuit.secSrcPayloadType()) {
                    throw new SanityCheckFailed(
                        "The payload types of the primary and secondary " +
                        "sources do not match.");
                }
                // The selector test runs only after the payload types have matched.
                if (!tester.
                    validateAdmOBSelectorConstraints(ccatCircuit,
                                                     primSrc, secSrc)) {
                    throw new SanityCheckFailed(
                        "The circuit source contains an invalid selector.");
                }
            }

            int size = ccatCircuit.getDropsSize();

            if (size == 2) {
                if (dbgOn())db.println("sanityCheckOpenEndUpsr: 2 drops");
                List drops = ccatCircuit.getCktDrops();
                NetCircuitDropInfo drop0 = (NetCircuitDropInfo) drops.get(0);
                NetCircuitDropInfo drop1 = (NetCircuitDropInfo) drops.get(1);

                // The payload types of the two drops are taken from their circuit ends, using the
                // first two entries of the drop list.
                if (ccatCircuit.getPayloadType(drop0.getNetCktEnd()) !=
                    ccatCircuit.getPayloadType(drop1.getNetCktEnd())) {
                    throw new SanityCheckFailed(
                        "The payload types of the primary and " +
                        "secondary destinations do not match.");
                }

                if (!tester.validateAdmOBSelectorConstraints(
                        ccatCircuit,
                        drop0.getNetCktEnd(),
                            drop1.getNetCktEnd())) {
                    throw new SanityCheckFailed(
                            "The circuit destination contains an invalid selector.");
                }
            }

        }
    }


    /**
     * Adds the drops to the circuit info through the superclass, and for a vcat member keeps
     * prevDrops as the record of drops it added. Earlier drops are deleted from the circuit model
     * first: a drop leaves the list only when its deletion succeeds, and failed ones stay for the
     * next call. Then the new drops are added.
     */
    @Override
    protected List addDropToCircuitInfo() throws CircuitProvError {

        List createdDrops = super.addDropToCircuitInfo();

        if (ccatCircuit.isMemberOfVcat()) {
            List prevDrops = ccatCircuit.getPrevDropList();

            // Keep track of the drops added to this member circuit.
            synchronized (prevDrops) {
                // Try and delete the previous list of drops!
                Iterator iterator = prevDrops.iterator();

                while (iterator.hasNext()) {
                    NetCircuitDropInfo drop = (NetCircuitDropInfo) iterator.
                                              next();

                    try {
                        if (dbgOn()) {
                            db.println(
                                    "try to cleanup previously added circuit drop from member circuit (" +
                                    ccatCircuit.getCircuitName() + ", " +
                                    NetCcatCircuit.prettyString(ccatCircuit.getCircuitId()) +
                                    ")");
                        }
                        ccatCircuit.circuitModel().
                                delDrop(drop.getNetCktEnd().getCircuitEnd());
                        iterator.remove();
                    } catch (CannotDeleteLastDrop e) {
                        if (dbgOn())db.println(
                            "Cannot del. last drop while deleting drop from prevDropList");
                    } catch (AbstractCmsIOException e) {
                        if (dbgOn())db.println(
                            "Unexpected exception while deleting drop from prevDropList");
                    }
                }
                // Cache the drops in the member circuit.
                prevDrops.addAll(createdDrops);
            }
        }

        return createdDrops;
    }

    /**
     * Builds the default circuit name. The source node name is cut to its first 15 characters when
     * longer than 16. Ethernet gives term_Ether-node_id, a vcat member gives
     * groupName_memberNumber, SVLAN gives short_node, and any other type gives short_node_id, or
     * short_node_TL1 when the ID is 0.
     */
    @Override
    protected String deriveDefaultName() {
        // produce default name
        String s = null;
        String nodeName = ccatCircuit.getSrcNodeModel().getName();
        int len = nodeName.length();
        // A 16-character name is kept whole, but a 17-character one is cut to 15 characters. Names
        // of exactly 16 and of more than 16 characters therefore end at different lengths.
        if (len > 16) {
            nodeName = nodeName.substring(0, 15);
        }
        int cktId = ccatCircuit.getCircuitId().getUniquePart().getUniqueId();

        if (ccatCircuit.getCircuitTypeObj().isEthernetCircuitType()) {
            TDMTerminology tdmTerms = ccatCircuit.getSrcNetElement().
                                      getNodeModel().
                                      getTDMTerminology();
            s = tdmTerms.getEthernetTypeTerm() + "_Ether-" + nodeName +
                    "_" + cktId;
        }
        else if (ccatCircuit.isMemberOfVcat()) {
            // In the case of Vcat Groups, the default name is made of
            // the name of the VcatGroup and the member number.
            s = ccatCircuit.getVcatGroup().getCircuitName() + "_" +
                ccatCircuit.getMemberNumber();
        }
        else if (ccatCircuit.getCircuitTypeObj().isSVLANType()) {
            // circuit type short name and source node name
            s = ccatCircuit.getCircuitTypeObj().
                getProtocolIndepCktTypeShortStr() + "_" + nodeName;
        }
        else {
            // Example: short type string VC4, node NE1 and ID 42 give VC4_NE1_42, while ID 0 gives
            // VC4_NE1_TL1.
            s = ccatCircuit.getCircuitTypeObj().
                    getProtocolIndepCktTypeShortStr() + "_" + nodeName +
                    (cktId != 0 ? "_" + cktId : "_TL1");
        }
        return s;
    }


    /**
     * Provisions the circuit in state 0, 3 or 11 when the create job controller is idle. It
     * creates TL1 or circuit info when CREATING, sets vcat member admin states, and runs one
     * create worker per circuit node and waits. On a failed job it rolls back and throws that
     * job's error. Otherwise it adds the drops to the circuit info and activates. Returns whether
     * this call created the info.
     */
    protected boolean provision() throws NoRoute, ConnTypeUnsupported,
            SanityCheckFailed, CircuitProvError, AnnotatedException {

        boolean createdCircInfo = false;

        List nodeList = ccatCircuit.getCircuitNodes();
        int state = ccatCircuit.getState();

        if (dbgOn()) {
            db.println(
                    "provision called for " + ccatCircuit.getCircuitName() +
                    ". Id = " + NetCcatCircuit.prettyString(ccatCircuit.getCircuitId()));
        }

        if (!ccatCircuit.isCircuitRefValid())
            throw new CircuitProvError(
                    "The circuit was already destroyed.");

        if ((state != 0) &&
            (state != 3)
            && (state != 11)
            ) {
            throw new CircuitProvError(
                    "The circuit state is invalid for provisioning.");
        }

        JobController jc = null;

        // get job controller
        jc = NetCircuitManager.instance().getCreateJc();
        // A missing or busy job controller stops provisioning before any info is created or any
        // node is touched.
        if (jc == null) {
            throw new CircuitProvError(
                    "The job controller cannot be obtained.");
        }
        else if (!jc.isIdle()) {
            throw new CircuitProvError(
                    "The job controller is not idle.");
        }

        // create circuit info
        if (state == 0) {

            // A TL1-compatible circuit gets TL1 info, and other circuits get circuit info. Either
            // is created only when not yet active, so createdCircInfo records whether this call
            // made it.
            if (ccatCircuit.tl1Compatible()) {
                if (!ccatCircuit.tl1InfoActive()) {
                    createTl1Info();
                    createdCircInfo = true;
                }
            }
        else {
                if (!ccatCircuit.circuitInfoActive()) {
                    // NE types containing crs use this class's createCircuitInfo, which also
                    // passes the primary drop's node model. Other types use the superclass version
                    // with the source model only.
                    if (ccatCircuit.getSrcNodeModel().getNeType() != null &&
                        ccatCircuit.getSrcNodeModel().getNeType().indexOf("crs")
                        >= 0) {
                        createCircuitInfo(ccatCircuit.getSrcNodeModel(),
                                ccatCircuit.getPrimaryDrop().getNodeModel(),
                                ccatCircuit.getCircuitInfo());
                    }
                    else {
                        super.createCircuitInfo(ccatCircuit.getSrcNodeModel(),
                                ccatCircuit.getCircuitInfo());
                    }
                    createdCircInfo = true;
                }
            }
        }

        // For vcat members, set the admin state of intermediate nodes
        if (ccatCircuit.isMemberOfVcat() &&
                (ccatCircuit.getAdminState() == 4)) {
            // For a vcat member with admin state 4, nodes other than its terminating NEs get admin
            // state 2. Closed members spare the primary source and drop nodes. Open-ended members
            // spare the vcat termination node, or the primary drop node when the source is not on
            // that termination node.
            Iterator iterator = nodeList.iterator();

            boolean openEndedVcat = ccatCircuit.isOpenEndedVcatCircuit();
            INodeModel vcatTermNode =
                    (!openEndedVcat) ? (INodeModel) null :
                    ( (NetVcatTermination) ccatCircuit.getVcatGroup().
                     getAllVcatTerms().get(0)).getNodeModel();

            while (iterator.hasNext()) {
                if (!openEndedVcat) {
                    // Set the admin state on any node that is not the source or drop
                    NetCircuitNode ono = (NetCircuitNode) iterator.next();
                    if ((ono.getNodeModel() !=
                         ccatCircuit.getPrimarySource().getNodeModel()) &&
                        (ono.getNodeModel() !=
                         ccatCircuit.getPrimaryDrop().getNodeModel())) {
                        ono.setAdminState(2);
                    }
                }
                else {

                    NetCircuitNode ono = (NetCircuitNode) iterator.next();
                    if (ccatCircuit.getPrimarySource().getNodeModel() ==
                        vcatTermNode) {
                        if (ono.getNodeModel() != vcatTermNode) {
                            ono.setAdminState(2);
                        }
                    }
                    else {
                        if (ono.getNodeModel() !=
                            ccatCircuit.getPrimaryDrop().getNodeModel()) {
                            ono.setAdminState(2);
                        }
                    }
                }
            }
        }

        // create worker jobs for each circuit node
        IJobControl[] workers = new IJobControl[nodeList.size()];
        // A snapshot array fixes the order, so workers[i] belongs to the i-th node.
        Object[] tmpOnList = nodeList.toArray();
        NetCircuitNode tmpOldCktNode = null;
        for (int i = 0; i < tmpOnList.length; i++) {
            tmpOldCktNode = (NetCircuitNode) tmpOnList[i];
            workers[i] = new NetCircuitCreateWorker(tmpOldCktNode);
        }
        // This operator is the group's listener, so jobGroupFinished is the call that ends the
        // wait below.
        JobGroup jg = new JobGroup(workers, this, null);

        // The flag is cleared before the job is submitted. If a quick completion came before a
        // later reset, the reset would erase it and the loop would wait forever.
        createDone = false;

        // submit the provision job for processing
        jc.submitJob(jg);

        // wait for all create job to finish
        while (!createDone) {
            // The wait is in a loop on createDone, so an InterruptedException is only logged and
            // the thread waits again until the group has finished.
            synchronized (threadWaitObject) {
                try {
                    threadWaitObject.wait();
                } catch (InterruptedException ex) {
                    if (dbgOn())db.println("provision: InterruptedException");
                }
            }
        }

        JobStatus[] statList = jg.getJobStatusList();

        // Check if each job was successful
        for (int i = 0; i < statList.length; i++) {
            // A status value of 2 makes the first such job's result the thrown error. Before that,
            // a non-member circuit is rolled back to routed, and rollback failures are only
            // logged.
            if (statList[i].value() == 2) {
                try {
                    if (!ccatCircuit.isMemberOfVcat()) {
                        tentative2Routed();
                    }
                } catch (DeletionError e) {
                    if (dbgOn()) {
                        db.println("tentative2Routed encountered exception " +
                                   e.getMessage());
                    }
                } catch (IncorrectCircuitState e) {
                    if (dbgOn()) {
                        db.println("tentative2Routed encountered exception " +
                                   e.getMessage());
                    }
                }
                // The job result is thrown as an AnnotatedException, so a failed job is expected
                // to leave its exception as the result.
                throw (AnnotatedException) statList[i].getResult();
            }
        }

        // add to CircuitInfo only if the circuit info has been created
        if (ccatCircuit.circuitInfoActive()) {
            try {
                addDropToCircuitInfo();
            } catch (CircuitProvError e) {
                try {
                    if (!ccatCircuit.isMemberOfVcat()) {
                        tentative2Routed();
                    }
                } catch (DeletionError delErr) {
                    if (dbgOn())db.println(
                            "tentative2Routed encountered exception " +
                            delErr.getMessage());
                } catch (IncorrectCircuitState icsErr) {
                    if (dbgOn())db.println(
                            "tentative2Routed encountered exception " +
                            icsErr.getMessage());
                }
                throw e;
            }
        }

        // change connections to active and set the circuit state
        if (!ccatCircuit.isMemberOfVcat()) {
            // Vcat members are not activated here. Only non-members have their connections and
            // state moved to active.
            tentative2Active();
        }

        return createdCircInfo;
    }



    /**
     * Rolls provisioning back. The circuit info is destroyed when the circuit operation is 1 and
     * the info is active, then each node's operator rolls its own connections back to routed.
     */
    @Override
    protected void tentative2Routed()
            throws  DeletionError, IncorrectCircuitState {

        if ((ccatCircuit.getCktOperation() == 1) &&
            ccatCircuit.circuitInfoActive()) {
            ccatCircuit.destroyCircuitInfo();
        }

        Iterator iterator = ccatCircuit.getCircuitNodes().
                            iterator();

        while (iterator.hasNext()) {
            NetCircuitNode nceServer = (
                    NetCircuitNode) iterator.next();
            nceServer.getOperator().tentative2Routed();
        }
    }

    /**
     * Activates each node's connections, then sets the circuit state. From CREATING,
     * TL1-compatible circuits go to 5, lose their TL1 compatible flag and get UPSR/DRI marking,
     * and others go to 4 with a completeness check. Other states go to 6 (SVLAN) or 5 without
     * circuit info, and to 4 with it. The service state is then derived and the circuit operation
     * reset to 0.
     */
    @Override
    protected void tentative2Active() {

        Iterator nodeIter = ccatCircuit.getCircuitNodes().iterator();

        while (nodeIter.hasNext()) {
            NetCircuitNode node = (NetCircuitNode) nodeIter.next();

            node.tentative2Active();
        }

        // Here we need to change the state of the circuit
        if (ccatCircuit.getState() == 0) {
            if (ccatCircuit.tl1Compatible()) {
                ccatCircuit.setState(5);
                ccatCircuit.setTL1DropPathUnprot();
                ccatCircuit.setTl1Compatible(false);
                ccatCircuit.getMarker().markUpsr();
                ccatCircuit.getMarker().markDri();
            }
            else {
                ccatCircuit.setState(4);
                ccatCircuit.completeCheck();
            }
            ccatCircuit.setProtType();
        }
        else {
            if (!ccatCircuit.circuitInfoActive()) {
                if (ccatCircuit.getCircuitTypeObj().isSVLANType()) {
                    ccatCircuit.setState(6);
                    ccatCircuit.tl1CircuitCompleteCheck();
                }
                else {
                    ccatCircuit.setState(5);
                    ccatCircuit.setTL1DropPathUnprot();
                    ccatCircuit.getMarker().markUpsr();
                    ccatCircuit.getMarker().markDri();
                }
            }
            else
            {
                ccatCircuit.setState(4);
                ccatCircuit.completeCheck();
            }
        }
        ccatCircuit.setServiceState(ccatCircuit.deriveServiceState());
        ccatCircuit.setCktOperation(0);
    }

    protected void rename(String cellData) throws CircuitProvError {

        // A name made only of whitespace counts as blank. For example, three spaces throw before
        // anything is renamed.
        if (cellData.trim().equals("")) {
            throw new CircuitProvError(
                    "The circuit name cannot be blank.");
        }
        // The circuit is renamed first, so a CircuitProvError there leaves the connection names
        // unchanged.
        renameCircuit(cellData);
        renameConnections(cellData);
    }

    protected void renameConnections(String cellData) throws CircuitProvError {
        // A circuit with no nodes has no connections, so nothing further is renamed.
        if (ccatCircuit.getCktNodeListSize() == 0) {
            return;
        }
        Iterator iterator = ccatCircuit.getCircuitNodes().iterator();
        NetCircuitNode nce = null;

        while (iterator.hasNext()) {
            nce = (NetCircuitNode) iterator.next();
            nce.setConnName(cellData);
        }
    }

    /**
     * Deactivates every node of a still-valid circuit in random order. Each DeletionError is
     * counted and the first is kept, and all nodes are tried before that first error is thrown.
     * The circuit info is destroyed and a Y circuit updated only when no node failed. A low-order
     * Y circuit is set to state 6 before deactivation.
     */
    protected void destroyCircuit() throws
            IncorrectCircuitState,
            SanityCheckFailed, DeletionError {

        if (!ccatCircuit.isCircuitRefValid()) {
            throw new IncorrectCircuitState(
                    "The circuit was already destroyed.");
        }

        if (ccatCircuit instanceof LoCcatCircuit) {
            LoCcatCircuit loCkt = (LoCcatCircuit) ccatCircuit;

            if (loCkt.isYCircuit) {
                ccatCircuit.setState(6);
            }
        }

        List nodeList = ccatCircuit.getCircuitNodes();
        Iterator iterator = null;
        NetCircuitNode nceServer = null;

        if (dbgOn()) {
            db.println("destroy(" + ccatCircuit.getCircuitName() + ", " +
                    NetCcatCircuit.prettyString(ccatCircuit.getCircuitId()) + ")");
        }

        // Randomize the order in which we destroy the circuit
        Collections.shuffle(nodeList);

        DeletionError delExcep = null;
        int errCatches = 0;

        iterator = nodeList.iterator();
        while (iterator.hasNext()) {
            nceServer = (NetCircuitNode) iterator.next();
            try {
                if (dbgOn()) {
                    db.println("Deactivating " +
                               nceServer.getName());
                }
                // Y-circuit nodes are deactivated through their LoYCircuitNode type, and other
                // nodes through NetCircuitNode.
                if (nceServer instanceof LoYCircuitNode) {
                    ( (LoYCircuitNode) nceServer).deactivate();
                }
                else {
                    nceServer.deactivate();
                }

            } catch (DeletionError delErr) {
                if (dbgOn()) {
                    db.println("deletion error exception in destroy");
                }
                errCatches++;
                // Only the first error is kept and rethrown, and errCatches reports how many nodes
                // failed.
                if (delExcep == null)delExcep = delErr;
            }
        }

        if (delExcep != null) {
            if (dbgOn()) {
                db.println("Total of " + errCatches + " catches");
            }
            throw delExcep;
        }

        // Now remove the circuit info
        if (ccatCircuit.circuitInfoActive()) {
            // The circuit info is destroyed only after every node was deactivated without error.
            ccatCircuit.destroyCircuitInfo();
        }

        if (ccatCircuit instanceof LoCcatCircuit) {
            LoCcatCircuit loCkt = (LoCcatCircuit) ccatCircuit;

            if (loCkt.isYCircuit) {
                loCkt.updateYCircuit(true);
            }
        }
    }

    /**
     * Returns the SRG violations the route validator finds over the circuit's spans, after
     * checking that the circuit still exists. An empty list means there are none.
     */
    protected LinkedList sanityCheckSRGs() throws SanityCheckFailed {
        if (dbgOn())db.println("calling sanityCheckSRGs");

        // Verify that the circuit still exists.
        if (!ccatCircuit.isCircuitRefValid())
            throw new SanityCheckFailed("The circuit was already destroyed.");

        LinkedList violations = new LinkedList();
        violations = RouteValidator.instance().getSrgFailureList(ccatCircuit.
                getCircuitSpans());
        if (dbgOn())db.println("sanityCheckSRGs got " + violations.size() +
                               " violations");
        return violations;
    }

    /**
     * The job group's finish callback. It sets createDone and wakes every waiter under the same
     * monitor that provision waits on, which ends provision's wait loop.
     */
    public void jobGroupFinished(JobGroup jg) {
        synchronized (threadWaitObject) {
            createDone = true;
            threadWaitObject.notifyAll();
        }
    }

}
