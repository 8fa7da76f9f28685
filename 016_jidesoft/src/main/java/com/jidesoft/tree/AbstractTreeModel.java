/*
 * Provides listener bookkeeping and change notification for a Swing TreeModel, while subclasses
 * supply getRoot, getChild, getIndexOfChild and the other structure queries. Listeners sit in one
 * EventListenerList. Each fire method walks that list from the end, builds a single TreeModelEvent
 * lazily and hands it to every TreeModelListener it finds. nodeChanged and nodesChanged turn a
 * node, or a parent plus child indices, into a root-to-node path through buildPathToRoot before
 * firing. Most methods branch on a static string table shared by every instance, and the behaviour
 * traced in these comments is the one taken while that table is null.
 */
package com.jidesoft.tree;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeModel implements TreeModel {
    /**
     * Created by the constructor and read by every add, remove and fire call without a null check.
     * Its raw array alternates TreeModelListener.class with the listener itself.
     */
    protected EventListenerList listenerList;
    /**
     * Static, so it is shared by every instance and subclass. Each method reads it once on entry
     * and takes a different branch when it is non-null.
     */
    private static String[] stringTable;

    static {
        // During class initialisation the field still holds its default null, so this test is
        // false and the table stays null until setStringTable is called.
        if (getStringTable() != null) {
            setStringTable(new String[1]);
        }
    }

    public AbstractTreeModel() {
        this.listenerList = new EventListenerList();
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
        // newValue is not stored. Only a change to the node at the end of path is reported, with
        // the full root-to-node array and no child indices or children.
        this.fireTreeNodesChanged(this, path.getPath(), null, null);
    }

    @Override
    public void addTreeModelListener(final TreeModelListener l) {
        this.listenerList.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(final TreeModelListener l) {
        this.listenerList.remove(TreeModelListener.class, l);
    }

    public TreeModelListener[] getTreeModelListeners() {
        return this.listenerList.getListeners(TreeModelListener.class);
    }

    /**
     * With the table null, a non-root node is reported as child i of its parent. For example, the
     * third child of parent P becomes nodesChanged(P, {2}). A node without a parent is reported
     * only if it is the root.
     */
    public void nodeChanged(final TreeNode treeNode) {
        final String[] stringTable = getStringTable();
        if (this.listenerList != null) {
            TreeNode parent = treeNode;
            if (stringTable == null) {
                if (treeNode == null) {
                    return;
                }
                parent = treeNode.getParent();
            }
            if ((stringTable == null) && (parent != null)) {
                final int indexOfChild = this.getIndexOfChild(parent, treeNode);
                // A result of -1 means the parent does not list the node, so no event is sent.
                if (indexOfChild != -1) {
                    this.nodesChanged(parent, new int[] { indexOfChild });
                }
                // Returns even when nothing fired, so a node with a parent never falls through to
                // the root case below.
                return;
            }
            // Reached only for parentless nodes; the root alone gets an event, with null child
            // indices.
            if (treeNode == this.getRoot()) {
                this.nodesChanged(treeNode, null);
            }
        }
    }

    /**
     * With the table null, null indices report the node itself (root only), and an empty array
     * fires nothing. A non-empty array looks up each child by index and fires one event carrying
     * those indices and children along the path from the root to treeNode.
     */
    public void nodesChanged(final TreeNode treeNode, final int[] childIndices) {
        final String[] stringTable = getStringTable();
        if (treeNode == null) {
            return;
        }
        if ((childIndices != null) || (stringTable != null)) {
            final int length = childIndices.length;
            if ((length > 0) || (stringTable != null)) {
                final Object[] children = new Object[length];
                for (int i = 0; i < length; ++i) {
                    // Uses this model's getChild, so the indices are in this model's own
                    // numbering.
                    children[i] = this.getChild(treeNode, childIndices[i]);
                    if (stringTable != null) {
                        break;
                    }
                }
                if ((stringTable == null) || (length == 0)) {
                    this.fireTreeNodesChanged(this, getPathToRoot(treeNode), childIndices, children);
                }
            }
            // A non-null index array ends here, so the root-only event below is reached only when
            // the indices are null.
            if (stringTable == null) {
                return;
            }
        }
        if (treeNode == this.getRoot()) {
            this.fireTreeNodesChanged(this, getPathToRoot(treeNode), null, null);
        }
    }

    /**
     * Returns the path with the root first and treeNode last, or null for a null node.
     */
    public TreeNode[] getPathToRoot(final TreeNode treeNode) {
        return this.buildPathToRoot(treeNode, 0);
    }

    /**
     * Recurses up through getParent, counting depth on the way up, allocates the array once the
     * root is met, and fills slots on the way back. Example: for root R, child A and grandchild B,
     * (B,0) calls (A,1), which calls (R,2). That call allocates length 3 and puts R at 3-3=0. A's
     * frame then has newDepth 2 and writes index 1, and B lands at index 2.
     */
    protected TreeNode[] buildPathToRoot(final TreeNode treeNode, final int depth) {
        final String[] stringTable = getStringTable();
        TreeNode[] nodes;
        // A chain that runs past its top without meeting getRoot() hits null with depth equal to
        // the chain length, so the array holds exactly that chain. A null start node yields null.
        if ((treeNode == null) && (stringTable == null)) {
            if (depth == 0) {
                return null;
            }
            return new TreeNode[depth];
        }
        final int newDepth = (stringTable == null) ? depth + 1 : depth;
        if ((treeNode == this.getRoot()) && (stringTable == null)) {
            nodes = new TreeNode[newDepth];
        }
        else {
            nodes = this.buildPathToRoot(treeNode.getParent(), newDepth);
        }
        // The slot is counted from the end, so frames nearer the root (larger newDepth) write
        // nearer the front.
        nodes[nodes.length - newDepth] = treeNode;
        return nodes;
    }

    /**
     * Steps backwards by two over class/listener pairs, so the most recently added listener is
     * called first. The event is created at the first match, which means nothing is allocated when
     * no listener is registered, and every listener receives the same instance.
     */
    protected void fireTreeNodesChanged(final Object source, final Object[] path, final int[] childIndices, final Object[] children) {
        final Object[] listenerList = this.listenerList.getListenerList();
        TreeModelEvent treeModelEvent = null;
        final String[] stringTable = getStringTable();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == TreeModelListener.class) {
                TreeModelListener listener = null;
                if (stringTable == null) {
                    if (treeModelEvent == null) {
                        treeModelEvent = new TreeModelEvent(source, path, childIndices, children);
                    }
                    listener = (TreeModelListener)listenerList[i + 1];
                }
                listener.treeNodesChanged(treeModelEvent);
            }
            if (stringTable != null) {
                break;
            }
        }
    }

    /**
     * Same walk as fireTreeNodesChanged, delivering treeNodesInserted.
     */
    protected void fireTreeNodesInserted(final Object source, final Object[] path, final int[] childIndices, final Object[] children) {
        final Object[] listenerList = this.listenerList.getListenerList();
        TreeModelEvent treeModelEvent = null;
        final String[] stringTable = getStringTable();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == TreeModelListener.class) {
                TreeModelListener listener = null;
                if (stringTable == null) {
                    if (treeModelEvent == null) {
                        treeModelEvent = new TreeModelEvent(source, path, childIndices, children);
                    }
                    listener = (TreeModelListener)listenerList[i + 1];
                }
                listener.treeNodesInserted(treeModelEvent);
            }
            if (stringTable != null) {
                break;
            }
        }
    }

    /**
     * Same walk as fireTreeNodesChanged, delivering treeNodesRemoved.
     */
    protected void fireTreeNodesRemoved(final Object source, final Object[] path, final int[] childIndices, final Object[] children) {
        final Object[] listenerList = this.listenerList.getListenerList();
        TreeModelEvent treeModelEvent = null;
        final String[] stringTable = getStringTable();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == TreeModelListener.class) {
                TreeModelListener listener = null;
                if (stringTable == null) {
                    if (treeModelEvent == null) {
                        treeModelEvent = new TreeModelEvent(source, path, childIndices, children);
                    }
                    listener = (TreeModelListener)listenerList[i + 1];
                }
                listener.treeNodesRemoved(treeModelEvent);
            }
            if (stringTable != null) {
                break;
            }
        }
    }

    /**
     * Same walk as fireTreeNodesChanged, delivering treeStructureChanged.
     */
    protected void fireTreeStructureChanged(final Object source, final Object[] path, final int[] childIndices, final Object[] children) {
        final Object[] listenerList = this.listenerList.getListenerList();
        TreeModelEvent treeModelEvent = null;
        final String[] stringTable = getStringTable();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == TreeModelListener.class) {
                TreeModelListener listener = null;
                if (stringTable == null) {
                    if (treeModelEvent == null) {
                        treeModelEvent = new TreeModelEvent(source, path, childIndices, children);
                    }
                    listener = (TreeModelListener)listenerList[i + 1];
                }
                listener.treeStructureChanged(treeModelEvent);
            }
            if (stringTable != null) {
                break;
            }
        }
    }

    /**
     * Same walk, but the event is built from a single TreePath, which the wrapper subclass passes
     * as null when a structure change carries no path.
     */
    protected void fireTreePathStructureChanged(final Object source, final TreePath treePath) {
        final Object[] listenerList = this.listenerList.getListenerList();
        TreeModelEvent treeModelEvent = null;
        final String[] stringTable = getStringTable();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == TreeModelListener.class) {
                TreeModelListener listener = null;
                if (stringTable == null) {
                    if (treeModelEvent == null) {
                        treeModelEvent = new TreeModelEvent(source, treePath);
                    }
                    listener = (TreeModelListener)listenerList[i + 1];
                }
                listener.treeStructureChanged(treeModelEvent);
            }
            if (stringTable != null) {
                break;
            }
        }
    }

    /**
     * Changes behaviour for every instance at once, from each method's next call onward, because
     * each method reads the table on entry.
     */
    public static void setStringTable(final String[] stringTable) {
        AbstractTreeModel.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return AbstractTreeModel.stringTable;
    }
}
