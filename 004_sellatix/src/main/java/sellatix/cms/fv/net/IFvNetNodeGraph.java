package sellatix.cms.fv.net;

/**
 * A node of the functional network map from which a node's functional view was opened; it can
 * take the user back to the network view.
 */
public interface IFvNetNodeGraph {
	void goBackToNetworkFv();
}
