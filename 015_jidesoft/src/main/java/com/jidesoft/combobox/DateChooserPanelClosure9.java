/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.d whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure9 extends AbstractAction
{
    DateChooserPanelClosure9(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.d(panel);
    }

    private final DateChooserPanel panel;
}
