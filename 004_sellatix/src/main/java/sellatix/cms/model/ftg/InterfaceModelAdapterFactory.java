/*
 * Wraps interface models for a node-model adapter. DelegatingModel instances are returned as is,
 * SONET line and SONET STS models get their own adapters, and other interface models come back
 * unwrapped.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.ISonetLineModel;
import sellatix.cms.model.ISonetStsModel;

public class InterfaceModelAdapterFactory {

    private InterfaceModelAdapterFactory() {
    } //Prevent instantiation

    public static IInterfaceModel createAdapter(IInterfaceModel delegate,
						OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegate instanceof DelegatingModel)
	    return delegate;
	else
	    return _createAdapter(delegate, nodeModelAdapter);
    }

    protected static IInterfaceModel _createAdapter(IInterfaceModel delegate,
						    OldNodeModelDelegateAdapter nodeModelAdapter) {

	// Line is tested before STS, so a model implementing both interfaces gets the line adapter.
	if (delegate instanceof ISonetLineModel)
	    return new OldSonetLineModelAdapter((ISonetLineModel) delegate, nodeModelAdapter);
	if (delegate instanceof ISonetStsModel)
	    return new OldSonetStsModelAdapter((ISonetStsModel) delegate, nodeModelAdapter);

	return delegate;
    }
}
