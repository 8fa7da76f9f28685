/*
 * Models an OCH client-connection circuit that rides over OCH trail tunnel circuits. It keeps a
 * specific size (path width) that is pushed to its nodes. It also keeps a TrkAttribOperator that
 * reports, applies and restores trunk port attributes, and a list of tunnel circuits registered
 * through addTunnelCircuit. destroyCircuit removes this circuit through the superclass, then tries
 * each registered tunnel. It deletes only tunnels that are not DCN circuits and whose trail tunnel
 * nodes are not in use, logging tunnel failures instead of throwing them. Topology validation,
 * node-level source and drop discovery, and endpoint lookup for ITU OCHCC circuits extend the
 * NetCcatCircuit behavior.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.OchTrailAttrsHelper;
import sellatix.cms.route.NoRoute;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.util.AnnotatedException;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OchccCircuit extends NetCcatCircuit implements IOchCircuit {
    private static final SDebug db = new SDebug("OchccCircuit");
    /**
     * Zero means not yet known; getSpecificSize fills it lazily from the first circuit node's path
     * width.
     */
    private int specificSize;
    private TrkAttribOperator trkAttribOperator;

    /**
     * Filled only by addTunnelCircuit; destroyCircuit walks it to delete the tunnels left unused.
     */
    private ArrayList tunnelCircuits = new ArrayList();

    protected OchccCircuit(CircuitCreatInfo crInfo) {
        super(crInfo);
        specificSize = crInfo.specificSize();
        trkAttribOperator = new TrkAttribOperator(db);
    }

    protected OchccCircuit(CircuitCreatInfo crInfo, INetCircuitEnd srcEnd, INetCircuitEnd dstEnd) {
        super(crInfo, srcEnd, dstEnd);
        specificSize = crInfo.specificSize();

        // Each node is cast to OchccCircuitNode and given the circuit's specific size, so node
        // path widths match the circuit.
        for (OchccCircuitNode node : (List<OchccCircuitNode>) getCircuitNodes())
            node.updateSpecificSize(specificSize);
        trkAttribOperator = new TrkAttribOperator(db);
    }

    protected OchccCircuit(CircuitCreatInfo crInfo, INetElement srcNE, Object tl1Data) {
        super(crInfo, srcNE, tl1Data);
        specificSize = crInfo.specificSize();
        trkAttribOperator = new TrkAttribOperator(db);
        // Clearing the change flag after building from TL1 data keeps this freshly discovered
        // state from counting as a pending change.
        clearChanged();
    }

    /**
     * Includes the lot circuit of every span whose link is any NetLink. findOchTrailTunnel, by
     * contrast, accepts only OchTrailTunnelNetLink.
     */
    public INetCircuit[] getTunnelCircuits() {
        ArrayList oChTunnels = new ArrayList();
        List cSpans = getCircuitSpans();
        for (INetCircuitSpan netCircuitSpan : (List<INetCircuitSpan>) cSpans) {
            INetLink lotLink = netCircuitSpan.getLink();
            if (lotLink instanceof NetLink) {
                oChTunnels.add(((NetLink) lotLink).getLotCircuit());
            }
        }
        return (INetCircuit[]) oChTunnels.toArray(new INetCircuit[0]);
    }

    protected OchccCircuit(CircuitCreatInfo circuitCreationInfo, INodeModel srcNode, ICircuitModel dCircuitModel) throws AbstractCmsObjectNotExistException {
        this(circuitCreationInfo);
        initState(4);
        addDiscoveredCircuitInfo(srcNode, dCircuitModel);
        clearChanged();
    }

    /**
     * Builds a one-node circuit at srcNE. The source end is recorded in circuitInfo and inserted,
     * then the node is created and inserted before the drop info is attached to it.
     */
    protected OchccCircuit(CircuitCreatInfo circuitCreationInfo, INetElement srcNE) {
        this(circuitCreationInfo);
        NetCircuitEnd srcEnd = NetCircuitEndFactory.createNodeDrop(circuitCreationInfo.type(), srcNE);
        circuitInfo.setSrcPoint(srcEnd.getCircuitEnd());
        insertSource(srcEnd);
        NetCircuitDropInfo srcDrop = new NetCircuitDropInfo(srcEnd, 2);
        srcCircuitNode = NetCircuitNodeFactory.createCircuitNode(srcNE, this);
        setSrcNodeModel(srcNE.getNodeModel());
        insertCktNode(srcCircuitNode);
        srcCircuitNode.addDropInfo(srcDrop);
    }

    public TrkAttribOperator getTrkAttribOperator() {
        return trkAttribOperator;
    }

    public void provision() throws NoRoute, ConnTypeUnsupported, SanityCheckFailed, CircuitProvError, AnnotatedException {
        // Each caught type is rethrown unchanged, so callers see exactly what the superclass
        // provision threw.
        try {
            super.provision();
        } catch (NoRoute noRoute) {
            throw noRoute;
        } catch (ConnTypeUnsupported connTypeExt) {
            throw connTypeExt;
        } catch (SanityCheckFailed tErr) {
            throw tErr;
        } catch (CircuitProvError provErr) {
            throw provErr;
        } catch (AnnotatedException provErr) {
            throw provErr;
        }
    }

    public void destroyCircuit() throws IncorrectCircuitState, SanityCheckFailed, DeletionError {
        // The superclass destroy runs first; if it throws, no tunnel is touched.
        super.destroyCircuit();
        int dSize = tunnelCircuits.size();
        if (dbgOn()) {
            debug("OCHCC destroyCircuit: tunnel ckt size " + dSize);
        }
        for (Iterator iterator = tunnelCircuits.iterator(); iterator.hasNext(); ) {
            INetCircuit oChTunnel = (INetCircuit) iterator.next();
            if (dbgOn()) {
                debug("OCHCC destroyCircuit: destroying (" + oChTunnel.getCircuitName() + ", " + prettyString(oChTunnel.getCircuitId()) + ")");
            }
            try {
                List allNodes = oChTunnel.getCircuitNodes();
                Iterator nodeIt = allNodes.iterator();
                OchTrailTunnelNode dOchTrailTunnelNode = null;
                DualConnectionCircuitNode aDualConnectionCircuitNode = null;
                // rval stays true only when the tunnel is not a DCN circuit, has at least one
                // node, and no inspected trail tunnel node reports inUse().
                boolean rval = true;
                // Every registered tunnel is cast to OchncCircuit here.
                if (((OchncCircuit) oChTunnel).isDCNCircuit()) {
                    rval = false;
                    if (dbgOn()) {
                        debug("OCHCC destroyCircuit: not possible to destroy a DCN circuit (" + oChTunnel.getCircuitName() + ", " + prettyString(oChTunnel.getCircuitId()) + ")");
                    }
                } else if (allNodes.size() <= 0) {
                    rval = false;
                }
                // The scan stops at the first in-use node; nodes of other classes are skipped by
                // the continue below.
                while ((rval) && (nodeIt.hasNext())) {
                    NetCircuitNode dNetCircuitNode = (NetCircuitNode) nodeIt.next();
                    if (dNetCircuitNode instanceof OchTrailTunnelNode) {
                        dOchTrailTunnelNode = (OchTrailTunnelNode) dNetCircuitNode;
                    } else if (dNetCircuitNode instanceof DualConnectionCircuitNode) {
                        aDualConnectionCircuitNode = (DualConnectionCircuitNode) dNetCircuitNode;
                        // For a dual-connection node only its first circuit node is checked.
                        dOchTrailTunnelNode = ((OchTrailTunnelNode) aDualConnectionCircuitNode.getFstCircuitNode());
                    } else {
                        continue;
                    }
                    try {
                        if ((dOchTrailTunnelNode != null) && (dOchTrailTunnelNode.inUse())) {
                            if (dbgOn()) {
                                debug("OCHCC destroyCircuit: ochTrailAdit is in USE " + dOchTrailTunnelNode.getName());
                            }
                            rval = false;
                        }
                    } catch (AbstractCmsIOException nodeException) {
                        if (dbgOn()) {
                            debug("OCHCC destroyCircuit: the OchTrailAdit is no longer accessible.");
                        }
                    }
                }
                if (rval) {
                    if (dbgOn()) {
                        debug("OCHCC destroyCircuit: (" + oChTunnel.getCircuitName() + ", " + prettyString(oChTunnel.getCircuitId()) + " is being deleted");
                    }
                    oChTunnel.destroyCircuit();
                }
            } catch (IncorrectCircuitState e) {
                if (dbgOn()) {
                    debug("OCHCC destroyCircuit: (" + oChTunnel.getCircuitName() + ", " + prettyString(oChTunnel.getCircuitId()) + e);
                }
            } catch (SanityCheckFailed e) {
                if (dbgOn()) {
                    debug("OCHCC destroyCircuit: (" + oChTunnel.getCircuitName() + ", " + prettyString(oChTunnel.getCircuitId()) + e);
                }
            } catch (DeletionError e) {
                if (dbgOn()) {
                    debug("OCHCC destroyCircuit: (" + oChTunnel.getCircuitName() + ", " + prettyString(oChTunnel.getCircuitId()) + e);
                }
            }
        }
    }

    public synchronized void addTunnelCircuit(INetCircuit oChTunnelCkt) {
        tunnelCircuits.add(oChTunnelCkt);
    }

    protected boolean validateCircuitTopology() {
        if (dbgOn()) {
            db.println("validateCircuitTopology: Circuit has " + getCktNodeListSize() + " nodes " + getDropsSize() + " drops " + getSourcesSize() + " sources");
        }
        // Non-OCHCC types use the base rule. OCHCC needs at least 2 nodes with exactly 1 source
        // and 1 drop; 3 nodes with 1 source and 2 drops returns false.
        if (!getCircuitTypeObj().isOchccCircuitType())
            return super.validateCircuitTopology();
        if ((getCktNodeListSize() >= 2) && (getSourcesSize() == 1) && (getDropsSize() == 1))
            return true;
        if (dbgOn()) {
            db.println("Circuit has invalid nodes/drops/sources");
        }
        return false;
    }

    protected void getNodeLevelSourcesAndDrops(List sourceList, List bundledDropList) {
        super.getNodeLevelSourcesAndDrops(sourceList, bundledDropList);
        // Extra node-level ends are derived only while circuit info is inactive.
        if (this.circuitInfoActive()) {
            return;
        }
        List baseCircuitNodes = getCircuitNodes();
        for (NetCircuitNode aBaseCircuitNode : (List<NetCircuitNode>) baseCircuitNodes)
            try {
                // Nodes with exactly one path are treated as ends. With nodes A (1 path), B (2
                // paths) and C (1 path) and an empty sourceList, A becomes the source and C a
                // drop. If the superclass already added a source, every such node becomes a drop.
                if (aBaseCircuitNode.getPathList().size() == 1) {
                    NetCircuitEnd srcEnd = NetCircuitEndFactory.createNodeDrop(getCircuitType(), aBaseCircuitNode.getNetElement());
                    if (sourceList.size() == 0) {
                        if (dbgOn()) {
                            db.println("OCHCC ITU TL1, Added node level source");
                        }
                        sourceList.add(srcEnd);
                        continue;
                    } else {
                        if (dbgOn()) {
                            db.println("OCHCC ITU TL1, Added node level drop");
                        }
                        bundledDropList.add(srcEnd);
                    }
                }
            } catch (Exception nofPathExcep) {
                if (dbgOn()) {
                    db.println("OchccCircuit.getNodeLevelSourcesAndDrops: circuit is being deleted");
                }
            }
    }

    public ICircuitSize getCircuitSizeObj() {
        return CircuitSize.SIZE_OCHCC;
    }

    public int getCircuitSize() {
        return CircuitSize.SIZE_OCHCC.value();
    }

    public int getSpecificSize() {

        // Once nonzero the value is cached. A zero path width leaves it 0, so the lookup repeats
        // on the next call.
        if ((specificSize == 0) && (this.getSrcCircuitNode() != null)) {
            specificSize = ((OchccCircuitNode) this.getCircuitNodes().get(0)).getPathWidth();
        }

        return specificSize;
    }

    /**
     * Returns null when no circuit node sits on element, or when that node's connection is absent
     * or not an IOchccConnectionModel. With several nodes only the first is used.
     */
    public INetCircuitEnd getEndPointForItuOchcc(INetElement element) {

        int portEntityIdx = 0;
        OchccCircuitEnd anOchccEnd = null;
        INetCircuitNode node = null;
        List cktnlist = this.getCircuitNodeFromNE(element);
        if (cktnlist != null) {
            if (cktnlist.size() > 1) {
                if (dbgOn()) {
                    db.println("Error !! Ochcc MXPN not supported");
                }
            }
            node = (INetCircuitNode) cktnlist.get(0);
        }

        IConnectionModel mConn = null;
        if (node != null) {
            mConn = node.getConn();
        }

        if (mConn == null || !(mConn instanceof IOchccConnectionModel)) {

            return anOchccEnd;
        }

        try {
            // In state 2, or when reading the paths throws, the port entity index stays 0.
            if (this.getState() != 2) {
                portEntityIdx = ((IOchccConnectionModel) mConn).getPaths()[0].getPortEntityIdx();
            }
        } catch (Exception pathExcep) {
            if (db.on()) {
                db.println("exception while retrieving OchccConnectionModel.Paths attributesetting entity index as 0");
                db.printStackTrace(pathExcep);
            }
        }
        CircuitEnd aCircuitEnd = new CircuitEnd(element.getNodeId(), portEntityIdx, null, null, false, 0);
        anOchccEnd = new OchccCircuitEnd(element.getNodeModel(), aCircuitEnd);
        return anOchccEnd;
    }

    public OchTrailAttrsHelper.TrunkInfo getSrcTrunkInfo() {
        return getTrkAttribOperator().getSrcTrunkInfo();
    }

    public OchTrailAttrsHelper.TrunkInfo getDropTrunkInfo() {
        return getTrkAttribOperator().getDropTrunkInfo();
    }

    /**
     * If applying fails, restoreAll is attempted and its failure is only logged. The original
     * exception is then rethrown to the caller.
     */
    public void applyTrunkPortsInfo() throws Exception {
        try {
            getTrkAttribOperator().applyAll();
        } catch (Exception e) {
            try {
                getTrkAttribOperator().restoreAll();
            } catch (Exception e1) {
                if (db.on()) {
                    db.println("Exception in restoreTrunkPortsInfo");
                    db.printStackTrace(e1);
                }
            }
            throw e;
        }
    }

    public void restoreTrunkPortsInfo() throws Exception {
        getTrkAttribOperator().restoreAll();
    }


    @Override
    public String getTrunksInUseMsg() {
        return getTrkAttribOperator().getTrunksInUseMsg();
    }

    @Override
    public List getRegenTrunkEntityModels() {
        // Gathers regen trunk entity models from the tunnel behind every span whose link is an
        // OchTrailTunnelNetLink with a lot circuit, casting each tunnel to IOchCircuit.
        List oChans = new LinkedList();
        List lnSpns = this.getCircuitSpans();
        for (NetCircuitSpan netCircuitSpan : (List<NetCircuitSpan>) lnSpns) {
            INetLink lotLink = netCircuitSpan.getLink();
            INetCircuit lot = findOchTrailTunnel(lotLink);
            if (lot != null) {
                oChans.addAll(((IOchCircuit) lot).getRegenTrunkEntityModels());
            }
        }
        return oChans;
    }

    /**
     * Any other link type, including null, yields null.
     */
    public INetCircuit findOchTrailTunnel(INetLink lotLink) {
        INetCircuit aLotCircuit = null;
        if (lotLink instanceof OchTrailTunnelNetLink) {
            aLotCircuit = ((OchTrailTunnelNetLink) lotLink).getLotCircuit();
        }
        return aLotCircuit;
    }

}
