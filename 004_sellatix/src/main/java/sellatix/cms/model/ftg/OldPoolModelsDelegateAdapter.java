/*
 * Wraps a collection of pool models so that each pool it returns is an OldPoolModelAdapter sharing
 * this object's node adapter. The two single lookups pass a null from the wrapped collection back
 * as null instead of wrapping it. getPoolModels wraps each element of the returned array in order
 * and keeps the array's length.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IPoolModels;

public class OldPoolModelsDelegateAdapter extends DelegatingModel implements IPoolModels {
	public OldPoolModelsDelegateAdapter(IPoolModels oldModel, OldNodeModelDelegateAdapter nodeModelAdaptor) {
		super(oldModel, nodeModelAdaptor);
	}
	
	IPoolModels getOldModel() {
		return (IPoolModels)getOldIModel();
	}

	@Override
	public IPoolModel getPoolModel(int index) {
		IPoolModels old = getOldModel();
		IPoolModel model = old.getPoolModel(index);
		return model == null ? model : new OldPoolModelAdapter(model, nodeAdapter);
	}

	@Override
	public IPoolModel[] getPoolModels(int index) {
		IPoolModels old = getOldModel();
		IPoolModel[] theOldModels = old.getPoolModels(index);
		OldPoolModelAdapter[] theNewModels = new OldPoolModelAdapter[theOldModels.length];
		for(int i = 0; i < theNewModels.length; i++) {
			theNewModels[i] = new OldPoolModelAdapter(theOldModels[i], nodeAdapter);
		}
		return theNewModels;
	}

	@Override
	public IPoolModel getProtectPoolModel(int index) {
		IPoolModels old = getOldModel();
		IPoolModel model = old.getProtectPoolModel(index);
		return model == null ? model : new OldPoolModelAdapter(model, nodeAdapter);
	}
}
