package sellatix.cms.model;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the model for the Explorer Pane Tree.
 */
public class ExplorerPaneModel extends DefaultTreeModel
{
	//********************************************************************************
	/**
	 * ExplorerPaneModel constructor comment.
	 */
	public ExplorerPaneModel(final DefaultMutableTreeNode node)
	{
		super(node);
	}

	//********************************************************************************
	/**
	 * Tells whether the given tree node is a leaf.
	 */
	public boolean isLeaf(Object nodeobj)
	{
		// Non-DefaultMutableTreeNode objects are always reported as non-leaves.
		if (nodeobj instanceof DefaultMutableTreeNode)
			return ((DefaultMutableTreeNode)nodeobj).isLeaf();

		return false;
	}

	//********************************************************************************
	/**
	 * Sets the user object of the node at the path and refreshes its structure.
	 */
	public synchronized void valueForPathChanged(TreePath path1, Object obj1)
	{
		MutableTreeNode mnode = (MutableTreeNode)path1.getLastPathComponent();
		mnode.setUserObject(obj1);
		// Reports a structure change, not just a node change, so views reload the node's children
		// too.
		nodeStructureChanged(mnode);
	}
	//********************************************************************************
	/**
	 * This method will replace and re-insert in a sorted manner.
	 * We delete the node that needs to be replaced from it's tree parent and
	 * use insertNodeSorted to insert it in a sorted manner.
	 * See below!
	 */

	public void replaceNodeSorted(DefaultMutableTreeNode parent, DefaultMutableTreeNode child)
		{
			// Removal first, so a node that is already under parent is not counted while its new
			// place is found.
			removeNodeFromParent(child);
			insertNodeSorted(parent, child);
		}
	//********************************************************************************
	/**
	 * Inserts a node in a sorted manner, i.e., the tree view
	 * is sorted in the ascending order of node names.
	 */
	public void insertNodeSorted(DefaultMutableTreeNode parent, DefaultMutableTreeNode child)
	{
		// Order relies on toString and String.compareTo, so it is case-sensitive and assumes
		// children are already sorted.
		if (parent.getChildCount() == 0)
		{
			// Just insert
			insertNodeInto(child, parent, 0);
		}
		else
		{
			DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode)parent.getFirstChild();
			DefaultMutableTreeNode insertNode = child;

			// Find out if the insert node should be the first child.
			if (child.toString().compareTo(firstChild.toString()) < 0)
			{
				// The insert node is lexicographically smaller than the first child so
				// insert it at the first position.
				insertNodeInto(child, parent, 0);
			}
			else
			{
				// See if the insert node can be added in the middle.
				if (parent.getChildCount() == 1)
				{
					// There is only one child so just add it at the next location.
					insertNodeInto(child, parent, 1);
				}
				else
				{
					boolean isAdded = false;

					// Find the location where we can insert the child.
					for (int i=1; i < parent.getChildCount() && !isAdded; i++)
					{
						// The first-child check is always true here; the position is the first
						// child that sorts after the node.
						if ((child.toString().compareTo(firstChild.toString()) > 0) &&
							(child.toString().compareTo(((DefaultMutableTreeNode)parent.getChildAt(i)).toString()) < 0))
						{
							insertNodeInto(child, parent, i);
							isAdded = true;
						}
					}

					// If we still didn't insert the node then just append it to the end.
					if (!isAdded)
					{
						// Reached when the node sorts at or after every later child, and for a tie
						// with the first child.
						insertNodeInto(child, parent, parent.getChildCount());
					}
				}
			}
		}
	}

	//******************************************************************
}
