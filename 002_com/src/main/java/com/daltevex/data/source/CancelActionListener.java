/*
 * Cancel handler for the worksheet dialog: it clears the list selection before hiding the dialog,
 * so getSelectedSheet then returns null.
 */
package com.daltevex.data.source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    final WorksheetSelectionDialog dialog;

    CancelActionListener(WorksheetSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(final ActionEvent event) {
        this.dialog.list.clearSelection();
        this.dialog.setVisible(false);
    }
}
