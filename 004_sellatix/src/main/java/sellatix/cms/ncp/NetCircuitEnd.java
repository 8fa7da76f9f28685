/*
 * Represents one end of a network circuit by keeping its own copy of an ICircuitEnd, which holds
 * the node id, port number, HO/LO numbers, drop protection and path identifier, together with a
 * creation stage. The node, entity and pool models are found on each call by looking up the stored
 * node id in the Network singleton, so every lookup yields null or an exception while the node is
 * unknown. Equality and hashing use node id, port, HO/LO and path identifier. createLoAdit and
 * cleanupLoAdit build or remove the LoAdit for this end's HO number through the node's connection
 * models. Several protected hooks return fixed false or null values.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IAdminState;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.List;

public class NetCircuitEnd implements INetCircuitEnd {

    /**
     * Shared comparator used by the HO/LO equality helpers and by findLoAdit to match HO numbers.
     */
    protected static final HoLoComparator holoComp = HoLoComparator.instance();

    /**
     * Its output is written only when dbgOn() is true, either from this channel's own switch or
     * from the NetCircuitManager package flag.
     */
    private static final SDebug db = new SDebug("NetCircuitEnd");

    /**
     * In this class each hook does nothing or returns false, so this end is never a TL1 LAP end,
     * never on an XM and never pairs portless ports.
     */
    protected void setTl1LapCktEnd() {
    }

    protected boolean isTl1LapCktEnd() {
        return false;
    }

    protected boolean onXm() {
        return false;
    }

    protected boolean usePairPortlessPorts(NetCircuitEnd otherDrop) {
        return false;
    }

    /**
     * Port numbers are ignored, so two ends on different ports of one slot with equal HO/LO match.
     * getSlotNumber gives -1 when the entity lookup throws, so two unresolved ends also agree on
     * slot.
     */
    public static boolean areNodeIdAndSlotAndHoLoEqual(NetCircuitEnd end1, NetCircuitEnd end2) {
        return ((end1.getCircuitEnd().getNodeId() == end2.getCircuitEnd().getNodeId()) &&
                (end1.getSlotNumber() == end2.getSlotNumber()) &&
                areHoLoNumsEqual(end1.getCircuitEnd().getHoLoNum(), end2.getCircuitEnd().getHoLoNum()));
    }

    /**
     * Any two ends on the same stored node id with equal HO and LO numbers match, whatever their
     * port or slot.
     */
    public static boolean areNodeIdAndHoLoEqual(NetCircuitEnd end1, NetCircuitEnd end2) {
        return ((end1.getCircuitEnd().getNodeId() == end2.getCircuitEnd().getNodeId()) &&
                areHoLoNumsEqual(end1.getCircuitEnd().getHoLoNum(), end2.getCircuitEnd().getHoLoNum()));
    }

    /**
     * LO numbers are compared only after the HO numbers are found equal, so both levels must agree
     * under HoLoComparator.
     */
    protected static boolean areHoLoNumsEqual(IHoLoNum holo1, IHoLoNum holo2) {
        IHoNum ho1 = holo1.getHoNum();
        IHoNum ho2 = holo2.getHoNum();
        boolean isEqual = holoComp.isEqual(ho1, ho2);
        if (isEqual) {
            ILoNum lo1 = holo1.getLoNum();
            ILoNum lo2 = holo2.getLoNum();
            isEqual = holoComp.isEqual(lo1, lo2);
        }
        return isEqual;
    }

    /**
     * Drop protection and stage do not take part. Because the test is instanceof, an instance of a
     * subclass can equal a NetCircuitEnd with the same four fields.
     */
    public boolean equals(Object otherObj) {
        boolean retval = false;
        if ((otherObj != null) && (otherObj instanceof NetCircuitEnd)) {
            NetCircuitEnd otherNCE = (NetCircuitEnd) otherObj;

            retval = (otherNCE.getCircuitEnd().getNodeId() == getCircuitEnd().getNodeId()) &&
                    (otherNCE.getCircuitEnd().getPortNum() == getCircuitEnd().getPortNum()) &&
                    areHoLoNumsEqual(otherNCE.getCircuitEnd().getHoLoNum(), getCircuitEnd().getHoLoNum()) &&
                    otherNCE.getPathIdentifier() == getPathIdentifier();
        }

        return retval;
    }

    /** Make sure to override equals() if overriding this! */
    public int hashCode() {
        // Mixes in the same four fields that equals compares, so equal ends always produce equal
        // hashes.
        int result = 17;
        result = 37 * result + getCircuitEnd().getNodeId();
        result = 37 * result + getCircuitEnd().getPortNum();
        result = 37 * result + getCircuitEnd().getHoLoNum().hashCode();
        result = 37 * result + getPathIdentifier();
        return result;
    }


    /********
     * Data *
     ********/
    private int stage;
    /**
     * Every getter and setter reads or writes through this object. The constructors store a new
     * CircuitEnd, but setCircuitEnd stores the caller's object directly.
     */
    private ICircuitEnd cktEnd;


    /******************
     * Constructor(s) *
     ******************/
    public NetCircuitEnd(INodeModel nodeModel, ICircuitEnd cktEnd) {
        stage = 0;
        // Wrapping the argument in a new CircuitEnd means later setters act on this end's own
        // object. The path identifier is set explicitly only when the node provides VCAT.
        this.cktEnd = new CircuitEnd(cktEnd);
        if (Feature.provides(nodeModel, Feature.VCAT)) {
            this.cktEnd.setPathIdentifier(cktEnd.getPathIdentifier());
        }
    }

    public NetCircuitEnd(INetCircuitEnd netCktEnd) {
        // The cast means the argument must be a NetCircuitEnd; any other INetCircuitEnd
        // implementation throws ClassCastException. The stage is carried over along with the
        // circuit end.
        NetCircuitEnd end = (NetCircuitEnd) netCktEnd;
        ICircuitEnd cktEnd = end.getCircuitEnd();
        stage = end.getStage();
        this.cktEnd = new CircuitEnd(cktEnd);
        // The VCAT check uses the source end's node model, which is resolved from its stored node
        // id.
        if (Feature.provides(netCktEnd.getNodeModel(), Feature.VCAT)) {
            this.cktEnd.setPathIdentifier(cktEnd.getPathIdentifier());
        }
    }

    public NetCircuitEnd(int nodeID, int portNum, IHoLoNum holoNum, boolean dropProt) {
        // The no-arg constructor runs first so that a fresh CircuitEnd with stage 0 exists before
        // the setters write into it.
        this();
        cktEnd.setNodeId(nodeID);
        cktEnd.setPortNum(portNum);
        setHoLoNum(holoNum);
        setDropProt(dropProt);
    }

    public NetCircuitEnd(int nodeID, int portNum, IHoNum hoNum, ILoNum loNum, boolean dropProt) {
        // HoLoFactory combines the separate HO and LO numbers into the single IHoLoNum that the
        // main constructor stores.
        this(nodeID, portNum, HoLoFactory.createHoLoNum(hoNum, loNum), dropProt);
    }

    public NetCircuitEnd(INodeModel node, IEntityModel entity, IHoLoNum holoNum, boolean dropProt) {
        this();
        // A null node or entity leaves that field at the new CircuitEnd's default. The port number
        // is taken from the entity's index.
        if (node != null) {
            cktEnd.setNodeId(node.getNodeId());
        }
        if (entity != null) {
            cktEnd.setPortNum(entity.getEntityIndex());
        }
        setHoLoNum(holoNum);
        setDropProt(dropProt);
    }

    public NetCircuitEnd(INodeModel node, IEntityModel entity, IHoNum hoNum, ILoNum loNum, boolean dropProt) {
        this(node, entity, HoLoFactory.createHoLoNum(hoNum, loNum), dropProt);
    }

    public NetCircuitEnd() {
        stage = 0;
        cktEnd = new CircuitEnd();
    }

    public void dispose() {

    }


    /***************
     * Get methods *
     ***************/
    public int getNodeId() {
        // The id comes from the resolved node model rather than from the stored circuit end. For
        // example, a stored id of 12 with no matching network element returns 0 here, while
        // getCircuitEnd().getNodeId() still returns 12.
        int retval = 0;
        INodeModel node = getNodeModel();
        if (node != null) {
            retval = node.getNodeId();
        }
        return retval;
    }

    public void setNode(int nodeID) {
        if (dbgOn()) {
            debug("Setting the Node ID. Old Node Id = " + cktEnd.getNodeId() + " New Node Id = " + nodeID);
        }
        cktEnd.setNodeId(nodeID);
    }

    public INetElement getNetElement() {
        Network network = Network.instance();
        INetElement retval = null;
        if (cktEnd != null) {
            // Returns null when the Network singleton has no element for the stored node id.
            retval = network.findNetElem(cktEnd.getNodeId());
        }
        return retval;
    }

    public INodeModel getNodeModel() {
        INodeModel retval = null;
        INetElement netelem = getNetElement();
        if (netelem != null) {
            retval = netelem.getNodeModel();
        }
        return retval;
    }
    
    public void setNodeModel(INodeModel mod){
    	if (mod != null){
    		cktEnd.setNodeId(mod.getNodeId());
    	}
    	else{
    		// Clearing the model stores node id 0, so the later lookups through getNetElement no
    		// longer resolve the old node.
    		cktEnd.setNodeId(0);
    	}
    }

    public IEntityModel getEntityModel() throws ObjNotFound {
        // The stored port number serves as the entity index.
        return getEntityModel(getEntityIndex());
    }

    /**
     * Goes from the node to its entity table and then to the entity with this index. A missing
     * node, a missing table, index 0, a lookup exception or a null result is only logged, and each
     * ends in ObjNotFound, so callers get either a non-null model or the exception.
     */
    public IEntityModel getEntityModel(int portNumber) throws ObjNotFound {
        IEntityModel retval = null;
        INodeModel node = getNodeModel();
        if (node != null) {
            IEntityTableModel entityTable = node.getEntityTable();
            if (entityTable != null) {
                if (portNumber != 0){
					try {
						retval = entityTable.getEntityModelByIndex(portNumber);
					} catch (AbstractCmsNoSuchEntityException e) {
						if (dbgOn()){
							db.println("getEntityModel()-ERROR: Exception while getting entity model for " + prettyString());
							SDebug.printStackTrace(e);
						}
					}
	
					if (retval == null){
						if (dbgOn()){
							db.println("getEntityModel()-ERROR: null entity model for " + prettyString());
						}
					}
                }
                else{
                	if (dbgOn()){
                		db.println("getEntityModel()-ERROR: entityIndex is 0");
                	}
                }
            }
            else{
            	if (dbgOn()){
            		db.println("getEntityModel()-ERROR: IEntityTableModel is null for " + node.getHostName());
            	}
            }
        }
        else{
        	if (dbgOn()){
        		db.println("getEntityModel()-ERROR: Node is null");
        	}
        }

        if (retval != null) {
            return retval;
        }
        else {
            throw new ObjNotFound("Unable to get entity model for " + prettyString());
        }
    }

    public int getEntityIndex() {
        return cktEnd.getPortNum();
    }

    public int getSlotNumber() {
        int retval = -1;
        try {
            // The chain assumes the node model and entity table resolve; only the no-such-entity
            // exception is turned into -1.
            retval = getNodeModel().getEntityTable().getEntityModelByIndex(getEntityIndex()).getSlot();
        }
        catch (AbstractCmsNoSuchEntityException e) {
            retval = -1;
        }
        return retval;
    }

    public void setEntityIndex(int holdOver_portNumber) {
        cktEnd.setPortNum(holdOver_portNumber);
    }

    public ICircuitEnd getCircuitEnd() {
        return cktEnd;
    }

    public void setCircuitEnd(ICircuitEnd cktEnd) {
        // Replaces the owned circuit end with the caller's own object.
        this.cktEnd = cktEnd;
    }

    public IHoLoNum getHoLoNum() {
        return cktEnd.getHoLoNum();
    }

    public IHoNum getHoNum() {
        return cktEnd.getHoLoNum().getHoNum();
    }

    /**
     * Makes the absolute HO number relative to the pool by removing the offset of the pool's first
     * included HO. On SDH_AU3 nodes that first HO depends on the framing type of this end's HO.
     * Returns null when this end has no HO number.
     */
    public IHoNum getRelativeHoNum(IPoolModel hoPool) {
        IHoNum absHo = cktEnd.getHoLoNum().getHoNum();

        if (absHo == null) {
            return null;
        }

        int framingType = absHo.getFramingType();
        IHoNum firstHo = null;
        if (Feature.provides(hoPool.getNodeModel(), Feature.SDH_AU3)) {
            firstHo = hoPool.includedPath().getStartingHo(framingType);
        }
        else {
            firstHo = hoPool.includedPath().getStartingHo();
        }
        return HoLoFactory.removeOffset(absHo, firstHo);
    }

    public ILoNum getLoNum() {
        return cktEnd.getHoLoNum().getLoNum();
    }

    public void setHoLoNum(IHoLoNum num) {
        cktEnd.setHoLoNum(num);
    }

    public void setHoNum(IHoNum hoNum) {
        // Changes the current IHoLoNum object in place rather than storing a new one; setLoNum
        // does the same.
        cktEnd.getHoLoNum().setHoNum(hoNum);
    }

    public void setLoNum(ILoNum loNum) {
        cktEnd.getHoLoNum().setLoNum(loNum);
    }

    public boolean getDropProt() {
        return cktEnd.getDropProt();
    }

    public void setDropProt(boolean prot) {
        cktEnd.setDropProt(prot);
    }

    public boolean usesNetElement(INetElement nel) {
        // Uses the resolved node id, so an end whose node cannot be found is treated as node 0.
        return getNodeId() == nel.getNodeId();
    }

    public String prettyString() {
        String retval = null;
        // For an unknown node the early return gives only "Unknown::HO::LO", without the path
        // identifier or the class-name suffix.
        if (getNodeModel() == null) {
            retval = "Unknown";
            retval += "::" + getHoNum()
                    + "::" + getLoNum();
            return retval;
        }
        else {
            retval = getNodeModel().getName() + "::";
            // The port number is written in hex with a trailing "c", so port 26 gives "1ac".
            retval += Integer.toHexString(cktEnd.getPortNum()) + "c"
                    + "::" + getHoNum()
                    + "::" + getLoNum();

            retval += "::" + getPathIdentifier();
        }
        retval += " (" + this.getClass().getName() + ")";
        return retval;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int newstage) {
        // Logs the stage names from INetCircuitCreatStage before the new value is stored.
        if (dbgOn()) {
            debug(prettyString() + " state change: " + EnumStrings.getString(INetCircuitCreatStage.class, stage) + "->" +
                    EnumStrings.getString(INetCircuitCreatStage.class, newstage));
        }
        stage = newstage;
    }

    /**
     * Without PARTIAL_PCA_CIRCUITS each entity index has a single pool. With it, the first pool
     * whose included path contains this end's HO number is returned, and null is returned when no
     * pool matches.
     */
    public IPoolModel getHoPool() {
        IPoolModel model = null;
        INodeModel node = getNodeModel();
        if (node == null) {
            // we have to check for NULL because the node may not exist.
            return null;
        }
        if (!Feature.provides(node, Feature.PARTIAL_PCA_CIRCUITS)) {
            model = node.getPoolModels().getPoolModel(getEntityIndex());
        }
        else {
            IPoolModel pools[] = node.getPoolModels().getPoolModels(getEntityIndex());
            if ((pools == null) || (pools.length == 0)) {
                return null;
            }
            for (int i = 0; i < pools.length; i++) {
                if (pools[i].includedPath().contains(getHoNum())) {
                    return pools[i];
                }
            }
        }
        return model;
    }

    /**
     * Create and return the path definition. Returns null here.
     *
     * @param eqType
     * @return The path definition, or null
     * @throws ObjNotFound
     * @throws PathInUse
     * @throws InvalidPath
     * @throws NoMoreLoCapableHo
     */
    public Object getPathDef(short eqType) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {
        // Always returns null here, and the overload that takes a skip list delegates to this
        // method.
        return null;
    }

    /**
     * Generate and return a path definition; here the list is ignored
     * and {@link #getPathDef(short)} is used.
     *
     * @param eqType
     * @param Skiplist  A list of HO numbers to avoid using
     * @return A path definition object or null
     * @throws PathInUse
     * @throws InvalidPath
     */
    public Object getPathDef(short eqType, List Skiplist) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {
        return getPathDef(eqType);
    }

    protected ILoAditModel createLoAdit(ICircuitId cktID) throws PathInUse, InvalidPath, NoMoreLoCapableHo {
        // Returns null without touching the connection models when this end has no HO pool.
        IPoolModel pool = getHoPool();
        ILoAditModel retval = null;
        if (pool != null) {
            retval = createLoAdit(cktID, pool);
        }
        return retval;
    }

    protected ILoAditModel createLoAdit(ICircuitId cktID, IPoolModel pool) throws PathInUse, InvalidPath, NoMoreLoCapableHo {
        ILoAditModel retval = null;
        // The node model must resolve here, because its connection models are used at once.
        INodeModel node = getNodeModel();
        IConnectionModels conns = node.getConnectionModels();
        // framing type: 0 for SONET, 1 otherwise
        int framingType = getHoNum() != null ? getHoNum().getFramingType()
                : (Network.instance().findNetElem(pool.getNodeModel())
                .getTdmProtocolTypeObj()
                .isSonet() ?
                0 : 1);

        ICircuitSize loCircSize = CircuitSize.getLoTunnelSize(framingType);

        // The LO tunnel size for the framing type is looked up again by its enum to get a
        // CircuitSize, and that size supplies the width of the HO path definition.
        loCircSize = CircuitSize.getCircuitSize(loCircSize.getEnum());

        short pathWidth = loCircSize.size2widthOfHoCircuit();

        IHoNum relativeHoNum = getRelativeHoNum(pool);
        // The relative HO is null when this end has no HO number, and the path identifier is
        // narrowed to short.
        HoPathDefModel ho = new HoPathDefModel(pool, pathWidth, relativeHoNum, (short) getPathIdentifier());
        if (cktID == null) {
            // With no caller-supplied id, a CircuitId is made from the node id and 0.
            cktID = getCircuitId();
        }

        NetCircuitManager ncm = NetCircuitManager.instance();
        INetCircuit ncit = ncm.getCircuitFromCircuitEnd(this);
        // 3 is used only when NetCircuitManager finds no circuit for this end; otherwise the
        // circuit's own admin state is passed to createLoAdit.
        int adminState = 3;
        if (ncit != null) {
            adminState = ncit.getAdminState();
        }

        if (dbgOn()) {
            debug("createLoAdit for circuit end. HoNum=" + getHoNum() + ", relativeHoNum=" + relativeHoNum + ", adminState=" + EnumStrings.getString(IAdminState.class, adminState + 1));
        }

        retval = conns.createLoAdit(cktID, ho, adminState);

        return retval;
    }

    protected ICircuitId getCircuitId() {
        return new CircuitId(getNodeModel().getNodeId(), 0);
    }

    public void cleanupLoAditIfOldNe() {
        // The LoAdit is cleaned up only on nodes that do not provide TCCU.
        if (!getNodeModel().provides(Feature.TCCU)) {
            cleanupLoAdit();
        }
    }

    public void cleanupLoAdit() {
        // A missing pool, a missing LoAdit, a Busy LoAdit or one that no longer exists is only
        // logged.
        IPoolModel pool = getHoPool();
        if (pool == null) {
            if (dbgOn()) {
                debug("cleanupLoAdit: ERROR-Pool not found");
            }
        }
        else {
            ILoAditModel aList = findLoAdit(pool, getHoNum());
            if (aList == null) {
                if (dbgOn()) {
                    debug("cleanupLoAdit: LoAdit not found for HoNum=" + getHoNum() + "; Assume deleted");
                }
            }
            else {
                try {
                    // Only a LoAdit whose circuit id has unique id 0 is destroyed; LoAdits with
                    // any other unique id are left alone.
                    if (aList.getCircuitId().getUniquePart().getUniqueId() == 0) {
                        if (dbgOn()) {
                            debug("Destroying LoAdit on ds3XmCircuitEnd; HoNum = " + getHoNum());
                        }
                        aList.localDestroy();
                    }
                }
                catch (Busy e) {
                    if (dbgOn()) {
                        debug("cleaunupLoAdits: LoAdit in use");
                    }
                }
                catch (AbstractCmsObjectNotExistException e) {
                    if (dbgOn()) {
                        debug("cleanupLoAdit: LoAdit object does not exist; Assume deleted");
                    }
                }
            }
        }
    }

    /** Attempt to find a ILoAditModel for a certain ho Num. */
    protected ILoAditModel findLoAdit(IPoolModel pool, IHoNum ho) {
        // Returns null when the node is unknown or no LoAdit matches.
        INodeModel node = getNodeModel();
        IConnectionModels connections = null;
        if (node == null) return null;
        ILoAditModel[] adits = null;
        connections = node.getConnectionModels();
        adits = connections.getLoAditsInPool(pool);
        if (adits != null) {
            if (dbgOn()) {
                debug("findLoAdit(): " + adits.length + " adits in pool for hoNum=" + ho);
            }
            // Each LoAdit's HO is converted to its physical HO before comparing, and the first
            // match is returned. Null entries are skipped, and entries that throw because they no
            // longer exist are printed and skipped.
            for (int i = 0; i < adits.length; i++) {
                try {
                    ILoAditModel currAdit = adits[i];
                    if (currAdit == null) {
                        continue;
                    }
                    IHoNum otherHo = HoPathDefModel.physicalHo(currAdit.getHo());
                    if (holoComp.isEqual(otherHo, ho)) {
                        if (dbgOn()) {
                            debug("findLoAdit(): Returning adit for HO number " + otherHo);
                        }
                        return currAdit;
                    }
                }
                catch (AbstractCmsObjectNotExistException e) {
                    SDebug.printStackTrace(e);
                }
            }
        }
        return null;
    }

    public boolean isNodeDrop() {
        return false;
    }

    public boolean isEtherP2PCircuitEnd() {
        return false;
    }

    protected boolean dbgOn() {
        return NetCircuitEnd.db.on() || NetCircuitManager.pkgDbgOn();
    }

    protected void debug(String buff) {
        NetCircuitEnd.db.println(buff);
    }

    public int getPathIdentifier() {
        return cktEnd.getPathIdentifier();
    }

    public void setPathIdentifier(int pathIdentifier) {
        cktEnd.setPathIdentifier(pathIdentifier);
    }

    /**
     * Finds the partner port on this end's module. Returns null when the entity cannot be found or
     * no candidate qualifies.
     */
    public IPortModel getOtherPosPortModelFromPair() {
        IPortModel otherPort = null;
        IEntityModel portModel = null;
        try {
            portModel = getEntityModel();
        }
        catch (ObjNotFound e) {
            // A missing entity leaves portModel null, and no partner port is returned.
            portModel = null;
        }
        if (portModel == null) {
            return otherPort;
        }
        int eqType = portModel.getModuleModel().getEqType();
        // Position in parent minus one gives the zero-based port position that is compared with
        // the module's RPR east and west ports.
        int thisPort = portModel.getPositionInParent() - 1;

        // the port eqType to search for depends on the module eqType
        int portEqType = 105;
        int otherPortNum = -1;
        if (eqType == 285) {
            portEqType = 165;
        }
        IModuleModel module = null;
        module = portModel.getModuleModel();
        // Modules with eqType 285 search ports of eqType 165; all other modules search eqType 105.
        List ports = module.getDescendantsOfEqType(portEqType);
        for (Iterator it = ports.iterator(); it.hasNext();) {
            IPortModel candidate = (IPortModel) it.next();
            // With POS_ON_MLMR on an eqType 285 module, only the RPR counterpart qualifies. For
            // example, with east 0 and west 1, the port at position 1 pairs with the port at
            // position 2.
            if (Feature.provides(module.getNodeModel(), Feature.POS_ON_MLMR) &&
                    (eqType == 285)) {
                otherPortNum = candidate.getPositionInParent() - 1;
                if ((thisPort == module.getRPREastPort()) && (otherPortNum == module.getRPRWestPort())) {
                    otherPort = candidate;
                    break;
                }
                else if ((thisPort == module.getRPRWestPort()) && (otherPortNum == module.getRPREastPort())) {
                    otherPort = candidate;
                    break;
                }
            }
            else if (portModel.equals(candidate)) {
                continue;
            }
            else {
                // On other modules the first candidate that is not this entity is returned.
                otherPort = candidate;
                break;
            }
        }
        return otherPort;
    }

    /**
     * Finds the child whose entity index equals base. Returns null when the entity cannot be found
     * or no child matches.
     */
    public IPortModel getPortModelForIndex(int base) {
        IPortModel pm = null;
        IEntityModel portModel = null;
        try {
            portModel = getEntityModel();
        }
        catch (ObjNotFound e) {
            portModel = null;
        }
        if (portModel != null) {
            int eqType = portModel.getModuleModel().getEqType();
            // If this entity is a port its parent's children are searched, otherwise its own
            // children.
            IEntityModel parent = portModel instanceof IPortModel ? portModel.getParent() : portModel;
            List ports = parent.getChildren();
            for (int i = 0; i < ports.size(); i++) {
                IEntityModel port = (IEntityModel) ports.get(i);
                if (port.getEntityIndex() == base) {
                    // on this module type these port eqTypes map to the following child
                    if ((eqType == 273) &&
                            ((port.getEqType() == 186) || (port.getEqType() == 355))) {
                        return (IPortModel) ports.get(i + 1);
                    }
                    else {
                        return (IPortModel) port;
                    }
                }
            }
        }
        return pm;
    }
}
