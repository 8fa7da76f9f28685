/*
 * Label that clears its font and colours to null after each look-and-feel update, so Swing takes
 * them from its parent.
 */
package com.jidesoft.combobox;

import com.jidesoft.components.BaseLabel;

class UnstyledLabel extends BaseLabel {

    UnstyledLabel(CalendarPanel2 c) {
        pane = c;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        resetAppearance();
    }

    private void resetAppearance() {
        setFont(null);
        setBackground(null);
        setForeground(null);
    }

    final CalendarPanel2 pane;
}
