/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.e whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure10 extends AbstractAction
{
    DateChooserPanelClosure10(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.e(panel);
    }

    private final DateChooserPanel panel;
}
