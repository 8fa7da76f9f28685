/*
 * Runs the provisioning life cycle of one circuit node's connection: checking it, creating or
 * modifying it, and tearing it down. sanityCheck settles the node's connection type and marks UPSR
 * ring paths on the circuit, after which activate either gathers input, output and omni path
 * definitions into a PathDefsHolder for createConn, or changes the connection type and adds routed
 * drops and spans to the connection model. The delete methods reach neighbouring nodes through
 * spanGetPeer and their operators, so removing one drop or span can destroy connections and inputs
 * on other nodes around the ring. Integer states on nodes, spans and drops (values 0 to 3) record
 * which paths have been added to the connection, and tentative2Routed moves them back. Subclasses
 * supply createConnection and can override the empty createConn and connLocalDestroy.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnectionHasFarendLoopback;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DropsExceedMax;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.InsufficientBandwidth;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** Base operator that provisions the connection of a circuit node. */
public abstract class NetCircuitNodeOperator {

    /**
     * The circuit node this operator works on, set by the constructor; the connection, spans,
     * drops and states read in this class come from it or from the nodes reached through its
     * spans.
     */
    protected NetCircuitNode node;

    private static final SDebug db = new SDebug("NetCircuitNodeOperator");
    /**
     * Tracing is on when either this class's debug switch or the package-wide switch of
     * NetCircuitManager is on; the traces below are guarded by it, so their message strings are
     * built only while tracing.
     */
    private static boolean dbgOn() {return db.on() || NetCircuitManager.pkgDbgOn();}
    public NetCircuitNodeOperator(NetCircuitNode node) { this.node = node; }

    /**
     * Builds the node's connection when it is first provisioned; activate calls it while the node
     * state is 0.
     */
    protected abstract void createConnection() throws CircuitProvError;

    // Creates the connection; overridden by subclasses
    protected void createConn(ICircuitId circuitId, ArrayList inPathDefs,
		                      ArrayList outPathDefs, ArrayList omniPathDefs,
							  int inCount, int outCount, ArrayList inUpsrCost,
							  ArrayList omniSpanPos)
        throws CircuitProvError, InvalidPath, PathInUse, CTCUserException,
		       InsufficientBandwidth, NoMoreLoCapableHo, ConnectionTypeError,
		       ObjNotFound, InvalidState, AdminStateProvisioningError {}
	
    // Destroys the connection; overridden by subclasses
    protected void connLocalDestroy(boolean force) throws Busy,
        ConnectionInTestAccess, ConnectionInRoll, ConnectionInTopologyUpgrade,
        VcatMemberNotOutOfGroup, VcatMemberInvalidState, InvalidPath,
        WrongInterfaceType, ConnectionHasFarendLoopback {}

    protected String getName() { return node.getName(); }
    /**
     * Casts the node's circuit to NetCcatCircuit, so a node whose circuit is of another type
     * raises ClassCastException here.
     */
    protected NetCcatCircuit getCircuit() { return (NetCcatCircuit)node.getCircuit(); }
    protected IConnectionModel getConn() { return node.getConn(); }
    /**
     * Hook run after an output fails to be added to the connection model for a drop or an out span
     * in modifyConnectionDropsAndSpans; the base version does nothing.
     */
    protected void cleanupLoAdits() {} 
    /**
     * Hook for VLAN checks, called by sanityCheckGetConnType with the newly settled type; the base
     * version accepts every type.
     */
    protected void sanityCheckVlan(int connType)
	  throws SanityCheckFailed {}

    /**
     * Returns the type computed by sanityCheckGetConnType without storing it on the node, after
     * checking BLSR DRI support and marking UPSR ring paths on the circuit's marker.
     */
    protected int sanityCheck() throws SanityCheckFailed
	{
        if (dbgOn())
            db.println("sanityCheck: checking node " + getName());

        NetCcatCircuit circ = getCircuit();
        int connType = sanityCheckGetConnType();

	// A BLSR DRI selector is required only when the member preferences list DRI nodes, this node's
	// element is a BLSR DRI node and the computed type is one of the cases below; once set, it
	// blocks the bridge marking of the first branch further down.
	boolean requireBlsrDiSelector = false;
	MemberPrefs memberPrefs = circ.getMemberPrefs();
	if (memberPrefs != null
            && memberPrefs.getDriNodePrefs().size() != 0
            && memberPrefs.isBlsrDriNode(node.getNetElement()))
	    switch (connType)
		{
		case 0:
		case 2:
		case 4:
		case 6:
		case 13:
		case 14:
		case 15:
		case 16:
		    requireBlsrDiSelector = true;
		    // For these types the node model must provide BLSR_UPSR_DRI, otherwise the check fails
		    // before any marking is done.
		    if (!node.getNodeModel().provides(Feature.BLSR_UPSR_DRI))
			throw new SanityCheckFailed("The node " + getName() +
			    " is not capable of BLSR DRI " + "connections.");
		    break;
		default:
		}

        // The three markings are exclusive and tried in order. Example: a circuit in state 0 with
        // two drops on nodes 5 and 7, no omni spans and no BLSR DRI selector is marked from the
        // bridge; with both drops on node 5 it falls to the LAP test, and only a non-LAP circuit
        // whose type is a UPSR selector type reaches markRoutedUpsrRing.
        if (circ.getState() == 0 &&
            circ.getDrops().size() == 2 &&
            ((NetCircuitDropInfo)circ.getDrops().get(0)).getNodeId() !=
            ((NetCircuitDropInfo)circ.getDrops().get(1)).getNodeId() &&
	    !circ.hasOmniSpans() &&
            !requireBlsrDiSelector)
	    circ.getMarker().markRoutedUpsrRingFromBridge(node);

        else if (circ.getCircuitTypeObj().isLAPCircuitType()) 
	    circ.getMarker().markRoutedUpsrRingFromBridge(node);
	
        else if (NetCircuitNodeUtil.isUpsrSelectorConnType(connType))
	    circ.getMarker().markRoutedUpsrRing(node);
	
        return connType;
    }

    // Checks whether a source or drop of this node is also the end of a
    // span of a circuit node on the same network element.
    protected boolean isDropLinkEndpoint()
    {
	// Two passes share one iterator: the first walks the node's sources, the second its drops. For
	// each end, its entity index is compared with the entity index, on this network element, of
	// every span of every circuit node on the same element, this node included; the first match
	// returns true. A null node list from getCircuitNodeFromNE skips that end.
	INetElement tne = node.getNetElement();
	Iterator pathEnds = node.getSources().iterator();
	for (int i = 0; i < 2; i++) {
	    while (pathEnds.hasNext()) {
		NetCircuitEnd cend = (NetCircuitEnd)pathEnds.next();

		List otherEnds = node.getCircuit().getCircuitNodeFromNE(tne);
		if (otherEnds != null) {
		    for (Iterator it = otherEnds.iterator(); it.hasNext();) {
			NetCircuitNode pn =(NetCircuitNode)it.next();
			Iterator spans = pn.getAllSpans().keySet().iterator();
			while (spans.hasNext()) {
			    NetCircuitSpan hs = (NetCircuitSpan)spans.next();
			    if (cend.getEntityIndex()== hs.getEntityIndex(tne))
				return true;
			}
		    }
		}
	    }
	    // Switches the iterator to the drops so the second pass of the loop scans them.
	    pathEnds = node.getDrops().iterator();
	}
	return false;
    }
	

    /**
     * Returns false at the first selector connection that is not protected, and true when the node
     * has no selector or all its selectors are protected. The selector input paths are marked
     * before each protection test, so marking happens even when the result is false, and it is
     * repeated for every selector reached.
     */
    protected boolean sanityCheckSelectorDropProtection()
    {
        for (int i = 0; i<node.connections.size(); i++) {
	    Connection schk = (Connection)node.connections.get(i);
	    if (schk instanceof SelectorConnection){
	        SelectorConnection selector = (SelectorConnection)schk;
		getCircuit().getMarker().markSelectorInputPaths(node);

		if (!selector.isProtected) {
		    return false;
		} 
	    }
	}
	
	return true;
    }

    /* Route Completion method */
    protected int sanityCheckGetConnType() throws SanityCheckFailed
	{
        // State and type are read from the node first; state 2 returns the stored type with none
        // of the checks below.
        int state = node.getState();
        int connType = node.getConnectionType();
        String nodeName = getName();

        NetCcatCircuit circ = getCircuit();
        INodeModel nm = node.getNodeModel();
        ConnectionValidator cnxValidator = ConnectionValidator.instance();

        if (dbgOn())
            db.println("sanityCheckGetConnType: finding connection type for node " + nodeName);

        // If the connection is already active return early.
        if (state == 2) {
            if (dbgOn())
                db.println("sanityCheck: " + EnumStrings.getString(
                    IConnectionType.class, connType) + " node already active");
            return connType;
        }

        // The connection type is recalculated for the states 1 and 3.
        if (state == 1 ||
            state == 3) {
            // Circuit operation 5 recalculates the type, other operations look for an upgraded
            // type; modifyConnectionType uses the same rule, so both agree on the type of a node
            // being modified.
            if (circ.getCktOperation() == 5)
                connType = node.calculateConnectionType();
            else
                connType = node.findUpgradedConnType();
        } else {
            // Any state other than 1, 2 or 3, including 0, gets its type from findConnType.
            connType = node.findConnType();
        }

        // Type 22 is rejected here and again by getMonitorSourcePoints.
        if (connType == 22)
            throw new SanityCheckFailed("The connection type on the node "
                + nodeName + " is invalid.");

        // A new open-ended selector validates its ends as unprotected, but only on a side that has
        // exactly two of them; a side with one or three ends is not checked here.
        if (state == 0 && 
	    node.isOpenEndedSelector()) {
	        List inSpans = node.getSources();
	        List outSpans = node.getDrops();
	        if (inSpans.size() == 2) {
		    if (!cnxValidator.validateCircuitEndsUnProt(node, inSpans))
		        throw new SanityCheckFailed("The connection on the node "  + nodeName + " is invalid.");
		}
		if (outSpans.size() == 2) {
		    if (!cnxValidator.validateCircuitEndsUnProt(node, outSpans))
		         throw new SanityCheckFailed("The connection on the node "  + nodeName + " is invalid.");
		}
	    }
	
        // Monitor circuits skip both checks below. In the time slot condition && binds tighter
        // than ||, so the BLSR check runs when the circuit has one node and is in state 0, or when
        // this node has routed drops and the circuit is in state 3.
        if (!circ.isMonitorCircuit()) {
            if (isDropLinkEndpoint())
                throw new SanityCheckFailed("The source/drop is an endpoint of a network link.");
            // for sources
            if (circ.getCktNodeListSize() == 1 && circ.getState() == 0 ||
                // Drops check.
                node.countRoutedDrops() > 0 && circ.getState() == 3)
                if (!cnxValidator.validateBLSRTimeSlots(node))
                    throw new SanityCheckFailed("The " + node.getTDMTerminology(nm).getRingTerms(1) +
                        " same time slot requirement on the node " + nodeName + " is invalid.");
        }

        // Runs after the type is final, so an overriding subclass sees the recomputed type rather
        // than the node's stored one.
        sanityCheckVlan(connType);

        // DRI connections need node support.
        if ((connType == 10 ||
             connType == 11) &&
            !nm.provides(Feature.UPSR_DRI))
            throw new SanityCheckFailed("The node " + nodeName +
                " is not capable of DRI " + "connections.");

	return connType;
    } // sanityCheckGetConnType


    /**
     * Activate the connection associated with this node.
     * It is created or modified, dependent on the node state.
     * @throws CircuitProvError If the network provisioning activate failed.
     */
    protected void activate() throws CircuitProvError
	{
        // State 2 returns at once, state 0 creates, and every other state, such as 1 or 3,
        // modifies the existing connection.
        int state = node.getState();

        if (state == 2) // Already active.
            return;

        if (dbgOn())
            db.println("Circuit Node Activate. Node " + getName());

        if (state == 0)    // Creation stage
            createConnection();
        else  // else, must be modification.
            modifyConnection();

    } // activate

    // Follows the span along the ring to the next UPSR selector node
    // that is not a DRI node.
    protected NetCircuitNode getUpsrPeerNode(NetCircuitSpan span)
    {
	// Returns null unless this node's own type is a UPSR selector type. Otherwise it crosses the
	// span to the peer and, while that peer is not a UPSR selector without DRI, goes on over the
	// peer's alternate bi-span. Example: A over s1 to B, which is not a selector, then over s2 to
	// C, a plain selector, returns C. It returns null when a node on the way has no alternate span
	// or a peer is missing.
	NetCircuitSpan tspan = span;
	
	if (!NetCircuitNodeUtil.isUpsrSelectorConnType(node.findConnType()))
	    return null;

	NetCircuitNode pn = node.spanGetPeer(tspan);

	while (pn != null) {
	    if (pn.isUpsrSelectorConn() && !pn.isUpsrDriConn())
		break;
	    
	    tspan = pn.findAlternateBiSpan(tspan);
	    if (tspan == null)
		return null;

	    pn = pn.spanGetPeer(tspan);
	}

	return pn;
    }

    /**
     * Same walk as getUpsrPeerNode but returns the span that reached the peer, s2 in that example.
     * When the walk ends because spanGetPeer gives null, it returns the last span tried rather
     * than null, which is why fillInPathDefs tests both results.
     */
    protected NetCircuitSpan getUpsrPeerSpan(NetCircuitSpan span)
    {
	NetCircuitSpan tspan = span;
	if (!NetCircuitNodeUtil.isUpsrSelectorConnType(node.findConnType()))
	    return null;

	NetCircuitNode pn = node.spanGetPeer(tspan);

	while (pn != null) {
	    if (pn.isUpsrSelectorConn() && !pn.isUpsrDriConn())
		break;
	    
	    tspan = pn.findAlternateBiSpan(tspan);
	    if (tspan == null)
		return null;

	    pn = pn.spanGetPeer(tspan);
	}

	return tspan;
    }
		

    /**
     * Builds path definitions from the node's ends, completes them with its spans in
     * fillInPathDefs, and passes the sizes of the filled lists to createConn.
     */
    protected void createConnection(ICircuitId circuitId)
	throws CircuitProvError, InvalidPath, PathInUse, CTCUserException,
		   InsufficientBandwidth, NoMoreLoCapableHo, ConnectionTypeError,
		   ObjNotFound, InvalidState, AdminStateProvisioningError
	{
        // Read before the DRI branch changes the node's type, so the type 18 test further down
        // uses the value on entry.
        int connType = node.getConnectionType();
        int inCount = node.countNumInputs();
        int outCount = node.countNumOutputs();
        int omniCount = node.countNumOmniSpans();

        PathDefsHolder pathDefsHolder = new PathDefsHolder();

        // This one path width is used for every path definition built from the ends and spans.
        short pathWidth = node.getPathWidth();

        NetCcatCircuit circ = getCircuit();

	/* This section is for connectivity */
        List srcs = node.getSources();
        List drops = node.getDrops();

        if (dbgOn())
            db.println("createConnection(" + getName() + ") " + "inCount=" + inCount
                + " outCount=" + outCount + " omniCount " + omniCount +
                " pathWidth " + pathWidth);

        // A bidirectional one-node circuit with DRI member preferences: exactly two sources are
        // required, the primary source becomes the single input and the secondary source an omni
        // path marked true.
        if (circ.isBidirectional() && circ.getCircuitNodes().size() == 1 &&
            circ.isDriMemberPref()) {
            if (dbgOn())
                db.println("Single node (I)DRI connection at " + getName());
            if (srcs.size() != 2) {
                if (dbgOn())
                    db.println("Need exactly two sources, got " + srcs.size());
                throw new CircuitProvError("Exactly two sources are required, but "
                    + srcs.size() + " were returned.");
            }

	    NetCircuitEnd cktEnd =
                (NetCircuitEnd)circ.getPrimarySource();
            pathDefsHolder.inPathDefs.add(cktEnd.getPathDef(pathWidth));

	    cktEnd = (NetCircuitEnd)circ.getSecondarySource();
            pathDefsHolder.omniPathDefs.add(cktEnd.getPathDef(pathWidth));
            // omniSpanPos is kept parallel to omniPathDefs, one Boolean per omni path.
            pathDefsHolder.omniSpanPos.add(Boolean.valueOf(true));
            // One or two drops are accepted. Example: two sources and two drops give one input,
            // one output and two omni paths marked true and false, with type 11; with one drop
            // there is one output, one omni path and type 10.
            if (drops.size() > 2 || drops.size() < 1) {
                if (dbgOn())
                    db.println("Invalid number of drops, got " + drops.size());
                throw new CircuitProvError(drops.size() + " drops are not valid.");
            }
            Iterator i = drops.iterator();

            if (i.hasNext()) {  // First drop
                cktEnd = (NetCircuitEnd)i.next();
                pathDefsHolder.outPathDefs.add(cktEnd.getPathDef(pathWidth));
            }
            if (i.hasNext()) {       // Second drop - don't mark primary
                cktEnd = (NetCircuitEnd)i.next();
                pathDefsHolder.omniPathDefs.add(cktEnd.getPathDef(pathWidth));
                pathDefsHolder.omniSpanPos.add(Boolean.valueOf(false));

                node.setConnectionType(11);
            } else {
                node.setConnectionType(10);
            }
        } else { // not a DRI
            Iterator i = srcs.iterator();

            // With type 18 no source becomes an input, because the loop condition fails before the
            // first element is taken.
            while (i.hasNext() && connType != 18) {
                NetCircuitEnd cktEnd = (NetCircuitEnd)i.next();
                pathDefsHolder.inPathDefs.add(cktEnd.getPathDef(pathWidth));
            }
            i = drops.iterator();
            while (i.hasNext()) {
                NetCircuitEnd cktEnd = (NetCircuitEnd)i.next();
                // Output paths are derived with the inputs already collected, so sources must be
                // gathered before drops.
                pathDefsHolder.outPathDefs.add(cktEnd.getPathDef(pathWidth,
                    pathDefsHolder.inPathDefs));
            }
        }

        // Span-derived path definitions are appended after those of the ends, so ends come first
        // in each list.
        fillInPathDefs(pathDefsHolder, circ.getTrafficDir());

        // These counts from the filled lists are the ones createConn receives.
        int inCntForProv = pathDefsHolder.inPathDefs.size();
        int outCntForProv = pathDefsHolder.outPathDefs.size();
        int auxCntForProv = pathDefsHolder.omniPathDefs.size();

        // More than two inputs are let through; the case is only traced.
        if (inCntForProv > 2 && dbgOn())
            db.println("Warning! createConnection: inputs > 2");

        createConn(circuitId, pathDefsHolder.inPathDefs, pathDefsHolder.outPathDefs,
            pathDefsHolder.omniPathDefs, inCntForProv,
            outCntForProv, pathDefsHolder.inUpsrCost,
            pathDefsHolder.omniSpanPos);
    } // createConnection


    /**
     * Sorts the node's spans into the holder: bi-spans by their routing direction, then in spans
     * as inputs and out spans as outputs, and last the XM ghost end when the circuit has one. The
     * lists are appended to, except in the two-slot selector case, which overwrites slots.
     */
    protected void fillInPathDefs(PathDefsHolder pathDefsHolder, boolean trafficDir)
        throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo 
	{
    	IPathDefModel pathDef;
        short pathWidth = node.getPathWidth();
        NetCcatCircuit circ = getCircuit();

	INetElement thisNE = node.getNetElement();
        List biSpans = node.getBiSpans();
        List outSpans = node.getOutSpans();
        List inSpans = node.getInSpans();
        List dr = node.getDrops();

        for (Iterator i = biSpans.iterator(); i.hasNext(); ) {
            NetCircuitSpan span = (NetCircuitSpan)i.next();

            // An originating bi-span normally becomes an output; a UPSR selector in a
            // bidirectional, non-LAP circuit with exactly two originating bi-spans and no BLSR DRI
            // selector instead orders its two outputs by where the peer selector sees them.
            if (node.findRoutingDir(span) == eSpanDirection.ORIGINATING) {
                if (node.isUpsrSelectorConn() && circ.isBidirectional() &&
                    node.countOrigBiSpans() == 2 && !node.hasBlsrDriSelector() &&
                    !circ.getCircuitTypeObj().isLAPCircuitType()) {
                    if (dbgOn())
                        db.println("start on selector node " + getName() + " which has " +
                            "2 outgoing spans");
                    NetCircuitNode pn = getUpsrPeerNode(span);
    		    NetCircuitSpan ps = getUpsrPeerSpan(span);

		    if ((pn != null) && (ps != null)) {
			LinkedList pList = new LinkedList();
			for (Iterator it =  pn.getTermSpans().iterator();
			    it.hasNext();)
			    pList.add((NetCircuitSpan)it.next());

			if (dbgOn()) 
				db.println("find the peer selector node " + pn.getName() + 
					" which has " +pList.size() + " incoming in spans");
			
			// Position of the reaching span among the peer selector's terminating spans; it is -1
			// when absent, and then neither slot is set.
			int index = pList.indexOf(ps);
			
    			pathDefsHolder.outPathDefs.ensureCapacity(2);
    			// An empty list gets two copies of this span's path as placeholders so both slots
    			// can be set, and the second originating span then overwrites its own slot.
    			// Example with trafficDir true: span A at peer index 1 fills slot 1, span B at
    			// index 0 fills slot 0; with trafficDir false A goes to slot 0 and B to slot 1.
    			if (pathDefsHolder.outPathDefs.size() == 0) {
    			    pathDefsHolder.outPathDefs.add(span.getPathDef(thisNE, pathWidth));
    			    pathDefsHolder.outPathDefs.add(span.getPathDef(thisNE, pathWidth));
    			}
			if (trafficDir) {
			    if (index == 0) 
				pathDefsHolder.outPathDefs.set(0, span.getPathDef(thisNE, pathWidth));
			    else if (index == 1) 
				pathDefsHolder.outPathDefs.set(1,span.getPathDef(thisNE, pathWidth));
			    
			} else {
			    if (index == 0) 
				pathDefsHolder.outPathDefs.set(1,span.getPathDef(thisNE, pathWidth));
			    else if (index == 1) 
				pathDefsHolder.outPathDefs.set(0,span.getPathDef(thisNE, pathWidth));
    			} 
		    } else {
        		// Without a peer selector the span is appended in order, and its UPSR cost from
        		// biSpanUpsrCost is recorded in outUpsrCost.
        		pathDef = span.getPathDef(thisNE, pathWidth);
        		pathDefsHolder.outPathDefs.add(pathDef);
			pathDefsHolder.outUpsrCost.add(new Integer(biSpanUpsrCost(span)));
		    }
                } else {
                    // Internal spans of SVLAN circuits take their path definition from the node
                    // rather than from the network element; terminating spans below follow the
                    // same rule.
                    if (span.isInternalSpan()) {
                        if (node.getCircuit().getCircuitTypeObj().isSVLANType())
                            pathDef = span.getPathDef(node, pathWidth); // kluge term for svlan svcs
                        else
                            pathDef = span.getPathDef(thisNE, pathWidth);
                    } else {
                        pathDef = span.getPathDef(thisNE, pathWidth);
                    }
                    pathDefsHolder.outPathDefs.add(pathDef);
                }
            } else if (node.findRoutingDir(span) ==
                    eSpanDirection.TERMINATING) {
                // in a cross (go through) connection, terminated spans are inputs
                if (span.isInternalSpan()) {
                    if (node.getCircuit().getCircuitTypeObj().isSVLANType())
                        pathDef = span.getPathDef(node, pathWidth); // kluge term for svlan svcs
                    else
                        pathDef = span.getPathDef(thisNE, pathWidth);
                } else {
                    pathDef = span.getPathDef(thisNE, pathWidth);
                }
                // A terminating bi-span is an input of the cross connection.
                pathDefsHolder.inPathDefs.add(pathDef);
            }  else if (node.findRoutingDir(span) ==
                eSpanDirection.BIDIRECTIONAL) { // DRI node

                pathDef = span.getPathDef(thisNE, pathWidth);
                pathDefsHolder.omniPathDefs.add(pathDef);
                // The omni position flag is whether the span's net link span is on the source
                // ring, stored at the same index as its path definition.
                pathDefsHolder.omniSpanPos.add(Boolean.
                    valueOf(span.getNetLinkSpan().getSourceRing()));
            } else {
                // A bi-span with any other routing direction adds no path and is only traced.
                if (dbgOn())
                    db.println("Unknown routing dir on " + getName() + " for " + span.prettyString());
            }
        }

        for (Iterator i = inSpans.iterator(); i.hasNext(); ) {
            NetCircuitSpan span = (NetCircuitSpan)i.next();
            pathDefsHolder.inPathDefs.add(span.getPathDef(thisNE, pathWidth));
        }

        for (Iterator i = outSpans.iterator(); i.hasNext(); ) {
            NetCircuitSpan span = (NetCircuitSpan)i.next();
            pathDefsHolder.outPathDefs.add(span.getPathDef(thisNE, pathWidth));
        }
	

	/* If this IS an XM circuit, must add the ghost end as  an input or output */
	List ds3xmCktEnds = circ.getXmCircuitEnds();

	// Applies only on the node whose id matches the first XM end: an ingress node adds end 0 as an
	// output and any other matching node adds end 1 as an input, so entries 0 and 1 of the list
	// are read.
	if (!ds3xmCktEnds.isEmpty()) {
		if (node.getNodeModel().getNodeId() == 
			((INetCircuitEnd)ds3xmCktEnds.get(0)).getNodeId()) {

			if (dbgOn())
				db.println("createConnection looking at ds3xm");
			if ((ds3xmCktEnds.get(0)==null) || (ds3xmCktEnds.get(1) ==null))
					if (dbgOn())
						db.println("ds3xmCktEnds are null");

			if (node.isIngressOnXm()) {
				if (dbgOn())
					db.println("adding to outPathDefs");

				// Only traced; the path definition is added below whatever its value.
				if (((NetCircuitEnd)ds3xmCktEnds.get(0)).getPathDef(pathWidth)==null)
					if (dbgOn())
						db.println("pathDef is null");
				// add ds3 end as the single output path def
				pathDefsHolder.outPathDefs.add(((NetCircuitEnd)ds3xmCktEnds.get(0)).getPathDef(pathWidth));
			} else {
				if (dbgOn())
					db.println("adding to inPathDefs");
				pathDefsHolder.inPathDefs.add(((NetCircuitEnd)ds3xmCktEnds.get(1)).getPathDef(pathWidth));
			}
		}
	}
    }

    /**
     * Gives 0 unless the span is UPSR, this node's stored type is a UPSR selector type and the
     * span has a peer; otherwise the peer's operator sums link costs from this span onwards.
     */
    protected int biSpanUpsrCost(NetCircuitSpan tspan)
    {
	if (!tspan.isUpsr())
	    return 0;

        if (!NetCircuitNodeUtil.isUpsrSelectorConnType(node.getConnectionType()))
            return 0;

        NetCircuitNode pn = node.spanGetPeer(tspan);
	if (pn == null) {
	    if (dbgOn())
            	db.println("biSpanUpsrCost:  peer not found");
            return 0;
	}

	return pn.getOperator().biSpanUpsrRecursiveCost(tspan);	
    }

    /**
     * Adds this span's link cost and, when this node's found type is 1, continues over its
     * alternate bi-span into the next peer. Example: a span of cost 3 into a type 1 node whose
     * alternate span costs 4 and leads to a node of another type gives 3 + 4 = 7. A non-UPSR span
     * contributes 0 and ends the sum; a missing alternate or peer ends it with this span's cost.
     */
    protected int biSpanUpsrRecursiveCost(NetCircuitSpan tspan)
    {
	if (!tspan.isUpsr())
	    return 0;

        int cost = tspan.getLink().getCost(); 

        if (node.findConnType() != 1)
	    return cost;

        NetCircuitNode pn = null;
	NetCircuitSpan alt = node.findAlternateBiSpan(tspan);
        if (alt != null)
            pn = node.spanGetPeer(alt);

        if (pn == null) {  // might be bridge
	    if (dbgOn())
            	db.println("Warning! biSpanUpsRecursiveCost: peer Node not found");
    	    return cost;
	}

        return (cost + pn.getOperator().biSpanUpsrRecursiveCost(alt));
    }

    /**
     * For types 2 and 6 with exactly two paths, swaps them in place when the span of the first
     * path is on the secondary circuit; only the first entry is tested, and other types or lengths
     * are left as they are.
     */
    protected void arrangePathDefsForBlsrDri(IPathDefModel[] pathDefs) throws
            ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {

        node.getPathWidth();
        switch (node.getConnectionType()) {
            case 2:
            case 6:
                if (pathDefs.length == 2) {
                    NetCircuitSpan span = node.getSpanFromPathDef(pathDefs[0]);
                    if (span != null && span.isSecondaryCircuit()) {
                        IPathDefModel tmp = pathDefs[0];
                        pathDefs[0] = pathDefs[1];
                        pathDefs[1] = tmp;
                    }
                }
                break;
            default:
                break;

        } // switch on node type
    } // arrangePathDefsForBlsrDri

    /**
     * Reverts tentative work on a node: state 1 destroys the whole connection, while state 3 takes
     * out only spans and drops still marked 3, the mark modifyConnectionDropsAndSpans sets after
     * adding them, and sets them back to 2.
     */
    protected void tentative2Routed() throws DeletionError
	{
        int state = node.getState();

        if (dbgOn())
            db.println("tentative2Routed: state " + EnumStrings.getString(
                INetCircuitProvState.class, state) + " node " + getName());

        // A tentative connection (state 1) is destroyed and the node goes back to state 0;
        // failures from the destroy are only logged and leave the node in state 1.
        if (state == 1) {
            if (dbgOn())
                db.println("tentative2Routed: destroying the connection");
            // Set only when destroyConnection returns normally; a DeletionError from it is not
            // caught and propagates.
            boolean destroyed = false;
            try {
                destroyConnection();
                destroyed = true;
            } catch (Busy e) {
                if (dbgOn()) {
                    db.println("Busy destroying a connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            } catch (ConnectionInTestAccess e) {
                if (dbgOn()) {
                    db.println("ConectionInTestAccess destroying a connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            } catch (ConnectionInRoll e) {
                if (dbgOn()) {
                    db.println("ConnectionInRoll destroying a connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            } catch (ConnectionHasFarendLoopback e) {
                if (dbgOn()) {
                    db.println("ConnectionHasFarendLoopback destroying a connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            } catch (ConnectionInTopologyUpgrade e) {
                if (dbgOn()) {
                    db.println("ConnectionInTopologyUpgrade destroying a connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            } catch (VcatMemberNotOutOfGroup e) {
                if (dbgOn()) {
                    db.println("VcatMemberNotOutOfGroup destroying a connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            } catch (VcatMemberInvalidState e) {
                if (dbgOn()) {
                    db.println("VcatMemberInvalidState destroying a connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            } catch (InvalidPath e) {
                if (dbgOn()) {
                    db.println("InvalidPath destroying a SVLAN connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            } catch (WrongInterfaceType e) {
                if (dbgOn()) {
                    db.println("WrongInterfaceType destroying a SVLAN connection in tentative2Routed.");
                    db.printStackTrace(e);
                }
            }

            if (destroyed) {
                node.setState(0);
                node.setCreateStage(2);
            }

        } else if (state == 3) {
            // Spans are handled before drops; the first failure throws, leaving spans and drops
            // already reverted in state 2 and the rest in state 3.
            for (Iterator i = node.getOutSpans().iterator(); i.hasNext(); ) {
                NetCircuitSpan span = (NetCircuitSpan)i.next();

                if (span.getSrcState() == 3) {
                    if (dbgOn())
                        db.println("tentative2Routed: deleting tentative span " +
                            span.prettyString() + " from connection");
                    try {
                        deleteSpanFromConnection(span);
                    } catch (CTCUserException e) {
                        if (dbgOn())
                            db.println("tentative2Routed: Warning! attempt to " +
                                "delete span from connection failed");
                        final StringBuffer msgFailure =
			    new StringBuffer("The span from the connection on the " +
			        "node " + getName() + " could not be deleted.");
			// Only InvalidPath and ConnectionTypeError add detail; other CTCUserException types
			// give just the first sentence.
			if (e instanceof InvalidPath)
			    msgFailure.append("\nThe path is invalid. ");
			else if (e instanceof ConnectionTypeError)
			    msgFailure.append("\nAn error occurred with the " +
			        "connection type. ");
                        throw new DeletionError(msgFailure.toString());
                    }

                    // Overrides the state 0 that deleteSpanFromConnection sets when this element
                    // is the link source, returning the span to state 2.
                    span.setSrcState(2);
                }
            }

            for (Iterator i = node.getDrops().iterator(); i.hasNext(); ) {
                NetCircuitEnd cktEnd = (NetCircuitEnd)i.next();

                // deleteDropFromConnection skips drops in stage 2, but drops reaching it here are
                // in stage 3, so they are removed from the model.
                if (cktEnd.getStage() == 3) {
                    if (dbgOn())
                        db.println("deleting tentative drop " + cktEnd.prettyString() +
                            " from connection");
                    try {
                        deleteDropFromConnection(cktEnd);
                    } catch (CTCUserException e) {
                        if (dbgOn())
                            db.println("tentative2Routed: Warning! attempt to " +
                                "delete drop from connection failed");
                        final StringBuffer msgFailure =
			    new StringBuffer("The drop from the connection on the " +
			        "node " + getName() + " cannot be deleted.");
			if (e instanceof InvalidPath)
			    msgFailure.append("\nThe path is invalid. ");
			else if (e instanceof ConnectionTypeError)
			    msgFailure.append("\nAn error occurred with the " +
			        "connection type. ");
                        throw new DeletionError(msgFailure.toString());
                    }

                    cktEnd.setStage(2);
                }
            }
        }
    } // tentative2Routed

    /** Modify the connection: first its type, then its drops and spans.
     * 
     * @throws CircuitProvError Thrown if there is an error on the modify
     */
    protected void modifyConnection() throws CircuitProvError
	{
        // A failure while changing the type throws before any drop or span is added.
        if (dbgOn())
            db.println("modifyConnection @ Node " + getName());

        modifyConnectionType();

        modifyConnectionDropsAndSpans();

    } // modifyConnection

    /** Check to see if the old connection type is the same as its
     * current connection type.
     * 
     * @throws CircuitProvError Thrown if there is an error on the modify
     */
    protected void modifyConnectionType() throws CircuitProvError
	{
        int newConnType;
        NetCcatCircuit circ = getCircuit();
	
        // Same choice of rule as sanityCheckGetConnType makes for states 1 and 3.
        if (circ.getCktOperation() == 5)
            newConnType = node.calculateConnectionType();
        else
            newConnType = node.findUpgradedConnType();

	// When the type is unchanged nothing is written to the node or the model.
	if (newConnType != node.getConnectionType()) {
	    if (dbgOn()) {
		db.println("modifyConnectionType: Node " + getName() + ". New conn type = " +
			EnumStrings.getString(IConnectionType.class, newConnType) +
			". Old conn type = " +
			EnumStrings.getString(IConnectionType.class, node.getConnectionType()));
	    }

	    try {
		// The model is changed first; if it refuses, the node keeps its old type and the cause is
		// replaced by a generic CircuitProvError.
		node.setConnTypeInConnModel(newConnType);
	    } catch (CTCUserException e) {
		if (dbgOn())
		    db.println("modifyConnectionType: unable to change intended type");
		throw (new CircuitProvError("The connection on the node " +
			getName() + " could not be modified."));
	    }

	    // getConnectionType still holds the old type here, so UPSR entities are cleaned up when
	    // moving from type 1 to type 6.
	    if ((newConnType == 6) &&
		(node.getConnectionType() == 1))
                node.cleanupUpsrEntities();

	    node.setConnectionType(newConnType);
	} // if (newConType != node.getConnType())
    } // modifyConnectionType

    /** Iterate through the drops and routed spans.
     * The drops and spans each are added to the connection's model.
     * 
     * @throws CircuitProvError Thrown if there is an error on the modify
     */
    protected void modifyConnectionDropsAndSpans() throws CircuitProvError
	{
        // A nodes's Drops - Add them as outputs to the connection
        for (Iterator i = node.getDrops().iterator(); i.hasNext(); ) {
            NetCircuitEnd cktEnd = (NetCircuitEnd)i.next();
            // Only drops in stage 2 are added; once both the model and the path-end list accept
            // one, it moves to stage 3, the mark tentative2Routed looks for. A failure throws at
            // once, so drops already added in this loop stay in stage 3 and the spans below are
            // not reached.
            if (cktEnd.getStage() == 2) {
                if (dbgOn())
                    db.println("Adding routed drop to connection");
                try {
                    node.addOutputToConnModel(cktEnd);
		    node.addConnectionPathEnd(cktEnd);
                } catch (CTCUserException e) {
		    cleanupLoAdits();

                    if (dbgOn()) {
                        db.println("failed to add output");
                        db.printStackTrace(e);
                    }

                    StringBuilder msgFailure = new StringBuilder(
		    "The output to the connection on the node " + getName() +
		    " cannot be added.");

                    // DropsExceedMax gets its own detail only for drops; the span loop below
                    // reports NoMoreLoCapableHo and PathInUse.
                    if (e instanceof NoMoreLoCapableHo)
                        msgFailure.append("\n" + getNoLoCapableHoMessage() +
                            " at " + getName());
                    else if (e instanceof PathInUse)
                        msgFailure.append("\nThe path is already in use. ");
		    else if (e instanceof DropsExceedMax)
			    msgFailure.append
                                ("\nThe maximum number of multicast drops has "
                                + "been reached.\n"
				+ "No more new drops can be created.");

                    throw new CircuitProvError(msgFailure.toString());
                } // catch

                cktEnd.setStage(3);
            }
        } // for

        // B.  Spans - Add them to the connection
        for (Iterator i = node.getOutSpans().iterator(); i.hasNext(); ) {
            NetCircuitSpan span = (NetCircuitSpan)i.next();

            // Out spans move from source state 2 to 3 in the same way as drops.
            if (span.getSrcState() == 2) {
                if (dbgOn())
                    db.println("Adding routed span to connection");
                try {
                    node.addOutputToConnModel(span);
		    node.addConnectionPathEnd(span);
                } catch (CTCUserException e) {

                    cleanupLoAdits();

                    if (dbgOn()) {
                        db.println("failed to add output");
                        db.printStackTrace(e);
                    }

                    StringBuilder msgFailure = new StringBuilder(
		    "The output to the connection on the node " + getName() +
		    " cannot be added.");

                    if (e instanceof NoMoreLoCapableHo)
                        msgFailure.append("\n" + getNoLoCapableHoMessage() +
                            " on the node " + getName());
                    else if (e instanceof PathInUse)
                        msgFailure.append("\nThe path is already in use.");

                    throw new CircuitProvError(msgFailure.toString());
                }

                span.setSrcState(3);
            }
        }

        // C. Bi-spans of connection type 8
        if (node.getConnectionType() == 8) {
            for (Iterator i = node.getBiSpans().iterator(); i.hasNext(); ) {
                NetCircuitSpan span = (NetCircuitSpan)i.next();

                // A type 8 bi-span is skipped when its state on this node's side is not 2:
                // destination state for a terminating span, source state for an originating one.
                // Example: a terminating span with destination state 3 is skipped, one in state 2
                // is added. Spans of other routing directions are added without a state test, no
                // state is advanced here, and no cleanup hook runs on failure.
                if ((node.findRoutingDir(span) == eSpanDirection.TERMINATING &&
                    span.getDstState() != 2) ||
                    (node.findRoutingDir(span) == eSpanDirection.ORIGINATING &&
                    span.getSrcState() != 2))

                    continue;

                try {
                    node.addOutputToConnModel(span);
		    node.addConnectionPathEnd(span);
                } catch (CTCUserException e) {
                    if (dbgOn()) {
                        db.println("failed to add output");
                        db.printStackTrace(e);
                    }

                    StringBuilder msgFailure = new StringBuilder(
		    "The output to the connection on the node " + getName() +
		    " cannot be added.");

                    if (e instanceof PathInUse)
                        msgFailure.append("\nThe path is already in use.");

                    throw new CircuitProvError(msgFailure.toString());
                }
            }
        }

    } // modifyConnectionDropsAndSpans

    // True unless a selector connection feeding this output still drops traffic
    protected boolean upsrEmpty(Object o) {
	// A missing connection, or one that is not a selector, is reported as empty.
	Connection schk = node.findConnectionWithOutput(o);
	if (schk == null) {
	    if (dbgOn())
                db.println("upsrEmpty: no connection for output on node " + getName());

	    return true;
	}

	if (!(schk instanceof SelectorConnection)) {
	    if (dbgOn())
		db.println("upsrEmpty: output not connected to a selector on node " +
			getName());

	    return true;
	}

	SelectorConnection selector = (SelectorConnection) schk;

	if (dbgOn())
	    db.println("upsrEmpty: examining selector on node " + getName());

	for (Iterator i = 
		    selector.getInSpans().iterator(); i.hasNext();) {
	    NetCircuitSpan bspan = (NetCircuitSpan)i.next();
	    // Returns false at the first in-span whose input path still carries a drop for o.
	    if (selector.hasInputPathDrop(selector, bspan, o)) {
		if (dbgOn()) 
		    db.println("upsrEmpty: found a drop depending on the " +
			    "connection on node " + getName());
		return false;
	    }
	}

	if (dbgOn())
	    db.println("upsrEmpty: selector is empty on node " + getName());

	return true;
    }

    /**
     * Returns 0 or 1 by walking from span along alternate bi-spans. A span that is not one of this
     * node's bi-spans counts 1 only for type 4 with the span at path index 0 or 1. A bi-span is
     * followed over the alternate bi-span into the next peer; where there is none, the count is 1
     * when the node has sources and the span's path index is below 2.
     */
    private int upsrCountBridgePath(NetCircuitSpan span)
    {
        int sourceCount = 0;
        int connType = node.getConnectionType();

	if (dbgOn())
	    db.println("upsrCountBridgePath: Node " + getName());

        if (!node.getBiSpans().contains(span)) {
            if (connType == 4) {
                if (isUndeletablePath(node.getPathDefIndexFromSpan(span)))
                    sourceCount++;
	    }
            return sourceCount;
	}

        NetCircuitSpan tspan = node.findAlternateBiSpan(span);

	if (tspan != null)
            sourceCount = node.spanGetPeer(tspan).getOperator().
	        upsrCountBridgePath(tspan);

	if ((tspan == null) && !node.getSources().isEmpty() && 
            (node.getPathDefIndexFromSpan(span) < 2))

	    sourceCount++;

        return sourceCount;
    }




    /**
     * True as soon as the peer across one of this node's bi-spans counts a bridge path from that
     * span; deleteDropCheck uses it to refuse deleting the last path.
     */
    private boolean onUpsrBridgePath() {

	for (Iterator i = node.getBiSpans().iterator(); i.hasNext(); ) {
	    NetCircuitSpan span = (NetCircuitSpan)i.next();
	    NetCircuitNode pn = node.spanGetPeer(span);
	    int auxCount = pn.getOperator().upsrCountBridgePath(span);

	    if (auxCount > 0) {
		if (dbgOn())
		    db.println("Non zero source count " + auxCount);
	        return true;
	    }
	}

	if (dbgOn())
	    db.println("onUpsrBridgePath is false");

	return false;
    }

    /**
     * Paths 0 and 1 are undeletable only on types 4 and 6. Example: type 6 at index 1 gives true,
     * type 6 at index 2 false, type 5 at index 0 false.
     */
    private boolean isUndeletablePath(int pathIndex) { 
	int connType = node.getConnectionType(); 
		
	if ((connType != 6)
            && (connType != 4))

	    return false;
	
	return ((pathIndex == 0) || (pathIndex == 1));
    }


    protected void deleteDrop(INetCircuitEnd subCktEnd) 
	throws DeletionError, SanityCheckFailed
	{

        // The cast requires the argument to be a NetCircuitEnd.
        NetCircuitEnd cktEnd = (NetCircuitEnd)subCktEnd;
	if (dbgOn())
	    db.println("deleteDrop called at node " + getName());

	// Both values are taken before anything changes; numPaths counts drops plus out spans, so a
	// node with this drop and one out span has 2 and only loses the drop.
	boolean rslt = upsrEmpty(cktEnd);
	int numPaths = node.getDrops().size() + node.getOutSpans().size();
	
	// Ethernet circuits skip the ring check and do not destroy the connection here; they only
	// remove the drop from the model and the node.
	if (!getCircuit().getCircuitTypeObj().isEthernetCircuitType()) {

	    // deleteDropCheck receives the upsrEmpty result computed above, so the selector is
	    // examined once.
	    if (!deleteDropCheck(cktEnd, rslt))
     		throw new SanityCheckFailed("This drop cannot be deleted."
            	    + " Deleting this drop will break the UPSR ring.");

	    // Destroy failures are logged and thrown as a DeletionError, so the drop and inputs are
	    // kept when the connection could not be destroyed.
	    if ((numPaths == 1) && rslt) {  /* last path: delete the connection */
        	boolean destroyed = false;
        	try {
         	    destroyConnection();
         	    destroyed = true;
        	} catch (Busy e) {
            	    if (dbgOn()) {
                	db.println("Busy destroying a connection in deleteDrop.");
                	db.printStackTrace(e);
            	    }
        	} catch (ConnectionInTestAccess e) {
            	    if (dbgOn()) {
                	db.println("ConectionInTestAccess destroying a connection in deleteDrop.");
                	db.printStackTrace(e);
            	    }
        	} catch (ConnectionInRoll e) {
            	    if (dbgOn()) {
                	db.println("ConnectionInRoll destroying a connection in deleteDrop.");
                	db.printStackTrace(e);
            	    }
        	} catch (ConnectionHasFarendLoopback e) {
            	    if (dbgOn()) {
                	db.println("ConnectionHasFarendLoopback destroying a connection in deleteDrop.");
                	db.printStackTrace(e);
            	    }
        	} catch (ConnectionInTopologyUpgrade e) {
            	    if (dbgOn()) {
                	db.println("ConnectionInTopologyUpgrade destroying a connection in deleteDrop.");
                	db.printStackTrace(e);
            	    }
        	} catch (VcatMemberNotOutOfGroup e) {
            	    if (dbgOn()) {
                	db.println("VcatMemberNotOutOfGroup destroying a connection in deleteDrop.");
                	db.printStackTrace(e);
            	    }
        	} catch (VcatMemberInvalidState e) {
            	    if (dbgOn()) {
                	db.println("VcatMemberInvalidState destroying a connection in deleteDrop.");
                	db.printStackTrace(e);
            	    }
        	} catch (InvalidPath e) {
                    if (dbgOn()) {
                        db.println("InvalidPath destroying a SVLAN connection in deleteDrop.");
                        db.printStackTrace(e);
                    }
                } catch (WrongInterfaceType e) {
                    if (dbgOn()) {
                        db.println("WrongInterfaceType destroying a SVLAN connection in deleteDrop.");
                        db.printStackTrace(e);
                    }
                }

		if (!destroyed)
		    throw new DeletionError("The connection on the node " + getName() +
			" could not be destroyed.");

		// The drop is taken off the node before destroyInputs resets the in-spans and bi-spans and
		// asks their peers to delete their sides.
		removeActiveDrop(cktEnd);
		destroyInputs();
	    } else {
            try {
        	// For a drop still in stage 2 nothing is removed from the model, but removeActiveDrop
        	// below still takes it off the node.
        	deleteDropFromConnection(cktEnd);
    			} catch (CTCUserException e) {
                if (dbgOn()) 
		    db.println("unable to remove drop from connection");
                    StringBuilder msgFailure = new StringBuilder(
		    "The drop from the connection on the node " + getName() +
		    " cannot be deleted.");
                	if (e instanceof InvalidPath)
                    	    msgFailure.append("\nThe path is invalid. ");
                	else if (e instanceof ConnectionTypeError)
                    	    msgFailure.append("\nAn error occurred with the " +
                                "connection type. ");

         		throw new DeletionError(msgFailure.toString());
        	}

	    removeActiveDrop(cktEnd);
	    }

	} else {
	    try {
		// ETH svc's just do a connmodel delete
                deleteDropFromConnection(cktEnd);
            } catch (CTCUserException e) {
                if (dbgOn()) db.println("unable to remove drop from connection");
                StringBuilder msgFailure = new StringBuilder(
	        "The drop from the connection on the node " + getName() + " cannot be deleted.");
                if (e instanceof InvalidPath) {
                    msgFailure.append("\nThe path is invalid. ");
                } else if (e instanceof ConnectionTypeError) {
                    msgFailure.append("\nAn error occurred with the connection type. ");
                }
                throw new DeletionError(msgFailure.toString());
            }

	    // clear active drop
	    removeActiveDrop(cktEnd);
        } // if Ethernet circuit type
    } 

     /**
      * Refuses the deletion for type 1 outright. For types 5, 6 and 7 it refuses when the drop is
      * at an undeletable path, or when it is the only path, no selector depends on it and the node
      * sits on a UPSR bridge path; for type 4 only the undeletable-path test applies. Example:
      * type 7 at path index 0 is not undeletable, since that test covers only types 4 and 6, so it
      * goes on to the bridge test.
      */
     protected boolean deleteDropCheck(INetCircuitEnd subCktEnd, boolean upsrEmpty)
    {
	NetCircuitEnd cktEnd = (NetCircuitEnd)subCktEnd;
        int numDrops = node.getDrops().size();
        int numDropSpans = numDrops + node.getOutSpans().size();
        int connType = node.getConnectionType();

        if (connType == 1) {
	    if (dbgOn())
		db.println("deleteDropCheck: drop has two-way connection");

            return false;
        } 

	if ((connType == 6) || 
                   (connType == 7) ||
                   (connType == 5)) {
	    if (isUndeletablePath(node.getPathDefIndexFromCktEnd(cktEnd))) {
		if (dbgOn()) 
		    db.println("deleteDropCheck: drop is on an undeletable path");
                return false;
            }    
	    // delete from selector breaks ring!!!
	    else if (numDropSpans == 1 && upsrEmpty == true && onUpsrBridgePath()) {
		if (dbgOn())
		    db.println("deleteDropCheck: delete drop will break upsr ring");
                return false;
            }
        } else if (connType == 4) {
	    if (isUndeletablePath(node.getPathDefIndexFromCktEnd(cktEnd))) {
		if (dbgOn())
		    db.println("deleteDropCheck: drop is one of upsr bridge");
                return false;
            }
        }
        return true;
    }

    protected void destroyInputs() throws DeletionError
	{
	if (dbgOn())
	    db.println("destroying inputs at " + getName());
	
        // An in-span has its destination state reset and the upstream peer deletes it as an
        // output, which may destroy that peer's connection and carry on upstream; the span is then
        // removed from this node.
        for (Iterator i = node.getInSpans().iterator(); i.hasNext(); ) {
	    NetCircuitSpan span = (NetCircuitSpan)i.next();
            span.setDstState(0);
            NetCircuitNode pn = node.spanGetPeer(span);
            pn.getOperator().deleteOutputSpan(span); 
	    node.removeSpan(span, eSpanDirection.TERMINATING);
        } // for

        for (Iterator i = node.getBiSpans().iterator(); i.hasNext(); ) {
            NetCircuitSpan span = (NetCircuitSpan)i.next();
	    // The side to reset is chosen by whether this element is the link's source; the peer then
	    // deletes its side as a bi-span.
	    if (span.getLink().getSrc() == node.getNetElement())
                span.setSrcState(0);
	    else
                span.setDstState(0);
            NetCircuitNode pn = node.spanGetPeer(span);
            pn.getOperator().deleteBiSpan(span); 
	    node.removeSpan(span, eSpanDirection.BIDIRECTIONAL);
        } 
    }

    // Delete a bidirectional span and, where needed, the connection and
    // the remaining bidirectional spans.
    protected void deleteBiSpan(NetCircuitSpan span) throws DeletionError
	{
        if (dbgOn())
            db.println("deleteBiSpan: Node " + getName() + " Span " + span.prettyString());

	// A node with a drop only removes the span from its connection
	if (node.getNodeDrop() != null) {
            try {
                deleteSpanFromConnection(span);
            } catch (CTCUserException e) {
                if (dbgOn())
                    db.println("unable to delete span from connection");
                StringBuilder msgFailure = new StringBuilder("The span from the connection on the node "
                        + getName() + " cannot be deleted.");
                if (e instanceof InvalidPath)
                    msgFailure.append("\nThe path is invalid. ");
                else if (e instanceof ConnectionTypeError)
                    msgFailure.append("\nAn error occurred with the connection type. ");

                throw new DeletionError(msgFailure.toString());
            }

	    // After the model change the span is taken off the node and the connection list set up
	    // again; no peer is told.
	    removeActiveBiSpan(span);
	    return;
	}

	// A span that is not one of this node's bi-spans is handled as an output span.
	if (!node.getBiSpans().contains(span)) { // regress
            deleteOutputSpan(span);
	    return;	
	}

	// This side's state is cleared and the span removed before the connection is destroyed; the
	// listed destroy failures are only traced and, unlike deleteDrop, raise no DeletionError.
	if (span.getLink().getSrc() == node.getNetElement())
            span.setSrcState(0);
	else
            span.setDstState(0);

	removeActiveBiSpan(span);

	try {
	    destroyConnection();
	} catch (Busy e) {
            if (dbgOn()) {
                db.println("Busy destroying a connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        } catch (ConnectionInTestAccess e) {
            if (dbgOn()) {
                db.println("ConectionInTestAccess destroying a connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        } catch (ConnectionInRoll e) {
            if (dbgOn()) {
                db.println("ConnectionInRoll destroying a connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        } catch (ConnectionHasFarendLoopback e) {
            if (dbgOn()) {
                db.println("ConnectionHasFarendLoopback destroying a connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        } catch (ConnectionInTopologyUpgrade e) {
            if (dbgOn()) {
                db.println("ConnectionInTopologyUpgrade destroying a connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        } catch (VcatMemberNotOutOfGroup e) {
            if (dbgOn()) {
                db.println("VcatMemberNotOutOfGroup destroying a connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        } catch (VcatMemberInvalidState e) {
            if (dbgOn()) {
                db.println("VcatMemberInvalidState destroying a connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        } catch (InvalidPath e) {
            if (dbgOn()) {
                db.println("InvalidPath destroying a SVLAN connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        } catch (WrongInterfaceType e) {
            if (dbgOn()) {
                db.println("WrongInterfaceType destroying a SVLAN connection in deleteBiSpan.");
                db.printStackTrace(e);
            }
        }

	// A UPSR selector in a bidirectional circuit stops here and keeps its other bi-spans; any
	// other node passes the deletion on over its remaining bi-spans, so along a chain of
	// pass-through nodes it runs on until a node with a drop or such a selector ends it.
	if (NetCircuitNodeUtil.isUpsrSelectorConnType(node.getConnectionType()) &&
	    getCircuit().isBidirectional())
	     return;

        for (Iterator i = node.getBiSpans().iterator(); i.hasNext(); ) {
	    NetCircuitSpan biSpan = (NetCircuitSpan)i.next();
	    if (biSpan.getLink().getSrc() == node.getNetElement())
                biSpan.setSrcState(0);
	    else
                biSpan.setDstState(0);
            NetCircuitNode pn = node.spanGetPeer(biSpan);
            pn.getOperator().deleteBiSpan(biSpan); 
	    node.removeSpan(biSpan, eSpanDirection.BIDIRECTIONAL);
        }


    }

    private void deleteOutputSpan(NetCircuitSpan span) throws DeletionError {

        if (dbgOn())
            db.println("deleteOutputSpan: Node " + getName() + " Span " + span.prettyString());


        // A span that is not one of the node's out spans is ignored apart from a trace.
        if (!node.getOutSpans().contains(span)) {
            if (dbgOn())
                db.println("Warning! : span not found");
            return;
        }

        span.setSrcState(0);
        // Counts out spans plus drops before removal. The connection is destroyed, with
        // destroyInputs passing the deletion upstream, when this is the only path and no selector
        // depends on it, or when the node has no bi-spans, exactly two out spans and feeds no
        // drops; otherwise only this span is removed.
        int numDrops = node.getOutSpans().size() + node.getDrops().size();
        boolean twoWayRegress = ((node.getBiSpans().size() == 0) && 
                (node.getOutSpans().size() == 2));

	if ((numDrops == 1 && upsrEmpty(span)) || // delete connection
                (twoWayRegress && node.feedsNoDrops(null))) {

            try {
                destroyConnection();
            } catch (Busy e) {
               if (dbgOn()) {
                   db.println("Busy destroying a connection in deleteOutputSpan.");
                   db.printStackTrace(e);
               }
            } catch (ConnectionInTestAccess e) {
               if (dbgOn()) {
                   db.println("ConectionInTestAccess destroying a connection in deleteOutputSpan.");
                   db.printStackTrace(e);
               }
            } catch (ConnectionInRoll e) {
               if (dbgOn()) {
                   db.println("ConnectionInRoll destroying a connection in deleteOutputSpan.");
                   db.printStackTrace(e);
               }
            } catch (ConnectionHasFarendLoopback e) {
               if (dbgOn()) {
                   db.println("ConnectionHasFarendLoopback destroying a connection in deleteOutputSpan.");
                   db.printStackTrace(e);
               }
            } catch (ConnectionInTopologyUpgrade e) {
                if (dbgOn()) {
                    db.println("ConnectionInTopologyUpgrade destroying a connection in deleteOutputSpan.");
                    db.printStackTrace(e);
                }
            } catch (VcatMemberNotOutOfGroup e) {
                if (dbgOn()) {
                    db.println("VcatMemberNotOutOfGroup destroying a connection in deleteOutputSpan.");
                    db.printStackTrace(e);
                }
            } catch (VcatMemberInvalidState e) {
                if (dbgOn()) {
                    db.println("VcatMemberInvalidState destroying a connection in deleteOutputSpan.");
                    db.printStackTrace(e);
                }
            } catch (InvalidPath e) {
                if (dbgOn()) {
                    db.println("InvalidPath destroying a SVLAN connection in deleteOutputSpan.");
                    db.printStackTrace(e);
                }
            } catch (WrongInterfaceType e) {
                if (dbgOn()) {
                    db.println("WrongInterfaceType destroying a SVLAN connection in deleteOutputSpan.");
                    db.printStackTrace(e);
                }
            }

	    destroyInputs();
        } else{
            if (dbgOn())
                db.println("attempting to remove span (output) from connection");

            try {
                deleteSpanFromConnection(span);
            } catch (CTCUserException e) {
                if (dbgOn())
                    db.println("unable to delete span from connection");

                StringBuilder msgFailure = new StringBuilder("The span from the connection on the node "
                        + getName() + " cannot be deleted.");

                if (e instanceof InvalidPath)
                    msgFailure.append("\nThe path is invalid. ");
                else if (e instanceof ConnectionTypeError)
                    msgFailure.append("\nAn error occurred with the connection type. ");

                throw new DeletionError(msgFailure.toString());
            }

	    // remove the out span
	    removeActiveOutSpan(span);
	}

	    // Runs after either branch: a node in state 3 with no routed paths left goes back to state
	    // 2.
	    if (node.getState() == 3 &&
	        node.numRoutedPaths() == 0)
	        node.setState(2);
    }

    // Once only two paths are left, a connection of type 6 is
    // changed to type 1.
    private void changeUpsrDcToTwoway()
	throws ConnectionTypeError, ConnectionInTopologyUpgrade,
		   ConnectionInLoopback, ConnectionInTestAccess, ConnectionInRoll
	{
	// Only called after the path count is lowered: a type 6 connection left with two paths becomes
	// type 1 on the node and in the model, when one exists, and the node's UPSR entities are cleared.
	if ((node.getNumberOfPaths() == 2) &&
	    (node.getConnectionType() == 6)) {

	    if (getConn() != null) {
		node.setConnTypeInConnModel(1);
	    }
	    node.setConnectionType(1);

	    node.setupConnListOnCreation();
            node.cleanupUpsrEntities();
	}
    }

    /**
     * Call this method when the modified drop is successfully
     * removed from the connection.  This drop is no longer routed
     * nor connected in any way.
     * @param cktEnd The circuit end.
     */
    protected void deleteDropFromConnection(NetCircuitEnd cktEnd)
        throws CTCUserException {
        if (cktEnd.getStage() == 2)
            return;  // not added to the connection yet

        if (dbgOn())
            db.println("Deleting drop from connection");

        // The path count drops only after the model accepts the removal, so a failing removal
        // leaves it unchanged; a count of 2 may then turn a type 6 connection into type 1.
        node.removeOutputFromConnModel(cktEnd);
	node.setNumberOfPaths(node.getNumberOfPaths() - 1);
	changeUpsrDcToTwoway();
    }

    /**
     * Call this method when the modified span is successfully
     * removed from the connection.  This span is no longer routed
     * nor connected in any way.
     * @param span The span to recover.
     */
    protected void deleteSpanFromConnection(NetCircuitSpan span)
        throws CTCUserException  {
	
        if (dbgOn())
            db.println("Deleting span from connection");

        // Unlike deleteDropFromConnection there is no stage guard, and after the count update the
        // span's state on this side is reset to 0.
        node.removeOutputFromConnModel(span);

        node.setNumberOfPaths(node.getNumberOfPaths() - 1);
	changeUpsrDcToTwoway();

        if (span.getLink().getSrc() == node.getNetElement())
            span.setSrcState(0);
        else
            span.setDstState(0);
    }

    /**
     * Remove an active bidirectional span.  Both the logical
     * (ccat) structure and rsrc usage must be changed.
     * @param biSpan A bi-directional span entity.
     */
    protected void removeActiveBiSpan(NetCircuitSpan biSpan) {
        if (dbgOn())
            db.println("Removing ACTIVE biSpan at " + getName());

        node.removeSpan(biSpan, eSpanDirection.BIDIRECTIONAL);
        
        node.setupConnListOnCreation();
    }

    /**
     * Remove an active output span.  Both the logical
     * (ccat) structure and rsrc usage must be changed.
     * @param outSpan An output span entity.
     */
    private void removeActiveOutSpan(NetCircuitSpan outSpan) {
        if (dbgOn())
            db.println("Removing ACTIVE outSpan at " + getName());

        node.removeSpan(outSpan, eSpanDirection.ORIGINATING);
        node.setupConnListOnCreation();
    }

    /**
     * All we have to remove in the ccat object
     * is the drop that is connected to this path.
     * @param cktEnd A drop entity.
     * @throws SanityCheckFailed If the node could no longer be
     *                           routed, but an existing connection
     *                           for it already exists in provisioning.
     */
    protected void removeActiveDrop(NetCircuitEnd cktEnd)
        throws SanityCheckFailed {
        if (dbgOn())
            db.println("Removing ACTIVE drop at " + getName());
        int prevConnType = node.getConnectionType();

        // Only the node's structure changes here; in deleteDrop the connection model has already
        // been changed by deleteDropFromConnection or destroyConnection.
        node.removeDrop(cktEnd);

        node.setupConnListOnCreation();
    }

    /**
     * The base operator reports no monitor.
     */
    protected boolean hasMonitor() {
	return false;
    }

    // put all destroy sanity checking in here for common client
    protected void destroySanityCheck() throws SanityCheckFailed {
	// Deletion is not allowed while software activation is pending on the node
	INetElement ne = node.getNetElement();
	// The check reads the node model of the network element, and the message names the circuit.
	if (ne.getNodeModel().isVersionUpStateEnabled()) {
	    StringBuffer msg = new StringBuffer("Software activation is in progress.\n");
	    msg.append("Node in Circuit ").append(node.getCircuit().getCircuitName()).append("\n");
	    msg.append("has not yet activated, so delete circuit operation is not allowed.");
	    throw new SanityCheckFailed(msg.toString());
	}

    }

    /**
     * Clean up the connections when the node was deleted.
     * @throws DeletionError If the connection could not be
     *                       destroyed.
     */
    protected void destroyConnection() throws Busy, ConnectionInTestAccess,
            ConnectionInRoll, ConnectionInTopologyUpgrade,
            VcatMemberNotOutOfGroup, VcatMemberInvalidState, DeletionError,
            InvalidPath, WrongInterfaceType, ConnectionHasFarendLoopback
	{
        // Delegates to destroyCrossConnection, which does not raise DeletionError itself.
        destroyCrossConnection();
    }

    /**
     * Destroy the node's connection, if any, and clear its
     * connection path ends.
     */
    protected void destroyCrossConnection() throws Busy, ConnectionInTestAccess,
            ConnectionInRoll, ConnectionInTopologyUpgrade,
            VcatMemberNotOutOfGroup, VcatMemberInvalidState, InvalidPath,
            WrongInterfaceType, ConnectionHasFarendLoopback
	{
        // With no connection model only the path ends are cleared. Otherwise the local destroy is
        // forced when the node model provides FORCE_DESTROY, and a model object that no longer
        // exists counts as destroyed; other exceptions propagate and leave the path ends in place.
        if (getConn() != null) {
            if (dbgOn())
                db.println("destroyCrossConnection(" + getName() + "): destroy hoConn");
		try {
        	    if (node.getNodeModel().provides(Feature.FORCE_DESTROY))
			connLocalDestroy(true);
	    	    else 
			connLocalDestroy(false);
            	} catch (AbstractCmsObjectNotExistException e) {
            	    if (dbgOn()) 
		    	db.println("hoConn already deleted");
		}
        }
	node.clearConnectionPathEnds();
    }

    /**
     * Builds the NoMoreLoCapableHo detail from the host's TDM terminology, general terms 1 and 0,
     * so the message uses the host's wording.
     */
    String getNoLoCapableHoMessage() {
        TDMTerminology schkTerms = NetworkDefaults.getCmsHostTDMTerms();

        String subCktStr = schkTerms.getGeneralTerms(1);
        String droppingStr = schkTerms.getGeneralTerms(0);

        return "Check the cross-connect resource-usage details under the " +
            "maintenance tab.\nNo " + subCktStr + " capable " + droppingStr +
            "s are available.";
    }

    /**
     * Get the source details for a monitor/regress
     * @param conn connection end objects
     * @param regressType the connection type used to pick the source points
     * @return List of source points for a monitor.
     * @throws SanityCheckFailed If there are no source points.
     */
    protected List getMonitorSourcePoints(Object[] conn, int regressType) throws SanityCheckFailed
	{
	// LoTunnelNode, an empty connection array and type 22 are rejected. Each type then reads a
	// fixed set of array entries: one for 0 and 9, two for 1, 5, 6 and 7, three for 2 and 10, four
	// for 3, 11 and 13 to 16, entry 2 alone for type 4, and up to two for type 8. Example: type 10
	// with a three-entry array gives three source points; an unlisted type gives an empty list.
	if (node instanceof LoTunnelNode)
            throw new SanityCheckFailed("The connection was not found on"
                + " the node " + node.getName());

        if (dbgOn())
            db.println("getMonitorSourcePoints @ " + node.getName());

        if (conn.length == 0 || regressType == 22) {
            if (dbgOn())
                db.println("getMonitorSourcePoints: connection object is null");
            throw new SanityCheckFailed("The connection was not found on"
                + " the node " + node.getName());
        }

        INetElement ne = node.getNetElement();
        List srcPoints = new LinkedList();

        switch (regressType) {
	    case 0:
	    case 9:
                srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[0]));
	        break;
            case 1:
            case 5:
            case 6:
            case 7:
		{
        	    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[0]));
		    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[1]));
		    break;
		}
            case 2:
            case 10:
		{
        	    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[0]));
		    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[1]));
                    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[2]));
		    break;
		}
	    case 3:
	    case 11:
	    case 13:
	    case 14:
	    case 15:
	    case 16:
                {
                    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[0]));
                    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[1]));
                    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[2]));
                    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[3]));
                    break;
                }
	    case 4: 
		{
                    srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[2]));
		    break;
		}
	    // The one case that adapts to the array length: one entry yields one point, two or more
	    // yield two.
	    case 8:
		{
		    int cnt = conn.length;
		    if (cnt > 0)
		        srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[0]));
		    if (cnt > 1)
        	        srcPoints.add(NetCircuitEndFactory.createCircuitEndFromConn(ne, conn[1]));
		    break;
		}
        	default:
                    break;
        } // switch

        return srcPoints;
    }

    /**
     * Debugging utility for connection operator.
     * 
     * @param paths An array list of pathdef models, can be either
     *        input paths or output paths.
     */
    protected void prettyPrint(List paths) {
        // Each path is traced as "Path n=" plus prettyString, numbered from 0; nothing is printed
        // unless tracing is on.
        if (dbgOn()) {
            Iterator i = paths.iterator();
            int counter = 0;

            while (i.hasNext()) {
                IPathDefModel pathDef = (IPathDefModel)i.next();
                db.println("Path " + counter++ + "=" + prettyString(pathDef));
            }
        }
    }

    /**
     * Supplies the per-path text printed by prettyPrint; subclasses can override it.
     */
    protected String prettyString(IPathDefModel pathDef) {
	return "";
    }

} // of class NetCircuitNodeOperator
