/*
 * Declares a connection that joins the circuit-part and UpsrSelector contracts and adds its paths
 * and the active ones among them, outputs added or removed one path at a time, the intended type,
 * protection operations in both directions, UPSR BER and reversion settings, the spanning tree
 * flag, bridge ports and teardown. Most mutators declare checked exceptions that callers must
 * catch or rethrow.
 */
package sellatix.cms.model;

import java.util.List;

public interface IHoConnectionModel extends IHoCircuitPartModel, UpsrSelector {
	IHoPathDefModel[] getActivePaths();

	int getIntendedType();

	IHoPathDefModel[] getPaths();

	int getProtectionOp();

	int getReverseProtectionOp();

	short getUpsrBerLevel();

	void setUpsrSdBerLevel(short sdBerLevel);

	void setUpsrSfBerLevel(short sfBerLevel);

	boolean inRoll();

	void setUpsrSwitchOnPdiP(boolean switchOnPdiP) throws ConnectionTypeError;

	IRevertiveBehavior getUpsrReversion();

	void setUpsrReversion(IRevertiveBehavior revertiveBehavior);

	void addOutput(IHoPathDefModel pathModel) throws InvalidPath, PathInUse, ConnectionTypeError, DropsExceedMax, PathNotSupported, CTCUserException;

	void changeIntendedType(int connType) throws ConnectionTypeError, ConnectionInRoll, ConnectionInTestAccess, ConnectionInLoopback, ConnectionInTopologyUpgrade;

	void localDestroy() throws Busy, ConnectionInRoll, ConnectionInTestAccess;

	/**
	 * This overload declares four more checked exceptions than the no-argument one, so a caller
	 * moving to it must also handle ConnectionInTopologyUpgrade, the two Vcat member errors and
	 * ConnectionHasFarendLoopback.
	 */
	void localDestroy(boolean scShouldReturnResourcesToRingMaintained) throws Busy, ConnectionInRoll, ConnectionInTestAccess, ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup, VcatMemberInvalidState, ConnectionHasFarendLoopback;

	int getSwitchCount(int interval, short interval_instance);

	void removeOutput(IHoPathDefModel pathModel) throws InvalidPath, DeleteInstead, ConnectionTypeError, CTCUserException;

	boolean getStpEnabled();

	void setStpEnabled(boolean spanTreeEnabled) throws NoMoreSpanningTree, VlanSpanningTreeViolation;

	void setReverseProtectionOp(int reverseProtectionOp) throws InvalidProtectionOp, InternalCommError;

	IEntityModel[] getPathEntities();

	IBridgePortInfo[] getBridgePortInfoList() throws NoSuchInterface;

	boolean isUnstitchedEthernet();

	int getDriNodeType();

	void setDriNodeType(int driNodeType) throws ConnectionTypeError;

	boolean hasMonitor();

	/**
	 * Returns a raw List, so the element type is not checked at compile time and callers cast each
	 * element.
	 */
	List getPortModels();

	void setProtectionOp(int protectionOp) throws InvalidProtectionOp, InternalCommError;
}
