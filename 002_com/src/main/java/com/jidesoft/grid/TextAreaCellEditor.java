package com.jidesoft.grid;

import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.combobox.MultilineStringComboBox;

/**
 * A cell editor for multi-line strings that uses an editable multi-line string combo box.
 */
public class TextAreaCellEditor extends AbstractComboBoxCellEditor2 {

    /**
     * Same name as MultilineCellRenderer.MULTILINE_STRING_TYPE, but a separate instance.
     */
    public final static CellEditorInfo MULTILINE_STRING_TYPE = new CellEditorInfo("MultilineString");

    @Override
    public EditorComboBox createComboBox() {
        return createEditor();
    }

    protected MultilineStringComboBox createEditor() {
        MultilineStringComboBox dccb = new MultilineStringComboBox();
        // Editable so the text can be typed into the cell directly.
        dccb.setEditable(true);
        return dccb;
    }

}
