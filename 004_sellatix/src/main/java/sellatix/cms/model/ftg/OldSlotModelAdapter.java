/*
 * Wraps a slot model: the valid-upgrade-type lookup is forwarded to it, and the port-type lookup
 * throws FeatureNotSupported for any index.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.ISlotModel;

import java.util.List;

public class OldSlotModelAdapter extends OldEntityModelAdapter implements ISlotModel {
	public OldSlotModelAdapter(ISlotModel oldModel, OldNodeModelDelegateAdapter nodeModelAdaptor) {
		super(oldModel, nodeModelAdaptor);
	}
	
	/**
	 * Casts the inherited model to ISlotModel; getListOfValidUpgradeType relies on this cast.
	 */
	ISlotModel getOldModel() {
		return (ISlotModel) getOldIModel();
	}

	@Override
	public List getListOfValidUpgradeType(int index) {
		ISlotModel old = getOldModel();
		return old.getListOfValidUpgradeType(index);
	}

	@Override
	public List getListOfValidPortTypes(int index) {
		throw new FeatureNotSupported("getListOfValidPortTypes Feature not Supported");
	}
}
