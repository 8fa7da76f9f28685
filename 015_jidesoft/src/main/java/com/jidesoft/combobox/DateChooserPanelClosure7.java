/*
 * Swing action that sets the stored panel's selected date to getTime() of the object
 * DateChooserPanel.m returns for that panel.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure7 extends AbstractAction
{
    DateChooserPanelClosure7(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.setSelectedDate(DateChooserPanel.m(panel).getTime());
    }

    private final DateChooserPanel panel;
}
