/*
 * Cell editor backed by an InsetsComboBox; createAbstractComboBox delegates to the protected
 * createInsetsComboBox so subclasses can supply their own.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.InsetsComboBox;

public class LegacyInsetsCellEditor extends AbstractComboBoxCellEditor {
    private static final long serialVersionUID = 1797590433624014151L;

    @Override
    public AbstractComboBox createAbstractComboBox() {
        return createInsetsComboBox();
    }

    protected InsetsComboBox createInsetsComboBox() {
        return new InsetsComboBox();
    }
}
