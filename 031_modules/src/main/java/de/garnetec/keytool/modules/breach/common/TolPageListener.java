/*
 * Links one page of a DlgTolerance dialog to page events. Event id 3199 fills the page's fields,
 * 3200 stores them to the configuration, and any other id is printed to standard error with the
 * page index.
 */
package de.garnetec.keytool.modules.breach.common;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

class TolPageListener implements PageListener {
	int pageIndex;
	DlgTolerance dialog;
	
	public TolPageListener (DlgTolerance parent, int idxStepPane) {
		this.pageIndex = idxStepPane;
		this.dialog = parent;
	}
	
	public void pageEventFired(PageEvent arg0) {
		if (arg0.getID() == 3200) {
			this.dialog.storeFieldsToConfig (this.pageIndex);
		}
		else if (arg0.getID() == 3199) {
			this.dialog.populateFields (this.pageIndex);
		}
		else {
			System.err.println ("Unknown: " + arg0.getID() + " / " + this.pageIndex);
		}
 	}

}
