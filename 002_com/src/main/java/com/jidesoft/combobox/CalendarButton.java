/*
 * Button that takes its preferred size from the owning calendar panel instead of from its own
 * text.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.JideButton;

import java.awt.Dimension;

class CalendarButton extends JideButton {
    final CalendarPanel owner;

    CalendarButton(CalendarPanel owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        return owner.getButtonPreferredSize(this);
    }
}
