package com.jidesoft.combobox;

import com.jidesoft.swing.ScrollPanel;

/**
 * A popup panel that uses the scroll panel held by the {@link com.jidesoft.combobox.BaseComboBox}.
 */
class ComboScrollPanel extends ComboPopupPanel2 {
    final BaseComboBox owner;

    ComboScrollPanel(BaseComboBox g) {
        // the owner must be set before the superclass constructor calls createScrollPane()
        owner = g;
        super();
    }

    @Override
    protected ScrollPanel createScrollPane() {
        // Returns the combo box's own scroll panel rather than a new one, so both share it.
        return owner.scrollPanel;
    }
}
