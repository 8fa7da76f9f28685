/*
 * Cell editor whose combo box is an editable FontEditorProvider built by a protected factory
 * method, which subclasses can override to supply another editor.
 */
package com.jidesoft.grid;

public class NumberCellEditor extends AbstractComboBoxCellEditor2 {
    @Override
    public com.jidesoft.combobox.EditorComboBox createComboBox() {
        return createComboBoxEditor();
    }

    protected com.jidesoft.combobox.FontEditorProvider createComboBoxEditor() {
        com.jidesoft.combobox.FontEditorProvider editorComboBox = new com.jidesoft.combobox.FontEditorProvider();
        editorComboBox.setEditable(true);
        return editorComboBox;
    }
}
