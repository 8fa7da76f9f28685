/*
 * Links one wizard tab index to WizardCertification: page event ID 3200 calls storeStep and 3199
 * calls loadStep for that index. Any other ID is written to standard error.
 */
package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

class MyCertPageListener implements PageListener {
	int tabIndex = -1;
	WizardCertification wizard;

	public MyCertPageListener(WizardCertification owner, int tab) {
		tabIndex = tab;
		this.wizard = owner;
	}

	public void pageEventFired(PageEvent event) {
		if (event.getID() == 3200) {
			wizard.storeStep(tabIndex);
		} else if (event.getID() == 3199) {
			wizard.loadStep(tabIndex);
		} else {
			System.err.println("Unknown: " + event.getID() + " / " + tabIndex);
		}
	}

}
