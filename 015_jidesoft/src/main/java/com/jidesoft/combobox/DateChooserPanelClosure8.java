/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.c whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure8 extends AbstractAction
{
    DateChooserPanelClosure8(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.c(panel);
    }

    private final DateChooserPanel panel;
}
