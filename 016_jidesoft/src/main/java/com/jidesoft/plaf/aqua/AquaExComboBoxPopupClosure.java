/*
 * List for the Aqua ex-combo-box popup that keeps a reference to its popup and ignores
 * ensureIndexIsVisible(-1), so having no selection causes no scrolling.
 */
package com.jidesoft.plaf.aqua;

import javax.swing.JList;

class AquaExComboBoxPopupClosure extends JList {
    final AquaExComboBoxPopup popup;

    AquaExComboBoxPopupClosure(AquaExComboBoxPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    public void ensureIndexIsVisible(int index) {
        if (index != -1)
            super.ensureIndexIsVisible(index);
    }
}
