/*
 * Chooses an empty label set type that matches the kind of label given.
 */
package sellatix.cms.route;

import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;

public class LabelSetFactory {

	private LabelSetFactory() {
	}

	/**
	 * IHoLoNum is tested before IHoNum, so a label that is both gets a LoLabelSet. Any other
	 * label, including null, gets a DummyLabelSet.
	 */
	public static ILabelSet create(ILabel label) {
		AbstractLabelSet nls;
		if (label instanceof IHoLoNum) {
			nls = new LoLabelSet();
		} else if (label instanceof IHoNum) {
			nls = new HoLabelSet();
		} else {
			nls = new DummyLabelSet();
		}
		return nls;
	}

}
