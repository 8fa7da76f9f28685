package sellatix.cms.model;

import java.util.HashMap;
import java.util.List;

/**
 * A low-order cross-connect that also acts as a path selector, with UPSR switching, reversion,
 * multicast outputs and DRI node role.
 */
public interface ILoConnectionModel extends IConnectionModel, UpsrSelector {

    public ILoDefModel[] getActivePaths();
    public ICircuitId getCircuitId();
    public void setCircuitId(ICircuitId currCircuitId);
    public int getConnectionType();
    public ILoDefModel[] getPaths();
    public int getProtectionOp();
    public int getReverseProtectionOp();
    /**
     * Throws ConnectionTypeError, so PDI-P switching is only available on some connection types.
     */
    public boolean getUpsrSwitchOnPdiP() throws ConnectionTypeError;
    public IRevertiveBehavior getUpsrReversion();
    /**
     * Also throws ConnectionTypeError; callers should expect the same connection types to be
     * rejected as on the getter.
     */
    public void setUpsrSwitchOnPdiP(boolean val) throws ConnectionTypeError;
    public void setUpsrReversion(IRevertiveBehavior val);
    public void setUpsrSfBerLevel(short val);
    public void setUpsrSdBerLevel(short val);
    public void setProtectionOp(int protectionOp) throws InvalidProtectionOp, InternalCommError, ConnectionInLoopback,
            ConnectionTypeError, ConnectionInTestAccess;

    /**
     *  Add an output (for multicast).
     *
     *@param  val     device to connect to
     *@exception  InvalidPath
     *@exception  PathInUse
     *@exception  ConnectionTypeError
     *@exception  PathNotSupported
     *@exception  CTCUserException
     */
    public void addOutput(ILoDefModel val) throws InvalidPath, PathInUse, ConnectionTypeError, PathNotSupported, CTCUserException;

    /**
     *  Change the type of this connection from the desired type to some other
     *  type (typically to change between multicast and drop and continue types).
     *
     *@param  val  the type to change to
     *@exception  ConnectionTypeError          couldn't change to the given type
     */
    public void changeIntendedType(int val) throws ConnectionTypeError, ConnectionInRoll, ConnectionInTestAccess, ConnectionInLoopback, ConnectionInTopologyUpgrade;

    /**
     * This overload declares only Busy. Use the forced variant to see the roll, VCAT and loopback
     * refusals.
     */
    public void localDestroy() throws Busy;

    /**
     * @param force
     * @exception ConnectionInTopologyUpgrade
     * @exception VcatMemberNotOutOfGroup
     * @exception VcatMemberInvalidState
     * @exception ConnectionHasFarendLoopback
     */
    public void localDestroy(boolean force) throws Busy, ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup,
            VcatMemberInvalidState, ConnectionHasFarendLoopback;

    /**
     *  Remove an output (for multicast).
     *
     *@param  val                a device that this connection goes to
     *@exception  InvalidPath    means that there is no connection from this
     *      device
     *@exception  DeleteInstead  user may want to do the delete to keep equipment
     *      state consistency (for very low order)
     *@exception  ConnectionTypeError
     *@exception  CTCUserException
     */
    public void removeOutput(ILoDefModel val) throws InvalidPath, DeleteInstead, ConnectionTypeError, CTCUserException;

    /**
     * The value is a protection-operation code and can be rejected as InvalidProtectionOp. The
     * change reaches the node, so it can also fail with InternalCommError.
     */
    public void setReverseProtectionOp(int val) throws InvalidProtectionOp, InternalCommError;


    /**
     * Return how many switches are facing in specific direction on specified VCG circuit Member entity.
     * @param dir The direction of switch to lookup for.
     * @param originalPort the top edge trunk port of the connection, where relevant.
     * @return int
     */
    public int getSwitchCount(int dir, short originalPort);

    public IEntityModel[] getPathEntities();
    public int getDriNodeType();
    /**
     * Fails with ConnectionTypeError when the connection type cannot take a DRI role.
     */
    public void setDriNodeType(int paramEthDriNodeType) throws ConnectionTypeError;

    public boolean hasMonitor();

    /**
     * Returns a raw HashMap, so callers must cast both keys and values.
     */
    public HashMap getDs1s();

    /**
     * Returns a raw List; callers cast each element.
     */
    public List getPortModels();
}
