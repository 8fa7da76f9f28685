package sellatix.cms.model;

import sellatix.util.TDMTerminology;

/**
 * BLSR model interface. Per-side state and protection calls come in east/west pairs, and ring-wide
 * switch calls accept either endpoint index.
 */
public interface IBlsrModel extends IElementModel {
	/**
	 * BLSR_ACTIVE, BLSR_STANDBY and BLSR_PCA are distinct short codes 0, 1 and 2, so a new state
	 * must take a value not already used.
	 */
	public final static short BLSR_ACTIVE   = (short) 0;
	public final static short BLSR_STANDBY  = (short) 1;
	public final static short BLSR_PCA      = (short) 2;
	
	/**
	 * 255 sits outside MIN_NODE_ID..MAX_NODE_ID (0..31), so it can never collide with a real ring
	 * node id.
	 */
	public final static short NON_RINGED_NODE_ID = (short)255;
	public final static short MIN_NODE_ID = (short)0;
	/**
	 * The valid node id range is 0 to 31 inclusive, which gives 32 nodes per ring.
	 */
	public final static short MAX_NODE_ID = (short)31;
	
	/**
	 * This value is built once, when the interface is first initialised, from the terminology
	 * default in effect then. Later changes to that default do not change it.
	 */
	public final static String R2_BLSR_RING_NAME = TDMTerminology.getDefault().getRingTerms(1) + "Ring";
	/**
	 * Ring ids are shorts and run up to 9999, which fits well under Short.MAX_VALUE.
	 */
	public final static short MAX_RING_ID = (short)9999;
	
    /* Get/Set Ring Reversion attributes */

	public IRevertiveBehavior getRingReversion ();

	/**
	 * Throws Busy when the change cannot be applied.
	 */
	public void setRingReversion (IRevertiveBehavior revReq) throws Busy;

    /* Get/Set Span Reversion attributes */

	public IRevertiveBehavior getSpanReversion();


	public void setSpanReversion (IRevertiveBehavior revReq) throws Busy;

	/**
	 * These return boxed Integers, so callers must handle null before unboxing.
	 */
	public Integer getEastMainState();

	public Integer getWestMainState();

	public Integer getEastProtState();

	public Integer getWestProtState();

	public IBlsrProtectionOp getBlsrEastProtectionOp();

	public IBlsrProtectionOp getBlsrWestProtectionOp();

	/**
	 * Each side is set on its own. Setting east does not set west.
	 */
	public void setBlsrEastProtectionOp (IBlsrProtectionOp op) throws InvalidProtectionOp, InternalCommError;

	public void setBlsrWestProtectionOp (IBlsrProtectionOp op) throws InvalidProtectionOp, InternalCommError;
	
	/**
	 * Get the east IEntityModel of this IBlsrModel
	 * 
	 * @return IEntityModel - the east IEntityModel of this IBlsrModel
	 * 
	 * @throws AbstractCmsNoSuchEntityException 
	 */
	public IEntityModel getEastEntityModel() throws AbstractCmsNoSuchEntityException;
	
	/**
	 * Get the west IEntityModel of this IBlsrModel
	 * 
	 * @return IEntityModel - the west IEntityModel of this IBlsrModel
	 * 
	 * @throws AbstractCmsNoSuchEntityException 
	 */
	public IEntityModel getWestEntityModel() throws AbstractCmsNoSuchEntityException;

	/**
	 * Get the east protect IEntityModel of this IBlsrModel
	 * 
	 * @return IEntityModel - the east protect IEntityModel of this IBlsrModel
	 * 
	 * @throws AbstractCmsNoSuchEntityException 
	 */
	public IEntityModel getEastProtectEntityModel() throws AbstractCmsNoSuchEntityException;

	/**
	 * Get the west protect IEntityModel of this IBlsrModel
	 * 
	 * @return IEntityModel - the west protect IEntityModel of this IBlsrModel
	 * 
	 * @throws AbstractCmsNoSuchEntityException 
	 */
	public IEntityModel getWestProtectEntityModel() throws AbstractCmsNoSuchEntityException;

	public int getType();

	public INodeModel getNodeModel();

	/**
	 * Fails with DuplicateNodeId when the id clashes, or with BlsrSpanSwitched while a span switch
	 * is active.
	 */
	public void setNodeId(short sn) throws DuplicateNodeId, BlsrSpanSwitched;

	public void setRingId(short ringId) throws UnsupportedOperation;

	/**
	 * Renaming can fail on a duplicate ring id, and is refused while a span is switched.
	 */
	public void setRingName(String ringName) throws DuplicateRingId, BlsrSpanSwitched;

	/**
	 * Takes the east and west protect ports for the added fibers and the reversion to use. Throws
	 * Busy or ProvisionError.
	 */
	public void upgrade2FiberTo4Fiber(int eastPrt, int westPrt, IRevertiveBehavior reversion) throws Busy, ProvisionError;

	/**
	 * Will throw Busy if any circuit is provisioned on it.
	 * This method doesnt delete the connections and circuits linked to this
	 * BLSR ring. They should be deleted before calling
	 * this method.
	 *
	 *@throws Busy if the BLSR is in use
	 */
	public void delete() throws Busy;

	public IBlsrProvision getBlsrProvision();

	/**
	 * Returns true when eIdx is one of the entity indexes this ring uses.
	 */
	public boolean referencesEntityIndex(int eIdx);

	public ISquelchTblEntry[] getISquelchTbl();

	public IRipTblEntry[] getIRipTbl();

	public boolean hasPCAConnections();

	public boolean hasDriConnections();
	
	/*
	 * forcEntityIndex is any of the endpoints of the ring (e.g. east).
	 * In that case, the query will take into account both the east and
	 * west endpoints (regadless of the one provided, which is not checked)
	 */
	public boolean isClear(int forcEntityIndex);
	
	/**
	 * Maps an entity index to the protect entity index paired with it.
	 */
	public int getProtectEntityIndex(int entityIndex);
	
	/*
	 * entityIndex is any of the endpoints of the ring (e.g. east).
	 * In that case, the call will take into account both the east and
	 * west endpoints (regadless of the one provided, which is not checked)
	 */
	public void setForceRing(int entityIndex) throws InvalidProtectionOp, InternalCommError;
	
	/*
	 * entityIndex is any of the endpoints of the ring (e.g. east).
	 * In that case, the call will take into account both the east and
	 * west endpoints (regadless of the one provided, which is not checked)
	 */
	public void setForceSpan(int entityIndex) throws InvalidProtectionOp, InternalCommError;

	/*
	 * entityIndex is any of the endpoints of the ring (e.g. east).
	 * In that case, the call will take into account both the east and
	 * west endpoints (regadless of the one provided, which is not checked)
	 */
	public void setClear(int entityIndex) throws InvalidProtectionOp, InternalCommError;
}
