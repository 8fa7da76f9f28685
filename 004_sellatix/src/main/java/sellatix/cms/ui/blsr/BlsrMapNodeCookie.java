/*
 * Holds the BlsrNode that BlsrMapNode.init reads from the node's user cookie.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.blsr.BlsrNode;

public class BlsrMapNodeCookie {
	private BlsrNode blsrNode;

	public BlsrMapNodeCookie(BlsrNode blsrNode) {
		this.blsrNode = blsrNode;
	}

	public BlsrNode getBlsrNode() {
		return blsrNode;
	}

}
