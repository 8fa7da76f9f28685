/*
 * Builds endpoint info whose sides are I/O card sides, and works out which upgrade port types an
 * equipment type can take on this endpoint. With a protect side, the result is what both sides
 * accept; without one, it is the working side's list as returned.
 */
package sellatix.cms.ui.span;

import sellatix.cms.model.LinkModel;

import java.util.ArrayList;
import java.util.List;

class SdIOCardEndpointInfo extends SdEndpointInfo {
	SdIOCardEndpointInfo(LinkModel linkModel, boolean wasSwappedAtSource)
		throws Exception {
		super(linkModel, wasSwappedAtSource);
	}

	protected SdEndpointSide createEndpointSide(int repIdx) throws Exception {
		return new SdIOCardEndpointSide(this, repIdx);
	}

	/** 
     * Returns the upgrade port types valid on both the working and protect sides
     * @throws Exception
     */
	public List getListOfValidUpgradePortTypes(int eqType) throws Exception {
		SdIOCardEndpointSide wside = (SdIOCardEndpointSide) workingSide;
		List list;

		if (existProtectSide()) {
			list = new ArrayList();
			SdIOCardEndpointSide pside = (SdIOCardEndpointSide) protectSide;
			List wlist = wside.getListOfValidUpgradePortTypes(eqType);
			List plist = pside.getListOfValidUpgradePortTypes(eqType);

			list.addAll(wlist);
			// retainAll keeps only the working-side types that the protect side also lists, in
			// working-list order, so a type offered on only one side is dropped.
			list.retainAll(plist);
		} else {
			list = wside.getListOfValidUpgradePortTypes(eqType);
		}

		return list;
	}
}
