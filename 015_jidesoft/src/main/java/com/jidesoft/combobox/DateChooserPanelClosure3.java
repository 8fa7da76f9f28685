/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.i whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure3 extends AbstractAction
{
    DateChooserPanelClosure3(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.i(panel);
    }

    private final DateChooserPanel panel;
}
