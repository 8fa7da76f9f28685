package sellatix.util.view.fv;

import javax.swing.event.TreeSelectionEvent;

/**
 * A selection in the functional view's tree, handed to the node manager that shows the selected
 * node.
 */
public class TreeViewCommand extends ViewCommand {
	/** Shows what a tree selection picks. */
	public interface NodeManager {
		void doTreeClick(TreeViewCommand command);
	}

	private final NodeManager destNodeManager;
	private final TreeSelectionEvent event;

	public TreeViewCommand(int keyIntValue, NodeManager destNodeManager, TreeSelectionEvent event) {
		super(keyIntValue);
		this.destNodeManager = destNodeManager;
		this.event = event;
	}

	public NodeManager getDestNodeManager() {
		return destNodeManager;
	}

	public TreeSelectionEvent getEvent() {
		return event;
	}
}
