package sellatix.cms.model;

import sellatix.cms.topo.INetElement;

/**
 * A Node Deletion Handler is notified of the result of an attempt to delete a node.
 */

public interface INodeDeletionHandler 
{

	/**
	 * Called with the result of the deletion attempt for the given node.
	 */
	void handleResult(int result, Exception e, INetElement node);

} // end INodeDeletionHandler interface
