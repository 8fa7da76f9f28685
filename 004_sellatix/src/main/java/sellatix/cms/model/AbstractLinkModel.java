/*
 * Holds the attributes of a link between an entity on a source node and an entity on a destination
 * node: entity indexes, higher order numbers, link and physical types, cross-connect capability,
 * protection settings and cost. The constructor picks a debug logger and then hands every value to
 * init, which also resets the slot numbers to -1 and the topology host to null. Entity lookups go
 * through each end node's entity table and yield null, or -1 for slots, when the table or entity
 * is missing. The 1+1 protection queries and commands and the slot getters are left to subclasses.
 */
package sellatix.cms.model;

import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.Observable;

/**
 *  The link model implements the link interface. Basically just holds attributes
 *  for links between a source node entity and a destination node entity.
 */

abstract public class AbstractLinkModel extends Model implements ILinkModel {
    /**
     * Shared fallback logger, used by the constructor when src is null so that a link without a
     * source still has one.
     */
    final static SDebug defaultDebug = new SDebug("LinkModel");

    // Node this link is attached to in the topology.
    protected INodeModel topoHost;

    //
    // Source node.
    protected INodeModel src;

    //
    // Destination node.
    protected INodeModel dst;

    //
    // Index of the source end entity in the source node's entity table.
    //
    protected int srcEntityIndex;

    //
    // Index of the destination end entity. See srcEntityIndex.
    //
    protected int dstEntityIndex;


    //
    // Slot numbers of both ends, -1 when unknown.
    protected short srcSlotNum;
    protected short dstSlotNum;

    //
    // Higher order number of the source end.
    protected IHoNum srcHO;

    // Higher order number of the destination end.
    protected IHoNum dstHO;

    /**
     * Both start at 1 in init; state() does not read them and also yields 1.
     */
    protected int oldState;
    protected int newState;


    // Link type.
    //
    public int ltype;

    // Type of physical link.
    //
    public int phyType;
    //
    // Physical link type.
    protected int phyLinkType;

    /**
     * Seeded by the constructor and changeable later through setIsXcCapable and setIsNbrXcCapable,
     * unlike the slot fields, which have no setter here.
     */
    protected boolean isXcCapable;
    protected boolean isNbrXcCapable;

    //
    // Protection Type.
    public int prot;

    //
    // Protection group identifier.
    //
    public int protGroup;

    //
    //  Protection Role.
    public int role;

    // Cost.
    public int cost;

    /**
     * The logger choice is an inline conditional because the super call must be the first
     * statement. A non-null src must be a Model subclass, or the cast throws ClassCastException.
     */
    public AbstractLinkModel(
        INodeModel src,
        int srcEntityIndex,
        IHoNum srcHO,
        INodeModel dst,
        int dstEntityIndex,
        IHoNum dstHO,
        int linkType,
        int phyType,
        int phyLinkType,
        boolean isXcCapable,
        boolean isNbrXcCapable,
        int protection,
        int protectionGroup,
        int protectionRole,
        int cost) {
        // use a child of the source node's debug when there is a source node
        super(
            (src != null) ? ((Model) src).db.getChildDebug("LinkModel") : AbstractLinkModel.defaultDebug);
        // Field setup runs only after the Model constructor has returned. Because init is private,
        // subclasses cannot replace it or change this order.
        init(
            src,
            srcEntityIndex,
            srcHO,
            dst,
            dstEntityIndex,
            dstHO,
            linkType,
            phyType,
            phyLinkType,
            isXcCapable,
            isNbrXcCapable,
            protection,
            protectionGroup,
            protectionRole,
            cost);
    }

    private void init(
        INodeModel src,
        int srcEntityIndex,
        IHoNum srcHO,
        INodeModel dst,
        int dstEntityIndex,
        IHoNum dstHO,
        int linkType,
        int phyType,
        int phyLinkType,
        boolean isXcCapable,
        boolean isNbrXcCapable,
        int protection,
        int protectionGroup,
        int protectionRole,
        int cost) {
        oldState = 1;
        newState = 1;
        // The link starts with no topology host and gets one only through setTopoHost.
        topoHost = null;
        this.src = src;
        this.dst = dst;
        this.srcEntityIndex = srcEntityIndex;
        this.dstEntityIndex = dstEntityIndex;
        // Slot numbers are not taken from the arguments but reset to -1, the unknown marker. They
        // stay -1 until something assigns them, for example from calcSlotNum.
        srcSlotNum = -1;
        dstSlotNum = -1;
        this.srcHO = srcHO;
        this.dstHO = dstHO;
        ltype = linkType;
        this.phyType = phyType;
        this.phyLinkType = phyLinkType;
        this.isXcCapable = isXcCapable;
        this.isNbrXcCapable = isNbrXcCapable;
        prot = protection;
        protGroup = protectionGroup;
        role = protectionRole;
        this.cost = cost;
    }

    /**
     * super.destroy runs first, then the node references are dropped. After that, src(), dst() and
     * topoHost() return null, and getEndEntityModel would throw NullPointerException inside
     * getEntityModel.
     */
    public void destroy() {
        super.destroy();
        topoHost = null;
        src = null;
        dst = null;
    }

    public INodeModel topoHost() {
        return topoHost;
    }

    // accessors
    //
    public void setTopoHost(INodeModel value) {
        topoHost = value;
    }

    public INodeModel src() {
        return src;
    }

    public INodeModel dst() {
        return dst;
    }

    /**
     * Always null at this level unless a subclass overrides it.
     */
    public INodeModel getNodeModel() {
        return null;
    }

    public int srcEntityIndex() {
        return srcEntityIndex;
    }

    public int dstEntityIndex() {
        return dstEntityIndex;
    }

    /**
     * Picks the matching node and index pair and delegates. For example, getEndEntityModel(false)
     * looks up dstEntityIndex in dst's entity table.
     */
    public IEntityModel getEndEntityModel(boolean isSrc) {
        if (isSrc) {
            return getEntityModel(src, srcEntityIndex);
        }
        else {
            return getEntityModel(dst, dstEntityIndex);
        }
    }

    /**
     * The node must be non-null because it is dereferenced before any check. A missing table and
     * an index not found in the table both give null, so callers cannot tell the two apart.
     */
    public IEntityModel getEntityModel(INodeModel node, int index) {
        IEntityTableModel entityTable = node.getEntityTable();
        if (entityTable == null) {
            return null;
        }
        try {
            return entityTable.getEntityModelByIndex(index);
        }
        catch (AbstractCmsNoSuchEntityException e) {
            return null;
        }
    }

    /**
     * Declared as int, while the stored slot fields and calcSlotNum use short.
     */
    public abstract int srcSlotNum();

    public abstract int dstSlotNum();

    public IHoNum srcHo() {
        return srcHO;
    }

    public IHoNum dstHo() {
        return dstHO;
    }

    // Slot of the given entity on the node, or -1 when it can't be found.
    protected short calcSlotNum(INodeModel host, int entityIndex) {
        // A null host gives -1, just like a missing table or a missing entity, so -1 covers every
        // failure case.
        if (host == null) {
            return -1;
        }
        if (host.getEntityTable() != null) {
            try {
                // The slot is narrowed to short, so a value outside the short range wraps; for
                // example, 40000 becomes -25536.
                return (short) host.getEntityTable().getEntityModelByIndex(entityIndex).getSlot();
            }
            catch (AbstractCmsNoSuchEntityException e) {
                // Logged only when this link's debug is on, naming the entity index and the node.
                if (db.on()) {
                    db.println("Can't find entity " + entityIndex + " on node " + host.getName());
                }
                return -1;
            }
        }
        else {
            // no entity table, no slot information
            return -1;
        }
    }

    /**
     * Returns the constant 1 here, without consulting oldState or newState.
     */
    public int state() {
        return 1;
    }

    public int linkType() {
        return ltype;
    }

    public int physicalType() {
        return phyType;
    }

    public int physicalLinkType() {
        return phyLinkType;
    }

    public boolean isXcCapable() {
        return isXcCapable;
    }

    public boolean isNbrXcCapable() {
        return isNbrXcCapable;
    }

    public void setIsXcCapable(boolean capability) {
        isXcCapable = capability;
    }

    public void setIsNbrXcCapable(boolean capability) {
        isNbrXcCapable = capability;
    }

    public int protectionType() {
        return prot;
    }

    /**
     * True for exactly three protection codes, 5, 6 and 14; for example, prot 6 gives true and
     * prot 7 gives false. It goes through protectionType(), so a subclass override of that method
     * changes the result.
     */
    public boolean isPca() {
        return (protectionType() == 5)
            || (protectionType() == 6)
            || (protectionType() == 14);
    }

    public int protectionGroup() {
        return protGroup;
    }

    public int protectionRole() {
        return role;
    }

    public int cost() {
       return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setProtectionRole(int role) {
        this.role = role;
    }

    public void setPhysicalType(int type) {
        this.phyType = type;
    }

    public void setPhysicalLinkType(int type) {
        this.phyLinkType = type;
    }

    public void setProtectionGroup(int grp) {
        this.protGroup = grp;
    }

    public void setLinkType(int lType) {
        this.ltype = lType;
    }
    public void setProtectionType(int grp) {
        this.prot = grp;
    }

    /**
     * Base defaults: -1 for both link ids and 0 for the direction, unless a subclass overrides
     * them.
     */
    public int getSrcLinkId() {
        return -1; //defaults
    }
    public int getDstLinkId() {
        return -1; //defaults
    }

    public int getLinkDir() {
        return 0; //defaults
    }

    public abstract boolean isOnePlusOneWorkingActive()
        throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;
    public abstract boolean isOnePlusOneProtectActive()
        throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

    public abstract short setOnePlusOneForceSwitchToWorking()
        throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError;
    public abstract short setOnePlusOneForceSwitchToProtect()
        throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError;
    public abstract short setOnePlusOneClear()
        throws InvalidProtectionOp, InternalCommError;
    public abstract boolean isOnePlusOneClear();

    public abstract boolean isOnePlusOneProtectPortIS()
        throws NoSuchInterface;

    public abstract boolean isOnePlusOneWorkingPortIS()
        throws NoSuchInterface;

    public abstract int getOnePlusOneSrcWorkingCardEntityIndex();
    public abstract int getOnePlusOneSrcProtectCardEntityIndex();
    public abstract int getOnePlusOneDstWorkingCardEntityIndex();
    public abstract int getOnePlusOneDstProtectCardEntityIndex();

    /**
     * @return true if the link type marks this link as virtual.
     */
    public boolean isVirtual() {
        // Reads ltype directly, so setLinkType(6) makes the link virtual immediately and any other
        // value clears it.
        return ltype == 6;
    }

    public void update(Observable o, Object param) {} // does nothing

}
