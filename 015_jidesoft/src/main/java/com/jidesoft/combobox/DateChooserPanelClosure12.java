/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.g whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure12 extends AbstractAction
{
    DateChooserPanelClosure12(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.g(panel);
    }

    private final DateChooserPanel panel;
}
