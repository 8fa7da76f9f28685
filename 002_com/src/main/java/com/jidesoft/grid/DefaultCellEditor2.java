/*
 * Combo box cell editor whose combo box is a CalculatorPopup bound to this editor; subclasses can
 * override createCalculatorPopup to supply another calculator combo box.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractEditorComboBox;

public class DefaultCellEditor2 extends AbstractComboBoxCellEditor {

    public final static CellEditorInfo CALCULATOR_TYPE = new CellEditorInfo("Calculator");

    @Override
    public AbstractEditorComboBox createComboBox() {
        return createCalculatorPopup();
    }

    protected com.jidesoft.combobox.CalculatorComboBox createCalculatorPopup() {
        return new CalculatorPopup(this);
    }
}
