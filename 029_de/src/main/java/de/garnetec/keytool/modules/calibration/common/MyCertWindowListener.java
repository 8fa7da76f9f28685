package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.dialog.StandardDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the certification wizard by its window acts as its cancel button: the panes are kept in
 * the wizard's data and the result is "cancelled", so the caller asks whether to drop them.
 */
class MyCertWindowListener extends WindowAdapter {
	WizardCertification wizard;

	public MyCertWindowListener(WizardCertification owner) {
		this.wizard = owner;
	}

	public void windowClosing(WindowEvent e) {
		wizard.saveAllPanes();
		wizard.setDialogResult(StandardDialog.RESULT_CANCELLED);
		wizard.setVisible(false);
	}
}
