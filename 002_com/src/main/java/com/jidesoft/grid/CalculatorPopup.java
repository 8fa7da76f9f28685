/*
 * Calculator combo box whose popup pane is a CalculatorPopupPane; it holds the cell editor that
 * created it.
 */
package com.jidesoft.grid;

class CalculatorPopup extends com.jidesoft.combobox.CalculatorComboBox {
    final DefaultCellEditor2 table;

    CalculatorPopup(DefaultCellEditor2 table) {
        this.table = table;
    }

    @Override
    protected com.jidesoft.swing.PopupPanel createPopupPane() {
        return new CalculatorPopupPane(this);
    }
}
