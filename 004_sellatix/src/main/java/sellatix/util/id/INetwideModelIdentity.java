package sellatix.util.id;

/**
 * Identifies one model (by its index within its kind) on a node across the network.
 */
public interface INetwideModelIdentity extends INetwideModelTypeIdentity {

    public int getIndex();
}
