/*
 * Low-order label set in natural order; copy yields a new LoLabelSet with the same labels.
 */
package sellatix.cms.route;

import java.util.TreeSet;

public class LoLabelSet extends AbstractLabelSet {

	public LoLabelSet() {
		labels = new TreeSet(); // natural sort order
	}

	public ILabelSet copy() {
		ILabelSet ls2 = new LoLabelSet();
		ls2.addLabels(getLabelSet());
		return ls2;
	}

}
