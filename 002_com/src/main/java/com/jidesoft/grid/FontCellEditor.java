/*
 * Cell editor whose combo box is an editable StringEditorProvider, with folderNameKey as its
 * editor key.
 */
package com.jidesoft.grid;

public class FontCellEditor extends AbstractComboBoxCellEditor2 {
    public static final CellEditorInfo folderNameKey = new CellEditorInfo("FolderName");

    @Override
    public com.jidesoft.combobox.EditorComboBox createComboBox() {
        com.jidesoft.combobox.StringEditorProvider editorComboBox = new com.jidesoft.combobox.StringEditorProvider();
        editorComboBox.setEditable(true);
        return editorComboBox;
    }
}
