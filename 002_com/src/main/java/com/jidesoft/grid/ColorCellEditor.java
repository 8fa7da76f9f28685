/*
 * Supplies a table cell editor whose combo box is an editable file-name chooser. createComboBox
 * delegates to a protected factory method, which subclasses can override to return a differently
 * configured box.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.combobox.FileNameChooserComboBox;

public class ColorCellEditor extends AbstractComboBoxCellEditor2 {
    public static final CellEditorInfo FILE_NAME_EDITOR_CONTEXT = new CellEditorInfo("FileName");

    @Override
    public EditorComboBox createComboBox() {
        return createFileNameComboBox();
    }

    protected FileNameChooserComboBox createFileNameComboBox() {
        FileNameChooserComboBox comboBox = new FileNameChooserComboBox();
        comboBox.setEditable(true);
        return comboBox;
    }
}
