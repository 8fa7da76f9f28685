package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.ILoPathInfo;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.LoDefModel;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.topo.INetElement;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.List;

/**
 * LoCircuitEnd.java
 * This class stores information from a different 
 * model object for a specific circuit termination.
 */

public class LoCircuitEnd extends NetCircuitEnd {

    private static SDebug db = new SDebug("LoCircuitEnd");

    private IHoNum aditHoNum ;		
    private boolean isTl1LapCktEnd;

    public LoCircuitEnd(INodeModel nodeModel, ICircuitEnd circuitEnd) {
	super(nodeModel, circuitEnd);
	aditHoNum = null;
	isTl1LapCktEnd=false;
    }

    public LoCircuitEnd(INodeModel nodeModel,
			IEntityModel entityModel,
			IHoNum hoNum,
			ILoNum loNum,
			boolean endPointOfAlarm) {
	super(nodeModel, entityModel, hoNum,loNum,endPointOfAlarm);
	aditHoNum = null;
	isTl1LapCktEnd=false;
    }

    /** This is to be used only when a handle to a CMS method is not
	required.  This avoids creating a NodeModel or EntityModel
	unnecessarily.
    */
    public LoCircuitEnd(int nodeId, int nodeIndex, IHoNum hoNum, ILoNum loNum,
			boolean endPointOfAlarm) {
	
	super(nodeId,nodeIndex,hoNum,loNum,endPointOfAlarm);
	aditHoNum = null;
	isTl1LapCktEnd=false;
    }

    public LoCircuitEnd(INodeModel nodeModel,
			IEntityModel entityModel,
			IHoLoNum holoNum,
			boolean endPointOfAlarm) {
	super(nodeModel,entityModel,holoNum,endPointOfAlarm);
	aditHoNum = null;
	isTl1LapCktEnd=false;
    }


    public LoCircuitEnd(INetElement netElement, Object builderArg) {
        int entityIndex = 0;
	
	INodeModel nodeModel = netElement.getNodeModel();
	
	int stage = 0;
        IHoNum hoNum=null;
        ILoNum loNum=null;
        IHoNum aditHoNum=null;
	short pathIdentifier = 0;
           
	isTl1LapCktEnd=false;
	if(builderArg instanceof ILoDefModel) {
	    ILoDefModel loDefModel = (ILoDefModel)builderArg;
	
	    entityIndex =
		NetCircuitNode.getEntityIndexFromLoDef(nodeModel,loDefModel);
	    
	    hoNum = LoDefModel.physicalHo(loDefModel);
	    loNum = loDefModel.getLoNum();
	    
	    stage = 4;
	    // The physical HO is kept apart as aditHoNum because setHoNum(null) below may clear the HO
	    // number for auto-assign ends.
	    aditHoNum = hoNum;
	    
	    // A path identifier is only read on nodes with the VCAT feature; otherwise it stays 0.
	    if (Feature.provides(nodeModel, Feature.VCAT)) {
		pathIdentifier = loDefModel.getPathIdentifier();
	    }
        } else if (dbgOn()) debug("Warning! LoCircuitEnd constructor unknown object type");
        
	CircuitEnd circuitEnd =
	    new CircuitEnd(nodeModel.getNodeId(),entityIndex,hoNum,loNum,false,pathIdentifier);
        setCircuitEnd(circuitEnd);
	    
        // Auto-assign circuit ends drop their HO and LO numbers.
        IEntityModel entityModel = null;
        // A missing entity leaves entityModel null, which skips the auto-assign check and keeps
        // the HO and LO numbers.
        try { entityModel = getEntityModel(entityIndex); }
        catch (ObjNotFound ex) {}

	// Auto-assign ends drop their numbers so a free adit and LO are picked when the path def is
	// built.
	if (entityModel != null && autoAssignCheck(entityModel)) {
	    setHoNum(null);
	    setLoNum(null);
	}
	setStage(stage);
	setAditHoNum(aditHoNum);
    }

    /** Constructor for LoCircuitEnd which creates a new instance from another circuit end */
    public  LoCircuitEnd(INetCircuitEnd netEnd) {
	super(netEnd);
	// Only another LoCircuitEnd carries an aditHoNum to copy; other kinds start with none.
	if (netEnd instanceof LoCircuitEnd) setAditHoNum(((LoCircuitEnd)netEnd).aditHoNum);
	else aditHoNum = null;
	isTl1LapCktEnd = false;
    }

    /** If the NE provides TCCU, do nothing. Otherwise, attempt to clean up the
     * associated LoAdit.
     */
    @Override
    public void cleanupLoAditIfOldNe() {
	// Nodes with TCCU are left alone; only older nodes have their unused LoAdit removed here.
	if (!getNodeModel().provides(Feature.TCCU)) cleanupLoAdit();
    }

    /** Check circuit ends which were not used and see if they
	can have their loAdit removed.  If the loAdit is in use,
	this method will leave it alone; otherwise it will be destroyed.
    */
    @Override
    public void cleanupLoAdit() {
	// An HO number with no LO number marks an HO-level end, which has no LoAdit of its own to
	// clean up.
	if(this.getHoNum()!=null && this.getLoNum()==null ) {
	    if ( dbgOn() ) debug("cleanupLoAdit: ERROR-Not an LoCircuitEnd");
	    return;
	}

	IPoolModel pool = getHoPool();
	if(pool==null) {
	    if ( dbgOn() ) debug("cleanupLoAdit: ERROR-Pool not found");
	    return;
	}

	// aditHoNum, not the current HO number, locates the LoAdit, because auto-assigned ends have
	// their HO number cleared to null.
	ILoAditModel loAdit = findLoAdit(pool,aditHoNum);
	if (loAdit==null) {
	    if ( dbgOn() ) debug("cleanupLoAdit: LoAdit not found for aditHoNum=" + aditHoNum + "; Assume deleted");
	    return;
	}
	    
	try {
	    // A nonzero unique id means a circuit still owns this LoAdit, so it is kept; only an
	    // unowned LoAdit is destroyed.
	    if(loAdit.getCircuitId().getUniquePart().getUniqueId() !=0) {
	     	return;
	    }

	    if ( dbgOn() ) debug("Destroying LoAdit on LoCircuitEnd; aditHoNum = " + aditHoNum);
	    loAdit.localDestroy();
	}
	catch (Busy ex2) {
	    if ( dbgOn() ) debug("cleaunupLoAdit: LoAdit in use");
	}
	catch (AbstractCmsObjectNotExistException ex3) {
	    // Okay, assume it's been deleted
	    if ( dbgOn() ) debug("cleanupLoAdit: LoAdit object does not exist; Assume deleted");
	}
    }

    /** Get a path def model that is associated with this instance.
     * @throws ObjNotFound if the HO pool is not found or the LoAdit cannot be created
     */
    @Override
    public Object getPathDef(short pathId) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {
	return getPathDef(pathId, null);
    }

    /** Get a path def model that is associated with this instance.
     * LoAdits used by the given excluded defs need an extra free LO to be chosen.
     * @throws ObjNotFound if the HO pool is not found or the LoAdit cannot be created
     */
    @Override
    public Object getPathDef(short pathId, List excludedDefs) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo {

	IPoolModel pool = getHoPool();
	if(pool==null) {
	    throw new ObjNotFound("not found hoPool");
	}
	
	/* Try to find an adit that has a free lo.
	   If none exists, we'll have to create a new one.
	*/
	ILoAditModel loAdit = getLoAdit(pool,pathId,excludedDefs);
	if(loAdit==null) {
	    try {
		// No adit in the pool had room, so a new one is created; a null result is reported as
		// ObjNotFound like the IO failure.
		loAdit = createLoAdit(null,pool);
	    }
	    catch (AbstractCmsIOException ex5) {
		if ( dbgOn() ) debug("Unable to create LoAdit, Cms IO exception");
		throw new ObjNotFound("Unable to create LoAdit, Cms IO exception");
	    }

	    if (loAdit==null) {
		if ( dbgOn()) debug("Unable to create LoAdit");
		throw new ObjNotFound("Unable to creat LoAdit");
	    }
	}

	// Recording the chosen HO lets cleanupLoAdit find this same LoAdit later, even when the HO
	// number was auto-assigned.
	setAditHoNum(HoPathDefModel.physicalHo(loAdit.getHo()));

	return new LoDefModel(getNodeModel(), loAdit, getLoNum(), pathId, (short)getPathIdentifier(), getEntityIndex());
    }

    private ILoAditModel getLoAdit(IPoolModel pool, short pathId, List excludedDefs) {

	// If this circuit end has a ho num, use it to find the requested adit
	if (getHoNum() != null) return findLoAdit(pool,getHoNum());
	
	/* Otherwise use the first adit in the pool that has enough free los. */
	INodeModel nodeModel = getNodeModel();
	if (nodeModel == null) return null;

	ILoAditModel[] aditInThisPool = nodeModel.getConnectionModels().getLoAditsInPool(pool);
	if (aditInThisPool ==  null) return null;
	if (dbgOn()) debug("getLoAdit(): " + aditInThisPool.length + " adits in pool for hoNum=" + getHoNum());
	for (int i=0; i < aditInThisPool.length; i++) {
	    try {
		ILoAditModel loAdit = aditInThisPool[i];
		if (loAdit == null) continue;

		// "numFreeLosNeeded" normally = 1.
		// If the adit in question was used in the "excluded" defs,
		// then set "numFreeLosNeeded" to 2.
		ILoPathInfo[] availLos = loAdit.getAvailableLos(pathId);
		int numFreeLosNeeded = 1;
		// An adit already chosen by an excluded def has one of its free LOs spoken for, so it must
		// show two free LOs to still have one left, e.g. one excluded def and two available LOs
		// passes, one available LO is skipped.
		if (aditInExcludedDefs(excludedDefs, loAdit)) numFreeLosNeeded = 2;
		if (availLos.length < numFreeLosNeeded) continue;

		if (dbgOn()) {
		    IHoNum hNum = HoPathDefModel.physicalHo(loAdit.getHo());
		    debug("getLoAdit(): Returning adit for HO number " + hNum);
		}
		return loAdit;
	    }
	    catch(AbstractCmsObjectNotExistException ex3) {
		SDebug.printStackTrace(ex3);
		// Assume LoAdit has been deleted since last update. Continue
	    }
	}

	return null;
    }

    private boolean aditInExcludedDefs(List excludedDefs, ILoAditModel loAdit) {
      if (excludedDefs == null) return false;
      Iterator iter = excludedDefs.iterator();
      while (iter.hasNext()) {
         ILoDefModel def = (ILoDefModel)iter.next();
         if (loAdit.equals(def.getLoAdit())) return true;
      }
      return false;
    }

    @Override
    protected void setTl1LapCktEnd() { isTl1LapCktEnd=true; }
    @Override
    protected boolean isTl1LapCktEnd() { return isTl1LapCktEnd; }

    private void setAditHoNum(IHoNum aditHoNum) {
	if (dbgOn()) debug("Setting aditHoNum to " + aditHoNum);
	this.aditHoNum = aditHoNum;
    }

    public boolean roughlyEquals(LoCircuitEnd le) {
        // Port numbers may differ by at most one, e.g. ports 3 and 4 match, 3 and 5 do not; node
        // and HO/LO numbers must be equal.
        int portDiff = le.getCircuitEnd().getPortNum()
	    - getCircuitEnd().getPortNum();

        if (le.getCircuitEnd().getNodeId() == getCircuitEnd().getNodeId()
	    && (portDiff == 0 || portDiff == 1 || portDiff == -1)
	    && areHoLoNumsEqual(le.getCircuitEnd().getHoLoNum(),
				getCircuitEnd().getHoLoNum())) {
            return true;
        }
        return false;
    }  

    /** Return true if this circuit end points at a pre-VCAT Daytona card. */
    public boolean isPreVcatDaytonaCircuitEnd() {
	INodeModel nodeModel = getNodeModel();   
	if (nodeModel == null) return false;
	
	// A node with the VCAT feature is never treated as pre-VCAT, whatever its payload type.
	if (Feature.provides(nodeModel, Feature.VCAT)) return false;
	
	if (nodeModel.getEntityTable() == null) return false;

	IEntityModel entityModel = null;
	try {
	    entityModel = nodeModel.getEntityTable().getEntityModelByIndex(getEntityIndex());
	} catch(AbstractCmsNoSuchEntityException ex) {
	    return false;
	}

	if (entityModel == null) return false;

	int type = entityModel.getPayloadType();
	return (type == 14);
    }


    /** Return true if the LoCircuitEnd's adit should be auto-assigned. */ 
    public static boolean autoAssignCheck(IEntityModel em) {
	boolean autoAssign = false;

        int payloadType = em.getPayloadType();
	switch(payloadType) {
            case 14:
	    case 17:
	    case 18:
		autoAssign = true;
		break;
	    case 19: 
		// Payload type 19 is auto-assigned only when the node has HOLO_ETHER_PROVISION_MODE and
		// its module exists and is in auto-provision mode.
		if (Feature.provides(em.getNodeModel(),     
				     Feature.HOLO_ETHER_PROVISION_MODE)) {
		// Only auto-assign when the module is in auto-provision mode
 	       IModuleModel mm = em.getModuleModel();
	       if (mm != null && mm.isAutoProvisionMode()) {    
		   autoAssign = true;
	       }
	    }
	    // Any payload type not listed is never auto-assigned.
	    break;
	}

	db.fine("autoAssign=" + autoAssign);
	return autoAssign;
    }

    @Override
    protected boolean dbgOn() {
        // Debug output is on when either this class's or the parent's debug flag is set.
        return db.on() || super.dbgOn();
    }
  
    @Override
    protected void debug(String s) { db.println(s); }

}// LoCircuitEnd
