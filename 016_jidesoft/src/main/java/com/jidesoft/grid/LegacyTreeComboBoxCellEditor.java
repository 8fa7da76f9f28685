package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.TreeChooserPanel;
import com.jidesoft.combobox.TreeComboBox;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * A cell editor that uses a non-editable TreeComboBox.
 */
public class LegacyTreeComboBoxCellEditor extends AbstractComboBoxCellEditor {
    private static final long serialVersionUID = 3633830918644766416L;

    /**
     * Creates a LegacyTreeComboBoxCellEditor object.
     *
     * @param items list items
     */
    public LegacyTreeComboBoxCellEditor(Object[] items) {
        // The items become the tree's nodes; the cast holds because createAbstractComboBox always
        // returns a TreeComboBox.
        TreeModel treeModel = TreeChooserPanel.createTreeModel(items);
        ((TreeComboBox) _comboBox).setTreeModel(treeModel);
    }

    /**
     * Creates a LegacyTreeComboBoxCellEditor object.
     *
     * @param items list items
     */
    public LegacyTreeComboBoxCellEditor(Vector<?> items) {
        TreeModel treeModel = TreeChooserPanel.createTreeModel(items);
        ((TreeComboBox) _comboBox).setTreeModel(treeModel);
    }

    /**
     * Creates a LegacyTreeComboBoxCellEditor object.
     *
     * @param items list items
     */
    public LegacyTreeComboBoxCellEditor(Hashtable<?, ?> items) {
        TreeModel treeModel = TreeChooserPanel.createTreeModel(items);
        ((TreeComboBox) _comboBox).setTreeModel(treeModel);
    }

    /**
     * Creates a LegacyTreeComboBoxCellEditor object.
     *
     * @param root root node
     */
    public LegacyTreeComboBoxCellEditor(TreeNode root) {
        TreeModel treeModel = TreeChooserPanel.createTreeModel(root);
        ((TreeComboBox) _comboBox).setTreeModel(treeModel);
    }

    /**
     * Creates a LegacyTreeComboBoxCellEditor object.
     *
     * @param root          root node
     * @param asksAllowsChildren asksAllowsChildren
     */
    public LegacyTreeComboBoxCellEditor(TreeNode root, boolean asksAllowsChildren) {
        // Built directly instead of through TreeChooserPanel so the leaf test can follow
        // asksAllowsChildren.
        DefaultTreeModel treeModel = new DefaultTreeModel(root, asksAllowsChildren);
        ((TreeComboBox) _comboBox).setTreeModel(treeModel);
    }

    /**
     * Creates a LegacyTreeComboBoxCellEditor object.
     *
     * @param treeModel the tree model
     */
    public LegacyTreeComboBoxCellEditor(TreeModel treeModel) {
        ((TreeComboBox) _comboBox).setTreeModel(treeModel);
    }

    /**
     * Called while the superclass builds _comboBox, so it runs before any constructor body here
     * sets a model.
     */
    @Override
    public AbstractComboBox createAbstractComboBox() {
        return createTreeComboBox();
    }

    protected TreeComboBox createTreeComboBox() {
        AbstractComboBox comboBox = new TreeComboBox();
        // Non-editable so the cell value can only come from a tree selection.
        comboBox.setEditable(false);
        // The cast holds because the instance was created as a TreeComboBox just above.
        return (TreeComboBox) comboBox;
    }
}
