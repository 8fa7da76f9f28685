package sellatix.util.id;

/**
 * Identifies a node across the network.
 */
public interface INetwideNodeIdentity extends IIdentity {

    public int getNodeId();
}
