/*
 * Supplies the tree popup panel for a CheckBoxTreeExComboBox and copies checked tree paths into
 * the combo box as its selected item. Tree creation and final setup are handed to the combo box
 * first, with the panel's defaults as fallback. The check-box selection listener is an anonymous
 * inner class that reaches the panel and combo box through the enclosing instance. Selection
 * changes are ignored while the tree's "PopupPanel.selectedByMouseRollover" client property is
 * Boolean.TRUE.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideSwingUtilities;

import java.lang.reflect.Array;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class CheckBoxTreeExComboBoxClosure extends CheckBoxTreeChooserPanel {
    /**
     * Combo box that provides the tree, the value type and conversions, and receives the checked
     * selection.
     */
    private final CheckBoxTreeExComboBox comboBox;

    /**
     * Creates a new <code>CheckBoxTreeExComboBoxClosure</code> instance.
     *
     * @param comboBox     the combo box
     * @param model        the model
     * @param okAction     the OK action.
     * @param cancelAction the Cancel action.
     */
    CheckBoxTreeExComboBoxClosure(CheckBoxTreeExComboBox comboBox, TreeModel model, Action okAction, Action cancelAction) {
        super(model, okAction, cancelAction);
        this.comboBox = comboBox;
    }

    protected JTree createTree(TreeModel treeModel) {
        // Null from the combo box falls back to the panel's default tree.
        JTree tree = comboBox.createTree(treeModel);
        if (tree != null) {
            return tree;
        }
        return super.createTree(treeModel);
    }

    @Override
    protected void setupTree(JTree tree) {
        super.setupTree(tree);
        // Assumes createTree produced a CheckBoxTree; any other tree fails this cast.
        final CheckBoxTree checkBoxTree = (CheckBoxTree) tree;
        checkBoxTree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
                // A rollover-driven selection sets this property, and such changes are not
                // propagated.
                if (!Boolean.TRUE.equals(getTree().getClientProperty("PopupPanel.selectedByMouseRollover"))) {
                    TreePath[] treePaths = checkBoxTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
                    Object value = treePaths;
                    // Without user-object search, or with type TreePath[] or null, the raw path
                    // array is the value; a non-array declared type yields null.
                    if (isSearchUserObjectToSelect() && comboBox.getType() != TreePath[].class && comboBox.getType() != null && treePaths != null) {
                        value = null;
                        if (comboBox.getType().isArray() && comboBox.getType().getComponentType() != null) {
                            Object o = Array.newInstance(comboBox.getType().getComponentType(), treePaths.length);
                            for (int i = 0; i < treePaths.length; i++) {
                                TreePath treepath = treePaths[i];
                                if (treepath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                                    Object userObject = ((DefaultMutableTreeNode) treepath.getLastPathComponent()).getUserObject();
                                    // A user object of the component type (or a supertype of it)
                                    // is stored directly; otherwise the path is round-tripped
                                    // through the combo box's string conversions.
                                    if (userObject != null && userObject.getClass().isAssignableFrom(comboBox.getType().getComponentType())) {
                                        Array.set(o, i, userObject);
                                    }
                                    else {
                                        Array.set(o, i, comboBox.convertStringToElement(comboBox.convertElementToString(treepath), comboBox.getType().getComponentType()));
                                    }
                                }
                            }
                            value = o;
                        }
                    }

                    // Sets the value only when paths exist and the editor does not already show
                    // those same paths, which avoids re-setting an unchanged selection.
                    if (treePaths != null && !JideSwingUtilities.equals(comboBox.getEditor().getItem(), treePaths, true)) {
                        comboBox.setSelectedItem(value, false);
                    }
                }
            }
        });
        // Called last so the combo box sees the tree with the listener already attached.
        comboBox.setupTree(tree);
    }
}
