package com.cisco.fv;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.ui.AbstractViewController;
import sellatix.cms.ui.ViewName;
import sellatix.util.SDebug;
import sellatix.util.view.fv.IFvOpenActions;
import sellatix.util.view.fv.IViewManagerDelegate;

import com.cisco.ctc.CtcApplication;

/**
 * Actions taken when user has clicked a object in the fv nodeview.
 */
public class FunctOpenActions implements IFvOpenActions {
	public void openNodeFV(IFvNodeModel fvNodeModel, IFvSideModel fvSideModel, IViewManagerDelegate delegate) {

	}

	public void addViewManager(IViewManagerDelegate delegate) {

	}

	/*
	 * Normally open a card in provisioning. If indexes.length>3 the card
	 * folder(WDM-ans passive card) is open
	 */
	public void openCard(int indexes[]) {
		// Stays null when more than three indexes are given and the fourth is not -1; in that case
		// no jump is made.
		ViewName certViewName = null;
		if (indexes.length > 3) {
			// A fourth index of -1 selects the passive-cards folder of the shelf given by
			// indexes[0], not a single card.
			if (indexes[3] == -1) {
				certViewName = new ViewName(new int[] { indexes[0], 0, 0, 0, 0, 5 }, new String[] { "Provisioning",
						"WDM-ANS", "Passive Cards" });
			}
		} else {
			certViewName = new ViewName(indexes);
		}

		AbstractViewController viewController = CtcApplication.instance().getMainPanel().getNetworkViewController();
		try {
			if (certViewName != null) {
				viewController.tryJumpView(certViewName);
			}
		} catch (Exception e) {
			SDebug.printStackTrace(e);
		}
	}
}
