/*
 * Adapts a legacy SONET module model to ITdmModuleModel by handing it to the shared module base
 * adapter as a generic module and recovering the SONET view through a cast on each call. Only
 * equipment-type changes reach the wrapped model. Card equipment changes and port group lookups
 * always fail with the unchecked FeatureNotSupported.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISonetModuleModel;
import sellatix.cms.model.ITdmModuleModel;
import sellatix.cms.model.NotSupportedOnEquipment;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.ResourceInUse;
import sellatix.util.IHoNum;

public class OldSonetModuleModelAdapter extends OldModuleModelAdapter implements ITdmModuleModel {

  public OldSonetModuleModelAdapter(ISonetModuleModel oldModuleModel, OldNodeModelDelegateAdapter nodeModelAdapter) {
    super((IModuleModel) oldModuleModel, nodeModelAdapter);
  }

  protected ISonetModuleModel getOldSonetModuleModel() {
    return (ISonetModuleModel) getOldModel();
  }

  @Override
  public void changeEqType(int equipType) throws ProvisionError, ResourceInUse {
    getOldSonetModuleModel().changeEqType(equipType);
  }

  @Override
  public void changeCardEqType(int equipType, int[] slotsToTest) throws ProvisionError, ResourceInUse {
    throw new FeatureNotSupported("changeToCarrierEqType is not supported");
  }

  /**
   * Throws before either argument is read, so a null port or HO number leads to the same
   * exception.
   */
  @Override
  public short getPortGroupNumber(IPortModel portModel, IHoNum hoNumber) throws ProvisionError, NotSupportedOnEquipment {
    throw new FeatureNotSupported("changeToCarrierEqType is not supported");
  }
}
