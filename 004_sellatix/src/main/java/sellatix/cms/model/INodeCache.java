package sellatix.cms.model;

/**
 * Process-wide cache of node models by node key.
 */
public interface INodeCache {

    /** Stores the model under the key; returns the model stored there before, or null. */
    public INodeModel add(Object key, INodeModel nodeModel);

    /** Removes the key; returns the model stored there, or null. */
    public INodeModel remove(Object key);

    public INodeModel getINodeModel(Object key);
}
