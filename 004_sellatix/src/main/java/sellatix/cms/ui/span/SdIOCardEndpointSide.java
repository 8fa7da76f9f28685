/*
 * Applies and reverses an I/O card equipment change on one side of an endpoint, and lists the card
 * types and port types that side's slot accepts. When the node provides
 * Feature.MRC_CHANGE_EQ_TYPE, the change goes through changeCardEqType with a port-type array;
 * otherwise only the card type is changed, through changeEqType.
 */
package sellatix.cms.ui.span;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ISlotModel;
import sellatix.cms.model.ITdmModuleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Endpoint side for an I/O card upgrade
 *
 */
class SdIOCardEndpointSide  extends SdEndpointSide {
    SdIOCardEndpointSide(SdEndpointInfo parent, int repIdx)
        throws Exception {
        super(parent, repIdx);
        upgradeType = 2;
    }

    public void changeToNewEquipment() throws Exception {
        // A newPortType of 0 means no port type was chosen, so an empty array is sent and only the
        // card type changes.
        int[] portType = (newPortType == 0) ? new int[0] : new int[] {150, newPortType};

        if (Feature.provides(getModuleModel().getNodeModel(), Feature.MRC_CHANGE_EQ_TYPE)) {
            ((ITdmModuleModel)getModuleModel()).changeCardEqType(newCardType, portType);
        } else {
            ((ITdmModuleModel)getModuleModel()).changeEqType(newCardType);
        }
    }

    public void revertToOldEquipment() throws Exception {
        // Reverting always sends an empty port array, so no port type is restored alongside the
        // old card type.
        int[] portType = new int[0];
        if (Feature.provides(getModuleModel().getNodeModel(), Feature.MRC_CHANGE_EQ_TYPE)) {
            ((ITdmModuleModel)getModuleModel()).changeCardEqType(oldCardType, portType);
        } else {
            ((ITdmModuleModel)getModuleModel()).changeEqType(oldCardType);
        }
    }

    /** 
     * This should be used to retrieve list of valid update TDM card types 
     * @throws Exception
     */
    public List getListOfValidUpgradeType() throws Exception {
        // The choices depend on the card type currently installed, not on any new type already
        // selected.
        return ((ISlotModel)getModuleModel().getParent()).
            getListOfValidUpgradeType(oldCardType);
    }

    public List getListOfValidUpgradePortTypes(int cardType) throws Exception {
        ISlotModel slot = ((ISlotModel)getModuleModel().getParent());
        if (Feature.provides(getModuleModel().getNodeModel(), Feature.MRC_CHANGE_EQ_TYPE)) {
            return slot.getListOfValidPortTypes(cardType);
        }
        // Without the feature no port-type upgrade is offered, and callers get an empty list
        // rather than null; SdIOCardEndpointInfo's intersection is then empty as well.
        return new ArrayList();
    }
}
