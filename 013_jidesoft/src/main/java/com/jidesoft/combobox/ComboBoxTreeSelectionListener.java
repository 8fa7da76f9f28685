/*
 * Listens to the check-box selection model of a CheckBoxTree and copies each change into the
 * owning combo box. It reads the checked paths and turns them into the value the combo box type
 * expects: the raw paths, or an array of user objects or converted values. It then calls
 * setSelectedItem with notify false, unless the editor already holds those paths.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideSwingUtilities;

import java.lang.reflect.Array;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ComboBoxTreeSelectionListener implements TreeSelectionListener {
    final CheckBoxTree checkBoxTree;

    final ComboBoxCheckBoxTreeChooserPanel panel;

    ComboBoxTreeSelectionListener(ComboBoxCheckBoxTreeChooserPanel panel, CheckBoxTree checkBoxTree) {
        this.panel = panel;
        this.checkBoxTree = checkBoxTree;
    }

    public void valueChanged(TreeSelectionEvent e) {
        // A Boolean.TRUE client property makes the whole event a no-op; a missing or false
        // property lets it through.
        if (!Boolean.TRUE.equals(panel.getTree().getClientProperty("PopupPanel.selectedByMouseRollover"))) {
            Object newObject = null;
            final TreePath[] selectionPaths = checkBoxTree.getCheckBoxTreeSelectionModel().getSelectionPaths();

            // Raw paths are used when user-object search is off or the type is TreePath[] itself.
            if (!panel.isSearchUserObjectToSelect() || panel.comboBox.getType() == TreePath[].class) {
                newObject = selectionPaths;
            }
            else if (panel.comboBox.getType() != null && selectionPaths != null) {
                Object newReturnedObject = null;
                if (panel.comboBox.getType().isArray()) {
                    Object componentType = panel.comboBox.getType().getComponentType();
                    if (componentType != null) {
                        // For type String[] and three checked paths this allocates a String[3]; a
                        // slot stays null when its node is not a DefaultMutableTreeNode.
                        newReturnedObject = Array.newInstance(panel.comboBox.getType().getComponentType(), selectionPaths.length);
                        for (int i = 0; i < selectionPaths.length; i++) {
                            TreePath selectedItem = selectionPaths[i];
                            if (selectedItem.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                                Object userObject = ((DefaultMutableTreeNode) selectedItem.getLastPathComponent()).getUserObject();
                                if (userObject != null) {
                                    Class clazz = userObject.getClass();
                                    // A user object that is an instance of the component type is
                                    // stored as is; otherwise the node's text is converted back to
                                    // the component type.
                                    if (panel.comboBox.getType().getComponentType().isAssignableFrom(clazz)) {
                                        Array.set(newReturnedObject, i, userObject);
                                    }
                                    else {
                                        Array.set(newReturnedObject, i, panel.comboBox.convertStringToElement(panel.comboBox.convertElementToString(selectedItem), panel.comboBox.getType().getComponentType()));
                                    }
                                }
                                else {
                                    Array.set(newReturnedObject, i, panel.comboBox.convertStringToElement(panel.comboBox.convertElementToString(selectedItem), panel.comboBox.getType().getComponentType()));
                                }
                            }
                        }
                        newObject = newReturnedObject;
                        // The editor is compared with the raw paths, not the converted array, and
                        // the return below skips the later null and equality checks.
                        if (!JideSwingUtilities.equals(panel.comboBox.getEditor().getItem(), selectionPaths, true)) {
                            panel.comboBox.setSelectedItem(newObject, false);
                        }
                        return;
                    }
                }
                // Reached only for a non-array type or a null component type, where the value
                // stays null.
                newObject = newReturnedObject;
            }
            else {
                newObject = selectionPaths;
            }
            // A null selection never reaches the combo box, even when the paths would have been
            // passed through raw.
            if (selectionPaths == null) {
                return;
            }
            if (JideSwingUtilities.equals(panel.comboBox.getEditor().getItem(), selectionPaths, true)) {
                return;
            }
            panel.comboBox.setSelectedItem(newObject, false);
        }
    }
}
