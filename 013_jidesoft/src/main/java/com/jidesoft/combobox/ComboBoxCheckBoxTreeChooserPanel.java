/*
 * Chooser panel for a CheckBoxTreeExComboBox that lets the combo box build the tree, falling back
 * to the panel's own tree when that returns null. After the panel's own setup, it attaches a
 * selection listener to the check-box selection model before the combo box applies its own tree
 * setup.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CheckBoxTree;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

class ComboBoxCheckBoxTreeChooserPanel extends CheckBoxTreeChooserPanel {
    final CheckBoxTreeExComboBox comboBox;

    ComboBoxCheckBoxTreeChooserPanel(CheckBoxTreeExComboBox comboBox, TreeModel treeModel, Action okAction, Action cancelAction) {
        super(treeModel, okAction, cancelAction);
        this.comboBox = comboBox;
    }

    @Override
    protected JTree createTree(TreeModel newModel) {
        JTree tree = comboBox.createTree(newModel);
        if (tree == null) {
            return super.createTree(newModel);
        }
        return tree;
    }

    @Override
    protected void setupTree(JTree tree) {
        super.setupTree(tree);

        // The cast requires a CheckBoxTree; any other JTree returned by createTree throws
        // ClassCastException here.
        final CheckBoxTree checkBoxTree = (CheckBoxTree) tree;
        checkBoxTree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new ComboBoxTreeSelectionListener(this, checkBoxTree));
        comboBox.setupTree(tree);

    }
}
