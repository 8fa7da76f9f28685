package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class NetCircuitNode extends CmsObservable implements INetCircuitNode, IObserver {
    private static final SDebug db = new SDebug("NetCircuitNode");

    private INodeModel node;
    protected NetCircuitNodeUtil nodeUtil;
    private UpdateEvent updateEvent;

    protected INetElement ne;
    protected NetCcatCircuit circuit;
    protected LinkedList sources;
    protected LinkedList drops;
    protected NetCircuitEnd nodeDrop;
    protected LinkedList inSpans;
    protected LinkedList outSpans;
    protected LinkedList biSpans;
    protected List connections = null;

    protected void setCircuit(NetCcatCircuit circuit) {
        this.circuit = circuit;
        // Walks copies of the in, out and bidirectional span lists, in that order, and points
        // every span at the new circuit.
        LinkedList currentSpans = (LinkedList)inSpans.clone();
        currentSpans.addAll((LinkedList)outSpans.clone());
        currentSpans.addAll((LinkedList)biSpans.clone());
        Iterator it = currentSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan currentSpan = (NetCircuitSpan)it.next();
            currentSpan.setCircuit(circuit);
        }
    }

    // driNodeType - cached value, used while the node state is 0;
    // otherwise the value is taken from the model layer
    protected int driNodeType = 0;

    public int getDriNodeType() {
        return getState() == 0 ? driNodeType : getDriNodeTypeFromModelLayer();
    }

    void resetDriNodeType() {
        driNodeType = 0;
    }

    protected int getDriNodeTypeFromModelLayer() {
        // Gives 0 unless the node provides the BLSR/UPSR DRI feature and the connection is an HO
        // connection.
        return ne.getNodeModel().provides(Feature.BLSR_UPSR_DRI) && getConn() instanceof IHoConnectionModel ?
            ((IHoConnectionModel)getConn()).getDriNodeType() : 0;
    }

    public String getName() {
        return ne.getName();
    }

    public String getNameAndClass() {
        return getName() + "(" + getClass().getName() + ")";
    }

    protected Object entitiesLockObject;

    protected void preCheckSetConnAdminState() throws AdminStateProvisioningError {
        // State 2 is the discovered state, the only one in which the admin state may be changed.
        if (state != 2)
            throw new AdminStateProvisioningError(
                    "The circuit state on the node " + getName() + " "
                    + "cannot be changed because it is not DISCOVERED.");
    }

    protected abstract NetCircuitNodeOperator getOperator();

    protected abstract void sanityCheckConnModel();

    protected abstract int getConnTypeFromConnModel();

    protected void setConnTypeInConnModel(int connType)
            throws ConnectionTypeError, ConnectionInTopologyUpgrade,
            ConnectionInLoopback, ConnectionInTestAccess,
            ConnectionInRoll {
   }

    protected void addOutputToConnModel(NetCircuitEnd end)
            throws CTCUserException {
    }

    protected void addOutputToConnModel(NetCircuitSpan span)
            throws CTCUserException {
    }

    protected void removeOutputFromConnModel(NetCircuitEnd end)
            throws CTCUserException {
    }

    protected void removeOutputFromConnModel(NetCircuitSpan span)
            throws CTCUserException {
    }

    protected abstract Object[] getPathsFromConnModel();

    protected Object[] getConnectionPathDefs() {
        return getPathsFromConnModel();
    }

    protected abstract Object[] getActivePathsFromConnModel();

    protected abstract int getProtectionOpFromConnModel();

    protected abstract int getReverseProtectionOpFromConnModel();

    protected int numberOfPaths;

    /**
     * Returns true only when the path count in the connection model differs from the cached count;
     * for example 2 cached and 3 paths in the model sets it to 3 and returns true.
     */
    protected boolean updateNumberOfPaths() {
        int newNumberOfPaths = getPathsFromConnModel().length;
        if (newNumberOfPaths != numberOfPaths) {
            if (dbgOn()) db.println(" updateNumberOfPaths: " + numberOfPaths + " -> " + newNumberOfPaths);
            numberOfPaths = newNumberOfPaths;
            return true;
        } else {
            return false;
        }
    }


    protected IRollModel getRoll() {
        return null;
    }

    protected Object getRollFromPath(IRollModel roll) {
        return null;
    }

    protected Object getRollToPath(IRollModel roll) {
        return null;
    }

    protected int connType;

    public int getConnectionType() {
        return connType;
    }

    protected void setConnectionType(int connType) {
            this.connType = connType;
        if (dbgOn()) db.println("setConnectionType(" + getName() + "): connType = "
            + EnumStrings.getString(IConnectionType.class, this.connType));
    }

    protected int getConnDir() {
        return getConnDir(getConnectionType());
    }

    public static int getConnDir(int connType) {
        // 22 is checked before the unidirectional and bidirectional tests, so it yields -1 even if
        // either test would accept it. Otherwise 0 means unidirectional, 1 bidirectional and -1
        // neither.
        return connType == 22 ?
                -1 :
                    (NetCircuitNodeUtil.isUnidirectionalConnType(connType) ?
                            0 :
                                NetCircuitNodeUtil.isBidirectionalConnType(connType) ?
                                        1 :
                                            -1);
    }

    protected boolean isBidirectionalConnType() {
        return NetCircuitNodeUtil.isBidirectionalConnType(getConnectionType());
    }

    protected boolean isUnidirectionalConnType() {
        return NetCircuitNodeUtil.isUnidirectionalConnType(getConnectionType());
    }

    protected boolean is1wayUpsrConnType() {
        return nodeUtil.is1wayUpsrConnType(getConnectionType());
    }

    public boolean isOchTrailTunnelNode() {
        return false;
    }

    public boolean isOchccCircuitNode() {
        return false;
    }

    public boolean isOchncCircuitNode() {
        return false;
    }


    protected LinkedList getOmniSpans() {
        LinkedList omniSpans = new LinkedList();
        Iterator it = biSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (span.getNetLinkSpan().getOmni()) {
                omniSpans.add(span);
            }
        }
        return omniSpans;
    }

    // returns 0 if the path def is neither an HO nor an LO path def
    protected int getEntityIndexFromPathDef(Object pd) {
        if (pd instanceof IHoPathDefModel) {
            return ((IHoPathDefModel)pd).getPool().getEntityIndex();
        } else if (pd instanceof ILoDefModel) {
            ILoDefModel ldm = (ILoDefModel)pd;
            return getEntityIndexFromLoDef(node, ldm);
        }
        return 0;
    }

    /**
     * With VCAT the port index of the LO def is the entity index; otherwise the pool of the HO
     * under the LO ADIT gives it, and 0 when there is no LO ADIT.
     */
    protected static int getEntityIndexFromLoDef(INodeModel node, ILoDefModel ldm) {
        if (node.provides(Feature.VCAT))
            return ldm.getPortIndex();
        if (ldm.getLoAdit() != null)
            return ldm.getLoAdit().getHo().getPool().getEntityIndex();
        return 0;
    }

    // returns null if the path def is neither an HO nor an LO path def
    protected IHoNum getHoNumFromPathDef(Object pd) {
        if (pd instanceof IHoPathDefModel) {
            return HoPathDefModel.physicalHo((IHoPathDefModel)pd);
        } else if (pd instanceof ILoDefModel) {
            return HoPathDefModel.physicalHo(
                        ((ILoDefModel)pd).getLoAdit().getHo());
        }
        return null;
    }

    private ILoNum getLoNumFromPathDef(Object pd) {
        if (pd instanceof ILoDefModel) {
            return ((ILoDefModel)pd).getLoNum();
        }
        return null;
    }


    // concrete paths (terminations) for this connection on this node
    private List connectionPathEnds;

    /**
     * Returns a copy taken under the list's lock, so callers can iterate it without holding the
     * lock.
     */
    public List getConnectionPathEnds() {
        synchronized(connectionPathEnds) {
            return new LinkedList(connectionPathEnds);
        }
    }

    public NetCircuitEnd getConnectionPathEnd(int i) {
        synchronized(connectionPathEnds) {
            return (NetCircuitEnd)connectionPathEnds.get(i);
        }
    }

    protected List getPathEndsFromPathDefs(Object[] pathDefs) {
        List paths = new LinkedList();
        for (int i = 0, n = pathDefs.length; i < n; i++) {
            paths.add(NetCircuitEndFactory.createCircuitEndFromConn(
                getNetElement(), pathDefs[i]));
        }
        return paths;
    }

    protected void clearConnectionPathEnds() {
        connectionPathEnds.clear();
        if (dbgOn())
            debug("clearConnectionPathEnds: at node " + getName());
    }

    protected boolean updateConnectionPathEnds(List pathEnds) {
        // List equality compares elements in order, so the same ends in another order count as a
        // change. The given list itself is kept, not copied, so later changes to it change this
        // node's path ends.
        if (!this.connectionPathEnds.equals(pathEnds)) {
            this.connectionPathEnds = pathEnds;
            if (dbgOn()) {
                debug("updateConnectionPathEnds: path ends changed for "
                    + getName() + ", count = "
                        + connectionPathEnds.size());
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean updateConnectionPathEnds() {
        if (dbgOn()) debug("updateConnectionPathEnds: updating "
            + "connection paths from CM for " + getName());
        return updateConnectionPathEnds(getPathEndsFromPathDefs(getConnectionPathDefs()));
    }

    protected void addConnectionPathEnd(NetCircuitEnd connectionPathEnd) {
        if (dbgOn()) debug("Adding connection path end: "
            + connectionPathEnd.prettyString());
        connectionPathEnds.add(connectionPathEnd);
        try {
            // A TL1 circuit also gets a splice listener for the new end. IncorrectCircuitState is
            // ignored, so the end stays added even when no listener is created.
            if (circuit.isTl1Ckt())
                createSpliceListener(connectionPathEnd);
        } catch (IncorrectCircuitState e) {
            // ignored
        }
    }

    protected void addConnectionPathEnd(NetCircuitSpan span) {
        addConnectionPathEnd(getSpanEndpoint(span));
    }

    protected int getConnectionPathIndex(NetCircuitSpan span)
            throws ConnectionPathNotFound {
        return getConnectionPathIndex(getSpanEndpoint(span));
    }

    protected int getConnectionPathIndex(NetCircuitEnd end)
            throws ConnectionPathNotFound {
        // Stored path ends are in this node's form, so the given end is converted before the
        // equals comparison. The index is the position in a snapshot copy of the list.
        final NetCircuitEnd convertedEnd =
            NetCircuitEndFactory.convertCircuitEnd(this, end);
        int i = 0;
        for (Iterator it = getConnectionPathEnds().iterator();
                it.hasNext(); i++) {
            NetCircuitEnd threadedEnd = (NetCircuitEnd)it.next();
            if (convertedEnd.equals(threadedEnd)) {
                return i;
            }
        }

        if (dbgOn()) {
            debug("getConnectionPathIndex: ERROR! Could not find path:");
            debug("  " + end.prettyString());
            debug(" which was converted to: " + convertedEnd.prettyString());

            debug(" " + convertedEnd.prettyString());
            debug(" Connection Paths: ");

            for (Iterator it = getConnectionPathEnds().iterator();
                    it.hasNext(); ) {
                NetCircuitEnd threadedEnd = (NetCircuitEnd)it.next();
                debug("  " + threadedEnd.prettyString());
            }
        }
        throw new ConnectionPathNotFound(
            "The connection path endpoint was not found on the "
            + "node " + getName() + ".");
    }

    protected boolean hasConnectionPath(NetCircuitSpan span) {
        return hasConnectionPath(getSpanEndpoint(span));
    }

    protected boolean hasConnectionPath(NetCircuitEnd end) {
        final NetCircuitEnd convertedEnd =
            NetCircuitEndFactory.convertCircuitEnd(this, end);
        for (Iterator it = getConnectionPathEnds().iterator();
                it.hasNext(); ) {
            NetCircuitEnd threadedEnd = (NetCircuitEnd)it.next();
            if (convertedEnd.equals(threadedEnd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no conversion is in progress or when reading the conversion model fails.
     */
    protected IConnectionConversionModel getConnectionConversionModel() {
        IConnectionConversionModel conn = null;
        if (inConnectionConversion()) {
            try {
                conn = getConn().getConnectionConversionModel();
            } catch (AbstractCmsIOException e) {
                conn = null;
            }
        }
        return conn;
    }

    protected int getConversionOp() {
        // the conversion model only exists while a conversion is in progress
        if (!inConnectionConversion()) {
            return -1;
        } else {
            try {
                // Also gives -1 when reading the upgrade operation fails.
                return getConnectionConversionModel().getUpgradeOperation();
            } catch (AbstractCmsIOException e) {
                return -1;
            }
        }
   }

    protected void updateConnection() throws AbstractCmsObjectNotExistException {
        if (dbgOn()) debug("updateConnection() at " + getName());
        NetCircuitNode conformingNode = null;
        List nodesOnNE = circuit.getCircuitNodeFromNE(ne);
        if (nodesOnNE != null) {
            if (nodesOnNE.size() > 1) {
                // prefer the dual connection node that contains this node
                Iterator it = nodesOnNE.iterator();
                NetCircuitNode candidate = null;
                boolean found = false;
                while (it.hasNext()) {
                    candidate = (NetCircuitNode)it.next();
                    if (!candidate.hasDualConnections()) {
                        continue;
                    }
                    DualConnectionCircuitNode dualNode = (DualConnectionCircuitNode)candidate;
                    if (dualNode.getFstCircuitNode().equals(this)
                            || dualNode.getSecCircuitNode().equals(this)) {
                        found = true;
                        break;
                    }
                }
                // When no dual connection node on this element contains this node, this node
                // conforms itself; the last candidate scanned is not used.
                conformingNode = found ? candidate : this;
            } else {
                conformingNode = (NetCircuitNode)nodesOnNE.get(0);
            }
        }
        // Conforming comes first, so the discovered state set next and the UPSR entity refresh
        // both see the connection as conformed.
        conformingNode.conformToConnection();
        setState(2);
        synchronized(entitiesLockObject) {
            updateUpsrEntities(true);
        }
        // Circuits without circuit info use the TL1 completeness check instead; either way the
        // circuit is rechecked and updated only when its check reports it incomplete.
        if (!circuit.circuitInfoActive()) {
            if (!circuit.tl1CircuitCompleteCheck()) {
                circuit.checkAndUpdateCircuit();
            }
        } else if (!circuit.completeCheck()) {
            circuit.checkAndUpdateCircuit();
        }
    }

    public boolean isNodeDrop() {
        return nodeDrop != null;
    }

    public boolean eligibleForEtherHoDropAdd() {
        return false;
    }

    // returns true if the end was one of the predefined circuit end
    // points (source or drop) and false otherwise
    protected boolean isCircuitInfoSourceOrDrop(NetCircuitEnd cep) {
        // An end may be both a source and a drop, so both checks run and either one makes the
        // result true. Always false when the circuit has no circuit info.
        if (!circuit.circuitInfoActive()) return false;
        boolean hitEnd = false; // that is, hit the predefined end

        if (circuit.isSource(cep)) {
            if (!sources.contains(cep)) {
                if (dbgOn()) db.println("adding circuit end as source");
                insertSource(cep);
            }
            hitEnd = true;
        }

        if (circuit.isDrop(cep)) {
            if (!drops.contains(cep)) {
                if (dbgOn()) db.println("adding circuit end as drop");
                insertDrop(cep);

                // a circuit drop equal to this end but held as another
                // instance is replaced by a drop for this end

                List circuitDrops = circuit.getDrops();
                for (Iterator it = circuitDrops.iterator(); it.hasNext(); ) {
                    NetCircuitDropInfo dropInfo = (NetCircuitDropInfo)it.next();
                    NetCircuitEnd dropInfoEnd = dropInfo.getNetCktEnd();
                    // Matches ends that are equal but held as different instances; the replacement
                    // keeps the old drop's path protection and refers to this node's end object.
                    if (dropInfoEnd.equals(cep) && dropInfoEnd != cep) {
                        circuit.removeDrop(dropInfo);
                        circuit.insertDrop(new NetCircuitDropInfo(cep, dropInfo.getPathProt()));
                    }
                }
            }
            hitEnd = true;
        }

        return hitEnd;
    }

    protected void assumeSourceOrDrop(eSpanDirection routingDir, NetCircuitEnd cep) {
        // Any direction other than TERMINATING, including ORIGINATING, BIDIRECTIONAL or null, adds
        // the end as a drop.
        if (routingDir == eSpanDirection.TERMINATING) {
            if (dbgOn()) db.println("adding active source");
            insertSource(cep);
        } else {
            if (dbgOn()) db.println("adding active drop");
            insertDrop(cep);
        }
    }

    public INetElement getNetElement() {
        return ne;
    }

    public INodeModel getNodeModel() {
        return node;
    }

    public List getSources() {
        synchronized(sources) {
            return new LinkedList(sources);
        }
    }

    public List getDrops() {
        synchronized(drops) {
            return new LinkedList(drops);
        }
    }

    /**
     * Filters a copy, so the node's drop list is not changed; only ends at stage 2 are kept.
     */
    protected List getRoutedDrops() {
        List routedDrops = getDrops();
        for (Iterator it = routedDrops.iterator(); it.hasNext(); ) {
            NetCircuitEnd end = (NetCircuitEnd)it.next();
            if (end.getStage() != 2) {
                it.remove();
            }
        }
        return routedDrops;
    }

    /**
     * Counts list entries, so each bidirectional span counts once whatever its routing direction.
     */
    public int totalSpans() {
        return inSpans.size()
                + outSpans.size()
                    + biSpans.size();
    }

    protected LinkedList getInSpans() {
        return new LinkedList(inSpans);
    }

    protected LinkedList getOutSpans() {
        return new LinkedList(outSpans);
    }

    protected LinkedList getBiSpans() {
        return new LinkedList(biSpans);
    }

    /**
     * Every in span counts as terminating; a bidirectional span counts only when its routing
     * direction at this element is terminating.
     */
    protected LinkedList getTermSpans() {
        LinkedList termSpans = new LinkedList();

        Iterator it = inSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            termSpans.add(span);
        }
        it = biSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (findRoutingDir(span) == eSpanDirection.TERMINATING) {
                termSpans.add(span);
            }
        }

        return termSpans;
    }
    /**
     * Mirror of getTermSpans: all out spans plus bidirectional spans routed as originating.
     */
    protected LinkedList getOrigSpans() {
        LinkedList origSpans = new LinkedList();

        Iterator it = outSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            origSpans.add(span);
        }
        it = biSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (findRoutingDir(span) == eSpanDirection.ORIGINATING) {
                origSpans.add(span);
            }
        }

        return origSpans;

    }

    protected LinkedList getRoutedOrigSpans() {
        final LinkedList origSpans = getOrigSpans();
        for (Iterator it = origSpans.iterator(); it.hasNext(); ) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (span.getSrcState() != 2) {
                it.remove();
            }
        }
        return origSpans;
    }

    /***************************
     * Misc. Utility Functions *
     ***************************/

    protected int countNumTermSpans() {
        return getTermSpans().size();
    }

    protected int countNumOrigSpans() {
        return getOrigSpans().size();
    }

    /**
     * Inputs are sources plus terminating spans; for example 1 source, 1 in span and 1
     * bidirectional span routed as terminating gives 3.
     */
    protected int countNumInputs() {
        return sources.size() + countNumTermSpans();
    }

    protected int countNumOutputs() {
        return drops.size() + countNumOrigSpans();
    }

    /**
     * Originating spans are routed when their source state is 2; countRoutedTermSpans uses the
     * destination state of terminating spans instead.
     */
    public int countRoutedOrigSpans() {
        int count = 0;

        Iterator it = getOrigSpans().iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (span.getSrcState() == 2) {
                count++;
            }
        }

        return count;
    }

    public int countRoutedTermSpans() {
        int count = 0;

        Iterator it = getTermSpans().iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (span.getDstState() == 2) {
                count++;
            }
        }

        return count;
    }

    protected int countNumOmniSpans() {
        final int count = 0;
        return count + getOmniSpans().size();
    }

    protected int countRoutedSources() {
        int count = 0;

        Iterator it = sources.iterator();
        while (it.hasNext()) {
            NetCircuitEnd source = (NetCircuitEnd)it.next();
            if (source.getStage() == 2) {
                count++;
            }
        }

        return count;
    }

    protected int countRoutedDrops() {
        int count = 0;

        Iterator it = drops.iterator();
        while (it.hasNext()) {
            NetCircuitEnd drop = (NetCircuitEnd)it.next();
            if (drop.getStage() == 2) {
                count++;
            }
        }

        return count;
    }

    protected int countRoutedOutputs() {
        return countRoutedDrops() + countRoutedOrigSpans();
    }

    protected int countRoutedInputs() {
        return countRoutedSources() + countRoutedTermSpans();
    }

	/**
	 * Active means stage or state 4, as opposed to 2 for the routed counts; sources use the stage
	 * and terminating spans the destination state.
	 */
	protected int countActiveInputs() {
		int	count = 0;
		Iterator	it = sources.iterator();
		while( it.hasNext() ) {
            NetCircuitEnd source = (NetCircuitEnd)it.next();
			if( source.getStage() == 4)
				count++;
		}
		it = getTermSpans().iterator();
		while( it.hasNext() ) {
			NetCircuitSpan	span = (NetCircuitSpan)it.next();
			if( span.getDstState() == 4)
				count++;
		}
		return count;
	}
	
	/**
	 * Drops use the stage and originating spans the source state, each compared with 4.
	 */
	protected int countActiveOutputs() {
		int	count = 0;
		Iterator	it = drops.iterator();
		while( it.hasNext() ) {
            NetCircuitEnd drop = (NetCircuitEnd)it.next();
			if( drop.getStage() == 4)
				count++;
		}
		it = getOrigSpans().iterator();
		while( it.hasNext() ) {
			NetCircuitSpan	span = (NetCircuitSpan)it.next();
			if( span.getSrcState() == 4)
				count++;
		}

		return count;
	}

    protected List getConnections() {
        return connections;
    }

    protected void setConnections(List connections) {
        this.connections = connections;
    }

    protected int calculateConnectionType() {
        return nodeUtil.calculateConnectionType();
    }

    protected int findUpgradedConnType() {
        return nodeUtil.findUpgradedConnType();
    }

    protected int findDowngradedConnType() {
        return nodeUtil.findDowngradedConnType();
    }

    protected int findConnType() {
        return nodeUtil.findConnType();
    }

    protected int getTotalInOuts() {
        // Omni spans come from the bidirectional list, which getTermSpans and getOrigSpans also
        // scan, so an omni span routed as terminating or originating is counted twice here.
        return countNumInputs() + countNumOutputs() + countNumOmniSpans();
    }

    /**
     * Lists are checked in the order in, out, bi, so a span held in more than one list gets the
     * first matching direction. Returns null if the span is in none.
     */
    protected eSpanDirection findDir(NetCircuitSpan span) {
        if (inSpans.contains(span)) {
            return eSpanDirection.TERMINATING;
        } else if (outSpans.contains(span)) {
            return eSpanDirection.ORIGINATING;
        } else if (biSpans.contains(span)) {
            return eSpanDirection.BIDIRECTIONAL;
        } else {
            if (dbgOn()) db.println("findDir: Span not found at " + getName());
            return null;
        }
    }

    protected eSpanDirection findRoutingDir(NetCircuitSpan span) {
        // A bidirectional span takes its direction at this element from the span itself; a span
        // not held by this node gives null.
        if (findDir(span) == eSpanDirection.BIDIRECTIONAL) {
            return span.biSpanDir(ne);
        } else {
            return findDir(span);
        }
    }

    /**
     * Compares elements by identity. A link whose source and destination are both this element
     * counts as originating; a link touching neither end is logged and treated as terminating.
     */
    protected eSpanDirection findRoutingDir(INetLink link) {
        eSpanDirection dir = eSpanDirection.TERMINATING;
        if (ne == link.getSrc()) {
            dir = eSpanDirection.ORIGINATING;
        } else if (ne == link.getDst()) {
            dir = eSpanDirection.TERMINATING;
        } else {
            if (dbgOn()) debug("findRoutingDir: ERROR! Link does not touch node " + getName());
        }
        return dir;
    }


    protected void deleteConnectionObserver() {
        if (getConn() != null) {
            if (dbgOn()) db.println("deleteConnectionObserver at " + getNameAndClass());
            try {
                // A connection that no longer exists is ignored, and the update event is reset
                // either way.
                ModelIndirectObservable.instance().deleteObserver(getConn(), this);
            } catch (AbstractCmsObjectNotExistException e) {
            }
            updateEvent.init();
        }
    }

    protected void addConnectionObserver() {
        if (getConn() != null) {
            if (dbgOn()) db.println("addConnectionObserver at " + getNameAndClass());
            // The update event is reset before this node is registered, so notifications after
            // registration start from a reset event.
            updateEvent.init();
            ModelIndirectObservable.instance().addObserver(
                    getConn(), this);
        }
    }

    // node state
    protected int state;
}
