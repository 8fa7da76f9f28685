package sellatix.cms.model;

import sellatix.util.IHoNum;

/**
 * A TDM (SONET/SDH) card. Read off OldSonetModuleModelAdapter and its callers.
 */
public interface ITdmModuleModel extends IModuleModel {

    public void changeEqType(int equipType) throws ProvisionError, ResourceInUse;

    public void changeCardEqType(int equipType, int[] slotsToTest) throws ProvisionError, ResourceInUse;

    public short getPortGroupNumber(IPortModel portModel, IHoNum hoNumber) throws ProvisionError, NotSupportedOnEquipment;
}
