/*
 * Wraps element models for a node-model adapter: a model that is already a DelegatingModel is
 * returned untouched, BLSR and 1+1 models get their own adapter classes, and any other element
 * model is returned unwrapped.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IOnePlusOneModel;

public class ElementModelAdapterFactory {

    private ElementModelAdapterFactory() {
    } //Prevent instantiation

    public static IElementModel createAdapter(IElementModel delegate,
					      OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegate instanceof DelegatingModel)
	    return delegate;
	else
	    return _createAdapter(delegate, nodeModelAdapter);
    }

    protected static IElementModel _createAdapter(IElementModel delegate,
						  OldNodeModelDelegateAdapter nodeModelAdapter) {

	// BLSR is tested first, so a model implementing both interfaces gets the BLSR adapter.
	if (delegate instanceof IBlsrModel)
	    return new OldBlsrModelAdapter((IBlsrModel) delegate, nodeModelAdapter);
	if (delegate instanceof IOnePlusOneModel)
	    return new OldOnePlusOneModelAdapter((IOnePlusOneModel) delegate, nodeModelAdapter);

	return delegate;
    }
}
