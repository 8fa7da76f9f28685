/*
 * Models a virtual point-to-point link between two network elements and decides, per circuit type,
 * whether routing may use it. The constructor registers the link on the network's link-creation
 * notifier. Each update then resolves the source slot and port, and once the opposite-direction
 * link exists it also resolves the destination slot and port, stops observing and notifies this
 * link's own observers. The destination entity is never stored; it is read on demand from the
 * reverse link's source entity in the destination node's entity table. Up/down changes are
 * recorded in the shared link model and drive a link state machine.
 */
package sellatix.cms.topo;

import sellatix.cms.fv.net.IFvVirtualLink;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeOpticsTopologyModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.route.LambdaLabelSet;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.SptCompositeNetLink;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.Collection;

/**
 * Virtual (PPC) net link between two network elements.
 */
public class VirtualNetLink extends RoutableNetLink implements IFvVirtualLink {

    /**
     * Set only through setChecking and read back by inChecking.
     */
    private boolean checking;

    /**
     * Used to find the reverse link and the link-creation notifier, so it must be assigned before
     * startObservingNetLinkCreation runs.
     */
    private Network network;
    /**
     * Starts at 0 and changes only through setOspfAreaId, which also informs the topology.
     */
    private long ospfAreaId;
    /**
     * Receives events from newState: 8 when the state becomes 2 and 9 when it becomes 1.
     */
    private LinkStateMachine linkStateMc;

    /**
     * Creates a new VirtualNetLink
     */
    public VirtualNetLink(Network net, ILinkModel nm,
            INetElement p_src, INetElement p_dst, Topology top, int id) {
        super(net, nm, p_src, p_dst, false, top, id);
        if (db.on()) {
            db.println("Creating new VirtualNetLink");
        }

        // The state machine is given the network and debug object directly, so it does not depend
        // on the network field assigned below.
        linkStateMc = new VirtualNetLinkStateMachine(net, this, db);

        network = net;
        ospfAreaId = 0L;

        // Must stay after network is assigned, because registration dereferences the network field
        // and would fail while it is still null.
        startObservingNetLinkCreation();
    }

    @Override
    public String prettyString() {
        return super.prettyString() + " srcLinkId = " + this.getSrcLinkId()
                + " dstLinkId = " + this.getDstLinkId();
    }

    @Override
    public boolean equals(Object p_obj) {
        // Equality needs the same endpoints, source link id and destination entity index. The
        // destination index is resolved through the reverse link at call time, so the result can
        // change as the reverse link appears; without one it is 0.
        if (p_obj instanceof VirtualNetLink) {
        	VirtualNetLink p_nl = (VirtualNetLink) p_obj;
            return p_nl.getSrc().equals(getSrc())
                    && p_nl.getDst().equals(getDst())
                    && p_nl.getSrcLinkId() == getSrcLinkId()
                    && p_nl.getDstEntityIndex() == getDstEntityIndex();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Standard 17/37 accumulation over source element, source link id, destination element and
        // destination link id, in that order.
        int r = 17;
        r = 37 * r + src.hashCode();
        r = 37 * r + getSrcLinkId();
        r = 37 * r + dst.hashCode();
        return 37 * r + getDstLinkId();
    }

    @Override
    public int getSrcLinkId() {
        return linkModel.getSrcLinkId();
    }

    @Override
    public int getDstLinkId() {
        return linkModel.getDstLinkId();
    }

    @Override
    public int getLinkDir() {
        return linkModel.getLinkDir();
    }

    protected void startObservingNetLinkCreation() {
        if (db.on()) {
            db.println("Start observing NetLinkCreationNotifier");
        }
        // The link stays on this notifier until notifyAllObservers removes it, once the reverse
        // link is found.
        network.getNetLinkCreationNotifier().addObserver(this);
    }

    protected void stopObservingNetLinkCreation() {
        if (db.on()) {
            db.println("Stop observing NetLinkCreationNotifier");
        }
        network.getNetLinkCreationNotifier().deleteObserver(this);
    }

    protected void notifyAllObservers() {
        if (db.on()) {
            db.println("link is valid, notify NLM");
        }
        // Creation events are dropped first so that a valid link stops reacting to them. The
        // change is then marked so the CHANGED notice goes out with a change set.
        stopObservingNetLinkCreation();
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
    }

    @Override
    protected void _update(Object subject, Object ndata) {
        INetLink rl;
        if (db.on()) {
            db.println("update: received an update from:"
                    + subject
                    + " arg="
                    + ndata);
        }
        // Looked up afresh on every update; it is null until the link in the opposite direction
        // exists in the network.
        rl = network.findReverseLink(this);

        // Events from node connection notifiers are acted on only when they carry CHANGED; any
        // other payload is ignored.
        if (subject instanceof INodeModel.AbstractConnectionNotifier) {
            // connection state is changed.
            if (ndata == ModelUpdateType.CHANGED) {
                if (db.on()) {
                    db.println("update: received CHANGED update event");
                }
                // A source slot of 0 means not yet known, so the source is acquired only once.
                if (getSrcSlotNumber() == 0) {
                    acquireSrcSlotAndPort();
                }
                // Without a reverse link the destination cannot be resolved, and the next update
                // retries.
                if (rl != null) {
                    setDstSlotAndPort(rl);
                    notifyAllObservers();
                }
            }
        } else {
            // Any other subject, such as the creation notifier, re-acquires the source slot and
            // port every time.
            acquireSrcSlotAndPort();
            if (rl != null) {
                setDstSlotAndPort(rl);
                notifyAllObservers();
            }
        }
    }

    @Override
    protected void acquireDstSlotAndPort() {
        // No slot or port is read here. An initialized destination node stops being observed and
        // the link is marked changed. An uninitialized node is observed, so a later connection
        // CHANGED event reaches _update.
        INodeModel nodeModel = getDst().getNodeModel();
        if (nodeModel.isInited()) {
            if (nodeModel.getConnectionNotifier() != null) {
                if (db.on()) {
                    db.println("VL acquireDstSlotAndPort: deleting DST NM ConnNotifier observer.");
                }
                nodeModel.getConnectionNotifier().deleteObserver(this);
            }
            setChanged();
        } else {
            if (db.on()) {
                db.println("VL acquireDstSlotAndPort: DST NE not inited");
            }
            // observe NodeModel and wait for completing initialization.
            if (nodeModel.getConnectionNotifier() != null) {
                nodeModel.getConnectionNotifier().addObserver(this);
                if (db.on()) {
                    db.println("VL acquireDstSlotAndPort: observing NM conn notifier");
                }
            } else {
                // This warning prints even when debug output is off.
                db.println("VL acquireDstSlotAndPort: WARNING NM ConnNotifier is null");
            }
        }
    }

    /*
     * Is set up by _update().
     */
    protected void setDstSlotAndPort(INetLink p_rl) {
        // Set when the entity table or entity is missing or the index is invalid. In those cases
        // the link subscribes to the node's connection notifier so a later CHANGED event retries.
        boolean needObserve = false;
        INetElement p_src = p_rl.getSrc();
        // The reverse link's source node is this link's destination node.
        INodeModel nodeModel = p_src.getNodeModel();

        try {
            IEntityTableModel et = nodeModel.getEntityTable();
            if (et != null) {
                // The reverse link's source entity is the port at this link's far end.
                IEntityModel em = et.getEntityModelByIndex(p_rl
                        .getSrcEntityIndex());
                if (em != null) {
                    dstShelf = em.getShelfId();
                    dstSlot = em.getSlot();
                    dstPort = getPortNum(em);

                    if (db.on()) {
                        db.println("setDstSlotAndPort: shelf => "
                                + dstShelf + ", slot => " + dstSlot + ", port => "
                                + PortHelper.getConcatenatedString(dstPort));
                    }

                    // The observer is dropped and the change marked only when shelf, slot and at
                    // least one port are all known. For example, with shelf 1 and slot 0 the
                    // fields are still stored, but any existing subscription is kept and no change
                    // is marked.
                    if (dstShelf != 0 && dstSlot != 0 && dstPort.length > 0) {
                        if (nodeModel.getConnectionNotifier() != null) {
                            if (db.on()) {
                                db.println("setDstSlotAndPort: deleting DST NM ConnNotifier observer.");
                            }
                            nodeModel.getConnectionNotifier().deleteObserver(this);
                        }
                        setChanged();
                    }
                } else {
                    // incomplete data
                    needObserve = true;
                }
            } else {
                // incomplete data
                needObserve = true;
            }
        } catch (AbstractCmsNoSuchEntityException x) {
            // An unknown entity index is handled like incomplete data and leads to a new
            // subscription.
            needObserve = true;
            if (db.on()) {
                db.println("setDstSlotAndPort: entity index invalid");
            }
        }
        if (needObserve) {
            if (nodeModel.getConnectionNotifier() != null) {
                nodeModel.getConnectionNotifier().addObserver(this);
                if (db.on()) {
                    db.println("setDstSlotAndPort: observing NM conn notifier");
                }
            } else {
                db.println("setDstSlotAndPort: WARNING NM ConnNotifier is null");
            }
        }
    }

    @Override
    public boolean isVirtual() {
        return true;
    }

    @Override
    public boolean isValidSrcHoNumber(IHoNum hon) {
        // Any HO number is accepted at either end; no range is checked.
        return true;
    }

    @Override
    public boolean isValidDstHoNumber(IHoNum hon) {
        return true;
    }

    @Override
    protected void initializeDebug() {
        // The name has the form NLV, source host, source index in hex, a dash, destination host
        // and destination index in hex; for example, index 418 prints as (1a2). The destination
        // index comes from the reverse link and shows as (0) while none exists.
        db = new VirtualNetLinkDebug("NLV"
                + getDebugName(src.getHostName())
                + '(' + Integer.toHexString(getSrcEntityIndex()) + ')' + '-'
                + getDebugName(dst.getHostName()) + '(' + Integer.toHexString(getDstEntityIndex()) + ')');
    }

    @Override
    public void dispose() {
        if (db.on()) {
            db.println("dispose: NL disposed");
        }

        // The link detaches from both endpoint elements, and is marked deleted and changed before
        // it is removed from net, so observers can see the deleted flag.
        src.deleteObserver(this);
        dst.deleteObserver(this);

        deleted = true;
        setChanged();
        if (net != null) {
            net.delete(this);
        }
        super.dispose();
    }

    @Override
    public int getDstEntityIndex() {
        // entity index at the far end, taken from the reverse link
        IEntityModel em = getDestinationEntityModel();
        // Returns 0 when the reverse link, destination node, entity table or entity is missing, or
        // when the lookup fails.
        if (em != null) {
            return em.getEntityIndex();
        }
        return 0;
    }

    private IEntityModel getDestinationEntityModel() {
        IEntityModel em = null;
        int index = 0;
        // The reverse link's source entity index is looked up in the destination node's table. A
        // null anywhere in the chain, or a lookup exception, yields null.
        INetLink rl = getReverseLink();
        if (rl != null) {
            index = rl.getSrcEntityIndex();
            try {
                if (getDst() != null) {
                    INodeModel nm = getDst().getNodeModel();
                    if (nm != null) {
                        IEntityTableModel etm = nm.getEntityTable();
                        if (etm != null) {
                            IEntityModel emodel = etm.getEntityModelByIndex(index);
                            if (emodel != null) {
                                em = emodel;
                            }
                        }                       
                    }
                }
            } catch (AbstractCmsNoSuchEntityException e) {
                // db is null-checked because initializeDebug reaches this method through
                // getDstEntityIndex while building db.
                if ((db != null) && (db.on())) {
                    db.println("Exception getting entitymodel " + e);
                }
            }
        }
        return em;
    }
    
    public boolean isDstPortRX() {
        // Returns true for DWDM or TDM port models, for the two listed equipment types, or for an
        // even entity index. For example, 258 (0x102) gives true, and 259 (0x103) gives false
        // unless the type matches. A missing entity gives false.
        IEntityModel em = getDestinationEntityModel();
        if (em != null) {
            // 2 port IDWDM modules are an exception
            if (em instanceof IDwdmPortModel
                    || em instanceof ITdmPortModel
                    || em.getEqType() == 168
                    || em.getEqType() == 167) {
                return true;
            }
            // even port is terminal
            if ( (em.getEntityIndex() % 2) == 0) {
                return true;    
            }
        }            
        return false;           
    }

    public boolean isSrcPortTX() {
        // Reads the source end entity from the link model. The same model and type exceptions
        // apply, otherwise an odd index gives true; for example, 259 (0x103) gives true.
        IEntityModel em = getLinkModel().getEndEntityModel(true);
        if (em != null) {
            // 2 port IDWDM modules are an exception
            if (em instanceof IDwdmPortModel
                    || em instanceof ITdmPortModel
                    || em.getEqType() == 168
                    || em.getEqType() == 167) {
                return true;
            }
            // odd port is trunk
            if ( (em.getEntityIndex() % 2) != 0) {
                return true;    
            }            
        }           
        return false;
    }

    @Override
    public ILabelSet getSrcLabelSet(int shelf, int slot) {
        // A new, independent LambdaLabelSet is returned on every call, whatever the shelf and
        // slot.
        return new LambdaLabelSet();
    }

    @Override
    public ILabelSet getDstLabelSet(int shelf, int slot) {
        return new LambdaLabelSet();
    }

    @Override
    public boolean isBlsrCapable() {
        return false;
    }

    @Override
    public int state() {
        // The current state is whatever newState last stored in the link model.
        return newState();
    }

    public int oldState() {
        return ((LinkModel) linkModel).oldState();
    }

    public int newState() {
        return ((LinkModel) linkModel).newState();
    }

    protected void oldState(int state) {
        ((LinkModel) linkModel).oldState(state);
    }

    @Override
    public void newState(int state) {
        // preserve state so we can calculate transitions.
        ((LinkModel) linkModel).oldState(newState());
        // oldState now holds the state from before this call. For example, if the state is 1 and
        // newState(2) is called, oldState becomes 1, the values differ, 2 is stored and event 8 is
        // driven. A second newState(2) finds them equal and changes nothing except the
        // notification.
        if (state != oldState()) {
            // state 1 is up, anything else is down
            if (db.on()) {
                db.println("newState: state changed from " + (oldState() == 1 ? "Up" : "Down") + " to "
                        + (state == 1 ? "Up" : "Down"));
            }
            ((LinkModel) linkModel).newState(state);
            // drive the link state machine: 2 (down) -> event 8, 1 (up) -> event 9
            if (state == 2) {
                // Values other than 1 and 2 are stored but drive no state machine event.
                linkStateMc.driveSm(8);
            } else if (state == 1) {
                linkStateMc.driveSm(9);
            }

            // A deleted link has its changed mark cleared, so the notification below carries a
            // change only for links that still exist.
            if (!deleted) {
                setChanged();
            } else {
                clearChanged();
            }
        }
        // always notify
        notifyObservers(ModelUpdateType.CHANGED);
    }

    /**
     * Undeletes the link when it is put back into a topology.
     */
    @Override
    protected void setTopology(Topology p_top, int p_id) {
        super.setTopology(p_top, p_id);
        // Undeletion happens only when the link is placed into a non-null topology while marked
        // deleted; moving a live link or clearing its topology sends nothing here.
        if (p_top != null && isDeleted()) {
            if (db.on()) {
                db.println("setTopology: setDeleted(false)");
            }
            setDeleted(false);
            notifyObservers(ModelUpdateType.CHANGED);
        }
    }

    
    @Override
    public void setChecking(boolean checking) {
        if (db.on())
        	db.println("setChecking: checking = " + checking);
        
        this.checking = checking;
    }

    @Override
    public boolean inChecking() {
        return checking;
    }
    
    @Override
    public long getOspfAreaId() {
        return ospfAreaId;
    }

    @Override
    protected void setOspfAreaId(long ospfAreaId) {
        // The topology is told only on a real change, so setting the same area twice causes one
        // callback; topology must be non-null at that point.
        if (this.ospfAreaId != ospfAreaId) {
            this.ospfAreaId = ospfAreaId;
            topology.ospfAreaChanged(this);
        }
    }

    /**
     * Inner class, so its dump methods read the enclosing link's endpoints, ports, state machine
     * and link model.
     */
    public class VirtualNetLinkDebug extends SDebug {

        public VirtualNetLinkDebug(String p_name) {
            super(p_name);
        }

        public final void dump() {
            VirtualNetLink.this.db.println("======================================");
            db.println("Src = " + VirtualNetLink.this.src.getHostName());
            db.println("Dst = " + VirtualNetLink.this.dst.getHostName());
            // Prints Up only for state 1; every other value prints as Down.
            db.println("State = " + (VirtualNetLink.this.newState() == 1 ? "Up" : "Down"));
            db.println("Topology ID = " + VirtualNetLink.this.topoId);
            db.println("src state = " + VirtualNetLink.this.linkStateMc.getCurrentSrcStateAsString());
            db.println("dst state = " + VirtualNetLink.this.linkStateMc.getCurrentDstStateAsString());
            db.println("NetLink Type = " + VirtualNetLink.this.getLinkTypeObj());
            db.println("Protection Type = " + VirtualNetLink.this.getProtectionTypeObj());
            db.println("Physical Type = " + VirtualNetLink.this.getPhysicalTypeObj().getDisplayString(VirtualNetLink.this.isSonetCapable()));
            db.println("Physical Link Type = " + EnumStrings.getString(ILinkType.class, VirtualNetLink.this.getPhysicalLinkType()));

            db.println("Src XC Capable = " + VirtualNetLink.this.linkModel.isXcCapable());
            db.println("Dst XC Capable = " + VirtualNetLink.this.linkModel.isNbrXcCapable());

            db.println("Src Slot = " + VirtualNetLink.this.srcSlot);
            db.println("Src Port = " + PortHelper.getConcatenatedString(VirtualNetLink.this.srcPort));
            db.println("Src linkId = " + VirtualNetLink.this.linkModel.getSrcLinkId());

            db.println("Dst Slot = " + VirtualNetLink.this.dstSlot);
            db.println("Dst Port = " + PortHelper.getConcatenatedString(VirtualNetLink.this.dstPort));
            db.println("Dst linkId = " + VirtualNetLink.this.linkModel.getDstLinkId());
            db.println("Cost = " + VirtualNetLink.this.linkModel.cost());
            db.println("Link Dir = " + VirtualNetLink.this.linkModel.getLinkDir());

        }

        public final void dumpLSMState() {
            db.println("=============================");
            db.println("src state = " + VirtualNetLink.this.linkStateMc.getCurrentSrcStateAsString());
            db.println("dst state = " + VirtualNetLink.this.linkStateMc.getCurrentDstStateAsString());
        }

        public final void dumpObservers() {
            VirtualNetLink.this.db.println("======================================");
            VirtualNetLink.this.db.println("VirtualNetLink Observers:");
            VirtualNetLink.this.printObservers();
        }
    }

    public void checkIsUsableForOchnc(RoutePrefs prefs) throws xLinkNotUsable, AbstractCmsNoSuchEntityException {
        if (db.on()) {
            db.println("checkIsUsableForOchnc Called for " + this);
        }

        // The only requirement is OTS ports at both ends. Entity lookup failures propagate as
        // AbstractCmsNoSuchEntityException.
        if (!isBetweenOtsPorts()) {
            throw new xLinkNotUsable("PPC links must be between OTS ports for OCHNC circuits");
        }

        if (db.on()) {
            db.println("checkIsUsableForOchnc: check passed");
        }
    }

    public void checkIsUsableForOchTrail(RoutePrefs prefs) throws xLinkNotUsable, AbstractCmsNoSuchEntityException {
        if (db.on()) {
            db.println("checkIsUsableForOchTrail Called for " + this);
        }

        // A link between two OTS ports passes at once. Any other link must touch a circuit
        // endpoint and meet the port rules below.
        if (!isBetweenOtsPorts()) {
            if (db.on()) {
                db.println("checkIsUsableForOchTrail: " + "src = " + getSrc().getName() + " [" + Integer.toHexString(getSrcEntityIndex()) +
                        ", dst = " + getDst().getName() + " [" + Integer.toHexString(getDstEntityIndex()));
                db.println("checkIsUsableForOchTrail: " + "circuit src = " + prefs.getSrc().getName() + " ["
                        + Integer.toHexString(prefs.getcktSrcEntityIndex()) + ", dst = " + prefs.getDst().getName() + " ["
                        + Integer.toHexString(prefs.getcktDstEntityIndex()));
            }

            // A link that joins exactly the circuit's two endpoints, in either direction, is
            // rejected before any per-end checks run.
            if (getSrc().equals(prefs.getSrc()) && getSrcEntityIndex() == prefs.getcktSrcEntityIndex()
                    && getDst().equals(prefs.getDst()) && getDstEntityIndex() == prefs.getcktDstEntityIndex()) {
                throw new xLinkNotUsable("Peer 2 peer link canot be used for OCH-Trail");
            } else if (getSrc().equals(prefs.getDst()) && getSrcEntityIndex() == prefs.getcktDstEntityIndex()
                    && getDst().equals(prefs.getSrc()) && getDstEntityIndex() == prefs.getcktSrcEntityIndex()) {
                throw new xLinkNotUsable("Peer 2 peer link canot be used for OCH-Trail");
            }

            // The source lookup is done before the branches and may throw to the caller; the
            // destination resolves through the reverse link and may be null.
            IEntityModel srcEntity =
                    getSrc().getNodeModel().getEntityTable().getEntityModelByIndex(getSrcEntityIndex());
            IEntityModel dstEntity = getDestinationEntityModel();

            // When the link's source is a circuit endpoint, the far-end entity must be an OCH add
            // port. When the link's destination is an endpoint, the source must be an OCH port
            // that is not an add port.
            if (getSrc().equals(prefs.getSrc()) && getSrcEntityIndex() == prefs.getcktSrcEntityIndex()) {
                if (!OchPortsHelper.isOchPort(dstEntity)) {
                    throw new xLinkNotUsable("Destination port is not an OCH port");
                } else if (!OchPortsHelper.isAddPort(dstEntity)) {
                    throw new xLinkNotUsable("Destination port is not RX");
                }
            } else if (getSrc().equals(prefs.getDst()) && getSrcEntityIndex() == prefs.getcktDstEntityIndex()) {
                if (!OchPortsHelper.isOchPort(dstEntity)) {
                    throw new xLinkNotUsable("Destination port is not an OCH port");
                } else if (!OchPortsHelper.isAddPort(dstEntity)) {
                    throw new xLinkNotUsable("Destination port is not RX");
                }

            } else if (getDst().equals(prefs.getSrc()) && getDstEntityIndex() == prefs.getcktSrcEntityIndex()) {
                if (!OchPortsHelper.isOchPort(getSrc().getNodeModel(), getSrcEntityIndex())) {
                    throw new xLinkNotUsable("Source port is not an OCH port");
                } else if (OchPortsHelper.isAddPort(srcEntity)) {
                    throw new xLinkNotUsable("Source port is not TX");
                }
            } else if (getDst().equals(prefs.getDst()) && getDstEntityIndex() == prefs.getcktDstEntityIndex()) {
                if (!OchPortsHelper.isOchPort(getSrc().getNodeModel(), getSrcEntityIndex())) {
                    throw new xLinkNotUsable("Source port is not an OCH port");
                } else if (OchPortsHelper.isAddPort(srcEntity)) {
                    throw new xLinkNotUsable("Source port is not TX");
                }
            } else {
                // A link that is neither between OTS ports nor attached to either circuit endpoint
                // is always rejected.
                throw new xLinkNotUsable("Neither between OTS ports nor connected to circuit endpoints");
            }
        }

        if (db.on()) {
            db.println("checkIsUsableForOchnc: check passed");
        }
    }

    public boolean isBetweenOtsPorts() throws AbstractCmsNoSuchEntityException {
        boolean ret = false;
        IEntityModel srcEnt = null;
        IEntityModel dstEnt = null;

        // Returns false when either node model or entity table is missing. The destination index
        // is 0 until a reverse link exists, and lookup exceptions propagate.
        if (getSrc().getNodeModel() != null && getSrc().getNodeModel().getEntityTable() != null &&
                getDst().getNodeModel() != null && getDst().getNodeModel().getEntityTable() != null) {
            srcEnt = getSrc().getNodeModel().getEntityTable().getEntityModelByIndex(getSrcEntityIndex());
            dstEnt = getDst().getNodeModel().getEntityTable().getEntityModelByIndex(getDstEntityIndex());
            ret = (OchPortsHelper.isOtsPort(srcEnt) && OchPortsHelper.isOtsPort(dstEnt));
        }

        return ret;
    }

    @Override
    public boolean needsSptCompositeLink(RoutePrefs prefs) {
        // Only OCHNC and OCH-trail tunnel circuits can need a composite link, and then only when
        // this link ends on an MMU module.
        if (prefs.isOchncCircuit() || prefs.isOchTrailTunnelCircuit()) {
            try {
                return terminatesOnMMU();
            } catch (AbstractCmsNoSuchEntityException e) {
                // A failed lookup is logged as a warning and treated as no composite link needed.
                db.warning("Cannot state if terminates on MMU: " + e.getMessage());
                return false;
            }
        }

        return false;
    }

    @Override
    public SptCompositeNetLink getSptCompositeLink(RoutePrefs prefs) {
        SptCompositeNetLink ret = null;
        // Returns null when no onward OTS link is found at the destination node.
        INetLink nextOts = getNextOtsLink(prefs);

        if (nextOts != null) {
            INetLink[] compositeLinks = new INetLink[] { this, nextOts };

            // The composite model spans from this link's source entity to the onward link's
            // destination entity, and copies this link's link, physical and physical-link types.
            LinkModel ccLinkModel =
                    new LinkModel(getSrc().getNodeModel(), getSrcEntityIndex(), null,
                            nextOts.getDst().getNodeModel(), nextOts.getDstEntityIndex(), null,
                            getLinkModel().linkType(), getLinkModel().physicalType(), getLinkModel().physicalLinkType(),
                            true, true, -1, -1, 3, "", (byte) 0, 0, 0, 0, 0, 0);

            // The member links are kept in travel order: this link first, then the onward OTS
            // link.
            ret = new SptCompositeNetLink(Network.instance(), ccLinkModel, getSrc(), nextOts.getDst(), compositeLinks);
        }

        return ret;
    }

    private boolean terminatesOnMMU() throws AbstractCmsNoSuchEntityException {
        IEntityModel mod = null;

        if (getDst().getNodeModel() != null && getDst().getNodeModel().getEntityTable() != null) {
            // A destination node without a model or entity table gives false; the entity lookup
            // may throw.
            mod = getDst().getNodeModel().getEntityTable().getEntityModelByIndex(getDstEntityIndex());
            // 249 is the MMU module equipment type
            return mod.getModuleModel().getEqType() == 249;
        }

        return false;
    }

    private INetLink getNextOtsLink(RoutePrefs prefs) {
        if (db.on()) {
            db.println("Called getNextOtsLink");
        }
        INetLink nextOts = null;
        INetElement nes = getDst();

        // Only nodes providing OCH trail provisioning are searched; other nodes give null.
        if (nes.getNodeModel().provides(Feature.OCH_TRAIL_PROVISIONING)) {
            INodeOpticsTopologyModel topo = nes.getNodeModel().getINodeOpticsTopologyModel();
            int channel = prefs.getcktOptChannel();
            int thisDstEntIdx = getDstEntityIndex();

            // Candidate links must leave this node, and must not leave through the same entity
            // this link arrives on.
            for (INetLink over : (Collection<INetLink>) nes.getAdjacencyList()) {
                if (over.getSrc().getNodeId() != nes.getNodeId()) {
                    continue;
                }

                int overDstEntIdx = over.getSrcEntityIndex();

                if (overDstEntIdx == thisDstEntIdx) {
                    continue;
                }

                int[] avail = new int[0];

                try {
                    // The available path entities depend only on the circuit's channel and this
                    // link's arrival entity. On any exception the array stays empty and the
                    // candidate is skipped.
                    avail = topo.getAvailOchncPathEntities(channel, thisDstEntIdx);
                } catch (Exception e) {
                    if (db.on()) {
                        db.println("Cannot verify OCHNC path: " + e.getMessage());
                    }
                }

                // The first adjacent link whose source entity is in the list wins. For example, if
                // this link arrives at 0x201 and the available list is 0x301 and 0x401, the link
                // leaving from 0x301 is chosen.
                for (int availEntIdx : avail) {
                    if (availEntIdx == overDstEntIdx) {
                        if (db.on()) {
                            db.println("Found OCHNC channel between " + Integer.toHexString(thisDstEntIdx) + " and " +
                                    Integer.toHexString(overDstEntIdx) + " on node " + nes.getName());
                        }
                        nextOts = over;
                        break;
                    }
                }

                if (nextOts != null) {
                    break;
                }
            }
        }

        if (db.on()) {
            db.println("getNextOtsLink(): nextOTS is " + nextOts);
        }

        return nextOts;
    }
    
    @Override
    public boolean isUsable(RoutePrefs p_prefs, INetLink p_failedLink) throws xLinkNotUsable {
        // Checks are chosen by circuit type: OCHNC and OCH-trail tunnels use the filter manager,
        // OCHCC uses the local check, and SVLAN uses its route manager.
        if (p_prefs.isOchncCircuit() || p_prefs.isOchTrailTunnelCircuit()) {
            return new OchncFilterManager(this, db).isUsable(p_prefs, p_failedLink);
        } else if (p_prefs.isOchccCircuit()) {
            return isUsableForOchcc(p_prefs, p_failedLink);
        } else if (p_prefs.isSvlanCircuit()) {
            return new SvlanLinksRouteManager(this, db).isUsable(p_prefs, p_failedLink);
        } else {
            // Every other circuit type is rejected with an exception rather than a false result.
            throw new xLinkNotUsable("PPC links can be used only for OCH-Trail and OCHNC circuits");
        }
    }
    
    private boolean isUsableForOchcc(RoutePrefs prefs, INetLink failedLink) throws xLinkNotUsable {
        if (db.on()) {
            db.println("isUsableForOchcc called on " + this + " - parent link is " + failedLink);
        }
        
        // state 1 is up
        if (state() != 1) {
            throw new xLinkNotUsable("Link is Not UP");
        }
        
        // For a link running from the circuit source to the circuit destination, each circuit
        // client entity must be co-located with the link entity at the same node.
        if (getSrc().equals(prefs.getSrc()) && getDst().equals(prefs.getDst())) {
            // this is:  source.plr  ->  *.plr  ->  destination.plr
                          
            if (!OchTrailHelper.areTrunkAndClientCoLocated(prefs.getSrc(), prefs.getcktSrcEntityIndex(), this.getSrcEntityIndex())) {
                throw new xLinkNotUsable("Source ports not connected");
            }

            if (!OchTrailHelper.areTrunkAndClientCoLocated(prefs.getDst(), prefs.getcktDstEntityIndex(), this.getDstEntityIndex())) {
                throw new xLinkNotUsable("Destination ports not connected");
            }            
        } else if (getDst().equals(prefs.getSrc()) && getSrc().equals(prefs.getDst())) {
            // this is:  destination.plr  ->  *.plr  ->  source.plr
              
            if (!OchTrailHelper.areTrunkAndClientCoLocated(prefs.getDst(), prefs.getcktDstEntityIndex(), this.getSrcEntityIndex())) {
                throw new xLinkNotUsable("Source port not connected to circuit destination");
            }

            if (!OchTrailHelper.areTrunkAndClientCoLocated(prefs.getSrc(), prefs.getcktSrcEntityIndex(), this.getDstEntityIndex())) {
                throw new xLinkNotUsable("Destination port not connected to circuit source");
            }                 
        } else {
            // The method returns true or throws; a link between other nodes never yields false.
            throw new xLinkNotUsable("Not a peer 2 peer connection");
        }
        
        if (db.on()) {
            db.println(this + " isUsable");
        }
        
        return true;
    }
}
