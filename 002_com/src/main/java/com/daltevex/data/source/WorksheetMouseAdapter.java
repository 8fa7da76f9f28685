/*
 * Treats a double-click in the worksheet list as a press of the given button, which the dialog
 * passes as Ok, so the clicked sheet is accepted at once.
 */
package com.daltevex.data.source;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class WorksheetMouseAdapter extends MouseAdapter {
    WorksheetMouseAdapter(WorksheetSelectionDialog dialog, final JButton defaultButton) {
        this.defaultButton = defaultButton;
        this.dialog = dialog;
    }

    final WorksheetSelectionDialog dialog;
    private final JButton defaultButton;

    public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
            defaultButton.doClick();
        }
    }
}
