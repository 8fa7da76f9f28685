/*
 * Supplies a table cell editor whose combo box is an editable file chooser. createComboBox
 * delegates to a protected factory method, which subclasses can override to return a differently
 * configured box.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.combobox.FileChooserComboBox;

public class FileColumnEditorProvider extends AbstractComboBoxCellEditor2 {
    public static final CellEditorInfo FILE_EDITOR_CONTEXT = new CellEditorInfo("File");

    @Override
    public EditorComboBox createComboBox() {
        return createEditableComboBox();
    }

    protected FileChooserComboBox createEditableComboBox() {
        FileChooserComboBox comboBox = new FileChooserComboBox();
        comboBox.setEditable(true);
        return comboBox;
    }
}
