package sellatix.cms.model;

import sellatix.util.IHoNum;

/**
 * A TDM (SONET/SDH) card whose equipment type can be changed in service.
 */
public interface ITdmModuleModel extends IModuleModel {

    public void changeEqType(int equipType) throws ProvisionError, ResourceInUse;

    /** Changes the equipment type after testing the given slots. */
    public void changeCardEqType(int equipType, int[] slotsToTest) throws ProvisionError, ResourceInUse;

    /** The port group the given port and high-order path belong to. */
    public short getPortGroupNumber(IPortModel portModel, IHoNum hoNumber) throws ProvisionError, NotSupportedOnEquipment;
}
