/*
 * Wraps connection models in adapters that share one node-model adapter, choosing the adapter
 * class from the model's runtime type. The single-model entry checks STS circuit parts first, then
 * VT connections, and otherwise builds a plain connection adapter; the list entry applies that to
 * each element in order.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IStsCircuitPartModel;
import sellatix.cms.model.IVtConnectionModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionModelAdapterFactory {

    private ConnectionModelAdapterFactory() {
    } //Prevent instantiation

    public static OldConnectionModelAdapter createAdapter(
	    IConnectionModel delegate, OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegate instanceof IStsCircuitPartModel) {
	    return StsCircuitPartModelAdapterFactory.createAdapter(
		    (IStsCircuitPartModel) delegate, nodeModelAdapter);
	}
	if (delegate instanceof IVtConnectionModel) {
	    // The cast selects the IVtConnectionModel overload below rather than calling this method
	    // again.
	    return createAdapter((IVtConnectionModel) delegate, nodeModelAdapter);
	}
	return new OldConnectionModelAdapter(delegate, nodeModelAdapter);
    }

    public static List createAdapters(List delegates,
	    OldNodeModelDelegateAdapter nodeModelAdapter) {

	if (delegates == null)
	    return null;
	int size;
	// An empty list is returned itself, not a new list, so the caller may get back the list it
	// passed.
	if ((size = delegates.size()) == 0)
	    return delegates;

	Iterator it = delegates.iterator();
	List newVec = new ArrayList(size);
	while (it.hasNext()) {
	    // Each element must be an IConnectionModel, or the cast throws ClassCastException.
	    newVec.add(ConnectionModelAdapterFactory.createAdapter(
		    (IConnectionModel) it.next(), nodeModelAdapter));
	}
	return newVec;
    }

    public static OldVtConnectionModelAdapter createAdapter(
	    IVtConnectionModel delegate, OldNodeModelDelegateAdapter nodeModelAdapter) {

	return new OldVtConnectionModelAdapter(delegate, nodeModelAdapter);
    }
}
