/*
 * Swing action that passes its stored DateChooserPanel to the static DateChooserPanel.f whenever
 * performed; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateChooserPanelClosure11 extends AbstractAction
{
    DateChooserPanelClosure11(DateChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        DateChooserPanel.f(panel);
    }

    private final DateChooserPanel panel;
}
