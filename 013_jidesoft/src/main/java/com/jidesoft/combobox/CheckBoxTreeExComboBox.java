package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.CheckBoxTree;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * CheckBoxTreeExComboBox is almost same as TreeExComboBox in terms of API
 * except it changes some behavior on how the selected item should be managed.
 */
public class CheckBoxTreeExComboBox extends TreeExComboBox {
    /**
     * Creates a <code>CheckBoxTreeExComboBox</code> with a default model.
     */
    public CheckBoxTreeExComboBox() {
        // A check box tree selects many paths, so the value defaults to an array of strings rather
        // than a single item.
        setType(String[].class);
    }

    /**
     * Creates a <code>CheckBoxTreeExComboBox</code> to display the elements
     * in the specified array.
     *
     * @param items an array of objects to insert into the combo box
     * @see TreeExComboBox#TreeExComboBox(Object[])
     */
    public CheckBoxTreeExComboBox(Object[] items) {
        super(items);
        setType(String[].class);
    }

    /**
     * Creates a <code>CheckBoxTreeExComboBox</code> to display the elements
     * in the specified Vector.
     *
     * @param items a Vector to insert into the combo box
     * @see TreeExComboBox#TreeExComboBox(Vector)
     */
    public CheckBoxTreeExComboBox(Vector<?> items) {
        super(items);
        setType(String[].class);
    }

    /**
     * Creates a <code>CheckBoxTreeExComboBox</code> with children get from the specified hashtable.
     *
     * @param items a hashtable to insert into the combo box
     * @see TreeExComboBox#TreeExComboBox(Hashtable)
     */
    public CheckBoxTreeExComboBox(Hashtable<?, ?> items) {
        super(items);
        setType(String[].class);
    }

    /**
     * Creates a <code>CheckBoxTreeExComboBox</code>, the combo box tree part
     * is initialized with a <code>TreeNode</code>.
     *
     * @param rootNode a TreeNode object
     * @see TreeExComboBox#TreeExComboBox(javax.swing.tree.TreeNode)
     */
    public CheckBoxTreeExComboBox(TreeNode rootNode) {
        super(rootNode);
        setType(String[].class);
    }

    /**
     * Creates a <code>CheckBoxTreeExComboBox</code>, the combo box tree part
     * is initialized with a <code>TreeNode</code> and
     * specify whether this combo box tree part allows a leaf to be selected.
     *
     * @param rootNode    a TreeNode object
     * @param selectLeaf, true if leaf can be selected. false, otherwise.
     * @see TreeExComboBox#TreeExComboBox(javax.swing.tree.TreeNode, boolean)
     */
    public CheckBoxTreeExComboBox(TreeNode rootNode, boolean selectLeaf) {
        super(rootNode, selectLeaf);
        setType(String[].class);
    }

    /**
     * Create a <code>CheckBoxTreeExComboBox</code> with a tree model.
     *
     * @param treeModel the model for the tree part of this combo box.
     * @see TreeExComboBox#TreeExComboBox(javax.swing.tree.TreeModel)
     */
    public CheckBoxTreeExComboBox(TreeModel treeModel) {
        super(treeModel);
        setType(String[].class);
    }

    @Override
    protected TreeChooserPanel createTreeChooserPanel(TreeModel treeModel) {
        // This panel registers a listener on the tree's check box selection model, so checking a
        // node pushes the new value back into this combo box.
        CheckBoxTreeChooserPanel treeChooserPanel = new ComboBoxCheckBoxTreeChooserPanel(this, treeModel, getDefaultOKAction(), getDefaultCancelAction());
        treeChooserPanel.setCellRenderer(getCellRenderer());
        treeChooserPanel.setSearchUserObjectToSelect(isSearchUserObjectToSelect());
        return treeChooserPanel;
    }

    @Override
    public void setSelectedItem(Object anObject, boolean notify) {
        // A TreePath[] is turned into an array of the value type's component type, one slot per
        // path, unless that type is TreePath[] itself or the user object search is off.
        if (anObject instanceof TreePath[]) {
            TreePath[] selectedItems = (TreePath[]) anObject;
            if (isSearchUserObjectToSelect() && getType() != null && getType() != TreePath[].class) {
                Object newObject = null;
                if (getType().isArray()) {
                    Object componentType = getType().getComponentType();
                    if (componentType != null) {
                        // Slots whose path does not end in a DefaultMutableTreeNode keep the array
                        // default, null for object component types.
                        newObject = Array.newInstance(getType().getComponentType(), selectedItems.length);
                        for (int i = 0; i < selectedItems.length; i++) {
                            TreePath selectedItem = selectedItems[i];
                            if (selectedItem.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                                Object userObject = ((DefaultMutableTreeNode) selectedItem.getLastPathComponent()).getUserObject();
                                if (userObject != null) {
                                    Class clazz = userObject.getClass();
                                    // When this check passes, the user object is stored as it is.
                                    // Otherwise the element comes from a string round trip: path
                                    // to text, then text to the component type.
                                    if (clazz.isAssignableFrom(getType().getComponentType())) {
                                        Array.set(newObject, i, userObject);
                                    }
                                    else {
                                        Array.set(newObject, i, convertStringToElement(convertElementToString(selectedItem), getType().getComponentType()));
                                    }
                                }
                                else {
                                    Array.set(newObject, i, convertStringToElement(convertElementToString(selectedItem), getType().getComponentType()));
                                }
                            }
                        }
                    }
                }
                anObject = newObject;
            }
        }
        super.setSelectedItem(anObject, notify);
    }

    @Override
    public String convertElementToString(Object object) {
        // Paths are joined into text here unless a converter registered for the value type accepts
        // them, in which case that converter is used instead.
        boolean selectedItems = object instanceof TreePath[];
        if (selectedItems) {
            ObjectConverter converter = ObjectConverterManager.getConverter(getType(), getConverterContext());
            // a converter that can handle the paths takes precedence
            if (converter != null && converter.supportToString(object, getConverterContext())) {
                selectedItems = false;
            }
        }
        if (selectedItems) {
            // While the tree exists, the text is built from the tree's checked paths, not from the
            // passed array. For example, checked nodes "A" and "B" give "A; B".
            if (getTree() != null && ((CheckBoxTree) getTree()).getCheckBoxTreeSelectionModel() != null
                    && ((CheckBoxTree) getTree()).getCheckBoxTreeSelectionModel().getSelectionPaths() != null) {
                StringBuffer text = null;
                for (TreePath selectedItem : ((CheckBoxTree) getTree()).getCheckBoxTreeSelectionModel().getSelectionPaths()) {
                    // The last component of each checked path must be a DefaultMutableTreeNode, or
                    // this cast fails. A node with a null user object falls back to the node's own
                    // text.
                    if (((DefaultMutableTreeNode) selectedItem.getLastPathComponent()).getUserObject() != null) {
                        if (text == null) {
                            text = new StringBuffer();
                            text.append(((DefaultMutableTreeNode) selectedItem.getLastPathComponent()).getUserObject());
                        }
                        else {
                            text.append("; ").append(((DefaultMutableTreeNode) selectedItem.getLastPathComponent()).getUserObject());
                        }
                    }
                    else {
                        if (text == null) {
                            text = new StringBuffer();
                            text.append(selectedItem.getLastPathComponent());
                        }
                        else {
                            text.append("; ").append(selectedItem.getLastPathComponent());
                        }
                    }
                }
                // No checked paths gives null, not an empty string.
                return text == null ? null : text.toString();
            }
            // Without a tree, the passed paths are joined the same way, using the text of each
            // last component.
            TreePath[] items = (TreePath[]) object;
            StringBuffer text = null;
            for (TreePath selectedItem : items) {
                if (text == null) {
                    text = new StringBuffer();
                    text.append(selectedItem.getLastPathComponent().toString());
                }
                else {
                    text.append("; ").append(selectedItem.getLastPathComponent().toString());
                }
            }
            return text == null ? null : text.toString();
        }
        else if (getType() != null && getType().isArray() && getType().getComponentType() != null) {
            // For array value types, null and whole arrays go to the superclass. Single elements
            // are handled here because setSelectedItem converts one path at a time.
            if (object == null) {
                return super.convertElementToString(object);
            }
            if (object.getClass().isArray()) {
                return super.convertElementToString(object);
            }
            else if (object instanceof TreePath) {
                // A single path yields its last component's text, which convertStringToElement
                // then parses into the component type.
                return ((TreePath) object).getLastPathComponent().toString();
            }
            else {
                return ObjectConverterManager.toString(object, getType().getComponentType(), getConverterContext());
            }
        }
        else {
            return super.convertElementToString(object);
        }
    }
}
