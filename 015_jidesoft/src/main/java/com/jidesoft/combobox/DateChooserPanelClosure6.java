/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.l whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure6 extends AbstractAction
{
    DateChooserPanelClosure6(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.l(panel);
    }

    private final DateChooserPanel panel;
}
