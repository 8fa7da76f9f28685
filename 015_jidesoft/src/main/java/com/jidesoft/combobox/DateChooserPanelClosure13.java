/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.h whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure13 extends AbstractAction
{
    DateChooserPanelClosure13(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.h(panel);
    }

    private final DateChooserPanel panel;
}
