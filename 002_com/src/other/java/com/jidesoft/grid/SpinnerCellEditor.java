package com.jidesoft.grid;

import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.combobox.SpinnerComboBox;

/**
 * Cell editor backed by a {@link SpinnerComboBox}.
 */
public class SpinnerCellEditor extends AbstractComboBoxCellEditor2 {

    /**
     * Constructs the cell editor.
     */
    public SpinnerCellEditor() {
    }

    @Override
    public EditorComboBox createComboBox() {
        return createEditor();
    }

    /**
     * Subclasses can override this to supply a different SpinnerComboBox; createComboBox always
     * delegates here.
     */
    protected SpinnerComboBox createEditor() {
        return new SpinnerComboBox();
    }
}
