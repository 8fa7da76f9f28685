/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.j whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure4 extends AbstractAction
{
    DateChooserPanelClosure4(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.j(panel);
    }

    private final DateChooserPanel panel;
}
