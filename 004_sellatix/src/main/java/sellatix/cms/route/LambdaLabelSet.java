/*
 * Lambda label set kept in natural order; copy yields a new LambdaLabelSet with the same labels.
 */
package sellatix.cms.route;

import java.util.TreeSet;

public class LambdaLabelSet extends AbstractLabelSet {

	public LambdaLabelSet() {
		labels = new TreeSet(); // natural sort order
	}

	public ILabelSet copy() {
		ILabelSet ls2 = new LambdaLabelSet();
		ls2.addLabels(getLabelSet());
		return ls2;
	}

}
