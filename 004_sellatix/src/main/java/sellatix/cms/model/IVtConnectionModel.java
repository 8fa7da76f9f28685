package sellatix.cms.model;

/**
 * VT cross-connect, mirroring the STS connection, with UPSR selector behaviour.
 */
public interface IVtConnectionModel extends IConnectionModel, UpsrSelector {

    public IVtDefModel[] getActivePaths();
    public ICircuitId getCircuitId();
    public void setCircuitId(ICircuitId circuitId);
    public int getConnectionType();
    public IVtDefModel[] getPaths();
	/**
	 * Uses the same protection codes as the setters below; the forward and reverse directions are
	 * held separately.
	 */
	public int getProtectionOp();
	public int getReverseProtectionOp();
	public IRevertiveBehavior getUpsrReversion();
	public void setUpsrReversion(IRevertiveBehavior reversion);
    /**
     * When set, the UPSR selector also switches on path PDI-P.
     */
    public boolean getUpsrSwitchOnPdiP();
    public void setUpsrSwitchOnPdiP(boolean upsrSwitchOnPdiP);

    /**
     * Add an output to this connection
     * 
     * @param p
     * @throws InvalidPath
     * @throws PathInUse
     * @throws ConnectionTypeError
     */
    public void addOutput(IVtDefModel p) throws InvalidPath, PathInUse, ConnectionTypeError;

    /**
     * This method is NOT IMPLEMENTED for 1 Plus 1 connections.
     *
     * This method will change this connection to the new connection type. For
     * this to work, the following restrictions must be met: - 1+1 can be
     * converted to UPSR and back - 1+1, UPSR, and non-protected connections can
     * all be converted to unstitched passthrough and back - all other
     * connection type conversions are not allowed - the following methods must
     * work with only the Connection to make them happen:
     * createStsConnection() updateUpsrChoices() deleteStsConnection()
     * 
     * @param newIntendedConnType
     */
    public void changeIntendedType(int newIntendedConnType) throws ConnectionTypeError;

    /**
     * Delete this connection. Connection must be local, before calling
     * 
     * @throws Busy
     */
    public void localDestroy() throws Busy;

    /**
     * Removing the last output raises DeleteInstead; the caller must delete the connection.
     */
    public void removeOutput(IVtDefModel p) throws InvalidPath, DeleteInstead, ConnectionTypeError;

    /**
     * @param protNum
     *            IStsConnection.NONE, IStsConnection.FORCE_PRIM,
     *            IStsConnection.FORCE_ALT
     */
    public void setProtectionOp(int protNum) throws InvalidProtectionOp, InternalCommError;

    /**
     * @param protNum
     *            IStsConnection.NONE, IStsConnection.FORCE_PRIM,
     *            IStsConnection.FORCE_ALT
     */
    public void setReverseProtectionOp(int protNum) throws InvalidProtectionOp, InternalCommError;

    /**
     * This method assumes this connection consists only of ONE 1+1 sub
     * connection.
     * 
     * @return
     */
    public int getSwitchCount(int pathWidth, short direction);

    /**
     * Entities that the VT paths of this connection pass through.
     */
    public IEntityModel[] getPathEntities();

    /**
     * True while a roll is in progress on this connection.
     */
    public boolean inRoll();

    /** The active paths as a list. */
    public java.util.List getActivePathList();

    public void setUpsrSdBerLevel(short sdBerLevel);

    public void setUpsrSfBerLevel(short sfBerLevel);
}
