package sellatix.cms.model;

/**
 * STS cross-connect, with its paths, UPSR settings and protection commands.
 */
public interface IStsConnectionModel extends IStsCircuitPartModel {

    /**
     * Get a list of all active up paths. A path is considered active if it carries traffic.
     *
     * @return list of all currently enabled up paths - usually only one, except for UPSR
     */
    public IStsPathDefModel[] getActivePaths();

    /**
     * Use this if you need to differentiate between 1+1 and UPSR.
     *
     * @return the connectionType
     */
    public int getIntendedType();

    /**
     * Get an array of IStsPathDefModels.
     * Use the AID to differentiate between two paths. To iterate over the
     * up portion, use the path.getPathWidth(). For theReverse paths, use the
     * sink instead of the source.
     *
     * @return an array of uniquely identified (by AID) IStsPathDefModels.
     */
    public IStsPathDefModel[] getPaths();

    /**
     * Checks whether the given path belongs to this connection
     * @param tempPath
     * @return
     */
    public boolean findStsPath(IStsPathDefModel tempPath);
    /**
     * Returns one of the codes accepted by setProtectionOp; the reverse direction is held
     * separately.
     */
    public int getProtectionOp();
    public int getReverseProtectionOp();
    public short getUpsrBerLevel();
    public void setUpsrSdBerLevel(short upsrSdBerLevel);
    public void setUpsrSfBerLevel(short upsrSfBerLevel);
    /**
     * True while the connection is being rolled, when its paths may be changing.
     */
    public boolean inRoll();
    public void setUpsrSwitchOnPdiP(boolean upsrSwitchOnPdiP);


    public IRevertiveBehavior getUpsrReversion();
    public void setUpsrReversion(IRevertiveBehavior reversion);

    /**
     * Add an output to this connection
     * @param p
     * @throws InvalidPath
     * @throws PathInUse
     * @throws ConnectionTypeError
     */
    public void addOutput(IStsPathDefModel p) throws InvalidPath, PathInUse, ConnectionTypeError;

    /**
     * This method is NOT IMPLEMENTED for 1 Plus 1 connections.
     *
     * This method will change this connection to the new connection type. For this to work, the following
     * restrictions must be met:
     *    - 1+1 can be converted to UPSR and back
     *    - 1+1, UPSR, and non-protected connections can all be converted to unstitched passthrough and back
     *    - all other connection type conversions are not allowed
     *    - the following methods must work with only the Connection to make them happen:
     *         createStsConnection()
     *         updateUpsrChoices()
     *         deleteStsConnection()
     * @param newIntendedConnType
     */
    public void changeIntendedType(int newIntendedConnType) throws ConnectionTypeError;

    /**
     * Delete this connection. Connection must be local, before calling
     * @throws Busy
     */
    public void localDestroy() throws Busy;

    /**
     * This method assumes this connection consists only of ONE 1+1 sub connection.
     * @param pathWidth
     * @param direction
     * @return
     */
    public int getSwitchCount(int pathWidth, short direction);

    /**
     * Get the reverse switch count
     * @param pathWidth
     * @param direction
     * @return
     */
    public int getReverseSwitchCount(int pathWidth, short direction);
    /**
     * Removing an output that would leave nothing behind raises DeleteInstead, so the caller must
     * delete the whole connection.
     */
    public void removeOutput(IStsPathDefModel p) throws InvalidPath, DeleteInstead, ConnectionTypeError;

    /**
     * @param protNum IStsConnection.NONE, IStsConnection.FORCE_PRIM, IStsConnection.FORCE_ALT
     */
    public void setProtectionOp(int protNum) throws InvalidProtectionOp, InternalCommError;

	public boolean getStpEnabled();
	/**
	 * Enabling spanning tree can fail when no more spanning tree instances are available or when
	 * it violates VLAN rules.
	 */
	public void setStpEnabled(boolean stpEnabled) throws NoMoreSpanningTree, VlanSpanningTreeViolation;

    /**
     * @param protNum IStsConnection.NONE, IStsConnection.FORCE_PRIM, IStsConnection.FORCE_ALT
     */
    public void setReverseProtectionOp(int protNum) throws InvalidProtectionOp, InternalCommError;
    /**
     * Entities that the connection's paths pass through.
     */
    public IEntityModel[] getPathEntities();

    /**
     * Throws when the backing interface no longer exists.
     */
    public IBridgePortInfo[] getBridgePortInfoList() throws NoSuchInterface;
    /**
     * Returns true if this STS connection is an unstitched VCG
     * @return
     */
    public boolean isUnstitchedEthernet();
}
