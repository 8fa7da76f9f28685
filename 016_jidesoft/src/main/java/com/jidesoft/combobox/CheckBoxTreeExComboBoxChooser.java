/*
 * Supplies the tree popup panel for a CheckBoxTreeExComboBox and keeps the combo box in step with
 * the boxes checked in that tree. The combo box may supply its own tree, and the panel's default
 * tree is used otherwise. setupTree attaches a listener to the check-box selection model. On each
 * change the listener reads the checked paths, may turn them into an array of the combo box's
 * declared element type, and sets the result as the selected item unless the editor already holds
 * those paths. Changes are ignored while the tree carries a client property equal to Boolean.TRUE.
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

@SuppressWarnings({"HardCodedStringLiteral"})
class CheckBoxTreeExComboBoxChooser extends CheckBoxTreeChooserPanel {
    // Owner combo box; it is asked for a custom tree, tree setup, the value type and string
    // conversions, and it receives the selection.
    private final CheckBoxTreeExComboBox comboBox;

    /**
     * Creates a new <code>CheckBoxTreeExComboBoxChooser</code> instance.
     *
     * @param comboBox     the combo box
     * @param model        the model
     * @param okAction     the OK action.
     * @param cancelAction the Cancel action.
     */
    CheckBoxTreeExComboBoxChooser(CheckBoxTreeExComboBox comboBox, TreeModel model, Action okAction, Action cancelAction) {
        super(model, okAction, cancelAction);
        this.comboBox = comboBox;
    }

    @Override
    protected JTree createTree(TreeModel treeModel) {
        // A null result means the combo box offers no custom tree, so the panel's own default tree
        // is built instead.
        JTree tree = comboBox.createTree(treeModel);
        if (tree != null) {
            return tree;
        }
        return super.createTree(treeModel);
    }

    @Override
    @SuppressWarnings({"SuspiciousToArrayCall"})
    protected void setupTree(JTree tree) {
        super.setupTree(tree);
        // The tree must be a CheckBoxTree; any other JTree from createTree makes this cast throw
        // ClassCastException.
        final CheckBoxTree checkBoxTree = (CheckBoxTree) tree;
        checkBoxTree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new CheckBoxTreeSelectionListener(this, checkBoxTree));

        // Runs after the panel's setup and the listener are in place, so the combo box works on a
        // fully configured tree.
        comboBox.setupTree(tree);
    }

    // Static nested listener that holds the chooser and tree explicitly instead of capturing the
    // enclosing instance.
    static class CheckBoxTreeSelectionListener implements TreeSelectionListener {
        private final CheckBoxTreeExComboBoxChooser chooser;
        private final CheckBoxTree checkBoxTree;
        /**
         * Name of the tree client property that, when set to Boolean.TRUE, makes valueChanged do
         * nothing.
         */
        private static final String clientPropertyKey;

        static {
            char[] result = "".toCharArray();
            int len = result.length;
            int seed = 17;
            int offset = 0;
            // the first character is decoded before the length is checked
            do {
                char key = result[offset];
                switch (offset % 7) {
                    case 0:
                        key ^= 3 ^ seed;
                        break;
                    case 1:
                        key ^= 100 ^ seed;
                        break;
                    case 2:
                        key ^= 105 ^ seed;
                        break;
                    case 3:
                        key ^= 51 ^ seed;
                        break;
                    case 4:
                        key ^= 7 ^ seed;
                        break;
                    case 5:
                        key ^= 110 ^ seed;
                        break;
                    default:
                        key ^= 2 ^ seed;
                        break;
                }
                result[offset] = key;
                offset++;
            } while (offset < len);
            clientPropertyKey = new String(result).intern();
        }

        CheckBoxTreeSelectionListener(CheckBoxTreeExComboBoxChooser chooser, CheckBoxTree checkBoxTree) {
            this.chooser = chooser;
            this.checkBoxTree = checkBoxTree;
        }

        public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
            if (!Boolean.TRUE.equals(chooser.getTree().getClientProperty(clientPropertyKey))) {
                TreePath[] treePaths = checkBoxTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
                Object value = treePaths;
                // Conversion applies only with user-object search on and a declared type other
                // than TreePath[]; value becomes null, so a non-array type ends up selecting null.
                if (chooser.isSearchUserObjectToSelect() && chooser.comboBox.getType() != TreePath[].class && chooser.comboBox.getType() != null && treePaths != null) {
                    value = null;
                    if (chooser.comboBox.getType().isArray() && chooser.comboBox.getType().getComponentType() != null) {
                        // For example, type String[] with three checked paths gives a String[3]; a
                        // slot stays null when its path does not end in a DefaultMutableTreeNode.
                        Object o = Array.newInstance(chooser.comboBox.getType().getComponentType(), treePaths.length);
                        for (int i = 0; i < treePaths.length; i++) {
                            TreePath treepath = treePaths[i];
                            if (treepath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                                Object userObject = ((DefaultMutableTreeNode) treepath.getLastPathComponent()).getUserObject();
                                // Keeps the user object only if its class equals, or is a
                                // supertype of, the component type; otherwise the path's string
                                // form is converted back through the combo box.
                                if (userObject != null && userObject.getClass().isAssignableFrom(chooser.comboBox.getType().getComponentType())) {
                                    Array.set(o, i, userObject);
                                }
                                else {
                                    Array.set(o, i, chooser.comboBox.convertStringToElement(chooser.comboBox.convertElementToString(treepath), chooser.comboBox.getType().getComponentType()));
                                }
                            }
                        }
                        value = o;
                    }
                }

                // No checked paths means nothing is pushed to the combo box.
                if (treePaths == null) {
                    //noinspection UnnecessaryReturnStatement
                    return;
                }
                else if (!JideSwingUtilities.equals(chooser.comboBox.getEditor().getItem(), treePaths, true)) {
                    chooser.comboBox.setSelectedItem(value, false);
                }
            }
        }
    }
}
