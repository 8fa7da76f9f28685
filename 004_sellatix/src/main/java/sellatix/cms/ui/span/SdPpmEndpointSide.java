/*
 * Represents one side of an endpoint whose port sits on a PPM inside a pluggable slot, tracking
 * the old card type, the PPM's position and which kind of upgrade the chosen port type needs. The
 * constructor reads these from the port's parent chain, and setNewPortType picks the upgrade kind.
 * changeToNewEquipment and revertToOldEquipment apply or undo the change, through changeCardEqType
 * when the node provides Feature.MRC_CHANGE_EQ_TYPE and through PPM port-type changes otherwise.
 */
package sellatix.cms.ui.span;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IPluggableSlotModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IPpmModel;
import sellatix.cms.model.ITdmModuleModel;
import sellatix.cms.ui.helper.PortHelper;

import java.util.List;

/**
 * Endpoint side for a PPM upgrade
 *
 */
class SdPpmEndpointSide extends SdEndpointSide {
    protected int [] ppmSlotNo;
    
    SdPpmEndpointSide(SdEndpointInfo parent, int repIdx) throws Exception {
        super(parent, repIdx);

        // The PPM position is read once at construction and reused by getSlotString.
        ppmSlotNo = getPpmSlotModel().getHierarchyNums();
        
        IPortModel port = getPortModel();
        IPpmModel ppm;
        // oldCardType is only taken when the port's parent is a PPM in a slot holding a module;
        // otherwise it keeps whatever value it already had.
        if (port.getParent() instanceof IPpmModel) {
            ppm = (IPpmModel)port.getParent();
            IEntityModel slot = ppm.getParent();
            if (slot != null) {
                if (slot.getModuleModel() != null) {
                    oldCardType = slot.getModuleModel().getEqType();
                }
            }
        }
    }

    public IPpmModel getPpmModel() throws Exception {
        return (IPpmModel)getPortModel().getParent();
    }
    
    public IPluggableSlotModel getPpmSlotModel() throws Exception {
        return (IPluggableSlotModel) getPpmModel().getParent();
    }

    protected void setNewPortType(int pType) throws Exception {
        super.setNewPortType(pType);
        IPortModel port = getPortModel();
        IPpmModel ppm = getPpmModel();
        // The result depends on whether the installed PPM can host pType at this port's position:
        // 4 if it can, 3 if not.
        if (ppm.supportPortType(port.getPositionInParent(), pType)) {
            upgradeType = 4;
        } else {
            upgradeType = 3;
        }
        
        if (db.on()) db.println("upgradeType=" + upgradeType);
    }

    public void changeToNewEquipment() throws Exception {
        int[] portType = (newPortType == 0) ? new int[0] : new int[] {150, newPortType};

        if (Feature.provides(getModuleModel().getNodeModel(), Feature.MRC_CHANGE_EQ_TYPE)) {
            ((ITdmModuleModel)getModuleModel()).changeCardEqType(newCardType, portType);
        } else {
            getPpmModel().changePortType(getPortModel(), newPortType);
        }
    }

    public void revertToOldEquipment() throws Exception {
        // An oldPortType of 0 sends an empty port array, so only the old card type is restored.
        int[] portType = (oldPortType == 0) ? new int[0] : new int[] {150, oldPortType};
        if (Feature.provides(getModuleModel().getNodeModel(), Feature.MRC_CHANGE_EQ_TYPE)) {
            ((ITdmModuleModel)getModuleModel()).changeCardEqType(oldCardType, portType);
        } else {
            // Without the feature, a positive oldCardType restores the module's card type;
            // otherwise only the PPM's port type is put back.
            if (oldCardType > 0) {
                ((ITdmModuleModel)getModuleModel()).changeEqType(oldCardType);
            } else {
                getPpmModel().changePortType(getPortModel(), oldPortType);
            }
        }
    }

    /** 
     * This should be used to retrieve list of valid port types 
     * @throws Exception
     */
    public List getListOfValidUpgradeType() throws Exception {
        // Choices are keyed by the port type in place before the upgrade.
        return getPpmSlotModel().getListOfValidUpgradeType(oldPortType);
    }

    // return the node, slot and PPM description of the endpoint side
    public String getSlotString() {
        return parent.getNodeName() + ", slot " + slotNo +
               ", PPM " + PortHelper.getConcatenatedString(ppmSlotNo);
    }
    
    public boolean isIOCardUpgrade() {
        return false;
    }
    
    public boolean isPPMCardUpgrade() {
        boolean isPPMUpgrade = false;
        try {
            isPPMUpgrade =  getPpmSlotModel().isPPMCardUpgrade();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True when a card-type upgrade was chosen (upgradeType 5) or the PPM slot reports one; a
        // failed slot lookup is printed and counts as false.
        return upgradeType == 5 || isPPMUpgrade;
    }
    
}
