/*
 * Action that copies the tree's checked paths into the chooser panel as its selected object, and
 * does nothing when the tree is not a CheckBoxTree.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CheckBoxTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

class CheckBoxTreeChooserPanelClosure2 implements ActionListener {
    CheckBoxTreeChooserPanelClosure2(CheckBoxTreeChooserPanel panel) {
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if(owner.getTree() instanceof CheckBoxTree) {
            TreePath[] selectionPaths = ((CheckBoxTree)owner.getTree()).getCheckBoxTreeSelectionModel().getSelectionPaths();
            // No checked paths gives null here; it becomes an empty array so the panel receives an
            // empty selection rather than null.
            if(selectionPaths == null)
                selectionPaths = new TreePath[0];
            owner.setSelectedObject(selectionPaths);
        }
    }

    final CheckBoxTreeChooserPanel owner;
}
