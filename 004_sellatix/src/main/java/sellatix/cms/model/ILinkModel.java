package sellatix.cms.model;

import sellatix.util.IHoNum;

/**
 * Directed topology link between a source node and a destination node. Each field reading src or
 * dst refers to that end of the link.
 */
public interface ILinkModel extends IModel {
	/**
	 * Values returned by state().
	 */
	int LINK_UP = 1;
	int LINK_DOWN = 2;

	/**
	 * The node that owns this link in the topology, which is separate from src and dst.
	 */
	INodeModel topoHost();

	void setTopoHost(INodeModel topoHost);

	INodeModel src();

	INodeModel dst();

	/**
	 * Entity indexes identify the endpoint equipment inside each node, while the slot numbers give
	 * the card slot.
	 */
	int srcEntityIndex();

	int dstEntityIndex();

	int srcSlotNum();

	int dstSlotNum();

	IHoNum srcHo();

	IHoNum dstHo();

	int state();

	int linkType();

	int physicalType();

	int physicalLinkType();

	boolean isXcCapable();

	boolean isNbrXcCapable();

	public int protectionType();

	/**
	 * Protection role and protection group only have meaning together with protectionType.
	 */
	boolean isPca();

	int protectionRole();

	int protectionGroup();

	int cost();

	void setCost(int cost);

	void setPhysicalType(int physicalType);

	void setProtectionGroup(int protectionGroup);

	void setLinkType(int linkType);

	void setPhysicalLinkType(int physicalLinkType);

	void setProtectionType(int protectionType);

	void setIsXcCapable(boolean isXcCapable);

	void setIsNbrXcCapable(boolean isNbrXcCapable);

	int getSrcLinkId();

	int getDstLinkId();

	int getLinkDir();

	/**
	 * @return true if Working side of a 1+1 card pair is active, false otherwise (i.e., Protect Active)
	 * 
	 * @exception NoSuchInterface
	 * @exception WrongInterfaceType
	 * @exception UnsupportedOperation
	 */
	boolean isOnePlusOneWorkingActive() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

	/**
	 * @return true if Protect side of a 1+1 card pair is active, false otherwise (i.e., Working IS)
	 * 
	 * @exception NoSuchInterface
	 * @exception WrongInterfaceType
	 * @exception UnsupportedOperation
	 */
	boolean isOnePlusOneProtectActive() throws NoSuchInterface, WrongInterfaceType, UnsupportedOperation;

	/**
	 * Causes the 1+1 controlling CTC to switch to the working card if possible.
	 * 
	 * @exception InvalidProtectionOp
	 * @exception ForceToPrimaryNotAllowed
	 * @exception InternalCommError
	 */
	short setOnePlusOneForceSwitchToWorking() throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError;

	/**
	 * Causes the 1+1 controlling CTC to switch to the protect card if possible.
	 * 
	 * @exception InvalidProtectionOp
	 * @exception ForceToPrimaryNotAllowed
	 * @exception InternalCommError
	 */
	short setOnePlusOneForceSwitchToProtect() throws InvalidProtectionOp, ForceToPrimaryNotAllowed, InternalCommError;

	/**
	 * Causes the return of default 1+1 active operation.
	 * 
	 * @exception InvalidProtectionOp
	 * @exception InternalCommError
	 */
	short setOnePlusOneClear() throws InvalidProtectionOp, InternalCommError;

	/**
	 * @return true if 1+1 clear command currently in effect
	 */
	boolean isOnePlusOneClear();

	/**
	 * @return true if Protect side of a 1+1 card pair is IS, false otherwise (i.e., Protect OOS)
	 * 
	 * @exception NoSuchInterface
	 */
	boolean isOnePlusOneProtectPortIS() throws NoSuchInterface;

	/**
	 * @return true if Working side of a 1+1 card pair is IS, false otherwise (i.e., Working OOS)
	 * 
	 * @exception NoSuchInterface
	 */
	boolean isOnePlusOneWorkingPortIS() throws NoSuchInterface;

	/**
	 * The four card indexes name the working and protect card at each end of a 1+1 pair.
	 */
	int getOnePlusOneSrcWorkingCardEntityIndex();

	int getOnePlusOneSrcProtectCardEntityIndex();

	int getOnePlusOneDstWorkingCardEntityIndex();

	int getOnePlusOneDstProtectCardEntityIndex();

	int getYCableWorkingPortEntityIndex();

	int getYCableProtectPortEntityIndex();

	/**
	 * true selects the source end of the link, false the destination end.
	 */
	IEntityModel getEndEntityModel(boolean isSrcEntity);

	void destroy();

	boolean isVirtual();

	String blsrRingName();
}
