/*
 * Builds and shows the modal license dialog for a RegisterAction. It must run on the event
 * dispatch thread, which RegisterAction.actionPerformed ensures.
 */
package com.daltevex.license2;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import com.daltevex.license.LicenseStatus;

// A Runnable to show a new dialog.
class ShowDialogTask implements Runnable {
    final RegisterAction owner;

    ShowDialogTask(RegisterAction owner) {
        this.owner = owner;
    }

    public void run() {
        JDialog dialog = new JDialog(owner.frame, (String) owner.resources.getOrDefault("action.register.title", "Enter License Data"), true);
        // The close button is ignored, so the dialog goes away only through Cancel or a valid OK.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        final LicensePanel licensePanel = new LicensePanel(owner.resources);
        dialog.setContentPane(licensePanel);
        licensePanel.getOkButton().addActionListener(new OkListener(this, licensePanel, dialog));
        licensePanel.getCancelButton().addActionListener(new CancelListener(this, dialog));

        // A valid stored license is installed as a side effect of this check. An expired one
        // brings up a warning before the dialog appears.
        LicenseStatus validateStatus = owner.validateStored(owner.resources).validate();
        if (validateStatus == LicenseStatus.Expired) {
            owner.showExpiredMessage(owner.frame);
        }

        dialog.pack();
        dialog.setLocationRelativeTo(owner.frame);
        // Blocks until the dialog is disposed, because the dialog is modal.
        dialog.setVisible(true);
    }
}
