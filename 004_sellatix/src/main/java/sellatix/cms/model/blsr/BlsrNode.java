package sellatix.cms.model.blsr;

import com.cisco.ctc.core.NETypeEnum;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.BlsrProtectionOp;
import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.Busy;
import sellatix.cms.model.DuplicateNodeId;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IBlsrProtectionOp;
import sellatix.cms.model.IBlsrProvision;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.ProvisionError;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.UObservable;

/**
 * One node's place in a BLSR ring: its east and west working ports, its protect ports on a four
 * fiber ring, the working spans attached on either side and its ring node id.
 *
 * A provisioned BlsrNode wraps the IBlsrModel the node holds for the ring and watches it; each
 * change is passed on to the observers as a Short event code (see the constants below). An
 * unprovisioned BlsrNode is the wizard's view of a node that is to join a ring; provision()
 * creates the BLSR on the node.
 */
public class BlsrNode extends UObservable implements IObserver {

    // Event codes sent to the observers (BlsrRingModel, BlsrSpan).
    private static final short EXTENDED_RING_CHANGED = 0;
    private static final short NODE_ID_CHANGED = 2;
    private static final short RING_ID_CHANGED = 3;
    private static final short RING_REVERSION_CHANGED = 4;
    private static final short SPAN_REVERSION_CHANGED = 5;
    private static final short UPGRADE_2_TO_4 = 6;
    private static final short WEST_PROTECTION_OP_CHANGED = 7;
    private static final short EAST_PROTECTION_OP_CHANGED = 8;
    private static final short EAST_CHANNEL_STATE_CHANGED = 9;
    private static final short EAST_PROTECT_CHANNEL_STATE_CHANGED = 10;
    private static final short WEST_CHANNEL_STATE_CHANGED = 11;
    private static final short WEST_PROTECT_CHANNEL_STATE_CHANGED = 12;
    private static final short BLSR_SPEED_CHANGED = 13;
    private static final short DEAD = 666;

    // Protection operation codes (see BlsrMapPort): 0 CLEAR, 1 LOCK SPAN.
    private static final int OP_CLEAR = 0;
    private static final int OP_LOCK_SPAN = 1;

    private static final String className = "BlsrNode";
    private static final SDebug db = new SDebug(className);

    private final NodeModel nodeModel;
    private final BlsrRingInfo ringInfo;
    private IBlsrModel blsrModel;
    /**
     * Watches the model for this node alone: a model keeps its observers by equality, and the
     * node stitched anew after a rename equals this one, which still watches.
     */
    private final IObserver modelWatcher = this::update;

    private ITdmPortModel eastPort;
    private ITdmPortModel westPort;
    private ITdmPortModel eastProtectPort;
    private ITdmPortModel westProtectPort;
    private BlsrSpan eastMain;
    private BlsrSpan westMain;
    private short nodeId = -1;
    private volatile boolean destroyed = false;

    // Last values read from the BLSR model, compared on every model change.
    private String ringName;
    private int ringType;
    private int eastEqType;
    private int westEqType;
    private boolean extendedRing;
    private IRevertiveBehavior ringReversion;
    private IRevertiveBehavior spanReversion;
    private IBlsrProtectionOp eastProtectionOp;
    private IBlsrProtectionOp westProtectionOp;
    private short eastChannelState = IBlsrModel.BLSR_ACTIVE;
    private short westChannelState = IBlsrModel.BLSR_ACTIVE;
    private short eastProtectChannelState = IBlsrModel.BLSR_STANDBY;
    private short westProtectChannelState = IBlsrModel.BLSR_STANDBY;

    /**
     * An unprovisioned node of the ring described by info, as the wizard builds it.
     */
    BlsrNode(NodeModel nodeModel, BlsrRingInfo info) {
        this.nodeModel = nodeModel;
        this.ringInfo = info;
    }

    private BlsrNode(IBlsrModel blsrModel, NodeModel nodeModel) {
        this.nodeModel = nodeModel;
        this.blsrModel = blsrModel;
        this.ringInfo = new BlsrRingInfo(blsrModel);
        try {
            eastPort = (ITdmPortModel) blsrModel.getEastEntityModel();
            westPort = (ITdmPortModel) blsrModel.getWestEntityModel();
            if (ringInfo.isFourFiber()) {
                eastProtectPort = (ITdmPortModel) blsrModel.getEastProtectEntityModel();
                westProtectPort = (ITdmPortModel) blsrModel.getWestProtectEntityModel();
            }
        } catch (AbstractCmsNoSuchEntityException e) {
            // The BLSR no longer has its ports on the node: it is gone.
            db.printStackTrace(e);
            destroyed = true;
        }
        readModel();
        if (!destroyed) {
            blsrModel.addObserver(modelWatcher);
        }
    }

    /**
     * Returns the BlsrNode for a BLSR provisioned on the node; it follows the changes of the
     * model.
     */
    public static BlsrNode provisionedInstance(IBlsrModel blsrModel, NodeModel nodeModel) {
        return new BlsrNode(blsrModel, nodeModel);
    }

    /**
     * True when both refer to the same node.
     */
    public static boolean compareNodeModels(INodeModel nm1, INodeModel nm2) {
        if (nm1 == nm2) {
            return true;
        }
        if (nm1 == null || nm2 == null) {
            return false;
        }
        return nm1.getNodeModel() == nm2.getNodeModel();
    }

    /**
     * True when the port is one of its node's timing references.
     */
    public static boolean isEntityTimingReference(ITdmPortModel port) {
        if (port == null || port.getNodeModel() == null) {
            return false;
        }
        IEntityModel[] refs;
        try {
            refs = port.getNodeModel().getTimingRefEntities();
        } catch (AbstractCmsIOException e) {
            db.printStackTrace(e);
            return false;
        }
        for (int i = 0; refs != null && i < refs.length; i++) {
            if (refs[i] != null && refs[i].getEntityIndex() == port.getEntityIndex()) {
                return true;
            }
        }
        return false;
    }

    //----------------------------------------------------------------
    // model following
    //----------------------------------------------------------------

    /** Reads the values of the BLSR model that the events report on. */
    private void readModel() {
        IBlsrModel m = blsrModel;
        if (m == null) {
            return;
        }
        IBlsrProvision prov = m.getBlsrProvision();
        ringName = BlsrRingManager.getRingName(m);
        ringType = m.getType();
        if (prov != null) {
            nodeId = prov.getNodeId();
            extendedRing = prov.getExtendedRing();
        }
        try {
            eastEqType = m.getEastEntityModel().getEqType();
            westEqType = m.getWestEntityModel().getEqType();
        } catch (AbstractCmsNoSuchEntityException e) {
            eastEqType = westEqType = -1;
        }
        ringReversion = m.getRingReversion();
        spanReversion = m.getSpanReversion();
        eastProtectionOp = m.getBlsrEastProtectionOp();
        westProtectionOp = m.getBlsrWestProtectionOp();
        eastChannelState = toState(m.getEastMainState(), IBlsrModel.BLSR_ACTIVE);
        westChannelState = toState(m.getWestMainState(), IBlsrModel.BLSR_ACTIVE);
        eastProtectChannelState = toState(m.getEastProtState(), IBlsrModel.BLSR_STANDBY);
        westProtectChannelState = toState(m.getWestProtState(), IBlsrModel.BLSR_STANDBY);
    }

    private static short toState(Integer state, short unknown) {
        return state == null ? unknown : state.shortValue();
    }

    private static boolean differ(Object o1, Object o2) {
        return o1 == null ? o2 != null : !o1.equals(o2);
    }

    public void update(IObservable o, Object arg) {
        short[] events;
        synchronized (this) {
            if (destroyed || blsrModel == null) {
                return;
            }
            if (ModelUpdateType.DELETED.equals(arg)) {
                destroy();
                events = new short[] { DEAD };
            } else {
                events = findChanges();
            }
        }
        // Observers are told outside the lock, in the order found.
        for (int i = 0; i < events.length; i++) {
            if (db.on()) db.println(this + " sends event " + events[i]);
            setChanged();
            notifyObservers(Short.valueOf(events[i]));
        }
    }

    /** Re-reads the model and returns the events for the values that moved. */
    private short[] findChanges() {
        String oldName = ringName;
        int oldType = ringType;
        int oldEast = eastEqType;
        int oldWest = westEqType;
        short oldNodeId = nodeId;
        boolean oldExtended = extendedRing;
        IRevertiveBehavior oldRingRev = ringReversion;
        IRevertiveBehavior oldSpanRev = spanReversion;
        IBlsrProtectionOp oldEastOp = eastProtectionOp;
        IBlsrProtectionOp oldWestOp = westProtectionOp;
        short oldEastState = eastChannelState;
        short oldWestState = westChannelState;
        short oldEastProtState = eastProtectChannelState;
        short oldWestProtState = westProtectChannelState;

        readModel();

        short[] found = new short[13];
        int n = 0;
        if (oldExtended != extendedRing) found[n++] = EXTENDED_RING_CHANGED;
        if (oldNodeId != nodeId) found[n++] = NODE_ID_CHANGED;
        if (oldName == null ? ringName != null : !oldName.equalsIgnoreCase(ringName)) found[n++] = RING_ID_CHANGED;
        if (differ(oldRingRev, ringReversion)) found[n++] = RING_REVERSION_CHANGED;
        if (differ(oldSpanRev, spanReversion)) found[n++] = SPAN_REVERSION_CHANGED;
        if (oldType != ringType) found[n++] = UPGRADE_2_TO_4;
        if (differ(oldWestOp, westProtectionOp)) found[n++] = WEST_PROTECTION_OP_CHANGED;
        if (differ(oldEastOp, eastProtectionOp)) found[n++] = EAST_PROTECTION_OP_CHANGED;
        if (oldEastState != eastChannelState) found[n++] = EAST_CHANNEL_STATE_CHANGED;
        if (oldEastProtState != eastProtectChannelState) found[n++] = EAST_PROTECT_CHANNEL_STATE_CHANGED;
        if (oldWestState != westChannelState) found[n++] = WEST_CHANNEL_STATE_CHANGED;
        if (oldWestProtState != westProtectChannelState) found[n++] = WEST_PROTECT_CHANNEL_STATE_CHANGED;
        if (oldEast != eastEqType || oldWest != westEqType) found[n++] = BLSR_SPEED_CHANGED;

        short[] events = new short[n];
        System.arraycopy(found, 0, events, 0, n);
        return events;
    }

    /** Stops following the model; the node is gone from the ring. */
    private void destroy() {
        destroyed = true;
        if (blsrModel != null) {
            blsrModel.deleteObserver(modelWatcher);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    //----------------------------------------------------------------
    // provisioning
    //----------------------------------------------------------------

    public boolean isProvisioned() {
        return blsrModel != null;
    }

    private void checkProvisioned() {
        if (!isProvisioned()) {
            throw new IllegalStateException(this + " is not provisioned.");
        }
    }

    /**
     * Creates the BLSR on the node from the ring settings, the ports and the node id.
     */
    public void provision() throws Busy, ProvisionError {
        if (isProvisioned()) {
            throw new IllegalStateException(this + " is already provisioned.");
        }
        if (eastPort == null || westPort == null) {
            throw new IllegalStateException(this + " has no east or west port.");
        }
        boolean fourFiber = ringInfo.isFourFiber();
        if (fourFiber && (eastProtectPort == null || westProtectPort == null)) {
            throw new IllegalStateException(this + " has no east or west protect port.");
        }
        String name = ringInfo.getRingName();
        int ringId = ringInfo.getRingId();
        short globalRingId = (short) ringId;
        // A ring made by the wizard has no id yet; nodes without alphanumeric names use the name.
        if (ringId < 0 && name != null) {
            try {
                globalRingId = Short.parseShort(name.trim());
            } catch (NumberFormatException nfe) {
                globalRingId = -1;
            }
        }
        BlsrProvision provision = new BlsrProvision(eastPort.getEntityIndex(),
                westPort.getEntityIndex(),
                fourFiber ? eastProtectPort.getEntityIndex() : 0,
                fourFiber ? westProtectPort.getEntityIndex() : 0,
                globalRingId,
                name,
                ringId,
                true,
                ringInfo.isExtendedRing(),
                nodeId,
                ringInfo.getRingReversion(),
                fourFiber ? ringInfo.getSpanReversion() : null);
        if (db.on()) db.println("provision " + this);
        nodeModel.getIElementModels().createBlsr(provision, ringInfo.getRingType(), name);
    }

    /**
     * Deletes the BLSR from the node.
     */
    public void delete() throws Busy {
        checkProvisioned();
        blsrModel.delete();
    }

    /**
     * Upgrades the node's two fiber BLSR to four fiber on the protect ports chosen.
     */
    public void upgradeTo4Fiber(IRevertiveBehavior spanReversion) throws Busy, ProvisionError {
        checkProvisioned();
        if (eastProtectPort == null || westProtectPort == null) {
            throw new IllegalStateException(this + " has no east or west protect port.");
        }
        blsrModel.upgrade2FiberTo4Fiber(eastProtectPort.getEntityIndex(),
                westProtectPort.getEntityIndex(), spanReversion);
    }

    /** True when neither side carries an operation other than a span lockout. */
    public boolean canPortsBeLockedout() {
        return isClearOrLockout(getEastProtectionOp()) && isClearOrLockout(getWestProtectionOp());
    }

    private static boolean isClearOrLockout(IBlsrProtectionOp op) {
        return op == null || op.getKOp() == OP_CLEAR || op.getKOp() == OP_LOCK_SPAN;
    }

    /** Locks out both spans of the node (before the four fiber upgrade). */
    public void lockoutPorts() {
        setProtectionOps(OP_LOCK_SPAN);
    }

    /** Clears the operations on both spans of the node. */
    public void clearWorkingPorts() {
        setProtectionOps(OP_CLEAR);
    }

    private void setProtectionOps(int kOp) {
        if (!isProvisioned()) {
            return;
        }
        try {
            blsrModel.setBlsrEastProtectionOp(new BlsrProtectionOp(kOp, false, false, false));
            blsrModel.setBlsrWestProtectionOp(new BlsrProtectionOp(kOp, false, false, false));
        } catch (InvalidProtectionOp e) {
            db.printStackTrace(e);
        } catch (InternalCommError e) {
            db.printStackTrace(e);
        }
    }

    public boolean hasPCAConnections() {
        checkProvisioned();
        return blsrModel.hasPCAConnections();
    }

    public boolean hasDriConnections() {
        checkProvisioned();
        return blsrModel.hasDriConnections();
    }

    //----------------------------------------------------------------
    // ports
    //----------------------------------------------------------------

    public boolean isFourFiber() {
        return ringInfo.isFourFiber();
    }

    public boolean is15600Node() {
        NETypeEnum type = NETypeEnum.getType(nodeModel.getNeType());
        return NETypeEnum.NE_600.equals(type) || NETypeEnum.NE_601.equals(type);
    }

    public ITdmPortModel getEastPort() {
        return eastPort;
    }

    public void setEastPort(ITdmPortModel port) {
        eastPort = port;
    }

    public ITdmPortModel getWestPort() {
        return westPort;
    }

    public void setWestPort(ITdmPortModel port) {
        westPort = port;
    }

    /** Two fiber: the protect channels ride the working port, its protect port until others are chosen. */
    public ITdmPortModel getEastProtectPort() {
        return eastProtectPort == null && !isFourFiber() ? eastPort : eastProtectPort;
    }

    public void setEastProtectPort(ITdmPortModel port) {
        eastProtectPort = port;
    }

    public ITdmPortModel getWestProtectPort() {
        return westProtectPort == null && !isFourFiber() ? westPort : westProtectPort;
    }

    public void setWestProtectPort(ITdmPortModel port) {
        westProtectPort = port;
    }

    public boolean isWorkingPortsInProtectionGroup() {
        return (eastPort != null && eastPort.hasOpticalProtection())
                || (westPort != null && westPort.hasOpticalProtection());
    }

    public boolean isProtectPortsSpecified() {
        return eastProtectPort != null && westProtectPort != null;
    }

    public boolean isProtectPortsEnabled() {
        try {
            return BlsrRingModel.isPortIS(eastProtectPort) && BlsrRingModel.isPortIS(westProtectPort);
        } catch (NoSuchInterface nsi) {
            db.printStackTrace(nsi);
            return false;
        }
    }

    public boolean isProtectPortsSdccEnabled() {
        return (eastProtectPort != null && eastProtectPort.isSonetDccTermination())
                || (westProtectPort != null && westProtectPort.isSonetDccTermination());
    }

    public boolean isProtectPortsTimingReference() {
        return isEntityTimingReference(eastProtectPort) || isEntityTimingReference(westProtectPort);
    }

    public boolean isOrderwireOnProtectPorts() {
        return (eastProtectPort != null && eastProtectPort.isOrderwireOn())
                || (westProtectPort != null && westProtectPort.isOrderwireOn());
    }

    //----------------------------------------------------------------
    // spans
    //----------------------------------------------------------------

    public BlsrSpan getEastMain() {
        return eastMain;
    }

    public void setEastMain(BlsrSpan span) {
        eastMain = span;
    }

    public BlsrSpan getWestMain() {
        return westMain;
    }

    public void setWestMain(BlsrSpan span) {
        westMain = span;
    }

    /** Swaps the east and west sides of the node. */
    void reverseDirection() {
        ITdmPortModel port = eastPort;
        eastPort = westPort;
        westPort = port;
        port = eastProtectPort;
        eastProtectPort = westProtectPort;
        westProtectPort = port;
        BlsrSpan span = eastMain;
        eastMain = westMain;
        westMain = span;
    }

    //----------------------------------------------------------------
    // ring and state
    //----------------------------------------------------------------

    public NodeModel getNodeModel() {
        return nodeModel;
    }

    public IBlsrModel getBlsrModel() {
        return blsrModel;
    }

    public BlsrRingInfo getBlsrRingInfo() {
        return ringInfo;
    }

    public String getRingName() {
        return isProvisioned() ? ringName : ringInfo.getRingName();
    }

    public short getNodeId() {
        return nodeId;
    }

    /**
     * Sets the ring node id. On a provisioned node the id is set on the node, and the node id
     * follows when the model reports the change.
     */
    public void setNodeId(short id) throws DuplicateNodeId, BlsrSpanSwitched {
        if (isProvisioned()) {
            blsrModel.setNodeId(id);
        } else {
            nodeId = id;
        }
    }

    public IBlsrProtectionOp getEastProtectionOp() {
        return eastProtectionOp != null ? eastProtectionOp : new BlsrProtectionOp(OP_CLEAR, false, false, false);
    }

    public IBlsrProtectionOp getWestProtectionOp() {
        return westProtectionOp != null ? westProtectionOp : new BlsrProtectionOp(OP_CLEAR, false, false, false);
    }

    public boolean isEastProtOpClear() {
        return getEastProtectionOp().getKOp() == OP_CLEAR;
    }

    public boolean isWestProtOpClear() {
        return getWestProtectionOp().getKOp() == OP_CLEAR;
    }

    public short getEastChannelState() {
        return eastChannelState;
    }

    public short getWestChannelState() {
        return westChannelState;
    }

    public short getEastProtectChannelState() {
        return eastProtectChannelState;
    }

    public short getWestProtectChannelState() {
        return westProtectChannelState;
    }

    /** True when a working channel has been switched away (is on standby). */
    public boolean anyChannelStateOnStandby() {
        return eastChannelState == IBlsrModel.BLSR_STANDBY || westChannelState == IBlsrModel.BLSR_STANDBY;
    }

    //----------------------------------------------------------------
    // Object
    //----------------------------------------------------------------

    /**
     * Two BlsrNodes are equal when they stand for the same node in the same ring, whether
     * provisioned or not.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BlsrNode)) {
            return false;
        }
        BlsrNode that = (BlsrNode) o;
        String name = getRingName();
        String thatName = that.getRingName();
        return compareNodeModels(nodeModel, that.nodeModel)
                && (name == null ? thatName == null : name.equalsIgnoreCase(thatName));
    }

    public int hashCode() {
        return nodeModel == null ? 0 : System.identityHashCode(nodeModel.getNodeModel());
    }

    public String toString() {
        return (nodeModel == null ? "?" : nodeModel.getName()) + "(" + nodeId + ")";
    }
}
