/*
 * Cell editor whose combo box is an editable FolderComboBox; folderKey is the editor key that
 * identifies it.
 */
package com.jidesoft.grid;

public class FolderColumnType extends AbstractComboBoxCellEditor2 {
    public static final CellEditorInfo folderKey = new CellEditorInfo("Folder");

    @Override
    public com.jidesoft.combobox.EditorComboBox createComboBox() {
        com.jidesoft.combobox.FolderComboBox editorComboBox = new com.jidesoft.combobox.FolderComboBox();
        editorComboBox.setEditable(true);
        return editorComboBox;
    }
}
