/*
 * Same routing for WizardCalibration: page event ID 3200 calls savePane and 3199 calls loadPane
 * with the fixed tab index. Other IDs are reported on standard error.
 */
package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

class MyPageListener implements PageListener {
	int tabIndex = -1;
	WizardCalibration wizard;

	public MyPageListener(WizardCalibration owner, int tab) {
		tabIndex = tab;
		this.wizard = owner;
	}

	public void pageEventFired(PageEvent event) {
		if (event.getID() == 3200) {
			wizard.savePane(tabIndex);
		}
		else if (event.getID() == 3199) {
			wizard.loadPane(tabIndex);
		}
		else {
			System.err.println("Unknown: " + event.getID() + " / " + tabIndex);
		}
	}
}
