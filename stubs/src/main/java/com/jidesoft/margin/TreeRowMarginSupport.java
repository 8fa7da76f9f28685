// Stand-in for the commercial JIDE class com.jidesoft.margin.TreeRowMarginSupport: a
// RowMarginSupport whose rows are the visible rows of a JTree. Its model listener is moved to a new
// model by the project's TreeRowMarginSupportClosure3.
package com.jidesoft.margin;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

public class TreeRowMarginSupport extends AbstractRowMarginSupport {
    protected JTree _tree;
    TreeModelListener treeModelListener;
    private PropertyChangeListener modelPropertyListener;

    public TreeRowMarginSupport(JTree tree, JScrollPane scrollPane) {
        super(scrollPane);
        _tree = tree;
    }

    public int getRowCount() {
        return _tree.getRowCount();
    }

    public void scrollTo(int anchorPos, int currentPos, boolean isSelect) {
        if (isSelect) {
            _tree.setSelectionInterval(Math.min(anchorPos, currentPos), Math.max(anchorPos, currentPos));
        }
        _tree.scrollRowToVisible(currentPos);
    }

    public int getRowHeight(int row) {
        Rectangle r = _tree.getRowBounds(row);
        return r == null ? -1 : r.height;
    }

    public int positionToRow(int pos) {
        return _tree.getClosestRowForLocation(0, getViewPosition() + pos);
    }

    public int rowToPosition(int row) {
        Rectangle r = _tree.getRowBounds(row);
        return r == null ? Integer.MIN_VALUE : r.y - getViewPosition();
    }

    @Override
    public void installListeners(RepaintCallback repaintCallback, final ModelChangedCallback modelChangedCallback) {
        super.installListeners(repaintCallback, modelChangedCallback);
        if (modelChangedCallback == null || treeModelListener != null) {
            return;
        }
        treeModelListener = new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { modelChangedCallback.modelChanged(e); }
            public void treeNodesInserted(TreeModelEvent e) { modelChangedCallback.modelChanged(e); }
            public void treeNodesRemoved(TreeModelEvent e) { modelChangedCallback.modelChanged(e); }
            public void treeStructureChanged(TreeModelEvent e) { modelChangedCallback.modelChanged(e); }
        };
        modelPropertyListener = new TreeRowMarginSupportClosure3(this, modelChangedCallback);
        _tree.getModel().addTreeModelListener(treeModelListener);
        _tree.addPropertyChangeListener(JTree.TREE_MODEL_PROPERTY, modelPropertyListener);
    }

    @Override
    public void uninstallListeners(RepaintCallback repaintCallback, ModelChangedCallback modelChangedCallback) {
        super.uninstallListeners(repaintCallback, modelChangedCallback);
        if (treeModelListener != null) {
            _tree.getModel().removeTreeModelListener(treeModelListener);
            _tree.removePropertyChangeListener(JTree.TREE_MODEL_PROPERTY, modelPropertyListener);
            treeModelListener = null;
            modelPropertyListener = null;
        }
    }
}
