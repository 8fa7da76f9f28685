package sellatix.cms.model;

import sellatix.util.IObservable;

import java.util.Observer;

/**
 * A model of the network element's data: observable, owned by a node model, and indexed within it.
 * Model implements it; DelegatingModel bridges dispose, destroy, update, getNodeModel and getIndex.
 */
public interface IModel extends IObservable, Observer {

    /** The node model this model belongs to (a node model returns itself). */
    public INodeModel getNodeModel();

    /** The index of this model among the instances of its kind. */
    public int getIndex();

    /** Releases this model's resources; it may be created again later. */
    public void dispose();

    /** Removes this model for good. */
    public void destroy();
}
