/*
 * Mirrors one VCAT termination on a network element for a VCAT circuit: it keeps the termination's
 * attributes, creates or destroys the matching model object on the node, and tracks which member
 * circuit nodes belong to it in each member direction. A termination is built in one of three
 * ways: from creation info, copied from another termination, or discovered from an existing model
 * object. Only the discovered form starts with a model and in state 2; the other two get one when
 * activate() calls createVcatTerm(). Model events reach update(), which only sets flags in
 * updateEvent and queues the termination with NetCircuitWatchDog. runUpdate() later consumes those
 * flags and either disposes the termination or reconciles the cached attributes and member lists
 * against the node through checkMemberAdded and checkMemberDeleted. The per-direction member lists
 * in netCktNodes are shared state, and every access to them synchronizes on that map.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AsymVcatNotSupported;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CcatCircuitsExistsOnPort;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitDirection;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoVcatTermModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.ILoVcatTermModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVcatTermMember;
import sellatix.cms.model.IVcatTermModel;
import sellatix.cms.model.IVcatTermModels;
import sellatix.cms.model.InvalidNumOfMembers;
import sellatix.cms.model.InvalidOperation;
import sellatix.cms.model.InvalidParms;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidStatus;
import sellatix.cms.model.InvalidVcatMode;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.PathWidthNotsupported;
import sellatix.cms.model.UniDirVcatNotSupported;
import sellatix.cms.model.VcatExists;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.VcatNotReconfigurable;
import sellatix.cms.model.VcatNotSupported;
import sellatix.cms.model.VcatTermAttributes;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as an IObserver of its IVcatTermModel through ModelIndirectObservable.
 * vcatTermModel is null before creation, after some deletions and after dispose, so nearly every
 * method that talks to the node checks for null first and then logs, throws or returns a default.
 */
public class NetVcatTermination extends CmsObservable implements INetVcatTermination, IObserver {

    /**
     * Debug channel for this class; dbgOn() also turns it on when the package-wide
     * NetCircuitManager debug flag is set.
     */
    private static final SDebug db = new SDebug("NetVcatTermination");

    /**
     * Null until createVcatTerm succeeds or the discovery constructor assigns it; set back to null
     * by updateDeleted in states 0 and 1 and by dispose.
     */
    private IVcatTermModel vcatTermModel;
    private NetVcatCircuit circuit;
    private INetElement ne;
    /**
     * Cleared only by dispose(); once false, runUpdate returns at once, so events queued before
     * disposal are dropped instead of acting on a released model.
     */
    private boolean isNodeRefValid;
    /**
     * The circuit end this termination sits on; getVcatGroup decides between forward and reverse
     * groups by asking whether this end is a source or a drop of the circuit.
     */
    private NetCircuitEnd netCktEnd;

    // Attributes of the vcat term
    private String vcatName;
    /**
     * Cached circuit id; updateChanged compares it with the id read from the node and treats any
     * node-id or unique-id difference as a reason to dispose and reload.
     */
    private ICircuitId cktId;
    private int lcasMode;
    private int direction;
    /**
     * Configured member counts; the discovery constructor starts them at -1, and they stay -1 if
     * reading the count from the node fails.
     */
    private int txMembers;
    private int rxMembers;
    /**
     * Provisioning state; only the values 0, 1, 2 and 3 are tested here, and setState logs each
     * transition through INetCircuitProvState strings.
     */
    private int state;
    private boolean extBuffer;
    /**
     * Maps an Integer member-direction key to a List of INetCircuitNode; the keys come from
     * initMemberNodes, and all reads and writes lock the map itself.
     */
    private Map netCktNodes;

    /**
     * Pending-event flags written by update() on the observer thread and read and cleared by
     * runUpdate().
     */
    private UpdateEvent updateEvent;

    /**
     * Holds the two pending flags; init() clears both and is called whenever the observer is added
     * or removed, so flags from an earlier model never carry over.
     */
    private class UpdateEvent {

        public boolean changed;
        public boolean deleted;

        public UpdateEvent() {
            init();
        }

        public void init() {
            changed = false;
            deleted = false;
        }
    }

    /**
     * Base constructor shared by the others: state 0, no model, and netCktNodes left unset, so
     * each caller must call initMemberNodes afterwards, once direction has its final value.
     */
    protected NetVcatTermination(NetVcatCircuit circuit, NetCircuitEnd netCktEnd, String vcatName, ICircuitId cktId,
                                 int lcasMode, int direction, int txMembers, int rxMembers, boolean extBuffer) {
        this.netCktEnd = netCktEnd;
        this.circuit = circuit;
        this.ne = netCktEnd.getNetElement();
        this.updateEvent = new UpdateEvent();
        this.state = 0;

        this.vcatName = vcatName;
        this.cktId = cktId;
        this.lcasMode = lcasMode;
        this.direction = direction;
        this.txMembers = txMembers;
        this.rxMembers = rxMembers;
        this.extBuffer = extBuffer;
        this.vcatTermModel = null;
        this.isNodeRefValid = true;
    }

    /**
     * Builds a termination that is not yet on the node: the id starts as CircuitId(0, 0), ext
     * buffer is false, forward members become the tx count and reverse members the rx count.
     */
    protected NetVcatTermination(NetVcatCircuit circuit, NetCircuitEnd netCktEnd, CircuitCreatInfo info) {
        this(circuit, netCktEnd, info.name(), new CircuitId(0, 0), info.lcasMode(),
                info.dir(), info.forwardMembers(), info.reverseMembers(), false);
        this.netCktNodes = initMemberNodes();
    }

    /**
     * Copies the attributes of another termination, taking tx from its direction-1 count and rx
     * from its direction-0 count; the model is not copied, so state is 0 and activate() will
     * create a new one.
     */
    protected NetVcatTermination(NetVcatCircuit circuit, NetCircuitEnd netCktEnd, NetVcatTermination vcatTerm) {
        this(circuit, netCktEnd, vcatTerm.getVcatName(), vcatTerm.getCircuitId(), vcatTerm.getLcasMode(),
                vcatTerm.getDirection(), vcatTerm.getConfiguredNumOfMembers(1),
                vcatTerm.getConfiguredNumOfMembers(0), vcatTerm.getExtBuffer());
        this.netCktNodes = initMemberNodes();
    }

    /**
     * Wraps a model object already on the node; the placeholders "" and -1 passed to the base
     * constructor are overwritten from the model below.
     */
    protected NetVcatTermination(NetVcatCircuit circuit, NetCircuitEnd netCktEnd, Object elem) {
        this(circuit, netCktEnd, "", new CircuitId(0, 0), -1, -1, -1, -1, false);

        // Must be assigned before the reads that follow, because getVcatNameFromNE,
        // getVcatTermCircuitId and getConfiguredNumOfMembersOnNE return defaults or throw while
        // the model is null.
        this.vcatTermModel = (IVcatTermModel) elem;
        this.vcatName = getVcatNameFromNE();
        this.cktId = getVcatTermCircuitId();
        this.lcasMode = this.vcatTermModel.getLcasMode();
        this.direction = this.vcatTermModel.getDirection();
        // Read only on nodes that provide VCAT_LCAS; on other nodes extBuffer keeps the false from
        // the base constructor.
        if (getNodeModel().provides(Feature.VCAT_LCAS))
            this.extBuffer = this.vcatTermModel.getExtBuffer();

        // A failed count read is only logged, so the field keeps -1 and construction still
        // finishes.
        try {
            this.txMembers = getConfiguredNumOfMembersOnNE(1);
        } catch (InvalidParms e) {
            if (dbgOn()) {
                db.println("constructor: Unable to getNumberOfMembers");
                SDebug.printStackTrace(e);
            }
        } catch (ObjNotFound e) {
            if (dbgOn()) {
                db.println("constructor: Unable to getNumberOfMembers");
                SDebug.printStackTrace(e);
            }
        }
        try {
            this.rxMembers = getConfiguredNumOfMembersOnNE(0);
        } catch (InvalidParms e) {
            if (dbgOn()) {
                db.println("constructor: Unable to getNumberOfMembers");
                SDebug.printStackTrace(e);
            }
        } catch (ObjNotFound e) {
            if (dbgOn()) {
                db.println("constructor: Unable to getNumberOfMembers");
                SDebug.printStackTrace(e);
            }
        }

        // Built only now because the key layout depends on the direction just read from the model.
        this.netCktNodes = initMemberNodes();

        addVcatTermObserver();

        // A discovered termination is already on the node, so it goes directly to state 2;
        // activate() then returns without creating anything.
        setState(2);

        // Only terminations with a null circuit id are registered with TL1ObjectManager;
        // setVcatTermCircuitId deregisters them once a non-null id is written.
        if (NetVcatCircuit.isNullCircuitId(this.cktId)) {
            TL1ObjectManager.instance().registerTL1Object(this.ne, elem, this);
        }
    }

    /**
     * Returns a map of empty lists keyed by member direction: direction 1 gets a single key 2, and
     * any other direction gets keys 0 and 1. addAllMembers and deleteAllMembers also use it as an
     * empty map with the right keys.
     */
    private Map initMemberNodes() {
        Map byDir = new HashMap();
        if (getDirection() == 1) {
            byDir.put(new Integer(2), new LinkedList());
        } else {
            byDir.put(new Integer(0), new LinkedList());
            byDir.put(new Integer(1), new LinkedList());
        }
        return byDir;
    }

    /**
     * True when either this class's debug channel or the package-wide debug flag is on.
     */
    protected boolean dbgOn() {
        return NetVcatTermination.db.on() || NetCircuitManager.pkgDbgOn();
    }

    protected IVcatTermModel getVcatTerm() {
        return this.vcatTermModel;
    }

    public INetCircuit getCircuit() {
        return this.circuit;
    }

    public INetElement getNetElement() {
        return this.ne;
    }

    public INodeModel getNodeModel() {
        return this.ne.getNodeModel();
    }

    protected void setVcatCircuit(NetVcatCircuit circuit) {
        this.circuit = circuit;
    }

    public INetCircuitEnd getNetCktEnd() {
        return this.netCktEnd;
    }

    protected void setNetCktEnd(NetCircuitEnd netCktEnd) {
        this.netCktEnd = netCktEnd;
    }

    /**
     * Returns an empty array when no model exists, otherwise whatever the model reports.
     */
    public Short[] getAvailableVcatMemNums() {
        Short memNums[];
        if (this.vcatTermModel == null) {
            memNums = new Short[0];
        } else {
            memNums = this.vcatTermModel.getAvailableVcatMemNums();
        }
        return memNums;
    }

    /**
     * Returns 0 when there is no model; throws only when a model exists but the node lacks
     * VCAT_LCAS.
     */
    public short getNumOfNewMembersAllowed() throws VcatNotReconfigurable {
        short members = 0;
        if (this.vcatTermModel != null) {
            if (getNodeModel().provides(Feature.VCAT_LCAS)) {
                members = this.vcatTermModel.getNumOfNewMemsAllowed();
            } else {
                throw new VcatNotReconfigurable("getNumOfNewMembersAllowed() is not supported on older release");
            }
        }
        return members;
    }

    public int getDirection() {
        return this.direction;
    }

    public String getVcatName() {
        return this.vcatName;
    }

    /**
     * Reads the name only on nodes that provide TCCU; any exception is swallowed, so the result
     * falls back to "". updateChanged then compares the cached name against that "".
     */
    public String getVcatNameFromNE() {
        String vcatName = "";
        if (this.vcatTermModel != null) {
            if (getNodeModel().provides(Feature.TCCU)) {
                try {
                    vcatName = this.vcatTermModel.getVcatName();
                } catch (Exception e) {
                    // catch modeling exception
                }
            }
        }
        return vcatName;
    }

    /**
     * Throws when there is no model. On nodes without TCCU it returns without changing either the
     * node or the cached name, and the cached name changes only after the node accepts the new
     * value.
     */
    public void setVcatName(String vcatName) throws CircuitProvError {
        if (this.vcatTermModel == null) {
            if (dbgOn()) {
                db.println("setVcatName: Cannot find valid vcatTermModel");
            }
            throw new CircuitProvError("The VCAT name cannot be changed.");
        }
        if (getNodeModel().provides(Feature.TCCU)) {
            try {
                this.vcatTermModel.setVcatName(vcatName);
                this.vcatName = vcatName;
            } catch (Exception e) {
                throw new CircuitProvError("The VCAT name cannot be modified.");
            }
        }
    }

    public int getLcasMode() {
        return lcasMode;
    }

    public boolean getExtBuffer() {
        return extBuffer;
    }

    /**
     * Changes only the cached value; nothing is written to the node until createVcatTerm builds
     * its attributes from it.
     */
    public void setExtBuffer(boolean extBuffer) {
        this.extBuffer = extBuffer;
    }

    /**
     * Directions 1 and 2 both read txMembers and 0 reads rxMembers; any other value yields 0. With
     * tx 4 and rx 2, dir 2 returns 4.
     */
    public int getConfiguredNumOfMembers(int dir) {
        int configuredMembers = 0;
        switch (dir) {
            case 0:
                configuredMembers = this.rxMembers;
                break;
            case 1:
                configuredMembers = this.txMembers;
                break;
            case 2:
                configuredMembers = this.txMembers;
                break;
        }
        return configuredMembers;
    }

    /**
     * Direction 2 writes the same count to both tx and rx; an unknown direction changes nothing.
     */
    protected void setConfiguredNumOfMembers(int members, int dir) {
        switch (dir) {
            case 1:
                this.txMembers = members;
                break;
            case 0:
                this.rxMembers = members;
                break;
            case 2:
                this.txMembers = members;
                this.rxMembers = members;
                break;
        }
    }

    /**
     * Throws ObjNotFound when there is no model, so callers such as the discovery constructor and
     * updateChanged must catch it.
     */
    protected int getConfiguredNumOfMembersOnNE(int dir) throws ObjNotFound, InvalidParms {
        if (this.vcatTermModel == null) {
            if (dbgOn()) {
                db.println("getConfiguredNumOfMembersOnNE: Cannot find valid vcatTermModel");
            }
            throw new ObjNotFound("The member number cannot be retrieved.");
        }
        return this.vcatTermModel.getNumberOfMembers(dir);
    }

    /**
     * The count is narrowed to short before it is sent, so values outside the short range wrap;
     * 40000, for example, becomes -25536.
     */
    protected void setConfiguredNumOfMembersOnNE(int members, int dir) throws
            ObjNotFound, InvalidOperation, InvalidParms {
        if (this.vcatTermModel == null) {
            if (dbgOn()) {
                db.println("setConfiguredNumOfMembersOnNE: Cannot find valid vcatTermModel");
            }
            throw new ObjNotFound("The member number cannot be changed.");
        }

        if (dbgOn()) {
            db.println("setConfiguredNumOfMembersOnNE: set configured number of members to " + members);
        }
        this.vcatTermModel.setNumberOfMembers((short) members, dir);
    }

    /**
     * dir must be one of the keys initMemberNodes created for this termination's direction,
     * because the list is fetched without a null check.
     */
    protected void insertMemberNode(Integer dir, INetCircuitNode node) {
        synchronized (this.netCktNodes) {
            List dirNodes = (List) this.netCktNodes.get(dir);
            dirNodes.add(node);
        }
    }

    protected void removeMemberNode(Integer dir, INetCircuitNode node) {
        synchronized (this.netCktNodes) {
            List dirNodes = (List) this.netCktNodes.get(dir);
            dirNodes.remove(node);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can walk it while insertMemberNode and
     * removeMemberNode change the live list.
     */
    protected List getAllMemberNodes(int dir) {
        synchronized (this.netCktNodes) {
            return new LinkedList((List) this.netCktNodes.get(new Integer(dir)));
        }
    }

    /**
     * Builds a snapshot map with the same keys as initMemberNodes; the outer lock, which the inner
     * calls re-enter, makes both lists come from one consistent moment.
     */
    private Map getAllMemberNodes() {
        Map byDir = new HashMap();
        synchronized (this.netCktNodes) {
            if (getDirection() == 1) {
                byDir.put(new Integer(2), getAllMemberNodes(2));
            } else {
                byDir.put(new Integer(0), getAllMemberNodes(0));
                byDir.put(new Integer(1), getAllMemberNodes(1));
            }
        }
        return byDir;
    }

    /**
     * Reads the node's current members as IVcatTermMember entries, casting the model to the HO or
     * LO interface according to the circuit type; it yields an empty list when there is no model
     * or when InvalidParms is thrown.
     */
    protected List getAllMemberConns(int dir) {
        if (this.vcatTermModel == null)
            return new LinkedList();

        ICircuitType circuitType = this.circuit.getCircuitTypeObj();
        try {
            if (circuitType.isHoVcatCircuitType()) {
                IHoVcatTermModel vcatTermModel = (IHoVcatTermModel) this.vcatTermModel;
                // Arrays.asList gives a fixed-size view, which is fine because callers only
                // iterate and search these lists.
                return Arrays.asList(vcatTermModel.getMembersOfTheVcatTerm(dir));
            } else {
                ILoVcatTermModel vcatTermModel = (ILoVcatTermModel) this.vcatTermModel;
                return Arrays.asList(vcatTermModel.getMembersOfTheVcatTerm(dir));
            }
        } catch (InvalidParms e) {
            if (dbgOn()) {
                db.println("getAllMembers: Unable to getMembersOfTheVcatTerm - InvalidParms");
                SDebug.printStackTrace(e);
            }
        }

        return new LinkedList();
    }

    /**
     * Uses the same key layout as getAllMemberNodes, so checkMemberAdded and checkMemberDeleted
     * can look up each direction's lists by the same key.
     */
    private Map getAllMemberConns() {
        Map byDir = new HashMap();
        if (getDirection() == 1) {
            byDir.put(new Integer(2), getAllMemberConns(2));
        } else {
            byDir.put(new Integer(0), getAllMemberConns(0));
            byDir.put(new Integer(1), getAllMemberConns(1));
        }
        return byDir;
    }

    /**
     * Resolves cktEnd's path definition at the circuit's HO or LO width and asks the model for
     * that path's member status; throws ObjNotFound when no model exists.
     */
    protected int getMemberStatus(NetCircuitEnd cktEnd) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {
        if (this.vcatTermModel == null) {
            if (dbgOn()) {
                db.println("getMemberStatus: Cannot find valid vcatTermModel");
            }
            throw new ObjNotFound("The member status cannot be retrieved.");
        }

        ICircuitType circuitType = this.circuit.getCircuitTypeObj();
        if (circuitType.isHoVcatCircuitType()) {
            IHoPathDefModel pathDef = getHoPathDef(cktEnd);
            IHoVcatTermModel vcatTermModel = (IHoVcatTermModel) this.vcatTermModel;
            return vcatTermModel.getMemberStatus(pathDef);
        } else {
            ILoDefModel pathDef = getLoPathDef(cktEnd);
            ILoVcatTermModel vcatTermModel = (ILoVcatTermModel) this.vcatTermModel;
            return vcatTermModel.getMemberStatus(pathDef);
        }
    }


    /**
     * Same path resolution as getMemberStatus, but writes the status; the model decides whether to
     * reject the value with InvalidStatus.
     */
    protected void setMemberStatus(NetCircuitEnd cktEnd, int status) throws
            ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo, InvalidStatus {
        if (this.vcatTermModel == null) {
            if (dbgOn()) {
                db.println("setMemberStatus: Cannot find valid vcatTermModel");
            }
            throw new ObjNotFound("The member status cannot be changed.");
        }

        ICircuitType circuitType = this.circuit.getCircuitTypeObj();
        if (circuitType.isHoVcatCircuitType()) {
            IHoPathDefModel pathDef = getHoPathDef(cktEnd);
            IHoVcatTermModel vcatTermModel = (IHoVcatTermModel) this.vcatTermModel;
            vcatTermModel.setMemberStatus(pathDef, status);
        } else {
            ILoDefModel pathDef = getLoPathDef(cktEnd);
            ILoVcatTermModel vcatTermModel = (ILoVcatTermModel) this.vcatTermModel;
            vcatTermModel.setMemberStatus(pathDef, status);
        }
    }

    /**
     * cktEnd must be a HoCircuitEnd here; getMemberStatus and setMemberStatus only take this
     * branch when the circuit type is HO.
     */
    private IHoPathDefModel getHoPathDef(NetCircuitEnd cktEnd) throws ObjNotFound {
        ICircuitSize circuitSize = this.circuit.getCircuitSizeObj();
        HoCircuitEnd hoCktEnd = (HoCircuitEnd) cktEnd;
        return (IHoPathDefModel) hoCktEnd.getPathDef(circuitSize.size2widthOfHoCircuit());
    }

    /**
     * cktEnd must be a LoCircuitEnd; the path lookup at the LO width can also fail with PathInUse,
     * InvalidPath or NoMoreLoCapableHo, which callers pass on.
     */
    private ILoDefModel getLoPathDef(NetCircuitEnd cktEnd) throws
            ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {

        ICircuitSize circuitSize = this.circuit.getCircuitSizeObj();
        LoCircuitEnd loCktEnd = (LoCircuitEnd) cktEnd;
        return (ILoDefModel) loCktEnd.getPathDef(circuitSize.size2widthOfLoCircuit());
    }

    /**
     * Writes the id to the node first and only then updates the cache. A non-null id removes the
     * TL1 registration made for null-id terminations. With no model it only logs and leaves the
     * cached id unchanged.
     */
    protected void setVcatTermCircuitId(ICircuitId cktId) {
        if (dbgOn()) {
            db.println("setting the vcat term circuit Id at " + getNodeName()
                    + " to " + NetCircuit.prettyString(cktId));
        }
        if (this.vcatTermModel != null) {
            this.vcatTermModel.setCircuitId(cktId);
            this.cktId = cktId;

            if (!NetVcatCircuit.isNullCircuitId(cktId)) {
                TL1ObjectManager.instance().deregisterTL1Object(this.ne, this.vcatTermModel);
            }
        } else {
            if (dbgOn()) {
                db.println("setVcatTermCircuitId @ Node " + getNodeName() + " with vcat term object deleted");
            }
        }
    }

    /**
     * Returns null when there is no model; updateChanged then skips its id comparison.
     */
    protected ICircuitId getVcatTermCircuitId() {
        if (this.vcatTermModel != null) {
            return this.vcatTermModel.getCircuitId();
        } else {
            if (dbgOn()) {
                db.println("getVcatTermCircuitId @ Node " + getNodeName() + " with vcat term object deleted");
            }
            return null;
        }
    }

    public ICircuitId getCircuitId() {
        return this.cktId;
    }

    /**
     * A call with the current state is ignored, so the log records only real transitions.
     */
    protected void setState(int state) {
        if (state != this.state) {
            if (dbgOn()) {
                db.println("Node " + getNodeName() + " state change: old = " + EnumStrings.getString(
                        INetCircuitProvState.class, this.state) + "; new = " + EnumStrings.getString(
                        INetCircuitProvState.class, state));
            }
            this.state = state;
        }
    }

    protected String getNodeName() {
        return this.ne.getName();
    }

    /**
     * State 2 needs nothing; state 0 creates the model on the node; any other state (1 or 3) goes
     * to modifyVcatTerm, which does no node work.
     */
    protected void activate() throws CircuitProvError {
        if (this.state == 2)
            return;

        if (this.state == 0) {
            createVcatTerm();
        } else {
            modifyVcatTerm();
        }
    }

    /**
     * Destroys the node object unless the state is 0, turning each failure into a DeletionError
     * with a message for the user; disposal through the circuit is reached only when nothing was
     * thrown.
     */
    protected void deactivate() throws DeletionError {
        if (dbgOn()) {
            db.println("Deactivating circuit vcat term " + getNodeName());
        }
        if (this.state != 0) {
            try {
                destroyVcatTerm();
            } catch (AbstractCmsIOException xx) {
                if (dbgOn()) {
                    db.println("i/o exception trying to destroy VcatTerm at " + getNodeName());
                    SDebug.printStackTrace(xx);
                }
                // I/O failures keep the node's own message after the node name.
                throw new DeletionError("An I/O error occurred on the node " + getNodeName() + ".\n" + xx.getMessage());
            } catch (VcatMemberNotOutOfGroup xx) {
                if (dbgOn()) {
                    db.println("VcatMemberNotOutOfGroup exception trying to destroy VcatTerm at " + getNodeName());
                    SDebug.printStackTrace(xx);
                }
                throw new DeletionError("Not all connections are out of group. You cannot delete the VCG at this time.");
            } catch (VcatMemberInvalidState xx) {
                if (dbgOn()) {
                    db.println("VcatMemberInvalidState exception trying to destroy VcatTerm at " + getNodeName());
                    SDebug.printStackTrace(xx);
                }
                throw new DeletionError(
                        "The connections are not in valid states. You cannot delete the VCG at this time.");
            }
        }
        // Reached also when destroyVcatTerm swallowed Busy or a missing object, so the termination
        // is dropped from the circuit in those cases too.
        this.circuit.disposeVcatTerm(this, true);
    }

    /**
     * Lets callers see whether a deletion event is still waiting for runUpdate.
     */
    protected boolean deletedEventPending() {
        return this.updateEvent.deleted;
    }

    /**
     * Acts only on IVcatTermModel sources, treats the value as an Integer, and ignores update
     * types other than DELETED and CHANGED. No model work is done here: the flag is set and the
     * watchdog is asked to run the update later.
     */
    public void update(IObservable changed, Object value) {
        if (changed instanceof IVcatTermModel) {
            if (((Integer) value).equals(ModelUpdateType.DELETED)) {
                if (dbgOn()) {
                    db.println("vcatTerm.update: type = DELETED "
                            + getNodeName());
                }

                this.updateEvent.deleted = true;
                NetCircuitWatchDog.instance().queueCircuitUpdate(this.circuit, this, "deleted");
            } else if (((Integer) value).equals(ModelUpdateType.CHANGED)) {
                if (dbgOn()) {
                    db.println("vcatTerm.update: type = CHANGED "
                            + getNodeName());
                }

                this.updateEvent.changed = true;
                NetCircuitWatchDog.instance().queueCircuitUpdate(this.circuit, this, "changed");
            }
        }
    }

    /**
     * A pending deletion wins over a pending change. Each flag is cleared before its handler runs,
     * so an event that arrives during handling sets it again for the next run.
     */
    protected void runUpdate() {
        if (!this.isNodeRefValid)
            return;

        if (this.updateEvent.deleted) {
            this.updateEvent.deleted = false;
            if (dbgOn()) {
                db.println("vcatTerm.runUpdate: type = DELETED at " + getNodeName());
            }

            updateDeleted();
        } else if (this.updateEvent.changed) {
            this.updateEvent.changed = false;
            if (dbgOn()) {
                db.println("vcatTerm.runUpdate: type = CHANGED at " + getNodeName());
            }

            updateChanged();
        }
    }

    /**
     * In states 2 and 3 the whole termination is disposed through the circuit. In state 1 the
     * observer and model are dropped and the state falls back to 0, so a later activate() creates
     * the model again. deleteVcatTermObserver must run before the model is nulled, because it
     * checks the model.
     */
    private void updateDeleted() {
        if (dbgOn()) {
            db.println("Disposing the Vcat Termination");
        }
        if (this.state == 2 || this.state == 3) {
            this.circuit.disposeVcatTerm(this, true);
        } else if (this.state == 1) {
            deleteVcatTermObserver();
            this.vcatTermModel = null;
            setState(0);
        } else if (this.state == 0) {
            deleteVcatTermObserver();
            this.vcatTermModel = null;
        }
    }

    /**
     * Ignored while the circuit's state is 0 or 2. Otherwise it checks, in order, the circuit id,
     * the name, the member counts and the member lists, and then asks the circuit to check that it
     * is still complete if anything about membership changed.
     */
    private void updateChanged() {
        if (this.circuit.getState() == 0 || this.circuit.getState() == 2) {
            return;
        }

        if (dbgOn()) {
            db.println("handle Vcat Termination changed update on node " + getNodeName());
        }

        // Update the circuit ID and name
        ICircuitId newCktId;
        // The model can vanish between the event and this handler; in that case the rest of the
        // reconciliation is abandoned.
        try {
            newCktId = getVcatTermCircuitId();
        } catch (AbstractCmsObjectNotExistException xx) {
            return;
        }

        // An id change on the node means the node now holds a different termination: this one is
        // disposed and the watchdog reloads the node's VCAT terminations, and the early return
        // keeps the remaining checks off a disposed object.
        if (this.cktId != null && newCktId != null) {
            if (this.cktId.getNodeId() != newCktId.getNodeId() ||
                this.cktId.getUniquePart().getUniqueId() != newCktId.getUniquePart().getUniqueId()) {

                this.cktId = newCktId;
                if (dbgOn()) {
                    db.println("handleChanges(" + getNodeName() + "): cktId changed");
                }
                this.circuit.disposeVcatTerm(this, true);
                NetCircuitWatchDog.instance().reloadVcatTerms(this.ne);
                return;
            }
        }

        String vcatNameFromNE = getVcatNameFromNE();
        if (!this.vcatName.equals(vcatNameFromNE)) {
            if (dbgOn()) {
                db.println("handleChanges(" + getNodeName() + "): vcat name changed");
            }
            this.vcatName = vcatNameFromNE;

            // The circuit name is refreshed from the source node only when this termination lives
            // on the circuit's source node model (compared by reference).
            if (getNodeModel() == this.circuit.getSrcNodeModel()) {
                String cktName = this.circuit.getCircuitNameFromSrcNode();
                this.circuit.updateCircuitName(cktName);
                this.circuit.setChanged();
            }
        }

        // Set when either count differs from the node; it forces the completeness check below even
        // if no member connection was added or removed.
        boolean isDeletePending = false;
        try {
            int newTxMembers = getConfiguredNumOfMembersOnNE(1);
            int newRxMembers = getConfiguredNumOfMembersOnNE(0);

            if (this.txMembers != newTxMembers) {
                if (dbgOn()) {
                    db.println("handleChanges(" + getNodeName() + "): number of tx member changed");
                }
                isDeletePending = true;
                this.txMembers = newTxMembers;
                this.circuit.setChanged();
            }

            if (this.rxMembers != newRxMembers) {
                if (dbgOn()) {
                    db.println("handleChanges(" + getNodeName() + "): number of rx member changed");
                }
                isDeletePending = true;
                this.rxMembers = newRxMembers;
                this.circuit.setChanged();
            }
        } catch (InvalidParms e) {
            if (dbgOn()) {
                db.println("updateChanged: Unable to getNumberOfMembers");
                SDebug.printStackTrace(e);
            }
        } catch (ObjNotFound e) {
            if (dbgOn()) {
                db.println("updateChanged: Unable to getNumberOfMembers");
                SDebug.printStackTrace(e);
            }
        }

        // getAllMemberNodes() is called again for each check, so checkMemberDeleted sees nodes
        // that checkMemberAdded just inserted and does not treat them as removed.
        Map newCons = getAllMemberConns();
        boolean IsMembAdded = checkMemberAdded(newCons, getAllMemberNodes());
        boolean IsMembDeleted = checkMemberDeleted(newCons, getAllMemberNodes());

        if (IsMembAdded || IsMembDeleted || isDeletePending) {
            if (dbgOn()) {
                db.println("updateChanged: check circuit's completeness");
            }

            // see if we still have a complete circuit
            if (!this.circuit.circuitInfoActive()) {
                if (!this.circuit.tl1CircuitCompleteCheck())
                    this.circuit.checkAndUpdateCircuit();
            } else {
                if (!this.circuit.completeCheck()) {
                    this.circuit.checkAndUpdateCircuit();
                }
            }
        }
    }


    /**
     * For each member connection on the node, finds or creates its member CCAT circuit and that
     * circuit's node on this network element. An already tracked node only has its status synced;
     * a new node is inserted and its circuit joins the matching VCAT group. Returns true when at
     * least one node was newly inserted.
     */
    private boolean checkMemberAdded(Map newCons, Map netCktNodes) {
        if (dbgOn()) {
            db.println("calling checkMemberAdded");
        }

        boolean isMembAdded = false;
        IConnectionModel conn;
        NetCircuitNode memberCktNode = null;
        NetVcatGroup vcatGroup = null;
        NetVcatGroup existingVcatGroup = null;
        Integer dir;
        IVcatTermMember vcatTermMember;
        int status;
        ICircuitId cktId;
        NetCcatCircuit ccatCircuit;

        for (Iterator mapIt = newCons.entrySet().iterator(); mapIt.hasNext(); ) {
            Map.Entry entry1 = (Map.Entry) mapIt.next();
            dir = (Integer) entry1.getKey();
            for (Iterator it = ((List) entry1.getValue()).iterator(); it.hasNext(); ) {
                vcatTermMember = (IVcatTermMember) it.next();
                conn = vcatTermMember.getConnection();
                status = vcatTermMember.getStatus();
                cktId = NetCircuitNode.getConnCircuitId(conn);
                // Retrieve the member circuit
                if (!NetVcatCircuit.isNullCircuitId(cktId)) {
                    // Without a circuit id on the connection, the member circuit is looked up by
                    // network element and connection instead.
                    ccatCircuit = (NetCcatCircuit) this.circuit.ncMgr.getCircuitFromId(cktId);
                } else {
                    ccatCircuit = (NetCcatCircuit) this.circuit.ncMgr.getCircuitFromConn(getNetElement(), conn);
                }
                // If we didn't find the circuit, create one from the connection
                if (ccatCircuit == null) {
                    if (dbgOn())
                        db.println("couldn't find the member circuit, create one using the cross-connect that discovered");
                    ccatCircuit = NetCircuitFactory.newCircuitFromConn(getNetElement(), conn);
                }

                // Now retrieve the member CircuitNode
                List cNodes = ccatCircuit.getCircuitNodeFromNE(getNetElement());

                if (cNodes != null) {
                    // With several nodes on this network element, the node is picked by
                    // connection; with exactly one, that node is used.
                    if (cNodes.size() > 1) {
                        memberCktNode = ccatCircuit.getCircuitNodeFromConn(getNetElement(),
                                conn);
                    } else {
                        memberCktNode = (NetCircuitNode) cNodes.get(0);
                    }
                } else {
                    memberCktNode = null;
                }
                // if we couldn't find the CircuitNode create a new one
                if (memberCktNode == null) {
                    if (dbgOn()) {
                        db.println("couldn't find the member node, create one using the cross-connect that discovered");
                    }

                    // create the CircuitNode and add it
                    ccatCircuit.addDiscoveredConnection(getNetElement(), conn);

                    cNodes = ccatCircuit.getCircuitNodeFromNE(getNetElement());

                    // Finally see if the CircuitNode had been created by addDiscoveredConnection
                    if (cNodes != null) {
                        if (cNodes.size() > 1) {
                            memberCktNode = ccatCircuit.getCircuitNodeFromConn(getNetElement(),
                                    conn);
                        } else {
                            memberCktNode = (NetCircuitNode) cNodes.get(0);
                        }
                    } else {
                        memberCktNode = null;
                        if (dbgOn()) {
                            db.println("Error!! not able to find the CircuitNode just added");
                        }
                    }
                }

                // doesTermContainNode also swaps in memberCktNode when a different node object for
                // the same circuit and network element is already tracked.
                if (doesTermContainNode((List) netCktNodes.get(dir), dir, memberCktNode)) {
                    // check member status
                    if (status != ccatCircuit.getMemberStatus(this.netCktEnd)) {
                        if (dbgOn()) {
                            db.println("member status has changed");
                        }
                        ccatCircuit.setMemberStatus(this.netCktEnd, status);
                        this.circuit.setChanged();
                    }
                } else {
                    if (dbgOn()) {
                        db.println("add new member (" + memberCktNode.getName() + ") to netCktNode list");
                    }
                    isMembAdded = true;

                    insertMemberNode(dir, memberCktNode);

                    // get the corresponding Vcat group to this vcat term
                    NetVcatGroup termVcatGroup = getVcatGroup(dir.intValue());
                    // No group is found when this end is neither a source nor a drop and the key
                    // is not 2; the node is then tracked without any group changes.
                    if (termVcatGroup != null) {
                        if (!termVcatGroup.getAllMemberCircuits().contains(ccatCircuit)) {
                            if (dbgOn()) {
                                db.println("add new member ctk (" + ccatCircuit.getCircuitName() + ") to the group");
                            }
                            // A plain CCAT circuit becomes a member here and is recorded in
                            // ccat2VcatList. A circuit already in another group only has both
                            // groups remembered so they can be unified after the loop; these
                            // variables are overwritten, so only the last such pair is unified.
                            if (!ccatCircuit.isMemberOfVcat()) {
                                ccatCircuit.initVcatGroup(termVcatGroup);
                                this.circuit.ncMgr.convertCcatToMember(ccatCircuit);
                                this.circuit.ccat2VcatList.add(ccatCircuit);
                            } else {
                                // the member already belongs to another group; unify them afterwards
                                vcatGroup = termVcatGroup;
                                existingVcatGroup = ccatCircuit.getVcatGroup();
                            }
                            termVcatGroup.insertMemberCircuit(ccatCircuit);

                        } else {
                            // make sure that the member status has been initialized
                            if (termVcatGroup.getAllMemberCircuits().contains(ccatCircuit)) {
                                if (!ccatCircuit.isMemberOfVcat()) {
                                    ccatCircuit.initVcatGroup(termVcatGroup);
                                    this.circuit.ncMgr.convertCcatToMember(ccatCircuit);
                                    this.circuit.ccat2VcatList.add(ccatCircuit);
                                }
                                termVcatGroup.insertMemberCircuit(ccatCircuit);
                            }
                        }

                        // delete the circuit splice listener from the discovered ccat circuit
                        ccatCircuit.deleteSpliceListener(this.netCktEnd);
                        ccatCircuit.setMemberStatus(this.netCktEnd, status);
                    }
                }
            }
        }

        // Merges the group of an already-member circuit into this termination's group, passing
        // true to unify.
        if (vcatGroup != null && existingVcatGroup != null && vcatGroup != existingVcatGroup) {
            vcatGroup.unify(existingVcatGroup, true);
        }
        return isMembAdded;
    }

    /**
     * For each tracked node whose connection is no longer among the node's members for that
     * direction, stops tracking it and removes this end's status from its circuit. A circuit left
     * with no statuses leaves the group, becomes CCAT again and is recorded in vcat2CcatList.
     * Returns true when any node was removed.
     */
    private boolean checkMemberDeleted(Map newCons, Map netCktNodes) {
        if (dbgOn()) {
            db.println("calling checkMemberDeleted");
        }

        boolean isMembDeleted = false;
        NetCcatCircuit ccatCircuit;
        INetCircuitNode memberCktNode;

        Integer dir;
        // netCktNodes here is a snapshot map, so removeMemberNode can change the live lists while
        // this loop runs.
        for (Iterator mapIt = netCktNodes.entrySet().iterator(); mapIt.hasNext(); ) {
            Map.Entry entry = (Map.Entry) mapIt.next();
            dir = (Integer) entry.getKey();

            for (Iterator it = ((List) entry.getValue()).iterator(); it.hasNext(); ) {
                memberCktNode = (INetCircuitNode) it.next();
                ccatCircuit = (NetCcatCircuit) memberCktNode.getCircuit();

                // newCons must have the same direction keys as the node map, which holds because
                // both are built from the same direction.
                if (!doesTermContainConn((List) newCons.get(dir), memberCktNode.getConn())) {
                    if (dbgOn()) {
                        db.println("remove member from netCktNode list");
                    }
                    isMembDeleted = true;

                    removeMemberNode(dir, memberCktNode);

                    NetVcatGroup vcatGroup = getVcatGroup(dir.intValue());
                    if (vcatGroup != null) {
                        // remove this end's member status from the member circuit
                        if (ccatCircuit.isMemberOfVcat()) {
                            ccatCircuit.removeMemberStatus(this.netCktEnd);
                        }

                        if (vcatGroup.getAllMemberCircuits().contains(ccatCircuit)) {
                            // if it is a member circuit and its number of source/drop is equal to zero;
                            // then delete it from the vcat group and convert it back to ccat.
                            if (ccatCircuit.isMemberOfVcat() && ccatCircuit.getMemberStatusMap().size() == 0) {
                                if (dbgOn()) {
                                    db.println(
                                            "remove member ctk (" + ccatCircuit.getCircuitName() + ") from the group");
                                }

                                vcatGroup.removeMemberCircuit(ccatCircuit);
                                ccatCircuit.deleteVcatGroup();
                                this.circuit.ncMgr.convertMemberToCcat(ccatCircuit);
                                this.circuit.vcat2CcatList.add(ccatCircuit);
                            }
                        }
                    }
                }
            }
        }
        return isMembDeleted;
    }

    /**
     * Key 2 always maps to the forward group. For a source end, key 0 gives forward and key 1
     * gives reverse; for a drop end, key 1 gives forward and key 0 gives reverse. A source end
     * asking for key 0 therefore gets getForwardVcatGroup(). Any other end gets null.
     */
    private NetVcatGroup getVcatGroup(int dir) {
        NetVcatGroup vcatGroup = null;
        if (dir == 2) {
            if (dbgOn()) {
                db.println("TXRX, return forward group");
            }
            vcatGroup = (NetVcatGroup) this.circuit.getForwardVcatGroup();
        } else if (this.circuit.getCktSources().contains(this.netCktEnd)) {
            if (dir == 0) {
                if (dbgOn()) {
                    db.println("match source vcat term, return forward group");
                }
                vcatGroup = (NetVcatGroup) this.circuit.getForwardVcatGroup();
            } else {
                if (dbgOn()) {
                    db.println("match source vcat term, return reverse group");
                }
                vcatGroup = (NetVcatGroup) this.circuit.getReverseVcatGroup();
            }
        } else if (this.circuit.isDrop(this.netCktEnd)) {
            if (dir == 1) {
                if (dbgOn()) {
                    db.println("match drop vcat term, return forward group");
                }
                vcatGroup = (NetVcatGroup) this.circuit.getForwardVcatGroup();
            } else {
                if (dbgOn()) {
                    db.println("match drop vcat term, return reverse group");
                }
                vcatGroup = (NetVcatGroup) this.circuit.getReverseVcatGroup();
            }
        }

        return vcatGroup;
    }

    /**
     * Matches by circuit and network element rather than by identity; on a match with a different
     * node object, the live list is updated to hold addNode. nodes is a snapshot, so this
     * replacement does not disturb the loop.
     */
    private boolean doesTermContainNode(List nodes, Integer dir, INetCircuitNode addNode) {
        INetCircuitNode node;
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            node = (INetCircuitNode) it.next();
            if (node.getCircuit().equals(addNode.getCircuit()) && node.getNetElement().equals(addNode.getNetElement())) {

                if (!node.equals(addNode)) {
                    removeMemberNode(dir, node);
                    insertMemberNode(dir, addNode);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Searches by equals on the connection objects of the node's member entries.
     */
    private boolean doesTermContainConn(List conns, IConnectionModel conn) {
        IVcatTermMember vcatTermMember;
        for (Iterator it = conns.iterator(); it.hasNext(); ) {
            vcatTermMember = (IVcatTermMember) it.next();
            if (vcatTermMember.getConnection().equals(conn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passing empty node lists with the right keys makes every member connection on the node count
     * as new.
     */
    protected void addAllMembers() {
        // the status and wavebandtype will be initialized in initVcatGroup()
        checkMemberAdded(getAllMemberConns(), initMemberNodes());
    }

    /**
     * Passing empty connection lists with the right keys makes every tracked node count as
     * removed.
     */
    protected void deleteAllMembers() {
        checkMemberDeleted(initMemberNodes(), getAllMemberNodes());
    }

    /**
     * Creates the HO or LO termination on the node from the cached counts (narrowed to short),
     * LCAS mode, direction and ext buffer, after adopting the circuit's id and name. Then it
     * observes the model, moves to state 1 and advances the end's stage from 2 to 3.
     */
    private void createVcatTerm() throws CircuitProvError {
        final IVcatTermModels vcatTermModels = getNodeModel().getVcatTermModels();

        ICircuitType circuitType = this.circuit.getCircuitTypeObj();
        ICircuitSize circuitSize = this.circuit.getCircuitSizeObj();

        final VcatTermAttributes attrs = new VcatTermAttributes(
                (short) this.txMembers,
                (short) this.rxMembers,
                this.lcasMode,
                this.direction,
                this.extBuffer);

        // We just set the circuit ID and name to what the circuit has.
        this.cktId = this.circuit.getCircuitId();
        this.vcatName = this.circuit.getCircuitName();

        if (dbgOn()) {
            db.println("createVcatTerm(" + getNodeName() + ")" +
                       "; direction=" + EnumStrings.getString(ICircuitDirection.class, getDirection()) +
                       "; cktId=" + NetVcatCircuit.prettyString(this.cktId) + "; vcatName=" + this.vcatName);
        }

        // Creation and the TL1 registration of a null-id termination happen under one lock on the
        // TL1 termination collection, so code that locks the same collection never sees one
        // without the other.
        synchronized (TL1ObjectManager.instance().getTL1VcatTerms()) {
            try {
                if (circuitType.isHoVcatCircuitType()) {
                    this.vcatTermModel = vcatTermModels.createHoVcatTerm(
                            this.cktId,
                            this.netCktEnd.getEntityIndex(),
                            attrs,
                            circuitSize.size2widthOfHoCircuit(),
                            this.vcatName);
                } else {
                    this.vcatTermModel = vcatTermModels.createLoVcatTerm(
                            this.cktId,
                            this.netCktEnd.getEntityIndex(),
                            attrs,
                            circuitSize.size2widthOfLoCircuit(),
                            this.vcatName);
                }
            } catch (CTCUserException e) {
                if (dbgOn()) {
                    db.println("Exception while creating vcat term at " + getNodeName());
                    SDebug.printStackTrace(e);
                }

                // Known CTCUserException subclasses add a specific second line to the message; any
                // other subclass leaves only the generic first line.
                String errMsg = "A VCAT termination could not be created on the node " + getNodeName() + ".";
                if (e instanceof Busy)
                    errMsg += "\nThe VCG is busy.";
                else if (e instanceof VcatExists)
                    errMsg += "\nThe VCG already exists.";
                else if (e instanceof NoSuchEquipment)
                    errMsg += "\nThe port is invalid.";
                else if (e instanceof InvalidVcatMode)
                    errMsg += "\nVCAT mode is not supported.";
                else if (e instanceof AsymVcatNotSupported)
                    errMsg += "\nAsynchronous VCGs are not supported.";
                else if (e instanceof PathWidthNotsupported)
                    errMsg += "\nThe path width is not supported.";
                else if (e instanceof CcatCircuitsExistsOnPort)
                    errMsg += "\nA CCAT circuit already exists on the port.";
                else if (e instanceof InvalidNumOfMembers)
                    errMsg += "\nThe number of members is invalid.";
                else if (e instanceof VcatNotSupported)
                    errMsg += "\nVCAT circuits are not supported.\n(check line card FPGA version)";
                else if (e instanceof UniDirVcatNotSupported)
                    errMsg += "\nUnidirectional VCAT circuits are not supported.";

                throw new CircuitProvError(errMsg);
            }

            // Registration only for a null circuit id, matching the discovery constructor.
            if (NetVcatCircuit.isNullCircuitId(this.cktId) && this.vcatTermModel != null) {
                TL1ObjectManager.instance().registerTL1Object(this.ne, this.vcatTermModel, this);
            }
        }

        addVcatTermObserver();

        setState(1);
        // The stage moves only from 2 to 3; an end at any other stage is left alone.
        if (this.netCktEnd.getStage() == 2) {
            this.netCktEnd.setStage(3);
        }
    }

    /**
     * No node work is needed: the termination just moves to state 2, and the end's stage goes from
     * 2 to 3 as in createVcatTerm.
     */
    private void modifyVcatTerm() throws CircuitProvError {
        setState(2);
        if (this.netCktEnd.getStage() == 2) {
            this.netCktEnd.setStage(3);
        }
    }

    /**
     * Uses forced local destruction on nodes that provide FORCE_DESTROY. Busy and an
     * already-missing object are only logged, so callers carry on as if the destroy succeeded; the
     * two member exceptions propagate.
     */
    private void destroyVcatTerm() throws VcatMemberNotOutOfGroup, VcatMemberInvalidState {
        if (this.vcatTermModel != null) {
            try {
                if (getNodeModel().provides(Feature.FORCE_DESTROY)) {
                    this.vcatTermModel.localDestroy(true);
                } else {
                    this.vcatTermModel.localDestroy();
                }
            } catch (Busy e) {
                if (dbgOn()) {
                    db.println("Unable to delete VcatTerm - xBusy");
                }
            } catch (AbstractCmsObjectNotExistException e) {
                if (dbgOn()) {
                    db.println("VcatTerm already deleted");
                }
            }
        }
    }

    /**
     * Releases the members first, while the group and node data are still in place, then removes
     * the TL1 registration and the observer; both need a non-null model, so the model is cleared
     * last. Clearing isNodeRefValid makes later runUpdate calls do nothing.
     */
    protected void dispose() {
        deleteAllMembers();

        if (this.vcatTermModel != null) {
            TL1ObjectManager.instance().deregisterTL1Object(this.ne, this.vcatTermModel);
        }
        deleteVcatTermObserver();

        this.isNodeRefValid = false;
        this.vcatTermModel = null;
    }

    /**
     * Clears pending flags before observing, so only events from this model are acted on.
     */
    protected void addVcatTermObserver() {
        if (this.vcatTermModel != null) {
            if (dbgOn()) {
                db.println("addVcatTermObserver at node " + getNodeName());
            }
            this.updateEvent.init();
            ModelIndirectObservable.instance().addObserver(this.vcatTermModel, this);
        }
    }

    /**
     * A model that no longer exists is ignored during removal; the flags are still reset.
     */
    protected void deleteVcatTermObserver() {
        if (this.vcatTermModel != null) {
            if (dbgOn()) {
                db.println("deleteVcatTermObserver at node " + getNodeName());
            }
            try {
                ModelIndirectObservable.instance().deleteObserver(this.vcatTermModel, this);
            } catch (AbstractCmsObjectNotExistException xx) {
                // ignore
            }
            this.updateEvent.init();
        }
    }

    /**
     * State 0 returns at once without touching the stage. State 1 destroys the node object,
     * logging member exceptions, and falls back to 0. Other states restore the cached member count
     * when the circuit operation is 6. Both non-zero paths move the end's stage from 3 back to 2.
     */
    protected void tentative2Routed() throws DeletionError {
        if (dbgOn()) {
            db.println("tentative2Routed at " + getNodeName());
        }

        if (this.state == 0) {
            if (dbgOn()) {
                db.println("node is inactive");
            }
            return;
        } else if (this.state == 1) {
            if (dbgOn()) {
                db.println("node is tentative, destroying the vcat term");
            }
            try {
                destroyVcatTerm();
            } catch (VcatMemberNotOutOfGroup xx) {
                if (dbgOn()) {
                    db.println("VcatMemberNotOutOfGroup destroying a VcatTerm in tentative2Routed.");
                    SDebug.printStackTrace(xx);
                }
            } catch (VcatMemberInvalidState xx) {
                if (dbgOn()) {
                    db.println("VcatMemberInvalidState destroying a VcatTerm in tentative2Routed.");
                    SDebug.printStackTrace(xx);
                }
            }
            setState(0);
        } else {
            if (this.circuit.getCktOperation() == 6) {
                revertMemberCount();
                if (dbgOn()) {
                    db.println("revert member count successful");
                }
            }
        }

        if (this.netCktEnd.getStage() == 3) {
            this.netCktEnd.setStage(2);
        }
    }

    /**
     * State 0 returns at once; otherwise the end is set to stage 4 and the termination to state 2.
     */
    protected void tentative2Active() {
        if (dbgOn()) {
            db.println("tentative2Active at node " + getNodeName());
        }

        if (this.state == 0) {
            if (dbgOn()) {
                db.println("node is inactive");
            }
            return;
        }

        this.netCktEnd.setStage(4);
        setState(2);
    }

    /**
     * Writes the cached tx count to the node with direction 2; each failure is only printed, so
     * the caller continues either way.
     */
    protected void revertMemberCount() {
        // Set the configured number of members on NE.
        try {
            setConfiguredNumOfMembersOnNE(this.txMembers, 2);
        } catch (InvalidOperation xx) {
            SDebug.printStackTrace(xx);
        } catch (InvalidParms xx) {
            SDebug.printStackTrace(xx);
        } catch (ObjNotFound xx) {
            SDebug.printStackTrace(xx);
        }
    }

    /**
     * Prints nothing unless the given channel is on; the configured counts come from the cache,
     * and the actual counts come from the tracked node lists.
     */
    protected void prettyPrint(SDebug db) {
        if (!db.on()) {
            return;
        }

        db.println(" NODE " + getNodeName());

        db.print("     ");
        db.print(" Vcat name = \"" + this.vcatName + "\"");
        db.println(" | State = " + EnumStrings.getString(INetCircuitProvState.class, this.state));

        db.print("     ");
        db.println(" Circuit ID = " + NetCircuit.prettyString(this.cktId));

        db.print("     ");
        db.print(" LCAS mode = " + this.lcasMode);
        db.println(" | Direction = " + EnumStrings.getString(ICircuitDirection.class, this.direction));

        db.print("     ");
        db.println(" ExtBuffer = " + this.extBuffer);

        db.print("     ");
        db.print(" Configured_TX " + getConfiguredNumOfMembers(1));
        db.println(" | Configured_RX " + getConfiguredNumOfMembers(0));

        db.print("     ");

        db.print(" Acture_TX " + getAllMemberNodes(2).size());
        db.println(" | Acture_RX " + getAllMemberNodes(2).size());

        db.println("     " + ((NetCircuitEnd) getNetCktEnd()).prettyString());
    }
}
