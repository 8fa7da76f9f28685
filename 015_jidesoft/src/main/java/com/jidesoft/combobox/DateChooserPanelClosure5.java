/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.k whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure5 extends AbstractAction
{
    DateChooserPanelClosure5(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.k(panel);
    }

    private final DateChooserPanel panel;
}
