/*
 * Ok handler: only hides the modal dialog, keeping the list selection so getSelectedSheet returns
 * the chosen sheet.
 */
package com.daltevex.data.source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    OkActionListener(WorksheetSelectionDialog dialog) {
        this.dialog = dialog;
    }

    final WorksheetSelectionDialog dialog;

    public void actionPerformed(final ActionEvent event) {
        this.dialog.setVisible(false);
    }
}
