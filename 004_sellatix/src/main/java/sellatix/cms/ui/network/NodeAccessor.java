package sellatix.cms.ui.network;

import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;

public class NodeAccessor {

	/**
	 * Return the nodeType property.  If a null node is passed or any exception occurs 0 is returned. This
	 * is because a 0 nodeType is never displayed.  At a higher level, this causes the node to be discarded from
	 * a view in case of an error occurring.
	 */
	public int getNodeType( INodeModel node ) {
		try {
			if (node == null) {
				return 0;
			}
			return node.getNodeType();
		}
		catch (Exception e) {
			SDebug.printStackTrace(e);
			return 0;
		}
	}
}
