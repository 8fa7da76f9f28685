/*
 * Models one end of a link, source or destination, for the upgrade. It holds the node name, a
 * working side and, for protection types 1 and 4, a protect side, each an SdEndpointSide built by
 * the subclass. The bulk operations act on the working side first, then on the protect side when
 * there is one. Port lookups use the link model's entity index for the chosen end and side.
 */
package sellatix.cms.ui.span;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.LinkModel;

import java.util.ArrayList;
import java.util.List;

abstract class SdEndpointInfo {
	public static final int WORKING_SIDE = 1;
	public static final int PROTECT_SIDE = 2;

	private LinkModel linkModel;
	private boolean isSrc;
	private String nodeName;

	protected SdEndpointSide workingSide;
	protected SdEndpointSide protectSide;

	SdEndpointInfo(LinkModel linkModel, boolean isSrc)
		throws Exception {
		this.linkModel = linkModel;
		this.isSrc = isSrc;
		// linkModel and isSrc must be set first: side constructors call back into getPortModel.
		// createEndpointSide runs before any subclass field initialisers.
		this.nodeName = getNodeModel().getName();

		workingSide = createEndpointSide(WORKING_SIDE);

		// protection type 1 is 1+1, 4 is 4-fiber BLSR; both have a protect side
		if ((linkModel.protectionType() == 1)
			|| (linkModel.protectionType() == 4))
			protectSide = createEndpointSide(PROTECT_SIDE);
	}

	protected abstract SdEndpointSide createEndpointSide(int side)
		throws Exception;

	public String getNodeName() {
		return nodeName;
	}

	/**
	 * Any value other than WORKING_SIDE yields protectSide, which is null without protection.
	 * Callers check existProtectSide first.
	 */
	public SdEndpointSide getEndpointSide(int side) {
		return (side == WORKING_SIDE) ? workingSide : protectSide;
	}

	public String getSlotString(int side) {
		return getEndpointSide(side).getSlotString();
	}

	public INodeModel getNodeModel() {
		return isSrc ? linkModel.src() : linkModel.dst();
	}

	public boolean existProtectSide() {
		return (protectSide != null);
	}

	/**
	 * Returns -1 for an unknown side, or for a protect side under any protection type other than 1
	 * or 4. The -1 is passed as is to SpanUpgradeDialog.getPortModel.
	 */
	private int getPortIndex(int side) {
		if (side == WORKING_SIDE) {
			return isSrc ? linkModel.srcEntityIndex() : linkModel.dstEntityIndex();
		} else if (side == PROTECT_SIDE) {
			if (linkModel.protectionType() == 1)
				return isSrc ? linkModel.getOnePlusOneSrcProtectCardEntityIndex() : linkModel.getOnePlusOneDstProtectCardEntityIndex();
			else if (linkModel.protectionType() == 4)
				return isSrc ? linkModel.get4FBlsrSrcProtectCardEntityIndex() : linkModel.get4FBlsrDstProtectCardEntityIndex();
		}
		return -1;
	}

	public IPortModel getPortModel(int side) throws Exception {
		return SpanUpgradeDialog.getPortModel(getNodeModel(), getPortIndex(side));
	}

	public List getListOfValidUpgradeType() throws Exception {
		// With a protect side, only upgrade types valid on both sides remain. A null working list
		// or a null protect list gives an empty list.
		if (existProtectSide()) {
			List l = new ArrayList();
			List l1 = workingSide.getListOfValidUpgradeType();
			List l2 = protectSide.getListOfValidUpgradeType();

			if (l1 != null && l2 != null) {
				// Keeps the intersection in the working side's order: working [A,B,C] and protect
				// [B,C,D] give [B,C].
				l.addAll(l1);
				l.retainAll(l2);
			}

			return l;
		} else {
			// The working side's own list is returned, possibly null.
			return workingSide.getListOfValidUpgradeType();
		}
	}

	public void changeToNewEquipment(int side) throws Exception {
		getEndpointSide(side).changeToNewEquipment();
	}

	public void changeToNewEquipment() throws Exception {
		changeToNewEquipment(WORKING_SIDE);

		if (protectSide != null)
			changeToNewEquipment(PROTECT_SIDE);
	}

	public void revertToOldEquipment(int side) throws Exception {
		getEndpointSide(side).revertToOldEquipment();
	}

	public void revertToOldEquipment() throws Exception {
		revertToOldEquipment(WORKING_SIDE);

		if (protectSide != null)
			revertToOldEquipment(PROTECT_SIDE);
	}

	/**
	 * Writes the fields directly, unlike setNewPortType, which goes through the side's overridable
	 * setter.
	 */
	public void setNewCardType(int cardType, int portType) throws Exception {
		workingSide.newCardType = cardType;
		workingSide.newPortType = portType;

        if (protectSide != null) {
            protectSide.newCardType = cardType;
            protectSide.newPortType = portType;
        }
	}

	public void setNewPortType(int newPortType) throws Exception {
		workingSide.setNewPortType(newPortType);

		if (protectSide != null)
			protectSide.setNewPortType(newPortType);

	}

	/**
	 * Decided by the working side alone.
	 */
	public boolean isIOCardUpgrade() {
		return workingSide.isIOCardUpgrade();
	}

	public boolean isPPMCardUpgarde() {
		return workingSide.isPPMCardUpgrade();
	}

}
