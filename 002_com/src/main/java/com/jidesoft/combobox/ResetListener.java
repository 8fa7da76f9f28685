/*
 * Action listener for the dialog's reset button: each click calls restoreValue, which passes back
 * the value saved when the dialog was last shown.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    final ColorChooserDialog dialog;

    ResetListener(ColorChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.restoreValue();
    }
}
