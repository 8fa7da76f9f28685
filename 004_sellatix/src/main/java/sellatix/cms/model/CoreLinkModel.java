package sellatix.cms.model;

import sellatix.cms.model.ucp.ITnaAddr;
import sellatix.cms.model.ucp.IUcpLinkModel;
import sellatix.cms.model.ucp.NsapAddr;
import sellatix.cms.model.ucp.TnaAddr;

public class CoreLinkModel extends AbstractLinkModel {
	public CoreLinkModel(INodeModel src, int srcEntityIndex,
					 INodeModel dst, int dstEntityIndex,
					 IUcpLinkModel ucpLink,
					 int srcSpan, int dstSpan,
					 int srcChannel, int dstChannel, int lineRate,
					 int protectionType)
					{

		// Both entity references are passed as null; the remaining arguments are fixed values
		// handed to AbstractLinkModel.
		super(src, srcEntityIndex, null, dst, dstEntityIndex, null,
		4, srcSpan, dstSpan, true, true, srcChannel, dstChannel, lineRate, protectionType);
		ucpLinkModel = ucpLink;
	} // End of constructor with parameters.

	public int srcSlotNum() {
		// srcSlotNum is -1 until computed; a computed slot number may be 0,
		// so compare to -1 rather than 0.
		if (srcSlotNum == -1 && this.src instanceof NodeModel)
			srcSlotNum = calcSlotNum(src, srcEntityIndex);
		return srcSlotNum;
	} // End of srcSlotNum().
	
	/**
	 * Same -1 caching rule as srcSlotNum; an end that is not a NodeModel keeps -1.
	 */
	public int dstSlotNum() {
		if (dstSlotNum == -1 && this.dst instanceof NodeModel)
			dstSlotNum = calcSlotNum(dst, dstEntityIndex);
		return dstSlotNum;
	} // End of dstSlotNum().
	
	public String blsrRingName() {
		return null;
	} // End of blsrRingName().
	
	/**
	 * These 1+1 queries report fixed answers: working active, protect inactive, state clear, ports
	 * in service.
	 */
	public boolean isOnePlusOneWorkingActive() throws NoSuchInterface,
											WrongInterfaceType {
		return true;
	} // End of isOnePlusOneWorkingActive().

	public boolean isOnePlusOneProtectActive() throws NoSuchInterface,
											WrongInterfaceType {
		return false;
	} // End of isOnePlusOneProtectActive().

	/**
	 * The switch commands change nothing and always return 0.
	 */
	public short setOnePlusOneForceSwitchToWorking() {
		return 0;
	} // End of setOnePlusOneForceSwitchToWorking().

	public short setOnePlusOneForceSwitchToProtect() {
		return 0;
	} // End of setOnePlusOneForceSwitchToProtect().

	public short setOnePlusOneClear() {
		return 0;
	} // End of setOnePlusOneClear().
	
	public boolean isOnePlusOneClear()	{
		return true;
	} // End of isOnePlusOneClear().

	public boolean isOnePlusOneProtectPortIS()	throws NoSuchInterface	{
		return true;
	} // End of isOnePlusOneProtectPortIS();

	public boolean isOnePlusOneWorkingPortIS() throws NoSuchInterface	{
		return true;
	}
	
	/**
	 * Card and port entity indexes are always 0 for this link type.
	 */
	public int getOnePlusOneSrcWorkingCardEntityIndex() {
		return 0;
	} // End of getOnePlusOneSrcWorkingCardEntityIndex().

	public int getOnePlusOneSrcProtectCardEntityIndex() {
		return 0;
	} // End of getOnePlusOneSrcProtectCardEntityIndex().

	public int getOnePlusOneDstWorkingCardEntityIndex() {
		return 0;
	} // End of getOnePlusOneDstWorkingCardEntityIndex().

	public int getOnePlusOneDstProtectCardEntityIndex() {
		return 0;
	} // End of getOnePlusOneDstProtectCardEntityIndex().

	public int getYCableWorkingPortEntityIndex() {
		return 0;
	} // End of getYCableWorkingPortEntityIndex().
	
	public int getYCableProtectPortEntityIndex() {
		return 0;
	} // End of getYCableProtectPortEntityIndex().

	/**
	 * Without a UCP link, returns a zero address built from a 16-byte IP and 20-byte NSAP, so
	 * callers never get null.
	 */
	public ITnaAddr ucpTnaAddress() {
		if(ucpLinkModel != null) {
			return ucpLinkModel.getTnaAddr();
		}
		return new  TnaAddr(0, new IpAddr(new byte[16]), new NsapAddr(new byte[20]));
	} // End of ucpTnaAddress().
	
	/**
	 * Returns 0 when there is no UCP link.
	 */
	public int ucpInterfaceId() {
		if(ucpLinkModel != null) {
			return ucpLinkModel.getLocalIfId();
		}
		return 0;
	} // End ucpInterfaceId().
	
	public IUcpLinkModel ucpLinkModel() {
		return ucpLinkModel;
	} // End of ucpLinkModel().
	
	private IUcpLinkModel ucpLinkModel;
} // End of CoreLinkModel class.
