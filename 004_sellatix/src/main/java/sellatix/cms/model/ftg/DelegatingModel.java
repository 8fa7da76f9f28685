/*
 * Wraps an IModel held as the delegate of an observable base and forwards dispose, destroy, update
 * and getIndex to it, while getNodeModel answers from a separately held node-model adapter.
 * Equality treats a wrapper as equal to another wrapper around the same model object and to that
 * bare model itself. The hash is the delegate's own hash, so a wrapper and its bare model hash
 * alike.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.IFTGDelegator;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.util.ftg.DelegatingObservable;

public class DelegatingModel extends DelegatingObservable
        implements IFTGDelegator {

    protected OldNodeModelDelegateAdapter nodeAdapter;

    /**
     * Leaves nodeAdapter null, so getNodeModel returns null unless a subclass sets it.
     */
    protected DelegatingModel(IModel aDelegate) {
	super(aDelegate);
    }

    public DelegatingModel(IModel aDelegate,
                           OldNodeModelDelegateAdapter nodeModelAdapter) {
	super(aDelegate);
	nodeAdapter = nodeModelAdapter;
    }

    public Object getDeleg() { return delegate; }

    protected IModel getOldIModel() { return (IModel) delegate; }

    //=====Begin IModel Bridge Methods

    public void dispose(){
	getOldIModel().dispose();
    }

    public void destroy(){
        // The null check makes a second destroy call skip the delegate, since the first call drops
        // it.
        if (delegate != null) {
            getOldIModel().destroy();
            delegate = null; //dropping delegate on the floor
        }

        //The node model is not destroyed, only released
        nodeAdapter = null;
    }

    public void update(java.util.Observable anObservable, Object object) {
	getOldIModel().update(anObservable, object);
    }

    public INodeModel getNodeModel(){
	return nodeAdapter;
    }

    public OldNodeModelDelegateAdapter getNodeModelAdapter() { return nodeAdapter; }

    public int getIndex(){
	return getOldIModel().getIndex();
    }


    //=====Begin Object Overrides

    public boolean equals (Object aModel) {
	// Comparison is by identity of the wrapped model, so two wrappers around equal but distinct
	// models are not equal.
	return (this == aModel) ||
	    (aModel != null &&
	     ((aModel instanceof DelegatingModel &&
	       getOldIModel() == ((DelegatingModel)aModel).getOldIModel()) ||
	      (aModel instanceof IModel && getOldIModel() == aModel)));
    }

    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }

    //==========Begin Serialization support

    /** Object Serialization support:
     *
     * @return null, so the object is serialized as null.
     **/
    public Object writeReplace() throws java.io.ObjectStreamException {
	return null;
    }

    public String getImplementationClassName(){
        return delegate.getClass().getName();
    }
}
