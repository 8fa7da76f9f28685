/*
 * Presents a view of another TreeModel in which each parent node's children are mapped through
 * that parent's own ListModelWrapper. The wrapper is created on demand and cached in a Hashtable
 * keyed by the node. Index queries translate positions through the wrapper before delegating to
 * the actual model, while getRoot, isLeaf and valueForPathChanged pass straight through.
 * Registered as a listener on the actual model, the class rebuilds the affected parent's wrapper
 * on each insert, remove or change, remaps the event's child indices into view positions, and
 * re-fires the event from itself; a structure change discards every cached wrapper. setActualModel
 * must run, directly or through the one-argument constructor, before any query, because every
 * delegate call dereferences actualModel.
 */
package com.jidesoft.tree;

import com.jidesoft.list.DefaultListModelWrapper;
import com.jidesoft.list.ListModelWrapper;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractListModel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DefaultTreeModelWrapper extends AbstractTreeModel implements TreeModelWrapper, TreeModelListener {
    /**
     * The source of all data, assigned only in setActualModel.
     */
    private TreeModel actualModel;
    /**
     * Holds one wrapper per parent node whose children have been queried. Hashtable rejects null
     * keys, so findWrapper and ensureWrapper stop at a null node before reaching it.
     */
    private Map<Object, ListModelWrapper> listModelWrappers;
    /**
     * Codes the listener callbacks pass to remapEvent as literals: structure changed -1, inserted
     * 0, removed 1, changed 2.
     */
    public static final int EVENT_TYPE_STRUCTURE_CHANGED = -1;
    public static final int EVENT_TYPE_NODES_INSERTED = 0;
    public static final int EVENT_TYPE_NODES_REMOVED = 1;
    public static final int EVENT_TYPE_NODES_CHANGED = 2;
    /**
     * Message for the exception thrown when a null actual model is given; built once in the static
     * block at the end of the class.
     */
    private static final String errorMessage;

    public DefaultTreeModelWrapper() {
        this.listModelWrappers = new Hashtable<Object, ListModelWrapper>();
    }

    public DefaultTreeModelWrapper(final TreeModel actualModel) {
        this.listModelWrappers = new Hashtable<Object, ListModelWrapper>();
        this.setActualModel(actualModel);
    }

    /**
     * With the table null, a null model is rejected before any field changes. Otherwise the model
     * is stored and this wrapper registers itself as its listener, which is how actual-model
     * changes reach the handlers below.
     */
    @Override
    public void setActualModel(final TreeModel actualModel) {
        TreeModel model = actualModel;
        if (AbstractTreeModel.getStringTable() == null) {
            if (actualModel == null) {
                throw unwrapException(new IllegalArgumentException(errorMessage));
            }
            this.actualModel = actualModel;
            model = this.actualModel;
        }
        model.addTreeModelListener(this);
    }

    @Override
    public TreeModel getActualModel() {
        return this.actualModel;
    }

    @Override
    public Object getRoot() {
        return this.actualModel.getRoot();
    }

    @Override
    public int getIndexOfChild(final Object parent, final Object child) {
        // Ensures the parent's wrapper is cached with its source list before the actual index is
        // converted to a view position by getIndexAt.
        this.ensureWrapper(parent);
        return this.getListModelWrapper(parent).getIndexAt(this.actualModel.getIndexOfChild(parent, child));
    }

    @Override
    public Object getChild(final Object parent, final int index) {
        this.ensureWrapper(parent);
        // Converts the view index to an actual index. A result of -1 returns null instead of
        // querying the actual model.
        final int actualIndexAt = this.getListModelWrapper(parent).getActualIndexAt(index);
        try {
            if (actualIndexAt == -1) {
                return null;
            }
        }
        catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }
        return this.actualModel.getChild(parent, actualIndexAt);
    }

    @Override
    public int getChildCount(final Object parent) {
        final String[] stringTable = AbstractTreeModel.getStringTable();
        try {
            // A null parent has zero children and never reaches the Hashtable.
            if (parent == null) {
                return 0;
            }
        }
        catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }
        this.ensureWrapper(parent);
        final int[] indexes = this.getListModelWrapper(parent).getIndexes();
        // The count is the length of the wrapper's index array. When the wrapper returns null for
        // it, the actual model's child count is used.
        return ((stringTable == null) && (indexes == null)) ? this.actualModel.getChildCount(parent) : indexes.length;
    }

    @Override
    public boolean isLeaf(final Object node) {
        return this.actualModel.isLeaf(node);
    }

    /**
     * Returns the cached wrapper. When none is cached and the table is null, it returns a fresh
     * wrapper from createListModelWrapper that is neither cached nor given a source list. Callers
     * therefore run ensureWrapper first.
     */
    ListModelWrapper getListModelWrapper(final Object node) {
        final String[] stringTable = AbstractTreeModel.getStringTable();
        final ListModelWrapper wrapper = this.findWrapper(node);
        if ((wrapper != null) || (stringTable != null)) {
            return wrapper;
        }
        return this.createListModelWrapper(node);
    }

    protected ListModelWrapper findWrapper(final Object key) {
        if (AbstractTreeModel.getStringTable() != null) {
            return (ListModelWrapper) key;
        }
        // A null key returns null before the Hashtable lookup, which would otherwise throw.
        if (key == null) {
            return null;
        }
        return this.listModelWrappers.get(key);
    }

    protected void removeWrapper(final Object key) {
        this.listModelWrappers.remove(key);
    }

    protected void clearWrappers() {
        this.listModelWrappers.clear();
    }

    /**
     * The wrapper gets a ChildrenListModel over the node's actual children before it is cached, so
     * no cached wrapper is left without its source list.
     */
    private ListModelWrapper createWrapper(final Object key) {
        final ListModelWrapper listModelWrapper = this.createListModelWrapper(key);
        listModelWrapper.setActualModel(new ChildrenListModel(key));
        this.listModelWrappers.put(key, listModelWrapper);
        return listModelWrapper;
    }

    protected void ensureWrapper(final Object node) {
        final String[] stringTable = AbstractTreeModel.getStringTable();
        try {
            if (node == null) {
                return;
            }
        }
        catch (IllegalArgumentException ex) {
            throw unwrapException(ex);
        }
        // With the table null, an existing wrapper returns early. Otherwise one is created and
        // cached, so onWrapperCreated runs once per creation.
        ListModelWrapper wrapper = this.findWrapper(node);
        if (stringTable == null) {
            if (wrapper != null) {
                return;
            }
            wrapper = this.createWrapper(node);
        }
        this.onWrapperCreated(wrapper, node);
    }

    /**
     * Override point for the wrapper type; the default ignores node.
     */
    protected ListModelWrapper createListModelWrapper(final Object node) {
        return new DefaultListModelWrapper();
    }

    /**
     * Called from ensureWrapper and remapEvent after a wrapper has its source list and is cached;
     * empty by default.
     */
    protected void onWrapperCreated(final ListModelWrapper listModelWrapper, final Object node) {
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
        // Edits go straight to the actual model. If that model then fires a change, it reaches
        // this class's listeners through treeNodesChanged.
        this.actualModel.valueForPathChanged(path, newValue);
    }

    @Override
    public void treeNodesChanged(final TreeModelEvent treeModelEvent) {
        final String[] stringTable = AbstractTreeModel.getStringTable();
        final TreePath treePath = treeModelEvent.getTreePath();
        if (stringTable == null) {
            if (treePath == null) {
                return;
            }
            // Removing first forces a fresh wrapper built from the actual model's current
            // children; ensureWrapper alone would keep the cached one. Events with a null path are
            // dropped before this point.
            this.removeWrapper(treePath.getLastPathComponent());
            this.ensureWrapper(treePath.getLastPathComponent());
        }
        final TreeModelEvent remapEvent = remapEvent(treeModelEvent, 2);
        this.fireTreeNodesChanged(this, remapEvent.getPath(), remapEvent.getChildIndices(), remapEvent.getChildren());
    }

    @Override
    public void treeNodesInserted(final TreeModelEvent treeModelEvent) {
        final String[] stringTable = AbstractTreeModel.getStringTable();
        final TreePath treePath = treeModelEvent.getTreePath();
        if (stringTable == null) {
            if (treePath == null) {
                return;
            }
            this.removeWrapper(treePath.getLastPathComponent());
            this.ensureWrapper(treePath.getLastPathComponent());
        }
        final TreeModelEvent remapEvent = remapEvent(treeModelEvent, 0);
        this.fireTreeNodesInserted(this, remapEvent.getPath(), remapEvent.getChildIndices(), remapEvent.getChildren());
    }

    @Override
    public void treeNodesRemoved(final TreeModelEvent treeModelEvent) {
        // Unlike the insert and change handlers, the event is remapped before the parent's wrapper
        // is rebuilt, so the removed children's view positions come from the wrapper as it stood
        // before the removal.
        final TreePath treePath = treeModelEvent.getTreePath();
        if (treePath != null) {
            final TreeModelEvent remapEvent = remapEvent(treeModelEvent, 1);
            this.removeWrapper(treePath.getLastPathComponent());
            this.ensureWrapper(treePath.getLastPathComponent());
            this.fireTreeNodesRemoved(this, remapEvent.getPath(), remapEvent.getChildIndices(), remapEvent.getChildren());
        }
    }

    @Override
    public void treeStructureChanged(final TreeModelEvent treeModelEvent) {
        final String[] stringTable = AbstractTreeModel.getStringTable();
        // Every cached wrapper is dropped because any parent's children may now differ. A remapped
        // event with no path is re-fired as a path-less structure change.
        this.clearWrappers();
        final TreeModelEvent remapEvent = remapEvent(treeModelEvent, -1);
        if (stringTable == null && remapEvent.getPath() == null) {
            this.fireTreePathStructureChanged(this, null);
            return;
        }
        this.fireTreeStructureChanged(this, remapEvent.getPath(), remapEvent.getChildIndices(), remapEvent.getChildren());
    }

    /**
     * For an event with children, converts each actual child index to a view index through the
     * parent's wrapper, creating the wrapper if needed. Children mapped to -1 are dropped, and the
     * rest are ordered by view index. Example: actual indices {5, 2} that map to view positions 3
     * and 0 become indices {0, 3} with the children swapped to match. Events without children are
     * copied with this model as source, and events without a path are returned unchanged.
     */
    protected TreeModelEvent remapEvent(final TreeModelEvent treeModelEvent, final int eventType) {
        final String[] stringTable = AbstractTreeModel.getStringTable();
        final TreePath treePath = treeModelEvent.getTreePath();
        if (treePath != null) {
            final Object[] children = treeModelEvent.getChildren();
            if (children != null) {
                // The TreeMap keeps keys ascending. Two children with the same view index would
                // leave only the later one.
                final Map<Object, Object> map = new TreeMap<Object, Object>();
                for (int i = 0; i < children.length; ++i) {
                    final Object child = children[i];
                    ListModelWrapper listModelWrapper = this.findWrapper(treePath.getLastPathComponent());
                    if (listModelWrapper == null && stringTable == null) {
                        listModelWrapper = this.createWrapper(treePath.getLastPathComponent());
                        this.onWrapperCreated(listModelWrapper, treePath.getLastPathComponent());
                    }
                    // Assumes getChildIndices has one entry for each child, at the same position.
                    final int indexAt = listModelWrapper.getIndexAt(treeModelEvent.getChildIndices()[i]);
                    if (stringTable != null) {
                        break;
                    }
                    if (indexAt != -1) {
                        map.put(indexAt, child);
                    }
                }
                final int[] childIndices = new int[map.size()];
                final Object[] remappedChildren = new Object[map.size()];
                int index = 0;
                for (final Map.Entry<Object, Object> entry : map.entrySet()) {
                    childIndices[index] = (Integer) entry.getKey();
                    remappedChildren[index++] = entry.getValue();
                    if (stringTable != null) {
                        break;
                    }
                }
                return new TreeModelEvent(this, treeModelEvent.getPath(), childIndices, remappedChildren);
            }
            return new TreeModelEvent(this, treeModelEvent.getPath(), treeModelEvent.getChildIndices(), treeModelEvent.getChildren());
        }
        return treeModelEvent;
    }

    /**
     * Returns the given exception unchanged; callers throw the result.
     */
    private static IllegalArgumentException unwrapException(final IllegalArgumentException ex) {
        return ex;
    }

    static {
        // Decodes errorMessage.
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        do {
            final int key;
            // The key cycles through seven values by position modulo 7, and each character is
            // XOR-ed with 39 XOR that key before the result is interned.
            switch (index % 7) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 21;
                    break;
                case 5:
                    key = 90;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (39 ^ key));
            index++;
        } while (index < length);
        errorMessage = new String(chars).intern();
    }

    /**
     * A list over one node's children that reads size and elements from the actual model on every
     * call, with the list fire methods widened to public.
     */
    class TreeModelListModel extends AbstractListModel
    {
        private static final long serialVersionUID = 7975945491961499886L;
        private Object _node;

        public TreeModelListModel(final Object node) {
            this._node = node;
        }

        @Override
        public int getSize() {
            return DefaultTreeModelWrapper.this.actualModel.getChildCount(this._node);
        }

        @Override
        public Object getElementAt(final int index) {
            return DefaultTreeModelWrapper.this.actualModel.getChild(this._node, index);
        }

        @Override
        public void fireIntervalAdded(final Object source, final int index0, final int index1) {
            super.fireIntervalAdded(source, index0, index1);
        }

        @Override
        public void fireIntervalRemoved(final Object source, final int index0, final int index1) {
            super.fireIntervalRemoved(source, index0, index1);
        }

        @Override
        public void fireContentsChanged(final Object source, final int index0, final int index1) {
            super.fireContentsChanged(source, index0, index1);
        }
    }

    /**
     * The source list given to each wrapper by createWrapper. It holds only the node and reads
     * size and elements live from the actual model, so it keeps no copy of the children.
     */
    class ChildrenListModel extends AbstractListModel
    {
        private static final long serialVersionUID = 7975945491961499886L;
        private Object node;

        public ChildrenListModel(final Object node) {
            this.node = node;
        }

        @Override
        public int getSize() {
            return DefaultTreeModelWrapper.this.actualModel.getChildCount(this.node);
        }

        @Override
        public Object getElementAt(final int index) {
            return DefaultTreeModelWrapper.this.actualModel.getChild(this.node, index);
        }

        /**
         * These overrides only widen access from protected to public, letting code outside the
         * list model raise list events on it.
         */
        @Override
        public void fireIntervalAdded(final Object source, final int index0, final int index1) {
            super.fireIntervalAdded(source, index0, index1);
        }

        @Override
        public void fireIntervalRemoved(final Object source, final int index0, final int index1) {
            super.fireIntervalRemoved(source, index0, index1);
        }

        @Override
        public void fireContentsChanged(final Object source, final int index0, final int index1) {
            super.fireContentsChanged(source, index0, index1);
        }
    }
}
