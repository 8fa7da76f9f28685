/*
 * Cell editor for String[] values that edits them in a StringArrayExComboBox.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.StringArrayExComboBox;

/**
 * String[] type editor implemented as an editable StringArrayExComboBox.
 */
public class StringArrayCellEditor extends ExComboBoxCellEditor {

    private static final long serialVersionUID = 2784334358054030709L;

    public ExComboBox createExComboBox() {
        return createStringArrayExComboBox();
    }

    /**
     * Subclasses can override this to change the combo box. It is made editable so users can type
     * entries directly.
     */
    protected StringArrayExComboBox createStringArrayExComboBox() {
        StringArrayExComboBox exComboBox = new StringArrayExComboBox();
        exComboBox.setEditable(true);

        return exComboBox;
    }
}
