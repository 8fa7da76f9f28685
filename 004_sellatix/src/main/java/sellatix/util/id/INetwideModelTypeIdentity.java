package sellatix.util.id;

/**
 * Identifies a kind of model on a node across the network.
 */
public interface INetwideModelTypeIdentity extends INetwideNodeIdentity {

    public int getModelType();
}
