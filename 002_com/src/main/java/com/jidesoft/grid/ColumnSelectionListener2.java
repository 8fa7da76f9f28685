/*
 * Validates the single list each time its check selection changes. With nothing checked, it shows
 * the localized error message in red and disables OK. Otherwise it restores the normal message in
 * black and re-enables OK.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ColumnSelectionListener2 implements ListSelectionListener {
    final ColumnChooserDialog owner;
    
    ColumnSelectionListener2(ColumnChooserDialog dialog) {
        owner = dialog;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean bl = GridConfig.flag;
        if (bl) {
            owner.okButton.setEnabled(true);
            return;
        }

        // Nothing is updated until both the OK button and the message label exist.
        if (owner.okButton == null) {
            return;
        }

        if (owner.messageLabel == null) {
            return;
        }

        // When the hidden-columns list has any entry, validation is skipped and the button and
        // message are left unchanged.
        if (owner.hiddenColumns != null) {
            int hiddenColumnsSize = owner.hiddenColumns.size();
            if (hiddenColumnsSize >= 1) {
                return;
            }
        }

        int selectedSize = owner.getSelectedColumns().length;
        if (selectedSize == 0) {
            owner.messageLabel.setText(owner.getLocalizedString("TableColumnChooserDialog.errorMessage"));
            owner.messageLabel.setForeground(Color.RED);
            owner.okButton.setEnabled(false);
            if (!bl) {
                return;
            }
        }

        owner.messageLabel.setText(owner.getLocalizedString("TableColumnChooserDialog.dispayMessage"));
        owner.messageLabel.setForeground(Color.BLACK);
        owner.okButton.setEnabled(true);
    }
}
