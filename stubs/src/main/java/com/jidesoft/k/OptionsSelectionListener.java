// Stand-in for com.jidesoft.k.OptionsSelectionListener of 002's shrunk JIDE copy: in the navigation
// options dialog, the move up / move down buttons follow the entry selected in the list of tabs.
package com.jidesoft.k;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OptionsSelectionListener implements ListSelectionListener {
    final TabOptionsDialog dialog;

    OptionsSelectionListener(TabOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent e) {
        OutlookTabbedPane pane = dialog.tabbedPane;
        int index = pane.optionsList.getSelectedIndex();
        pane.moveUpButton.setEnabled(index > 0);
        pane.moveDownButton.setEnabled(index >= 0 && index < pane.optionsList.getModel().getSize() - 1);
    }
}
