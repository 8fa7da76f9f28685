/*
 * Holds one slot of one endpoint. The constructor captures the slot number and the old port and
 * card types from the port model, and subclasses set upgradeType and carry out the change and
 * revert. getNewEquipmentType and getOldEquipmentType pick the card type or the port type
 * according to upgradeType; the panes group and label slots by these values.
 */
package sellatix.cms.ui.span;

import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.util.SDebug;

import java.util.List;

abstract class SdEndpointSide {
	/**
	 * upgradeType defaults to 0 until a subclass sets it, so a fresh side reports no equipment
	 * change.
	 */
	public static final int UNKNOWN_UPGRADE = 0;
	public static final int NO_UPGRADE = 1;
	public static final int IO_CARD_UPGRADE = 2;
	public static final int PPM_UPGRADE = 3;
	public static final int PORT_RATE_UPGRADE = 4;
	public static final int PPM_CARD_UPGRADE = 5;

	protected static final SDebug db = new SDebug("SdEndpointSide");
	protected SdEndpointInfo parent;
	protected int side;
	protected int slotNo;
	protected int oldPortType, newPortType;
	protected int oldCardType, newCardType;
	protected int upgradeType;

	SdEndpointSide(SdEndpointInfo parent, int side)
		throws Exception {
		this.parent = parent;
		this.side = side;
		// The port model comes back through the parent's getPortModel. The slot and old port type
		// come from the port, and the old card type from its parent module.
		IPortModel p = getPortModel();
		this.slotNo = p.getSlot();
		this.oldPortType = p.getEqType();
		this.oldCardType = p.getParent().getEqType();
	}

	protected IPortModel getPortModel() throws Exception {
		return parent.getPortModel(side);
	}

	protected IModuleModel getModuleModel() throws Exception {
		return getPortModel().getModuleModel();
	}

	protected void setNewPortType(int newPortType) throws Exception {
		this.newPortType = newPortType;
	}

	public String getSlotString() {
		return parent.getNodeName() + ", slot " + String.valueOf(slotNo);
	}

	public abstract void changeToNewEquipment() throws Exception;
	public abstract void revertToOldEquipment() throws Exception;
	public abstract List getListOfValidUpgradeType() throws Exception;

	/**
	 * Card upgrades report the card type; PPM and port-rate upgrades report the port type. Unknown
	 * and no-upgrade give -1. With PPM_UPGRADE and newPortType 7, the result is 7.
	 */
	public int getNewEquipmentType() {
		int result = -1;

		switch (upgradeType) {
			case IO_CARD_UPGRADE :
			case PPM_CARD_UPGRADE:
				result = newCardType;
				break;
			case PPM_UPGRADE:
			case PORT_RATE_UPGRADE :
				result = newPortType;
				break;
		}

		return result;
	}

	public int getOldEquipmentType() {
		int result = -1;

		switch (upgradeType) {
			case IO_CARD_UPGRADE :
			case PPM_CARD_UPGRADE:
				result = oldCardType;
				break;
			case PPM_UPGRADE:
			case PORT_RATE_UPGRADE :
				result = oldPortType;
				break;
		}

		return result;
	}


	public boolean isIOCardUpgrade() {
		return upgradeType == IO_CARD_UPGRADE;
	}

	/**
	 * True for types 2 to 5.
	 */
	public boolean needEquipmentChangeInUpgrade() {
		return upgradeType != UNKNOWN_UPGRADE && upgradeType != NO_UPGRADE;
	}

	/**
	 * Excludes PORT_RATE_UPGRADE, unknown and no-upgrade, but includes PPM_UPGRADE.
	 */
	public boolean needToChangeCardInUpgrade() {
		return upgradeType == IO_CARD_UPGRADE || upgradeType == PPM_UPGRADE||
			(upgradeType == PPM_CARD_UPGRADE);
	}
	
	/**
	 * Lists side, slot, both type pairs and upgradeType for debug output.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		if(side == SdEndpointInfo.WORKING_SIDE)
			buff.append("WORKING_SIDE, ");
		else
			buff.append("PROTECT_SIDE, ");
		buff.append("slotNo="+slotNo+", ");
		buff.append("oldPortType="+oldPortType+", ");
		buff.append("newPortType="+newPortType+", ");
		buff.append("oldCardType="+oldCardType+", ");
		buff.append("newCardType="+newCardType+", ");
		buff.append("upgradeType="+upgradeType);
		return buff.toString();
	}
	public boolean isPPMCardUpgrade(){
		return this.upgradeType == this.PPM_CARD_UPGRADE;
	}	
}
