/*
 * JideButton that asks its CalendarPanel2 for its preferred size on every call instead of working
 * out its own.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.JideButton;

import java.awt.Dimension;

class SizedJideButton extends JideButton {

    SizedJideButton(CalendarPanel2 c, String text) {
        super(text);
        pane = c;
    }

    @Override
    public Dimension getPreferredSize() {
        return pane.getButtonPreferredSize(this);
    }

    final CalendarPanel2 pane;
}
