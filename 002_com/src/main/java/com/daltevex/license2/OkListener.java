/*
 * Forwards an OK press to the owning action's submitRegistration. That method validates the
 * entered name and key and closes the dialog only when they are valid.
 */
package com.daltevex.license2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class OkListener implements ActionListener {
    final ShowDialogTask parent;
    private final LicensePanel licensePanel;
    private final JDialog dialog;

    OkListener(ShowDialogTask parent, LicensePanel licensePanel, JDialog dialog) {
        this.parent = parent;
        this.licensePanel = licensePanel;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        parent.owner.submitRegistration(licensePanel, dialog);
    }
}
