/*
 * Builds adapters for entity models: module, port and slot models and their SONET subtypes each
 * get a matching adapter class, and any other entity gets a generic entity adapter. Each public
 * createAdapter overload returns a model that is already a DelegatingModel unchanged and otherwise
 * dispatches to the protected _createAdapter with the same static type. The array and list forms
 * adapt a batch against one shared node-model adapter.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISlotModel;
import sellatix.cms.model.ISonetModuleModel;
import sellatix.cms.model.ISonetPortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntityModelAdapterFactory {

    private EntityModelAdapterFactory() {
    } //Prevent instantiation

    public static IEntityModel createAdapter(IEntityModel delegate,
					     OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegate instanceof DelegatingModel)
	    return delegate;
	else
	    return _createAdapter(delegate, nodeModelAdapter);
    }

    protected static IEntityModel _createAdapter(IEntityModel delegate,
						 OldNodeModelDelegateAdapter nodeModelAdapter) {

	// Modules are checked before ports and slots; the casts select the typed _createAdapter
	// overloads, which handle the SONET subtypes.
	if (delegate instanceof IModuleModel)
	    return _createAdapter((IModuleModel) delegate, nodeModelAdapter);
	if (delegate instanceof IPortModel)
	    return _createAdapter((IPortModel) delegate, nodeModelAdapter);
	if (delegate instanceof ISlotModel)
	    return new OldSlotModelAdapter((ISlotModel) delegate, nodeModelAdapter);
	return new OldEntityModelAdapter(delegate, nodeModelAdapter);
    }

    public static IPortModel createAdapter(IPortModel delegate,
					   OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegate instanceof DelegatingModel)
	    return delegate;
	else
	    return _createAdapter(delegate, nodeModelAdapter);
    }

    protected static IPortModel _createAdapter(IPortModel delegate,
					       OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegate instanceof ISonetPortModel)
	    return new OldSonetPortModelAdapter((ISonetPortModel) delegate, nodeModelAdapter);
	return new OldPortModelAdapter(delegate, nodeModelAdapter);
    }

    public static IModuleModel createAdapter(IModuleModel delegate,
					     OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegate instanceof DelegatingModel)
	    return delegate;
	else
	    return _createAdapter(delegate, nodeModelAdapter);
    }

    protected static IModuleModel _createAdapter(IModuleModel delegate,
						 OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegate instanceof ISonetModuleModel)
	    return new OldSonetModuleModelAdapter((ISonetModuleModel) delegate, nodeModelAdapter);
	return new OldModuleModelAdapter(delegate, nodeModelAdapter);
    }

    public static IEntityModel[] createAdapters(IEntityModel[] delegates,
						OldNodeModelDelegateAdapter nodeModelAdapter) {

	int inlen, cntr;
	// Counts the leading run of elements that are already OldEntityModelAdapter instances; e.g.
	// [adapter, adapter, raw, adapter] stops with cntr 2.
	for (cntr=0, inlen=delegates.length; cntr<inlen &&
		 delegates[cntr] instanceof OldEntityModelAdapter; ++cntr);
	// When every element is already adapted, or the array is empty, the input array itself is
	// returned.
	if (cntr == inlen)
	    return delegates;

	// The result has the same length and order as the input; the leading adapted run is copied as
	// is.
	IEntityModel[] newArray = new IEntityModel[inlen];
	int newcntr = 0;
	int inCntr;
	for (inCntr = 0; inCntr < cntr; ++inCntr) // already wrapped
	    newArray[newcntr++] = delegates[inCntr];
	// Elements from the first unadapted one on go through createAdapter, which still returns any
	// DelegatingModel among them unchanged.
	for (inCntr = cntr; inCntr < inlen; ++inCntr) {
	    newArray[newcntr++] = createAdapter(
		delegates[inCntr], nodeModelAdapter);
	}
	return newArray;
    }

    public static List createAdapters(List delegates,
				      OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegates == null || delegates.size() == 0)
	    return delegates;

	// Only the first element's type is checked; toArray throws ArrayStoreException if a later
	// element is not an IEntityModel.
	if (delegates.get(0) instanceof IEntityModel) {
	    IEntityModel[] emArr = new IEntityModel[0];
	    emArr = (IEntityModel[]) delegates.toArray(emArr);
	    // Copying into a new ArrayList gives the caller a resizable list rather than the
	    // fixed-size Arrays.asList view.
	    return new ArrayList(Arrays.asList(
		createAdapters(emArr, nodeModelAdapter)));
	}
	// A list whose first element is not an entity model is returned unadapted.
	return delegates;
    }
}
