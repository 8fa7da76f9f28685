/*
 * Popup panel for a CalculatorPopup that reports its popup as always enabled.
 */
package com.jidesoft.grid;

class CalculatorPopupPane extends com.jidesoft.swing.PopupPanel {
    final CalculatorPopup table;

    CalculatorPopupPane(CalculatorPopup table) {
        this.table = table;
    }

    @Override
    protected boolean isPopupEnabled() {
        return true;
    }
}
